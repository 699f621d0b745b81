/*
 * Wraps a single vendor id string, set once by the constructor and never exposed.
 */
package com.example.am.model;

public class ClerkRequestBody {
    private String vendorId;

    public ClerkRequestBody(String vendorId) {
        this.vendorId = vendorId;
    }

}
