/*
 * Holds a fileId and a smallShowUrl, each behind a getter and setter; it has the same two fields
 * as UploadFileResponseBody but is a separate type.
 */
package com.example.am.model;

public class UploadCloudPayResponse {
    private String smallShowUrl;
    private String fileId;

    public String getSmallShowUrl() {
        return smallShowUrl;
    }

    public void setSmallShowUrl(String smallShowUrl) {
        this.smallShowUrl = smallShowUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
