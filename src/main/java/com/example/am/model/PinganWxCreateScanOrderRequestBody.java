/*
 * Holds the inputs for a scan order, set only through the constructor. It has the same fields as
 * the QR code body plus scanCode, and its int totalAmount is stored as given without a range
 * check.
 */
package com.example.am.model;

public class PinganWxCreateScanOrderRequestBody {
    private String vendorId;
    private String storeId;
    private int totalAmount;
    private String scanCode;
    private String vehicleSn;
    private String userId;
    private String payScene;

    public PinganWxCreateScanOrderRequestBody(String vendorId, String storeId, int totalAmount, String scanCode, String vehicleSn, String userId, String payScene) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.totalAmount = totalAmount;
        this.scanCode = scanCode;
        this.vehicleSn = vehicleSn;
        this.userId = userId;
        this.payScene = payScene;
    }
}
