/*
 * Request body for a QR code whose loginUserId is read from UserUtils during construction, so
 * login info must already be available.
 */
package com.example.am.model;

import com.example.am.util.UserUtils;

public class CreateSuperQrcodeRequest{
    private String vendorId;
    private int storeId;
    private String loginUserId;
    private  String fqId;
    /**
     * Without an fqId argument, fqId defaults to "-1".
     */
    public CreateSuperQrcodeRequest(String vendorId, int storeId) {
        this.fqId = "-1";
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = UserUtils.getLoginInfo().getUserInfo().getUserId() ;

    }
    /**
     * Delegates to the two-argument constructor, then fetches loginUserId again and replaces the
     * "-1" default with the given fqId.
     */
    public CreateSuperQrcodeRequest(String vendorId, int storeId,String fqId) {
        this(vendorId,storeId);
        this.loginUserId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        this.fqId = fqId;
    }

}
