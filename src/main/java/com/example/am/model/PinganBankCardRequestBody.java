/*
 * Holds ten bank-card binding strings, set only through the constructor. There are no accessors,
 * so values cannot be read or changed afterward through this class.
 */
package com.example.am.model;

public class PinganBankCardRequestBody {
    private String vendorId;
    private String bankAccountNo;
    private String bankAccountName;
    private String bankCardPath;
    private String merchantType;
    private String bankName;
    private String branchBankName;
    private String subBankCode;
    private String identityNo;
    private String openBankPhoneNo;

    /**
     * Several parameters are stored under other names: bankCardNo goes into bankAccountNo,
     * bankCardName into bankAccountName, idCardNo into identityNo and bindingPhone into
     * openBankPhoneNo.
     */
    public PinganBankCardRequestBody(String vendorId, String bankCardNo, String bankCardName, String bankCardPath, String merchantType, String bankName, String branchBankName, String subBankCode, String idCardNo, String bindingPhone) {
        this.vendorId = vendorId;
        this.bankAccountNo = bankCardNo;
        this.bankAccountName = bankCardName;
        this.bankCardPath = bankCardPath;
        this.merchantType = merchantType;
        this.bankName = bankName;
        this.branchBankName = branchBankName;
        this.subBankCode = subBankCode;
        this.identityNo = idCardNo;
        this.openBankPhoneNo = bindingPhone;
    }
}
