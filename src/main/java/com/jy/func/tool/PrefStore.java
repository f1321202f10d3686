/*
 * Reads and writes string settings in the private "jy_func" preferences file; apply updates the
 * in-memory values at once and writes to disk later.
 */
package com.jy.func.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, in one private preferences file. */
public final class PrefStore {

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("jy_func", Context.MODE_PRIVATE);
	}

	public static String getString(Context c, String key, String def) {
		return prefs(c).getString(key, def);
	}

	public static void putString(Context c, String key, String value) {
		prefs(c).edit().putString(key, value).apply();
	}
}
