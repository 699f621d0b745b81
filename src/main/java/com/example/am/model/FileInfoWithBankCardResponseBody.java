/*
 * Holds the result of uploading a bank-card image, together with the card fields read from it, and
 * lets Android carry it between components inside a Parcel. The outer object keeps the stored
 * path, two display URLs, a file id and its own ocrtype, message and ocrsuccess, and it nests an
 * OcrdataBean with the card number and a second copy of those three status fields. writeToParcel
 * writes the fields in a fixed order and the protected Parcel constructor reads them back in
 * exactly that order. Each CREATOR is what the framework calls to rebuild an instance.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfoWithBankCardResponseBody implements Parcelable {
    /**
     * May be null; writeParcelable and readParcelable both handle null, so an object without card
     * data still round-trips.
     */
    private OcrdataBean ocrdata;
    private String path;
    private String imgShowUrl;
    private String smallShowUrl;
    private String ocrtype;
    private String message;
    private String fileId;
    /**
     * Primitive int, so an instance built with the empty constructor reports 0 until setOcrsuccess
     * runs.
     */
    private int ocrsuccess;

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this
     * explicit empty one keeps plain construction possible; every field starts as null or 0.
     */
    public FileInfoWithBankCardResponseBody() {
    }
    public OcrdataBean getOcrdata() {
        return ocrdata;
    }

    public void setOcrdata(OcrdataBean ocrdata) {
        this.ocrdata = ocrdata;
    }

    public String getPath() {
        return path;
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
    /**
     * Card data nested inside the upload result; it is parcelled separately through its own
     * writeToParcel and CREATOR when the outer object is written.
     */
    public static class OcrdataBean implements Parcelable {
        private String card_num;
        private String ocrtype;
        private String message;
        private int ocrsuccess;

        public OcrdataBean() {
        }
        public String getCard_num() {
            return card_num;
        }

        public void setCard_num(String card_num) {
            this.card_num = card_num;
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

        public int getOcrsuccess() {
            return ocrsuccess;
        }

        public void setOcrsuccess(int ocrsuccess) {
            this.ocrsuccess = ocrsuccess;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the bean holds only strings and an int and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order card_num, ocrtype, message, ocrsuccess must match the reads in the
            // Parcel constructor; Parcel values are read by position, not by name.
            dest.writeString(this.card_num);
            dest.writeString(this.ocrtype);
            dest.writeString(this.message);
            dest.writeInt(this.ocrsuccess);
        }

        /**
         * Reads values in the same sequence writeToParcel wrote them, so adding a field means
         * adding it at the same position in both methods.
         */
        protected OcrdataBean(Parcel in) {
            this.card_num = in.readString();
            this.ocrtype = in.readString();
            this.message = in.readString();
            this.ocrsuccess = in.readInt();
        }

        /**
         * The framework looks up this public static final field by the name CREATOR to rebuild the
         * bean from a Parcel.
         */
        public static final Creator<OcrdataBean> CREATOR = new Creator<OcrdataBean>() {
            @Override
            public OcrdataBean createFromParcel(Parcel source) {
                return new OcrdataBean(source);
            }

            @Override
            public OcrdataBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, which Parcel fills when it
                // reads arrays of this type.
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
        // writeParcelable writes the nested object's class name and then calls its writeToParcel,
        // so the bean's fields sit in the stream before path.
        dest.writeParcelable(this.ocrdata, flags);
        dest.writeString(this.path);
        dest.writeString(this.imgShowUrl);
        dest.writeString(this.smallShowUrl);
        dest.writeString(this.ocrtype);
        dest.writeString(this.message);
        dest.writeString(this.fileId);
        // ocrsuccess is written last, so the matching read must also be the last readInt in the
        // constructor.
        dest.writeInt(this.ocrsuccess);
    }

    protected FileInfoWithBankCardResponseBody(Parcel in) {
        // The class loader lets readParcelable resolve the class name it wrote and reach
        // OcrdataBean.CREATOR.
        this.ocrdata = in.readParcelable(OcrdataBean.class.getClassLoader());
        this.path = in.readString();
        this.imgShowUrl = in.readString();
        this.smallShowUrl = in.readString();
        this.ocrtype = in.readString();
        this.message = in.readString();
        this.fileId = in.readString();
        this.ocrsuccess = in.readInt();
    }

    /**
     * Entry point the framework uses to unparcel the outer object, for example when it is read
     * back out of an Intent extra.
     */
    public static final Creator<FileInfoWithBankCardResponseBody> CREATOR = new Creator<FileInfoWithBankCardResponseBody>() {
        @Override
        public FileInfoWithBankCardResponseBody createFromParcel(Parcel source) {
            return new FileInfoWithBankCardResponseBody(source);
        }

        @Override
        public FileInfoWithBankCardResponseBody[] newArray(int size) {
            return new FileInfoWithBankCardResponseBody[size];
        }
    };
}
