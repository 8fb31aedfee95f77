/*
 * Stand-in for the Fyber ad service behind fyberSP (GameConfig.FyberID), which can't be had here.
 * Once started it has a rewarded video and an interstitial loaded. Showing one shows no picture: a
 * moment later, on the main thread, the video is reported watched to its end and closed (the
 * interstitial closed), and the next one is loaded.
 */
package com.fyber;

import android.os.Handler;
import android.os.Looper;

public final class AdService
{
	/** What the service reports to the app, on the main thread. */
	public interface Listener
	{
		void onVideoAvailable(boolean available);

		void onVideoCompleted();

		void onVideoClosed();

		void onInterstitialAvailable(boolean available);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Listener listener;

	/** Starts the service for the app id; it loads a rewarded video and an interstitial. */
	public AdService(String appId, final Listener listener)
	{
		this.listener = listener;
		main.post(new Runnable() {
			public void run() {
				listener.onVideoAvailable(true);
				listener.onInterstitialAvailable(true);
			}
		});
	}

	public void showRewardedVideo()
	{
		main.post(new Runnable() {
			public void run() {
				listener.onVideoCompleted();
				listener.onVideoClosed();
				listener.onVideoAvailable(true);
			}
		});
	}

	public void showInterstitial()
	{
		main.post(new Runnable() {
			public void run() {
				listener.onVideoClosed();
				listener.onInterstitialAvailable(true);
			}
		});
	}
}
