/*
 * Holds one stage detail entry as a bean marked Serializable; HuabaiStage keeps a list of these.
 * Each field has a plain getter and setter, and none is checked or derived.
 */
package com.example.am.model;

import java.io.Serializable;

public class HuabaiStageDetail implements Serializable {
    private String fqDetailId;
    private String fqId;
    private String fqNum;
    private String fqNumName;
    /**
     * Rates and the contract price use boxed Double, so they can be null. Unboxing an unset value
     * into a primitive double throws NullPointerException.
     */
    private Double rate;
    private String rateDesc;
    private String status;
    /**
     * beDefault and isUserBear are primitive ints that read 0 when never set, unlike the nullable
     * Double fields.
     */
    private int beDefault;
    private Double ratePreferential;
    private int isUserBear;
    /**
     * Unlike the Double rates, this cap is kept as text and is not parsed here.
     */
    private String capitalMax;
    private Double isvContractPrice;
    /**
     * This field has no access modifier, so any class in the same package can read or write it
     * directly, bypassing the setter.
     */
    String brand;

    public String getCapitalMax() {
        return capitalMax;
    }

    public void setCapitalMax(String capitalMax) {
        this.capitalMax = capitalMax;
    }

    public String getFqDetailId() {
        return fqDetailId;
    }

    public void setFqDetailId(String fqDetailId) {
        this.fqDetailId = fqDetailId;
    }

    public Double getRatePreferential() {
        return ratePreferential;
    }

    public void setRatePreferential(Double ratePreferential) {
        this.ratePreferential = ratePreferential;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFqId() {
        return fqId;
    }

    public void setFqId(String fqId) {
        this.fqId = fqId;
    }

    public String getFqNum() {
        return fqNum;
    }

    public void setFqNum(String fqNum) {
        this.fqNum = fqNum;
    }

    public String getFqNumName() {
        return fqNumName;
    }

    public void setFqNumName(String fqNumName) {
        this.fqNumName = fqNumName;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public String getRateDesc() {
        return rateDesc;
    }

    public void setRateDesc(String rateDesc) {
        this.rateDesc = rateDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBeDefault() {
        return beDefault;
    }

    public void setBeDefault(int beDefault) {
        this.beDefault = beDefault;
    }

    public int getIsUserBear() {
        return isUserBear;
    }

    public void setIsUserBear(int isUserBear) {
        this.isUserBear = isUserBear;
    }

    public Double getIsvContractPrice() {
        return isvContractPrice;
    }

    public void setIsvContractPrice(Double isvContractPrice) {
        this.isvContractPrice = isvContractPrice;
    }
}
