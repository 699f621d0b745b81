/*
 * Part of the backend stand-in (see StandInServer): the home tabs. The last trades and the
 * collection sums come from the paid orders ("orders" of Collect: billId, vendorId, storeId, userId,
 * billAmount in fen, payType, payStatus 1 = paid, createDate "yyyy-MM-dd HH:mm:ss"), the red packets from
 * "redPackages" (salesmanId, bonus in fen, status "0" not taken / "1" taken; see Rewards), the notice bar from
 * "notices" (read by the user ids in "readBy"), the current store of a user from the user's
 * "storeId" (the vendor's first store until one is bound).
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.example.am.server.StandInServer.str;

class Home {

    static void register(StandInServer s) {
        s.route("app/bss/lastrowsmsg.do", body -> {
            List<JsonObject> paid = paidOrders(s, str(body, "vendorId"), str(body, "storeId"));
            paid.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
            int rows = body.has("rows") ? body.get("rows").getAsInt() : 2;
            JsonArray answer = new JsonArray();
            for (JsonObject order : paid.subList(0, Math.min(rows, paid.size()))) {
                JsonObject trade = new JsonObject();
                trade.addProperty("msgData", str(order, "billId"));
                trade.addProperty("msgTxt1", payTypeName(str(order, "payType")) + "收款" + yuan(amount(order)) + "元");
                trade.addProperty("msgTxt2", str(order, "createDate"));
                answer.add(trade);
            }
            return answer;
        });
        s.route("app/award/newredcnt.do", body -> {
            int count = 0;
            for (JsonObject packet : redPackages(s, str(body, "salesmanId"))) {
                if (Rewards.status(s, packet) == 0) {
                    count++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("notgetcnt", count);
            return answer;
        });
        s.route("app/award/redsum.do", body -> {
            long fen = 0;
            for (JsonObject packet : redPackages(s, str(body, "salesmanId"))) {
                if ("1".equals(str(packet, "status"))) {
                    fen += packet.get("bonus").getAsLong();
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("sumBonus", String.valueOf(fen));
            return answer;
        });
        s.route("app/msg/topyellowmsg.do", body -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : array(s, "notices")) {
                JsonObject notice = e.getAsJsonObject();
                if (!readBy(notice).contains(new JsonPrimitive(str(body, "loginUserId")))) {
                    JsonObject shown = notice.deepCopy();
                    shown.remove("readBy");
                    answer.add(shown);
                }
            }
            return answer;
        });
        s.route("app/msg/topyellowmsg_read.do", body -> {
            for (JsonElement e : array(s, "notices")) {
                JsonObject notice = e.getAsJsonObject();
                if (str(notice, "msgId").equals(str(body, "msgId"))) {
                    JsonPrimitive user = new JsonPrimitive(str(body, "loginUserId"));
                    if (!readBy(notice).contains(user)) {
                        readBy(notice).add(user);
                    }
                    return "已读";
                }
            }
            throw new StandInServer.Refusal("公告不存在");
        });
        s.route("app/param/vendor/enhancelimit.do", body -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("showEnLimit", array(s, "enhanceLimitVendors").contains(new JsonPrimitive(str(body, "vendorId"))) ? "1" : "0");
            return answer;
        });
        s.route("app/vendorsprparam.do", body -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("besaige", array(s, "saigeVendors").contains(new JsonPrimitive(str(body, "vendorId"))) ? "1" : "0");
            return answer;
        });
        s.route("app/orgStatus/query.do", body -> {
            if (Accounts.userById(s, str(body, "userId")) == null) {
                throw new StandInServer.Refusal("用户不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("zftStatus", s.data.get("zftStatus"));
            return answer;
        });
        s.route("app/jhsulotion/detail.do", body -> {
            JsonObject juhe = s.data.has("juhe") ? s.data.getAsJsonObject("juhe") : new JsonObject();
            if (juhe.has(str(body, "vendorId"))) {
                return juhe.get(str(body, "vendorId"));
            }
            JsonObject none = new JsonObject();
            none.addProperty("beEnabledJuhe", "0");
            return none;
        });
        s.route("app/PABC/sum/head.do", body -> {
            String today = LocalDate.now().toString();
            String month = today.substring(0, 7);
            JsonArray answer = new JsonArray();
            for (JsonObject store : stores(s, str(body, "vendorId"))) {
                BigDecimal all = BigDecimal.ZERO;
                BigDecimal day = BigDecimal.ZERO;
                BigDecimal inMonth = BigDecimal.ZERO;
                for (JsonObject order : paidOrders(s, str(body, "vendorId"), str(store, "storeId"))) {
                    all = all.add(amount(order));
                    if (str(order, "createDate").startsWith(today)) {
                        day = day.add(amount(order));
                    }
                    if (str(order, "createDate").startsWith(month)) {
                        inMonth = inMonth.add(amount(order));
                    }
                }
                JsonObject sum = new JsonObject();
                sum.addProperty("receiveAll", yuan(all));
                sum.addProperty("receiveToday", yuan(day));
                sum.addProperty("receiveMonth", yuan(inMonth));
                JsonObject card = new JsonObject();
                card.addProperty("beBind", str(store, "storeId").equals(str(body, "storeId")) ? "1" : "0");
                card.addProperty("storeId", str(store, "storeId"));
                card.addProperty("headTxt", str(store, "storeName"));
                card.add("sumInfo", sum);
                answer.add(card);
            }
            return answer;
        });
        s.route("app/facePay/appGetVendorInfo", body -> {
            String vendorId = str(body, "vendorId");
            List<JsonObject> stores = stores(s, vendorId);
            int clerks = 0;
            for (JsonElement e : s.data.getAsJsonArray("users")) {
                if (vendorId.equals(vendorOf(s, e.getAsJsonObject())) && !"3".equals(str(e.getAsJsonObject(), "dutyId"))
                        && Stores.atWork(e.getAsJsonObject())) {
                    clerks++;
                }
            }
            int devices = 0;
            for (JsonElement e : array(s, "plates")) {
                for (JsonObject store : stores) {
                    if (str(store, "storeId").equals(str(e.getAsJsonObject(), "storeId"))) {
                        devices++;
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("storeCount", stores.size());
            answer.addProperty("userCount", clerks);
            answer.addProperty("tbStoreSuperCodeCount", devices);
            return answer;
        });
        s.route("app/user/bindstoreid.do", body -> {
            JsonObject user = Accounts.userById(s, str(body, "userId"));
            if (user == null) {
                throw new StandInServer.Refusal("用户不存在");
            }
            for (JsonObject store : stores(s, vendorOf(s, user))) {
                if (str(store, "storeId").equals(str(body, "storeId"))) {
                    int check = store.has("checkStatus") ? store.get("checkStatus").getAsInt() : 1;
                    if (check == -1 || check == 0) {
                        throw new StandInServer.Refusal("该门店收款账号在审核中或被驳回");
                    }
                    user.addProperty("storeId", str(store, "storeId"));
                    return "绑定成功";
                }
            }
            throw new StandInServer.Refusal("门店不存在");
        });
    }

    /** The vendor a store, user or order belongs to: its vendorId, or the seeded vendor's. */
    static String vendorOf(StandInServer s, JsonObject o) {
        String vendorId = str(o, "vendorId");
        return vendorId.isEmpty() ? str(s.data.getAsJsonObject("vendor"), "id") : vendorId;
    }

    static List<JsonObject> stores(StandInServer s, String vendorId) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("stores")) {
            if (vendorId.equals(vendorOf(s, e.getAsJsonObject()))) {
                stores.add(e.getAsJsonObject());
            }
        }
        return stores;
    }

    /** The store the user works at: the one bound last, else the vendor's first. */
    static String currentStoreId(StandInServer s, JsonObject user) {
        if (user.has("storeId")) {
            return str(user, "storeId");
        }
        List<JsonObject> stores = stores(s, vendorOf(s, user));
        return stores.isEmpty() ? "" : str(stores.get(0), "storeId");
    }

    private static List<JsonObject> paidOrders(StandInServer s, String vendorId, String storeId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : array(s, "orders")) {
            JsonObject order = e.getAsJsonObject();
            if (vendorId.equals(vendorOf(s, order)) && storeId.equals(str(order, "storeId"))
                    && "1".equals(str(order, "payStatus"))) {
                orders.add(order);
            }
        }
        return orders;
    }

    private static List<JsonObject> redPackages(StandInServer s, String salesmanId) {
        List<JsonObject> packets = new ArrayList<>();
        for (JsonElement e : array(s, "redPackages")) {
            if (salesmanId.equals(str(e.getAsJsonObject(), "salesmanId"))) {
                packets.add(e.getAsJsonObject());
            }
        }
        return packets;
    }

    private static JsonArray readBy(JsonObject notice) {
        if (!notice.has("readBy")) {
            notice.add("readBy", new JsonArray());
        }
        return notice.getAsJsonArray("readBy");
    }

    private static JsonArray array(StandInServer s, String key) {
        return s.data.has(key) ? s.data.getAsJsonArray(key) : new JsonArray();
    }

    /** An order's amount in yuan (orders keep it in fen, see Collect). */
    private static BigDecimal amount(JsonObject order) {
        return order.has("billAmount") ? BigDecimal.valueOf(order.get("billAmount").getAsLong(), 2) : BigDecimal.ZERO;
    }

    private static String yuan(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String payTypeName(String payType) {
        switch (payType) {
            case "hb":
                return "花呗分期";
            case "zfb":
                return "支付宝";
            case "WECHAT_PAY":
            case "wx":
                return "微信";
            case "ysf":
                return "云闪付";
            case "JD_PAY":
                return "京东";
            default:
                return "";
        }
    }
}
