/*
 * Holds the header figures shown for a merchant, such as sales totals, profit, income and reward
 * amounts, along with the Alipay account and the boss, vendor and store names. Every value is kept
 * as a String, so this class does no arithmetic or formatting; callers that total or compare
 * amounts must parse them first. Each field is a plain property with a getter and a setter, and
 * nothing here ties one field to another.
 */
package com.example.am.model;

/**
 * 商户头部信息相关model
 */

public class HeaderInfo {
    /**
     * 门店销售额(含金花现金还款)
     */
    private String amount;
    /**
     * 门店销售额(不含金花现金还款)
     */
    private String sumAmount;
    /**
     * 盈亏汇总
     */
    private String leftSumAmount;
    /**
     * 本月个人奖励
     */
    private String rewardAmountP0;
    /**
     * 本月店小二奖励
     */
    private String rewardAmountP1;
    /**
     * 净利润
     */
    private String pureProfit;
    /**
     * 鸿包收入总额
     */
    private String hbAmount;
    /**
     * 金花收入
     */
    private String jhAmount;
    /**
     * 首次套现奖励
     */
    private String firstReward;

    /**
     * 秒注吼奖励
     */
    private String upReward;
    /**
     * Alipay account identifier, paired with alipayName below; the two are set independently and
     * nothing here checks that they match.
     */
    private String alipayAccount;
    private String alipayName;
    /**
     * Display names for the boss, vendor and store, stored as given.
     */
    private String bossName;
    private String vendorName;
    /**
     * The getter and setter for this field sit after the vendorName pair even though the field is
     * declared last.
     */
    private String storeName;

    /**
     * Returns the figure exactly as stored; it is not parsed, so a null or non-numeric value
     * passes straight through.
     */
    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }

    /**
     * Both amount and sumAmount are independent strings; neither is derived from the other here.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRewardAmountP0() {
        return rewardAmountP0;
    }

    public void setRewardAmountP0(String rewardAmountP0) {
        this.rewardAmountP0 = rewardAmountP0;
    }

    public String getRewardAmountP1() {
        return rewardAmountP1;
    }

    public void setRewardAmountP1(String rewardAmountP1) {
        this.rewardAmountP1 = rewardAmountP1;
    }

    /**
     * Returned as stored; this class does not compute it from income and payout fields.
     */
    public String getPureProfit() {
        return pureProfit;
    }

    public void setPureProfit(String pureProfit) {
        this.pureProfit = pureProfit;
    }

    public String getFirstReward() {
        return firstReward;
    }

    public void setFirstReward(String firstReward) {
        this.firstReward = firstReward;
    }

    public String getUpReward() {
        return upReward;
    }

    public void setUpReward(String upReward) {
        this.upReward = upReward;
    }

    public String getLeftSumAmount() {
        return leftSumAmount;
    }

    public void setLeftSumAmount(String leftSumAmount) {
        this.leftSumAmount = leftSumAmount;
    }

    public String getJhAmount() {
        return jhAmount;
    }

    public void setJhAmount(String jhAmount) {
        this.jhAmount = jhAmount;
    }

    /**
     * Returned as stored; this class does not sum it with jhAmount or any other figure.
     */
    public String getHbAmount() {
        return hbAmount;
    }

    public void setHbAmount(String hbAmount) {
        this.hbAmount = hbAmount;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
