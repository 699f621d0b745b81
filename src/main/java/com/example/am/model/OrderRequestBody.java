/*
 * Bundles order-list filter values with paging. The constructor hands pageSize and pageNumber to
 * PageRequestBody and stores the other eight arguments in its own fields, each readable and
 * replaceable through a getter and setter. The paging values live only in the parent, which
 * exposes no accessors. They cannot be read or changed through this class after construction.
 */
package com.example.am.model;

public class OrderRequestBody extends PageRequestBody {

    /**
     * Argument order is not field order. createDate2 is the fourth argument, between createDate1
     * and payType, and loginUserId comes just before the two paging ints. Callers must follow the
     * signature, not the field list.
     */
    public OrderRequestBody(String month, String vendorId, String createDate1, String createDate2, String payType, int payStatus, int storeId, String loginUserId, int pageSize, int pageNumber) {
        super(pageSize, pageNumber);
        this.month = month;
        this.vendorId = vendorId;
        this.createDate1 = createDate1;
        this.payType = payType;
        this.payStatus = payStatus;
        this.storeId = storeId;
        this.createDate2 = createDate2;
        this.loginUserId = loginUserId;
    }

    private String month;
    private String vendorId;
    private String createDate1;
    private String payType;
    private int payStatus;
    private int storeId;
    private String createDate2;
    private String loginUserId;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getCreateDate1() {
        return createDate1;
    }

    public void setCreateDate1(String createDate1) {
        this.createDate1 = createDate1;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getCreateDate2() {
        return createDate2;
    }

    public void setCreateDate2(String createDate2) {
        this.createDate2 = createDate2;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
