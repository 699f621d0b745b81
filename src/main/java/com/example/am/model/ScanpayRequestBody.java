/*
 * Holds the inputs of a scan-pay request. It has both an empty constructor and an all-fields one,
 * plus a getter and setter per field, so a caller can build it in one call or fill it step by
 * step. Nothing is validated, and amount is kept as a String, so formatting and parsing it is left
 * to the code that builds or sends the request.
 */
package com.example.am.model;

public class ScanpayRequestBody {
    private String payType;
    private String vendorId;
    /**
     * storeId is an int, so an instance whose storeId was never set reads 0 rather than an absent
     * value.
     */
    private int storeId;
    private String userId;
    private String amount;
    private String authCode;
    private String clientPhone;
    private String vehicleSn;

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getVehicleSn() {
        return vehicleSn;
    }

    public void setVehicleSn(String vehicleSn) {
        this.vehicleSn = vehicleSn;
    }

    /**
     * Leaves every String null and storeId at 0 until setters run.
     */
    public ScanpayRequestBody() {
    }

    public ScanpayRequestBody(String payType, String vendorId, int storeId, String userId, String amount, String authCode, String clientPhone, String vehicleSn) {
        this.payType = payType;
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.userId = userId;
        this.amount = amount;
        this.authCode = authCode;
        this.clientPhone = clientPhone;
        this.vehicleSn = vehicleSn;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
