/*
 * Builds an Android notification that reopens the running context's class when tapped. get first
 * makes sure the reminder channel exists, which only happens on API 26 and above. It then prepares
 * the launch intent, looks up drawable icons by name and builds through NotificationCompat. Any
 * exception in these steps makes get return null. createPendingIntentGetActivity wraps the intent
 * and always adds FLAG_IMMUTABLE to the caller's flags. NOTIFY_ID is a mutable static and is not
 * read in this class.
 */
package com.mg.games.ourfarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mg.engine.drivers.MG_SYSTEM;

public class notificationSP {
	
    public static int NOTIFY_ID = 101;

	public Notification get(String title, String text, String ticker, int endFlag)
	{
		// Below API 26 the channel is null. That case takes the channel-less builder further down,
		// so the null id is never passed to a builder.
		final String channel = createNotificationChannel(MG_SYSTEM.context);
        Intent notificationIntent;
        PendingIntent contentIntent;

        try
        {
            // Targets the same class as MG_SYSTEM.context, so tapping the notification starts that
            // activity class in a new task. If this setup fails, get returns null before any
            // resources are looked up.
            notificationIntent = new Intent(MG_SYSTEM.context, MG_SYSTEM.context.getClass());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        
        try
        {
            String packageName = MG_SYSTEM.context.getPackageName();
            
            int ttt, iii;
            
            // getIdentifier returns 0 when no drawable with the given name exists in this package.
            // The small and large icons therefore depend on resources named "babochka" and "icon".
            ttt =MG_SYSTEM.context.getResources().getIdentifier("babochka", "drawable", packageName);
            iii =MG_SYSTEM.context.getResources().getIdentifier("icon", "drawable", packageName);

            NotificationCompat.Builder builder;
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder = new NotificationCompat.Builder(MG_SYSTEM.context, channel);
            }else{
                builder = new NotificationCompat.Builder(MG_SYSTEM.context);

            }

            builder.setSmallIcon(ttt)
                    .setLargeIcon(BitmapFactory.decodeResource(MG_SYSTEM.context.getResources(), iii))
                    .setContentTitle(title)
                    .setContentText(text) // Текст уведомления
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setTicker(ticker) // Текст в строке состояния
                    .setAutoCancel(true);

            // Uses request code 0 with FLAG_UPDATE_CURRENT. A later call with an equal intent
            // updates the existing pending intent instead of creating a new one.
            contentIntent = createPendingIntentGetActivity(MG_SYSTEM.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            
            Notification notification = builder.build();

            return notification;

        }
        
        catch (Exception e)
        {
            return null;
        }	
	}
	
	/**
	 * Returns "channel_reminder" on API 26 and above and null below. Creating a channel whose id
	 * already exists is permitted, so repeated calls from get do not fail.
	 */
	public static String createNotificationChannel(Context context) {

		String channel = null;

        // NotificationChannels are required for Notifications on O (API 26) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The id of the channel.
            channel = "channel_reminder";

            // The user-visible name of the channel.
            CharSequence name = "Sample Reminder";

            // The user-visible description of the channel.
            String description = "Sample Reminder Notifications";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel (channel, name, importance);

            // Configure the notification channel.
            mChannel.setDescription(description);

            // On API 26 and above the channel settings govern vibration, so the builder's
            // DEFAULT_ALL does not turn vibration back on.
            mChannel.enableVibration(false);
            mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel (mChannel);
        }
        
        return channel;
    }
	
	public static PendingIntent createPendingIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {

        // FLAG_IMMUTABLE is ORed into every request; API 31 and above require an explicit
        // mutability flag on a PendingIntent.
        return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
