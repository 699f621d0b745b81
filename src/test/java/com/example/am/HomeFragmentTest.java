/*
 * Exercises the home tab of HomeActivity under Robolectric against a StandInServer whose JSON seed
 * each test edits before logging in. openHomeTab logs in and waits until the last-trades row
 * shows, which is the sign that the tab's first answers have arrived. Each click is followed by
 * waiting for a queued intent and taking it with AppRunner.nextIntent, so assertions read the
 * requested screen's component and extras without that screen running. Dialog tests change one
 * status field in the seed, then read the alert's message and press its positive button to see
 * which screen it asks for.
 */
package com.example.am;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.CashierActivity;
import com.example.am.activity.CollectPassActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.MessageCenterActivity;
import com.example.am.activity.PreSuperQrcodeActivity;
import com.example.am.activity.RegisterActivity;
import com.example.am.activity.RegisterWebViewActivity;
import com.example.am.activity.SetPasswordActivity;
import com.example.am.activity.StagesActivity;
import com.example.am.activity.UpdatePassWordActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.constant.H5Url;
import com.example.am.fragment.HomeFragment;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import q.rorbin.badgeview.QBadgeView;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home tab: notice bar, entry tiles and the status dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Set in setUp; tests change server.data before opening the tab, so the app reads the edited
     * seed when it logs in.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Runs before each test, giving that test the server whose data it edits.
        server = AppRunner.fresh();
    }

    /** Logs in and waits for the home tab's first answers. */
    private static View openHomeTab() {
        AppRunner.logIn(PHONE, PASSWORD);
        // The screen started by the login is taken as the HomeActivity whose tab the tests drive.
        HomeActivity home = AppRunner.next();
        // Later lookups search only under flContentHome, the home content container.
        View tab = home.findViewById(R.id.flContentHome);
        // The last-trades row turning visible marks the tab's first data as loaded, so tests do
        // not click views that are still empty.
        AppRunner.waitFor("the last trades", () -> tab.findViewById(R.id.rl_lasttrade).getVisibility() == View.VISIBLE);
        return tab;
    }

    /** Clicks the view and returns the screen it asked for. */
    private static Intent click(View tab, int id) {
        (id == View.NO_ID ? tab : tab.findViewById(id)).performClick();
        // With View.NO_ID the given view itself is clicked, as for the banner page. Waiting until
        // an intent is pending covers clicks whose screen starts only after a request answers.
        AppRunner.waitFor("a screen", () -> AppRunner.peekIntent() != null);
        // nextIntent takes the intent off the queue, so the next click's wait sees only its own
        // screen.
        return AppRunner.nextIntent();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Only the component's class name is compared, so the screen need not be started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The alert on screen, whatever loading dialogs came and went after it. */
    private static AlertDialog showingAlert() {
        // getShownDialogs lists every dialog shown so far. The loop returns the first AlertDialog
        // still showing and skips loading dialogs that have closed, which getLatestDialog could
        // return instead.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing()) {
                return (AlertDialog) shown;
            }
        }
        // Null means no alert is up yet; approvedMerchantIsToldToSignOnThePc waits on that.
        return null;
    }

    private static AlertDialog dialog() {
        // Unlike showingAlert, this takes only the latest dialog and fails if it is missing or
        // hidden. The cast fails if that dialog is not an AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** Presses the dialog's positive button and returns the screen it asked for. */
    private static Intent press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor("a screen", () -> AppRunner.peekIntent() != null);
        return AppRunner.nextIntent();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the framework id of an alert's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void openedNoticeIsShownInTheWebPageAndMarkedRead() {
        View tab = openHomeTab();
        // The notice bar shows only after the notice loads, so the test waits before clicking it.
        AppRunner.waitFor("the notice", () -> tab.findViewById(R.id.ll_notice).getVisibility() == View.VISIBLE);
        Intent page = click(tab, R.id.ll_notice);
        assertOpens(CommonWebViewActivity.class, page);
        // Opening the notice also closes the bar.
        AppRunner.waitFor("the notice bar to close", () -> tab.findViewById(R.id.ll_notice).getVisibility() == View.GONE);
        // readBy on the first seeded notice must now hold exactly one entry, "2001", so one click
        // adds one reader.
        JsonElement readBy = server.data.getAsJsonArray("notices").get(0).getAsJsonObject().get("readBy");
        assertEquals("[\"2001\"]", readBy.toString());

        // The web screen is built from the captured intent, so the URL and title checked below
        // come from that intent's extras.
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
        ShadowWebView shadow = Shadows.shadowOf((WebView) web.findViewById(R.id.web_view));
        // ShadowWebView records the last URL passed to loadUrl.
        assertEquals("https://web.portal.example/h5/notice/N1.html", shadow.getLastLoadedUrl());
        assertEquals("公告", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void eachTileStartsItsScreen() {
        // Granted before the tab opens, because the scan tile below is expected to start
        // CaptureActivity directly.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View tab = openHomeTab();
        // Equal tops put the cashier tile and the super-qrcode tile on one row.
        assertEquals(tab.findViewById(R.id.tv_scan_collection_primary).getTop(), tab.findViewById(R.id.rl_super_qrcode_primary).getTop());
        assertOpens(MessageCenterActivity.class, click(tab, R.id.rl_lasttrade));
        Intent service = click(tab, R.id.ll_custom_service);
        assertOpens(CommonWebViewActivity.class, service);
        // Web tiles differ only in their int type extra; 0 is the default returned when the extra
        // is missing.
        assertEquals(62451, service.getIntExtra("type", 0));
        assertEquals(62965, click(tab, R.id.ll_taobao_fresh).getIntExtra("type", 0));
        assertEquals(62708, click(tab, R.id.ll_alipay_fresh).getIntExtra("type", 0));
        // These two tiles are waited on until visible, so the click hits a tile that has loaded.
        AppRunner.waitFor("the limit tile", () -> tab.findViewById(R.id.ll_increase_limit).getVisibility() == View.VISIBLE);
        AppRunner.waitFor("the interest-free tile", () -> tab.findViewById(R.id.ll_nointerest_activity).getVisibility() == View.VISIBLE);
        assertEquals(H5Url.HUABAI_INCREASE_LIMIT, click(tab, R.id.ll_increase_limit).getStringExtra("url"));
        Intent primary = click(tab, R.id.tv_huabai_stage_primary);
        assertOpens(StagesActivity.class, primary);
        assertEquals("primary", primary.getStringExtra("stageType"));
        // The stage text and the stage image both ask for the "primary" stage type.
        assertEquals("primary", click(tab, R.id.iv_huabai_stage_secondary).getStringExtra("stageType"));
        assertEquals("sellerDiscount", click(tab, R.id.ll_seller_discount).getStringExtra("stageType"));
        assertEquals("sellerGift", click(tab, R.id.ll_seller_gift).getStringExtra("stageType"));
        assertOpens(AssistantRewardActivity.class, click(tab, R.id.ll_assistant_reward));
        assertOpens(PreSuperQrcodeActivity.class, click(tab, R.id.rl_super_qrcode_primary));
        Intent scan = click(tab, R.id.ll_nointerest_activity);
        assertOpens(CaptureActivity.class, scan);
        // INTENT_FROM tells the scanner it was opened from the home tile.
        assertEquals("homeScan", scan.getStringExtra("INTENT_FROM"));
        ViewGroup banner = tab.findViewById(R.id.vp_banner);
        // The banner's first page is clicked itself through the View.NO_ID branch of click.
        assertEquals(62194, click(banner.getChildAt(0), View.NO_ID).getIntExtra("type", 0));
        Intent cashier = click(tab, R.id.tv_scan_collection_primary);
        assertOpens(CashierActivity.class, cashier);
        // The aggregate-pay info travels as a Parcelable; reading back 5000000 shows the seed
        // value survives the parcel.
        JuheInfoResponseBody juhe = cashier.getParcelableExtra("juheInfo");
        assertEquals(5000000, juhe.getCapitalMax());
    }

    @Test
    public void cashierTileOffersTheChannelsWhenAggregatePayIsOff() {
        // Removing vendor 1001's entry leaves no aggregate-pay record, so the cashier tile shows a
        // dialog instead of opening CashierActivity.
        server.data.getAsJsonObject("juhe").remove("1001");
        View tab = openHomeTab();
        tab.findViewById(R.id.tv_scan_collection_primary).performClick();
        // Both checks are needed because the latest dialog may be null, or may be one that has
        // already closed.
        AppRunner.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = dialog();
        assertEquals("未开通聚合支付", message(dialog));
        // The positive button leads to CollectPassActivity.
        assertOpens(CollectPassActivity.class, press(dialog));
    }

    @Test
    public void alipayFreshAsksToBindAnAccountFirst() {
        // An empty alipayAccount counts as no bound account.
        server.data.getAsJsonObject("vendor").addProperty("alipayAccount", "");
        View tab = openHomeTab();
        tab.findViewById(R.id.ll_alipay_fresh).performClick();
        // There is no wait here, so the dialog must already be up when the click returns.
        AlertDialog dialog = dialog();
        assertEquals("为了您的结算准时到账，请先绑定收款支付宝账号再做单", message(dialog));
        Intent bind = press(dialog);
        assertOpens(UpdatePassWordActivity.class, bind);
        // -1 as the default tells a missing extra apart from the expected updateType 0.
        assertEquals(0, bind.getIntExtra("updateType", -1));
    }

    @Test
    public void missingDataAsksForItAndOpensTheRegistration() {
        // alipayInStatus 0 makes the tab ask for the missing data on its own after login.
        server.data.getAsJsonObject("zftStatus").addProperty("alipayInStatus", 0);
        openHomeTab();
        // The wait is for a dialog that has the tv_supply_data view, not for whichever dialog came
        // last.
        AppRunner.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_supply_data) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_supply_data).performClick();
        // No wait here: the supply-data click is expected to queue the registration intent at
        // once.
        Intent register = AppRunner.nextIntent();
        assertOpens(RegisterActivity.class, register);
        // firstRegister is passed as the string "0", and the phone is the logged-in one.
        assertEquals("0", register.getStringExtra("firstRegister"));
        assertEquals(PHONE, register.getStringExtra("phone"));
    }

    @Test
    public void approvedMerchantIsToldToSignOnThePc() {
        // alipayInStatus 4 leads to the sign-on alert.
        server.data.getAsJsonObject("zftStatus").addProperty("alipayInStatus", 4);
        openHomeTab();
        // showingAlert is used because loading dialogs may be the latest ones.
        AppRunner.waitFor("the dialog", () -> showingAlert() != null);
        AlertDialog dialog = showingAlert();
        assertEquals("您的商户已通过审核，等待签约，请电脑登录支付宝，完成签约，即可收款", message(dialog));
        Intent help = press(dialog);
        assertOpens(RegisterWebViewActivity.class, help);
        // INTENT_FROM "home" marks the help page as opened from the home tab.
        assertEquals("home", help.getStringExtra("INTENT_FROM"));
    }

    @Test
    public void storeUnderReviewShowsWhyInsteadOfItsAccount() {
        // The first seeded store is edited: checkStatus 0 with a reason in alipayInfo.
        JsonObject store = server.data.getAsJsonArray("stores").get(0).getAsJsonObject();
        store.addProperty("checkStatus", 0);
        store.addProperty("alipayInfo", "收款账号审核中");
        View tab = openHomeTab();
        AppRunner.waitFor("the error line", () -> tab.findViewById(R.id.tv_store_error).getVisibility() == View.VISIBLE);
        assertEquals("收款账号审核中", ((TextView) tab.findViewById(R.id.tv_store_error)).getText().toString());
        // The reason line replaces the store's account block, which stays GONE.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_store_info).getVisibility());
    }

    @Test
    public void stoppedMerchantIsTold() {
        // vendorBssStatus is a string; "3" is the stopped state checked here.
        server.data.getAsJsonObject("vendor").addProperty("vendorBssStatus", "3");
        openHomeTab();
        // dialog() runs right after openHomeTab, so the alert must be up once the last trades have
        // shown.
        assertEquals("商户停止营业,请联系客服010-55550123恢复正常", message(dialog()));
    }

    @Test
    public void userWithoutPasswordIsSentToSetOne() {
        // Without a password the user can only log in by code.
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().remove("password");
        LoginActivity login = (LoginActivity) AppRunner.launch();
        // Switches the screen to code login.
        login.findViewById(R.id.btn_change_login_type).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.btn_get_auth_code).performClick();
        // lastCode returns null until the server has sent a code for this phone and purpose "1".
        AppRunner.waitFor("the code", () -> server.lastCode(PHONE, "1") != null);
        ((EditText) login.findViewById(R.id.et_new_password)).setText(server.lastCode(PHONE, "1"));
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing means the login went through.
        AppRunner.waitFor("the login", login::isFinishing);
        AppRunner.next();
        // The set-password prompt is the latest dialog once home opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_goto_set_password).performClick();
        assertOpens(SetPasswordActivity.class, AppRunner.nextIntent());
        // The button both starts SetPasswordActivity and dismisses the prompt.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pullToRefreshHidesTheBadgeOnceThePacketsAreTaken() {
        View tab = openHomeTab();
        HomeFragment fragment = null;
        // The last HomeFragment among the activity's fragments is kept.
        for (Fragment f : ((HomeActivity) tab.getContext()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                fragment = (HomeFragment) f;
            }
        }
        // badgeView is a private field, read by reflection.
        QBadgeView badge = ReflectionHelpers.getField(fragment, "badgeView");
        AppRunner.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        // Marking the second seeded red packet with status "1" leaves nothing for the badge to
        // count after a refresh.
        server.data.getAsJsonArray("redPackages").get(1).getAsJsonObject().addProperty("status", "1");
        // Calling the refresh layout's private mListener runs the same callback as a pull, with no
        // gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(tab.findViewById(R.id.srl_refresh), "mListener");
        refresh.onRefresh();
        AppRunner.waitFor("the badge to go", () -> badge.getVisibility() == View.GONE);
    }
}
