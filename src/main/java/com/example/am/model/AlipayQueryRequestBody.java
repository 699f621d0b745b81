/*
 * Request for a query by outTradeNo that also carries the Alipay account and authenticator; all
 * three are Strings set only by the constructor.
 */
package com.example.am.model;

public class AlipayQueryRequestBody {

    private String outTradeNo;
    private String alipayAccount;
    private String alipayAuthenticator;

    public AlipayQueryRequestBody(String outTradeNo, String alipayAccount, String alipayAuthenticator) {
        this.outTradeNo = outTradeNo;
        this.alipayAccount = alipayAccount;
        this.alipayAuthenticator = alipayAuthenticator;
    }
}
