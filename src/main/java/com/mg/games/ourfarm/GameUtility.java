/*
 * Static helpers for the farm game: they configure and show the engine's numbered menu windows and
 * the shared message-box window 9, turn a timestamp into a game day, log level starts to
 * analytics, launch levels, and provide 10-bit fixed-point math plus text formatting. The two- and
 * three-argument showMsgBoxYesNo overloads pass defaults down to the four-argument one. All
 * window-9 dialogs share win9TxtY. The first dialog opened captures the original draw Y of the
 * main text. Later calls restore it, or recentre the text from it.
 */
package com.mg.games.ourfarm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuDailyBonus;
import com.mg.games.ourfarm.menu.MenuLesson;
import com.mg.games.ourfarm.menu.MenuNeedTime;
import com.mg.games.ourfarm.menu.MenuViborFab;

public class GameUtility
{
	/**
	 * Number of fractional bits used by the fixed-point helpers, so 1.0 is stored as 1 << 10 =
	 * 1024.
	 */
	public final static int FIXED = 10; // fixed pricision amount 
	
	public static void showMsgBoxYesNo(String text,String text2)
	{
		showMsgBoxYesNo(text, text2,-1);
	}
	public static void showMsgBoxYesNo(String text,String text2,int yesAction)
	{
		showMsgBoxYesNo(text, text2,yesAction,0);
	}
	
	
	public static void showLesson(int num)
	{
		gameData.addStatistic(gameData.STAT_LESSON);
		MenuLesson menu = (MenuLesson) MG_ENGINE.UI.getWindow(23);
		menu.setCloseOnBackPressed(true);
		menu.ShowForm(num);
	}
	
	public static void showDailyBonus(int bonus,boolean inMenu)
	{
		MenuDailyBonus menu = (MenuDailyBonus) MG_ENGINE.UI.getWindow(10);
		menu.setCloseOnBackPressed(true);
		menu.ShowForm(bonus,inMenu);
	}
	

	public static void showNeedTime(int type,int[][] needCount)
	{
		MenuNeedTime menu = (MenuNeedTime) MG_ENGINE.UI.getWindow(24);
		menu.ShowForm(type,needCount);
	}
	
	public static void showMsgExitYesNo()
	{
		MG_WINDOW win = MG_ENGINE.UI.getWindow(9);
		win.setCloseOnBackPressed(true);
		((MG_ANIMATION)win.GetObject(5)).setFrame(8);
		((MG_TEXT)win.GetObject(1)).setVisible(true);
		// The first call records the untouched Y; later calls put it back, because
		// showMsgBoxYesNoMy moves the text when it centres it.
		if(win9TxtY<0)
			win9TxtY = ((MG_TEXT)win.GetObject(0)).getDrawCy();
		else 
			((MG_TEXT)win.GetObject(0)).setDrawCy(win9TxtY);
		((MG_TEXT)win.GetObject(0)).setTextStr(MG_ENGINE.getTexts(22));
		// Language index 9 gets its own layout: a text box 20 wider, 10 further left and 5 lower.
		if(MG_ENGINE.getLanguage() == 9)
		{
			((MG_TEXT)win.GetObject(0)).setY(217);
			((MG_TEXT)win.GetObject(0)).setWidth(320);
			((MG_TEXT)win.GetObject(0)).setX(352);
		}
		else
		{
			((MG_TEXT)win.GetObject(0)).setY(212);
			((MG_TEXT)win.GetObject(0)).setWidth(300);
			((MG_TEXT)win.GetObject(0)).setX(362);
		}
		((MG_TEXT)win.GetObject(1)).setTextStr(MG_ENGINE.getTexts(46));
		((MG_BUTTON)win.GetObject(2)).setParamAction(2);
		((MG_BUTTON)win.GetObject(3)).setParamAction(3);
		MG_ENGINE.UI.setModalWindow(9);
	}
	
	/**
	 * A value of -1 means the original text Y of window 9 has not been captured yet.
	 */
	static int win9TxtY = -1;
	/**
	 * The first button receives noAction and the second always receives action 3; text goes to the
	 * main row and text2 to the second row, which is made visible.
	 */
	public static void showMsgBoxYesNo(String text,String text2,int yesAction,int noAction)
	{
		MG_WINDOW win = MG_ENGINE.UI.getWindow(9);
		win.setCloseOnBackPressed(true);
		if(win9TxtY<0)
			win9TxtY = ((MG_TEXT)win.GetObject(0)).getDrawCy();
		else 
			((MG_TEXT)win.GetObject(0)).setDrawCy(win9TxtY);
		MG_TEXT obj = (MG_TEXT)win.GetObject(1);
		MG_TEXT obj2 = (MG_TEXT)win.GetObject(0);
		obj2.setTextStr(text);
		obj.setTextStr(text2);
		obj.setVisible(true);
		((MG_BUTTON)win.GetObject(2)).setParamAction(noAction);
		((MG_BUTTON)win.GetObject(3)).setParamAction(3);	
		
		MG_ENGINE.UI.setModalWindow(9);
	}
	
	public static void showMsgBoxYesNoMy(String text,int yesAction,int noAction,boolean closeOnBack)
	{
		MG_WINDOW win = MG_ENGINE.UI.getWindow(9);
		win.setCloseOnBackPressed(closeOnBack);
		((MG_ANIMATION)win.GetObject(5)).setFrame(25);
		// The captured Y is not restored here; it is used as the base for recentring instead.
		if(win9TxtY<0)
			win9TxtY = ((MG_TEXT)win.GetObject(0)).getDrawCy();
		// vertically center the text inside its area
		int rowCount = MG_ENGINE.Render.GetFont(1).GetRowCount(text, ((MG_TEXT)win.GetObject(0)).getWidth());
		// Offset is half the unused height; for example a height of 100, 2 rows and a font height
		// of 30 give win9TxtY + (100 - 60) / 2 = win9TxtY + 20.
		int y = win9TxtY+(((MG_TEXT)win.GetObject(0)).getHeight()-rowCount*MG_ENGINE.Render.GetFont(1).getFontHeight())/2;
		((MG_TEXT)win.GetObject(0)).setDrawCy(y);
		((MG_TEXT)win.GetObject(1)).setVisible(false);
		((MG_TEXT)win.GetObject(0)).setTextStr(text);
		((MG_BUTTON)win.GetObject(2)).setParamAction(yesAction);
		// A noAction of zero or less falls back to action 3, the same default the other dialogs
		// use.
		if(noAction > 0)
			((MG_BUTTON)win.GetObject(3)).setParamAction(noAction);
		else ((MG_BUTTON)win.GetObject(3)).setParamAction(3);
		
		MG_ENGINE.UI.setModalWindow(9);
	}
	
	
	/**
	 * Milliseconds become whole hours, the time-zone offset in hours is added, then the result is
	 * divided into days; for example 86,400,000 ms (24 h) with offset 3 gives 27 / 24 = day 1.
	 */
	public static int getGameDay(long newTime)
	{
		long day = newTime;
		day /= (1000*60*60);
		day += gameData.getTimeZone();
		day /= 24;
		return (int)day;
	}
	
	/**
	 * On the main farm (0), when the level started is the next unplayed one, AMP_lastlevelstarts
	 * counts repeated starts of that same level; a different level resets the count to 1, stores
	 * the level, and reports levelUp(lev + 1), plus tutorial_begin for level 0.
	 */
	public static void startGameToAmplitu(int lev, int farm){
		if(farm == 0 && lev == gameData.getNextLevel(farm)) {
			if(HCLib.getGlobalProperty("AMP_lastlevelnom", -1) == lev){
				HCLib.setGlobalProperty("AMP_lastlevelstarts", HCLib.getGlobalProperty("AMP_lastlevelstarts", 0) + 1);
			}else{
				HCLib.setGlobalProperty("AMP_lastlevelstarts", 1);
				HCLib.setGlobalProperty("AMP_lastlevelnom", lev);
				if(lev == 0) {
					// Analytics errors are swallowed so they cannot stop the level from starting.
					try {
						Bundle bundle = null;
						Main.mFirebaseAnalytics.logEvent("tutorial_begin",bundle);
					}catch (Exception e) {

					}
				}
				{
					DTDAnalytics.INSTANCE.levelUp(lev + 1);
				}

			}
			HCLib.saveGlobalProperties();
		}
		if(farm == 0)
			try {
				Bundle bundle = new Bundle();
				bundle.putString("level_name", ""+(lev+1));
				Main.mFirebaseAnalytics.logEvent("level_start",bundle);
			}catch (Exception e) {

			}

		if(farm == 1){
			try {
				DTDCustomEventParameters params = new DTDCustomEventParameters();
				// lev indexes namesFoAnalit directly, so farm 1 levels must be 0 to 6.
				params.add("type",namesFoAnalit[lev]);
				Main.SendD2DEvent("vip_level_start", params);
			}catch (Exception e) {

			}
		}
	}
	
	/**
	 * One analytics name per farm 1 level, indexed by level number.
	 */
	public static final String [] namesFoAnalit = new String [] 
	{"hen","truck","warehouse1","well","plane","cage", "warehouse2"};
	public static void startGame(int levelNum,boolean test,int status,int fabNum)
	{
		// Analytics runs before the level object is set up.
		startGameToAmplitu(levelNum, fabNum);
		if(fabNum == 2){
			// Farm 2 is refreshed before its level object is read.
			gameData.TorPerLevelRefresh();
		}
    	level level = paramFarm.Level[fabNum][levelNum];
		level.farmIndex = fabNum;
		level.levelIndex = levelNum;
		// Farm 2 levels always start with status 0; other farms use the saved status.
		level.levelStatus = fabNum == 2? 0:gameData.lvlStatus[fabNum][levelNum];
		GameMenu.startGame(level, test, status);
	}
	
	
	/**
	 * True only when the next main-farm level, counted from 1, is past 20 and every farm whose
	 * unlock level fabLevels[i] has been passed has a nonzero shopLevel[4 + i], for i from 0 to 5.
	 */
	public static boolean torPerEnabled(){
		if(gameData.getNextLevel(0) + 1 > 20){
			if(gameData.getNextLevel(0) + 1 > MenuViborFab.fabLevels[0] && gameData.shopLevel[4] == 0)
				return false;
			if(gameData.getNextLevel(0) + 1 > MenuViborFab.fabLevels[1] && gameData.shopLevel[5] == 0)
				return false;
			if(gameData.getNextLevel(0) + 1 > MenuViborFab.fabLevels[2] && gameData.shopLevel[6] == 0)
				return false;
			if(gameData.getNextLevel(0) + 1 > MenuViborFab.fabLevels[3] && gameData.shopLevel[7] == 0)
				return false;
			if(gameData.getNextLevel(0) + 1 > MenuViborFab.fabLevels[4] && gameData.shopLevel[8] == 0)
				return false;
			if(gameData.getNextLevel(0) + 1 > MenuViborFab.fabLevels[5] && gameData.shopLevel[9] == 0)
				return false;
			return true;
		}
		return false;
	}

	public static String replaceText(String text,String toReplace,String replaceWith) {
		String ret="";
 
		// replaceAll treats toReplace as a regular expression, and $ or \ in replaceWith are
		// special.
		ret=text.replaceAll(toReplace, replaceWith);
		return ret;
	}
	
	public static final int int2Fixed(int a) {
		return (a << GameUtility.FIXED);
	}

	public static final int fixed2Int(int a) {
		return (a >> GameUtility.FIXED);
	}

	public static final int fixMul(int a, int b) {
		// The product is formed in a long before shifting back; for example 1.5 (1536) times 2.0
		// (2048) is 3,145,728, and >> 10 gives 3072, which is 3.0.
		return (int) ((((long) a) * b) >> GameUtility.FIXED);
	}

	public static final int fixDiv(int a, int b) {
		// The numerator is widened and shifted first; integer division truncates, and b == 0
		// throws ArithmeticException.
		return (int) ((((long) a) << GameUtility.FIXED) / b);
	}
	
	
	/**
	 * Scales the offset of currX from farX by trueWidth / farWidth; for example farX 100, currX
	 * 150, farWidth 200 and trueWidth 400 give 100 + 50 * 2 = 200. A farWidth of 0 returns currX
	 * unchanged, which avoids dividing by zero.
	 */
	public static final int getPos(int farX,int currX,int farWidth,int trueWidth){
		if(farWidth == 0)
			return currX;
		return farX + fixed2Int(fixDiv(fixMul(int2Fixed(currX - farX), int2Fixed(trueWidth)), int2Fixed(farWidth)));
	}
	
	/**
	 * Left-pads with zeros to n characters, and longer numbers are returned as is; for example (7,
	 * 2) gives "07".
	 */
	public static final String addZero(long temp, int n) {
		String temp2 = Long.toString(temp);
		String result = "";
		if (temp2.length() < n) {
			for (int i = 0; i < n - temp2.length(); i++)
				result += "0";
		}
		return result + temp2;

	}
	
	/**
	 * a is in seconds, and minutes are not capped; 125 gives "02:05" and 3700 gives "61:40".
	 */
	public static final String getTime(long a) {
		int time = (int) a;
		int m = time / 60;
		int s = time - m * 60;
		return addZero(m, 2) + ":" + addZero(s, 2);
	}
	
	public static String IntToStringLarge(int val)
	{
		String ret="";
		if (val<1000)
		{
		  ret=Integer.toString(val);
          return ret;
		}
		int ostatok = val%1000;
		String s=Integer.toString( val/1000);
		ret=s;
		// Only a remainder above 100 adds a decimal digit taken from the hundreds; 12345 gives
		// "12.3K", while 1100 and 12050 give "1K" and "12K".
		if(ostatok > 100)
			ret+="."+Integer.toString(ostatok/100);
			
		ret+="K";
		return ret;
	}
	
	/**
	 * Returns true as soon as any reported network is CONNECTED; a null service or network list
	 * gives false.
	 */
	public static boolean haveNetworkConnection() {
        @SuppressWarnings("deprecation")
		ConnectivityManager cm = (ConnectivityManager) AppCtrl.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){
            NetworkInfo[] anInf = cm.getAllNetworkInfo();
            if(anInf != null){
                for(int i=0; i<anInf.length; i++) {
                    if(anInf[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
	}
}
