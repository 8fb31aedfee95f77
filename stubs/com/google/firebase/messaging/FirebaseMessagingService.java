// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging): an Android
// Service that hears new tokens and push messages. No push ever arrives from outside; a test may call
// onNewToken/onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public FirebaseMessagingService() {
	}

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
