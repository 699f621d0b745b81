/*
 * Holds one row of a record list, every field a String behind a getter and setter, filled by
 * setters or reflection and read back unchanged. Several values come in pairs of a raw value and a
 * Txt companion (dealMoney and dealMoneyTxt, fqAmount and fqAmountTxt, fqType and fqTypeTxt), and
 * the class keeps them independent: setting one never updates the other. ReturnSumInfo groups a
 * list of these rows with one SumInfo.
 */
package com.example.am.model;

public class ReturnInfo {

    private String fqType;
    private String billId;
    private String dealMoneyTxt;
    /**
     * rownumber is a String here, unlike the int rownumber in ShareBenefitResponseBody, so
     * ordering by it compares text: "10" sorts before "9".
     */
    private String rownumber;
    private String tMonth;
    private String dealMoney;
    private String remark;
    private String createDate;
    private String fqAmount;
    private String fqAmountTxt;
    private String fqTypeTxt;

    public String getFqTypeTxt() {
        return fqTypeTxt;
    }

    public void setFqTypeTxt(String fqTypeTxt) {
        this.fqTypeTxt = fqTypeTxt;
    }

    public String getFqAmount() {
        return fqAmount;
    }

    public void setFqAmount(String fqAmount) {
        this.fqAmount = fqAmount;
    }

    public String getFqAmountTxt() {
        return fqAmountTxt;
    }

    public void setFqAmountTxt(String fqAmountTxt) {
        this.fqAmountTxt = fqAmountTxt;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getRownumber() {
        return rownumber;
    }

    public void setRownumber(String rownumber) {
        this.rownumber = rownumber;
    }

    public String getFqType() {
        return fqType;
    }

    public void setFqType(String fqType) {
        this.fqType = fqType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDealMoneyTxt() {
        return dealMoneyTxt;
    }

    public void setDealMoneyTxt(String dealMoneyTxt) {
        this.dealMoneyTxt = dealMoneyTxt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The accessors keep the field's lowercase t right after get and set, so a JavaBeans
     * introspector derives the property name tMonth, matching the field.
     */
    public String gettMonth() {
        return tMonth;
    }

    public void settMonth(String tMonth) {
        this.tMonth = tMonth;
    }

    public String getDealMoney() {
        return dealMoney;
    }

    public void setDealMoney(String dealMoney) {
        this.dealMoney = dealMoney;
    }
}
