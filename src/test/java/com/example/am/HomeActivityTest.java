/*
 * Checks the home screen and its three tab fragments against data held by the server object from
 * AppRunner.fresh(). openHome logs in, takes the HomeActivity and waits for the last-trades row,
 * so every test starts after the home tab's first data has arrived. showTab switches tabs and
 * waits until the chosen fragment is no longer hidden. Tests that change data do so on server.data
 * before login or between tab switches, then poll the shown text, since the screens fill in
 * asynchronously. Other tests cover the guide mask, the back key, a notification intent and a push
 * handed to MyReceiver.
 */
package com.example.am;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.am.activity.HomeActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.fragment.HomeFragment;
import com.example.am.fragment.ManageCenterFragment;
import com.example.am.fragment.MineFragment;
import com.example.am.push.MyReceiver;
import com.example.am.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import q.rorbin.badgeview.QBadgeView;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static com.example.am.AppRunner.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home shell: login lands here, the three tabs with the stand-in's data, the guide, back, deep links. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    private static HomeActivity openHome() {
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        // Waiting here means the home tab's order request has returned before any test reads it.
        AppRunner.waitFor("the last trades", () -> home.findViewById(R.id.rl_lasttrade).getVisibility() == View.VISIBLE);
        return home;
    }

    private static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        // Returns the first fragment of the requested type.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks a bottom tab and waits until its page is the one shown. */
    private static View showTab(HomeActivity home, int tabId, Class<? extends Fragment> type) {
        home.findViewById(tabId).performClick();
        // fragment() is looked up again on every poll, so the wait always checks the current
        // fragment object.
        AppRunner.waitFor("the tab", () -> !fragment(home, type).isHidden());
        return fragment(home, type).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void addPaidOrder(String billId, int storeId, String amount) {
        JsonObject order = new JsonObject();
        order.addProperty("billId", billId);
        order.addProperty("vendorId", "1001");
        order.addProperty("storeId", storeId);
        // Stored in whole cents: "50.00" becomes 5000, and longValue drops any further digits, so
        // "10.005" would become 1000.
        order.addProperty("billAmount", new BigDecimal(amount).movePointRight(2).longValue());
        order.addProperty("payType", "zfb");
        order.addProperty("payStatus", 1);
        // Dated now, so the order counts toward the today and month sums the manage tab shows.
        order.addProperty("createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        // Holds the lock on server.data while appending, so the add cannot interleave with other
        // code that synchronises on the same object.
        synchronized (server.data) {
            server.data.getAsJsonArray("orders").add(order);
        }
    }

    @Test
    @Config(qualifiers = AppRunner.PHONE_SIZE)
    public void loginLandsOnHomeWithTheStoreName() {
        HomeActivity home = openHome();
        Rect content = bounds(home.findViewById(R.id.flContentHome));
        assertTrue(content.height() > 0);
        // The bottom navigation must start at or below the content area's bottom, so the two never
        // overlap.
        assertTrue(bounds(home.findViewById(R.id.rg_bottom_nav)).top >= content.bottom);
        assertEquals("示例门店", text(home.findViewById(R.id.flContentHome), R.id.tv_current_store));
        assertEquals("merchant@example.com", text(home.findViewById(R.id.flContentHome), R.id.tv_store_alipay_account));
        assertFalse(fragment(home, HomeFragment.class).isHidden());
        assertTrue(fragment(home, ManageCenterFragment.class).isHidden());
        assertTrue(fragment(home, MineFragment.class).isHidden());
    }

    @Test
    public void homeTabShowsTradesNoticeLimitAndRedPackets() {
        HomeActivity home = openHome();
        View tab = fragment(home, HomeFragment.class).getView();
        // The two newest paid orders; the unpaid one is left out.
        assertEquals("花呗分期收款2500.50元", text(tab, R.id.tv_lasttrade));
        // The date shown is the newest paid order's createDate exactly as stored.
        assertEquals("2024-01-06 15:30:00", text(tab, R.id.tv_trade_date1));
        assertEquals("支付宝收款100.00元", text(tab, R.id.tv_second_trade));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_second_msg).getVisibility());
        AppRunner.waitFor("the notice", () -> tab.findViewById(R.id.ll_notice).getVisibility() == View.VISIBLE);
        assertEquals("春节期间结算时间调整通知", text(tab, R.id.tv_notice_title));
        AppRunner.waitFor("the limit tile", () -> tab.findViewById(R.id.ll_increase_limit).getVisibility() == View.VISIBLE);
        // badgeView is a private field of HomeFragment, so it is read by reflection.
        QBadgeView badge = ReflectionHelpers.getField(fragment(home, HomeFragment.class), "badgeView");
        AppRunner.waitFor("the red-packet badge", () -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void manageTabShowsTheSumsOfThePaidOrders() {
        // With this order dated now, today's and the month's sums are both 50.00, while the total
        // of 2650.50 also takes in the older paid orders worth 2600.50.
        addPaidOrder("B-today", 3001, "50.00");
        HomeActivity home = openHome();
        View tab = showTab(home, R.id.rb_nav_manage_cneter, ManageCenterFragment.class);
        assertTrue(fragment(home, HomeFragment.class).isHidden());
        AppRunner.waitFor("the store card", () -> tab.findViewById(R.id.tv_total_collection) != null
                && "2650.50".equals(text(tab, R.id.tv_total_collection)));
        assertEquals("50.00", text(tab, R.id.tv_today_collection));
        assertEquals("50.00", text(tab, R.id.tv_month_collection));
        assertEquals("示例门店", text(tab, R.id.tv_vendor_name));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_current_store).getVisibility());
        AppRunner.waitFor("the red-packet total", () -> "累计获得红包1.88元".equals(text(tab, R.id.tv_total_reward)));
    }

    @Test
    public void mineTabShowsTheUserAndTheCounts() {
        JsonObject clerk = new JsonObject();
        clerk.addProperty("userId", "2002");
        clerk.addProperty("phone", "13900000000");
        clerk.addProperty("userName", "李四");
        clerk.addProperty("dutyId", "6");
        server.data.getAsJsonArray("users").add(clerk);
        // A clerk who has left is not counted.
        JsonObject left = clerk.deepCopy();
        left.addProperty("userId", "2003");
        left.addProperty("phone", "13900000003");
        left.addProperty("workStatus", "离职");
        server.data.getAsJsonArray("users").add(left);
        HomeActivity home = openHome();
        View tab = showTab(home, R.id.rb_nav_mine, MineFragment.class);
        assertTrue(fragment(home, HomeFragment.class).isHidden());
        assertEquals("张三", text(tab, R.id.tv_user_name));
        assertEquals(PHONE, text(tab, R.id.tv_user_phone));
        AppRunner.waitFor("the counts", () -> "共1家店铺".equals(text(tab, R.id.tv_store_amount)));
        // Of the two added clerks, only the one without a leaving status is counted.
        assertEquals("1名店员", text(tab, R.id.tv_employee_amount));
        assertEquals("共绑定0个收款设备", text(tab, R.id.tv_device_quantity));
    }

    @Test
    public void switchingBackToATabRefreshesIt() {
        HomeActivity home = openHome();
        View tab = showTab(home, R.id.rb_nav_manage_cneter, ManageCenterFragment.class);
        AppRunner.waitFor("the store card", () -> tab.findViewById(R.id.tv_total_collection) != null
                && "2600.50".equals(text(tab, R.id.tv_total_collection)));
        showTab(home, R.id.rb_nav_home, HomeFragment.class);
        // The order is added while the manage tab is hidden; showing the tab again must reload it,
        // turning 2600.50 into 2610.50.
        addPaidOrder("B-new", 3001, "10.00");
        showTab(home, R.id.rb_nav_manage_cneter, ManageCenterFragment.class);
        AppRunner.waitFor("the new sum", () -> "2610.50".equals(text(tab, R.id.tv_total_collection)));
        View homeTab = showTab(home, R.id.rb_nav_home, HomeFragment.class);
        // The home tab reloads as well, and the new 10.00 order becomes its last trade.
        AppRunner.waitFor("the new last trade", () -> "支付宝收款10.00元".equals(text(homeTab, R.id.tv_lasttrade)));
    }

    @Test
    public void guideMaskShowsOnceAndStepsThrough() {
        HomeActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mask1).getVisibility());
        home.findViewById(R.id.ib_home_mask_next).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.rl_mask1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mask2).getVisibility());
        home.findViewById(R.id.ib_home_mask_enter_home).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.rl_mask2).getVisibility());

        // A second HomeActivity, built without any intent, must skip the mask, so having stepped
        // through it once is remembered beyond the first activity.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.rl_mask1).getVisibility());
    }

    @Test
    public void secondBackPressExitsTheApp() {
        HomeActivity home = openHome();
        // The first back press only warns with a toast and leaves the activity running; the second
        // one finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void orderNotificationOpensTheOrder() {
        openHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("fromNotification", "orderDetail").putExtra("orderNo", "100002");
        // The notification extras make the new HomeActivity start OrderDetailActivity at once,
        // passing the order number on unchanged.
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        Intent next = AppRunner.nextIntent();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100002", next.getStringExtra("orderNo"));
    }

    @Test
    public void storeStatusPushBadgesTheMineTabUntilItIsOpened() {
        HomeActivity home = openHome();
        // The extra nests a JSON string inside JSON, hence the double escaping; the receiver is
        // called directly, just as the broadcast would call it.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"data\":\"{\\\"bizCode\\\":\\\"7020\\\"}\"}");
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        QBadgeView badge = ReflectionHelpers.getField(home, "badgeView");
        assertEquals(View.VISIBLE, badge.getVisibility());
        View mine = fragment(home, MineFragment.class).getView();
        // The push shows both the activity's badge and the Mine fragment's red point.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_store_red_point).getVisibility());
        showTab(home, R.id.rb_nav_mine, MineFragment.class);
        // Opening the Mine tab clears the activity's badge.
        assertEquals(View.GONE, badge.getVisibility());
    }
}
