package com.ixmelia.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.storage.Preferences;
import com.ixmelia.ui.activity.JobMonitorActivity;
import com.ixmelia.ui.activity.LoginActivity;
import com.ixmelia.ui.activity.MActivity;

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
        Intent next = started("the job monitor", login);
        assertNotNull(next);
        if (!JobMonitorActivity.class.getName().equals(next.getComponent().getClassName())) {
            fail("Login opened " + next);
        }
        return next;
    }

    /** The next activity started by the given one, waited for. */
    static Intent started(Activity from) {
        return started("a started activity", from);
    }

    static Intent started(String what, Activity from) {
        await(what, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The job monitor's row whose f1 shows the key, waited for. */
    static View row(JobMonitorActivity monitor, String key) {
        RecyclerView list = monitor.findViewById(R.id.monitorRecyclerView);
        View[] found = new View[1];
        await(key + " in the job monitor", () -> (found[0] = find(list, R.id.f1, key, false)) != null);
        return found[0];
    }

    /** Waits until the form's requests are done and it shows the text as a value. */
    static MActivity awaitForm(MActivity m, String shown) {
        RecyclerView form = m.findViewById(R.id.recyclerView);
        await("the form showing " + shown, () -> loaded() && (find(form, R.id.value, shown, true) != null
                || find(form, R.id.edit, shown, true) != null));
        return m;
    }

    /** The row of a list whose view with the given id shows the text (whole, or in part). */
    static View find(RecyclerView list, int id, String text, boolean whole) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480 * 3, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000 * 3, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480 * 3, 3000 * 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                String t = ((TextView) v).getText().toString();
                if (whole ? t.equals(text) : t.contains(text)) return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The n-th form row (from 1) titled label. */
    static View row(Activity m, String label, int n) {
        RecyclerView form = m.findViewById(R.id.recyclerView);
        find(form, R.id.label, "", true);
        for (int i = 0; i < form.getChildCount(); i++) {
            TextView l = form.getChildAt(i).findViewById(R.id.label);
            if (l != null && l.getText().toString().equals(label) && --n == 0) return form.getChildAt(i);
        }
        throw new AssertionError("No row " + label);
    }

    static View row(Activity m, String label) {
        return row(m, label, 1);
    }

    static void edit(Activity m, String label, String text) {
        ((EditText) row(m, label).findViewById(R.id.edit)).setText(text);
    }

    /** No loading dialog is showing: the screen's requests are done. */
    static boolean loaded() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).startsWith("Loading")) return false;
        }
        return true;
    }

    /** The options menu of a screen, held by its toolbar (the support action bar). */
    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static MenuItem menuItem(Activity activity, String title) {
        Menu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        }
        return null;
    }
}
