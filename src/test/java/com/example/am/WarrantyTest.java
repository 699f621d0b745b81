package com.example.am;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.am.activity.ElectronicsActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.PreviewActivity;
import com.example.am.activity.TriplicateFormActivity;
import com.example.am.server.StandInServer;
import com.example.am.view.GetAuthCodeButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.example.am.AppRunner.find;
import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The paper triplicate form and the electronic warranty completed on it, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyTest {

    /** The customer of the seeded form. */
    private static final String CUSTOMER = "13900000001";
    /**
     * Phone of the applicant typed into a new form; codes for it are looked up with type "5".
     */
    private static final String APPLICANT = "13700000002";

    /**
     * Fresh per test; its `data` JSON is read directly to check what the app stored.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Also grants external-storage writing and marks storage mounted, the conditions under
        // which the photo steps below run.
        server = AppRunner.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Logs in and opens the home tab's tile (shown while the vendor's reward config is on). */
    private static <T extends Activity> T openTile(int tile) {
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        // The tile is searched inside `flContentHome` only. Its visibility is asserted first
        // because `performClick` fires even on a hidden view, which would hide a missing tile.
        View view = home.findViewById(R.id.flContentHome).findViewById(tile);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        return AppRunner.next();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asks for an SMS code and waits until the screen has the answer. */
    static void sendCode(Activity screen, int button) {
        GetAuthCodeButton send = screen.findViewById(button);
        send.performClick();
        // Polls until the button reaches `SENDED`, after which the server holds the code that
        // `lastCode` returns.
        AppRunner.waitFor("the code to be sent", () -> send.getState() == GetAuthCodeButton.State.SENDED);
    }

    private JsonObject form(int index) {
        // Index 0 is the seeded form; a form submitted by a test is appended at index 1.
        return server.data.getAsJsonArray("triplicateForms").get(index).getAsJsonObject();
    }

    /** The warranty screen of the seeded form, found by its customer's name. */
    private static PreviewActivity openSeededForm() {
        ElectronicsActivity search = openTile(R.id.electronics_layout);
        type(search, R.id.actv_Search, "李四");
        search.findViewById(R.id.btn_query).performClick();
        ListView list = search.findViewById(R.id.lvElectronics);
        // Exactly one result is required, so the click on position 0 below cannot open a different
        // form.
        AppRunner.waitFor("the forms", () -> list.getAdapter().getCount() == 1);
        // Renders row 0 through the adapter to read its form number without relying on the list
        // having laid out.
        assertEquals("T100001", text(list.getAdapter().getView(0, null, list), R.id.tvNumber));
        list.performItemClick(null, 0, 0);
        return AppRunner.next();
    }

    @Test
    public void aWarrantyIsCompletedWithTheCustomersCodeAndAWrongCodeRefused() {
        PreviewActivity preview = openSeededForm();
        View root = preview.getWindow().getDecorView();
        assertEquals("李四 - T100001", text(root, R.id.tv_title));
        assertEquals("客户电话:" + CUSTOMER, text(root, R.id.tv_customer_phone));
        sendCode(preview, R.id.btn_getCodeForElectronics);
        // Type "6" is the code sent to the customer's phone for a warranty.
        String code = server.lastCode(CUSTOMER, "6");

        type(preview, R.id.et_dianjihao, "LX20240106001");
        // The wrong code is whichever of 000000 or 111111 differs from the real one, so it can
        // never match by chance. For example, a real code of 000000 gets 111111 typed.
        type(preview, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        preview.findViewById(R.id.btn_Electronics).performClick();
        AppRunner.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must keep the screen open and leave `qualityStatus` at 0.
        assertFalse(preview.isFinishing());
        assertEquals(0, form(0).get("qualityStatus").getAsInt());

        type(preview, R.id.et_code, code);
        preview.findViewById(R.id.btn_Electronics).performClick();
        // Success is seen as the activity finishing, followed by `qualityStatus` becoming 1 on the
        // stored form.
        AppRunner.waitFor("the warranty", preview::isFinishing);
        assertEquals("质保完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, form(0).get("qualityStatus").getAsInt());
    }

    @Test
    public void aFrameNumberNotOnTheFormIsRefused() {
        PreviewActivity preview = openSeededForm();
        sendCode(preview, R.id.btn_getCodeForElectronics);
        type(preview, R.id.et_dianjihao, "LX99999999999");
        // The code here is valid, so the refusal can only come from the frame number.
        type(preview, R.id.et_code, server.lastCode(CUSTOMER, "6"));
        preview.findViewById(R.id.btn_Electronics).performClick();
        AppRunner.waitFor("the refusal", () -> "车架号与三联单不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(preview.isFinishing());
        assertEquals(0, form(0).get("qualityStatus").getAsInt());
    }

    /** Adds a frame number as typed. */
    private static void addNumber(TriplicateFormActivity screen, String sn) {
        type(screen, R.id.et_number, sn);
        screen.findViewById(R.id.btn_addNumber).performClick();
    }

    /** Picks a photo from the gallery through the add cell and waits for its upload. */
    private static void addPhoto(TriplicateFormActivity screen) throws Exception {
        GridView grid = screen.findViewById(R.id.gridview);
        int before = grid.getAdapter().getCount();
        // The last cell of the grid is treated as the add cell, so clicking `before - 1` opens the
        // source dialog rather than an existing photo.
        grid.performItemClick(null, before - 1, before - 1);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        Intent asked = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // Answers the pick request with a photo URI from `RegisterTest.photo`; the screen then
        // uploads it and adds a cell.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(RegisterTest.photo("form.jpg")));
        AppRunner.waitFor("the upload", () -> grid.getAdapter().getCount() == before + 1);
    }

    /** The applicant's name, phone and the code sent to that phone. */
    private void fillApplicant(TriplicateFormActivity screen) {
        type(screen, R.id.et_name, "王五");
        type(screen, R.id.et_phone, APPLICANT);
        sendCode(screen, R.id.btn_getPhoneCode);
        // The applicant's code is the one sent to `APPLICANT` with type "5", which differs from
        // the warranty flow's "6".
        type(screen, R.id.et_phoneCode, server.lastCode(APPLICANT, "5"));
    }

    @Test
    public void aTriplicateFormIsSubmittedAndHeld() throws Exception {
        TriplicateFormActivity screen = openTile(R.id.triplicate_form_layout);
        ListView numbers = screen.findViewById(R.id.lvTriplicateForm);
        addNumber(screen, "LXA0001");
        // The second identical number is rejected with a toast and not added, which is why the
        // count below is 2 after three attempts.
        addNumber(screen, "LXA0001");
        assertEquals("车架号不能重复添加", ShadowToast.getTextOfLatestToast());
        addNumber(screen, "LXA0002");
        assertEquals(2, numbers.getAdapter().getCount());
        addPhoto(screen);
        fillApplicant(screen);

        screen.findViewById(R.id.btn_submit).performClick();
        AppRunner.waitFor("the submission", screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject held = form(1);
        assertEquals("王五", held.get("clientName").getAsString());
        assertEquals(APPLICANT, held.get("clientPhone").getAsString());
        // The stored form must carry `clientName`, `clientPhone`, `storeId` 3001 and the frame
        // numbers in their added order.
        assertEquals(3001, held.get("storeId").getAsInt());
        JsonArray sns = held.getAsJsonArray("snlist");
        assertEquals(2, sns.size());
        assertEquals("LXA0002", sns.get(1).getAsJsonObject().get("vehicleSn").getAsString());
        String fileId = held.getAsJsonArray("filelist").get(0).getAsJsonObject().get("fileId").getAsString();
        // The form's first `fileId` must name an entry in the server's `files` map, linking the
        // uploaded photo to the form.
        assertNotNull(server.data.getAsJsonObject("files").get(fileId));
    }

    @Test
    public void aFrameNumberAlreadyOnAHeldFormIsRefused() throws Exception {
        TriplicateFormActivity screen = openTile(R.id.triplicate_form_layout);
        // This is the frame number already on the seeded form, the one the warranty test accepts.
        addNumber(screen, "LX20240106001");
        addPhoto(screen);
        fillApplicant(screen);
        screen.findViewById(R.id.btn_submit).performClick();
        AppRunner.waitFor("the refusal", () -> "车架号LX20240106001已提交过三联单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A refused submission leaves only the seeded form on the server and the screen open.
        assertEquals(1, server.data.getAsJsonArray("triplicateForms").size());
    }
}
