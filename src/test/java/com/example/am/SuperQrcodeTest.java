/*
 * Exercises the super QR code under Robolectric. It covers the home tile leading to the intro or
 * straight to the code, customer payments on the code, plan and store changes, saving the code
 * image, and the rules on review status and pay channels. Codes are made through the app and read
 * back from server.data's superQrcodes array. Devices.pay pays on the server, and payments reach
 * the screen only through SuperQrcodeActivity's polling, so tests wait on the trade list. Drawn
 * codes are checked by decoding the bitmap with ZXing and comparing the text with the stored
 * codeUrl.
 */
package com.example.am;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.activity.EditQrcodeActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.PreSuperQrcodeActivity;
import com.example.am.activity.SuperQrcodeActivity;
import com.example.am.activity.SuperQrcodeSelectStoreActivity;
import com.example.am.constant.AppConfig;
import com.example.am.model.CreateSuperQrcodeResponse;
import com.example.am.server.Devices;
import com.example.am.server.StandInServer;
import com.example.am.util.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's super QR code, from the home tile: first use, the code, its trades, plan, store and image. */
@RunWith(RobolectricTestRunner.class)
public class SuperQrcodeTest {

    private StandInServer server;
    /** The code screens of the test: destroyed at its end, which stops their polling. */
    private final List<ActivityController<SuperQrcodeActivity>> codeScreens = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    @After
    public void tearDown() {
        for (ActivityController<SuperQrcodeActivity> screen : codeScreens) {
            screen.destroy();
        }
    }

    // ---- the jobs ----

    @Test
    public void firstVisitShowsTheIntroAndApplyingOpensTheCodeOfTheCurrentStore() throws Exception {
        View tab = homeTab();
        Intent intro = click(tab, R.id.rl_super_qrcode_primary);
        assertEquals(PreSuperQrcodeActivity.class.getName(), intro.getComponent().getClassName());
        // Clicks only record intents, so each screen is built from its intent to run it.
        PreSuperQrcodeActivity pre = Robolectric.buildActivity(PreSuperQrcodeActivity.class, intro).setup().get();
        pre.findViewById(R.id.tv_apply).performClick();
        AppRunner.waitFor("the code", pre::isFinishing);

        SuperQrcodeActivity code = show(AppRunner.nextIntent());
        JsonObject made = codes().get(0).getAsJsonObject();
        // The code made by applying belongs to the current store, 3001.
        assertEquals(3001, made.get("storeId").getAsInt());
        assertEquals(made.get("codeUrl").getAsString(), decode(code.findViewById(R.id.iv_qrcode)));
        assertEquals("示例门店", text(code, R.id.tv_store_name));
        assertEquals("花呗分期", text(code, R.id.tv_edit_qrcode));
        // Applying stores the flag "1" in shared preferences; "0" is the default when nothing has
        // been stored.
        assertEquals("1", SharedPreferencesUtils.get(pre, "SUPER_QRCODE_FLAG", "0"));

        // From now on the tile opens the same code at once.
        Intent again = click(tab, R.id.rl_super_qrcode_primary);
        assertEquals(SuperQrcodeActivity.class.getName(), again.getComponent().getClassName());
        // On the second visit the tile passes the existing code as a parcelable extra.
        CreateSuperQrcodeResponse shown = again.getParcelableExtra("INTENT_SUPER_QRCODE");
        assertEquals(made.get("codeUrl").getAsString(), shown.getCodeUrl());
        // The second visit creates no new code on the server.
        assertEquals(1, codes().size());
    }

    @Test
    public void aCustomerPayingOnTheCodeShowsInItsTradeList() {
        SuperQrcodeActivity code = openCode();
        String url = codes().get(0).getAsJsonObject().get("codeUrl").getAsString();
        // Pays 2550 in the code's smallest unit. The list shows ￥ 25.5 and the store's
        // leftAlipayAmount drops from 5000000 to 4997450.
        Devices.pay(server, url, 2550, "buyer@example.com");

        RecyclerView trades = code.findViewById(R.id.rv_order);
        // The trade appears only once the screen's next poll fetches it.
        AppRunner.waitFor("the next poll", () -> trades.getChildCount() == 1);
        assertEquals("￥ 25.5", text(trades.getChildAt(0), R.id.tv_amount));
        // The buyer account is shown with everything after its first three characters and before
        // the @ replaced by ***.
        assertEquals("buy***@example.com", text(trades.getChildAt(0), R.id.tv_phone));
        JsonObject order = lastOrder();
        assertEquals(1, order.get("payStatus").getAsInt());
        assertEquals(url, order.get("qrCode").getAsString());
        assertEquals(5000000 - 2550, server.data.getAsJsonArray("stores").get(0).getAsJsonObject().get("leftAlipayAmount").getAsInt());
    }

    @Test
    public void changingThePlanAndTheStoreRedrawsTheCodeAndFollowsItsTrades() throws Exception {
        addStore(3002, "第二门店", 1);
        SuperQrcodeActivity code = openCode();

        code.findViewById(R.id.tv_edit_qrcode).performClick();
        Intent editIntent = AppRunner.nextIntent();
        EditQrcodeActivity edit = Robolectric.buildActivity(EditQrcodeActivity.class, editIntent).setup().get();
        assertEquals("示例门店", text(edit, R.id.tv_store_name));
        AppRunner.waitFor("the plans", () -> !((SwipeRefreshLayout) edit.findViewById(R.id.srl_refresh)).isRefreshing());
        edit.findViewById(R.id.tv_solution).performClick();
        // Picks the plan by its label in the dialog; the server then stores fqSulotionId "502" on
        // the code.
        clickText(ShadowDialog.getLatestDialog(), "商家贴息购");
        edit.findViewById(R.id.tv_submit).performClick();
        AppRunner.waitFor("the new plan", edit::isFinishing);
        // The edit result is delivered by hand; the code screen then relabels the plan.
        shadowOf(code).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("商家贴息购", text(code, R.id.tv_edit_qrcode));
        assertEquals("502", codes().get(0).getAsJsonObject().get("fqSulotionId").getAsString());

        code.findViewById(R.id.iv_change_store).performClick();
        Intent pickIntent = AppRunner.nextIntent();
        SuperQrcodeSelectStoreActivity pick = Robolectric.buildActivity(SuperQrcodeSelectStoreActivity.class, pickIntent).setup().get();
        RecyclerView stores = pick.findViewById(R.id.rv_store_list);
        AppRunner.waitFor("the stores", () -> stores.getChildCount() == 2);
        stores.getChildAt(1).performClick();
        // Choosing the second store makes a second code, so codes() now holds two entries.
        AppRunner.waitFor("the second store's code", pick::isFinishing);
        // Pays 100 on the first code and 3300 on the second, so the single ￥ 33.0 row proves the
        // list follows the second code only.
        Devices.pay(server, codes().get(0).getAsJsonObject().get("codeUrl").getAsString(), 100);
        String secondUrl = codes().get(1).getAsJsonObject().get("codeUrl").getAsString();
        Devices.pay(server, secondUrl, 3300);

        shadowOf(code).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("第二门店", text(code, R.id.tv_store_name));
        assertEquals("第二门店", text(code, R.id.tv_store_name_secondary));
        assertEquals(secondUrl, decode(code.findViewById(R.id.iv_qrcode)));
        RecyclerView trades = code.findViewById(R.id.rv_order);
        AppRunner.waitFor("the second store's trades", () -> trades.getChildCount() == 1);
        assertEquals("￥ 33.0", text(trades.getChildAt(0), R.id.tv_amount));

        // The next edit starts from the second store.
        code.findViewById(R.id.tv_edit_qrcode).performClick();
        // The edit screen now starts from the second store, so the store chosen on the code screen
        // is what the next edit receives.
        assertEquals("第二门店", Robolectric.buildActivity(EditQrcodeActivity.class, AppRunner.nextIntent()).setup().get()
                .<TextView>findViewById(R.id.tv_store_name).getText().toString());
    }

    @Test
    public void savingTheImageWritesTheCodeToTheAlbum() throws Exception {
        // Mounts external storage and grants write permission so that saving can write to the
        // album folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SuperQrcodeActivity code = openCode();
        File image = new File(AppConfig.EXTERNAL_IMAGE_PATH, "superQrcode.png");
        // Removes any earlier image so that the length check proves a new write.
        image.delete();

        code.findViewById(R.id.tv_save_qrcode).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(image.length() > 0);
        Bitmap saved = BitmapFactory.decodeFile(image.getPath());
        View poster = code.findViewById(R.id.ll_screenshot);
        // The saved image has the size of ll_screenshot, so the whole poster view is saved, not
        // just the code bitmap.
        assertEquals(poster.getWidth(), saved.getWidth());
        assertEquals(poster.getHeight(), saved.getHeight());
        assertEquals(codes().get(0).getAsJsonObject().get("codeUrl").getAsString(), decode(saved));
        Intent scan = null;
        // Keeps the last media scanner broadcast and ignores any others sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scan = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) ? sent : scan;
        }
        assertEquals(image.getPath(), scan.getData().getPath());
    }

    // ---- the rules ----

    @Test
    public void aVendorWithACodeGoesStraightToItOnAnyPhone() {
        // The code was made on another phone: this one keeps no flag, the login tells of the code.
        JsonObject made = new JsonObject();
        // Adds a code directly on the server with no local flag. The tile still opens it at once,
        // and plan 502 is shown as 商家贴息购.
        made.addProperty("id", 1);
        made.addProperty("uuidKey", "SQ10001");
        made.addProperty("codeUrl", Devices.SUPER_QRCODE_URL + "SQ10001");
        made.addProperty("vendorId", "1001");
        made.addProperty("storeId", "3001");
        made.addProperty("fqSulotionId", "502");
        codes().add(made);
        Intent opened = click(homeTab(), R.id.rl_super_qrcode_primary);
        assertEquals(SuperQrcodeActivity.class.getName(), opened.getComponent().getClassName());
        CreateSuperQrcodeResponse shown = opened.getParcelableExtra("INTENT_SUPER_QRCODE");
        assertEquals(Devices.SUPER_QRCODE_URL + "SQ10001", shown.getCodeUrl());
        assertEquals("商家贴息购", shown.getFqSulotionShowName());
    }

    @Test
    public void aStoreUnderReviewCannotBeChosen() {
        addStore(3002, "审核中门店", 0);
        // The second store, with checkStatus 0, is refused with a dialog; no second code is made
        // and the picker stays open.
        SuperQrcodeActivity code = openCode();
        code.findViewById(R.id.iv_change_store).performClick();
        SuperQrcodeSelectStoreActivity pick = AppRunner.next();
        RecyclerView stores = pick.findViewById(R.id.rv_store_list);
        AppRunner.waitFor("the stores", () -> stores.getChildCount() == 2);
        stores.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该门店收款账号在审核中或被驳回 无法选择该店铺", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(pick.isFinishing());
        assertEquals(1, codes().size());
    }

    @Test
    public void payChannelsNotOpenedAreOfferedForRegistration() {
        // With ysfFlag "0", the cloud pay icon becomes clickable for registration while the WeChat
        // Pay icon does not.
        server.data.getAsJsonObject("cloudPay").addProperty("ysfFlag", "0");
        SuperQrcodeActivity code = openCode();
        // The badge becoming visible signals that the channel state has loaded, so the
        // clickability checks read final values.
        AppRunner.waitFor("the channel state", () -> code.findViewById(R.id.iv_super_qrcode_badge).getVisibility() == View.VISIBLE);
        assertFalse("WeChat Pay is open", code.findViewById(R.id.iv_super_wx).isClickable());
        assertTrue("cloud pay leads to its registration", code.findViewById(R.id.iv_super_ysf).isClickable());
    }

    // ---- helpers ----

    private static View homeTab() {
        // Logs in and returns the home fragment container, once its last-trade block shows that
        // home data has loaded.
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        View tab = home.findViewById(R.id.flContentHome);
        AppRunner.waitFor("the last trades", () -> tab.findViewById(R.id.rl_lasttrade).getVisibility() == View.VISIBLE);
        return tab;
    }

    private static Intent click(View tab, int id) {
        // The tile may start its screen after an asynchronous reply, so the helper waits for the
        // intent and then consumes it.
        tab.findViewById(id).performClick();
        AppRunner.waitFor("a screen", () -> AppRunner.peekIntent() != null);
        return AppRunner.nextIntent();
    }

    /** From the home tile through the intro's apply to the code of the current store. */
    private SuperQrcodeActivity openCode() {
        // Each call logs in again and walks the intro, so every test starts from a code made in
        // that test.
        Intent intro = click(homeTab(), R.id.rl_super_qrcode_primary);
        PreSuperQrcodeActivity pre = Robolectric.buildActivity(PreSuperQrcodeActivity.class, intro).setup().get();
        pre.findViewById(R.id.tv_apply).performClick();
        AppRunner.waitFor("the code", pre::isFinishing);
        return show(AppRunner.nextIntent());
    }

    private SuperQrcodeActivity show(Intent intent) {
        // The controller is recorded before setup, so tearDown also reaches a screen whose setup
        // fails.
        ActivityController<SuperQrcodeActivity> screen = Robolectric.buildActivity(SuperQrcodeActivity.class, intent);
        codeScreens.add(screen);
        return screen.setup().get();
    }

    private JsonArray codes() {
        // Returns the live array, so adding to it, as the rules test does, changes what the server
        // serves.
        return server.data.getAsJsonArray("superQrcodes");
    }

    private JsonObject lastOrder() {
        JsonArray orders = server.data.getAsJsonArray("orders");
        // Takes the newest order. An empty array makes get(-1) throw rather than return null.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Same store record as in the store switcher test. With checkStatus 1 the store can be picked,
     * and with 0 the picker refuses it.
     */
    private void addStore(int storeId, String name, int checkStatus) {
        JsonObject store = new JsonObject();
        store.addProperty("storeId", storeId);
        store.addProperty("storeName", name);
        store.addProperty("storeAddress", "示例路" + storeId + "号");
        store.addProperty("alipayAccount", "store" + storeId + "@example.com");
        store.addProperty("leftAlipayAmount", 100000);
        store.addProperty("checkStatus", checkStatus);
        server.data.getAsJsonArray("stores").add(store);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Variant for a view root, used for trade list rows rather than whole screens.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickText(Dialog dialog, String text) {
        // Searches the dialog's whole decor view, since option rows are not reachable by id.
        View found = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text, found);
        found.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first search in child order, returning the first matching view or null when none
        // matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String decode(ImageView view) throws Exception {
        // Assumes the ImageView holds a BitmapDrawable, which is how the code screen shows the QR
        // code.
        return decode(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Reads every pixel as ARGB (for example 300 by 300 gives 90000 ints), then feeds ZXing's
        // QR reader. If no code is found, ZXing throws.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
