/*
 * Carries one vendorId, set once in the constructor and never exposed by an accessor.
 */
package com.example.am.model;

public class SuperQrcodeSolutionRequest {
    private String vendorId;

    public SuperQrcodeSolutionRequest(String vendorId) {
        this.vendorId = vendorId;
    }
}
