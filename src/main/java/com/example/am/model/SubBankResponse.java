/*
 * Holds one text field, the bank branch name, with a getter only.
 */
package com.example.am.model;

public class SubBankResponse {
    private String bankBranchName;

    public String getBankBranchName() {
        return bankBranchName;
    }
}
