/*
 * Request naming a vendor, a store and a passId, with storeId as an int; all are set only by the
 * constructor.
 */
package com.example.am.model;

public class AlipassStatusRequestBody {

    private String vendorId;
    private int storeId;
    private String passId;

    public AlipassStatusRequestBody(String vendorId, int storeId, String passId) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.passId = passId;
    }
}
