/*
 * Request body holding only a vendor ID, set once in the constructor and exposed by no getter.
 */
package com.example.am.model;

public class CollectPassRequestBody{
    private String vendorId;

    public CollectPassRequestBody(String vendorId) {
        this.vendorId = vendorId;
    }
}
