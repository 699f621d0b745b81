/*
 * Carries the details of a material application as a fixed value: every field is private, set once
 * by the constructor and never exposed through a getter or setter.
 */
package com.example.am.model;

public class ApplyMaterialRequestBody {
    private String vendorId;
    private String address;
    /**
     * The only numeric field, and the constructor accepts any int for it without a range check.
     */
    private int applyType;
    private String applyMsg;
    private String linkMan;
    private String linkPhone;
    private String remark;
    private String loginUserId;

    public ApplyMaterialRequestBody(String vendorId, String address, int applyType, String applyMsg, String linkMan, String linkPhone, String remark, String loginUserId) {
        this.vendorId = vendorId;
        this.address = address;
        this.applyType = applyType;
        this.applyMsg = applyMsg;
        this.linkMan = linkMan;
        this.linkPhone = linkPhone;
        this.remark = remark;
        this.loginUserId = loginUserId;
    }
}
