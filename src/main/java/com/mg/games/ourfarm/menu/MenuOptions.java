/*
 * Options window: cycles the game language and its flag, opens an external support page, the about
 * window or the promo code form, and offers an email action when yooProc is started. StartOnce
 * builds the flag sprite and shares one hit area across the menu buttons, prepare refreshes the
 * visible state on every show and after a language change, and Process maps button events to
 * actions.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.yooProc;

public class MenuOptions extends MG_WINDOW {
    private static final int btnAboutID = 4;
    private static final int btnCloseID = 6;
    private static final int btnLangID = 3;
    private static final int btnYooID = 17;
    private static final int btnSupportID = 10;
    private static final int btnGoogleID = 14;
    private static final int btnPromoID = 12;


    public static final int WinID = 5;
    public static final int WinAboutID = 4;
    private static MenuOptions FormThis;

    private MG_ANIMATION animLang;
    private MG_BUTTON googleButton;
    private MG_ANIMATION googleAnim;
    private MG_SPRITE langSprite;
    private int langN;
    public static boolean isConnectGPGS;

    private MG_TEXTURE flagTexture;

    /**
     * Maps a language index to its frame in the flag strip; language 2 shows frame 6.
     */
    private int[] indexlang = {0, 1, 6, 2, 4, 7, 5, 3, 8, 9};


    public MenuOptions() {
        super(WinID);
        FormThis = this;

    }

    @Override
    public boolean StartOnce() {
        animLang = (MG_ANIMATION) GetObject(2);
        flagTexture = new MG_TEXTURE();
        flagTexture.LoadTexture("/img/flags.png");
        langN = 10;
        int w = animLang.getWidth();
        int h = animLang.getHeight();
        // flags.png is cut into langN equal columns, and each frame stretches one column to the
        // animation's size.
        int wImage = flagTexture.getRealWidth() / langN;
        int hImage = flagTexture.getRealHeight();
        langSprite = new MG_SPRITE(flagTexture, langN, 10);
        for (int i = 0; i < langN; i++) {
            langSprite.AddRect(0, 0, w, h, i * wImage, 0, wImage, hImage);
            langSprite.AddFrameData(1);
        }
        animLang.setSprite(langSprite);
        googleButton = (MG_BUTTON) GetObject(btnGoogleID);
        googleAnim = (MG_ANIMATION) GetObject(13);

        // Promo button's hit area, with its fourth value forced to 65, is applied to five buttons
        // so they share one size.
        short[] area = ((MG_BUTTON) FormThis.GetObject(btnPromoID)).getActiveArea();
        area = new short[]{area[0], area[1], area[2], 65};
        ((MG_BUTTON) FormThis.GetObject(btnLangID)).setActiveArea(area);
        ((MG_BUTTON) FormThis.GetObject(btnYooID)).setActiveArea(area);
        ((MG_BUTTON) FormThis.GetObject(btnSupportID)).setActiveArea(area);
        ((MG_BUTTON) FormThis.GetObject(btnAboutID)).setActiveArea(area);
        ((MG_BUTTON) FormThis.GetObject(btnPromoID)).setActiveArea(area);

        return true;
    }

    @Override
    public boolean OnShow(boolean First) {
        prepare();
        return (true);
    }

    @Override
    public boolean DoFrame() {
        // Sign-in state is refreshed each frame; the final two calls leave the button and its
        // animation hidden whatever the mode.
        isConnectGPGS = (Main.gpgs != null) && (Main.gpgs.isSignedIn());

        googleAnim.setFrame((isConnectGPGS) ? 2 : 0);
        googleAnim.setVisible(GameConfig.Mode_Main == GameConfig.MODE_NORMAL);
        googleButton.setVisible(GameConfig.Mode_Main == GameConfig.MODE_NORMAL);
        googleAnim.setVisible(false);
        googleButton.setVisible(false);
        return true;
    }


    public boolean prepare() {
        // When yooProc is started, frame 4 is used and the email row and its button are shown;
        // otherwise object 15 moves to y 146, frame 20 is used and both are hidden.
        if (yooProc.YooStarted) {
            ((MG_ANIMATION) GetObject(5)).setFrame(4);
            ((MG_TEXT) GetObject(16)).setTextStr(Strings.getProperty("YC-T-77"));
            ((MG_TEXT) GetObject(8)).setTextStr(MG_ENGINE.getTexts(454));
            GetObject(8).setVisible(true);
            GetObject(btnYooID).setVisible(true);
        } else {
            GetObject(15).setY(146);
            ((MG_ANIMATION) GetObject(5)).setFrame(20);
            ((MG_TEXT) GetObject(16)).setTextStr(Strings.getProperty("YC-T-77"));
            GetObject(8).setVisible(false);
            GetObject(btnYooID).setVisible(false);
        }
        ((MG_ANIMATION) GetObject(2)).setFrame(indexlang[MG_ENGINE.getLanguage()]);
        return true;
    }

    public boolean Process(int[][] arEvents, int iEventsCnt) {
        if (arEvents == null) return (true);
        for (int i = 0; i < iEventsCnt; i++) {
            int[] pEvent = arEvents[i];
            if (pEvent[0] == 1 && pEvent[2] == WinID) {
                if (pEvent[1] == btnCloseID) {
                    Close();
                } else if (pEvent[1] == btnLangID) {
                    // Language index steps by one and wraps at langN, so 9 becomes 0; prepare
                    // updates the flag and saveConfig keeps the choice.
                    int newlang = MG_ENGINE.getLanguage();
                    newlang++;
                    if (newlang >= langN) newlang = 0;
                    MG_ENGINE.ChangeLang(newlang);
                    prepare();
                    gameData.saveConfig();

                } else if (pEvent[1] == btnSupportID) {
                    MG_SYSTEM.openURL("https://support.example/feedback/contacts/");
                } else if (pEvent[1] == btnAboutID) {
                    MG_ENGINE.UI.setModalWindow(WinAboutID);
                } else if (pEvent[1] == btnGoogleID) {
                    // the Google button has no action
                } else if (pEvent[1] == btnPromoID) {
                    Utils.showPromocodeForm();
                    Close();
                } else if (pEvent[1] == btnYooID && yooProc.YooStarted) {
                    // Stored email shorter than two characters, including the empty default, is
                    // passed on as null.
                    String email = HCLib.getGlobalProperty("Yoo_Email", "");
                    if (email.length() < 2) email = null;
                    Profile.active.setEmail(email, -1);
                }


            }
        }
        return true;
    }

    public boolean OnModalWinClose(int iWinID, int iResult) {

        return true;
    }

    public static void ShowForm() {
        if (FormThis != null)
            FormThis.ShowModal();
    }

    @Override
    public boolean PerformKeyDown(int iKey) {
        if (iKey == 19)
            Close();
        return (true);
    }


}
