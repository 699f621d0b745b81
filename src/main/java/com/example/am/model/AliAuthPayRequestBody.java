/*
 * Request carrying an Alipay account and authenticator, the legal person's name and phone, and an
 * activeType, all Strings set only by the constructor.
 */
package com.example.am.model;

public class AliAuthPayRequestBody {

    private String alipayAccount;
    private String alipayAuthenticator;
    private String legalPersonName;
    private String legalPersonPhone;
    private String activeType;

    public AliAuthPayRequestBody(String alipayAccount, String alipayAuthenticator, String legalPersonName, String legalPersonPhone, String activeType) {
        this.alipayAccount = alipayAccount;
        this.alipayAuthenticator = alipayAuthenticator;
        this.legalPersonName = legalPersonName;
        this.legalPersonPhone = legalPersonPhone;
        this.activeType = activeType;
    }
}
