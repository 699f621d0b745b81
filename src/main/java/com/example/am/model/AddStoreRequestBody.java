/*
 * Request with a vendor id, store name and address, set only through the constructor.
 */
package com.example.am.model;

public class AddStoreRequestBody {

    private String vendorId;
    private String storeName;
    private String address;

    public AddStoreRequestBody(String vendorId, String storeName, String address) {
        this.vendorId = vendorId;
        this.storeName = storeName;
        this.address = address;
    }
}
