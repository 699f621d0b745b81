/*
 * Part of the backend stand-in (see StandInServer): the triplicate forms of vehicle sales and the
 * electronic warranty completed on them. A submitted form (bill/submit.do) is kept in
 * "triplicateForms": billId (given here), vendorId, storeId, userId, brand, uuid, clientPhone,
 * clientName (the applicant, who confirmed with the SMS code of purpose "5"), createDate,
 * filelist [{fileId}] (photos kept by Uploads), snlist [{vehicleSn}] (frame numbers, none already
 * on another form). Forms without a completed warranty are what qualityquery.do finds; the
 * warranty is completed (quality_firstupload.do) with one of the form's frame numbers and the
 * SMS code of purpose "6" sent to the form's customer, and the form then holds qualityStatus 1.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static com.example.am.server.StandInServer.str;

final class Warranty {

    private Warranty() {
    }

    static void register(StandInServer s) {
        s.route("app/bill/submit.do", body -> {
            JsonArray sns = body.has("snlist") ? body.getAsJsonArray("snlist") : new JsonArray();
            JsonArray files = body.has("filelist") ? body.getAsJsonArray("filelist") : new JsonArray();
            if (sns.size() == 0) {
                throw new StandInServer.Refusal("请输入车架号");
            }
            Set<String> held = new HashSet<>();
            for (JsonElement e : forms(s)) {
                for (JsonElement sn : e.getAsJsonObject().getAsJsonArray("snlist")) {
                    held.add(str(sn.getAsJsonObject(), "vehicleSn"));
                }
            }
            for (JsonElement sn : sns) {
                if (!held.add(str(sn.getAsJsonObject(), "vehicleSn"))) {
                    throw new StandInServer.Refusal("车架号" + str(sn.getAsJsonObject(), "vehicleSn") + "已提交过三联单");
                }
            }
            if (files.size() == 0) {
                throw new StandInServer.Refusal("请上传三联单照片");
            }
            for (JsonElement file : files) {
                if (Uploads.file(s, str(file.getAsJsonObject(), "fileId")) == null) {
                    throw new StandInServer.Refusal("三联单照片不存在，请重新上传");
                }
            }
            s.checkCode(str(body, "clientPhone"), "5", str(body, "authCode"));
            JsonObject form = new JsonObject();
            form.addProperty("billId", "T" + (100001 + forms(s).size()));
            for (String key : new String[]{"vendorId", "uuid", "brand", "userId", "clientPhone", "clientName", "createDate"}) {
                form.addProperty(key, str(body, key));
            }
            form.addProperty("storeId", body.get("storeId").getAsInt());
            form.add("filelist", files);
            form.add("snlist", sns);
            form.addProperty("qualityStatus", 0);
            forms(s).add(form);
            return "提交成功";
        });
        s.route("app/bill/qualityquery.do", body -> {
            String key = str(body, "key").trim();
            JsonArray answer = new JsonArray();
            for (JsonElement e : forms(s)) {
                JsonObject form = e.getAsJsonObject();
                if (str(form, "vendorId").equals(str(body, "vendorId")) && form.get("qualityStatus").getAsInt() == 0
                        && (key.isEmpty() || matches(form, key))) {
                    JsonObject info = new JsonObject();
                    for (String k : new String[]{"billId", "clientName", "clientPhone", "createDate"}) {
                        info.addProperty(k, str(form, k));
                    }
                    info.addProperty("storeId", form.get("storeId").getAsInt());
                    JsonArray photos = form.getAsJsonArray("filelist");
                    info.addProperty("showUrl", photos.size() == 0 ? ""
                            : str(Uploads.fileInfo(s, str(photos.get(0).getAsJsonObject(), "fileId")), "showUrl"));
                    answer.add(info);
                }
            }
            return answer;
        });
        s.route("app/bill/quality_firstupload.do", body -> {
            for (JsonElement e : forms(s)) {
                JsonObject form = e.getAsJsonObject();
                if (str(form, "billId").equals(str(body, "billId")) && str(form, "vendorId").equals(str(body, "vendorId"))) {
                    if (form.get("qualityStatus").getAsInt() != 0) {
                        throw new StandInServer.Refusal("该三联单已完成质保");
                    }
                    boolean onForm = false;
                    for (JsonElement sn : form.getAsJsonArray("snlist")) {
                        onForm |= str(sn.getAsJsonObject(), "vehicleSn").equalsIgnoreCase(str(body, "vehicleSn"));
                    }
                    if (!onForm) {
                        throw new StandInServer.Refusal("车架号与三联单不符");
                    }
                    s.checkCode(str(form, "clientPhone"), "6", str(body, "authCode"));
                    form.addProperty("qualityStatus", 1);
                    form.addProperty("qualityVehicleSn", str(body, "vehicleSn"));
                    form.addProperty("qualityUserId", str(body, "userId"));
                    return "质保完成";
                }
            }
            throw new StandInServer.Refusal("三联单不存在");
        });
    }

    /** The form's number, customer or one of its frame numbers contains the key. */
    private static boolean matches(JsonObject form, String key) {
        if (str(form, "billId").contains(key) || str(form, "clientName").contains(key) || str(form, "clientPhone").contains(key)) {
            return true;
        }
        for (JsonElement sn : form.getAsJsonArray("snlist")) {
            if (str(sn.getAsJsonObject(), "vehicleSn").contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray forms(StandInServer s) {
        if (!s.data.has("triplicateForms")) {
            s.data.add("triplicateForms", new JsonArray());
        }
        return s.data.getAsJsonArray("triplicateForms");
    }
}
