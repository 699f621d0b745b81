/*
 * Part of the backend stand-in (see StandInServer): merchant registration. The Alipay direct
 * ("zft") registration: merchant categories, register, query and update of a registration kept
 * under "zftRegistrations"; and the older photo registration ("photoRegistrations"). A zft
 * registration needs its shop-front photo uploaded and its Alipay account activated (the 1-cent
 * trade of AlipayActivation paid from that account). Alipay's review is an outside host: review()
 * is a test's own call that gives a registration its verdict.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import static com.example.am.server.StandInServer.str;

public class Registration {

    /**
     * alipayInStatus of a registration: 0 to be supplemented, 1 under review, 2 in business,
     * 3 rejected, 4 approved and waiting to be signed. Only 0 and 3 may be changed.
     */
    static final int TO_SUPPLEMENT = 0;
    static final int IN_REVIEW = 1;
    static final int REJECTED = 3;

    static void register(StandInServer s) {
        s.route("zft/business/classList.do", body -> mcc(s));
        s.route("zft/vendor/info/register.do", body -> {
            JsonObject record = zftRecord(s, body);
            if (zftByPhone(s, str(record, "legalPersonPhone")) != null) {
                throw new StandInServer.Refusal("该法人手机号已提交过入驻申请");
            }
            record.addProperty("id", nextId(s));
            list(s, "zftRegistrations").add(record);
            setStatus(s, record, IN_REVIEW, "");
            return zftAnswer(record);
        });
        s.route("zft/vendor/info/query.do", body -> {
            JsonObject record = zftByPhone(s, str(body, "legalPersonPhone"));
            if (record == null) {
                throw new StandInServer.Refusal("未查询到商户入驻信息");
            }
            JsonObject vendorInfo = record.deepCopy();
            vendorInfo.remove("filelist");
            JsonArray files = new JsonArray();
            for (JsonElement e : record.getAsJsonArray("filelist")) {
                JsonObject info = Uploads.fileInfo(s, str(e.getAsJsonObject(), "fileId"));
                info.addProperty("imgIx", Integer.parseInt(str(e.getAsJsonObject(), "imgIx")));
                files.add(info);
            }
            JsonObject answer = new JsonObject();
            answer.add("vendorInfo", vendorInfo);
            answer.add("filelist", files);
            return answer;
        });
        s.route("zft/vendor/info/update.do", body -> {
            JsonObject record = byId(list(s, "zftRegistrations"), str(body, "vendorId"));
            if (record == null) {
                throw new StandInServer.Refusal("商户不存在");
            }
            int status = record.get("alipayInStatus").getAsInt();
            if (status != TO_SUPPLEMENT && status != REJECTED) {
                throw new StandInServer.Refusal("商户资料审核中，不能修改");
            }
            JsonObject changed = zftRecord(s, body);
            JsonObject other = zftByPhone(s, str(changed, "legalPersonPhone"));
            if (other != null && other != record) {
                throw new StandInServer.Refusal("该法人手机号已提交过入驻申请");
            }
            for (String key : changed.keySet()) {
                record.add(key, changed.get(key));
            }
            setStatus(s, record, IN_REVIEW, "");
            return zftAnswer(record);
        });
        s.route("app/vendor/register.do", body -> {
            JsonObject record = photoRecord(s, body);
            record.addProperty("id", String.valueOf(nextId(s)));
            list(s, "photoRegistrations").add(record);
            return photoAnswer(record);
        });
        s.route("app/vendor/register/update.do", body -> {
            JsonObject record = byId(list(s, "photoRegistrations"), str(body, "vendorId"));
            if (record == null) {
                throw new StandInServer.Refusal("商户不存在");
            }
            if (!"-1".equals(str(record, "checkStatus"))) {
                throw new StandInServer.Refusal("商户资料审核中，不能修改");
            }
            JsonObject changed = photoRecord(s, body);
            for (String key : changed.keySet()) {
                record.add(key, changed.get(key));
            }
            return photoAnswer(record);
        });
    }

    /**
     * Alipay's verdict on the zft registration of this legal person's phone (a test's own call):
     * e.g. 3 rejected with the reason, 4 approved and waiting to be signed.
     */
    public static void review(StandInServer s, String legalPersonPhone, int alipayInStatus, String remark) {
        synchronized (s.data) {
            JsonObject record = zftByPhone(s, legalPersonPhone);
            if (record == null) {
                throw new IllegalArgumentException("no registration of " + legalPersonPhone);
            }
            setStatus(s, record, alipayInStatus, remark);
        }
    }

    /**
     * The review's verdict on the older photo registration of this legal person's phone (a test's
     * own call): "-1" rejected, so that it may be changed; anything else under review.
     */
    public static void reviewPhoto(StandInServer s, String legalPersonPhone, String checkStatus) {
        synchronized (s.data) {
            JsonObject record = photoByPhone(s, legalPersonPhone);
            if (record == null) {
                throw new IllegalArgumentException("no photo registration of " + legalPersonPhone);
            }
            record.addProperty("checkStatus", checkStatus);
        }
    }

    /** The zft registration of this legal person's phone, or null. */
    public static JsonObject zftByPhone(StandInServer s, String legalPersonPhone) {
        for (JsonElement e : list(s, "zftRegistrations")) {
            if (legalPersonPhone.equals(str(e.getAsJsonObject(), "legalPersonPhone"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The registration (zft or photo) of this merchant id made with this legal person's phone, or null. */
    static JsonObject byVendor(StandInServer s, String vendorId, String legalPersonPhone) {
        for (String key : new String[]{"zftRegistrations", "photoRegistrations"}) {
            JsonObject record = byId(list(s, key), vendorId);
            if (record != null && legalPersonPhone.equals(str(record, "legalPersonPhone"))) {
                return record;
            }
        }
        return null;
    }

    /** The older photo registration of this legal person's phone, or null. */
    public static JsonObject photoByPhone(StandInServer s, String legalPersonPhone) {
        for (JsonElement e : list(s, "photoRegistrations")) {
            if (legalPersonPhone.equals(str(e.getAsJsonObject(), "legalPersonPhone"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The merchant categories (MCC), read once per state from mcc.json beside seed.json. */
    private static JsonArray mcc(StandInServer s) {
        if (!s.data.has("mcc")) {
            try (InputStream in = Registration.class.getResourceAsStream("/mcc.json")) {
                s.data.add("mcc", new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return s.data.getAsJsonArray("mcc");
    }

    /** A checked zft registration from a register or update request. */
    private static JsonObject zftRecord(StandInServer s, JsonObject body) {
        String type = str(body, "vendorType");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new StandInServer.Refusal("请选择商户类型");
        }
        require(body, "请填写完整的商户信息", "vendorName", "aliasName", "licenceCode", "address", "servicePhone");
        require(body, "请填写完整的法人信息", "legalPersonName", "legalPersonPhone", "legalCertNo");
        String mccName = null;
        for (JsonElement e : mcc(s)) {
            if (str(body, "mcc").equals(str(e.getAsJsonObject(), "shortCode"))) {
                mccName = str(e.getAsJsonObject(), "propertyValue");
            }
        }
        if (mccName == null) {
            throw new StandInServer.Refusal("商户类别码不存在");
        }
        String[] region = Regions.names(s, str(body, "provinceCode"), str(body, "cityCode"), str(body, "countyCode"));
        if (region == null) {
            throw new StandInServer.Refusal("省市区信息有误");
        }
        JsonArray files = new JsonArray();
        String shopFront = null;
        for (JsonElement e : body.has("filelist") ? body.getAsJsonArray("filelist") : new JsonArray()) {
            String fileId = str(e.getAsJsonObject(), "fileId");
            if ("4".equals(str(e.getAsJsonObject(), "imgIx")) && Uploads.file(s, fileId) != null) {
                shopFront = fileId;
            }
        }
        if (shopFront == null) {
            throw new StandInServer.Refusal("请上传门头照片");
        }
        JsonObject file = new JsonObject();
        file.addProperty("imgIx", "4");
        file.addProperty("fileId", shopFront);
        files.add(file);
        if (!AlipayActivation.paidBy(s, str(body, "outTradeNo"), str(body, "alipayAccount"))) {
            throw new StandInServer.Refusal("支付宝账号未激活，请先完成激活");
        }
        JsonObject record = new JsonObject();
        record.addProperty("vendorType", Integer.parseInt(type));
        for (String key : new String[]{"vendorName", "aliasName", "licenceCode", "mcc", "provinceCode", "cityCode",
                "countyCode", "address", "servicePhone", "legalPersonName", "legalPersonPhone", "legalCertNo",
                "alipayAccount", "channelCode", "outTradeNo"}) {
            record.addProperty(key, str(body, key).trim());
        }
        record.addProperty("mccName", mccName);
        record.addProperty("provinceName", region[0]);
        record.addProperty("cityName", region[1]);
        record.addProperty("countyName", region[2]);
        record.addProperty("alipayName", str(body, "alipayAuthenticator").trim());
        record.add("filelist", files);
        return record;
    }

    /** A checked older photo registration from a register or update request. */
    private static JsonObject photoRecord(StandInServer s, JsonObject body) {
        require(body, "请填写完整的商户信息", "vendorName", "licenceCode", "legalPersonName", "legalPersonPhone",
                "alipayAccount", "alipayAuthenticator");
        JsonArray files = new JsonArray();
        for (int slot = 1; slot <= 5; slot++) {
            String fileId = null;
            for (JsonElement e : body.has("filelist") ? body.getAsJsonArray("filelist") : new JsonArray()) {
                if (String.valueOf(slot).equals(str(e.getAsJsonObject(), "imgIx"))
                        && Uploads.file(s, str(e.getAsJsonObject(), "fileId")) != null) {
                    fileId = str(e.getAsJsonObject(), "fileId");
                }
            }
            if (fileId == null) {
                throw new StandInServer.Refusal("请上传完整图片");
            }
            JsonObject file = new JsonObject();
            file.addProperty("imgIx", slot);
            file.addProperty("fileId", fileId);
            files.add(file);
        }
        JsonObject record = new JsonObject();
        for (String key : new String[]{"vendorType", "vendorName", "email", "licenceCode", "businessCategoryId",
                "provinceCode", "provinceName", "cityCode", "cityName", "countyCode", "countyName", "address",
                "legalPersonName", "legalPersonPhone", "directorName", "alipayAccount", "alipayAuthenticator",
                "channelCode", "brand", "outTradeNo"}) {
            record.addProperty(key, str(body, key).trim());
        }
        record.add("filelist", files);
        // Pending review (the app shows -1 as rejected, anything else as under review).
        record.addProperty("checkStatus", "0");
        return record;
    }

    private static void require(JsonObject body, String refusal, String... keys) {
        for (String key : keys) {
            if (str(body, key).trim().isEmpty()) {
                throw new StandInServer.Refusal(refusal);
            }
        }
    }

    /** The registration's state; for the merchant of the state's "vendor" also what the login answers. */
    private static void setStatus(StandInServer s, JsonObject record, int status, String remark) {
        record.addProperty("alipayInStatus", status);
        record.addProperty("alipayInRemark", remark);
        if (str(record, "id").equals(str(s.data.getAsJsonObject("vendor"), "id"))) {
            s.data.getAsJsonObject("zftStatus").addProperty("alipayInStatus", status);
            s.data.getAsJsonObject("zftStatus").addProperty("alipayInRemark", remark);
        }
    }

    private static JsonObject zftAnswer(JsonObject record) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"id", "vendorType", "vendorName", "licenceCode", "channelCode",
                "legalPersonName", "legalPersonPhone"}) {
            answer.add(key, record.get(key));
        }
        answer.addProperty("directorName", str(record, "legalPersonName"));
        return answer;
    }

    private static JsonObject photoAnswer(JsonObject record) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", Integer.parseInt(str(record, "id")));
        answer.addProperty("vendorType", str(record, "vendorType").matches("\\d+") ? Integer.parseInt(str(record, "vendorType")) : 0);
        for (String key : new String[]{"vendorName", "licenceCode", "channelCode", "legalPersonName",
                "legalPersonPhone", "directorName"}) {
            answer.add(key, record.get(key));
        }
        return answer;
    }

    private static JsonArray list(StandInServer s, String key) {
        if (!s.data.has(key)) {
            s.data.add(key, new JsonArray());
        }
        return s.data.getAsJsonArray(key);
    }

    private static JsonObject byId(JsonArray records, String id) {
        for (JsonElement e : records) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A merchant id not yet given: above the state's vendor and every registration. */
    private static int nextId(StandInServer s) {
        int max = Integer.parseInt(str(s.data.getAsJsonObject("vendor"), "id"));
        for (String key : new String[]{"zftRegistrations", "photoRegistrations"}) {
            for (JsonElement e : list(s, key)) {
                max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
            }
        }
        return max + 1;
    }
}
