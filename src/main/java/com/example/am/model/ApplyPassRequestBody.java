/*
 * Packs a vendor id, a type id and a user id into a value that the constructor sets once and that
 * nothing here reads back.
 */
package com.example.am.model;

public class ApplyPassRequestBody {
    private String vendorId;
    private String typeId;
    private String loginUserId;

    public ApplyPassRequestBody(String vendorId, String typeId, String loginUserId) {
        this.vendorId = vendorId;
        this.typeId = typeId;
        this.loginUserId = loginUserId;
    }
}
