/*
 * Holds a file name, an int fileIndex and a smallShowUrl string, and implements Parcelable so
 * instances can be passed between Android components. writeToParcel and the Parcel constructor
 * handle the three fields in the same order, string then int then string, and CREATOR connects the
 * constructor to Android's unparcelling.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudPayFile implements Parcelable {
    private String fileName;
    private int fileIndex;
    private String smallShowUrl;

    public CloudPayFile(String fileName, int fileIndex, String smallShowUrl) {
        this.fileName = fileName;
        this.fileIndex = fileIndex;
        this.smallShowUrl = smallShowUrl;
    }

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

    public String getSmallShowUrl() {
        return smallShowUrl;
    }

    public void setSmallShowUrl(String smallShowUrl) {
        this.smallShowUrl = smallShowUrl;
    }

    /**
     * Leaves both strings null and fileIndex zero for callers that fill the object through
     * setters.
     */
    public CloudPayFile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must mirror the order used in writeToParcel; reordering either side would put values
     * into the wrong fields.
     */
    protected CloudPayFile(Parcel in) {
        fileName = in.readString();
        fileIndex = in.readInt();
        smallShowUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeInt(fileIndex);
        dest.writeString(smallShowUrl);
    }

    /**
     * Android requires this exact name to recreate instances from a Parcel.
     */
    public static final Creator<CloudPayFile> CREATOR = new Creator<CloudPayFile>() {
        @Override
        public CloudPayFile createFromParcel(Parcel in) {
            return new CloudPayFile(in);
        }

        @Override
        public CloudPayFile[] newArray(int size) {
            return new CloudPayFile[size];
        }
    };
}
