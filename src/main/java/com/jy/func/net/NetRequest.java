/*
 * Fetches its URL on a pool thread with the client's timeouts and headers, reads the whole body
 * and posts the result to the main thread. done and cancelled are set under the object's lock, so
 * a request either answers or is cancelled, never both.
 */
package com.jy.func.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One GET request: it runs on the client's pool and answers on the main thread unless it was
 * cancelled first.
 */
public class NetRequest implements Runnable {

	private final String url;
	private final NetClient client;
	private final NetResponseHandler handler;
	private volatile boolean done = false;
	private volatile boolean cancelled = false;

	NetRequest(String url, NetClient client, NetResponseHandler handler) {
		this.url = url;
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(client.connectTimeout);
			connection.setReadTimeout(client.readTimeout);
			for (Map.Entry<String, String> header : client.headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			// Bodies of 4xx and 5xx answers come from the error stream, which may be null; the
			// loop then gives an empty body.
			int status = connection.getResponseCode();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				byte[] buffer = new byte[8192];
				for (int n; in != null && (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			}
			answer(status, out.toByteArray(), null);
		} catch (IOException e) {
			// Any I/O failure, a refused connection included, answers with status 0 and no body.
			answer(0, null, e);
		}
	}

	private void answer(int status, byte[] body, IOException error) {
		synchronized (this) {
			if (cancelled) {
				return;
			}
			done = true;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			// Only 2xx counts as success; a 3xx or a 0 goes to onFailure.
			if (status / 100 == 2) {
				handler.onSuccess(status, body);
			} else {
				handler.onFailure(status, body, error);
			}
		});
	}

	/** Cancels the request unless it is done; says whether it is cancelled. */
	public synchronized boolean tryCancel() {
		// Once done is set this leaves cancelled false, so a cancel after the answer was posted
		// returns false.
		cancelled |= !done;
		return cancelled;
	}

	/** True once answered or cancelled. */
	public boolean isDone() {
		return done || cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
