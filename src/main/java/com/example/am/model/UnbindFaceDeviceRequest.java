/*
 * Carries vendorId, storeId and sn, all Strings set once by the constructor; storeId is a String
 * here, while several other requests hold it as an int.
 */
package com.example.am.model;

public class UnbindFaceDeviceRequest {
    private String vendorId;
    private String storeId;
    private String sn;

    public UnbindFaceDeviceRequest(String vendorId, String storeId, String sn) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.sn = sn;
    }
}
