/*
 * Carries a vendorId String and an int storeId, both set only through the constructor.
 */
package com.example.am.model;

public class SuperQrcodeTradeListRequest {
    private String vendorId;
    private int storeId;

    public SuperQrcodeTradeListRequest(String vendorId, int storeId) {
        this.vendorId = vendorId;
        this.storeId = storeId;
    }
}
