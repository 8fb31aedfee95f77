/*
 * Static holders for the Android context, main activity, main view and app bundle that the drivers
 * read. They must be set before any driver uses them. openURL launches a view intent for the URL
 * on a new thread through MG_HCVIEW.mainActivity.
 */
package com.mg.engine.drivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class MG_SYSTEM {
	public static Context context;
	public static Activity mainActivity;
	public static MG_ABSTRACT_VIEW mainView;
	public static Bundle bundleApp;
	public static void openURL(final String url)
	{
		MG_LOG.Print("openURL: "+url);
		// Any exception in the thread is swallowed, so a bad URL or a missing handler fails with
		// no error.
		new Thread()
		{
			public void run()
			{
				try {
				    Uri uri = Uri.parse(url);
				    MG_HCVIEW.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
				catch(Exception e)
				{}
			    
			}
		}.start();
	}
	
	public static String getProperty(String key ){
		return System.getProperty( key );
	}
}
