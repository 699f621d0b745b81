/*
 * Part of the backend stand-in (see StandInServer): accounts, SMS codes and login.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import static com.example.am.server.StandInServer.md5;
import static com.example.am.server.StandInServer.str;

class Accounts {

    /** The password as the app sends it: MD5(MD5(p) + p). */
    static String hash(String password) {
        return md5(md5(password) + password);
    }

    /** The password as the app sends it, once set (seed.json gives it in plain text). */
    static String passwordHash(JsonObject user) {
        if (user.has("passwordHash")) {
            return str(user, "passwordHash");
        }
        return str(user, "password").isEmpty() ? null : hash(str(user, "password"));
    }

    static void register(StandInServer s) {
        s.route("app/auth/getcode.do", body -> {
            String phone = str(body, "phone");
            if (!phone.matches("1\\d{10}")) {
                throw new StandInServer.Refusal("手机号码格式错误");
            }
            if ("23".equals(str(body, "authType")) && userByPhone(s, phone) != null) {
                throw new StandInServer.Refusal("该手机号已被注册");
            }
            s.sendCode(phone, str(body, "authType"));
            return null;
        });
        s.route("app/bssuser/login.do", body -> {
            JsonObject user = userByPhone(s, str(body, "phone"));
            if ("2".equals(str(body, "loginType"))) {
                if (user == null) {
                    throw new StandInServer.Refusal("该手机号未注册");
                }
                s.checkCode(str(body, "phone"), "1", str(body, "password"));
            } else if (user == null || !str(body, "password").equals(passwordHash(user))) {
                throw new StandInServer.Refusal("用户名或密码错误");
            }
            return loginInfo(s, user);
        });
        s.route("app/bssuser/setloginpwd.do", body -> {
            JsonObject user = userByPhone(s, str(body, "userName"));
            if (user == null) {
                throw new StandInServer.Refusal("该手机号未注册");
            }
            s.checkCode(str(body, "userName"), "9", str(body, "authCode"));
            user.addProperty("passwordHash", str(body, "password"));
            return new StandInServer.Reply(null, "密码修改成功");
        });
        s.route("app/user/changepwd.do", body -> {
            JsonObject user = userById(s, str(body, "userId"));
            if (user == null) {
                throw new StandInServer.Refusal("用户不存在");
            }
            user.addProperty("passwordHash", str(body, "pwd"));
            return new StandInServer.Reply(null, "密码设置成功");
        });
    }

    static JsonObject userByPhone(StandInServer s, String phone) {
        for (JsonElement e : s.data.getAsJsonArray("users")) {
            if (phone.equals(str(e.getAsJsonObject(), "phone"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject userById(StandInServer s, String userId) {
        for (JsonElement e : s.data.getAsJsonArray("users")) {
            if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The user's Alipay account (HomeFragment's "Alipay fresh" tile and the red packets read it):
     * the one the user bound (Rewards, changezfbacnt), else the vendor's that settlements go to.
     */
    static JsonObject thirdacntinfo(StandInServer s, JsonObject user) {
        JsonObject holder = user != null && user.has("alipayAccount") ? user : s.data.getAsJsonObject("vendor");
        JsonObject thirdacntinfo = new JsonObject();
        thirdacntinfo.addProperty("alipayAccount", str(holder, "alipayAccount"));
        thirdacntinfo.addProperty("alipayName", str(holder, "alipayName"));
        return thirdacntinfo;
    }

    /** What the login answers: the user, the vendor, its stores and states. */
    static JsonObject loginInfo(StandInServer s, JsonObject user) {
        JsonObject userInfo = new JsonObject();
        for (String key : new String[]{"userId", "phone", "userName", "dutyId"}) {
            userInfo.addProperty(key, str(user, key));
        }
        // "0" tells the app that the user has no password yet.
        userInfo.addProperty("password", passwordHash(user) == null ? "0" : "1");
        JsonObject info = new JsonObject();
        info.addProperty("token", UUID.randomUUID().toString());
        info.add("userInfo", userInfo);
        info.add("vendorinfo", s.data.get("vendor"));
        JsonArray stores = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject().deepCopy();
            store.addProperty("leftAlipayAmount", Stores.leftYuan(e.getAsJsonObject()));
            stores.add(store);
        }
        info.add("storeInfo", stores);
        info.add("zftStatus", s.data.get("zftStatus"));
        info.add("thirdacntinfo", thirdacntinfo(s, user));
        info.add("rewardCnfg", s.data.has("rewardCnfg") ? s.data.get("rewardCnfg") : new JsonArray());
        info.addProperty("beSvcProvider", 0);
        info.addProperty("vendorSuperCodeFlag", Devices.hasSuperQrcode(s, str(s.data.getAsJsonObject("vendor"), "id")) ? "1" : "0");
        return info;
    }
}
