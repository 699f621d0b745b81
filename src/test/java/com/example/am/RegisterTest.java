/*
 * Walks the direct merchant registration from the login screen. Step one covers the account type,
 * names, the region picker, the category screen and the shop-front photo. Step two covers the
 * legal person and the Alipay account, the 1-cent activation, submission and the signing page.
 * fillStepOne drives step one and returns without pressing next, so each test chooses how to go
 * on, and fillStepTwo and activate continue on the second screen. Activation follows what the
 * server holds: tests pay the trade there (or don't, or pay from another account) before
 * AlipayHost.answer gives the client result, and afterwards read the stored record. A last test
 * starts from a rejected registration and checks that the update is prefilled.
 */
package com.example.am;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.am.activity.LoginActivity;
import com.example.am.activity.RegisterActivity;
import com.example.am.activity.RegisterNextStepActivity;
import com.example.am.activity.RegisterWebViewActivity;
import com.example.am.activity.VendorCodeActivity;
import com.example.am.activity.YintuAccountInfoActivity;
import com.example.am.server.AlipayHost;
import com.example.am.server.AlipayActivation;
import com.example.am.server.Registration;
import com.example.am.server.StandInServer;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.view.ActivateTextView;
import com.google.gson.JsonObject;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.example.am.AppRunner.find;
import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Alipay direct ("zft") merchant registration from the login screen up to the signing page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Phone the stored registration is looked up by, through Registration.zftByPhone.
     */
    private static final String LEGAL_PHONE = "13911112222";
    /**
     * Account typed on step two. Paying from it is what activates. Paying from any other account
     * is refused.
     */
    private static final String ALIPAY = "xiaoma@example.com";

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
        // Opened per test and closed in tearDown, so a trade left unanswered by a test does not
        // carry over.
        AlipayHost.open();
    }

    @After
    public void tearDown() {
        AlipayHost.close();
    }

    /**
     * Sets the text directly instead of typing key by key.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A photo as the gallery would hand it back: a JPEG file the test made. */
    static Uri photo(String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Pixel (10, 20) gets red 40, green 100 and blue 0x40. The largest values, red 252
                // at x 63 and green 235 at y 47, still fit in a byte, so the channels never spill
                // into each other.
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x40);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "jpg", file);
        return Uri.fromFile(file);
    }

    /** Step 1 from the login screen's register button, up to the screen step 1 opens (not started). */
    private RegisterActivity fillStepOne() throws Exception {
        LoginActivity login = (LoginActivity) AppRunner.launch();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = AppRunner.next();
        // A registration started from the login screen carries firstRegister "1".
        assertEquals("1", register.getIntent().getStringExtra("firstRegister"));
        SwipeRefreshLayout refresh = register.findViewById(R.id.srl_refresh);
        // The regions load on screen open. The picker is only used once the refresh indicator
        // stops.
        AppRunner.waitFor("the regions", () -> !refresh.isRefreshing());

        // The organization type is what makes step two receive vendorType "2".
        register.findViewById(R.id.rb_account_type_organization).performClick();
        type(register, R.id.et_vendor_name, "杭州小马电动车行");
        type(register, R.id.et_vendor_alias, "小马电动车");
        type(register, R.id.et_credit_code, "92330106MA2C00002Y");
        type(register, R.id.et_address, "文三路100号");
        type(register, R.id.et_service_phone, "057188886666");

        // The region picker: 浙江省, its first city, its second county.
        register.findViewById(R.id.et_province).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's pickers are found in all's depth-first order, so index 0 and index 2 are
        // the first and third NumberPicker in the layout.
        all(picker.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(2);
        all(picker.getWindow().getDecorView(), NumberPicker.class).get(2).setValue(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor("the region", () -> "浙江省杭州市西湖区".equals(text(register, R.id.et_province)));

        // The merchant category, chosen on its own screen.
        register.findViewById(R.id.tv_vendor_code).performClick();
        // The category screen's start is captured. The screen is then built from that intent and
        // its result handed back by hand below.
        Intent toCategories = AppRunner.nextIntent();
        VendorCodeActivity categories = Robolectric.buildActivity(VendorCodeActivity.class, toCategories).setup().get();
        RecyclerView list = categories.findViewById(R.id.rv_content);
        AppRunner.waitFor("the categories", () -> {
            // The list as drawn on a 480 x 800 screen (the looper's frames do not run here).
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // Rows exist only after measure and layout, so both are redone on each poll until the
            // category row appears.
            return find(list, "摩托车及电动车销售") != null;
        });
        ((View) find(list, "摩托车及电动车销售").getParent()).performClick();
        assertTrue(categories.isFinishing());
        // The picked result is delivered to step one as the reply to the captured request. The
        // display below shows the category name with its code 5571.
        shadowOf(register).receiveResult(toCategories, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("摩托车及电动车销售（5571）", text(register, R.id.tv_vendor_code));

        // The shop-front photo, from the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        register.findViewById(R.id.iv_upload_file).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        Intent toGallery = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_PICK, toGallery.getAction());
        shadowOf(register).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(photo("shopfront.jpg")));
        // The upload dialog is the latest one once the photo comes back. The method returns only
        // after that dialog is dismissed, so the file id is available when next is pressed.
        Dialog uploading = ShadowDialog.getLatestDialog();
        AppRunner.waitFor("the upload", () -> !uploading.isShowing());
        return register;
    }

    /**
     * Collects every view of the type in depth-first pre-order, root first, then each child's
     * subtree in child order. An empty list means none was found.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void fillStepTwo(RegisterNextStepActivity step2, String alipayAccount) {
        type(step2, R.id.et_legal_person_name, "马小明");
        type(step2, R.id.et_legal_person_phone, LEGAL_PHONE);
        type(step2, R.id.et_legal_person_idcard, "330106199205051234");
        type(step2, R.id.et_alipay_name, "马小明");
        type(step2, R.id.et_alipay_account, alipayAccount);
    }

    /** Taps 激活: the app opens the 1-cent trade and hands it to Alipay; returns the trade number. */
    private static String activate(RegisterNextStepActivity step2) {
        step2.findViewById(R.id.tv_activate).performClick();
        return AlipayHost.awaitOrder();
    }

    private static ActivateTextView.State state(RegisterNextStepActivity step2) {
        return ((ActivateTextView) step2.findViewById(R.id.tv_activate)).getState();
    }

    @Test
    public void stepOneWithPhotoAndCategoryOpensStepTwoWithItsExtras() throws Exception {
        RegisterActivity register = fillStepOne();
        register.findViewById(R.id.btn_next).performClick();

        Intent next = AppRunner.nextIntent();
        assertEquals(RegisterNextStepActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("vendorType"));
        assertEquals("杭州小马电动车行", next.getStringExtra("vendorName"));
        assertEquals("小马电动车", next.getStringExtra("vendorAlias"));
        assertEquals("92330106MA2C00002Y", next.getStringExtra("creditCode"));
        assertEquals("5571", next.getStringExtra("vendorCode"));
        assertEquals("330000", next.getStringExtra("provinceCode"));
        assertEquals("330100", next.getStringExtra("cityCode"));
        assertEquals("330106", next.getStringExtra("countyCode"));
        assertEquals("西湖区", next.getStringExtra("countyName"));
        assertEquals("文三路100号", next.getStringExtra("address"));
        assertEquals("057188886666", next.getStringExtra("servicePhone"));
        // The photo went to the stand-in's file centre, which kept it under this id.
        String fileId = next.getStringExtra("fileId");
        // The shop-front photo is stored under the fileId passed to step two, with imageIndex "4".
        assertNotNull(server.data.getAsJsonObject("files").get(fileId));
        assertEquals("4", server.data.getAsJsonObject("files").getAsJsonObject(fileId).get("imageIndex").getAsString());
        // A new registration carries no vendorId. The update test below expects "1001".
        assertNull(next.getStringExtra("vendorId"));
    }

    @Test
    public void stepOneWithoutACategoryStaysOnStepOne() throws Exception {
        LoginActivity login = (LoginActivity) AppRunner.launch();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = AppRunner.next();
        // No region, category or photo is filled. The category check refuses before any other
        // check shown here.
        type(register, R.id.et_vendor_name, "杭州小马电动车行");
        type(register, R.id.et_vendor_alias, "小马电动车");
        type(register, R.id.et_credit_code, "92330106MA2C00002Y");
        register.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入商户类别码", ShadowToast.getTextOfLatestToast());
        // Step one stays open, and no intent was started.
        assertNull(AppRunner.nextIntent());
    }

    @Test
    public void submittingWhileUnpaidIsRefused() throws Exception {
        fillStepOne().findViewById(R.id.btn_next).performClick();
        RegisterNextStepActivity step2 = AppRunner.next();
        fillStepTwo(step2, ALIPAY);

        // Alipay reports success but nobody paid: the stand-in's word counts.
        activate(step2);
        // "9000" alone does not activate. The app's payment query finds nothing paid, so the
        // button stays in the NORMAL state.
        AlipayHost.answer("9000");
        AppRunner.waitFor("the payment query", () -> "未查询到支付结果，请完成支付后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivateTextView.State.NORMAL, state(step2));

        step2.findViewById(R.id.btn_submit).performClick();
        // Submitting before activation is refused locally. No screen starts and the server stores
        // no record.
        assertEquals("请激活支付宝账号", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextIntent());
        assertNull(Registration.zftByPhone(server, LEGAL_PHONE));
    }

    @Test
    public void leavingAlipayWithoutPayingKeepsTheAccountInactive() throws Exception {
        fillStepOne().findViewById(R.id.btn_next).performClick();
        RegisterNextStepActivity step2 = AppRunner.next();
        fillStepTwo(step2, ALIPAY);
        activate(step2);
        // A non-success answer makes the app report the payment as failed without activating.
        AlipayHost.answer("6001");
        AppRunner.waitFor("the payment result", () -> "支付未成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivateTextView.State.NORMAL, state(step2));
    }

    @Test
    public void afterPayingSubmittingRegistersTheMerchantAndOpensTheSigningPage() throws Exception {
        RegisterActivity register = fillStepOne();
        register.findViewById(R.id.btn_next).performClick();
        // Built through a controller instead of AppRunner.next, so the test can pause the finished
        // screen later.
        ActivityController<RegisterNextStepActivity> controller =
                Robolectric.buildActivity(RegisterNextStepActivity.class, AppRunner.nextIntent()).setup();
        RegisterNextStepActivity step2 = controller.get();
        fillStepTwo(step2, ALIPAY);

        // Pays, from the typed account, the very trade the app handed to Alipay. The success
        // answer that follows then leads to ACTIVATED.
        AlipayActivation.payActivation(server, activate(step2), ALIPAY);
        AlipayHost.answer("9000");
        AppRunner.waitFor("the activation", () -> state(step2) == ActivateTextView.State.ACTIVATED);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());

        step2.findViewById(R.id.btn_submit).performClick();
        AppRunner.waitFor("the registration", step2::isFinishing);
        // The finished screen pauses without writing the submitted fields back as a draft.
        controller.pause();
        // An empty stored legal-person name shows that no draft was saved on pause.
        assertEquals("", SharedPreferencesUtils.get(step2, "REGISTER_LEGAL_PERSON_NAME", ""));

        JsonObject record = Registration.zftByPhone(server, LEGAL_PHONE);
        assertEquals("杭州小马电动车行", record.get("vendorName").getAsString());
        assertEquals(2, record.get("vendorType").getAsInt());
        assertEquals("5571", record.get("mcc").getAsString());
        assertEquals("西湖区", record.get("countyName").getAsString());
        assertEquals(ALIPAY, record.get("alipayAccount").getAsString());
        // The stored record has Alipay status 1, the same value the update test reads as back
        // under review.
        assertEquals(1, record.get("alipayInStatus").getAsInt());

        RegisterWebViewActivity signing = AppRunner.next();
        assertEquals("https://sign.example/saleWeb/#/sign", signing.getIntent().getStringExtra("url"));
        assertEquals("商户签约", text(signing, R.id.tv_title));
        // Leaving the signing page closes the registration behind it.
        signing.findViewById(R.id.tv_back).performClick();
        // Leaving the signing page finishes step one as well as the page itself.
        assertTrue(register.isFinishing());
    }

    @Test
    public void payingFromAnotherAccountDoesNotActivate() throws Exception {
        fillStepOne().findViewById(R.id.btn_next).performClick();
        RegisterNextStepActivity step2 = AppRunner.next();
        fillStepTwo(step2, ALIPAY);

        // The trade is paid from an account other than the one typed, so the query finds a payment
        // from the wrong payer.
        AlipayActivation.payActivation(server, activate(step2), "someone@example.org");
        AlipayHost.answer("9000");
        // Waits for the compat AlertDialog specifically, not the framework AlertDialog this file
        // imports for the region picker.
        AppRunner.waitFor("the warning", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // The warning shows the actual payer masked after its first three characters, here
        // som***@example.org, followed by the typed account.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "请填写正确的支付宝帐号som***@example.org(实际付款账号)\n" + ALIPAY + "(填写的账号)"));
        assertEquals(ActivateTextView.State.NORMAL, state(step2));
    }

    @Test
    public void aRejectedRegistrationReopensPrefilledAndUpdates() throws Exception {
        // Sets the logged-in account's registration to status 3 with a rejection reason. Logging
        // in then shows that reason in a dialog.
        Registration.review(server, PHONE, 3, "门头照片不清晰");
        LoginActivity login = (LoginActivity) AppRunner.launch();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        AppRunner.waitFor("the rejection", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "门头照片不清晰") != null);
        // The dialog's update button reopens the registration for editing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_data).performClick();

        RegisterActivity register = AppRunner.next();
        assertEquals("0", register.getIntent().getStringExtra("firstRegister"));
        // Step one fills in from the existing registration, including its category and region.
        // Only the address is changed.
        AppRunner.waitFor("the prefill", () -> "示例商户".equals(text(register, R.id.et_vendor_name)));
        assertEquals("摩托车及电动车销售（5571）", text(register, R.id.tv_vendor_code));
        assertEquals("浙江省杭州市西湖区", text(register, R.id.et_province));
        type(register, R.id.et_address, "示例路2号");
        register.findViewById(R.id.btn_next).performClick();

        RegisterNextStepActivity step2 = AppRunner.next();
        // vendorId "1001" comes with the update, so submitting updates the existing registration
        // rather than creating a new one.
        assertEquals("1001", step2.getIntent().getStringExtra("vendorId"));
        assertEquals("张三", text(step2, R.id.et_legal_person_name));
        assertEquals("merchant@example.com", text(step2, R.id.et_alipay_account));
        // The channel code cannot be edited on update. The stored record keeps AM0001.
        assertFalse(step2.findViewById(R.id.et_channel_code).isEnabled());
        AlipayActivation.payActivation(server, activate(step2), "merchant@example.com");
        AlipayHost.answer("9000");
        AppRunner.waitFor("the activation", () -> state(step2) == ActivateTextView.State.ACTIVATED);
        step2.findViewById(R.id.btn_submit).performClick();
        // The update is submitted only after the same pay-and-answer activation a new registration
        // needs.
        AppRunner.waitFor("the update", step2::isFinishing);

        assertEquals(RegisterWebViewActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        JsonObject record = Registration.zftByPhone(server, PHONE);
        assertEquals("示例路2号", record.get("address").getAsString());
        assertEquals("AM0001", record.get("channelCode").getAsString());
        // Back under review, which the next login reads.
        assertEquals(1, server.data.getAsJsonObject("zftStatus").get("alipayInStatus").getAsInt());
        // The account's detail shows the registration as it now stands.
        YintuAccountInfoActivity yintu = Robolectric.buildActivity(YintuAccountInfoActivity.class).setup().get();
        // The account detail screen is built with no extras. Its address shows the updated value
        // once the screen's request has answered.
        AppRunner.waitFor("the registration", () -> "示例路2号".equals(text(yintu, R.id.tv_address)));
    }
}
