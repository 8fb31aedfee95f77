// Stand-in for the MRGS SDK's MRGSFCMIntentService (games.my.mrgs.notifications.internal): MRGS's own FCM service,
// which FCMMessageService hands tokens and pushes on to. Tokens and pushes go nowhere.
package games.my.mrgs.notifications.internal;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MRGSFCMIntentService extends FirebaseMessagingService {

	public MRGSFCMIntentService() {
	}
}
