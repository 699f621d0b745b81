/*
 * Carries the filter values for a query: ids, a pay type and status, and two createDate strings.
 * It is built only through the constructor and has no accessors, so its fields are read only
 * reflectively.
 */
package com.example.am.model;

public class SpecialRewardRequestBody {
    private String vendorId;
    private int storeId;
    private String userId;
    private String loginUserId;
    private String payType;
    private String payStatus;
    /**
     * Both date strings are stored as given, with no check of their format or of their order
     * relative to each other.
     */
    private String createDate1;
    private String createDate2;

    public SpecialRewardRequestBody(String vendorId, int storeId, String userId, String loginUserId, String payType, String payStatus, String createDate1, String createDate2) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.userId = userId;
        this.loginUserId = loginUserId;
        this.payType = payType;
        this.payStatus = payStatus;
        this.createDate1 = createDate1;
        this.createDate2 = createDate2;
    }
}
