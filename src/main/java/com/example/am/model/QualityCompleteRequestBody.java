/*
 * Holds seven values set once through the constructor, with no setters. Unlike the other request
 * bodies here, storeId is an int, so a String store id must be converted before construction.
 */
package com.example.am.model;

public class QualityCompleteRequestBody {


    private String vendorId;

    private String  billId;

    private String vehicleSn;

    private String authCode;

    private String clientPhone;

    private int storeId;

    private String userId;

    public QualityCompleteRequestBody(String vendorId, String billId, String vehicleSn, String authCode, String clientPhone, int storeId, String userId) {
        this.vendorId = vendorId;
        this.billId = billId;
        this.vehicleSn = vehicleSn;
        this.authCode = authCode;
        this.clientPhone = clientPhone;
        this.storeId = storeId;
        this.userId = userId;
    }
}
