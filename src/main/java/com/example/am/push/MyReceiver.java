/*
 * Handles JPush broadcasts by logging every intent's extras and then branching on the action. For
 * a received notification it parses the JSON under the extra's data key into a PushMessage. By
 * business code it then posts EventBus events, plays a spoken amount, or forces the login screen.
 * For an opened notification it starts the matching screen, going through LaunchActivity when
 * HomeActivity has not started. Registration, rich-push and connection broadcasts are only logged,
 * and any exception ends handling for that broadcast silently.
 */
package com.example.am.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LaunchActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.activity.ShareBenefitActivity;
import com.example.am.application.App;
import com.example.am.model.Event;
import com.example.am.model.PushMessage;
import com.example.am.util.GsonUtil;
import com.example.am.util.VoiceUtil;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * Builds a log string with one line per bundle entry. It reads the notification id as an int
     * and the connection flag as a boolean so they print as values, and expands the JSON extra
     * into one line per key.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra adds no line; continue moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra only loses its own lines; the other keys are still
                    // printed.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is printed through Bundle.get and string concatenation, so a null
                // value shows as null.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Wraps the whole dispatch: a missing bundle, a missing extra or a failed parse throws
        // into the empty catch below, and the broadcast is dropped.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before any action check, so an intent without extras fails here and
            // nothing below is reached.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                processCustomMessage(context, bundle);
                Log.i("TAG", "onReceive: ===="+bundle.getString("cn.jpush.android.MESSAGE"));
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the id key is absent; the value is only logged.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                // The extra must be a JSON object with a string under data, which is itself JSON
                // for a PushMessage; otherwise this throws and the catch ends handling.
                String data = new JSONObject(bundle.getString("cn.jpush.android.EXTRA")).getString("data");
                PushMessage message = GsonUtil.newSingleInstance().fromJson(data, PushMessage.class);

                // Only the six listed codes act; any other code is received without effect. Code
                // 1001 refreshes the last trade and speaks the amount only if it is non-empty,
                // while 5001 posts the same refresh event silently.
                if ("1001".equals(message.getBizCode())) {// 系统语音播报消息
                    EventBus.getDefault().post(new Event<Object>(1, "refreshLastTrade", null));
                    if(!TextUtils.isEmpty(message.getAmount())){
                        VoiceUtil.playMoney(context, message.getAmount());
                    }
                } else if ("2001".equals(message.getBizCode())) {
                    EventBus.getDefault().post(new Event<Object>(1, "refreshRedPackage", null));
                } else if ("4001".equals(message.getBizCode())) {
                    // Starts from the application context, which is not an activity, so NEW_TASK
                    // is required. CLEAR_TASK wipes the existing stack so only the login screen
                    // remains, and it carries the message text.
                    Intent intent1 = new Intent(App.getInstance(), LoginActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.putExtra("logout", "logoutWithDialog");
                    intent1.putExtra("msg", message.getMsgInfo());
                    App.getInstance().startActivity(intent1);
                } else if ("5001".equals(message.getBizCode())) {
                    EventBus.getDefault().post(new Event<Object>(1, "refreshLastTrade", null));
                } else if ("7020".equals(message.getBizCode())) {
                    // Codes 7020 and 8001 pass the whole PushMessage as the event payload, unlike
                    // the other codes, which send null.
                    EventBus.getDefault().post(new Event<Object>(1, "storeStatusUpdate", message));
                } else if ("8001".equals(message.getBizCode())) {
                    EventBus.getDefault().post(new Event<Object>(1, "showHomeNotice", message));
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

                // Parsed the same way as for a received notification, with the same failure path.
                String data = new JSONObject(bundle.getString("cn.jpush.android.EXTRA")).getString("data");
                PushMessage message = GsonUtil.newSingleInstance().fromJson(data, PushMessage.class);

                // 打开自定义的Activity
                if ("1001".equals(message.getBizCode())) {
                    Intent intent1;
                    // When HomeActivity has started, the target screen opens directly; otherwise
                    // LaunchActivity is started with the same extras, so fromNotification tells it
                    // where the tap came from.
                    if (HomeActivity.isStarted) {
                        intent1 = new Intent(context, OrderDetailActivity.class);
                    } else {
                        intent1 = new Intent(context, LaunchActivity.class);
                    }
                    intent1.putExtra("fromNotification", "orderDetail");
                    intent1.putExtra("orderNo", message.getBillId());
                    // NEW_TASK is needed because a receiver context is not an activity; CLEAR_TOP
                    // reuses an instance already in the task and finishes those above it.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if ("2001".equals(message.getBizCode())) {
                    Intent intent1;
                    if (HomeActivity.isStarted) {
                        intent1 = new Intent(context, AssistantRewardActivity.class);
                    } else {
                        intent1 = new Intent(context, LaunchActivity.class);
                    }
                    intent1.putExtra("fromNotification", "redpackage");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if ("4001".equals(message.getBizCode())) {
                    // nothing to open
                } else if ("5001".equals(message.getBizCode())) {
                    Intent intent1;
                    if (HomeActivity.isStarted) {
                        intent1 = new Intent(context, ShareBenefitActivity.class);
                    } else {
                        intent1 = new Intent(context, LaunchActivity.class);
                    }
                    intent1.putExtra("fromNotification", "shareBenefit");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if ("7020".equals(message.getBizCode())) {
                    // nothing to open
                } else if ("8001".equals(message.getBizCode())) {
                    Intent intent1;
                    if (HomeActivity.isStarted) {
                        intent1 = new Intent(context, CommonWebViewActivity.class);
                    } else {
                        intent1 = new Intent(context, LaunchActivity.class);
                    }
                    // Notices open the pushed URL in the web view screen in notice mode.
                    intent1.putExtra("type", CommonWebViewActivity.TYPE_NOTICE);
                    intent1.putExtra("url", message.getUrl());
                    intent1.putExtra("fromNotification", "notice");
                    // Unlike the other codes, this uses CLEAR_TASK, replacing the whole task
                    // rather than just what lies above an existing instance.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent1);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read from the intent rather than the bundle, defaulting to false when the extra
                // is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }
}
