/*
 * Request body of refund data, set once by the constructor, with no getters.
 */
package com.example.am.model;

/**
 * refundAmount is in fen.
 */
public class RefundRequestBody {
    private String vendorId;
    private String userId;
    private String billId;
    private String authCode;
    private String refundReason;
    /**
     * An int, so the largest amount it can hold is Integer.MAX_VALUE fen; for 12.34 yuan, pass
     * 1234.
     */
    private int refundAmount;

    public RefundRequestBody(String vendorId, String userId, String billId, String authCode, String refundReason, int refundAmount) {
        this.vendorId = vendorId;
        this.userId = userId;
        this.billId = billId;
        this.authCode = authCode;
        this.refundReason = refundReason;
        this.refundAmount = refundAmount;
    }
}
