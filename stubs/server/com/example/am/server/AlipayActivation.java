/*
 * Part of the backend stand-in (see StandInServer): the 1-cent Alipay activation of a collecting
 * account. aliAuthPay opens an activation trade and answers the order string the Alipay SDK pays;
 * Alipay is a billing host, not rebuilt, so the trade stays unpaid until payActivation (a test's
 * own call, acting as the payer in Alipay) pays it. query answers what Alipay would (alipayquery,
 * through Collect, and zfb_trade_query, through Stores): paid or not, and the payer's account masked.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.example.am.server.StandInServer.md5;
import static com.example.am.server.StandInServer.str;

public class AlipayActivation {

    static void register(StandInServer s) {
        s.route("app/pay/active/alipay.do", body -> {
            String account = str(body, "alipayAccount").trim();
            if (!account.matches("1[3-9]\\d{9}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new StandInServer.Refusal("请填写正确的支付宝账号");
            }
            if (str(body, "alipayAuthenticator").trim().isEmpty()) {
                throw new StandInServer.Refusal("请填写支付宝认证人");
            }
            JsonArray trades = trades(s);
            String outTradeNo = "ACT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", trades.size() + 1);
            JsonObject trade = new JsonObject();
            trade.addProperty("outTradeNo", outTradeNo);
            trade.addProperty("alipayAccount", account);
            trade.addProperty("alipayAuthenticator", str(body, "alipayAuthenticator").trim());
            trade.addProperty("legalPersonName", str(body, "legalPersonName"));
            trade.addProperty("legalPersonPhone", str(body, "legalPersonPhone"));
            trade.addProperty("activeType", str(body, "activeType"));
            trade.addProperty("totalAmount", "0.01");
            trade.addProperty("paid", false);
            trades.add(trade);
            JsonObject answer = new JsonObject();
            answer.addProperty("outTradeNo", outTradeNo);
            answer.addProperty("payString", orderString(trade));
            return answer;
        });
    }

    /** What Alipay answers for an activation trade: paid or not, and by whom (masked). */
    static Object query(StandInServer s, JsonObject body) {
        JsonObject trade = trade(s, str(body, "outTradeNo"));
        if (trade == null) {
            throw new StandInServer.Refusal("交易不存在");
        }
        JsonObject answer = new JsonObject();
        if (!trade.get("paid").getAsBoolean()) {
            answer.addProperty("payStatus", "0");
            answer.addProperty("payResult", "WAIT_BUYER_PAY");
            answer.addProperty("buyerLogonId", "");
            return new StandInServer.Reply(answer, "未查询到支付结果，请完成支付后重试");
        }
        answer.addProperty("payStatus", "1");
        answer.addProperty("payResult", "TRADE_SUCCESS");
        answer.addProperty("buyerLogonId", mask(str(trade, "buyerLogonId")));
        return answer;
    }

    /**
     * Pays an activation trade from this Alipay account, as its payer would in Alipay. A test's
     * own call: nothing in the app can pay.
     */
    public static void payActivation(StandInServer s, String outTradeNo, String buyerAccount) {
        synchronized (s.data) {
            JsonObject trade = trade(s, outTradeNo);
            if (trade == null) {
                throw new IllegalArgumentException("no activation trade " + outTradeNo);
            }
            trade.addProperty("paid", true);
            trade.addProperty("buyerLogonId", buyerAccount);
        }
    }

    /** Whether this trade was paid, and paid from this very account. */
    static boolean paidBy(StandInServer s, String outTradeNo, String alipayAccount) {
        JsonObject trade = trade(s, outTradeNo);
        return trade != null && trade.get("paid").getAsBoolean()
                && str(trade, "buyerLogonId").equalsIgnoreCase(alipayAccount.trim());
    }

    private static JsonArray trades(StandInServer s) {
        if (!s.data.has("activations")) {
            s.data.add("activations", new JsonArray());
        }
        return s.data.getAsJsonArray("activations");
    }

    /** The newest activation trade's number, or null. */
    public static String lastActivation(StandInServer s) {
        synchronized (s.data) {
            JsonArray trades = trades(s);
            return trades.size() == 0 ? null : str(trades.get(trades.size() - 1).getAsJsonObject(), "outTradeNo");
        }
    }

    /** The activation trade with this number, or null. */
    static JsonObject trade(StandInServer s, String outTradeNo) {
        for (JsonElement e : trades(s)) {
            if (outTradeNo.equals(str(e.getAsJsonObject(), "outTradeNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order string of an app payment, as the SDK's payV2 takes it. */
    private static String orderString(JsonObject trade) {
        JsonObject content = new JsonObject();
        content.addProperty("out_trade_no", str(trade, "outTradeNo"));
        content.addProperty("total_amount", str(trade, "totalAmount"));
        content.addProperty("subject", "支付宝账号激活");
        content.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String unsigned = "app_id=2021000000000000&biz_content=" + encode(content.toString())
                + "&charset=utf-8&format=json&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
        return unsigned + "&sign=" + md5(unsigned);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payer's account as Alipay shows it: "mer***@example.com", "138****5678". */
    static String mask(String account) {
        int at = account.indexOf('@');
        if (at > 0) {
            return account.substring(0, Math.min(3, Math.max(1, at - 1))) + "***" + account.substring(at);
        }
        return account.length() > 7 ? account.substring(0, 3) + "****" + account.substring(account.length() - 4) : account.charAt(0) + "***";
    }
}
