/*
 * Serializable, read-only user record holding id, name, phone, password and role id, all as text.
 */
package com.example.am.model;

import java.io.Serializable;

/**
 * dutyId: "3" boss, "5" store manager, "6" clerk.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String userName;
    private String phone;
    private String password;
    /**
     * A String, so compare it as text, for example "5".equals(dutyId).
     */
    private String dutyId;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getDutyId() {
        return dutyId;
    }
}
