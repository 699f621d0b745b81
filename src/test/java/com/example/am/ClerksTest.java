/*
 * Robolectric tests that drive the clerk list, add-clerk and update-clerk screens, then check the
 * toasts and the user records in the StandInServer's JSON data. setUp resets the server, logs in
 * and takes the intent the login started, so a test's later intent checks see only what the test
 * itself started. clerks() builds the list screen once per test and, on later calls, pauses and
 * resumes it. It then waits for an expected row count and lays the list out so that row() can
 * reach its view holders. addClerk fills and saves the add form, and the tests then read the
 * stored user back through user().
 */
package com.example.am;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.am.activity.AddClerkActivity;
import com.example.am.activity.ClerkActivity;
import com.example.am.activity.UpdateClerkActivity;
import com.example.am.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static com.example.am.AppRunner.pick;
import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static com.example.am.AppRunner.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClerksTest {

    private StandInServer server;
    /**
     * Null until the first clerks() call; JUnit makes a new test instance per test, so each test
     * builds its own list screen.
     */
    private ActivityController<ClerkActivity> clerkScreen;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
        AppRunner.logIn(PHONE, PASSWORD);
        // Takes the intent started by logging in, so theAdministratorCannotBeEdited can expect no
        // pending intent after its click.
        AppRunner.nextIntent();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private ClerkActivity clerks(int count) {
        if (clerkScreen == null) {
            clerkScreen = Robolectric.buildActivity(ClerkActivity.class).setup();
        } else {
            // The list screen is reused rather than rebuilt, so the count wait below passes only
            // if resuming reloads the list.
            clerkScreen.pause().resume();
        }
        RecyclerView rows = clerkScreen.get().findViewById(R.id.lvClerk);
        // count includes the logged-in user's own row, which is why a fresh list waits for 1 and,
        // after one add, for 2.
        AppRunner.waitFor(count + " clerks", () -> rows.getAdapter().getItemCount() == count);
        // Measuring and laying out binds the rows; without it findViewHolderForAdapterPosition in
        // row() has no holder to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return clerkScreen.get();
    }

    private static View row(ClerkActivity clerks, int position) {
        // Only positions inside the 1000 x 4000 layout from clerks() have a holder here.
        return ((RecyclerView) clerks.findViewById(R.id.lvClerk)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans the server's users array by exact phone; returns null when no user has it, so callers
     * chaining get() fail on a missing user.
     */
    private JsonObject user(String phone) {
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private AddClerkActivity addClerk(ClerkActivity clerks, String name, String phone) {
        clerks.findViewById(R.id.btn_add_employee).performClick();
        // The add button has started AddClerkActivity; next() returns that screen.
        AddClerkActivity add = AppRunner.next();
        type(add, R.id.et_clerk_name, name);
        type(add, R.id.et_clerk_phone, phone);
        add.findViewById(R.id.ll_store_name).performClick();
        // First store in the picker; the test expects it to be stored as storeId 3001.
        pick(0);
        add.findViewById(R.id.ll_identity).performClick();
        // Second identity option, which the test expects to be stored as dutyId 6.
        pick(1);
        add.findViewById(R.id.btn_save_clerk).performClick();
        return add;
    }

    @Test
    public void clerkIsAddedThenEdited() {
        ClerkActivity clerks = clerks(1);
        // The back button must sit wholly above the add button.
        assertTrue(bounds(clerks.findViewById(R.id.ib_back)).bottom <= bounds(clerks.findViewById(R.id.btn_add_employee)).top);
        AddClerkActivity add = addClerk(clerks, "王五", "13900000001");
        AppRunner.waitFor("the new clerk", add::isFinishing);
        assertEquals("新增店员成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", user("13900000001").get("dutyId").getAsString());
        assertEquals("3001", user("13900000001").get("storeId").getAsString());

        // Resumes the same list screen: row 0 stays the logged-in user and the new clerk is row 1.
        clerks = clerks(2);
        assertEquals("王五", ((TextView) row(clerks, 1).findViewById(R.id.tvClerkName)).getText().toString());
        assertEquals("示例门店", ((TextView) row(clerks, 1).findViewById(R.id.tv_store_name)).getText().toString());
        row(clerks, 1).performClick();
        UpdateClerkActivity update = AppRunner.next();
        assertEquals("13900000001", ((TextView) update.findViewById(R.id.tv_clerk_phone)).getText().toString());
        assertEquals("门店营业员", ((TextView) update.findViewById(R.id.tv_identity)).getText().toString());
        type(update, R.id.et_clerk_name, "王小五");
        update.findViewById(R.id.tv_identity).performClick();
        // Switching to the first identity option changes the stored dutyId from 6 to 5.
        pick(0);
        update.findViewById(R.id.btn_save_clerk).performClick();
        AppRunner.waitFor("the edit", update::isFinishing);
        assertEquals("修改店员成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王小五", user("13900000001").get("userName").getAsString());
        assertEquals("5", user("13900000001").get("dutyId").getAsString());
    }

    @Test
    public void theAdministratorCannotBeEdited() {
        ClerkActivity clerks = clerks(1);
        // Row 0 is the logged-in administrator: its more icon is hidden and tapping it starts no
        // screen.
        assertEquals(View.GONE, row(clerks, 0).findViewById(R.id.iv_more).getVisibility());
        row(clerks, 0).performClick();
        assertNull(AppRunner.peekIntent());
    }

    @Test
    public void aPhoneAlreadyInUseIsRefused() {
        // PHONE belongs to the logged-in user, so the server refuses this number.
        AddClerkActivity add = addClerk(clerks(1), "赵六", PHONE);
        AppRunner.waitFor("the refusal", () -> "该手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The refused add leaves only the original user.
        assertEquals(1, server.data.getAsJsonArray("users").size());
    }

    @Test
    public void aClerkWhoLeftIsNoLongerListed() {
        AppRunner.waitFor("the new clerk", addClerk(clerks(1), "王五", "13900000001")::isFinishing);
        ClerkActivity clerks = clerks(2);
        row(clerks, 1).performClick();
        UpdateClerkActivity update = AppRunner.next();
        update.findViewById(R.id.tv_work_status).performClick();
        // Second work-status option; once saved, the clerk drops out of the list.
        pick(1);
        update.findViewById(R.id.btn_save_clerk).performClick();
        AppRunner.waitFor("the edit", update::isFinishing);
        // The wait inside clerks(1) is this test's check that the list is back to one row.
        clerks(1);
    }
}
