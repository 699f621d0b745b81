/*
 * Mutable holder for the six text values of one receipt, each with a plain getter and setter.
 */
package com.example.am.model;

/**
 * Content of one printed receipt.
 */
public class PrintInfo {
    /**
     * No constructor takes values, so a receipt starts with all six fields null and each must be
     * set.
     */
    private String billcode;
    private String storeName;
    private String electrombileName;
    private String phone;
    private String storeAddress;
    /**
     * Text that is printed as given, so any amount formatting must happen before setTotalFee.
     */
    private String totalFee;

    public String getBillcode() {
        return billcode;
    }

    public void setBillcode(String billcode) {
        this.billcode = billcode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getElectrombileName() {
        return electrombileName;
    }

    public void setElectrombileName(String electrombileName) {
        this.electrombileName = electrombileName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
