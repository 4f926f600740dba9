package com.ixmelia.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.storage.Preferences;
import com.ixmelia.ui.activity.JobMonitorActivity;
import com.ixmelia.ui.activity.LoginActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import soapstub.SoapServer;

/**
 * What the job tests share: the real App with its graph, the stand-in server on this machine with
 * the connection settings pointing at it, and bounded waits that run the main looper while the
 * network calls go on their own threads.
 */
abstract class JobsBase {

    App app;
    Preferences preferences;
    SoapServer server;

    @Before
    public void startServer() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        if (System.getProperty("jobs.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // A device has an ANDROID_ID (the login screen shows it); Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d4c0ffee42");
        server = SoapServer.start(0, false);
        preferences = app.getComponent().getPreferences();
        preferences.setHost("127.0.0.1");
        preferences.setPort(String.valueOf(server.port()));
        preferences.setHttps(false);
        app.getComponent().getSoapClient().invalidateAndRebuildService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final Set<Dialog> seen = new HashSet<>();

    /** Waits for a new showing dialog with the text and gives it. */
    static Dialog awaitDialogWith(String part) {
        Dialog[] found = new Dialog[1];
        await("a dialog with \"" + part + "\"", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!seen.contains(d) && d.isShowing() && texts(d.getWindow().getDecorView()).contains(part)) found[0] = d;
            }
            return found[0] != null;
        });
        seen.add(found[0]);
        return found[0];
    }

    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the credentials and presses Log in on the login screen. */
    static void logIn(Activity login, String user, String password) {
        type(login, R.id.usernameEditText, user);
        type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Logs in from a new login screen and waits for the job monitor it opens. */
    Intent logInToMonitor(String user, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        logIn(login, user, password);
        await("the job monitor", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        if (!JobMonitorActivity.class.getName().equals(next.getComponent().getClassName())) {
            fail("Login opened " + next);
        }
        return next;
    }
}
