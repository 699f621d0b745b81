/*
 * Request body holding payType and outTradeNo, both set only by the constructor.
 */
package com.example.am.model;

public class QueryOrderRequestBody {
    private String payType;
    private String outTradeNo;

    public QueryOrderRequestBody(String payType, String outTradeNo) {
        this.payType = payType;
        this.outTradeNo = outTradeNo;
    }
}
