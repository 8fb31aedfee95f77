/*
 * Runs the farm screen window. Each show loads a background, and each frame animates the shown
 * gold and crystal counters toward the stored totals and moves an info banner. Draw paints every
 * farm object in a frame picked from the shared gameData shop levels and check boxes. Button
 * messages reach Process, which opens purchase or chooser dialogs or shows a "level needed"
 * banner. Dialog results come back through OnModalWinClose, which can queue a purchase window in
 * openWnd for the next DoFrame, commit a buy, start an effect task or start the risovatKonf
 * overlay. StartOnce must run before update or Draw, because it binds the text objects and sprites
 * they use.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.Strings;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.TextRenderer;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

/**
 * The window uses id WinID. The constructor stores the live instance in FormThis so the static
 * ShowForm methods can reach it.
 */
public class MenuOurFarm extends MG_WINDOW  {

	public static final int WinID = 27;
	
	/**
	 * Set by the constructor. The static ShowForm calls do nothing while it is null.
	 */
	private static MenuOurFarm FormThis;
	
	private static MG_SPRITE backGroundSprite;
	
	private static MG_SPRITE boxSprite;
			
	private static MG_SPRITE grassSprite;
	
	private static MG_SPRITE productSprite;
	
	private static MG_SPRITE[] objectSprites;
	
	private static MG_SPRITE placeFabricSprite;
	
	/**
	 * Object type ids compared with column 0 of objectInfo in Draw. They only need to be distinct,
	 * because nothing indexes an array by them.
	 */
	private static int WELL = 1;
	
	private static int STORE = 2;
	
	private static int FABRIC_DOUGH = 3;
	
	private static int FABRIC_PIE = 4;
	
	private static int FABRIC_MEAT = 5;
	
	private static int FABRIC_BURGER = 6;
	
	private static int FABRIC_CREAM = 7;
	
	private static int FABRIC_CHEESE = 8;
	
	private static int CAR=9;
	
	private static int CAGE=10;
	
	private static int KURA=11;
	
	private static int PIG=12;
	
	private static int COW=13;
	
	private static int DOG=14;
	
	private static int KURA_VIP=17;
	
	private static int CAT=16;
	
	private static int CAT_VIP=18;

	private static int COPTER=20;
	
	private static int DOG_VIP=19;
	
	private static int KURA_NEW=22;
	
	private static int CAT_NEW=23;
	
	private static int DOG_NEW=24;

	private static int FLIGHT=21;
	
 	/**
 	 * Screen point for the next purchase effect. openBuyFabric and openMenuUppAnimal store it, and
 	 * showEffect reads it after the purchase is confirmed.
 	 */
 	private static int[] effectPos = new int[2];
		
	/**
	 * Draw shows product frame (column 2) at X,Y only while gameData.shopLevel at the shop index
	 * in column 3 is above zero.
	 */
	public static int[][] productInfo = new int[][] {
			// X, Y, product frame, shop index
			{293,190,5,7},
			{230,305,7,8},
			{255,460,4,6},
			{680,208,8,9},
			{716,310,2,5},
			{698,435,1,4}
		};
	
	/**
	 * Sprite ids that StartOnce loads into objectSprites. Column 1 of objectInfo indexes this
	 * array, so anim 10 means sprite 106.
	 */
	private static int[] objectAnims = new int[] {0,1,2,3,12,14,13,15,47,109,106,233};
	
	/**
	 * Rows are drawn in this order, so later rows paint over earlier ones. A flip_h of 1 selects
	 * DrawFlipH. Y is written as a base plus an offset; for example the well sits at 55-69 = -14.
	 */
	private static int[][] objectInfo = new int[][]{
		// ID Anim X Y flip_h
		{WELL,1,464,(55-69),0},
		{STORE,0,342,(440+0),0},
		{FABRIC_DOUGH,3,715,(335+10),1},
		{FABRIC_PIE,4,735,(195+10),1},
		{FABRIC_MEAT,5,150,(330+10),0},
		{FABRIC_BURGER,6,190,(72+10),0},
		{FABRIC_CREAM,7,105,(200+10),0},
		{FABRIC_CHEESE,8,655,(72+10),1},
		{CAR,2,507,(420+10),0},
		{CAGE,9,310,(90+10),0},
		{KURA,10,427,(175+10),0},
		{PIG,10,519,(261+10),0},
		{COW,10,320,(285+10),0},
		{DOG,10,263,(181+10),0},
		{CAT,10,511,(131+10),0},
		{KURA_VIP,10,444,(328+10),0},
		{CAT_VIP,10,547,(347+10),0},
		{DOG_VIP,10,601,(190+10),0},
		{COPTER,2,661,(420+10),0},
		{FLIGHT,2,820,(395+10),0},
		{KURA_NEW,10,213,(279+10),0},
		{CAT_NEW,10,282,(362+10),0},
		{DOG_NEW,10,619,(295+10),0},
	};
	
	private MG_FONT fnt;
	
	/**
	 * Chooses where the back button (message 8) and key 19 lead: MenuMapsMain when true,
	 * MenuSelectShop otherwise.
	 */
	private static boolean toMap = false;
	
	/**
	 * Result of the commandGame check in openBuyFabric. OnModalWinClose commits the purchase only
	 * when it is true.
	 */
	private static boolean flagBuy;
	
	/**
	 * Shop slot being handled. Process or OnModalWinClose id 29 sets it, and the commit in
	 * OnModalWinClose id 20 uses it later.
	 */
	private static int selectedIndex;
	
	private MG_TEXTURE BackGround;
	
	private MG_TEXT starNumTXT;
	
	private MG_TEXT levelNumTXT;
	
	private MG_TEXT moneyTXT;
	
	private MG_TEXT gemsTXT;
	
	/**
	 * Displayed crystal count. calcScreenScore moves it step by step toward gameData.Game_VIPCOIN.
	 */
	public int screenCristalls;
	
	/**
	 * Displayed gold count. calcScreenScore moves it toward gameData.money.
	 */
	public int screenGold;
	
	/**
	 * Milliseconds into the rotateTime cycle. calcRotate advances it.
	 */
	private int currentAngle;
	
	private final static int rotateTime=6000;
		
	/**
	 * Read from gameData.getNextLevel(0) in OnShow. It gates objects and buttons; for example,
	 * below 5 the PIG row draws locked frame 9 and message 10 shows a banner.
	 */
	private int currentLevel;
	
	/**
	 * Step counter of the risovatKonf overlay. -1 means idle, 0 starts it, and it returns to -1
	 * after passing 165.
	 */
	private static int stepKonf=-1;
	
	/**
	 * Frame of sprite 273 that risovatKonf draws. It is set together with stepKonf.
	 */
	private static int kto=-1;
	
	/**
	 * Frame of sprite 246 that risovatKonf adds. 0 draws nothing.
	 */
	private static int chto=-1;
	
	private static final int sizeB = 262144;
	
	private static MG_SPRITE storeProgressSprite;
	
	/**
	 * Cached threshold for needUA. While it is 0 or below, needUA reads the "animal_upgrade_lvl"
	 * property (default 80) instead.
	 */
	public static int levelForUA = 0;
	
	/**
	 * Upgrade level for each of four animals, index-aligned with namesFoAnimToAmpl. Values below 5
	 * still allow another upgrade in Draw, Process and needVoDom.
	 */
	public static int animaLev[]=new int[] {0,0,0,0};
	
	public static final String namesFoAnimToAmpl[]=new String[] {"Chicken","Pig","Cow","Speckledhen"};
	
	/**
	 * Aspect correction set once in StartOnce. For example, scaleX 1.0 and scaleY 1.25 give
	 * scaleTut 1.25 and typeScale 1, so Draw multiplies badge Y only.
	 */
	private static float scaleTut =0.0f;
	
	private static int typeScale=0;
	
	/**
	 * Runs the effect tasks queued by showEffect. DoFrame advances it, DrawPost draws it and
	 * OnClose stops it.
	 */
	private TaskManager tm;
	/**
	 * Parameter buffer from the task manager, refilled for each showEffect call.
	 */
	private int[] tmpTask;
	/**
	 * Loaded once here. StartOnce attaches sprite 125, and showEffect clones emitters[0] for each
	 * effect.
	 */
	private Emitter[] emitters;
	
	/**
	 * Sets FormThis before anything else. StartOnce reads its window objects through FormThis.
	 */
	public MenuOurFarm() {
		super(WinID);
		FormThis = this;
		
		tm = new TaskManager();
		tmpTask = tm.getTmpTaskParam();
		
		this.emitters = Emitter.loadEmitters("effects/shopbuy.dat");
	}
	
	public static void ShowForm() {
		toMap = false;
		if (FormThis != null) FormThis.Show();
	}
	
	/**
	 * fromMap decides whether leaving this screen returns to the map.
	 */
	public static void ShowForm(boolean fromMap) {
		toMap = fromMap;
		if (FormThis != null) FormThis.Show();
	}
	
	/**
	 * Binds window objects 0, 1, 4 and 5 to the star, score, gold and crystal texts, then loads
	 * the sprites, font and scale data that Draw needs.
	 */
	public boolean StartOnce() {
		
		starNumTXT = (MG_TEXT) FormThis.GetObject(0);
		
		levelNumTXT = (MG_TEXT) FormThis.GetObject(1);
		
		moneyTXT =  (MG_TEXT) FormThis.GetObject(4);
		
		gemsTXT = (MG_TEXT) FormThis.GetObject(5);
		
		placeFabricSprite = MG_ENGINE.Render.GetSprite(163);
		
		grassSprite = MG_ENGINE.Render.GetSprite(148);
		
		productSprite = MG_ENGINE.Render.GetSprite(4);
		
		storeProgressSprite = MG_ENGINE.Render.GetSprite(32);
		
		boxSprite = MG_ENGINE.Render.GetSprite(107);
				
		objectSprites = new MG_SPRITE[objectAnims.length];
		// objectSprites keeps the order of objectAnims, so objectInfo column 1 indexes it
		// directly.
		for (int i=0; i<objectAnims.length; i++) {
			objectSprites[i]=MG_ENGINE.Render.GetSprite(objectAnims[i]);
		}
		
		MG_SPRITE effectSprite = MG_ENGINE.Render.GetSprite(125);
		Emitter.setEmitterSprite(emitters, effectSprite);
		
		fnt = MG_ENGINE.Render.GetFont(7);

		MG_BUTTON b;

		float scaleX = MG_DRAW_DRIVER.getScaleX();
		float scaleY = MG_DRAW_DRIVER.getScaleY();
		
		// When both scales are equal, scaleTut and typeScale stay at 0, and Draw takes the
		// unscaled Draw path.
		if (scaleX<scaleY) {
			scaleTut = scaleY/scaleX;
			typeScale = 1;
		} else if (scaleY<scaleX) {
			scaleTut = scaleX/scaleY;
			typeScale = 2;
		}
		
		// Buttons 6 and 7 each grow by 130: the third active-area entry and the width change
		// together, so both stay in step.
		b = (MG_BUTTON) (FormThis.GetObject(6));
		short[] r = b.getActiveArea();
		b.setActiveArea(new short[]{r[0],r[1],(short)(r[2]+130),r[3]});
		b.setWidth(b.getWidth()+130);
		b = (MG_BUTTON) (FormThis.GetObject(7));
		r = b.getActiveArea();
		b.setActiveArea(new short[]{r[0],r[1],(short)(r[2]+130),r[3]});
		b.setWidth(b.getWidth()+130);
		
		return true;
	}
	
	/**
	 * Paints the background layers, then each objectInfo row in the frame chosen for its type,
	 * then products, the box overlay and the banner.
	 */
	public boolean Draw() {
		backGroundSprite.Draw(0, 0, 0);
		placeFabricSprite.Draw(0,0, 6);
		grassSprite.Draw(364, 262, 0);
		
		int[] aInfo;
		int dFrame;
		boolean dFlag;
		boolean drawDec;
		int xd;
		int yd;
		int anim;
		int fabricLevel;
		int level;
		
		// For each row, level becomes the sprite frame, and xd/yd offset the badge from the row's
		// X,Y.
		for(int i = 0; i<objectInfo.length; i++) {
			aInfo = objectInfo[i];
			level = 7;
			dFlag = (aInfo[4]==1);
			dFrame = aInfo[1];
			drawDec = false;
			xd = 0;
			yd = 0;
			anim = 0;
			fabricLevel = 0;
			// If slot 27 is bought and checked, the well switches to objectSprites[11] frame 0.
			// Otherwise the frame is shopLevel[0]-1, replaced by 4 for slot 13 or 5 for slot 14
			// (slot 14 wins because it is checked later), then times 6; shopLevel[0]=3 gives 12.
			if (aInfo[0]==WELL) {
				if ((gameData.shopLevel[27] == 1)&&(gameData.shopCheckBox[27] == 1)) {
					level = 0;
					dFrame = 11;
				} else {
					level = gameData.shopLevel[0]-1;
					if ((gameData.shopLevel[13] == 1)&&(gameData.shopCheckBox[13] == 1)) level = 4;
					if ((gameData.shopLevel[14] == 1)&&(gameData.shopCheckBox[14] == 1)) level = 5;
					level = level*6;
				}
				// The badge shows until slot 14 is bought, whatever the chosen frame.
				if (gameData.shopLevel[14] != 1) {
					xd = 70;
					yd = 90;
					drawDec = true;
				}
			} else if (aInfo[0]==STORE) {
				// If slot 28 is bought and checked, the store uses frame 4. Otherwise it uses
				// shopLevel[1]-1, replaced by 5 when slot 22 is bought and checked; the badge
				// stays until slot 22 is bought.
				if ((gameData.shopLevel[28] == 1)&&(gameData.shopCheckBox[28] == 1)) {
					level = 4;
				} else {
					level = gameData.shopLevel[1]-1;
					if ((gameData.shopLevel[22] == 1)&&(gameData.shopCheckBox[22] == 1)) level = 5;	
				}
				if (gameData.shopLevel[22] != 1) {
					xd = 70+50;
					yd = 70-20;
					drawDec = true;
				}
				
			} else if (aInfo[0]==FABRIC_DOUGH) {
				// The six factory branches differ only in their slot (4 to 9). Level n gives frame
				// n*6-1, so level 2 draws frame 11; unbuilt factories draw frame 0.
				fabricLevel = gameData.shopLevel[4];
				if (fabricLevel==0) {
					level = 0;
				} else {
					level = fabricLevel*6-1;
				}
			} else if (aInfo[0]==FABRIC_PIE) {
				fabricLevel = gameData.shopLevel[5];
				if (fabricLevel==0) {
					level = 0;
				} else {
					level = fabricLevel*6-1;
				}
			} else if (aInfo[0]==FABRIC_MEAT) {
				fabricLevel = gameData.shopLevel[6];
				if (fabricLevel==0) {
					level = 0;
				} else {
					level = fabricLevel*6-1;
				}
			} else if (aInfo[0]==FABRIC_BURGER) {
				fabricLevel = gameData.shopLevel[7];
				if (fabricLevel==0) {
					level = 0;
				} else {
					level = fabricLevel*6-1;
				}
			} else if (aInfo[0]==FABRIC_CREAM) {
				fabricLevel = gameData.shopLevel[8];
				if (fabricLevel==0) {
					level = 0;
				} else {
					level = fabricLevel*6-1;
				}
			} else if (aInfo[0]==FABRIC_CHEESE) {
				fabricLevel = gameData.shopLevel[9];
				if (fabricLevel==0) {
					level = 0;
				} else {
					level = fabricLevel*6-1;
				}
			} else if (aInfo[0]==CAR) {
				// The checks run in order and the last match wins: slot 26 gives 4, otherwise
				// shopLevel[2]-1; slot 10 gives 5; currentLevel 0 forces 8.
				if ((gameData.shopLevel[26] == 1)&&(gameData.shopCheckBox[26] == 1)) {
					level = 4;
				} else {
					level = gameData.shopLevel[2]-1;
				}
				
				if ((gameData.shopLevel[10] == 1)&&(gameData.shopCheckBox[10] == 1)) level = 5;
				if (currentLevel == 0) level = 8;
				
				// The badge needs slot 12 unbought and a frame other than 7.
				if ((gameData.shopLevel[12] != 1)&&(level != 7)) {
					xd = 120;
					yd = 70;
					drawDec = true;
				}
				
			} else if (aInfo[0]==COPTER) {
				level = 10;
				if (gameData.shopLevel[11] == 1) level = 6;
			} else if (aInfo[0]==CAGE) {
				// Base frame is shopLevel[3]+2, then slots 20, 21 and 29 override it in that
				// order. Below currentLevel 3 the frame is 9, which also hides the badge.
				level = gameData.shopLevel[3]+3-1;
				
				if ((gameData.shopLevel[20] == 1)&&(gameData.shopCheckBox[20] == 1)) 
					level = 7;
				
				if ((gameData.shopLevel[21] == 1)&&(gameData.shopCheckBox[21] == 1)) 
					level = 8;
				
				if ((gameData.shopLevel[29] == 1)&&(gameData.shopCheckBox[29] == 1)) 
					level = 6;
				
				if (currentLevel<3) level = 9;
					
				if ((gameData.shopLevel[21] != 1)&&(level != 9)) {
					xd = 60+10;
					yd = 50;
					drawDec = true;
				}
				
			} else if (aInfo[0]==KURA) {
				// Animal rows show an upgrade badge only while needUA() holds. animaLev gives the
				// badge frame, and the decoration under it disappears once that level reaches 5.
				level = 0;
				if (needUA()) {
					anim = animaLev[0];
					xd = 45-25;
					yd = 50;
					drawDec = anim<5;
				}
			} else if (aInfo[0]==PIG) {
				// Below currentLevel 5 the pig uses locked frame 9.
				if (currentLevel<5) {
					level = 9;
				} else {
					level = 1;
					if (needUA()) {
						anim = animaLev[1];
						xd = 60;
						yd = 45;
						drawDec = anim<5;
					}
				}
			} else if (aInfo[0]==COW) {
				// Below currentLevel 44 the cow uses locked frame 10.
				if (currentLevel<44) {
					level = 10;
				} else {
					level = 2;
					if (needUA()) {
						anim = animaLev[2];
						xd = 15;
						yd = 45;
						drawDec = anim<5;
					}
				}
			} else if (aInfo[0]==DOG) {
				// Frame 11 until slot 17 is bought, then 3, with a badge while slot 18 is
				// unbought.
				level = 11;
				if (gameData.shopLevel[17]==1) {
					level = 3;
					if (gameData.shopLevel[18]!=1) {
						xd = 60;
						yd = 50;
						drawDec = true;
					}
				}
			} else if (aInfo[0]==CAT) {
				// Frame 12 until slot 15 is bought, then 4, with a badge while slot 16 is
				// unbought.
				level = 12;
				if (gameData.shopLevel[15]==1) {
					level = 4;
					if (gameData.shopLevel[16]!=1) {
						xd = 60;
						yd = 50;
						drawDec = true;
					}
				}
			} else if (aInfo[0]==KURA_VIP) {
				// Frame 13 until slot 19 is bought, then 6, with the animaLev[3] badge when needUA
				// holds.
				level = 13;
				if (gameData.shopLevel[19]==1) {
					level = 6;
					if (needUA()) {
						anim = animaLev[3];
						xd = 60;
						yd = 50;
						drawDec = anim<5;
					}
				} 
			} else if (aInfo[0]==CAT_VIP) {
				// These rows switch from a locked frame to an owned frame once their slot reaches
				// level 1.
				level = 14;
				if (gameData.shopLevel[16]==1) level = 7;
			} else if (aInfo[0]==KURA_NEW) {
				level = 17;
				if (gameData.shopLevel[23]==1) {
					level = 21;
				}	
			} else if (aInfo[0]==CAT_NEW) {
				level = 18;
				if (gameData.shopLevel[24]==1) {
					level = 19;
				}	
			} else if (aInfo[0]==DOG_NEW) {
				level = 16;
				if (gameData.shopLevel[25]==1) {
					level = 20;
				}	
			} else if (aInfo[0]==DOG_VIP) {
				level = 15;
				if (gameData.shopLevel[18]==1) level = 8;
			} else if (aInfo[0]==FLIGHT) {
				level = 9;
				if (gameData.shopLevel[12]==1) level = 7;
			} else {
				level = 0;
			}
			
			// built factories get their base frame drawn first
			if (((aInfo[0]== FABRIC_DOUGH)||(aInfo[0]== FABRIC_PIE)||(aInfo[0]== FABRIC_MEAT)||
					(aInfo[0]== FABRIC_BURGER)||(aInfo[0]== FABRIC_CREAM)||(aInfo[0]== FABRIC_CHEESE)) && fabricLevel>0) {
				// Frame 31 is painted first so the level frame drawn next lands on top of it.
				if (dFlag==false) {
					objectSprites[dFrame].Draw(aInfo[2], aInfo[3], 31);
				} else {
					objectSprites[dFrame].DrawFlipH(aInfo[2], aInfo[3], 31);
				}
			}
			
			if (dFlag==false) {
				objectSprites[dFrame].Draw(aInfo[2], aInfo[3], level);
			} else {
				objectSprites[dFrame].DrawFlipH(aInfo[2], aInfo[3], level);
			}
			
			// Frame 0 of sprite 246 sits 35 px above the badge point (yd-25-10). typeScale 1
			// multiplies only Y by scaleTut, and 2 multiplies only X.
			if (drawDec) {
				if (typeScale==1) {
					MG_ENGINE.Render.GetSprite(246).DrawXX(aInfo[2]+(xd), (int) ((aInfo[3]+(yd)-25-10)*scaleTut), 0);
				} else if (typeScale==2) {
					MG_ENGINE.Render.GetSprite(246).DrawXX((int) ((aInfo[2]+(xd))*scaleTut), aInfo[3]+(yd)-25-10, 0);
				} else {
					MG_ENGINE.Render.GetSprite(246).Draw(aInfo[2]+(xd), aInfo[3]+(yd)-25-10, 0);
				}
			}
			
			// The badge frame equals the animal level, so level 0 draws nothing.
			if (anim>0) {
				if (typeScale==1) {
					MG_ENGINE.Render.GetSprite(246).DrawXX(aInfo[2]+(xd), (int) ((aInfo[3]+(yd))*scaleTut), anim);
				} else if (typeScale==2) {
					MG_ENGINE.Render.GetSprite(246).DrawXX((int) ((aInfo[2]+(xd))*scaleTut), aInfo[3]+(yd), anim);
				} else {
					MG_ENGINE.Render.GetSprite(246).Draw(aInfo[2]+(xd), aInfo[3]+(yd), anim);
				}
			}
			
			// The store always gets frame 5 of the progress sprite, offset 30,51 from its row.
			if (aInfo[0]==STORE) storeProgressSprite.Draw(aInfo[2]+30, aInfo[3]+51, 5);
			
		}
		
		// The bound of 6 equals the number of productInfo rows.
		for (int i=0; i<6; i++) {
			if (gameData.shopLevel[productInfo[i][3]]>0) {
				productSprite.Draw(productInfo[i][0], productInfo[i][1], productInfo[i][2]);
			}
		}
		boxSprite.Draw(0, 0, 0);
		
		// The banner is centred on a 1024-wide layout with alpha from transparentInfoText. The
		// colour is reset afterwards so later draws are not tinted.
		if (isInfoTextUp != null) {
			MG_ENGINE.Render.SetRGBA(transparentInfoText, transparentInfoText, transparentInfoText, transparentInfoText);
			int widthInfoText = fnt.GetWidthString(isInfoTextUp);
			TextRenderer.drawText(isInfoTextUp, 7, (1024-widthInfoText)/2, posInfoTextY);
			MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
		}
		
		return true;
	}
	
	/**
	 * Draws the sale markers, the risovatKonf overlay while active, and the task effects on top.
	 * It returns false only if task drawing throws.
	 */
	public boolean DrawPost() {
		if (MenuKopilka.isSale() && (MenuKopilka.isSaleFor(6) || MenuKopilka.isSaleFor(8) || MenuKopilka.isSaleFor(9) || MenuKopilka.isSaleFor(10) || MenuKopilka.isSaleFor(11))) {
			MG_ENGINE.Render.GetSprite(271).Draw(195, 15, 0);
		}
		if (MenuKopilka.isSale() && (MenuKopilka.isSaleFor(1) || MenuKopilka.isSaleFor(2) || MenuKopilka.isSaleFor(3) || MenuKopilka.isSaleFor(4) || MenuKopilka.isSaleFor(5))) {
			MG_ENGINE.Render.GetSprite(271).Draw(195, 88, 0);
		}
		if (stepKonf>=0) {
			risovatKonf();
		}
		
		try {
			tm.draw();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Pending purchase request {slot, crystal flag, x, y}. OnModalWinClose sets it, and the next
	 * DoFrame turns it into an openBuyFabric call.
	 */
	private int[] openWnd = null;
	
	/**
	 * Banner text; null hides the banner.
	 */
	private String isInfoTextUp = null;
	
	/**
	 * Banner Y position. It slides from -30 down to 20 in steps of 5.
	 */
	private int posInfoTextY = -30;
	
	private int transparentInfoText = 0xFF;
	
	/**
	 * A value of 0 tells calcScreenScore to compute a new step on its next run.
	 */
	private int stepCristalls = 1;

	private boolean isChangeCristalls=false;
	
	private long timeStartCristall = -1;
	
	private int stepGold = 1;

	private boolean isChangeGold=false;
	
	private long timeStartGold = -1;
	
	/**
	 * Set by every modal close. While it is true, OnShow keeps the shown counters so they animate
	 * to the new totals. A finished counter animation or OnClose clears it.
	 */
	private boolean isModalClose = false;
	
	/**
	 * Resets the overlay and banner, and snaps the counters unless a modal just closed. It loads a
	 * new background texture on every show (OnClose drops it), then refreshes the texts and may
	 * queue lesson 57.
	 */
	public boolean OnShow(boolean WhenClose) {
		stepKonf=-1;
		
		if (!isModalClose) {
			screenCristalls = gameData.Game_VIPCOIN;
			screenGold = gameData.money;
		}
		isInfoTextUp = null;
		posInfoTextY = -30;
		transparentInfoText = 0xFF;
		
		currentLevel = gameData.getNextLevel(0);
		BackGround = new MG_TEXTURE();
		BackGround.LoadTexture("/img/"+"Background0.12.jpg");
		backGroundSprite = new MG_SPRITE(BackGround);
		
		
		update();
		
		testLesson();
		
		MG_DRAW_DRIVER.isScreenshot = true;
		
		return true;
	}

	/**
	 * Counters advance before update so the texts show the animated values. A queued lesson is
	 * shown once and then cleared.
	 */
	public boolean DoFrame() {
		calcScreenScore();
		update();
		if (gameData.isLesson!=-1) {
			GameUtility.showLesson(gameData.isLesson);
			gameData.isLesson = -1;
		}
		
		// The queued purchase dialog opens here, one frame after the modal close that requested
		// it.
		if (openWnd!=null) {
			openBuyFabric(openWnd[0], openWnd[2], openWnd[3], openWnd[1]==1);
			openWnd = null;
		}
		
		// Banner timing counts milliseconds from timeAward. Up to 2500 the banner slides, from
		// 2500 to 3000 it fades (at 2800: 255-300/2 = 105), and past 3000 it is removed. At
		// exactly 2500 or 3000 the slide branch runs.
		if (isInfoTextUp != null && timeAward == -1) {
			timeAward = System.currentTimeMillis();
			posInfoTextY = -30;
			transparentInfoText = 0xFF;
		}
		if (timeAward != -1) {
			long time = System.currentTimeMillis()-timeAward;
			if (time>2500 && time <3000) {
				transparentInfoText = (int) (0xFF-(time-2500)/2);
			} else if (time>3000) {
				timeAward = -1;
				isInfoTextUp = null;
			} else {
				if (posInfoTextY<20) posInfoTextY += 5;
			}
		}
		
		// Tasks advance by the engine's frame delay.
		int delay = MG_ENGINE.getTaktMilisecDelay();
		this.tm.process(delay);
		
		if (MG_DRAW_DRIVER.screenshotBitmap==null) MG_DRAW_DRIVER.isScreenshot = true;
		return true;
	}

	/**
	 * Stops the tasks and drops the background. It resets isModalClose and snaps both counters to
	 * the stored totals, so the next plain show starts without animation.
	 */
	public boolean OnClose() {
		
		this.tm.stop();
		
		BackGround = null;
		backGroundSprite = null; 
		MG_DRAW_DRIVER.screenshotBitmap = null;
		isModalClose = false;
		screenCristalls = gameData.Game_VIPCOIN;
		screenGold = gameData.money;
		System.gc();
		return true;
	}
	
	/**
	 * The first time lesson 57 is reached, it is marked and saved; DoFrame then shows it.
	 */
	private void testLesson() {
		if (gameData.lessonState[57]==0) {
			gameData.isLesson = 57;
			gameData.lessonState[57]=1;
			gameData.saveUserData();
		}
	}
	
	/**
	 * Starts one purchase effect at effectPos with its own clone of the first emitter.
	 */
	private void showEffect() {
		tmpTask[0] = effectPos[0];
		tmpTask[1] = effectPos[1];
		Emitter emitter = emitters[0].clone();
		ShowEffectTask task = new ShowEffectTask(emitter);
		tm.add(task, tmpTask);	
	}
	
	/**
	 * Handles only type-1 messages addressed to WinID, with field 1 as the button id. Factory
	 * buttons 16, 15, 13, 11, 12 and 14 map to slots 4 to 9; other ids open choosers, upgrades or
	 * MenuKopilka.
	 */
	public boolean Process(int[][] message,int count) {
		if (message!=null) {
			for (int t=0; t<count; t++) {
				if (message[t][0]==1) {
					if (message[t][2]==WinID) {
						MG_LOG.Print("Message "+message[t][1]);
						if (message[t][1]==8)  {
							if (toMap) {
								MenuMapsMain.ShowForm(false);
							} else {
								MenuSelectShop.ShowForm();
							}
						}

						if (message[t][1]==6) MenuKopilka.ShowForm(3);
						if (message[t][1]==7) MenuKopilka.ShowForm(2);
						
						
						// Locked buttons show text 345 with XX replaced by the needed level, one
						// above the checked bound: currentLevel<5 shows "6".
						if (message[t][1]==10 && currentLevel<5) {
							timeAward = System.currentTimeMillis();
							posInfoTextY = -30;
							transparentInfoText = 0xFF;
							isInfoTextUp = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "6");	
						} else if (message[t][1]==10) {
							openMenuUppAnimal(1, 575, 329);
						}
						
						if (message[t][1]==9 && currentLevel<44) {
							timeAward = System.currentTimeMillis();
							posInfoTextY = -30;
							transparentInfoText = 0xFF;
							isInfoTextUp = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "45");	
						} else if (message[t][1]==9) {
							openMenuUppAnimal(2, 401, 361);
						}
						
						// A factory button does nothing once its slot level reaches 5. category is
						// set to -1 so Back in the buy dialog opens no chooser.
						if (message[t][1]==16) {
							selectedIndex = 4;
							if (gameData.shopLevel[selectedIndex]<5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 800, 432, false);
							}
						}
						if (message[t][1]==15) {
							selectedIndex = 5;
							if (gameData.shopLevel[selectedIndex]<5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 814, 300, false);
							}
						}
						if (message[t][1]==13) {
							selectedIndex = 6;
							if (gameData.shopLevel[selectedIndex]<5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 237, 430, false);
							}
						}
						if (message[t][1]==11) {
							selectedIndex = 7;
							if (gameData.shopLevel[selectedIndex]<5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 279, 168, false);
							}
						}
						if (message[t][1]==12) {
							selectedIndex = 8;
							if (gameData.shopLevel[selectedIndex]<5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 193, 294, false);
							}
						}
						if (message[t][1]==14) {
							selectedIndex = 9;
							if (gameData.shopLevel[selectedIndex]<5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 734, 177, false);
							}
						}
						//собаки
						
						if (message[t][1]==17) MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_DOG);
						if (message[t][1]==18) MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_DOG);
						if (message[t][1]==30) MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_DOG);
						
						//cats
						if (message[t][1]==19) MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_CAT);
						if (message[t][1]==20) MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_CAT); 
						if (message[t][1]==29) MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_CAT);
						
						//kura
						if (message[t][1]==21) {	
							// If slot 19 is unbought, the chooser opens. Once it is bought, the
							// upgrade window opens instead while needUA holds and animaLev[3] is
							// at most 4.
							selectedIndex = 19;
							if (gameData.shopLevel[selectedIndex]==0) { 
								MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_KURA);
							} else {
								if (needUA()&&animaLev[3]<=4) {
									openMenuUppAnimal(3, 515, 413);
								} else {
									MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_KURA);
								}
							}
						}
						if (message[t][1]==31) MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_KURA);

						
						// Before the well chooser opens, slot 0's check box is set to 1 exactly
						// when none of slots 13, 14 or 27 is checked.
						if (message[t][1]==22) {
							if ((gameData.shopCheckBox[13]==0)&&
								(gameData.shopCheckBox[14]==0)&&
								(gameData.shopCheckBox[27]==0)) {
								gameData.shopCheckBox[0] = 1;
							} 
							
							if ((gameData.shopCheckBox[13]==1)||
								(gameData.shopCheckBox[14]==1)||
								(gameData.shopCheckBox[27]==1)) {
								gameData.shopCheckBox[0] = 0;
							}
							MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_WELL);
						}
						// Same rule for the store: slot 1 is checked only when slots 22 and 28 are
						// both unchecked.
						if (message[t][1]==23) {
							if ((gameData.shopCheckBox[22]==0)&&
								(gameData.shopCheckBox[28]==0)) {
								gameData.shopCheckBox[1] = 1;
							} 
							
							if ((gameData.shopCheckBox[22]==1)||
								(gameData.shopCheckBox[28]==1)) {
								gameData.shopCheckBox[1] = 0;
							}
							MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_STORE);
						}
						
						// Buttons 24 to 26 share the car chooser, but only 24 is locked below
						// currentLevel 1. Slot 2 is checked only when slots 10, 11, 12 and 26 are
						// all unchecked.
						if (message[t][1]==24 || message[t][1] == 25 || message[t][1] == 26) {
							if (currentLevel<1 && message[t][1] == 24) {
								timeAward = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 0xFF;
								isInfoTextUp = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "2");	
							} else {
							if ((gameData.shopCheckBox[10]==0)&&
								(gameData.shopCheckBox[11]==0)&&
								(gameData.shopCheckBox[12]==0)&&
								(gameData.shopCheckBox[26]==0)) {
								gameData.shopCheckBox[2] = 1;
							} 
							
							if ((gameData.shopCheckBox[10]==1)||
								(gameData.shopCheckBox[11]==1)||
								(gameData.shopCheckBox[12]==1)||
								(gameData.shopCheckBox[26]==1)) {
								gameData.shopCheckBox[2] = 0;
							}
							MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_CAR);
							}
						}
						// The cage needs currentLevel 3 or more. Slot 3 is checked only when slots
						// 20, 21 and 29 are all unchecked.
						if (message[t][1]==27) {
							if (currentLevel<3) {
								timeAward = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 0xFF;
								isInfoTextUp = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "4");	
							} else {
							if ((gameData.shopCheckBox[20]==0)&&
								(gameData.shopCheckBox[21]==0)&&
								(gameData.shopCheckBox[29]==0)) {
								gameData.shopCheckBox[3] = 1;
							} 
							
							if ((gameData.shopCheckBox[20]==1)||
								(gameData.shopCheckBox[21]==1)||
								(gameData.shopCheckBox[29]==1)) {
								gameData.shopCheckBox[3] = 0;
							}
							MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_CAGE);
							}
						}
						
						if (message[t][1]==28) openMenuUppAnimal(0, 497, 275);
					}
				}
			}
			
		}
		
		return true;
	}

	/**
	 * commandGame 7 (crystal) or 1 (gold) is compared with -1 to decide flagBuy. The price comes
	 * from shopInfo[id][level+5], so column 5 is the level-0 price. The dialog gets mode 0 when
	 * flagBuy holds, otherwise 2 for crystals or 1 for gold.
	 */
	private void openBuyFabric(int id, int px, int py, boolean isCrystall) {
		if (isCrystall) {
			flagBuy = gameData.commandGame(7, new int[]{id})!=-1;
		} else {
			flagBuy = gameData.commandGame(1, new int[]{id})!=-1;
		}
		
		int money = gameData.shopInfo[id][gameData.shopLevel[id]+5];
		if (isCrystall) {
			MenuInfoShop.ShowForm(id, flagBuy?0:2, isCrystall, false, money);
		} else {
			MenuInfoShop.ShowForm(id, flagBuy?0:1, isCrystall, false, money);
		}
		
		effectPos[0] = px;
		effectPos[1] = py;
	}
	
	/**
	 * isModalClose is set first so the next OnShow keeps the shown counters for animation.
	 */
	public boolean OnModalWinClose(int id, int ind) {
		isModalClose = true;
		if (id==29) {
			// Chooser results 100 to 200 name slot ind-100; slots below 4 use gold (t=0). For
			// example, ind 111 picks slot 11 with crystals in the car category, giving the point
			// 762,541.
			if (ind >= 100 && ind <= 200) {
				selectedIndex = ind - 100;
				int t = 1;
				if (selectedIndex<4) t=0;	
								
				int px=0;
				int py=0;
				if (MenuChooseOurFarm.category == MenuChooseOurFarm.CATEGORY_STORE) {
					px=452;
					py=538;
				} else if (MenuChooseOurFarm.category == MenuChooseOurFarm.CATEGORY_CAR) {
					py=541;
					if (selectedIndex == 10 || selectedIndex == 2) {
						px=598;
					} else if (selectedIndex == 11) {
						px=762;
					} else if (selectedIndex == 12) {
						px=927;
						py=507;
					} else {
						px=582;
						py=107;
					}
				
				} else if (MenuChooseOurFarm.category == MenuChooseOurFarm.CATEGORY_CAGE) {
					px=412;
					py=196;
				} else {
					px=582;
					py=107;
				}
				
				openWnd = new int[] {selectedIndex,t, px, py};
			}
		}
		
		// Dialog 20: ind 0 commits only when flagBuy holds, by calling commandGame 2, recording
		// the statistic and saving.
		if (id==20) {
			if (ind==0) {
				//выбрано
				if (flagBuy) {
				gameData.commandGame(2, new int[]{selectedIndex});
				gameData.addStatistic(gameData.STAT_BUY_SHOP);
				gameData.saveUserData();
				// Slots 15 to 18 start the overlay with kto = slot-11 (15 gives 4). Other slots
				// get the particle effect.
				if (selectedIndex>=15 && selectedIndex<=18) {
					stepKonf=0;
					kto = selectedIndex-11;
					chto = 0;
				} else {
					showEffect();
				}
				// звук покупки
				MG_ENGINE.Sound.PlaySound(26,1);
				
				update();
				}
			} else if (ind==-1) {
				//Назад
				if (MenuChooseOurFarm.category!=-1) {
								
					// category is cleared before the chooser reopens with the saved value.
					int catc = MenuChooseOurFarm.category;
					MenuChooseOurFarm.category = -1;
					MenuChooseOurFarm.ShowForm(catc);
					
				}
			} else if (ind==1) {
				//Купить золото
				MenuKopilka.ShowForm(3);
			} else if (ind==2) {
				//Купить кристаллы
				MenuKopilka.ShowForm(2);
			}
		} 
		// Dialog 38: ind 10 opens MenuKopilka form 3. ind 0 to 3 charges prices[animaLev[ind]-1],
		// sends an event suffixed 6-animaLev (Pig at level 2 gives "Pig_4"), saves, and starts the
		// overlay with chto = animaLev[ind].
		if (id==38) {
			if (ind==10) {
				MenuKopilka.ShowForm(3);
			} else if (ind>=0) {

					int su = MenuUppAnimal.prices[animaLev[ind]-1];
					gameData.money -= su;
					Main.SendD2DSubEvent(false,namesFoAnimToAmpl[ind]+"_"+(6-animaLev[ind]),su, "");
					gameData.saveUserData();
					
					Main.gpgs.processSaveUA();
					
					stepKonf=0;
					kto = ind;
					chto = animaLev[ind];
					// звук покупки
					MG_ENGINE.Sound.PlaySound(26,1);
					
					update();
			}
		}
		
		return true;
	}
	
	/**
	 * Key 19 leaves exactly like message 8. Every key, handled or not, returns true.
	 */
	public boolean PerformKeyDown(int keyCode) {
		 if (keyCode==19) {
			 if (toMap) {
				 MenuMapsMain.ShowForm(false);
			 } else {
				 MenuSelectShop.ShowForm();
			 }
			 return true;
		 }
		return true;
	}

	/**
	 * Needs StartOnce to have bound the texts. Stars show as "N/360" and the score as "N/80".
	 */
	public void update() {
		
		moneyTXT.setTextStr(Integer.toString(screenGold));
		gemsTXT.setTextStr(Integer.toString(screenCristalls));
		
		String str = Integer.toString(gameData.getCurrentStar())+"/"+Integer.toString(360);
		starNumTXT.setTextStr(str);

	    str = Integer.toString(gameData.getScoreOurFarm())+"/80";
		levelNumTXT.setTextStr(str);
	}
	/**
	 * When a shown counter differs from its stored total, the first call only arms it (step 0 plus
	 * a start time). The next call computes the step once from Util.lengthStep, and
	 * Util.slowEffect moves the value until it matches. The +1 keeps a zero from lengthStep from
	 * reading as the "recompute" marker.
	 */
	private void calcScreenScore() {
		if (isChangeCristalls) {
			if (stepCristalls==0) {
				stepCristalls = Util.lengthStep(timeStartCristall, System.currentTimeMillis(), Math.abs(gameData.Game_VIPCOIN-screenCristalls))+1;
			}
			screenCristalls = Util.slowEffect(screenCristalls, gameData.Game_VIPCOIN, stepCristalls);
			if (screenCristalls ==gameData.Game_VIPCOIN) {
				isChangeCristalls = false;
				isModalClose =false;
			}
		} 
		
		if ((!isChangeCristalls) && (screenCristalls!=gameData.Game_VIPCOIN)) {
			stepCristalls = 0;
			isChangeCristalls = true;
			timeStartCristall = System.currentTimeMillis();
		}
		
		if (isChangeGold) {
			if (stepGold==0) {
				stepGold = Util.lengthStep(timeStartGold, System.currentTimeMillis(), Math.abs(gameData.money-screenGold))+1;
			}
			screenGold = Util.slowEffect(screenGold, gameData.money, stepGold);
			if (screenGold==gameData.money) {
				isChangeGold = false;
				isModalClose =false;
			}
		} 
		
		if ((!isChangeGold) && (screenGold!=gameData.money)) {
			stepGold = 0;
			isChangeGold = true;
			timeStartGold = System.currentTimeMillis();
		}		
	}
	
	
	
	/**
	 * Start time of the banner in ms; -1 means no banner is being timed.
	 */
	long timeAward = -1;
	
	/**
	 * Opens the upgrade window only while needUA holds and the animal is below level 5, and
	 * records where the effect should appear.
	 */
	private void openMenuUppAnimal(int anim, int px, int py) {
		if (needUA()&&animaLev[anim]<=4) {
			MenuUppAnimal.ShowForm(anim);
			effectPos[0] = px;
			effectPos[1] = py;
		}
	}
	
	/**
	 * Returns the angle for the current time, then advances it. For example, currentAngle 1500 of
	 * 6000 gives 90 degrees.
	 */
	private int calcRotate() {
		int grad = (int)(((float)currentAngle/(float)rotateTime)*360);
		if (grad>360) grad = 360;
		
		int dt = MG_ENGINE.getTaktMilisecDelay();
		currentAngle = (currentAngle+dt)%rotateTime;
		return grad;
	}
	
	/**
	 * Advances one step per DrawPost over steps 0 to 165. For the first 140 steps sprite 272
	 * slides from y=-420 by 3 px per step and fades from step 90 by 5 per step (step 100 gives
	 * 200). The rays turn with calcRotate, and the circle, the kto frame and the chto badge are
	 * drawn fixed.
	 */
	private void risovatKonf() {
		//задника
		if (stepKonf<140) {
			int val;
			if (stepKonf>89) {
				val = 255-(stepKonf-89)*5;
			} else {
				val = 255;
			}
			if (val < 0) val = 0;
			MG_ENGINE.Render.SetRGBA(val, val, val, val);
			MG_ENGINE.Render.GetSprite(272).Draw(0, 3*stepKonf-420, 0);	
			MG_ENGINE.Render.SetRGBA(0xFF, 0xFF, 0xFF, 0xFF);
		}
		//лучи
		int angel = calcRotate();
		MG_ENGINE.Render.GetSprite(275).Draw(297, 85, 0,215,215,angel);
		//circl
		MG_ENGINE.Render.GetSprite(274).Draw(297, 85, 0);
		MG_ENGINE.Render.GetSprite(273).Draw(422, 210, kto);
		if (chto>0) {
			//up
			MG_ENGINE.Render.GetSprite(246).Draw(486, 340, chto);
		}
		
		// Stops after 166 draws by returning stepKonf to -1.
		if (++stepKonf>165) {
			stepKonf=-1;
		}
	}
	
	/**
	 * Returns true when some farm item can be bought now. Gold prices are compared with money, and
	 * crystal prices are negated first, so a stored -50 needs 50 crystals. Column 1 of shopInfo
	 * caps gold upgrades. Each group is an else-if chain, so the first guard that holds decides
	 * that group.
	 */
	public static boolean needVoDom() {
		int currentLevel = gameData.getNextLevel(0);
		if (gameData.shopLevel[14] != 1) {
			if ((gameData.shopLevel[13] != 1)&&(gameData.shopLevel[27] != 1)&&(gameData.shopLevel[0] < gameData.shopInfo[0][1])&&
					(gameData.shopInfo[0][gameData.shopLevel[0]+5]<=gameData.money)) {
				return true;
			} else if ((gameData.shopLevel[13] != 1)&&
					(-(gameData.shopInfo[13][gameData.shopLevel[13]+5])<=gameData.Game_VIPCOIN)) {
				return true;
			} else if ((gameData.shopLevel[14] != 1)&&
					(-(gameData.shopInfo[14][gameData.shopLevel[14]+5])<=gameData.Game_VIPCOIN)) {
				return true;
			}
		}
		
		if ((gameData.shopLevel[22] != 1)&&(gameData.shopLevel[28] != 1)) {
			if ((gameData.shopLevel[1] < gameData.shopInfo[1][1])&&
					(gameData.shopInfo[1][gameData.shopLevel[1]+5]<=gameData.money)) {
				return true;
			} else if (((gameData.shopLevel[22] != 1)&&
					(-(gameData.shopInfo[22][gameData.shopLevel[22]+5])<=gameData.Game_VIPCOIN))) {
				return true;
			}
		}
		
		// In the car group the guard and the price are split, so with slots 10 and 11 both
		// unbought only slot 10's price is checked.
		if ((gameData.shopLevel[12] != 1)&&(currentLevel!=0)) {
			if ((gameData.shopLevel[10] != 1)&&(gameData.shopLevel[11] != 1)&&(gameData.shopLevel[26] != 1)&&(gameData.shopLevel[2] < gameData.shopInfo[2][1])&&
					(gameData.shopInfo[2][gameData.shopLevel[2]+5]<=gameData.money)) {
				return true;
			} else if ((gameData.shopLevel[10] != 1)&&(gameData.shopLevel[11] != 1)) {
				if (-(gameData.shopInfo[10][gameData.shopLevel[10]+5])<=gameData.Game_VIPCOIN) {
					return true;
				}
			} else if (gameData.shopLevel[11] != 1) {
				if (-(gameData.shopInfo[11][gameData.shopLevel[11]+5])<=gameData.Game_VIPCOIN) {
					return true;
				}
			} else if (((gameData.shopLevel[12] != 1))&&
					(-(gameData.shopInfo[12][gameData.shopLevel[12]+5])<=gameData.Game_VIPCOIN)) {
				return true;
			}
		}
		
		if ((gameData.shopLevel[21] != 1)&&(currentLevel>=3)) {
			if ((gameData.shopLevel[20] != 1)&&(gameData.shopLevel[29] != 1)&&(gameData.shopLevel[3] < gameData.shopInfo[3][1])&&
					(gameData.shopInfo[3][gameData.shopLevel[3]+5]<=gameData.money)) {
				return true;
			} else if (((gameData.shopLevel[20] != 1))&&
					(-(gameData.shopInfo[20][gameData.shopLevel[20]+5])<=gameData.Game_VIPCOIN)) {
				return true;
			} else if (((gameData.shopLevel[21] != 1))&&
					(-(gameData.shopInfo[21][gameData.shopLevel[21]+5])<=gameData.Game_VIPCOIN)) {
				return true;
			}
		}
		
		//Собаки
		if ((gameData.shopLevel[17]==1)&&
				(gameData.shopLevel[18]!=1) &&
				(-(gameData.shopInfo[18][gameData.shopLevel[18]+5])<=gameData.Game_VIPCOIN)) {
			return true;
		}
		
		//кошки
		if ((gameData.shopLevel[15]==1)&&
				(gameData.shopLevel[16]!=1) &&
				(-(gameData.shopInfo[16][gameData.shopLevel[16]+5])<=gameData.Game_VIPCOIN)) {
			return true;
		}
		// Animals 0 to 2 are always checked; animal 3 is checked only once slot 19 is owned. Each
		// check uses the price of the next level, prices[animaLev].
		if (needUA()) {
			
			if (animaLev[0]<5&& 
					MenuUppAnimal.prices[animaLev[0]]<=gameData.money) {
				return true;
			} else if (animaLev[1]<5&& 
					MenuUppAnimal.prices[animaLev[1]]<=gameData.money) {
				return true;
			} else if (animaLev[2]<5&& 
					MenuUppAnimal.prices[animaLev[2]]<=gameData.money) {
				return true;
			} else if (gameData.shopLevel[19]==1&&animaLev[3]<5&& 
					MenuUppAnimal.prices[animaLev[3]]<=gameData.money) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True once next level + 1 exceeds the threshold: with 80, next level 80 passes (81 > 80). The
	 * first pass caches the property in levelForUA and reports it. Later property changes are then
	 * ignored.
	 */
	public static boolean needUA() {
		int t = levelForUA;
		if (t<=0) t = Strings.getProperty("animal_upgrade_lvl", 80);
		
		boolean ret = false;
		if ((gameData.getNextLevel(0)+1)>t) {
			ret = true;
		}
		if (ret && levelForUA<=0) {
			levelForUA = Strings.getProperty("animal_upgrade_lvl", 80);
			Main.gpgs.processSaveUA();
			Main.setD2DSomeUserProp("animal_upgrade_lvl", Strings.getProperty("animal_upgrade_lvl", 80));
		}
		
	    return ret;
	    
	}
}
