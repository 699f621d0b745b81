/*
 * Carries a response made of one SubmitBean record and a list of FileParamsBean entries, and lets
 * all three types pass through an Android Parcel. Each type writes its fields in writeToParcel and
 * reads them back in a Parcel constructor that its CREATOR calls. Because a Parcel is read purely
 * by position, each write order and its matching read order must stay identical. The outer object
 * nests the record with writeParcelable and the list with writeList, and those calls run the
 * nested types' own parcel code. Getters and setters hold plain references and do no checks.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Both fields start null with the no-arg constructor and are filled only by setters or by
 * unparcelling; nothing here validates them.
 */
public class QueryCloudPayResponse implements Parcelable {

    /**
     * May be null: writeParcelable records a null marker and readParcelable then yields null, so
     * callers of getSubmit must handle that case.
     */
    private SubmitBean submit;
    /**
     * Null until set; after unparcelling it is always a list, possibly empty, because the Parcel
     * constructor creates it before filling it.
     */
    private List<FileParamsBean> fileParams;

    public SubmitBean getSubmit() {
        return submit;
    }

    public void setSubmit(SubmitBean submit) {
        this.submit = submit;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this response.
     */
    public List<FileParamsBean> getFileParams() {
        return fileParams;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list appear here and in any
     * later writeToParcel.
     */
    public void setFileParams(List<FileParamsBean> fileParams) {
        this.fileParams = fileParams;
    }

    /**
     * Used when the object is filled through setters; both fields stay null until then.
     */
    public QueryCloudPayResponse() {
    }

    /**
     * Called by CREATOR. It must read the record first and the list second, matching
     * writeToParcel, because the Parcel carries no field names. Swapping the two reads would hand
     * the list's bytes to the record reader.
     */
    protected QueryCloudPayResponse(Parcel in) {
        // The class loader lets the Parcel find SubmitBean from the class name written next to the
        // data; the result is null when null was written.
        this.submit = in.readParcelable(SubmitBean.class.getClassLoader());
        // Created here because readList appends into an existing list rather than returning a new
        // one; this is also why fileParams is never null after unparcelling.
        fileParams = new ArrayList<>();
        // Each element is rebuilt from the class name that writeList stored with it, so this
        // loader must be able to see FileParamsBean.
        in.readList(fileParams, FileParamsBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors; none of the fields here are
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the record's class name followed by the output of SubmitBean.writeToParcel,
        // passing the caller's flags through unchanged.
        dest.writeParcelable(this.submit, flags);
        // Writes the element count and then each element through the generic value writer, which
        // tags it as a Parcelable and calls FileParamsBean.writeToParcel. For example, a list of 2
        // entries becomes a count of 2 followed by two tagged entries.
        dest.writeList(this.fileParams);
    }

    /**
     * Android finds this through the public static field named CREATOR, so renaming it or making
     * it non-static breaks unparcelling of this class.
     */
    public static final Creator<QueryCloudPayResponse> CREATOR = new Creator<QueryCloudPayResponse>() {
        @Override
        public QueryCloudPayResponse createFromParcel(Parcel source) {
            return new QueryCloudPayResponse(source);
        }

        @Override
        public QueryCloudPayResponse[] newArray(int size) {
            // Returns an array of the requested size whose slots all start null.
            return new QueryCloudPayResponse[size];
        }
    };

    /**
     * One entry of the file list: two strings and an int, parcelled in the order fileName,
     * fileIndex, smallShowUrl.
     */
    public static class FileParamsBean  implements Parcelable{

        private String fileName;
        /**
         * Defaults to 0 when never set; it is written and read as a plain int.
         */
        private int fileIndex;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getFileIndex() {
            return fileIndex;
        }

        public void setFileIndex(int fileIndex) {
            this.fileIndex = fileIndex;
        }
        /**
         * Declared after the accessors of the other two fields, yet it is written and read third,
         * after fileIndex. A field's place in the class has no effect on the parcel layout.
         */
        private String smallShowUrl;

        public String getSmallShowUrl() {
            return smallShowUrl;
        }

        public void setSmallShowUrl(String smallShowUrl) {
            this.smallShowUrl = smallShowUrl;
        }
        /**
         * Leaves both strings null and fileIndex at 0 until setters run.
         */
        public FileParamsBean() {
        }

        /**
         * Reads string, int, string, mirroring writeToParcel below. If the order differed,
         * fileIndex would be taken from string bytes and every later value would shift.
         */
        protected FileParamsBean(Parcel in) {
            fileName = in.readString();
            fileIndex = in.readInt();
            smallShowUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null strings are accepted here and come back as null from readString.
            dest.writeString(fileName);
            dest.writeInt(fileIndex);
            dest.writeString(smallShowUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Needed both for direct unparcelling and for readList in the outer class, which looks up
         * this field when it meets a FileParamsBean entry.
         */
        public static final Creator<FileParamsBean> CREATOR = new Creator<FileParamsBean>() {
            @Override
            public FileParamsBean createFromParcel(Parcel in) {
                return new FileParamsBean(in);
            }

            @Override
            public FileParamsBean[] newArray(int size) {
                return new FileParamsBean[size];
            }
        };
    }

    /**
     * A flat record of 48 fields (36 strings, 9 ints and 3 booleans), parcelled one by one in a
     * fixed order.
     */
    public static class SubmitBean implements Parcelable{

        private String applyRemark;
        /**
         * Int fields such as this one default to 0 when never set and are carried through the
         * parcel as plain ints.
         */
        private int applyStatus;
        private String balanceAccountName;
        private String balanceAccountNo;
        private String balanceAccountPhone;
        private int balanceAccountType;
        private String balanceBank;
        private String balanceSubbankName;
        private String bizLicBeginDate;
        /**
         * Boolean fields are not written as booleans but as one byte each: 1 for true and 0 for
         * false.
         */
        private boolean bizLicExpireIsLongterm;
        private int bizLicType;
        private String bizScope;
        private int companyNature;
        private String createTime;
        private String email;
        private int id;
        private String linkman;
        private String linkmanAddress;
        private String linkmanCityCode;
        private String linkmanCountyCode;
        private String linkmanEmail;
        private String linkmanName;
        private String linkmanPhone;
        private String linkmanProvinceCode;
        private int liuyinVendorId;
        private String lpIdBeginDate;
        private String lpIdEndDate;
        private boolean lpIdExpireIsLongterm;
        private String lpIdName;
        private String lpIdNo;
        private int lpIdType;
        private String payTypeInfo;
        private String phone;
        private String socialCreditCode;
        private int status;
        private String tradeCodeTypeCode;
        private String updateTime;
        private String vendorAddress;
        private String vendorCityCode;
        private String vendorConturyCode;
        private int vendorId;
        private String vendorOffcialName;
        private String vendorProvinceCode;
        private String vendorShortName;
        private boolean zftEnabled;
        /**
         * These last three fields are declared, written and read after zftEnabled, outside the
         * alphabetical order the other fields follow. A new field must likewise go at the same
         * position in both writeToParcel and the Parcel constructor.
         */
        private String bizLicEndDate;
        private String organCode;
        private String taxRegCode;

        /**
         * Each accessor below only reads or replaces one field and does no checks; the first three
         * belong to the last three declared fields.
         */
        public String getTaxRegCode() {
            return taxRegCode;
        }

        public void setTaxRegCode(String taxRegCode) {
            this.taxRegCode = taxRegCode;
        }

        public String getOrganCode() {
            return organCode;
        }

        public void setOrganCode(String organCode) {
            this.organCode = organCode;
        }

        public String getBizLicEndDate() {
            return bizLicEndDate;
        }

        public void setBizLicEndDate(String bizLicEndDate) {
            this.bizLicEndDate = bizLicEndDate;
        }

        public String getApplyRemark() {
            return applyRemark;
        }

        public void setApplyRemark(String applyRemark) {
            this.applyRemark = applyRemark;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getBalanceAccountName() {
            return balanceAccountName;
        }

        public void setBalanceAccountName(String balanceAccountName) {
            this.balanceAccountName = balanceAccountName;
        }

        public String getBalanceAccountNo() {
            return balanceAccountNo;
        }

        public void setBalanceAccountNo(String balanceAccountNo) {
            this.balanceAccountNo = balanceAccountNo;
        }

        public String getBalanceAccountPhone() {
            return balanceAccountPhone;
        }

        public void setBalanceAccountPhone(String balanceAccountPhone) {
            this.balanceAccountPhone = balanceAccountPhone;
        }

        public int getBalanceAccountType() {
            return balanceAccountType;
        }

        public void setBalanceAccountType(int balanceAccountType) {
            this.balanceAccountType = balanceAccountType;
        }

        public String getBalanceBank() {
            return balanceBank;
        }

        public void setBalanceBank(String balanceBank) {
            this.balanceBank = balanceBank;
        }

        public String getBalanceSubbankName() {
            return balanceSubbankName;
        }

        public void setBalanceSubbankName(String balanceSubbankName) {
            this.balanceSubbankName = balanceSubbankName;
        }

        public String getBizLicBeginDate() {
            return bizLicBeginDate;
        }

        public void setBizLicBeginDate(String bizLicBeginDate) {
            this.bizLicBeginDate = bizLicBeginDate;
        }

        public boolean isBizLicExpireIsLongterm() {
            return bizLicExpireIsLongterm;
        }

        public void setBizLicExpireIsLongterm(boolean bizLicExpireIsLongterm) {
            this.bizLicExpireIsLongterm = bizLicExpireIsLongterm;
        }

        public int getBizLicType() {
            return bizLicType;
        }

        public void setBizLicType(int bizLicType) {
            this.bizLicType = bizLicType;
        }

        public String getBizScope() {
            return bizScope;
        }

        public void setBizScope(String bizScope) {
            this.bizScope = bizScope;
        }

        public int getCompanyNature() {
            return companyNature;
        }

        public void setCompanyNature(int companyNature) {
            this.companyNature = companyNature;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLinkman() {
            return linkman;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public String getLinkmanAddress() {
            return linkmanAddress;
        }

        public void setLinkmanAddress(String linkmanAddress) {
            this.linkmanAddress = linkmanAddress;
        }

        public String getLinkmanCityCode() {
            return linkmanCityCode;
        }

        public void setLinkmanCityCode(String linkmanCityCode) {
            this.linkmanCityCode = linkmanCityCode;
        }

        public String getLinkmanCountyCode() {
            return linkmanCountyCode;
        }

        public void setLinkmanCountyCode(String linkmanCountyCode) {
            this.linkmanCountyCode = linkmanCountyCode;
        }

        public String getLinkmanEmail() {
            return linkmanEmail;
        }

        public void setLinkmanEmail(String linkmanEmail) {
            this.linkmanEmail = linkmanEmail;
        }

        public String getLinkmanName() {
            return linkmanName;
        }

        public void setLinkmanName(String linkmanName) {
            this.linkmanName = linkmanName;
        }

        public String getLinkmanPhone() {
            return linkmanPhone;
        }

        public void setLinkmanPhone(String linkmanPhone) {
            this.linkmanPhone = linkmanPhone;
        }

        public String getLinkmanProvinceCode() {
            return linkmanProvinceCode;
        }

        public void setLinkmanProvinceCode(String linkmanProvinceCode) {
            this.linkmanProvinceCode = linkmanProvinceCode;
        }

        public int getLiuyinVendorId() {
            return liuyinVendorId;
        }

        public void setLiuyinVendorId(int liuyinVendorId) {
            this.liuyinVendorId = liuyinVendorId;
        }

        public String getLpIdBeginDate() {
            return lpIdBeginDate;
        }

        public void setLpIdBeginDate(String lpIdBeginDate) {
            this.lpIdBeginDate = lpIdBeginDate;
        }

        public String getLpIdEndDate() {
            return lpIdEndDate;
        }

        public void setLpIdEndDate(String lpIdEndDate) {
            this.lpIdEndDate = lpIdEndDate;
        }

        public boolean isLpIdExpireIsLongterm() {
            return lpIdExpireIsLongterm;
        }

        public void setLpIdExpireIsLongterm(boolean lpIdExpireIsLongterm) {
            this.lpIdExpireIsLongterm = lpIdExpireIsLongterm;
        }

        public String getLpIdName() {
            return lpIdName;
        }

        public void setLpIdName(String lpIdName) {
            this.lpIdName = lpIdName;
        }

        public String getLpIdNo() {
            return lpIdNo;
        }

        public void setLpIdNo(String lpIdNo) {
            this.lpIdNo = lpIdNo;
        }

        public int getLpIdType() {
            return lpIdType;
        }

        public void setLpIdType(int lpIdType) {
            this.lpIdType = lpIdType;
        }

        public String getPayTypeInfo() {
            return payTypeInfo;
        }

        public void setPayTypeInfo(String payTypeInfo) {
            this.payTypeInfo = payTypeInfo;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSocialCreditCode() {
            return socialCreditCode;
        }

        public void setSocialCreditCode(String socialCreditCode) {
            this.socialCreditCode = socialCreditCode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTradeCodeTypeCode() {
            return tradeCodeTypeCode;
        }

        public void setTradeCodeTypeCode(String tradeCodeTypeCode) {
            this.tradeCodeTypeCode = tradeCodeTypeCode;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getVendorAddress() {
            return vendorAddress;
        }

        public void setVendorAddress(String vendorAddress) {
            this.vendorAddress = vendorAddress;
        }

        public String getVendorCityCode() {
            return vendorCityCode;
        }

        public void setVendorCityCode(String vendorCityCode) {
            this.vendorCityCode = vendorCityCode;
        }

        public String getVendorConturyCode() {
            return vendorConturyCode;
        }

        public void setVendorConturyCode(String vendorConturyCode) {
            this.vendorConturyCode = vendorConturyCode;
        }

        public int getVendorId() {
            return vendorId;
        }

        public void setVendorId(int vendorId) {
            this.vendorId = vendorId;
        }

        public String getVendorOffcialName() {
            return vendorOffcialName;
        }

        public void setVendorOffcialName(String vendorOffcialName) {
            this.vendorOffcialName = vendorOffcialName;
        }

        public String getVendorProvinceCode() {
            return vendorProvinceCode;
        }

        public void setVendorProvinceCode(String vendorProvinceCode) {
            this.vendorProvinceCode = vendorProvinceCode;
        }

        public String getVendorShortName() {
            return vendorShortName;
        }

        public void setVendorShortName(String vendorShortName) {
            this.vendorShortName = vendorShortName;
        }

        public boolean isZftEnabled() {
            return zftEnabled;
        }

        public void setZftEnabled(boolean zftEnabled) {
            this.zftEnabled = zftEnabled;
        }

        /**
         * Leaves strings null, ints 0 and booleans false until setters run.
         */
        public SubmitBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes all 48 fields in one fixed sequence that the Parcel constructor reads back by
            // position. Inserting, removing or reordering a line here without the same change
            // there shifts every later value. For example, an extra int after applyStatus would
            // make balanceAccountName read that int's bytes as a string.
            dest.writeString(this.applyRemark);
            dest.writeInt(this.applyStatus);
            dest.writeString(this.balanceAccountName);
            dest.writeString(this.balanceAccountNo);
            dest.writeString(this.balanceAccountPhone);
            dest.writeInt(this.balanceAccountType);
            dest.writeString(this.balanceBank);
            dest.writeString(this.balanceSubbankName);
            dest.writeString(this.bizLicBeginDate);
            // True becomes byte 1 and false becomes byte 0; the reader treats any non-zero byte as
            // true.
            dest.writeByte(this.bizLicExpireIsLongterm ? (byte) 1 : (byte) 0);
            dest.writeInt(this.bizLicType);
            dest.writeString(this.bizScope);
            dest.writeInt(this.companyNature);
            dest.writeString(this.createTime);
            dest.writeString(this.email);
            dest.writeInt(this.id);
            dest.writeString(this.linkman);
            dest.writeString(this.linkmanAddress);
            dest.writeString(this.linkmanCityCode);
            dest.writeString(this.linkmanCountyCode);
            dest.writeString(this.linkmanEmail);
            dest.writeString(this.linkmanName);
            dest.writeString(this.linkmanPhone);
            dest.writeString(this.linkmanProvinceCode);
            dest.writeInt(this.liuyinVendorId);
            dest.writeString(this.lpIdBeginDate);
            dest.writeString(this.lpIdEndDate);
            dest.writeByte(this.lpIdExpireIsLongterm ? (byte) 1 : (byte) 0);
            dest.writeString(this.lpIdName);
            dest.writeString(this.lpIdNo);
            dest.writeInt(this.lpIdType);
            dest.writeString(this.payTypeInfo);
            dest.writeString(this.phone);
            dest.writeString(this.socialCreditCode);
            dest.writeInt(this.status);
            dest.writeString(this.tradeCodeTypeCode);
            dest.writeString(this.updateTime);
            dest.writeString(this.vendorAddress);
            dest.writeString(this.vendorCityCode);
            dest.writeString(this.vendorConturyCode);
            dest.writeInt(this.vendorId);
            dest.writeString(this.vendorOffcialName);
            dest.writeString(this.vendorProvinceCode);
            dest.writeString(this.vendorShortName);
            dest.writeByte(this.zftEnabled ? (byte) 1 : (byte) 0);
            // The last three strings go at the tail, after the zftEnabled byte, matching their
            // place at the end of the reading constructor.
            dest.writeString(this.bizLicEndDate);
            dest.writeString(this.organCode);
            dest.writeString(this.taxRegCode);
        }

        /**
         * Reads the fields back in exactly the writeToParcel order; since the Parcel holds no
         * field names, this order alone ties bytes to fields.
         */
        protected SubmitBean(Parcel in) {
            this.applyRemark = in.readString();
            this.applyStatus = in.readInt();
            this.balanceAccountName = in.readString();
            this.balanceAccountNo = in.readString();
            this.balanceAccountPhone = in.readString();
            this.balanceAccountType = in.readInt();
            this.balanceBank = in.readString();
            this.balanceSubbankName = in.readString();
            this.bizLicBeginDate = in.readString();
            // Trace: a written byte of 1 gives 1 != 0, so true; a byte of 0 gives false.
            this.bizLicExpireIsLongterm = in.readByte() != 0;
            this.bizLicType = in.readInt();
            this.bizScope = in.readString();
            this.companyNature = in.readInt();
            this.createTime = in.readString();
            this.email = in.readString();
            this.id = in.readInt();
            this.linkman = in.readString();
            this.linkmanAddress = in.readString();
            this.linkmanCityCode = in.readString();
            this.linkmanCountyCode = in.readString();
            this.linkmanEmail = in.readString();
            this.linkmanName = in.readString();
            this.linkmanPhone = in.readString();
            this.linkmanProvinceCode = in.readString();
            this.liuyinVendorId = in.readInt();
            this.lpIdBeginDate = in.readString();
            this.lpIdEndDate = in.readString();
            this.lpIdExpireIsLongterm = in.readByte() != 0;
            this.lpIdName = in.readString();
            this.lpIdNo = in.readString();
            this.lpIdType = in.readInt();
            this.payTypeInfo = in.readString();
            this.phone = in.readString();
            this.socialCreditCode = in.readString();
            this.status = in.readInt();
            this.tradeCodeTypeCode = in.readString();
            this.updateTime = in.readString();
            this.vendorAddress = in.readString();
            this.vendorCityCode = in.readString();
            this.vendorConturyCode = in.readString();
            this.vendorId = in.readInt();
            this.vendorOffcialName = in.readString();
            this.vendorProvinceCode = in.readString();
            this.vendorShortName = in.readString();
            this.zftEnabled = in.readByte() != 0;
            this.bizLicEndDate = in.readString();
            this.organCode = in.readString();
            this.taxRegCode = in.readString();
        }


        /**
         * Used by readParcelable in the outer Parcel constructor once it has found SubmitBean by
         * its class name.
         */
        public static final Creator<SubmitBean> CREATOR = new Creator<SubmitBean>() {
            @Override
            public SubmitBean createFromParcel(Parcel in) {
                return new SubmitBean(in);
            }

            @Override
            public SubmitBean[] newArray(int size) {
                return new SubmitBean[size];
            }
        };
    }
}
