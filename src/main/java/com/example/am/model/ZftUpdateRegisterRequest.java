/*
 * Carries a vendor registration update: the same fields as ZftRegisterRequest plus vendorId, set
 * once through the constructor with no accessors shown. Uploaded documents reuse
 * ZftRegisterRequest.RegisterFile, so both requests share one file-entry type. Each instance gets
 * its own hyphen-free uuid at construction.
 */
package com.example.am.model;

import java.util.List;
import java.util.UUID;

public class ZftUpdateRegisterRequest {
    /**
     * The only field absent from ZftRegisterRequest; it comes first in the constructor, ahead of
     * the arguments both requests share.
     */
    private String vendorId;
    private String vendorType;
    private String legalPersonPhone;
    private String address; // 乡镇信息
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    /**
     * Held by reference, not copied, so the caller's later edits to the list are seen here.
     */
    private List<ZftRegisterRequest.RegisterFile> filelist;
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
    private String uuid;

    /**
     * Assigns each argument to the field of the same name without checks, so nulls and blanks pass
     * through unchanged.
     */
    public ZftUpdateRegisterRequest(String vendorId, String vendorType, String legalPersonPhone, String address,
                                    String provinceCode, String cityCode, String countyCode,
                                    List<ZftRegisterRequest.RegisterFile> filelist, String licenceCode, String vendorName,
                                    String alipayAccount, String legalPersonName, String alipayAuthenticator,
                                    String provinceName, String cityName, String countyName,
                                    String servicePhone, String legalCertNo, String aliasName, String mcc,
                                    String reserved1, String reserved2, String outTradeNo, String channelCode) {
        this.vendorId = vendorId;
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
        // Generated rather than passed in, so rebuilding an update with identical arguments still
        // yields a different 32-hex-digit uuid.
        this.uuid = (UUID.randomUUID() + "").replace("-", "");
    }
}
