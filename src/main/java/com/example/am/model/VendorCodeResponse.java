/*
 * Read-only pair of a property value and a short code, both text.
 */
package com.example.am.model;

public class VendorCodeResponse {
    private String propertyValue;
    private String shortCode;

    public String getPropertyValue() {
        return propertyValue;
    }

    public String getShortCode() {
        return shortCode;
    }
}
