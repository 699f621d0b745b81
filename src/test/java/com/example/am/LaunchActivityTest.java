/*
 * Checks where the launch screen sends the user, based only on SharedPreferences: no saved login
 * opens login, a saved login with alipayInStatus 2 opens home, and status 3 clears the login and
 * returns to login.
 */
package com.example.am;

import android.content.Intent;

import com.example.am.activity.HomeActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * A saved login in the app's JSON shape; %d takes alipayInStatus, and 3001 is the only store
     * listed.
     */
    private static final String SAVED_LOGIN = "{\"token\":\"t\",\"userInfo\":{\"userId\":\"2001\",\"phone\":\"13800000000\",\"dutyId\":\"3\"},"
            + "\"vendorinfo\":{\"id\":\"1001\"},\"storeInfo\":[{\"storeId\":3001,\"storeName\":\"示例门店\"}],"
            + "\"zftStatus\":{\"alipayInStatus\":%d}}";

    private static void saveLogin(int alipayInStatus) {
        // firstLaunchOpensLogin shows the app writes this key on first launch, so setting it here
        // keeps the launch from being treated as a first one.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "FisrtLaunch", "FisrtLaunch");
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "USER_LOGIN_INFO", String.format(SAVED_LOGIN, alipayInStatus));
    }

    @Test
    public void firstLaunchOpensLogin() {
        assertTrue(AppRunner.launch() instanceof LoginActivity);
        assertTrue(SharedPreferencesUtils.contains(RuntimeEnvironment.getApplication(), "FisrtLaunch"));
    }

    @Test
    public void savedLoginOpensHomeWithTheFirstStore() {
        saveLogin(2);
        // Runs the launch screen, which reads the saved login and queues the next screen.
        AppRunner.splash();
        Intent next = AppRunner.nextIntent();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The first store in storeInfo becomes the user's current store.
        assertEquals(3001, UserUtils.getLoginInfo().getUserAtStore().getStoreId());
        // The saved phone is also copied under USER_LOGIN_NAME.
        assertEquals("13800000000", SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "USER_LOGIN_NAME", ""));
    }

    @Test
    public void rejectedRegistrationClearsTheLogin() {
        saveLogin(3);
        AppRunner.splash();
        Intent next = AppRunner.nextIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Status 3 both sends the user to login and removes the saved login.
        assertNull(UserUtils.getLoginInfo());
    }
}
