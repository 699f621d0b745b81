/*
 * Serializable holder of one boolean status, which is false by default.
 */
package com.example.am.model;

import java.io.Serializable;

public class RewardCnfgInfo implements Serializable {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
