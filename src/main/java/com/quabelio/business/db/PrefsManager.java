/*
 * Wraps the app's private SharedPreferences file for int and String values. Each getPrefsManager
 * call builds a new wrapper over the same file, and every setter writes synchronously through
 * commit.
 */
package com.quabelio.business.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of the private preferences file Constants.PREFS_NAME. Each
 * setter commits before it returns.
 */
public class PrefsManager {

	private SharedPreferences preferences;

	private PrefsManager(Context context) {
		// MODE_PRIVATE limits the file to this app.
		preferences = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static PrefsManager getPrefsManager(Context context) {
		return new PrefsManager(context);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
