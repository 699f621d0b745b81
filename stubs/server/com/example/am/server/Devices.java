/*
 * Part of the backend stand-in (see StandInServer): the store's static codes and the devices that
 * collect money for a store.
 *
 * - "superQrcodes": the super QR code of each store (one a store, made by createSuperQrcode):
 *   id, uuidKey, codeUrl, vendorId, storeId, fqSulotionId (the instalment plan offered on it),
 *   loginUserId, createTime.
 * - "plates": the collection-code plates, made beforehand and known by their key (the plate's QR
 *   code is PLATE_URL + key). Binding one records vendorId, storeId, fqSulotionId and createTime on
 *   it; a store has one plate, so binding another to the same store takes the store off the older
 *   one, which is then void ("beDeleted" 1).
 * - "faceDevices": the face-payment devices, known by their serial number (sn, snName, imgUrl);
 *   binding one records vendorId, storeId and fqSulotionId on it.
 * - "materialApplies": applications for plates by post: vendorId, applyType, address, linkMan,
 *   linkPhone, loginUserId, createDate, status (1 applied, 2 shipped, 3 closed; no application: 0).
 *
 * The plans are Collect's "stagePlans" whose channel is open (as activelist answers them).
 * No payment network is rebuilt: a customer pays on a static code only through pay(...) here,
 * which makes the order of that code (in Collect's "orders", "superCode" = the code's key) and
 * pays it; superQrcodeTradeList lists those orders once paid.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.example.am.server.StandInServer.str;

public final class Devices {

    /** What a plate's QR code says before its key (the app's scanner checks this start). */
    public static final String PLATE_URL = "https://api.vendor.example:8866/h5/vendor/materialcode/bindorpay.do?key=";
    /** What a super QR code says before its key. */
    public static final String SUPER_QRCODE_URL = "https://api.vendor.example:8866/h5/vendor/supercode/pay.do?key=";

    private Devices() {
    }

    static void register(StandInServer s) {
        s.route("app/vendor/supercode/solution/update.do", body -> {
            Stores.vendor(s, str(body, "vendorId"));
            JsonObject store = Stores.store(s, str(body, "storeId"));
            int check = store.has("checkStatus") ? store.get("checkStatus").getAsInt() : 1;
            if (check == -1 || check == 0) {
                throw new StandInServer.Refusal("该门店收款账号在审核中或被驳回");
            }
            JsonObject code = superQrcodeOf(s, str(store, "storeId"));
            String fqId = str(body, "fqId");
            if (code == null) {
                code = new JsonObject();
                JsonArray codes = list(s, "superQrcodes");
                String key = "SQ" + (10001 + codes.size());
                code.addProperty("id", codes.size() + 1);
                code.addProperty("uuidKey", key);
                code.addProperty("codeUrl", SUPER_QRCODE_URL + key);
                code.addProperty("vendorId", str(body, "vendorId"));
                code.addProperty("storeId", str(store, "storeId"));
                code.addProperty("loginUserId", str(body, "loginUserId"));
                code.addProperty("createTime", now());
                code.addProperty("fqSulotionId", str(defaultPlan(s), "fqId"));
                codes.add(code);
            }
            // "-1": the plan the code has (the default one for a new code).
            if (!fqId.isEmpty() && !"-1".equals(fqId)) {
                code.addProperty("fqSulotionId", str(plan(s, fqId), "fqId"));
            }
            return record(s, code, 1);
        });
        s.route("app/vendor/supercode/getucctrade.do", body -> {
            List<JsonObject> paid = new ArrayList<>();
            for (JsonElement e : Collect.orders(s)) {
                JsonObject order = e.getAsJsonObject();
                if (!str(order, "superCode").isEmpty() && order.get("payStatus").getAsInt() == 1
                        && str(order, "storeId").equals(str(body, "storeId")) && str(order, "vendorId").equals(str(body, "vendorId"))) {
                    paid.add(0, order);
                }
            }
            JsonArray answer = new JsonArray();
            for (JsonObject order : paid) {
                JsonObject trade = new JsonObject();
                trade.addProperty("outTradeNo", str(order, "outTradeNo"));
                trade.addProperty("tradeNo", str(order, "tradeNo"));
                trade.addProperty("amount", order.get("billAmount").getAsInt());
                trade.addProperty("buyerLogonId", str(order, "buyerLogonId"));
                trade.addProperty("createDate", str(order, "payDate"));
                trade.addProperty("scene", str(order, "scene"));
                trade.addProperty("storeId", order.get("storeId").getAsInt());
                trade.addProperty("vendorId", Integer.parseInt(str(order, "vendorId")));
                trade.addProperty("status", 1);
                trade.addProperty("tradeStatus", "TRADE_SUCCESS");
                answer.add(trade);
            }
            return answer;
        });
        s.route("app/vendor/supercode/solution/acquire.do", body -> {
            Stores.vendor(s, str(body, "vendorId"));
            return openPlans(s);
        });
        s.route("app/vendor/materialcode/validKey.do", body -> {
            usablePlate(s, str(body, "key"));
            return "收款码有效";
        });
        s.route("h5/vendor/materialcode/bindorpay.do", body -> {
            JsonObject plate = usablePlate(s, str(body, "key"));
            Stores.vendor(s, str(body, "vendorId"));
            JsonObject store = Stores.store(s, str(body, "storeId"));
            JsonObject plan = plan(s, str(body, "fqId"));
            for (JsonElement e : list(s, "plates")) {
                JsonObject older = e.getAsJsonObject();
                if (str(older, "storeId").equals(str(store, "storeId"))) {
                    older.remove("storeId");
                    older.addProperty("beDeleted", 1);
                }
            }
            plate.addProperty("vendorId", str(body, "vendorId"));
            plate.addProperty("storeId", str(store, "storeId"));
            plate.addProperty("fqSulotionId", str(plan, "fqId"));
            plate.addProperty("createTime", now());
            return "绑定成功";
        });
        s.route("app/vendor/materialcode/getmaterialcode.do", body -> {
            JsonArray answer = new JsonArray();
            for (JsonObject plate : boundPlates(s, str(body, "vendorId"))) {
                answer.add(record(s, plate, 2));
            }
            return answer;
        });
        s.route("app/vendor/materialcode/solution/modify.do", body -> {
            for (JsonObject plate : boundPlates(s, str(body, "vendorId"))) {
                if (str(plate, "uuidKey").equals(str(body, "uuidKey"))) {
                    plate.addProperty("fqSulotionId", str(plan(s, str(body, "fqId")), "fqId"));
                    return "修改成功";
                }
            }
            throw new StandInServer.Refusal("该收款码未绑定");
        });
        s.route("app/materiel/apply.do", body -> {
            Stores.vendor(s, str(body, "vendorId"));
            for (String key : new String[]{"address", "linkMan", "linkPhone"}) {
                if (str(body, key).isEmpty()) {
                    throw new StandInServer.Refusal("请填写完整的邮寄信息");
                }
            }
            JsonObject apply = new JsonObject();
            for (String key : new String[]{"vendorId", "applyType", "applyMsg", "address", "linkMan", "linkPhone", "remark", "loginUserId"}) {
                apply.addProperty(key, str(body, key));
            }
            apply.addProperty("createDate", now());
            apply.addProperty("status", 1);
            list(s, "materialApplies").add(apply);
            return new StandInServer.Reply("申请成功", "申请已提交，我们将尽快为您寄出收款码牌");
        });
        s.route("app/materiel/apply/status.do", body -> {
            int status = 0;
            for (JsonElement e : list(s, "materialApplies")) {
                JsonObject apply = e.getAsJsonObject();
                if (str(apply, "vendorId").equals(str(body, "vendorId")) && str(apply, "applyType").equals(str(body, "applyType"))) {
                    status = apply.get("status").getAsInt();
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("applyStatus", status);
            return answer;
        });
        s.route("app/facePay/getVendorFaceSn", body -> {
            JsonObject vendor = Stores.vendor(s, str(body, "vendorId"));
            JsonArray devices = new JsonArray();
            for (JsonElement e : list(s, "faceDevices")) {
                JsonObject device = e.getAsJsonObject();
                if (str(device, "vendorId").equals(str(body, "vendorId"))) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("sn", str(device, "sn"));
                    bean.addProperty("snName", str(device, "snName"));
                    bean.addProperty("imgUrl", str(device, "imgUrl"));
                    bean.addProperty("storeId", Integer.parseInt(str(device, "storeId")));
                    bean.addProperty("storeName", str(Stores.store(s, str(device, "storeId")), "storeName"));
                    bean.addProperty("vendorName", str(vendor, "vendorName"));
                    bean.addProperty("fqSulotionName", planName(s, str(device, "fqSulotionId")));
                    devices.add(bean);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", devices.size());
            answer.addProperty("superCodeCount", boundPlates(s, str(body, "vendorId")).size());
            answer.add("data", devices);
            return answer;
        });
        s.route("app/facePay/getFaceSnStatus", body -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", str(device(s, str(body, "sn")), "storeId").isEmpty() ? 0 : 1);
            return answer;
        });
        s.route("app/facePay/bindFaceSn", body -> {
            JsonObject device = device(s, str(body, "sn"));
            if (!str(device, "storeId").isEmpty()) {
                throw new StandInServer.Refusal("该设备已被绑定");
            }
            Stores.vendor(s, str(body, "vendorId"));
            JsonObject store = Stores.store(s, str(body, "storeId"));
            JsonObject plan = plan(s, str(body, "fqSulotionId"));
            device.addProperty("vendorId", str(body, "vendorId"));
            device.addProperty("storeId", str(store, "storeId"));
            device.addProperty("fqSulotionId", str(plan, "fqId"));
            device.addProperty("bindTime", now());
            return "绑定成功";
        });
        s.route("app/facePay/unBindFaceSn", body -> {
            JsonObject device = device(s, str(body, "sn"));
            if (!str(device, "vendorId").equals(str(body, "vendorId")) || !str(device, "storeId").equals(str(body, "storeId"))) {
                throw new StandInServer.Refusal("该设备未绑定在此门店");
            }
            for (String key : new String[]{"vendorId", "storeId", "fqSulotionId", "bindTime"}) {
                device.remove(key);
            }
            return "解绑成功";
        });
    }

    /**
     * The customer scans a static code (a store's super QR code or a bound plate), pays this
     * amount in fen from the buyer's account, and the paid order tied to that code is returned.
     */
    public static JsonObject pay(StandInServer s, String codeText, long fen, String buyerAccount) {
        JsonObject order;
        synchronized (s.data) {
            JsonObject code = null;
            for (JsonElement e : list(s, "superQrcodes")) {
                if (codeText.equals(str(e.getAsJsonObject(), "codeUrl"))) {
                    code = e.getAsJsonObject();
                }
            }
            if (code == null && codeText.startsWith(PLATE_URL)) {
                code = plate(s, codeText.substring(PLATE_URL.length()));
            }
            if (code == null || str(code, "storeId").isEmpty()) {
                throw new StandInServer.Refusal("该二维码暂不能收款");
            }
            JsonObject body = new JsonObject();
            body.addProperty("storeId", str(code, "storeId"));
            order = Collect.newOrder(s, body, str(code, "loginUserId"), fen, fen, "2");
            order.addProperty("payType", "zfb");
            order.addProperty("payChannel", "zfb");
            order.addProperty("scene", "qr_code");
            order.addProperty("qrCode", codeText);
            order.addProperty("superCode", str(code, "uuidKey"));
            order.addProperty("fqId", str(code, "fqSulotionId"));
        }
        return Collect.pay(s, str(order, "outTradeNo"), buyerAccount);
    }

    /** pay(s, codeText, fen, buyer) from the customer Collect names. */
    public static JsonObject pay(StandInServer s, String codeText, long fen) {
        return pay(s, codeText, fen, Collect.CUSTOMER);
    }

    /** Whether the vendor has a super QR code (the login's vendorSuperCodeFlag). */
    static boolean hasSuperQrcode(StandInServer s, String vendorId) {
        for (JsonElement e : list(s, "superQrcodes")) {
            if (vendorId.equals(str(e.getAsJsonObject(), "vendorId"))) {
                return true;
            }
        }
        return false;
    }

    /** A super QR code or a plate as the app's CreateSuperQrcodeResponse / BindSuperQrcodeRecordResponse read it. */
    private static JsonObject record(StandInServer s, JsonObject code, int type) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", code.get("id").getAsInt());
        answer.addProperty("uuidKey", str(code, "uuidKey"));
        answer.addProperty("codeUrl", type == 2 ? PLATE_URL + str(code, "uuidKey") : str(code, "codeUrl"));
        answer.addProperty("type", type);
        answer.addProperty("status", 1);
        answer.addProperty("beDeleted", 0);
        answer.addProperty("vendorId", Integer.parseInt(str(code, "vendorId")));
        answer.addProperty("storeId", Integer.parseInt(str(code, "storeId")));
        answer.addProperty("storeName", str(Stores.store(s, str(code, "storeId")), "storeName"));
        answer.addProperty("fqSulotionId", Integer.parseInt(str(code, "fqSulotionId")));
        answer.addProperty("fqSulotionShowName", planName(s, str(code, "fqSulotionId")));
        answer.addProperty("createTime", str(code, "createTime"));
        return answer;
    }

    private static JsonObject superQrcodeOf(StandInServer s, String storeId) {
        for (JsonElement e : list(s, "superQrcodes")) {
            if (storeId.equals(str(e.getAsJsonObject(), "storeId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject plate(StandInServer s, String key) {
        for (JsonElement e : list(s, "plates")) {
            if (!key.isEmpty() && key.equals(str(e.getAsJsonObject(), "uuidKey"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A plate that may be bound: known, never bound, not void. */
    private static JsonObject usablePlate(StandInServer s, String key) {
        JsonObject plate = plate(s, key);
        if (plate == null) {
            throw new StandInServer.Refusal("无效的收款码");
        } else if (plate.has("beDeleted") && plate.get("beDeleted").getAsInt() == 1) {
            throw new StandInServer.Refusal("该收款码已失效");
        } else if (!str(plate, "storeId").isEmpty()) {
            throw new StandInServer.Refusal("该收款码已被绑定");
        }
        return plate;
    }

    private static List<JsonObject> boundPlates(StandInServer s, String vendorId) {
        List<JsonObject> plates = new ArrayList<>();
        for (JsonElement e : list(s, "plates")) {
            JsonObject plate = e.getAsJsonObject();
            if (!str(plate, "storeId").isEmpty() && vendorId.equals(str(plate, "vendorId"))) {
                plates.add(plate);
            }
        }
        return plates;
    }

    private static JsonObject device(StandInServer s, String sn) {
        for (JsonElement e : list(s, "faceDevices")) {
            if (sn.equals(str(e.getAsJsonObject(), "sn"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refusal("设备不存在");
    }

    /** The plans a code or device may offer: those whose channel is open. */
    private static JsonArray openPlans(StandInServer s) {
        JsonArray plans = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("stagePlans")) {
            JsonObject channel = Collect.channel(s, str(e.getAsJsonObject(), "passType"));
            if ("1".equals(str(channel, "status"))) {
                plans.add(e);
            }
        }
        return plans;
    }

    private static JsonObject plan(StandInServer s, String fqId) {
        for (JsonElement e : openPlans(s)) {
            if (!fqId.isEmpty() && fqId.equals(str(e.getAsJsonObject(), "fqId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refusal("请选择可用的分期产品");
    }

    private static JsonObject defaultPlan(StandInServer s) {
        JsonArray plans = openPlans(s);
        if (plans.size() == 0) {
            throw new StandInServer.Refusal("暂无可用的分期产品");
        }
        for (JsonElement e : plans) {
            if (e.getAsJsonObject().get("beDefault").getAsInt() == 1) {
                return e.getAsJsonObject();
            }
        }
        return plans.get(0).getAsJsonObject();
    }

    private static String planName(StandInServer s, String fqId) {
        for (JsonElement e : s.data.getAsJsonArray("stagePlans")) {
            if (fqId.equals(str(e.getAsJsonObject(), "fqId"))) {
                return str(e.getAsJsonObject(), "fqShowName");
            }
        }
        return "";
    }

    private static JsonArray list(StandInServer s, String key) {
        if (!s.data.has(key)) {
            s.data.add(key, new JsonArray());
        }
        return s.data.getAsJsonArray(key);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }
}
