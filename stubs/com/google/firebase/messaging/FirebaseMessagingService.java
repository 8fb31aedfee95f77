// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging): an Android
// Service that hears new tokens and push messages. Android starts it with a push as an intent whose string extras
// are the message's data; that becomes a RemoteMessage for onMessageReceived. No token ever arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

	public FirebaseMessagingService() {
	}

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent != null ? intent.getExtras() : null;
		// Every start with extras counts as a push, with all extras becoming data; Firebase checks
		// the action and leaves out its reserved keys.
		if (extras != null) {
			Map<String, String> data = new LinkedHashMap<>();
			for (String key : extras.keySet()) {
				data.put(key, extras.getString(key));
			}
			onMessageReceived(new RemoteMessage(data));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
