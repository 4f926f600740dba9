/*
 * Schedules a wake-up broadcast to SessionTimeoutReceiver for when the session expires, and
 * cancels it on stop. startSession and updateSession both set a one-shot alarm at the current
 * elapsed realtime plus the stored expiration in seconds. A later call replaces the earlier alarm
 * because it uses the same PendingIntent.
 */
package com.ixmelia.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.ixmelia.App;
import com.ixmelia.service.SessionTimeoutReceiver;
import com.ixmelia.storage.Preferences;

public class SessionManager {

    public static final String TAG = SessionManager.class.getSimpleName();

    private Preferences preferences;

    private AlarmManager alarmManager;

    private PendingIntent alarmIntent;

    public SessionManager(Preferences preferences) {
        this.preferences = preferences;
    }

    public void startSession() {
        // A stored expiration of zero or less turns the timeout off, and nothing is scheduled. For
        // example, an expiration of 300 sets the alarm 300 * 1000 = 300000 ms from now.
        if (preferences.getExpirationTime() > 0) {
            Log.d(TAG, "startSession expT=" + preferences.getExpirationTime());
            Intent intent = new Intent(App.getInstance(), SessionTimeoutReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(App.getInstance(), 0, intent, 0);
            getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + preferences.getExpirationTime() * 1000, alarmIntent);
        } else {
            Log.d(TAG, "startSession skip");
        }
    }

    public void stopSession() {
        Log.d(TAG, "stopSession");
        // alarmIntent stays null until an alarm has been scheduled, so a stop before any start
        // does nothing.
        if (alarmIntent != null) {
            getAlarmManager().cancel(alarmIntent);
        }
    }

    public void updateSession() {
        if (preferences.getExpirationTime() > 0) {
            Log.d(TAG, "updateSession expT=" + preferences.getExpirationTime());
            Intent intent = new Intent(App.getInstance(), SessionTimeoutReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(App.getInstance(), 0, intent, 0);
            getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + preferences.getExpirationTime() * 1000, alarmIntent);
        } else {
            Log.d(TAG, "updateSession skip");
        }
    }

    /**
     * Looked up once from the application instance and cached for later calls.
     */
    private AlarmManager getAlarmManager() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        }

        return alarmManager;
    }
}
