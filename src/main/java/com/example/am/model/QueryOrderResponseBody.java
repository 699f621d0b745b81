/*
 * Holds six order result values and lets them pass through an Android Parcel. writeToParcel and
 * the Parcel constructor handle the fields in the same order: payResult, bonusCode, tradeNo,
 * bonusAmount, outTradeNo, payStatus. The two must stay in step, because values are matched only
 * by position.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryOrderResponseBody implements Parcelable {

    /**
     * Android looks this up through this exact public static field name; it hands each parcel to
     * the protected Parcel constructor.
     */
    public static final Creator<QueryOrderResponseBody> CREATOR = new Creator<QueryOrderResponseBody>() {
        @Override
        public QueryOrderResponseBody createFromParcel(Parcel in) {
            return new QueryOrderResponseBody(in);
        }

        @Override
        public QueryOrderResponseBody[] newArray(int size) {
            return new QueryOrderResponseBody[size];
        }
    };

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public String getBonusCode() {
        return bonusCode;
    }

    public void setBonusCode(String bonusCode) {
        this.bonusCode = bonusCode;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(int bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * 支付结果
     */
    private String payResult;

    private String bonusCode;

    /**
     * 流水号
     */
    private String tradeNo;

    /**
     * The only int field; it is 0 when never set and is written between tradeNo and outTradeNo.
     */
    private int bonusAmount;

    /**
     * 第三方订单号
     */
    private String outTradeNo;

    /**
     * 支付状态
     */
    private String payStatus;

    public QueryOrderResponseBody() {
    }

    /**
     * Sets every field at once, taking arguments in the same order as the parcel layout.
     */
    public QueryOrderResponseBody(String payResult, String bonusCode, String tradeNo, int bonusAmount,
                                  String outTradeNo, String payStatus) {
        this.payResult = payResult;
        this.bonusCode = bonusCode;
        this.tradeNo = tradeNo;
        this.bonusAmount = bonusAmount;
        this.outTradeNo = outTradeNo;
        this.payStatus = payStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null here; readString returns null for them.
        dest.writeString(this.payResult);
        dest.writeString(this.bonusCode);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.bonusAmount);
        dest.writeString(this.outTradeNo);
        dest.writeString(this.payStatus);
    }

    /**
     * Any change to the write order must be copied here, or every later field would receive
     * another field's bytes.
     */
    protected QueryOrderResponseBody(Parcel in) {
        this.payResult = in.readString();
        this.bonusCode = in.readString();
        this.tradeNo = in.readString();
        this.bonusAmount = in.readInt();
        this.outTradeNo = in.readString();
        this.payStatus = in.readString();
    }

}
