/*
 * An answer listing devices with two counts, where each DataBean can be written to a Parcel so it
 * can travel between screens. The Parcelable code writes and reads the same seven fields in one
 * fixed order.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BindedFaceDeviceResponse {
    private int count;
    private int superCodeCount;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public int getSuperCodeCount() {
        return superCodeCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String sn;
        private String snName;
        private int storeId;
        private String storeName;
        private String vendorName;
        private String fqSulotionName;
        private String imgUrl;

        /**
         * Leaves every field at its default, null for strings and 0 for storeId.
         */
        public DataBean() {
        }

        public String getSn() {
            return sn;
        }

        public String getSnName() {
            return snName;
        }

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getVendorName() {
            return vendorName;
        }

        public String getFqSulotionName() {
            return fqSulotionName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in DataBean(Parcel): sn, snName, storeId,
            // storeName, vendorName, fqSulotionName, imgUrl; a new field has to go at the same
            // place in both.
            dest.writeString(this.sn);
            dest.writeString(this.snName);
            dest.writeInt(this.storeId);
            dest.writeString(this.storeName);
            dest.writeString(this.vendorName);
            dest.writeString(this.fqSulotionName);
            dest.writeString(this.imgUrl);
        }

        /**
         * Reads the fields back in the order writeToParcel wrote them; a mismatch shifts every
         * later value, such as reading an int where a string was written.
         */
        protected DataBean(Parcel in) {
            this.sn = in.readString();
            this.snName = in.readString();
            this.storeId = in.readInt();
            this.storeName = in.readString();
            this.vendorName = in.readString();
            this.fqSulotionName = in.readString();
            this.imgUrl = in.readString();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild DataBean objects from a Parcel
         * and to make typed arrays of them.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
