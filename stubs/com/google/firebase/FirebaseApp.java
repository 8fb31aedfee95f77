// Stand-in for Firebase's FirebaseApp (com.google.firebase): the app's Firebase instance. Nothing here talks to
// Firebase; initializing only makes the one instance.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

	private static FirebaseApp instance;

	private FirebaseApp() {
	}

	/**
	 * Never null here, while Firebase returns null when the app's Firebase options are missing.
	 */
	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp();
		}
		return instance;
	}
}
