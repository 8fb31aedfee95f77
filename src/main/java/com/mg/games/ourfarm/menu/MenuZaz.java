/*
 * Shows a horizontally scrolling strip of 30 star-threshold stages, each with a free reward and a
 * paid reward that can be claimed only while kupili is true or, for the stages in DAVAT_ZA_RV,
 * through the showRW(7) call. Claim state lives in static arrays that loadZaz and saveZaz keep as
 * "0"/"1" strings in the "ZAZvse" preferences, and static helpers such as needVoZaz, clearZazGPGS
 * and davatZaRv work on that state directly. StartOnce builds the 30 card clones and records their
 * button IDs. OnShow refreshes every card through prepare, rebuilds the snap points and slides the
 * strip to the first stage with something to claim. Clicks act in Process only after a matching
 * SELECT_ADMISSION message, touch drags scroll and snap the strip, and each claim queues a
 * particle effect that Draw starts on the next frame.
 */
package com.mg.games.ourfarm.menu;

import android.content.SharedPreferences;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

import java.util.Vector;

/**
 * The singleton FormThis lets the static ShowForm and davatZaRv reach the live instance; window ID
 * 44 is also the value Process matches against messages[i][2].
 */
public class MenuZaz extends MG_WINDOW {
    /**
     * Message type whose id is stored in commandID; a later click message (type 1) for this window
     * is acted on only when its id equals that stored id.
     */
    static final int SELECT_ADMISSION = 50;
    public static final int WinID = 44;
    private static MenuZaz FormThis = null;
    /**
     * Snap x positions for magaz, rebuilt by setTabWidth: 0, -249, then steps of -320 down to
     * -8569, and finally -8837, 29 points in all; tochkiL holds that count.
     */
    private static Vector tochki = new Vector();
    private static int tochkiL = 0;
    /**
     * Drag-start area used by PerformTouchDown: StartOnce sets x from 0 to 1024 and y from magaz's
     * top, and stores magaz's height in the last slot, which PointInRect uses as the upper y
     * limit.
     */
    private static int[] moveRect = new int[4];
    /**
     * Width of window object 0, taken as the width of one stage column; setTabWidth and addEffect
     * multiply it by the stage count or index.
     */
    private static int colW = 0;
    /**
     * Button slot (0..59) whose claim effect is still to be started, or -1; set by Process and
     * davatZaRv, consumed by Draw on the next frame.
     */
    public static int isAddEffect = -1;
    /**
     * Two entries per stage: slot 2i holds the ID of card child 2 (paid row, zabraliPlat side) and
     * slot 2i+1 the ID of child 11 (free row, zabraliBez side).
     */
    private static int[] buttonsID = new int[60];
    /**
     * Highest stage index kept in preferences; loadZaz only compares against it, while
     * clearZazGPGS sets it to the current highest reached index.
     */
    public static int levelZaz = -1;
    /**
     * Latched flags for the three DAVAT_PLAT overrides made by prepare (stages 10, 19 and 24);
     * persisted so an override stays in place after the stage is claimed.
     */
    public static boolean[] zameniliPlashki = {false, false, false};
    /**
     * Per-stage paid claim flags, written by saveZaz as a 30-character string of 1 and 0 in index
     * order.
     */
    public static boolean[] zabraliPlat = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    public static boolean[] zabraliBez = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * kupili gates the paid row; kupiliTut is the value DoFrame last saw, so a change to kupili
     * made elsewhere re-shows the window once.
     */
    public static boolean kupili = false;
    public static boolean kupiliTut = false;
    private TaskManager tm;
    private Emitter[] emitters;
    private int[] tmpTask;
    private int[] effectPos = new int[2];
    private int commandID = -1;
    /**
     * Star count needed for each of the 30 stages, ascending; a stage is reached when
     * gameData.getCurrentStar() is at least its entry, and the last value matches the /360 counter
     * set in prepare.
     */
    public static final int[] zazItapi = {15, 20, 25, 30, 37, 45, 50, 57, 66, 78, 95, 112, 129, 146, 163, 170, 176, 190, 204, 218, 232, 246, 255, 270, 285, 300, 315, 330, 345, 360};
    /**
     * Indexed by reward type (the ETO_ codes): sprite ID, frame and text ID for the name label;
     * types 0 and 1 have their amount drawn in DrawPost instead of a name.
     */
    private static final int[][] PLASHKI_ANIM = {new int[]{290, 0, 0}, new int[]{290, 1, 0}, new int[]{64, 10, 332}, new int[]{64, 11, 331}, new int[]{64, 12, 329}, new int[]{58, 0, 274}, new int[]{64, 13, 275}, new int[]{64, 14, 330}, new int[]{290, 2, 233}, new int[]{290, 3, 243}, new int[]{290, 4, 220}};
    private MG_SPRITE backSprite;
    private static boolean daliZaRv;
    private static MG_SPRITE monetaSprite;
    private static MG_SPRITE crySprite;
    private static int wMoneta;
    private static int wCry;
    private static final int vsegoItapov = 30;
    /**
     * Paid reward per stage as {type, amount}; not final because prepare rewrites entries 10, 19
     * and 24.
     */
    private static int[][] DAVAT_PLAT = {new int[]{1, 100}, new int[]{0, 1000}, new int[]{2, 2}, new int[]{3, 2}, new int[]{5, 1}, new int[]{1, 200}, new int[]{6, 2}, new int[]{0, 2500}, new int[]{4, 2}, new int[]{5, 1}, new int[]{8, 1}, new int[]{7, 2}, new int[]{3, 2}, new int[]{0, 5000}, new int[]{1, 300}, new int[]{6, 3}, new int[]{0, 7500}, new int[]{4, 3}, new int[]{1, 500}, new int[]{9, 1}, new int[]{6, 3}, new int[]{0, 10000}, new int[]{7, 3}, new int[]{3, 6}, new int[]{10, 1}, new int[]{1, 750}, new int[]{6, 6}, new int[]{0, 15000}, new int[]{5, 1}, new int[]{1, 1000}};
    /**
     * Free reward per stage as {type, amount}, same layout and type codes as DAVAT_PLAT.
     */
    private static final int[][] DAVAT_BEZ = {new int[]{1, 10}, new int[]{0, 200}, new int[]{2, 1}, new int[]{3, 1}, new int[]{4, 1}, new int[]{1, 25}, new int[]{6, 1}, new int[]{0, 500}, new int[]{4, 1}, new int[]{3, 1}, new int[]{1, 50}, new int[]{2, 1}, new int[]{3, 1}, new int[]{0, 1000}, new int[]{5, 1}, new int[]{6, 1}, new int[]{0, 1500}, new int[]{4, 1}, new int[]{1, 75}, new int[]{6, 1}, new int[]{0, 2000}, new int[]{3, 1}, new int[]{7, 1}, new int[]{4, 1}, new int[]{2, 1}, new int[]{0, 2500}, new int[]{6, 1}, new int[]{2, 3}, new int[]{5, 1}, new int[]{1, 300}};
    /**
     * Stage indices whose paid reward can be taken through showRW(7) while kupili is false;
     * checked by inRVlist.
     */
    private static final int[] DAVAT_ZA_RV = {1, 8, 15, 22, 28};
    private static MG_CONTAINER magaz = null;
    /**
     * Drag state: ShiftNowMy is magaz's x when the drag began, ScrollXMy the offset applied since,
     * ScrollDistanseMy the accumulated measure compared with 50, and TouchX/cTouchX the current
     * and last applied touch points.
     */
    int ShiftNowMy;
    boolean MoveListMy;
    int ScrollXMy;
    int ScrollDistanseMy;
    int TouchX;
    int TouchY;
    int cTouchX;
    int cTouchY;
    /**
     * Integer divisor, so a 7-pixel move past either end of the snap range becomes 3.
     */
    static final int CANTSCROLL_DIVIDER = 2;
    private static MG_CONTAINER elementLit = null;
    private static MG_CONTAINER elementLi = null;
    /**
     * Reward type codes, matching the case values in otdatVesch and the row order of PLASHKI_ANIM;
     * the switch itself uses the literal numbers.
     */
    private static final int ETO_GOLD = 0;
    private static final int ETO_CRI = 1;
    private static final int ETO_OST_VREM = 2;
    private static final int ETO_USKOR_FAB = 3;
    private static final int ETO_USKOR_ZV = 4;
    private static final int ETO_DOP_L = 5;
    private static final int ETO_VOZV_V = 6;
    private static final int ETO_VOZV_ZV = 7;
    private static final int ETO_KOT = 8;
    private static final int ETO_KLET = 9;
    private static final int ETO_VERT = 10;

    /**
     * Registers this instance in FormThis for the static methods and loads the award emitters; the
     * task manager's shared parameter buffer is kept in tmpTask for showEffect.
     */
    public MenuZaz() {
        super(44);
        this.ShiftNowMy = 0;
        this.MoveListMy = false;
        this.ScrollXMy = 0;
        this.ScrollDistanseMy = 0;
        this.TouchX = 0;
        this.TouchY = 0;
        this.cTouchX = 0;
        this.cTouchY = 0;
        FormThis = this;
        this.tm = new TaskManager();
        this.tmpTask = this.tm.getTmpTaskParam();
        this.emitters = Emitter.loadEmitters("effects/award.dat");
    }

    /**
     * Loads the sprites, caches the two icon widths for DrawPost and sets the drag area from magaz
     * before building the cards.
     */
    @Override
    public boolean StartOnce() {
        this.backSprite = MG_ENGINE.Render.GetSprite(146);
        monetaSprite = MG_ENGINE.Render.GetSprite(291);
        crySprite = MG_ENGINE.Render.GetSprite(292);
        wMoneta = monetaSprite.getWidth();
        wCry = crySprite.getWidth();
        Emitter.setEmitterSprite(this.emitters, MG_ENGINE.Render.GetSprite(125));
        // Object 5 is the strip that drags and snap-point moves shift horizontally.
        magaz = (MG_CONTAINER) FormThis.GetObject(5);
        moveRect[0] = 0;
        moveRect[1] = magaz.getY();
        moveRect[2] = 1024;
        moveRect[3] = magaz.getHeight();

        initCard();

        return true;
    }

    /**
     * Replaces container 16's children with one inner container holding 30 clones of window object
     * 0 placed side by side at x = cardW * i, so with a card 300 wide, card 2 sits at 600. Any
     * exception while building is swallowed and fill still runs.
     */
    private void initCard() {
        int i;
        try {
            MG_CONTAINER card = (MG_CONTAINER) FormThis.GetObject(16);
            MG_CONTAINER gameWidth = (MG_CONTAINER) FormThis.GetObject(0);
            colW = gameWidth.getWidth();
            MG_OBJECT2D clone = card.getWindow().GetObject(0);
            // Clearing before Clone leaves the inner container l2 empty, so it holds only the 30
            // cards added below.
            card.ChildrenClear();
            MG_CONTAINER l2 = (MG_CONTAINER) card.Clone();
            card.getWindow().AddObject(l2);
            card.ChildrenAdd(l2);
            l2.SetPos(0, 0);
            l2.setWidth(colW * 30);
            card.setWidth(colW * 30);
            card.setParametrs(3, 0);
            for (i = 0; i < 30; i++) {
                MG_CONTAINER cloneA = card.getWindow().CloneConteiner(clone.getID());
                cloneA.setVisible(true);
                int cardW = cloneA.getWidth();
                cloneA.setX(cardW * i);
                l2.ChildrenAdd(cloneA);
            }
            l2.setParametrs(3, 0);
        } catch (Exception e) {
        }
        fill();
    }

    /**
     * Caches the inner container and records each card's two button IDs so Process can map a click
     * back to a stage: stage 3 fills buttonsID[6] from child 2 and buttonsID[7] from child 11.
     */
    private void fill() {
        elementLit = (MG_CONTAINER) FormThis.GetObject(16);
        elementLi = (MG_CONTAINER) elementLit.GetChildren(0);
        int k = 0;
        for (int i = 0; i < 30; i++) {
            MG_CONTAINER container_goal_ad_cir = (MG_CONTAINER) elementLi.GetChildren(i);
            int k2 = k + 1;
            buttonsID[k] = ((MG_BUTTON) container_goal_ad_cir.GetChildren(2)).getID();
            k = k2 + 1;
            buttonsID[k2] = ((MG_BUTTON) container_goal_ad_cir.GetChildren(11)).getID();
        }
    }

    /**
     * Refreshes every card from the claim flags, kupili and the star count; OnShow calls it before
     * each show.
     */
    private void prepare() {
        // otdatVesch type 8 sets shopLevel[15]; if that level is already 1 while stage 10's paid
        // reward is unclaimed, stage 10 is switched for good to {1, 250}. Stages 19 and 24 do the
        // same with shopLevel[20] (type 9) and shopLevel[11] (type 10), becoming {5, 1}.
        if (!zameniliPlashki[0] && gameData.shopLevel[15] == 1 && !zabraliPlat[10]) {
            zameniliPlashki[0] = true;
            saveZaz();
        }
        if (zameniliPlashki[0]) {
            DAVAT_PLAT[10][0] = 1;
            DAVAT_PLAT[10][1] = 250;
        }
        if (!zameniliPlashki[1] && gameData.shopLevel[20] == 1 && !zabraliPlat[19]) {
            zameniliPlashki[1] = true;
            saveZaz();
        }
        if (zameniliPlashki[1]) {
            DAVAT_PLAT[19][0] = 5;
            DAVAT_PLAT[19][1] = 1;
        }
        if (!zameniliPlashki[2] && gameData.shopLevel[11] == 1 && !zabraliPlat[24]) {
            zameniliPlashki[2] = true;
            saveZaz();
        }
        if (zameniliPlashki[2]) {
            DAVAT_PLAT[24][0] = 5;
            DAVAT_PLAT[24][1] = 1;
        }

        // Children 0 to 8 of card i describe the paid row, 9 to 15 the free row, and 16 and 17 the
        // stage's star threshold.
        for (int i = 0; i < 30; i++) {
            MG_CONTAINER container_goal_ad_cir = (MG_CONTAINER) elementLi.GetChildren(i);
            MG_ANIMATION icant = (MG_ANIMATION) container_goal_ad_cir.GetChildren(0);
            icant.setSprite(MG_ENGINE.Render.GetSprite(PLASHKI_ANIM[DAVAT_PLAT[i][0]][0]));
            icant.setFrame(PLASHKI_ANIM[DAVAT_PLAT[i][0]][1]);
            // Types 0 and 1 hide the name label because DrawPost draws their amount next to an
            // icon.
            if (DAVAT_PLAT[i][0] == 0 || DAVAT_PLAT[i][0] == 1) {
                ((MG_TEXT) container_goal_ad_cir.GetChildren(1)).setVisible(false);
            } else {
                ((MG_TEXT) container_goal_ad_cir.GetChildren(1)).setTextStr(MG_ENGINE.getTexts(PLASHKI_ANIM[DAVAT_PLAT[i][0]][2]));
                ((MG_TEXT) container_goal_ad_cir.GetChildren(1)).setVisible(true);
            }
            // The xN count label shows only for types 2 to 7; types 8 to 10 ignore the amount in
            // otdatVesch.
            if (DAVAT_PLAT[i][0] < 2 || DAVAT_PLAT[i][0] > 7) {
                ((MG_TEXT) container_goal_ad_cir.GetChildren(8)).setVisible(false);
            } else {
                ((MG_TEXT) container_goal_ad_cir.GetChildren(8)).setTextStr("x" + DAVAT_PLAT[i][1]);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(8)).SetFontID(6);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(8)).setVisible(true);
            }
            // Paid claim marker (children 3 and 5) shows only when kupili is true, the reward is
            // unclaimed and the stage is reached; child 4 shows whenever kupili is false or the
            // stage is out of reach, e.g. 20 stars against a threshold of 25.
            if (kupili && !zabraliPlat[i] && gameData.getCurrentStar() >= zazItapi[i]) {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(3)).setVisible(true);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(5)).setTextStr(MG_ENGINE.getTexts(463));
                ((MG_TEXT) container_goal_ad_cir.GetChildren(5)).setVisible(true);
            } else {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(3)).setVisible(false);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(5)).setVisible(false);
            }
            ((MG_ANIMATION) container_goal_ad_cir.GetChildren(4)).setVisible(!kupili || gameData.getCurrentStar() < zazItapi[i]);
            ((MG_ANIMATION) container_goal_ad_cir.GetChildren(6)).setVisible(false);
            // Child 7 marks unclaimed DAVAT_ZA_RV stages while kupili is false, reached or not;
            // the next block overrides it for reached ones.
            if (zabraliPlat[i] || !inRVlist(i) || kupili) {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(7)).setVisible(false);
            } else {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(7)).setVisible(true);
            }
            // A reached DAVAT_ZA_RV stage while kupili is false hides child 4 and, if still
            // unclaimed, shows the claim marker plus child 6, matching the showRW path in Process.
            if (!kupili && inRVlist(i) && gameData.getCurrentStar() >= zazItapi[i]) {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(4)).setVisible(false);
                if (!zabraliPlat[i]) {
                    ((MG_ANIMATION) container_goal_ad_cir.GetChildren(3)).setVisible(true);
                    ((MG_TEXT) container_goal_ad_cir.GetChildren(5)).setTextStr(MG_ENGINE.getTexts(463));
                    ((MG_TEXT) container_goal_ad_cir.GetChildren(5)).setVisible(true);
                    ((MG_ANIMATION) container_goal_ad_cir.GetChildren(6)).setVisible(true);
                    ((MG_ANIMATION) container_goal_ad_cir.GetChildren(7)).setVisible(false);
                } else {
                    ((MG_ANIMATION) container_goal_ad_cir.GetChildren(3)).setVisible(false);
                    ((MG_TEXT) container_goal_ad_cir.GetChildren(5)).setVisible(false);
                    ((MG_ANIMATION) container_goal_ad_cir.GetChildren(6)).setVisible(false);
                }
            }
            // The free row follows the same icon, name and count rules as the paid row, using
            // DAVAT_BEZ.
            MG_ANIMATION icant2 = (MG_ANIMATION) container_goal_ad_cir.GetChildren(9);
            icant2.setSprite(MG_ENGINE.Render.GetSprite(PLASHKI_ANIM[DAVAT_BEZ[i][0]][0]));
            icant2.setFrame(PLASHKI_ANIM[DAVAT_BEZ[i][0]][1]);
            if (DAVAT_BEZ[i][0] == 0 || DAVAT_BEZ[i][0] == 1) {
                ((MG_TEXT) container_goal_ad_cir.GetChildren(10)).setVisible(false);
            } else {
                ((MG_TEXT) container_goal_ad_cir.GetChildren(10)).setTextStr(MG_ENGINE.getTexts(PLASHKI_ANIM[DAVAT_BEZ[i][0]][2]));
                ((MG_TEXT) container_goal_ad_cir.GetChildren(10)).setVisible(true);
            }
            if (DAVAT_BEZ[i][0] < 2 || DAVAT_BEZ[i][0] > 7) {
                ((MG_TEXT) container_goal_ad_cir.GetChildren(15)).setVisible(false);
            } else {
                ((MG_TEXT) container_goal_ad_cir.GetChildren(15)).setTextStr("x" + DAVAT_BEZ[i][1]);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(15)).SetFontID(6);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(15)).setVisible(true);
            }
            // The free claim opens once the stage is reached, independent of kupili.
            if (zabraliBez[i] || gameData.getCurrentStar() < zazItapi[i]) {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(12)).setVisible(false);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(14)).setVisible(false);
            } else {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(12)).setVisible(true);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(14)).setTextStr(MG_ENGINE.getTexts(463));
                ((MG_TEXT) container_goal_ad_cir.GetChildren(14)).setVisible(true);
            }
            ((MG_ANIMATION) container_goal_ad_cir.GetChildren(13)).setVisible(gameData.getCurrentStar() < zazItapi[i]);
            // Threshold label: frame 1 and font 13 for an unreached stage, frame 0 and font 7 once
            // reached; the number is zazItapi[i] either way.
            if (gameData.getCurrentStar() < zazItapi[i]) {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(17)).setFrame(1);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(16)).setTextStr("" + zazItapi[i]);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(16)).SetFontID(13);
            } else {
                ((MG_ANIMATION) container_goal_ad_cir.GetChildren(17)).setFrame(0);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(16)).setTextStr("" + zazItapi[i]);
                ((MG_TEXT) container_goal_ad_cir.GetChildren(16)).SetFontID(7);
            }
        }
        // Object 43 is hidden once kupili is true; otherwise it gets texts 465 and 20.
        MG_CONTAINER container_goal_ad_cir2 = (MG_CONTAINER) FormThis.GetObject(43);
        if (kupili) {
            container_goal_ad_cir2.setVisible(false);
        } else {
            ((MG_TEXT) container_goal_ad_cir2.GetChildren(2)).setTextStr(MG_ENGINE.getTexts(465));
            ((MG_TEXT) container_goal_ad_cir2.GetChildren(2)).setVisible(true);
            ((MG_TEXT) container_goal_ad_cir2.GetChildren(3)).setTextStr(MG_ENGINE.getTexts(20));
            ((MG_TEXT) container_goal_ad_cir2.GetChildren(3)).setVisible(true);
            container_goal_ad_cir2.setVisible(true);
        }
        ((MG_TEXT) FormThis.GetObject(21)).setTextStr(Integer.toString(gameData.getCurrentStar()) + "/" + Integer.toString(360));
    }

    /**
     * Does nothing until the constructor has set FormThis.
     */
    public static void ShowForm() {
        if (FormThis != null) {
            FormThis.Show();
        }
    }

    // Builds the list of scroll snap points for the reward strip
    private static void setTabWidth() {
        // magaz spans object 10 plus all 30 columns.
        magaz.setWidth(((MG_CONTAINER) FormThis.GetObject(10)).getWidth() + (colW * 30));
        tochki.clear();
        tochki.add(Integer.valueOf(0));
        tochki.add(Integer.valueOf(-249));
        int k = 1;
        // Steps by 320 from -249 until a value at or below -8497 is added: -249 - 320 * 26 = -8569
        // lands at index 27, so the loop stops with k = 27, -8837 goes to index 28 and tochkiL =
        // 29.
        while (((Integer) tochki.elementAt(k)).intValue() > -8497) {
            tochki.add(Integer.valueOf(((Integer) tochki.elementAt(k)).intValue() - 320));
            k++;
        }
        tochki.add(Integer.valueOf(-8837));
        tochkiL = k + 2;
    }

    @Override
    public boolean OnShow(boolean firstTime) {
        // Clears any pending hand-off to MenuPlatniPass left from an earlier davatZaRv reward.
        daliZaRv = false;
        prepare();
        setTabWidth();
        int k = -1;
        for (int i = 0; i < 30; i++) {
            // First stage with anything to claim, using the same three tests as needVoZaz.
            if ((kupili && !zabraliPlat[i] && gameData.getCurrentStar() >= zazItapi[i]) || ((!zabraliBez[i] && gameData.getCurrentStar() >= zazItapi[i]) || ((!kupili && inRVlist(i) && gameData.getCurrentStar() >= zazItapi[i] && !zabraliPlat[i])))) {
                k = i;
                break;
            }
        }
        // Nothing to claim: fall back to the first stage not yet reached.
        if (k < 0) {
            for (int i3 = 0; i3 < 30; i3++) {
                if (gameData.getCurrentStar() < zazItapi[i3]) {
                    k = i3;
                    break;
                }
            }
        }
        // k stays -1 only when every stage is reached and nothing is claimable; 30 stages share 29
        // snap points, so stage 29 is clamped to point 28.
        if (k < 0) {
            k = 0;
        } else if (k >= tochkiL) {
            k = tochkiL - 1;
        }
        // Placing magaz at x = getWidth() before SetMoveTo makes it move in from there to the
        // chosen snap point.
        magaz.setX(getWidth());
        magaz.SetMoveTo(((Integer) tochki.elementAt(k)).intValue(), magaz.getY(), 60, 0);
        return true;
    }

    @Override
    public boolean Draw() {
        MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
        // Effects queued by Process or by the static davatZaRv are started here, inside the
        // window's own frame.
        if (isAddEffect != -1) {
            addEffect(isAddEffect);
            isAddEffect = -1;
        }
        this.backSprite.Draw(0, 0, 0, 0, 0, 131072, 131072, 0);
        return true;
    }

    @Override
    public boolean DrawPost() {
        // Type 0 and 1 amounts are drawn as icon plus number, centred on the card's x + 155, at y
        // + 120 for the paid row and y + 368 for the free row.
        for (int i = 0; i < 30; i++) {
            MG_CONTAINER container_goal_ad_cir = (MG_CONTAINER) elementLi.GetChildren(i);
            if (DAVAT_PLAT[i][0] == 0) {
                String text = "" + DAVAT_PLAT[i][1];
                // w2 is half of icon width, a 5-pixel gap and text width: with a 40-wide icon and
                // 50-wide text, w2 = 47, the icon starts 47 left of the centre and the text 45
                // right of the icon's start.
                int w2 = (wMoneta + 5 + MG_ENGINE.Render.GetFont(3).GetWidthString(text)) / 2;
                monetaSprite.Draw((container_goal_ad_cir.getDrawCx() + 155) - w2, (container_goal_ad_cir.getDrawCy() + 120) - 10, 0);
                GameConfig.drawText(text, 3, ((container_goal_ad_cir.getDrawCx() + 155) - w2) + wMoneta + 5, container_goal_ad_cir.getDrawCy() + 120);
            } else if (DAVAT_PLAT[i][0] == 1) {
                String text2 = "" + DAVAT_PLAT[i][1];
                int w3 = (wCry + 5 + MG_ENGINE.Render.GetFont(3).GetWidthString(text2)) / 2;
                crySprite.Draw((container_goal_ad_cir.getDrawCx() + 155) - w3, (container_goal_ad_cir.getDrawCy() + 120) - 10, 0);
                GameConfig.drawText(text2, 3, ((container_goal_ad_cir.getDrawCx() + 155) - w3) + wCry + 5, container_goal_ad_cir.getDrawCy() + 120);
            }
            if (DAVAT_BEZ[i][0] == 0) {
                String text3 = "" + DAVAT_BEZ[i][1];
                int w4 = (wMoneta + 5 + MG_ENGINE.Render.GetFont(3).GetWidthString(text3)) / 2;
                monetaSprite.Draw((container_goal_ad_cir.getDrawCx() + 155) - w4, (container_goal_ad_cir.getDrawCy() + 368) - 10, 0);
                GameConfig.drawText(text3, 3, ((container_goal_ad_cir.getDrawCx() + 155) - w4) + wMoneta + 5, container_goal_ad_cir.getDrawCy() + 368);
            } else if (DAVAT_BEZ[i][0] == 1) {
                String text4 = "" + DAVAT_BEZ[i][1];
                int w5 = (wCry + 5 + MG_ENGINE.Render.GetFont(3).GetWidthString(text4)) / 2;
                crySprite.Draw((container_goal_ad_cir.getDrawCx() + 155) - w5, (container_goal_ad_cir.getDrawCy() + 368) - 10, 0);
                GameConfig.drawText(text4, 3, ((container_goal_ad_cir.getDrawCx() + 155) - w5) + wCry + 5, container_goal_ad_cir.getDrawCy() + 368);
            }
        }
        // Sprite 56 and button 20 are drawn over the strip, then the effect tasks on top of
        // everything.
        MG_ENGINE.Render.GetSprite(56).Draw(0, 0, 0);
        ((MG_BUTTON) FormThis.GetObject(20)).Draw();
        // A failing task draw prints its trace and returns false.
        try {
            this.tm.draw();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean OnClose() {
        this.tm.stop();
        System.gc();
        return true;
    }

    @Override
    public boolean DoFrame() {
        // kupili can change outside this window; re-showing reruns OnShow so prepare rebuilds
        // every card.
        if (kupili != kupiliTut) {
            kupiliTut = kupili;
            ShowForm();
        }
        // After a davatZaRv reward with ok, MenuPlatniPass opens only once the queued effect has
        // been started and every task has finished.
        if (daliZaRv && this.tm.getTaskCount() == 0 && isAddEffect == -1) {
            daliZaRv = false;
            MenuPlatniPass.ShowForm();
        }
        try {
            // Advances the effect tasks by the frame's millisecond delay.
            this.tm.process(MG_ENGINE.getTaktMilisecDelay());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean Process(int[][] messages, int messagesCount) {
        // Each message is read as {type, id, window}; only window 44 is handled.
        if (messages != null) {
            for (int i = 0; i < messagesCount; i++) {
                switch (messages[i][0]) {
                    case 1:
                        if (messages[i][2] == 44) {
                            // A click whose id differs from the last SELECT_ADMISSION id returns
                            // at once and skips the remaining messages; dragging past 50 sets
                            // commandID to -1, so a release after a scroll never counts as a
                            // click.
                            if (commandID != messages[i][1]) {
                                return true;
                            }
                            MG_LOG.Print("Message " + messages[i][1]);
                            if (messages[i][1] == 20) {
                                MenuMapsMain.ShowForm(false);
                            }
                            // Button 4 opens MenuPlatniPass only while kupili is false.
                            if (messages[i][1] == 4 && !kupili) {
                                MenuPlatniPass.ShowForm();
                            }
                            // Maps the button ID back to its slot: odd slots are the free row,
                            // even slots the paid row and k / 2 the stage, e.g. slot 7 is stage 3,
                            // free row.
                            for (int k = 0; k < 60; k++) {
                                if (buttonsID[k] == messages[i][1]) {
                                    int k2 = k / 2;
                                    if (k % 2 != 0) {
                                        // The claimed flag is set and saved before the reward is
                                        // granted, so a repeated click on the same button finds it
                                        // set and grants nothing.
                                        if (!zabraliBez[k2] && gameData.getCurrentStar() >= zazItapi[k2]) {
                                            zabraliBez[k2] = true;
                                            saveZaz();
                                            MG_CONTAINER container_goal_ad_cir = (MG_CONTAINER) elementLi.GetChildren(k2);
                                            ((MG_ANIMATION) container_goal_ad_cir.GetChildren(12)).setVisible(false);
                                            ((MG_TEXT) container_goal_ad_cir.GetChildren(14)).setVisible(false);
                                            otdatVesch(DAVAT_BEZ[k2][0], DAVAT_BEZ[k2][1]);
                                            // Stores the button slot, not the stage, so addEffect
                                            // can place the effect on the right row.
                                            isAddEffect = k;
                                            DTDCustomEventParameters params = new DTDCustomEventParameters();
                                            params.add("type", "free");
                                            // Stages are reported 1-based.
                                            params.add("stage", k2 + 1);
                                            Main.SendD2DEvent("Stars_Reward_Receive", params);
                                            MG_ENGINE.Sound.PlaySound(26, 1);
                                        }
                                    } else {
                                        if (kupili && !zabraliPlat[k2] && gameData.getCurrentStar() >= zazItapi[k2]) {
                                            zabraliPlat[k2] = true;
                                            saveZaz();
                                            MG_CONTAINER container_goal_ad_cir2 = (MG_CONTAINER) elementLi.GetChildren(k2);
                                            ((MG_ANIMATION) container_goal_ad_cir2.GetChildren(3)).setVisible(false);
                                            ((MG_TEXT) container_goal_ad_cir2.GetChildren(5)).setVisible(false);
                                            otdatVesch(DAVAT_PLAT[k2][0], DAVAT_PLAT[k2][1]);
                                            isAddEffect = k;
                                            DTDCustomEventParameters params2 = new DTDCustomEventParameters();
                                            params2.add("type", "paid");
                                            params2.add("stage", k2 + 1);
                                            Main.SendD2DEvent("Stars_Reward_Receive", params2);
                                            MG_ENGINE.Sound.PlaySound(26, 1);
                                        }
                                        // Without kupili, a reached and unclaimed DAVAT_ZA_RV
                                        // stage instead records its 1-based number in goldPassItap
                                        // and calls showRW(7); zabraliPlat is not touched here.
                                        if (!kupili && inRVlist(k2) && gameData.getCurrentStar() >= zazItapi[k2] && !zabraliPlat[k2]) {
                                            fyberSP.goldPassItap = k2 + 1;
                                            Main.fyber.showRW(7);
                                        }
                                    }
                                }
                            }
                            continue;
                        } else {
                            continue;
                        }
                    // Records which button the next click message must match; break leaves only
                    // the switch, so later messages are still read.
                    case SELECT_ADMISSION:
                        if (messages[i][2] == 44) {
                            MG_LOG.Print("Message " + messages[i][1]);
                            commandID = messages[i][1];
                            break;
                        } else {
                            continue;
                        }
                }
            }
        }
        return true;
    }

    @Override
    public boolean PerformKeyDown(int key) {
        // Key 19 closes this window and returns to MenuMapsMain.
        if (key == 19) {
            Close();
            MenuMapsMain.ShowForm(false);
        }
        return true;
    }

    @Override
    public boolean OnModalWinClose(int winID, int command) {
        // Re-showing after window 32 closes refreshes all cards through OnShow.
        if (winID == 32) {
            ShowForm();
            return true;
        }
        return true;
    }

    /**
     * Strict comparisons, so a point on any edge is outside: x must lie between rect[0] and
     * rect[2], y between rect[1] and rect[3].
     */
    boolean PointInRect(int x, int y, int[] rect) {
        if (rect == null) {
            return false;
        }
        if (x <= rect[0] || x >= rect[2] || y <= rect[1] || y >= rect[3]) {
            return false;
        }
        return true;
    }

    @Override
    public boolean PerformTouchDown(int[][] TouchInfo) {
        try {
            this.TouchX = TouchInfo[0][0];
            this.cTouchX = this.TouchX;
            this.TouchY = TouchInfo[0][1];
            this.cTouchY = this.TouchY;
            // A drag starts only inside moveRect and while magaz has no move in progress, so a
            // touch during the slide-in or a snap does not start from a moving x.
            if (PointInRect(this.TouchX, this.TouchY, moveRect) && !magaz.GetMoveToNow()) {
                this.ShiftNowMy = magaz.getX();
                this.MoveListMy = true;
                this.ScrollDistanseMy = 0;
                this.ScrollXMy = 0;
            }
        } catch (Exception e) {
        }
        // Exceptions are swallowed and the touch is always passed on, so the card buttons still
        // receive it.
        return super.PerformTouchDown(TouchInfo);
    }

    @Override
    public boolean PerformTouchUp(int[][] TouchInfo) {
        this.TouchX = TouchInfo[0][0];
        this.TouchY = TouchInfo[0][1];
        try {
            if (this.MoveListMy) {
                this.MoveListMy = false;
                // At 50 or less the touch counts as a tap: no snap, and the strip stays where it
                // is.
                if (this.ScrollDistanseMy > 50) {
                    int shiftdelta = this.ScrollXMy;
                    this.commandID = -1;
                    if (shiftdelta != 0) {
                        int o = 0;
                        int minDecart = 0;
                        for (int i = 0; i < tochkiL; i++) {
                            // Picks the snap point nearest the release x; minDecart == 0 marks the
                            // first point, which is always taken. E.g. from -249 dragged 200 left
                            // to -449: 200 to -249 and 120 to -569, so it snaps to -569.
                            if (minDecart == 0 || Math.abs((this.ShiftNowMy + shiftdelta) - ((Integer) tochki.elementAt(i)).intValue()) < minDecart) {
                                minDecart = Math.abs((this.ShiftNowMy + shiftdelta) - ((Integer) tochki.elementAt(i)).intValue());
                                o = i;
                            }
                        }
                        this.ShiftNowMy = ((Integer) tochki.elementAt(o)).intValue();
                    }
                    // A target beyond the first or last snap point is pulled back to that end and
                    // moved with 40 instead of 20 as the third SetMoveTo argument.
                    boolean TO_V_STORONU = false;
                    int doX = this.ShiftNowMy;
                    if (shiftdelta > 0) {
                        if (doX > ((Integer) tochki.elementAt(0)).intValue()) {
                            doX = ((Integer) tochki.elementAt(0)).intValue();
                            TO_V_STORONU = true;
                        }
                    } else if (shiftdelta < 0 && doX < ((Integer) tochki.elementAt(tochkiL - 1)).intValue()) {
                        doX = ((Integer) tochki.elementAt(tochkiL - 1)).intValue();
                        TO_V_STORONU = true;
                    }
                    if (!TO_V_STORONU) {
                        magaz.SetMoveTo(doX, magaz.getY(), 20);
                    } else {
                        magaz.SetMoveTo(doX, magaz.getY(), 40);
                    }
                }
            }
        } catch (Exception e) {
        }
        return super.PerformTouchUp(TouchInfo);
    }

    @Override
    public boolean PerformTouchMove(int[][] TouchInfo) {
        this.TouchX = TouchInfo[0][0];
        this.TouchY = TouchInfo[0][1];
        try {
            if (this.MoveListMy) {
                // deltaX is measured from the last applied point, so before the threshold it grows
                // from the touch-down point.
                int deltaX = this.TouchX - this.cTouchX;
                int deltaY = this.TouchY - this.cTouchY;
                int shiftoX = this.ScrollXMy + deltaX;
                // The whole pending offset is added on each event, not just the new movement:
                // positions +10, +20, +30 give 10, 30, 60, crossing 50 on the third event.
                this.ScrollDistanseMy += Math.abs(shiftoX);
                if (this.ScrollDistanseMy > 50) {
                    // Once past 50 the gesture is a drag, so any pending click is cancelled.
                    this.commandID = -1;
                    // scrolling past either end moves at reduced speed
                    if (shiftoX > 0) {
                        if (this.ShiftNowMy + shiftoX > ((Integer) tochki.elementAt(0)).intValue()) {
                            deltaX /= CANTSCROLL_DIVIDER;
                            deltaY /= CANTSCROLL_DIVIDER;
                        }
                    } else if (shiftoX < 0 && this.ShiftNowMy + shiftoX < ((Integer) tochki.elementAt(tochkiL - 1)).intValue()) {
                        deltaX /= CANTSCROLL_DIVIDER;
                        deltaY /= CANTSCROLL_DIVIDER;
                    }
                    this.ScrollXMy += deltaX;
                    this.cTouchX = this.TouchX;
                    this.cTouchY = this.TouchY;
                    // The strip follows the finger from the x it had at touch-down.
                    magaz.setX(this.ShiftNowMy + this.ScrollXMy);
                }
            }
        } catch (Exception e) {
        }
        return super.PerformTouchMove(TouchInfo);
    }

    /**
     * k is a button slot: the column is k >> 1 and odd slots sit 248 lower in the free row. Slot 7
     * gives x = card x + colW / 2 + 3 * colW and y = card y + 348.
     */
    private void addEffect(int k) {
        MG_CONTAINER card = (MG_CONTAINER) FormThis.GetObject(16);
        int xm = card.getDrawCx();
        int ym = card.getDrawCy();
        this.effectPos[0] = xm + (colW / 2) + (colW * (k >> 1));
        this.effectPos[1] = ym + 100 + (k % 2 == 1 ? 248 : 0);
        showEffect();
    }

    /**
     * Writes the position into the task manager's shared buffer and adds a ShowEffectTask built on
     * a clone of the first award emitter, so each effect gets its own emitter.
     */
    private void showEffect() {
        this.tmpTask[0] = this.effectPos[0];
        this.tmpTask[1] = this.effectPos[1];
        ShowEffectTask showEffectTask = new ShowEffectTask(this.emitters[0].clone());
        this.tm.add(showEffectTask, this.tmpTask);
    }

    /**
     * Applies one reward by type code and saves the user data whatever the type, so an unknown
     * code only triggers the save.
     */
    private static void otdatVesch(int eto, int kolvo) {
        switch (eto) {
            case 0:
                gameData.money += kolvo;
                break;
            case 1:
                gameData.Game_VIPCOIN += kolvo;
                break;
            case 2:
                // Types 2, 3, 4 and 7 go through gameData.commandGame(10, ...) with sub-codes 3,
                // 1, 2 and 0 plus the amount.
                gameData.commandGame(10, new int[]{3, kolvo});
                break;
            case 3:
                gameData.commandGame(10, new int[]{1, kolvo});
                break;
            case 4:
                gameData.commandGame(10, new int[]{2, kolvo});
                break;
            case 5:
                // Type 5 ignores the amount and raises Game_ForceMax and Game_Force by one each.
                gameData.Game_ForceMax++;
                gameData.Game_Force++;
                break;
            case 6:
                gameData.Game_TIMEBONUS += kolvo;
                break;
            case 7:
                gameData.commandGame(10, new int[]{0, kolvo});
                break;
            case 8:
                // Types 8 to 10 set a shopLevel entry to 1 and set the matching check box only
                // when the next check box is 0; type 10 also clears shopCheckBox[10].
                gameData.shopLevel[15] = 1;
                if (gameData.shopCheckBox[16] == 0) {
                    gameData.shopCheckBox[15] = 1;
                    break;
                }
                break;
            case 9:
                gameData.shopLevel[20] = 1;
                if (gameData.shopCheckBox[21] == 0) {
                    gameData.shopCheckBox[20] = 1;
                    break;
                }
                break;
            case 10:
                gameData.shopLevel[11] = 1;
                if (gameData.shopCheckBox[12] == 0) {
                    gameData.shopCheckBox[11] = 1;
                }
                gameData.shopCheckBox[10] = 0;
                break;
        }
        gameData.saveUserData();
    }

    /**
     * True when any stage has a claim ready, by the same three tests OnShow uses to pick the
     * starting stage.
     */
    public static boolean needVoZaz() {
        for (int i = 0; i < 30; i++) {
            if (!zabraliBez[i] && gameData.getCurrentStar() >= zazItapi[i]) {
                return true;
            }
            if (kupili && !zabraliPlat[i] && gameData.getCurrentStar() >= zazItapi[i]) {
                return true;
            }
            if (!kupili && inRVlist(i) && gameData.getCurrentStar() >= zazItapi[i] && !zabraliPlat[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the saved state and corrects it; z records whether anything changed so the corrected
     * state is written back.
     */
    public static void loadZaz() {
        boolean z;
        SharedPreferences sharedPreferences = AppCtrl.context.getSharedPreferences("ZAZvse", 0);
        boolean changed = false;
        int _levelZaz = sharedPreferences.getInt("levelZaz", -1);
        if (levelZaz != _levelZaz) {
            levelZaz = _levelZaz;
            changed = true;
        }
        String str = sharedPreferences.getString("zameniliPlashki", "");
        // A string shorter than expected, including a missing key, resets those flags to false and
        // forces a save.
        if (str.length() >= 3) {
            for (int i = 0; i < 3; i++) {
                zameniliPlashki[i] = str.substring(i, i + 1).equalsIgnoreCase("1");
            }
        } else {
            zameniliPlashki[0] = false;
            zameniliPlashki[1] = false;
            zameniliPlashki[2] = false;
            changed = true;
        }
        // kupili is only ever turned on here: a true value in memory stays true even when the
        // stored value is false.
        if (kupili || !sharedPreferences.getBoolean("kupili", false)) {
            z = changed;
        } else {
            kupili = true;
            z = true;
        }
        String str2 = sharedPreferences.getString("zabraliPlat", "");
        if (str2.length() >= 30) {
            for (int i2 = 0; i2 < 30; i2++) {
                zabraliPlat[i2] = str2.substring(i2, i2 + 1).equalsIgnoreCase("1");
            }
        } else {
            for (int i3 = 0; i3 < 30; i3++) {
                zabraliPlat[i3] = false;
            }
            z = true;
        }
        String str3 = sharedPreferences.getString("zabraliBez", "");
        if (str3.length() >= 30) {
            for (int i4 = 0; i4 < 30; i4++) {
                zabraliBez[i4] = str3.substring(i4, i4 + 1).equalsIgnoreCase("1");
            }
        } else {
            for (int i5 = 0; i5 < 30; i5++) {
                zabraliBez[i5] = false;
            }
            z = true;
        }
        int k = -1;
        for (int i6 = 0; i6 < 30; i6++) {
            // Drops paid claims that could not have been made (no kupili and not a DAVAT_ZA_RV
            // stage) and any claim on a stage no longer reached, e.g. a stored claim on stage 5
            // (37 stars) with 30 stars.
            if (zabraliPlat[i6] && ((!kupili && !inRVlist(i6)) || gameData.getCurrentStar() < zazItapi[i6])) {
                zabraliPlat[i6] = false;
                z = true;
            }
            if (zabraliBez[i6] && gameData.getCurrentStar() < zazItapi[i6]) {
                zabraliBez[i6] = false;
                z = true;
            }
            // k ends as the highest reached stage; with 27 stars stages 0 to 2 are reached, so k =
            // 2.
            if (gameData.getCurrentStar() >= zazItapi[i6]) {
                k = i6;
            }
        }
        // A reached stage above the stored levelZaz sets MenuMapsMain.needProZaz; levelZaz itself
        // is not updated here.
        if (k > levelZaz) {
            MenuMapsMain.needProZaz = true;
        }
        if (z) {
            saveZaz();
        }
    }

    public static void saveZaz() {
        // Writes under the same keys loadZaz reads, and commit stores the values synchronously;
        // each array becomes a string of 1 and 0 in index order.
        SharedPreferences.Editor prefEd = AppCtrl.context.getSharedPreferences("ZAZvse", 0).edit();
        prefEd.putInt("levelZaz", levelZaz);
        String uval = "";
        for (int i = 0; i < 3; i++) {
            uval = uval + (zameniliPlashki[i] ? "1" : "0");
        }
        prefEd.putString("zameniliPlashki", uval);
        prefEd.putBoolean("kupili", kupili);
        String uval2 = "";
        for (int i2 = 0; i2 < 30; i2++) {
            uval2 = uval2 + (zabraliPlat[i2] ? "1" : "0");
        }
        prefEd.putString("zabraliPlat", uval2);
        String uval3 = "";
        for (int i3 = 0; i3 < 30; i3++) {
            uval3 = uval3 + (zabraliBez[i3] ? "1" : "0");
        }
        prefEd.putString("zabraliBez", uval3);
        prefEd.commit();
    }

    /**
     * Marks every reached stage as claimed without granting rewards (paid ones only when kupili is
     * true), records the highest reached index in levelZaz and clears needProZaz.
     */
    public static void clearZazGPGS() {
        int lvl = -1;
        for (int i = 0; i < 30; i++) {
            zabraliPlat[i] = kupili && gameData.getCurrentStar() >= zazItapi[i];
            zabraliBez[i] = gameData.getCurrentStar() >= zazItapi[i];
            if (gameData.getCurrentStar() >= zazItapi[i]) {
                lvl = i;
            }
        }
        levelZaz = lvl;
        MenuMapsMain.needProZaz = false;
        saveZaz();
    }

    /**
     * Returns -1 below 15 stars, otherwise the last index whose threshold is reached, e.g. 50
     * stars gives 6.
     */
    public static int getZazLevel() {
        int lvl = -1;
        for (int i = 0; i < 30; i++) {
            if (gameData.getCurrentStar() >= zazItapi[i]) {
                lvl = i;
            }
        }
        return lvl;
    }

    /**
     * Linear search over the five DAVAT_ZA_RV indices.
     */
    private static boolean inRVlist(int k) {
        for (int i = 0; i < DAVAT_ZA_RV.length; i++) {
            if (k == DAVAT_ZA_RV[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks stage k's paid reward claimed and grants it even when ok is false; only with ok does
     * it update the card, queue the effect at slot k * 2 and arm daliZaRv, which needs fill to
     * have run. k must be 0 to 29, and the analytics event is sent in both cases.
     */
    public static void davatZaRv(boolean ok, int k) {
        zabraliPlat[k] = true;
        otdatVesch(DAVAT_PLAT[k][0], DAVAT_PLAT[k][1]);
        saveZaz();
        if (ok) {
            MG_CONTAINER container_goal_ad_cir = (MG_CONTAINER) elementLi.GetChildren(k);
            ((MG_ANIMATION) container_goal_ad_cir.GetChildren(3)).setVisible(false);
            ((MG_TEXT) container_goal_ad_cir.GetChildren(5)).setVisible(false);
            MG_ENGINE.Sound.PlaySound(26, 1);
            isAddEffect = k * 2;
            daliZaRv = true;
        }
        DTDCustomEventParameters params = new DTDCustomEventParameters();
        params.add("type", "rewarded");
        params.add("stage", k + 1);
        Main.SendD2DEvent("Stars_Reward_Receive", params);
    }
}
