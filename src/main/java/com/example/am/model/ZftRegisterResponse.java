/*
 * Holds the fields of a vendor registration result as private fields, each with a matching getter
 * and setter and no other logic.
 */
package com.example.am.model;

public class ZftRegisterResponse {
    /**
     * An int here, while ZftRegisterRequest holds vendorType as a String; it stays 0 if never set.
     */
    private int vendorType;
    private String legalPersonPhone;
    private String directorName;
    /**
     * Primitive, so an id that was never set reads as 0 rather than null.
     */
    private int id;
    private String licenceCode;
    private String vendorName;
    private String channelCode;
    private String legalPersonName;

    public int getVendorType() {
        return vendorType;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    public void setLegalPersonPhone(String legalPersonPhone) {
        this.legalPersonPhone = legalPersonPhone;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLicenceCode() {
        return licenceCode;
    }

    public void setLicenceCode(String licenceCode) {
        this.licenceCode = licenceCode;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }
}
