/*
 * Wraps a single vendor id, fixed at construction, with no setter.
 */
package com.example.am.model;

public class QueryCloudPayDataRequest {
    private String vendorId;

    public QueryCloudPayDataRequest(String vendorId) {
        this.vendorId = vendorId;
    }
}
