// Stand-in for the MRGS SDK's MRGSNotificationCenter (games.my.mrgs.notifications): keeps the delegate for push
// notifications. No push ever arrives from outside; a test may take the delegate from getRemoteDelegate and call it.
package games.my.mrgs.notifications;

public final class MRGSNotificationCenter {

	private static final MRGSNotificationCenter instance = new MRGSNotificationCenter();

	private volatile MRGSPushNotificationHandler.MRGSPushNotificationDelegate remoteDelegate;

	private MRGSNotificationCenter() {
	}

	public static MRGSNotificationCenter getInstance() {
		return instance;
	}

	public void setRemoteDelegate(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
		remoteDelegate = delegate;
	}

	public MRGSPushNotificationHandler.MRGSPushNotificationDelegate getRemoteDelegate() {
		return remoteDelegate;
	}

	/** No push service is here, so there is nothing to switch on. */
	public void enableNotifications(int enabled) {
	}
}
