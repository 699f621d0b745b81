/*
 * Carries password, authCode and userName, set once in that parameter order; all three are
 * Strings, so a swapped pair compiles silently.
 */
package com.example.am.model;

public class UpdatePasswordRequestBody {
    private String password;
    private String authCode;
    private String userName;

    public UpdatePasswordRequestBody(String password, String authCode, String userName) {
        this.password = password;
        this.authCode = authCode;
        this.userName = userName;
    }
}
