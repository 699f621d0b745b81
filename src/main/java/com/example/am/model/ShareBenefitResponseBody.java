/*
 * Holds one message entry: a title, two text parts, a date, ids, a row number and a pay status
 * with its Txt companion, each behind a getter and setter. Only the implicit empty constructor
 * exists, so the entry is filled through setters or reflection. payStatus and rownumber are ints
 * and read 0 when never set, while the String fields read null.
 */
package com.example.am.model;

public class ShareBenefitResponseBody {
    private String fromTo;
    /**
     * An int payStatus reads 0 both when set to 0 and when never set, so code reading it can't
     * tell a missing status from a zero one.
     */
    private int payStatus;
    private String payStatusTxt;
    private String title;
    private String msgTxt2;
    private String msgId;
    private int rownumber;
    private String msgTxt1;
    private String typeId;
    private String msgDate;

    public String getFromTo() {
        return fromTo;
    }

    public void setFromTo(String fromTo) {
        this.fromTo = fromTo;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTxt1() {
        return msgTxt1;
    }

    public void setMsgTxt1(String msgTxt1) {
        this.msgTxt1 = msgTxt1;
    }

    public String getMsgTxt2() {
        return msgTxt2;
    }

    public void setMsgTxt2(String msgTxt2) {
        this.msgTxt2 = msgTxt2;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public int getRownumber() {
        return rownumber;
    }

    public void setRownumber(int rownumber) {
        this.rownumber = rownumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
