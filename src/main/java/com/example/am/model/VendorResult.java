/*
 * Reply model of a registered vendor, holding one nested bean with twenty-one fields and a list of
 * file records. The bean keeps the region as both codes and names for province, city and county.
 * It also holds mcc with mccName, contacts, the certificate number and Alipay data. Every member
 * of both types is read-only.
 */
package com.example.am.model;

import java.util.List;

/**
 * Registered vendor data with its uploaded files.
 */
public class VendorResult {
    private VendorInfoBean vendorInfo;
    /**
     * May be null, since the field has no default list.
     */
    private List<FileInfo> filelist;

    public VendorInfoBean getVendorInfo() {
        return vendorInfo;
    }

    public List<FileInfo> getFilelist() {
        return filelist;
    }

    /**
     * vendorType: 1 personal, 2 organization.
     */
    public static class VendorInfoBean {
        /**
         * An int, unlike the text id of the top-level VendorInfo.
         */
        private int id;
        /**
         * An int, so compare it with 1 or 2 as numbers, not as text.
         */
        private int vendorType;
        private String vendorName;
        private String aliasName;
        private String licenceCode;
        private String mcc;
        private String mccName;
        /**
         * Codes and names are separate fields, and nothing here keeps them consistent, so a change
         * must cover both.
         */
        private String provinceCode;
        private String provinceName;
        private String cityCode;
        private String cityName;
        private String countyCode;
        private String countyName;
        private String address;
        private String servicePhone;
        private String legalPersonName;
        private String legalPersonPhone;
        private String legalCertNo;
        private String alipayAccount;
        private String alipayName;
        /**
         * Also present in RegisterQueryResponseBody.VendorInfo, where it is also text.
         */
        private String channelCode;

        public int getId() {
            return id;
        }

        public int getVendorType() {
            return vendorType;
        }

        public String getVendorName() {
            return vendorName;
        }

        public String getAliasName() {
            return aliasName;
        }

        public String getLicenceCode() {
            return licenceCode;
        }

        public String getMcc() {
            return mcc;
        }

        public String getMccName() {
            return mccName;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyCode() {
            return countyCode;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getAddress() {
            return address;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public String getLegalPersonPhone() {
            return legalPersonPhone;
        }

        public String getLegalCertNo() {
            return legalCertNo;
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
