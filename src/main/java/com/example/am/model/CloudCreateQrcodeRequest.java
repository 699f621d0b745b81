/*
 * Request body for creating a payment QR code, with its fields set only by the constructor.
 */
package com.example.am.model;

/**
 * amount is in fen; payChannel is "ysf" or "wx".
 */
public class CloudCreateQrcodeRequest {
    /**
     * An amount of 1000 fen is 10.00 yuan; these fields are Integer, so they may be null.
     */
    private Integer amount;
    private Integer vendorId;
    private Integer storeId;
    private Integer userId;
    private String payChannel;

    public CloudCreateQrcodeRequest(Integer amount, Integer vendorId, Integer storeId, Integer userId, String payChannel) {
        this.amount = amount;
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.userId = userId;
        this.payChannel = payChannel;
    }
}
