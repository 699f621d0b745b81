/*
 * Request describing a new clerk for a store. Its fields are set only by the constructor, whose
 * eight positional arguments include several adjacent Strings, so a swapped pair still compiles.
 */
package com.example.am.model;

public class AddClerkRequestBody {

    private String vendorId;
    private int storeId;
    private String storeName;
    private String userName;
    private String dutyName;
    private String phone;
    private String password;
    private String workStatus;

    public AddClerkRequestBody(String vendorId, int storeId, String storeName, String userName, String dutyName, String phone, String password, String workStatus) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.storeName = storeName;
        this.userName = userName;
        this.dutyName = dutyName;
        this.phone = phone;
        this.password = password;
        this.workStatus = workStatus;
    }
}
