/*
 * Drives the login flow end to end under Robolectric against the SoapServer stub held in the
 * inherited server field: a refused and then a good online log in and what it stores, keeping the
 * password when the server turns expiry off, offline log in for the last user only, a user data
 * fetch whose steps fail, and log off from settings or by the session alarm. The tests share the
 * inherited app, preferences and server fields, and one test swaps server for a restarted stub, so
 * later steps read the field rather than an earlier reference.
 */
package com.ixmelia.jobs;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;


import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.managers.DataManager;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiUser;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.OnEndFetchRequests;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.response.DesignResponse;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.JobMonitorActivity;
import com.ixmelia.ui.activity.LoginActivity;
import com.ixmelia.ui.activity.SettingsActivity;
import com.ixmelia.utils.ChecksumUtils;
import com.ixmelia.utils.FileUtils;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;
import soapstub.SoapServer;

/** Log in online and offline, keep the password, log off and time out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobsBase {

    @Test
    public void logInFetchesTheUserDataThenOpensTheMonitor() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // A wrong password must be refused with a dialog while the login screen stays open and
        // starts nothing.
        logIn(login, "jdoe", "wrong");
        awaitDialogWith("Invalid user or password");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The same screen is reused, so the good log in follows the refused one on one activity.
        logIn(login, "jdoe", "password");
        await("the job monitor", login::isFinishing);
        assertEquals(JobMonitorActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        DatabaseWrapper db = app.getComponent().getDatabaseWrapper();
        // The counts below come from the stub's default seed: eight designs, 25 browse rows and an
        // expiration time of 360 must all reach the local database and preferences.
        assertEquals(8, db.getDesignList().size());
        assertFalse(db.getApiDesignList(new ApiProgramRow("Work_order", "M", "1")).isEmpty());
        assertFalse(db.getApiBrowseDesignList(new ApiProgramRow("Maintenance_object", "B", "1")).isEmpty());
        assertEquals(25, db.getBrowseData(new ApiProgramRow("Maintenance_object", "B", "1")).size());
        assertEquals(360, preferences.getExpirationTime());
        assertEquals(Color.parseColor("#3F51B5"), preferences.getApplicationColorPrimary(app));
        assertFalse(app.getComponent().getServerResources().availableKeys().isEmpty());
        assertTrue(FileUtils.getModifyTime(app, "IPG.png") > 0);
        // The stub records who is logged in, so this proves the log in reached the server and not
        // only local state.
        assertTrue(server.store.loggedIn.contains("jdoe"));
    }

    /** User settings with expiry off (a negative expiration time) let the password be kept. */
    @Test
    public void passwordIsKeptWhenExpiryIsOff() throws Exception {
        // The running stub is replaced by one seeded from a copy of the default seed in which
        // expiry is switched off.
        server.stop();
        File seed = File.createTempFile("seed", ".xml");
        seed.deleteOnExit();
        String text = new String(Files.readAllBytes(new File(SoapServer.DEFAULT_SEED).toPath()), StandardCharsets.UTF_8);
        // If the seed lacks this exact attribute text, replace changes nothing and the later check
        // for -1 fails.
        Files.write(seed.toPath(), text.replace("expirationTime=\"360\"", "expirationTime=\"-1\"").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the stub pick its own port, which is then read back with server.port() and
        // stored as the app's port.
        server = SoapServer.start(0, false, seed.getPath());
        preferences.setPort(String.valueOf(server.port()));
        // The SOAP client is rebuilt so its next calls use the new port in the preferences.
        app.getComponent().getSoapClient().invalidateAndRebuildService();

        // A first log in fetches the user settings, which carry the negative expiration time read
        // back below.
        logInToMonitor("jdoe", "password");
        assertEquals(-1, preferences.getExpirationTime());
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        CheckBox keep = login.findViewById(R.id.savePasswordCheckBox);
        // The keep-password box is only expected to show once that setting is known.
        assertEquals(View.VISIBLE, keep.getVisibility());
        keep.setChecked(true);
        logIn(login, "jdoe", "password");
        await("the job monitor", login::isFinishing);

        // A fresh login screen must fill the password field with the kept value.
        LoginActivity again = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals("password", ((EditText) again.findViewById(R.id.passwordEditText)).getText().toString());
    }

    @Test
    public void lastUserLogsInOfflineOthersAreRefused() {
        logInToMonitor("jdoe", "password");
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        logIn(login, "jdoe", "wrong");  // refused online, so it is not kept for the offline check
        awaitDialogWith("Invalid user or password");
        // From here the server can't be reached, so every log in must be judged offline.
        server.stop();

        // The connection error text is read from the server resources so the expected dialog
        // matches what the app shows.
        String error = app.getComponent().getServerResources().getString(login, StringResources.connection_error);
        // A user who never logged in on this device is refused with a connection error, not with
        // the invalid-password message.
        logIn(login, "asmith", "secret");
        awaitDialogWith(error);
        // The last user with a wrong password also gets the connection error, since the refused
        // password from before was not kept.
        logIn(login, "jdoe", "wrong");
        awaitDialogWith(error);
        assertFalse(login.isFinishing());

        // Only the last user's good password, checked against what the earlier online log in kept,
        // opens the monitor in offline mode.
        logIn(login, "jdoe", "password");
        await("the job monitor", login::isFinishing);
        assertEquals(JobMonitorActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getComponent().getOfflineModeManager().isOffline());
    }

    /**
     * Collects the end-of-fetch events seen while this test is registered on the event bus.
     */
    final List<OnEndFetchRequests> ends = new ArrayList<>();

    /**
     * Called by App.eventBus for each OnEndFetchRequests event while this test is registered.
     */
    public void onEventMainThread(OnEndFetchRequests event) {
        ends.add(event);
    }

    /** A step of the user data fetch that fails ends the fetch, once; a failed basic data answer is one. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aFailedStepEndsTheUserDataFetchOnce() {
        // The preferences are set as a log in would leave them, with the password stored as its
        // MD5 Base64 checksum.
        preferences.setCurrentUserEmail("jdoe");
        preferences.setPassword(ChecksumUtils.getMd5Base64Checksum("password"));
        // A one-element array lets the anonymous class below count calls, since it can only
        // capture effectively final locals.
        int[] designs = {0};
        // Every design download throws, so each design step of the fetch fails.
        SoapApiWrapper dropping = new SoapApiWrapper(app.getComponent().getSoapClient()) {
            @Override
            public Response<DesignResponse> getDesign(ApiUser user, ApiProgramRow row) throws IOException {
                designs[0]++;
                throw new IOException("connection dropped");
            }
        };
        // DataManager is built by hand so it uses the failing wrapper, with the app's own
        // preferences, resources, database and offline manager.
        DataManager data = new DataManager(preferences, dropping, app.getComponent().getServerResources(),
                app.getComponent().getDatabaseWrapper(), app.getComponent().getOfflineModeManager());
        App.eventBus.register(this);
        data.fetchUserPreferences(app, "test", true);
        // Waiting for five design attempts lets the fetch reach its failing steps before the end
        // event is awaited.
        await("the design downloads", () -> designs[0] == 5);
        await("the end of the fetch", () -> !ends.isEmpty());
        App.eventBus.unregister(this);
        // Five failed design steps must still end the fetch only once, reporting one error.
        assertEquals(1, ends.size());
        assertEquals(1, ends.get(0).getErrorsCount());

        int[] failures = {0};
        // A raw Callback counts failures, so the two basic data steps can be checked without a
        // real request.
        Callback step = new Callback() {
            @Override
            public void onResponse(Response response, Retrofit retrofit) {
            }

            @Override
            public void onFailure(Throwable t) {
                failures[0]++;
            }
        };
        // A 500 answer with an empty body arrives through onResponse, and the test expects it to
        // be passed on to the step's onFailure.
        data.getBasicBrowseDataCallback(step).onResponse(Response.error(500, ResponseBody.create(null, "")), null);
        data.getBasicMaintDataCallback(step).onResponse(Response.error(500, ResponseBody.create(null, "")), null);
        await("both basic data steps failed", () -> failures[0] == 2);
    }

    @Test
    public void logOffFromSettingsAndOnSessionTimeout() throws Exception {
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        // The toolbar's home item opens the settings screen.
        shadowOf(monitor).clickMenuItem(android.R.id.home);
        Intent settingsIntent = shadowOf(monitor).getNextStartedActivity();
        SettingsActivity settings = open(SettingsActivity.class, settingsIntent);
        // Settings menu item 23 is expected to log off: the test checks that it starts login on a
        // cleared task.
        assertTrue(menu(settings).performIdentifierAction(23, 0));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is one bit of the flags, so it is tested with a mask.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        await("the password dropped", () -> preferences.getPassword() == null);
        // Log off must also tell the server, which drops the user from its logged-in set.
        await("the server told", () -> !server.store.loggedIn.contains("jdoe"));

        // The session alarm set at log in fires while the job monitor is showing.
        monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must be set more than 300,000 ms (five minutes) ahead, as read by
        // Robolectric's clock.
        assertTrue(alarm.getTriggerAtMs() > 300_000);
        // Sending the alarm's PendingIntent fires it at once, without moving the clock.
        alarm.operation.send();
        assertEquals(LoginActivity.class.getName(), started("the log off", monitor).getComponent().getClassName());
        // The timeout must drop the kept password just as log off from settings does.
        await("the password dropped", () -> preferences.getPassword() == null);
    }
}
