/*
 * Request for adding a store together with an outTradeNo, a store id and province, city and county
 * codes.
 */
package com.example.am.model;

public class AddStoreWithAlipayRequestBody {

    private String vendorId;
    private String storeName;
    private String address;
    private String outTradeNo;
    private String storeId;
    private String provinceCode;
    private String cityCode;
    private String countyCode;


    /**
     * All eight arguments are Strings, storeId included, so the compiler cannot catch a swapped
     * order.
     */
    public AddStoreWithAlipayRequestBody(String vendorId, String storeName, String address, String outTradeNo, String storeId, String provinceCode, String cityCode, String countyCode) {
        this.vendorId = vendorId;
        this.storeName = storeName;
        this.address = address;
        this.outTradeNo = outTradeNo;
        this.storeId = storeId;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.countyCode = countyCode;
    }
}
