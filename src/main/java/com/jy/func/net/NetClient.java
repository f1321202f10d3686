package com.jy.func.net;

import android.content.Context;

import com.jy.func.core.RequestHandle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends GET requests with the client's headers on one shared pool of background threads. */
public class NetClient {

	/**
	 * This is a cached pool: idle threads are reused and new ones are made without a limit. All
	 * clients share it.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Both timeouts stay 0 until applyDefaults runs, and HttpURLConnection takes 0 as no timeout.
	 */
	int connectTimeout;
	int readTimeout;

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Sets the default timeouts; headers already added stay. */
	public void applyDefaults() {
		connectTimeout = 10000;
		readTimeout = 20000;
	}

	/** Sends a GET of the url with the params as its query; context and params may be null. */
	public RequestHandle get(Context context, String url, NetParams params, NetResponseHandler handler) {
		String query = params == null ? "" : params.toQuery();
		if (!query.isEmpty()) {
			// A url with a query already gets "&", e.g. "download?offer=1" becomes
			// "download?offer=1&uid=u+1".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		NetRequest request = new NetRequest(url, this, handler);
		POOL.execute(request);
		return new RequestHandle(request);
	}
}
