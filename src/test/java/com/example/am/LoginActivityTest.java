/*
 * Drives password login, code login, password reset, first password setup and forced logout
 * against StandInServer. Codes are requested through each screen's GetAuthCodeButton and read back
 * from the server by phone and purpose string: "1" for login and "9" for reset in these tests.
 * Layout checks compare view bounds from AppRunner.bounds, so they assert where fields sit as well
 * as how they behave. After logging in, the tests read the result through UserUtils and
 * SharedPreferences.
 */
package com.example.am;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.am.activity.ForgetPasswordActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.SetPasswordActivity;
import com.example.am.server.StandInServer;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.GetAuthCodeButton;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static com.example.am.AppRunner.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set in setUp; tests edit server.data, for example removing a password, before launching.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Asks for a code on the screen and returns it from the stand-in's outbox. */
    private String requestCode(Activity activity, String phone, String purpose) {
        click(activity, R.id.btn_get_auth_code);
        GetAuthCodeButton button = activity.findViewById(R.id.btn_get_auth_code);
        // SENDED means the request has been answered, so the server has a code by the time
        // lastCode is read.
        AppRunner.waitFor("the code", () -> button.getState() == GetAuthCodeButton.State.SENDED);
        // Null if no code was sent for this phone and purpose.
        return server.lastCode(phone, purpose);
    }

    @Test
    public void passwordLoginSavesTheLoginAndOpensHome() {
        AppRunner.logIn(PHONE, PASSWORD);
        assertEquals(HomeActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertEquals(PHONE, UserUtils.getLoginInfo().getUserInfo().getPhone());
        assertTrue(UserUtils.isLogin());
        assertEquals(3001, UserUtils.getLoginInfo().getUserAtStore().getStoreId());
        // After login no password is stored under USER_LOGIN_PSW.
        assertNull(SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "USER_LOGIN_PSW", null));
    }

    @Test
    public void codeLoginWithTheCodeFromTheOutbox() {
        LoginActivity login = (LoginActivity) AppRunner.launch();
        click(login, R.id.btn_change_login_type);
        // After the switch the same button offers "密码登录" to switch back.
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.btn_change_login_type)).getText().toString());
        type(login, R.id.et_phone, PHONE);
        // In code mode the code is typed into et_new_password.
        type(login, R.id.et_new_password, requestCode(login, PHONE, "1"));
        click(login, R.id.btn_login);
        AppRunner.waitFor("the login", login::isFinishing);
        assertEquals(HomeActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = (LoginActivity) AppRunner.launch();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.btn_login);
        // The refusal is shown as a toast with the server's message, and the screen stays open.
        AppRunner.waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserUtils.getLoginInfo());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        LoginActivity login = (LoginActivity) AppRunner.launch();
        click(login, R.id.btn_forget_password);
        ForgetPasswordActivity forget = AppRunner.next();
        Rect code = bounds(forget.findViewById(R.id.et_auth_code));
        Rect getCode = bounds(forget.findViewById(R.id.btn_get_auth_code));
        // The code button must start right of the code field and overlap it vertically, so they
        // share a row.
        assertTrue("the code button beside its field", getCode.left >= code.right && getCode.top < code.bottom);
        assertTrue(bounds(forget.findViewById(R.id.btn_complete)).top >= bounds(forget.findViewById(R.id.et_new_password)).bottom);
        type(forget, R.id.et_phone, PHONE);
        // Purpose "9" is the reset code, separate from login's "1".
        type(forget, R.id.et_auth_code, requestCode(forget, PHONE, "9"));
        type(forget, R.id.et_new_password, "new-pass-1");
        click(forget, R.id.btn_complete);
        AppRunner.waitFor("the change", forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The new password must now work for a normal login.
        AppRunner.logIn(PHONE, "new-pass-1");
        assertEquals(HomeActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }

    @Test
    public void userWithoutPasswordSetsOne() {
        JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        user.remove("password");
        LoginActivity login = (LoginActivity) AppRunner.launch();
        click(login, R.id.btn_change_login_type);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_new_password, requestCode(login, PHONE, "1"));
        click(login, R.id.btn_login);
        AppRunner.waitFor("the login", login::isFinishing);
        // The login info marks a user without a password with "0".
        assertEquals("0", UserUtils.getLoginInfo().getUserInfo().getPassword());
        assertEquals(HomeActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());

        // SetPasswordActivity is built directly instead of being reached through the home prompt.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        assertTrue(bounds(set.findViewById(R.id.btn_complete_set_password)).top >= bounds(set.findViewById(R.id.et_password_confirm)).bottom);
        type(set, R.id.et_password, "first-pass");
        type(set, R.id.et_password_confirm, "first-pass");
        click(set, R.id.btn_complete_set_password);
        // After saving, the app asks for the login screen with a logout extra.
        AppRunner.waitFor("the logout", () -> AppRunner.peekIntent() != null);
        assertEquals("logout", AppRunner.peekIntent().getStringExtra("logout"));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // The login screen that was asked for is passed to logIn; a successful login with the new
        // password then sets the mark to "1".
        AppRunner.logIn(AppRunner.next(), PHONE, "first-pass");
        assertEquals("1", UserUtils.getLoginInfo().getUserInfo().getPassword());
    }

    @Test
    public void logoutWithDialogClearsTheLoginAndShowsWhy() {
        AppRunner.logIn(PHONE, PASSWORD);
        assertNotNull(SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "USER_LOGIN_INFO", null));
        // These extras ask the login screen to log out and show msg in a dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("logout", "logoutWithDialog").putExtra("msg", "您的账号已在其他设备登录");
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // The saved login is already cleared once the screen is set up, before the dialog is
        // answered.
        assertNull(UserUtils.getLoginInfo());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor("the dialog to close", () -> !dialog.isShowing());
        // No alias is left in the "jpush" preferences once logout has run.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0).getString("alias", null));
    }
}
