/*
 * Holds an auth type, a phone number and a vendor id, all strings fixed at construction with no
 * getters or setters.
 */
package com.example.am.model;

public class AuthCodeRequestBody {
    private String authType;
    private String phone;
    private String vendorId;

    public AuthCodeRequestBody(String authType, String phone, String vendorId) {
        this.authType = authType;
        this.phone = phone;
        this.vendorId = vendorId;
    }
}
