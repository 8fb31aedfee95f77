/*
 * One callback for steps that finish later; whoever calls it decides what result means.
 */
package com.jalrorel.sdk;

/**
 * Hears the end of an asynchronous step: a window (the Integer index of the pressed button, or
 * null), a task scheduled with Utils.scheduleUpdateTask (the data it was scheduled with), and so on.
 */
public interface OnResultListener {

	void onResult(Object result);
}
