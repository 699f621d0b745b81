/*
 * Wraps a single billId string, given to the constructor and replaceable through the setter; the
 * class holds no other state.
 */
package com.example.am.model;

public class OrderDetailRequestBody {
    private String billId;

    public String getBillId() {
        return billId;
    }

    public OrderDetailRequestBody(String billId) {
        this.billId = billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
