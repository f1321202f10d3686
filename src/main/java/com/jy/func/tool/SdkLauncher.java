package com.jy.func.tool;

import android.content.Context;

import com.jy.func.core.FileCache;
import com.jy.func.core.SdkEnvironment;

public enum SdkLauncher {
	INSTANCE;

	/** Points the SDK at the offer server and opens the download cache, which scans its folder. */
	public void launch(Context c, String serverUrl) {
		SdkEnvironment.INSTANCE.setServerUrl(serverUrl);
		// A context whose cache dir differs from the last one makes a new cache, which scans
		// again.
		FileCache.get(c);
	}
}
