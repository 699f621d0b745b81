/*
 * Holds one order's detail record as plain fields, each with a getter and setter, and implements
 * Parcelable so a whole record can be passed between Android components. The Parcel constructor
 * and writeToParcel form a matched pair. writeToParcel flattens every field in one fixed sequence,
 * and the constructor, reached through CREATOR, reads them back in that same sequence. That
 * sequence is not the field declaration order. Adding, removing or reordering a field therefore
 * means editing both methods the same way, or later values land in the wrong fields. The public
 * no-argument constructor builds an empty record for callers to fill through setters.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields start at Java defaults: every int is 0, rate is 0.0, isUserBear is false and every String
 * is null. Parcel writeString and readString carry null through, so an unset string is still null
 * after a parcel round trip.
 */
public class OrderDetail implements Parcelable {
    private int bcAmount;
    private String brand;
    private int billAmount;
    private String billId;
    private String bonusAimAct;
    private String bonusCondition;
    private String bonusGetdate;
    private int bonusMax;
    private int bonusStatus;
    private String bounsActiveName;
    private String bounsBeginDate;
    private String bounsEndDate;
    private int bounsValue;
    private String bssSalesMan;
    private String bssServiceName;
    private String bssStoreName;
    private String buyerLogonId;
    private String clientName;
    private String clientPhone;
    private String createDate;
    private String bssVendorName;
    private int fqAmount;
    private String fqInfo;
    private String fqNum;
    private int fqActiveTypeKey;
    private String fqShowName;
    private String fqType;
    private String fqTypeDesc;
    private int goodsQty;
    private String goodsType;
    private int fqSourceAmount;
    private String inRtndayScope;
    private String outTradeNo;
    private String payResult;
    private int payStatus;
    /**
     * This is the only floating-point field. It travels through writeDouble and readDouble, so its
     * full double value survives parcelling.
     */
    private double rate;
    private int serviceFee;
    /**
     * The field name already starts with "is", and it has two accessor pairs:
     * isUserBear/setUserBear and isIsUserBear/setIsUserBear. Both pairs read and write this one
     * field.
     */
    private boolean isUserBear;
    private String storeName;
    private int storeId;
    private int totalAmount;
    private int unitPay;
    private String userName;
    private String vehicleSn;
    private int txAmount;
    private String vendorName;
    private int vendorId;
    private String alipayAccount;
    private int payScene;

    public int getBcAmount() {
        return bcAmount;
    }

    public void setBcAmount(int bcAmount) {
        this.bcAmount = bcAmount;
    }

    /**
     * Rebuilds a record from a Parcel filled by writeToParcel. A Parcel stores no field names, so
     * each read must match the type and position of the corresponding write. For example,
     * fqActiveTypeKey is read before fqAmount because it is written before it, even though it is
     * declared after. Being protected, this constructor is reached from other packages only
     * through CREATOR.
     */
    protected OrderDetail(Parcel in) {
        bcAmount = in.readInt();
        brand = in.readString();
        billAmount = in.readInt();
        billId = in.readString();
        bonusAimAct = in.readString();
        bonusCondition = in.readString();
        bonusGetdate = in.readString();
        bonusMax = in.readInt();
        bonusStatus = in.readInt();
        bounsActiveName = in.readString();
        bounsBeginDate = in.readString();
        bounsEndDate = in.readString();
        bounsValue = in.readInt();
        bssSalesMan = in.readString();
        bssServiceName = in.readString();
        bssStoreName = in.readString();
        // bssVendorName is read here, right after bssStoreName, which follows the write sequence
        // rather than its declared place among the fields.
        bssVendorName = in.readString();
        buyerLogonId = in.readString();
        clientName = in.readString();
        clientPhone = in.readString();
        createDate = in.readString();
        // fqActiveTypeKey comes first among the fq values, and fqSourceAmount comes after
        // fqShowName, exactly as writeToParcel emits them.
        fqActiveTypeKey = in.readInt();
        fqAmount = in.readInt();
        fqInfo = in.readString();
        fqNum = in.readString();
        fqShowName = in.readString();
        fqSourceAmount = in.readInt();
        fqType = in.readString();
        fqTypeDesc = in.readString();
        goodsQty = in.readInt();
        goodsType = in.readString();
        inRtndayScope = in.readString();
        // The boolean was written as one byte, 1 for true and 0 for false. Any nonzero byte is
        // read back as true.
        isUserBear = in.readByte() != 0;
        outTradeNo = in.readString();
        payResult = in.readString();
        payStatus = in.readInt();
        rate = in.readDouble();
        serviceFee = in.readInt();
        // storeId is read before storeName, and vendorId before vendorName, the reverse of their
        // declaration order, to match the writes.
        storeId = in.readInt();
        storeName = in.readString();
        totalAmount = in.readInt();
        txAmount = in.readInt();
        unitPay = in.readInt();
        userName = in.readString();
        vehicleSn = in.readString();
        vendorId = in.readInt();
        vendorName = in.readString();
        alipayAccount = in.readString();
        // payScene is the last value in the stream. Anything appended to writeToParcel must be
        // read after it here.
        payScene = in.readInt();
    }

    /**
     * Returns the same field as isIsUserBear. setUserBear and setIsUserBear both overwrite it, so
     * the last call of either one decides what both getters return.
     */
    public boolean isUserBear() {
        return isUserBear;
    }

    public void setUserBear(boolean userBear) {
        isUserBear = userBear;
    }

    public int getPayScene() {
        return payScene;
    }

    public void setPayScene(int payScene) {
        this.payScene = payScene;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public int getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(int billAmount) {
        this.billAmount = billAmount;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBonusAimAct() {
        return bonusAimAct;
    }

    public void setBonusAimAct(String bonusAimAct) {
        this.bonusAimAct = bonusAimAct;
    }

    public String getBonusCondition() {
        return bonusCondition;
    }

    public void setBonusCondition(String bonusCondition) {
        this.bonusCondition = bonusCondition;
    }

    public String getBonusGetdate() {
        return bonusGetdate;
    }

    public void setBonusGetdate(String bonusGetdate) {
        this.bonusGetdate = bonusGetdate;
    }

    public int getBonusMax() {
        return bonusMax;
    }

    public void setBonusMax(int bonusMax) {
        this.bonusMax = bonusMax;
    }

    public int getBonusStatus() {
        return bonusStatus;
    }

    public void setBonusStatus(int bonusStatus) {
        this.bonusStatus = bonusStatus;
    }

    public String getBounsActiveName() {
        return bounsActiveName;
    }

    public void setBounsActiveName(String bounsActiveName) {
        this.bounsActiveName = bounsActiveName;
    }

    public String getBounsBeginDate() {
        return bounsBeginDate;
    }

    public void setBounsBeginDate(String bounsBeginDate) {
        this.bounsBeginDate = bounsBeginDate;
    }

    public String getBounsEndDate() {
        return bounsEndDate;
    }

    public void setBounsEndDate(String bounsEndDate) {
        this.bounsEndDate = bounsEndDate;
    }

    public int getBounsValue() {
        return bounsValue;
    }

    public void setBounsValue(int bounsValue) {
        this.bounsValue = bounsValue;
    }

    public String getBssSalesMan() {
        return bssSalesMan;
    }

    public void setBssSalesMan(String bssSalesMan) {
        this.bssSalesMan = bssSalesMan;
    }

    public String getBssServiceName() {
        return bssServiceName;
    }

    public void setBssServiceName(String bssServiceName) {
        this.bssServiceName = bssServiceName;
    }

    public String getBssStoreName() {
        return bssStoreName;
    }

    public void setBssStoreName(String bssStoreName) {
        this.bssStoreName = bssStoreName;
    }

    public String getBuyerLogonId() {
        return buyerLogonId;
    }

    public void setBuyerLogonId(String buyerLogonId) {
        this.buyerLogonId = buyerLogonId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getBssVendorName() {
        return bssVendorName;
    }

    public void setBssVendorName(String bssVendorName) {
        this.bssVendorName = bssVendorName;
    }

    public int getFqAmount() {
        return fqAmount;
    }

    public void setFqAmount(int fqAmount) {
        this.fqAmount = fqAmount;
    }

    public String getFqInfo() {
        return fqInfo;
    }

    public void setFqInfo(String fqInfo) {
        this.fqInfo = fqInfo;
    }

    public String getFqNum() {
        return fqNum;
    }

    public void setFqNum(String fqNum) {
        this.fqNum = fqNum;
    }

    public int getFqActiveTypeKey() {
        return fqActiveTypeKey;
    }

    public void setFqActiveTypeKey(int fqActiveTypeKey) {
        this.fqActiveTypeKey = fqActiveTypeKey;
    }

    public String getFqShowName() {
        return fqShowName;
    }

    public void setFqShowName(String fqShowName) {
        this.fqShowName = fqShowName;
    }

    public String getFqType() {
        return fqType;
    }

    public void setFqType(String fqType) {
        this.fqType = fqType;
    }

    public String getFqTypeDesc() {
        return fqTypeDesc;
    }

    public void setFqTypeDesc(String fqTypeDesc) {
        this.fqTypeDesc = fqTypeDesc;
    }

    public int getGoodsQty() {
        return goodsQty;
    }

    public void setGoodsQty(int goodsQty) {
        this.goodsQty = goodsQty;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getFqSourceAmount() {
        return fqSourceAmount;
    }

    public void setFqSourceAmount(int fqSourceAmount) {
        this.fqSourceAmount = fqSourceAmount;
    }

    public String getInRtndayScope() {
        return inRtndayScope;
    }

    public void setInRtndayScope(String inRtndayScope) {
        this.inRtndayScope = inRtndayScope;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * Second getter for the isUserBear field; its result is identical to isUserBear().
     */
    public boolean isIsUserBear() {
        return isUserBear;
    }

    public void setIsUserBear(boolean userBear) {
        isUserBear = userBear;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getUnitPay() {
        return unitPay;
    }

    public void setUnitPay(int unitPay) {
        this.unitPay = unitPay;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVehicleSn() {
        return vehicleSn;
    }

    public void setVehicleSn(String vehicleSn) {
        this.vehicleSn = vehicleSn;
    }

    public int getTxAmount() {
        return txAmount;
    }

    public void setTxAmount(int txAmount) {
        this.txAmount = txAmount;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public int getVendorId() {
        return vendorId;
    }

    /**
     * Builds an empty record whose fields are filled through setters. The Parcel constructor is
     * the only other way this class builds one.
     */
    public OrderDetail() {
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Android unparcels the class through a static field that must be named CREATOR. It has to
     * keep this name and stay public static final.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the values in write order.
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            // Returns an array of nulls for the caller to fill. For example, newArray(3) gives
            // three empty slots.
            return new OrderDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 states that the parcelled content holds no file descriptors or other special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bcAmount);
        dest.writeString(brand);
        dest.writeInt(billAmount);
        dest.writeString(billId);
        dest.writeString(bonusAimAct);
        dest.writeString(bonusCondition);
        dest.writeString(bonusGetdate);
        dest.writeInt(bonusMax);
        dest.writeInt(bonusStatus);
        dest.writeString(bounsActiveName);
        dest.writeString(bounsBeginDate);
        dest.writeString(bounsEndDate);
        dest.writeInt(bounsValue);
        dest.writeString(bssSalesMan);
        dest.writeString(bssServiceName);
        dest.writeString(bssStoreName);
        dest.writeString(bssVendorName);
        dest.writeString(buyerLogonId);
        dest.writeString(clientName);
        dest.writeString(clientPhone);
        dest.writeString(createDate);
        // fqActiveTypeKey goes before fqAmount, and fqSourceAmount comes after fqShowName. The
        // constructor mirrors these exact positions.
        dest.writeInt(fqActiveTypeKey);
        dest.writeInt(fqAmount);
        dest.writeString(fqInfo);
        dest.writeString(fqNum);
        dest.writeString(fqShowName);
        dest.writeInt(fqSourceAmount);
        dest.writeString(fqType);
        dest.writeString(fqTypeDesc);
        dest.writeInt(goodsQty);
        dest.writeString(goodsType);
        dest.writeString(inRtndayScope);
        // The boolean is stored as one byte, 1 for true and 0 for false, which matches readByte()
        // != 0 on the reading side.
        dest.writeByte((byte) (isUserBear ? 1 : 0));
        dest.writeString(outTradeNo);
        dest.writeString(payResult);
        dest.writeInt(payStatus);
        dest.writeDouble(rate);
        dest.writeInt(serviceFee);
        // storeId precedes storeName, and further down vendorId precedes vendorName. Keep the
        // constructor in step with both.
        dest.writeInt(storeId);
        dest.writeString(storeName);
        dest.writeInt(totalAmount);
        dest.writeInt(txAmount);
        dest.writeInt(unitPay);
        dest.writeString(userName);
        dest.writeString(vehicleSn);
        dest.writeInt(vendorId);
        dest.writeString(vendorName);
        dest.writeString(alipayAccount);
        // This final write pairs with the constructor's last read. New fields added after it must
        // be read in the same position there.
        dest.writeInt(payScene);
    }
}
