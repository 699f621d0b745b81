/*
 * Response for a payment order that adds a qrCode and a payment status, held both as an int and as
 * text, to the fields of AlipayQrResponseBody. Every field has a plain getter and setter with no
 * checks. Ints default to 0 and Strings to null when absent.
 */
package com.example.am.model;

public class AlipayQrcodeResponseBody {

    /**
     * Amounts are ints here, as in AlipayQrResponseBody, while the matching request carries them
     * as Strings.
     */
    private int bcAmount;
    private int billAmount;
    private String billId;
    private String brand;
    private int fqAmount;
    private String fqNum;
    private int loginUserId;
    /**
     * qrCode has no counterpart in either payment order request body.
     */
    private String qrCode;
    private String scene;
    private int serviceFee;
    private String storeName;
    private int totalAmount;
    private String tradeNo;
    /**
     * payStatus and payStatusTxt are stored separately and this class does not keep them in step;
     * setting one leaves the other unchanged.
     */
    private int payStatus;
    private String payStatusTxt;

    public int getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getBcAmount() {
        return bcAmount;
    }

    public void setBcAmount(int bcAmount) {
        this.bcAmount = bcAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getFqNum() {
        return fqNum;
    }

    public void setFqNum(String fqNum) {
        this.fqNum = fqNum;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(int billAmount) {
        this.billAmount = billAmount;
    }

    public int getFqAmount() {
        return fqAmount;
    }

    public void setFqAmount(int fqAmount) {
        this.fqAmount = fqAmount;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
