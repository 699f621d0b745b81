package com.example.am;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.am.activity.BillListActivity;
import com.example.am.activity.CashierActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.activity.PayResultActivity;
import com.example.am.activity.QrCodeActivity;
import com.example.am.activity.RefundActivity;
import com.example.am.activity.SelectDateActivity;
import com.example.am.application.App;
import com.example.am.fragment.ManageCenterFragment;
import com.example.am.model.CheckCloudStatusResponse;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.server.Bills;
import com.example.am.view.GetAuthCodeButton;
import com.example.am.server.Collect;
import com.example.am.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import woyou.aidlservice.jiuiv5.RecordingPrinter;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bills, order detail, refund and printing: the orders collecting money made, found in the bill
 * list, opened, refunded with the SMS code and printed on the device's printer.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    private StandInServer server;
    /**
     * The default time zone as it was before setUp. tearDown restores it so later tests in the
     * same JVM don't inherit Beijing time.
     */
    private TimeZone zone;
    /**
     * The screen opened by logging in. Only the tab test uses it, though every test logs in.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // The device stands where the merchant and the backend are: the stand-in dates its orders in Beijing time.
        zone = TimeZone.getDefault();
        // Set before the reset and the login, so every date the app parses or formats during the
        // test uses this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Resetting matters for the row counts below: orders collected in earlier tests would
        // otherwise add rows.
        server = AppRunner.fresh();
        AppRunner.logIn(PHONE, PASSWORD);
        // next() starts the screen the login asked for; its generic return is inferred as
        // HomeActivity.
        home = AppRunner.next();
    }

    @After
    public void tearDown() {
        // Restores the JVM-wide default time zone saved in setUp.
        TimeZone.setDefault(zone);
    }

    // ---- the jobs ----

    @Test
    public void todaysBillsListTheOrderPaidAtTheCashier() {
        String billId = collect("12.5");
        // Tapping the manage tab shows the ManageCenterFragment; its view holds the store card.
        View tab = showTab(home, R.id.rb_nav_manage_cneter, ManageCenterFragment.class);
        // The card loads asynchronously, so the wait checks that the view exists and that 12.5
        // yuan is shown with two decimals as "12.50".
        AppRunner.waitFor("the store card", () -> tab.findViewById(R.id.tv_today_collection) != null
                && "12.50".equals(text(tab.findViewById(R.id.tv_today_collection))));
        // Tapping today's amount asks for the bill list; next() starts it with that intent.
        tab.findViewById(R.id.rl_today_amount).performClick();
        BillListActivity bills = AppRunner.next();

        // Only one row: the seeded orders fall on other days, so only the order just collected is
        // from today.
        waitForRows(bills, 1);
        assertEquals("今日", text(bills, R.id.btn_date));
        assertEquals("示例门店", text(bills, R.id.tv_change_store));
        assertEquals("12.50", text(bills, R.id.tv_ljAmount));
        assertEquals(Arrays.asList("+ 12.50"), column(bills, R.id.tv_amount));
        // row() taps the first row and returns the intent it asked for; its orderNo extra carries
        // the bill id.
        assertEquals(billId, row(bills, 0).getStringExtra("orderNo"));
    }

    @Test
    public void chosenDateRangeListsTheBillsOfThoseDays() {
        collect("12.5");
        // Built directly rather than through the tab. The default range lists the three seeded
        // bills plus the one just collected.
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        waitForRows(bills, 4);

        bills.findViewById(R.id.btn_date).performClick();
        // The request intent is kept because hand() must pass it back with the result.
        Intent request = AppRunner.nextIntent();
        SelectDateActivity select = Robolectric.buildActivity(SelectDateActivity.class, request).setup().get();
        // The day option shows the start and end date rows.
        select.findViewById(R.id.rb_day).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_day).getVisibility());
        // Months here are 1-based; pickDay subtracts one for DatePicker, so (2024, 1, 5) becomes
        // updateDate(2024, 0, 5).
        pickDay(select, R.id.ll_start_date, 2024, 1, 5);
        pickDay(select, R.id.ll_end_date, 2024, 1, 6);
        select.findViewById(R.id.tv_complete).performClick();
        // Delivers the chosen range to the list, which reloads with it.
        hand(select, bills, request);

        assertEquals("2024年1月5日至2024年1月6日", text(bills, R.id.btn_date));
        waitForRows(bills, 3);
        // Worked total: only 2500.50 + 100.00 gives 2600.50, so the 88.00 bill is the unpaid one.
        assertEquals(Arrays.asList("+ 88.00", "+ 2500.50", "+ 100.00"), column(bills, R.id.tv_amount));
        // The total counts the paid ones, not the one still waiting.
        assertEquals("2600.50", text(bills, R.id.tv_ljAmount));
    }

    @Test
    public void payTypeFilterNarrowsTheBills() {
        collect("12.5");
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        waitForRows(bills, 4);

        bills.findViewById(R.id.btn_filter).performClick();
        // The filter opens as a PopupWindow; its content view holds the pay-type options and the
        // confirm button.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(filter.findViewById(R.id.tv_type_all).isSelected());
        filter.findViewById(R.id.tv_type_huabai_stage).performClick();
        filter.findViewById(R.id.btn_confirm).performClick();

        // The button label combines the chosen pay type with the "全部" suffix.
        assertEquals("花呗分期-全部", text(bills, R.id.btn_filter));
        waitForRows(bills, 1);
        assertEquals(Arrays.asList("+ 2500.50"), column(bills, R.id.tv_amount));
        assertEquals("2500.50", text(bills, R.id.tv_ljAmount));
    }

    @Test
    public void detailShowsTheOrderOpenedFromTheBills() {
        String billId = collect("12.5");
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        waitForRows(bills, 4);
        // Built from the intent the row tap asked for, so the detail gets exactly the extras the
        // list passes.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, row(bills, 0)).setup().get();
        // The order loads asynchronously. Its bill id appearing marks the end of loading.
        AppRunner.waitFor("the order", () -> billId.equals(text(detail, R.id.tv_bill_id)));

        // 12.5 yuan is shown as "￥ 12.50"; no fee is charged, so bill and paid amounts match.
        assertEquals("￥ 12.50", text(detail, R.id.tv_pay_amount));
        assertEquals("￥ 12.50", text(detail, R.id.tv_bill_amount));
        assertEquals("￥ 0.00", text(detail, R.id.tv_service_fee));
        assertEquals("支付成功", text(detail, R.id.tv_pay_status));
        assertEquals("支付宝", text(detail, R.id.tv_pay_type));
        assertEquals("示例门店", text(detail, R.id.tv_store_name));
        assertEquals("张三", text(detail, R.id.tv_user_name));
        assertEquals("cus***@example.com", text(detail, R.id.tv_buyer));
        assertEquals(order(billId).get("outTradeNo").getAsString(), text(detail, R.id.tv_out_trade_no));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_refund).getVisibility());
    }

    @Test
    public void refundWithTheSmsCodeShowsInTheBills() {
        String billId = collect("12.5");
        // The controller is kept so that the list can be paused and resumed after the refund.
        ActivityController<BillListActivity> list = Robolectric.buildActivity(BillListActivity.class).setup();
        BillListActivity bills = list.get();
        waitForRows(bills, 4);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, row(bills, 0)).setup().get();
        AppRunner.waitFor("the order", () -> detail.findViewById(R.id.btn_refund).getVisibility() == View.VISIBLE);
        RefundActivity refund = openRefund(detail);
        // The phone 13800000000 is shown masked: first three and last four digits around four
        // stars.
        assertEquals("138****0000", text(refund, R.id.tv_boss_phone));
        // The refund amount keeps the raw "12.5" form, unlike the "12.50" on the other screens.
        assertEquals("12.5", text(refund, R.id.tv_refund_amount));

        refund.findViewById(R.id.btn_get_auth_code).performClick();
        AppRunner.waitFor("the code", () -> "验证码发送成功,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(refund, R.id.et_refund_reason, "顾客退货");
        type(refund, R.id.et_new_password, server.lastCode(PHONE, Bills.SMS_PURPOSE));
        refund.findViewById(R.id.btn_submit).performClick();
        AppRunner.waitFor("the refund", refund::isFinishing);
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, order(billId).get("payStatus").getAsInt());
        assertEquals("顾客退货", order(billId).get("refundReason").getAsString());

        // The detail started the refund screen for a result. openRefund only peeked at that
        // request, so it is still queued here for hand().
        hand(refund, detail, shadowOf(detail).getNextStartedActivityForResult().intent);
        AppRunner.waitFor("the reloaded order", () -> "退款成功".equals(text(detail, R.id.tv_pay_status)));
        // A refunded order offers no second refund.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_refund).getVisibility());

        detail.finish();
        // The list shows the refund only after this pause and resume. The wait below then looks
        // for it in the first row.
        list.pause().resume();
        AppRunner.waitFor("the refunded bill", () -> column(bills, R.id.tv_amount).indexOf("- 12.50") == 0);
        assertEquals("退款成功", column(bills, R.id.tv_pay_status).get(0));
        // 2600.50 is 2500.50 + 100.00: the refunded 12.50 no longer counts, and the unpaid 88.00
        // never did.
        assertEquals("2600.50", text(bills, R.id.tv_ljAmount));
    }

    @Test
    public void wrongOrMissingCodeIsRefused() {
        String billId = collect("12.5");
        RefundActivity refund = openRefund(openDetail(billId));
        // The empty code is refused before any request is made, so the toast is checked without
        // waiting.
        refund.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        refund.findViewById(R.id.btn_get_auth_code).performClick();
        GetAuthCodeButton button = refund.findViewById(R.id.btn_get_auth_code);
        // Waits on the button's state, since the success toast is not checked in this test.
        AppRunner.waitFor("the code", () -> button.getState() == GetAuthCodeButton.State.SENDED);
        String code = server.lastCode(PHONE, Bills.SMS_PURPOSE);
        // Types a code that surely differs from the issued one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(refund, R.id.et_new_password, code.equals("000000") ? "111111" : "000000");
        refund.findViewById(R.id.btn_submit).performClick();
        AppRunner.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays open, submit can be pressed again, and the order
        // keeps payStatus 1.
        assertFalse(refund.isFinishing());
        assertTrue(refund.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(1, order(billId).get("payStatus").getAsInt());
    }

    @Test
    public void printingALabelSendsItsLinesToThePrinter() {
        // Printing checks the device model, as the next test shows, so the model is set before
        // printing.
        ShadowBuild.setModel("V1");
        // The printer is connected before any screen opens, so App already holds the print service
        // when the detail prints.
        RecordingPrinter printer = connectPrinter();
        String billId = collect("12.5");
        OrderDetailActivity detail = openDetail(billId);

        detail.findViewById(R.id.btn_print).performClick();
        assertEquals("门店名称：示例门店", printer.lines.get(0));
        assertEquals("费    用：12.50元", printer.lines.get(2));
        assertTrue(printer.lines.get(3).startsWith("交易日期：20"));
        assertTrue(printer.lines.contains("[QR:" + billId + "]"));
    }

    // ---- the rules and error paths they rest on ----

    @Test
    public void printingNeedsTheV1AndItsPrinterService() {
        String billId = collect("12.5");
        OrderDetailActivity detail = openDetail(billId);
        detail.findViewById(R.id.btn_print).performClick();
        // Without the V1 model, printing stops at the model check.
        assertEquals("当前设备非商米V1型号打印机", ShadowToast.getTextOfLatestToast());

        ShadowBuild.setModel("V1");
        detail.findViewById(R.id.btn_print).performClick();
        // With the model set but no printer service bound, the print fails at the connection step.
        assertEquals("打印机连接错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersPastTheRefundPeriodOrUnpaidOfferNoRefund() {
        // Seeded order 100001 is paid but past the refund period: it can be printed but not
        // refunded.
        OrderDetailActivity old = openDetail("100001");
        assertEquals("支付成功", text(old, R.id.tv_pay_status));
        assertEquals(View.GONE, old.findViewById(R.id.btn_refund).getVisibility());
        assertEquals(View.VISIBLE, old.findViewById(R.id.btn_print).getVisibility());

        // Seeded order 100003 is unpaid: neither refund nor print is offered.
        OrderDetailActivity waiting = openDetail("100003");
        assertEquals("等待顾客付款", text(waiting, R.id.tv_pay_status));
        assertEquals(View.GONE, waiting.findViewById(R.id.btn_refund).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.btn_print).getVisibility());
    }

    @Test
    public void pingAnOrderIsRefundedThroughItsOwnEndpoint() {
        String billId = collect("30");
        // Ping An collects outside the app's screens: the paid order is marked as its.
        order(billId).addProperty("payType", "pabc");
        RefundActivity refund = openRefund(openDetail(billId));
        refund.findViewById(R.id.btn_get_auth_code).performClick();
        GetAuthCodeButton button = refund.findViewById(R.id.btn_get_auth_code);
        AppRunner.waitFor("the code", () -> button.getState() == GetAuthCodeButton.State.SENDED);
        type(refund, R.id.et_new_password, server.lastCode(PHONE, Bills.SMS_PURPOSE));
        refund.findViewById(R.id.btn_submit).performClick();
        AppRunner.waitFor("the refund", refund::isFinishing);
        // This toast text differs from the plain refund's, showing the Ping An path was taken.
        assertEquals("平安订单退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, order(billId).get("payStatus").getAsInt());
    }

    @Test
    public void chosenMonthListsThatMonthsBills() {
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        // Opened before collect, so only the three seeded bills show.
        waitForRows(bills, 3);
        // A bill of this month, made before the screen opened.
        collect("12.5");

        bills.findViewById(R.id.btn_date).performClick();
        Intent request = AppRunner.nextIntent();
        SelectDateActivity select = Robolectric.buildActivity(SelectDateActivity.class, request).setup().get();
        // Completing without touching the screen keeps its default, the current month, so only the
        // new bill matches.
        select.findViewById(R.id.tv_complete).performClick();
        hand(select, bills, request);
        waitForRows(bills, 1);
        assertEquals(Arrays.asList("+ 12.50"), column(bills, R.id.tv_amount));
    }

    @Test
    public void moreBillsComeOnLoadingMore() {
        JsonObject seeded = order("100001");
        for (int i = 0; i < 9; i++) {
            // deepCopy keeps the nine copies from sharing one object with the seeded order.
            JsonObject copy = seeded.deepCopy();
            copy.addProperty("billId", String.valueOf(200000 + i));
            Collect.orders(server).add(copy);
        }
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        // With twelve bills in range, the first page shows ten and loading more brings the last
        // two.
        waitForRows(bills, 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) bills.findViewById(R.id.srl_refresh)).autoLoadMore();
        waitForRows(bills, 12);
        assertEquals("+ 100.00", column(bills, R.id.tv_amount).get(11));
    }

    // ---- helpers ----

    /** Collects money at the cashier's QR code and lets the customer pay it; returns the bill id. */
    private String collect(String yuan) {
        // Collect settings passed to the cashier as the juheInfo extra: aggregate pay enabled,
        // with a capital range that 12.5 and 30 fall inside.
        JuheInfoResponseBody juhe = new JuheInfoResponseBody();
        juhe.setBeEnabledJuhe("1");
        juhe.setCapitalMin(1);
        juhe.setCapitalMax(5000000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class).putExtra("juheInfo", juhe);
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        // Right after setup, the latest dialog is the loading dialog for the business-hours
        // request. Its closing marks that request done.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRunner.waitFor("the business hours", () -> !loading.isShowing());
        // The cloud-pay status is loaded in the background. A nonzero status means it arrived, and
        // the cashier button can then proceed.
        AppRunner.waitFor("the cloud-pay status", () -> cloudStatus(cashier).getStatus() != 0);
        type(cashier, R.id.et_money, yuan);
        cashier.findViewById(R.id.btn_cashier).performClick();
        AppRunner.waitFor("the QR code", cashier::isFinishing);
        QrCodeActivity qr = AppRunner.next();
        JsonObject order = Collect.pay(server, qr.getIntent().getStringExtra("tradeNo"));
        AppRunner.waitFor("the poll to see the payment", qr::isFinishing);
        // nextIntent removes the pay-result request from the queue without starting it, so later
        // nextIntent calls see only later requests.
        assertEquals(PayResultActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        return order.get("billId").getAsString();
    }

    /**
     * Reads CashierActivity's private cloudStatus field by reflection. A missing field or blocked
     * access becomes an IllegalStateException.
     */
    private static CheckCloudStatusResponse cloudStatus(CashierActivity cashier) {
        try {
            java.lang.reflect.Field field = CashierActivity.class.getDeclaredField("cloudStatus");
            field.setAccessible(true);
            return (CheckCloudStatusResponse) field.get(cashier);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Acts as the device: the printer service answers App's binding with the recording printer. */
    private static RecordingPrinter connectPrinter() {
        // Runs pending main-thread work so that App's binding is recorded before the connections
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecordingPrinter printer = new RecordingPrinter();
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            // Only connections whose class is nested in App receive the printer. Other bound
            // connections are left untouched.
            if (connection.getClass().getEnclosingClass() == App.class) {
                connection.onServiceConnected(new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), printer);
            }
        }
        assertNotNull("App bound no printer service", App.getInstance().getPrintService());
        return printer;
    }

    private static OrderDetailActivity openDetail(String billId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", billId);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Returns only once the order has loaded and shows its own bill id.
        AppRunner.waitFor("the order", () -> billId.equals(text(detail, R.id.tv_bill_id)));
        return detail;
    }

    private static RefundActivity openRefund(OrderDetailActivity detail) {
        // performClick returns true only if a click listener ran, so a hidden or unwired button
        // fails here.
        assertTrue(detail.findViewById(R.id.btn_refund).performClick());
        // peek leaves the request queued, so the refund test can still take it for hand() after
        // the refund finishes.
        return Robolectric.buildActivity(RefundActivity.class, shadowOf(detail).peekNextStartedActivityForResult().intent).setup().get();
    }

    private JsonObject order(String billId) {
        for (int i = 0; i < Collect.orders(server).size(); i++) {
            JsonObject order = Collect.orders(server).get(i).getAsJsonObject();
            if (billId.equals(order.get("billId").getAsString())) {
                return order;
            }
        }
        throw new AssertionError("no order " + billId);
    }

    private static View showTab(HomeActivity home, int tabId, Class<? extends Fragment> type) {
        home.findViewById(tabId).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // A fragment found in the manager may still be hidden while the tab switches, so
                // the helper waits until it is shown before returning its view.
                AppRunner.waitFor("the tab", () -> !f.isHidden());
                return f.getView();
            }
        }
        // Reached when the tab click attached no fragment of this type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks a day in the date dialog that this row of the date screen opens. */
    private static void pickDay(Activity screen, int rowId, int year, int month, int day) {
        screen.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker sits somewhere inside the dialog's window, so it is found by type rather
        // than by id.
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main thread's queue so the chosen date reaches the screen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of this type, the root included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitForRows(BillListActivity bills, int count) {
        RecyclerView list = bills.findViewById(R.id.rv_order_list);
        // Counts the adapter's items rather than laid-out rows, so it can pass before any layout
        // pass.
        AppRunner.waitFor(count + " bills", () -> list.getAdapter().getItemCount() == count);
    }

    /** The texts of one view of every bill row, top down (after a layout pass). */
    private static List<String> column(BillListActivity bills, int id) {
        // Reads only rows that have child views, which is why the layout pass comes first.
        RecyclerView list = layOut(bills);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i).findViewById(id)));
        }
        return texts;
    }

    /** Taps a bill row; returns the screen it asks for. */
    private static Intent row(BillListActivity bills, int position) {
        // Taps the row's view at this position, counted in laid-out children rather than adapter
        // position.
        assertTrue(layOut(bills).getChildAt(position).performClick());
        return AppRunner.nextIntent();
    }

    private static RecyclerView layOut(BillListActivity bills) {
        View root = bills.getWindow().getDecorView();
        // Measures and lays out the whole window at an exact 1080 by 8000 px, so that the list
        // creates views for its rows before their texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return bills.findViewById(R.id.rv_order_list);
    }

    /** Gives the result of a finished screen back to the screen that started it for a result. */
    private static void hand(Activity from, Activity to, Intent request) {
        // Asserts the screen has finished first, so a result is only delivered once the screen has
        // set it.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if it is missing.
        return ((TextView) view).getText().toString();
    }
}
