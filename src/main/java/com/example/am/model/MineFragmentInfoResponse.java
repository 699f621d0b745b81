/*
 * Read-only holder of three int counts from one reply; each stays 0 unless it is filled.
 */
package com.example.am.model;

public class MineFragmentInfoResponse {
    private int storeCount;
    private int userCount;
    private int tbStoreSuperCodeCount;

    public int getStoreCount() {
        return storeCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getTbStoreSuperCodeCount() {
        return tbStoreSuperCodeCount;
    }
}
