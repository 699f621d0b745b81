/*
 * Describes one stage option as a plain bean. It has text fields for identity, type, descriptions,
 * maximum amount, fee and status, two int fields, and a nested list of HuabaiStageDetail entries.
 * Getters and setters only store and return values, with no validation.
 */
package com.example.am.model;

import java.util.List;

public class HuabaiStage {
    private String fqId;
    private String fqType;
    private String fqDesc;
    private String brand;
    private String fqName;
    private String sqMaxAmount;
    private String serviceFee;
    private String status;
    /**
     * An int rather than a boolean, so any number is kept as given. It reads 0 when never set.
     */
    private int beDefault;
    /**
     * The list reference is stored and returned as given, not copied, so changes made through
     * getDetail() are seen by every holder of this object. It stays null until setDetail is
     * called.
     */
    private List<HuabaiStageDetail> detail;
    private String fqShowName;
    /**
     * A primitive int, so an unset key reads as 0 and cannot be told apart from an explicit 0.
     */
    private int fqActiveTypeKey;

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getFqId() {
        return fqId;
    }

    public void setFqId(String fqId) {
        this.fqId = fqId;
    }

    public String getFqType() {
        return fqType;
    }

    public void setFqType(String fqType) {
        this.fqType = fqType;
    }

    public String getFqDesc() {
        return fqDesc;
    }

    public void setFqDesc(String fqDesc) {
        this.fqDesc = fqDesc;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFqName() {
        return fqName;
    }

    public void setFqName(String fqName) {
        this.fqName = fqName;
    }

    public String getSqMaxAmount() {
        return sqMaxAmount;
    }

    public void setSqMaxAmount(String sqMaxAmount) {
        this.sqMaxAmount = sqMaxAmount;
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

    public List<HuabaiStageDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<HuabaiStageDetail> detail) {
        this.detail = detail;
    }

    public String getFqShowName() {
        return fqShowName;
    }

    public void setFqShowName(String fqShowName) {
        this.fqShowName = fqShowName;
    }

    public int getFqActiveTypeKey() {
        return fqActiveTypeKey;
    }

    public void setFqActiveTypeKey(int fqActiveTypeKey) {
        this.fqActiveTypeKey = fqActiveTypeKey;
    }


}
