/*
 * Robolectric tests of the account screens. Each test gets a freshly seeded server from
 * AppRunner.fresh and adds a pingan registration in a chosen review state with pinganAccount. It
 * then logs in and opens AccountInfoListActivity or a detail activity directly. Row views are
 * checked once the list has been laid out by hand, and clicks are followed by AppRunner.next or
 * AppRunner.nextIntent to get the screen or intent they start. The tests cover the list, both
 * detail screens, the rejected and under-review states, and what a second user added in one test
 * sees.
 */
package com.example.am;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.am.activity.AccountInfoListActivity;
import com.example.am.activity.PinganAccountInfoActivity;
import com.example.am.activity.PinganInputLegalPersonDataActivity;
import com.example.am.activity.SelectVendorTypeActivity;
import com.example.am.activity.StoreListActivity;
import com.example.am.activity.YintuAccountInfoActivity;
import com.example.am.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static com.example.am.AppRunner.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // A new server for each test, so accounts and users added by one test do not reach the
        // next.
        server = AppRunner.fresh();
    }

    /** The vendor's Ping An account, as the Ping An registration leaves it, in this review state. */
    private void pinganAccount(String status, String failureReason) {
        // Only status and failureReason vary between tests. The other fields are what the rows and
        // detail screens are checked against.
        JsonObject account = new JsonParser().parse("{\"merchantType\": \"11\", \"merchantName\": \"示例商户\","
                + " \"merchantShortName\": \"示例\", \"businessLicenseNo\": \"92330100MA2XXXXX1A\","
                + " \"businessAddress\": \"杭州市西湖区示例路1号\", \"legalRepresent\": \"张三\","
                + " \"identityNo\": \"330102199001011234\", \"adminName\": \"张三\", \"adminCellPhoneNo\": \"13800000000\","
                + " \"bankAccountName\": \"张三\", \"bankName\": \"平安银行\", \"branchBankName\": \"平安银行杭州分行\","
                + " \"bankAccountNo\": \"6230580000000000001\", \"openBankPhoneNo\": \"13800000000\"}").getAsJsonObject();
        account.addProperty("status", status);
        account.addProperty("failureReason", failureReason);
        // Stored before logging in, so the screens opened afterwards can load it.
        server.data.getAsJsonObject("pinganRegistrations").add("1001", account);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The account list once it shows its rows, laid out. */
    private static RecyclerView accounts(int count) {
        // setup() takes the activity through create, start and resume.
        AccountInfoListActivity list = Robolectric.buildActivity(AccountInfoListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_account_data);
        AppRunner.waitFor("the accounts", () -> rows.getAdapter().getItemCount() == count);
        // measure(0, 0) passes unspecified specs, and laying out at 1000 by 4000 px leaves room
        // for both rows. findViewHolderForAdapterPosition finds only rows that have been laid out.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return rows;
    }

    private static View row(RecyclerView rows, int position) {
        // Throws NullPointerException if that position has no laid-out holder.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void accountListAndEachAccountsDetail() {
        pinganAccount("2", "");
        AppRunner.logIn(PHONE, PASSWORD);
        // The intent produced by logging in is taken and discarded, and the list is then built
        // directly.
        AppRunner.nextIntent();
        // Two rows: the yintu account at position 0 and the pingan account at position 1.
        RecyclerView rows = accounts(2);
        View screen = rows.getRootView();
        // The back button must end at or above the top of the refresh layout, so the two do not
        // overlap.
        assertTrue(bounds(screen.findViewById(R.id.ib_back)).bottom <= bounds(screen.findViewById(R.id.srl_refresh)).top);
        assertEquals("示例商户", text(row(rows, 0), R.id.tv_yintu_vendor_name));
        assertEquals("merchant@example.com", text(row(rows, 0), R.id.tv_yintu_account));
        assertEquals("6230580000000000001", text(row(rows, 1), R.id.tv_pingan_account));

        row(rows, 0).findViewById(R.id.tv_yintu_detail).performClick();
        // next() returns the activity started by the detail click.
        YintuAccountInfoActivity yintu = AppRunner.next();
        AppRunner.waitFor("the registration", () -> !text(yintu, R.id.tv_vendor_name).isEmpty());
        assertEquals("13800000000", text(yintu, R.id.tv_person_phone));
        assertEquals("merchant@example.com(张三)", text(yintu, R.id.tv_alipay));
        assertEquals("浙江省杭州市西湖区", text(yintu, R.id.tv_province));
        assertEquals("示例", text(yintu, R.id.tv_vendor_alias));
        assertEquals("91330106MA2B00001X", text(yintu, R.id.tv_credit_code));
        assertEquals("示例路1号", text(yintu, R.id.tv_address));
        assertEquals("shop@example.com", text(yintu, R.id.tv_email));
        assertEquals("AM0001", text(yintu, R.id.tv_channel_code));
        yintu.findViewById(R.id.btn_more_alipay).performClick();
        // The more button on the yintu screen must start StoreListActivity.
        assertEquals(StoreListActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());

        row(rows, 1).findViewById(R.id.tv_pingan_detail).performClick();
        PinganAccountInfoActivity pingan = AppRunner.next();
        AppRunner.waitFor("the Ping An account", () -> !text(pingan, R.id.tv_merchant_name).isEmpty());
        assertEquals("个体工商户", text(pingan, R.id.tv_merchant_type));
        // The 18-character identity number keeps only its first four and last four characters,
        // with the middle ten masked.
        assertEquals("3301**********1234", text(pingan, R.id.tv_identity_no));
        assertEquals("13800000000", text(pingan, R.id.tv_admin_phone));
        // With status "2" the change-card button is shown.
        assertEquals(View.VISIBLE, pingan.findViewById(R.id.btn_modify_bank_card).getVisibility());
    }

    @Test
    public void rejectedPinganAccountShowsTheReasonAndReopensTheRegistration() {
        // With status "1" and a reason, the row shows the failure label and the reason and hides
        // the account line.
        pinganAccount("1", "银行卡信息有误");
        AppRunner.logIn(PHONE, PASSWORD);
        AppRunner.nextIntent();
        View pingan = row(accounts(2), 1);
        assertEquals("(审核失败)", text(pingan, R.id.tv_pingan_account_status));
        assertEquals("银行卡信息有误", text(pingan, R.id.tv_pingan_verifying));
        assertEquals(View.GONE, pingan.findViewById(R.id.ll_account).getVisibility());
        pingan.findViewById(R.id.tv_pingan_detail).performClick();
        // Waits until an intent is queued before taking it, since the screen is not expected to
        // start within performClick.
        AppRunner.waitFor("the registration", () -> AppRunner.peekIntent() != null);
        assertEquals(PinganInputLegalPersonDataActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // The click also sets SelectVendorTypeActivity's static state: the vendor is not a new
        // user, and the registration body is prefilled with the stored account's card number.
        assertFalse(SelectVendorTypeActivity.newUser);
        assertEquals("6230580000000000001", SelectVendorTypeActivity.pinganRegisterBody.getBankAccountNo());
    }

    @Test
    public void pinganAccountUnderReviewHasNoDetail() {
        // With status "0", the row shows the under-review label and has no detail link.
        pinganAccount("0", "");
        AppRunner.logIn(PHONE, PASSWORD);
        AppRunner.nextIntent();
        View pingan = row(accounts(2), 1);
        assertEquals("(审核中)", text(pingan, R.id.tv_pingan_account_status));
        assertEquals(View.GONE, pingan.findViewById(R.id.tv_pingan_detail).getVisibility());
    }

    @Test
    public void aClerkSeesMaskedPhonesAndCannotChangeTheCard() {
        pinganAccount("2", "");
        // A second user with its own dutyId and storeId is added, and this user logs in instead of
        // the default account.
        server.data.getAsJsonArray("users").add(new JsonParser().parse("{\"userId\": \"2002\", \"phone\": \"13900000002\","
                + " \"userName\": \"钱七\", \"dutyId\": \"6\", \"storeId\": \"3001\", \"password\": \"abc123\"}"));
        AppRunner.logIn("13900000002", "abc123");
        AppRunner.nextIntent();
        // Both detail screens are built directly instead of being opened from the list.
        YintuAccountInfoActivity yintu = Robolectric.buildActivity(YintuAccountInfoActivity.class).setup().get();
        AppRunner.waitFor("the registration", () -> !text(yintu, R.id.tv_vendor_name).isEmpty());
        // For this user the phone keeps only its first three and last four digits, and the same
        // masking is expected on the pingan screen.
        assertEquals("138****0000", text(yintu, R.id.tv_person_phone));
        PinganAccountInfoActivity pingan = Robolectric.buildActivity(PinganAccountInfoActivity.class).setup().get();
        AppRunner.waitFor("the Ping An account", () -> !text(pingan, R.id.tv_merchant_name).isEmpty());
        assertEquals("138****0000", text(pingan, R.id.tv_admin_phone));
        // The change-card button is hidden for this user even though the account status is "2".
        assertEquals(View.GONE, pingan.findViewById(R.id.btn_modify_bank_card).getVisibility());
    }
}
