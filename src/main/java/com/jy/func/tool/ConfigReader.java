package com.jy.func.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ConfigReader {

	/** The host app's JY_SERVER_URL meta-data, the offer server's base URL; null when absent. */
	public static String read(Context c) {
		try {
			Bundle metaData = c.getPackageManager().getApplicationInfo(c.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Bundle.getString gives null when JY_SERVER_URL is stored as another type.
			return metaData == null ? null : metaData.getString("JY_SERVER_URL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
