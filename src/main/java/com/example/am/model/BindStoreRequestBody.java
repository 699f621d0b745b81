/*
 * Pairs a string user id with an int store id, both fixed at construction.
 */
package com.example.am.model;

public class BindStoreRequestBody {
    private String userId;
    private int storeId;

    public BindStoreRequestBody(String userId, int storeId) {
        this.userId = userId;
        this.storeId = storeId;
    }
}
