/*
 * Result holder filled by TMLocationUtils: either an error code alone, or a location with its
 * province, city and district.
 */
package com.pelnelix.ventures.bean;

import android.location.Location;

/**
 * Where the device is: its location and the address parts it lies in.
 */
public class TMLocationInfo {

    private Location location;
    /**
     * Never null itself; its parts start as "", though a setter can store null.
     */
    private AddressComponent addressComponent = new AddressComponent();
    /**
     * Stays 0 unless an error is set.
     */
    private int errorCode;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /** The city's code of the place, "" when none is known. */
    public String getCityCode() {
        // Only an AMapLocation carries a city code, so a plain Location or null gives "".
        return location instanceof com.amap.api.location.AMapLocation ? ((com.amap.api.location.AMapLocation) location).getCityCode() : "";
    }

    /** Why no location was had (AMap's codes: 12 no permission, 13 none known, 4 no answer). */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    /**
     * The address parts, set all together by TMLocationUtils from the same location result.
     */
    public static class AddressComponent {
        private String province = "";
        private String city = "";
        private String district = "";

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }
    }
}
