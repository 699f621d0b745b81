/*
 * Part of the backend stand-in (see StandInServer): the Ping An bank merchant registration. The
 * registration is kept whole (s.data "pinganRegistrations", by vendor id) with its review state:
 * status "0" in review, "1" rejected (failureReason), "2" approved. The bank's review is not
 * rebuilt: a registration stays in review until a test's own call of review() decides it.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.example.am.server.StandInServer.str;

public class Pingan {

    /** The photos a registration needs, by the key of their path, and what is said when one is missing. */
    private static final String[][] PHOTOS = {
            {"identityPosPath", "请上传身份证人像面照片"},
            {"identityNegPath", "请上传身份证国徽面照片"},
            {"electronicSignPath", "请上传法人签名"},
            {"businessLicensePath", "请上传营业执照"},
            {"storeFacadePath", "请上传门面照片"},
            {"storeBussinessPlacePath", "请上传店内照片"},
            {"bankCardPath", "请上传结算卡照片"},
    };

    static void register(StandInServer s) {
        s.route("app/liuyin/vendor/queryBankInfo.do", body -> {
            JsonArray banks = new JsonArray();
            for (JsonElement bank : s.data.getAsJsonArray("banks")) {
                if (str(bank.getAsJsonObject(), "bankName").contains(str(body, "fuzzyBankName"))) {
                    banks.add(bank.deepCopy());
                }
            }
            return banks;
        });
        s.route("app/PABC/interactive/batchInteractive", body -> {
            String vendorId = vendorId(s, body);
            JsonObject old = registrations(s).getAsJsonObject(vendorId);
            if (old != null && "0".equals(str(old, "status"))) {
                throw new StandInServer.Refusal("平安进件资料正在审核中,请勿重复提交");
            }
            if (old != null && "2".equals(str(old, "status"))) {
                throw new StandInServer.Refusal("商户已开通平安收款");
            }
            if (!"10".equals(str(body, "merchantType")) && !"11".equals(str(body, "merchantType"))) {
                throw new StandInServer.Refusal("商户类型错误");
            }
            for (String[] photo : PHOTOS) {
                if (!PinganFiles.has(s, str(body, photo[0]))) {
                    throw new StandInServer.Refusal(photo[1]);
                }
            }
            List<String> urls = new ArrayList<>();
            for (String path : str(body, "specialIndustryPaths").split(",")) {
                if (path.isEmpty()) {
                    continue;
                }
                if (!PinganFiles.has(s, path)) {
                    throw new StandInServer.Refusal("请重新上传特殊行业资质照片");
                }
                urls.add(PinganFiles.url(s, path));
            }
            JsonObject registration = body.deepCopy();
            registration.addProperty("id", old != null ? str(old, "id") : UUID.randomUUID().toString().replace("-", ""));
            registration.addProperty("status", "0");
            registration.addProperty("failureReason", "");
            registration.addProperty("specialIndustryUrl", String.join(",", urls));
            registration.addProperty("specialIndustrySmallUrl", String.join(",", urls));
            registrations(s).add(vendorId, registration);
            return "提交成功";
        });
        s.route("app/PABC/interactive/getVendorInfo.do", body -> registrations(s).get(vendorId(s, body)));
        s.route("app/PABC/interactive/changeStatementCard", body -> {
            JsonObject registration = registrations(s).getAsJsonObject(vendorId(s, body));
            if (registration == null) {
                throw new StandInServer.Refusal("商户未开通平安收款");
            }
            if (!"2".equals(str(registration, "status"))) {
                throw new StandInServer.Refusal("平安商户审核通过后才能修改结算卡");
            }
            if (!str(registration, "merchantType").equals(str(body, "merchantType"))) {
                throw new StandInServer.Refusal("商户类型与开户资料不一致");
            }
            if ("11".equals(str(body, "merchantType"))
                    && !str(registration, "identityNo").equals(str(body, "identityNo"))) {
                throw new StandInServer.Refusal("身份证号与开户资料不一致");
            }
            if (str(body, "bankAccountNo").isEmpty() || str(body, "bankAccountName").isEmpty()) {
                throw new StandInServer.Refusal("请填写结算卡信息");
            }
            if (!PinganFiles.has(s, str(body, "bankCardPath"))) {
                throw new StandInServer.Refusal("请上传结算卡照片");
            }
            for (String key : new String[]{"bankAccountNo", "bankAccountName", "bankCardPath", "openBankPhoneNo",
                    "bankName", "branchBankName", "subBankCode"}) {
                // The individual's card screen sends no bank names: those are kept.
                if (!str(body, key).isEmpty()) {
                    registration.addProperty(key, str(body, key));
                }
            }
            registration.addProperty("bankCardUrl", PinganFiles.url(s, str(body, "bankCardPath")));
            registration.addProperty("bankCardSmallUrl", PinganFiles.url(s, str(body, "bankCardPath")));
            return new StandInServer.Reply(null, "结算卡修改成功");
        });
    }

    /**
     * The bank's decision on the vendor's registration in review: approved, or rejected with a
     * reason. Stands in for the bank, so only a test (or the runner) calls it.
     */
    public static void review(StandInServer s, String vendorId, boolean approved, String failureReason) {
        synchronized (s.data) {
            JsonObject registration = registrations(s).getAsJsonObject(vendorId);
            if (registration == null || !"0".equals(str(registration, "status"))) {
                throw new IllegalStateException("no registration in review for vendor " + vendorId);
            }
            registration.addProperty("status", approved ? "2" : "1");
            registration.addProperty("failureReason", approved ? "" : failureReason);
        }
    }

    /** The vendor's registration as the stand-in holds it, or null. */
    public static JsonObject registration(StandInServer s, String vendorId) {
        synchronized (s.data) {
            JsonObject registration = registrations(s).getAsJsonObject(vendorId);
            return registration == null ? null : registration.deepCopy();
        }
    }

    private static String vendorId(StandInServer s, JsonObject body) {
        if (!str(body, "vendorId").equals(str(s.data.getAsJsonObject("vendor"), "id"))) {
            throw new StandInServer.Refusal("商户不存在");
        }
        return str(body, "vendorId");
    }

    static JsonObject registrations(StandInServer s) {
        return s.data.getAsJsonObject("pinganRegistrations");
    }
}
