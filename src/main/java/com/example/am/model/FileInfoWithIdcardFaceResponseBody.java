/*
 * Holds the result of uploading the front (face side) of an ID card, plus the personal fields read
 * from it, and makes it parcelable for Android. The outer object has the same upload fields as the
 * other result types and nests an OcrdataBean with address, num, sex, birth, nationality, name and
 * status fields. Data passes between writeToParcel and the Parcel constructors purely by position,
 * so the two field sequences in each class must stay identical. The CREATOR fields are how the
 * framework rebuilds each type.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfoWithIdcardFaceResponseBody implements Parcelable {
    /**
     * May be null; a null bean is written and read back as null.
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
     * Explicit empty constructor, needed because declaring the Parcel constructor removes the
     * implicit default one.
     */
    public FileInfoWithIdcardFaceResponseBody() {

    }

    /**
     * Mirrors the outer writeToParcel: the nested bean first, then path, the two URLs, ocrtype,
     * message and fileId, then the int.
     */
    protected FileInfoWithIdcardFaceResponseBody(Parcel in) {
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
     * Fields read from the front of the card, stored as plain strings exactly as received; none
     * are parsed or checked.
     */
    public static class OcrdataBean implements Parcelable {
        private String address;
        private String num;
        private String sex;
        private String birth;
        private String message;
        /**
         * The int is declared in the middle of the strings, and the parcel order follows the
         * declaration order, so it is written and read in the middle too.
         */
        private int ocrsuccess;
        private String nationality;
        private String name;
        private String ocrtype;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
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

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOcrtype() {
            return ocrtype;
        }

        public void setOcrtype(String ocrtype) {
            this.ocrtype = ocrtype;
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
            // The int sits sixth in this sequence, between message and nationality. If a field
            // were added only here, every later read would shift by one slot, for example name
            // would receive the nationality string.
            dest.writeString(this.address);
            dest.writeString(this.num);
            dest.writeString(this.sex);
            dest.writeString(this.birth);
            dest.writeString(this.message);
            dest.writeInt(this.ocrsuccess);
            dest.writeString(this.nationality);
            dest.writeString(this.name);
            dest.writeString(this.ocrtype);
        }

        /**
         * Empty constructor kept because the Parcel constructor removes Java's implicit default
         * one.
         */
        public OcrdataBean() {
        }

        /**
         * Reads in the same nine-step order as writeToParcel, with readInt at the sixth step.
         */
        protected OcrdataBean(Parcel in) {
            this.address = in.readString();
            this.num = in.readString();
            this.sex = in.readString();
            this.birth = in.readString();
            this.message = in.readString();
            this.ocrsuccess = in.readInt();
            this.nationality = in.readString();
            this.name = in.readString();
            this.ocrtype = in.readString();
        }

        /**
         * Found by the framework under the name CREATOR when it unparcels a bean of this type.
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
        // The nested bean goes first through writeParcelable, which records its class name so the
        // reader can find OcrdataBean.CREATOR.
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
     * Rebuilds the outer object by calling the protected Parcel constructor.
     */
    public static final Creator<FileInfoWithIdcardFaceResponseBody> CREATOR = new Creator<FileInfoWithIdcardFaceResponseBody>() {
        @Override
        public FileInfoWithIdcardFaceResponseBody createFromParcel(Parcel source) {
            return new FileInfoWithIdcardFaceResponseBody(source);
        }

        @Override
        public FileInfoWithIdcardFaceResponseBody[] newArray(int size) {
            return new FileInfoWithIdcardFaceResponseBody[size];
        }
    };
}
