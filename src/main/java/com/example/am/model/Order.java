/*
 * Read-only page model made of a head holding a total as text and a list of bill entries. Each
 * entry has an id, amount text, buyer login, date, an int pay status with its text, a pay type and
 * a title.
 */
package com.example.am.model;

import java.util.List;

/**
 * One page of the bill list.
 */
public class Order {
    private HeadBean head;
    private List<ListBean> list;

    public HeadBean getHead() {
        return head;
    }

    /**
     * May be null, since the field has no default list.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class HeadBean {
        /**
         * Kept as text, like the entry amounts, so parse it before doing any arithmetic.
         */
        private String receiveAll;

        public String getReceiveAll() {
            return receiveAll;
        }
    }

    public static class ListBean {
        private String billId;
        /**
         * A String, not a number, so sums need parsing first; this class does not state the unit.
         */
        private String amount;
        private String buyerLogonId;
        private String createDate;
        private int payStatus;
        private String payStatusTxt;
        private String payType;
        private String showTitle;

        public String getBillId() {
            return billId;
        }

        public String getAmount() {
            return amount;
        }

        public String getBuyerLogonId() {
            return buyerLogonId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getPayStatusTxt() {
            return payStatusTxt;
        }

        public String getPayType() {
            return payType;
        }

        public String getShowTitle() {
            return showTitle;
        }
    }
}
