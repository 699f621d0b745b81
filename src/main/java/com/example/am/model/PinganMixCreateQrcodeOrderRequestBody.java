/*
 * Captures five order-creation values only through the constructor: vendorId, storeId and userId
 * as strings, totalAmount as an int, and vehicleSn. The class has no accessors.
 */
package com.example.am.model;

public class PinganMixCreateQrcodeOrderRequestBody {
    public PinganMixCreateQrcodeOrderRequestBody(String vendorId, String storeId, String userId, int totalAmount, String vehicleSn) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.userId = userId;
        this.totalAmount = totalAmount;
        this.vehicleSn = vehicleSn;
    }

    private String vendorId;
    private String storeId;
    private String userId;
    private int totalAmount;
    private String vehicleSn;

}
