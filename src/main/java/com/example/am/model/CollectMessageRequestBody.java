/*
 * Paging request body for messages, filled once through the five-argument constructor. It has no
 * getters, so its private fields can be reached only by reflection, as field-based JSON
 * serialization does.
 */
package com.example.am.model;

public class CollectMessageRequestBody{
    private String vendorId;
    private int storeId;
    private String loginUserId;
    private int pageSize;
    private int pageNumber;

    public CollectMessageRequestBody() {
    }

    public CollectMessageRequestBody(String vendorId, int storeId, String loginUserId, int pageSize, int pageNumber) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = loginUserId;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }
}
