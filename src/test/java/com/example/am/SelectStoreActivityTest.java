/*
 * Drives the store switcher under Robolectric, with each test getting its server from
 * AppRunner.fresh and changing server.data before logging in. The flow runs addStore, then
 * openHome, then openStoreList, then a row click. Each step waits on a visible sign that
 * asynchronous loading has finished before the next step touches views. Results are checked on
 * both sides: in the app through UserUtils login info, view visibility and activity results, and
 * in the first user entry of server.data.
 */
package com.example.am;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.am.activity.HomeActivity;
import com.example.am.activity.SelectStoreActivity;
import com.example.am.server.StandInServer;
import com.example.am.util.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Switching the current store from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class SelectStoreActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Runs before every test, so each test seeds and asserts against the server this call
        // returns rather than one another test has changed.
        server = AppRunner.fresh();
    }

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

    /**
     * Takes the started HomeActivity from AppRunner and blocks until rl_lasttrade is visible, so
     * callers only click once the home data has arrived.
     */
    private static HomeActivity openHome() {
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        AppRunner.waitFor("the last trades", () -> home.findViewById(R.id.rl_lasttrade).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Opens the store list from the home tab's store name and waits for its rows. */
    private static SelectStoreActivity openStoreList(HomeActivity home, int rows) {
        home.findViewById(R.id.rl_select_store).performClick();
        // The click only records an intent; AppRunner.next takes it so the test can work on the
        // store list screen.
        SelectStoreActivity select = AppRunner.next();
        RecyclerView list = select.findViewById(R.id.rv_store_list);
        // The list fills asynchronously, so the wait is on the exact row count the caller expects:
        // 2 means the seeded store 3001 plus the store added by the test.
        AppRunner.waitFor("the stores", () -> list.getChildCount() == rows);
        return select;
    }

    private static View row(SelectStoreActivity select, int position) {
        // Uses the child index as the row position, which holds here because both rows are laid
        // out as children of the list.
        return ((RecyclerView) select.findViewById(R.id.rv_store_list)).getChildAt(position);
    }

    @Test
    public void choosingAStoreMakesItTheCurrentOne() {
        addStore(3002, "第二门店", 1);
        HomeActivity home = openHome();
        // Captured before the switch so the assertNotEquals further down can show that the amount
        // follows the chosen store.
        String loginAmount = ((TextView) home.findViewById(R.id.tv_home_amount)).getText().toString();
        SelectStoreActivity select = openStoreList(home, 2);
        // Row 0 is the seeded store 3001, which carries the current-store mark before any choice
        // is made.
        assertEquals(View.VISIBLE, row(select, 0).findViewById(R.id.iv_current_store).getVisibility());
        assertEquals("第二门店", ((TextView) row(select, 1).findViewById(R.id.tv_vendor_name)).getText().toString());
        row(select, 1).performClick();
        AppRunner.waitFor("the choice", select::isFinishing);

        // Checks the switch on both sides: in the app's login info, and on the server's first
        // user, compared through getAsString.
        assertEquals(3002, UserUtils.getLoginInfo().getUserAtStore().getStoreId());
        assertEquals("3002", server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("storeId").getAsString());
        ShadowActivity shadow = Shadows.shadowOf(select);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Robolectric does not route results by itself. The test fetches the intent home started
        // for a result and hands select's result code and intent back to home, which then
        // refreshes its header.
        Intent request = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadow.getResultIntent());
        assertEquals("第二门店", ((TextView) home.findViewById(R.id.tv_current_store)).getText().toString());
        // The dashboard shows the new store's Alipay account and instalment quota.
        AppRunner.waitFor("the store's account", () -> "store3002@example.com".equals(
                ((TextView) home.findViewById(R.id.tv_store_alipay_account)).getText().toString()));
        // Only the inequality is checked, because the exact amount depends on how the home screen
        // formats store 3002's leftAlipayAmount.
        assertNotEquals(loginAmount, ((TextView) home.findViewById(R.id.tv_home_amount)).getText().toString());

        // Opened again, the list marks the new store as the current one.
        assertEquals(View.VISIBLE, row(openStoreList(home, 2), 1).findViewById(R.id.iv_current_store).getVisibility());
    }

    @Test
    public void storeUnderReviewCannotBeChosen() {
        // checkStatus 0 makes the second row refuse the click with a dialog instead of finishing
        // the screen.
        addStore(3003, "审核中门店", 0);
        HomeActivity home = openHome();
        SelectStoreActivity select = openStoreList(home, 2);
        row(select, 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该门店收款账号在审核中或被驳回 无法选择该店铺",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing changes after the refusal: the screen stays open, the app keeps 3001, and the
        // server user gains no storeId property at all.
        assertFalse(select.isFinishing());
        assertEquals(3001, UserUtils.getLoginInfo().getUserAtStore().getStoreId());
        assertFalse(server.data.getAsJsonArray("users").get(0).getAsJsonObject().has("storeId"));
    }

    @Test
    public void clerkCannotSwitchTheStore() {
        JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        // With dutyId "6" on the first user before login, clicking the store selector starts no
        // screen, so peekIntent finds no pending intent.
        user.addProperty("dutyId", "6");
        HomeActivity home = openHome();
        home.findViewById(R.id.rl_select_store).performClick();
        assertNull(AppRunner.peekIntent());
    }
}
