/*
 * Schedules local reminder notifications while the game is paused and withdraws them on resume. On
 * pause, init builds one broadcast PendingIntent per reminder kind, each carrying a prebuilt
 * Notification and its id, and then sets an RTC wakeup alarm if game data reports time left. When
 * an alarm fires, onReceive posts that Notification. On resume, del cancels the pending alarms.
 */
package com.mg.games.ourfarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_SYSTEM;

public class AlarmSP extends BroadcastReceiver
{
	
    public static final int LIFEFULL_ID = 0;
    public static final int DAILYBONUS_ID = 1;
    public static final int ALARM_TEST_ID = 2;
    public static final String TEXT_IDD = "idd";
    public static final String NOTIFICATION_ID = "notification";
    
    // UTF-8 encoded emoji used to decorate notification texts
    static final byte[][]emoArr = 	{	{(byte) -16,(byte) -97,(byte) -104,(byte) -65},
						    			{(byte) -16,(byte) -97,(byte) -104,(byte) -72},
						    			{(byte) -16,(byte) -97,(byte) -111,(byte) -111},
						    			{(byte) -16,(byte) -97,(byte) -112,(byte) -78},
						    			{(byte) -16,(byte) -97,(byte) -112,(byte) -69},
						    			{(byte) -16,(byte) -97,(byte) -112,(byte) -107},
						    			{(byte) -16,(byte) -97,(byte) -112,(byte) -74},
						    			{(byte) -16,(byte) -97,(byte) -112,(byte) -91},
						    			{(byte) -16,(byte) -97,(byte) -89,(byte) -128},
						    			{(byte) -30,(byte) -102,(byte) -95},
						    			{(byte) -16,(byte) -97,(byte) -114,(byte) -127}
	    };
	    
    private static PendingIntent pendingIntent[] = null;
    private static AlarmManager am = null;
    
    public AlarmSP(){
    	
    }
    
    static public void EventsOnPause(){
    	if( !Main.init0ended ) return;
    	init();
    }
    
	private static void init() {
		if (pendingIntent == null)
			pendingIntent = new PendingIntent[3];

		if (am == null)
			am = (AlarmManager) MG_SYSTEM.context.getSystemService(Context.ALARM_SERVICE);
		

		byte textBytes[] = null;
		
		{//LIFEFULL_ID     
			// Copies the chosen emoji bytes into a fresh array and decodes them into a String that
			// brackets the message text on both sides.
			textBytes = new byte[emoArr[1].length];
			for(int i = 0; i<textBytes.length; i++)textBytes[i] = emoArr[1][i];
			String emojiTxt = new String(textBytes);
			add(LIFEFULL_ID, MG_ENGINE.getTexts(0), emojiTxt + MG_ENGINE.getTexts(391) + emojiTxt, "LifeFull");
			// Scheduling must come after add, since it reads the pendingIntent slot that add has
			// just filled.
			setNotify_lifeFull();
		}
		
		{//DAILYBONUS_ID
			textBytes = new byte[emoArr[10].length];
			for(int i = 0; i<textBytes.length; i++)textBytes[i] = emoArr[10][i];
			String emojiTxt = new String(textBytes);
			add(DAILYBONUS_ID, MG_ENGINE.getTexts(0), emojiTxt + MG_ENGINE.getTexts(392) + emojiTxt, "DailyBonus");
			setNotify_DailyBonus();
		}
	}
	
	 private static void add(int idd, String screenName, String txt, String titleA) {

         Intent intent = new Intent(MG_SYSTEM.context, AlarmSP.class);
         intent.putExtra(NOTIFICATION_ID, new notificationSP().get(screenName, txt, titleA, idd));
         intent.putExtra(TEXT_IDD, Integer.toString(idd));

         // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so the new
         // extras replace stale ones. The cancel then clears any alarm still set for it before the
         // caller schedules again.
         pendingIntent[idd] = createPendingIntentGetBroadCast(MG_SYSTEM.context, idd, intent, PendingIntent.FLAG_CANCEL_CURRENT );
         am.cancel(pendingIntent[idd]);
	 }
	 
 	private static void setNotify_lifeFull(){
 		//NOTIFICATIONS.
 		{
 			long secLeft = (gameData.getTimeFullRestoreLife());
 			// A zero or negative remaining time sets no alarm. Otherwise the value is added to the
 			// current wall-clock milliseconds, so 60000 fires one minute from now.
 			if(secLeft > 0) am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + secLeft, pendingIntent[LIFEFULL_ID]);
	 	}
 	}
 	
 	private static void setNotify_DailyBonus(){
 		//NOTIFICATIONS.
 		{
 			long secLeft = gameData.getTimeToDailyBonus();
 			if(secLeft > 0) am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + secLeft, pendingIntent[DAILYBONUS_ID]);
	 	}
 	}
 	
 	public void setNotify_TestAlarm(){
 		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 20000, pendingIntent[ALARM_TEST_ID]);
 	}
 	
	static public void EventsOnResume() {
		del(LIFEFULL_ID);
		del(DAILYBONUS_ID);
	}
    
    /**
     * Rebuilds an intent with the same target class and request code. Alarm matching ignores
     * extras, so this cancels the alarm set by add. Failures are swallowed so resume is not
     * interrupted.
     */
    private static void del(int idd){

		 try{
			 Intent intent = new Intent(MG_SYSTEM.context, AlarmSP.class);
			 PendingIntent pIntent = createPendingIntentGetBroadCast(MG_SYSTEM.context, idd, intent, PendingIntent.FLAG_CANCEL_CURRENT );
			 am.cancel(pIntent);
		 }catch(Exception e){}
    }	
		
    @Override
    public void onReceive(Context context, Intent intent) {
    	try{
		        Notification notification = intent.getParcelableExtra(NOTIFICATION_ID);
		        int idd =0; 
		        try{
		        	// If the id extra is missing or cannot be parsed, 0 is used, and the
		        	// notification lands in the first reminder's slot.
		        	idd = new Integer( intent.getExtras().getString(TEXT_IDD));
				}
				catch (Exception e){
					idd=0;	
				}
		        NotificationManager notificationManager = (NotificationManager) context
		                .getSystemService(Context.NOTIFICATION_SERVICE);
		        // Offsetting by idd gives each reminder kind its own notification id, so a new
		        // notification replaces only an earlier one of the same kind.
		        notificationManager.notify(notificationSP.NOTIFY_ID + idd, notification);
    	}
    	catch (Exception e) {}
    }
 	
	static public PendingIntent createPendingIntentGetBroadCast(Context context, int requestCode, Intent intent, int flags) {
		// FLAG_IMMUTABLE is always added to the caller's flags, as recent Android versions require
		// an explicit mutability flag.
		return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}
}
