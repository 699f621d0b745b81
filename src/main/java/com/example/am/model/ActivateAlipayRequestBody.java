/*
 * Request holding a legal person's name and phone; both are set only through the constructor and
 * have no getters.
 */
package com.example.am.model;

public class ActivateAlipayRequestBody {

    private String legalPersonName;
    private String legalPersonPhone;

    public ActivateAlipayRequestBody(String legalPersonName, String legalPersonPhone) {
        this.legalPersonName = legalPersonName;
        this.legalPersonPhone = legalPersonPhone;
    }
}
