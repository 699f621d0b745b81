/*
 * Read-only record of one electronic bill: its id, store number, client name and phone, creation
 * date and a display URL.
 */
package com.example.am.model;

import java.io.Serializable;

/**
 * Serializable, and all six fields are a String or an int, so the whole object serializes with no
 * extra code.
 */
public class ElectronicsInfo implements Serializable {
    private String billId;
    private int storeId;
    private String clientName;
    private String clientPhone;
    private String createDate;
    private String showUrl;

    public String getBillId() {
        return billId;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getShowUrl() {
        return showUrl;
    }
}
