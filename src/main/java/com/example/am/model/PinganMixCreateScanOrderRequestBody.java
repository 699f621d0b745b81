/*
 * Captures six constructor-only values, adding scanCode to the vendor, store, user, amount and
 * vehicleSn set. The class has no accessors.
 */
package com.example.am.model;

public class PinganMixCreateScanOrderRequestBody {
    /**
     * userId is the third argument but is assigned last. Assignment order has no effect here; only
     * the parameter order matters to callers.
     */
    public PinganMixCreateScanOrderRequestBody(String vendorId, String storeId, String userId, int totalAmount, String scanCode, String vehicleSn) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.totalAmount = totalAmount;
        this.scanCode = scanCode;
        this.vehicleSn = vehicleSn;
        this.userId = userId;
    }

    private String vendorId;
    private String storeId;
    private int totalAmount;
    private String scanCode;
    private String vehicleSn;
    private String userId;
}
