/*
 * Extends the login result with the user's current store, a status object and a flag. On first
 * read it also wraps the inherited third-party account in a nested subclass. getThirdacntinfo
 * swaps a plain ThirdacntInfo for a Thirdacntinfo copy that holds the same two Alipay fields, then
 * stores that copy back, so later calls return the same object. StoreInfo is a Parcelable store
 * record, and its write order and read order must match field for field.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login result as kept in shared preferences (as JSON), plus the store the user is working at.
 */
public class LoginInfo extends LoginResult {
    /**
     * Only this field has a setter here; zftStatus and vendorSuperCodeFlag have getters only.
     */
    private StoreInfo userAtStore;
    private OrgStatusResponse.ZftStatus zftStatus;
    private String vendorSuperCodeFlag;

    public LoginInfo() {
    }

    public StoreInfo getUserAtStore() {
        return userAtStore;
    }

    public void setUserAtStore(StoreInfo userAtStore) {
        this.userAtStore = userAtStore;
    }

    /**
     * Gson fills the inherited field with a plain ThirdacntInfo, which is replaced here by a
     * Thirdacntinfo copy.
     */
    @Override
    public Thirdacntinfo getThirdacntinfo() {
        // The inherited field is typed as the base class, so it may hold either class.
        ThirdacntInfo info = super.getThirdacntinfo();
        // Null and an already converted object are both returned unchanged, so each stored value
        // is copied at most once. Casting null is allowed.
        if (info == null || info instanceof Thirdacntinfo) {
            return (Thirdacntinfo) info;
        }
        // Copies only alipayAccount and alipayName, the two fields ThirdacntInfo has.
        Thirdacntinfo copy = new Thirdacntinfo(info);
        // Storing the copy back sends later calls through the early return above, so callers share
        // one instance. Without this line, every call would build a fresh copy.
        setThirdacntinfo(copy);
        return copy;
    }

    public OrgStatusResponse.ZftStatus getZftStatus() {
        return zftStatus;
    }

    public String getVendorSuperCodeFlag() {
        return vendorSuperCodeFlag;
    }

    /**
     * toString() gives the store name, which the option picker shows.
     */
    public static class StoreInfo implements Parcelable {
        private int storeId;
        private String storeName;
        private String storeAddress;
        private String brand;
        private String beBind;
        private int checkStatus;
        private String alipayAccount;
        private String alipayInfo;
        private String leftAlipayAmount;

        public StoreInfo() {
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreAddress() {
            return storeAddress;
        }

        public String getBrand() {
            return brand;
        }

        public String getBeBind() {
            return beBind;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public String getAlipayInfo() {
            return alipayInfo;
        }

        public String getLeftAlipayAmount() {
            return leftAlipayAmount;
        }

        @Override
        public String toString() {
            return storeName;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the value is 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is the contract: the Parcel constructor below reads the same nine
            // values in this order, with ints read by readInt and strings by readString. A new
            // field must be added at the same position in both places.
            dest.writeInt(this.storeId);
            dest.writeString(this.storeName);
            dest.writeString(this.storeAddress);
            dest.writeString(this.brand);
            dest.writeString(this.beBind);
            dest.writeInt(this.checkStatus);
            dest.writeString(this.alipayAccount);
            dest.writeString(this.alipayInfo);
            dest.writeString(this.leftAlipayAmount);
        }

        /**
         * Reads the fields back in exactly the order writeToParcel wrote them; one mismatch would
         * shift every later value.
         */
        protected StoreInfo(Parcel in) {
            this.storeId = in.readInt();
            this.storeName = in.readString();
            this.storeAddress = in.readString();
            this.brand = in.readString();
            this.beBind = in.readString();
            this.checkStatus = in.readInt();
            this.alipayAccount = in.readString();
            this.alipayInfo = in.readString();
            this.leftAlipayAmount = in.readString();
        }

        /**
         * Parcelable requires this public static field named CREATOR; Android uses it to rebuild
         * StoreInfo objects and arrays from a Parcel.
         */
        public static final Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
            @Override
            public StoreInfo createFromParcel(Parcel source) {
                return new StoreInfo(source);
            }

            @Override
            public StoreInfo[] newArray(int size) {
                return new StoreInfo[size];
            }
        };
    }

    /**
     * Same fields as ThirdacntInfo, so it can be set with setThirdacntinfo.
     */
    public static class Thirdacntinfo extends ThirdacntInfo {
        /**
         * Leaves both Alipay fields null.
         */
        public Thirdacntinfo() {
        }

        /**
         * other must not be null; getThirdacntinfo calls this only after ruling null out.
         */
        public Thirdacntinfo(ThirdacntInfo other) {
            setAlipayAccount(other.getAlipayAccount());
            setAlipayName(other.getAlipayName());
        }
    }
}
