/*
 * Wraps one vendor id string, set by the constructor with no accessors.
 */
package com.example.am.model;

public class CheckCloudStatusRequest {
    private String vendorId;

    public CheckCloudStatusRequest(String vendorId) {
        this.vendorId = vendorId;
    }
}
