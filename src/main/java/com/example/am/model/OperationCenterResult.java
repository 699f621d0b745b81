/*
 * Groups an amount summary, a header object and a list of HuaBaiOrderInfo rows into one result,
 * with plain getters and setters.
 */
package com.example.am.model;

import java.util.List;

public class OperationCenterResult {
    private OperationCenterFeeInfo amountInfo;

    private HeaderInfo head;

    /**
     * The list is kept by reference and is null until set, so callers should check it before
     * iterating.
     */
    private List<HuaBaiOrderInfo> list;

    public List<HuaBaiOrderInfo> getList() {
        return list;
    }

    public void setList(List<HuaBaiOrderInfo> list) {
        this.list = list;
    }

    public OperationCenterFeeInfo getAmountInfo() {
        return amountInfo;
    }

    public void setAmountInfo(OperationCenterFeeInfo amountInfo) {
        this.amountInfo = amountInfo;
    }

    public HeaderInfo getHead() {
        return head;
    }

    public void setHead(HeaderInfo head) {
        this.head = head;
    }
}
