/*
 * Holds the status string from an answer, read through its getter.
 */
package com.example.am.model;

public class AlipassStatusResponseBody {
    private String status;

    public String getStatus() {
        return status;
    }
}
