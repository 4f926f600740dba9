/*
 * Keeps server-supplied strings in a separate private SharedPreferences file, reached through a
 * lazily created shared instance. Values are written one key at a time or wiped all at once with
 * clear. getString looks a value up by the key's server name and falls back to the bundled string
 * resource named after the key.
 */
package com.ixmelia.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmelia.model.StringResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerResources {
	public static final String TAG = ServerResources.class.getSimpleName();
	public static final String APP_ID = "com.ixmelia.resources";

	private static volatile ServerResources instance;

	private SharedPreferences resources;

	public ServerResources(Context context) {
		resources = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
	}

	public static ServerResources getInstance(Context context) {
		if (instance == null) {
			synchronized (ServerResources.class) {
				if (instance == null) {
					instance = new ServerResources(context);
				}
			}
		}
		return instance;
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = resources.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public void clear() {
		SharedPreferences.Editor editor = resources.edit();
		editor.clear();
		editor.apply();
	}

	public List<String> availableKeys() {
		List<String> keys = new ArrayList<>();
		// Only String values are collected; entries of any other type in the file are skipped.
		for (Map.Entry<String, ?> entry : resources.getAll().entrySet()) {
			if (entry.getValue() instanceof String) {
				keys.add(entry.getKey());
			}
		}
		return keys;
	}

	// Server value for the key, falling back to the bundled string resource
	public String getString(Context context, StringResources key) {
		// The fallback argument is evaluated before the lookup, so every key needs a matching
		// bundled string even when a server value exists; getIdentifier returns 0 for an unknown
		// name, and context.getString(0) then throws.
		return resources.getString(key.toServerKey(), context.getString(context.getResources()
				.getIdentifier(key.toString(),
						"string",
						context.getPackageName())));
	}

}
