/*
 * Response for a payment order: bill id, trade number, store name, brand, scene, fqNum and the
 * amounts, with plain getters and setters. The fields match AlipayQrcodeResponseBody, except that
 * this class has no qrCode, payStatus or payStatusTxt.
 */
package com.example.am.model;

public class AlipayQrResponseBody {


    /**
     * Amounts and the login user id are ints here, while the request bodies send amounts and
     * loginUserId as Strings, so values taken from a response need converting before they are
     * reused in a request.
     */
    private int bcAmount;
    private int billAmount;
    private String billId;
    private String brand;
    private int fqAmount;
    private String fqNum;
    private int loginUserId;
    private String scene;
    private int serviceFee;
    private String storeName;
    private int totalAmount;
    private String tradeNo;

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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
