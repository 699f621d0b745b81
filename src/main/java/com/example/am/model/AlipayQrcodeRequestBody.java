/*
 * Request for a payment order with the same fields as AlipayQrRequestBody, but its constructor
 * takes 22 arguments and leaves out authCode and scene.
 */
package com.example.am.model;

public class AlipayQrcodeRequestBody {


    /**
     * authCode and scene are not assigned by the constructor and there are no setters, so they
     * keep their default null.
     */
    private String authCode;
    private String scene;
    private String subject;
    private String clientPhone;
    private String clientName;
    private String billAmount;
    private String fqAmount;
    private String fqSourceAmount;
    private String bcAmount;
    private String serviceFee;
    private String totalAmount;
    private String fqSlnId;
    private String fqSulotionDetailId;
    private String fqLimit;
    private String fqType;
    private String fqNum;
    private String rateIx;
    private String vendorId;
    private int storeId;
    private String loginUserId;
    private String createDate;
    private String brand;
    private String vehicleSn;
    private String passId;

    /**
     * The positional arguments follow AlipayQrRequestBody's order without scene and authCode, so
     * passId comes right after vehicleSn; all are Strings except storeId.
     */
    public AlipayQrcodeRequestBody(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum, String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand, String vehicleSn, String passId) {
        this.subject = subject;
        this.clientPhone = clientPhone;
        this.clientName = clientName;
        this.billAmount = billAmount;
        this.fqAmount = fqAmount;
        this.fqSourceAmount = fqSourceAmount;
        this.bcAmount = bcAmount;
        this.serviceFee = serviceFee;
        this.totalAmount = totalAmount;
        this.fqSlnId = fqSlnId;
        this.fqSulotionDetailId = fqSulotionDetailId;
        this.fqLimit = fqLimit;
        this.fqType = fqType;
        this.fqNum = fqNum;
        this.rateIx = rateIx;
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = loginUserId;
        this.createDate = createDate;
        this.brand = brand;
        this.vehicleSn = vehicleSn;
        this.passId = passId;
    }
}
