/*
 * Holds the upload result for a file that has no recognised fields: the stored path, two display
 * URLs, a file id and the same ocrtype, message and ocrsuccess status fields as the OCR result
 * types. Unlike those types it has no nested data and does not implement Parcelable, so it cannot
 * be put into a Parcel or an Intent extra as is.
 */
package com.example.am.model;

/**
 * 非ocr文件upload
 */

public class FileInfoWithoutOcrResponseBody {

    private String path;
    private String imgShowUrl;
    private String smallShowUrl;
    private String ocrtype;
    private String message;
    private String fileId;
    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int ocrsuccess;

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
}
