/*
 * Carries the fields of a vendor registration request, set once through the constructor with no
 * accessors shown, so the object is built whole and then read by whatever serializes it. The
 * nested RegisterFile pairs an image index with a file id for each uploaded document. Each request
 * gets a fresh hyphen-free uuid when it is built.
 */
package com.example.am.model;

import java.util.List;
import java.util.UUID;

public class ZftRegisterRequest {
    private String vendorType;
    private String legalPersonPhone;
    private String address; // 乡镇信息
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    /**
     * Stored by reference as passed, so later changes to the caller's list show up here; a null
     * list is kept as null.
     */
    private List<RegisterFile> filelist;
    private String licenceCode;
    private String vendorName;
    private String alipayAccount;
    private String legalPersonName;
    private String alipayAuthenticator;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String servicePhone;
    private String legalCertNo;
    private String aliasName;
    private String mcc;
    private String outTradeNo;
    private String channelCode;
    /**
     * Not a constructor parameter; it is generated per instance, so two requests built from the
     * same values still differ here.
     */
    private String uuid;

    public ZftRegisterRequest(String vendorType, String legalPersonPhone, String address,
                              String provinceCode, String cityCode, String countyCode,
                              List<RegisterFile> filelist, String licenceCode, String vendorName,
                              String alipayAccount, String legalPersonName, String alipayAuthenticator,
                              String provinceName, String cityName, String countyName,
                              String servicePhone, String legalCertNo, String aliasName, String mcc,
                              String reserved1, String reserved2, String outTradeNo, String channelCode) {
        this.vendorType = vendorType;
        this.legalPersonPhone = legalPersonPhone;
        this.address = address;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.countyCode = countyCode;
        this.filelist = filelist;
        this.licenceCode = licenceCode;
        this.vendorName = vendorName;
        this.alipayAccount = alipayAccount;
        this.legalPersonName = legalPersonName;
        this.alipayAuthenticator = alipayAuthenticator;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.countyName = countyName;
        this.servicePhone = servicePhone;
        this.legalCertNo = legalCertNo;
        this.aliasName = aliasName;
        this.mcc = mcc;
        this.outTradeNo = outTradeNo;
        this.channelCode = channelCode;
        // UUID.toString gives 36 characters including four hyphens; stripping them leaves 32 hex
        // digits.
        this.uuid = (UUID.randomUUID() + "").replace("-", "");
    }

    /**
     * One uploaded document: imgIx says which kind it is, using the codes listed below, and fileId
     * holds its id.
     */
    public static class RegisterFile {
        /**
         * 1-营业执照
         * 3-法人手持身份证
         * 4-法人身份证人面 imgIx
         */
        private String imgIx;
        private String fileId;

        /**
         * Stores both values as given, with no check that imgIx is one of the listed codes.
         */
        public RegisterFile(String imgIx, String fileId) {
            this.imgIx = imgIx;
            this.fileId = fileId;
        }
    }
}
