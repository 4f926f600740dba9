/*
 * Stores connection settings, credentials, theme colours and assorted flags in one private
 * SharedPreferences file, behind a lazily created shared instance. The setters for user email,
 * host, port, wsa, namespace, service and language clear the user-preferences-fetched flag when
 * the value changes. Until it is set again, isUserPreferencesFetched then reads false. The owners
 * of stored data and of the saved password are recorded as the user joined with host, port and
 * wsa, so changing any of these makes the earlier records stop matching.
 */
package com.ixmelia.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixmelia.model.Language;
import com.ixmelia.utils.DeviceInfoUtils;
import com.ixmelia.utils.ThemeUtils;

public class Preferences {
	public static final String TAG = Preferences.class.getSimpleName();
	public static final String APP_ID = "com.ixmelia";

	/**
	 * Serves both as the read default and as the value stored when setExpirationTime receives 0.
	 */
	public static final int DEFAULT_EXPIRATION_TIME = 360;

	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * object.
	 */
	private static volatile Preferences instance;

	private final String PROP_CURRENT_USER_EMAIL = "current_user_email";
	private final String PROP_STORED_DATA_USER_EMAIL = "stored_data_user_email";
	private final String PROP_PASSWORD = "current_password";
	private final String PROP_SAVED_PASSWORD = "saved_password";
	private final String PROP_SAVED_PASSWORD_USER = "saved_password_user";

	private final String PROP_HOST = "setting_host";
	private final String PROP_PORT = "setting_port";
	private final String PROP_WSA = "setting_wsa";
	private final String PROP_NAMESPACE = "setting_namespace";
	private final String PROP_SERVICE = "setting_service";
	private final String PROP_TIMEOUT = "setting_timeout";
	private final String PROP_LANGUAGE = "setting_language";
	private final String PROP_EXPIRATION_TIME = "preference_expiration_time";
	private final String PROP_APPLICATION_COLOR_PRIMARY = "preference_application_color_primary";
	private final String PROP_APPLICATION_COLOR_PRIMARY_DARK = "preference_application_color_primary_dark";
	private final String PROP_APPLICATION_COLOR_ACCENT = "preference_application_color_accent";
	private final String PROP_SAVE_PASSWORD = "preference_save_password";
	private final String PROP_USER_PREFERENCES_FETCHED = "user_preferences_fetched";
	private final String PROP_LAST_NEW_WO_ID = "preference_last_new_wo_id";

	private final String PROP_HTTPS = "preference_https";
	private final String TRUSTED_HTTPS_LIST = "trusted_https_list";

	private final String deviceId;

	private SharedPreferences settings;

	public Preferences(Context context) {
		deviceId = DeviceInfoUtils.getDeviceId(context);
		settings = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked locking: the context of the first caller builds the instance, and contexts
	 * passed later are ignored.
	 */
	public static Preferences getInstance(Context context) {
		if (instance == null) {
			synchronized (Preferences.class) {
				if (instance == null) {
					instance = new Preferences(context);
				}
			}
		}
		return instance;
	}

	public void setCurrentUserEmail(String email) {
		// email must be non-null because equals is called on it; switching from user u1 to u2
		// clears the fetched flag before the new email is saved.
		if (!email.equals(getCurrentUserEmail())) {
			setUserPreferencesFetched(false);
		}
		saveString(PROP_CURRENT_USER_EMAIL, email);
	}

	public String getCurrentUserEmail() {
		return settings.getString(PROP_CURRENT_USER_EMAIL, null);
	}

	public void setStoredDataUser(String email) {
		saveString(PROP_STORED_DATA_USER_EMAIL, createUserWithServerString(email));
	}

	public boolean isStoredDataUserEqualsTo(String email) {
		// A null or empty email becomes "", which matches only when nothing has been stored.
		return settings.getString(PROP_STORED_DATA_USER_EMAIL, "")
				.equals(createUserWithServerString(email));
	}

	public boolean isStoredDataUserEmailEmpty() {
		return TextUtils.isEmpty(settings.getString(PROP_STORED_DATA_USER_EMAIL, ""));
	}

	public void setPassword(String password) {
		saveString(PROP_PASSWORD, password);
	}

	public void resetPassword() {
		// Putting null for a key removes it from SharedPreferences, so getPassword then returns
		// null.
		saveString(PROP_PASSWORD, null);
	}

	public String getPassword() {
		return settings.getString(PROP_PASSWORD, null);
	}

	public void setSavedPassword(String user, String password) {
		// The owner is built from the current host, port and wsa, so those must be set before this
		// call, or the password will not match later.
		saveString(PROP_SAVED_PASSWORD_USER, createUserWithServerString(user));
		saveString(PROP_SAVED_PASSWORD, password);
	}

	public String getSavedPassword() {
		// Returns the saved password only when its stored owner equals the current user on the
		// current server, and "" otherwise. For example, a password saved for u1 at host h, port
		// 55002 and wsa soap has the owner "u1|h|55002|soap"; after setPort("55003") the keys
		// differ and "" is returned.
		return settings.getString(PROP_SAVED_PASSWORD_USER, "")
				.equals(createUserWithServerString(getCurrentUserEmail()))
				? settings.getString(PROP_SAVED_PASSWORD, "")
				: "";
	}

	// Binds a user to the server connection it was stored for
	private String createUserWithServerString(String user) {
		// A null or empty user yields "" rather than a key such as "null|h|55002|soap".
		if (TextUtils.isEmpty(user)) {
			return "";
		}

		return user + "|" + getHost() + "|" + getPort() + "|" + getWsa();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setHost(String value) {
		// Every space is removed, so " my host " becomes "myhost"; because the stripped value is
		// what gets compared, re-entering the same host with spaces keeps the fetched flag. value
		// must be non-null.
		String newValue = value.replaceAll(" ", "");
		if (!newValue.equals(getHost())) {
			setUserPreferencesFetched(false);
		}
		saveString(PROP_HOST, newValue);
	}

	public String getHost() {
		return settings.getString(PROP_HOST, "mobile.server.example");
	}

	public void setPort(String value) {
		// The port stays a string and follows the same space-stripping and comparison rule as the
		// host.
		String newValue = value.replaceAll(" ", "");
		if (!newValue.equals(getPort())) {
			setUserPreferencesFetched(false);
		}
		saveString(PROP_PORT, newValue);
	}

	public String getPort() {
		return settings.getString(PROP_PORT, "55002");
	}

	public void setWsa(String value) {
		String newValue = value.replaceAll(" ", "");
		if (!newValue.equals(getWsa())) {
			setUserPreferencesFetched(false);
		}
		saveString(PROP_WSA, newValue);
	}


	public String getWsa() {
		return settings.getString(PROP_WSA, "soap");
	}

	public void setNamespace(String value) {
		String newValue = value.replaceAll(" ", "");
		if (!newValue.equals(getNamespace())) {
			setUserPreferencesFetched(false);
		}
		saveString(PROP_NAMESPACE, newValue);
	}

	public String getNamespace() {
		return settings.getString(PROP_NAMESPACE, "urn:ixmelia:apimobile-demo01");
	}

	public void setService(String value) {
		String newValue = value.replaceAll(" ", "");
		if (!newValue.equals(getService())) {
			setUserPreferencesFetched(false);
		}
		saveString(PROP_SERVICE, newValue);
	}

	public String getService() {
		return settings.getString(PROP_SERVICE, "APIMOBILE-DEMO01");
	}

	public void setTimeout(int value) {
		saveInt(PROP_TIMEOUT, value);
	}

	public void setTimeout(String value) {
		try {
			// Text that does not parse, such as "30s", stores 0 rather than keeping the previous
			// value; a timeout that was never set reads as 30.
			saveInt(PROP_TIMEOUT, Integer.parseInt(value));
		} catch (Exception ex) {
			Log.e(TAG, "Can't save int value, 0 will be set", ex);
			saveInt(PROP_TIMEOUT, 0);
		}
	}

	public int getTimeout() {
		return settings.getInt(PROP_TIMEOUT, 30);
	}

	public void setLanguage(Language language) {
		if (!language.equals(getLanguage())) {
			setUserPreferencesFetched(false);
		}
		saveString(PROP_LANGUAGE, language.name());
	}

	public Language getLanguage() {
		// valueOf throws IllegalArgumentException if the stored name is not a Language constant;
		// GBP is the default when nothing is stored.
		return Language.valueOf(settings.getString(PROP_LANGUAGE,
				Language.GBP.name()));
	}

	public void setExpirationTime(int value) {
		// Only 0 is replaced by 360; negative values are stored as given and make
		// SessionTimeoutReceiver skip posting.
		saveInt(PROP_EXPIRATION_TIME, value == 0 ? DEFAULT_EXPIRATION_TIME : value);
	}

	public int getExpirationTime() {
		return settings.getInt(PROP_EXPIRATION_TIME, DEFAULT_EXPIRATION_TIME);
	}

	public void setApplicationColorPrimary(int value) {
		saveInt(PROP_APPLICATION_COLOR_PRIMARY, value);
	}

	public int getApplicationColorPrimary(Context context) {
		// With no stored override, the default is fetched from the current theme on every call.
		return settings.getInt(PROP_APPLICATION_COLOR_PRIMARY,
				ThemeUtils.fetchPrimaryColor(context));
	}

	public void setApplicationColorPrimaryDark(int value) {
		saveInt(PROP_APPLICATION_COLOR_PRIMARY_DARK, value);
	}

	public int getApplicationColorPrimaryDark(Context context) {
		return settings.getInt(PROP_APPLICATION_COLOR_PRIMARY_DARK,
				ThemeUtils.fetchPrimaryDarkColor(context));
	}

	public void setApplicationColorAccent(int value) {
		saveInt(PROP_APPLICATION_COLOR_ACCENT, value);
	}

	public int getApplicationColorAccent(Context context) {
		return settings.getInt(PROP_APPLICATION_COLOR_ACCENT, ThemeUtils.fetchAccentColor(context));
	}

	public void setHttps(boolean value) {
		saveBoolean(PROP_HTTPS, value);
	}

	public boolean isHTTPS() {
		// HTTPS is assumed when the flag was never set.
		return settings.getBoolean(PROP_HTTPS, true);
	}

	public String getTrustedHttpsList() {
		return settings.getString(TRUSTED_HTTPS_LIST, "");
	}

	public void setTrustedHTTPSCertificate(String value) {
		String trustedList = getTrustedHttpsList();
		String saveCert = value.replaceAll(" ", "");
		// Entries are joined with "|": with an empty list, "ab cd" is stored as "abcd", and adding
		// "ef" gives "abcd|ef"; duplicates are appended again.
		trustedList = !trustedList.equalsIgnoreCase("") ? trustedList + "|" + saveCert : saveCert;
		saveString(TRUSTED_HTTPS_LIST, trustedList);
	}

	public void setSavePassword(boolean value) {
		saveBoolean(PROP_SAVE_PASSWORD, value);
	}

	public boolean isSavePassword() {
		return settings.getBoolean(PROP_SAVE_PASSWORD, Boolean.FALSE);
	}

	public void setUserPreferencesFetched(boolean value) {
		Log.d(TAG, "UserPreferencesFetched=" + value);
		saveBoolean(PROP_USER_PREFERENCES_FETCHED, value);
	}

	public boolean isUserPreferencesFetched() {
		return settings.getBoolean(PROP_USER_PREFERENCES_FETCHED, Boolean.FALSE);
	}

	public void setLastNewWoId(long value) {
		saveLong(PROP_LAST_NEW_WO_ID, value);
	}

	public long getLastNewWoId() {
		// Reads 0 until an id has been stored.
		return settings.getLong(PROP_LAST_NEW_WO_ID, 0L);
	}

	/**
	 * Each helper opens its own editor and calls apply, which updates memory at once and writes to
	 * disk asynchronously, so a read right after a save sees the new value.
	 */
	private void saveString(String key, String value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * putInt unboxes the Integer, so a null value would throw.
	 */
	private void saveInt(String key, Integer value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	private void saveLong(String key, Long value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	private void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
}
