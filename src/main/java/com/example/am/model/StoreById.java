/*
 * Parcelable store record with id, name, address, and the codes and names of its province, city
 * and county. writeToParcel and the Parcel constructor walk the nine fields in the same order.
 * CREATOR lets Android rebuild instances from that stream. The fields have no setters, so apart
 * from the Parcel constructor nothing in this class fills them.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreById implements Parcelable {
    private int storeId;
    private String storeName;
    private String storeAddress;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String countyCode;
    private String countyName;

    /**
     * Leaves storeId at 0 and all eight text fields null.
     */
    public StoreById() {
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, so a new field goes in the
        // same place in both.
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.storeAddress);
        dest.writeString(this.provinceCode);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
        dest.writeString(this.countyCode);
        dest.writeString(this.countyName);
    }

    /**
     * Reads the int first, then eight strings, mirroring writeToParcel; null strings survive the
     * round trip as null.
     */
    protected StoreById(Parcel in) {
        this.storeId = in.readInt();
        this.storeName = in.readString();
        this.storeAddress = in.readString();
        this.provinceCode = in.readString();
        this.provinceName = in.readString();
        this.cityCode = in.readString();
        this.cityName = in.readString();
        this.countyCode = in.readString();
        this.countyName = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR, and unparceling cannot find the
     * type without it.
     */
    public static final Creator<StoreById> CREATOR = new Creator<StoreById>() {
        @Override
        public StoreById createFromParcel(Parcel source) {
            return new StoreById(source);
        }

        @Override
        public StoreById[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new StoreById[size];
        }
    };
}
