/*
 * Adds a vendor id and a salesmanId to the paging request, passing page number and size straight
 * to the parent constructor and keeping both ids changeable through setters.
 */
package com.example.am.model;

public class AssistantRewardRequestBody extends PageRequestBody {
    private String vendorId;
    private String salesmanId;

    public AssistantRewardRequestBody(String vendorId, String salesmanId, int pageNum, int pageSize) {
        super(pageNum, pageSize);
        this.vendorId = vendorId;
        this.salesmanId = salesmanId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }
}
