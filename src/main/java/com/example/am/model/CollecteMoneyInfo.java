/*
 * Holds total, today's and this month's collection amounts as strings, set together by the
 * constructor and changed one by one through setters.
 */
package com.example.am.model;

public class CollecteMoneyInfo {
    /**
     * The three fields have package access rather than private, so other classes in
     * com.example.am.model can read and write them without the accessors.
     */
    String totalCollection;

    public CollecteMoneyInfo(String totalCollection, String todayCollection, String monthCollection) {
        this.totalCollection = totalCollection;
        this.todayCollection = todayCollection;
        this.monthCollection = monthCollection;
    }

    /**
     * Declaring these fields after the constructor has no effect on behaviour, since the
     * constructor assigns all three.
     */
    String todayCollection;
    String monthCollection;

    public String getTotalCollection() {
        return totalCollection;
    }

    public void setTotalCollection(String totalCollection) {
        this.totalCollection = totalCollection;
    }

    public String getTodayCollection() {
        return todayCollection;
    }

    public void setTodayCollection(String todayCollection) {
        this.todayCollection = todayCollection;
    }

    public String getMonthCollection() {
        return monthCollection;
    }

    public void setMonthCollection(String monthCollection) {
        this.monthCollection = monthCollection;
    }
}
