/*
 * Robolectric tests that log in, open the message centre from the home screen's last-trade card
 * and check the rows the app builds from the StandInServer's data. Each test gets a new server
 * from AppRunner.fresh in setUp. A test may add data first, through Collect.pay or orders appended
 * to server.data, and only then opens the screens, so the data is in place before the first page
 * loads. Helpers scroll a row into view, read its text views and click it. A click that starts
 * another screen is checked through the Intent that AppRunner.nextIntent hands back, not by
 * running that screen.
 */
package com.example.am;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.MessageCenterActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.activity.SecondaryCollectMoneyNotificationActivity;
import com.example.am.activity.ShareBenefitActivity;
import com.example.am.server.Collect;
import com.example.am.server.StandInServer;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The message centre and the collection messages, made from what the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Replaced in setUp before every test, so data that one test adds never reaches another.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    /** From home, the last-trade card opens the message centre; waits for its first page. */
    private static MessageCenterActivity openMessageCenter() {
        // Both waits are needed because the card and the list fill in only after the server
        // answers. Clicking or returning earlier would find a hidden card or an empty adapter.
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        View lastTrade = home.findViewById(R.id.rl_lasttrade);
        AppRunner.waitFor("the last trades", () -> lastTrade.getVisibility() == View.VISIBLE);
        lastTrade.performClick();
        MessageCenterActivity center = AppRunner.next();
        RecyclerView list = center.findViewById(R.id.rv_collect_money_notification);
        AppRunner.waitFor("the messages", () -> list.getAdapter().getItemCount() > 0);
        return center;
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout. The view holder exists only once the
        // RecyclerView has laid out that position, so the helper waits before it reads itemView.
        list.scrollToPosition(position);
        AppRunner.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the screen it asked for, not started. */
    private static Intent click(View view) {
        view.performClick();
        Intent intent = AppRunner.nextIntent();
        // A click that starts nothing leaves nextIntent null. It fails here with a clear message
        // instead of as a NullPointerException in the caller.
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /**
     * Appends one paid WECHAT_PAY order to the orders array of server.data. billId becomes the
     * order number and, prefixed with SN, the vehicle serial. createDate sets the order's place in
     * the newest-first lists. The add runs while holding the lock on server.data.
     */
    private void addPaidOrder(String billId, String createDate) {
        JsonObject order = new JsonObject();
        order.addProperty("billId", billId);
        order.addProperty("vendorId", "1001");
        order.addProperty("storeId", 3001);
        order.addProperty("billAmount", 1200);
        order.addProperty("payType", "WECHAT_PAY");
        order.addProperty("payStatus", 1);
        order.addProperty("payStatusTxt", "支付成功");
        order.addProperty("createDate", createDate);
        order.addProperty("buyerLogonId", "wx***01");
        order.addProperty("brand", "示例电动车");
        order.addProperty("vehicleSn", "SN" + billId);
        synchronized (server.data) {
            server.data.getAsJsonArray("orders").add(order);
        }
    }

    @Test
    public void messageCentreListsAPaidOrderAndOpensIt() {
        // Collect.pay runs before the centre opens, so order 100003 is already in the first page
        // the centre loads.
        Collect.pay(server, "100003");
        MessageCenterActivity center = openMessageCenter();
        RecyclerView list = center.findViewById(R.id.rv_collect_money_notification);
        // Paid just now: the newest message.
        View message = row(list, 0);
        assertEquals("收款通知", text(message, R.id.tv_message_title));
        assertEquals("88.00", text(message, R.id.tv_collect_money_amount));
        assertEquals("支付成功", text(message, R.id.tv_collect_money_status));
        assertEquals("+", text(message, R.id.tv_plus));
        assertEquals("cus***@example.com", text(message, R.id.tv_from_account));
        // The message passes its order number to the detail screen as the orderNo extra.
        Intent detail = click(message);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100003", detail.getStringExtra("orderNo"));
    }

    @Test
    public void eachKindOfMessageOpensItsScreen() {
        MessageCenterActivity center = openMessageCenter();
        RecyclerView list = center.findViewById(R.id.rv_collect_money_notification);
        // Newest first: the share benefit, the waiting order, the orders with their red packets, the notice.
        assertEquals(7, list.getAdapter().getItemCount());
        View benefit = row(list, 0);
        assertEquals("12.50", text(benefit, R.id.tv_share_benefit_amount));
        assertEquals("已到账", text(benefit, R.id.tv_share_benefit_status));
        // The benefit row opens ShareBenefitActivity. The Intent is then used to build that screen
        // directly, so its list can be checked.
        Intent shares = click(benefit);
        assertEquals(ShareBenefitActivity.class.getName(), shares.getComponent().getClassName());
        // Its rows show the records the stand-in sends: the seeded orders' month, waiting for its payout.
        View month = row(Robolectric.buildActivity(ShareBenefitActivity.class, shares).setup().get().findViewById(R.id.rv_content), 0);
        assertEquals("2024年01月分润", text(month, R.id.tv_message_title));
        assertEquals("待到账", text(month, R.id.tv_pay_status));
        assertEquals("分润金额5.20元", text(month, R.id.tv_share_benefit_amount));
        assertEquals("交易2笔，共2600.50元", text(month, R.id.tv_share_benefit_status));
        assertEquals("2024-01-31", text(month, R.id.tv_message_date));

        // Position 1 must be the order still waiting for payment, and the adapter hides the
        // from/to block on that row.
        View waiting = row(list, 1);
        assertEquals("待支付", text(waiting, R.id.tv_collect_money_status));
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_from_to).getVisibility());

        // Position 3 is a red-packet row that opens the reward screen. Positions 2, 4 and 5 are
        // not checked here.
        View packet = row(list, 3);
        assertEquals("收款红包5.20元", text(packet, R.id.tv_redpackage_info));
        assertEquals(AssistantRewardActivity.class.getName(), click(packet).getComponent().getClassName());

        View notice = row(list, 6);
        assertEquals("春节期间结算时间调整通知", text(notice, R.id.tv_notice_title));
        Intent page = click(notice);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The 0 passed to getIntExtra is only the default for a missing extra, so the assertion
        // fails if no type was sent.
        assertEquals(CommonWebViewActivity.TYPE_NOTICE, page.getIntExtra("type", 0));
        assertEquals("https://web.portal.example/h5/notice/N1.html", page.getStringExtra("url"));
    }

    @Test
    public void collectionMessagesPageAndOpenTheOrder() {
        // Adds eleven orders, 200010 to 200020, one second apart from 10:00:10 to 10:00:20. Order
        // 200020 is therefore the newest and is expected in row 0.
        for (int i = 10; i <= 20; i++) {
            addPaidOrder("2000" + i, "2024-02-01 10:00:" + i);
        }
        MessageCenterActivity center = openMessageCenter();
        RecyclerView feed = center.findViewById(R.id.rv_collect_money_notification);
        // The header of a collection message opens the collection messages.
        View header = row(feed, 0).findViewById(R.id.ll_collect_money_header);
        header.performClick();
        SecondaryCollectMoneyNotificationActivity messages = AppRunner.next();
        RecyclerView list = messages.findViewById(R.id.rv_collect_money_message);
        // The first page holds exactly ten messages. autoLoadMore fetches the next page, which
        // brings the count to 14, so the second page adds four.
        AppRunner.waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = messages.findViewById(R.id.srl_refresh);
        refresh.autoLoadMore();
        AppRunner.waitFor("the second page", () -> list.getAdapter().getItemCount() == 14);

        View newest = row(list, 0);
        assertEquals("支付成功", text(newest, R.id.tv_pay_status));
        // The billAmount of 1200 set by addPaidOrder is expected to show as 12.0. The vehicle
        // serial is SN plus the billId, here SN200020.
        assertEquals("12.0", text(newest, R.id.tv_pay_amount));
        assertEquals("微信", text(newest, R.id.tv_pay_type));
        assertEquals("SN200020", text(newest, R.id.tv_goods_number));
        // Row 11 is on the second page. A waiting order there also shows the status icon.
        View waiting = row(list, 11);
        assertEquals("待支付", text(waiting, R.id.tv_pay_status));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.iv_pay_status).getVisibility());
        Intent detail = click(newest);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("200020", detail.getStringExtra("orderNo"));
    }
}
