/*
 * Holds the result of uploading the back of an ID card, plus the fields read from that side, and
 * makes it parcelable for Android. The outer fields are the same as in the other upload results:
 * path, two display URLs, ocrtype, message, fileId and ocrsuccess. The nested OcrdataBean carries
 * issue, start_date, end_date and its own status fields. writeToParcel and the protected Parcel
 * constructor must list the fields in the same order, and each CREATOR rebuilds its class from a
 * Parcel.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfoWithIdcardBackResponseBody implements Parcelable {
    /**
     * Nested card data; may be null, since writeParcelable and readParcelable accept null.
     */
    private OcrdataBean ocrdata;
    private String path;
    private String imgShowUrl;
    private String smallShowUrl;
    private String ocrtype;
    private String message;
    private String fileId;
    private int ocrsuccess;

    public OcrdataBean getOcrdata() {
        return ocrdata;
    }

    public void setOcrdata(OcrdataBean ocrdata) {
        this.ocrdata = ocrdata;
    }

    /**
     * An explicit empty constructor is needed because the Parcel constructor below suppresses the
     * implicit default one.
     */
    public FileInfoWithIdcardBackResponseBody() {

    }

    /**
     * Reads in the exact order writeToParcel writes: the nested bean first, then six strings, then
     * the int.
     */
    protected FileInfoWithIdcardBackResponseBody(Parcel in) {
        this.ocrdata = in.readParcelable(OcrdataBean.class.getClassLoader());
        this.path = in.readString();
        this.imgShowUrl = in.readString();
        this.smallShowUrl = in.readString();
        this.ocrtype = in.readString();
        this.message = in.readString();
        this.fileId = in.readString();
        this.ocrsuccess = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getSmallShowUrl() {
        return smallShowUrl;
    }

    public void setSmallShowUrl(String smallShowUrl) {
        this.smallShowUrl = smallShowUrl;
    }

    public String getOcrtype() {
        return ocrtype;
    }

    public void setOcrtype(String ocrtype) {
        this.ocrtype = ocrtype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getOcrsuccess() {
        return ocrsuccess;
    }

    public void setOcrsuccess(int ocrsuccess) {
        this.ocrsuccess = ocrsuccess;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgShowUrl() {
        return imgShowUrl;
    }

    public void setImgShowUrl(String imgShowUrl) {
        this.imgShowUrl = imgShowUrl;
    }
    /**
     * Fields read from the back of the card, kept as raw strings, so no date parsing or validation
     * happens here.
     */
    public static class OcrdataBean implements Parcelable {
        private String end_date;
        private String issue;
        private String ocrtype;
        private String message;
        private String start_date;
        private int ocrsuccess;

        /**
         * Returns the string as received or as set; it is not converted to a date.
         */
        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getIssue() {
            return issue;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public String getOcrtype() {
            return ocrtype;
        }

        public void setOcrtype(String ocrtype) {
            this.ocrtype = ocrtype;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public int getOcrsuccess() {
            return ocrsuccess;
        }

        public void setOcrsuccess(int ocrsuccess) {
            this.ocrsuccess = ocrsuccess;
        }

        /**
         * Returns 0 because no file descriptors are parcelled.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order end_date, issue, ocrtype, message, start_date, ocrsuccess; reordering here
            // without changing the constructor would hand each field its neighbour's value, for
            // example issue would come back in end_date.
            dest.writeString(this.end_date);
            dest.writeString(this.issue);
            dest.writeString(this.ocrtype);
            dest.writeString(this.message);
            dest.writeString(this.start_date);
            dest.writeInt(this.ocrsuccess);
        }

        /**
         * Empty constructor kept next to the Parcel constructor, whose presence removes Java's
         * implicit default one.
         */
        public OcrdataBean() {
        }

        /**
         * Must read in the same sequence as writeToParcel, ending with the single readInt.
         */
        protected OcrdataBean(Parcel in) {
            this.end_date = in.readString();
            this.issue = in.readString();
            this.ocrtype = in.readString();
            this.message = in.readString();
            this.start_date = in.readString();
            this.ocrsuccess = in.readInt();
        }

        /**
         * Looked up by the framework under the exact name CREATOR when it unparcels the bean.
         */
        public static final Creator<OcrdataBean> CREATOR = new Creator<OcrdataBean>() {
            @Override
            public OcrdataBean createFromParcel(Parcel source) {
                return new OcrdataBean(source);
            }

            @Override
            public OcrdataBean[] newArray(int size) {
                return new OcrdataBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested bean's class name and fields go first, so the outer strings follow it in the
        // stream.
        dest.writeParcelable(this.ocrdata, flags);
        dest.writeString(this.path);
        dest.writeString(this.imgShowUrl);
        dest.writeString(this.smallShowUrl);
        dest.writeString(this.ocrtype);
        dest.writeString(this.message);
        dest.writeString(this.fileId);
        dest.writeInt(this.ocrsuccess);
    }

    /**
     * Rebuilds the outer object from a Parcel by calling the protected constructor.
     */
    public static final Creator<FileInfoWithIdcardBackResponseBody> CREATOR = new Creator<FileInfoWithIdcardBackResponseBody>() {
        @Override
        public FileInfoWithIdcardBackResponseBody createFromParcel(Parcel source) {
            return new FileInfoWithIdcardBackResponseBody(source);
        }

        @Override
        public FileInfoWithIdcardBackResponseBody[] newArray(int size) {
            return new FileInfoWithIdcardBackResponseBody[size];
        }
    };
}
