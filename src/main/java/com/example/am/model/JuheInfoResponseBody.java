/*
 * Carries one detail record as a bean that Android can pass between components through a Parcel.
 * writeToParcel and the protected Parcel constructor must move the same fields, in the same order
 * and with the same types. CREATOR is the hook the platform calls to rebuild the object from that
 * stream.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JuheInfoResponseBody implements Parcelable {

    private int fqDetailId;
    private double rate;
    private int fqId;
    /**
     * Kept as text here, while LoginResult holds a field of the same name as an int; this class
     * does not convert between the two forms.
     */
    private String beEnabledJuhe;
    private int capitalMin;
    private int capitalMax;
    private boolean beEnabled;
    private String status;

    public int getFqDetailId() {
        return fqDetailId;
    }

    public void setFqDetailId(int fqDetailId) {
        this.fqDetailId = fqDetailId;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getFqId() {
        return fqId;
    }

    public void setFqId(int fqId) {
        this.fqId = fqId;
    }

    public String getBeEnabledJuhe() {
        return beEnabledJuhe;
    }

    public void setBeEnabledJuhe(String beEnabledJuhe) {
        this.beEnabledJuhe = beEnabledJuhe;
    }

    public int getCapitalMin() {
        return capitalMin;
    }

    public void setCapitalMin(int capitalMin) {
        this.capitalMin = capitalMin;
    }

    public int getCapitalMax() {
        return capitalMax;
    }

    public void setCapitalMax(int capitalMax) {
        this.capitalMax = capitalMax;
    }

    public boolean isBeEnabled() {
        return beEnabled;
    }

    public void setBeEnabled(boolean beEnabled) {
        this.beEnabled = beEnabled;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the stream format: fqDetailId, rate, fqId, beEnabledJuhe,
        // capitalMin, capitalMax, beEnabled, status. Adding or reordering a field without the same
        // change in the Parcel constructor shifts every later read.
        dest.writeInt(this.fqDetailId);
        dest.writeDouble(this.rate);
        dest.writeInt(this.fqId);
        dest.writeString(this.beEnabledJuhe);
        dest.writeInt(this.capitalMin);
        dest.writeInt(this.capitalMax);
        // The flag goes out as one byte, with true written as 1 and false as 0.
        dest.writeByte(this.beEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
    }

    /**
     * The empty constructor leaves the ints and the double at 0, the boolean false and the Strings
     * null.
     */
    public JuheInfoResponseBody() {
    }

    protected JuheInfoResponseBody(Parcel in) {
        this.fqDetailId = in.readInt();
        this.rate = in.readDouble();
        this.fqId = in.readInt();
        this.beEnabledJuhe = in.readString();
        this.capitalMin = in.readInt();
        this.capitalMax = in.readInt();
        // Any non-zero byte reads back as true, which matches the 1/0 encoding in writeToParcel.
        this.beEnabled = in.readByte() != 0;
        this.status = in.readString();
    }

    /**
     * Parcelable requires this field. newArray only allocates an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<JuheInfoResponseBody> CREATOR = new Parcelable.Creator<JuheInfoResponseBody>() {
        @Override
        public JuheInfoResponseBody createFromParcel(Parcel source) {
            return new JuheInfoResponseBody(source);
        }

        @Override
        public JuheInfoResponseBody[] newArray(int size) {
            return new JuheInfoResponseBody[size];
        }
    };
}
