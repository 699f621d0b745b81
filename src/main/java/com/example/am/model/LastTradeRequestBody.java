/*
 * Request body whose five fields are set only through the constructor and have no getters.
 */
package com.example.am.model;

public class LastTradeRequestBody {
    private String vendorId;
    /**
     * storeId and rows are ints, while vendorId, msgType and loginUserId are strings.
     */
    private int storeId;
    private String msgType;
    private String loginUserId;
    private int rows;

    public LastTradeRequestBody(String vendorId, int storeId, String msgType, String loginUserId, int rows) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.msgType = msgType;
        this.loginUserId = loginUserId;
        this.rows = rows;
    }
}
