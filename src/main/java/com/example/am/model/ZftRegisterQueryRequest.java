/*
 * Carries a single legalPersonPhone String, set by the constructor with no accessors.
 */
package com.example.am.model;

public class ZftRegisterQueryRequest {
    private String legalPersonPhone;

    public ZftRegisterQueryRequest(String legalPersonPhone) {
        this.legalPersonPhone = legalPersonPhone;
    }
}
