/*
 * Holds four figures as text, each with a plain getter and setter and nothing derived between
 * them.
 */
package com.example.am.model;

public class OperationCenterFeeInfo {

    /**
     * None of these values is parsed here. A caller that adds or compares them must convert the
     * text itself and handle null or non-numeric values.
     */
    private String rewardAmount;

    private String awardAmountSp;

    private String profitAmount;

    /**
     * This field is kept as text like the amounts, even though it holds a count-like figure.
     */
    private String todayOrderAccount;

    public String getTodayOrderAccount() {
        return todayOrderAccount;
    }

    public void setTodayOrderAccount(String todayOrderAccount) {
        this.todayOrderAccount = todayOrderAccount;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getAwardAmountSp() {
        return awardAmountSp;
    }

    public void setAwardAmountSp(String awardAmountSp) {
        this.awardAmountSp = awardAmountSp;
    }

    public String getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(String profitAmount) {
        this.profitAmount = profitAmount;
    }
}
