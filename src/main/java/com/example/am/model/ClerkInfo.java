/*
 * A clerk's name, phone, store and duty id; Serializable, so it can go into an Intent or Bundle as
 * one extra.
 */
package com.example.am.model;

import java.io.Serializable;

public class ClerkInfo implements Serializable {
    private String userName;
    private String phone;
    private String storeName;
    private String dutyId;

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getDutyId() {
        return dutyId;
    }
}
