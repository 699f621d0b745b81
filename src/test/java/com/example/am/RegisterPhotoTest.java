/*
 * Exercises the photo-based registration screen, its review-state screen and the account
 * activation screen under Robolectric. Alipay client results are supplied through AlipayHost,
 * which is opened before and closed after each test. photoScreen starts the photo screen with the
 * extras a new registration carries. takePhoto fills one slot: it picks camera or gallery on the
 * sheet, answers the resulting intent with a generated JPEG, and waits for that slot's upload
 * spinner to hide. The tests then check what the server stored under the legal person's phone, or
 * whether the activation screen finishes, depending on whether the trade was paid on the server
 * before Alipay's answer.
 */
package com.example.am;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.am.activity.ActivationActivity;
import com.example.am.activity.AgreeMentActivity;
import com.example.am.activity.AuditActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.RegisterActivity;
import com.example.am.activity.RegisterPhotoActivity;
import com.example.am.server.AlipayHost;
import com.example.am.server.AlipayActivation;
import com.example.am.server.Registration;
import com.example.am.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.example.am.AppRunner.bounds;
import static com.example.am.AppRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older route: photo registration, its review state, the agreement and the account activation. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhotoTest {

    /**
     * Key under which Registration.photoByPhone finds the submitted record. It must equal the
     * phone extra that photoScreen passes.
     */
    private static final String LEGAL_PHONE = "13933334444";

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
        AlipayHost.open();
        // Storage and camera permissions are granted before any slot is tapped, because the camera
        // route writes its picture to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A phone with its storage card in, where the camera keeps its pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Runs after each test, passed or failed, so AlipayHost is closed again before the next test's
     * setUp opens it.
     */
    @After
    public void tearDown() {
        AlipayHost.close();
    }

    /** The screen as the step before it would open it for a new registration. */
    private static RegisterPhotoActivity photoScreen() {
        // The extras a new registration arrives with from the step before. registerType is 1 and
        // the legal phone is LEGAL_PHONE, which is what the record is later looked up by.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPhotoActivity.class)
                .putExtra("registerType", 1)
                .putExtra("mTypeStr", "1")
                .putExtra("mBusinessesName", "宁波阿福电动车")
                .putExtra("mCreditCodeStr", "92330203MA2D00003Z")
                .putExtra("mEmailStr", "afu@example.com")
                .putExtra("businessCategoryId", "5571")
                .putExtra("provinceCode", "330000").putExtra("provinceName", "浙江省")
                .putExtra("cityCode", "330200").putExtra("cityName", "宁波市")
                .putExtra("countyCode", "330203").putExtra("countyName", "海曙区")
                .putExtra("address", "中山西路8号")
                .putExtra("mLegalPersonName", "陈阿福")
                .putExtra("mLegalPersonPhone", LEGAL_PHONE)
                .putExtra("mAlipayAccount", "afu@example.com")
                .putExtra("mAlipayName", "陈阿福");
        return Robolectric.buildActivity(RegisterPhotoActivity.class, intent).setup().get();
    }

    /** Taps a photo slot, chooses the source on the sheet and hands back a photo the test made. */
    private static void takePhoto(RegisterPhotoActivity screen, int slot, int progress, boolean camera) throws Exception {
        // The slot's tap shows a source sheet, which is the latest dialog. Its button is found by
        // the label it shows.
        screen.findViewById(slot).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? "拍照" : "相册").performClick();
        // The chooser's start-for-result is captured, not run. nextIntent takes that intent so it
        // can be answered below.
        Intent asked = AppRunner.nextIntent();
        Intent result = new Intent();
        // For the camera the result intent stays empty. The app is expected to read the picture
        // from the output file it chose.
        if (camera) {
            // The camera writes its picture where the app told it to: a file of the FileProvider's
            // "external" root (the storage card).
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("external", output.getPathSegments().get(0));
            // Strips the "/external/" prefix so the rest is resolved under the storage directory.
            // A URI path of /external/a/b.jpg becomes the file a/b.jpg there.
            File picture = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
            // REPLACE_EXISTING lets a file already at that path be overwritten instead of making
            // the copy throw.
            Files.copy(new File(RegisterTest.photo("camera.jpg").getPath()).toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            result.setData(RegisterTest.photo("gallery.jpg"));
        }
        // Delivered as an OK result to the request the app made.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
        View spinner = screen.findViewById(progress);
        // The slot's spinner must be visible at once, showing that the upload started. The wait
        // then lasts until the upload ends and the spinner is gone.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        AppRunner.waitFor("the upload", () -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void thePhotoRegistrationSubmitsAndShowsTheReviewState() throws Exception {
        RegisterPhotoActivity screen = photoScreen();
        // Four slots are filled from the gallery and the signature from the camera, so both routes
        // of takePhoto are covered.
        takePhoto(screen, R.id.iv_business_license, R.id.pb_uploading1, false);
        takePhoto(screen, R.id.iv_identity_face, R.id.pb_uploading2, false);
        takePhoto(screen, R.id.iv_identity_back, R.id.pb_uploading3, false);
        takePhoto(screen, R.id.iv_signature, R.id.pb_uploading4, true);
        takePhoto(screen, R.id.iv_indor_1, R.id.pb_uploading5, false);

        // The agreement opens as its own screen. It is built from the captured intent only to
        // check its title.
        screen.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = AppRunner.nextIntent();
        assertEquals(AgreeMentActivity.class.getName(), agreement.getComponent().getClassName());
        AgreeMentActivity agreementScreen = Robolectric.buildActivity(AgreeMentActivity.class, agreement).setup().get();
        assertEquals("服务协议", ((TextView) agreementScreen.findViewById(R.id.tv_title)).getText().toString());

        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
        // The checkbox was ticked directly, so submitting gets past the agreement check.
        screen.findViewById(R.id.btn_submit_review).performClick();
        AppRunner.waitFor("the review screen", () -> AppRunner.peekIntent() != null);

        JsonObject record = Registration.photoByPhone(server, LEGAL_PHONE);
        assertEquals("宁波阿福电动车", record.get("vendorName").getAsString());
        // Five files are stored, one per filled slot.
        assertEquals(5, record.getAsJsonArray("filelist").size());
        AuditActivity audit = AppRunner.next();
        // Status "-2" is shown as under review, and the edit button stays hidden.
        assertEquals("-2", audit.getIntent().getStringExtra("checkStatus"));
        assertEquals("审核中", ((TextView) audit.findViewById(R.id.tv_check_status)).getText().toString());
        assertEquals(View.GONE, audit.findViewById(R.id.btn_edit_register).getVisibility());
    }

    @Test
    public void submittingWithoutAllPhotosIsRefused() throws Exception {
        RegisterPhotoActivity screen = photoScreen();
        // Only the first of the five slots is filled.
        takePhoto(screen, R.id.iv_business_license, R.id.pb_uploading1, false);
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
        screen.findViewById(R.id.btn_submit_review).performClick();
        assertEquals("请上传完整图片", ShadowToast.getTextOfLatestToast());
        // The refusal happens before anything is sent, so the server has no record for the phone.
        assertNull(Registration.photoByPhone(server, LEGAL_PHONE));
    }

    @Test
    public void aRejectedReviewShowsTheReasonAndOffersTheSupplement() {
        // Status "-1" comes with the rejection reason under content. The screen shows both.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditActivity.class)
                .putExtra("checkStatus", "-1").putExtra("content", "营业执照照片不清晰");
        AuditActivity audit = Robolectric.buildActivity(AuditActivity.class, intent).setup().get();
        assertEquals("审核被驳回", ((TextView) audit.findViewById(R.id.tv_check_status)).getText().toString());
        assertEquals("营业执照照片不清晰", ((TextView) audit.findViewById(R.id.tv_check_content)).getText().toString());
        audit.findViewById(R.id.btn_edit_register).performClick();
        Intent next = AppRunner.nextIntent();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // The edit button reopens the registration with firstRegister "0". A new registration
        // started from the login screen carries "1" instead.
        assertEquals("0", next.getStringExtra("firstRegister"));
    }

    /**
     * Builds the activation screen with the Alipay and legal-person extras. The legal phone
     * matches the photo registration's.
     */
    private static ActivationActivity activationScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivationActivity.class)
                .putExtra("alipayName", "陈阿福").putExtra("alipayAccount", "afu@example.com")
                .putExtra("legalPersonName", "陈阿福").putExtra("legalPersonPhone", LEGAL_PHONE);
        return Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();
    }

    @Test
    public void theAccountActivatesOncePaidAndGoesToLogin() {
        ActivationActivity activation = activationScreen();
        // Checked by laid-out bounds: the button's top must be at or below the bottom of the
        // activation text.
        assertTrue(bounds(activation.findViewById(R.id.btn_activate)).top >= bounds(activation.findViewById(R.id.tv_activation_content)).bottom);
        activation.findViewById(R.id.btn_activate).performClick();
        // awaitOrder returns the trade number the app handed to Alipay. Paying that trade on the
        // server from the account the screen carries is what lets the app's payment query succeed.
        AlipayActivation.payActivation(server, AlipayHost.awaitOrder(), "afu@example.com");
        // The client answer alone does not activate the account. The next test gives the same
        // answer without paying and stays on the screen.
        AlipayHost.answer("9000");
        AppRunner.waitFor("the activation", activation::isFinishing);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }

    @Test
    public void anUnpaidActivationStaysOnTheScreen() {
        ActivationActivity activation = activationScreen();
        activation.findViewById(R.id.btn_activate).performClick();
        // A trade was handed over but never paid on the server.
        assertNotNull(AlipayHost.awaitOrder());
        AlipayHost.answer("9000");
        // After the success answer the app queries the payment, finds it unpaid, shows the toast
        // and neither finishes nor starts another screen.
        AppRunner.waitFor("the payment query", () -> "请激活收款支付宝帐号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activation.isFinishing());
        assertNull(AppRunner.nextIntent());
    }
}
