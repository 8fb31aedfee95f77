/*
 * Two static listener lists, one for activity results and one for lifecycle events, each with an
 * add method and a notify method that calls every listener in turn. There is no way to remove a
 * listener, so registrations last as long as the class.
 */
package javax.microedition.lcdui;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the Activity's results and lifecycle events on to the parts of the game that registered
 * for them. The Activity side (AppCtrl) calls the notify methods; they may run on any thread, and
 * listeners may be added while a dispatch is running.
 */
public class AndroidUtils {

	public interface ActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Events: 2 = the Activity paused, 3 = it resumed.
	 */
	public interface ActivityEventListener {
		void onActivityEvent(int event);
	}

	/**
	 * A copy-on-write list iterates over a snapshot, so adding during a dispatch never throws, and
	 * the new listener is first called on the next dispatch.
	 */
	private static final CopyOnWriteArrayList<ActivityResultListener>	resultListeners	= new CopyOnWriteArrayList<ActivityResultListener>();
	private static final CopyOnWriteArrayList<ActivityEventListener>	eventListeners	= new CopyOnWriteArrayList<ActivityEventListener>();

	private AndroidUtils() {
	}

	public static void addActivityResultListener(ActivityResultListener listener) {
		// Duplicates are kept: a listener added twice is called twice.
		resultListeners.add(listener);
	}

	public static void addActivityStatusListener(ActivityEventListener listener) {
		eventListeners.add(listener);
	}

	/**
	 * Called with the arguments of Activity.onActivityResult; every result listener gets them, in
	 * the order they registered.
	 */
	public static void notifyActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityResultListener l : resultListeners) {
			// An exception from one listener stops the dispatch, so later listeners miss that
			// result.
			l.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Called with a lifecycle event (2 = pause, 3 = resume); every event listener gets it, in the
	 * order they registered.
	 */
	public static void notifyActivityEvent(int event) {
		for (ActivityEventListener l : eventListeners) {
			l.onActivityEvent(event);
		}
	}
}
