/*
 * Robolectric tests for the collect-money screens: the cashier, the QR screen, the scanner, the
 * instalment screen, the result screen, the channel list, and a fragment hosted on its own. Each
 * test starts from a freshly seeded StandInServer and a logged-in user. Each test then drives
 * views by id, waits for the screens' network work through AppRunner.waitFor, and checks both the
 * view state and the orders the server recorded. Collect.pay marks an order paid on the server
 * side, and the screens then discover that by polling. Screens started for a result are built by
 * hand from the captured intent, and their results are passed back with hand.
 */
package com.example.am;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.activity.AddGoodsImeiActivity;
import com.example.am.activity.CashierActivity;
import com.example.am.activity.CollectPassActivity;
import com.example.am.activity.CollectPassDetailActivity;
import com.example.am.activity.PayResultActivity;
import com.example.am.activity.QrCodeActivity;
import com.example.am.activity.StagesActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.fragment.PingAnFragment;
import com.example.am.model.CheckCloudStatusResponse;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.server.Collect;
import com.example.am.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static com.example.am.AppRunner.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collecting money from the screens the home tiles start: the cashier's dynamic QR code, scanning
 * the customer's payment code, Huabei instalments, goods numbers, activity coupons and channels.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectMoneyTest {

    /** An Alipay payment code as a customer's app shows it. */
    private static final String PAYMENT_CODE = "286543210987654321";

    /**
     * Replaced in every setUp, so orders and store amounts never carry over between tests;
     * lastOrder, store and the data edits all read or change its data.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // The server must be fresh before logging in, because the login talks to it; the next
        // intent must then be the home screen.
        server = AppRunner.fresh();
        AppRunner.logIn(PHONE, PASSWORD);
        assertEquals("com.example.am.activity.HomeActivity", AppRunner.nextIntent().getComponent().getClassName());
        // Granted up front, so screens that check the camera permission before opening the scanner
        // find it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    // ---- the jobs ----

    @Test
    @Config(qualifiers = AppRunner.PHONE_SIZE)
    public void cashierQrCodeIsPaidByTheCustomerAndTheResultShowsTheAmount() throws Exception {
        // The bounds passed to juhe are 1 and 5000000, wide enough that 12.5 passes both checks
        // that emptyAmountAndAmountsOverTheLimitsAreRefused exercises.
        CashierActivity cashier = openCashier(juhe(1, 5000000));
        type(cashier, R.id.et_money, "12.5");
        click(cashier, R.id.btn_cashier);
        AppRunner.waitFor("the QR code", cashier::isFinishing);

        QrCodeActivity qr = AppRunner.next();
        JsonObject order = lastOrder();
        // Amounts go to the server in hundredths: 12.5 entered becomes 12.5 × 100 = 1250.
        assertEquals(1250, order.get("billAmount").getAsInt());
        assertEquals("zfb", order.get("payType").getAsString());
        assertEquals("12.5", text(qr, R.id.tvHbAmount));
        // The image must encode exactly the qrCode the server returned for this order, not just
        // any code.
        assertEquals(order.get("qrCode").getAsString(), decode(qr.findViewById(R.id.img_qrcode)));

        click(qr, R.id.btn_PaymentResults);
        // Asking for the result before anyone paid only shows a toast and keeps the QR screen
        // open.
        AppRunner.waitFor("the waiting answer", () -> "等待顾客付款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(qr.isFinishing());

        // Paying by the tradeNo extra that the QR screen received; the screen's own polling then
        // notices and opens the result.
        Collect.pay(server, qr.getIntent().getStringExtra("tradeNo"));
        AppRunner.waitFor("the poll to see the payment", qr::isFinishing);
        PayResultActivity result = AppRunner.next();
        assertEquals("CASH_ALIPAY_SUCCESS", result.getIntent().getStringExtra("INTENT_FROM"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl_pay_result).getVisibility());
        assertEquals("12.5", text(result, R.id.tv_collect_money_amount));
        assertEquals("聚合支付", text(result, R.id.tv_pay_type));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card slides down
        // After the slide, each of the three views must lie inside the window and clear of the
        // result card on a phone-sized screen.
        Rect card = bounds(result.findViewById(R.id.rl_pay_result));
        for (int id : new int[] {R.id.iv_fail_leaf, R.id.tv_help, R.id.btn_recollect}) {
            Rect shown = bounds(result.findViewById(id));
            assertTrue(bounds(result.getWindow().getDecorView()).contains(shown) && !Rect.intersects(card, shown));
        }
        // The store's remaining amount is expected to drop by exactly the bill, 5000000 − 1250 =
        // 4998750.
        assertEquals(1, lastOrder().get("payStatus").getAsInt());
        assertEquals(5000000 - 1250, store().get("leftAlipayAmount").getAsInt());
    }

    @Test
    @Config(qualifiers = AppRunner.PHONE_SIZE)
    public void scanPayFromTheQrScreenChargesTheScannedCode() {
        CashierActivity cashier = openCashier(juhe(1, 5000000));
        type(cashier, R.id.et_money, "88");
        click(cashier, R.id.btn_cashier);
        AppRunner.waitFor("the QR code", cashier::isFinishing);
        QrCodeActivity qr = AppRunner.next();

        click(qr, R.id.btn_scan_pay);
        CaptureActivity capture = AppRunner.next();
        assertEquals("CASH_ALIPAY", capture.getIntent().getStringExtra("INTENT_FROM"));
        assertEquals("88", text(capture, R.id.tv_huabai_amount));
        // Feeding the decoded result straight to handleDecode stands in for the camera, so no
        // camera frames are needed.
        capture.handleDecode(new Result(PAYMENT_CODE, null, null, BarcodeFormat.QR_CODE), new Bundle());
        assertTrue(capture.isFinishing());
        assertTrue("the QR screen closes once the scan pay starts", qr.isFinishing());

        // The result screen opens at once in its paying state; it places the order itself, which
        // is why the test waits for an order carrying this authCode.
        PayResultActivity result = AppRunner.next();
        assertEquals("CASH_CAPTURE", result.getIntent().getStringExtra("INTENT_FROM"));
        AppRunner.waitFor("the scan pay order", () -> PAYMENT_CODE.equals(str(lastOrder(), "authCode")));
        // 88 entered becomes 8800 hundredths.
        assertEquals(8800, lastOrder().get("billAmount").getAsInt());
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_paying).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.rl_pay_result).getVisibility());
        Rect help = bounds(result.findViewById(R.id.tv_help));
        assertTrue("the icon beside its link", bounds(result.findViewById(R.id.iv_fail_leaf)).right <= help.left);

        // Paid by the customer's code, the same key the scan order was stored under.
        Collect.pay(server, PAYMENT_CODE);
        AppRunner.waitFor("the payment", () -> result.findViewById(R.id.rl_pay_result).getVisibility() == View.VISIBLE);
        assertEquals("收款成功", text(result, R.id.tv_pay_status));
        assertEquals("88", text(result, R.id.tv_collect_money_amount));
        assertEquals(View.GONE, result.findViewById(R.id.tv_paying).getVisibility());
        // The masked buyer login is stored on the order once it is paid.
        assertEquals("cus***@example.com", str(lastOrder(), "buyerLogonId"));
    }

    @Test
    public void instalmentOrderCarriesTheFeesTheScreenComputes() {
        // The primary plan opens on a default period of 6.
        StagesActivity stages = openStages("primary", null);
        assertEquals("花呗分期", text(stages, R.id.tv_select_package));
        assertEquals("6期", text(stages, R.id.tv_select_period));
        // 1000 yuan against a quota of 800 at 4.5%: Huabei pays the quota, the customer tops up.
        type(stages, R.id.et_order_money, "1000");
        type(stages, R.id.et_stages_quota, "800");
        // The expected figures are consistent with a 4.5% fee carried inside the quota: 800 /
        // 1.045 = 765.55 principal, 800 − 765.55 = 34.45 fee, 1000 − 765.55 = 234.45 paid on top,
        // and 1000 + 34.45 = 1034.45 in total.
        assertEquals("800.00", text(stages, R.id.tv_hbAmount));
        assertEquals("765.55", text(stages, R.id.tv_huabaiPrincipal));
        assertEquals("234.45", text(stages, R.id.tv_bcAmount));
        assertEquals("1034.45", text(stages, R.id.tv_totalAmount));
        // Per period, 800 / 6 = 133.33, and the fee per period is 34.45 / 6 = 5.74.
        assertEquals("￥ 133.33/期 x 6(含月手续费 ￥ 5.74)", text(stages, R.id.cb_each_return));
        QrCodeActivity qr = confirmInstalment(stages, "SN001");
        JsonObject order = lastOrder();
        assertEquals("hb", str(order, "payType"));
        // Every amount on the order is the screen's figure × 100, for example 765.55 → 76555 and
        // 34.45 → 3445.
        assertEquals(100000, order.get("billAmount").getAsInt());
        assertEquals(80000, order.get("fqAmount").getAsInt());
        assertEquals(76555, order.get("fqSourceAmount").getAsInt());
        assertEquals(23445, order.get("bcAmount").getAsInt());
        assertEquals(3445, order.get("serviceFee").getAsInt());
        assertEquals(103445, order.get("totalAmount").getAsInt());
        assertEquals("6", str(order, "fqNum"));
        assertEquals("SN001", str(order, "vehicleSn"));
        assertEquals("800.00", text(qr, R.id.tvHbAmount));
        assertEquals("￥ 234.45", text(qr, R.id.tv_bc_amount));

        // Instalment orders are paid through their outTradeNo rather than a qrCode.
        Collect.pay(server, str(order, "outTradeNo"));
        AppRunner.waitFor("the poll to see the payment", qr::isFinishing);
        PayResultActivity result = AppRunner.next();
        assertEquals("stagePaySuccess", result.getIntent().getStringExtra("INTENT_FROM"));
        assertEquals("800.00", text(result, R.id.tv_collect_money_amount));
        assertEquals("花呗分期", text(result, R.id.tv_pay_type));
        assertEquals(str(order, "billId"), result.getIntent().getStringExtra("billId"));
        // The store's remaining amount goes down by what the instalment uses: the quota.
        assertEquals(5000000 - 80000, store().get("leftAlipayAmount").getAsInt());
    }

    @Test
    public void instalmentScanPayChargesTheCustomersCode() {
        StagesActivity stages = openStages("primary", null);
        type(stages, R.id.et_order_money, "1000");
        type(stages, R.id.et_stages_quota, "2000");
        // With the quota above the order, the whole order plus fee goes on instalment: 1000 ×
        // 1.045 = 1045.00, nothing is paid on top, and per period 1045 / 6 = 174.17 with a fee of
        // 45 / 6 = 7.50.
        assertEquals("1045.00", text(stages, R.id.tv_hbAmount));
        assertEquals("0.00", text(stages, R.id.tv_bcAmount));
        assertEquals("￥ 174.17/期 x 6(含月手续费 ￥ 7.50)", text(stages, R.id.cb_each_return));
        QrCodeActivity qr = confirmInstalment(stages, "SN003");

        click(qr, R.id.btn_scan_pay);
        CaptureActivity capture = AppRunner.next();
        assertEquals("stageQrcode", capture.getIntent().getStringExtra("INTENT_FROM"));
        capture.handleDecode(new Result(PAYMENT_CODE, null, null, BarcodeFormat.QR_CODE), new Bundle());
        assertTrue(qr.isFinishing());
        PayResultActivity result = AppRunner.next();
        assertEquals("STAGE_CAPTURE", result.getIntent().getStringExtra("INTENT_FROM"));
        AppRunner.waitFor("the scan pay order", () -> PAYMENT_CODE.equals(str(lastOrder(), "authCode")));
        JsonObject order = lastOrder();
        // A scanned instalment order is sent as a bar_code scene and keeps the fee from the
        // screen: 1045.00 → 104500, and the fee 45 → 4500.
        assertEquals("bar_code", str(order, "scene"));
        assertEquals(104500, order.get("fqAmount").getAsInt());
        assertEquals(4500, order.get("serviceFee").getAsInt());
        assertEquals("SN003", str(order, "vehicleSn"));

        Collect.pay(server, PAYMENT_CODE);
        AppRunner.waitFor("the payment", () -> result.findViewById(R.id.rl_pay_result).getVisibility() == View.VISIBLE);
        assertEquals("花呗分期", text(result, R.id.tv_pay_type));
        assertEquals("1045.00", text(result, R.id.tv_collect_money_amount));
    }

    @Test
    public void goodsNumbersEnteredAndScannedGoWithTheOrder() {
        CashierActivity cashier = openCashier(juhe(1, 5000000));
        // Opening the goods section reveals the extra fields, including the phone number that the
        // order later carries.
        click(cashier, R.id.ll_input_goods_info);
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.ll_extra_info).getVisibility());
        type(cashier, R.id.et_phone, "13900000000");
        click(cashier, R.id.iv_add_goods_number);
        Intent editorIntent = AppRunner.nextIntent();
        // Built by hand from the captured intent instead of through AppRunner.next, so that its
        // result can be passed back to the cashier with hand.
        AddGoodsImeiActivity editor = Robolectric.buildActivity(AddGoodsImeiActivity.class, editorIntent).setup().get();

        type(editor, R.id.et_goods_number1, "IMEI001");
        click(editor, R.id.ib_scan2);
        Intent captureIntent = AppRunner.nextIntent();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        // An EAN-13 barcode is accepted here because the scanner was opened for a goods number,
        // not for a payment.
        capture.handleDecode(new Result("6901234567892", null, null, BarcodeFormat.EAN_13), new Bundle());
        hand(capture, editor, captureIntent);
        assertEquals("6901234567892", text(editor, R.id.et_goods_number2));
        type(editor, R.id.et_goods_number3, "IMEI003");

        click(editor, R.id.btn_confirm);
        // The cashier only shows the list of goods numbers once it receives the editor's result.
        hand(editor, cashier, editorIntent);
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.ll_more_goods_number).getVisibility());
        assertEquals("IMEI003", text(cashier, R.id.tv_goods_number3));
        // Editing again and removing the third number leaves two.
        click(cashier, R.id.btn_edit);
        editorIntent = AppRunner.nextIntent();
        editor = Robolectric.buildActivity(AddGoodsImeiActivity.class, editorIntent).setup().get();
        // Emptying a field drops that number, and the cashier then hides its row.
        type(editor, R.id.et_goods_number3, "");
        click(editor, R.id.btn_confirm);
        hand(editor, cashier, editorIntent);
        assertEquals("IMEI001", text(cashier, R.id.tv_goods_number1));
        assertEquals("6901234567892", text(cashier, R.id.tv_goods_number2));
        assertEquals(View.GONE, cashier.findViewById(R.id.tv_goods_number3).getVisibility());

        type(cashier, R.id.et_money, "300");
        click(cashier, R.id.btn_cashier);
        AppRunner.waitFor("the QR code", cashier::isFinishing);
        // The kept numbers are joined with a comma in their field order, both on the order and in
        // the extra passed to the QR screen.
        assertEquals("IMEI001,6901234567892", str(lastOrder(), "vehicleSn"));
        assertEquals("13900000000", str(lastOrder(), "clientPhone"));
        assertEquals("IMEI001,6901234567892", AppRunner.nextIntent().getStringExtra("vehicleSn"));
    }

    @Test
    public void channelListShowsTheStatesAndAnApplicationGoesUnderReview() {
        CollectPassActivity passes = Robolectric.buildActivity(CollectPassActivity.class).setup().get();
        // The rows arrive from the server, so the test waits until a row with this title has been
        // laid out.
        AppRunner.waitFor("the channels", () -> find(passes, "商家赠礼购") != null);
        assertEquals("待申请", statusOf(passes, "商家赠礼购"));
        assertEquals("已开通", statusOf(passes, "花呗分期"));

        clickRow(find(passes, "商家赠礼购"));
        CollectPassDetailActivity detail = AppRunner.next();
        // The detail screen receives the channel's passType as an extra; the test only checks that
        // it matches the clicked row.
        assertEquals("13", detail.getIntent().getStringExtra("passType"));
        assertEquals("申请开通", text(detail, R.id.btn_action));
        click(detail, R.id.btn_action);
        AppRunner.waitFor("the application", () -> "申请已提交".equals(text(detail, R.id.btn_action)));
        // Once the application has been submitted, the button shows the submitted text and cannot
        // be pressed again.
        assertFalse(detail.findViewById(R.id.btn_action).isEnabled());

        // A new list screen loads again from the server, so the changed status proves that the
        // application was stored there, not only shown.
        CollectPassActivity again = Robolectric.buildActivity(CollectPassActivity.class).setup().get();
        AppRunner.waitFor("the channels", () -> find(again, "商家赠礼购") != null);
        assertEquals("审核中", statusOf(again, "商家赠礼购"));
    }

    @Test
    public void emptyAmountAndAmountsOverTheLimitsAreRefused() {
        int seeded = Collect.orders(server).size();
        // Lowers the store's remaining amount to 5000 hundredths, so that 50.01 clears the order
        // limit but fails against what is left.
        server.data.getAsJsonArray("stores").get(0).getAsJsonObject().addProperty("leftAlipayAmount", 5000);
        // A maximum of 100000 hundredths gives the 1000.0 limit that the second toast names.
        CashierActivity cashier = openCashier(juhe(100, 100000));
        click(cashier, R.id.btn_cashier);
        assertEquals("收款金额不能为空", ShadowToast.getTextOfLatestToast());
        type(cashier, R.id.et_money, "1000.01");
        click(cashier, R.id.btn_cashier);
        // 1000.01 is over 1000.0, so the limit check refuses it before the remaining amount is
        // looked at.
        assertEquals("订单金额超出上限1000.0元", ShadowToast.getTextOfLatestToast());
        type(cashier, R.id.et_money, "50.01");
        click(cashier, R.id.btn_cashier);
        // 50.01 is within 1000.0 but over 5000 / 100 = 50.0 remaining.
        assertEquals("超出剩余收款金额50.0元", ShadowToast.getTextOfLatestToast());
        // Running anything still queued first, so a late request would show up in the order count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seeded, Collect.orders(server).size());
        assertFalse(cashier.isFinishing());
    }

    // ---- the rules and error paths they rest on ----

    @Test
    public void outsideBusinessHoursTheCashierCloses() {
        // The workTime entry under key "2" is the one the cashier checks; setting both its ends to
        // 00:00 is expected to put the current time outside the window.
        JsonObject hours = server.data.getAsJsonObject("workTime").getAsJsonObject("2");
        hours.addProperty("payBeginTime", "00:00");
        hours.addProperty("payEndTime", "00:00");
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class).putExtra("juheInfo", juhe(1, 5000000))).setup().get();
        // The cashier's loading happens here inside setup, so openCashier is not used: it would
        // wait for a cloud-pay status that a closing screen may never load.
        AlertDialog dialog = waitForAlert("the hours");
        assertEquals("00:00～00:00 非正常营业时间，无法收单！", message(dialog));
        press(dialog);
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void customerPayingTheQrWhileTheScannerIsOpenClosesTheScanner() {
        CashierActivity cashier = openCashier(juhe(1, 5000000));
        type(cashier, R.id.et_money, "30");
        click(cashier, R.id.btn_cashier);
        AppRunner.waitFor("the QR code", cashier::isFinishing);
        QrCodeActivity qr = AppRunner.next();
        click(qr, R.id.btn_scan_pay);
        CaptureActivity capture = AppRunner.next();

        // The QR order is paid while the scanner is still on top, so closing the QR screen must
        // also close the scanner it started.
        Collect.pay(server, qr.getIntent().getStringExtra("tradeNo"));
        AppRunner.waitFor("the poll to see the payment", qr::isFinishing);
        assertTrue(capture.isFinishing());
        assertEquals("CASH_ALIPAY_SUCCESS", AppRunner.nextIntent().getStringExtra("INTENT_FROM"));
    }

    @Test
    public void weChatPageCollectsThroughTheCloudQrWhileCloudPayIsUnderReview() {
        // These two fields set the cloud-pay state that the first page reads; with this flag the
        // first page shows its under-review state.
        server.data.getAsJsonObject("cloudPay").addProperty("ysfFlag", "2");
        server.data.getAsJsonObject("cloudPay").addProperty("ysfDesc", "云闪付资料审核中");
        CashierActivity cashier = openCashier(juhe(1, 5000000));
        ViewPager pages = cashier.findViewById(R.id.vp_pay_type);
        pages.setCurrentItem(0);
        // The collect button follows the page shown: off on the cloud-pay page while it is under
        // review, and on again on the third page.
        assertFalse(cashier.findViewById(R.id.btn_cashier).isEnabled());
        assertEquals("审核中", text(cashier, R.id.tv_register_cloudpay));
        assertEquals("云闪付资料审核中", text(cashier, R.id.tv_cloudpay_info));

        pages.setCurrentItem(2);
        assertTrue(cashier.findViewById(R.id.btn_cashier).isEnabled());
        type(cashier, R.id.et_money, "20");
        click(cashier, R.id.btn_cashier);
        AppRunner.waitFor("the QR code", () -> AppRunner.peekIntent() != null);
        QrCodeActivity qr = AppRunner.next();
        assertEquals("CASH_WX", qr.getIntent().getStringExtra("INTENT_FROM"));
        // The scan-pay button is hidden for this payment type, unlike on the default page.
        assertEquals(View.GONE, qr.findViewById(R.id.btn_scan_pay).getVisibility());
        assertEquals("WECHAT_PAY", str(lastOrder(), "payType"));

        // This order is paid through its qrCode value.
        Collect.pay(server, str(lastOrder(), "qrCode"));
        AppRunner.waitFor("the poll to see the payment", qr::isFinishing);
        assertEquals("CASH_WX_SUCCESS", AppRunner.nextIntent().getStringExtra("INTENT_FROM"));
    }

    @Test
    public void scanningSomethingElseThanAPaymentCodeEndsTheScanPay() {
        int seeded = Collect.orders(server).size();
        // Opening the result screen directly with a scan-pay intent skips the scanner; a barcode
        // that is not a payment code must be refused before any order is made.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("INTENT_FROM", "CASH_CAPTURE").putExtra("authCode", "6901234567892").putExtra("amount", "10");
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        AlertDialog dialog = waitForAlert("the refusal");
        assertEquals("付款码无效，请扫描顾客的支付宝付款码", message(dialog));
        press(dialog);
        assertTrue(result.isFinishing());
        assertEquals(seeded, Collect.orders(server).size());
    }

    @Test
    public void scannedActivityCouponStartsASellerDiscountInstalmentOnce() {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("INTENT_FROM", "homeScan");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner opened from home reads this code as an activity coupon and checks it with
        // the server before moving on.
        capture.handleDecode(new Result("2088000000000001", null, null, BarcodeFormat.QR_CODE), new Bundle());
        AppRunner.waitFor("the coupon check", capture::isFinishing);
        Intent stagesIntent = AppRunner.nextIntent();
        assertEquals("sellerDiscount", stagesIntent.getStringExtra("stageType"));

        // Opened the way the scanner's intent asks for it, with the coupon id passed in.
        StagesActivity stages = openStages("sellerDiscount", "2088000000000001");
        assertEquals("商家贴息购", text(stages, R.id.tv_title));
        // The period row cannot be clicked, because the coupon fixes the period.
        assertFalse("the coupon fixes the period", stages.findViewById(R.id.ll_select_period).isClickable());
        type(stages, R.id.et_order_money, "600");
        type(stages, R.id.et_stages_quota, "1000");
        // The seller pays the interest shown here, so the amount put on instalment stays at the
        // order's 600.00 instead of adding a fee.
        assertEquals("13.80", text(stages, R.id.tv_seller_interest));
        assertEquals("600.00", text(stages, R.id.tv_hbAmount));
        QrCodeActivity qr = confirmInstalment(stages, "SN002");
        assertEquals("true", qr.getIntent().getStringExtra("isSellerInterest"));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.ll_seller_interest).getVisibility());
        assertEquals("2088000000000001", str(lastOrder(), "passId"));

        Collect.pay(server, str(lastOrder(), "outTradeNo"));
        // Paying marks the first stored coupon as used, which the second scan then runs into.
        assertEquals("1", str(server.data.getAsJsonArray("alipasses").get(0).getAsJsonObject(), "status"));
        // Scanned again, the used coupon is refused with the reason.
        CaptureActivity again = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        again.handleDecode(new Result("2088000000000001", null, null, BarcodeFormat.QR_CODE), new Bundle());
        AppRunner.waitFor("the refusal", () -> "该卡券已使用".equals(ShadowToast.getTextOfLatestToast()));
        // A refused coupon only shows a toast; the scanner stays open for another try.
        assertFalse(again.isFinishing());
    }

    @Test
    public void scanPayTheCustomerClosesEndsWithTheFailure() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("INTENT_FROM", "CASH_CAPTURE").putExtra("authCode", PAYMENT_CODE).putExtra("amount", "10");
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        AppRunner.waitFor("the scan pay order", () -> PAYMENT_CODE.equals(str(lastOrder(), "authCode")));
        // The order is edited under the same lock that lastOrder takes, so the status and its
        // reason change together before the screen's next poll.
        synchronized (server.data) {
            // Status 4 together with a payResult text is a closed trade; the screen ends with that
            // text as its dialog message.
            lastOrder().addProperty("payStatus", 4);
            lastOrder().addProperty("payResult", "交易关闭");
        }
        AlertDialog dialog = waitForAlert("the failure");
        assertEquals("交易关闭", message(dialog));
        press(dialog);
        assertTrue(result.isFinishing());
    }

    @Test
    public void pingAnPageTakesAnAmountWithinTheStoresRemainingAmountToTheScanner() {
        // A bare FragmentActivity hosts the fragment, with the same juheInfo extra the cashier
        // gets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("juheInfo", juhe(1, 5000000));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // commitNow attaches the fragment's views right away, so the type and click calls below
        // can find them by id.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PingAnFragment()).commitNow();
        type(host, R.id.et_money, "100");
        click(host, R.id.tv_submit);
        Intent scan = AppRunner.nextIntent();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The amount reaches the scanner as the huabaiAmount extra, and the scanner shows it while
        // it scans.
        assertEquals("100", scan.getStringExtra("huabaiAmount"));
    }

    @Test
    public void sellerGiftNotOpenOffersTheChannels() {
        // Without the gift channel opened, the screen offers a dialog instead of the plans, and
        // its button leads to the channel list.
        Robolectric.buildActivity(StagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StagesActivity.class).putExtra("stageType", "sellerGift")).setup();
        AlertDialog dialog = waitForAlert("the offer");
        assertEquals("赠礼购暂未开通", message(dialog));
        press(dialog);
        assertEquals(CollectPassActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }

    // ---- helpers ----

    private static JuheInfoResponseBody juhe(int capitalMin, int capitalMax) {
        // Turns aggregated payment on, with minimum and maximum amounts in the same hundredths the
        // orders use; the cashier reads it from the juheInfo extra.
        JuheInfoResponseBody juhe = new JuheInfoResponseBody();
        juhe.setBeEnabledJuhe("1");
        juhe.setCapitalMin(capitalMin);
        juhe.setCapitalMax(capitalMax);
        return juhe;
    }

    /** The cashier as the home tile opens it, once the hours and the cloud-pay status have come. */
    private static CashierActivity openCashier(JuheInfoResponseBody juhe) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class).putExtra("juheInfo", juhe);
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        // Taken right after setup, while the business-hours request is still loading, so that the
        // test waits on this particular dialog and not a later one.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRunner.waitFor("the business hours", () -> !loading.isShowing());
        // A status of 0 means the cloud-pay answer has not come yet; waiting for it keeps a late
        // answer from changing the page state during the test.
        AppRunner.waitFor("the cloud-pay status", () -> cloudStatus(cashier).getStatus() != 0);
        return cashier;
    }

    /**
     * Reads the cashier's private cloudStatus field by reflection; a missing field is rethrown as
     * an unchecked exception so the call works inside a waitFor lambda.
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

    /** The instalment screen as the home tiles (or the coupon scan) open it, once its plans have come. */
    private static StagesActivity openStages(String stageType, String passId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StagesActivity.class).putExtra("stageType", stageType);
        if (passId != null) {
            intent.putExtra("passId", passId);
        }
        StagesActivity stages = Robolectric.buildActivity(StagesActivity.class, intent).setup().get();
        // The period label and the remaining amount fill in from two separate answers, so the test
        // waits for both before typing.
        AppRunner.waitFor("the plans", () -> !text(stages, R.id.tv_select_period).isEmpty());
        AppRunner.waitFor("the remaining amount", () -> !text(stages, R.id.tv_stage_amount).isEmpty());
        return stages;
    }

    /** Fills in the customer and the goods, confirms, and returns the QR screen the order opens. */
    private static QrCodeActivity confirmInstalment(StagesActivity stages, String goodsNumber) {
        // Fills every customer and goods field the confirm button needs.
        type(stages, R.id.et_user_name, "李四");
        type(stages, R.id.et_user_phone, "13900000000");
        type(stages, R.id.et_brand, "X1");
        type(stages, R.id.et_goods_number, goodsNumber);
        click(stages, R.id.btn_confirm);
        // The QR intent only appears once the server has answered, so the test waits for it
        // instead of a finishing screen.
        AppRunner.waitFor("the QR code", () -> AppRunner.peekIntent() != null);
        return AppRunner.next();
    }

    /** Gives the result a finished screen set back to the screen that started it for a result. */
    private static void hand(Activity from, Activity to, Intent request) {
        // A screen built by hand never returns its result to the screen that asked for it, so this
        // call passes the result code and data on itself; the sender must already be finishing.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * The latest order is the one the last action created, since orders are kept in the order they
     * were added; without any order this fails the test.
     */
    private JsonObject lastOrder() {
        // The size check and the read happen under the same lock, so an order added in between
        // cannot shift which one is returned.
        synchronized (server.data) {
            assertTrue("no order in the stand-in", Collect.orders(server).size() > 0);
            return Collect.orders(server).get(Collect.orders(server).size() - 1).getAsJsonObject();
        }
    }

    /**
     * Tests edit and read the first store only.
     */
    private JsonObject store() {
        return server.data.getAsJsonArray("stores").get(0).getAsJsonObject();
    }

    /**
     * Returns "" for a key that is missing or JSON null, so checks against an order that lacks the
     * key yet simply fail instead of throwing.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Waits until the latest dialog is an AlertDialog that is showing; a loading dialog still open
     * does not count.
     */
    private static AlertDialog waitForAlert(String what) {
        AppRunner.waitFor(what, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's positive button; the dialog hands the tap on through the main looper. */
    private static void press(AlertDialog dialog) {
        // The idle matters because the tests check isFinishing right after pressing, and the
        // handler only runs once the main looper is idled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message through the framework's android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The view must be an EditText; the text is set directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails when the view has no click listener, because performClick then returns false.
     */
    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /**
     * Works for any TextView, including buttons and check boxes.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a QR code in the image view holds. */
    private static String decode(ImageView view) throws Exception {
        // The image must hold a BitmapDrawable; its pixels are copied into an int array row by
        // row, with the width as the stride.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The hybrid binarizer turns the gray levels into black and white; QRCodeReader throws
        // when it finds no code, and that failure fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The view showing this text on the screen (after a layout pass), or null. */
    private static TextView find(Activity activity, String text) {
        // List rows only exist after the screen has been laid out, so the decor view is measured
        // and laid out at 1080 × 4000 before the search; the tall size lets more rows be created.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return find(root, text);
    }

    /**
     * Depth-first search in child order; the first TextView whose text matches exactly is
     * returned, so a title repeated elsewhere on the screen is found first.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The status shown on the channel row titled so. */
    private static String statusOf(Activity passes, String title) {
        // The row is found by walking up from its title to the first clickable view, and its
        // status label is then read.
        View row = clickable(find(passes, title));
        return ((TextView) row.findViewById(R.id.tv_pass_item_status)).getText().toString();
    }

    /**
     * Fails the test if the title was not found, then clicks the row rather than the label.
     */
    private static void clickRow(View inRow) {
        assertNotNull(inRow);
        clickable(inRow).performClick();
    }

    /**
     * Climbs from the given view through its parents until one of them has a click listener.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
