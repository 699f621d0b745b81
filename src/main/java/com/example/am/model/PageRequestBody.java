/*
 * Holds pageSize and pageNumber, fixed by the constructor; the class has no getters or setters.
 */
package com.example.am.model;

public class PageRequestBody {
    public PageRequestBody(int pageSize, int pageNumber) {
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    private int pageSize;
    private int pageNumber;
}
