/*
 * Only a holder for the nested address type; the outer class has no fields of its own.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * The member's shipping addresses.
 */
public class UserAddressList {

    /**
     * Gson fills one address. id is text, and the parts country, province, city, district and
     * details stay separate, so joining them for display is left to the caller.
     */
    public static class UserAddressBean {
        private String id;
        private String real_name;
        private String mobile;
        private String country;
        private String province;
        private String city;
        private String district;
        private String details;
        /**
         * is_default is an int flag, not a boolean.
         */
        private int is_default;

        public String getId() {
            return id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetails() {
            return details;
        }

        public int getIs_default() {
            return is_default;
        }
    }
}
