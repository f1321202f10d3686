package com.jy.func.core;

import android.content.Context;

import com.jy.func.net.NetClient;
import com.jy.func.net.NetParams;
import com.jy.func.net.NetRequest;
import com.jy.func.net.NetResponseHandler;

import java.lang.ref.WeakReference;

/**
 * Holds the request weakly so the handle does not keep it alive; a collected request counts as
 * finished and cancelled.
 */
public class RequestHandle {
	
	public WeakReference<NetRequest> request = null;

	/**
	 * Leaves request null; cancel and the status methods then throw NullPointerException.
	 */
	public RequestHandle() {
	}

	/**
	 * A fresh client per call; the User-Agent header is added before defaults are applied.
	 */
	private static NetClient createClient(Context context) {
		NetClient client = new NetClient();
		client.addHeader("User-Agent", SdkEnvironment.INSTANCE.getUserAgent(context));
		client.applyDefaults();
		return client;
	}

	/**
	 * Sends a request to the given url with the SDK's User-Agent header.
	 */
	public static void execute(Context context, final String url, final NetParams params, final NetResponseHandler handler) {
		// No handle is returned, so this request cannot be cancelled or tracked.
		RequestHandle.createClient(context).get(null, url, params, handler);
	}
        
	/**
	 * Creates a new RequestHandle to track the progress of a given request
	 * 
	 * @param request
	 *            The request to track
	 */
	public RequestHandle(NetRequest request) {
		this.request = new WeakReference<NetRequest>(request);
	}

	/**
	 * Attempts to cancel this request.
	 *
	 * @param mayInterruptIfRunning
	 *            not used
	 * @return false if the request could not be cancelled, otherwise true;
	 *         also true if the request is no longer referenced
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		NetRequest _request = request.get();
		// tryCancel is not called when the request is already collected.
		return _request == null || _request.tryCancel();
	}

	/**
	 * Returns true if this request completed or is no longer referenced.
	 *
	 * @return true if this request completed
	 */
	public boolean isFinished() {
		NetRequest _request = request.get();
		return _request == null || _request.isDone();
	}

	/**
	 * Returns true if this request was cancelled or is no longer referenced.
	 *
	 * @return true if this request was cancelled
	 */
	public boolean isCancelled() {
		NetRequest _request = request.get();
		return _request == null || _request.isCancelled();
	}

	/**
	 * Clears the underlying WeakReference once the request is cancelled,
	 * finished or already collected.
	 *
	 * @return true if the request was cancelled, finished or collected
	 */
	public boolean clearIfDone() {
		// When isCancelled is true, isFinished is not evaluated.
		final boolean should = isCancelled() || isFinished();
		if (should) {
			request.clear();
		}
		return should;
	}

}
