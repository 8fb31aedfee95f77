// Stand-in for Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin). Silent sign-in fails
// with SIGN_IN_REQUIRED (4), since there is no account; signing out always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

	/** Status code of a call that needs a signed-in account. */
	static final int SIGN_IN_REQUIRED = 4;

	static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.stand_in.SIGN_IN";

	private final Context context;

	GoogleSignInClient(Context context) {
		this.context = context;
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
	}

	public Task<Void> signOut() {
		return Tasks.forResult(null);
	}

	/** An Intent for the sign-in screen; no activity here answers it. */
	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
	}
}
