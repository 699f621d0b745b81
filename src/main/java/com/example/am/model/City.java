/*
 * A city with its code, name and list of counties.
 */
package com.example.am.model;

import java.util.ArrayList;
import java.util.List;

/**
 * toString() gives the name, which the option picker shows.
 */
public class City {
    private String cityCode;
    private String cityName;
    /**
     * Starts as an empty list, and getCountList returns this list itself, so a caller's additions
     * go into this City.
     */
    private List<County> countList = new ArrayList<>();

    public City() {
    }

    public City(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public List<County> getCountList() {
        return countList;
    }

    @Override
    public String toString() {
        // A City made with the no-argument constructor returns null here.
        return cityName;
    }
}
