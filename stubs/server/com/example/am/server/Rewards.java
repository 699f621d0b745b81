/*
 * Part of the backend stand-in (see StandInServer): the clerks' red packets, the special rewards,
 * the merchant's profit share and the Alipay account the red packets are paid to.
 *
 * The vendor's reward activity is the first element of "rewardCnfg" with status true (the login
 * hands the list to the app, whose tiles show while it is on): activityName, minAmount and bonusMax
 * in fen, bonusRate (share of the order's amount), validDays; specialName and specialPayType for the
 * special rewards. When an order of the vendor is paid with at least minAmount, the clerk who took
 * it (its userId) gets a red packet in "redPackages": salesmanId, billId, bonus (the order's amount
 * times bonusRate, at most bonusMax, fixed when paid), bonusMax, activityName, endTime (payDate plus
 * validDays), status "0" (not taken) / "1" (taken, with the Alipay account it went to). A packet
 * not taken by its endTime reads -1, one whose order was refunded (payStatus 7) reads -2.
 * The profit share ("shareBenefit": rate, paidMonths) is reckoned per month of paid orders: the
 * current month is not billed yet (1), an earlier one waits for its payout (2) until its month is
 * in paidMonths (3); the payout is the billing host's part, so only a test marks it.
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import static com.example.am.server.StandInServer.str;

final class Rewards {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final int REFUNDED = 7;

    private Rewards() {
    }

    static void register(StandInServer s) {
        s.route("app/award/redlist.do", body -> {
            List<JsonObject> mine = new ArrayList<>();
            long taken = 0;
            for (JsonElement e : array(s, "redPackages")) {
                JsonObject packet = e.getAsJsonObject();
                if (str(packet, "salesmanId").equals(str(body, "salesmanId"))) {
                    mine.add(0, packet);
                    if (status(s, packet) == 1) {
                        taken += packet.get("bonus").getAsLong();
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject packet : page(mine, body)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"billId", "activityName", "endTime"}) {
                    row.addProperty(key, str(packet, key));
                }
                row.addProperty("status", status(s, packet));
                row.addProperty("bonus", packet.get("bonus").getAsLong());
                row.addProperty("bonusMax", packet.has("bonusMax") ? packet.get("bonusMax").getAsLong() : packet.get("bonus").getAsLong());
                list.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("sum", taken);
            return answer;
        });
        s.route("app/award/clickrocket.do", body -> {
            for (JsonElement e : array(s, "redPackages")) {
                JsonObject packet = e.getAsJsonObject();
                if (str(packet, "billId").equals(str(body, "billId")) && str(packet, "salesmanId").equals(str(body, "loginUserId"))) {
                    switch (status(s, packet)) {
                        case 1:
                            throw new StandInServer.Refusal("红包已领取");
                        case -1:
                            throw new StandInServer.Refusal("红包已过期");
                        case -2:
                            throw new StandInServer.Refusal("订单已退款，红包已作废");
                        default:
                            break;
                    }
                    String account = str(Accounts.thirdacntinfo(s, Accounts.userById(s, str(body, "loginUserId"))), "alipayAccount");
                    if (account.isEmpty()) {
                        throw new StandInServer.Refusal("请先绑定支付宝账号");
                    }
                    packet.addProperty("status", "1");
                    packet.addProperty("alipayAccount", account);
                    packet.addProperty("getDate", LocalDateTime.now(ZONE).format(TIME));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("bonusAmount", packet.get("bonus").getAsLong() / 100.0);
                    return answer;
                }
            }
            throw new StandInServer.Refusal("红包不存在");
        });
        s.route("app/user/changezfbacnt.do", body -> {
            JsonObject user = Accounts.userByPhone(s, str(body, "loginName"));
            if (user == null) {
                throw new StandInServer.Refusal("用户不存在");
            }
            s.checkCode(str(body, "loginName"), "3", str(body, "authCode"));
            if (str(body, "alipayAccount").isEmpty() || str(body, "alipayName").isEmpty()) {
                throw new StandInServer.Refusal("请填写支付宝账号和认证人");
            }
            boolean had = !str(Accounts.thirdacntinfo(s, user), "alipayAccount").isEmpty();
            user.addProperty("alipayAccount", str(body, "alipayAccount"));
            user.addProperty("alipayName", str(body, "alipayName"));
            return new StandInServer.Reply(new JsonObject(), had ? "支付宝账号修改成功" : "支付宝账号绑定成功");
        });
        s.route("app/bss/spawardlist.do", body -> {
            JsonObject activity = activity(s);
            JsonArray list = new JsonArray();
            long sum = 0;
            for (JsonElement e : array(s, "orders")) {
                JsonObject order = e.getAsJsonObject();
                String date = str(order, "createDate");
                if (activity != null && order.get("payStatus").getAsInt() == 1
                        && str(order, "payType").equals(str(activity, "specialPayType"))
                        && (str(body, "payType").isEmpty() || str(body, "payType").equals(str(order, "payType")))
                        && Home.vendorOf(s, order).equals(str(body, "vendorId"))
                        && str(order, "storeId").equals(str(body, "storeId"))
                        && ("0".equals(str(body, "userId")) || str(order, "userId").equals(str(body, "userId")))
                        && date.compareTo(str(body, "createDate1")) >= 0 && date.compareTo(str(body, "createDate2")) <= 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("rewardType", str(activity, "specialName"));
                    row.addProperty("dealMoney", str(order, "billAmount"));
                    row.addProperty("dealTime", date);
                    for (String key : new String[]{"billId", "storeName", "userName", "payType", "payStatusTxt", "clientName", "clientPhone"}) {
                        row.addProperty(key, str(order, key));
                    }
                    row.addProperty("billNo", str(order, "outTradeNo"));
                    row.addProperty("payStatus", "1");
                    list.add(row);
                    sum += order.get("billAmount").getAsLong();
                }
            }
            JsonObject head = new JsonObject();
            head.addProperty("amount", String.valueOf(sum));
            head.addProperty("sumAmount", String.valueOf(sum));
            JsonObject answer = new JsonObject();
            answer.add("head", head);
            answer.add("list", list);
            return answer;
        });
        s.route("app/msg/vendorprofitlist.do", body -> {
            JsonObject share = s.data.has("shareBenefit") ? s.data.getAsJsonObject("shareBenefit") : null;
            TreeMap<String, long[]> months = new TreeMap<>(Collections.reverseOrder());
            for (JsonElement e : array(s, "orders")) {
                JsonObject order = e.getAsJsonObject();
                if (share != null && order.get("payStatus").getAsInt() == 1 && Home.vendorOf(s, order).equals(str(body, "vendorId"))) {
                    long[] month = months.computeIfAbsent(str(order, "createDate").substring(0, 7), m -> new long[2]);
                    month[0] += order.get("billAmount").getAsLong();
                    month[1]++;
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            String current = YearMonth.now(ZONE).toString();
            for (String month : months.keySet()) {
                long amount = months.get(month)[0];
                long profit = Math.round(amount * share.get("rate").getAsDouble());
                int status = month.equals(current) ? 1
                        : share.getAsJsonArray("paidMonths").contains(new JsonPrimitive(month)) ? 3 : 2;
                YearMonth ym = YearMonth.parse(month);
                JsonObject row = new JsonObject();
                row.addProperty("msgId", "P" + month.replace("-", ""));
                row.addProperty("typeId", "3");
                row.addProperty("title", ym.getYear() + "年" + String.format("%02d", ym.getMonthValue()) + "月分润");
                row.addProperty("msgTxt1", "分润金额" + yuan(profit) + "元");
                row.addProperty("msgTxt2", "交易" + months.get(month)[1] + "笔，共" + yuan(amount) + "元");
                row.addProperty("fromTo", ym.atDay(1) + "至" + ym.atEndOfMonth());
                row.addProperty("msgDate", ym.atEndOfMonth().toString());
                row.addProperty("payStatus", status);
                row.addProperty("payStatusTxt", status == 1 ? "待出账" : status == 2 ? "待到账" : "已到账");
                row.addProperty("rownumber", rows.size() + 1);
                rows.add(row);
            }
            JsonArray answer = new JsonArray();
            for (JsonObject row : page(rows, body)) {
                answer.add(row);
            }
            return answer;
        });
    }

    /**
     * A paid order (see Collect.pay) earns its clerk a red packet under the vendor's activity when
     * it reaches the activity's minimum amount; the order then tells the app so (bonusCode "1").
     */
    static void paid(StandInServer s, JsonObject order) {
        JsonObject activity = activity(s);
        long amount = order.get("billAmount").getAsLong();
        if (activity == null || str(order, "userId").isEmpty() || amount < activity.get("minAmount").getAsLong()) {
            return;
        }
        long bonusMax = activity.get("bonusMax").getAsLong();
        long bonus = Math.max(1, Math.min(bonusMax, Math.round(amount * activity.get("bonusRate").getAsDouble())));
        JsonArray packets = s.data.getAsJsonArray("redPackages");
        JsonObject packet = new JsonObject();
        packet.addProperty("id", "R" + (packets.size() + 1));
        packet.addProperty("vendorId", Home.vendorOf(s, order));
        packet.addProperty("salesmanId", str(order, "userId"));
        packet.addProperty("billId", str(order, "billId"));
        packet.addProperty("activityName", str(activity, "activityName"));
        packet.addProperty("bonus", bonus);
        packet.addProperty("bonusMax", bonusMax);
        packet.addProperty("endTime", LocalDateTime.parse(str(order, "payDate"), TIME)
                .plusDays(activity.get("validDays").getAsLong()).format(TIME));
        packet.addProperty("status", "0");
        packets.add(packet);
        order.addProperty("bonusCode", "1");
        order.addProperty("bonusAmount", bonus);
    }

    /** 1 taken, -2 its order refunded, -1 past its endTime, else 0 (can be taken). */
    static int status(StandInServer s, JsonObject packet) {
        if ("1".equals(str(packet, "status"))) {
            return 1;
        }
        for (JsonElement e : array(s, "orders")) {
            JsonObject order = e.getAsJsonObject();
            if (str(order, "billId").equals(str(packet, "billId")) && order.get("payStatus").getAsInt() == REFUNDED) {
                return -2;
            }
        }
        return str(packet, "endTime").compareTo(LocalDateTime.now(ZONE).format(TIME)) < 0 ? -1 : 0;
    }

    /** The vendor's reward activity while it is on, else null. */
    private static JsonObject activity(StandInServer s) {
        for (JsonElement e : array(s, "rewardCnfg")) {
            if (e.getAsJsonObject().has("status") && e.getAsJsonObject().get("status").getAsBoolean()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The page the body asks for (pageSize, pageNumber from 1). */
    private static List<JsonObject> page(List<JsonObject> rows, JsonObject body) {
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        int number = body.has("pageNumber") ? Math.max(1, body.get("pageNumber").getAsInt()) : 1;
        int from = Math.min(rows.size(), (number - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static JsonArray array(StandInServer s, String key) {
        return s.data.has(key) ? s.data.getAsJsonArray(key) : new JsonArray();
    }
}
