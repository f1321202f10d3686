package com.jy.func.lner;

/** Called when the user leaves the offer wall and returns to the app. */
public interface SignOutListener {

	/**
	 * Called at step 1 of the list page.
	 */
	void onSignOut();
}
