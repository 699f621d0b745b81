/*
 * Holds one integer status read from a device status reply.
 */
package com.example.am.model;

public class FaceDeviceStatusResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
