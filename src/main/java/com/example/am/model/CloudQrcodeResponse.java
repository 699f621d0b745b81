/*
 * Read-only holder for a QR code string and a trade number from one reply.
 */
package com.example.am.model;

public class CloudQrcodeResponse {
    private String qrCode;
    private String tradeNo;

    public String getQrCode() {
        return qrCode;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
