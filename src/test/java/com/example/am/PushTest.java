/*
 * Drives the app under Robolectric by handing push payloads to its receiver through JPushHost,
 * either as received on the device or as opened from the notification. Each test then checks what
 * follows: the home tab's last trade and red point, the spoken amount, forced logout, the notice
 * bar, the red-packet and store badges, or which screen opens. setUp replaces Robolectric's media
 * lookup so that each data source given to a player appends its clip name to played. clipAt maps a
 * source back to that name. Most tests log in through openHome first and push only after the home
 * tab has loaded. playToTheEnd then advances the main looper so that the queued clips finish.
 */
package com.example.am;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LaunchActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.activity.SystemSettingsActivity;
import com.example.am.fragment.HomeFragment;
import com.example.am.fragment.MineFragment;
import com.example.am.server.Collect;
import com.example.am.server.JPushHost;
import com.example.am.server.StandInServer;
import com.example.am.util.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as JPush delivers them to the app's receiver: received on the device, and opened. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Raw resource names that clipAt tries, in this order. A source matching none is recorded as
     * "unknown" plus the source, so an unlisted clip still shows up in a failed comparison instead
     * of vanishing.
     */
    private static final String[] CLIPS = {"sound0", "sound1", "sound2", "sound3", "sound4", "sound5", "sound6",
            "sound7", "sound8", "sound9", "soundshi", "soundbai", "soundqian", "soundjiao", "soundfen", "soundyuan",
            "soundzheng", "soundwan", "soundsuccess"};

    /**
     * Server returned by AppRunner.fresh for this test. Tests read its data, pay orders on it and
     * add records to it.
     */
    private StandInServer server;
    private Application app;
    /** The clips the players were made from, in order. */
    private final List<String> played = new ArrayList<>();

    /**
     * The transform and the info provider must both be in place before any player gets a data
     * source, or clipAt could not match the source and played would miss the clip.
     */
    @Before
    public void setUp() {
        server = AppRunner.fresh();
        app = RuntimeEnvironment.getApplication();
        // A new process: no home screen has started yet.
        HomeActivity.isStarted = false;
        // Each raw clip is a stretch of the resource file: its offset names it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        // Called once per data source set on a player, so played grows by one entry per clip, in
        // the order the app loads them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(clipAt(source));
            // Each clip is given a 300 ms duration and no preparation delay. playToTheEnd's step
            // size matches this length.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    /**
     * Rebuilds, for each name in CLIPS, the DataSource the transform would make from that raw
     * resource's descriptor, and returns the first one equal to the given source. Because the
     * transform keys only on the offset, the match comes down to where the resource starts in the
     * packed file. Open or close failures become an IllegalStateException, so the provider lambda
     * need not declare IOException.
     */
    private String clipAt(DataSource source) {
        for (String clip : CLIPS) {
            // A name without a raw resource yields id 0, and opening id 0 throws
            // Resources.NotFoundException rather than falling through to "unknown".
            int id = app.getResources().getIdentifier(clip, "raw", app.getPackageName());
            try (AssetFileDescriptor fd = app.getResources().openRawResourceFd(id)) {
                if (DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()).equals(source)) {
                    return clip;
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "unknown " + source;
    }

    /**
     * Logs in with the shared account and takes the next started activity as the home screen. It
     * then waits until the last-trade row is visible, so every caller starts from a home tab that
     * has already shown its first data.
     */
    private static HomeActivity openHome() {
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        AppRunner.waitFor("the last trades", () -> home.findViewById(R.id.rl_lasttrade).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Returns the first attached fragment of the given type. It fails with an AssertionError
     * instead of returning null, so a missing tab fails here and not later at a null view.
     */
    private static Fragment fragment(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View tab(HomeActivity home, Class<? extends Fragment> type) {
        return fragment(home, type).getView();
    }

    /**
     * The cast assumes the id names a TextView. Any other view type throws a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets every announcement started so far play to its end. */
    private static void playToTheEnd() {
        // Thirty steps of 300 ms, each one clip's length, advance the clock by 9 s in total. That
        // is room for up to thirty clips played back to back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Test
    public void collectionPushRefreshesHomeAndSpeaksTheAmount() {
        HomeActivity home = openHome();
        View tab = tab(home, HomeFragment.class);
        // Pays order 100003 on the server and hands the resulting order to the app as a collection
        // push.
        JsonObject order = Collect.pay(server, "100003");
        // receive is the push arriving, as opposed to open, which is the user tapping the
        // notification.
        JPushHost.receive(app, JPushHost.collection(order));
        AppRunner.waitFor("the new last trade", () -> "支付宝收款88.00元".equals(text(tab, R.id.tv_lasttrade)));
        // The push also lights the home tab's red point, besides refreshing the last-trade line.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_red_point).getVisibility());
        playToTheEnd();
        // For the 88.00 collection the expected announcement is the success clip followed by five
        // amount clips, in exactly this order. Since played keeps every clip created, an extra or
        // repeated clip also fails the comparison.
        assertEquals(Arrays.asList("soundsuccess", "sound8", "soundshi", "sound8", "soundyuan", "soundzheng"), played);
    }

    @Test
    public void voiceSwitchedOffInSettingsStaysSilent() {
        HomeActivity home = openHome();
        // Settings is built as its own activity while home stays running. The voice switch starts
        // checked, and one click turns it off before the push arrives.
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        SwitchCompat voice = settings.findViewById(R.id.switch_voice);
        assertTrue(voice.isChecked());
        voice.performClick();
        JsonObject order = Collect.pay(server, "100003");
        JPushHost.receive(app, JPushHost.collection(order));
        View tab = tab(home, HomeFragment.class);
        // The last trade still refreshes with voice off. Only the announcement is switched off.
        AppRunner.waitFor("the new last trade", () -> "支付宝收款88.00元".equals(text(tab, R.id.tv_lasttrade)));
        playToTheEnd();
        // played must be empty even after the looper has been idled. The message lists any clip
        // that did play.
        assertTrue("clips played: " + played, played.isEmpty());
    }

    @Test
    public void forcedLogoutPushLogsOutWithItsMessage() {
        openHome();
        // Logging in stored the phone as the JPush alias in the "jpush" preferences. The logout
        // checked at the end must clear it again.
        assertEquals(PHONE, app.getSharedPreferences("jpush", 0).getString("alias", null));
        // Code 4001 carries its text under msgInfo. That text is expected to become the message of
        // the dialog on the login screen.
        JPushHost.receive(app, JPushHost.message("4001", "msgInfo", "您的账号已在其他设备登录"));
        AppRunner.waitFor("the login screen", () -> AppRunner.peekIntent() != null);
        Intent intent = AppRunner.peekIntent();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK drops the home screen and everything under it, instead of just covering them
        // with the login screen.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The dialog only exists once the login screen has actually started, so the intent is
        // started here before the dialog is read.
        AppRunner.next();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Both the saved login info and the JPush alias end up null after the forced logout.
        assertNull(UserUtils.getLoginInfo());
        assertNull(app.getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void openedNoticeReachesItsPageThroughTheSplashWhenHomeIsNotRunning() {
        // Logs in without openHome. nextIntent takes the home intent without starting it, so
        // HomeActivity.isStarted stays false as setUp left it.
        AppRunner.logIn(PHONE, PASSWORD);
        AppRunner.nextIntent();
        JsonObject notice = server.data.getAsJsonArray("notices").get(0).getAsJsonObject();
        // Opens a push built from the server's first notice.
        JPushHost.open(app, JPushHost.notice(notice));
        AppRunner.waitFor("a screen", () -> AppRunner.peekIntent() != null);
        Intent splash = AppRunner.nextIntent();
        assertEquals(LaunchActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is built from the intent the push produced, so any extras the push put on it
        // reach LaunchActivity.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, splash).setup().get();
        AppRunner.waitFor("the splash to end", launch::isFinishing);
        // The splash's successor is started here. That successor then starts the notice page whose
        // intent is checked below.
        AppRunner.next();
        Intent page = AppRunner.nextIntent();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page opens as a notice with the URL from the pushed notice.
        assertEquals(CommonWebViewActivity.TYPE_NOTICE, page.getIntExtra("type", 0));
        assertEquals("https://web.portal.example/h5/notice/N1.html", page.getStringExtra("url"));
    }

    @Test
    public void openedCollectionPushWhileHomeRunsOpensTheOrder() {
        openHome();
        // With home already running, opening the collection push goes straight to the order detail
        // and skips the splash. The order is keyed by the paid order number.
        JPushHost.open(app, JPushHost.collection(Collect.pay(server, "100003")));
        AppRunner.waitFor("a screen", () -> AppRunner.peekIntent() != null);
        Intent intent = AppRunner.nextIntent();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100003", intent.getStringExtra("orderNo"));
    }

    @Test
    public void noticePushShowsTheNoticeBarThatOpensItsPage() {
        HomeActivity home = openHome();
        View tab = tab(home, HomeFragment.class);
        // The unread notice the home asks for comes first, so its answer can't overwrite the pushed one.
        AppRunner.waitFor("the unread notice", () -> "春节期间结算时间调整通知".equals(text(tab, R.id.tv_notice_title)));
        // Code 8001 carries a title and a URL. The bar shows the title, and tapping the bar opens
        // the URL.
        JPushHost.receive(app, JPushHost.message("8001", "title", "系统升级通知", "url", "https://web.portal.example/h5/notice/N2.html"));
        AppRunner.waitFor("the notice bar", () -> "系统升级通知".equals(text(tab, R.id.tv_notice_title)));
        tab.findViewById(R.id.ll_notice).performClick();
        Intent page = AppRunner.nextIntent();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://web.portal.example/h5/notice/N2.html", page.getStringExtra("url"));
        // The bar hides once it has been tapped.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_notice).getVisibility());
    }

    @Test
    public void redPacketPushRefreshesTheBadge() {
        HomeActivity home = openHome();
        // badgeView is a field of HomeFragment read by reflection, and so is the badge's text. The
        // server data starts with one red packet counted.
        QBadgeView badge = ReflectionHelpers.getField(fragment(home, HomeFragment.class), "badgeView");
        AppRunner.waitFor("the red-packet badge", () -> "1".equals(ReflectionHelpers.getField(badge, "text")));
        // The new packet is built so that the app counts it: the test expects the badge to go from
        // 1 to 2.
        JsonObject packet = new JsonObject();
        packet.addProperty("id", "R3");
        packet.addProperty("vendorId", "1001");
        packet.addProperty("salesmanId", "2001");
        packet.addProperty("billId", "100003");
        packet.addProperty("bonus", 66);
        packet.addProperty("status", "0");
        packet.addProperty("endTime", "2099-12-31 23:59:59");
        // Changed under the lock of server.data, so the change does not interleave with any other
        // thread that synchronizes on the same object.
        synchronized (server.data) {
            server.data.getAsJsonArray("redPackages").add(packet);
        }
        // Code 2001 carries no packet data. The new count can only come from the app fetching the
        // packets again.
        JPushHost.receive(app, JPushHost.message("2001"));
        AppRunner.waitFor("the new count", () -> "2".equals(ReflectionHelpers.getField(badge, "text")));
    }

    @Test
    public void storeStatusPushBadgesTheMineTab() {
        HomeActivity home = openHome();
        // Code 7020 carries no data and is expected to badge the mine tab.
        JPushHost.receive(app, JPushHost.message("7020"));
        // This is HomeActivity's own badgeView, separate from the one in HomeFragment that the
        // red-packet test reads.
        QBadgeView badge = ReflectionHelpers.getField(home, "badgeView");
        AppRunner.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab(home, MineFragment.class).findViewById(R.id.iv_store_red_point).getVisibility());
    }
}
