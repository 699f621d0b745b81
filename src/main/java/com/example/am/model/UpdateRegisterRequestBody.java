/*
 * Holds the fields of a registration update, matching RegisterRequestBody field for field except
 * that vendorId and authCode take the place of uuid at the start. As in that class, everything is
 * set once by the constructor and no accessor exists, so the values are read back only
 * reflectively. The file list reuses RegisterRequestBody.FileBean as its element type.
 */
package com.example.am.model;

import java.util.List;

public class UpdateRegisterRequestBody {
  private String vendorId;
    private String authCode;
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
     * Elements are RegisterRequestBody.FileBean, so a file list built for a registration request
     * can be passed here unchanged; the FileBean nested in this class is a separate type that this
     * list does not accept.
     */
    private List<RegisterRequestBody.FileBean> filelist;

    public static class FileBean {
        private String fileId;
        private int imgIx;

        public FileBean(String fileId, int imgIx) {
            this.fileId = fileId;
            this.imgIx = imgIx;
        }
    }

    /**
     * Parameters follow field order, 22 Strings and then the list; nothing is checked, and a
     * swapped pair of String arguments compiles silently.
     */
    public UpdateRegisterRequestBody(String vendorId, String authCode, String brand, String outTradeNo, String address, String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode, String countyName, String countyCode, String vendorName, String email, String licenceCode, String legalPersonName, String legalPersonPhone, String directorName, String vendorType, String alipayAccount, String alipayAuthenticator, String channelCode, List<RegisterRequestBody.FileBean> filelist) {
        this.vendorId = vendorId;
        this.authCode = authCode;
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
