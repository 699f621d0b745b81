/*
 * Holds a merchant application's picture URLs as plain String properties, each read and written
 * through its own getter and setter with no validation, conversion or copying. Most pictures
 * appear twice, under a base name and under the same name with a Small suffix. The two members of
 * a pair are stored independently, so nothing keeps them in step when one is set. The six special
 * aptitude slots are numbered fields rather than a list, so a caller fills them slot by slot and
 * an unused slot simply stays null.
 */
package com.example.am.model;

/**
 * Only the implicit no-argument constructor exists, so every field starts null and is filled
 * through setters one at a time.
 */
public class PinganPicture {
    /**
     * 银行卡图片url
     */
    private String bankCardUrl;
    /**
     * Small counterpart of bankCardUrl. Its name puts Small after Url, while the register body
     * class in this package uses SmallUrl, so a by-name property copy between the two would not
     * pair them.
     */
    private String bankCardUrlSmall;

    /**身份证正面*/
    private String idcardFaceUrlSmall;
    /**身份证反面*/
     private String idcardBackUrlSmall;
    /**手签照*/
    private String signPictureUrlSmall;

    /**
     * Small form of the business licence picture. Its full-size partner is
     * businessLicencePictureUrl further down, spelled Licence, while the register body class uses
     * License.
     */
    private String businessLicencePictureUrlSmall;
    /**
     * 商铺门头照
     */
    private String storeSignPictureUrlSmall;

    /**门店内部照*/
    private String storeInsidePictureUrlSmall;

    /**资质*/
    private String specialAptitude1PictureUrlSmall;
    /**
     * Slots two to six follow slot one with no shared container. A caller with fewer than six
     * pictures leaves the higher slots null, and nothing here checks that slots are filled in
     * order.
     */
    private String specialAptitude2PictureUrlSmall;
    private String specialAptitude3PictureUrlSmall;
    private String specialAptitude4PictureUrlSmall;
    private String specialAptitude5PictureUrlSmall;
    private String specialAptitude6PictureUrlSmall;

    /**
     * 企业营业执照图片url
     */
    private String businessLicencePictureUrl;
    /**
     * 门店内部照片
     */
    private String storeInsidePictureUrl;
    /**门店资质*/
    private String specialAptitude1PictureUrl;
    /**
     * Full-size aptitude slots two to six match the Small slots above by number, but slot three
     * here and slot three in the Small group are separate fields.
     */
    private String specialAptitude2PictureUrl;
    private String specialAptitude3PictureUrl;
    private String specialAptitude4PictureUrl;
    private String specialAptitude5PictureUrl;
    private String specialAptitude6PictureUrl;

    /**门店门头照*/
    private String storeSignPictureUrl;
    /**身份证正面*/
    private String idcardFaceUrl;
    /**身份证反面*/
    private String idcardBackUrl;
    /**持卡人手签照*/
    private String signPictureUrl;

    /**
     * Like every getter in this class, returns the stored reference directly, which is null if the
     * matching setter was never called.
     */
    public String getBankCardUrl() {
        return bankCardUrl;
    }

    /**
     * Like every setter in this class, accepts any String, including null or empty, and overwrites
     * the previous value without checks.
     */
    public void setBankCardUrl(String bankCardUrl) {
        this.bankCardUrl = bankCardUrl;
    }

    public String getBankCardUrlSmall() {
        return bankCardUrlSmall;
    }

    public void setBankCardUrlSmall(String bankCardUrlSmall) {
        this.bankCardUrlSmall = bankCardUrlSmall;
    }

    /**
     * The face and back ID card pictures are separate properties, so setting one has no effect on
     * the other.
     */
    public String getIdcardFaceUrlSmall() {
        return idcardFaceUrlSmall;
    }

    public void setIdcardFaceUrlSmall(String idcardFaceUrlSmall) {
        this.idcardFaceUrlSmall = idcardFaceUrlSmall;
    }

    public String getIdcardBackUrlSmall() {
        return idcardBackUrlSmall;
    }

    public void setIdcardBackUrlSmall(String idcardBackUrlSmall) {
        this.idcardBackUrlSmall = idcardBackUrlSmall;
    }

    public String getSignPictureUrlSmall() {
        return signPictureUrlSmall;
    }

    public void setSignPictureUrlSmall(String signPictureUrlSmall) {
        this.signPictureUrlSmall = signPictureUrlSmall;
    }

    public String getBusinessLicencePictureUrlSmall() {
        return businessLicencePictureUrlSmall;
    }

    public void setBusinessLicencePictureUrlSmall(String businessLicencePictureUrlSmall) {
        this.businessLicencePictureUrlSmall = businessLicencePictureUrlSmall;
    }

    public String getStoreSignPictureUrlSmall() {
        return storeSignPictureUrlSmall;
    }

    public void setStoreSignPictureUrlSmall(String storeSignPictureUrlSmall) {
        this.storeSignPictureUrlSmall = storeSignPictureUrlSmall;
    }

    public String getStoreInsidePictureUrlSmall() {
        return storeInsidePictureUrlSmall;
    }

    public void setStoreInsidePictureUrlSmall(String storeInsidePictureUrlSmall) {
        this.storeInsidePictureUrlSmall = storeInsidePictureUrlSmall;
    }

    /**
     * Slot accessors come as one pair per number, so reading all slots means calling each numbered
     * getter in turn, from getSpecialAptitude1PictureUrlSmall through
     * getSpecialAptitude6PictureUrlSmall.
     */
    public String getSpecialAptitude1PictureUrlSmall() {
        return specialAptitude1PictureUrlSmall;
    }

    public void setSpecialAptitude1PictureUrlSmall(String specialAptitude1PictureUrlSmall) {
        this.specialAptitude1PictureUrlSmall = specialAptitude1PictureUrlSmall;
    }

    public String getSpecialAptitude2PictureUrlSmall() {
        return specialAptitude2PictureUrlSmall;
    }

    public void setSpecialAptitude2PictureUrlSmall(String specialAptitude2PictureUrlSmall) {
        this.specialAptitude2PictureUrlSmall = specialAptitude2PictureUrlSmall;
    }

    public String getSpecialAptitude3PictureUrlSmall() {
        return specialAptitude3PictureUrlSmall;
    }

    public void setSpecialAptitude3PictureUrlSmall(String specialAptitude3PictureUrlSmall) {
        this.specialAptitude3PictureUrlSmall = specialAptitude3PictureUrlSmall;
    }

    public String getSpecialAptitude4PictureUrlSmall() {
        return specialAptitude4PictureUrlSmall;
    }

    public void setSpecialAptitude4PictureUrlSmall(String specialAptitude4PictureUrlSmall) {
        this.specialAptitude4PictureUrlSmall = specialAptitude4PictureUrlSmall;
    }

    public String getSpecialAptitude5PictureUrlSmall() {
        return specialAptitude5PictureUrlSmall;
    }

    public void setSpecialAptitude5PictureUrlSmall(String specialAptitude5PictureUrlSmall) {
        this.specialAptitude5PictureUrlSmall = specialAptitude5PictureUrlSmall;
    }

    public String getSpecialAptitude6PictureUrlSmall() {
        return specialAptitude6PictureUrlSmall;
    }

    public void setSpecialAptitude6PictureUrlSmall(String specialAptitude6PictureUrlSmall) {
        this.specialAptitude6PictureUrlSmall = specialAptitude6PictureUrlSmall;
    }

    /**
     * Returns the full-size licence picture; the Small form is read separately through
     * getBusinessLicencePictureUrlSmall.
     */
    public String getBusinessLicencePictureUrl() {
        return businessLicencePictureUrl;
    }

    public void setBusinessLicencePictureUrl(String businessLicencePictureUrl) {
        this.businessLicencePictureUrl = businessLicencePictureUrl;
    }

    public String getStoreInsidePictureUrl() {
        return storeInsidePictureUrl;
    }

    public void setStoreInsidePictureUrl(String storeInsidePictureUrl) {
        this.storeInsidePictureUrl = storeInsidePictureUrl;
    }

    /**
     * Full-size slot one. A caller setting both sizes of a slot must call this and
     * setSpecialAptitude1PictureUrlSmall separately.
     */
    public String getSpecialAptitude1PictureUrl() {
        return specialAptitude1PictureUrl;
    }

    public void setSpecialAptitude1PictureUrl(String specialAptitude1PictureUrl) {
        this.specialAptitude1PictureUrl = specialAptitude1PictureUrl;
    }

    public String getSpecialAptitude2PictureUrl() {
        return specialAptitude2PictureUrl;
    }

    public void setSpecialAptitude2PictureUrl(String specialAptitude2PictureUrl) {
        this.specialAptitude2PictureUrl = specialAptitude2PictureUrl;
    }

    public String getSpecialAptitude3PictureUrl() {
        return specialAptitude3PictureUrl;
    }

    public void setSpecialAptitude3PictureUrl(String specialAptitude3PictureUrl) {
        this.specialAptitude3PictureUrl = specialAptitude3PictureUrl;
    }

    public String getSpecialAptitude4PictureUrl() {
        return specialAptitude4PictureUrl;
    }

    public void setSpecialAptitude4PictureUrl(String specialAptitude4PictureUrl) {
        this.specialAptitude4PictureUrl = specialAptitude4PictureUrl;
    }

    public String getSpecialAptitude5PictureUrl() {
        return specialAptitude5PictureUrl;
    }

    public void setSpecialAptitude5PictureUrl(String specialAptitude5PictureUrl) {
        this.specialAptitude5PictureUrl = specialAptitude5PictureUrl;
    }

    public String getSpecialAptitude6PictureUrl() {
        return specialAptitude6PictureUrl;
    }

    public void setSpecialAptitude6PictureUrl(String specialAptitude6PictureUrl) {
        this.specialAptitude6PictureUrl = specialAptitude6PictureUrl;
    }

    public String getStoreSignPictureUrl() {
        return storeSignPictureUrl;
    }

    public void setStoreSignPictureUrl(String storeSignPictureUrl) {
        this.storeSignPictureUrl = storeSignPictureUrl;
    }

    public String getIdcardFaceUrl() {
        return idcardFaceUrl;
    }

    public void setIdcardFaceUrl(String idcardFaceUrl) {
        this.idcardFaceUrl = idcardFaceUrl;
    }

    public String getIdcardBackUrl() {
        return idcardBackUrl;
    }

    public void setIdcardBackUrl(String idcardBackUrl) {
        this.idcardBackUrl = idcardBackUrl;
    }

    /**
     * Full-size signature picture, the partner of signPictureUrlSmall. Because the two are set
     * independently, their getters can return different non-null values, or one can return null.
     */
    public String getSignPictureUrl() {
        return signPictureUrl;
    }

    public void setSignPictureUrl(String signPictureUrl) {
        this.signPictureUrl = signPictureUrl;
    }
}
