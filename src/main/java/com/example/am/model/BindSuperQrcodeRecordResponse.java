/*
 * Describes one bound code record and lets it move between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle all twelve fields in the same order and with
 * matching read and write calls, because a Parcel carries values by position, not by name. CREATOR
 * rebuilds instances through the protected constructor, while the public no-arg constructor and
 * the setters fill an instance field by field.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BindSuperQrcodeRecordResponse implements Parcelable {
    private int beDeleted;
    private String codeUrl;
    private String createTime;
    private int fqSulotionId;
    private String fqSulotionShowName;
    private int id;
    private int status;
    private int storeId;
    private int type;
    private String uuidKey;
    private String storeName;
    private int vendorId;

    /**
     * Leaves every int field at zero and every String field null until setters run.
     */
    public BindSuperQrcodeRecordResponse() {
    }

    /**
     * Follows the order of writeToParcel, which puts vendorId before storeName even though
     * storeName is declared earlier; swapping just these two reads would misalign both values.
     */
    protected BindSuperQrcodeRecordResponse(Parcel in) {
        beDeleted = in.readInt();
        codeUrl = in.readString();
        createTime = in.readString();
        fqSulotionId = in.readInt();
        fqSulotionShowName = in.readString();
        id = in.readInt();
        status = in.readInt();
        storeId = in.readInt();
        type = in.readInt();
        uuidKey = in.readString();
        vendorId = in.readInt();
        storeName = in.readString();
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Android finds this field by name to rebuild objects from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<BindSuperQrcodeRecordResponse> CREATOR = new Creator<BindSuperQrcodeRecordResponse>() {
        @Override
        public BindSuperQrcodeRecordResponse createFromParcel(Parcel in) {
            return new BindSuperQrcodeRecordResponse(in);
        }

        @Override
        public BindSuperQrcodeRecordResponse[] newArray(int size) {
            // Only allocates the array; every slot stays null until filled.
            return new BindSuperQrcodeRecordResponse[size];
        }
    };

    public int getBeDeleted() {
        return beDeleted;
    }

    public void setBeDeleted(int beDeleted) {
        this.beDeleted = beDeleted;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFqSulotionId() {
        return fqSulotionId;
    }

    public void setFqSulotionId(int fqSulotionId) {
        this.fqSulotionId = fqSulotionId;
    }

    public String getFqSulotionShowName() {
        return fqSulotionShowName;
    }

    public void setFqSulotionShowName(String fqSulotionShowName) {
        this.fqSulotionShowName = fqSulotionShowName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuidKey() {
        return uuidKey;
    }

    public void setUuidKey(String uuidKey) {
        this.uuidKey = uuidKey;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position, or every value after it lands in the wrong field.
        dest.writeInt(beDeleted);
        dest.writeString(codeUrl);
        dest.writeString(createTime);
        dest.writeInt(fqSulotionId);
        dest.writeString(fqSulotionShowName);
        dest.writeInt(id);
        dest.writeInt(status);
        dest.writeInt(storeId);
        dest.writeInt(type);
        dest.writeString(uuidKey);
        dest.writeInt(vendorId);
        dest.writeString(storeName);
    }
}
