/*
 * Response holding outTradeNo and payString with plain getters and setters, the same shape as
 * ActivateAlipayResponseBody.
 */
package com.example.am.model;

public class AliAuthPayResponseBody {


    private String outTradeNo;
    private String payString;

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
}
