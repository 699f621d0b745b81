/*
 * Holds the six inputs for a QR code order, set only through the constructor. totalAmount is an
 * int stored as given, so it carries whole numbers only and accepts zero or negative values.
 */
package com.example.am.model;

public class PinganWxCreateQrcodeOrderRequestBody {
    private String vendorId;
    private String storeId;
    private int totalAmount;
    private String vehicleSn;
    private String userId;
    private String payScene;

    public PinganWxCreateQrcodeOrderRequestBody(String vendorId, String storeId, int totalAmount, String vehicleSn, String userId, String payScene) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.totalAmount = totalAmount;
        this.vehicleSn = vehicleSn;
        this.userId = userId;
        this.payScene = payScene;
    }
}
