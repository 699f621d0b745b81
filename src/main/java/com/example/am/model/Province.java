/*
 * Province code and name, together with its list of cities.
 */
package com.example.am.model;

import java.util.ArrayList;
import java.util.List;

/**
 * toString() gives the name, which the option picker shows.
 */
public class Province {
    private String provinceCode;
    private String provinceName;
    /**
     * Starts as an empty list, so getCityList is not null after construction; the getter returns
     * this live list, so changing it changes the province.
     */
    private List<City> cityList = new ArrayList<>();

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public List<City> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return provinceName;
    }
}
