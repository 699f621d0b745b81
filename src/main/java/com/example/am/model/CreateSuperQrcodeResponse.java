/*
 * Carries one QR code record from a server response: the code URL, uuid key, store and vendor IDs,
 * fqSulotion data, status and type values. It passes between Android components as a Parcelable.
 * The Parcel constructor reads ten fields in the same order that writeToParcel writes them, with
 * fqSulotionShowName last in both, and that shared order is the only thing tying the two methods
 * together.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateSuperQrcodeResponse implements Parcelable{

    /**
     * fqSulotionShowName is read last even though it is declared first. If it were moved to the
     * front in only one of the two methods, the beDeleted int would be decoded as a string and
     * every later field would shift.
     */
    protected CreateSuperQrcodeResponse(Parcel in) {
        beDeleted = in.readInt();
        codeUrl = in.readString();
        fqSulotionId = in.readInt();
        id = in.readInt();
        status = in.readInt();
        storeId = in.readInt();
        type = in.readInt();
        uuidKey = in.readString();
        vendorId = in.readInt();
        fqSulotionShowName = in.readString();
    }

    /**
     * Android finds this factory by the field name CREATOR. newArray returns an array of the given
     * size filled with nulls.
     */
    public static final Creator<CreateSuperQrcodeResponse> CREATOR = new Creator<CreateSuperQrcodeResponse>() {
        @Override
        public CreateSuperQrcodeResponse createFromParcel(Parcel in) {
            return new CreateSuperQrcodeResponse(in);
        }

        @Override
        public CreateSuperQrcodeResponse[] newArray(int size) {
            return new CreateSuperQrcodeResponse[size];
        }
    };

    public String getFqSulotionShowName() {
        return fqSulotionShowName;
    }

    public void setFqSulotionShowName(String fqSulotionShowName) {
        this.fqSulotionShowName = fqSulotionShowName;
    }

    private  String fqSulotionShowName;
    /**
     * beDeleted, status and type are plain ints with no checked range in this class.
     */
    private  int beDeleted;
    private  String codeUrl;
    private  int fqSulotionId;
    private  int id;
    private  int status;
    private  int storeId;
    private  int type;
    private  String uuidKey;
    private  int vendorId;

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

    public int getFqSulotionId() {
        return fqSulotionId;
    }

    public void setFqSulotionId(int fqSulotionId) {
        this.fqSulotionId = fqSulotionId;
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

    /**
     * Leaves the strings null and the ints 0, for callers that fill the record through setters.
     */
    public CreateSuperQrcodeResponse() {
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields in the Parcel constructor's read order. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beDeleted);
        dest.writeString(codeUrl);
        dest.writeInt(fqSulotionId);
        dest.writeInt(id);
        dest.writeInt(status);
        dest.writeInt(storeId);
        dest.writeInt(type);
        dest.writeString(uuidKey);
        dest.writeInt(vendorId);
        dest.writeString(fqSulotionShowName);

    }
}
