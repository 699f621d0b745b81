/*
 * Read-only reply with an in-area flag, a pay time window given as two text values, and a
 * remaining amount.
 */
package com.example.am.model;

/**
 * leftAlipayAmount is in fen.
 */
public class WorkTimeResponseBody {
    private boolean inArea;
    private String payBeginTime;
    private String payEndTime;
    /**
     * For a balance of 100.00 yuan this holds 10000.
     */
    private int leftAlipayAmount;

    public boolean isInArea() {
        return inArea;
    }

    public String getPayBeginTime() {
        return payBeginTime;
    }

    public String getPayEndTime() {
        return payEndTime;
    }

    public int getLeftAlipayAmount() {
        return leftAlipayAmount;
    }
}
