/*
 * Renders a snapshot of the player's farm progress: background, buildings, animals and products,
 * plus text fields for money, gems, stars and score. Each sprite frame is chosen from
 * gameData.shopLevel entries and the next level number. StartOnce binds text objects and sprites,
 * OnShow loads the background and fills the texts, Draw composes the scene, and OnClose drops the
 * background. Process and PerformKeyDown send button messages and one key code to the shop or
 * money windows.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.d;
import com.mg.games.ourfarm.gameData;

public class MenuProgress extends MG_WINDOW {

	public static final int WinID = 27;
	/**
	 * Holds the most recently constructed instance; ShowForm and StartOnce reach the window
	 * through it, so ShowForm does nothing until one has been constructed.
	 */
	private static MenuProgress FormThis;

	public MenuProgress() {
		super(WinID);
		FormThis = this;
	}

	public static void ShowForm() {
		if (FormThis != null)
			FormThis.Show();
	}

	private MG_TEXT starNumTXT;
	private MG_TEXT levelNumTXT;
	private MG_TEXT moneyTXT;
	private MG_TEXT gemsTXT;
	
	private static MG_SPRITE placeFabricSprite;
	private static MG_SPRITE grassSprite;
	private static MG_SPRITE[] objectSprite;
	private static MG_SPRITE productSprite;
	private static MG_SPRITE storeProgressSprite;
	private static MG_SPRITE boxSprite;
	
	private static final int sizeB = 1024*256;
	/**
	 * Type codes stored in column 0 of objectInfo and matched in Draw to pick each object's frame
	 * rule.
	 */
	private static int WELL=1;
	private static int STORE=2;
	private static int	FABRIC_DOUGH=3;
	private static int	FABRIC_PIE=4;
	private static int	FABRIC_MEAT=5;
	private static int	FABRIC_BURGER=6;
	private static int	FABRIC_CREAM=7;
	private static int	FABRIC_CHEESE=8;
	private static int	CAR=9;
	private static int	CAGE=10;
	private static int	KURA=11;
	private static int	PIG=12;
	private static int	COW=13;
	private static int	DOG=14;
	private static int	CAT=16;
	private static int	KURA_VIP=17;
	private static int	CAT_VIP=18;
	private static int	DOG_VIP=19;
	private static int	COPTER=20;
	private static int	FLIGHT=21;
	
	// [x, y, frame, shopLevel index]
	public static int[][] productInfo={
		{293,190,5,7},
		{230,305,7,8},
		{255,460,4,6},
		{680,208,8,9},
		{716,310,2,5},
		{698,435,1,4}
	};
	/**
	 * The id column is passed to Render.GetSprite in StartOnce; rows sharing id 106 draw different
	 * frames of one sprite, and reverse 1 mirrors the object horizontally.
	 */
	public static int[][] objectInfo = { //[type,id,x,y,reverse]
		{WELL,1,464,-14,0},
		{STORE,0,342,440,0},
		{FABRIC_DOUGH,3,715,345,1},
		{FABRIC_PIE,12,735,205,1},
		{FABRIC_MEAT,14,150,340,0},
		{FABRIC_BURGER,13,190,82,0},
		{FABRIC_CREAM,15,105,210,0},
		{FABRIC_CHEESE,47,655,82,1},
		{CAR,2,507,430,0},
		{CAGE,109,310,100,0},
		{KURA,106,427,185,0},
		{PIG,106,519,271,0},
		{COW,106,320,295,0},
		{DOG,106,263,191,0},
		{CAT,106,511,141,0},
		{KURA_VIP,106,444,338,0},
		{CAT_VIP,106,547,357,0},
		{DOG_VIP,106,601,200,0},
		{COPTER,2,661,430,0},
		{FLIGHT,2,820,405,0},
	};
	
	private MG_TEXTURE BackGround;
	/**
	 * Set in OnShow from gameData.getNextLevel(0) and read in Draw to switch the car, cage, pig
	 * and cow frames.
	 */
	private int currentLevel;
	private static MG_SPRITE backGroundSprite;
	
	@Override
	public boolean StartOnce() {
		// Text objects come from window object indices 0, 1, 4 and 5, and each is cast to MG_TEXT.
		starNumTXT = (MG_TEXT) FormThis.GetObject(0);
		levelNumTXT = (MG_TEXT) FormThis.GetObject(1);
		moneyTXT = (MG_TEXT) FormThis.GetObject(4);
		gemsTXT = (MG_TEXT) FormThis.GetObject(5);
		
		placeFabricSprite = MG_ENGINE.Render.GetSprite(163);
		grassSprite = MG_ENGINE.Render.GetSprite(148);
		productSprite = MG_ENGINE.Render.GetSprite(4);
		storeProgressSprite = MG_ENGINE.Render.GetSprite(32);
		boxSprite = MG_ENGINE.Render.GetSprite(107);
		
		// Parallel to objectInfo: sprite i belongs to row i.
		objectSprite = new MG_SPRITE[objectInfo.length];
		for (int i = 0; i < objectInfo.length; i++) {
			objectSprite[i] = MG_ENGINE.Render.GetSprite(objectInfo[i][1]);
		}
		
		return true;
	}

	@Override
	public boolean Draw() {
		// backGroundSprite is only created in OnShow, so Draw depends on OnShow having run first.
		backGroundSprite.Draw(0, 0, 0);
		placeFabricSprite.Draw(0, 0, 6);
		grassSprite.Draw(364, 262, 0);
		for (int i = 0; i < objectInfo.length; i++) {
			int type = objectInfo[i][0];
			boolean isFlip = (objectInfo[i][4] == 1)?true:false;
			int frame = 0;
			int level=0;
						
			// Frame is (shopLevel[0] - 1) * 6 unless an upgrade flag is set, and flag 14 wins
			// because it is checked last; shopLevel[0] = 3 gives t = 2 and frame 12, while
			// shopLevel[14] == 1 gives frame 30.
			if (type == WELL) {
				int t = gameData.shopLevel[0];
				t--;
				if (gameData.shopLevel[13]==1){
					t=4;
				}
				if (gameData.shopLevel[14]==1){
					t=5;
				}
				frame = t * 6;
			} else if (type == STORE) {
				int t = gameData.shopLevel[1];
				t--;
				if (gameData.shopLevel[22]==1){
					t=4;
				}
				frame = t;
			} else if (type == FABRIC_DOUGH) {
				// Level 0 keeps frame 0 and also skips the frame-31 layer below; level 2 gives 2 *
				// 6 - 1 = frame 11.
				level = gameData.shopLevel[4];
				if (level!=0){
					frame = level * 6 - 1;
				}
			} else if (type == FABRIC_PIE) {
				level = gameData.shopLevel[5];
				if (level!=0){
					frame = level * 6 - 1;
				}
			} else if (type == FABRIC_MEAT) {
				level = gameData.shopLevel[6];
				if (level!=0){
					frame = level * 6 - 1;
				}
			} else if (type == FABRIC_BURGER) {
				level = gameData.shopLevel[7];
				if (level!=0){
					frame = level * 6 - 1;
				}
			} else if (type == FABRIC_CREAM) {
				level = gameData.shopLevel[8];
				if (level!=0){
					frame = level * 6 - 1;
				}
			} else if (type == FABRIC_CHEESE) {
				level = gameData.shopLevel[9];
				if (level!=0){
					frame = level * 6 - 1;
				}
			} else if (type == CAR) {
				// Frame is shopLevel[2] - 1, replaced by 4 when flag 10 is set and by 7 when
				// currentLevel is 0, the later check winning.
				int t = gameData.shopLevel[2];
				t--;
				if (gameData.shopLevel[10]==1){
					t=4;
				}
				if (currentLevel==0){
					t=7;
				}
				frame = t;
			} else if (type == CAGE) {
				// Base frame is shopLevel[3] + 2, so level 1 gives frame 3; flags 20 and 21 give 6
				// and 7, and currentLevel below 3 forces 8 over all of them.
				int t = gameData.shopLevel[3];
				t--;
				t+=3;
				if (gameData.shopLevel[20]==1){
					t=6;
				}
				if (gameData.shopLevel[21]==1){
					t=7;
				}
				if (currentLevel<3){
					t=8;
				}
				frame = t;
			} else if (type == KURA) {
				int t = 0;
				frame = t;
			} else if (type == PIG) {
				// Animals default to frame 5 and switch to their own frame once a level threshold
				// or shop flag is reached.
				int t = 5;
				if (currentLevel >=5){
					t=1;
				}
				frame = t;
			} else if (type == COW) {
				int t = 5;
				if (currentLevel >=44){
					t=2;
				}
				frame = t;
			} else if (type == DOG) {
				int t = 5;
				if (gameData.shopLevel[17]==1){
					t=3;
				}
				frame = t;
			} else if (type == CAT) {
				int t = 5;
				if (gameData.shopLevel[15]==1){
					t=4;
				}
				frame = t;
			} else if (type == KURA_VIP) {
				int t = 5;
				if (gameData.shopLevel[19]==1){
					t=6;
				}
				frame = t;
			} else if (type == CAT_VIP) {
				int t = 5;
				if (gameData.shopLevel[16]==1){
					t=7;
				}
				frame = t;
			} else if (type == DOG_VIP) {
				int t = 5;
				if (gameData.shopLevel[18]==1){
					t=8;
				}
				frame = t;
			} else if (type == COPTER) {
				// Vehicles default to frame 7 until their shop flag is set.
				int t = 7;
				if (gameData.shopLevel[11]==1){
					t=5;
				}
				frame = t;
			} else if (type == FLIGHT) {
				int t = 7;
				if (gameData.shopLevel[12]==1){
					t=6;
				}
				frame = t;
			}
			// A factory with a positive level first gets frame 31 at the same spot, and its own
			// frame is then drawn over it.
			if ((type == FABRIC_DOUGH) || (type == FABRIC_PIE) || (type == FABRIC_MEAT) || (type == FABRIC_BURGER) || (type == FABRIC_CREAM) || (type == FABRIC_CHEESE)){
				if (level>0){
					if (isFlip){
						objectSprite[i].DrawFlipH(objectInfo[i][2],objectInfo[i][3], 31);
					} else { 
						objectSprite[i].Draw(objectInfo[i][2],objectInfo[i][3], 31);
					}
				}
			}
			
			if (isFlip){
				objectSprite[i].DrawFlipH(objectInfo[i][2],objectInfo[i][3], frame);
			} else { 
				objectSprite[i].Draw(objectInfo[i][2],objectInfo[i][3], frame);
			}
			// The store gets an extra progress frame offset by (30, 51) from its position.
			if (type == STORE){
				storeProgressSprite.Draw(objectInfo[i][2]+30,objectInfo[i][3]+51,5);
			}
		}
		// A product is drawn only when the shopLevel entry named in column 3 of its productInfo
		// row is positive; the bound of 6 matches the row count.
		for (int i = 0; i < 6; i++) {	
			if (gameData.shopLevel[productInfo[i][3]]>0){
				productSprite.Draw(productInfo[i][0], productInfo[i][1], productInfo[i][2]);
			}
		}
		// Drawn last, so it lies over the whole scene.
		boxSprite.Draw(0, 0, 0);
		return true;
	}

	
	@Override
	public boolean OnShow(boolean Modal) {
		// Read on every show so the scene reflects current progress.
		currentLevel = gameData.getNextLevel(0);
		int BackGroundIndex = 0;
		BackGround = new MG_TEXTURE();
		// The path is built from background index 0 and MG_ENGINE.Stage.
		BackGround.LoadTexture("/img/Background" + BackGroundIndex + "."
				+ MG_ENGINE.Stage + ".jpg");
		backGroundSprite = new MG_SPRITE(BackGround);
		update();
		return true;
	}

	@Override
	public boolean OnClose() {
		// Draw must not run between OnClose and the next OnShow, since backGroundSprite is null in
		// that span.
		BackGround = null;
		backGroundSprite = null;
		System.gc();
		return true;
	}

	private void update(){
		String text = Integer.toString(gameData.money);
		moneyTXT.setTextStr(text);
		text = Integer.toString(gameData.Game_VIPCOIN);
		gemsTXT.setTextStr(text);
		int star = gameData.getCurrentStar();
		// Stars and score are shown against fixed totals of 240 and 60.
		text = Integer.toString(star) + "/240";
		starNumTXT.setTextStr(text);
		int score = gameData.getScoreOurFarm();
		text = Integer.toString(score) + "/60";
		levelNumTXT.setTextStr(text);
	}
	
	@Override
	public boolean Process(int[][] Messages, int MessagesCount) {
		if (Messages == null)
			return true;

		for (int i = 0; i < MessagesCount; i++) {
			// Only message type 1 is handled; column 2 holds the target window id and column 1 the
			// button key.
			switch (Messages[i][0]) {
			case 1:
				if (Messages[i][2] == WinID) {
					MG_LOG.Print("Message " + Messages[i][1]);
					int key = Messages[i][1];
					if (key == 8) {
						MenuSelectShop.ShowForm();
					}	
					// Keys 6 and 7 go either to d.paymentFortumo with 1 or 0, or to MenuMoneyBox
					// with 1 or 2, depending on d.Mode_Main.
					if (key == 6) {
						if(d.Mode_Main==d.MODE_FORTUMO){
							d.paymentFortumo(1);
						}else{
							MenuMoneyBox.ShowForm(1);
						}
					}
					if (key == 7) {
						if(d.Mode_Main==d.MODE_FORTUMO){
							d.paymentFortumo(0);
						}else{
							MenuMoneyBox.ShowForm(2);
						}
					}
				}
				;
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	@Override
	public boolean PerformKeyDown(int KeyCode) {
		switch (KeyCode) {
		// Key code 19 opens the shop like button 8; every key returns true.
		case 19:
			MenuSelectShop.ShowForm();
			break;
		}
		return true;
	}
}
