// Stand-in for the MRGS SDK's MRGSNotificationCenter (games.my.mrgs.notifications): keeps the delegate for push
// notifications. Once notifications are enabled, a push is posted as a notification (its "message" as the text, all
// its data as the payload); tapping it sends a broadcast to a receiver registered at run time, which hands the
// payload to the delegate.
package games.my.mrgs.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import games.my.mrgs.MRGSMap;

import java.util.Map;

public final class MRGSNotificationCenter {

	private static final MRGSNotificationCenter instance = new MRGSNotificationCenter();
	private static final String CLICK = "games.my.mrgs.notifications.CLICK";
	private static final String CHANNEL = "mrgs";

	private volatile MRGSPushNotificationHandler.MRGSPushNotificationDelegate remoteDelegate;
	private volatile boolean enabled;
	private Context registeredIn;
	private int lastId;

	private final BroadcastReceiver clickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate = remoteDelegate;
			if (delegate != null) {
				delegate.clickOnNotification(0, intent.getStringExtra("id"), intent.getStringExtra("message"),
						(MRGSMap) intent.getSerializableExtra("payload"), false);
			}
		}
	};

	private MRGSNotificationCenter() {
	}

	public static MRGSNotificationCenter getInstance() {
		return instance;
	}

	public void setRemoteDelegate(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
		remoteDelegate = delegate;
	}

	public void enableNotifications(int enabled) {
		this.enabled = enabled != 0;
	}

	/** Called by MRGSFCMIntentService for each push. */
	public synchronized void showNotification(Context context, Map<String, String> data) {
		if (!enabled) {
			return;
		}
		Context app = context.getApplicationContext();
		if (registeredIn != app) {
			if (Build.VERSION.SDK_INT >= 33) {
				app.registerReceiver(clickReceiver, new IntentFilter(CLICK), Context.RECEIVER_NOT_EXPORTED);
			} else {
				app.registerReceiver(clickReceiver, new IntentFilter(CLICK));
			}
			registeredIn = app;
		}
		int id = ++lastId;
		String message = data.get("message");
		MRGSMap payload = new MRGSMap();
		payload.putAll(data);
		Intent click = new Intent(CLICK).setPackage(app.getPackageName()).putExtra("id", String.valueOf(id))
				.putExtra("message", message).putExtra("payload", payload);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(app, CHANNEL);
		} else {
			builder = new Notification.Builder(app);
		}
		manager.notify(id, builder.setSmallIcon(app.getApplicationInfo().icon)
				.setContentTitle(app.getApplicationInfo().loadLabel(app.getPackageManager()))
				.setContentText(message).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(app, id, click, PendingIntent.FLAG_IMMUTABLE))
				.build());
		MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate = remoteDelegate;
		if (delegate != null) {
			delegate.receivedNotification(0, String.valueOf(id), message, payload, false);
		}
	}
}
