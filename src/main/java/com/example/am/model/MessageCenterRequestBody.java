/*
 * Request holder that passes the page number and size to PageRequestBody. It keeps the vendor,
 * store and login user ids, set once in the constructor, with no accessors.
 */
package com.example.am.model;

public class MessageCenterRequestBody extends PageRequestBody {
    private String vendorId;
    private int storeId;
    private String loginUserId;

    public MessageCenterRequestBody(String vendorId, int storeId, String loginUserId, int pageNum, int pageSize) {
        super(pageNum, pageSize);
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = loginUserId;
    }
}
