/*
 * Part of the backend stand-in (see StandInServer): the message centre and the collection messages.
 * Nothing is stored for them: each list is made, newest first, from what the stand-in holds —
 * the store's orders (Collect's "orders": a collection message per order, in its present state),
 * the user's red packets (Home's "redPackages", dated by the order they came with), the store's
 * share benefits ("shareBenefits": vendorId, storeId, billId, amount in fen, payStatus 1 not yet
 * billed / 2 billed, not paid / 3 paid / 4 failed, createDate) and the notices ("notices").
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.example.am.server.StandInServer.str;

class Messages {

    static void register(StandInServer s) {
        s.route("app/msg/class/list.do", body -> {
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject order : orders(s, body, true)) {
                messages.add(collectionMessage(order));
            }
            for (JsonElement e : array(s, "redPackages")) {
                JsonObject packet = e.getAsJsonObject();
                if (str(packet, "salesmanId").equals(str(body, "loginUserId"))) {
                    messages.add(redPackageMessage(s, packet));
                }
            }
            for (JsonElement e : array(s, "shareBenefits")) {
                JsonObject benefit = e.getAsJsonObject();
                if (ofStore(s, benefit, body)) {
                    messages.add(shareBenefitMessage(s, benefit));
                }
            }
            for (JsonElement e : array(s, "notices")) {
                messages.add(noticeMessage(e.getAsJsonObject()));
            }
            messages.sort(Comparator.comparing((JsonObject m) -> str(m, "msgDate")).reversed());
            return page(messages, body);
        });
        s.route("app/PABC/receiptList.do", body -> receipts(s, body, true));
        s.route("app/msg/receiptlist.do", body -> receipts(s, body, false));
    }

    /** The collection messages of the store, newest first; without Ping An the "pabc" orders are left out. */
    private static JsonArray receipts(StandInServer s, JsonObject body, boolean withPingan) {
        List<JsonObject> receipts = new ArrayList<>();
        for (JsonObject order : orders(s, body, withPingan)) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("billId", str(order, "billId"));
            receipt.addProperty("amount", yuan(order, "billAmount").doubleValue());
            receipt.addProperty("payStatus", order.get("payStatus").getAsInt());
            receipt.addProperty("payStatusTxt", str(order, "payStatusTxt"));
            receipt.addProperty("createDate", str(order, "createDate"));
            receipt.addProperty("fqType", str(order, "payType"));
            receipt.addProperty("fqName", "hb".equals(str(order, "payType")) && !str(order, "fqShowName").isEmpty()
                    ? str(order, "fqShowName") : payTypeName(str(order, "payType")));
            receipt.addProperty("fromTo", str(order, "buyerLogonId"));
            receipt.addProperty("brand", str(order, "brand"));
            receipt.addProperty("vehicleSn", str(order, "vehicleSn"));
            receipt.addProperty("msgTxt1", payTypeName(str(order, "payType")) + "收款" + yuan(order, "billAmount").toPlainString() + "元");
            receipt.addProperty("msgTxt2", str(order, "refundReason"));
            receipts.add(receipt);
        }
        receipts.sort(Comparator.comparing((JsonObject r) -> str(r, "createDate")).reversed());
        return page(receipts, body);
    }

    /** The orders of the vendor's store named in the request. */
    private static List<JsonObject> orders(StandInServer s, JsonObject body, boolean withPingan) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : array(s, "orders")) {
            JsonObject order = e.getAsJsonObject();
            if (ofStore(s, order, body) && (withPingan || !"pabc".equals(str(order, "payType")))) {
                orders.add(order);
            }
        }
        return orders;
    }

    private static boolean ofStore(StandInServer s, JsonObject o, JsonObject body) {
        return Home.vendorOf(s, o).equals(str(body, "vendorId")) && str(o, "storeId").equals(str(body, "storeId"));
    }

    private static JsonObject collectionMessage(JsonObject order) {
        int status = order.get("payStatus").getAsInt();
        JsonObject m = message("1", str(order, "billId"),
                str(order, status == 1 && order.has("payDate") ? "payDate" : "createDate"),
                status == 7 ? "退款通知" : "收款通知");
        m.addProperty("status", status);
        m.addProperty("payType", str(order, "payType"));
        m.addProperty("msgTxt1", yuan(order, "billAmount").toPlainString());
        m.addProperty("msgTxt2", str(order, "payStatusTxt"));
        m.addProperty("fromTo", str(order, "buyerLogonId"));
        m.addProperty("refundReason", str(order, "refundReason"));
        return m;
    }

    private static JsonObject redPackageMessage(StandInServer s, JsonObject packet) {
        int status = Integer.parseInt(str(packet, "status"));
        JsonObject order = order(s, str(packet, "billId"));
        String date = order == null ? "" : str(order, order.has("payDate") ? "payDate" : "createDate");
        JsonObject m = message("2", str(packet, "id"), date, "推客红包");
        m.addProperty("status", status);
        m.addProperty("bonusYuan", yuan(packet, "bonus").doubleValue());
        m.addProperty("msgTxt1", "收款红包" + yuan(packet, "bonus").toPlainString() + "元");
        m.addProperty("msgTxt2", status == 1 ? "已转入支付宝" : status == 0 ? "待领取" : status == -1 ? "已过期" : "已退回");
        m.addProperty("fromTo", status == 1 ? account(s, packet) : "");
        return m;
    }

    private static JsonObject shareBenefitMessage(StandInServer s, JsonObject benefit) {
        int status = benefit.get("payStatus").getAsInt();
        JsonObject m = message("3", str(benefit, "id"), str(benefit, "createDate"), "商家分润");
        m.addProperty("status", status);
        m.addProperty("msgTxt1", yuan(benefit, "amount").toPlainString());
        m.addProperty("msgTxt2", status == 1 ? "待出账" : status == 2 ? "待到账" : status == 3 ? "已到账" : "分润失败");
        m.addProperty("fromTo", status == 3 ? account(s, benefit) : "");
        return m;
    }

    /** A notice: its title in msgTxt1, and in msgId the address of its page, which the item opens. */
    private static JsonObject noticeMessage(JsonObject notice) {
        JsonObject m = message("4", str(notice, "url"), str(notice, "msgDate"), "系统公告");
        m.addProperty("msgTxt1", str(notice, "msgTxt1"));
        m.addProperty("msgTxt2", str(notice, "msgTxt2"));
        return m;
    }

    private static JsonObject message(String typeId, String msgId, String date, String title) {
        JsonObject m = new JsonObject();
        m.addProperty("typeId", typeId);
        m.addProperty("msgId", msgId);
        m.addProperty("msgDate", date);
        m.addProperty("title", title);
        return m;
    }

    /** The Alipay account a red packet or a share benefit went to: its own, else the vendor's. */
    private static String account(StandInServer s, JsonObject o) {
        return o.has("alipayAccount") ? str(o, "alipayAccount") : str(s.data.getAsJsonObject("vendor"), "alipayAccount");
    }

    private static JsonObject order(StandInServer s, String billId) {
        for (JsonElement e : array(s, "orders")) {
            if (billId.equals(str(e.getAsJsonObject(), "billId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Page pageNumber (from 1) of pageSize rows, each with its row number. */
    private static JsonArray page(List<JsonObject> rows, JsonObject body) {
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        int number = body.has("pageNumber") ? body.get("pageNumber").getAsInt() : 1;
        JsonArray answer = new JsonArray();
        for (int i = Math.max(number - 1, 0) * size; i < Math.min(rows.size(), number * size); i++) {
            JsonObject row = rows.get(i).deepCopy();
            row.addProperty("rownumber", i + 1);
            answer.add(row);
        }
        return answer;
    }

    private static BigDecimal yuan(JsonObject o, String fenKey) {
        return BigDecimal.valueOf(o.has(fenKey) ? o.get(fenKey).getAsLong() : 0, 2);
    }

    private static String payTypeName(String payType) {
        switch (payType) {
            case "zfb":
                return "支付宝";
            case "hb":
                return "花呗分期";
            case "WECHAT_PAY":
                return "微信";
            case "JD_PAY":
                return "云闪付";
            case "pabc":
                return "平安银行";
            case "ws":
                return "网商银行";
            default:
                return "";
        }
    }

    private static JsonArray array(StandInServer s, String key) {
        return s.data.has(key) ? s.data.getAsJsonArray(key) : new JsonArray();
    }
}
