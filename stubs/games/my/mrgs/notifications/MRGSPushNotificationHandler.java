// Stand-in for the MRGS SDK's MRGSPushNotificationHandler (games.my.mrgs.notifications): the delegate that hears
// about push notifications.
package games.my.mrgs.notifications;

import games.my.mrgs.MRGSMap;

public final class MRGSPushNotificationHandler {

	private MRGSPushNotificationHandler() {
	}

	public interface MRGSPushNotificationDelegate {
		void receivedNotification(int badgeNumber, String notificationId, String message, MRGSMap payload,
				boolean isSilent);

		void clickOnNotification(int badgeNumber, String notificationId, String message, MRGSMap payload,
				boolean isSilent);
	}
}
