// Stand-in for Play services' GoogleSignIn (com.google.android.gms.auth.api.signin). There is no Google account on
// this machine: nobody is signed in, and a sign-in screen result always reads as cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

	/** Status code of a sign-in that the user cancelled or that could not be done. */
	static final int SIGN_IN_CANCELLED = 12501;

	private GoogleSignIn() {
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return null;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		// The data is ignored, where the library reads the sign-in result out of it.
		return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
	}
}
