/*
 * Holds a merchant registration record as String properties: bank settlement details, merchant and
 * licence identity, region codes, legal representative identity and a set of uploaded pictures.
 * Every value is read and written through a plain getter and setter, so dates, codes and phone
 * numbers carry no enforced format, and a missing value is null. Each picture is kept in up to
 * three related fields, a Url, a Path and a SmallUrl form, all set independently. Status and
 * failureReason are stored side by side with nothing here tying one to the other.
 */
package com.example.am.model;

/**
 * Only the implicit no-argument constructor exists, so an instance starts with every field null
 * and callers fill it through setters in any order.
 */
public class PinganQueryRegisterBody {
    /**
     * 平安清算行号
     */
    private String bankCode;

    /**
     * The bank name is held apart from bankCode and branchBankName. No field here is derived from
     * another, so changing the code does not update the name.
     */
    private String bankName;

    /**
     * 开户支行
     */
    private String branchBankName;

    /**
     * 开户支行联行号
     */
    private String subBankCode;

    /**
     * 结算账户
     */
    private String bankAccountNo;

    /**
     * Status is a free String with no fixed set of values enforced here. A fresh instance has a
     * null status until setStatus is called.
     */
    private String status;

    /**
     * 对公账户户名
     */
    private String bankAccountName;

    /**
     * 地址(和营业执照一致)
     */
    private String businessAddress;

    /**
     * 区域代码
     */
    private String region;

    /**
     * 门店代码
     */
    private String storeId;

    /**
     * 开通账户时预留手机号
     */
    private String openBankPhoneNo;

    /**
     * 商户全称
     */
    private String merchantName;

    /**
     * 商户简称
     */
    private String merchantShortName;

    /**
     * 省份代码
     */
    private String provinceCode;


    /**
     * 城市代码
     */
    private String cityCode;

    /**
     * 区县代码
     */
    private String countyCode;

    /**商户类型
     * */
    private String merchantType;

    /**
     * 营业执照
     */
    private String businessLicenseNo;


    /**
     * 申请时间，营业执照获取
     */
    private String establishDate;

    /**
     * 营业期限起始时间
     * */
    private String businessLicenseEffDate;
    /**
     * 营业期限截止时间
     * */
    private String businessLicenseValDate;

    /**
     * 经营类目编码
     */
    private String industryCode;

    /**
     * 法人手机号或固定座机号码
     */
    private String adminCellPhoneNo;

    /**
     * 门店法人或事业负责人
     */
    private String legalRepresent;

    /**
     * 门店负责人
     */
    private String adminName;


    /**
     * 身份证号
     **/
    private String identityNo;

    /**
     * 身份证有效期起始时间
     **/
    private String identityEffDate;

    /**
     * 身份证有效期
     **/
    private String identityValDate;

    /**营业执照上传地址
     *
     * */
    private String businessLicenseUrl;
    /**
     * 店铺ID
     */
    private String id;


    /**
     * 实体商户编号
     */
    private String vendorId;

    /**
     * 银行卡图片
     */
    private String bankCardUrl;
    /**
     * Small form of the bank card picture. Together with bankCardUrl and bankCardPath it makes up
     * the card picture's three fields, which this class does not keep consistent.
     */
    private String bankCardSmallUrl;

    /**
     * 审核不通过 原因
     */
    private String failureReason;

    /**
     * userId is distinct from id, storeId and vendorId. All four are plain Strings, and this class
     * never links them or checks them against each other.
     */
    private String userId;


    /**
     * 法人身份证正面图片
     **/
    private String identityPosUrl;
    /**
     * Path form of the front ID picture. Like the other Path fields it is stored as given, with no
     * check that it matches identityPosUrl.
     */
    private String identityPosPath;
    /**
     * Small form of the front ID picture, spelled SmallUrl here, whereas the picture class in this
     * package uses UrlSmall.
     */
    private String identityPosSmallUrl;

    /**
     * 法人身份证反面图片
     **/
    private String identityNegUrl;
    /**
     * Small form of the back ID picture. Its Path partner, identityNegPath, is declared further
     * down, after bankCardPath.
     */
    private String identityNegSmallUrl;

    /**
     * 银行卡图片
     **/
    private String bankCardPath;

    /**
     * 法人身份证反面
     **/
    private String identityNegPath;

    /**
     * 门店照片
     **/
    private String storeFacadeUrl;

    /**
     * 电子签名
     **/
    private String electronicSignUrl;

    /**
     * 电子签名
     **/
    private String electronicSignPath;
    /**
     * Small form of the electronic signature picture, the third member alongside electronicSignUrl
     * and electronicSignPath.
     */
    private String electronicSignSmallUrl;

    /**营业执照上传路径
     *
     * */
    private String businessLicensePath;
    /**
     * Small form of the licence picture. The three licence fields are businessLicenseUrl,
     * businessLicensePath and this one.
     */
    private String businessLicenseSmallUrl;

    /**
     * 商铺门头
     **/
    private String storeFacadePath;
    /**
     * Small form of the store front picture, paired with storeFacadeUrl and storeFacadePath.
     */
    private String storeFacadeSmallUrl;

    /**
     * 经营场所证明
     **/
    private String storeBussinessPlaceUrl;
    /**
     * Path form of the business place picture. It and its Small partner below share the
     * storeBussinessPlace prefix that their accessors also use.
     */
    private String storeBussinessPlacePath;
    private String storeBussinessPlaceSmallUrl;

    /**
     * 特殊商户资质
     **/
    private String specialIndustryUrl;
    /**
     * Unlike the other picture groups, this one uses the plural name specialIndustryPaths, yet it
     * holds a single String, so the class gives no structure for more than one path.
     */
    private String specialIndustryPaths;
    /**
     * Small form of the special industry picture, paired with specialIndustryUrl.
     */
    private String specialIndustrySmallUrl;

    /**
     * The getters and setters are declared in an order unrelated to the fields. Each getter
     * returns the field as stored, or null if it was never set.
     */
    public String getRegion() {
        return region;
    }

    /**
     * Setters in this class store the argument as given, with no trimming, no null check and no
     * format check, so both an empty string and null are kept.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns the one String stored for special industry paths, without splitting it.
     */
    public String getSpecialIndustryPaths() {
        return specialIndustryPaths;
    }

    public void setSpecialIndustryPaths(String specialIndustryPaths) {
        this.specialIndustryPaths = specialIndustryPaths;
    }

    public String getBankCardUrl() {
        return bankCardUrl;
    }

    public void setBankCardUrl(String bankCardUrl) {
        this.bankCardUrl = bankCardUrl;
    }

    public String getBankCardSmallUrl() {
        return bankCardSmallUrl;
    }

    public void setBankCardSmallUrl(String bankCardSmallUrl) {
        this.bankCardSmallUrl = bankCardSmallUrl;
    }

    public String getBranchBankName() {
        return branchBankName;
    }

    public void setBranchBankName(String branchBankName) {
        this.branchBankName = branchBankName;
    }

    public String getSubBankCode() {
        return subBankCode;
    }

    public void setSubBankCode(String subBankCode) {
        this.subBankCode = subBankCode;
    }

    public String getStoreBussinessPlaceUrl() {
        return storeBussinessPlaceUrl;
    }

    public void setStoreBussinessPlaceUrl(String storeBussinessPlaceUrl) {
        this.storeBussinessPlaceUrl = storeBussinessPlaceUrl;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * The settlement account number is a String, so leading zeros survive and no length or digit
     * check is made.
     */
    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getBusinessLicensePath() {
        return businessLicensePath;
    }

    public void setBusinessLicensePath(String businessLicensePath) {
        this.businessLicensePath = businessLicensePath;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    /**
     * The ID number is returned as stored; nothing here checks its length or checksum.
     */
    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getIdentityNegUrl() {
        return identityNegUrl;
    }

    public void setIdentityNegUrl(String identityNegUrl) {
        this.identityNegUrl = identityNegUrl;
    }

    /**
     * The ID validity end date is a String paired with identityEffDate, and nothing here checks
     * that the start comes before the end.
     */
    public String getIdentityValDate() {
        return identityValDate;
    }

    public void setIdentityValDate(String identityValDate) {
        this.identityValDate = identityValDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getBankCardPath() {
        return bankCardPath;
    }

    public void setBankCardPath(String bankCardPath) {
        this.bankCardPath = bankCardPath;
    }

    public String getIdentityNegPath() {
        return identityNegPath;
    }

    public void setIdentityNegPath(String identityNegPath) {
        this.identityNegPath = identityNegPath;
    }

    public String getElectronicSignSmallUrl() {
        return electronicSignSmallUrl;
    }

    public void setElectronicSignSmallUrl(String electronicSignSmallUrl) {
        this.electronicSignSmallUrl = electronicSignSmallUrl;
    }

    public String getElectronicSignPath() {
        return electronicSignPath;
    }

    public void setElectronicSignPath(String electronicSignPath) {
        this.electronicSignPath = electronicSignPath;
    }

    public String getSpecialIndustrySmallUrl() {
        return specialIndustrySmallUrl;
    }

    public void setSpecialIndustrySmallUrl(String specialIndustrySmallUrl) {
        this.specialIndustrySmallUrl = specialIndustrySmallUrl;
    }

    public String getIdentityEffDate() {
        return identityEffDate;
    }

    public void setIdentityEffDate(String identityEffDate) {
        this.identityEffDate = identityEffDate;
    }

    public String getBusinessLicenseNo() {
        return businessLicenseNo;
    }

    public void setBusinessLicenseNo(String businessLicenseNo) {
        this.businessLicenseNo = businessLicenseNo;
    }

    /**
     * establishDate is independent of businessLicenseEffDate and businessLicenseValDate, and none
     * of the three is parsed or compared.
     */
    public String getEstablishDate() {
        return establishDate;
    }

    public void setEstablishDate(String establishDate) {
        this.establishDate = establishDate;
    }

    public String getSpecialIndustryUrl() {
        return specialIndustryUrl;
    }

    public void setSpecialIndustryUrl(String specialIndustryUrl) {
        this.specialIndustryUrl = specialIndustryUrl;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getStoreFacadeUrl() {
        return storeFacadeUrl;
    }

    public void setStoreFacadeUrl(String storeFacadeUrl) {
        this.storeFacadeUrl = storeFacadeUrl;
    }

    public String getIdentityPosSmallUrl() {
        return identityPosSmallUrl;
    }

    public void setIdentityPosSmallUrl(String identityPosSmallUrl) {
        this.identityPosSmallUrl = identityPosSmallUrl;
    }

    /**
     * failureReason is read separately from status. A reason stays set after status changes,
     * because neither setter clears the other field.
     */
    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getStoreFacadeSmallUrl() {
        return storeFacadeSmallUrl;
    }

    public void setStoreFacadeSmallUrl(String storeFacadeSmallUrl) {
        this.storeFacadeSmallUrl = storeFacadeSmallUrl;
    }

    public String getElectronicSignUrl() {
        return electronicSignUrl;
    }

    public void setElectronicSignUrl(String electronicSignUrl) {
        this.electronicSignUrl = electronicSignUrl;
    }

    /**
     * Returns status as a raw String, so callers compare it against their own expected values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMerchantShortName() {
        return merchantShortName;
    }

    public void setMerchantShortName(String merchantShortName) {
        this.merchantShortName = merchantShortName;
    }

    public String getStoreFacadePath() {
        return storeFacadePath;
    }

    public void setStoreFacadePath(String storeFacadePath) {
        this.storeFacadePath = storeFacadePath;
    }

    public String getLegalRepresent() {
        return legalRepresent;
    }

    public void setLegalRepresent(String legalRepresent) {
        this.legalRepresent = legalRepresent;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getBusinessLicenseUrl() {
        return businessLicenseUrl;
    }

    public void setBusinessLicenseUrl(String businessLicenseUrl) {
        this.businessLicenseUrl = businessLicenseUrl;
    }

    public String getStoreBussinessPlacePath() {
        return storeBussinessPlacePath;
    }

    public void setStoreBussinessPlacePath(String storeBussinessPlacePath) {
        this.storeBussinessPlacePath = storeBussinessPlacePath;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getStoreBussinessPlaceSmallUrl() {
        return storeBussinessPlaceSmallUrl;
    }

    public void setStoreBussinessPlaceSmallUrl(String storeBussinessPlaceSmallUrl) {
        this.storeBussinessPlaceSmallUrl = storeBussinessPlaceSmallUrl;
    }

    public String getIdentityPosUrl() {
        return identityPosUrl;
    }

    public void setIdentityPosUrl(String identityPosUrl) {
        this.identityPosUrl = identityPosUrl;
    }

    public String getIdentityPosPath() {
        return identityPosPath;
    }

    public void setIdentityPosPath(String identityPosPath) {
        this.identityPosPath = identityPosPath;
    }

    public String getIdentityNegSmallUrl() {
        return identityNegSmallUrl;
    }

    public void setIdentityNegSmallUrl(String identityNegSmallUrl) {
        this.identityNegSmallUrl = identityNegSmallUrl;
    }

    public String getAdminCellPhoneNo() {
        return adminCellPhoneNo;
    }

    public void setAdminCellPhoneNo(String adminCellPhoneNo) {
        this.adminCellPhoneNo = adminCellPhoneNo;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    /**
     * End of the licence term, stored as text. An effDate that falls after valDate is accepted
     * without complaint.
     */
    public String getBusinessLicenseValDate() {
        return businessLicenseValDate;
    }

    public void setBusinessLicenseValDate(String businessLicenseValDate) {
        this.businessLicenseValDate = businessLicenseValDate;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * provinceCode, cityCode and countyCode are separate Strings, with no check that a county lies
     * inside the given city or province.
     */
    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getBusinessLicenseEffDate() {
        return businessLicenseEffDate;
    }

    public void setBusinessLicenseEffDate(String businessLicenseEffDate) {
        this.businessLicenseEffDate = businessLicenseEffDate;
    }

    /**
     * storeId is a String here, while QualityCompleteRequestBody in this package holds storeId as
     * an int, so moving a value between them needs a conversion.
     */
    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    /**
     * The reserved bank phone number is distinct from adminCellPhoneNo. Each has its own setter,
     * and neither is checked for format.
     */
    public String getOpenBankPhoneNo() {
        return openBankPhoneNo;
    }

    public void setOpenBankPhoneNo(String openBankPhoneNo) {
        this.openBankPhoneNo = openBankPhoneNo;
    }

    /**
     * Small form of the licence picture, read independently of getBusinessLicenseUrl and
     * getBusinessLicensePath.
     */
    public String getBusinessLicenseSmallUrl() {
        return businessLicenseSmallUrl;
    }

    public void setBusinessLicenseSmallUrl(String businessLicenseSmallUrl) {
        this.businessLicenseSmallUrl = businessLicenseSmallUrl;
    }
}
