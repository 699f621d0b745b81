/*
 * Request body naming a vendor and the logged-in user for a store-list query, with an allStatus
 * flag. It has no getters, so its values are fixed at construction.
 */
package com.example.am.model;

public class GetStoreListRequestBody {
    private String vendorId;
    private String loginUserId;
    /**
     * The two-argument constructor leaves this at 0; only the three-argument constructor changes
     * it.
     */
    private int allStatus = 0;
    public GetStoreListRequestBody(String vendorId, String loginUserId) {
        this.vendorId = vendorId;
        this.loginUserId = loginUserId;
    }

    public GetStoreListRequestBody(String vendorId, String loginUserId, int allStatus) {
        this.vendorId = vendorId;
        this.loginUserId = loginUserId;
        this.allStatus = allStatus;
    }
}
