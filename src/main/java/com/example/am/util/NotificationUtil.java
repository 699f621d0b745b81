/*
 * Builds and posts notifications and, on Android 8.0 and later, registers the three channels they
 * are posted to. On those versions createChannelId must run before showNotification, because a
 * notification posted to a channel id that was never created is not shown. showNotification takes
 * one of the CHANNEL_ strings, attaches the given intent as the tap action and posts under the
 * caller's id.
 */
package com.example.am.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.example.am.R;
import com.example.am.application.App;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NotificationUtil {
    public static final int NOTIFICATION_REWARD = 0;
    public static final int NOTIFICATION_NOTICE = 1;
    public static final int NOTIFICATION_COLLECTION = 2;
    public static final int NOTIFICATION_SHARE_BENEFIT = 3;
    //    收款通知
    //    红包通知
    //    公告通知
    public static final String CHANNEL_GET_MONEY = "GET_MONEY";
    public static final String CHANNEL_GET_RED_PACKAGE = "GET_RED_PACKAGE";
    public static final String CHANNEL_NOTICE = "GET_NOTICE";

    /**
     * Posting again with the same id replaces the earlier notification instead of adding a second
     * one, and auto-cancel removes it when tapped.
     */
    public static void showNotification(Context context, String channelId, String title, String content, Intent intent, int id) {
        // The builder uses the application context from App, while the pending intent and the
        // manager come from the passed context.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getInstance(), channelId);
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);


        if ("yintu".equals("yintu")) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_zhiqi);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(channelId);
        }

        // A random request code gives each call its own PendingIntent, so FLAG_UPDATE_CURRENT
        // cannot overwrite the extras of an intent already attached to an earlier notification.
        int requestCode = UUID.randomUUID().hashCode();
        PendingIntent pi = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pi);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; then nothing is posted and no error is raised.
        if (notificationManager != null) {
            notificationManager.notify(id,mBuilder.build());
        }
    }

    public static void createChannelId(Context context) {
        // NotificationChannel exists only from API 26, so older devices skip channel setup.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<NotificationChannel> channelList = new ArrayList<>();
        // All three channels share high importance, badges, the primary button colour for the
        // light and private lock-screen visibility; they differ only in id, name and description.
        NotificationChannel moneyChannel = new NotificationChannel(CHANNEL_GET_MONEY, "收款通知", NotificationManager.IMPORTANCE_HIGH);
        moneyChannel.setDescription("关闭后将无法接收收款信息推送,请谨慎操作");
        moneyChannel.setLightColor(ContextCompat.getColor(context,R.color.color_button_primary_default));
        moneyChannel.setShowBadge(true);
        moneyChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationChannel redPackageChannel = new NotificationChannel(CHANNEL_GET_RED_PACKAGE, "红包通知", NotificationManager.IMPORTANCE_HIGH);
        redPackageChannel.setDescription("关闭后将无法接收红包信息推送,请谨慎操作");
        redPackageChannel.setLightColor(ContextCompat.getColor(context,R.color.color_button_primary_default));
        redPackageChannel.setShowBadge(true);
        redPackageChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationChannel noticeChannel = new NotificationChannel(CHANNEL_NOTICE, "公告通知", NotificationManager.IMPORTANCE_HIGH);
        noticeChannel.setDescription("关闭后将无法接收重要公告推送,请谨慎操作");
        noticeChannel.setLightColor(ContextCompat.getColor(context,R.color.color_button_primary_default));
        noticeChannel.setShowBadge(true);
        noticeChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        channelList.add(moneyChannel);
        channelList.add(redPackageChannel);
        channelList.add(noticeChannel);
        if (notificationManager != null) {
            // Creating a channel that already exists does not reset importance the user has
            // changed, so this can run on every launch.
            notificationManager.createNotificationChannels(channelList);
        }
    }
}
