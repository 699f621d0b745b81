package com.example.am.model;

/**
 * Version info of the latest app release. vercode holds an integer as text.
 */
public class UpdateAppInfo {
    private String vercode;
    private String vername;
    private String url;
    private String beforce;
    private String remark;

    public String getVercode() {
        return vercode;
    }

    public String getVername() {
        return vername;
    }

    public String getUrl() {
        return url;
    }

    public String getBeforce() {
        return beforce;
    }

    public String getRemark() {
        return remark;
    }
}
