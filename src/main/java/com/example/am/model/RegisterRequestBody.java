/*
 * Holds the fields of a registration request, all set once through the single constructor; the
 * class has no getters or setters. File attachments travel as a list of nested FileBean entries,
 * each pairing a file id with an int index. Because nothing exposes the fields, they can be read
 * back only through reflection, so a field-based serializer is what turns an instance into a
 * payload.
 */
package com.example.am.model;

import java.util.List;

public class RegisterRequestBody {
    private String uuid;
    private String brand;
    private String outTradeNo;
    private String address;
    private String businessCategoryId;
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String countyName;
    private String countyCode;
    private String vendorName;
    private String email;
    private String licenceCode;
    private String legalPersonName;
    private String legalPersonPhone;
    private String directorName;
    private String vendorType;
    private String alipayAccount;
    private String alipayAuthenticator;
    private String channelCode;

    /**
     * The constructor stores the list reference it is given, so changes the caller makes to that
     * list later are seen through this field.
     */
    private List<FileBean> filelist;

    /**
     * Pairs a file id with an int index; both are set once in the constructor and have no
     * accessors.
     */
    public static class FileBean {
        private String fileId;
        private int imgIx;

        public FileBean(String fileId, int imgIx) {
            this.fileId = fileId;
            this.imgIx = imgIx;
        }
    }

    /**
     * Assigns each parameter to the field of the same name, in declared order, with no checks, so
     * null or empty strings pass through as given. With 21 String parameters in a row, swapping
     * two arguments compiles silently, so callers must follow this order exactly.
     */
    public RegisterRequestBody(String uuid, String brand, String outTradeNo, String address,
                               String businessCategoryId, String provinceName, String provinceCode,
                               String cityName, String cityCode, String countyName, String countyCode,
                               String vendorName, String email, String licenceCode, String legalPersonName,
                               String legalPersonPhone, String directorName, String vendorType,
                               String alipayAccount, String alipayAuthenticator, String channelCode,
                               List<FileBean> filelist) {
        this.uuid = uuid;
        this.brand = brand;
        this.outTradeNo = outTradeNo;
        this.address = address;
        this.businessCategoryId = businessCategoryId;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.countyName = countyName;
        this.countyCode = countyCode;
        this.vendorName = vendorName;
        this.email = email;
        this.licenceCode = licenceCode;
        this.legalPersonName = legalPersonName;
        this.legalPersonPhone = legalPersonPhone;
        this.directorName = directorName;
        this.vendorType = vendorType;
        this.alipayAccount = alipayAccount;
        this.alipayAuthenticator = alipayAuthenticator;
        this.channelCode = channelCode;
        this.filelist = filelist;
    }
}
