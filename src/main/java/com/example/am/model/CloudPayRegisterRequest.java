/*
 * Holds the data for a payment-account registration request and passes it between Android
 * components as a Parcelable. The data covers the balance account, the bizLic and lpId details,
 * vendor identity and location codes, and a list of attached files. An instance is filled either
 * field by field through setters or in bulk by setCloudRegisterData from a QueryCloudPayResponse.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, so the
 * two methods form one contract and any field added to one must be added to the other at the same
 * position.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CloudPayRegisterRequest implements Parcelable{

    /**
     * None of the BANK_ACCOUNT_TYPE or VENDOR_TYPE constants is referenced inside this class, and
     * balanceAccountType stores whatever int it is given without checking it against these values.
     */
    public static final int BANK_ACCOUNT_TYPE_ENTERPRISE = 1;
    public static final int BANK_ACCOUNT_TYPE_PERSONAL = 0;


    /**
     * Unlike the bank account pair, these codes start at 1, so the int default 0 is not one of
     * them.
     */
    public static final int VENDOR_TYPE_COMPANY =   1;
    public static final int VENDOR_TYPE_PERSONAL =  2;
    public static final int VENDOR_TYPE_NATURE =    3;

    /**
     * Leaves fileList as an empty ArrayList and every other field at its Java default (null for
     * strings, 0 for ints), ready for the setters or setCloudRegisterData.
     */
    public CloudPayRegisterRequest() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel is a flat
     * stream with no field names. If one readInt and one readString were swapped, every later
     * field would be decoded from the wrong bytes.
     */
    protected CloudPayRegisterRequest(Parcel in) {
        balanceAccountNo = in.readString();
        balanceAccountPhone = in.readString();
        balanceAccountType = in.readInt();
        balanceBank = in.readString();
        balanceSubbankName = in.readString();
        bizLicBeginDate = in.readString();
        bizLicEndDate = in.readString();
        bizScope = in.readString();
        companyNature = in.readInt();
        email = in.readString();
        lpIdBeginDate = in.readString();
        lpIdEndDate = in.readString();
        lpIdName = in.readString();
        lpIdNo = in.readString();
        lpIdType = in.readInt();
        socialCreditCode = in.readString();
        tradeCodeTypeCode = in.readString();
        vendorAddress = in.readString();
        vendorCityCode = in.readString();
        vendorConturyCode = in.readString();
        vendorId = in.readInt();
        vendorOffcialName = in.readString();
        vendorProvinceCode = in.readString();
        vendorShortName = in.readString();
        phone = in.readString();
        taxRegCode = in.readString();
        organCode = in.readString();
        // Replaces the empty list from the field initializer with a new list decoded through
        // CloudPayFile.CREATOR. This matches the writeTypedList call that ends writeToParcel.
        fileList = in.createTypedArrayList(CloudPayFile.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     * newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<CloudPayRegisterRequest> CREATOR = new Creator<CloudPayRegisterRequest>() {
        @Override
        public CloudPayRegisterRequest createFromParcel(Parcel in) {
            return new CloudPayRegisterRequest(in);
        }

        @Override
        public CloudPayRegisterRequest[] newArray(int size) {
            return new CloudPayRegisterRequest[size];
        }
    };

    /**
     * Copies the submit section of a query response into this request and appends its file
     * entries. It returns without changing anything if either getSubmit() or getFileParams() is
     * null, so a response that has submit data but no file list leaves this object untouched.
     * balanceAccountType is not among the copied fields and keeps its current value.
     */
    public void setCloudRegisterData(QueryCloudPayResponse response) {
        if (response.getSubmit() == null) {
            return;
        }
        if (response.getFileParams() == null) {
            return;
        }
        // getSubmit() is called once per field, so every copied value assumes it returns the same
        // object each time.
        balanceAccountNo = response.getSubmit().getBalanceAccountNo();

        balanceBank =  response.getSubmit().getBalanceBank();

        balanceSubbankName = response.getSubmit().getBalanceSubbankName();

        bizLicBeginDate = response.getSubmit().getBizLicBeginDate();

        bizLicEndDate = response.getSubmit().getBizLicEndDate();

        bizScope = response.getSubmit().getBizScope();

        // companyNature, lpIdType and vendorId are ints copied straight from the response getters.
        companyNature = response.getSubmit().getCompanyNature();

        email = response.getSubmit().getEmail() ;

        lpIdBeginDate = response.getSubmit().getLpIdBeginDate();

        lpIdEndDate = response.getSubmit().getLpIdEndDate();

        lpIdName = response.getSubmit().getLpIdName();

        lpIdNo = response.getSubmit().getLpIdNo();

        lpIdType = response.getSubmit().getLpIdType();

        socialCreditCode = response.getSubmit().getSocialCreditCode() ;

        tradeCodeTypeCode = response.getSubmit().getTradeCodeTypeCode();

        vendorAddress = response.getSubmit().getVendorAddress() ;

        vendorCityCode =response.getSubmit().getVendorCityCode() ;

        vendorConturyCode = response.getSubmit().getVendorConturyCode() ;

        vendorId = response.getSubmit().getVendorId();

        vendorOffcialName = response.getSubmit().getVendorOffcialName();

        vendorProvinceCode = response.getSubmit().getVendorProvinceCode();

        vendorShortName =response.getSubmit().getVendorShortName();

        phone = response.getSubmit().getPhone() ;

        balanceAccountPhone =  response.getSubmit().getBalanceAccountPhone() ;

        taxRegCode = response.getSubmit().getTaxRegCode() ;

        organCode = response.getSubmit().getOrganCode() ;
        // Appends to the existing list rather than replacing it. Calling this twice with a
        // response that has two files leaves four entries.
        for (QueryCloudPayResponse.FileParamsBean fileParamsBean: response.getFileParams())
        {
            // Each CloudPayFile is built from only the file name, the file index and the small
            // show URL of the entry.
            fileList.add(new CloudPayFile(fileParamsBean.getFileName(),fileParamsBean.getFileIndex(),fileParamsBean.getSmallShowUrl()));
        }
    }

    /**
     * taxRegCode and organCode are the last two strings in the Parcel order, just before the file
     * list.
     */
    private  String taxRegCode ;

    public String getTaxRegCode() {
        return taxRegCode;
    }

    public void setTaxRegCode(String taxRegCode) {
        this.taxRegCode = taxRegCode;
    }

    private String organCode;

    public String getOrganCode() {
        return organCode;
    }

    public void setOrganCode(String organCode) {
        this.organCode = organCode;
    }

    /**
     * Starts as an empty list rather than null, so setCloudRegisterData can add to it at once.
     * After setFileList(null), the add in that method would throw a NullPointerException.
     */
    private List<CloudPayFile> fileList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so a caller's additions show up in this object and in the
     * next writeToParcel.
     */
    public List<CloudPayFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<CloudPayFile> fileList) {
        this.fileList = fileList;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private  String balanceAccountNo;

    public String getBalanceAccountNo() {
        return balanceAccountNo;
    }

    public void setBalanceAccountNo(String balanceAccountNo) {
        this.balanceAccountNo = balanceAccountNo;
    }

    private  String balanceAccountPhone;

    public String getBalanceAccountPhone() {
        return balanceAccountPhone;
    }

    public void setBalanceAccountPhone(String balanceAccountPhone) {
        this.balanceAccountPhone = balanceAccountPhone;
    }

    /**
     * Only this field's setter and the Parcel constructor assign it, and it defaults to 0, which
     * equals BANK_ACCOUNT_TYPE_PERSONAL.
     */
    private  int balanceAccountType;

    public int getBalanceAccountType() {
        return balanceAccountType;
    }

    public void setBalanceAccountType(int balanceAccountType) {
        this.balanceAccountType = balanceAccountType;
    }

    private  String balanceBank;

    public String getBalanceBank() {
        return balanceBank;
    }

    public void setBalanceBank(String balanceBank) {
        this.balanceBank = balanceBank;
    }

    private  String balanceSubbankName;

    public String getBalanceSubbankName() {
        return balanceSubbankName;
    }

    public void setBalanceSubbankName(String balanceSubbankName) {
        this.balanceSubbankName = balanceSubbankName;
    }

    private  String bizLicBeginDate;

    public String getBizLicBeginDate() {
        return bizLicBeginDate;
    }

    public void setBizLicBeginDate(String bizLicBeginDate) {
        this.bizLicBeginDate = bizLicBeginDate;
    }

    private  String bizLicEndDate;

    public String getBizLicEndDate() {
        return bizLicEndDate;
    }

    public void setBizLicEndDate(String bizLicEndDate) {
        this.bizLicEndDate = bizLicEndDate;
    }

    private  String bizScope;

    public String getBizScope() {
        return bizScope;
    }

    public void setBizScope(String bizScope) {
        this.bizScope = bizScope;
    }

    private int companyNature;

    public int getCompanyNature() {
        return companyNature;
    }

    public void setCompanyNature(int companyNature) {
        this.companyNature = companyNature;
    }

    private  String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private  String lpIdBeginDate ;

    public String getLpIdBeginDate() {
        return lpIdBeginDate;
    }

    public void setLpIdBeginDate(String lpIdBeginDate) {
        this.lpIdBeginDate = lpIdBeginDate;
    }

    private String lpIdEndDate ;

    public String getLpIdEndDate() {
        return lpIdEndDate;
    }

    public void setLpIdEndDate(String lpIdEndDate) {
        this.lpIdEndDate = lpIdEndDate;
    }

    private  String lpIdName ;

    public String getLpIdName() {
        return lpIdName;
    }

    public void setLpIdName(String lpIdName) {
        this.lpIdName = lpIdName;
    }

    private  String lpIdNo;

    public String getLpIdNo() {
        return lpIdNo;
    }

    public void setLpIdNo(String lpIdNo) {
        this.lpIdNo = lpIdNo;
    }

    private int lpIdType;

    public int getLpIdType() {
        return lpIdType;
    }

    public void setLpIdType(int lpIdType) {
        this.lpIdType = lpIdType;
    }

    private  String socialCreditCode ;

    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        this.socialCreditCode = socialCreditCode;
    }

    private  String tradeCodeTypeCode;

    public String getTradeCodeTypeCode() {
        return tradeCodeTypeCode;
    }

    public void setTradeCodeTypeCode(String tradeCodeTypeCode) {
        this.tradeCodeTypeCode = tradeCodeTypeCode;
    }

    private  String vendorAddress ;

    public String getVendorAddress() {
        return vendorAddress;
    }

    public void setVendorAddress(String vendorAddress) {
        this.vendorAddress = vendorAddress;
    }

    private  String vendorCityCode ;

    public String getVendorCityCode() {
        return vendorCityCode;
    }

    public void setVendorCityCode(String vendorCityCode) {
        this.vendorCityCode = vendorCityCode;
    }

    private  String vendorConturyCode ;

    public String getVendorConturyCode() {
        return vendorConturyCode;
    }

    public void setVendorConturyCode(String vendorConturyCode) {
        this.vendorConturyCode = vendorConturyCode;
    }

    private  int vendorId ;

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    private  String vendorOffcialName ;

    public String getVendorOffcialName() {
        return vendorOffcialName;
    }

    public void setVendorOffcialName(String vendorOffcialName) {
        this.vendorOffcialName = vendorOffcialName;
    }

    private String vendorProvinceCode;

    public String getVendorProvinceCode() {
        return vendorProvinceCode;
    }

    public void setVendorProvinceCode(String vendorProvinceCode) {
        this.vendorProvinceCode = vendorProvinceCode;
    }

    private  String vendorShortName;

    public String getVendorShortName() {
        return vendorShortName;
    }

    public void setVendorShortName(String vendorShortName) {
        this.vendorShortName = vendorShortName;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 27 string and int fields, then the typed file list, in the order the Parcel
     * constructor reads them. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(balanceAccountNo);
        dest.writeString(balanceAccountPhone);
        dest.writeInt(balanceAccountType);
        dest.writeString(balanceBank);
        dest.writeString(balanceSubbankName);
        dest.writeString(bizLicBeginDate);
        dest.writeString(bizLicEndDate);
        dest.writeString(bizScope);
        dest.writeInt(companyNature);
        dest.writeString(email);
        dest.writeString(lpIdBeginDate);
        dest.writeString(lpIdEndDate);
        dest.writeString(lpIdName);
        dest.writeString(lpIdNo);
        dest.writeInt(lpIdType);
        dest.writeString(socialCreditCode);
        dest.writeString(tradeCodeTypeCode);
        dest.writeString(vendorAddress);
        dest.writeString(vendorCityCode);
        dest.writeString(vendorConturyCode);
        dest.writeInt(vendorId);
        dest.writeString(vendorOffcialName);
        dest.writeString(vendorProvinceCode);
        dest.writeString(vendorShortName);
        dest.writeString(phone);
        dest.writeString(taxRegCode);
        dest.writeString(organCode);
        // Writes each CloudPayFile through its own writeToParcel, so that class must also be
        // Parcelable with a matching CREATOR.
        dest.writeTypedList(fileList);

    }
}
