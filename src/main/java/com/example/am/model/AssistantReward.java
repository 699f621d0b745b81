/*
 * One page of reward red packets together with their sum, each RewardBean being one packet.
 */
package com.example.am.model;

import java.util.List;

/**
 * One page of reward red packets. Amounts are in fen.
 */
public class AssistantReward {
    private List<RewardBean> list;
    private int sum;

    public List<RewardBean> getList() {
        return list;
    }

    public int getSum() {
        return sum;
    }

    /**
     * status: 0 claimable, 1 claimed, -1 expired, -2 refunded.
     */
    public static class RewardBean {
        private String billId;
        private String activityName;
        private String endTime;
        private int status;
        /**
         * bonus and bonusMax are in fen, so a bonus of 150 is 1.50 yuan.
         */
        private int bonus;
        private int bonusMax;

        public String getBillId() {
            return billId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getStatus() {
            return status;
        }

        public int getBonus() {
            return bonus;
        }

        public int getBonusMax() {
            return bonusMax;
        }
    }
}
