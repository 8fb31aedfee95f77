/*
 * Shows a modal window that draws three fixed strings in font 11, each character over a copy of
 * one sprite, plus a price string from Main.getPriceStr for product 14. prepare fills tenSPPos
 * with the per-character sprite positions, and DrawPost reads them, so prepare must run first;
 * OnShow calls it. OnShow sets forSO on font 9 to 1 and OnClose resets it to 0. The continue
 * button closes with the product id as result.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.d;

public class MenuSOF_SP extends MG_WINDOW {

    public static final int WinID = 35;

    public static final int btnContinueID = 8;

    private static MenuSOF_SP FormThis;

    private static MG_SPRITE tenSprite;

    private static String cenaTxt;

    private static String firstText, secondText, thirdText;
    /**
     * Ten slots, so the three strings together must stay within ten characters (now 4 + 3 + 1 =
     * 8), or prepare writes past the end.
     */
    private static int[][] tenSPPos;
    private static int tenSPCnt;

    private static final int productID = 14;

    public MenuSOF_SP() {
        super(WinID);
        FormThis = this;
        tenSPPos = new int[10][2];
        firstText = "2500";
        secondText = "120";
        thirdText = "2";
    }

    public static void ShowForm() {

        if (FormThis != null) {
            FormThis.ShowModal();
        }
    }

    public boolean prepare() {
        // Resetting tenSPCnt makes repeated shows overwrite positions rather than append.
        int l = tenSPCnt = 0;
        int x = 567, y = 0;
        int fWidth, xBegin = x;

        // Sprite top chosen so its middle sits on y 173, the line DrawPost centres the first
        // string on.
        y = 173 - tenSprite.getHeight() / 2 + 1;
        l = 0;
        //собираем позиции для первой надписи
        while (l < firstText.length()) {
            fWidth = MG_ENGINE.Render.GetFont(11).GetWidthString(firstText.substring(l, l + 1));
            // Centres the sprite under the character: fWidth 20, x 567 and a 30-wide sprite give
            // 10 + 567 - 15 + 1 = 563, then x moves to 587.
            tenSPPos[tenSPCnt][0] = fWidth / 2 + x - tenSprite.getWidth() / 2 + 1;
            tenSPPos[tenSPCnt][1] = y;
            tenSPCnt++;
            l++;
            x = x + fWidth;
        }
        // Each row restarts at x 567, the x that drawText uses.
        x = xBegin;
        y = 238 - tenSprite.getHeight() / 2 + 1;
        l = 0;
        //собираем позиции для второй надписи
        while (l < secondText.length()) {
            fWidth = MG_ENGINE.Render.GetFont(11).GetWidthString(secondText.substring(l, l + 1));
            tenSPPos[tenSPCnt][0] = fWidth / 2 + x - tenSprite.getWidth() / 2 + 1;
            tenSPPos[tenSPCnt][1] = y;
            tenSPCnt++;
            l++;
            x = x + fWidth;
        }
        x = xBegin;
        y = 303 - tenSprite.getHeight() / 2 + 1;
        l = 0;
        //собираем позиции для третей надписи
        while (l < thirdText.length()) {
            fWidth = MG_ENGINE.Render.GetFont(11).GetWidthString(thirdText.substring(l, l + 1));
            tenSPPos[tenSPCnt][0] = fWidth / 2 + x - tenSprite.getWidth() / 2 + 1;
            tenSPPos[tenSPCnt][1] = y;
            tenSPCnt++;
            l++;
            x = x + fWidth;
        }

        //позаботимся о цене
        cenaTxt = Main.getPriceStr(productID);
        return true;
    }

    @Override
    public boolean StartOnce() {
        tenSprite = MG_ENGINE.Render.GetSprite(214);

        return true;
    }

    @Override
    public boolean DrawPost() {
        int i;
        // Sprites are drawn before the text so the characters land on top of them.
        for (i = 0; i < tenSPCnt; i++) {
            tenSprite.Draw(tenSPPos[i][0], tenSPPos[i][1], 0);
        }

        d.drawText(firstText, 11, 567, 173 - MG_ENGINE.Render.GetFont(11).getFontHeight() / 2);
        d.drawText(secondText, 11, 567, 238 - MG_ENGINE.Render.GetFont(11).getFontHeight() / 2);
        d.drawText(thirdText, 11, 567, 303 - MG_ENGINE.Render.GetFont(11).getFontHeight() / 2);

        // и нарисуем цену
        d.drawText(cenaTxt, 9, 557, 406);
        return true;
    }

    @Override
    public boolean Draw() {

        return true;
    }

    @Override
    public boolean OnShow(boolean First) {
        MG_ENGINE.Render.GetFont(9).forSO = 1;
        prepare();
        return true;
    }

    @Override
    public boolean Process(final int[][] actions, int actionCount) {
        if (actions != null) {
            for (int i = 0; i < actionCount; i++) {
                int[] act = actions[i];

                if ((act[0] == 1) && (act[2] == MenuSOF_SP.WinID)) {
                    if (act[1] == btnContinueID) {
                        // The product id doubles as the close result.
                        Close(productID);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean OnClose() {
        MG_ENGINE.Render.GetFont(9).forSO = 0;
        return true;
    }

    @Override
    public boolean PerformKeyDown(int iKey) {
        switch (iKey) {
            case 19:
                Close();
                break;
        }
        return true;
    }
}
