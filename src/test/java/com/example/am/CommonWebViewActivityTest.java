/*
 * Drives CommonWebViewActivity through the ways the app reaches it and checks two things: the
 * address its WebView was last asked to load, and the title bar text. Each test starts from
 * AppRunner.fresh(). Tests that need a session log in through openHome, then click their way to an
 * Intent. Other tests build the Intent directly with type, url and fromNotification extras. In
 * every case, open() first checks that the Intent targets CommonWebViewActivity and then builds
 * the activity with Robolectric, so the load request has been made before loaded() and title()
 * read it.
 */
package com.example.am;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LaunchActivity;
import com.example.am.constant.H5Url;
import com.example.am.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The H5 pages: by page code, by address, from a notice push. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    @Before
    public void setUp() {
        // The server object fresh() returns is not kept, because these tests only read what the
        // screens show.
        AppRunner.fresh();
    }

    private static HomeActivity openHome() {
        // Uses the shared test account; the return relies on AppRunner.next() yielding the
        // HomeActivity the login opens, so a different screen fails here with a
        // ClassCastException.
        AppRunner.logIn(PHONE, PASSWORD);
        return AppRunner.next();
    }

    private static CommonWebViewActivity open(Intent intent) {
        // Fails at once if the click opened another screen, so the WebView checks never run on the
        // wrong activity; setup() takes the activity through create, start and resume, so the page
        // load has been requested by the time this returns.
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private static String loaded(CommonWebViewActivity web) {
        // The shadow records the last URL passed to loadUrl; the result is null when the activity
        // never asked to load anything, which unknownCodeWithoutAddressLoadsNothing depends on.
        return Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String title(CommonWebViewActivity web) {
        return ((TextView) web.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void pageCodeOpensItsBuiltInPage() {
        HomeActivity home = openHome();
        home.findViewById(R.id.rb_nav_mine).performClick();
        // Stays null if no MineFragment is among the fragments, in which case the click below
        // throws a NullPointerException and fails the test.
        View mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        mine.findViewById(R.id.rl_custom_service).performClick();
        CommonWebViewActivity web = open(AppRunner.nextIntent());
        // The expected address is the built-in H5Url constant rather than one carried in the
        // intent.
        assertEquals(H5Url.CUSTOM_SERVICE, loaded(web));
        assertEquals("客服中心", title(web));
    }

    @Test
    public void addressOpensThatPage() {
        HomeActivity home = openHome();
        View limit = home.findViewById(R.id.ll_increase_limit);
        // The tile is waited for rather than clicked at once; it is only clicked after it has
        // become visible.
        AppRunner.waitFor("the limit tile", () -> limit.getVisibility() == View.VISIBLE);
        limit.performClick();
        CommonWebViewActivity web = open(AppRunner.nextIntent());
        assertEquals(H5Url.HUABAI_INCREASE_LIMIT, loaded(web));
        // A page opened by address is expected to leave the title empty.
        assertEquals("", title(web));
    }

    @Test
    public void noticePushOpenedBeforeTheAppRunsReachesItsPage() {
        // A logged-in session is set up first; the HomeActivity it returns is not needed here.
        openHome();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("type", 0xf1f1)
                .putExtra("url", "https://web.portal.example/h5/notice/N9.html")
                .putExtra("fromNotification", "notice");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, push).setup().get();
        // The splash is not ended directly; the test waits until LaunchActivity is finishing
        // before taking the screens it started.
        AppRunner.waitFor("the splash to end", launch::isFinishing);
        // The screen started from the splash is taken without checks, and the notice page is
        // expected to be the intent after it.
        AppRunner.next();
        CommonWebViewActivity web = open(AppRunner.nextIntent());
        assertEquals("https://web.portal.example/h5/notice/N9.html", loaded(web));
        assertEquals("公告", title(web));
    }

    @Test
    public void noticeWithoutAddressOpensTheNoticeList() {
        // No url extra is given, and here the type travels as a string; the page is expected to
        // fall back to the H5Url.NOTICE list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra("type", "61937");
        CommonWebViewActivity web = open(intent);
        assertEquals(H5Url.NOTICE, loaded(web));
    }

    @Test
    public void unknownCodeWithoutAddressLoadsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra("type", 12345);
        CommonWebViewActivity web = open(intent);
        // With neither a known code nor an address, nothing reaches the WebView, and the toast
        // reports the empty address instead.
        assertNull(loaded(web));
        assertEquals("页面地址为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAPushedNoticeGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("type", 0xf1f1).putExtra("url", "https://web.portal.example/h5/notice/N9.html")
                .putExtra("fromNotification", "notice");
        CommonWebViewActivity web = open(intent);
        // Back on a page opened from a notice push finishes it, and the next started intent must
        // be HomeActivity.
        web.findViewById(R.id.tv_back).performClick();
        assertTrue(web.isFinishing());
        assertEquals(HomeActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }
}
