/*
 * Holds one fuzzy bank name; the constructor overwrites the field's initial value, even with null.
 */
package com.example.am.model;

public class QueryBankRequest {

    private String fuzzyBankName = "";

    public QueryBankRequest(String fuzzyBankName) {
        this.fuzzyBankName = fuzzyBankName;
    }
}
