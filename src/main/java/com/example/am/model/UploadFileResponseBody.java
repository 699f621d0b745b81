/*
 * Holds a fileId and a smallShowUrl as Strings behind getters and setters; both are null until a
 * setter or deserializer fills them.
 */
package com.example.am.model;

public class UploadFileResponseBody {
    private String fileId;
    private String smallShowUrl;


    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSmallShowUrl() {
        return smallShowUrl;
    }

    public void setSmallShowUrl(String smallShowUrl) {
        this.smallShowUrl = smallShowUrl;
    }
}
