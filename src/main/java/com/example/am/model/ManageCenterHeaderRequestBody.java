/*
 * Builds a request value whose three fields are set only in the constructor. The class exposes no
 * getters or setters.
 */
package com.example.am.model;

public class ManageCenterHeaderRequestBody {
    private String vendorId;
    private int storeId;
    private String loginUserId;

    public ManageCenterHeaderRequestBody(String vendorId, int storeId, String loginUserId) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = loginUserId;
    }
}
