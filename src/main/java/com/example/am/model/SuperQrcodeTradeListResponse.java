/*
 * Holds one trade record from a trade list, with a getter and setter for each of its eighteen
 * fields and only the implicit empty constructor, so it is filled by setters or reflection.
 * amount, isvProfitAmount and the ids are ints here, unlike the String amounts in
 * ScanpayResponseBody, so numeric values that were never set read 0 rather than null. Two status
 * values coexist, an int status and a String tradeStatus, and each is set independently of the
 * other.
 */
package com.example.am.model;

public class SuperQrcodeTradeListResponse {
    private String actId;
    /**
     * An int holds only whole numbers within the int range, so amount cannot carry a fractional
     * part.
     */
    private int amount;
    private String buyerLogonId;
    /**
     * createDate is kept as an unparsed String; any date handling happens in the code that reads
     * it.
     */
    private String createDate;
    private int isvProfitAmount;
    private int modelType;
    private String operatorId;
    private String outTradeNo;
    private int salesmanId;
    private String scene;
    private int status;
    private int storeId;
    private String terminalId;
    private String tradeNo;
    private String tradePattern;
    private String tradeStatus;
    /**
     * vendorId is an int here, while SuperQrcodeTradeListRequest sends vendorId as a String, so
     * matching a row to its request needs a conversion.
     */
    private int vendorId;
    private String zfbTradeId;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getBuyerLogonId() {
        return buyerLogonId;
    }

    public void setBuyerLogonId(String buyerLogonId) {
        this.buyerLogonId = buyerLogonId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getIsvProfitAmount() {
        return isvProfitAmount;
    }

    public void setIsvProfitAmount(int isvProfitAmount) {
        this.isvProfitAmount = isvProfitAmount;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public int getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(int salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTradePattern() {
        return tradePattern;
    }

    public void setTradePattern(String tradePattern) {
        this.tradePattern = tradePattern;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getZfbTradeId() {
        return zfbTradeId;
    }

    public void setZfbTradeId(String zfbTradeId) {
        this.zfbTradeId = zfbTradeId;
    }
}
