/*
 * Part of the backend stand-in (see StandInServer): stores, clerks and account data. A store's
 * changed Alipay account counts once its 1-cent activation (AlipayActivation) is paid.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static com.example.am.server.StandInServer.str;

public class Stores {

    private Stores() {
    }

    static void register(StandInServer s) {
        // Regions: the province / city / county tree of seed.json's "regions".

        // Stores: the current user's stores, with and without their Alipay account.
        s.route("app/vendor/store/storeListWithAccount.do", body -> storeList(s, body, true));
        s.route("app/vendor/store/list.do", body -> storeList(s, body, false));
        s.route("app/vendor/store/getStoreById.do", body -> {
            vendor(s, str(body, "vendorId"));
            JsonObject store = store(s, str(body, "storeId"));
            JsonObject answer = new JsonObject();
            answer.add("storeId", store.get("storeId"));
            answer.addProperty("storeName", str(store, "storeName"));
            answer.addProperty("storeAddress", str(store, "storeAddress"));
            addRegion(s, answer, str(store, "provinceCode"), str(store, "cityCode"), str(store, "countyCode"));
            return answer;
        });
        s.route("zft/vendor/store/addOrEdit.do", body -> {
            JsonObject vendor = vendor(s, str(body, "vendorId"));
            String storeId = str(body, "storeId");
            JsonObject store = storeId.isEmpty() ? null : store(s, storeId);
            String name = str(body, "storeName");
            checkNewName(s, name, store);
            if (str(body, "countyCode").isEmpty() || Regions.names(s, str(body, "provinceCode"), str(body, "cityCode"), str(body, "countyCode")) == null) {
                throw new StandInServer.Refusal("请选择门店所在地区");
            }
            if (store == null) {
                store = newStore(s, name, str(body, "address"));
                store.addProperty("alipayAccount", str(vendor, "alipayAccount"));
                store.addProperty("alipayInfo", str(vendor, "alipayName"));
            }
            store.addProperty("storeName", name);
            store.addProperty("storeAddress", str(body, "address"));
            for (String key : new String[]{"provinceCode", "cityCode", "countyCode"}) {
                store.addProperty(key, str(body, key));
            }
            String outTradeNo = str(body, "outTradeNo");
            if (!outTradeNo.isEmpty()) {
                // A changed Alipay account counts only once its 1-cent activation is paid.
                JsonObject activation = AlipayActivation.trade(s, outTradeNo);
                if (activation == null || !activation.get("paid").getAsBoolean()) {
                    throw new StandInServer.Refusal("收款支付宝账号未激活");
                }
                store.addProperty("alipayAccount", str(activation, "alipayAccount"));
                store.addProperty("alipayInfo", str(activation, "alipayAuthenticator"));
            }
            return new StandInServer.Reply(null, storeId.isEmpty() ? "新增门店成功" : "修改门店成功");
        });
        s.route("app/vendor/store/add.do", body -> {
            JsonObject vendor = vendor(s, str(body, "vendorId"));
            checkNewName(s, str(body, "storeName"), null);
            JsonObject store = newStore(s, str(body, "storeName"), str(body, "address"));
            store.addProperty("alipayAccount", str(vendor, "alipayAccount"));
            store.addProperty("alipayInfo", str(vendor, "alipayName"));
            return new StandInServer.Reply(null, "新增门店成功");
        });
        s.route("app/vendor/store/delete.do", body -> {
            vendor(s, str(body, "vendorId"));
            s.data.getAsJsonArray("stores").remove(store(s, str(body, "storeId")));
            return new StandInServer.Reply(null, "删除门店成功");
        });

        // Clerks: the vendor's users who are still at work.
        s.route("app/vendor/user/list.do", body -> {
            vendor(s, str(body, "vendorId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (!atWork(user)) {
                    continue;
                }
                JsonObject clerk = new JsonObject();
                for (String key : new String[]{"userName", "phone", "dutyId"}) {
                    clerk.addProperty(key, str(user, key));
                }
                JsonObject store = storeOrNull(s, str(user, "storeId"));
                clerk.addProperty("storeName", store == null ? "" : str(store, "storeName"));
                list.add(clerk);
            }
            return list;
        });
        s.route("app/vendor/user/add.do", body -> {
            vendor(s, str(body, "vendorId"));
            if (!str(body, "phone").matches("1\\d{10}")) {
                throw new StandInServer.Refusal("手机号码格式错误");
            }
            if (Accounts.userByPhone(s, str(body, "phone")) != null) {
                throw new StandInServer.Refusal("该手机号已存在");
            }
            JsonObject user = new JsonObject();
            int userId = 0;
            for (JsonElement e : s.data.getAsJsonArray("users")) {
                userId = Math.max(userId, Integer.parseInt(str(e.getAsJsonObject(), "userId")));
            }
            user.addProperty("userId", String.valueOf(userId + 1));
            user.addProperty("phone", str(body, "phone"));
            editClerk(s, user, body);
            s.data.getAsJsonArray("users").add(user);
            return new StandInServer.Reply(null, "新增店员成功");
        });
        s.route("app/vendor/user/edit.do", body -> {
            vendor(s, str(body, "vendorId"));
            JsonObject user = Accounts.userByPhone(s, str(body, "phone"));
            if (user == null) {
                throw new StandInServer.Refusal("店员不存在");
            }
            if ("3".equals(str(user, "dutyId"))) {
                throw new StandInServer.Refusal("管理员信息不能修改");
            }
            editClerk(s, user, body);
            return new StandInServer.Reply(null, "修改店员成功");
        });

        // Account data: the vendor's own registration and its Ping An account, if any.
        s.route("app/PABC/interactive/getAllVendorInfo.do", body -> {
            JsonObject vendor = vendor(s, str(body, "vendorId"));
            JsonArray list = new JsonArray();
            JsonObject own = new JsonObject();
            own.addProperty("isPabc", "0");
            own.addProperty("vendorId", Integer.parseInt(str(vendor, "id")));
            for (String key : new String[]{"vendorName", "alipayAccount", "legalPersonName", "legalPersonPhone"}) {
                own.addProperty(key, str(vendor, key));
            }
            list.add(own);
            // The Ping An row; with no registration its empty status offers to open an account.
            JsonObject pingan = pingan(s, str(vendor, "id"));
            JsonObject bank = new JsonObject();
            bank.addProperty("isPabc", "1");
            bank.addProperty("vendorId", Integer.parseInt(str(vendor, "id")));
            for (String key : new String[]{"merchantName", "merchantType", "bankAccountNo", "bankAccountName", "bankName", "status", "failureReason"}) {
                bank.addProperty(key, str(pingan, key));
            }
            list.add(bank);
            return list;
        });
        // The merchant's registration as it was made (the seeded merchant's is in seed.json).
        s.route("app/vendor/register/query.do", body -> {
            JsonObject record = Registration.byVendor(s, str(body, "vendorId"), str(body, "legalPersonPhone"));
            if (record == null) {
                throw new StandInServer.Refusal("未查询到商户注册信息");
            }
            JsonObject info = record.deepCopy();
            info.remove("filelist");
            if (!info.has("alipayName")) {
                info.addProperty("alipayName", str(record, "alipayAuthenticator"));
            }
            JsonObject answer = new JsonObject();
            answer.add("vendorInfo", info);
            return answer;
        });

        s.route("app/pay/zfb_trade_query.do", body -> AlipayActivation.query(s, body));
    }

    private static JsonArray storeList(StandInServer s, JsonObject body, boolean withAlipay) {
        vendor(s, str(body, "vendorId"));
        JsonObject user = Accounts.userById(s, str(body, "loginUserId"));
        if (user == null) {
            throw new StandInServer.Refusal("用户不存在");
        }
        JsonArray list = new JsonArray();
        String current = Home.currentStoreId(s, user);
        for (JsonElement e : s.data.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            // An administrator sees every store; a store master or clerk only their own.
            if (!"3".equals(str(user, "dutyId")) && !str(store, "storeId").equals(str(user, "storeId"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("storeId", store.get("storeId"));
            for (String key : new String[]{"storeName", "storeAddress", "brand"}) {
                item.addProperty(key, str(store, key));
            }
            // "1" marks the store the user works at now.
            item.addProperty("beBind", str(store, "storeId").equals(current) ? "1" : "0");
            item.add("checkStatus", store.has("checkStatus") ? store.get("checkStatus") : null);
            if (withAlipay) {
                for (String key : new String[]{"alipayAccount", "alipayInfo"}) {
                    item.addProperty(key, str(store, key));
                }
                item.addProperty("leftAlipayAmount", leftYuan(store));
            }
            list.add(item);
        }
        return list;
    }

    private static JsonObject newStore(StandInServer s, String name, String address) {
        JsonArray stores = s.data.getAsJsonArray("stores");
        int storeId = 3000;
        for (JsonElement e : stores) {
            storeId = Math.max(storeId, e.getAsJsonObject().get("storeId").getAsInt());
        }
        JsonObject store = new JsonObject();
        store.addProperty("storeId", storeId + 1);
        store.addProperty("storeName", name);
        store.addProperty("storeAddress", address);
        store.addProperty("beBind", "0");
        store.addProperty("checkStatus", 1);
        store.add("leftAlipayAmount", s.data.get("storeAlipayAmount"));
        stores.add(store);
        return store;
    }

    /** A clerk who has not left (离职): the clerk list and Mine's count show only these. */
    static boolean atWork(JsonObject user) {
        return !"离职".equals(str(user, "workStatus"));
    }

    /** A store's remaining amount as the store info gives it: in yuan (the state keeps fen, as the work-time answer gives it). */
    static String leftYuan(JsonObject store) {
        return BigDecimal.valueOf(store.get("leftAlipayAmount").getAsLong(), 2).toPlainString();
    }

    private static void checkNewName(StandInServer s, String name, JsonObject self) {
        if (name.isEmpty()) {
            throw new StandInServer.Refusal("门店名称不能为空");
        }
        for (JsonElement e : s.data.getAsJsonArray("stores")) {
            if (e != self && name.equals(str(e.getAsJsonObject(), "storeName"))) {
                throw new StandInServer.Refusal("门店名称已存在");
            }
        }
    }

    private static void editClerk(StandInServer s, JsonObject user, JsonObject body) {
        String dutyId;
        if ("门店店长".equals(str(body, "dutyName"))) {
            dutyId = "5";
        } else if ("门店营业员".equals(str(body, "dutyName"))) {
            dutyId = "6";
        } else {
            throw new StandInServer.Refusal("请选择职务");
        }
        if (str(body, "userName").isEmpty()) {
            throw new StandInServer.Refusal("员工姓名不能为空");
        }
        user.addProperty("userName", str(body, "userName"));
        user.addProperty("dutyId", dutyId);
        user.addProperty("storeId", store(s, str(body, "storeId")).get("storeId").getAsString());
        user.addProperty("workStatus", str(body, "workStatus").isEmpty() ? "在职" : str(body, "workStatus"));
    }

    static JsonObject vendor(StandInServer s, String vendorId) {
        JsonObject vendor = s.data.getAsJsonObject("vendor");
        if (!str(vendor, "id").equals(vendorId)) {
            throw new StandInServer.Refusal("商户不存在");
        }
        return vendor;
    }

    static JsonObject storeOrNull(StandInServer s, String storeId) {
        for (JsonElement e : s.data.getAsJsonArray("stores")) {
            if (str(e.getAsJsonObject(), "storeId").equals(storeId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject store(StandInServer s, String storeId) {
        JsonObject store = storeOrNull(s, storeId);
        if (store == null) {
            throw new StandInServer.Refusal("门店不存在");
        }
        return store;
    }

    /** The vendor's Ping An registration (kept by Pingan), or null. */
    private static JsonObject pingan(StandInServer s, String vendorId) {
        JsonElement e = s.data.getAsJsonObject("pinganRegistrations").get(vendorId);
        return e == null || e.isJsonNull() ? null : e.getAsJsonObject();
    }


    private static void addRegion(StandInServer s, JsonObject target, String provinceCode, String cityCode, String countyCode) {
        String[] names = Regions.names(s, provinceCode, cityCode, countyCode);
        target.addProperty("provinceCode", provinceCode);
        target.addProperty("cityCode", cityCode);
        target.addProperty("countyCode", countyCode);
        target.addProperty("provinceName", names == null ? "" : names[0]);
        target.addProperty("cityName", names == null ? "" : names[1]);
        target.addProperty("countyName", names == null ? "" : names[2]);
    }
}
