/*
 * Response holding a trade number and a pay string, with plain getters and setters; it has the
 * same two fields as AliAuthPayResponseBody.
 */
package com.example.am.model;

public class ActivateAlipayResponseBody {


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
