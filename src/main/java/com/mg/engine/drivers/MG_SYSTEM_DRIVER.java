/*
 * Vibrates the device for a given time, 250 ms by default, only while EnableVibro is true. The
 * Vibrator service is fetched on first use.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

public class MG_SYSTEM_DRIVER {
	public static Vibrator vibrator;
	
	public static boolean EnableVibro;
	public static void Vibro() {
		Vibro(250);
	}
	public static void Vibro(int time) {

		if (!EnableVibro) {
			return;
		}
		// The lazy lookup needs MG_SYSTEM.context to be set before the first vibration.
		if(vibrator==null)vibrator = (Vibrator) MG_SYSTEM.context.getSystemService(Context.VIBRATOR_SERVICE);
		  vibrator.vibrate(time);
	}

	public static void ShowBrowser(String URL)
	{
		Intent b = new Intent(Intent.ACTION_VIEW);
		b.setData(Uri.parse(URL));
	}
}
