/*
 * Modal tutorial hint window. ShowForm copies one row of gameData.lessonInfo into static fields,
 * plays a sound and opens the window modally. OnShow then positions the container, text, icon,
 * buttons and a pointer animation from those fields. DoFrame bobs the pointer vertically around
 * startY, and Draw darkens the screen outside the target when the row asks for a shadow. Pressing
 * a button or key 19 closes the window with the lesson's action code, which tryRules may override
 * first. The window also closes with -1 if the user signs in to GPGS while it is open.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

/**
 * Уроки, Tutorials, hints - показываем подсказки при первом входе в окно
 *
 */

public class MenuLesson extends MG_WINDOW {

	/**
	 * Process checks this id against click messages.
	 */
	public static final int WinID = 23;

	private static int icon;
	private static int sizeWindow;
	private static int wndX;
	private static int wndY;
	private static int targetX;
	private static int targetY;
	private static int targetAlignX;
	private static int targetAlignY;
	private static int frameTarget;
	private static int type;
	private static int action;
	private static int startY;

	/**
	 * Draw uses lesson 20 for a larger hole, and tryRules uses lessons 0 and 17 to change the
	 * close action.
	 */
	private static int lessonCurrent;
	private static boolean isShaddow;
	private static String text;
	private int alignX, alignY;
	private static long prevTime;
	private static long currentTime;
	private static int currentTarget;
	private MG_ANIMATION animTarget;
	private static MG_SPRITE glassGraySprite;
	/**
	 * Sign-in state captured in OnShow; DoFrame closes the window only when it moves from not
	 * signed in to signed in.
	 */
	private static boolean isLoginGPGS;

	public MenuLesson() {
		super(WinID);
		FormThis = this;
	}

	/**
	 * показывает модально табличку в соответствии с включенным уроком
	 * @param number номер урока
	 */
	public static void ShowForm(int number) {
		lessonCurrent = number;
		// Row layout: 0,1 window position; 2,3 target point; 4 text id; 5 icon; 6 action; 7 shadow
		// flag; 8,9 pointer offsets; 10 pointer frame; 11 window size frame.
		int[] buffer = gameData.lessonInfo[number];
		wndX = buffer[0];
		wndY = buffer[1];
		action = buffer[6];
		isShaddow = (buffer[7] == 1);
		// Type 0 (no action) shows only button 4; type 1 shows button 6 and the pointer animation.
		type = (action == gameData.LESSON_NONE) ? 0 : 1;
		sizeWindow = buffer[11];
		targetX = buffer[2];
		targetY = buffer[3];
		targetAlignX = buffer[8];
		targetAlignY = buffer[9];
		frameTarget = buffer[10];
		text = MG_ENGINE.getTexts(buffer[4]);
		icon = buffer[5];
		// An icon of -1 in the row is replaced by Util.getRandom(6).
		if (icon == -1) {
			icon = Util.getRandom(6);
		}
		// Both clocks are reset so that the first DoFrame measures from the moment of showing, and
		// the pointer animation restarts from 0.
		currentTime = System.currentTimeMillis();
		prevTime = currentTime;
		currentTarget = 0;
		MG_ENGINE.Sound.PlaySound(6, 1);
		// The static fields are filled even when no instance exists, but the window is opened only
		// if one does.
		if(FormThis != null){
			MG_ENGINE.UI.setModalWindow(WinID, 0, false);
		}
	}

	@Override
	public boolean StartOnce() {
		// These are cached once; alignX and alignY come from object 5's size and offset the
		// pointer and button 6 from the target in OnShow.
		glassGraySprite = MG_ENGINE.Render.GetSprite(46);
		animTarget = (MG_ANIMATION) GetObject(5);
		alignX = animTarget.getWidth() / 2;
		alignY = animTarget.getHeight();
		return true;
	}

	@Override
	public boolean Draw() {
		if (isShaddow) {
			// Lesson 20 uses a 380x600 hole, other lessons 250x250. Both are centred 70 px right
			// of and 50 px below the target point.
			if (lessonCurrent == 20) {
				drawGrayHoleScreen(targetX + 70, targetY + 50, 380, 600);
			} else {
				drawGrayHoleScreen(targetX + 70, targetY + 50, 250, 250);
			}
		}
		return true;
	}

	@Override
	public boolean DoFrame() {
		// The elapsed time is turned into steps by Util.lengthStep and accumulated in
		// currentTarget. Util.getCicle maps that total to an offset added to startY.
		int delta = Util.lengthStep(prevTime, System.currentTimeMillis(), 70);
		prevTime = System.currentTimeMillis();
		currentTarget += delta;
		animTarget.setY(startY + Util.getCicle(currentTarget, 20, 280));
		// Closes the hint once a sign-in has completed during its display.
		if (Main.gpgs != null && !isLoginGPGS && Main.gpgs.isSignedIn()) {
			Close(-1);
		}
		return true;
	}

	@Override
	public boolean OnShow(boolean arg0) {
		((MG_CONTAINER) GetObject(0)).setX(wndX);
		((MG_CONTAINER) GetObject(0)).setY(wndY);
		((MG_ANIMATION) GetObject(1)).setFrame(sizeWindow);
		((MG_TEXT) GetObject(3)).setTextStr(text);
		((MG_TEXT) GetObject(3)).setY(((MG_ENGINE.getLanguage() == 9) ? 35 : 30));
		((MG_ANIMATION) GetObject(2)).setFrame(icon);
		((MG_BUTTON) GetObject(4)).setVisible(type == 0);
		((MG_BUTTON) GetObject(4)).setY((short) (sizeWindow == 0 ? 121 : 171));
		((MG_BUTTON) GetObject(6)).setVisible((type == 1));
		// The pointer is offset from the target by half its width and its full height, plus the
		// row's own offsets; button 6 sits 80 px below that.
		animTarget.setX(targetX + alignX + targetAlignX);
		animTarget.setY(targetY - alignY + targetAlignY);
		animTarget.setVisible((type == 1));
		animTarget.setFrame(frameTarget);
		((MG_BUTTON) GetObject(6)).setX(targetX + alignX);
		((MG_BUTTON) GetObject(6)).setY(targetY - alignY + 80);
		// Captured after positioning, because DoFrame adds its bob offset to this base.
		startY = animTarget.getY();
		isLoginGPGS = false;
		if (Main.gpgs != null) isLoginGPGS = Main.gpgs.isSignedIn();
		return true;
	}

	/**
	 * Maps an action code to a screen transition; any other code does nothing here. Starting the
	 * first level marks lvlFirst[0][0] and saves before the game starts.
	 */
	public static void actionLesson(int action) {
		if (action == gameData.LESSON_START_FIRSTLEVEL) {
			gameData.lvlFirst[0][0] = 1;
			gameData.saveUserData();
			GameUtility.startGame(0, true, 0, 0);
		} else if (action == gameData.LESSON_TOEXIT) {
			GameUtility.showMsgExitYesNo();
		} else if (action == gameData.LESSON_TO_OURFARM) {
			MenuOurFarm.ShowForm();
		}
	}

	@Override
	public boolean Process(int[][] Msgs, int MsgsIsize) {
		if (Msgs != null)
			for (int iq = 0; iq < MsgsIsize; iq++) {
				switch (Msgs[iq][0]) {
				case 1: /* WM_BUTTONTCLICKED */
					if (Msgs[iq][2] == WinID) {
						switch (Msgs[iq][1]) {
						case 6:
						case 4:
							// tryRules runs before Close so that any override of action is the
							// value passed out.
							tryRules(false);
							Close(action);
							break;
						}
					}
				}
			}
		return true;
	}

	@Override
	public boolean PerformKeyDown(int key) {
		if (key == 19) {
			tryRules(true);
			// Only the key path resets gameData.isLesson to -1; the buttons leave it unchanged.
			gameData.isLesson = -1;
			Close(action);
		}
		return true;
	}

	private void tryRules(boolean press) {
		// Lesson 0 switches to LESSON_TOEXIT only on a key press. Lesson 17 always switches to
		// LESSON_TOMAP; the new value stays in the static field until the next ShowForm.
		if (lessonCurrent == 0) if (press) {
			action = gameData.LESSON_TOEXIT;
		}
		if (lessonCurrent == 17) action = gameData.LESSON_TOMAP;
	}

	/**
	 * Draws five quads from one sprite: the hole itself, then top, left, right and bottom strips.
	 * For example, point (500,400) with 250x250 gives dX 375 and dY 275: the top strip covers y
	 * 0..275, the left strip x 0..375, the right strip starts at x 625 and the bottom strip at y
	 * 525. Strip lengths add the farm width or height to w or h, so they reach past the screen
	 * edges.
	 */
	public void drawGrayHoleScreen(int pointX, int pointY, int w, int h) {
		int dX = pointX - w / 2;
		int dY = pointY - h / 2;
		int dW = paramFarm.param[paramFarm.WIDTH_FARM] + w;
		int dH = paramFarm.param[paramFarm.HEIGHT_FARM] + h;
		glassGraySprite.getVertex().setRect(0, 0, 0, w, h);
		glassGraySprite.Draw(dX, dY, 0);
		glassGraySprite.getVertex().setRect(1, 0, 0, dW, dY);
		glassGraySprite.Draw(0, 0, 1);
		glassGraySprite.getVertex().setRect(2, 0, 0, dX, dH);
		glassGraySprite.Draw(0, dY, 2);
		glassGraySprite.getVertex().setRect(3, 0, 0, dW, h);
		glassGraySprite.Draw(dX + w, dY, 3);
		glassGraySprite.getVertex().setRect(4, 0, 0, dW, dH);
		glassGraySprite.Draw(dX, dY + h, 4);

	}
	private static MenuLesson FormThis;
}
