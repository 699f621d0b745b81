/*
 * Wraps a nested ZftStatus object that holds a remark string and an int status. getZftStatus
 * returns null until setZftStatus has been called.
 */
package com.example.am.model;

public class OrgStatusResponse {
    private ZftStatus zftStatus;

    public ZftStatus getZftStatus() {
        return zftStatus;
    }

    public void setZftStatus(ZftStatus zftStatus) {
        this.zftStatus = zftStatus;
    }

    /**
     * Static nested class, so it can be created without an outer OrgStatusResponse. Its fields
     * default to null and 0.
     */
    public static class ZftStatus {
        private String alipayInRemark;
        private int alipayInStatus;

        public String getAlipayInRemark() {
            return alipayInRemark;
        }

        public void setAlipayInRemark(String alipayInRemark) {
            this.alipayInRemark = alipayInRemark;
        }

        public int getAlipayInStatus() {
            return alipayInStatus;
        }

        public void setAlipayInStatus(int alipayInStatus) {
            this.alipayInStatus = alipayInStatus;
        }
    }
}
