/*
 * Serializable, read-only vendor summary: id, name, legal person name and phone, Alipay account
 * and name, and a status text.
 */
package com.example.am.model;

import java.io.Serializable;

public class VendorInfo implements Serializable {
    /**
     * Text here, while VendorResult.VendorInfoBean keeps its id as an int.
     */
    private String id;
    private String vendorName;
    private String legalPersonName;
    private String legalPersonPhone;
    private String alipayAccount;
    private String alipayName;
    private String vendorBssStatus;

    public String getId() {
        return id;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public String getVendorBssStatus() {
        return vendorBssStatus;
    }
}
