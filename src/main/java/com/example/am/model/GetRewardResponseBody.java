/*
 * Holds a single bonus amount as a double, exposed through a getter and a setter.
 */
package com.example.am.model;

public class GetRewardResponseBody {
    private double bonusAmount;

    public double getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(double bonusAmount) {
        this.bonusAmount = bonusAmount;
    }
}
