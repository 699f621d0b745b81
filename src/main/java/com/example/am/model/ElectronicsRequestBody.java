/*
 * Search request body for a key and vendor. The constructor always sets page 1 with a page size of
 * 100, and no setters change them.
 */
package com.example.am.model;

public class ElectronicsRequestBody{
    private String key ;
    private  String vendorId;
    private  int pageSize;
    private  int pageNumber;

    public ElectronicsRequestBody(String key, String vendorId) {
        this.key = key;
        this.vendorId = vendorId;
        this.pageSize = 100;
        this.pageNumber = 1;
    }
}
