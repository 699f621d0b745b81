/*
 * Describes one message-center entry as a bean with text, numeric id, bonus and int status fields,
 * each with a plain getter and setter. Public constants list payment-type codes and pay,
 * share-benefit and reward status numbers for callers to compare fields against. Nothing in the
 * class checks a field against them.
 */
package com.example.am.model;

public class MessageCenterResponseBody {
    /**
     * Matching these String codes against payType needs equals rather than ==, because == compares
     * references.
     */
    public static final String PAY_TYPE_CLOUD_PAY = "JD_PAY";
    public static final String PAY_TYPE_WX = "WECHAT_PAY";
    public static final String PAY_TYPE_ALI_PAY = "zfb";

    /**
     * The SHARE_BENEFIT values 1 and 4 equal PAY_STATUS_PAY_SUCCESS and PAY_STATUS_TRADE_CLOSED,
     * so a bare int cannot show which set it belongs to.
     */
    public static final int PAY_STATUS_WAITING_PAY = 0;
    public static final int PAY_STATUS_PAY_SUCCESS = 1;
    public static final int PAY_STATUS_TRADE_CLOSED = 4;

    /**
     * 待成团
     */
    public static final int SHARE_BENEFIT_STATUS_NON_COMFIRMED = 1;
    /**
     * 待付款
     */
    public static final int SHARE_BENEFIT_STATUS_NON_PAYMENT = 2;
    /**
     * 已付款
     */
    public static final int SHARE_BENEFIT_STATUS_PAYMENT = 3;
    /**
     * 拼团失败
     */
    public static final int SHARE_BENEFIT_STATUS_FAILED = 4;
    /**
     * 已退款
     */
    public static final int PAY_STATUS_REFUNDED = 7;
    /**
     * The reward values are negative for the overdue (-1) and refunded (-2) cases. The values 0
     * and 1 collide with PAY_STATUS_WAITING_PAY and PAY_STATUS_PAY_SUCCESS.
     */
    public static final int REWARD_STATUS_OVERDUE = -1;
    public static final int REWARD_STATUS_NON_RECEIVED = 0;
    public static final int REWARD_STATUS_RECEIVED = 1;
    public static final int REWARD_STATUS_REFUNDED = -2;
    /**
     * More payType codes, declared apart from the first three.
     */
    public static final String PAY_TYPE_HUABAI = "hb";
    public static final String PAY_TYPE_PINGAN = "pabc";
    public static final String PAY_TYPE_WS = "ws";

    /**
     * 日期
     */
    private String msgDate;
    /**
     * 标题
     */
    private String title;
    /**
     * 金额
     */
    private double bonusYuan;
    /**
     * 详细
     */
    private String msgTxt1;
    /**
     * 支付状态
     */
    private String payStatusTxt;

    /**
     * A single int status, which can hold values from any of the constant sets above.
     */
    private int status;
    /**
     * 消息来源(店长/会员)
     */
    private String fromTo;

    /**
     * 业务员ID
     */
    private int salesman_id;
    /**
     * 消息内容
     */
    private String msgTxt2;

    private String payType;

    private String typeId;

    private String msgId;

    private String refundReason;

    private String returnDate;

    /**
     * vendorId and storeId are ints here, while the request bodies in this package carry vendorId
     * as a String.
     */
    private int vendorId;

    private int storeId;

    /**
     * A primitive int, so it reads 0 when absent.
     */
    private int rownumber;

    /**
     * bonusYuan is a primitive double, so it reads 0.0 when unset. Binary floating point cannot
     * hold most decimal fractions exactly; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double getBonusYuan() {
        return bonusYuan;
    }

    public void setBonusYuan(double bonusYuan) {
        this.bonusYuan = bonusYuan;
    }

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

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public int getRownumber() {
        return rownumber;
    }

    public void setRownumber(int rownumber) {
        this.rownumber = rownumber;
    }

    /**
     * The accessor names keep the field's underscore.
     */
    public int getSalesman_id() {
        return salesman_id;
    }

    public void setSalesman_id(int salesman_id) {
        this.salesman_id = salesman_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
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

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }
}
