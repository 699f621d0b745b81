/*
 * Read-only reply model for a titled group with a message and a list of channel entries. Each
 * entry carries a type id, a title, a message and a status code with its status text.
 */
package com.example.am.model;

import java.util.List;

/**
 * One group of collection channels.
 */
public class CollectPassResponseBody {
    private String title;
    private String msg;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * May be null, since the field has no default list.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * status: "0" to apply, "1" opened, "2" under review.
     */
    public static class ListBean {
        private String typeId;
        private String title;
        private String msg;
        /**
         * Kept as a String, so compare it with "0", "1" or "2" as text, for example
         * "1".equals(status), not as a number.
         */
        private String status;
        private String statusTxt;

        public String getTypeId() {
            return typeId;
        }

        public String getTitle() {
            return title;
        }

        public String getMsg() {
            return msg;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusTxt() {
            return statusTxt;
        }
    }
}
