/*
 * Wraps a single integer status behind a getter and setter; it reads as zero until set.
 */
package com.example.am.model;

/**
 * 审核状态
 */
public class ApplyStatusResponseBody {
    private int applyStatus;

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }
}
