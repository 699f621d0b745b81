/*
 * Plain mutable holder for a vendor's account details: bank account name, number and bank,
 * merchant name and type, legal person name and phone, an Alipay account, a status with a failure
 * reason, and a vendor id and name. Every field has a plain getter and setter with no checks. Any
 * field may be null when unset, except vendorId, which defaults to 0.
 */
package com.example.am.model;

public class AccountInfoResponseBody {

    private String bankAccountName;
    private String failureReason;
    private String bankAccountNo;
    private String bankName;
    private String merchantType;
    private String merchantName;
    /**
     * status is text, with failureReason held beside it; this class neither checks them nor keeps
     * them consistent.
     */
    private String status;
    private String legalPersonPhone;
    /**
     * vendorId is an int here, while the request bodies in this package carry vendorId as a
     * String, so copying it into a request needs a conversion.
     */
    private int vendorId;
    /**
     * isPabc is text, not a boolean, so callers test it by comparing strings.
     */
    private String isPabc;
    private String vendorName;
    private String alipayAccount;
    private String legalPersonName;

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    public void setLegalPersonPhone(String legalPersonPhone) {
        this.legalPersonPhone = legalPersonPhone;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getIsPabc() {
        return isPabc;
    }

    public void setIsPabc(String isPabc) {
        this.isPabc = isPabc;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }
}
