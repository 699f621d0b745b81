/*
 * Data holder for a collection summary: a bind value, a store ID and header text, plus a nested
 * SumInfoBean with all-time, today's and monthly receipt amounts stored as strings.
 */
package com.example.am.model;

public class CollectionSumInfo {

    /**
     * beBind is a String, not a boolean, so callers have to compare its text rather than test it
     * directly.
     */
    private String beBind;
    private String storeId;
    private String headTxt;
    /**
     * sumInfo stays null until it is set, so chaining getSumInfo().getReceiveAll() on a fresh
     * instance throws a NullPointerException.
     */
    private SumInfoBean sumInfo;

    public String getBeBind() {
        return beBind;
    }

    public void setBeBind(String beBind) {
        this.beBind = beBind;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getHeadTxt() {
        return headTxt;
    }

    public void setHeadTxt(String headTxt) {
        this.headTxt = headTxt;
    }

    public SumInfoBean getSumInfo() {
        return sumInfo;
    }

    public void setSumInfo(SumInfoBean sumInfo) {
        this.sumInfo = sumInfo;
    }

    /**
     * The nested class is static, so it can be created without an outer CollectionSumInfo
     * instance.
     */
    public static class SumInfoBean {

        private String receiveAll;
        private String receiveToday;
        private String receiveMonth;

        public String getReceiveAll() {
            return receiveAll;
        }

        public void setReceiveAll(String receiveAll) {
            this.receiveAll = receiveAll;
        }

        public String getReceiveToday() {
            return receiveToday;
        }

        public void setReceiveToday(String receiveToday) {
            this.receiveToday = receiveToday;
        }

        public String getReceiveMonth() {
            return receiveMonth;
        }

        public void setReceiveMonth(String receiveMonth) {
            this.receiveMonth = receiveMonth;
        }
    }
}
