/*
 * Carries a single key String, set by the constructor and not exposed by any accessor.
 */
package com.example.am.model;

public class ValidSuperQrcodeRequest {
    private String key;

    public ValidSuperQrcodeRequest(String key) {
        this.key = key;
    }
}
