/*
 * Holds receiptAmount and payStatus as Strings behind getters and setters; both are null until
 * set.
 */
package com.example.am.model;

public class UpdateCollectAlipayResponseBody {
    private String receiptAmount;
    private String payStatus;

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
