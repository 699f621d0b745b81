/*
 * Opens the manage-center and mine tabs of HomeActivity by clicking their bottom buttons and
 * finding the shown fragment, then checks the screen each entry asks for. The manage center must
 * mask its amounts and keep them masked in a HomeActivity opened later, until the user shows them
 * again. On the mine tab, a user with dutyId "6" loses store and clerk management but keeps the
 * money-code entry.
 */
package com.example.am;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.am.activity.AccountInfoListActivity;
import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.BillListActivity;
import com.example.am.activity.ClerkActivity;
import com.example.am.activity.CollectPassActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.DevicesManageActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.PersonalInformationActivity;
import com.example.am.activity.SpecialListActivity;
import com.example.am.activity.StoreListActivity;
import com.example.am.activity.SystemSettingsActivity;
import com.example.am.fragment.ManageCenterFragment;
import com.example.am.fragment.MineFragment;
import com.example.am.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;

/** The entries and rules of the manage-center and mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class ManageAndMineTabsTest {

    /**
     * Set in setUp; clerkSeesNoStoreOrClerkManagement changes the user's duty before login.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    /** Logs in and shows the tab of this fragment type. */
    private static View openTab(int tabId, Class<? extends Fragment> type) {
        AppRunner.logIn(PHONE, PASSWORD);
        // The login's next screen is the HomeActivity whose tab is shown.
        return showTab(AppRunner.next(), tabId, type);
    }

    private static View showTab(HomeActivity home, int tabId, Class<? extends Fragment> type) {
        // The click selects the tab. The loop then takes the first fragment of the asked type and
        // waits until it is no longer hidden.
        home.findViewById(tabId).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                AppRunner.waitFor("the tab", () -> !f.isHidden());
                return f.getView();
            }
        }
        // Fails the test when the activity holds no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Intent click(View tab, int id) {
        tab.findViewById(id).performClick();
        // Unlike HomeFragmentTest's click, this does not wait, so each entry must queue its screen
        // as soon as it is clicked.
        return AppRunner.nextIntent();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View openManageCenter() {
        View tab = openTab(R.id.rb_nav_manage_cneter, ManageCenterFragment.class);
        // The null check covers a card that is not yet in the view tree; 2600.50 is the seeded
        // total, which marks the card as loaded.
        AppRunner.waitFor("the store card", () -> tab.findViewById(R.id.tv_total_collection) != null
                && "2600.50".equals(text(tab, R.id.tv_total_collection)));
        return tab;
    }

    @Test
    public void storeCardOpensItsBills() {
        View tab = openManageCenter();
        Intent today = click(tab, R.id.rl_today_amount);
        assertOpens(BillListActivity.class, today);
        // The bill list receives the store's id and name together with the period chosen.
        assertEquals(3001, today.getIntExtra("storeId", 0));
        assertEquals("示例门店", today.getStringExtra("storeName"));
        assertEquals("today", today.getStringExtra("dateType"));
        assertEquals("month", click(tab, R.id.rl_month_amount).getStringExtra("dateType"));
        assertEquals("total", click(tab, R.id.rl_total_amount).getStringExtra("dateType"));
        assertOpens(CollectPassActivity.class, click(tab, R.id.ll_collect_money_pass));
        assertOpens(AssistantRewardActivity.class, click(tab, R.id.ll_assistant_reward));
        tab.findViewById(R.id.ll_seller_profit).performClick();
        // With assistant rewards on, the seller-profit entry shows this toast instead of opening a
        // screen.
        assertEquals("已开通营业员奖励,商户分润暂不可用!", ShadowToast.getTextOfLatestToast());
        // The vendor's reward config is on in the seed, so its special-reward entry shows.
        assertOpens(SpecialListActivity.class, click(tab, R.id.ll_special_reward));
    }

    @Test
    public void hiddenAmountsStayHiddenUntilShownAgain() {
        View tab = openManageCenter();
        ((CheckBox) tab.findViewById(R.id.cb_amount_visibility)).setChecked(false);
        // Unchecking the box masks all three amounts as "******".
        AppRunner.waitFor("the masked amounts", () -> "******".equals(text(tab, R.id.tv_total_collection)));
        assertEquals("******", text(tab, R.id.tv_today_collection));
        assertEquals("******", text(tab, R.id.tv_month_collection));

        // A home opened later still hides them.
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View again = showTab(later, R.id.rb_nav_manage_cneter, ManageCenterFragment.class);
        AppRunner.waitFor("the masked card", () -> again.findViewById(R.id.tv_total_collection) != null
                && "******".equals(text(again, R.id.tv_total_collection)));
        ((CheckBox) again.findViewById(R.id.cb_amount_visibility)).setChecked(true);
        // Checking the box again brings back the seeded total.
        AppRunner.waitFor("the amounts", () -> "2600.50".equals(text(again, R.id.tv_total_collection)));
    }

    @Test
    public void mineEntriesStartTheirScreens() {
        View tab = openTab(R.id.rb_nav_mine, MineFragment.class);
        Intent service = click(tab, R.id.rl_custom_service);
        assertOpens(CommonWebViewActivity.class, service);
        // The mine tab's service entry uses the same type extra as the home tile.
        assertEquals(62451, service.getIntExtra("type", 0));
        assertOpens(PersonalInformationActivity.class, click(tab, R.id.rl_user_info));
        assertOpens(SystemSettingsActivity.class, click(tab, R.id.rl_system_settings));
        assertOpens(AccountInfoListActivity.class, click(tab, R.id.rl_account_info));
        assertOpens(StoreListActivity.class, click(tab, R.id.rl_store_manage));
        assertOpens(ClerkActivity.class, click(tab, R.id.rl_employee_manage));
        assertOpens(DevicesManageActivity.class, click(tab, R.id.ll_money_code));
    }

    @Test
    public void clerkSeesNoStoreOrClerkManagement() {
        // dutyId "6" is the duty that hides store and clerk management.
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("dutyId", "6");
        View tab = openTab(R.id.rb_nav_mine, MineFragment.class);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_store_manage).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_employee_manage).getVisibility());
        // The money-code entry stays visible for this duty.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_money_code).getVisibility());
    }
}
