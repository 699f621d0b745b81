/*
 * Carries six String values for an account update, set once in the constructor with no accessors
 * and no validation.
 */
package com.example.am.model;

public class UpdateAlipayRequestBody {
    private String vendorId;
    private String storeId;
    private String loginName;
    private String alipayAccount;
    private String alipayName;
    private String authCode;

    public UpdateAlipayRequestBody(String vendorId, String storeId, String loginName, String alipayAccount, String alipayName, String authCode) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginName = loginName;
        this.alipayAccount = alipayAccount;
        this.alipayName = alipayName;
        this.authCode = authCode;
    }
}
