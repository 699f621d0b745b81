/*
 * Holds summary values as Strings, each behind a getter and setter, and does no arithmetic or
 * conversion of its own.
 */
package com.example.am.model;

public class SumInfo {
    private String realRebateMoney;
    private String showRebateMoney;
    private String rebatesInfo;

    public String getSumShowRebateMoney() {
        return sumShowRebateMoney;
    }

    public void setSumShowRebateMoney(String sumShowRebateMoney) {
        this.sumShowRebateMoney = sumShowRebateMoney;
    }

    /**
     * Declared below its accessors; Java lets methods refer to fields declared later in the class,
     * so this placement has no effect.
     */
    private String sumShowRebateMoney;


    public String getRealRebateMoney() {
        return realRebateMoney;
    }

    public void setRealRebateMoney(String realRebateMoney) {
        this.realRebateMoney = realRebateMoney;
    }

    public String getShowRebateMoney() {
        return showRebateMoney;
    }

    public void setShowRebateMoney(String showRebateMoney) {
        this.showRebateMoney = showRebateMoney;
    }

    public String getRebatesInfo() {
        return rebatesInfo;
    }

    public void setRebatesInfo(String rebatesInfo) {
        this.rebatesInfo = rebatesInfo;
    }
}
