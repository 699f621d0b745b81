/*
 * Holds a single int count with a getter and setter; the count is 0 when built with the no-arg
 * constructor.
 */
package com.example.am.model;

public class RedPackageCountResponseBody {

    /**
     * 未领取的数量
     */
    private int notgetcnt;

    public int getNotgetcnt() {
        return notgetcnt;
    }

    public void setNotgetcnt(int notgetcnt) {
        this.notgetcnt = notgetcnt;
    }

    public RedPackageCountResponseBody() {
    }

    public RedPackageCountResponseBody(int notgetcnt) {
        this.notgetcnt = notgetcnt;
    }
}
