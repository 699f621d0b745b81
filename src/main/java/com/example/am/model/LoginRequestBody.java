package com.example.am.model;

/**
 * loginType "1": password login, password is the MD5 hash; "2": auth code login, password is
 * the code.
 */
public class LoginRequestBody {
    private String phone;
    private String password;
    private String loginType;

    public LoginRequestBody(String phone, String password, String loginType) {
        this.phone = phone;
        this.password = password;
        this.loginType = loginType;
    }
}
