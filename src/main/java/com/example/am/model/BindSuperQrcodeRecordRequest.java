/*
 * Wraps only a vendor id string, set by the constructor and never exposed.
 */
package com.example.am.model;

public class BindSuperQrcodeRecordRequest {
    private String vendorId;

    public BindSuperQrcodeRecordRequest(String vendorId) {
        this.vendorId = vendorId;
    }

}
