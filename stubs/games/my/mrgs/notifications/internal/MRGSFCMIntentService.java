// Stand-in for the MRGS SDK's MRGSFCMIntentService (games.my.mrgs.notifications.internal): MRGS's own FCM service,
// which FCMMessageService hands tokens and pushes on to. Tokens go nowhere; each push is shown as a notification by
// MRGSNotificationCenter.
package games.my.mrgs.notifications.internal;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import games.my.mrgs.notifications.MRGSNotificationCenter;

public class MRGSFCMIntentService extends FirebaseMessagingService {

	public MRGSFCMIntentService() {
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		MRGSNotificationCenter.getInstance().showNotification(this, remoteMessage.getData());
	}
}
