/*
 * Carries a vendor id and a merchant trade number, both fixed at construction since there are no
 * setters.
 */
package com.example.am.model;

public class PinganQueryOrderRequestBody {
    private String vendorId;
    private String merTradeNo;

    public PinganQueryOrderRequestBody(String vendorId, String merTradeNo) {
        this.vendorId = vendorId;
        this.merTradeNo = merTradeNo;
    }
}
