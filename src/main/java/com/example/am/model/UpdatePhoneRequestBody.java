/*
 * Carries an old and a new phone number, each with its own auth code, set only through the
 * constructor.
 */
package com.example.am.model;

public class UpdatePhoneRequestBody {
    private String oldPhone;
    private String newPhone;
    private String oldAuthCode;
    private String newAuthCode;

    /**
     * Parameters take both phones first, then both codes (oldPhone, newPhone, oldAuthCode,
     * newAuthCode), not one phone and its code at a time.
     */
    public UpdatePhoneRequestBody(String oldPhone, String newPhone, String oldAuthCode, String newAuthCode) {
        this.oldPhone = oldPhone;
        this.newPhone = newPhone;
        this.oldAuthCode = oldAuthCode;
        this.newAuthCode = newAuthCode;
    }
}
