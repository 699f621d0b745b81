/*
 * Request body for creating a QR code. payType is fixed at "zfb", and the constructor sets the
 * other six fields; no getters exist.
 */
package com.example.am.model;

public class CreateAlipayQrcodeRequest{
    /**
     * The amount travels as text exactly as passed in, and no numeric check happens here.
     */
    private  String amount;
    private int    storeId;
    private String userId;
    private String vendorId;
    private String clientPhone;
    private String vehicleSn;
    private String payType = "zfb";

    public CreateAlipayQrcodeRequest(String amount, int storeId, String userId, String vendorId, String clientPhone, String vehicleSn) {
        this.amount = amount;
        this.storeId = storeId;
        this.userId = userId;
        this.vendorId = vendorId;
        this.clientPhone = clientPhone;
        this.vehicleSn = vehicleSn;
    }
}
