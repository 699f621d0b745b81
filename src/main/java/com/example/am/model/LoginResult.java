/*
 * Collects login output into one Serializable bean: vendor and user objects, a store list, a
 * token, several status strings, a reward configuration list and two int fields. Each field has a
 * plain getter and setter. No field is derived from another, and nothing is validated.
 */
package com.example.am.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if every non-null field's runtime type is itself
 * Serializable, so any new field type must meet that rule.
 */
public class LoginResult implements Serializable {
    /**
     * vendorinfo and vendorCheckResult share the VendorInfo type but are separate fields; setting
     * one never fills the other.
     */
    private VendorInfo vendorinfo;

    private UserInfo userInfo;

    /**
     * Lists are stored and returned by reference, not copied, so edits made through a getter
     * change this object's state.
     */
    private List<LoginInfo.StoreInfo> storeInfo;

    /**
     * Stored as given; an empty or null token is not rejected here.
     */
    private String token;

    private ThirdacntInfo thirdacntinfo;

    private String alipayAppLoginStatus;

    private String alipayAppAuthStatus;

    private String alipayStatus;

    private List<RewardCnfgInfo> rewardCnfg;

    private VendorInfo vendorCheckResult;

    /**
     * An int here, whereas JuheInfoResponseBody holds a field of the same name as a String. Being
     * primitive, it reads as 0 when unset.
     */
    private int beEnabledJuhe;

    private int beSvcProvider;

    public int getBeEnabledJuhe() {
        return beEnabledJuhe;
    }

    public void setBeEnabledJuhe(int beEnabledJuhe) {
        this.beEnabledJuhe = beEnabledJuhe;
    }

    public VendorInfo getVendorCheckResult() {
        return vendorCheckResult;
    }

    public void setVendorCheckResult(VendorInfo vendorCheckResult) {
        this.vendorCheckResult = vendorCheckResult;
    }

    public List<RewardCnfgInfo> getRewardCnfg() {
        return rewardCnfg;
    }

    public void setRewardCnfg(List<RewardCnfgInfo> rewardCnfg) {
        this.rewardCnfg = rewardCnfg;
    }

    public String getAlipayAppLoginStatus() {
        return alipayAppLoginStatus;
    }

    public void setAlipayAppLoginStatus(String alipayAppLoginStatus) {
        this.alipayAppLoginStatus = alipayAppLoginStatus;
    }

    public String getAlipayAppAuthStatus() {
        return alipayAppAuthStatus;
    }

    public void setAlipayAppAuthStatus(String alipayAppAuthStatus) {
        this.alipayAppAuthStatus = alipayAppAuthStatus;
    }

    public VendorInfo getVendorinfo() {
        return vendorinfo;
    }

    public void setVendorinfo(VendorInfo vendorinfo) {
        this.vendorinfo = vendorinfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ThirdacntInfo getThirdacntinfo() {
        return thirdacntinfo;
    }

    public void setThirdacntinfo(ThirdacntInfo thirdacntinfo) {
        this.thirdacntinfo = thirdacntinfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }


    public List<LoginInfo.StoreInfo> getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(List<LoginInfo.StoreInfo> storeInfo) {
        this.storeInfo = storeInfo;
    }

    public String getAlipayStatus() {
        return alipayStatus;
    }

    public void setAlipayStatus(String alipayStatus) {
        this.alipayStatus = alipayStatus;
    }

    public int getBeSvcProvider() {
        return beSvcProvider;
    }

    public void setBeSvcProvider(int beSvcProvider) {
        this.beSvcProvider = beSvcProvider;
    }
}
