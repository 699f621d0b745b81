/*
 * Holds one order row as a plain mutable bean with nineteen String fields. Each field has a getter
 * and setter that store and return the value unchanged. No field is validated, converted or
 * derived from another, so amounts, times and the status all arrive and leave as text.
 * OperationCenterResult carries a list of these rows.
 */
package com.example.am.model;

public class HuaBaiOrderInfo {
    private String activityName;//活动名称

    /**
     * Money values are kept as String, so any sum or comparison needs parsing by the caller. A
     * null or non-numeric value is passed through untouched.
     */
    private String awardAmount;//金额

    private String maker;//操作员

    private String billNo;//订单编号

    private String dealMoney;//成交金额

    private String dealTime;//成交时间

    private String remark;//备注

    private String rewardType; //奖励类型

    private String createDate;//创建时间

    /**
     * The existing comment calls this a rate although the name says amount; like the other figures
     * it is kept as unparsed text.
     */
    private String fqAmount;//费率

    /**
     * Stored apart from billNo; nothing here ties the two identifiers together or requires either
     * one to be set.
     */
    private String billId;

    private String storeName;

    private String userName;

    private String fqName;

    private String payType;

    /**
     * The raw status and payStatusTxt are independent fields, and setting one never updates the
     * other. A caller that changes the status must keep the display text in step itself.
     */
    private String payStatus;//订单状态

    private String payStatusTxt;

    private String clientName;

    private String clientPhone;

    /**
     * The accessors do not follow field order. Each one is a direct read or write, with no null
     * check and no copy.
     */
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAwardAmount() {
        return awardAmount;
    }

    public void setAwardAmount(String awardAmount) {
        this.awardAmount = awardAmount;
    }

    public String getMaker() {
        return maker;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getDealMoney() {
        return dealMoney;
    }

    public void setDealMoney(String dealMoney) {
        this.dealMoney = dealMoney;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public String getFqAmount() {
        return fqAmount;
    }

    public void setFqAmount(String fqAmount) {
        this.fqAmount = fqAmount;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFqName() {
        return fqName;
    }

    public void setFqName(String fqName) {
        this.fqName = fqName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }
}
