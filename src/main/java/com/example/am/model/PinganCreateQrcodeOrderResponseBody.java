/*
 * Holds two strings, codeUrl and merTradeNo, each with a getter and setter. Both are null until
 * set.
 */
package com.example.am.model;

public class PinganCreateQrcodeOrderResponseBody {
    private String codeUrl;
    private String merTradeNo;


    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public String getMerTradeNo() {
        return merTradeNo;
    }

    public void setMerTradeNo(String merTradeNo) {
        this.merTradeNo = merTradeNo;
    }
}
