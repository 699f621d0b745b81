/*
 * Carries a form submission: customer details, a list of file ids and a list of vehicle serial
 * numbers. Everything is set through the constructor and no accessors exist. Each list element is
 * a one-field nested bean, so a field-based serializer writes each element as an object holding
 * fileId or vehicleSn rather than as a bare string.
 */
package com.example.am.model;

import java.util.List;

public class TriplicateFormRequestBody {
    private String vendorId;
    private String uuid;
    private String brand;
    private int storeId;
    private String userId;
    private String clientPhone;
    private String clientName;
    private String createDate;
    private String authCode;

    private List<FileBean> filelist;
    private List<SnBean> snlist;

    public TriplicateFormRequestBody(String vendorId, String uuid, String brand,
                                     int storeId, String userId, String clientPhone,
                                     String clientName, String createDate, String authCode,
                                     List<FileBean> filelist, List<SnBean> snlist) {
        this.vendorId = vendorId;
        this.uuid = uuid;
        this.brand = brand;
        this.storeId = storeId;
        this.userId = userId;
        this.clientPhone = clientPhone;
        this.clientName = clientName;
        this.createDate = createDate;
        this.authCode = authCode;
        this.filelist = filelist;
        this.snlist = snlist;
    }

    /**
     * Holds only a fileId, unlike RegisterRequestBody.FileBean, which also carries an int index;
     * the two are separate types and are not interchangeable.
     */
    public static class FileBean {
        private String fileId;

        public FileBean(String fileId) {
            this.fileId = fileId;
        }
    }

    public static class SnBean {
        private String vehicleSn;

        public SnBean(String vehicleSn) {
            this.vehicleSn = vehicleSn;
        }
    }
}
