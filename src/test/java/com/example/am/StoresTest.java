/*
 * Covers store management under Robolectric: the list, creating a store with a picked region,
 * editing, deleting, creating the first store right after login, form validation, and changing a
 * store's Alipay account. Most tests log in, drop the home intent, and build StoreListActivity
 * directly. The list's controller is kept in listScreen so a pause and resume can make it reload.
 * Form helpers wait for the region data and for the form to finish after a save. Outcomes are
 * checked on screen through texts and toasts, and on the server through lookups by name in the
 * stores array. Alipay activation is finished on the server by AlipayActivation, which the app
 * then observes.
 */
package com.example.am;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.am.activity.CashierActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.ModifyStoreAlipayActivity;
import com.example.am.activity.NewStoreActivity;
import com.example.am.activity.StoreListActivity;
import com.example.am.server.StandInServer;
import com.example.am.server.AlipayActivation;
import com.example.am.server.Collect;
import com.example.am.util.UserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.example.am.AppRunner.pick;
import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    /**
     * Sets the text directly without key events, which is enough for the screens here because they
     * read the field when saving.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Works for any TextView, including EditText, so the same helper reads both labels and
        // input fields.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The store form once its region data has arrived. */
    private static NewStoreActivity storeForm() {
        // The form can be started after an asynchronous reply, so the helper waits until an intent
        // is pending before taking it.
        AppRunner.waitFor("the store form", () -> AppRunner.peekIntent() != null);
        NewStoreActivity form = AppRunner.next();
        SwipeRefreshLayout regions = form.findViewById(R.id.srl_province);
        // Region data has arrived once srl_province stops refreshing; a pick made before then
        // would find no regions to choose from.
        AppRunner.waitFor("the regions", () -> !regions.isRefreshing());
        return form;
    }

    /**
     * Reassigned by each storeList call. Keeping the controller lets a test drive lifecycle calls,
     * such as pause and resume, on the list it is reading.
     */
    private ActivityController<StoreListActivity> listScreen;

    private StoreListActivity storeList() {
        // Builds the list screen directly instead of navigating to it, then treats a non-empty
        // store count as the sign that the server reply is shown.
        listScreen = Robolectric.buildActivity(StoreListActivity.class).setup();
        StoreListActivity list = listScreen.get();
        AppRunner.waitFor("the stores", () -> !text(list, R.id.tv_store_amount).isEmpty());
        return list;
    }

    /**
     * Linear search of the server's stores by storeName. It returns null when no store has that
     * name, which is how renames and deletes are proven.
     */
    private JsonObject store(String name) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("stores")) {
            if (name.equals(e.getAsJsonObject().get("storeName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void save(NewStoreActivity form) {
        form.findViewById(R.id.btn_save_store).performClick();
        // The form only finishes once the server has accepted the save, so returning from here
        // means the save went through.
        AppRunner.waitFor("the save", form::isFinishing);
    }

    private static void clickRow(RecyclerView rows, int position) {
        // RecyclerView creates its view holders only during layout. Measuring and laying it out
        // within fixed 1000 by 4000 bounds makes findViewHolderForAdapterPosition return a holder
        // for the rows clicked here.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void adminOpensStoresAndClerksFromTheMineTab() {
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        ((RadioButton) home.findViewById(R.id.rb_nav_mine)).setChecked(true);
        // Lets the main looper run the tab change so the mine tab's views exist before they are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_store_manage).performClick();
        // nextIntent consumes the store list intent, so the following click's intent is the one
        // read next.
        assertEquals(StoreListActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        home.findViewById(R.id.rl_employee_manage).performClick();
        assertEquals("com.example.am.activity.ClerkActivity", AppRunner.nextIntent().getComponent().getClassName());
    }

    @Test
    public void storeIsCreatedWithARegionThenEditedAndDeleted() {
        AppRunner.logIn(PHONE, PASSWORD);
        // Discards the home screen's intent so that later peeks and takes see only screens this
        // test opens.
        AppRunner.nextIntent();
        StoreListActivity list = storeList();
        // The seeded server holds one store, so the count starts at 1.
        assertEquals("1", text(list, R.id.tv_store_amount));

        list.findViewById(R.id.btn_add_store).performClick();
        NewStoreActivity form = storeForm();
        assertEquals("新增店铺", text(form, R.id.tv_title));
        type(form, R.id.et_store_name, "西湖店");
        form.findViewById(R.id.tv_province).performClick();
        // Picks wheel positions 2, 1, 1. The result is checked as the label 浙江省宁波市鄞州区 and, further
        // down, as county code 330212 on the server.
        pick(2, 1, 1);
        assertEquals("浙江省宁波市鄞州区", text(form, R.id.tv_province));
        type(form, R.id.et_store_address, "中山路8号");
        save(form);
        assertEquals("新增门店成功", ShadowToast.getTextOfLatestToast());
        JsonObject created = store("西湖店");
        // The server stores the region label joined in front of the typed street address.
        assertEquals("浙江省宁波市鄞州区中山路8号", created.get("storeAddress").getAsString());
        assertEquals("330212", created.get("countyCode").getAsString());

        // Back on the list: it shows both stores; the new one opens in the form, prefilled.
        listScreen.pause().resume();
        AppRunner.waitFor("two stores", () -> "2".equals(text(list, R.id.tv_store_amount)));
        // Row 1 is the new store, since the seeded store stays at row 0.
        clickRow(list.findViewById(R.id.rvShopList), 1);
        form = storeForm();
        assertEquals("修改店铺", text(form, R.id.tv_title));
        assertEquals("浙江省宁波市鄞州区", text(form, R.id.tv_province));
        // The form splits the stored address back into the region label and the street part.
        assertEquals("中山路8号", text(form, R.id.et_store_address));
        // The delete icon shows for this store, which is not the current one; compare
        // theCurrentStoreCannotBeDeleted, where it is gone.
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_delete_store).getVisibility());
        type(form, R.id.et_store_name, "鄞州店");
        save(form);
        assertEquals("修改门店成功", ShadowToast.getTextOfLatestToast());
        assertNull(store("西湖店"));
        assertEquals("浙江省宁波市鄞州区中山路8号", store("鄞州店").get("storeAddress").getAsString());

        clickRow(list.findViewById(R.id.rvShopList), 1);
        form = storeForm();
        form.findViewById(R.id.iv_delete_store).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor("the delete", form::isFinishing);
        assertEquals("删除门店成功", ShadowToast.getTextOfLatestToast());
        assertNull(store("鄞州店"));
        // Only the seeded store remains after create, rename and delete.
        assertEquals(1, server.data.getAsJsonArray("stores").size());
    }

    @Test
    public void newUserWithoutAStoreCreatesOneAndCollectsThere() {
        // With an empty stores array, login sends the user to the store form with firstAdd set,
        // instead of to home.
        server.data.add("stores", new JsonArray());
        LoginActivity login = AppRunner.logIn(PHONE, PASSWORD);
        Intent first = AppRunner.peekIntent();
        assertTrue(first.getBooleanExtra("firstAdd", false));
        NewStoreActivity form = storeForm();
        type(form, R.id.et_store_name, "第一家店");
        form.findViewById(R.id.tv_province).performClick();
        pick(0, 0, 1);
        type(form, R.id.et_store_address, "建国路1号");
        save(form);
        // Saving the first store leads to HomeActivity, and the login info then holds the new
        // store as both current and the only store.
        Intent home = AppRunner.nextIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("第一家店", UserUtils.getLoginInfo().getUserAtStore().getStoreName());
        assertEquals(1, UserUtils.getLoginInfo().getStoreInfo().size());

        // The new store has its remaining amount (shown in yuan) and collects at the cashier.
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // A new store starts with 50000.00 of remaining quota on screen.
        assertEquals("剩余分期收款额度 50000.00", text(homeScreen, R.id.tv_home_amount));
        homeScreen.findViewById(R.id.tv_scan_collection_primary).performClick();
        AppRunner.waitFor("the cashier", () -> AppRunner.peekIntent() != null);
        CashierActivity cashier = AppRunner.next();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The cashier shows a loading dialog while it fetches business hours; typing before it
        // closes could be overwritten.
        AppRunner.waitFor("the business hours", () -> !loading.isShowing());
        type(cashier, R.id.et_money, "9.90");
        cashier.findViewById(R.id.btn_cashier).performClick();
        AppRunner.waitFor("the QR code", cashier::isFinishing);
        // The QR screen's intent carries tradeNo, which Collect.pay uses to mark the trade as paid
        // on the server.
        Collect.pay(server, AppRunner.nextIntent().getStringExtra("tradeNo"));
        storeList();
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // 50000.00 minus the 9.90 paid gives 49990.10, so the payment is counted against the
        // store's quota.
        assertEquals("剩余分期收款额度 49990.10", text(homeScreen, R.id.tv_home_amount));
    }

    @Test
    public void theCurrentStoreCannotBeDeleted() {
        AppRunner.logIn(PHONE, PASSWORD);
        AppRunner.nextIntent();
        StoreListActivity list = storeList();
        clickRow(list.findViewById(R.id.rvShopList), 0);
        // Row 0 opens the seeded store, which is the user's current store with checkStatus 1.
        NewStoreActivity form = storeForm();
        assertEquals("示例门店", text(form, R.id.et_store_name));
        assertEquals("浙江省杭州市西湖区", text(form, R.id.tv_province));
        assertEquals(1, UserUtils.getLoginInfo().getUserAtStore().getCheckStatus());
        // For the current store the delete icon is hidden, so it cannot be deleted from the form.
        assertEquals(View.GONE, form.findViewById(R.id.iv_delete_store).getVisibility());
    }

    @Test
    public void aStoreNeedsARegionAndAFreeName() {
        AppRunner.logIn(PHONE, PASSWORD);
        AppRunner.nextIntent();
        StoreListActivity list = storeList();
        list.findViewById(R.id.btn_add_store).performClick();
        NewStoreActivity form = storeForm();
        type(form, R.id.et_store_name, "示例门店");
        type(form, R.id.et_store_address, "中山路8号");
        form.findViewById(R.id.btn_save_store).performClick();
        // Name and address alone are refused on the client, before any request, because no region
        // has been picked.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_province).performClick();
        pick(1, 0, 2);
        form.findViewById(R.id.btn_save_store).performClick();
        // With a region picked, the name 示例门店 still clashes with the seeded store. The server
        // refuses it, the form stays open, and the store count stays at 1.
        AppRunner.waitFor("the refusal", () -> "门店名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, server.data.getAsJsonArray("stores").size());
    }

    /** Opens the Alipay change from the form of the seeded store and asks for the activation. */
    private ModifyStoreAlipayActivity activate(NewStoreActivity form, String name, String account) {
        // The account change opens on top of the form, and AppRunner.next takes that screen.
        form.findViewById(R.id.tv_modify_alipay).performClick();
        ModifyStoreAlipayActivity modify = AppRunner.next();
        type(modify, R.id.et_alipay_name, name);
        type(modify, R.id.et_alipay_account, account);
        modify.findViewById(R.id.btn_activate).performClick();
        // The Alipay SDK cannot pay here: it comes back unpaid.
        AppRunner.waitFor("the Alipay SDK", () -> "支付未成功".equals(ShadowToast.getTextOfLatestToast()));
        return modify;
    }

    private NewStoreActivity seededStoreForm() {
        // Opens the seeded store's form through the list, as row 0, for tests that change its
        // Alipay account.
        AppRunner.logIn(PHONE, PASSWORD);
        AppRunner.nextIntent();
        StoreListActivity list = storeList();
        clickRow(list.findViewById(R.id.rvShopList), 0);
        return storeForm();
    }

    @Test
    public void storeAlipayChangeIsRefusedWhileUnpaidAndGoesThroughOncePaid() {
        NewStoreActivity form = seededStoreForm();
        ModifyStoreAlipayActivity modify = activate(form, "李四", "lisi@example.com");
        modify.findViewById(R.id.btn_complete).performClick();
        // Complete is refused while the activation is unpaid, and the screen stays open.
        AppRunner.waitFor("the refusal", () -> "请激活支付宝账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());

        // Pays the latest activation from the same account that was typed, which lets Complete go
        // through.
        AlipayActivation.payActivation(server, AlipayActivation.lastActivation(server), "lisi@example.com");
        modify.findViewById(R.id.btn_complete).performClick();
        AppRunner.waitFor("the activation", modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        Intent result = shadowOf(modify).getResultIntent();
        // The result is handed back to the form by hand, as Robolectric does not deliver it; the
        // form then carries the new account and name.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);

        form.findViewById(R.id.tv_auth_cert).performClick();
        Intent letter = AppRunner.nextIntent();
        assertEquals(CommonWebViewActivity.class.getName(), letter.getComponent().getClassName());
        // The authorisation letter page receives the new account and holder name in its URL query.
        assertTrue(letter.getStringExtra("url").contains("alipayAccount=lisi@example.com&alipayAuthenticator=李四"));
        save(form);
        JsonObject store = store("示例门店");
        // Saving the form writes both the account and the holder name onto the store on the
        // server.
        assertEquals("lisi@example.com", store.get("alipayAccount").getAsString());
        assertEquals("李四", store.get("alipayInfo").getAsString());
    }

    @Test
    public void alipayPaidFromAnotherAccountIsNotTaken() {
        NewStoreActivity form = seededStoreForm();
        ModifyStoreAlipayActivity modify = activate(form, "李四", "lisi@example.com");
        // The activation is paid from an account other than the one typed, so Complete shows a
        // mismatch dialog instead of finishing.
        AlipayActivation.payActivation(server, AlipayActivation.lastActivation(server), "other@example.com");
        modify.findViewById(R.id.btn_complete).performClick();
        AppRunner.waitFor("the mismatch", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(modify.isFinishing());

        // Typing again drops the activation: Complete asks for a new one.
        type(modify, R.id.et_alipay_account, "other@example.com");
        modify.findViewById(R.id.btn_complete).performClick();
        assertEquals("请激活收款支付宝帐号", ShadowToast.getTextOfLatestToast());
        save(form);
        // The refused change never reaches the store, which keeps its seeded account after the
        // save.
        assertEquals("merchant@example.com", store("示例门店").get("alipayAccount").getAsString());
    }
}
