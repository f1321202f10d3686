package com.jy.func.lner;

/** Answers checkPoints and consumePoints with the user's balance, or with the reason it failed. */
public interface CheckPointListener {

	/**
	 * Gets the "points" field of the server's answer.
	 */
	void onSuccess(int points);

	/**
	 * Gets the server's error text, "HTTP " and the status, or the exception text.
	 */
	void onFailure(String message);
}
