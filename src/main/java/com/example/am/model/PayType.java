/*
 * Groups four int resource references, for background, icon, name and description. They are passed
 * to the constructor in that order and exposed through getters and setters.
 */
package com.example.am.model;

import android.support.annotation.IdRes;

public class PayType {
    public PayType(int backgraound, int icon, int payTypeName, int payTypeDescription) {
        this.backgraound = backgraound;
        this.icon = icon;
        this.payTypeName = payTypeName;
        this.payTypeDescription = payTypeDescription;
    }

    @IdRes
    int backgraound;
    @IdRes
    int icon;
    @IdRes
    int payTypeName;
    @IdRes
    int payTypeDescription;

    public int getBackgraound() {
        return backgraound;
    }

    public void setBackgraound(int backgraound) {
        this.backgraound = backgraound;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(int payTypeName) {
        this.payTypeName = payTypeName;
    }

    public int getPayTypeDescription() {
        return payTypeDescription;
    }

    public void setPayTypeDescription(int payTypeDescription) {
        this.payTypeDescription = payTypeDescription;
    }
}
