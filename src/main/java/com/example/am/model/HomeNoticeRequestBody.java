/*
 * Request body naming a vendor and the logged-in user for a home-notice query; both values are
 * fixed at construction because there are no setters or getters.
 */
package com.example.am.model;

public class HomeNoticeRequestBody {
    private String vendorId;
    private String loginUserId;

    public HomeNoticeRequestBody(String vendorId, String loginUserId) {
        this.vendorId = vendorId;
        this.loginUserId = loginUserId;
    }
}
