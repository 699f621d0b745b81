/*
 * Read-only reply model that pairs the stored image path and two display URLs with an OCR success
 * flag. The OCR results sit in a nested bean of five extracted licence fields.
 */
package com.example.am.model;

/**
 * Upload result for a business licence image plus its OCR output.
 */
public class FileInfoWithBusinessLicenceResponseBody {
    private OcrdataBean ocrdata;
    private String path;
    private String imgShowUrl;
    private String smallShowUrl;
    /**
     * An int, not a boolean; ocrdata may still be null, because nothing in this class fills it in.
     */
    private int ocrsuccess;

    public OcrdataBean getOcrdata() {
        return ocrdata;
    }

    public String getPath() {
        return path;
    }

    public String getImgShowUrl() {
        return imgShowUrl;
    }

    public String getSmallShowUrl() {
        return smallShowUrl;
    }

    public int getOcrsuccess() {
        return ocrsuccess;
    }

    public static class OcrdataBean {
        private String name;
        /**
         * The underscore names match the reply's keys field for field, so renaming them would stop
         * a by-name reader such as Gson from filling them.
         */
        private String reg_num;
        private String address;
        private String establish_date;
        private String valid_period;

        public String getName() {
            return name;
        }

        public String getReg_num() {
            return reg_num;
        }

        public String getAddress() {
            return address;
        }

        public String getEstablish_date() {
            return establish_date;
        }

        public String getValid_period() {
            return valid_period;
        }
    }
}
