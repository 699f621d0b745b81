/*
 * Part of the backend stand-in (see StandInServer): bills, order details and refunds, on the
 * orders that collecting money made (data "orders", see Collect: amounts in fen, payStatus 0
 * waiting / 1 paid, payType "zfb" / "WECHAT_PAY" / "JD_PAY" / "hb", "pabc" for a Ping An order).
 * A refund sets payStatus 7. A paid order can be refunded within data "refundDays" days of its
 * payment, with the SMS code sent to the vendor's legal person's phone (purpose "refund").
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.example.am.server.StandInServer.str;

public final class Bills {

    /** The purpose under which the refund codes wait in the outbox. */
    public static final String SMS_PURPOSE = "refund";
    /** payStatus of the bill list: 100 asks for every status. */
    private static final int ALL_STATUSES = 100;
    private static final int PAID = 1;
    private static final int REFUNDED = 7;
    private static final String PINGAN = "pabc";

    private Bills() {
    }

    static void register(StandInServer s) {
        s.route("app/PABC/orderList/v4.do", body -> orderList(s, body, true));
        s.route("app/center/orderlist/v3.do", body -> orderList(s, body, false));
        s.route("app/PABC/pay/orderDetail/pabcAndZfbOrder.do", body -> detail(s, order(s, str(body, "billId"), true)));
        s.route("app/center/orderdetail/v4.do", body -> detail(s, order(s, str(body, "billId"), false)));
        s.route("app/PABC/refund/getRefundAuthCode.do", body -> {
            JsonObject order = order(s, str(body, "billId"), true);
            checkRefundable(s, order, str(body, "vendorId"));
            s.sendCode(ownerPhone(s), SMS_PURPOSE);
            return null;
        });
        s.route("app/refund/billrefund.do", body -> {
            JsonObject order = order(s, str(body, "billId"), false);
            s.checkCode(ownerPhone(s), SMS_PURPOSE, str(body, "authCode"));
            checkRefundable(s, order, str(body, "vendorId"));
            long amount = body.has("refundAmount") ? body.get("refundAmount").getAsLong() : 0;
            if (amount <= 0 || amount > paidAmount(order)) {
                throw new StandInServer.Refusal("退款金额有误");
            }
            refund(order, amount, str(body, "refundReason"), str(body, "userId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("outTradeNo", str(order, "outTradeNo"));
            answer.addProperty("qrCode", "");
            return answer;
        });
        s.route("app/PABC/pay/aggregateTradeRefund", body -> {
            JsonObject order = order(s, str(body, "merTradeNo"), true);
            if (!PINGAN.equals(str(order, "payType"))) {
                throw new StandInServer.Refusal("非平安订单");
            }
            s.checkCode(ownerPhone(s), SMS_PURPOSE, str(body, "authCode"));
            checkRefundable(s, order, str(body, "vendorId"));
            refund(order, paidAmount(order), str(body, "refundReason"), "");
            return new StandInServer.Reply("退款成功", "平安订单退款成功");
        });
    }

    /** One page of the vendor's bills under the filters of the app's OrderRequestBody, newest first. */
    private static JsonObject orderList(StandInServer s, JsonObject body, boolean withPingan) {
        String vendorId = str(body, "vendorId");
        String month = str(body, "month");
        String from = str(body, "createDate1");
        String to = str(body, "createDate2");
        String payType = str(body, "payType");
        int payStatus = body.has("payStatus") ? body.get("payStatus").getAsInt() : ALL_STATUSES;
        int storeId = body.has("storeId") ? body.get("storeId").getAsInt() : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            String date = str(order, "createDate");
            if (vendorId.equals(str(order, "vendorId"))
                    && (withPingan || !PINGAN.equals(str(order, "payType")))
                    && (storeId == 0 || storeId == order.get("storeId").getAsInt())
                    && (month.isEmpty() || date.startsWith(month))
                    && (from.isEmpty() || date.compareTo(from) >= 0)
                    && (to.isEmpty() || date.compareTo(to) <= 0)
                    && (payType.isEmpty() || payType.equals(str(order, "payType")))
                    && (payStatus == ALL_STATUSES || payStatus == order.get("payStatus").getAsInt())) {
                found.add(order);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate"))
                .thenComparing(o -> Long.parseLong(str(o, "billId"))).reversed());

        long received = 0;
        for (JsonObject order : found) {
            if (order.get("payStatus").getAsInt() == PAID) {
                received += order.get("billAmount").getAsLong();
            }
        }
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        int page = body.has("pageNumber") ? Math.max(body.get("pageNumber").getAsInt(), 1) : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
            JsonObject order = found.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("billId", str(order, "billId"));
            row.addProperty("amount", yuan(order.get("payStatus").getAsInt() == REFUNDED
                    ? order.get("refundAmount").getAsLong() : order.get("billAmount").getAsLong()));
            row.addProperty("buyerLogonId", str(order, "buyerLogonId"));
            row.addProperty("createDate", str(order, "createDate"));
            row.addProperty("payStatus", order.get("payStatus").getAsInt());
            row.addProperty("payStatusTxt", str(order, "payStatusTxt"));
            row.addProperty("payType", str(order, "payType"));
            row.addProperty("showTitle", payTypeName(str(order, "payType")) + "收款");
            list.add(row);
        }
        JsonObject head = new JsonObject();
        head.addProperty("receiveAll", yuan(received));
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        answer.add("list", list);
        return answer;
    }

    /** The order in the fields of the app's OrderDetail. */
    private static JsonObject detail(StandInServer s, JsonObject order) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"billId", "outTradeNo", "createDate", "payStatusTxt", "payResult", "storeName",
                "userName", "buyerLogonId", "clientName", "clientPhone", "vehicleSn", "brand", "fqNum", "fqShowName"}) {
            d.addProperty(key, str(order, key));
        }
        for (String key : new String[]{"billAmount", "bcAmount", "serviceFee", "totalAmount", "fqSourceAmount", "fqActiveTypeKey"}) {
            d.addProperty(key, order.has(key) ? order.get(key).getAsLong() : 0);
        }
        d.addProperty("payStatus", order.get("payStatus").getAsInt());
        d.addProperty("storeId", order.get("storeId").getAsInt());
        d.addProperty("vendorId", Integer.parseInt(str(order, "vendorId")));
        d.addProperty("vendorName", str(s.data.getAsJsonObject("vendor"), "vendorName"));
        d.addProperty("bssStoreName", str(order, "storeName"));
        d.addProperty("bssVendorName", str(s.data.getAsJsonObject("vendor"), "vendorName"));
        // What the payer paid through the payment network: the Huabei part of an instalment, else the whole bill.
        d.addProperty("fqAmount", paidAmount(order));
        d.addProperty("fqType", str(order, "payType"));
        d.addProperty("fqTypeDesc", payTypeName(str(order, "payType")));
        d.addProperty("rate", order.has("rate") ? order.get("rate").getAsDouble() : 0);
        d.addProperty("payScene", "bar_code".equals(str(order, "scene")) ? 1 : 0);
        d.addProperty("inRtndayScope", inRefundPeriod(s, order) ? "1" : "0");
        return d;
    }

    private static void checkRefundable(StandInServer s, JsonObject order, String vendorId) {
        if (!vendorId.equals(str(order, "vendorId"))) {
            throw new StandInServer.Refusal("订单不存在");
        } else if (order.get("payStatus").getAsInt() == REFUNDED) {
            throw new StandInServer.Refusal("该订单已退款");
        } else if (order.get("payStatus").getAsInt() != PAID) {
            throw new StandInServer.Refusal("该订单未支付成功，不能退款");
        } else if (!inRefundPeriod(s, order)) {
            throw new StandInServer.Refusal("该订单已超过退款期限");
        }
    }

    private static void refund(JsonObject order, long amount, String reason, String userId) {
        order.addProperty("payStatus", REFUNDED);
        order.addProperty("payStatusTxt", "退款成功");
        order.addProperty("payResult", "退款成功");
        order.addProperty("refundAmount", amount);
        order.addProperty("refundReason", reason);
        order.addProperty("refundUserId", userId);
        order.addProperty("refundDate", beijing().format(new Date()));
    }

    /** Paid within data "refundDays" days (Beijing time, as the orders are dated). */
    private static boolean inRefundPeriod(StandInServer s, JsonObject order) {
        String paid = str(order, "payDate").isEmpty() ? str(order, "createDate") : str(order, "payDate");
        try {
            long days = s.data.get("refundDays").getAsLong();
            return new Date().getTime() - beijing().parse(paid).getTime() <= days * 24 * 3600 * 1000;
        } catch (ParseException e) {
            return false;
        }
    }

    private static SimpleDateFormat beijing() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format;
    }

    private static JsonObject order(StandInServer s, String billId, boolean withPingan) {
        for (JsonElement e : s.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (billId.equals(str(order, "billId")) && (withPingan || !PINGAN.equals(str(order, "payType")))) {
                return order;
            }
        }
        throw new StandInServer.Refusal("订单不存在");
    }

    /** The refunds' codes go to the vendor's legal person, whose phone the refund screen shows. */
    private static String ownerPhone(StandInServer s) {
        return str(s.data.getAsJsonObject("vendor"), "legalPersonPhone");
    }

    private static long paidAmount(JsonObject order) {
        return order.has("fqAmount") ? order.get("fqAmount").getAsLong() : order.get("billAmount").getAsLong();
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static String payTypeName(String payType) {
        switch (payType) {
            case "hb":
                return "花呗分期";
            case "zfb":
                return "支付宝";
            case "WECHAT_PAY":
                return "微信";
            case "JD_PAY":
                return "云闪付";
            case PINGAN:
                return "平安支付";
            default:
                return payType;
        }
    }
}
