/*
 * Holds a key, an int store id, a string vendor id and fqId, all set once by the constructor with
 * no accessors.
 */
package com.example.am.model;

public class BindSuperQrcodeCodeRequest {
    private String key;
    /**
     * An int here while vendorId stays a String, so callers supply the two ids in different types.
     */
    private int storeId;
    private String vendorId;
    private String fqId;

    public BindSuperQrcodeCodeRequest(String key, int storeId, String vendorId, String fqId) {
        this.key = key;
        this.storeId = storeId;
        this.vendorId = vendorId;
        this.fqId = fqId;
    }
}
