/*
 * Request holder that stores one vendor id from its constructor and has no accessors.
 */
package com.example.am.model;

public class MineFragmentInfoRequest {
    private String vendorId;
    public MineFragmentInfoRequest(String vendorId){
        this.vendorId=vendorId;
    }
}
