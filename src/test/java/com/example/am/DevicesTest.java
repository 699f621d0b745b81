/*
 * Exercises the device screens reached from the Mine tab against the JSON data held by the server
 * object from AppRunner.fresh(). Tests click through the real activities, then read both the shown
 * text and the server's plates, faceDevices, materialApplies and collectPasses arrays. Scans are
 * simulated by building a CaptureActivity with an INTENT_FROM extra and calling handleDecode with
 * a QR Result; scanner() records each one so that tearDown destroys it. chooseStore feeds the
 * store picker's result back with receiveResult, and choosePlan clicks the sheet row whose text
 * matches. Tests that need existing bindings write them into the server data before logIn.
 */
package com.example.am;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.am.activity.ApplyMoneyCodeActivity;
import com.example.am.activity.BindFaceDeviceActivity;
import com.example.am.activity.BindFaceDeviceSuccessActivity;
import com.example.am.activity.BindMoneyCodeActivity;
import com.example.am.activity.BindMoneyCodeFailActivity;
import com.example.am.activity.BindMoneyCodeSuccessActivity;
import com.example.am.activity.ConfirmBindFaceDeviceActivity;
import com.example.am.activity.ConfirmMoneyCodeActivity;
import com.example.am.activity.DevicesManageActivity;
import com.example.am.activity.FaceDeviceInfoActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.SelectStoreActivityForBindCode;
import com.example.am.camera.CaptureActivity;
import com.example.am.fragment.MineFragment;
import com.example.am.server.Devices;
import com.example.am.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's devices: collection-code plates (bind, change the plan, apply by post) and face devices. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * Set anew for each test; tests change its data directly to arrange bindings and read it back
     * to check what the screens sent.
     */
    private StandInServer server;
    /** The scanners of the test, destroyed at its end (each may have a rescan timer left). */
    private final List<ActivityController<CaptureActivity>> scanners = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppRunner.fresh();
        // Granted before any scanner is built, so every CaptureActivity is set up with the camera
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // As an @After method, this runs even when the test failed, so no scanner outlives its
        // test.
        for (ActivityController<CaptureActivity> scanner : scanners) {
            scanner.destroy();
        }
    }

    // ---- the jobs ----

    @Test
    public void scanningAPlateBindsItToAStoreAndListsIt() {
        ActivityController<HomeActivity> home = logIn();
        View mine = mineTab(home.get());
        // The count is checked at zero before binding, so the later count of one shows that this
        // bind reached the Mine tab.
        AppRunner.waitFor("the counts", () -> "共绑定0个收款设备".equals(text(mine, R.id.tv_device_quantity)));
        DevicesManageActivity devices = open(mine.findViewById(R.id.ll_money_code), DevicesManageActivity.class);
        // Once the swipe refresh has stopped, the counts request has returned, so the plate count
        // text read next is final.
        AppRunner.waitFor("the device counts", () -> !refreshing(devices));
        assertEquals("未绑定", text(devices, R.id.tv_plate_quantity));

        BindMoneyCodeActivity plates = open(devices.findViewById(R.id.card_qrcode_plate), BindMoneyCodeActivity.class);
        // The empty-list placeholder shows that the list request has come back before the scan
        // starts.
        AppRunner.waitFor("the empty list", () -> plates.findViewById(R.id.tv_no_bind_record).getVisibility() == View.VISIBLE);
        // The key follows Devices.PLATE_URL; anInvalidPlateIsRefused shows that a URL of any other
        // form is refused.
        ConfirmMoneyCodeActivity confirm = scanPlate(plates, Devices.PLATE_URL + "PL20240001");
        chooseStore(confirm, 0);
        choosePlan(confirm, "花呗分期");
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The bind reply comes back asynchronously; an intent appears only once it opens the next
        // screen.
        AppRunner.waitFor("the bind", () -> AppRunner.peekIntent() != null);

        BindMoneyCodeSuccessActivity success = AppRunner.next();
        assertEquals("示例门店", text(success, R.id.tv_bind_store));
        assertEquals("花呗分期", text(success, R.id.tv_bind_product));
        success.findViewById(R.id.btn_close).performClick();
        // Closing the success screen also finishes the confirmation screen behind it.
        assertTrue(confirm.isFinishing());
        RecyclerView list = plates.findViewById(R.id.rv_binded_content);
        AppRunner.waitFor("the bound plate", () -> list.getChildCount() == 1);
        assertEquals("PL20240001", text(list.getChildAt(0), R.id.item_tv_material_record));
        // The server row is checked too: storeId 3001 belongs to store row 0, and fqSulotionId 501
        // matches the plan chosen above, while changingABoundPlatesProductKeepsItsStore shows 502
        // for the other plan.
        JsonObject plate = plate("PL20240001");
        assertEquals("3001", plate.get("storeId").getAsString());
        assertEquals("501", plate.get("fqSulotionId").getAsString());

        // Pausing and resuming the home screen is the step this test relies on to make the Mine
        // tab fetch its counts again.
        home.pause().resume();
        DevicesManageActivity later = open(mine.findViewById(R.id.ll_money_code), DevicesManageActivity.class);
        AppRunner.waitFor("the new count", () -> "已绑1个".equals(text(later, R.id.tv_plate_quantity)));
        assertEquals("未绑定", text(later, R.id.tv_face_device_quantity));
        AppRunner.waitFor("the Mine tab's count", () -> "共绑定1个收款设备".equals(text(mine, R.id.tv_device_quantity)));
    }

    @Test
    public void changingABoundPlatesProductKeepsItsStore() {
        // The plate is written as already bound to store 3001 and plan 501 before login, so the
        // list shows it without any scan.
        bindPlate("PL20240002", "3001", "501");
        logIn();
        BindMoneyCodeActivity plates = Robolectric.buildActivity(BindMoneyCodeActivity.class).setup().get();
        RecyclerView list = plates.findViewById(R.id.rv_binded_content);
        AppRunner.waitFor("the bound plate", () -> list.getChildCount() == 1);
        // Tapping a bound plate opens the confirmation prefilled with its store and plan.
        list.getChildAt(0).performClick();
        ConfirmMoneyCodeActivity confirm = AppRunner.next();
        assertEquals("示例门店", text(confirm, R.id.tv_bind_store));
        assertEquals("花呗分期", text(confirm, R.id.tv_bind_stage_product));
        // The store row is not clickable here, which is how the store stays fixed while only the
        // plan can change.
        assertFalse(confirm.findViewById(R.id.ll_bind_store).isClickable());

        choosePlan(confirm, "商家贴息购");
        confirm.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the change", () -> AppRunner.peekIntent() != null);
        BindMoneyCodeSuccessActivity success = AppRunner.next();
        assertEquals("商家贴息购", text(success, R.id.tv_bind_product));
        // Only the plan id moves, from 501 to 502; the store id read next is unchanged.
        assertEquals("502", plate("PL20240002").get("fqSulotionId").getAsString());
        assertEquals("3001", plate("PL20240002").get("storeId").getAsString());
    }

    @Test
    public void applyingForPlatesByPost() {
        logIn();
        BindMoneyCodeActivity plates = Robolectric.buildActivity(BindMoneyCodeActivity.class).setup().get();
        // The test waits for the apply button to show, so the click below happens after the apply
        // state has come back.
        AppRunner.waitFor("the apply state", () -> plates.findViewById(R.id.btn_apply).getVisibility() == View.VISIBLE);
        plates.findViewById(R.id.btn_apply).performClick();
        ApplyMoneyCodeActivity apply = AppRunner.next();
        assertEquals("示例商户", text(apply, R.id.tv_vendor_name));
        type(apply, R.id.et_mail_address, "杭州市西湖区示例路1号");
        type(apply, R.id.et_contact, "张三");
        // A seven-digit phone is refused with a toast, while the address and contact fields are
        // already valid, so the phone check is the only one that can fail.
        type(apply, R.id.et_contact_phone, "1380000");
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写正确的联系人电话", ShadowToast.getTextOfLatestToast());

        type(apply, R.id.et_contact_phone, "13900000000");
        apply.findViewById(R.id.btn_submit).performClick();
        AppRunner.waitFor("the application", apply::isFinishing);
        assertEquals("申请已提交，我们将尽快为您寄出收款码牌", ShadowToast.getTextOfLatestToast());
        // Index 0 holds the accepted submit, with the eleven-digit phone, so the refused first
        // submit added no row.
        JsonObject sent = server.data.getAsJsonArray("materialApplies").get(0).getAsJsonObject();
        assertEquals("杭州市西湖区示例路1号", sent.get("address").getAsString());
        assertEquals("张三", sent.get("linkMan").getAsString());
        assertEquals("13900000000", sent.get("linkPhone").getAsString());

        // A new list screen reads the application just stored and shows the repeat-apply button in
        // place of the apply button.
        BindMoneyCodeActivity again = Robolectric.buildActivity(BindMoneyCodeActivity.class).setup().get();
        AppRunner.waitFor("the apply state", () -> again.findViewById(R.id.btn_repeat_apply).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.btn_apply).getVisibility());
    }

    @Test
    public void aFaceDeviceIsBoundListedViewedAndUnbound() {
        ActivityController<HomeActivity> home = logIn();
        DevicesManageActivity devices = open(mineTab(home.get()).findViewById(R.id.ll_money_code), DevicesManageActivity.class);
        BindFaceDeviceActivity faces = open(devices.findViewById(R.id.card_face_device), BindFaceDeviceActivity.class);
        // The placeholder shows while no face device is bound; it is checked again after the bind
        // and after the unbind.
        assertEquals(View.VISIBLE, faces.findViewById(R.id.iv_face_device_placeholder).getVisibility());

        faces.findViewById(R.id.tv_bind_face_device).performClick();
        // The bind link opens the scanner tagged BIND_FACE_DEVICE; the device serial is decoded as
        // a bare code, while plates are scanned as a URL.
        CaptureActivity scanner = scanner(AppRunner.nextIntent());
        assertEquals("BIND_FACE_DEVICE", scanner.getIntent().getStringExtra("INTENT_FROM"));
        scanner.handleDecode(new Result("FD2024000001", null, null, BarcodeFormat.QR_CODE), new Bundle());
        AppRunner.waitFor("the device check", scanner::isFinishing);
        ConfirmBindFaceDeviceActivity confirm = AppRunner.next();
        chooseStore(confirm, 0);
        choosePlan(confirm, "商家贴息购");
        confirm.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the bind", () -> AppRunner.peekIntent() != null);
        BindFaceDeviceSuccessActivity success = AppRunner.next();
        assertEquals("示例门店", text(success, R.id.tv_bind_store));
        success.findViewById(R.id.btn_close).performClick();
        assertTrue(confirm.isFinishing());

        RecyclerView list = faces.findViewById(R.id.rv_face_devices);
        AppRunner.waitFor("the bound device", () -> list.getChildCount() == 1);
        assertEquals(View.GONE, faces.findViewById(R.id.iv_face_device_placeholder).getVisibility());
        // The row shows a fixed device name with the serial in parentheses.
        assertEquals("刷脸付设备 (FD2024000001)", text(list.getChildAt(0), R.id.tv_device_name));
        assertEquals("示例门店", text(list.getChildAt(0), R.id.tv_store));

        list.getChildAt(0).performClick();
        FaceDeviceInfoActivity info = AppRunner.next();
        assertEquals("FD2024000001", text(info, R.id.tv_sn));
        assertEquals("示例商户", text(info, R.id.tv_vendor));
        assertEquals("示例门店", text(info, R.id.tv_store));
        assertEquals("商家贴息购", text(info, R.id.tv_fqtype));
        // Unbinding asks first; the test presses the dialog's positive button before waiting for
        // the unbind to finish.
        info.findViewById(R.id.tv_unbind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor("the unbind", info::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        AppRunner.waitFor("the empty list", () -> faces.findViewById(R.id.iv_face_device_placeholder).getVisibility() == View.VISIBLE);
        // Unbinding only clears storeId: device() still finds the row, otherwise has() would throw
        // on null.
        assertFalse(device("FD2024000001").has("storeId"));
    }

    // ---- the rules ----

    @Test
    public void anInvalidPlateIsRefused() {
        logIn();
        // A scanner is built directly with the plate-binding tag, without any list screen.
        CaptureActivity scanner = scanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("INTENT_FROM", "INTENT_BIND_SUPER_QRCODE"));
        scanner.handleDecode(new Result("https://pay.example/other?key=PL20240001", null, null, BarcodeFormat.QR_CODE), new Bundle());
        // A URL that does not match the Devices.PLATE_URL form is refused immediately, so this
        // assertion needs no wait.
        assertEquals("请扫描正确的收款码", ShadowToast.getTextOfLatestToast());

        // This URL has the right form but a key the server does not know, so the refusal comes
        // after the server check.
        scanner.handleDecode(new Result(Devices.PLATE_URL + "PL99999999", null, null, BarcodeFormat.QR_CODE), new Bundle());
        AppRunner.waitFor("the refusal", () -> "无效的收款码".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the scanner stays open for another scan, and no screen is started.
        assertFalse(scanner.isFinishing());
        assertNull(AppRunner.peekIntent());
    }

    @Test
    public void aStoreWithAPlateIsOverwrittenOnlyAfterConfirmingAndTheOldPlateIsVoid() {
        // PL20240001 already holds store 3001, so binding a second plate to the same store raises
        // the overwrite question.
        bindPlate("PL20240001", "3001", "501");
        logIn();
        ConfirmMoneyCodeActivity confirm = scanPlate(null, Devices.PLATE_URL + "PL20240002");
        chooseStore(confirm, 0);
        choosePlan(confirm, "花呗分期");
        confirm.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该门店已绑定过收款码，确定覆盖？覆盖后之前收款码牌将不可使用", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Until the merchant confirms, the old plate still holds the store.
        assertEquals("3001", plate("PL20240001").get("storeId").getAsString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor("the bind", () -> AppRunner.peekIntent() != null);
        assertEquals(BindMoneyCodeSuccessActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertEquals("3001", plate("PL20240002").get("storeId").getAsString());
        // After confirming, the new plate holds storeId 3001, and the old row no longer has one.
        assertFalse(plate("PL20240001").has("storeId"));

        CaptureActivity scanner = scanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("INTENT_FROM", "INTENT_BIND_SUPER_QRCODE"));
        // Scanning the voided plate now gets a refusal text different from the one for an unknown
        // key, so the two cases can be told apart.
        scanner.handleDecode(new Result(Devices.PLATE_URL + "PL20240001", null, null, BarcodeFormat.QR_CODE), new Bundle());
        AppRunner.waitFor("the refusal", () -> "该收款码已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedBindOpensTheFailureScreen() {
        logIn();
        ConfirmMoneyCodeActivity confirm = scanPlate(null, Devices.PLATE_URL + "PL20240003");
        chooseStore(confirm, 0);
        choosePlan(confirm, "商家贴息购");
        // The plan's channel closes before the merchant confirms.
        channel("12").addProperty("status", "0");
        confirm.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the refusal", () -> AppRunner.peekIntent() != null);
        // The refusal shows both a toast and the failure screen, and the plate stays without a
        // store.
        assertEquals("请选择可用的分期产品", ShadowToast.getTextOfLatestToast());
        BindMoneyCodeFailActivity fail = AppRunner.next();
        assertFalse(plate("PL20240003").has("storeId"));
        // Closing the failure screen finishes it and also the confirmation screen it came from.
        fail.findViewById(R.id.btn_close).performClick();
        assertTrue(fail.isFinishing());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void shippedPlatesCannotBeAppliedForAgain() {
        // This application record, added before login, is what leads the screen to refuse with the
        // shipped toast asserted below.
        JsonObject shipped = new JsonObject();
        shipped.addProperty("vendorId", "1001");
        shipped.addProperty("applyType", "1");
        shipped.addProperty("status", 2);
        server.data.getAsJsonArray("materialApplies").add(shipped);
        logIn();
        BindMoneyCodeActivity plates = Robolectric.buildActivity(BindMoneyCodeActivity.class).setup().get();
        // Until the state comes the button still opens the form.
        AppRunner.waitFor("the shipped state", () -> {
            plates.findViewById(R.id.btn_apply).performClick();
            // Every poll takes any intent the click started, so an apply form opened before the
            // state arrived is not left queued for the final peekIntent.
            AppRunner.nextIntent();
            return "您申请的物料已发货，暂时无法申请".equals(ShadowToast.getTextOfLatestToast());
        });
        // Once the state is known, a click starts nothing at all.
        plates.findViewById(R.id.btn_apply).performClick();
        assertNull(AppRunner.peekIntent());
    }

    @Test
    public void aDeviceAlreadyBoundIsRefused() {
        // device() returns the stored row, so adding these properties binds the device on the
        // server before login.
        JsonObject bound = device("FD2024000002");
        bound.addProperty("vendorId", "1001");
        bound.addProperty("storeId", "3001");
        bound.addProperty("fqSulotionId", "501");
        logIn();
        CaptureActivity scanner = scanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("INTENT_FROM", "BIND_FACE_DEVICE"));
        scanner.handleDecode(new Result("FD2024000002", null, null, BarcodeFormat.QR_CODE), new Bundle());
        AppRunner.waitFor("the refusal", () -> "该设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        // The scanner stays open, as for a refused plate.
        assertFalse(scanner.isFinishing());
        assertNull(AppRunner.peekIntent());

        // Bound meanwhile, after the scan: the bind itself is refused.
        Intent late = new Intent(RuntimeEnvironment.getApplication(), ConfirmBindFaceDeviceActivity.class)
                .putExtra("INTENT_FACE_DEVICE_CODE", "FD2024000002");
        // Built straight from an intent carrying the serial, skipping the scanner, so the bind
        // request itself meets the already-bound device.
        ConfirmBindFaceDeviceActivity confirm = Robolectric.buildActivity(ConfirmBindFaceDeviceActivity.class, late).setup().get();
        chooseStore(confirm, 0);
        choosePlan(confirm, "花呗分期");
        // The scan above left a toast with the same text, so toasts are cleared first; without
        // this the wait below would pass at once.
        ShadowToast.reset();
        confirm.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the refusal", () -> "该设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRunner.peekIntent());
    }

    // ---- helpers ----

    /** Logs in and starts the home screen it opens, kept to be paused and resumed. */
    private static ActivityController<HomeActivity> logIn() {
        AppRunner.logIn(PHONE, PASSWORD);
        // Building the activity here from the intent, rather than taking it from AppRunner.next(),
        // lets the helper return the controller, which the caller needs to pause and resume.
        return Robolectric.buildActivity(HomeActivity.class, AppRunner.nextIntent()).setup();
    }

    private static View mineTab(HomeActivity home) {
        home.findViewById(R.id.rb_nav_mine).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                // The click alone may not have shown the fragment yet, so the helper waits until
                // it is no longer hidden before returning its view.
                AppRunner.waitFor("the tab", () -> !f.isHidden());
                return f.getView();
            }
        }
        // Reached only when the fragment manager holds no MineFragment.
        throw new AssertionError("no Mine tab");
    }

    /** Clicks the view and starts the screen it asks for, which must be of this type. */
    private static <T extends Activity> T open(View view, Class<T> type) {
        view.performClick();
        // The class is compared first, so a wrong screen fails with a clear name mismatch rather
        // than a cast error in the caller.
        assertEquals(type.getName(), AppRunner.peekIntent().getComponent().getClassName());
        return AppRunner.next();
    }

    private CaptureActivity scanner(Intent intent) {
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, intent);
        // The controller is recorded before setup, so tearDown destroys it even if setup or a
        // later step throws.
        scanners.add(scanner);
        return scanner.setup().get();
    }

    /** From the plate list's bind (or a scanner of its own when null), the scan of this text, to the confirmation. */
    private ConfirmMoneyCodeActivity scanPlate(BindMoneyCodeActivity plates, String text) {
        // Built by hand with the same INTENT_FROM value the list's bind link is checked to send,
        // so both paths reach the scanner alike.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("INTENT_FROM", "INTENT_BIND_SUPER_QRCODE");
        if (plates != null) {
            plates.findViewById(R.id.tv_bind).performClick();
            intent = AppRunner.nextIntent();
            assertEquals("INTENT_BIND_SUPER_QRCODE", intent.getStringExtra("INTENT_FROM"));
        }
        CaptureActivity scanner = scanner(intent);
        scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), new Bundle());
        // The scanner finishes once the plate is accepted; the confirmation must then carry
        // captureActivity in INTENT_FROM_WHERE.
        AppRunner.waitFor("the plate check", scanner::isFinishing);
        ConfirmMoneyCodeActivity confirm = AppRunner.next();
        assertEquals("captureActivity", confirm.getIntent().getStringExtra("INTENT_FROM_WHERE"));
        return confirm;
    }

    /** Picks the store at this row of the bind screens' store list. */
    private static void chooseStore(Activity confirm, int row) {
        confirm.findViewById(R.id.ll_bind_store).performClick();
        Intent asked = AppRunner.nextIntent();
        // The picker is built from the very intent the bind screen started.
        SelectStoreActivityForBindCode pick = Robolectric.buildActivity(SelectStoreActivityForBindCode.class, asked).setup().get();
        RecyclerView stores = pick.findViewById(R.id.rv_store_list);
        AppRunner.waitFor("the stores", () -> stores.getChildCount() > row);
        stores.getChildAt(row).performClick();
        assertTrue(pick.isFinishing());
        // Robolectric does not pass results between activities on its own, so the picker's result
        // intent is handed to the bind screen with receiveResult.
        shadowOf(confirm).receiveResult(asked, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The static server() is used because this helper is static; the shown name must equal the
        // storeName of the same row in the server's stores array.
        assertEquals(str(server().data.getAsJsonArray("stores").get(row).getAsJsonObject(), "storeName"), text(confirm, R.id.tv_bind_store));
    }

    /** Picks the instalment product on the bind screens' sheet, once the products have come. */
    private static void choosePlan(Activity confirm, String name) {
        // The sheet is opened only after the activity's huabaiStageList field is non-empty, so the
        // item search below runs on loaded products.
        AppRunner.waitFor("the products", () -> !ReflectionHelpers.<List<?>>getField(confirm, "huabaiStageList").isEmpty());
        confirm.findViewById(R.id.ll_bind_stage_product).performClick();
        // Searches the dialog's whole view tree for the product's text; a null result fails with
        // the missing name.
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        assertNotNull("no " + name, item);
        item.performClick();
        assertEquals(name, text(confirm, R.id.tv_bind_stage_product));
    }

    private void bindPlate(String key, String storeId, String fqId) {
        // Writes straight into the stored row; if no plate has this key, plate() returns null and
        // the first addProperty throws.
        JsonObject plate = plate(key);
        plate.addProperty("vendorId", "1001");
        plate.addProperty("storeId", storeId);
        plate.addProperty("fqSulotionId", fqId);
        plate.addProperty("createTime", "2024-01-08 10:00:00");
    }

    private JsonObject plate(String key) {
        return find(server.data.getAsJsonArray("plates"), "uuidKey", key);
    }

    private JsonObject device(String sn) {
        return find(server.data.getAsJsonArray("faceDevices"), "sn", sn);
    }

    private JsonObject channel(String typeId) {
        // Searches each collectPasses group's list in order and returns the first entry with this
        // typeId, or null when no group has one.
        for (int i = 0; i < server.data.getAsJsonArray("collectPasses").size(); i++) {
            JsonObject found = find(server.data.getAsJsonArray("collectPasses").get(i).getAsJsonObject().getAsJsonArray("list"), "typeId", typeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (int i = 0; i < items.size(); i++) {
            // Rows lacking the key read as an empty string via str, so they never match a
            // non-empty value.
            if (value.equals(str(items.get(i).getAsJsonObject(), key))) {
                return items.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    private static StandInServer server() {
        return AppRunner.server();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static boolean refreshing(DevicesManageActivity devices) {
        // Used to tell when the device counts request has finished.
        return devices.<SwipeRefreshLayout>findViewById(R.id.srl_refresh).isRefreshing();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        // Depth-first: the view itself is tested first, then each child in order; contentEquals
        // compares against the CharSequence without building a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No TextView in this subtree carries the text.
        return null;
    }
}
