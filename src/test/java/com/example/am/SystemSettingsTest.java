package com.example.am;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.am.activity.HomeActivity;
import com.example.am.activity.SystemSettingsActivity;
import com.example.am.activity.VersionInfoActivity;
import com.example.am.server.Mine;
import com.example.am.server.StandInServer;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.VoiceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** Mine tab → system settings: the voice switch, the cache, the version and its info screen. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppRunner.fresh();
    }

    /** Logs in and opens system settings from the Mine tab. */
    private static SystemSettingsActivity settings() {
        // `PersonalInformationTest.mineTab()` does the login and tab switch, so a change to that
        // flow changes every test here.
        HomeActivity home = PersonalInformationTest.mineTab();
        home.findViewById(R.id.rl_system_settings).performClick();
        // `AppRunner.next()` yields the activity started by the click; the cast to
        // `SystemSettingsActivity` happens through the return type.
        return AppRunner.next();
    }

    /**
     * Reads a `TextView`'s current text as a plain `String`, so assertions compare it with string
     * literals.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theVoiceSwitchIsSavedAndReadByTheVoicePlayer() {
        // The music stream volume is the observable effect of an announcement here. The expected
        // final value is the stream's maximum, read before anything plays.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SystemSettingsActivity settings = settings();
        View voice = settings.findViewById(R.id.switch_voice);
        // The first click turns the voice off, as the "no" preference below confirms.
        voice.performClick();
        assertEquals("no", SharedPreferencesUtils.get(app, "voice", ""));
        // Volume is forced to 0 so a later rise to `max` can only come from `playMoney`.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        VoiceUtil.playMoney(app, "12.50");
        // With voice off, `playMoney` must leave the volume at 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        voice.performClick();
        assertEquals("yes", SharedPreferencesUtils.get(app, "voice", ""));
        VoiceUtil.playMoney(app, "12.50");
        // Waits rather than asserts, since the volume reaches `max` at some point after
        // `playMoney` returns.
        AppRunner.waitFor("the announcement", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max);
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // External storage is marked mounted so `getExternalCacheDir()` gives a usable directory
        // and its contents count toward the shown size.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2048 zero bytes internally plus 1024 in `external/apk` make the starting size non-zero.
        Files.write(new File(app.getCacheDir(), "a.tmp").toPath(), new byte[2048]);
        File external = new File(app.getExternalCacheDir(), "apk");
        external.mkdirs();
        Files.write(new File(external, "yintu.apk").toPath(), new byte[1024]);
        SystemSettingsActivity settings = settings();
        assertNotEquals("0KB", text(settings, R.id.tv_cache_size));
        settings.findViewById(R.id.ll_clear_cache).performClick();
        // Clearing finishes after the click returns, so the test polls until the label reads
        // "0KB".
        AppRunner.waitFor("the clearing", () -> "0KB".equals(text(settings, R.id.tv_cache_size)));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.getCacheDir().listFiles().length);
        // A length of 0 means the `apk` subdirectory itself was removed, not only its file.
        assertEquals(0, app.getExternalCacheDir().listFiles().length);
    }

    @Test
    public void versionInfoShowsTheNewerVersion() {
        // Publishes 2.3.0, which is newer than the installed 2.2.9 shown below.
        Mine.publish(server, "67", "2.3.0", "0", "修复已知问题");
        SystemSettingsActivity settings = settings();
        assertEquals("2.2.9", text(settings, R.id.tv_version_name));
        // The red point appears only after the settings screen's version check completes, hence
        // the wait.
        AppRunner.waitFor("the red point", () -> settings.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.ll_version_info).performClick();
        VersionInfoActivity info = AppRunner.next();
        AppRunner.waitFor("the version check", () -> "有新版本".equals(text(info, R.id.tv_new_version)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_red_point).getVisibility());
        info.findViewById(R.id.ll_update).performClick();
        // The update row must start an activity whose data is the market details URI for the app's
        // package.
        Intent market = AppRunner.nextIntent();
        assertEquals("market://details?id=com.example.am", market.getData().toString());
    }

    @Test
    public void theInstalledVersionIsNoUpdate() {
        // Nothing is published, so the server offers no newer version than the installed one.
        SystemSettingsActivity settings = settings();
        settings.findViewById(R.id.ll_version_info).performClick();
        VersionInfoActivity info = AppRunner.next();
        AppRunner.waitFor("the version check", () -> "当前没有更新版本".equals(text(info, R.id.tv_new_version)));
        assertEquals(View.GONE, info.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.iv_red_point).getVisibility());
        info.findViewById(R.id.ll_update).performClick();
        // With no update, the update row starts no activity.
        assertNull(AppRunner.nextIntent());
    }
}
