/*
 * Holds the result of a scan-pay call: an amount, two trade numbers and a pay status with its Txt
 * companion, all as Strings. The empty constructor serves reflective or setter-based filling, and
 * the full one builds an instance directly. payStatus is a String here, while
 * ShareBenefitResponseBody keeps payStatus as an int.
 */
package com.example.am.model;

public class ScanpayResponseBody {
    private String receiptAmount;
    private String tradeNo;
    private String payStatusTxt;
    private String outTradeNo;
    private String payStatus;

    public ScanpayResponseBody() {
    }

    /**
     * Takes receiptAmount, tradeNo, payStatusTxt, outTradeNo and payStatus in that order; all five
     * are Strings, so a swapped pair compiles without error.
     */
    public ScanpayResponseBody(String receiptAmount, String tradeNo, String payStatusTxt, String outTradeNo, String payStatus) {
        this.receiptAmount = receiptAmount;
        this.tradeNo = tradeNo;
        this.payStatusTxt = payStatusTxt;
        this.outTradeNo = outTradeNo;
        this.payStatus = payStatus;
    }

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
