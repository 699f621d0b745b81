/*
 * Part of the backend stand-in (see StandInServer): the cloud-pay (UnionPay / WeChat through the
 * partner bank) registration. Its photos go to the file centre (Uploads) and are served back by
 * URL; the branches of each bank are in "bankBranches" (by bank id, with the branch's province and
 * city); a registration is kept whole in "cloudPayRegistrations" (by vendor id) as the app reads it
 * back: {"submit": the registration, "fileParams": its photos}. Submitting puts the merchant's
 * cloud-pay state ("cloudPay", which checkCloudStatus answers) under review. The bank's review is
 * not rebuilt: it stays under review until a test's own call of review() gives the verdict.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.example.am.server.StandInServer.str;

public final class CloudPay {

    /** Status of a registration and of "cloudPay": -1 none, 0 under review, 1 reviewed (see the flags). */
    static final int IN_REVIEW = 0;
    static final int REVIEWED = 1;
    /** The channel flag of a rejected registration (1 open, 2 and 3 in review). */
    static final String FLAG_REJECTED = "4";

    /** The photos every registration needs, by image index, and what is said when one is missing. */
    private static final String[][] PHOTOS = {
            {"1", "请上传营业执照照片"},
            {"8", "请上传门头照片"},
            {"9", "请上传门店出入口照片"},
            {"10", "请上传店内照片"},
            {"5", "请上传身份证头像面照片"},
            {"6", "请上传身份证国徽面照片"},
            {"11", "请上传结算账户照片"},
    };
    /** The photos an enterprise (companyNature 1) needs besides. */
    private static final String[][] ENTERPRISE_PHOTOS = {
            {"3", "请上传税务登记证照片"},
            {"4", "请上传组织机构代码照片"},
    };

    private CloudPay() {
    }

    static void register(StandInServer s) {
        s.route("filecenter/app/liuyin/vendorreg/uploadimage.do", body -> {
            JsonObject data = json(str(body, "data"));
            vendor(s, str(data, "vendorId"));
            return Uploads.store(s, body, str(data, "imageIndex"));
        });
        s.route("app/liuyin/vendor/queryBranchBankInfo.do", body -> {
            JsonArray found = new JsonArray();
            JsonElement branches = s.data.getAsJsonObject("bankBranches").get(str(body, "bankId"));
            if (branches == null) {
                return found;
            }
            for (JsonElement e : branches.getAsJsonArray()) {
                JsonObject branch = e.getAsJsonObject();
                if (str(branch, "bankBranchName").contains(str(body, "fuzzyBranchName"))
                        && matches(branch, body, "provinceCode") && matches(branch, body, "cityCode")) {
                    found.add(branch.deepCopy());
                }
            }
            return found;
        });
        s.route("app/liuyin/vendor/query.do", body -> {
            JsonElement registration = registrations(s).get(vendor(s, str(body, "vendorId")));
            return registration == null ? null : registration.deepCopy();
        });
        s.route("app/liuyin/vendor/register.do", body -> {
            String vendorId = vendor(s, str(body, "vendorId"));
            JsonObject old = registrations(s).getAsJsonObject(vendorId);
            if (old != null && old.getAsJsonObject("submit").get("status").getAsInt() == IN_REVIEW) {
                throw new StandInServer.Refusal("云闪付开通资料审核中，请勿重复提交");
            }
            JsonArray files = body.has("fileList") ? body.getAsJsonArray("fileList") : new JsonArray();
            checkPhotos(s, files, PHOTOS);
            if (body.has("companyNature") && body.get("companyNature").getAsInt() == 1) {
                checkPhotos(s, files, ENTERPRISE_PHOTOS);
            }
            if (!branchOf(s, str(body, "balanceBank"), str(body, "balanceSubbankName"))) {
                throw new StandInServer.Refusal("开户支行与开户银行不符");
            }

            JsonObject submit = body.deepCopy();
            submit.remove("fileList");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            submit.addProperty("id", old == null ? registrations(s).size() + 1 : old.getAsJsonObject("submit").get("id").getAsInt());
            submit.addProperty("liuyinVendorId", Integer.parseInt(vendorId));
            submit.addProperty("createTime", old == null ? now : str(old.getAsJsonObject("submit"), "createTime"));
            submit.addProperty("updateTime", now);
            JsonObject registration = new JsonObject();
            registration.add("submit", submit);
            registration.add("fileParams", files.deepCopy());
            registrations(s).add(vendorId, registration);
            setState(s, IN_REVIEW, "云闪付开通资料已提交，审核中", null, null, null);
            return "提交成功";
        });
    }

    /**
     * The bank's verdict on the registration under review (a test's own call): approved opens cloud
     * pay and WeChat; otherwise the reason is shown and the merchant may change and resubmit.
     */
    public static void review(StandInServer s, boolean approved, String reason) {
        synchronized (s.data) {
            String vendorId = str(s.data.getAsJsonObject("vendor"), "id");
            if (!registrations(s).has(vendorId)) {
                throw new IllegalStateException("no cloud-pay registration to review");
            }
            if (approved) {
                setState(s, REVIEWED, "", "1", "云闪付已开通", "微信支付已开通");
            } else {
                setState(s, REVIEWED, reason, FLAG_REJECTED, reason, reason);
            }
        }
    }

    /** The registration's and the merchant's cloud-pay state together. */
    private static void setState(StandInServer s, int status, String remark, String flag, String ysfDesc, String wxDesc) {
        JsonObject submit = registrations(s).getAsJsonObject(str(s.data.getAsJsonObject("vendor"), "id")).getAsJsonObject("submit");
        submit.addProperty("status", status);
        submit.addProperty("applyStatus", status);
        submit.addProperty("applyRemark", remark);
        JsonObject cloud = s.data.getAsJsonObject("cloudPay");
        cloud.addProperty("status", status);
        cloud.addProperty("applyRemark", remark);
        if (flag != null) {
            cloud.addProperty("ysfFlag", flag);
            cloud.addProperty("ysfDesc", ysfDesc);
            cloud.addProperty("wxFlag", flag);
            cloud.addProperty("wxDesc", wxDesc);
        }
    }

    /** Each needed photo is among the files and was uploaded to the file centre. */
    private static void checkPhotos(StandInServer s, JsonArray files, String[][] needed) {
        for (String[] photo : needed) {
            JsonObject file = null;
            for (JsonElement e : files) {
                if (str(e.getAsJsonObject(), "fileIndex").equals(photo[0])) {
                    file = e.getAsJsonObject();
                }
            }
            if (file == null) {
                throw new StandInServer.Refusal(photo[1]);
            }
            String url = str(file, "smallShowUrl");
            if (Uploads.file(s, url.substring(url.lastIndexOf('/') + 1)) == null) {
                throw new StandInServer.Refusal("图片不存在，请重新上传");
            }
        }
    }

    /** Whether the branch is one of the bank's (by the bank's name). */
    private static boolean branchOf(StandInServer s, String bankName, String branchName) {
        for (JsonElement bank : s.data.getAsJsonArray("banks")) {
            if (str(bank.getAsJsonObject(), "bankName").equals(bankName)) {
                JsonElement branches = s.data.getAsJsonObject("bankBranches").get(str(bank.getAsJsonObject(), "id"));
                if (branches != null) {
                    for (JsonElement branch : branches.getAsJsonArray()) {
                        if (str(branch.getAsJsonObject(), "bankBranchName").equals(branchName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** A region code of the query matches the branch's when the query gives one. */
    private static boolean matches(JsonObject branch, JsonObject query, String key) {
        return str(query, key).isEmpty() || str(query, key).equals(str(branch, key));
    }

    /** The merchant's id, when it is the one asking. */
    private static String vendor(StandInServer s, String vendorId) {
        if (!vendorId.equals(str(s.data.getAsJsonObject("vendor"), "id"))) {
            throw new StandInServer.Refusal("商户不存在");
        }
        return vendorId;
    }

    private static JsonObject registrations(StandInServer s) {
        return s.data.getAsJsonObject("cloudPayRegistrations");
    }

    /** The upload's "data" query parameter: JSON, as the address carries it (URL-encoded). */
    private static JsonObject json(String encoded) {
        try {
            String text = URLDecoder.decode(encoded, "UTF-8");
            return text.trim().startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
