/*
 * Bundles a vendor id, a user id and an apply type, all strings, into a value fixed at
 * construction with no accessors.
 */
package com.example.am.model;

public class ApplyMaterialStatusRequestBody {
    private String vendorId;
    private String loginUserId;
    /**
     * A String here, unlike the int applyType in ApplyMaterialRequestBody, so callers pass the
     * type as text.
     */
    private String applyType;

    public ApplyMaterialStatusRequestBody(String vendorId, String loginUserId, String applyType) {
        this.vendorId = vendorId;
        this.loginUserId = loginUserId;
        this.applyType = applyType;
    }
}
