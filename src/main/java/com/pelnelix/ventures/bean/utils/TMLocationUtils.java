package com.pelnelix.ventures.bean.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.pelnelix.ventures.bean.TMLocationInfo;

import java.util.List;
import java.util.Locale;

/**
 * The device's location, looked up once (it blocks on the address lookup: call it off the main
 * thread). Without a known location the info holds none.
 */
public class TMLocationUtils {

    @SuppressLint("MissingPermission")
    public static TMLocationInfo getLocation(Context context) {
        TMLocationInfo info = new TMLocationInfo();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
        } catch (SecurityException e) {
            info.setErrorCode(12);
            return info;
        }
        if (best == null) {
            info.setErrorCode(4);
            return info;
        }
        AMapLocation location = new AMapLocation(best);
        info.setLocation(location);
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                info.getAddressComponent().setProvince(address.getAdminArea());
                info.getAddressComponent().setCity(address.getLocality());
                info.getAddressComponent().setDistrict(address.getSubLocality());
                location.setAddress(address.getAddressLine(0));
                location.setAdCode(address.getPostalCode());
            }
        } catch (Exception e) {
            // no address to be had: the coordinates stand alone
        }
        return info;
    }
}
