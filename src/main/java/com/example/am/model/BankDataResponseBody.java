/*
 * One bank from an answer: its numeric id and its display name.
 */
package com.example.am.model;

public class BankDataResponseBody {
    private int id;
    private String bankName;

    public int getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }
}
