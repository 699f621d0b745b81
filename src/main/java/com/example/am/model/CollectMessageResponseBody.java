/*
 * Plain data holder for one message row returned by the server, with a getter and setter for each
 * of its 13 fields and no other logic.
 */
package com.example.am.model;

public class CollectMessageResponseBody{
    /**
     * The amount is a double, so arithmetic on it can show binary rounding; for example 0.1 + 0.2
     * gives 0.30000000000000004. Format the value before showing it.
     */
    private double amount;
    private String billId;
    private String brand;
    /**
     * createDate is kept as the raw string and is never parsed here.
     */
    private String createDate;
    private String fqName;
    private String fqType;
    private String fromTo;
    private String msgTxt1;
    private String msgTxt2;
    /**
     * payStatus and payStatusTxt are stored independently, and nothing in this class keeps the
     * code and its text consistent.
     */
    private int payStatus;
    private String payStatusTxt;
    /**
     * rownumber is only stored and returned, never computed or checked here.
     */
    private int rownumber;
    private String vehicleSn;

    public String getMsgTxt2() { return msgTxt2;
    }

    public void setMsgTxt2(String msgTxt2) { this.msgTxt2 = msgTxt2;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFqName() {
        return fqName;
    }

    public void setFqName(String fqName) {
        this.fqName = fqName;
    }

    public String getFqType() {
        return fqType;
    }

    public void setFqType(String fqType) {
        this.fqType = fqType;
    }

    public String getFromTo() {
        return fromTo;
    }

    public void setFromTo(String fromTo) {
        this.fromTo = fromTo;
    }

    public String getMsgTxt1() {
        return msgTxt1;
    }

    public void setMsgTxt1(String msgTxt1) {
        this.msgTxt1 = msgTxt1;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public int getRownumber() {
        return rownumber;
    }

    public void setRownumber(int rownumber) {
        this.rownumber = rownumber;
    }

    public String getVehicleSn() {
        return vehicleSn;
    }

    public void setVehicleSn(String vehicleSn) {
        this.vehicleSn = vehicleSn;
    }
}
