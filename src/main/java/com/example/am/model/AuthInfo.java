/*
 * Holds three strings, each with its own getter and setter and no checks between them.
 */
package com.example.am.model;

/**
 * 授权信息
 */
public class AuthInfo {
    /**
     * 商户订单号
     */
    private String outTradeNo;
    /**
     * 支付凭证
     */
    private String payString;
    /**
     * 授权跳转URL
     */
    private String appauth_url;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayString() {
        return payString;
    }

    public void setPayString(String payString) {
        this.payString = payString;
    }

    public String getAppauth_url() {
        return appauth_url;
    }

    public void setAppauth_url(String appauth_url) {
        this.appauth_url = appauth_url;
    }
}
