/*
 * Turns each broadcast it receives into a Status event on the app-wide event bus. The event
 * carries whether an active network is connected or connecting, along with the context the
 * broadcast arrived with. A subscriber can replace that context through setContext.
 */
package com.ixmelia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixmelia.App;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	public static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// A null active network counts as disconnected, so the Status posted from here never holds
		// null.
		App.eventBus.post(new Status(context, activeNetwork != null && activeNetwork.isConnectedOrConnecting()));
	}

	public static class Status {

		/**
		 * Boxed Boolean, so a Status built elsewhere with null would make unboxing isConnected()
		 * throw.
		 */
		private Boolean mIsConnected;

		private Context context;

		public Status(Context context, Boolean isConnected) {
			this.context = context;
			this.mIsConnected = isConnected;
		}

		public Boolean isConnected() { return mIsConnected; }

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}
	}

}
