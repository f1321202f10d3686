package com.jy.func.net;

/** Gets a request's answer on the main thread. */
public interface NetResponseHandler {

	/** A 2xx answer. */
	void onSuccess(int statusCode, byte[] body);

	/** Any other status, or an I/O error with status 0 and no body. */
	void onFailure(int statusCode, byte[] body, Throwable error);
}
