/*
 * Robolectric tests for the personal information screen, reached from the Mine tab, and for
 * changing the login phone in two steps. Each step asks the server for a code with the
 * GetAuthCodeButton, reads it back with server.lastCode once the button reports it was sent, and
 * types it in. changePhone runs both steps and presses complete, leaving the outcome to the test:
 * either the success dialog or a refusal toast. The tests then check the login state in UserUtils
 * and the user record that the server holds.
 */
package com.example.am;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.am.activity.HomeActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.PersonalInformationActivity;
import com.example.am.activity.UpdatePhoneActivity;
import com.example.am.activity.UpdatePhoneActivity2;
import com.example.am.server.StandInServer;
import com.example.am.util.UserUtils;
import com.example.am.view.GetAuthCodeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Mine tab → personal information → the change of the phone in two steps. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    /**
     * The number the account moves to. It is used for the second code request and for the final
     * login.
     */
    private static final String NEW_PHONE = "13900000000";

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    /** Logs in and opens the Mine tab of the home screen. */
    static HomeActivity mineTab() {
        // Package-private and static, so it does not depend on this class's server field. It
        // returns the home screen with the Mine tab selected.
        AppRunner.logIn(PHONE, PASSWORD);
        HomeActivity home = AppRunner.next();
        home.findViewById(R.id.rb_nav_mine).performClick();
        return home;
    }

    /** Logs in and opens personal information from the Mine tab. */
    private static PersonalInformationActivity personalInformation() {
        // Clicking the user-info row starts PersonalInformationActivity, which AppRunner.next then
        // returns.
        mineTab().findViewById(R.id.rl_user_info).performClick();
        return AppRunner.next();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code on the screen and returns it from the stand-in's outbox once the screen has the answer. */
    private String requestCode(Activity activity, String phone, String purpose) {
        // The wait on SENDED must come before lastCode, because the server has recorded the code
        // only once the request has been answered.
        GetAuthCodeButton button = activity.findViewById(R.id.btn_get_auth_code);
        button.performClick();
        AppRunner.waitFor("the code", () -> button.getState() == GetAuthCodeButton.State.SENDED);
        return server.lastCode(phone, purpose);
    }

    /** From personal information through both steps, the old phone's code typed as oldCode. */
    private UpdatePhoneActivity2 changePhone(String oldCode) {
        personalInformation().findViewById(R.id.tv_update_phone).performClick();
        UpdatePhoneActivity step1 = AppRunner.next();
        assertEquals(PHONE, text(step1, R.id.tv_old_phone));
        // The two steps ask for codes with different purposes: "22" for the old phone here and
        // "23" for the new phone in step two.
        String sent = requestCode(step1, PHONE, "22");
        // With oldCode null, the code actually sent is typed. Any other value is typed as given,
        // which is how the wrong-code test gets past the first step.
        type(step1, R.id.et_auth_code, oldCode == null ? sent : oldCode);
        step1.findViewById(R.id.btn_next_step).performClick();
        // The second step starts only after a round trip to the server, so the test waits until an
        // Intent is pending before calling AppRunner.next.
        AppRunner.waitFor("the second step", () -> AppRunner.peekIntent() != null);
        UpdatePhoneActivity2 step2 = AppRunner.next();
        type(step2, R.id.et_new_phone, NEW_PHONE);
        type(step2, R.id.et_auth_code, requestCode(step2, NEW_PHONE, "23"));
        // Returns right after the click. The server's answer arrives later, so each caller waits
        // for its effect.
        step2.findViewById(R.id.btn_complete).performClick();
        return step2;
    }

    @Test
    public void showsTheUsersData() {
        PersonalInformationActivity info = personalInformation();
        assertEquals("张三", text(info, R.id.tv_user_name));
        assertEquals(PHONE, text(info, R.id.tv_user_phone));
        assertEquals("管理员", text(info, R.id.tv_identity));
        assertEquals("示例商户", text(info, R.id.tv_vendor_name));
        assertEquals("示例门店", text(info, R.id.tv_store_name));
    }

    @Test
    public void thePhoneChangeLogsOutAndOnlyTheNewPhoneLogsIn() {
        changePhone(null);
        // A dialog counts only once it has the relogin button, so no other dialog already showing
        // is taken for the success dialog.
        AppRunner.waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_relogin) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_relogin).performClick();
        Intent relogin = AppRunner.peekIntent();
        // Masking with both flags checks that both bits are set, whatever other flags the Intent
        // also carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relogin.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        LoginActivity login = AppRunner.next();
        // The app must already be logged out before the login screen is used.
        assertFalse(UserUtils.isLogin());

        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Logging in with the old phone and the same password must be refused with the expected
        // toast.
        AppRunner.waitFor("the refusal", () -> ShadowToast.showedToast("用户名或密码错误"));
        // This overload of AppRunner.logIn is given the open login screen. The home screen it
        // leads to is then read through nextIntent.
        AppRunner.logIn(login, NEW_PHONE, PASSWORD);
        assertEquals(HomeActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertEquals(NEW_PHONE, UserUtils.getLoginInfo().getUserInfo().getPhone());
    }

    @Test
    public void aWrongCodeOfTheOldPhoneIsRefused() {
        // Codes have 6 digits: 5 typed digits enable the button and never match.
        UpdatePhoneActivity2 step2 = changePhone("12345");
        // The old phone's code is checked only at completion: the first step accepted "12345", and
        // the refusal comes after complete is pressed.
        AppRunner.waitFor("the refusal", () -> ShadowToast.showedToast("验证码错误"));
        // After the refusal nothing has changed. The screen stays open, no screen is started, and
        // both the stored login and the server's first user keep PHONE.
        assertFalse(step2.isFinishing());
        assertNull(AppRunner.peekIntent());
        assertEquals(PHONE, UserUtils.getLoginInfo().getUserInfo().getPhone());
        assertEquals(PHONE, server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("phone").getAsString());
    }
}
