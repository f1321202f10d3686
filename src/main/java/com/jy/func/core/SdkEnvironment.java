package com.jy.func.core;

import android.content.Context;
import android.os.Build;

import com.jy.func.net.NetParams;

/**
 * What every part of the SDK shares: the context, the offer server's base URL and the values
 * that each request to the server carries.
 */
public enum SdkEnvironment {
	INSTANCE;

	/**
	 * These keys line up by index with the arguments of configure.
	 */
	private static final String[] REQUEST_KEYS = {"uid", "app_id", "app_key", "user"};
	private static String[] sRequestValues = new String[4];

	private Context mContext = null;
	private String mServerUrl = null;

	public static void configure(Context c, String uId, String appId, String appKey, String userId) {
		// Until configure runs, all four values are null, and requests carry none of these keys.
		sRequestValues = new String[] {uId, appId, appKey, userId};
	}

	/** A new set of the request values; the user tag only when one was given. */
	public static NetParams requestParams() {
		NetParams params = new NetParams();
		// Null values, such as a missing user, are left out by NetParams.
		for (int i = 0; i < 4; i++) {
			params.put(REQUEST_KEYS[i], sRequestValues[i]);
		}
		return params;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public String getServerUrl() {
		return mServerUrl;
	}

	public void setServerUrl(String serverUrl) {
		mServerUrl = serverUrl;
	}

	public String getUserAgent(Context context) {
		// Android's release string, e.g. "13", goes into the agent.
		return "JYOfferWall/1.0 (" + context.getPackageName() + "; Android " + Build.VERSION.RELEASE + ")";
	}
}
