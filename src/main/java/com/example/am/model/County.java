/*
 * Code and name pair for a county, built either empty or with both values.
 */
package com.example.am.model;

/**
 * toString() gives the name, which the option picker shows.
 */
public class County {
    private String countyCode;
    private String countyName;

    public County() {
    }

    public County(String countyCode, String countyName) {
        this.countyCode = countyCode;
        this.countyName = countyName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    @Override
    public String toString() {
        // Returns null when the name was never set, so anything that displays it must allow null.
        return countyName;
    }
}
