/*
 * Robolectric tests of cloud-pay registration. They start from the cashier screen, go through both
 * form steps and the bank, branch and category pickers, and check what the StandInServer holds and
 * what the cashier shows afterwards. setUp marks the merchant as not yet applied, writes a small
 * JPEG to the cache directory as the photo every upload returns, and logs in. Screens that another
 * screen starts for a result are built by hand from the pending intent. hand() then passes their
 * result back to the screen that started them. Lists and dialogs are searched by walking the view
 * tree for TextView texts, and reflection reads the cashier's cloud status to know when it has
 * loaded.
 */
package com.example.am;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.am.activity.CashierActivity;
import com.example.am.activity.CloudPayRegisterActivity;
import com.example.am.activity.CloudPayRegisterNextActivity;
import com.example.am.activity.CloudPayRegisterSuccessActivity;
import com.example.am.activity.SelectBankActivity;
import com.example.am.activity.SelectSubBankActivity;
import com.example.am.activity.VendorCodeActivity;
import com.example.am.model.CheckCloudStatusResponse;
import com.example.am.model.CloudPayRegisterRequest;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.server.CloudPay;
import com.example.am.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud-pay registration from the cashier's cloud-pay page: step 1 (merchant, category, region,
 * licence dates, photos), step 2 (legal person, ID photos, settlement card, bank and branch),
 * success, and the cashier showing the registration's state.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPayRegisterTest {

    /**
     * Key under which the server files this merchant's registration; it matches the vendorId that
     * holdRegistration writes.
     */
    private static final String VENDOR = "1001";

    private StandInServer server;
    /**
     * file URI of the JPEG written in setUp, handed back as the album result for each photo slot.
     */
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.fresh();
        // The merchant has not applied for cloud pay yet.
        server.data.getAsJsonObject("cloudPay").addProperty("status", -1);
        // The cashier's wait in openCashierOnCloudPay ends once this remark has reached it, so the
        // status response must carry one.
        server.data.getAsJsonObject("cloudPay").addProperty("applyRemark", "开通云闪付后可收云闪付和微信付款");
        // Storage permission is granted before any screen starts, so picking a photo meets no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 64 x 48 RGB image with a filled square, written as JPEG with the JVM's ImageIO; its
        // content does not matter, only that it is a readable image file.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(10, 10, 20, 20);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        ImageIO.write(image, "jpg", file);
        photo = Uri.fromFile(file);
        AppRunner.logIn(PHONE, PASSWORD);
        // Logging in opens HomeActivity; nextIntent takes that intent so later peekIntent checks
        // start empty.
        assertEquals("com.example.am.activity.HomeActivity", AppRunner.nextIntent().getComponent().getClassName());
    }

    // ---- the jobs ----

    @Test
    public void personalRegistrationFromTheCashierIsHeldAndShownUnderReview() {
        CashierActivity cashier = openCashierOnCloudPay();
        // With status -1 the cashier offers to register and shows the remark from setUp.
        assertEquals("去开通", text(cashier, R.id.tv_register_cloudpay));
        assertEquals("开通云闪付后可收云闪付和微信付款", text(cashier, R.id.tv_cloudpay_info));
        click(cashier, R.id.tv_register_cloudpay);
        AppRunner.waitFor("the registration form", () -> AppRunner.peekIntent() != null);
        // A first registration starts step 1 with no prefilled registration data.
        assertFalse(AppRunner.peekIntent().hasExtra("INTENT_CLOUD_PAY_REGISTER_DATA"));
        CloudPayRegisterActivity step1 = openStep1();

        step1.findViewById(R.id.rb_personal).performClick();
        // Choosing personal hides the tax certificate section that the enterprise test needs.
        assertEquals(View.GONE, step1.findViewById(R.id.ll_upload_tax_number).getVisibility());
        fillStep1(step1);
        click(step1, R.id.tv_next_step);
        CloudPayRegisterNextActivity step2 = AppRunner.next();
        assertEquals("结算银行卡号", text(step2, R.id.tv_title_bank_number));

        type(step2, R.id.tv_legal_person_name, "马小明");
        type(step2, R.id.tv_legal_person_phone, "13900001111");
        type(step2, R.id.et_legal_person_idcard, "330106199205051234");
        pickDate(step2, R.id.tv_idcard_start_date, 2016, 0, 1);
        pickDate(step2, R.id.tv_idcard_end_date, 2036, 0, 1);
        type(step2, R.id.et_bank_card_no, "6222021202001234567");
        type(step2, R.id.et_bank_phone, "13900001111");
        upload(step2, R.id.iv_idcard_face);
        upload(step2, R.id.iv_idcard_back);
        upload(step2, R.id.iv_bank_card_face);

        // The bank, then a branch of that bank.
        click(step2, R.id.tv_bank_name);
        // The bank list is built by hand from the intent step 2 started, so its result can be
        // handed back below.
        Intent toBanks = AppRunner.nextIntent();
        SelectBankActivity banks = Robolectric.buildActivity(SelectBankActivity.class, toBanks).setup().get();
        RecyclerView bankList = banks.findViewById(R.id.rv_bank);
        AppRunner.waitFor("the banks", () -> rows(bankList).contains("中国工商银行"));
        row(bankList, "中国工商银行").performClick();
        hand(banks, step2, toBanks);
        click(step2, R.id.tv_sub_bank_name);
        Intent toBranches = AppRunner.nextIntent();
        // The bank picked first has id 1, and step 2 passes it on so the branch list is limited to
        // that bank.
        assertEquals(1, toBranches.getIntExtra("INTENT_BANK_ID", -1));
        SelectSubBankActivity branches = openBranches(toBranches);
        type(branches, R.id.et_search_content, "西湖");
        RecyclerView branchList = branches.findViewById(R.id.rv_sub_bank);
        // Searching within bank 1 leaves a single branch.
        AppRunner.waitFor("the branches", () -> rows(branchList).size() == 1);
        row(branchList, "中国工商银行杭州西湖支行").performClick();
        hand(branches, step2, toBranches);
        assertEquals("中国工商银行杭州西湖支行", text(step2, R.id.tv_sub_bank_name));

        click(step2, R.id.tv_submit);
        AppRunner.waitFor("the submission", step2::isFinishing);
        // Submitting from step 2 also finishes step 1.
        assertTrue("step 1 closes on finishCloudPayRegister", step1.isFinishing());
        CloudPayRegisterSuccessActivity success = AppRunner.next();

        JsonObject held = server.data.getAsJsonObject("cloudPayRegistrations").getAsJsonObject(VENDOR);
        JsonObject submit = held.getAsJsonObject("submit");
        // Personal registration is sent as companyNature 2 with balanceAccountType 0; the
        // enterprise test below gets 1 and 1.
        assertEquals(2, submit.get("companyNature").getAsInt());
        assertEquals(0, submit.get("balanceAccountType").getAsInt());
        assertEquals("杭州小马电动车行", submit.get("vendorOffcialName").getAsString());
        assertEquals("5571", submit.get("tradeCodeTypeCode").getAsString());
        // 330106 is the county code for the region picked in fillStep1 (third picker set to 1).
        assertEquals("330106", submit.get("vendorConturyCode").getAsString());
        // fillStep1 picks month 5, and DatePicker months count from zero, so the date is sent as
        // 2018-06-01.
        assertEquals("2018-06-01", submit.get("bizLicBeginDate").getAsString());
        assertEquals("马小明", submit.get("lpIdName").getAsString());
        assertEquals("中国工商银行", submit.get("balanceBank").getAsString());
        // Licence, store front, entrance, inside, ID face and back, the card (also as index 2).
        assertEquals(8, held.getAsJsonArray("fileParams").size());

        click(success, R.id.tv_operation_guide);
        // The operation guide opens as a dialog; tapping its root layout closes it.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(find(guide.getWindow().getDecorView(), "操作指引"));
        guide.findViewById(R.id.ll_root).performClick();
        assertFalse(guide.isShowing());
        click(success, R.id.tv_close);
        assertTrue(success.isFinishing());
        CashierActivity again = openCashierOnCloudPay();
        // With the registration held, the cashier now shows it as under review, its button no
        // longer clickable and the cashier button disabled.
        assertEquals("审核中", text(again, R.id.tv_register_cloudpay));
        assertFalse(again.findViewById(R.id.tv_register_cloudpay).isClickable());
        assertEquals("云闪付开通资料已提交，审核中", text(again, R.id.tv_cloudpay_info));
        assertFalse(again.findViewById(R.id.btn_cashier).isEnabled());
    }

    @Test
    public void branchesAreSearchedWithinTheBankByTextAndRegion() {
        // The branch list is opened directly with bank id 1 rather than from step 2.
        SelectSubBankActivity branches = openBranches(new Intent(RuntimeEnvironment.getApplication(), SelectSubBankActivity.class)
                .putExtra("INTENT_BANK_ID", 1));
        RecyclerView list = branches.findViewById(R.id.rv_sub_bank);
        type(branches, R.id.et_search_content, "支行");
        // Four of bank 1's branches match the text, and another bank's matching branch is left
        // out.
        AppRunner.waitFor("the bank's branches", () -> rows(list).size() == 4);
        assertFalse(rows(list).contains("中国建设银行杭州西湖支行"));

        // 浙江省 杭州市.
        click(branches, R.id.tv_sub_bank_region);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Only the first picker, the province, is set; the city stays at its first entry, giving
        // the region checked below.
        all(picker.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(2);
        confirm(picker);
        assertEquals("浙江省杭州市", text(branches, R.id.tv_sub_bank_region));
        // Limiting to the region cuts the four matches to two.
        AppRunner.waitFor("the branches in the region", () -> rows(list).size() == 2);
        assertTrue(rows(list).contains("中国工商银行杭州余杭支行"));

        type(branches, R.id.et_search_content, "余杭");
        AppRunner.waitFor("the search", () -> rows(list).size() == 1);
        row(list, "中国工商银行杭州余杭支行").performClick();
        // Picking a row finishes the list with RESULT_OK and the branch name under
        // INTENT_SUB_BANK_NAME.
        assertEquals(Activity.RESULT_OK, shadowOf(branches).getResultCode());
        assertEquals("中国工商银行杭州余杭支行", shadowOf(branches).getResultIntent().getStringExtra("INTENT_SUB_BANK_NAME"));
    }

    @Test
    public void anEnterpriseWithoutItsTaxCertificatePhotoIsRefused() {
        CloudPayRegisterActivity step1 = openStep1FromTheCashier();
        step1.findViewById(R.id.rb_enterprise).performClick();
        assertEquals(View.VISIBLE, step1.findViewById(R.id.ll_upload_tax_number).getVisibility());
        type(step1, R.id.et_tax_number, "330106MA2C00002");
        type(step1, R.id.et_org_code, "MA2C00002");
        fillStep1(step1);

        click(step1, R.id.tv_next_step);
        // With the tax certificate photo missing, step 1 shows a toast and starts no step 2.
        assertEquals("请上传税务登记证照片", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.peekIntent());

        upload(step1, R.id.iv_tax_certificate);
        click(step1, R.id.tv_next_step);
        assertEquals("请上传组织机构代码照片", ShadowToast.getTextOfLatestToast());
        upload(step1, R.id.iv_org_code);
        click(step1, R.id.tv_next_step);
        // Step 2 receives the step-1 answers as a parcelable request in its intent.
        CloudPayRegisterRequest request = AppRunner.nextIntent().getParcelableExtra("INTENT_CLOUD_PAY_REGISTER_REQUEST");
        // Enterprise maps to companyNature 1 and balanceAccountType 1, and the typed tax and
        // organisation codes are passed on unchanged.
        assertEquals(1, request.getCompanyNature());
        assertEquals(1, request.getBalanceAccountType());
        assertEquals("330106MA2C00002", request.getTaxRegCode());
        assertEquals("MA2C00002", request.getOrganCode());
    }

    @Test
    public void aRejectedRegistrationIsPrefilledOnTheSecondVisit() {
        holdRegistration();
        // The held registration is reviewed as rejected with a remark, which the cashier then
        // shows with the retry label.
        CloudPay.review(server, false, "门头照不清晰，请重新上传");
        CashierActivity cashier = openCashierOnCloudPay();
        assertEquals("修改并重新开通", text(cashier, R.id.tv_register_cloudpay));
        assertEquals("门头照不清晰，请重新上传", text(cashier, R.id.tv_cloudpay_info));
        click(cashier, R.id.tv_register_cloudpay);
        AppRunner.waitFor("the registration form", () -> AppRunner.peekIntent() != null);
        CloudPayRegisterActivity step1 = openStep1();

        // Step 1 is filled from the held registration: the personal type, the name, the category
        // code and the stored end date.
        assertTrue(((RadioButton) step1.findViewById(R.id.rb_personal)).isChecked());
        assertEquals("杭州小马电动车行", text(step1, R.id.et_vendor_name));
        assertEquals("5571", text(step1, R.id.tv_vendor_code));
        assertEquals("2038-06-01", text(step1, R.id.tv_business_license_end_date));
        // Every photo counts as uploaded, so step 1 passes as it stands.
        click(step1, R.id.tv_next_step);
        CloudPayRegisterNextActivity step2 = AppRunner.next();
        // Step 2 is prefilled the same way from the held submit fields.
        assertEquals("马小明", text(step2, R.id.tv_legal_person_name));
        assertEquals("330106199205051234", text(step2, R.id.et_legal_person_idcard));
        assertEquals("6222021202001234567", text(step2, R.id.et_bank_card_no));
    }

    // ---- helpers ----

    /** The cashier as the home tile opens it, turned to the cloud-pay page once the status has come. */
    private static CashierActivity openCashierOnCloudPay() {
        JuheInfoResponseBody juhe = new JuheInfoResponseBody();
        juhe.setBeEnabledJuhe("1");
        juhe.setCapitalMin(1);
        juhe.setCapitalMax(5000000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class).putExtra("juheInfo", juhe);
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        // Waits until the cashier has stored a cloud status with a remark, which marks the status
        // request as answered.
        AppRunner.waitFor("the cloud-pay status", () -> cloudStatus(cashier).getApplyRemark() != null);
        ((ViewPager) cashier.findViewById(R.id.vp_pay_type)).setCurrentItem(0);
        return cashier;
    }

    private static CheckCloudStatusResponse cloudStatus(CashierActivity cashier) {
        try {
            // Reads the cashier's private cloudStatus field; if the field is renamed or removed,
            // the lookup fails and is rethrown as IllegalStateException.
            java.lang.reflect.Field field = CashierActivity.class.getDeclaredField("cloudStatus");
            field.setAccessible(true);
            return (CheckCloudStatusResponse) field.get(cashier);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static CloudPayRegisterActivity openStep1FromTheCashier() {
        click(openCashierOnCloudPay(), R.id.tv_register_cloudpay);
        AppRunner.waitFor("the registration form", () -> AppRunner.peekIntent() != null);
        return openStep1();
    }

    /** The form the cashier asked for, once its regions have come. */
    private static CloudPayRegisterActivity openStep1() {
        // next() builds the step-1 screen from the intent the cashier started.
        CloudPayRegisterActivity step1 = AppRunner.next();
        SwipeRefreshLayout refresh = step1.findViewById(R.id.srl_refresh);
        // The form shows a refreshing spinner while it loads regions; the test treats its end as
        // the regions having arrived.
        AppRunner.waitFor("the regions", () -> !refresh.isRefreshing());
        return step1;
    }

    private static SelectSubBankActivity openBranches(Intent intent) {
        SelectSubBankActivity branches = Robolectric.buildActivity(SelectSubBankActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = branches.findViewById(R.id.srl_refresh);
        // The branch list also loads regions under a refresh spinner before the region picker can
        // be used.
        AppRunner.waitFor("the regions", () -> !refresh.isRefreshing());
        return branches;
    }

    /** Everything of step 1 but the type and the enterprise's own fields and photos. */
    private void fillStep1(CloudPayRegisterActivity step1) {
        type(step1, R.id.et_vendor_name, "杭州小马电动车行");
        type(step1, R.id.et_vendor_alias, "小马电动车");
        type(step1, R.id.et_vendor_email, "xiaoma@example.com");
        type(step1, R.id.et_business_domain, "电动车销售及维修");
        type(step1, R.id.et_license_number, "92330106MA2C00002Y");
        type(step1, R.id.et_address, "文三路100号");
        pickDate(step1, R.id.tv_business_license_start_date, 2018, 5, 1);
        pickDate(step1, R.id.tv_business_license_end_date, 2038, 5, 1);

        // 浙江省, its first city, its second county.
        click(step1, R.id.tv_region);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Pickers 0 and 2 are province and county; the city picker stays at its first entry, which
        // gives the region asserted below.
        all(picker.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(2);
        all(picker.getWindow().getDecorView(), NumberPicker.class).get(2).setValue(1);
        confirm(picker);
        assertEquals("浙江省杭州市西湖区", text(step1, R.id.tv_region));

        click(step1, R.id.tv_vendor_code);
        Intent toCategories = AppRunner.nextIntent();
        // The category list is started for a result, so it is built from that intent and its
        // result handed back to step 1.
        VendorCodeActivity categories = Robolectric.buildActivity(VendorCodeActivity.class, toCategories).setup().get();
        RecyclerView list = categories.findViewById(R.id.rv_content);
        AppRunner.waitFor("the categories", () -> rows(list).contains("摩托车及电动车销售"));
        row(list, "摩托车及电动车销售").performClick();
        hand(categories, step1, toCategories);
        // Step 1 shows the category name with its code in full-width parentheses.
        assertEquals("摩托车及电动车销售（5571）", text(step1, R.id.tv_vendor_code));

        upload(step1, R.id.iv_business_license);
        upload(step1, R.id.iv_store_photo);
        upload(step1, R.id.iv_store_exit);
        upload(step1, R.id.iv_store_inside);
    }

    /** Taps a photo slot, chooses the album and hands back the test's photo; waits for the upload. */
    private void upload(Activity activity, int slot) {
        click(activity, slot);
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册")).performClick();
        Intent toGallery = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_PICK, toGallery.getAction());
        // Delivers the test's JPEG as the gallery result, which starts the upload.
        shadowOf(activity).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(photo));
        // Taken right after the result, the latest dialog is the upload's progress dialog; the
        // upload counts as done when it closes.
        Dialog uploading = ShadowDialog.getLatestDialog();
        AppRunner.waitFor("the upload", () -> !uploading.isShowing());
    }

    /** Puts a personal registration in the stand-in as step 2 would have sent it, its photos uploaded. */
    private void holdRegistration() {
        // Every held file points at this one small-image URL on the server.
        String url = server.url() + "filecenter/show/small/F100000";
        // Field for field, the submit object mirrors the step-2 submission checked in the first
        // test, with status 0.
        JsonObject submit = new JsonParser().parse("{\"vendorId\":1001,\"companyNature\":2,\"balanceAccountType\":0,"
                + "\"vendorOffcialName\":\"杭州小马电动车行\",\"vendorShortName\":\"小马电动车\",\"email\":\"xiaoma@example.com\","
                + "\"tradeCodeTypeCode\":\"5571\",\"bizScope\":\"电动车销售及维修\",\"socialCreditCode\":\"92330106MA2C00002Y\","
                + "\"bizLicBeginDate\":\"2018-06-01\",\"bizLicEndDate\":\"2038-06-01\",\"vendorProvinceCode\":\"330000\","
                + "\"vendorCityCode\":\"330100\",\"vendorConturyCode\":\"330106\",\"vendorAddress\":\"文三路100号\","
                + "\"lpIdType\":1,\"lpIdName\":\"马小明\",\"phone\":\"13900001111\",\"lpIdNo\":\"330106199205051234\","
                + "\"lpIdBeginDate\":\"2016-01-01\",\"lpIdEndDate\":\"2036-01-01\",\"balanceAccountNo\":\"6222021202001234567\","
                + "\"balanceBank\":\"中国工商银行\",\"balanceSubbankName\":\"中国工商银行杭州西湖支行\","
                + "\"balanceAccountPhone\":\"13900001111\",\"id\":1,\"status\":0}").getAsJsonObject();
        StringBuilder files = new StringBuilder("[");
        // Same eight indexes as a real submission, with index 2 repeating the card photo; a comma
        // goes before every entry but the first, since only "[" is in the builder then.
        for (int index : new int[]{1, 8, 9, 10, 5, 6, 11, 2}) {
            files.append(files.length() > 1 ? "," : "").append("{\"fileName\":\"photo").append(index)
                    .append(".jpg\",\"fileIndex\":").append(index).append(",\"smallShowUrl\":\"").append(url).append("\"}");
        }
        JsonObject registration = new JsonObject();
        registration.add("submit", submit);
        registration.add("fileParams", new JsonParser().parse(files.append("]").toString()));
        // Both changes are made under the lock on server.data, so other code that locks it never
        // sees the registration without the status 0 set below.
        synchronized (server.data) {
            server.data.getAsJsonObject("cloudPayRegistrations").add(VENDOR, registration);
            // Status 0 is what the cashier shows as under review, and what CloudPay.review then
            // changes.
            server.data.getAsJsonObject("cloudPay").addProperty("status", 0);
        }
    }

    /** Gives the result of a finished screen back to the screen that started it for a result. */
    private static void hand(Activity from, Activity to, Intent request) {
        // The picked screen must already have finished itself with its result.
        assertTrue(from.isFinishing());
        // Passes the result code and intent the finished screen set to the screen that started it
        // for this request.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // month is zero-based as DatePicker expects, so 5 means June.
        all(dialog.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(year, month, day);
        confirm(dialog);
    }

    /** The dialog's positive button, whose click the dialog hands on through the main looper. */
    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click the dialog posted to the main looper, so the screen's field is updated
        // before the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the list's rows as drawn on a 480 x 800 screen (the looper's frames do not run here). */
    private static List<String> rows(RecyclerView list) {
        // Measures and lays out at an exact 480 x 800 so the rows are bound and present as child
        // views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        // Collects every TextView in the list in tree order, so a row with several texts adds
        // several entries.
        for (TextView view : all(list, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The row of the list showing this text. */
    private static View row(RecyclerView list, String text) {
        View view = find(list, text);
        assertNotNull("no row " + text, view);
        // Climbs from the matching text up to the list's direct child, the row's item view.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search; returns the first TextView whose whole text matches, or null if none
     * does.
     */
    private static View find(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Pre-order walk that includes the root itself and every descendant of any ViewGroup.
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

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
