package com.example.am.model;

/**
 * qrCode is set when a red packet has to be returned in Alipay before the refund can go through.
 */
public class RefundResponseBody {
    private String qrCode;
    private String outTradeNo;

    public String getQrCode() {
        return qrCode;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
