/*
 * Serializable pair of Alipay account and Alipay name, with setters. LoginInfo.Thirdacntinfo
 * extends this class and copies both values through those setters.
 */
package com.example.am.model;

import java.io.Serializable;

/**
 * Third-party (Alipay) account bound to the user.
 */
public class ThirdacntInfo implements Serializable {
    private String alipayAccount;
    private String alipayName;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }
}
