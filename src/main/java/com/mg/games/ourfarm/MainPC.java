/*
 * Acts as the desktop main view and entry point: main clears the useHCSDK flag on d and starts the
 * application with a new instance. At startup Init, InitConfig and PostInit run once in that
 * order, as GLRenderer calls them. InitComplite then loads game data, sets up profiles and opens
 * window 2. Process receives engine messages each frame and runs an authorization and sync flow
 * keyed on message type 51, using static flags and a countdown shared with the static helpers that
 * post those messages.
 */
package com.mg.games.ourfarm;

import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_ABSTRACT_ENGINE;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_VIEW;
import com.mg.engine.rendereffects.MG_BLACKOUT;
import com.mg.engine.rendereffects.MG_EFFECT;
import com.mg.games.ourfarm.game.GameMenu;

import java.util.Locale;

public class MainPC extends MG_VIEW {
	private static int prevProfile = -1;
	private static int newProfile = -1;
	private static int[] tmpTouch = new int[2];
	private int langIndex = -1;
	/**
	 * needAutorization and wait form a deferred step: message 51/2001 sets them, and Process acts
	 * once wait has counted down.
	 */
	private static boolean needAutorization;
	private static boolean isChangePlayer;
	private static boolean needTouch;
	private static int wait;
	
    private MG_EFFECT EffectUIModalShow1;

    private int LangugeBeforeChange;
    private boolean profileLoaded;
    private boolean isInitComplite;
    
    public static int blendFunc = 0;


	public MainPC() {
		MG_LOG.setDebugStatus(8);		
	}
	
    public static void main(String[] args) {
    	d.useHCSDK = false;
        startApplication(new MainPC());
    }

    public MG_ABSTRACT_ENGINE getEngine(){
    	return MG_ENGINE.getEngine(this);
    }
	
    public void createApp() {
    	MG_LOG.Print("Main.createApp");

        String lang = Locale.getDefault().getLanguage();
        
        // Picks the list entry matching the system language code, ignoring case; with no match the
        // index stays 1.
        int l = d.langList.length;
        langIndex = 1;
        for(int i=0; i<l; i++) {
        	if(d.langList[i].equalsIgnoreCase(lang)) {
        		langIndex = i;
        		break;
        	}
        }
    }

    
    public void pauseApp() {
    	MG_LOG.Print("Main.pauseApp()");
        // Only the game menu window gets an explicit pause call.
        if (MG_ENGINE.UI.getActiveWindow() == GameMenu.winID) {
            ((GameMenu)MG_ENGINE.UI.getWindow(GameMenu.winID)).pause();
        }
        
        if (MG_ENGINE.Sound.isEnableSound()) {
        	MG_ENGINE.Sound.StopMusic();
        	MG_ENGINE.Sound.StopSound();
        }
    }

    public void resumeApp() {
    	MG_LOG.Print("Main.resumeApp()");
    	// Audio resumes only after OnLoaderComplete has run.
    	if(isInitComplite)
	        if (MG_ENGINE.Sound.isEnableSound()) {
	        	MG_ENGINE.Sound.resumeApp();
	        }
    }

    public void destroyApp() {
    	MG_LOG.Print("Main.destroyApp");
    }

	public void Init() {
	    // The real surface size is read before the logical size is fixed at 1024x600. Scale is
	    // real divided by logical per axis, e.g. 1280x720 gives 1.25 and 1.2.
	    int Width=getRealWidth();
	    int Height=getRealHeight();
	    setWidth(1024); 
	    setHeight(600);
	    getEngine().setMainView(this);	    
	    MG_DRAW_DRIVER.setScale((float)getRealWidth()/(float)getWidth(), (float)getRealHeight()/((float)getHeight()));
	    MG_DRAW_DRIVER.scaleEnable(true);

	    MG_CONFIG.getConfig();
	    MG_CONFIG.setFPS(50);
	    
	    MG_CONFIG.setShowFps(true);
	    MG_CONFIG.setFpsFontID(1);
	    
	    MG_CONFIG.setSoundButtonEnable(true);
	    MG_CONFIG.setButtonSound(15);

	    MG_LOG.Print("Width, Height: " + Width + ", " + Height, 0);

	    d.initWindows();
	}

	public void InitConfig() {
		MG_LOG.Print("InitConfig()................................................",0);
	    // The language chosen in createApp is applied before the saved config is loaded.
	    if(langIndex>=0)
	    	MG_ENGINE.setLanguage(langIndex);
	    
	    gameData.loadConfig();
	    
	    // Recorded after loading so OnChangeConfig only reacts to later language changes.
	    LangugeBeforeChange=MG_ENGINE.getLanguage();
	}
	
	private void setGameVersion() {
	    MG_ENGINE.setTexts(3, MG_ENGINE.getTexts(3)+" "+"1.0");
	}
	
	public void OnChangeConfig() {
	    if(LangugeBeforeChange != MG_ENGINE.getLanguage()) {
	        LangugeBeforeChange = MG_ENGINE.getLanguage();
	        setGameVersion();
	    }
	}
    
    public void OnExit() {
    	
    }
    
    protected void initHCSDK() {

    }

    private void initProfiles() {
        MG_PROFILE_MANAGER.initManager(MGProfile.class);
        //если это первая загрузка и нет сохранений, то создаем нового профайла
        if(MGProfile.active == null) {
            newProfile();
        }
    }

	// This method is called after initialization is complete
	public void PostInit() {

	    // The effects below use the logical 1024x600 size, since Init has already fixed width and
	    // height.
	    int Width=getWidth();
	    int Height=getHeight();
	    
	    MG_RM RM=new MG_RM();
	    RM.getText("game.d");
	    RM.ParseText();

	    int LogoFadeMax=RM.getProperty("LogoFadeMax",100);
	    int LogoFadeMin=RM.getProperty("LogoFadeMin",0);
	    int LogoFadeStep=RM.getProperty("LogoFadeStep",5);
	    int ModalFadeMax=RM.getProperty("ModalFadeMax",60);
	    int ModalFadeMin=RM.getProperty("ModalFadeMin",0);
	    int ModalFadeStep=RM.getProperty("ModalFadeStep",60);
	    int langCount=RM.getProperty("LangCount",1);
	    
	    MG_CONFIG.setLangCount(langCount);

	    EffectUIModalShow1   = new MG_BLACKOUT(Width,Height,4,4,ModalFadeMin,ModalFadeMax,ModalFadeStep);

	    MG_CONFIG.setLogoCount(2);
	    MG_CONFIG.setLogoEffect(new MG_BLACKOUT(Width,Height,4,4,LogoFadeMin,LogoFadeMax,LogoFadeStep));
	    MG_CONFIG.AddModalEffect(EffectUIModalShow1);
	}

	public void InitComplite()
	{
		MG_LOG.Print("InitComplite", 3);
		
		setGameVersion();
	    
	    // The parameter file follows the engine stage, e.g. stage 1 loads paramStage1.frm from
	    // farm/.
	    gameData.loadParam("farm/", "paramStage"+MG_ENGINE.Stage+".frm");
	    gameData.loadLevel("farm/");
	    gameData.loadBalans("farm/");
	    gameData.loadMap();
	    gameData.loadMapVIP();
	    
	    // A new game is set up before profiles, so gameData holds defaults even if no profile data
	    // is applied.
	    gameData.initNewGame();
	    
	    if(d.useHCSDK) {
	    	initHCSDK();
	    } else {
	    	initProfiles();
	    }
	    
		MG_ENGINE.UI.setActiveWindow(2);	
	}


	public void OnLoaderComplete() { //загрузка завершена
		MG_LOG.Print("Load game data", 2);

		isInitComplite = true;
	}

	public static void newProfile() {
		// With the SDK flag set, a name is only generated and logged; the manager is not asked to
		// create a profile.
		if(d.useHCSDK) {
			String name = Profile.getNextProfileName();
	        MG_LOG.Print("newProfile(). name: "+name);
		} else {
			String name = MGProfile.getNextProfileName();
	        MG_LOG.Print("newProfile(). name: "+name);

	        MG_PROFILE_MANAGER.newProfile(name);
		}
	}

	public static void authorization() {
		if (d.useHCSDK) {
			// установка флага блокировки на время выполнения авторизации в игре
			MG_ENGINE.setBlockInput(true);
			// Input stays blocked until Process handles a cancel, error, load or save result
			// (2003, 2004, 2007 or 2008).
			MG_ENGINE.AddMessage(new int[]{51, 2001});
		}
	}
	
	public static void syncProfile() {
		if (d.useHCSDK) {
			MG_ENGINE.setBlockInput(true);
			MG_ENGINE.AddMessage(new int[] { 51, 2006 });
		}
	}
	
	public static void changePlayer() {
		if(d.useHCSDK) {
			isChangePlayer = true;
			newProfile();
			authorization();
		}
	}

	public boolean Process(int[][] Messages, int MessagesCount) {
		// wait drops by the engine's tick delay each call. The deferred step runs on the first
		// call after it reaches zero or below; e.g. 50 with a 20 ms delay fires on the fourth call
		// after 2001.
		if(wait > 0) wait -= MG_ENGINE.getTaktMilisecDelay();
		else if(needAutorization && wait <= 0) {
			needAutorization = false;
			// A player already logged in and not switching skips the form and goes straight to the
			// 2002 sync.
			if (!isChangePlayer && Profile.active.isLoggedIn()) {
				MG_ENGINE.AddMessage(new int[] {51, 2002});
			} else {
				Profile.active.authorizationFormAsync("authorizationFormAsync");
			}
		}
		
		if(Messages != null)
	    for(int i=0;i<MessagesCount;i++) {
	    	
	    	switch(Messages[i][0]) {
	    	case 51:
	    		if (Messages[i][1] == 2001) {
					needAutorization = true;
					// Starts the countdown; profileLoaded stays false until a 2007 result arrives.
					wait = 50;
					profileLoaded = false;
					
				} else if (Messages[i][1] == 2002) {
		            //авторизован в игре на Your Craft
		            MG_LOG.Print("getYourCraftLogin: "+Profile.active.getYourCraftLogin(), 5);
					
		            Profile.active.syncToServerAsync(new Integer(0));
					
				} else if (Messages[i][1] == 2003) {
		        	MG_LOG.Print("===============================================================");
		        	MG_LOG.Print("MSG_AUTORIZATION_CANCEL");
					MG_LOG.Print("===============================================================");
					MG_ENGINE.setBlockInput(false);
					
				} else if (Messages[i][1] == 2004) {
		        	MG_LOG.Print("===============================================================");
		        	MG_LOG.Print("MSG_AUTORIZATION_ERROR");
					MG_LOG.Print("===============================================================");
					MG_ENGINE.setBlockInput(false);
					
				} else if (Messages[i][1] == 2006) {
					authorization();

				} else if (Messages[i][1] == 2007) {
		        	//считана информация с сервера
					profileLoaded = true;
		        	// Server data is applied to the game before input is released.
		        	Profile.active.getGameData(true);
					MG_ENGINE.setBlockInput(false);
					
				} else if (Messages[i][1] == 2008) {
		        	//информация сохранена на сервере
					MG_ENGINE.setBlockInput(false);
					
				};
				break;
			}
	    }
		return true;
	}

	public void PerformKeyUp(int Key) {

	}

    // ============================ USER FUNCTIONS ===================================

    public static void showAd(final int align) {
    }

    public static void hideAd() {
    }

    public static void playMusic(int music) {
    	// Music starts only when enabled, while stopMusic stops it unconditionally.
    	if(MG_ENGINE.Sound.isEnableMusic())
    		MG_ENGINE.Sound.PlayMusic(music);
    }

    public static void stopMusic() {
    	MG_ENGINE.Sound.StopMusic();
    }

    
}
