/*
 * Holds one total as text; it can be built with the value or left empty and set later.
 */
package com.example.am.model;

public class ManageCenterRedPackageBonus {
    private String sumBonus;
    public ManageCenterRedPackageBonus(String sumBonus){
        this.sumBonus = sumBonus;
    }

    /**
     * This constructor leaves sumBonus null until setSumBonus is called.
     */
    public ManageCenterRedPackageBonus() {
    }


    public String getSumBonus() {
        return sumBonus;
    }

    public void setSumBonus(String sumBonus) {
        this.sumBonus = sumBonus;
    }
}
