/*
 * Holds a single home notice: its date, id, two lines of text and a url, each a plain String with
 * a getter and a setter. Nothing here validates the date or the url, so callers get the values
 * exactly as they were set.
 */
package com.example.am.model;

public class HomeNoticeResponseBody {

    /**
     * msgDate : 日期
     * msgId : id
     * msgTxt1 : 显示文字
     * msgTxt2 :
     * url : http://
     */

    private String msgDate;
    /**
     * Identifier of the notice, kept as a String even if the source sends digits.
     */
    private String msgId;
    private String msgTxt1;
    /**
     * Second line of text, which may be empty or null; nothing here supplies a default.
     */
    private String msgTxt2;
    /**
     * Kept as a plain string; it is not checked to be a well-formed URL.
     */
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
