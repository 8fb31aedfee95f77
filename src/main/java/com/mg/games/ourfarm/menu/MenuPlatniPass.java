/*
 * Purchase offer window that shows a title and a localised price for one product and buys it when
 * Continue is pressed. StartOnce records the text objects' original Y positions, and prepare must
 * run after it, because each show re-derives layout from those saved values rather than from the
 * current ones. The product is chosen from a global test-group property, and an extra bottom text
 * is drawn only when gameData asks for it.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.gameData;

public class MenuPlatniPass extends MG_WINDOW {
    public static final int WinID = 32;
    private static final int txtZAGID = 24;
    private static final int txtCeneID = 10;
    public static final int btnContinueID = 8;


    private static MenuPlatniPass FormThis;
    private static MG_TEXT bottomTxt;


    private static int tovar;
    private static String cenaTxt;

    /**
     * Original Y of the title and price, read once in StartOnce; -1 until then.
     */
    private static int zagDrawY = -1, cenaDrawY = -1;
    private static boolean need54;


    public MenuPlatniPass() {
        super(WinID);
        FormThis = this;
    }


    public static void ShowForm() {
        if (FormThis != null)
            FormThis.ShowModal();
    }

    public boolean prepare() {

        // Language 9 moves the title down 15 and the price down 10 with font 12; other languages
        // restore the saved positions and font 9, so repeated shows never accumulate offsets.
        if (MG_ENGINE.getLanguage() == 9) {
            ((MG_TEXT) GetObject(txtZAGID)).setY(zagDrawY + 15);
            ((MG_TEXT) GetObject(txtCeneID)).SetFontID(12);
            ((MG_TEXT) GetObject(txtCeneID)).setY(cenaDrawY + 10);
        } else {
            ((MG_TEXT) GetObject(txtZAGID)).setY(zagDrawY);
            ((MG_TEXT) GetObject(txtCeneID)).SetFontID(9);
            ((MG_TEXT) GetObject(txtCeneID)).setY(cenaDrawY);
        }
        // Property value "b", in any case, selects product 86; anything else, including the
        // default "a", selects 85.
        boolean b = (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b"));
        tovar = b ? 86 : 85;
        ((MG_TEXT) GetObject(txtZAGID)).setTextStr(MG_ENGINE.getTexts(464));
        cenaTxt = Main.getPriceStr(tovar);
        ((MG_TEXT) GetObject(txtCeneID)).setTextStr(cenaTxt);
        return true;
    }

    @Override
    public boolean StartOnce() {
        zagDrawY = ((MG_TEXT) GetObject(txtZAGID)).getY();
        cenaDrawY = ((MG_TEXT) GetObject(txtCeneID)).getY();
        // Object 54 is hidden from normal drawing and drawn by hand in DrawPost when need54 is
        // set.
        bottomTxt = (MG_TEXT) GetObject(54);
        bottomTxt.setVisible(false);
        bottomTxt.setColor(-9166);
        bottomTxt.enableColor(true);
        return true;
    }

    @Override
    public boolean DrawPost() {
        if (need54)
            bottomTxt.Draw();
        return true;
    }

    @Override
    public boolean Draw() {

        return true;
    }

    @Override
    public boolean OnShow(boolean First) {
        prepare();
        // Recomputed on each show, so the bottom text follows the current gameData state.
        need54 = gameData.GetReklamaNada();
        return (true);
    }

    @Override
    public boolean PerformKeyDown(int iKey) {
        if (iKey == 19)
            Close();
        return (true);
    }

    public boolean Process(int[][] arEvents, int iEventsCnt) {
        if (arEvents == null) return (true);
        for (int i = 0; i < iEventsCnt; i++) {
            int[] pEvent = arEvents[i];
            if (pEvent[0] == 1 && pEvent[2] == WinID) {
                if (pEvent[1] == btnContinueID) {
                    // Buys the product chosen in the last prepare, then closes.
                    Profile.buyProduct(tovar, -1);
                    Close();

                }
            }
        }
        return true;
    }


    @Override
    public boolean OnClose() {

        return true;
    }


    public static void CloseForm() {
        if (FormThis != null)
            FormThis.Close();
    }
}
