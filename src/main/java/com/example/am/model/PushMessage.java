package com.example.am.model;

/**
 * Payload of a push notification ("data" entry of the JPush extra). bizCode selects the reaction.
 */
public class PushMessage {
    private String bizCode;
    private String title;
    private String url;
    private String amount;
    private String billId;
    private String msgInfo;

    public String getBizCode() {
        return bizCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAmount() {
        return amount;
    }

    public String getBillId() {
        return billId;
    }

    public String getMsgInfo() {
        return msgInfo;
    }
}
