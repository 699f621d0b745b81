/*
 * Bundles a list of ReturnInfo rows with one SumInfo summary; both are plain references stored and
 * returned unchanged, and either is null until set.
 */
package com.example.am.model;

import java.util.List;

public class ReturnSumInfo {

    private List<ReturnInfo> datalist;
    private SumInfo suminfo;

    public List<ReturnInfo> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<ReturnInfo> datalist) {
        this.datalist = datalist;
    }

    public SumInfo getSuminfo() {
        return suminfo;
    }

    public void setSuminfo(SumInfo suminfo) {
        this.suminfo = suminfo;
    }
}
