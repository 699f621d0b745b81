package com.example.am;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.am.activity.HomeActivity;
import com.example.am.server.Mine;
import com.example.am.server.StandInServer;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static com.example.am.AppRunner.PASSWORD;
import static com.example.am.AppRunner.PHONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The in-app update of HomeFragment: the version check, the dialog, the download, the install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.fresh();
        // FileProvider keeps the roots of its paths per process, in a static cache. Robolectric runs
        // all tests in one process but gives each test its own directories: empty the cache, as a
        // new process has it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Logs in; the home screen's update dialog. */
    private Dialog updateDialog() {
        AppRunner.logIn(PHONE, PASSWORD);
        home = AppRunner.next();
        AppRunner.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_download) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks download and waits until the button says text. Android's part on the way: the
     * download service FileDownloader starts, if it is not running yet in this process, is
     * created and given its start command.
     */
    @SuppressWarnings("unchecked")
    private static void download(Button button, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The printer service App binds at its start: no such device here.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        button.performClick();
        waitWithClock("the download service", () -> FileDownloader.getImpl().isServiceConnected()
                || shadowOf(app).peekNextStartedService() != null);
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        waitWithClock("the download", () -> text.contentEquals(button.getText()));
    }

    /**
     * AppRunner.waitFor with the main thread's clock running: FileDownloader hands its callbacks
     * to the main thread as messages delayed by a few milliseconds.
     */
    private static void waitWithClock(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static File apk() {
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "apk/yintu.apk");
    }

    @Test
    public void downloadWritesTheFileAndStartsTheInstall() throws Exception {
        Mine.publish(server, "67", "2.3.0", "0", "修复已知问题##优化收款体验");
        Dialog dialog = updateDialog();
        assertEquals("修复已知问题\n优化收款体验", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        Button button = dialog.findViewById(R.id.btn_download);
        download(button, "安装");
        assertArrayEquals(Mine.apk(Mine.release(server, "67")), Files.readAllBytes(apk().toPath()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        button.performClick();
        Intent install = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.chc.photo.amfileprovider/cache/apk/yintu.apk", install.getData().toString());
    }

    @Test
    public void withoutTheInstallPermissionItsSettingComesFirst() throws Exception {
        Mine.publish(server, "67", "2.3.0", "0", "修复已知问题");
        Button button = updateDialog().findViewById(R.id.btn_download);
        download(button, "安装");
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = AppRunner.nextIntent();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.example.am", settings.getData().toString());
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("application/vnd.android.package-archive", AppRunner.nextIntent().getType());
    }

    @Test
    public void aForcedUpdateCannotBeCancelled() {
        Mine.publish(server, "67", "2.3.0", "1", "必须更新");
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void aWithdrawnReleaseFailsTheDownload() throws Exception {
        Mine.publish(server, "67", "2.3.0", "0", "修复已知问题");
        Button button = updateDialog().findViewById(R.id.btn_download);
        // The release is withdrawn while the dialog is open: its file is gone.
        server.data.getAsJsonArray("appReleases").remove(Mine.release(server, "67"));
        download(button, "重新下载");
        assertTrue(ShadowToast.showedToast("未知错误"));
    }
}
