/*
 * Drives the settings screen reached from the login menu under Robolectric, typing into its fields
 * and clicking its buttons, then checks what ends up in the shared preferences and which dialog
 * text answers. openSettings goes through LoginActivity's menu to reach the screen, and test
 * clicks Test connection, then blocks until a dialog with the expected text appears. The helpers
 * open, type, controller, await and awaitDialogWith, and the fields app, server and preferences,
 * come from JobsBase, so these tests depend on its setup. The connection test also starts and
 * stops its own HTTPS SoapServer.
 */
package com.ixmelia.jobs;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixmelia.R;
import com.ixmelia.model.Language;
import com.ixmelia.model.StringResources;
import com.ixmelia.ui.activity.LoginActivity;
import com.ixmelia.ui.activity.SettingsActivity;
import com.ixmelia.utils.ChecksumUtils;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import soapstub.SoapServer;

/** Settings from the login menu: the connection tab with its test, and the preferences tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends JobsBase {

    /**
     * The screen is reached through the login menu rather than started directly, so the wiring
     * from the menu item to SettingsActivity is exercised as well; getNextStartedActivity hands
     * back the intent that the click fired.
     */
    private SettingsActivity openSettings() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        shadowOf(login).clickMenuItem(R.id.action_settings);
        return open(SettingsActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /** Presses Test connection and waits for the answer. */
    private static void test(SettingsActivity settings, String answer) {
        settings.findViewById(R.id.testConnectionButton).performClick();
        // The connection check answers later than the click, so the method waits for a dialog with
        // the given text instead of asserting at once.
        awaitDialogWith(answer);
    }

    @Test
    public void connectionIsStoredAndTested() throws Exception {
        SettingsActivity settings = openSettings();
        // Both expected answers are read through the same server resources the screen uses, so the
        // assertions follow whatever translation is loaded rather than fixed strings.
        String established = app.getComponent().getServerResources().getString(settings, StringResources.connection_established);
        String error = app.getComponent().getServerResources().getString(settings, StringResources.connection_error);

        // Only typing happens before the test; the values are read back from preferences right
        // after the answer, so the screen must have stored its fields by then.
        type(settings, R.id.hostText, "127.0.0.1");
        type(settings, R.id.portText, String.valueOf(server.port()));
        type(settings, R.id.timeoutText, "7");
        test(settings, established);
        assertEquals("127.0.0.1", preferences.getHost());
        assertEquals(String.valueOf(server.port()), preferences.getPort());
        assertEquals(7, preferences.getTimeout());
        // No WSA value is typed, so "soap" is what the settings hold when that field is left
        // alone.
        assertEquals("soap", preferences.getWsa());

        // Binding to port 0 gets a free port from the system, and closing the socket at once
        // leaves a port nothing listens on, so the next test must end in the error text.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        type(settings, R.id.portText, String.valueOf(closed));
        test(settings, error);

        // https: the stand-in's own certificate is offered for trust; trusted, the test passes.
        SoapServer https = SoapServer.start(0, true);
        try {
            type(settings, R.id.portText, String.valueOf(https.port()));
            ((CheckBox) settings.findViewById(R.id.httpsCheckBox)).performClick();
            // The click on the checkbox stores HTTPS immediately, before any connection test has
            // run.
            assertTrue(preferences.isHTTPS());
            // focus may pass over the checkbox, as with a keyboard
            settings.findViewById(R.id.httpsCheckBox).getOnFocusChangeListener().onFocusChange(settings.findViewById(R.id.httpsCheckBox), true);
            settings.findViewById(R.id.testConnectionButton).performClick();
            ((AlertDialog) awaitDialogWith("HTTPS certificate 127.0.0.1 is not trusted")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The trusted list is read back as a single string, and with one trusted host it
            // equals that host; the wait covers a store made after the click.
            await("the host trusted", () -> "127.0.0.1".equals(preferences.getTrustedHttpsList()));
            // With the host trusted, the same settings now get the established answer.
            test(settings, established);
        } finally {
            https.stop();
        }
    }

    /** The screen is left while the test runs: the late answer finds no screen and is dropped. */
    @Test
    public void connectionTestAnsweredAfterTheScreenIsLeft() throws Exception {
        // A controller is used instead of open so that the test can drive the lifecycle by hand.
        ActivityController<SettingsActivity> settings = controller(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.get().findViewById(R.id.testConnectionButton).performClick();
        // The screen is destroyed while the connection request is still outstanding.
        settings.pause().stop().destroy();
        // The sleep gives the request time to come back, and idling the main looper then runs
        // anything it posted; the test passes as long as nothing throws against the destroyed
        // screen.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preferencesAreStoredAndFetched() {
        SettingsActivity settings = openSettings();
        EditText user = settings.findViewById(R.id.usernameText);
        // Focus is given before the text is set and taken away after it, as a user would, so a
        // store made when the field loses focus is exercised; the email is checked below.
        user.requestFocus();
        user.setText("jdoe");
        user.clearFocus();
        ((Spinner) settings.findViewById(R.id.languageSpinner)).setSelection(Language.DEM.ordinal());
        // The selection callback may run later than setSelection, hence the wait rather than a
        // direct assertion.
        await("the language stored", () -> preferences.getLanguage() == Language.DEM);
        assertEquals("jdoe", preferences.getCurrentUserEmail());

        // No password yet: the fetch is refused.
        settings.findViewById(R.id.fetchButton).performClick();
        awaitDialogWith(app.getComponent().getServerResources()
                .getString(settings, StringResources.incorrect_userid_or_password));
        // A refused fetch leaves the screen open.
        assertFalse(settings.isFinishing());

        // A valid user (as a log in leaves it): the fetch runs and the screen closes.
        preferences.setPassword(ChecksumUtils.getMd5Base64Checksum("password"));
        settings.findViewById(R.id.fetchButton).performClick();
        // The screen finishes itself when the fetch ends, so isFinishing serves as the signal that
        // it is complete.
        await("the fetch to end", settings::isFinishing);
        assertTrue(preferences.isUserPreferencesFetched());
        // The translations came in the chosen language.
        assertEquals("Verbindungsfehler", app.getComponent().getServerResources().getString(settings, StringResources.connection_error));
    }
}
