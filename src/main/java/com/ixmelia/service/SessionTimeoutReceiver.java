/*
 * Posts a SessionTimeout event on the event bus when a broadcast arrives. It does so only if
 * sessions have an expiration time and the user has not chosen to save the password.
 */
package com.ixmelia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixmelia.App;
import com.ixmelia.managers.SessionManager;
import com.ixmelia.model.event.SessionTimeout;
import com.ixmelia.storage.Preferences;

public class SessionTimeoutReceiver extends BroadcastReceiver {
	public static final String TAG = SessionTimeoutReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");

		// Both conditions must hold: a stored expiration time above zero and save-password turned
		// off; otherwise the broadcast is only logged.
		if (Preferences.getInstance(context).getExpirationTime() > 0 && !Preferences.getInstance(context)
				.isSavePassword()) {
			Log.d(SessionManager.TAG, "post session timeout");
			App.eventBus.post(new SessionTimeout());
		}
	}
}
