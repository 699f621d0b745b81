package com.example.am.server;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import static com.example.am.server.StandInServer.str;

/**
 * JPush (its push network and the core of its SDK), a host that is not rebuilt, as a test or the
 * runner plays it. When the backend pushes a notification, the SDK shows it and broadcasts
 * NOTIFICATION_RECEIVED to the app; when the person taps it, NOTIFICATION_OPENED. Each broadcast
 * goes through Android (sendBroadcast, category = the app's package) to the receiver the app's
 * manifest declares, with the push's custom fields as the JSON of cn.jpush.android.EXTRA: here
 * {"data": "<the PushMessage as JSON>"}, as the backend sends them. Delivered on the main looper.
 */
public final class JPushHost {

    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger(1000);

    private JPushHost() {
    }

    /** The push arrives on the device: the notification is shown. */
    public static void receive(Context context, JsonObject message) {
        context.sendBroadcast(broadcast(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", message));
    }

    /** The person taps the notification of this push. */
    public static void open(Context context, JsonObject message) {
        context.sendBroadcast(broadcast(context, "cn.jpush.android.intent.NOTIFICATION_OPENED", message));
    }

    /** A push of this business code, with fields to add as key, value pairs. */
    public static JsonObject message(String bizCode, String... keyValues) {
        JsonObject message = new JsonObject();
        message.addProperty("bizCode", bizCode);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            message.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return message;
    }

    /** What the backend pushes when an order of the stand-in is paid (1001: the amount is spoken). */
    public static JsonObject collection(JsonObject order) {
        String amount = BigDecimal.valueOf(order.get("billAmount").getAsLong(), 2).toPlainString();
        return message("1001", "title", "收款通知", "amount", amount, "billId", str(order, "billId"),
                "msgInfo", "收款" + amount + "元");
    }

    /** What the backend pushes for a notice of the stand-in (8001: the notice bar, its page). */
    public static JsonObject notice(JsonObject notice) {
        return message("8001", "title", str(notice, "msgTxt1"), "url", str(notice, "url"),
                "msgInfo", str(notice, "msgTxt1"));
    }

    private static Intent broadcast(Context context, String action, JsonObject message) {
        JsonObject extra = new JsonObject();
        extra.addProperty("data", message.toString());
        return new Intent(action)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", NOTIFICATION_IDS.incrementAndGet())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", str(message, "title"))
                .putExtra("cn.jpush.android.ALERT", str(message, "msgInfo"))
                .putExtra("cn.jpush.android.EXTRA", extra.toString());
    }
}
