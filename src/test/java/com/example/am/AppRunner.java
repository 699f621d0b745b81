package com.example.am;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.am.activity.LaunchActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.fail;

/**
 * Does the host's part for the runner and the tests: the backend stand-in on this machine, the
 * am.host setting pointing at it, the launcher's start of LaunchActivity, and the screens that the
 * app starts.
 */
public final class AppRunner {

    /** The merchant of stubs/server/seed.json. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "abc123";
    /** A phone's screen, 720×1440 px at xhdpi, for tests that look at where views are drawn. */
    public static final String PHONE_SIZE = "w360dp-h720dp-xhdpi";

    private static StandInServer server;
    private static final Path STORAGE = storage();

    private AppRunner() {
    }

    /** The stand-in, started once per run; the app's am.host setting points at it. */
    public static synchronized StandInServer server() {
        // One storage card for the whole run, as on a phone: AppConfig keeps its paths on it in
        // static fields, the FileProvider its roots.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        if (server == null) {
            try {
                server = new StandInServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("am.host", server.url());
        }
        return server;
    }

    /** The stand-in back at the state of its seed.json: call it first in each test. */
    public static StandInServer fresh() {
        server().reset();
        return server;
    }

    /**
     * Logs in from the start as a person would: the splash, then the login screen with this phone
     * and password. Returns the login screen once it has finished; the screen it opened is next().
     */
    public static LoginActivity logIn(String phone, String password) {
        return logIn((LoginActivity) launch(), phone, password);
    }

    /** Logs in on this login screen; see logIn(phone, password). */
    public static LoginActivity logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login", login::isFinishing);
        return login;
    }

    /** Runs the action while nothing answers on the stand-in's port, then starts a fresh stand-in there. */
    public static synchronized void withServerDown(Runnable action) {
        int port = server().port();
        server.stop();
        try {
            action.run();
        } finally {
            try {
                server = new StandInServer(port).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main thread's queue until the condition holds (requests run on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The device's clock runs as the wait does: frames, layout and delayed work happen.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts LaunchActivity as the launcher does and lets its timer run; the screen it asks for is next(). */
    public static LaunchActivity splash() {
        server();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        waitFor("the splash to end", launch::isFinishing);
        return launch;
    }

    /** splash(), then the screen it opens. */
    public static Activity launch() {
        splash();
        return next();
    }

    /** The next screen the app asked to start, not started yet. */
    public static Intent nextIntent() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app asked to start, left in the queue. */
    public static Intent peekIntent() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Starts the screen that the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = nextIntent();
        assertNotNull("no screen was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen's name and the texts a person sees on it. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.append("\n  [").append(((EditText) view).getText().length() > 0 ? ((EditText) view).getText() : ((EditText) view).getHint()).append("]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Path storage() {
        try {
            return Files.createTempDirectory("am-storage");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view under root showing exactly this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Where the view is in its window, as last laid out. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Chooses these rows in the option picker that is showing, column by column, and confirms. */
    public static void pick(int... rows) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> columns = new ArrayList<>();
        findPickers(dialog.getWindow().getDecorView(), columns);
        for (int i = 0; i < rows.length; i++) {
            NumberPicker column = columns.get(i);
            int old = column.getValue();
            column.setValue(rows[i]);
            NumberPicker.OnValueChangeListener listener = shadowOf(column).getOnValueChangeListener();
            if (listener != null) {
                listener.onValueChange(column, old, rows[i]);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void findPickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
