/*
 * Serializable holder for an image file's ID, two index values, local path, and full and small
 * show URLs, with only getters and setters.
 */
package com.example.am.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it and breaks reading instances serialized with the earlier shape.
 */
public class FileInfo implements Serializable{

    /**
     * imgIx and imageIndex are separate fields with separate accessors, and nothing here keeps
     * them in step.
     */
    private int imgIx;

    public int getImgIx() {
        return imgIx;
    }

    public void setImgIx(int imgIx) {
        this.imgIx = imgIx;
    }

    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    private String showUrl;
    private int imageIndex;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private String smallShowUrl;


    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }


    public String getSmallShowUrl() {
        return smallShowUrl;
    }

    public void setSmallShowUrl(String smallShowUrl) {
        this.smallShowUrl = smallShowUrl;
    }

}
