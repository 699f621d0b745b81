/*
 * Holds a channel code, an spName and a registration flag, each behind a plain getter and setter.
 */
package com.example.am.model;

/**
 * 渠道码
 */
public class ChannelCodeResponseBody {
    private String channelCode;
    private String spName;
    /**
     * Defaults to false, so an instance whose flag was never set reads as not registrable.
     */
    private boolean vendorRegistrable;

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public boolean isVendorRegistrable() {
        return vendorRegistrable;
    }

    public void setVendorRegistrable(boolean vendorRegistrable) {
        this.vendorRegistrable = vendorRegistrable;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
