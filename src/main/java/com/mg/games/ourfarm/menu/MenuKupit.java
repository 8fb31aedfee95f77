/*
 * Purchase confirmation window for a shop item. ShowForm stores a row index into
 * MenuNewMode.curTovari and opens the window modally. OnShow reads that row and picks one of three
 * layouts from podrobTov. It works out how much of the required product comes from stock in
 * MenuNewMode.shron and how many gems cover any shortfall, then precomputes centred price strings
 * and x positions in static fields. Draw and DrawPost only render those values, so OnShow must run
 * first. Process closes the window with a result that depends on whether the gem cost is
 * affordable.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;

/**
 * Окно покупки
 */
public class MenuKupit extends MG_WINDOW implements TPconst {

	/**
	 * Process compares this id with the window id of each click message, so clicks meant for other
	 * windows are ignored.
	 */
	public static final int WinID = 48;

	private final static int btnCloseID = 4;
	private final static int btnSelectID = 5;

	/** положение картинок и строк цены */
	private int xPict, xPict1, xTxt, xTxt1, xTxt2;

	/**
	 * Static so that ShowForm can set it before ShowModal triggers OnShow, which reads it.
	 */
	private static int tovar;
	/**
	 * Shortfall line, built from text 509 with NN replaced by the missing quantity; it is drawn
	 * only while state is not 0.
	 */
	private String nexvat = "";
	/**
	 * txt1 holds the product count or the gem price; txt2 holds the " + N§" part and is drawn only
	 * when both product and gems are spent.
	 */
	private String txt1 = "", txt2 = "";

	/** id текущего товара во внутреннем списке окна*/
	private static int tovarId;
	/** id продукта на полке */
	private static int prodId;
	/** требуемое количество продукта и сколько платим кристаллами за недостающее */
	private static int nadoProd, nadoGem;
	/** 0 - продукта хватает, 1 - недостающее докупаем за кристаллы, 2 - кристаллов не хватает */
	private static int state;
	/** тип окна */
	private static int winType;
	/**
	 * описание товара
	 */
	private final static int podrobTov[][] = {
		//  0:текст название 	            1:текст описание 	                        2:тип1, 3: sprite, 4: frame, 5: количество
			{ 469,                           476,                                1, 24, 1, 0},
			{ 470,                           477,                                1, 24, 2, 0},
			{ 467,                           474,                                1, 24, 4, 0},
			{ 468,                           475,                                1, 24, 5, 0},
			{ 466,                           473,                                1, 24, 3, 0},
			{ 472,                           479,                                1, 24, 0, 0},
			{ 471,                           478,                                1, 100, 4, 0},
			{   0,                             0,                                0, 0, 2, 1000},
			{   0,                             0,                                0, 0, 3, 50000},
			{   0,                             0,                                0, 0, 3, 1000},
			{   0,                             0,                                0, 0, 3, 2000},
			{   0,                             0,                                0, 0, 3, 12000},
			{   0,                             0,                                0, 0, 2, 50},
			{   0,                             0,                                0, 0, 2, 100},
			{   0,                             0,                                0, 0, 2, 250},
			{   0,                             0,                                0, 0, 2, 250},
			{ 274,                           176,                                0, 0, 0, 0},
			{ 275,                           177,                                0, 0, 14, 0},
			{ 275,                           177,                                0, 0, 15, 0},
			{ 332,                           336,                                0, 0, 12, 0},
			{ 332,                           336,                                0, 0, 13, 0},
			{ 329,                           333,                                0, 0, 6, 0},
			{ 329,                           333,                                0, 0, 7, 0},
			{ 331,                           335,                                0, 0, 10, 0},
			{ 331,                           335,                                0, 0, 11, 0},
			{ 330,                           334,                                0, 0, 8, 0},
			{ 330,                           334,                                0, 0, 9, 0}
		};

	/**
	 * Registers the instance in FormThis; the static ShowForm does nothing until a MenuKupit has
	 * been constructed.
	 */
	public MenuKupit() {
		super(WinID);
		FormThis = this;

	}

	@Override
	public boolean Draw() {
		// рисуем рамку, высота зависит от типа окна
		if(winType == 2){
			Util.DrawRamka(233, 98, 16,5);
		}else{
			Util.DrawRamka(233, 98, 16,8);
		}

		return true;
	}

	@Override
	public boolean DrawPost() {
		// Shifts the product icon up by 40 minus the font 7 baseline, so that it lines up with
		// text drawn at the same yy.
		int dy = 40 - MG_ENGINE.Render.GetFont(7).getBaseLine();
		// The type 2 frame is shorter, so the rows sit at 327 and 384 instead of 408 and 465,
		// matching the button heights set in OnShow.
		if (state != 0) {
			int yy = (winType == 2) ? 327 : 408; 
			GameConfig.drawText(nexvat, 7, xTxt, yy);
			MG_ENGINE.Render.GetSprite(28).Draw(xPict, yy-dy, prodId);
		}
		int yy = (winType == 2) ? 384 : 465; 
		// These three branches mirror OnShow: product only (text plus icon), gems only (nadoProd
		// 0, text without icon), or text, icon and then txt2.
		if (nadoGem == 0) {
			GameConfig.drawText(txt1, 7, xTxt1, yy);
			MG_ENGINE.Render.GetSprite(28).Draw(xPict1, yy-dy, prodId);
		} else {
			if (nadoProd == 0) {
				GameConfig.drawText(txt1, 7, xTxt1, yy);
			} else {
				GameConfig.drawText(txt1, 7, xTxt1, yy);
				MG_ENGINE.Render.GetSprite(28).Draw(xPict1, yy-dy, prodId);
				GameConfig.drawText(txt2, 7, xTxt2, yy);
			}
		}

		return true;
	}

	/**
	 * Does nothing while FormThis is null, so this window must be constructed before any purchase
	 * can be shown.
	 */
	public static void ShowForm(int tovar)
	{
		 if (FormThis != null)
		 {
			 MenuKupit.tovar = tovar;
			 FormThis.ShowModal();       
		 }
	}

	@Override
	public boolean OnShow(boolean arg0) {
		// Each curTovari row gives [0] the podrobTov row, [1] the product id, which is also the
		// frame of sprite 28, and [2] the required quantity.
		tovarId = MenuNewMode.curTovari[tovar][0];
		// основной или вспомогательный тип
		if (podrobTov[tovarId][0] == 0) {
			// Rows without a name text (column 0 == 0) use the compact type 2. Other rows are type
			// 1 when column 2 is 1 and type 0 otherwise.
			winType = 2;
		} else {
			winType = podrobTov[tovarId][2] == 1 ? 1 : 0;
		}

		((MG_TEXT) GetObject(7)).setTextStr(MG_ENGINE.getTexts(507));
		((MG_BUTTON) GetObject(btnCloseID)).setVisible(MenuNewMode.TutorialComplited);
		// For rows without a name text, the title is built from column 5 plus a suffix chosen by
		// column 4. For example, row 8 (50000, frame 3) gives "50000~" and row 7 (1000, frame 2)
		// gives "1000§".
		int g = podrobTov[tovarId][0];
		String texto = (g != 0 )? MG_ENGINE.getTexts(g) : ""+podrobTov[tovarId][5]+((podrobTov[tovarId][4]==3)? "~" : "§");
		
		((MG_TEXT) GetObject(2)).setTextStr(texto);
		// The title is moved down to y 143 for type 2, or for type 0 when it fits in one row at
		// width 400. Longer titles start at 133.
		if(winType == 2 || (winType == 0 && MG_ENGINE.Render.GetFont(7).GetRowCount(texto, 400) == 1)) ((MG_TEXT) GetObject(2)).setDrawCy(143);
		else ((MG_TEXT) GetObject(2)).setDrawCy(133);
		//шрифт в зависимости от типа
		if (winType == 2) {
			((MG_TEXT) GetObject(2)).SetFontID(6);
		} else {
			((MG_TEXT) GetObject(2)).SetFontID(7);
		}
			
		if (winType == 2) {
			GetObject(3).setVisible(false);
		} else {
			// Language 9 gets a wider description box (500 at x 262) and a different third
			// parameter; all other languages use 400 at x 312.
			if(MG_ENGINE.getLanguage() != 9){
				((MG_TEXT) GetObject(3)).setDrawCx(312);
				((MG_TEXT) GetObject(3)).setWidth(400);
				((MG_TEXT) GetObject(3)).SetParam3(-1);
			}else{
				((MG_TEXT) GetObject(3)).setDrawCx(262);
				((MG_TEXT) GetObject(3)).setWidth(500);
				((MG_TEXT) GetObject(3)).SetParam3(-5);
			}
			// For type 0 the description sits at y 320, higher than type 1 at 370.
			if(winType == 0 ) ((MG_TEXT) GetObject(3)).setDrawCy(320);
			else ((MG_TEXT) GetObject(3)).setDrawCy(370);
			((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(podrobTov[tovarId][1]));
			GetObject(3).setVisible(true);
		}

		// When column 2 is 1, objects 6 and 8 are shown and 8 takes its sprite from column 3 and
		// its frame from column 4. Otherwise object 10 is shown with the frame from column 4.
		if (podrobTov[tovarId][2] == 1) {
			GetObject(10).setVisible(false);
			GetObject(6).setVisible(true);
			GetObject(8).setVisible(true);
			((MG_ANIMATION) GetObject(8)).setSprite(MG_ENGINE.Render.GetSprite(podrobTov[tovarId][3]));
			((MG_ANIMATION) GetObject(8)).setFrame(podrobTov[tovarId][4]);
		} else {
			GetObject(10).setVisible(true);
			GetObject(6).setVisible(false);
			GetObject(8).setVisible(false);
			((MG_ANIMATION) GetObject(10)).setFrame(podrobTov[tovarId][4]);
		}

		GetObject(1).setVisible(false);

		//определяем продукт
		prodId = MenuNewMode.curTovari[tovar][1];		
		
		//определяем сколько чего надо
		if (MenuNewMode.curTovari[tovar][2] <= MenuNewMode.shron[prodId]) {
			//забираем все из закромов
			nadoProd = MenuNewMode.curTovari[tovar][2];
			// When stock covers the whole requirement, nothing is paid in gems and no shortfall
			// line appears.
			nadoGem = 0;
			state = 0;
		} else {
			//берем из закромов, недостающее докупаем за кристаллы
			nadoProd = MenuNewMode.shron[prodId];
			// The shortfall is priced at obmen[prodId][2] gems per unit. For example, needing 10
			// with 4 in stock at rate 3 gives nadoProd 4 and nadoGem 18; with 0 in stock, nadoProd
			// is 0 and the gems-only layout is used.
			nadoGem = (MenuNewMode.curTovari[tovar][2] - MenuNewMode.shron[prodId]) * obmen[prodId][2];
			// State 1 means the player's gameData.Game_VIPCOIN balance covers the gem cost; state
			// 2 means it does not.
			if (nadoGem <= gameData.Game_VIPCOIN) {
				state = 1;
			} else {
				state = 2;
			}
		}

		
		
		if (state != 0) {
			// The text and the full sprite 28 width plus a 5 px gap are centred on a 1024 wide
			// screen, with the icon at the right end. For example, text 200 and sprite 40 give
			// width 245, xTxt 389 and xPict 634.
			nexvat = GameUtility.replaceText(MG_ENGINE.getTexts(509), "NN", (MenuNewMode.curTovari[tovar][2] - MenuNewMode.shron[prodId]) + "");
			// ширина строки вместе с иконкой
			int width = MG_ENGINE.Render.GetFont(7).GetWidthString(nexvat) + 5 + MG_ENGINE.Render.GetSprite(28).getWidth();
			xTxt  = (1024 - width) / 2;
			xPict = xTxt + width - MG_ENGINE.Render.GetSprite(28).getWidth();
		}
		
		// The select button is raised to match the shorter type 2 frame.
		if(winType == 2) GetObject(5).setDrawCy(369);
		else GetObject(5).setDrawCy(450);

		if (nadoGem == 0) {
			txt1 = nadoProd + "x";
			// Here the icon width is the width of frame prodId (GetDimensions(prodId)[2]), not the
			// sprite-wide getWidth used for the shortfall line.
			int width = MG_ENGINE.Render.GetFont(7).GetWidthString(txt1) + 5  + MG_ENGINE.Render.GetSprite(28).GetDimensions(prodId)[2];
			xTxt1  = (1024 - width) / 2;
	    	xPict1 = xTxt1 + width - MG_ENGINE.Render.GetSprite(28).GetDimensions(prodId)[2];
		} else {
			if (nadoProd == 0) {
				// In the gems-only case only the text is centred; txt2 keeps any earlier value,
				// but DrawPost does not draw it in this case.
				txt1 = nadoGem + "§";
				xTxt1 = (1024 - MG_ENGINE.Render.GetFont(7).GetWidthString(txt1)) / 2;
			} else {
				txt1 = nadoProd + "x";
				txt2 = " + " + nadoGem + "§";
				// The width is txt1, the 5 px gap, txt2 and the frame width. The icon is placed
				// right after txt1 and the gap, and txt2 starts where the icon ends.
				int width = MG_ENGINE.Render.GetFont(7).GetWidthString(txt1) + 5 + MG_ENGINE.Render.GetFont(7).GetWidthString(txt2) + MG_ENGINE.Render.GetSprite(28).GetDimensions(prodId)[2];
				xTxt1 = (1024 - width) / 2;
				xPict1 = xTxt1 + MG_ENGINE.Render.GetFont(7).GetWidthString(txt1) + 5;
				xTxt2 = xPict1 + MG_ENGINE.Render.GetSprite(28).GetDimensions(prodId)[2];
			}
		}
		return true;
	}

	@Override
	public boolean Process(int[][] Msgs, int MsgsIsize) {
		// Click messages carry the object id in [1] and the window id in [2].
		if(Msgs != null)
			for(int iq = 0; iq < MsgsIsize; iq++)
			{
			  	switch (Msgs[iq][0])
			  	{
			  	case 1: /* WM_BUTTONCLICKED */
			  		if (Msgs[iq][2] == WinID)
			  		{
			  			switch (Msgs[iq][1])
			  			{
			  				case btnSelectID:
			  					// Confirming returns 2 when gems are short and 1 when the purchase
			  					// can proceed, so the caller can tell the cases apart by the close
			  					// result.
			  					if (state == 2) {
			  						Close(2);
			  					} else {
			  						Close(1);
			  					}
			  					break;
			  				// Returns -1. This button is visible only after
			  				// MenuNewMode.TutorialComplited.
			  				case btnCloseID:Close(-1);break;
			  			}
			  		}
			  		break;
			  	}
			}
		return true;
	}

	@Override
	public boolean PerformKeyDown(int a)
	{
		// Key 19 closes with -1 like the close button, even while that button is hidden.
		if(a == 19){
			Close(-1);
		}
		return true;
	}

	@Override
	public boolean DoFrame() {
		return true;
	}

	@Override
	public boolean StartOnce() {
		return true;
	}

	/**
	 * Set by the constructor; the static ShowForm relies on it.
	 */
	private static MenuKupit FormThis;
}
