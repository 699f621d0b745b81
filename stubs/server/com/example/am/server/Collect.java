/*
 * Part of the backend stand-in (see StandInServer): collecting money. Business hours and the
 * store's remaining amount, the cloud-pay (WeChat / UnionPay) status, dynamic QR orders, orders
 * made by scanning the customer's payment code, Huabei instalment plans and orders, activity
 * coupons (alipasses), the collection channels and applications for them.
 *
 * Every order lives in data "orders" as a plain object named like the app's Order / OrderDetail
 * models: billId, outTradeNo (the merchant's order number the app polls with), tradeNo (the
 * payment network's serial, set when paid), payType ("zfb", "WECHAT_PAY", "JD_PAY", "hb" as the
 * bill list filters them), payChannel (as the app sent it), scene ("qr_code" / "bar_code"),
 * billAmount and the instalment amounts in fen, payStatus (0 waiting, 1 paid), payStatusTxt,
 * payResult, createDate / payDate ("yyyy-MM-dd HH:mm:ss"), vendorId, storeId, storeName, userId,
 * userName (the clerk), clientPhone, clientName, vehicleSn (goods numbers), brand, buyerLogonId.
 *
 * No payment network is rebuilt: an order stays unpaid until the customer pays it through
 * pay(...) here, or the endpoint "standin/customer/pay.do" that only a test or the runner calls.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;

import static com.example.am.server.StandInServer.str;

public final class Collect {

    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    /** pid of getWorkTime: 1 instalments, 2 the aggregate cashier (QR and scanned codes). */
    private static final String PID_STAGES = "1";
    private static final String PID_CASHIER = "2";
    /** The buyer whose account pays when a test names none. */
    public static final String CUSTOMER = "customer@example.com";

    private Collect() {
    }

    static void register(StandInServer s) {
        s.route("app/liuyin/vendor/check.do", body -> {
            JsonObject status = s.data.getAsJsonObject("cloudPay").deepCopy();
            status.addProperty("vendorId", Integer.parseInt(str(s.data.getAsJsonObject("vendor"), "id")));
            return status;
        });
        s.route("app/fqsulotion/getworktime.do", body -> {
            JsonObject store = store(s, str(body, "storeId"));
            JsonObject hours = hours(s, str(body, "pid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("inArea", inArea(hours));
            answer.addProperty("payBeginTime", str(hours, "payBeginTime"));
            answer.addProperty("payEndTime", str(hours, "payEndTime"));
            answer.addProperty("leftAlipayAmount", store.get("leftAlipayAmount").getAsLong());
            return answer;
        });
        s.route("app/pay/create_qrcode.do", body -> {
            JsonObject order = cashierOrder(s, body, fen(str(body, "amount")), "zfb", "zfb");
            order.addProperty("scene", "qr_code");
            order.addProperty("qrCode", "https://qr.alipay.example/" + str(order, "outTradeNo"));
            return qrAnswer(order);
        });
        s.route("app/pay/createliuyinqr.do", body -> {
            String channel = str(body, "payChannel");
            JsonObject cloud = s.data.getAsJsonObject("cloudPay");
            String flag = "wx".equals(channel) ? "wxFlag" : "ysf".equals(channel) ? "ysfFlag" : null;
            if (flag == null || cloud.get("status").getAsInt() < 1 || !"1".equals(str(cloud, flag))) {
                throw new StandInServer.Refusal("该支付通道未开通");
            }
            JsonObject order = cashierOrder(s, body, fen(str(body, "amount")), channel, "wx".equals(channel) ? "WECHAT_PAY" : "JD_PAY");
            order.addProperty("scene", "qr_code");
            order.addProperty("qrCode", ("wx".equals(channel) ? "weixin://wxpay/bizpayurl?pr=" : "https://qr.95516.example/")
                    + str(order, "outTradeNo"));
            return qrAnswer(order);
        });
        s.route("app/pay/create_scanpay.do", body -> {
            String authCode = str(body, "authCode");
            checkPaymentCode(authCode);
            JsonObject order = cashierOrder(s, body, fen(str(body, "amount")), str(body, "payType"), "zfb");
            order.addProperty("scene", "bar_code");
            order.addProperty("authCode", authCode);
            JsonObject answer = new JsonObject();
            answer.addProperty("outTradeNo", str(order, "outTradeNo"));
            answer.addProperty("tradeNo", str(order, "tradeNo"));
            answer.addProperty("receiptAmount", "");
            answer.addProperty("payStatus", String.valueOf(order.get("payStatus").getAsInt()));
            answer.addProperty("payStatusTxt", str(order, "payStatusTxt"));
            return answer;
        });
        s.route("app/pay/alipay/query.do", body -> {
            JsonObject order = order(s, str(body, "outTradeNo"));
            JsonObject answer = new JsonObject();
            answer.addProperty("outTradeNo", str(order, "outTradeNo"));
            answer.addProperty("tradeNo", str(order, "tradeNo"));
            answer.addProperty("payStatus", String.valueOf(order.get("payStatus").getAsInt()));
            answer.addProperty("payResult", str(order, "payResult"));
            answer.addProperty("bonusCode", str(order, "bonusCode"));
            answer.addProperty("bonusAmount", order.get("bonusAmount").getAsInt());
            return answer;
        });
        s.route("app/pay/alipayquery.do", body -> {
            // The same query answers for the 1-cent activations.
            if (AlipayActivation.trade(s, str(body, "outTradeNo")) != null) {
                return AlipayActivation.query(s, body);
            }
            JsonObject order = order(s, str(body, "outTradeNo"));
            JsonObject answer = new JsonObject();
            answer.addProperty("payStatus", String.valueOf(order.get("payStatus").getAsInt()));
            answer.addProperty("payResult", str(order, "payResult"));
            answer.addProperty("buyerLogonId", str(order, "buyerLogonId"));
            return answer;
        });
        s.route("app/pay/alipayqr.do", body -> stageOrder(s, body));
        s.route("app/fqsulotion/activelist.do", body -> {
            JsonArray plans = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("stagePlans")) {
                if ("1".equals(str(channel(s, str(e.getAsJsonObject(), "passType")), "status"))) {
                    plans.add(e);
                }
            }
            return plans;
        });
        s.route("app/alipass/check.do", body -> {
            JsonObject pass = pass(s, str(body, "passId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", str(pass, "status"));
            // The app shows the message when the coupon cannot be used ("0": usable, "1": used).
            return new StandInServer.Reply(answer, "0".equals(str(pass, "status")) ? "成功"
                    : "1".equals(str(pass, "status")) ? "该卡券已使用" : "该卡券未在运营商处激活");
        });
        s.route("app/cash/channel/list.do", body -> {
            JsonArray groups = s.data.getAsJsonArray("collectPasses").deepCopy();
            for (JsonElement g : groups) {
                for (JsonElement c : g.getAsJsonObject().getAsJsonArray("list")) {
                    String status = str(c.getAsJsonObject(), "status");
                    c.getAsJsonObject().addProperty("statusTxt", "1".equals(status) ? "已开通" : "2".equals(status) ? "审核中" : "待申请");
                }
            }
            return groups;
        });
        s.route("app/cash/channel/apply.do", body -> {
            JsonObject channel = channel(s, str(body, "typeId"));
            if (channel == null) {
                throw new StandInServer.Refusal("收款通道不存在");
            } else if ("1".equals(str(channel, "status"))) {
                throw new StandInServer.Refusal("该通道已开通");
            } else if ("2".equals(str(channel, "status"))) {
                throw new StandInServer.Refusal("申请审核中，请勿重复提交");
            }
            channel.addProperty("status", "2");
            channel.addProperty("applyUserId", str(body, "loginUserId"));
            channel.addProperty("applyDate", now());
            return "申请已提交";
        });
        s.route("standin/customer/pay.do", body -> pay(s, str(body, "code"),
                str(body, "buyerAccount").isEmpty() ? CUSTOMER : str(body, "buyerAccount")));
    }

    /**
     * The customer pays the waiting order named by its order number (outTradeNo or billId), by the
     * QR code the merchant showed, or by the payment code the merchant scanned. Returns the order.
     */
    public static JsonObject pay(StandInServer s, String code) {
        return pay(s, code, CUSTOMER);
    }

    /** pay(s, code), from the buyer's account (shown masked to the merchant). */
    public static JsonObject pay(StandInServer s, String code, String buyerAccount) {
        synchronized (s.data) {
            JsonArray orders = s.data.getAsJsonArray("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (order.get("payStatus").getAsInt() == 0 && (code.equals(str(order, "outTradeNo"))
                        || code.equals(str(order, "billId")) || code.equals(str(order, "qrCode")) || code.equals(str(order, "authCode")))) {
                    JsonObject store = store(s, str(order, "storeId"));
                    long left = store.get("leftAlipayAmount").getAsLong() - order.get("quotaUsed").getAsLong();
                    if (left < 0) {
                        throw new StandInServer.Refusal("超出剩余收款金额");
                    }
                    store.addProperty("leftAlipayAmount", left);
                    if (!str(order, "passId").isEmpty()) {
                        pass(s, str(order, "passId")).addProperty("status", "1");
                    }
                    order.addProperty("payStatus", 1);
                    order.addProperty("payStatusTxt", "支付成功");
                    order.addProperty("payResult", "支付成功");
                    order.addProperty("tradeNo", "LS" + str(order, "outTradeNo"));
                    order.addProperty("payDate", now());
                    order.addProperty("buyerLogonId", mask(buyerAccount));
                    Rewards.paid(s, order);
                    return order;
                }
            }
        }
        throw new StandInServer.Refusal("没有待支付的订单");
    }

    /** The orders of the stand-in, oldest first. */
    public static JsonArray orders(StandInServer s) {
        return s.data.getAsJsonArray("orders");
    }

    /** An order of the cashier (QR or scanned code), checked against the hours and the store's remaining amount. */
    private static JsonObject cashierOrder(StandInServer s, JsonObject body, long amount, String channel, String payType) {
        JsonObject order = newOrder(s, body, str(body, "userId"), amount, amount, PID_CASHIER);
        order.addProperty("payType", payType);
        order.addProperty("payChannel", channel);
        order.addProperty("clientPhone", str(body, "clientPhone"));
        order.addProperty("vehicleSn", str(body, "vehicleSn"));
        return order;
    }

    /** alipayqr.do: an instalment order, shown as a QR (qr_code) or paid with the customer's scanned code (bar_code). */
    private static JsonObject stageOrder(StandInServer s, JsonObject body) {
        JsonObject plan = null;
        JsonObject detail = null;
        for (JsonElement e : s.data.getAsJsonArray("stagePlans")) {
            if (str(e.getAsJsonObject(), "fqId").equals(str(body, "fqSlnId"))
                    && "1".equals(str(channel(s, str(e.getAsJsonObject(), "passType")), "status"))) {
                plan = e.getAsJsonObject();
                for (JsonElement d : plan.getAsJsonArray("detail")) {
                    if (str(d.getAsJsonObject(), "fqDetailId").equals(str(body, "fqSulotionDetailId"))) {
                        detail = d.getAsJsonObject();
                    }
                }
            }
        }
        if (detail == null) {
            throw new StandInServer.Refusal("未开通此金融产品");
        }
        long billAmount = fen(str(body, "billAmount"));
        long fqAmount = fen(str(body, "fqAmount"));
        long quota = fen(str(body, "fqLimit"));
        if (fqAmount > quota) {
            throw new StandInServer.Refusal("花呗支付金额超出顾客的花呗额度");
        }
        // As the app reckons it: the smaller of the order amount and the customer's quota.
        long used = Math.min(billAmount, quota);
        long capitalMax = fen(str(detail, "capitalMax"));
        if (capitalMax != 0 && used > capitalMax) {
            throw new StandInServer.Refusal("订单金额不能超过" + capitalMax / 100.0 + "元");
        }
        String passId = str(body, "passId");
        if (!passId.isEmpty() && !"0".equals(str(pass(s, passId), "status"))) {
            throw new StandInServer.Refusal("该卡券已使用");
        }
        boolean scanned = "bar_code".equals(str(body, "scene"));
        if (scanned) {
            checkPaymentCode(str(body, "authCode"));
        }
        JsonObject order = newOrder(s, body, str(body, "loginUserId"), billAmount, used, PID_STAGES);
        order.addProperty("payType", "hb");
        order.addProperty("payChannel", "hb");
        order.addProperty("scene", scanned ? "bar_code" : "qr_code");
        if (scanned) {
            order.addProperty("authCode", str(body, "authCode"));
        } else {
            order.addProperty("qrCode", "https://qr.alipay.example/hb/" + str(order, "outTradeNo"));
        }
        for (String key : new String[]{"fqAmount", "fqSourceAmount", "bcAmount", "serviceFee", "totalAmount"}) {
            order.addProperty(key, fen(str(body, key)));
        }
        order.addProperty("huabaiQuota", quota);
        order.addProperty("fqType", "hb");
        order.addProperty("fqId", str(plan, "fqId"));
        order.addProperty("fqDetailId", str(detail, "fqDetailId"));
        order.addProperty("fqNum", str(detail, "fqNum"));
        order.addProperty("fqShowName", str(plan, "fqShowName"));
        order.addProperty("fqActiveTypeKey", plan.get("fqActiveTypeKey").getAsInt());
        order.addProperty("rate", detail.get("rate").getAsDouble());
        order.addProperty("clientPhone", str(body, "clientPhone"));
        order.addProperty("clientName", str(body, "clientName"));
        order.addProperty("brand", str(body, "brand"));
        order.addProperty("vehicleSn", str(body, "vehicleSn"));
        order.addProperty("passId", passId);

        JsonObject answer = new JsonObject();
        for (String key : new String[]{"billAmount", "fqAmount", "bcAmount", "serviceFee", "totalAmount", "payStatus"}) {
            answer.addProperty(key, order.get(key).getAsLong());
        }
        for (String key : new String[]{"billId", "brand", "fqNum", "scene", "storeName", "payStatusTxt", "qrCode"}) {
            answer.addProperty(key, str(order, key));
        }
        answer.addProperty("tradeNo", str(order, "outTradeNo"));
        answer.addProperty("loginUserId", Integer.parseInt(str(order, "userId")));
        return answer;
    }

    /**
     * A new waiting order of the store, added to data "orders": within the hours of pid, and with
     * quotaUsed (what the payment takes from the store's remaining amount) within that amount.
     */
    static JsonObject newOrder(StandInServer s, JsonObject body, String userId, long amount, long quotaUsed, String pid) {
        JsonObject store = store(s, str(body, "storeId"));
        JsonObject hours = hours(s, pid);
        if (amount <= 0) {
            throw new StandInServer.Refusal("收款金额必须大于0");
        } else if (!inArea(hours)) {
            throw new StandInServer.Refusal(str(hours, "payBeginTime") + "～" + str(hours, "payEndTime") + " 非正常营业时间，无法收单！");
        } else if (quotaUsed > store.get("leftAlipayAmount").getAsLong()) {
            throw new StandInServer.Refusal("超出剩余收款金额" + store.get("leftAlipayAmount").getAsLong() / 100.0 + "元");
        }
        JsonObject user = Accounts.userById(s, userId);
        JsonArray orders = s.data.getAsJsonArray("orders");
        String billId = String.valueOf(100001 + orders.size());
        JsonObject order = new JsonObject();
        order.addProperty("billId", billId);
        // Unique beyond this state too: a screen still polling an order of an earlier state never meets it again.
        order.addProperty("outTradeNo", format("yyyyMMddHHmmss") + billId + String.format("%04d", ThreadLocalRandom.current().nextInt(10000)));
        order.addProperty("tradeNo", "");
        order.addProperty("billAmount", amount);
        order.addProperty("quotaUsed", quotaUsed);
        order.addProperty("payStatus", 0);
        order.addProperty("payStatusTxt", "待支付");
        order.addProperty("payResult", "等待顾客付款");
        order.addProperty("createDate", now());
        order.addProperty("vendorId", str(s.data.getAsJsonObject("vendor"), "id"));
        order.addProperty("storeId", store.get("storeId").getAsInt());
        order.addProperty("storeName", str(store, "storeName"));
        order.addProperty("userId", userId);
        order.addProperty("userName", user == null ? "" : str(user, "userName"));
        order.addProperty("buyerLogonId", "");
        order.addProperty("bonusCode", "0");
        order.addProperty("bonusAmount", 0);
        orders.add(order);
        return order;
    }

    private static JsonObject qrAnswer(JsonObject order) {
        JsonObject answer = new JsonObject();
        answer.addProperty("qrCode", str(order, "qrCode"));
        answer.addProperty("tradeNo", str(order, "outTradeNo"));
        return answer;
    }

    /** An Alipay payment code as a customer's app shows it: 16 to 24 digits starting 25 to 30. */
    private static void checkPaymentCode(String code) {
        if (!code.matches("(2[5-9]|30)\\d{14,22}")) {
            throw new StandInServer.Refusal("付款码无效，请扫描顾客的支付宝付款码");
        }
    }

    private static JsonObject order(StandInServer s, String outTradeNo) {
        for (JsonElement e : s.data.getAsJsonArray("orders")) {
            if (outTradeNo.equals(str(e.getAsJsonObject(), "outTradeNo"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refusal("订单不存在");
    }

    private static JsonObject store(StandInServer s, String storeId) {
        for (JsonElement e : s.data.getAsJsonArray("stores")) {
            if (storeId.equals(str(e.getAsJsonObject(), "storeId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refusal("门店不存在");
    }

    private static JsonObject hours(StandInServer s, String pid) {
        JsonObject hours = s.data.getAsJsonObject("workTime").getAsJsonObject(pid);
        if (hours == null) {
            throw new StandInServer.Refusal("未配置营业时间");
        }
        return hours;
    }

    static JsonObject channel(StandInServer s, String typeId) {
        for (JsonElement g : s.data.getAsJsonArray("collectPasses")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("list")) {
                if (typeId.equals(str(c.getAsJsonObject(), "typeId"))) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject pass(StandInServer s, String passId) {
        for (JsonElement e : s.data.getAsJsonArray("alipasses")) {
            if (passId.equals(str(e.getAsJsonObject(), "passId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refusal("该卡券未在运营商处激活");
    }

    /** Whether now (Beijing time) lies in [payBeginTime, payEndTime), both "HH:mm" ("24:00" ends the day). */
    private static boolean inArea(JsonObject hours) {
        Calendar now = Calendar.getInstance(ZONE);
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes(str(hours, "payBeginTime")) <= minute && minute < minutes(str(hours, "payEndTime"));
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** An amount in fen as the app sends it (a string or a number of whole fen). */
    private static long fen(String amount) {
        if (!amount.matches("\\d+")) {
            throw new StandInServer.Refusal("金额格式有误");
        }
        return Long.parseLong(amount);
    }

    /** The payer as the merchant sees it: "cus***@example.com", "138***00". */
    private static String mask(String account) {
        int at = account.indexOf('@');
        String tail = at >= 0 ? account.substring(at) : account.substring(Math.max(account.length() - 2, 0));
        return account.substring(0, Math.min(3, account.length())) + "***" + tail;
    }

    private static String now() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    private static String format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(ZONE);
        return format.format(new Date());
    }
}
