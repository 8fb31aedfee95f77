/*
 * Shows a shop window whose offers come from the rows of gameData.moneyBoxTab, two card slots per
 * column in a scrolling container. The static ShowForm variants pick that table by d.Mode_Main and
 * by whether the first row has to be dropped, then show the single instance. OnShow rebuilds the
 * cards and page dots. DoFrame rolls the shown gold and crystal counters toward the real values,
 * runs the video countdown, repeats the diamond minus/plus buttons while held and tracks the
 * current page. Process turns clicks into purchases, dialogs or a video, and OnModalWinClose
 * applies dialog results and queues an award particle effect that DrawPost draws through the
 * TaskManager. Static fields carry state between the static entry points and the instance, so
 * nothing is shown until the constructor has run.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.adcolonySP;
import com.mg.games.ourfarm.d;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

public class MenuMoneyBox extends MG_WINDOW {
	/**
	 * The one instance registered by the constructor; the static ShowForm methods, and update,
	 * fill and the label refreshers, reach the widgets through it.
	 */
	private static MenuMoneyBox FormThis;
	public static final int WinID = 7;
	private static final int BaseContID = 5;
	private static final int ElementID = 0;
	private static final int pagePointID = 24;
	private MG_SPRITE backSprite;
	private MG_SPRITE pagePoint;
	private int pagePointX;
	private int pagePointY;
	private int pagePointStep;
	private int currenLvl;
	private int pageNum;
	public int allColumn;
	/**
	 * Page requested by ShowForm(int), or -1 from the other entry points; OnShow hands it to
	 * setTab.
	 */
	private static int pageTab;
	private int[] effectPos = new int[2];
	/**
	 * Gold per diamond in reCalculator's preview label, so 3 selected diamonds show 150.
	 */
	public static final int OneDiamond = 50;
	/**
	 * Diamonds chosen for conversion with the minus/plus buttons; addDiamond keeps it between 0
	 * and Game_VIPCOIN, and a card click resets it to 0.
	 */
	public static int diamond;
	private int shift;
	public static boolean isFirstBuy;
	private int selectedIndex;
	/**
	 * Index of the card whose purchase just succeeded, or -1; Draw spawns the effect and clears
	 * it.
	 */
	public static int isAddEffect = -1;
	private static int moneyBoxNum;
	private int shiftX;
	/**
	 * Start time in milliseconds of the last video offer, 0 when the offer is free again; the
	 * cooldown is 1000 * 60 * 5 = 300000 ms, i.e. five minutes.
	 */
	public static long timeVideoffer = 0l;
	private static int TIME_DELAY_VIDEOOFFER = 1000 * 60 * 5;
	/**
	 * 0 for the table chosen by ShowForm and 1 for the booster table; it selects the header frame
	 * and visibility in fill, hides buttons 53/54 in update and enables the level locks.
	 */
	public static int mode = 0;
	/**
	 * True when paramPlus[2] was 0 as the form opened; Draw uses it to rebuild the list once,
	 * after paramPlus[2] turns to 1.
	 */
	public static boolean isStarterPack = false;
	/**
	 * Amounts added per repeat tick while a button is held; autoCurrent moves up one entry per
	 * tick and stops at the last, so holding speeds up from 1 to 30 every TIME_REPEAT ms.
	 */
	private int[] autoStep = { 1, 1, 1, 2, 2, 5, 5, 5, 10, 10, 10, 20, 20, 20,
			30, 30, 30, };
	private int autoCurrent = 0;
	private long timeRepeatButton;
	private int TIME_REPEAT = 100;
	/**
	 * Index of the page scrolled into view, derived in DoFrame and highlighted by DrawPost.
	 */
	private int page;

	/**
	 * Price text and circle of the video card (row type 5), captured by fill so DoFrame can write
	 * the countdown; they stay null until such a card is filled.
	 */
	MG_TEXT textVideo = null;
	MG_ANIMATION animVideo = null;
	/**
	 * Parameter array from the TaskManager, reused to pass each effect's position.
	 */
	private int[] tmpTask;
	private TaskManager tm;
	private Emitter[] emitters;

	/**
	 * Registers this instance for the static entry points and loads the award emitters; their
	 * sprite is attached later in StartOnce.
	 */
	public MenuMoneyBox() {
		super(WinID);
		FormThis = this;
		tm = new TaskManager();
		tmpTask = tm.getTmpTaskParam();
		emitters = Emitter.loadEmitters("effects/award.dat");
	}

	public boolean StartOnce() {
		backSprite = MG_ENGINE.Render.GetSprite(146);
		MG_SPRITE ptSprite = MG_ENGINE.Render.GetSprite(125);
		Emitter.setEmitterSprite(emitters, ptSprite);
		return true;
	}

	/**
	 * In the normal and amazon modes, when paramPlus[2] is 1 the table is copied without its first
	 * row, so 11 rows become 10 and new row 0 is old row 1; Process's two product mappings rely on
	 * this shift. MODE_FORTUMO uses its table whole, and any other mode leaves moneyBoxTab as it
	 * was.
	 */
	public static void ShowForm() {
		mode = 0;
		isStarterPack = gameData.paramPlus[2] == 0 ? true : false;
		if (d.Mode_Main == d.MODE_NORMAL || d.Mode_Main == d.MODE_AMAZON) {
			if (d.Mode_Main == d.MODE_NORMAL) {
				gameData.moneyBoxTab = gameData.moneyBoxTab_Normal;
			} else {
				gameData.moneyBoxTab = gameData.moneyBoxTab_Amazon;
			}

			if (gameData.paramPlus[2] == 1) {
				// The new array refers to the same row arrays as the source table.
				int num = gameData.moneyBoxTab.length - 1;
				gameData.moneyBoxTab = new int[num][];
				if (d.Mode_Main == d.MODE_NORMAL) {
					for (int i = 0; i < num; i++) {
						gameData.moneyBoxTab[i] = gameData.moneyBoxTab_Normal[i + 1];
					}
				}
				if (d.Mode_Main == d.MODE_AMAZON) {
					for (int i = 0; i < num; i++) {
						gameData.moneyBoxTab[i] = gameData.moneyBoxTab_Amazon[i + 1];
					}
				}
			}
		} else if (d.Mode_Main == d.MODE_FORTUMO) {
			gameData.moneyBoxTab = gameData.moneyBoxTab_Fortumo;
		}
		moneyBoxNum = gameData.moneyBoxTab.length;
		pageTab = -1;
		// The table and moneyBoxNum are updated even when no instance exists yet.
		if (FormThis != null)
			FormThis.Show();
	}

	/**
	 * Same table choice as ShowForm(), but OnShow then scrolls to page pt through setTab.
	 */
	public static void ShowForm(int pt) {
		mode = 0;
		isStarterPack = gameData.paramPlus[2] == 0 ? true : false;
		if (d.Mode_Main == d.MODE_NORMAL || d.Mode_Main == d.MODE_AMAZON) {
			if (d.Mode_Main == d.MODE_NORMAL) {
				gameData.moneyBoxTab = gameData.moneyBoxTab_Normal;
			} else {
				gameData.moneyBoxTab = gameData.moneyBoxTab_Amazon;
			}

			if (gameData.paramPlus[2] == 1) {
				int num = gameData.moneyBoxTab.length - 1;
				gameData.moneyBoxTab = new int[num][];
				if (d.Mode_Main == d.MODE_NORMAL) {
					for (int i = 0; i < num; i++) {
						gameData.moneyBoxTab[i] = gameData.moneyBoxTab_Normal[i + 1];
					}
				}
				if (d.Mode_Main == d.MODE_AMAZON) {
					for (int i = 0; i < num; i++) {
						gameData.moneyBoxTab[i] = gameData.moneyBoxTab_Amazon[i + 1];
					}
				}
			}
		} else if (d.Mode_Main == d.MODE_FORTUMO) {
			gameData.moneyBoxTab = gameData.moneyBoxTab_Fortumo;
		}
		moneyBoxNum = gameData.moneyBoxTab.length;
		pageTab = -1;
		pageTab = pt;
		if (FormThis != null)
			FormThis.Show();
	}

	/**
	 * Opens the booster table in mode 1 with no first-row trimming and the default page.
	 */
	public static void ShowFormBooster() {
		mode = 1;
		gameData.moneyBoxTab = gameData.moneyBoxTab_Booster;
		moneyBoxNum = gameData.moneyBoxTab.length;
		pageTab = -1;
		if (FormThis != null)
			FormThis.Show();
	}

	/**
	 * Order matters: restoreWindowState must come first because it re-fetches CntBase and sets its
	 * width, and initCard must build the columns before the page count is read from
	 * getLastElementPos.
	 */
	public boolean OnShow(boolean Modal) {
		// Snapshot that DoFrame compares against to notice paramPlus[4] changing while the window
		// is open.
		isFirstBuy = gameData.paramPlus[4] == 1 ? true : false;
		currenLvl = gameData.getNextLevel(0) + 1;
		restoreWindowState();
		// Shown counters start equal to the real values, so opening the window does not roll them.
		screenCristalls = gameData.Game_VIPCOIN;
		screenGold = gameData.money;
		initCard();
		GetObject(52).setVisible(false);
		GetObject(16).setVisible(gameData.getNextLevel(0) < 14 ? true : false);
		MG_ANIMATION anim = (MG_ANIMATION) GetObject(24);
		anim.setVisible(false);
		pagePoint = anim.getSprite();
		// Each page spans 910 pixels of scroll and getLastElementPos is the non-positive offset of
		// the last column; for -1820 this gives 1820 / 910 + 1 = 3 pages.
		pageNum = -CntBase.getLastElementPos() / 910 + 1;
		pagePointStep = pagePoint.getWidth();
		// Because the step equals the sprite width, the inner term is zero and the dots are
		// centred on animation 24: three 20-pixel dots around x 400 start at 370.
		pagePointX = anim.getDrawCx() - (pagePointStep * pageNum - (pagePointStep - pagePoint
				.getWidth())) / 2;
		pagePointY = anim.getDrawCy();

		update();
		setTab(pageTab, true);
		return true;
	}

	/**
	 * Maps a page to a container shift. In the normal and amazon modes a page of 0 or below goes
	 * to the start (window width when isScroll, else 30), 1 to -930, 2 to 30, and 3 to -1890 only
	 * in mode 0. Pages 1 and 2 first switch a booster view back to the standard table through
	 * ShowForm. MODE_FORTUMO treats pages up to 2 as the start and 3 as -320.
	 */
	private void setTab(int page, boolean isScroll) {
		if (d.Mode_Main == d.MODE_NORMAL || d.Mode_Main == d.MODE_AMAZON) {
			if (page <= 0) {
				if (isScroll)
					CntBase.setShift(getWidth());
				else
					CntBase.setShift(30);
			}
			if (page == 1) {
				if (mode == 1) {
					ShowForm();
				}
				CntBase.setShift(-930);
			}
			if (page == 2) {
				if (mode == 1) {
					ShowForm();
				}
				CntBase.setShift(30);
			}
			if (page == 3 && mode == 0) {
				CntBase.setShift(-1890);
			}
		} else if (d.Mode_Main == d.MODE_FORTUMO) {
			if (page <= 2) {
				if (isScroll)
					CntBase.setShift(getWidth());
				else
					CntBase.setShift(30);
			}
			if (page == 3) {
				CntBase.setShift(-320);
			}
		}
	}

	/**
	 * Clones the first emitter so effects run side by side, and queues a ShowEffectTask at
	 * effectPos.
	 */
	private void showEffect() {
		tmpTask[0] = effectPos[0];
		tmpTask[1] = effectPos[1];
		Emitter em = emitters[0].clone();
		ShowEffectTask foo = new ShowEffectTask(em);
		tm.add(foo, tmpTask);
	}

	/**
	 * Columns are moneyBoxNum / 2 rounded up: 7 rows give 3 + (7 - 6) = 4 columns, the last with
	 * an empty right half.
	 */
	private void initCard() {
		allColumn = moneyBoxNum / 2;
		allColumn += (moneyBoxNum - allColumn * 2);
		UseWindowList(BaseContID, ElementID, 0, allColumn);
		fill();
		reCalculator();
	}

	public boolean Draw() {
		MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);

		// A purchase from OnModalWinClose is finished here: labels refreshed, the saved shift
		// restored, the effect spawned at the card, and the flag cleared so it runs once.
		if (isAddEffect != -1) {
			reCalculator();
			setListShift(shift);
			addEffect(isAddEffect);
			isAddEffect = -1;
		}

		// When the first-row purchase turns paramPlus[2] to 1, the list is reopened without that
		// row; waiting for no running tasks lets the award effect finish first, and clearing
		// isStarterPack stops a repeat.
		if (mode == 0 && isStarterPack && gameData.paramPlus[2] == 1
				&& tm != null && tm.getTaskCount() == 0) {
			ShowForm(-1);
			CntBase.setShift(30);
			isStarterPack = false;
			gameData.saveUserData();
		}

		int size = 1 << 17;
		backSprite.Draw((0), 0, 0, 0, 0, size, size, 0);
		return true;
	}

	/**
	 * Draws frame 0 of each page dot, frame 1 over the current page, then the effect tasks; any
	 * exception is printed and reported as false.
	 */
	public boolean DrawPost() {
		try {

			int px = pagePointX;
			for (int i = 0; i < pageNum; i++) {
				pagePoint.Draw(px, pagePointY, 0);
				if (i == page)
					pagePoint.Draw(px, pagePointY, 1);
				px += pagePointStep;
			}

			tm.draw();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Stops the effect tasks so none carry over to the next opening.
	 */
	public boolean OnClose() {
		tm.stop();
		return true;
	}

	/**
	 * Button 53 gets pressed frame 2 when isReklamaAll is set, 3 below level 15, else 0, while
	 * paramPlus[4] is 0; object 54 is shown only from level 8 with isReklamaAll. Mode 1 hides
	 * both.
	 */
	public void update() {
		if (gameData.paramPlus[4] == 0) {
			if (gameData.isReklamaAll) {
				((MG_BUTTON) FormThis.GetObject(53)).setPressed(2);
			} else {
				if (currenLvl < 15) {
					((MG_BUTTON) FormThis.GetObject(53)).setPressed(3);
				} else {
					((MG_BUTTON) FormThis.GetObject(53)).setPressed(0);
				}
			}
			if (currenLvl >= 8 && gameData.isReklamaAll) {
				FormThis.GetObject(54).setVisible(true);
			} else {
				FormThis.GetObject(54).setVisible(false);
			}
		} else {
			((MG_BUTTON) FormThis.GetObject(53)).setPressed(0);
			FormThis.GetObject(54).setVisible(false);
		}

		if (mode == 1) {
			FormThis.GetObject(54).setVisible(false);
			FormThis.GetObject(53).setVisible(false);
		} else {
			FormThis.GetObject(53).setVisible(true);
		}

	}

	/**
	 * Values currently on screen; calcScreenScore moves them toward gameData each frame.
	 */
	public int screenCristalls;
	public int screenGold;
	private int stepCristalls = 1;
	private boolean isChangeCristalls = false;
	private long timeStartCristall = -1;
	private int stepGold = 1;
	private boolean isChangeGold = false;
	private long timeStartGold = -1;

	public boolean DoFrame() {
		calcScreenScore();
		// Refreshes the buttons once when paramPlus[4] becomes 1 while the window is open.
		if (!isFirstBuy && gameData.paramPlus[4] == 1) {
			isFirstBuy = true;
			update();
		}
		if (d.Mode_Main == d.MODE_NORMAL) {
			if (d.isConnectInternet && adcolonySP.mode == 1) {
				if (textVideo != null && timeVideoffer != 0l) {
					// Remaining cooldown is shown in seconds through Util.getTime; once more than
					// five minutes have passed, the offer resets to 0 and shows FREE!.
					long t = System.currentTimeMillis() - timeVideoffer;
					textVideo.setTextStr(Util
							.getTime((TIME_DELAY_VIDEOOFFER - t) / 1000));
					animVideo.setFrame(1);

					if (t > TIME_DELAY_VIDEOOFFER) {
						timeVideoffer = 0l;
						textVideo.setTextStr("FREE!");
						animVideo.setFrame(0);
					}
				}
			} else {
				if (textVideo != null) {
					if (!d.isConnectInternet)
						textVideo.setTextStr("offline");
					else
						textVideo.setTextStr("no video");
				}
				if (animVideo != null) {
					animVideo.setFrame(1);
				}
			}
		}
		((MG_TEXT) FormThis.GetObject(21)).setTextStr(Integer
				.toString(screenGold));
		((MG_TEXT) FormThis.GetObject(22)).setTextStr(Integer
				.toString(screenCristalls));
		try {
			// Auto-repeat while the minus/plus button is held

			int autoMinus = ((MG_BUTTON) FormThis.GetObject(13)).getFrame();
			int autoPlus = ((MG_BUTTON) FormThis.GetObject(14)).getFrame();

			if (gameData.getNextLevel(0) >= 14) {
				if (autoMinus == 0 || autoPlus == 0) {
					// Repeats at most every TIME_REPEAT ms; Process resets autoCurrent and the
					// timer on press and click messages, so each hold starts slow.
					if (System.currentTimeMillis() - timeRepeatButton > TIME_REPEAT) {
						timeRepeatButton = System.currentTimeMillis();
						if (autoCurrent < autoStep.length - 1) {
							autoCurrent++;
						}
						addDiamond((autoMinus == 0 ? -1 : 1)
								* autoStep[autoCurrent]);
						reCalculator();
					}
				}
			}

			// The offset is clamped to [getLastElementPos, 0] before dividing, so overscroll
			// cannot give a page outside the dots; offset -1000 gives page 1.
			int pos = CntBase.getOffset();
			if (pos > 0) {
				pos = 0;
			}
			if (pos < CntBase.getLastElementPos()) {
				pos = CntBase.getLastElementPos();
			}
			page = -pos / 910;
			int dt = MG_ENGINE.getTaktMilisecDelay();
			tm.process(dt);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * RestoreState then RememberState resets the layout to its saved state; the width leaves equal
	 * margins, so an 800-pixel screen with the container at x 40 gives 720.
	 */
	public boolean restoreWindowState() {
		RestoreState();
		RememberState();
		CntBase = (MG_CONTAINER) GetObject(BaseContID);
		CntBase.setWidth(MG_ENGINE.WidthScreen - CntBase.getDrawCx() * 2);
		return true;
	}

	/**
	 * Writes the real totals, not the rolling ones, plus four counts from commandGame(9, i) into
	 * texts 44 to 47.
	 */
	public void reMainInfo() {
		((MG_TEXT) FormThis.GetObject(21)).setTextStr(Integer
				.toString(gameData.money));
		((MG_TEXT) FormThis.GetObject(22)).setTextStr(Integer
				.toString(gameData.Game_VIPCOIN));
		for (int i = 0; i < 4; i++) {
			int n = gameData.commandGame(9, new int[] { i });
			((MG_TEXT) FormThis.GetObject(44 + i)).setTextStr(Integer.toString(n));
		}
	}

	/**
	 * Also writes force as current/max, the time bonus, the chosen diamonds and their gold value.
	 */
	public void reCalculator() {
		reMainInfo();
		((MG_TEXT) FormThis.GetObject(4)).setTextStr(Integer
				.toString(gameData.Game_Force)
				+ "/"
				+ Integer.toString(gameData.Game_ForceMax));
		((MG_TEXT) FormThis.GetObject(25)).setTextStr(Integer
				.toString(gameData.Game_TIMEBONUS));
		((MG_TEXT) FormThis.GetObject(10))
				.setTextStr(Integer.toString(diamond));
		((MG_TEXT) FormThis.GetObject(9)).setTextStr(Integer
				.toString(diamond * OneDiamond));
	}

	/**
	 * Each column holds two card slots, children 0-7 for the even row k and 8-15 for k + 1. Row
	 * fields used are [0] type, [1] sprite, [2] frame, [3] text, [5] in-game price, [6] store
	 * product or -1, [9] discount amount, [10] suffix index and [11] which discount label to show.
	 * The scroll shift is restored at the end.
	 */
	public void fill() {
		CntBase.ChildrenRemove(0);
		((MG_ANIMATION) FormThis.GetObject(7)).setFrame(mode);
		FormThis.GetObject(17).setVisible(mode == 0 ? true : false);
		FormThis.GetObject(43).setVisible(mode == 1 ? true : false);

		// Level used for the booster locks below; Process computes the same value.
		int lvlMax = gameData.getNextLevel(0) + 1;

		int k = 0;
		for (int i = 0; i < allColumn; i++) {
			MG_CONTAINER cl = (MG_CONTAINER) CntBase.GetElement(i);

			// Левая половина

			MG_ANIMATION animA = (MG_ANIMATION) cl.GetChildren(0);

			MG_TEXT nameTextA = (MG_TEXT) cl.GetChildren(1);

			MG_ANIMATION priceCircleTextA = (MG_ANIMATION) cl.GetChildren(3);
			MG_TEXT priceTextA = (MG_TEXT) cl.GetChildren(4);

			MG_TEXT priceTextA2 = (MG_TEXT) cl.GetChildren(5);

			MG_TEXT priceTextA3 = (MG_TEXT) cl.GetChildren(6);
			MG_TEXT priceTextA4 = (MG_TEXT) cl.GetChildren(7);

			String dis = getDiscount(k);
			if (dis != null) {
				// Field [11] picks one of the two discount labels; both get the same text.
				priceTextA3.setVisible(gameData.moneyBoxTab[k][11] == 0);
				priceTextA4.setVisible(gameData.moneyBoxTab[k][11] == 1);
				priceTextA3.setTextStr(dis);
				priceTextA4.setTextStr(dis);
			} else {
				priceTextA3.setVisible(false);
				priceTextA4.setVisible(false);
			}

			animA.setSprite(MG_ENGINE.Render
					.GetSprite(gameData.moneyBoxTab[k][1]));
			animA.setFrame(gameData.moneyBoxTab[k][2]);

			nameTextA.setTextStr(MG_ENGINE.getTexts(gameData.moneyBoxTab[k][3]));

			// A store product shows its price only once Profile.productDetails holds one;
			// otherwise all price widgets are hidden. -1 means an in-game price with the § suffix.
			int indProduct = gameData.moneyBoxTab[k][6];
			if (indProduct != -1) {
				if (Profile.productDetails != null
						&& Profile.productDetails[indProduct].price != null) {
					priceTextA
							.setTextStr(Profile.productDetails[indProduct].price);
					priceTextA.setVisible(true);
					priceTextA2.setVisible(false);
				} else {
					priceCircleTextA.setVisible(false);
					priceTextA.setVisible(false);
					priceTextA2.setVisible(false);
				}
			} else {
				priceTextA2.setTextStr(Integer
						.toString(gameData.moneyBoxTab[k][5]) + "§");
				priceTextA.setVisible(false);
				priceTextA2.setVisible(true);
			}

			// In MODE_FORTUMO the first two cards of mode 0 show texts 320 and 319 with no price.
			if (d.Mode_Main == d.MODE_FORTUMO && k == 0 && mode == 0) {
				priceTextA3.setVisible(false);
				priceTextA4.setVisible(false);
				priceTextA.setVisible(false);
				priceTextA2.setVisible(false);
				priceCircleTextA.setVisible(false);
				nameTextA.setTextStr(MG_ENGINE.getTexts(320));
			}

			// The video card is hidden while paramPlus[4] is 0; otherwise its widgets are kept for
			// DoFrame's countdown.
			if (gameData.moneyBoxTab[k][0] == 5) {
				if (gameData.paramPlus[4] == 0) {
					animA.setVisible(false);
					nameTextA.setVisible(false);
					((MG_BUTTON) cl.GetChildren(10)).setVisible(false);
					priceCircleTextA.setVisible(false);
					priceTextA.setVisible(false);
					priceTextA2.setVisible(false);
					priceTextA3.setVisible(false);
					priceTextA4.setVisible(false);
				} else {
					textVideo = priceTextA2;
					animVideo = priceCircleTextA;
					priceTextA2.setTextStr("FREE!");
					priceTextA2.setVisible(true);
				}
			}

			// Booster types 9, 6, 8 and 7 unlock at levels 9, 15, 17 and 19; when that level is
			// above lvlMax the circle shows frame 2 and the label Texts[36] with the level, e.g.
			// type 8 at lvlMax 12 shows level 17.
			if (mode == 1) {
				int id = -1;
				int lvl = 0;
				if (gameData.moneyBoxTab[k][0] == 9) {
					id = 1;
					lvl = 9;
				} else if (gameData.moneyBoxTab[k][0] == 6) {
					id = 0;
					lvl = 15;
				} else if (gameData.moneyBoxTab[k][0] == 8) {
					id = 2;
					lvl = 17;
				} else if (gameData.moneyBoxTab[k][0] == 7) {
					id = 3;
					lvl = 19;
				}

				if (id != -1 && lvl > lvlMax) {
					priceCircleTextA.setFrame(2);
					String str = MG_ENGINE.Texts[36] + " "
							+ Integer.toString(lvl);
					priceTextA.setTextStr(str);
					priceTextA2.setTextStr(str);
				} else {
					priceCircleTextA.setFrame(0);
				}
			}

			// Правая половина

			k++;

			MG_ANIMATION anim = (MG_ANIMATION) cl.GetChildren(8);

			MG_TEXT nameText = (MG_TEXT) cl.GetChildren(9);

			MG_ANIMATION priceCircleTextB = (MG_ANIMATION) cl.GetChildren(11);
			MG_TEXT priceTextB = (MG_TEXT) cl.GetChildren(12);

			MG_TEXT priceTextB2 = (MG_TEXT) cl.GetChildren(13);

			MG_TEXT priceTextB3 = (MG_TEXT) cl.GetChildren(14);
			MG_TEXT priceTextB4 = (MG_TEXT) cl.GetChildren(15);

			// The right slot exists only while k is within the table; an odd row count hides the
			// last one.
			if (k < moneyBoxNum) {
				dis = getDiscount(k);
				if (dis != null) {
					priceTextB3.setVisible(gameData.moneyBoxTab[k][11] == 0);
					priceTextB4.setVisible(gameData.moneyBoxTab[k][11] == 1);
					priceTextB3.setTextStr(dis);
					priceTextB4.setTextStr(dis);
				} else {
					priceTextB3.setVisible(false);
					priceTextB4.setVisible(false);
				}

				anim.setSprite(MG_ENGINE.Render
						.GetSprite(gameData.moneyBoxTab[k][1]));
				anim.setFrame(gameData.moneyBoxTab[k][2]);

				nameText.setTextStr(MG_ENGINE
						.getTexts(gameData.moneyBoxTab[k][3]));

				indProduct = gameData.moneyBoxTab[k][6];
				if (indProduct != -1) {
					if (Profile.productDetails != null
							&& Profile.productDetails[indProduct].price != null) {
						priceTextB
								.setTextStr(Profile.productDetails[indProduct].price);
						priceTextB.setVisible(true);
						priceTextB2.setVisible(false);
					} else {
						priceCircleTextB.setVisible(false);
						priceTextB.setVisible(false);
						priceTextB2.setVisible(false);
					}
				} else {
					priceTextB2.setTextStr(Integer
							.toString(gameData.moneyBoxTab[k][5]) + "§");
					priceTextB.setVisible(false);
					priceTextB2.setVisible(true);
				}

				if (d.Mode_Main == d.MODE_FORTUMO && k == 1 && mode == 0) {
					priceTextB3.setVisible(false);
					priceTextB4.setVisible(false);
					priceTextB.setVisible(false);
					priceTextB2.setVisible(false);
					priceCircleTextB.setVisible(false);
					nameText.setTextStr(MG_ENGINE.getTexts(319));
				}

				if (gameData.moneyBoxTab[k][0] == 5) {
					if (gameData.paramPlus[4] == 0) {
						anim.setVisible(false);
						nameText.setVisible(false);
						((MG_BUTTON) cl.GetChildren(10)).setVisible(false);
						priceCircleTextB.setVisible(false);
						priceTextB.setVisible(false);
						priceTextB2.setVisible(false);
						priceTextB3.setVisible(false);
						priceTextB4.setVisible(false);
					} else {
						textVideo = priceTextB2;
						animVideo = priceCircleTextB;
						priceTextB2.setTextStr("FREE!");
						priceTextB2.setVisible(true);
					}
				}

				if (mode == 1) {
					int id = -1;
					int lvl = 0;
					if (gameData.moneyBoxTab[k][0] == 9) {
						id = 1;
						lvl = 9;
					} else if (gameData.moneyBoxTab[k][0] == 6) {
						id = 0;
						lvl = 15;
					} else if (gameData.moneyBoxTab[k][0] == 8) {
						id = 2;
						lvl = 17;
					} else if (gameData.moneyBoxTab[k][0] == 7) {
						id = 3;
						lvl = 19;
					}

					if (id != -1 && lvl > lvlMax) {
						priceCircleTextB.setFrame(2);
						String str = MG_ENGINE.Texts[36] + " "
								+ Integer.toString(lvl);
						priceTextB.setTextStr(str);
						priceTextB2.setTextStr(str);
					} else {
						priceCircleTextB.setFrame(0);
					}
				}
			} else {
				anim.setVisible(false);
				nameText.setVisible(false);
				((MG_BUTTON) cl.GetChildren(10)).setVisible(false);
				priceCircleTextB.setVisible(false);
				priceTextB.setVisible(false);
				priceTextB2.setVisible(false);
				priceTextB3.setVisible(false);
				priceTextB4.setVisible(false);
			}

			k++;
		}
		CntBase.setShift(shift);
	}

	/**
	 * Returns null when [9] is 0; otherwise [9] plus the suffix picked by [10], so 20 with index 2
	 * gives "+20K".
	 */
	private String getDiscount(int id) {
		if (gameData.moneyBoxTab[id][9] == 0) {
			return null;
		} else {
			String str = "+" + Integer.toString(gameData.moneyBoxTab[id][9])
					+ disStr[gameData.moneyBoxTab[id][10]];
			return str;
		}
	}

	/**
	 * Takes the first three characters as a currency code, drops them and the last three
	 * characters, and appends a glyph for the code: "USD1.99abc" becomes "1.99¶".
	 */
	private String convertPrice(String str) {
		String type = str.substring(0, 3);
		String ret = str.substring(3, str.length() - 3);
		if (type.equals("RUB"))
			ret += "¢";
		if (type.equals("USD"))
			ret += "¶";
		if (type.equals("GBR"))
			ret += "£";

		return ret;
	}

	private String[] disStr = new String[] { "", "!", "K", "K!" };

	/**
	 * Clamps on the side of the change: diamond 3 with -5 gives 0, and 8 with +5 against 10
	 * crystals gives 10.
	 */
	private void addDiamond(int val) {
		if (val < 0) {
			diamond += val;
			if (diamond < 0) {
				diamond = 0;
			}
		} else {
			diamond += val;
			if (diamond > gameData.Game_VIPCOIN) {
				diamond = gameData.Game_VIPCOIN;
			}
		}
	}

	/**
	 * Messages are rows of ints: type 1 is a click with [1] the object and [2] the window, type 4
	 * picks a list column with [1] its index and [2] the x inside it, type 50 a press.
	 */
	public boolean Process(int[][] Messages, int MessagesCount) {
		if (Messages == null) {
			return true;
		}

		for (int i = 0; i < MessagesCount; i++) {
			switch (Messages[i][0]) {
			case 1:
				if (Messages[i][2] == 7) {
					MG_LOG.Print("Message " + Messages[i][1]);
					autoCurrent = 0;
					// Conversion opens modal 15 only with diamonds chosen and from level 14; the
					// shift is saved so OnModalWinClose can restore it.
					if (Messages[i][1] == 18) {
						if (diamond > 0) {
							if (gameData.getNextLevel(0) >= 14) {
								shift = CntBase.getShift();
								MG_ENGINE.UI.setModalWindow(15);
							}
						}
					}
					if (Messages[i][1] == 20) {
						MenuSelectShop.ShowForm();
					}
					if (Messages[i][1] == 29) {
						if (d.Mode_Main == d.MODE_FORTUMO) {
							d.paymentFortumo(0);
						} else {
							setTab(2, false);
						}
					}
					if (Messages[i][1] == 26) {
						if (d.Mode_Main == d.MODE_FORTUMO) {
							d.paymentFortumo(1);
						} else {
							setTab(1, false);
						}
					}

					switch (Messages[i][1]) {
					case 53:
						shift = CntBase.getShift();
						MenuExchage.ShowForm();
						break;
					}
				}
				break;
			case 4:
				// Column times two, plus one past x 340 for the right slot: column 2 at x 400
				// gives index 5; the counters are also snapped to the real values.
				selectedIndex = Messages[i][1] * 2 + (Messages[i][2] > 340 ? 1 : 0);
				diamond = 0;
				screenCristalls = gameData.Game_VIPCOIN;
				isChangeCristalls = false;
				stepCristalls = 0;
				screenGold = gameData.money;
				stepGold = 0;

				if (selectedIndex < 0) {
					break;
				}

				// A locked booster returns at once, which also skips any remaining messages in
				// this batch.
				if (mode == 1) {
					int lvlMax = gameData.getNextLevel(0) + 1;
					int type = (gameData.moneyBoxTab[selectedIndex][0]);
					int lvl = 0;
					if (type == 9) {
						lvl = 9;
					} else if (type == 6) {
						lvl = 15;
					} else if (type == 8) {
						lvl = 17;
					} else if (type == 7) {
						lvl = 19;
					}

					if (lvlMax < lvl) {
						return true;
					}
				}

				shift = CntBase.getShift();

				int ind = gameData.moneyBoxTab[selectedIndex][6];

				if (ind != -1) {
					if (d.Mode_Main == d.MODE_FORTUMO) {
						d.paymentFortumo(selectedIndex);
					} else {
						// Product 14 goes through the MenuBuyMoneyBox dialog instead of a direct
						// purchase.
						if (ind == 14) {
							MenuBuyMoneyBox.ShowForm(selectedIndex);
						} else {
							// With the first row still present, indexes 1 to 10 map to the
							// products; after trimming, indexes 0 to 9 do, so each offer keeps its
							// product. Product 7 is never requested.
							if (gameData.paramPlus[2] == 0) {
								if (selectedIndex == 1) {
									Profile.buyProduct(1, -1);
								}

								if (selectedIndex == 2) {
									Profile.buyProduct(2, -1);
								}

								if (selectedIndex == 3) {
									Profile.buyProduct(3, -1);
								}

								if (selectedIndex == 4) {
									Profile.buyProduct(4, -1);
								}

								if (selectedIndex == 5) {
									Profile.buyProduct(5, -1);
								}

								if (selectedIndex == 6) {
									Profile.buyProduct(6, -1);
								}

								if (selectedIndex == 7) {
									Profile.buyProduct(8, -1);
								}

								if (selectedIndex == 8) {
									Profile.buyProduct(9, -1);
								}

								if (selectedIndex == 9) {
									Profile.buyProduct(10, -1);
								}

								if (selectedIndex == 10) {
									Profile.buyProduct(11, -1);
								}
							} else {
								if (selectedIndex == 0) {
									Profile.buyProduct(1, -1);
								}

								if (selectedIndex == 1) {
									Profile.buyProduct(2, -1);
								}

								if (selectedIndex == 2) {
									Profile.buyProduct(3, -1);
								}

								if (selectedIndex == 3) {
									Profile.buyProduct(4, -1);
								}

								if (selectedIndex == 4) {
									Profile.buyProduct(5, -1);
								}

								if (selectedIndex == 5) {
									Profile.buyProduct(6, -1);
								}

								if (selectedIndex == 6) {
									Profile.buyProduct(8, -1);
								}

								if (selectedIndex == 7) {
									Profile.buyProduct(9, -1);
								}

								if (selectedIndex == 8) {
									Profile.buyProduct(10, -1);
								}

								if (selectedIndex == 9) {
									Profile.buyProduct(11, -1);
								}
							}
						}
					}

				} else {
					// The video starts only when the cooldown is idle, d.isConnectInternet is set
					// and adcolonySP.mode is 1; it stops music, starts the cooldown, logs, plays
					// and switches to MenuMapsMain.
					if (gameData.moneyBoxTab[selectedIndex][0] == 5) {
						if (timeVideoffer == 0l && d.isConnectInternet
								&& adcolonySP.mode == 1) {
							MG_ENGINE.Sound.StopMusic();
							timeVideoffer = System.currentTimeMillis();
							d.logEventNew(d.video_watch_request, null);
							d.logEventNew(d.video_watchedN_A, new int[] { gameData.getNextLevel(0), 0 }, false);
							d.logEventNew(d.video_watchedalterA_N, new int[] { gameData.getNextLevel(0), 0 }, false);
							d.adcolonyPlay();
							MenuMapsMain.isClickVideoOffer = true;
							MenuMapsMain.timeClickVideoOffer = System
									.currentTimeMillis();
							MenuMapsMain.ShowForm(false);
						}
					} else {
						// Row 13 with force already at maximum shows MenuAttention instead of the
						// buy dialog.
						if (selectedIndex == 13
								&& gameData.Game_Force == gameData.Game_ForceMax) {
							MenuAttention.ShowForm();
						} else {
							MenuBuyMoneyBox.ShowForm(selectedIndex);
						}
					}
				}
				break;
			case 50:
				// On press, acceleration and the repeat timer restart, so the first repeat waits
				// TIME_REPEAT ms.
				if (Messages[i][2] == 7) {
					MG_LOG.Print("Message " + Messages[i][1]);
					autoCurrent = 0;
					timeRepeatButton = System.currentTimeMillis();
				}
				break;
			}
		}

		return true;
	}

	/**
	 * Key 19 closes this window and opens MenuSelectShop.
	 */
	public boolean PerformKeyDown(int KeyCode) {
		switch (KeyCode) {
		case 19:
			Close();
			MenuSelectShop.ShowForm();
			break;

		}
		return true;
	}

	private void setListShift(int shift) {
		CntBase.setShift(shift);
	}

	/**
	 * Two phases per counter: when the shown value differs from the real one, a change starts with
	 * step 0 and a start time; on later frames the step comes from Util.lengthStep plus 1, and
	 * Util.slowEffect moves the value until it matches.
	 */
	private void calcScreenScore() {

		if (isChangeCristalls) {
			if (stepCristalls == 0) {
				stepCristalls = Util.lengthStep(timeStartCristall,
						System.currentTimeMillis(),
						Math.abs(gameData.Game_VIPCOIN - screenCristalls)) + 1;
			}

			screenCristalls = Util.slowEffect(screenCristalls,
					gameData.Game_VIPCOIN, stepCristalls);

			if (screenCristalls == gameData.Game_VIPCOIN) {
				isChangeCristalls = false;
			}
		}

		if (!isChangeCristalls) {
			if (screenCristalls != gameData.Game_VIPCOIN) {
				stepCristalls = 0;
				isChangeCristalls = true;
				timeStartCristall = System.currentTimeMillis();
			}
		}

		// Gold

		if (isChangeGold) {
			if (stepGold == 0) {
				stepGold = Util.lengthStep(timeStartGold,
						System.currentTimeMillis(),
						Math.abs(gameData.money - screenGold)) + 1;
			}

			screenGold = Util.slowEffect(screenGold, gameData.money, stepGold);

			if (screenGold == gameData.money) {
				isChangeGold = false;
			}
		}

		if (!isChangeGold) {
			if (screenGold != gameData.money) {
				stepGold = 0;
				isChangeGold = true;
				timeStartGold = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Columns are 320 pixels apart, offset by the saved shift and centred at +160; odd indexes sit
	 * 200 lower. Index 5 with shift 30 gives x 830, y 400.
	 */
	private void addEffect(int ind) {
		effectPos[0] = ((ind / 2) * 320 + shift) + 160;
		effectPos[1] = 200 + ((ind % 2 == 1) ? 200 : 0);
		showEffect();
	}

	/**
	 * Modal 17 is the exchange, where results of 100 and up give row result - 100 of priceExchange
	 * for MenuBank. Modal 15 confirms conversion: result 1 moves MenuBank's crystals into gold,
	 * stores the game day in paramPlus[30] and saves. Modal 21 is the buy dialog: result 1 buys
	 * selectedIndex and, on success, queues the effect for Draw.
	 */
	public boolean OnModalWinClose(int ModalWindow, int ModalResult) {
		if (ModalWindow == 17) {
			if (ModalResult >= 100) {
				MenuBank.ShowForm(MenuExchage.priceExchange[ModalResult - 100][2],
						MenuExchage.priceExchange[ModalResult - 100][3],
						ModalResult - 100);
			}
			setListShift(shift);
		} else if (ModalWindow == 15) {
			if (ModalResult == 1) {

				gameData.Game_VIPCOIN -= MenuBank.crystall;
				gameData.money += MenuBank.money;

				int current_day = GameUtility.getGameDay(System.currentTimeMillis());
				gameData.paramPlus[30] = current_day;

				MG_ENGINE.Sound.PlaySound(26, 1);
				d.logEventNew(d.gems_converted, new int[] {gameData.getNextLevel(0), MenuBank.idBuy});
				gameData.saveUserData();

				reCalculator();
				setListShift(shift);
			} else if (ModalResult == 0) {
				reCalculator();
				setListShift(shift);
			}
		} else if (ModalWindow == 19) {
			setListShift(shift);
		} else if (ModalWindow == 21) {
			// Result 2 returns a booster view to the standard table and scrolls to the start.
			if (ModalResult == 2) {
				reCalculator();
				if (mode == 1) {
					ShowForm();
				}
				CntBase.setShift(30);
			} else if (ModalResult == 1) {
				if (gameData.buyMoneyBox(selectedIndex)) {
					if (mode == 1) {
						d.logEventNew(d.buyboostA_B_OK, new int[] {
								selectedIndex, gameData.moneyBoxTab[selectedIndex][5] });
						d.logEventNew(d.buyboost_alterB_A_OK, new int[] {
								selectedIndex, gameData.moneyBoxTab[selectedIndex][5] });
						d.logEventNew(d.buyboostlevelN_A_OK, new int[] {
						        selectedIndex, gameData.getNextLevel(0)});
						d.logEventNew(d.buyboostlevel_alterA_N_OK, new int[] {
						        selectedIndex, gameData.getNextLevel(0)});
					}
					gameData.saveUserData();
					isAddEffect = selectedIndex;
					MG_ENGINE.Sound.PlaySound(26, 1);
				}
				reCalculator();
				setListShift(shift);
			} else if (ModalResult == 0) {
				reCalculator();
				setListShift(shift);
			}
		}
		return true;
	}

}
