/*
 * Holds three string fields from a payment query result, each read and written through a plain
 * getter and setter pair with no checks or conversion.
 */
package com.example.am.model;

public class AlipayQueryResponseBody {
    /**
     * Kept separate from payStatus, and nothing here links the two or checks that they agree.
     */
    private String payResult;
    private String buyerLogonId;
    /**
     * 付款状态
     */
    private String payStatus;

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public String getBuyerLogonId() {
        return buyerLogonId;
    }

    public void setBuyerLogonId(String buyerLogonId) {
        this.buyerLogonId = buyerLogonId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
