/*
 * Drives the clerk reward screens end to end under Robolectric: each test reseeds a fresh
 * StandInServer, edits its JSON data where needed, logs in through AppRunner and checks both the
 * rendered views and the server data afterwards. The helpers open screens the way the app's tabs
 * do, force RecyclerView layout so rows can be read, and build paid or waiting orders of the
 * seeded store and clerk. Red-packet tests cover claiming, binding a payout account first, expiry
 * and packets created by payment, and the later tests cover special rewards by date range and the
 * monthly profit share states.
 */
package com.example.am;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.AssistantRewardDescriptionActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.ShareBenefitActivity;
import com.example.am.activity.SpecialListActivity;
import com.example.am.activity.UpdatePassWordActivity;
import com.example.am.fragment.HomeFragment;
import com.example.am.fragment.ManageCenterFragment;
import com.example.am.server.Collect;
import com.example.am.server.StandInServer;
import com.example.am.util.UserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import q.rorbin.badgeview.QBadgeView;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static com.example.am.AppRunner.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clerk red packets, the Alipay account they go to, special rewards and the profit share. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * Formats every time this file writes into orders and compares against packet end times and
     * reward rows.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Replaced before each test, so JSON edits made by one test never reach the next.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    /** Logs in and shows the tab of this fragment type. */
    private static View openTab(int tabId, Class<? extends Fragment> type) {
        // Logs in on every call, so a test that has already logged in must not use this helper.
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        home.findViewById(tabId).performClick();
        // Looks the fragment up by type among all attached fragments and waits until it is no
        // longer hidden before returning its view; if none matches, the test fails with the type's
        // name.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                AppRunner.waitFor("the tab", () -> !f.isHidden());
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The red-packet screen as the home tab's tile opens it, with its first page shown. */
    private static AssistantRewardActivity openRewards(int rows) {
        View tab = openTab(R.id.rb_nav_home, HomeFragment.class);
        tab.findViewById(R.id.ll_assistant_reward).performClick();
        AssistantRewardActivity screen = AppRunner.next();
        RecyclerView list = screen.findViewById(R.id.rv_reward);
        // The row count is waited for rather than asserted because the list fills from a server
        // reply that arrives after the screen opens.
        AppRunner.waitFor("the red packets", () -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    /**
     * Measures and lays the list out at 1000 by 4000 pixels on each call so view holders exist for
     * the first rows; without a layout pass findViewHolderForAdapterPosition returns null.
     */
    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_reward);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Scans the server's redPackages array for the packet with this billId and fails the test when
     * there is none.
     */
    private JsonObject packet(String billId) {
        for (int i = 0; i < server.data.getAsJsonArray("redPackages").size(); i++) {
            JsonObject packet = server.data.getAsJsonArray("redPackages").get(i).getAsJsonObject();
            if (billId.equals(packet.get("billId").getAsString())) {
                return packet;
            }
        }
        throw new AssertionError("no packet of " + billId);
    }

    /** A paid order of the seeded store and clerk, made and paid at this time. */
    private void addPaidOrder(String billId, String payType, long fen, LocalDateTime at) {
        JsonObject order = new JsonObject();
        order.addProperty("billId", billId);
        order.addProperty("outTradeNo", "OUT" + billId);
        order.addProperty("vendorId", "1001");
        order.addProperty("storeId", 3001);
        order.addProperty("userId", "2001");
        order.addProperty("billAmount", fen);
        order.addProperty("payType", payType);
        order.addProperty("payStatus", 1);
        order.addProperty("createDate", at.format(TIME));
        // Appends while holding the lock on server.data.
        synchronized (server.data) {
            server.data.getAsJsonArray("orders").add(order);
        }
    }

    /** Claims the first row and closes the success dialog, after which the list reloads. */
    private static void claimFirst(AssistantRewardActivity screen, String amount) {
        row(screen, 0).performClick();
        // Waits for a dialog holding the amount view, so no earlier dialog without that view is
        // mistaken for the success dialog.
        AppRunner.waitFor("the red packet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_amount) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(amount, text(dialog.getWindow().getDecorView(), R.id.tv_reward_amount));
        dialog.findViewById(R.id.ib_close_dialog).performClick();
        // Moves the main looper clock on by 1.1 seconds so work delayed after the close button can
        // run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppRunner.waitFor("the dialog to close", () -> !dialog.isShowing());
        AppRunner.waitFor("the claimed row", () -> "已领取".equals(text(row(screen, 0), R.id.tv_reward_action)));
    }

    @Test
    public void aClaimablePacketIsClaimedAndShowsClaimed() {
        AssistantRewardActivity screen = openRewards(2);
        // The account line joins the vendor's account and name from the seeded data.
        assertEquals("merchant@example.com（张三）", text(screen.getWindow().getDecorView(), R.id.tv_alipay_account));
        View first = row(screen, 0);
        assertEquals("订单 100002", text(first, R.id.tv_order_number));
        assertEquals("去领取", text(first, R.id.tv_reward_action));
        assertEquals("到期 2099-12-31 23:59:59", text(first, R.id.tv_expire_time));
        assertEquals("8.88", text(first, R.id.tv_max_amount));
        // Compares the on-screen rectangles of the amount and the action block; overlap would mean
        // the amount is drawn inside the coloured block.
        assertFalse("the amount outside the coloured block", Rect.intersects(bounds(first.findViewById(R.id.tv_max_amount)),
                bounds(first.findViewById(R.id.ll_reward_action))));

        // Claiming pays out 5.2 from a packet whose row showed 8.88 as its maximum, and afterwards
        // the row shows the amount paid rather than the maximum.
        claimFirst(screen, "5.2");
        assertEquals("已转入支付宝账户", text(row(screen, 0), R.id.tv_expire_time));
        assertEquals("5.2", text(row(screen, 0), R.id.tv_max_amount));
        assertEquals("7.08", text(screen.getWindow().getDecorView(), R.id.tv_receieved));
        // The server marks the packet with status 1 and records the account it was paid into.
        assertEquals("1", packet("100002").get("status").getAsString());
        assertEquals("merchant@example.com", packet("100002").get("alipayAccount").getAsString());
    }

    @Test
    public void withoutAnAlipayAccountTheClerkBindsOneFirstThenClaims() {
        // Removing both fields leaves the vendor with no payout account, which makes the screen
        // show the bind prompt.
        server.data.getAsJsonObject("vendor").remove("alipayAccount");
        server.data.getAsJsonObject("vendor").remove("alipayName");
        AssistantRewardActivity screen = openRewards(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bind_alipay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_alipay_info).getVisibility());

        // A claim without an account only shows a toast; status 0 shows the server packet was left
        // untouched.
        row(screen, 0).performClick();
        assertEquals("请先绑定支付宝账号", ShadowToast.getTextOfLatestToast());
        assertEquals("0", packet("100002").get("status").getAsString());

        screen.findViewById(R.id.btn_bind_alipay).performClick();
        Intent asked = AppRunner.nextIntent();
        assertEquals(UpdatePassWordActivity.class.getName(), asked.getComponent().getClassName());
        // updateType 0 selects the payout account form of UpdatePassWordActivity.
        assertEquals(0, asked.getIntExtra("updateType", -1));
        // The requested intent is started by hand, because Robolectric records the start request
        // without launching the activity.
        UpdatePassWordActivity bind = Robolectric.buildActivity(UpdatePassWordActivity.class, asked).setup().get();
        assertEquals("绑定支付宝账号", text(bind.getWindow().getDecorView(), R.id.tv_title));
        // The code is requested first so the server holds one to read back for the same phone with
        // type 3.
        WarrantyTest.sendCode(bind, R.id.btn_get_auth_code);
        ((EditText) bind.findViewById(R.id.et_alipay_account)).setText("clerk@example.com");
        ((EditText) bind.findViewById(R.id.et_alipay_name)).setText("张三");
        ((EditText) bind.findViewById(R.id.et_auth_code)).setText(server.lastCode(PHONE, "3"));
        bind.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the binding", bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("支付宝账号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("clerk@example.com", UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount());

        // Delivers RESULT_OK back to the reward screen, which then hides the bind prompt and shows
        // the new account.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bind_alipay).getVisibility());
        assertEquals("clerk@example.com（张三）", text(screen.getWindow().getDecorView(), R.id.tv_alipay_account));
        claimFirst(screen, "5.2");
        assertEquals("clerk@example.com", packet("100002").get("alipayAccount").getAsString());
    }

    /**
     * With an account already bound, the same form shows its change title instead of its bind
     * title.
     */
    @Test
    public void aWrongCodeLeavesTheAccountAsItWas() {
        AppRunner.logIn(PHONE, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePassWordActivity.class).putExtra("updateType", 0);
        UpdatePassWordActivity bind = Robolectric.buildActivity(UpdatePassWordActivity.class, intent).setup().get();
        assertEquals("修改支付宝账号", text(bind.getWindow().getDecorView(), R.id.tv_title));
        WarrantyTest.sendCode(bind, R.id.btn_get_auth_code);
        ((EditText) bind.findViewById(R.id.et_alipay_account)).setText("other@example.com");
        ((EditText) bind.findViewById(R.id.et_alipay_name)).setText("张三");
        ((EditText) bind.findViewById(R.id.et_auth_code)).setText("000000".equals(server.lastCode(PHONE, "3")) ? "111111" : "000000");
        bind.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form stays open and the logged-in user keeps the seeded account.
        assertFalse(bind.isFinishing());
        assertEquals("merchant@example.com", UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount());
    }

    /** A waiting order of the seeded store and clerk, paid by the customer through the stand-in. */
    private void payOrder(String billId, long fen) {
        JsonObject waiting = new JsonObject();
        waiting.addProperty("billId", billId);
        waiting.addProperty("outTradeNo", "OUT" + billId);
        waiting.addProperty("vendorId", "1001");
        waiting.addProperty("storeId", 3001);
        waiting.addProperty("userId", "2001");
        waiting.addProperty("billAmount", fen);
        waiting.addProperty("quotaUsed", fen);
        waiting.addProperty("payType", "zfb");
        waiting.addProperty("payStatus", 0);
        waiting.addProperty("createDate", LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(TIME));
        server.data.getAsJsonArray("orders").add(waiting);
        Collect.pay(server, billId);
    }

    @Test
    public void anExpiredPacketIsVoidAndNoLongerCounted() {
        // An end time in the past makes the seeded packet expire before the screen loads.
        packet("100002").addProperty("endTime", "2024-01-13 15:30:40");
        payOrder("200001", 30000);
        View tab = openTab(R.id.rb_nav_home, HomeFragment.class);
        // Reads HomeFragment's private badgeView field and the badge's text field by reflection.
        QBadgeView badge = ReflectionHelpers.getField(((HomeActivity) tab.getContext()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get(), "badgeView");
        // The badge shows 1: the packet from the new payment counts, the expired one does not.
        AppRunner.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(ReflectionHelpers.getField(badge, "text")));

        tab.findViewById(R.id.ll_assistant_reward).performClick();
        AssistantRewardActivity screen = AppRunner.next();
        RecyclerView list = screen.findViewById(R.id.rv_reward);
        // Three rows: the new packet, then the expired packet, then the other seeded one.
        AppRunner.waitFor("the red packets", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("去领取", text(row(screen, 0), R.id.tv_reward_action));
        assertEquals("订单 100002", text(row(screen, 1), R.id.tv_order_number));
        assertEquals("已作废", text(row(screen, 1), R.id.tv_reward_action));
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.iv_redpackage_invalid).getVisibility());
    }

    @Test
    public void aPaidOrderGivesItsClerkAPacketOnlyFromTheActivitysAmount() {
        // Of two payments only the 30000-fen order earns a packet, so the packet count goes from 2
        // to 3; the 9999-fen order earns none.
        payOrder("200001", 9999);
        payOrder("200002", 30000);
        assertEquals(3, server.data.getAsJsonArray("redPackages").size());
        JsonObject packet = packet("200002");
        // The bonus is 300 fen, which the claim dialog below shows as 3.
        assertEquals(300, packet.get("bonus").getAsLong());
        // The last order's payDate is set by payment, and the packet expires exactly seven days
        // after it.
        String payDate = Collect.orders(server).get(Collect.orders(server).size() - 1).getAsJsonObject().get("payDate").getAsString();
        assertEquals(LocalDateTime.parse(payDate, TIME).plusDays(7).format(TIME), packet.get("endTime").getAsString());

        AssistantRewardActivity screen = openRewards(3);
        assertEquals("订单 200002", text(row(screen, 0), R.id.tv_order_number));
        assertEquals("去领取", text(row(screen, 0), R.id.tv_reward_action));
        claimFirst(screen, "3");
    }

    @Test
    public void theRewardDescriptionOpensFromTheRewardScreen() {
        AssistantRewardActivity screen = openRewards(2);
        View description = screen.findViewById(R.id.tv_reward_description);
        assertEquals(View.VISIBLE, description.getVisibility());
        description.performClick();
        AssistantRewardDescriptionActivity shown = AppRunner.next();
        shown.findViewById(R.id.ib_back).performClick();
        assertTrue(shown.isFinishing());
    }

    /**
     * Only the instalment order of yesterday qualifies by default: the Alipay order has another
     * payType and the other instalment order is two months old.
     */
    @Test
    public void specialRewardsAreTheQualifyingDealsOfTheLastMonth() {
        LocalDateTime yesterday = LocalDateTime.now().minusDays(1);
        addPaidOrder("300001", "hb", 123456, yesterday);
        addPaidOrder("300002", "zfb", 50000, yesterday);
        addPaidOrder("300003", "hb", 70000, LocalDateTime.now().minusMonths(2));
        View tab = openTab(R.id.rb_nav_manage_cneter, ManageCenterFragment.class);
        View entry = tab.findViewById(R.id.ll_special_reward);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        SpecialListActivity screen = AppRunner.next();

        // The default range runs from one month ago to today, shown as ISO dates.
        assertEquals(LocalDateTime.now().minusMonths(1).toLocalDate().toString(), text(screen.getWindow().getDecorView(), R.id.order_reward_list_start_time));
        assertEquals(LocalDateTime.now().toLocalDate().toString(), text(screen.getWindow().getDecorView(), R.id.order_reward_list_end_time));
        ListView list = screen.findViewById(R.id.lv_public);
        AppRunner.waitFor("the special rewards", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("花呗分期专项奖励", text(row, R.id.tv_special_type));
        // 123456 fen is shown as 1234.56 yuan, and the balance line shows the same total.
        assertEquals("1234.56元", text(row, R.id.tv_special_amount));
        assertEquals(yesterday.format(TIME), text(row, R.id.tv_special_time));
        assertEquals("账户余额: 1234.56元", text(screen.getWindow().getDecorView(), R.id.tv_Balance));

        // A picked range lists its deals: the seeded instalment order of 2024-01-06.
        screen.findViewById(R.id.order_reward_list_start_time).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A start date picked far enough back takes in both added instalment orders and the seeded
        // one, so three rows appear.
        AppRunner.pick(2024, 1, 1);
        AppRunner.waitFor("the deals since then", () -> list.getAdapter().getCount() == 3);
        screen.findViewById(R.id.order_reward_list_end_time).performClick();
        // An end date that closes the range leaves only the seeded instalment order, checked by
        // its time and its 2500.5 yuan amount.
        AppRunner.pick(2024, 1, 31);
        AppRunner.waitFor("the deals of the range", () -> list.getAdapter().getCount() == 1
                && "2024-01-06 15:30:00".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_special_time)));
        assertEquals("2500.5元", text(list.getAdapter().getView(0, null, list), R.id.tv_special_amount));
    }

    @Test
    public void theProfitShareListsEachMonthInItsState() {
        // A paid order of the current Shanghai month gives the share list a current month row
        // beside the month marked paid.
        addPaidOrder("400001", "zfb", 100000, LocalDateTime.now(ZoneId.of("Asia/Shanghai")));
        JsonArray paid = server.data.getAsJsonObject("shareBenefit").getAsJsonArray("paidMonths");
        paid.add("2024-01");
        AppRunner.logIn(PHONE, PASSWORD);
        ShareBenefitActivity screen = Robolectric.buildActivity(ShareBenefitActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_content);
        AppRunner.waitFor("the months", () -> list.getAdapter().getItemCount() == 2);
        // View type 1 is the pending current month and type 3 the paid month; the layout pass lets
        // describe find both state labels.
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(3, list.getAdapter().getItemViewType(1));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertTrue(AppRunner.describe(screen).contains("待出账"));
        assertTrue(AppRunner.describe(screen).contains("已到账"));

        // Unmarking the month and calling the swipe listener, read by reflection, reloads the
        // list; that row becomes type 2, the unpaid state.
        paid.remove(0);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(screen.findViewById(R.id.srl_refresh), "mListener");
        refresh.onRefresh();
        AppRunner.waitFor("the unpaid month", () -> list.getAdapter().getItemViewType(1) == 2);
    }
}
