/*
 * Reply model wrapping one nested VendorInfo of thirteen text fields. These cover names, licence
 * code, email, address with province, city and county names, legal person, Alipay account and
 * channel code.
 */
package com.example.am.model;

public class RegisterQueryResponseBody {
    /**
     * Null when the reply holds no vendor entry, so check it before reading any fields.
     */
    private VendorInfo vendorInfo;

    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    /**
     * A nested type, separate from the top-level VendorInfo in this package, which has other
     * fields, so import the right one.
     */
    public static class VendorInfo {
        private String vendorName;
        private String aliasName;
        private String licenceCode;
        private String email;
        private String address;
        /**
         * Region is kept only as names with no codes, unlike VendorResult.VendorInfoBean, which
         * holds both.
         */
        private String provinceName;
        private String cityName;
        private String countyName;
        private String legalPersonName;
        private String legalPersonPhone;
        private String alipayAccount;
        private String alipayName;
        private String channelCode;

        public String getVendorName() {
            return vendorName;
        }

        public String getAliasName() {
            return aliasName;
        }

        public String getLicenceCode() {
            return licenceCode;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public String getLegalPersonPhone() {
            return legalPersonPhone;
        }

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public String getAlipayName() {
            return alipayName;
        }

        public String getChannelCode() {
            return channelCode;
        }
    }
}
