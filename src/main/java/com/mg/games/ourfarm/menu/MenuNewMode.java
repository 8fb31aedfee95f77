/*
 * Runs a shop-and-storehouse screen: six offers bought with stored resources, a storehouse of up
 * to ten stacks built from per-type totals, and six slots of items won in a game that are moved
 * into the storehouse or sold for money. Nearly all state is static (mode, delay counter, offers,
 * stock, slot arrays, pending indices), so the static entry points ShowForm, loadAllMM, saveAllMM,
 * ClearAllMM and TutorKonec share it with the engine callbacks. Process and OnModalWinClose only
 * record a selection or confirm it. DoFrame waits out the delay, opens tutorial windows, and
 * applies a confirmed purchase or sale only once the TaskManager has no running effect, so the
 * award animation plays before the numbers change. Progress is kept in the "MMvse"
 * SharedPreferences as flags, ints and comma-separated strings.
 */
package com.mg.games.ourfarm.menu;

import android.content.SharedPreferences;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

import java.util.Vector;

public class MenuNewMode extends MG_WINDOW implements TPconst {

	/**
	 * Same id as passed to the superclass; Process only handles events whose target id equals 47.
	 */
	public static final int WinID=47;
	/**
	 * The single instance, set in the constructor; ShowForm still updates the static mode while it
	 * is null but then shows nothing.
	 */
	private static MenuNewMode FormThis;



	//уровень 0=верхнее меню, 1=нижнее меню, 3=продали все, 8=продали все в туториале  5,6 - туториал, 10=после завершения туториала
	private static int mode=0; 
	//отложеное действие (здесь задерживается анимация)
	private static int otlozit=0;

	//время следующего обновления магазина
	private static long refreshTime;

	/**
	 * Full-screen background, fetched in StartOnce and drawn first in Draw.
	 */
	private MG_SPRITE backSprite;

	/**
	 * Text and animation object ids for the ten storehouse stacks, indexed like shronBoxi.
	 */
	private static final  int[] txtKolvo={81, 84, 87, 90, 93, 96, 99, 102, 105, 108};
	private static final  int[] animProd={82, 85, 88, 91, 94, 97, 100, 103, 106, 109};
	/**
	 * Horizontal nudge per resource type, added to the base x in prodX or prodXvrem whenever a
	 * slot's frame is set.
	 */
	private static final short[] shiftX={-3, 0, 0, 0, 0, -3, -3, -3, 0, 0};
	/**
	 * Base x of each stack animation, captured once in StartOnce so repeated redraws add shiftX to
	 * a fixed origin instead of accumulating it.
	 */
	private static short[] prodX={0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Object ids for the six slots of items won in a game, indexed like shronBoxiVrem.
	 */
	private static final  int[] txtKolvoVrem={123, 126, 129, 132, 135, 138};
	private static final  int[] animProdVrem={124, 127, 130, 133, 136, 139};
	private static final  int[] animPladVrem={122, 125, 128, 131, 134, 137};
	private static short[] prodXvrem={0, 0, 0, 0, 0, 0};

	//объекты окна для 6 товаров магазина
	private static final  int[] animNakladTov={31, 38, 45, 58, 65, 72};
	/**
	 * Only the first two offer columns have an animal picture, so prepareMagaz reads this for i
	 * below 2 only.
	 */
	private static final  int[] animZveri={32, 39};
	private static final  int[] animZelKnop={33, 40, 54, 61, 68, 75};
	private static final  int[] animBulki={36, 41, 55, 62, 69, 76};
	private static final  int[] animDoska={37, 44, 57, 64, 71, 78};
	private static final  int[] txtKnop={34, 42, 56, 63, 70, 77};
	private static final  int[] txtPla={35, 43, 53, 60, 67, 74};
	/**
	 * The first two entries are never read; prepareMagaz uses badge objects only for columns 2 to
	 * 5.
	 */
	private static final  int[] animXX={0, 0, 46, 59, 66, 73};
	/**
	 * Button ids of the six offers; etoTovar maps a pressed id back to its column.
	 */
	private static final  int[] knopiTov={12, 23, 24, 25, 13, 28};

	//описание товаров: {кадр накладки, кадр зверя, кадр доп. значка, сумма награды}
	private static final int[][] podrobTov={{0, 0, -1, 0}, {0, 1, -1, 0}, {0, 4, -1, 0}, {0, 6, -1, 0}, {0, 5, -1, 0},
			{0, 3, -1, 0}, {0, 2, -1, 0}, {1, -1, -1, 1000}, {2, -1, -1, 50000}, {4, -1, -1, 1000}, {4, -1, -1, 2000},
			{4, -1, -1, 12000}, {0, -1, -1, 50}, {0, -1, -1, 100}, {0, -1, -1, 250}, {8, -1, -1, 0}, {6, -1, -1, 0},
			{2, -1, 0, 0}, {2, -1, 2, 0}, {5, -1, 1, 0}, {5, -1, 3, 0}, {1, -1, 1, 0}, {1, -1, 3, 0}, {3, -1, 1, 0},
			{3, -1, 3, 0}, {7, -1, 1, 0}, {7, -1, 3, 0}};

	/**
	 * Column picked for purchase while its confirm window is open; -1 when none.
	 */
	private static int pokupaem1=-1;
	/**
	 * Column confirmed for purchase, waiting for its effect to finish before DoFrame calls
	 * pokupaemTovar.
	 */
	private static int pokupaem2=-1;
	/**
	 * Storehouse stack whose sale dialog is open; prodavaem2 is the confirmed one, applied by
	 * prodavaemTovar once no task runs.
	 */
	private static int prodavaem1=-1;
	private static int prodavaem2=-1;
	/**
	 * Game-reward slot whose sale dialog is open; prodavaem4 is the confirmed one, applied by
	 * prodavaemTovarVrem. Any of these six being non-negative makes inBoom report busy.
	 */
	private static int prodavaem3=-1;
	private static int prodavaem4=-1;

	// Текущие 6 покупок в формате {ид товара, тип ресурса, количество, куплено}
	public static int[][] curTovari={ {0,0,0,0}, {0,0,0,0}, {0,0,0,0}, {0,0,0,0}, {0,0,0,0}, {0,0,0,0} };
	//количество ресурса каждого типа на складе
	public static int[] shron={0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	//ячейки склада: {тип ресурса, количество}
	public static int[][] shronBoxi={{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
	//ячейки полученного за игру: {тип ресурса, количество}
	public static int[][] shronBoxiVrem={{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
	/**
	 * Saved with saveAllMM; while false, ShowForm diverts modes 0 and 1 to the tutorial modes 5
	 * and 6 and analytics events are suppressed.
	 */
	public static boolean TutorialComplited;
	public static int TutorialStep;
	/**
	 * Reset by ClearAllMM and TutorKonec and persisted, but not otherwise read in this class.
	 */
	public static int vsegoIgr;
	/**
	 * Button object id whose centre gets an award effect on the next Draw; -1 means nothing
	 * queued.
	 */
	public static int isAddEffect = -1;
	private int[] effectPos = new int[2];
	private Emitter[] emitters;
	/**
	 * Button ids of the ten storehouse stacks and of the six game-reward slots, searched by
	 * etoProdat and etoProdatVrem.
	 */
	private static final  int[] knopiShron={21, 110, 111, 112, 113, 114, 115, 116, 117, 118};
	private static final  int[] knopiShronVrem={140, 141, 142, 143, 144, 145};
	/**
	 * Game-reward slot chosen by processVrem and waiting for its effect before ubiraem moves it;
	 * -1 while none is chosen.
	 */
	private static int kletkaVrem=-1;
	/**
	 * Count of game-reward slots still to handle; ubratVremKlet decrements it and leaves the
	 * reward view at zero, and prodatVse2 sets it to 0 outright.
	 */
	public static int itogo=-1;


	/**
	 * Crystal count shown on screen; calcScreenScore rolls it toward gameData.Game_VIPCOIN, and
	 * stepCristalls of 0 means the step size is still to be computed.
	 */
	public int screenCristalls;
	private int stepCristalls=1;
	private boolean isChangeCristalls=false;
	private long timeStartCristall=-1;
	/**
	 * Gold counterpart of the crystal animation, rolling toward gameData.money.
	 */
	public int screenGold;
	private int stepGold=1;
	private boolean isChangeGold=false;
	private long timeStartGold=-1;

	/**
	 * Runs the award effect tasks; a non-zero task count is how the screen knows an animation is
	 * still playing.
	 */
	private TaskManager tm;
	/**
	 * Parameter buffer owned by the TaskManager, refilled with the effect position before each
	 * add.
	 */
	private int[] tmpTask;

	/**
	 * Queue of button ids for a sell-all; DoFrame takes one per idle frame as an effect and calls
	 * prodatVse2 once it is empty.
	 */
	Vector<Integer> prodatVse = new Vector<Integer>();
 
	/**
	 * The emitters are loaded here but get their sprite only in StartOnce.
	 */
	public MenuNewMode() {
		super(47);
		FormThis=this;
		tm = new TaskManager();
		tmpTask = tm.getTmpTaskParam();

		// load awards animation
		this.emitters=Emitter.loadEmitters("effects/award.dat");

	}

	public boolean StartOnce() {

		// Buttons 17 and 18 are widened by 130 px; button 18 is also moved left by 130 so it grows
		// to the left while button 17 grows to the right.
		backSprite = MG_ENGINE.Render.GetSprite(146);
		// tune emitter sprite
		MG_SPRITE starsSprite = MG_ENGINE.Render.GetSprite(125);
		Emitter.setEmitterSprite(emitters, starsSprite);

		//корректировка активных зон
		MG_BUTTON b=(MG_BUTTON)FormThis.GetObject(17);
		short[]r=b.getActiveArea();
		b.setActiveArea(new short[]{r[0],r[1],(short)(r[2]+130),r[3]});
		b.setWidth(b.getWidth()+130);
		b=(MG_BUTTON)FormThis.GetObject(18);
		r=b.getActiveArea();
		b.setActiveArea(new short[]{r[0],r[1],(short)(r[2]+130),r[3]});
		b.setWidth(b.getWidth()+130);
		b.setDrawCx(b.getDrawCx()-130);
		// Each button listed is given a hit area covering its whole width and height from its own
		// origin.
		int[]concatezhButt={29, 12, 23, 24, 25, 13, 28, 21, 110, 111, 112, 113, 114, 115, 116, 117, 118, 140, 141, 142, 143, 144, 145};
		for(int i=0; i<concatezhButt.length; i++){
			MG_BUTTON but=(MG_BUTTON) FormThis.GetObject(concatezhButt[i]);
			but.setActiveArea(new short[]{0,0, (short)but.getWidth(),(short)but.getHeight()});
		}
		// Snapshot the designed x positions before prepareShron or prepareFromG start shifting
		// them.
		for(int i=0; i<10; i++){
			prodX[i]=((MG_ANIMATION)GetObject(animProd[i])).getDrawCx();
		}
		for(int i=0; i<6; i++){
			prodXvrem[i]=((MG_ANIMATION)GetObject(animProdVrem[i])).getDrawCx();
		}
		
		((MG_ANIMATION)GetObject(50)).setVisible(false);   
		
		return true;
	}



	/**
	 * Code 15 ends the tutorial and opens the shop as mode 0. Code 1 gets a 60-frame delay, others
	 * none. With the tutorial unfinished, 0 becomes 5 and 1 becomes 6, each with a 10-frame delay;
	 * for example ShowForm(1) then leaves mode 6 and otlozit 10.
	 */
	public static void ShowForm(int cod){
		if(cod==15){
			TutorKonec();
			cod=0;
		}
		MenuNewMode.mode=cod;
		MenuNewMode.otlozit=(cod==1) ? 60 : 0;
		 if(cod==0 && !TutorialComplited){
			MenuNewMode.mode=5;
			MenuNewMode.otlozit=10;
		}
		// Tests the already assigned mode, so a code 1 reaches here as mode 1 and is redirected.
		if(MenuNewMode.mode==1 && !TutorialComplited){
			MenuNewMode.mode=6;
			MenuNewMode.otlozit=10;
		}
		if(FormThis!=null){
			FormThis.Show();
		}
	}

	/**
	 * Key 19 leaves to the map, but only in mode 0 with nothing pending; every key is reported as
	 * handled.
	 */
	public boolean PerformKeyDown(int code) {
		boolean inboom=(mode==0 && !inBoom());
		//в магазине без активных действий кнопка назад ведет на карту
		if(inboom){
			//Back
			if (code == 19) {
				Main.fyber.BannerHide();
				MenuMapsMain.ShowForm(false);
			}
		}
		
		return true;
	}

	/**
	 * The screen counters are snapped to the real balances so opening the window does not roll
	 * them.
	 */
	public boolean OnShow(boolean x){
		Main.playMainMenuMusic();
		this.prepare();

		screenCristalls=gameData.Game_VIPCOIN;
		screenGold=gameData.money;
		//формируем середину
		if(mode==0 || mode==5){
			GetObject(22).setVisible(true);
			GetObject(119).setVisible(false);
			prepareMagaz();
		}
		else if(mode==1 || mode==6){
			GetObject(22).setVisible(false);
			GetObject(119).setVisible(true);
			prepareFromG();
		}

		prepareShron();
		
		Main.fyber.BannerShow();
		
		return true;
	}

	/**
	 * Stopping the task manager drops running effects so none carry over to the next opening.
	 */
	public boolean OnClose(){
		tm.stop();
		return true;
	}

	public boolean Draw(){
		// Effects queued from event or static code start here, on the next drawn frame.
		if(isAddEffect!=-1){
			addEffect(isAddEffect);
			isAddEffect=-1;
		}
		backSprite.Draw(0,0,0,0,0,131072,131072,0);
		return true;
	}

	/**
	 * Runs once per frame: refresh balances and counters, wait out the delay, hand over to
	 * tutorial windows, then apply finished purchases and sales, then advance effects.
	 */
	public boolean DoFrame() {
		
		gameData.calcForce();
		
		calcScreenScore();
		((MG_TEXT)FormThis.GetObject(10)).setTextStr(Integer.toString(screenGold));
		((MG_TEXT)FormThis.GetObject(0)).setTextStr(Integer.toString(screenCristalls));
		boolean inboom=(mode==0 && !inBoom());
		GetObject(8).setVisible(inboom);
		GetObject(51).setVisible(inboom);
		// Buttons 14 and 15 also appear in tutorial mode 5 from step 3, the point at which the
		// tutorial points at them.
		GetObject(15).setVisible(inboom || (mode==5 && TutorialStep>=3));
		GetObject(14).setVisible(inboom || (mode==5 && TutorialStep>=3));
		GetObject(29).setVisible(inboom);

		//ждем окончания задержки
		if(otlozit>0){
			otlozit--;
			return true;
		}
		// Tutorial modes open the next tutorial window whenever no modal is up; in mode 5 steps
		// above 3 reuse window 3. The early return keeps any pending action waiting.
		if((mode==5 || mode==6 || mode==10) && MG_ENGINE.UI.getModalWindow()==-1){
			if(mode==5 && TutorialStep>3)MenuObuch.ShowForm(3);
			else MenuObuch.ShowForm(TutorialStep);
			return true;
		}

		// Each confirmed action is applied only when the effect it queued has finished, and its
		// index is cleared afterwards so it runs once.
		if(tm.getTaskCount()==0 && pokupaem2>=0){
			pokupaemTovar();
			pokupaem2=-1;
		}
		if(tm.getTaskCount()==0 && prodavaem2>=0){
			prodavaemTovar();
			prodavaem2=-1;
		}
		if(tm.getTaskCount()==0 && prodavaem4>=0){
			prodavaemTovarVrem();
			prodavaem4=-1;
		}
		// Sell-all modes 3 and 8: play any queued effects one per frame, then settle the sale.
		if(tm.getTaskCount()==0 && (mode==3 || mode==8)){
			if(prodatVse.isEmpty()){
				prodatVse2();
			}
			else{
				isAddEffect=prodatVse.elementAt(0);
				prodatVse.remove(0);
			}
		}
		// Modes 1 and 7 move game rewards into the storehouse one slot per effect.
		if(mode==1 || mode==7){
			processVrem();
		}
		if(mode==0) {
			// When the day timer has run out and nothing is pending, the offers are regenerated.
			if((refreshTime==0 || refreshTime<System.currentTimeMillis()) && !inBoom())prepareMagaz();

			//таймер
			long refresh=refreshTime-System.currentTimeMillis();
			if(refresh<0)refresh=0;
			((MG_TEXT)FormThis.GetObject(26)).setTextStr(MG_ENGINE.getTexts(486)+" "+Util.getTime(refresh/1000));
		}
		// Effects advance only while no modal window is open, so they pause behind dialogs; errors
		// from a task are swallowed.
		if(MG_ENGINE.UI.getModalWindow()==-1){
			try {
				int delay = MG_ENGINE.getTaktMilisecDelay();
				tm.process(delay);
			}
			catch (Exception e) {}
		}

		return true;
	}

	public boolean Process(int[][] InfoEvent,int qwantity){
		// Computed once before the loop, so all events of one frame see the same busy state.
		boolean inboom=(mode==0 && !inBoom());

		// Обработка событий
		if (InfoEvent!=null){
			for (int i=0; i<qwantity; i++) {
				// Field 0 of 1 with target id 47 marks a press on this window; field 1 is the
				// pressed object id.
				if(InfoEvent[i][0]==1 && InfoEvent[i][2]==47){
					switch (InfoEvent[i][1]) {
					case 8://на карту
						if(inboom){
							Main.fyber.BannerHide();
							MenuMapsMain.ShowForm(false);
						}
						break;
					case 18:
						if(inboom){
							Main.fyber.BannerHide();
							MenuKopilka.ShowForm(2, WinID);
						}
						break;
					case 17://шоп
						if(inboom){
							Main.fyber.BannerHide();
							MenuKopilka.ShowForm(3, WinID);
						}
						break;
					case 51:
						if(inboom){
							Main.fyber.BannerHide();
							MenuDorNag.ShowForm(); 
						}
						break;
					case 15://запуск игры
						if(inboom){
							Main.fyber.BannerHide();
							if(gameData.Game_Force>0){
								if(TutorialComplited && !fyberSP.PustiliInter())Main.SendD2DEvent("mm_level_start");
								gameData.timeOutLife=System.currentTimeMillis();
								// One unit of force is spent per game start; with none left the
								// need-force window opens instead.
								gameData.addForce(-1,1200000);
								MenuViborFab.setMinCena();
								GameUtility.startGame(0,true,0,2);
							}
							else{
								Main.SendD2DEvent("no_more_lives");
								MenuNeedForce fo=(MenuNeedForce)MG_ENGINE.UI.getWindow(22);
								MenuNeedForce.ShowForm(true, null);
							} 
						} 
						break;
					case 27://обновить магаз
						if(inboom){
							// A reroll costs 50 crystals. The screen value is snapshotted before
							// the deduction so the counter rolls down, and refreshTime 0 forces
							// prepareMagaz to generate new offers.
							if(gameData.Game_VIPCOIN>=50){
								screenCristalls=gameData.Game_VIPCOIN;
								isChangeCristalls=false;
								stepCristalls=0;
								gameData.Game_VIPCOIN-=50;
								Main.SendD2DSubEvent(true, "market_madness_shop_reroll",50,"");
								gameData.saveUserData();
								isAddEffect=InfoEvent[i][1];
								MG_ENGINE.Sound.PlaySound(26,1);
								refreshTime=0;
								prepareMagaz();
							} 
							else{
								Main.fyber.BannerHide();
								MenuKopilka.ShowForm(2, WinID);
							}
						}
						break;
					case 29://+1 сила
						if(inboom) {
							if(gameData.Game_ForceMax>gameData.Game_Force){
								Main.fyber.BannerHide();
								MenuAdd_Li.ShowForm();
							} 
						}
						break;
					default:
						// Press ids are matched against offer, storehouse and reward buttons in
						// that order; offers can be bought only in idle mode 0 and only while not
						// yet bought.
						if(etoTovar(InfoEvent[i][1])>=0){
							if(inboom) {
								pokupaem1=etoTovar(InfoEvent[i][1]);
								if (pokupaem1 >=0 && curTovari[pokupaem1][3]==0) {
									Main.fyber.BannerHide();
									MenuKupit.ShowForm(pokupaem1);
								} else pokupaem1=-1;
							} 
						}
						else if(etoProdat(InfoEvent[i][1])>=0){//продажа со склада
							// Storehouse stacks can be sold in mode 0 or 2, game-reward slots only
							// in mode 2, and object 146 sells all rewards in mode 2.
							if((mode==0 || mode==2) && !inBoom())  {
								prodavaem1=etoProdat(InfoEvent[i][1]);
								if (prodavaem1 >=0 && shronBoxi[prodavaem1][1]>0) {
									Main.fyber.BannerHide();
									MenuProdat.ShowForm(prodavaem1, true);
								} else prodavaem1=-1;
							}
						}
						else if(etoProdatVrem(InfoEvent[i][1])>=0){//продажа полученного за игру
							if(mode==2 && !inBoom()) {
								prodavaem3=etoProdatVrem(InfoEvent[i][1]);
								if (prodavaem3 >=0 && shronBoxiVrem[prodavaem3][1]>0) {
									Main.fyber.BannerHide();
									MenuProdat.ShowForm(prodavaem3, false);
								} else prodavaem3=-1;
							}
						}
						else if(InfoEvent[i][1]==146){//продать все
							if(mode==2 && !inBoom()) {
								prodatVse1();
							}
						}
						break;	  				
					}
				}
			}
		}
		return true;
	}

	public boolean OnModalWinClose (int ModalWindowID,int id_close){
		if(ModalWindowID==26){
			Main.fyber.BannerShow();
		}
		
		// Window 51 advances the tutorial; a close code of 5 skips the rest of it and returns to
		// the plain shop.
		if(ModalWindowID==51){
			//id_close - адрес конопки в окне
			if(id_close==5){
				TutorKonec();
				FromTutorToMode0();
			}
			else{
				// In mode 5 the step rises to at most 4; reaching 4 saves and starts the first
				// game. For example, closing at step 3 gives step 4 and the game starts; closing
				// at step 1 gives step 2 and a 10-frame wait.
				if(mode==5){
					if(TutorialStep<=3)TutorialStep++;
					if(TutorialStep>=4){
						MenuNewMode.saveAllMM();
						Main.fyber.BannerHide();
						vIgru=true;
						MenuViborFab.setMinCena();
						GameUtility.startGame(0,true,0,2);
					}
					else MenuNewMode.otlozit=10;
				}
				else if(mode==6){
					MenuNewMode.TutorialStep++;
					MenuNewMode.otlozit=10;
					if(MenuNewMode.TutorialStep==13)mode=7;
					else if(MenuNewMode.TutorialStep==14){
						mode=8;
						prodatVse1();
					}
				}
				else if(mode==10){
					// At step 14 the purchase window opens for offer column 4, the column
					// ClearAllMM fills with a fixed item; step 15 ends the tutorial.
					if(TutorialStep==14){
						pokupaem1=4;
						Main.fyber.BannerHide();
						MenuKupit.ShowForm(pokupaem1);
					}
					
					if(TutorialStep==15){
						TutorKonec();
						FromTutorToMode0();
					}
				}
			}
		}
		
		// Window 48 confirms a purchase. In the tutorial any close counts as buying; otherwise
		// close code 1 buys and 2 opens the crystal shop. The selection is cleared in every case.
		if(ModalWindowID==48){				
			if(!TutorialComplited){
				MG_ENGINE.Sound.PlaySound(26,1);
				isAddEffect=knopiTov[pokupaem1];
				pokupaem2=pokupaem1;
				MenuNewMode.mode=8;
				TutorialStep++;
			}
			else{
				if(id_close==2){
					Main.fyber.BannerHide();
					MenuKopilka.ShowForm(2, 47);
				}
				else if(id_close==1 ){
					MG_ENGINE.Sound.PlaySound(26,1);
					isAddEffect=knopiTov[pokupaem1];
					pokupaem2=pokupaem1;
				}
			}
			pokupaem1=-1;
		}

		// Window 49 confirms a sale: close code 1 for a storehouse stack, 2 for a game-reward
		// slot; both selections are then cleared.
		if(ModalWindowID==49){
			if(id_close==1){
				MG_ENGINE.Sound.PlaySound(26,1);
				isAddEffect=knopiShron[prodavaem1];
				prodavaem2=prodavaem1;
			}
			else if(id_close==2){
				MG_ENGINE.Sound.PlaySound(26,1);
				isAddEffect=knopiShronVrem[prodavaem3];
				prodavaem4=prodavaem3;
			}
			prodavaem1=-1;
			prodavaem3=-1;
		}
		return true;
	}


	/**
	 * Effects are drawn over the window; the force counter and its timer appear only in idle mode
	 * 0.
	 */
	public boolean DrawPost() {
		try {
			tm.draw();
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean inboom=(mode==0 && !inBoom());
		if(inboom){
			long time=0;
			//Надпись 
			String force=Integer.toString(gameData.Game_Force)+"/"+Integer.toString(gameData.Game_ForceMax);
			int ddd=MG_ENGINE.Render.GetFont(7).GetWidthString(force);
			// Below the maximum the counter sits higher and a second sprite is drawn under it; at
			// the maximum it is drawn lower, with no second sprite.
			if(gameData.Game_ForceMax>gameData.Game_Force){
				MG_ENGINE.Render.GetSprite(17).Draw(820, 498, 7);
				GameConfig.drawText(force, 7, 862-ddd/2,518);
				MG_ENGINE.Render.GetSprite(192).Draw(857, 538, 0);
			}
			else{
				MG_ENGINE.Render.GetSprite(17).Draw(820, 506, 7);
				GameConfig.drawText(force, 7, 862-ddd/2, 526);
			}

			//Таймер для кнопки полной энергии
			if(gameData.force!=-1){

				time=gameData.force-MG_ENGINE.TimeNow;
				// The timer is capped at 1200000 ms (20 minutes): a deadline 30 minutes away is
				// pulled back to 20 minutes from now and stored.
				if(time>1200000){
					gameData.force=MG_ENGINE.TimeNow+1200000;
					time=gameData.force-MG_ENGINE.TimeNow;
				}
				GameConfig.drawText(Util.getTime(time/1000), 7, 827,  561);
			}
			//Notif
			if(MenuDorNag.needVoVaza()){
				MenuMapsMain.processVo();
				MenuMapsMain.drawNotif(710, 500, 5);
			}
			
		}
		return true;
	}

	private boolean prepare(){
		((MG_TEXT)GetObject(2)).setTextStr(MG_ENGINE.getTexts(485));
		return true;
	}

	/**
	 * Regenerates offers if due and redraws all six columns. Each offer id indexes a podrobTov
	 * row: overlay frame, animal frame, badge frame and reward amount, where -1 hides the picture
	 * and 0 hides the amount. A bought column hides its price and shows the board instead.
	 */
	private boolean prepareMagaz(){
		((MG_TEXT)GetObject(3)).setTextStr(MG_ENGINE.getTexts(506));
		((MG_TEXT)GetObject(48)).setTextStr("50\u00a7"); 
		((MG_TEXT)GetObject(4)).setTextStr(MG_ENGINE.getTexts(487));

		// By operator precedence this reads refreshTime==0 OR (expired AND idle AND tutorial
		// done), so a zero refreshTime regenerates even during the tutorial.
		if((refreshTime==0 || refreshTime<System.currentTimeMillis() && !inBoom() && TutorialComplited)){
			refreshTovary();
		}

		//таймер
		long refresh=refreshTime-System.currentTimeMillis();
		if(refresh<0)refresh=0;
		((MG_TEXT)FormThis.GetObject(26)).setTextStr(MG_ENGINE.getTexts(486)+" "+Util.getTime(refresh/1000));

		for(int i=0; i<6; i++){
			((MG_ANIMATION)GetObject(animNakladTov[i])).setFrame(podrobTov[curTovari[i][0]][0]);
			if(i<2){
				if(podrobTov[curTovari[i][0]][1]>=0)((MG_ANIMATION)GetObject(animZveri[i])).setFrame(podrobTov[curTovari[i][0]][1]);
				((MG_ANIMATION)GetObject(animZveri[i])).setVisible(podrobTov[curTovari[i][0]][1]>=0);
			}
			if(podrobTov[curTovari[i][0]][3]>0) ((MG_TEXT)GetObject(txtPla[i])).setTextStr(""+podrobTov[curTovari[i][0]][3]);
			((MG_TEXT)GetObject(txtPla[i])).setVisible(podrobTov[curTovari[i][0]][3]>0);
			boolean kupleno=(curTovari[i][3]==1);
			((MG_ANIMATION)GetObject(animZelKnop[i])).setVisible(!kupleno);
			((MG_ANIMATION)GetObject(animBulki[i])).setFrame(curTovari[i][1]);
			((MG_ANIMATION)GetObject(animBulki[i])).setVisible(!kupleno);
			((MG_TEXT)GetObject(txtKnop[i])).setTextStr(curTovari[i][2]+"x");
			((MG_TEXT)GetObject(txtKnop[i])).setVisible(!kupleno);
			if(i>=2){
				if(podrobTov[curTovari[i][0]][2]>=0)((MG_ANIMATION)GetObject(animXX[i])).setFrame(podrobTov[curTovari[i][0]][2]);
				((MG_ANIMATION)GetObject(animXX[i])).setVisible(podrobTov[curTovari[i][0]][2]>=0);
			}

			((MG_ANIMATION)GetObject(animDoska[i])).setVisible(kupleno);
		}	

		return true;
	}
	
	/**
	 * The next refresh stays on whole-day steps from the previous one: with refreshTime T and now
	 * T plus 1.5 days, (1.5 days / 1 day) is 1, plus 1 gives T plus 2 days, keeping the time of
	 * day.
	 */
	private static void refreshTovary(){
		if(refreshTime==0){
			refreshTime=System.currentTimeMillis()+86400000;
		}
		else{
			refreshTime=refreshTime+((System.currentTimeMillis()-refreshTime)/86400000+1)*86400000;
		}
		Vector list=new Vector();
		//первая колонка: только еще не купленные улучшения
		if(gameData.shopLevel[26]==0)list.add(0);
		if(gameData.shopLevel[27]==0)list.add(1);
		if(gameData.shopLevel[24]==0)list.add(2);
		if(gameData.shopLevel[25]==0)list.add(3);		
		if(gameData.shopLevel[23]==0)list.add(4);
		if(gameData.shopLevel[29]==0)list.add(5);
		if(gameData.shopLevel[28]==0)list.add(6);
		list.add(7);//гемики
		list.add(8);
		int id=(Integer) list.elementAt(fyberSP.random(list.size()));
		// removeElement takes an Object, so the int is boxed and removed by value, not by index.
		list.removeElement(id);
		addTovar(0,id);

		//вторая колонка
		id=(Integer) list.elementAt(fyberSP.random(list.size()));
		addTovar(1,id);
		list.clear();

		//остальные
		for(int i=9; i<=26; i++){
			if(i!=15)list.add(i);
		}
		for(int i=2; i<6; i++){
			id=(Integer) list.elementAt(fyberSP.random(list.size()));
			list.removeElement(id);
			addTovar(i,id);
		}
		if(TutorialComplited)saveAllMM();
	}

	//обновление товара
	private static void addTovar(int i, int id){
		int caena=fyberSP.random(Tovari[id][2]-Tovari[id][1]+1)+Tovari[id][1];//Ценник
		curTovari[i][0]=id;
		curTovari[i][1]=Ceni[caena][1];//тип ресурса
		curTovari[i][2]=Ceni[caena][2];//количество
		curTovari[i][3]=0;
	}

	/**
	 * Each effect gets a clone of the first emitter so concurrent effects do not share particle
	 * state.
	 */
	private void showEffect()
	{
		tmpTask[0] = effectPos[0];
		tmpTask[1] = effectPos[1];
		Emitter em2 = this.emitters[0].clone();
		ShowEffectTask shEfc = new ShowEffectTask(em2);
		tm.add(shEfc, this.tmpTask);

	}

	/**
	 * When a balance differs from its shown value an animation starts; on the next frame the step
	 * is derived from elapsed time and the remaining gap, and slowEffect moves the shown value
	 * toward the target until it lands. Callers that change a balance first reset the shown value
	 * and step so the roll starts from the old number.
	 */
	private void calcScreenScore() {
		if (isChangeCristalls) {
			//плавно меняем значение на экране
			if (stepCristalls==0) {
				stepCristalls=Util.lengthStep(timeStartCristall, System.currentTimeMillis(), Math.abs(gameData.Game_VIPCOIN-screenCristalls))+1;
			}
			if ((screenCristalls=Util.slowEffect(screenCristalls, gameData.Game_VIPCOIN, stepCristalls))==gameData.Game_VIPCOIN)
				isChangeCristalls=false;
		}
		if (!isChangeCristalls && screenCristalls!=gameData.Game_VIPCOIN) {
			//значение изменилось - запускаем анимацию
			stepCristalls=0;
			isChangeCristalls=true;
			timeStartCristall=System.currentTimeMillis();
		}
		if (isChangeGold) {
			//плавно меняем значение на экране
			if (stepGold==0) {
				stepGold=Util.lengthStep(timeStartGold, System.currentTimeMillis(), Math.abs(gameData.money-screenGold))+1;
			}
			if ((screenGold=Util.slowEffect(screenGold, gameData.money, stepGold))==gameData.money)
				isChangeGold=false;
		}
		if (!isChangeGold && screenGold!=gameData.money) {
			//значение изменилось - запускаем анимацию
			stepGold=0;
			isChangeGold=true;
			timeStartGold=System.currentTimeMillis();
		}
	}

	private void addEffect(int id)
	{
		// The effect is centred on the button: draw origin plus half its width and height.
		MG_BUTTON pointEffect = ((MG_BUTTON)FormThis.GetObject(id));
		//Подменяем координаты эффекта
		effectPos[0]=pointEffect.getDrawCx()+pointEffect.getWidth()/2;       
		effectPos[1]=pointEffect.getDrawCy()+pointEffect.getHeight()/2;
		showEffect();
	}

	/**
	 * Linear searches mapping a pressed object id to an array index, or -1 if none matches.
	 */
	private static  int etoTovar(int id){
		for(int i=0; i<knopiTov.length; i++){
			if(knopiTov[i]==id)return i;
		}
		return -1;
	}

	private static  int etoProdatVrem(int id){
		for(int i=0; i<knopiShronVrem.length; i++){
			if(knopiShronVrem[i]==id)return i;
		}
		return -1;
	}

	private static  int etoProdat(int id){
		for(int i=0; i<knopiShron.length; i++){
			if(knopiShron[i]==id)return i;
		}
		return -1;
	}

	private void prepareShron(){
		//суммируем заполненность склада
		int p=0;
		for(int i=0; i<9; i++){
			p+=shron[i];
		}
		((MG_TEXT)GetObject(52)).setTextStr(MG_ENGINE.getTexts(488)+" "+p+"/"+100);
		
		for(int i=0; i<10; i++){
			if(shronBoxi[i][1]>0){
				((MG_TEXT)GetObject(txtKolvo[i])).setTextStr("x"+shronBoxi[i][1]);
				((MG_ANIMATION)GetObject(animProd[i])).setFrame(shronBoxi[i][0]);
				((MG_ANIMATION)GetObject(animProd[i])).setDrawCx(prodX[i]+shiftX[shronBoxi[i][0]]);
				((MG_TEXT)GetObject(txtKolvo[i])).setVisible(true);
				((MG_ANIMATION)GetObject(animProd[i])).setVisible(true);
			}
			else{
				((MG_TEXT)GetObject(txtKolvo[i])).setVisible(false);
				((MG_ANIMATION)GetObject(animProd[i])).setVisible(false);
			}
		}
	}

	//оплата купленного товара
	private void pokupaemTovar(){
		// The item is granted before payment is taken.
		zachisl(pokupaem2);
		//снимаем ресурс из сундуков
		int tr=curTovari[pokupaem2][1];
		int vz=curTovari[pokupaem2][2];
		int skolko=0;
		// If stock covers the price, it is paid entirely from stock; otherwise all stock of that
		// type is spent and the shortfall is paid in crystals. For example, price 15, stock 10 and
		// a rate of 3 give 5×3 = 15 crystals and 10 units taken.
		if(vz<=shron[tr]){
			skolko=0;
		}
		else{
			//недостающее доплачиваем кристаллами
			skolko=vz>shron[tr] ? (vz-shron[tr])*obmen[tr][2] : 0;
			vz=shron[tr];
		}
		
		if(TutorialComplited)
		{
			DTDCustomEventParameters parameters = new DTDCustomEventParameters();
			parameters.add("type", TovariId[curTovari[pokupaem2][0]]);
			parameters.add("price_type", ProduktiId[curTovari[pokupaem2][1]]);
			parameters.add("resources_spent", vz);
			parameters.add("gems_spent", skolko);
			Main.SendD2DEvent("mm_item_buy", parameters);
		}
		
		// Units are taken from matching stacks in order, partly from the last one, then
		// refreshShronBoxi rebuilds every stack from the new totals.
		shron[tr]-=vz;
		for(int i=0; i<10; i++){
			if(shronBoxi[i][0]==tr){
				if(shronBoxi[i][1]>=vz){
					shronBoxi[i][1]-=vz;
					break;
				}
				else{
					vz-=shronBoxi[i][1];
					shronBoxi[i][1]=0;
				}
			}
		}
		//переупорядочим склад
		refreshShronBoxi();
		prepareShron();

		if(skolko>0){
			//обновляем бабки
			screenCristalls=gameData.Game_VIPCOIN;
			isChangeCristalls=false;
			stepCristalls=0;
			gameData.Game_VIPCOIN-=skolko;
			if(TutorialComplited)Main.SendD2DSubEvent(true, "add_resources",skolko,"");
		}
		gameData.saveUserData();
		//обновляем магазин
		prepareMagaz(); 
		// During the tutorial the purchase moves to mode 10 with a short delay instead of saving.
		if(TutorialComplited)MenuNewMode.saveAllMM();
		else{
			mode=10;
			otlozit=10;
		}
	}


	/**
	 * Rebuilds the stacks from the per-type totals, highest type first, ten units per stack, so
	 * slots stay sorted by descending type; type 9 is never placed. For example shron[3]=23 gives
	 * (3,10), (3,10), (3,3). Slots past the last stack are zeroed.
	 */
	private static void refreshShronBoxi(){
		//раскладываем ресурсы по ячейкам по 10 штук
		int ost=0;
		int k=0;
		for(int i=8; i>=0; i--){
			ost=shron[i];
			if(ost>0){
				while(ost>0){
					if(ost<=10){
						shronBoxi[k][0]=i;
						shronBoxi[k][1]=ost;
						ost=0;
						k++;
					}
					else{
						shronBoxi[k][0]=i;
						shronBoxi[k][1]=10;
						ost=ost-10;
						k++;
					}
				}
			}
		}
		for(int im=k; im<10; im++){
			shronBoxi[im][0]=0;
			shronBoxi[im][1]=0;
		}
	}

	//выдаем купленный товар
	private void zachisl(int nomerPok){
		curTovari[nomerPok][3]=1;
		switch(curTovari[nomerPok][0]){
		case 0:
			gameData.shopLevel[26]=1;
			gameData.shopCheckBox[26]=1; 
			gameData.shopCheckBox[10]=0;
			gameData.shopCheckBox[11]=0;
			gameData.shopCheckBox[12]=0; 
			break;
		case 1:
			gameData.shopLevel[27]=1; 
			gameData.shopCheckBox[27]=1;
			gameData.shopCheckBox[13]=0;
			gameData.shopCheckBox[14]=0;
			break;
		case 2:
			gameData.shopLevel[24]=1; 
			gameData.shopCheckBox[24]=1; 
			gameData.shopCheckBox[15]=0;
			gameData.shopCheckBox[16]=0;
			break;
		case 3:
			gameData.shopLevel[25]=1; 
			gameData.shopCheckBox[25]=1;
			gameData.shopCheckBox[17]=0;
			gameData.shopCheckBox[18]=0;
			break;
		
		case 4:
			gameData.shopLevel[23]=1; 
			gameData.shopCheckBox[23]=1; 
			gameData.shopCheckBox[19]=0;
			break;
		case 5:
			gameData.shopLevel[29]=1; 
			gameData.shopCheckBox[29]=1; 
			gameData.shopCheckBox[20]=0;
			gameData.shopCheckBox[21]=0;
			break;
			case 6:
				gameData.shopLevel[28]=1; 
				gameData.shopCheckBox[28]=1; 
				gameData.shopCheckBox[22]=0;
				break;
			case 12:
			case 13:
			case 7:
			case 14://гемики
				screenCristalls=gameData.Game_VIPCOIN;
				isChangeCristalls=false;
				stepCristalls=0;
				gameData.Game_VIPCOIN+=podrobTov[curTovari[nomerPok][0]][3];
				// Lifetime crystal and coin totals are kept as global properties and saved
				// immediately.
				HCLib.setGlobalProperty("AMP_sum_earn_gems", HCLib.getGlobalProperty("AMP_sum_earn_gems", 0)+podrobTov[curTovari[nomerPok][0]][3]);
				HCLib.saveGlobalProperties();
				if(TutorialComplited)Main.SendD2DAddEvent(true, "mm_event_item", podrobTov[curTovari[nomerPok][0]][3]);
				break;
			case 8:
			case 9:
			case 10:
			case 11://монетки
				screenGold=gameData.money;
				isChangeGold=false;
				stepGold=0;
				gameData.money+=podrobTov[curTovari[nomerPok][0]][3];
				HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0)+podrobTov[curTovari[nomerPok][0]][3]);
				HCLib.saveGlobalProperties();
				if(TutorialComplited)Main.SendD2DAddEvent(false, "mm_event_item", podrobTov[curTovari[nomerPok][0]][3]);

				break;
			case 16:
				//увеличиваем максимум силы
				gameData.Game_ForceMax+= 1;
				gameData.Game_Force+=1;
				break;
			case 17:
				gameData.Game_TIMEBONUS+= 1;
				break;
			case 18:
				gameData.Game_TIMEBONUS+= 3;
				break;
			case 19:
				gameData.commandGame(10, new int[]{3,3});
				break;
			case 20:
				gameData.commandGame(10, new int[]{3,6});
				break;
			case 21:
				gameData.commandGame(10, new int[]{2,3});
				break;
			case 22:
				gameData.commandGame(10, new int[]{2,6});
				break;
			case 23:
				gameData.commandGame(10, new int[]{1,3});
				break;
			case 24:
				gameData.commandGame(10, new int[]{1,6});
				break;
			case 25:
				gameData.commandGame(10, new int[]{0,3});
				break;
			case 26:
				gameData.commandGame(10, new int[]{0,6});
				break;
		}
	}

	/**
	 * Sells the whole stack at obmen[type][1] each, so a stack (2,7) at a rate of 4 pays 28. Later
	 * stacks shift up one place and the freed tail is zeroed.
	 */
	private void prodavaemTovar(){
		int nomer=prodavaem2;
		screenGold=gameData.money;
		isChangeGold=false;
		stepGold=0;
		int dengi=shronBoxi[nomer][1]*obmen[shronBoxi[nomer][0]][1];
		gameData.money+=dengi;
		sendEventResSell(shronBoxi[nomer][0], shronBoxi[nomer][1],dengi);

		shron[shronBoxi[nomer][0]]-=shronBoxi[nomer][1];
		for(;nomer<shronBoxi.length-1; nomer++){
			shronBoxi[nomer][0]=shronBoxi[nomer+1][0];
			shronBoxi[nomer][1]=shronBoxi[nomer+1][1];				
		}
		int st=shronBoxi.length;
		for(;nomer<st; nomer++){
			shronBoxi[nomer][0]=0;
			shronBoxi[nomer][1]=0;
		}
		prepareShron();
		gameData.saveUserData();
		// Selling frees room, so mode 2 drops back to 1 and processVrem tries again to move the
		// remaining rewards.
		if(mode==2){
			mode=1;
			GetObject(146).setVisible(false);
			GetObject(147).setVisible(false);
		}
		if(TutorialComplited)MenuNewMode.saveAllMM();
	}

	/**
	 * Same sale for a game-reward slot; ubratVremKlet then removes the slot and may close the
	 * reward view.
	 */
	private void prodavaemTovarVrem(){
		int nomer=prodavaem4;
		screenGold=gameData.money;
		isChangeGold=false;
		stepGold=0;
		int dengi=shronBoxiVrem[nomer][1]*obmen[shronBoxiVrem[nomer][0]][1];
		gameData.money+=dengi;
		sendEventResSell(shronBoxiVrem[nomer][0], shronBoxiVrem[nomer][1],dengi);

		gameData.saveUserData();
		ubratVremKlet(nomer);
		if(mode==2){
			mode=1;
			GetObject(146).setVisible(false);
			GetObject(147).setVisible(false);
		}
	}

	/**
	 * Busy while any effect runs, any purchase or sale is pending, or any modal window is open.
	 */
	private boolean inBoom(){
		return tm.getTaskCount()>0 || pokupaem1>=0 || pokupaem2>=0 || prodavaem1>=0 || prodavaem2>=0 || prodavaem3>=0 || prodavaem4>=0 || MG_ENGINE.UI.getModalWindow()!=-1;
	}

	/**
	 * Redraws the six reward slots; type 9 uses frame 17, and the sell buttons appear only in mode
	 * 2.
	 */
	private void prepareFromG(){
		kletkaVrem=-1;
		((MG_TEXT)GetObject(121)).setTextStr(MG_ENGINE.getTexts(510));
		((MG_TEXT)GetObject(147)).setTextStr(MG_ENGINE.getTexts(511));

		for(int i=0; i<6; i++){
			if(shronBoxiVrem[i][1]>0){
				((MG_TEXT)GetObject(txtKolvoVrem[i])).setTextStr("x"+shronBoxiVrem[i][1]);
				int s=shronBoxiVrem[i][0]==9 ? 17 : shronBoxiVrem[i][0];
				((MG_ANIMATION)GetObject(animProdVrem[i])).setFrame(s);
				((MG_ANIMATION)GetObject(animProdVrem[i])).setDrawCx(prodXvrem[i]+shiftX[shronBoxiVrem[i][0]]);
				((MG_TEXT)GetObject(txtKolvoVrem[i])).setVisible(true);
				((MG_ANIMATION)GetObject(animProdVrem[i])).setVisible(true);
				((MG_ANIMATION)GetObject(animPladVrem[i])).setVisible(true);
			}
			else{
				((MG_TEXT)GetObject(txtKolvoVrem[i])).setVisible(false);
				((MG_ANIMATION)GetObject(animProdVrem[i])).setVisible(false);
				((MG_ANIMATION)GetObject(animPladVrem[i])).setVisible(false);
			}
		}
		 
		GetObject(146).setVisible(mode==2);
		GetObject(147).setVisible(mode==2);
	}

	/**
	 * Each slot takes two frames apart: one to choose it and start its effect, a later one to move
	 * it after the effect ends. When nothing more fits, the sell buttons appear and mode 1 becomes
	 * 2, or tutorial mode 7 returns to 6.
	 */
	private void processVrem(){
		//если не начали еще выбирать клетку
		if(kletkaVrem==-1){
			kletkaVrem=moguPristroit(0);
			if(kletkaVrem>=0){
				MG_ENGINE.Sound.PlaySound(26,1);
				isAddEffect=knopiShronVrem[kletkaVrem];
			}
			else{
				//показываем кнопки
				GetObject(146).setVisible(true);
				GetObject(147).setVisible(true);
				if(mode==1){
					mode=2;
				}
				else if(mode==7){
					mode=6;
				}
			}
		}
		else if(tm.getTaskCount()==0 && kletkaVrem>=0){
			ubiraem(kletkaVrem);
			kletkaVrem=-1;
		}
	}

	//поиск клетки, которую можно переложить на склад
	private int moguPristroit(int mest){
		//если нада продать деньги
		if(shronBoxiVrem[mest][0]==9)return mest;
		for(int m=mest; m<6; m++){
			//последнее место пустое
			if(shronBoxi[9][1]==0){
				return m;
			}
			//пустая клетка - дальше искать нечего
			if(shronBoxiVrem[m][1]==0)break;
			//если есть неполная ячейка с таким же продуктом
			for(int i=0; i<10; i++){
				if(shronBoxi[i][0]==shronBoxiVrem[m][0] && shronBoxi[i][1]<10)return m;
			}
		}
		return -1;
	}

	/**
	 * Type 9 is paid out as money. Any other type walks the stacks, which are sorted by descending
	 * type: it skips higher types, tops up partly filled stacks of the same type, inserts a new
	 * stack before the first lower type when the last slot is free, or fills an empty slot.
	 * Amounts above what fits are split and the loop continues with the remainder.
	 */
	private void ubiraem(int kletka){
		//если нада продать деньги
		if(shronBoxiVrem[kletka][0]==9){
			screenGold=gameData.money;
			isChangeGold=false;
			stepGold=0;
			int dengi=shronBoxiVrem[kletka][1]*obmen[shronBoxiVrem[kletka][0]][1];
			gameData.money+=dengi;
			sendEventResSell(shronBoxiVrem[kletka][0], shronBoxiVrem[kletka][1],dengi);
			gameData.saveUserData();
			ubratVremKlet(kletka);
		}
		else{
			boolean vse=false;
			for(int i=0; i<10; i++){
				if(shronBoxi[i][1]>0){
					//если в клетке продукт младше того что мы хотим вложить
					if(shronBoxiVrem[kletka][0]<shronBoxi[i][0]){
						continue;
					}
					//если тот же самый
					if(shronBoxiVrem[kletka][0]==shronBoxi[i][0]){

						//если ячейка не полна
						if(shronBoxi[i][1]<10){
							//если все влезет в эту ячейку
							if(shronBoxiVrem[kletka][1]<=10-shronBoxi[i][1]){
								shronBoxi[i][1]+=shronBoxiVrem[kletka][1];
								shron[shronBoxiVrem[kletka][0]]+=shronBoxiVrem[kletka][1];
								sendEventResCollec(shronBoxiVrem[kletka][0], shronBoxiVrem[kletka][1]);
								ubratVremKlet(kletka);
								prepareShron();
								return;
							}
							else{
								//придется разделить клетку
								int ataivaem=10-shronBoxi[i][1];
								shronBoxi[i][1]=10;
								shron[shronBoxiVrem[kletka][0]]+=ataivaem;
								sendEventResCollec(shronBoxiVrem[kletka][0], ataivaem);
								shronBoxiVrem[kletka][1]=shronBoxiVrem[kletka][1]-ataivaem;
								vse=true;
								continue;
							}
						}
						else{
							//ячейка полна, идем дальше
							continue;
						}
					}
					//если есть место, сдвигаем ячейки и вставляем новую
					if(shronBoxi[9][1]==0){
						// Shifting right drops nothing because the last slot was checked to be
						// empty.
						for(int t=8;t>=i; t--){
							shronBoxi[t+1][0]=shronBoxi[t][0];
							shronBoxi[t+1][1]=shronBoxi[t][1];
						}
						//Если все помещается
						if(shronBoxiVrem[kletka][1]<=10){
							shronBoxi[i][0]=shronBoxiVrem[kletka][0];
							shronBoxi[i][1]=shronBoxiVrem[kletka][1];
							shron[shronBoxiVrem[kletka][0]]+=shronBoxiVrem[kletka][1];
							sendEventResCollec(shronBoxiVrem[kletka][0], shronBoxiVrem[kletka][1]);
							ubratVremKlet(kletka);
						}
						else{
							//если не в 1 клетку влезет
							shronBoxi[i][0]=shronBoxiVrem[kletka][0];
							shronBoxi[i][1]=10;
							shron[shronBoxiVrem[kletka][0]]+=shronBoxi[i][1];
							sendEventResCollec(shronBoxiVrem[kletka][0], shronBoxi[i][1]);
							shronBoxiVrem[kletka][1]=shronBoxiVrem[kletka][1]-10;
							vse=true;
							continue;
						}
						prepareShron();
						return;
					}
				}
				else{
					//Если все помещается
					if(shronBoxiVrem[kletka][1]<=10){
						shronBoxi[i][0]=shronBoxiVrem[kletka][0];
						shronBoxi[i][1]=shronBoxiVrem[kletka][1];
						shron[shronBoxiVrem[kletka][0]]+=shronBoxiVrem[kletka][1];
						sendEventResCollec(shronBoxiVrem[kletka][0], shronBoxiVrem[kletka][1]);
						ubratVremKlet(kletka);
					}
					else{
						//если не в 1 клетку влезет
						shronBoxi[i][0]=shronBoxiVrem[kletka][0];
						shronBoxi[i][1]=10;
						shron[shronBoxiVrem[kletka][0]]+=shronBoxi[i][1];
						sendEventResCollec(shronBoxiVrem[kletka][0], shronBoxi[i][1]);
						shronBoxiVrem[kletka][1]=shronBoxiVrem[kletka][1]-10;
						vse=true;
						continue;
					}
					prepareShron();
					return;
				}
			}
			// Reached only when part of the reward was placed but some is left, so both views are
			// redrawn with the reduced slot.
			if(vse){
				prepareFromG();
				prepareShron();
			}
		}	
	}

	/**
	 * When the last slot is done the reward view closes: after the tutorial back to the saved shop
	 * in mode 0, during it to mode 10. Otherwise the later slots shift left and the tail is
	 * zeroed.
	 */
	private void ubratVremKlet(int kletka){
		itogo--;
		if(itogo==0){
			//если продавали не в туторе
			if(TutorialComplited){
				ToInterAfterAnim();
				mode=0;
				GetObject(22).setVisible(true);
				GetObject(119).setVisible(false);
				prepareMagaz();
				MenuNewMode.saveAllMM();
			}
			else{
				mode=10;
			}
			return;
		}
		//сдвигаем оставшиеся клетки
		if(kletka<shronBoxiVrem.length-1){
			for(;kletka<shronBoxiVrem.length-1; kletka++){
				shronBoxiVrem[kletka][0]=shronBoxiVrem[kletka+1][0];
				shronBoxiVrem[kletka][1]=shronBoxiVrem[kletka+1][1];
			}
		}
		int st=shronBoxiVrem.length;
		for(;kletka<st; kletka++){
			shronBoxiVrem[kletka][0]=0;
			shronBoxiVrem[kletka][1]=0;
		}
		prepareFromG();
	}


	/**
	 * With nothing left the view closes at once; otherwise mode 3, or 8 in the tutorial, hides the
	 * buttons and plays an effect on each filled slot, and DoFrame calls prodatVse2 once they
	 * finish.
	 */
	private void prodatVse1(){
		prodatVse.clear();
		if(itogo==0){
			if(!TutorialComplited){
				otlozit=10;
				mode=10;
			}
			else{
				ToInterAfterAnim();
				mode=0;
				MenuNewMode.saveAllMM();
			}
			GetObject(22).setVisible(true);
			GetObject(119).setVisible(false);
			prepareMagaz();
			return;
		}
		MG_ENGINE.Sound.PlaySound(26,1);
		if(!TutorialComplited)mode=8;
		else mode=3;
		GetObject(146).setVisible(false);
		GetObject(147).setVisible(false);
		for(int k=0; k<6; k++){
			if(shronBoxiVrem[k][1]>0){
				addEffect(knopiShronVrem[k]);
			}
		}
	} 

	private void prodatVse2(){
		//обновляем бабки
		screenGold=gameData.money;
		isChangeGold=false;
		stepGold=0;
		//продаем все полученное
		for(int k=0; k<6; k++){
			if(shronBoxiVrem[k][1]>0){
				int dengi=shronBoxiVrem[k][1]*obmen[shronBoxiVrem[k][0]][1];
				gameData.money+=dengi;
				sendEventResSell(shronBoxiVrem[k][0], shronBoxiVrem[k][1],dengi);
			}
		}
		gameData.saveUserData();

		itogo=0;
		//продали не в туторе
		if(TutorialComplited){
			ToInterAfterAnim();
			mode=0;
			MenuNewMode.saveAllMM();
		}
		else{
			mode=10;
		}
		GetObject(22).setVisible(true);
		GetObject(119).setVisible(false);
		prepareMagaz();
	}
	
	/**
	 * Nothing is reported during the tutorial; otherwise the sale is logged and the earned money
	 * is added to the lifetime coin total.
	 */
	private static void sendEventResSell(int type, int amount, int ismoney){
		if(!TutorialComplited)return;
		DTDCustomEventParameters parameters = new DTDCustomEventParameters();
		parameters.add("type", ProduktiId[type]);
		parameters.add("amount", amount);
		Main.SendD2DEvent("mm_resource_sell", parameters);
		HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0)+ismoney);
		HCLib.saveGlobalProperties();
		if(TutorialComplited)Main.SendD2DAddEvent(false, "mm_event_resource_sell", ismoney);
	}
	
	private static void sendEventResCollec(int i, int qwantity){
		if(!TutorialComplited)return;
		DTDCustomEventParameters parameters = new DTDCustomEventParameters();
		parameters.add("type", ProduktiId[i]);
		parameters.add("amount", qwantity);
		Main.SendD2DEvent("mm_resource_collect", parameters);
	}

	/**
	 * Tutorial starting state: new offers, with column 4 forced to item 23 at price row 119, and
	 * 10 units of types 0 to 7 with one of them raised to 20, giving 90 units in 9 stacks.
	 */
	public static void ClearAllMM(){

		TutorialComplited=false;
		TutorialStep=0;
		vsegoIgr=0;

		for(int i=0; i<MenuDorNag.zabrali.length; i++){
			MenuDorNag.zabrali[i]=false;
		}

		refreshTime=0;
		refreshTovary();
		int id=23;	
		int caena=119;//Ценник
		curTovari[4][0]=id;
		curTovari[4][1]=Ceni[caena][1];//тип ресурса
		curTovari[4][2]=Ceni[caena][2];//количество
		curTovari[4][3]=0;

		for(int i=0;i<=7; i++){
			shron[i]=10;
		}
		shron[fyberSP.random(7)]=20;
		shron[8]=0;
		shron[9]=0;
		refreshShronBoxi();

		for(int i=0;i<10; i++){
			shronBoxiVrem[i][0]=0;
			shronBoxiVrem[i][1]=0;
		}
	}

	/**
	 * An unfinished tutorial is reset to its start with the saved step clamped: 4 to 10 become 3
	 * and over 10 become 11. A finished one restores its counters, offers and stock, regenerating
	 * offers or zeroing stock when the stored text is short or fails to parse. Reward slots are
	 * always cleared and the result is saved back.
	 */
	public static void loadAllMM(){
		SharedPreferences save=AppCtrl.context.getSharedPreferences("MMvse", 0);
		TutorialComplited=save.getBoolean("TutorialComplitedMM", false);
		// This local shadows the static field, which is why the field is written through the class
		// name below.
		int TutorialStep=save.getInt("TutorialStepMM", 0);
		if(!TutorialComplited){
			ClearAllMM();
			MenuNewMode.TutorialStep=TutorialStep;
			if(TutorialStep>3 && TutorialStep<11)MenuNewMode.TutorialStep=3;
			else if(TutorialStep>10)MenuNewMode.TutorialStep=11;
		}
		else{
			MenuNewMode.TutorialStep=0;

			vsegoIgr=save.getInt("vsegoIgrMM", 0);

			String str=save.getString("zabraliMM", "");
			// Only the first 14 characters are read, '1' meaning taken.
			if(str.length()>=14){
				for(int k=0; k<14; k++){
					MenuDorNag.zabrali[k]=(str.charAt(k)=='1');
				}
			}
			else{
				for(int i=0; i<MenuDorNag.zabrali.length; i++){
					MenuDorNag.zabrali[i]=false;
				}
			}

			//магазин
			refreshTime=save.getLong("refreshTimeMM", 0);

			boolean zagr=false;
			str=save.getString("vseMagazMM", "");
			// String.split drops trailing empty strings, so the trailing comma written by
			// saveAllMM still yields exactly 24 parts (6 offers of 4 values) or 10 stock values.
			String[] s=str.split(",");
			if(s.length>=24){
				int k=0;
				zagr=true;
				for(int i=0; i<6; i++){
					try{
						curTovari[i][0]=Integer.parseInt(s[k++]);
						curTovari[i][1]=Integer.parseInt(s[k++]);
						curTovari[i][2]=Integer.parseInt(s[k++]);
						curTovari[i][3]=Integer.parseInt(s[k++]);
					}
					catch(Exception e){
						zagr=false;
						break;
					}
				}
			}
			if(!zagr){
				refreshTime=0;
				refreshTovary();
			}

			zagr=false;
			str=save.getString("vseShronMM", "");
			s=str.split(",");
			if(s.length>=10){
				int k=0;
				zagr=true;
				for(int i=0; i<10; i++){
					try{
						shron[k]=Integer.parseInt(s[k]);
						k++;
					}	
					catch(Exception e){
						zagr=false;
						break;
					}
				}
			}
			if(!zagr){
				for(int i=0; i<10; i++){
					shron[i]=0;
				}
			}
			refreshShronBoxi();
			for(int i=0;i<10; i++){
				shronBoxiVrem[i][0]=0;
				shronBoxiVrem[i][1]=0;
			}
		}
		saveAllMM(); 


	}

	/**
	 * Offers are written as 24 comma-separated ints, stock as 10, and the taken flags as a
	 * 14-character string of 1 and 0; commit writes synchronously.
	 */
	public static void saveAllMM(){
		SharedPreferences save=AppCtrl.context.getSharedPreferences("MMvse", 0);
		SharedPreferences.Editor editor=save.edit();
		editor.putBoolean("TutorialComplitedMM", TutorialComplited);
		editor.putInt("TutorialStepMM", TutorialStep);
		editor.putInt("vsegoIgrMM", vsegoIgr);
		String ee="";
		for(int i=0; i<14; i++){
			ee+=MenuDorNag.zabrali[i] ? "1" : "0";
		}
		editor.putString("zabraliMM", ee);
		//магазин
		editor.putLong("refreshTimeMM", refreshTime);
		ee="";
		for(int i=0; i<6; i++){
			for(int p=0; p<4; p++){
				ee=ee+curTovari[i][p]+",";
			}
		}
		editor.putString("vseMagazMM", ee);
		//склад
		ee="";
		for(int i=0; i<10; i++){
			ee=ee+shron[i]+",";
		}
		editor.putString("vseShronMM", ee);
		editor.commit();
	}


	/**
	 * Step 15 counts as completing the tutorial, any other step as skipping it. Either way the
	 * storehouse is emptied, offers regenerated and the state saved.
	 */
	public static void TutorKonec(){
		if(TutorialStep==15)Main.SendD2DEvent("mm_tutorial_complete");
		else Main.SendD2DEvent("mm_tutorial_skipped");
		TutorialComplited=true;
		TutorialStep=0;
		vsegoIgr=0;
		for(int i=0; i<MenuDorNag.zabrali.length; i++){
			MenuDorNag.zabrali[i]=false;
		}

		refreshTime=0;
		refreshTovary();
		for(int i=0;i<10; i++){
			shron[i]=0;
		}
		refreshShronBoxi();
		for(int i=0;i<10; i++){
			shronBoxiVrem[i][0]=0;
			shronBoxiVrem[i][1]=0;
		}		
		saveAllMM();
	}

	/**
	 * Leaves the tutorial for the plain shop, snapping counters and redrawing both panels.
	 */
	public void FromTutorToMode0(){
		mode=0;
		screenCristalls=gameData.Game_VIPCOIN;
		screenGold=gameData.money;
		//формируем середину 
		GetObject(22).setVisible(true);
		GetObject(119).setVisible(false); 
		prepareMagaz();
		prepareShron();
	}
	
	// взведение интера анимации после тутора
	public static boolean needInterAfterMode0=false;	
	public static boolean vIgru=false;

	/**
	 * One-shot: the flag is cleared before the call, so only the first call after it is set goes
	 * through.
	 */
	public void ToInterAfterAnim(){
		if(needInterAfterMode0){ 
			needInterAfterMode0=false;
			fyberSP.PustiliInter();
		}
	}
}
