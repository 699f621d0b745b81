/*
 * Request body holding only a device serial number given to the constructor.
 */
package com.example.am.model;

public class FaceDeviceStatusRequest{
    private String sn ;

    public FaceDeviceStatusRequest(String sn) {
        this.sn = sn;
    }
}
