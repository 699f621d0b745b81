/*
 * Carries vendorId, storeId, fqSulotionId and sn, all strings, in a value set once by the
 * constructor and never read back here.
 */
package com.example.am.model;

/**
 * 刷脸设备绑定
 */
public class BindFaceDeviceRequest {
    private String vendorId;
    private String storeId;
    private String fqSulotionId;
    private String sn;

    public BindFaceDeviceRequest(String vendorId, String storeId, String fqSulotionId, String sn) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.fqSulotionId = fqSulotionId;
        this.sn = sn;
    }
}
