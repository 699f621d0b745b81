/*
 * Keeps the logged-in user's record as a JSON string under the preference key "USER_LOGIN_INFO",
 * read and written through SharedPreferencesUtils with the App instance. getLoginInfo parses that
 * string on every call. The save methods load the record, change one part and write the whole
 * record back as JSON. clearLoginInfo removes that key and three related keys.
 */
package com.example.am.util;

import android.text.TextUtils;

import com.example.am.application.App;
import com.example.am.model.LoginInfo;

import java.util.List;
import java.util.UUID;

public class UserUtils {

    /**
     * Login-type codes; the values are not in declaration order, because WeChat is 2 and Weibo is
     * 3.
     */
    public static final int LOGIN_TYPE_PHONE = 0;//手机号登录
    public static final int LOGIN_TYPE_QQ = 1;//QQ登录
    public static final int LOGIN_TYPE_WEIBO = 3;//微博登录
    public static final int LOGIN_TYPE_WECHAT = 2;//微信登录

    private UserUtils() {
        throw new RuntimeException("instantiation is inhibited");
    }

    /**
     * 获取登录信息
     */
    public static LoginInfo getLoginInfo() {
        String infoStr = (String) SharedPreferencesUtils.get(
                App.getInstance(), "USER_LOGIN_INFO", "");
        // A missing record arrives as the "" default and is reported as null, meaning not logged
        // in.
        if (TextUtils.isEmpty(infoStr)) {
            return null;
        } else {
            return GsonUtil.newSingleInstance().fromJson(infoStr, LoginInfo.class);
        }
    }

    /**
     * 判断是否已经登录
     */
    public static boolean isLogin() {
        // Parses the stored JSON twice and counts as logged in only when a record exists and its
        // token is non-empty.
        return getLoginInfo() != null && !TextUtils.isEmpty(getLoginInfo().getToken());
    }

    /**
     * 保存账套门店信息
     */
    public static void saveUserStoreList(List<LoginInfo.StoreInfo> list) {
        // Read-modify-write: the list goes into the stored record and the whole record is
        // serialized again, replacing the earlier string.
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setStoreInfo(list);
        }
        // Runs even when no record was stored, so the value written then comes from serializing
        // null.
        saveLoginInfo(GsonUtil.newSingleInstance().toJson(loginInfo));
    }

    /**
     * 保存当前登录门店信息
     *
     * @param storeInfo 账套当前登陆门店信息
     */
    public static void saveUserAtStore(LoginInfo.StoreInfo storeInfo) {
        // Same read-modify-write as saveUserStoreList, here replacing only the current store.
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setUserAtStore(storeInfo);
        }
        saveLoginInfo(GsonUtil.newSingleInstance().toJson(loginInfo));
    }

    /**
     * 保存第三方信息
     *
     * @param thirdacntinfo 第三方信息
     */
    public static void saveThirdAcntinfo(String thirdacntinfo) {
        // The third-party JSON is parsed before the stored record is loaded and then put on that
        // record.
        LoginInfo.Thirdacntinfo info = GsonUtil.newSingleInstance().fromJson(thirdacntinfo, LoginInfo.Thirdacntinfo.class);
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setThirdacntinfo(info);
        }
        saveLoginInfo(GsonUtil.newSingleInstance().toJson(loginInfo));
    }


    /**
     * 获取门店信息
     */
    @Deprecated
    public static LoginInfo.StoreInfo getCurrentStore() {
        // Reads a separate key, "USER_STORE", not the login record, and returns null when it is
        // empty.
        String shopInfo = (String) SharedPreferencesUtils.get(
                App.getInstance(), "USER_STORE", "");
        if (TextUtils.isEmpty(shopInfo)) {
            return null;
        } else {
            return GsonUtil.newSingleInstance().fromJson(shopInfo, LoginInfo.StoreInfo.class);
        }
    }

    /**
     * 更新用户信息
     */
    public static void refreshUserInfor(LoginInfo loginInfo) {
        // Replaces the stored record with the given one instead of merging the two.
        saveLoginInfo(GsonUtil.newSingleInstance().toJson(loginInfo));
    }

    /**
     * 保存信息
     */
    private static void saveLoginInfo(String loginInfo) {
        SharedPreferencesUtils.put(App.getInstance(),
                "USER_LOGIN_INFO", loginInfo);
    }

    /**
     * 清空登录信息
     */
    public static void clearLoginInfo() {
        // Removes the login record that getLoginInfo reads, plus the store, password and
        // login-type keys.
        SharedPreferencesUtils.remove(App.getInstance(), "USER_STORE");
        SharedPreferencesUtils.remove(App.getInstance(), "USER_LOGIN_PSW");
        SharedPreferencesUtils.remove(App.getInstance(), "USER_LOGIN_TYPE");
        SharedPreferencesUtils.remove(App.getInstance(), "USER_LOGIN_INFO");
    }

    /**
     * 获取UUID
     */
    public static String getUUID() {
        // Gives a new random version-4 UUID string on each call.
        return UUID.randomUUID().toString();
    }

}
