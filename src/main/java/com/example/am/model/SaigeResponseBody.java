/*
 * Wraps a single String, besaige, behind a getter and setter, with no other state.
 */
package com.example.am.model;

public class SaigeResponseBody {
    private String besaige;

    public String getBesaige() {
        return besaige;
    }

    public void setBesaige(String besaige) {
        this.besaige = besaige;
    }
}
