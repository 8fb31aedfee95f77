/*
 * Carries one integer error code from a failed request. The two predicates compare it with fixed
 * codes, and getMessage looks the text up from the code on each call.
 */
package com.jalrorel.sdk;

/**
 * A failed YourCraft request. The error is one of the YourCraftProfile.ERROR_* codes.
 */
public class YourCraftException extends Exception {

	private final int error;

	public YourCraftException(int error) {
		this.error = error;
	}

	public int getError() {
		return error;
	}

	public boolean isUserCanceled() {
		return error == YourCraftProfile.ERROR_USER_CANCELED;
	}

	public boolean isNotPermitted() {
		return error == YourCraftProfile.ERROR_NOT_PERMITTED;
	}

	/**
	 * The text shown to the user for this error.
	 */
	@Override
	public String getMessage() {
		return YourCraftProfile.getErrorString(error);
	}
}
