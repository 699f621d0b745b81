/*
 * Robolectric tests that drive the Ping An registration wizard screen by screen and check what the
 * StandInServer holds afterwards, read through Pingan.registration. setUp resets the wizard's
 * static state in SelectVendorTypeActivity, writes one JPEG to the cache directory, grants camera
 * and storage permissions and logs in. Every photo the wizard asks for, from the gallery through
 * pick or from the camera through shoot, is answered with that file. Each screen is taken in the
 * order the previous one starts it, using open. Tests that start mid-wizard first put a
 * registration into server.data with holdRegistration and fill the static body by hand, as earlier
 * screens would.
 */
package com.example.am;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.example.am.activity.InputVendorBankCardActivity;
import com.example.am.activity.PinganAccountInfoActivity;
import com.example.am.activity.PinganInputDataActivity;
import com.example.am.activity.PinganInputEnterpriseBankCardActivity;
import com.example.am.activity.PinganInputLegalPersonDataActivity;
import com.example.am.activity.PinganRegisterSuccessActivity;
import com.example.am.activity.PinganUploadBankCardActivity;
import com.example.am.activity.PinganUploadDataActivity;
import com.example.am.activity.PinganUploadEnterpriseBankCardActivity;
import com.example.am.activity.PinganUploadLegalPersonDataActivity;
import com.example.am.activity.SelectBankActivity;
import com.example.am.activity.SelectVendorTypeActivity;
import com.example.am.activity.SignActivity;
import com.example.am.constant.AppConfig;
import com.example.am.model.PinganQueryRegisterBody;
import com.example.am.server.Pingan;
import com.example.am.server.StandInServer;
import com.example.am.view.PaintView;
import com.example.am.view.UploadStateView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Ping An merchant registration wizard, its stand-in, and the change of the settlement card. */
@RunWith(RobolectricTestRunner.class)
public class PinganRegisterTest {

    /**
     * The vendor key under which the server stores and returns the registration.
     */
    private static final String VENDOR = "1001";
    /**
     * Typed on the legal-person screen and expected back as identityNo.
     */
    private static final String ID_NO = "440106199001011234";

    private StandInServer server;
    /**
     * The single image used to answer every gallery and camera request.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.fresh();
        // A mounted external storage and the two granted permissions let the photo screens open
        // the camera and gallery instead of refusing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The wizard's state lives in static fields, as a new process starts them.
        SelectVendorTypeActivity.pinganRegisterBody = new PinganQueryRegisterBody();
        SelectVendorTypeActivity.newUser = true;
        SelectVendorTypeActivity.specialAptitudePathArray = new String[6];
        SelectVendorTypeActivity.specialAptitudePictureUrlArray = new String[6];
        SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray = new String[6];
        // Writes a 320 by 200 JPEG into the app's cache directory.
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.BLUE);
        image.getGraphics().fillRect(20, 20, 100, 60);
        ImageIO.write(image, "jpg", photo);
        AppRunner.logIn(PHONE, PASSWORD);
        // Drains every pending start request so that the next AppRunner.next or nextIntent in a
        // test belongs to the wizard, not the login.
        while (AppRunner.nextIntent() != null) {
            // the home screen the login opened is not part of these jobs
        }
    }

    @Test
    public void individualRegistersFromVendorTypeToSuccess() {
        SelectVendorTypeActivity vendorType = Robolectric.buildActivity(SelectVendorTypeActivity.class).setup().get();
        // The personal-vendor button starts the legal-person upload screen, where
        // legalPersonAndStoreData begins.
        click(vendorType, R.id.btn_personal_vendor);
        PinganInputDataActivity inputData = legalPersonAndStoreData();
        click(inputData, R.id.btn_next_step);

        PinganUploadBankCardActivity uploadCard = open(PinganUploadBankCardActivity.class);
        click(uploadCard, R.id.iv_select_photo);
        pick(uploadCard);
        // The upload screen finishes itself once the card photo is handled, and only then does the
        // card input screen appear.
        AppRunner.waitFor("the card photo", uploadCard::isFinishing);
        InputVendorBankCardActivity card = open(InputVendorBankCardActivity.class);
        type(card, R.id.et_bank_card_no, "6222020200112233445");
        type(card, R.id.et_bank_card_name, "张三");
        type(card, R.id.et_bank_name, "中国工商银行");
        type(card, R.id.et_bank_phone, PHONE);
        ((CheckBox) card.findViewById(R.id.cb_protocol)).setChecked(true);
        click(card, R.id.btn_next_step);
        // The screen finishes only after the server accepts the registration, so the success
        // screen is started after that answer.
        AppRunner.waitFor("the registration", card::isFinishing);
        PinganRegisterSuccessActivity success = open(PinganRegisterSuccessActivity.class);

        // The "/15/", "/4/" and "/18/" checks show that the signature, the storefront photo and
        // the special-industry photo were each stored under a different path segment.
        JsonObject held = Pingan.registration(server, VENDOR);
        assertEquals("0", held.get("status").getAsString());
        assertEquals("11", held.get("merchantType").getAsString());
        assertEquals(ID_NO, held.get("identityNo").getAsString());
        assertEquals("张三", held.get("legalRepresent").getAsString());
        assertEquals("天河区示例便利店", held.get("merchantName").getAsString());
        assertEquals("110101", held.get("countyCode").getAsString());
        assertEquals("6222020200112233445", held.get("bankAccountNo").getAsString());
        assertEquals("3001", held.get("storeId").getAsString());
        assertTrue(held.get("electronicSignPath").getAsString().contains("/15/"));
        assertTrue(held.get("storeFacadePath").getAsString().contains("/4/"));
        assertTrue(held.get("specialIndustryPaths").getAsString().contains("/18/"));

        // Closing the success screen also finishes the data screen and the vendor-type screen
        // built at the start of the test.
        click(success, R.id.tv_close);
        assertTrue(inputData.isFinishing());
        assertTrue(vendorType.isFinishing());
    }

    @Test
    public void enterpriseRegistersWithTheBankChosen() {
        SelectVendorTypeActivity vendorType = Robolectric.buildActivity(SelectVendorTypeActivity.class).setup().get();
        // The enterprise button leads through the same legal-person and store steps, then to the
        // enterprise account screens.
        click(vendorType, R.id.btn_enterprise_vendor);
        click(legalPersonAndStoreData(), R.id.btn_next_step);

        PinganUploadEnterpriseBankCardActivity uploadCard = open(PinganUploadEnterpriseBankCardActivity.class);
        click(uploadCard, R.id.btn_upload_enterprise_bank);
        // The account photo comes from the camera rather than the gallery, so shoot answers it.
        shoot(uploadCard);
        AppRunner.waitFor("the account photo", uploadCard::isFinishing);
        PinganInputEnterpriseBankCardActivity card = open(PinganInputEnterpriseBankCardActivity.class);
        type(card, R.id.et_enterprise_bank_card_account_name, "广州示例商贸有限公司");
        type(card, R.id.et_enterprise_bank_card_no, "11014871234567");

        click(card, R.id.tv_select_bank_type);
        Intent request = AppRunner.nextIntent();
        // The bank list is built from the request Intent, so it can send its result back for that
        // request.
        SelectBankActivity banks = Robolectric.buildActivity(SelectBankActivity.class, request).setup().get();
        RecyclerView list = banks.findViewById(R.id.rv_bank);
        // The full list has eight banks. Filtering by the search text must leave exactly one, and
        // the wait also requires one laid-out child so that getChildAt(0) exists.
        AppRunner.waitFor("the banks", () -> list.getAdapter().getItemCount() == 8);
        type(banks, R.id.et_search_content, "平安");
        AppRunner.waitFor("the search", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertTrue(banks.isFinishing());
        // The two screens were built separately, so the list's result code and Intent are
        // delivered to the card screen by hand.
        shadowOf(card).receiveResult(request, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("平安银行", text(card, R.id.tv_bank_name));

        type(card, R.id.et_sub_bank_name, "平安银行广州天河支行");
        type(card, R.id.et_sub_bank_no, "307581000123");
        type(card, R.id.et_enterprise_bank_phone, PHONE);
        ((CheckBox) card.findViewById(R.id.cb_protocol)).setChecked(true);
        click(card, R.id.btn_next_step);
        AppRunner.waitFor("the registration", card::isFinishing);
        open(PinganRegisterSuccessActivity.class);

        JsonObject held = Pingan.registration(server, VENDOR);
        assertEquals("10", held.get("merchantType").getAsString());
        assertEquals("平安银行", held.get("bankName").getAsString());
        assertEquals("307581000123", held.get("subBankCode").getAsString());
        assertTrue(held.get("bankCardPath").getAsString().contains("/16/"));
    }

    @Test
    public void legalPersonWithoutIdStartDateIsRefused() {
        // Built on its own with no upload step before it; the ID start date is never chosen.
        PinganInputLegalPersonDataActivity legal = Robolectric.buildActivity(PinganInputLegalPersonDataActivity.class).setup().get();
        type(legal, R.id.et_idcard_no, ID_NO);
        type(legal, R.id.et_legal_person_name, "张三");
        click(legal, R.id.btn_next_step);
        // The toast is read at once, with no wait, so the check runs during the click itself.
        assertEquals("身份证开始日期不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextIntent());
        // identityNo stays null, so the screen writes to the shared registration body only after
        // its checks pass.
        assertNull(SelectVendorTypeActivity.pinganRegisterBody.getIdentityNo());
    }

    @Test
    public void aSecondRegistrationWhileInReviewIsRefused() {
        // The server already holds a registration with status "0" for VENDOR.
        holdRegistration("0");
        // Stands in for the earlier wizard steps by setting what they would have put in the body.
        SelectVendorTypeActivity.pinganRegisterBody.setMerchantType("11");
        SelectVendorTypeActivity.pinganRegisterBody.setBankCardPath("PABC/1001/16/old.jpg");
        InputVendorBankCardActivity card = Robolectric.buildActivity(InputVendorBankCardActivity.class).setup().get();
        type(card, R.id.et_bank_card_no, "6222020200112233445");
        type(card, R.id.et_bank_card_name, "张三");
        type(card, R.id.et_bank_phone, PHONE);
        ((CheckBox) card.findViewById(R.id.cb_protocol)).setChecked(true);
        click(card, R.id.btn_next_step);
        // The server's refusal comes back asynchronously, so the test waits for its toast.
        AppRunner.waitFor("the refusal", () -> "平安进件资料正在审核中,请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.isFinishing());
        assertNull(AppRunner.nextIntent());
    }

    @Test
    public void approvedAccountChangesItsSettlementCard() {
        holdRegistration("0");
        // Marks the held registration as approved on the server before the account screen loads
        // it.
        Pingan.review(server, VENDOR, true, null);
        PinganAccountInfoActivity info = Robolectric.buildActivity(PinganAccountInfoActivity.class).setup().get();
        // The account screen loads its data from the server, so the test waits until the card
        // number from holdRegistration appears.
        AppRunner.waitFor("the account", () -> "6222000011112222".equals(text(info, R.id.tv_bank_account_no)));
        assertEquals("天河区示例便利店", text(info, R.id.tv_merchant_name));
        click(info, R.id.btn_modify_bank_card);

        Intent request = AppRunner.nextIntent();
        // The INTENT_FROM extra tells the card screen it was opened to change the card of an
        // existing account, and the screen fills in the current number.
        assertEquals("pinganInfo", request.getStringExtra("INTENT_FROM"));
        InputVendorBankCardActivity card = Robolectric.buildActivity(InputVendorBankCardActivity.class, request).setup().get();
        assertEquals("6222000011112222", text(card, R.id.et_bank_card_no));
        click(card, R.id.tv_reupload_bank_card);
        // Re-uploading offers a choice in a dialog. Choosing the entry with that text leads to a
        // gallery request, which pick then answers.
        clickText(ShadowDialog.getLatestDialog(), "相册");
        pick(card);
        // A new card photo clears the number field, so an empty field shows that the photo was
        // taken in.
        AppRunner.waitFor("the new card photo", () -> text(card, R.id.et_bank_card_no).isEmpty());
        type(card, R.id.et_bank_card_no, "6217000099998888");
        ((CheckBox) card.findViewById(R.id.cb_protocol)).setChecked(true);
        click(card, R.id.btn_next_step);
        AppRunner.waitFor("the change", card::isFinishing);
        assertEquals("结算卡修改成功", ShadowToast.getTextOfLatestToast());

        // RESULT_CANCELED is handed back to the account screen, and it still shows the new card,
        // so it reloads from the server whatever the result code.
        shadowOf(info).receiveResult(request, Activity.RESULT_CANCELED, null);
        AppRunner.waitFor("the new card", () -> "6217000099998888".equals(text(info, R.id.tv_bank_account_no)));
        JsonObject held = Pingan.registration(server, VENDOR);
        // After the change, the held registration has status "2" and a bank-card path that differs
        // from the old one.
        assertEquals("2", held.get("status").getAsString());
        assertNotEquals("PABC/1001/16/old.jpg", held.get("bankCardPath").getAsString());
    }

    /** Legal person (ID photos, signature, typed fields), then store photos and data; returns the data screen, filled. */
    private PinganInputDataActivity legalPersonAndStoreData() {
        // Two gallery picks on the same button fill the ID front first and then the back. The sign
        // rule appears only after the second photo.
        PinganUploadLegalPersonDataActivity upload = open(PinganUploadLegalPersonDataActivity.class);
        click(upload, R.id.iv_select_photo);
        pick(upload);
        AppRunner.waitFor("the ID face", () -> state(upload, R.id.usv_idcard_head) == UploadStateView.State.UPLOADED);
        click(upload, R.id.iv_select_photo);
        pick(upload);
        AppRunner.waitFor("the ID back", () -> upload.findViewById(R.id.ll_sign_rule).getVisibility() == View.VISIBLE);
        click(upload, R.id.btn_gotosign);

        SignActivity sign = open(SignActivity.class);
        PaintView pad = sign.findViewById(R.id.dv_sign);
        // Down, move and up, 50 ms apart at three points, make one stroke on the pad so there is a
        // signature to save.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 90, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 30, 0));
        click(sign, R.id.btn_save_sign);
        AppRunner.waitFor("the signature", sign::isFinishing);
        // Saving the signature also finishes the upload screen that started the signing.
        assertTrue(upload.isFinishing());

        PinganInputLegalPersonDataActivity legal = open(PinganInputLegalPersonDataActivity.class);
        assertEquals(PHONE, text(legal, R.id.tv_admin_phone));
        type(legal, R.id.et_idcard_no, ID_NO);
        type(legal, R.id.et_legal_person_name, "张三");
        // pickDate months start at 0: month 0 of 2036 is shown as 2036-01-01, as checked below.
        // Month 5 further on is June.
        pickDate(legal, R.id.tv_idcard_start_date, 2016, 0, 1);
        pickDate(legal, R.id.tv_idcard_end_date, 2036, 0, 1);
        assertEquals("2036-01-01", text(legal, R.id.tv_idcard_end_date));
        click(legal, R.id.btn_next_step);

        PinganUploadDataActivity data = open(PinganUploadDataActivity.class);
        // Each pair is an upload button and the state view that reports that photo as uploaded.
        // They are shot and awaited one at a time, so each camera request is answered before the
        // next is made.
        int[][] slots = {{R.id.btn_upload_business_licence, R.id.usv_business_licence},
                {R.id.btn_upload_store_sign, R.id.usv_store_sign},
                {R.id.btn_upload_store_inside, R.id.usv_store_inside},
                {R.id.btn_upload_special_aptitude1, R.id.usv_special_aptitude1}};
        for (int[] slot : slots) {
            click(data, slot[0]);
            shoot(data);
            AppRunner.waitFor("a store photo", () -> state(data, slot[1]) == UploadStateView.State.UPLOADED);
        }
        // After the first special-aptitude photo, a second special-aptitude block appears, and its
        // next button leads on without a second photo.
        assertEquals(View.VISIBLE, data.findViewById(R.id.ll_special_aptitude2).getVisibility());
        click(data, R.id.btn_upload_special_aptitude2_next);

        PinganInputDataActivity input = open(PinganInputDataActivity.class);
        SwipeRefreshLayout refresh = input.findViewById(R.id.srl_refresh);
        // The screen loads its regions from the server while refreshing. The area dialog needs
        // that list, so the test waits for the refresh to end.
        AppRunner.waitFor("the regions", () -> !refresh.isRefreshing());
        type(input, R.id.et_business_licence_number, "92440106MA5ABCDE1X");
        type(input, R.id.et_enterprise_full_name, "天河区示例便利店");
        pickDate(input, R.id.tv_business_licence_start_date, 2018, 5, 1);
        pickDate(input, R.id.tv_business_licence_end_date, 2038, 5, 1);
        pickDate(input, R.id.tv_found_date, 2018, 5, 1);
        type(input, R.id.et_industry_code, "5411");
        type(input, R.id.et_enterprise_alias, "示例便利店");
        click(input, R.id.tv_enterprise_area);
        // The dialog is confirmed without changing its selection. The expected area text and the
        // countyCode checked in the individual test come from that default choice.
        confirm(ShadowDialog.getLatestDialog());
        assertEquals("北京市北京市东城区", text(input, R.id.tv_enterprise_area));
        type(input, R.id.et_enterprise_address, "天河路1号");
        return input;
    }

    /** Puts an individual's registration in the stand-in, as if the wizard had sent it. */
    private void holdRegistration(String status) {
        // The registration is built from a JSON string with the fixed account fields; status is
        // added afterwards so callers can choose it.
        JsonObject registration = new JsonParser().parse("{\"merchantType\":\"11\",\"merchantName\":\"天河区示例便利店\","
                + "\"identityNo\":\"" + ID_NO + "\",\"legalRepresent\":\"张三\",\"bankAccountNo\":\"6222000011112222\","
                + "\"bankAccountName\":\"张三\",\"bankName\":\"中国工商银行\",\"openBankPhoneNo\":\"" + PHONE + "\","
                + "\"bankCardPath\":\"PABC/1001/16/old.jpg\",\"vendorId\":\"" + VENDOR + "\"}").getAsJsonObject();
        registration.addProperty("status", status);
        // Replaces the whole registrations object with one holding only VENDOR, changing
        // server.data while its lock is held.
        synchronized (server.data) {
            JsonObject all = new JsonObject();
            all.add(VENDOR, registration);
            server.data.add("pinganRegistrations", all);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Class<T> type) {
        // Takes the next screen AppRunner started and checks its exact class before the cast, so a
        // screen of another class fails here instead of later.
        Activity next = AppRunner.next();
        assertEquals(type, next.getClass());
        return (T) next;
    }

    /** Answers the gallery the screen opened with the test's photo. */
    private void pick(Activity activity) {
        // The screen's gallery request is answered with RESULT_OK and the photo's file URI as the
        // data.
        Intent pick = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Answers the camera the screen opened: the photo is written where the screen asked. */
    private void shoot(Activity activity) {
        Intent camera = AppRunner.nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Every camera photo of these screens goes to the app's image folder.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the last segment of the output URI the screen chose; REPLACE_EXISTING
        // lets a later shot reuse the same name.
        File file = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, output.getLastPathSegment());
        try {
            Files.copy(photo.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // The result carries no data, because the photo already sits at the requested output path.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        // Clicking a date field shows an AlertDialog. Its DatePicker is found by walking the
        // dialog's view tree.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(year, month, day);
        confirm(dialog);
    }

    /** The dialog's positive button, whose click the dialog hands on through the main looper. */
    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling the main looper, the date or area would not be written yet when the
        // caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickText(Dialog dialog, String text) {
        // The search starts at the dialog's decor view and clicks the first text view that has
        // exactly this text.
        find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Searches depth-first and returns the first match in pre-order, or null. When text is
        // given, a matching view is cast to TextView, so the type must be a TextView type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static UploadStateView.State state(Activity activity, int id) {
        // Fails with a ClassCastException if the id is not an UploadStateView.
        return ((UploadStateView) activity.findViewById(id)).getState();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
