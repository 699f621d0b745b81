/*
 * Holds one merTradeNo string with a getter and setter; it is null until set.
 */
package com.example.am.model;

public class PinganCreateScanOrderResponseBody {
    private String merTradeNo;

    public String getMerTradeNo() {
        return merTradeNo;
    }

    public void setMerTradeNo(String merTradeNo) {
        this.merTradeNo = merTradeNo;
    }
}
