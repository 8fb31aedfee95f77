/*
 * Loading screen. StartOnce blocks input, sets the Thai flag, starts loading the data set "d." and
 * creates the GPGS helper. OnShow loads a background picked by language. Each Draw paints that
 * background, advances the loader and writes the progress percentage to MG_ENGINE.Value[100].
 * Process skips its first call; when message 4 arrives it completes loading and unblocks input,
 * and on the following call it activates window 0. OnClose releases the background.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_LOADER;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.games.ourfarm.GPGS;
import com.mg.games.ourfarm.Main;

public class MenuLoad extends MG_WINDOW {

	public static final int WinLoadID = 2;
	
	private static MG_SPRITE sandBoxSprite;
	private MG_TEXTURE backTexture;
	private MG_SPRITE backSprite;
	private boolean isCommpleteLoad = false;
	/**
	 * Indexed directly by MG_ENGINE.getLanguage(), so it covers codes 0 to 10; every language
	 * except 0 and 2 uses the English picture.
	 */
	private String[] backgroundLang = new String[] { 
			"load_ru.jpg", // 0
			"load_en.jpg", // 1
			"load_pl.jpg", // 2
			"load_en.jpg", // 3
			"load_en.jpg", // 4
			"load_en.jpg", // 5
			"load_en.jpg", // 6
			"load_en.jpg", // 7
			"load_en.jpg", // 8
			"load_en.jpg", // 9
			"load_en.jpg", // 10
	};
	private int currentAngle;
	private static final int rotateTime = 3000;
	
	public MenuLoad(){
		super(WinLoadID);
	}

	@Override
	public boolean StartOnce() {
		try{
			// Input stays blocked until Process receives message 4.
			MG_ENGINE.setBlockInput(true);
			MG_LOADER.needToLoadThai = true;
			MG_ENGINE.Loader.LoadData("d.");
			Main.gpgs = new GPGS();
			return true;
		}catch(Exception e){
			MG_LOG.Print("MenuLoad: StartOnce: Error: " + e.getMessage());
			return false;
		}
	}

	@Override
	public boolean OnShow(boolean arg0) {
		setTexture(MG_ENGINE.getLanguage());
		return true;
	}

	@Override
	public boolean Draw() {
		try{
		backSprite.Draw(0, 0, 0);
		// Loading advances only while this window is drawn, one step per frame.
		MG_ENGINE.Loader.Loding();
		MG_ENGINE.Value[100] = MG_ENGINE.Loader.GetLoadDataProcent();
		return true;
		}catch(Exception e){
			MG_LOG.Print("MenuLoad: Draw: Error: " + e.getMessage());
			return false;
		}
	}


	private void setTexture(int lang) {
		backTexture = new MG_TEXTURE();
		backTexture.LoadTexture("/img/" + backgroundLang[lang]);
		backSprite = new MG_SPRITE(backTexture);
	}


	private boolean first = true;
		
	@Override
	public boolean Process(int[][] msgs, int MsgsIsize) {
		// The very first Process call returns before any message is read.
		if(first) {
			first = false;
			return true;
		}
		// The switch to window 0 happens on the call after the completion message, not in the same
		// call.
		if(isCommpleteLoad) MG_ENGINE.UI.setActiveWindow(0);
		if(msgs != null)
			for(int iq = 0; iq < MsgsIsize; iq++)
			{
			  	switch (msgs[iq][0])
			  	{
				  	case 4: //call back end
						MG_ENGINE.MainView.OnLoaderComplete();
						MG_ENGINE.setBlockInput(false);
						isCommpleteLoad = true;
					    // Sprite 177 is fetched only after the loader reports completion.
					    sandBoxSprite = MG_ENGINE.Render.GetSprite(177);
			  			break;
			  }
		 }
		return true;
	}

	@Override
	public boolean OnClose() {
		// Dropping both references before System.gc lets the background texture be collected once
		// the loader closes.
		backTexture = null;
		backSprite = null;
		System.gc();
		return true;
	}

	@Override
	public boolean DrawPost() {
		return true;
	}
}
