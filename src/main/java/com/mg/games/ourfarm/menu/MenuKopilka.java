/*
 * Runs a horizontally scrolling shop window that sells coin and crystal packs. The window holds an
 * optional starter-pack card, a "FREE" card and six columns, and each column shows two offers
 * taken from rows of the shopButtons table. StartOnce builds the columns once: initCard clones a
 * template six times, and fill caches button IDs and digit-shadow positions. Each OnShow reruns
 * prepare and setTabWidth so the table half, the rewarded-video slot, badges and snap stops match
 * the current profile and remote properties. DoFrame animates the balance counters and the flying
 * icons (animationLetit), Draw and DrawPost paint the prices and badges, and Process and the touch
 * handlers turn presses and drags into purchases, navigation and snapping.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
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
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

/**
 * The constructor stores its one instance in FormThis, and the static ShowForm overloads,
 * setTabWidth and setIsAddEffect act through that reference and through static fields, so the shop
 * state is shared by every caller.
 */
public class MenuKopilka extends MG_WINDOW {

    /**
     * Passed to the base window and compared with Events[i][2] in Process, so only events
     * addressed to this window are acted on.
     */
    public static final int WinID = 34;

    /**
     * Divisor for drag deltas in PerformTouchMove beyond the end stops; with integer division a
     * 15-pixel move becomes 7.
     */
    static final int CANTSCROLL_DIVIDER = 2;
    static final int SELECT_ADMISSION = 50;

    public static final int OneDiamond               = 50;
    public static        int diamond;
    private static final int propusk                 = 2;
    /**
     * Column count. Each column carries two shopButtons rows (2i upper, 2i+1 lower), so six
     * columns cover all twelve rows.
     */
    private static final int moneyBoxNum             = 6;
    /**
     * Shadow Y offsets for the upper, lower and rewarded-video amounts, relative to container 8.
     * fill overwrites them on every column pass, so one value serves all columns, which are clones
     * of the same template.
     */
    private static       int skokiU_tenY;
    private static       int skokiD_tenY;
    private static       int skokiRV_tenY;
    /**
     * Return target set by ShowForm; the value 47 sends the back button and back key to
     * MenuNewMode, any other value to MenuSelectShop.
     */
    private static       int kudaVernut;

    private static MG_SPRITE tenSprite;
    private static MG_SPRITE backSprite;

    /**
     * Mirrors gameData.paramPlus[4] == 1; DoFrame watches for the flag turning on so update() runs
     * once after the first purchase.
     */
    public static boolean isFirstBuy = false;
    private       int     currenLvl;

    /**
     * Drag state: MoveListMy is true between a touch-down inside moveRect and the touch-up,
     * ShiftNowMy is the strip X when the drag began, ScrollXMy the applied offset,
     * ScrollDistanseMy the accumulated movement checked against 50, and cTouchX/cTouchY the last
     * touch point taken into account.
     */
    boolean MoveListMy;
    int     ScrollDistanseMy;
    int     ScrollXMy;
    int     ShiftNowMy;
    int TouchX;
    int TouchY;
    int cTouchX;
    int cTouchY;

    /**
     * Recomputed on every DrawPost from whether a doubling badge was drawn on screen; when true,
     * object 54 shows text 450 instead of text 340.
     */
    private static boolean needTxtUdv  = false;
    /**
     * Taken from gameData.GetReklamaNada() on each show and cleared by update() once paramPlus[4]
     * is nonzero.
     */
    private static boolean need54      = false;
    /**
     * Indexed by product ID 0 to 11; DrawPost only draws the doubled amount badge for a product
     * whose entry is 0.
     */
    public  static int[]   udvoenZa1   = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Flying-icon rows, each an int[14]: [0] state (ANIM_LETIT or DEL), [1] last update time,
     * [2..3] start, [4..5] target, [6] path length, [7] distance covered, [8..9] drawn position,
     * [10] sprite ID, [11] frame, [12] start delay, [13] 1 if reaching the end fires the counter
     * burst. Null means no icons are in flight.
     */
    public static int[][]  animationLetit    = null;
    public static int      ANIM_LETIT        = 2;
    /**
     * Row state that gcLetit removes on its next pass.
     */
    private static int     DEL               = -1;
    /**
     * Set by nextLetit when a flagged icon lands and consumed by showEffectAddCrystall on the next
     * DoFrame.
     */
    private static boolean isShowEffectAddCrystall = false;
    private static boolean isShowEffectAddMonet = false;
    /**
     * Amounts subtracted from the displayed balances. calcScreenScore counts the first pair down
     * to zero so the counters roll up; the "2" values wait in a queue and move into the first pair
     * when it reaches zero.
     */
    public static int      forMoneyAnim      = 0;
    public static int      forMoneyAnim2     = 0;
    public static int      forCrisAnim       = 0;
    public static int      forCrisAnim2       = 0;

    /**
     * Per-frame step of the coin roll-up; 0 means "compute on the next pass" from the elapsed time
     * since timeStartGold.
     */
    private int stepGold       = 1;
    private boolean isChangeGold     = false;
    private long    timeStartGold    = -1;

    /**
     * Same roll-up state as the gold fields, for the crystal counter.
     */
    private int  stepCris       = 1;
    private boolean isChangeCris     = false;
    private long    timeStartCris    = -1;

    /**
     * Drag region used by PointInRect as {left, top, right, bottom}; StartOnce fills it with x 0
     * to 1024, magaz's Y, and magaz's height as the last entry.
     */
    private static int[]          moveRect      = null;
    /**
     * Scrolling strip (object 5); drags, tab buttons and OnShow move it by changing its X.
     */
    private static MG_CONTAINER   magaz;
    /**
     * elementLit is the column list (object 8) and elementLi its inner container whose six
     * children are the columns built by initCard.
     */
    private static MG_CONTAINER   elementLi;
    private static MG_CONTAINER   elementLit;

    /**
     * Set in the constructor; StartOnce, fill and the static methods read objects through it, so
     * it must exist before ShowForm has any effect.
     */
    private static MenuKopilka    FormThis;
    /**
     * Object ID recorded on a press event (type 50); a release event (type 1) only acts when it
     * carries the same ID, and drags past 50 reset this to -1 so a swipe never fires a button.
     */
    private        int            commandID     = -1;
    /**
     * Column pitch taken from object 0's width in initCard; columns with index 3 and up sit 70
     * pixels further right everywhere this pitch is used.
     */
    static         int            colW          = 0;
    private static boolean        isStarterPack = false;
    /**
     * Shadow positions for the starter-pack digits; 10 slots hold the 1 + 3 + 4 digits of str1,
     * str2 and str3.
     */
    private static int            tenSPCnt      = 0;
    private static int[][]        tenSPPos      = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};

    private int[] effectPos = new int[2];

    /**
     * Amounts drawn on the starter-pack card in DrawPost; their digit counts decide how many
     * shadow positions fill stores.
     */
    private static String str1 = "2";
    private static String str2 = "120";
    private static String str3 = "2500";

    /**
     * Target of the delayed award burst: 0 is the starter-pack card, k from 1 is shopButtons row k
     * - 1 (odd k upper offer, even k lower).
     */
    public static int isAddEffect = -1;
    /**
     * Chooses sound 37 (true) or 35 (false) in addEffect; setIsAddEffect sets it when the bought
     * ID is above 5.
     */
    private static boolean moncr = false;

    /**
     * When true, Draw counts effectDelay down by one per frame and then calls
     * addEffect(isAddEffect) once.
     */
    private static boolean needAddEffect = false;
    /**
     * tm runs award bursts placed on the cards, with tmpTask as its shared parameter buffer;
     * tmBoom runs the bursts at the fixed counter positions.
     */
    private TaskManager tm;
    private int[] tmpTask;
    private Emitter[] emitters;
    private TaskManager tmBoom;

    /**
     * Twelve rows in two five-column halves; shopReverted picks the second half (offset 5). Per
     * half: [0] frame of sprite 59, [1] product ID for canKupit, getPriceStr and buyProduct, [2]
     * alternative ID used by setIsAddEffect and by saleIdFor for promotions, [3] amount shown. ID
     * 1000 marks the offerwall slot and 2000 the rewarded-video slot. For example row 0 gives
     * frame 0, ID 1, amount 240 normally, and frame 4, ID 5, amount 7000 when reverted.
     */
    private static final int[][] shopButtons =
            {{ 0,    1,   30, 240,  240, 4,5,        34, 7000, 7000},

                    {3,    4,   33, 3000, 3000, 1,2, 31, 650, 650},

                    {1,    2,   31, 650,  650,  3,4,33,3000, 3000},

                    {4,    5,   34, 7000, 7000, 0,1,30,240, 240},

                    {2,    3,   32, 1400, 1400,  2,3, 32, 1400, 1400},

                    {10,    1000,  1000, 0, 0, 10,1000,1000,0,0},

                    {5,    6,   35, 3000, 3000,  9,11,39,185000, 185000},

                    {8,    10,   38,75000,  75000, 6,8,36,16000, 16000},

                    {6,    8,   36,16000,  16000, 8,10,38,75000, 75000},

                    {9,    11,   39,185000, 185000,  5,6, 35, 3000, 3000},

                    {7,    9,   37,35000, 35000,  7,9, 37, 35000, 35000},

                    {11,    2000,  2000, 0, 0, 11,2000,2000,0,0}
            };

    /**
     * True when the player has bought something (AMP_num_purchases > 0 or ANY_PURCHASE) and the
     * Reverted_shop property is 1; recomputed in prepare.
     */
    private static boolean shopReverted = false;
    /**
     * Opening position chosen by ShowForm: -1 slides the strip in from the right, 0 to 2 jump to
     * tochki[0..2], 3 jumps to the last stop tochki[5], other values to tochki[0].
     */
    private static int     pageTab;
    /**
     * Coins granted for a rewarded video, taken from the level table in prepare and drawn in the
     * 2000 slot.
     */
    public  static int     goldByRv     = 0;
    /**
     * Strip X positions the strip snaps to after a drag, filled by setTabWidth; only the first
     * tochkiL entries are searched.
     */
    private static int[]   tochki       = new int[10];
    /**
     * Object IDs of the twelve offer buttons; index n matches shopButtons row n, which is how
     * Process maps a release to an offer.
     */
    private static int[]   buttonsID    = new int[12];
    private static int     tochkiL;

    /**
     * Shadow X positions of the upper-row digits of all six columns, relative to container 8;
     * prepare refills them and resets the count on each show.
     */
    private static int tenUCnt		       = 0;
    private static short[] tenUPosX = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Shadow X positions of the lower-row digits for priced offers; the offerwall and video slots
     * add nothing here.
     */
    private static int tenDCnt		       = 0;
    private static short[] tenDPosX = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Shadow X positions for the rewarded-video amount; five slots hold one amount of up to five
     * digits.
     */
    private static int tenRVCnt = 0;
    private static short[] tenRVPosX = {0, 0, 0, 0, 0};
    /**
     * True when the player's next level is at least ads_rv_shop_lvl (default 9); decides whether
     * the video slot is shown, drawn and clickable.
     */
    private static boolean sobakaBudet = false;
    /**
     * Point where the "FREE" or countdown label of the video slot is centred, relative to
     * container 8; set in prepare.
     */
    private static int freeRVposX = 0;
    private static int freeRVposY = 0;

    /**
     * Frames left before the pending award burst; -1 means none is counting down, which
     * calcScreenScore also requires before starting a new roll-up.
     */
    private static int effectDelay = -1;

    public MenuKopilka() {
        super(WinID);
        // Registers the single instance before anything else can call the static ShowForm.
        FormThis = this;


        tm = new TaskManager();
        tmpTask = tm.getTmpTaskParam();
        // The first emitter loaded here is cloned for every burst in showEffect and
        // showEffectAddCrystall.
        emitters = Emitter.loadEmitters("effects/award.dat");

        tmBoom = new TaskManager();

    }

    @Override
    public boolean StartOnce() {
        // Clears any roll-up and pending burst so a reopened window starts from the real balances.
        forMoneyAnim     = 0;
        forMoneyAnim2    = 0;
        forCrisAnim      = 0;
        forCrisAnim2     = 0;

        effectDelay = -1;

        needAddEffect = false;
        backSprite      = MG_ENGINE.Render.GetSprite(146);
        tenSprite = MG_ENGINE.Render.GetSprite(218);

        MG_SPRITE dmSprite = MG_ENGINE.Render.GetSprite(125);
        // Every burst emitter draws with sprite 125.
        Emitter.setEmitterSprite(emitters, dmSprite);

        // The drag region spans the full 1024-pixel width, vertically bounded by values read from
        // the strip.
        magaz   = (MG_CONTAINER) FormThis.GetObject(5);
        moveRect = new int[4];
        moveRect[0] = 0;
        moveRect[1] = magaz.getY();
        moveRect[2] = 1024;
        moveRect[3] = magaz.getHeight();


        MG_BUTTON but24 = (MG_BUTTON) FormThis.GetObject(24);
        but24.setVisible(false);

        // Builds the six columns and caches their IDs and shadow offsets; this must run after
        // magaz is read and before any OnShow calls prepare.
        initCard();

        int stX = 130;

        // Both tab buttons get 130 more pixels of touch area and width; button 29 also moves its
        // draw centre 130 pixels left, so it grows leftward while 26 grows rightward.
        MG_BUTTON but26 = (MG_BUTTON) FormThis.GetObject(26);
        short aa[] = but26.getActiveArea();
        short rrr = (short) (stX);
        but26.setActiveArea(new short[]{aa[0], aa[1], (short) (aa[2]+rrr), aa[3]});
        but26.setWidth(but26.getWidth()+rrr);

        MG_BUTTON but29 = (MG_BUTTON) FormThis.GetObject(29);
        short bb[] = but29.getActiveArea();
        short sss = (short) (stX);
        but29.setActiveArea(new short[]{bb[0], bb[1], (short) (bb[2]+sss), bb[3]});
        but29.setWidth(but29.getWidth()+sss);
        but29.setDrawCx(but29.getDrawCx()-stX);


        return true;
    }


    /**
     * Rebuilds container 8 as one inner container holding six clones of its template child, each
     * placed at clone width times i, with a 70-pixel gap before the fourth. With width 300 the X
     * values are 0, 300, 600, 970, 1270, 1570 and the total width is 300 * 6 + 70 = 1870.
     */
    private void initCard () {
        try {
            MG_OBJECT2D elLit;
            MG_CONTAINER elemles = (MG_CONTAINER) FormThis.GetObject(8);

            MG_CONTAINER elem = (MG_CONTAINER) FormThis.GetObject(0);
            colW = elem.getWidth();
            // The template is fetched before ChildrenClear, so it can still be cloned after the
            // container has been emptied.
            elLit = elemles.getWindow().GetObject(0);
            MG_CONTAINER elementLi1 = null;
            elemles.ChildrenClear();
            // The cleared container is cloned into itself, giving the inner container that fill
            // and prepare read as elementLi.
            elementLi1 = (MG_CONTAINER) elemles.Clone();
            elemles.getWindow().AddObject(elementLi1);
            elemles.ChildrenAdd(elementLi1);
            elementLi1.SetPos(0, 0);

            elementLi1.setWidth(colW*6+70);
            elemles.setWidth(colW*6+70);
            elemles.setParametrs(3, 0);

            for (int i = 0; i < 6; i++) {

                MG_OBJECT2D elementLi2 = elemles.getWindow().CloneConteiner(elLit.getID());
                elementLi2.setVisible(true);
                int xx = elementLi2.getWidth()*i;
                if (i >= 3) {
                    xx += 70;
                }
                elementLi2.setX(xx);

                elementLi1.ChildrenAdd(elementLi2);
            }

            elementLi1.setParametrs(3, 0);
        } catch (Exception e) {

        }

        // Runs after the layout exists, since fill reads children of the cloned columns.
        fill();
        reCalculator();
    }


    /**
     * Writes the true coin and crystal balances into texts 21 and 22; DoFrame overwrites them
     * every frame minus the pending roll-up amounts.
     */
    public void reCalculator () {

        MG_TEXT          text = (MG_TEXT) FormThis.GetObject(21);

        text.setTextStr(Integer.toString(gameData.money));

        text = (MG_TEXT) FormThis.GetObject(22);
        text.setTextStr(Integer.toString(gameData.Game_VIPCOIN));
    }

    private void fill(){

        // Object 3 is the card labelled "FREE"; it and the starter-pack card get the same 290 by
        // 400 touch area starting 12 pixels down.
        MG_CONTAINER starterPack = (MG_CONTAINER) FormThis.GetObject(3);
        ((MG_BUTTON) starterPack.GetChildren(1)).setActiveArea(new short[]{0, 12, 290, 400});

        ((MG_TEXT) starterPack.GetChildren(3)).setTextStr("FREE");


        // The count is reset first because the three loops below append to tenSPPos in order.
        MenuKopilka.tenSPCnt = 0;
        starterPack = (MG_CONTAINER) FormThis.GetObject(1);
        ((MG_BUTTON) starterPack.GetChildren(1)).setActiveArea(new short[]{0, 12, 290, 400});

        // shadow positions for every digit of the starter pack amounts
        int tx = ((MG_TEXT) starterPack.GetChildren(2)).getX();
        // Vertically centres the shadow sprite on the font: text Y plus half the font height minus
        // half the sprite height, plus 1. With text Y 100, font height 40 and sprite height 24
        // this gives 109.
        int ty = ((MG_TEXT) starterPack.GetChildren(2)).getY()+MG_ENGINE.Render.GetFont(3).getFontHeight()/2 - this.tenSprite.getHeight()/2+1;
        for (int i = 0; i < str1.length(); i = i+1) {
            MG_FONT font = MG_ENGINE.Render.GetFont(3);
            int ww = font.GetWidthString(str1.substring(i, i+1));
            // Centres one shadow under each glyph: glyph start plus half its width minus half the
            // sprite width, plus 1. With tx 40, glyph width 20 and sprite width 24 the shadow X is
            // 39 and the next glyph starts at 60.
            tenSPPos[tenSPCnt][0] = ww/2+tx - this.tenSprite.getWidth()/2+1;
            tenSPPos[tenSPCnt][1] = ty;
            tenSPCnt = tenSPCnt+1;
            tx = tx+ww;
        }

        tx = ((MG_TEXT) starterPack.GetChildren(3)).getX();
        ty = ((MG_TEXT) starterPack.GetChildren(3)).getY()+MG_ENGINE.Render.GetFont(3).getFontHeight()/2 - this.tenSprite.getHeight()/2+1;
        for (int i = 0; i < str2.length(); i = i+1) {
            MG_FONT font = MG_ENGINE.Render.GetFont(3);
            int ww = font.GetWidthString(str2.substring(i, i+1));
            tenSPPos[tenSPCnt][0] = ww/2+tx - this.tenSprite.getWidth()/2+1;
            tenSPPos[tenSPCnt][1] = ty;
            tenSPCnt = tenSPCnt+1;
            tx = tx+ww;
        }

        tx = ((MG_TEXT) starterPack.GetChildren(4)).getX();
        ty = ((MG_TEXT) starterPack.GetChildren(4)).getY()+MG_ENGINE.Render.GetFont(3).getFontHeight()/2 - this.tenSprite.getHeight()/2+1;
        for (int i = 0; i < str3.length(); i = i+1) {
            MG_FONT font = MG_ENGINE.Render.GetFont(3);
            int ww = font.GetWidthString(str3.substring(i, i+1));
            tenSPPos[tenSPCnt][0] = ww/2+tx - this.tenSprite.getWidth()/2+1;
            tenSPPos[tenSPCnt][1] = ty;
            tenSPCnt = tenSPCnt+1;
            tx = tx+ww;
        }

        // Product 14 is the one bought by button 16 in Process; without a purchasable price the
        // price background and label are hidden.
        if (Main.canKupit(14)) {
            ((MG_TEXT) starterPack.GetChildren(6)).setTextStr(Main.getPriceStr(14));
        } else {
            starterPack.GetChildren(5).setVisible(false);
            starterPack.GetChildren(6).setVisible(false);
        }



        elementLit = (MG_CONTAINER) FormThis.GetObject(8);

        elementLi = (MG_CONTAINER) elementLit.GetChildren(0);
        int ii = 0;
        for (int i = 0; i< moneyBoxNum; i++) {

            // Caches the upper button (child 1) at index 2i and the lower button (child 12) at 2i
            // + 1, matching shopButtons rows.
            MG_CONTAINER elementLi2 = (MG_CONTAINER) elementLi.GetChildren(i);
            buttonsID[ii] = ((MG_BUTTON) elementLi2.GetChildren(1)).getID();

            skokiU_tenY = ((MG_TEXT) elementLi2.GetChildren(2)).getY()+MG_ENGINE.Render.GetFont(3).getFontHeight()/2 - this.tenSprite.getHeight()/2+1;

            ii = ii+1;
            buttonsID[ii] = ((MG_BUTTON) elementLi2.GetChildren(12)).getID();

            skokiD_tenY = ((MG_TEXT) elementLi2.GetChildren(13)).getY()+MG_ENGINE.Render.GetFont(3).getFontHeight()/2 - this.tenSprite.getHeight()/2+1;
            skokiRV_tenY = skokiD_tenY + 46;

            ii = ii+1;

        } // for
    }


    /**
     * Refreshes everything that depends on purchases, remote properties and level: the table half,
     * the rewarded-video amount, frames, shadow positions and which badges and buttons are visible
     * in each column.
     */
    private void prepare () {

        shopReverted = (HCLib.getGlobalProperty("AMP_num_purchases",0) > 0 || HCLib.getGlobalProperty("ANY_PURCHASE",false))
                && Strings.getProperty("Reverted_shop",1)==1;

        // Row of the level table for the current progress, clamped to 0 when getNextLevel returns
        // 0.
        int lvl = gameData.getNextLevel(0)-1;
        if (lvl<0) {
            lvl = 0;
        }
        // 1 picks moneyGold, 2 picks moneySilver, any other value (the default is 3) picks
        // moneyPass.
        int setRv = Strings.getProperty("ads_rv_reward", 3);
        if (setRv == 1) {
            goldByRv = paramFarm.Level[0][lvl].moneyGold;
        } else if (setRv == 2) {
            goldByRv = paramFarm.Level[0][lvl].moneySilver;
        } else {
            goldByRv = paramFarm.Level[0][lvl].moneyPass;
        }

        int shopRevertShift = shopReverted ? 5 : 0;

        MG_CONTAINER contA;
        MG_ANIMATION anim;
        MG_TEXT text;

        // All three shadow lists are rebuilt from empty here, so repeated shows do not append
        // duplicates.
        tenUCnt	 = 0;
        tenDCnt	 = 0;
        tenRVCnt = 0;
        // Advances twice per column (upper, then lower row), reaching 12 after the loop.
        int shopIndex = 0;
        for (int i = 0; i < moneyBoxNum; i++){

            contA = (MG_CONTAINER) elementLi.GetChildren(i);
            anim = (MG_ANIMATION)contA.GetChildren(0);
            anim.setSprite(MG_ENGINE.Render.GetSprite(59));
            anim.setFrame(shopButtons[shopIndex][0+shopRevertShift]);

            int tx = ((MG_TEXT) contA.GetChildren(2)).getX();
            String str = "" + shopButtons[shopIndex][3+shopRevertShift];
            // Shadows are stored relative to container 8, so the column offset is added; with colW
            // 300, column 4 adds 300 * 4 + 70 = 1270.
            int xxColW = i >= 3 ? this.colW*i+70 : this.colW*i;
            for (int ii = 0; ii < str.length(); ii = ii + 1){
                MG_FONT font = MG_ENGINE.Render.GetFont(3);
                int ww = font.GetWidthString(str.substring(ii, ii+1));
                tenUPosX[tenUCnt] = (short) (tx+ww/2 - this.tenSprite.getWidth()/2 + xxColW + 1);
                tenUCnt = tenUCnt+1;
                tx = tx+ww;
            }

            // All upper-row badges start hidden; only the purchase badge (child 3) is turned back
            // on when the product can be bought.
            contA.GetChildren(3).setVisible(false);
            contA.GetChildren(4).setVisible(false);
            contA.GetChildren(5).setVisible(false);
            contA.GetChildren(6).setVisible(false);
            contA.GetChildren(7).setVisible(false);
            contA.GetChildren(8).setVisible(false);
            contA.GetChildren(9).setVisible(false);
            contA.GetChildren(10).setVisible(false);

            if (Main.canKupit(shopButtons[shopIndex][1+shopRevertShift])) {
                MG_OBJECT2D animBut1 = contA.GetChildren(3);

                animBut1.setVisible(true);
            }
            shopIndex = shopIndex+1;

            anim = (MG_ANIMATION)contA.GetChildren(11);

            anim.setSprite(MG_ENGINE.Render.GetSprite(59));
            anim.setFrame(shopButtons[shopIndex][0+shopRevertShift]);
            tx = ((MG_TEXT) contA.GetChildren(13)).getX();


            int kind = shopButtons[shopIndex][1+shopRevertShift];
            if (kind == 1000) {
                // the offerwall slot shows no amount
            } else if (kind == 2000) {
                str = "" + goldByRv;
                for (int ii = 0; ii < str.length(); ii = ii + 1){
                    MG_FONT font = MG_ENGINE.Render.GetFont(3);
                    int ww = font.GetWidthString(str.substring(ii, ii+1));
                    tenRVPosX[tenRVCnt] = (short) (tx+ww/2 - this.tenSprite.getWidth()/2 + xxColW + 1);
                    tenRVCnt = tenRVCnt+1;
                    tx = tx+ww;
                }
            } else {
                str = "" + shopButtons[shopIndex][3+shopRevertShift];
                for (int ii = 0; ii < str.length(); ii = ii + 1){
                    MG_FONT font = MG_ENGINE.Render.GetFont(3);
                    int ww = font.GetWidthString(str.substring(ii, ii+1));
                    tenDPosX[tenDCnt] = (short) (tx+ww/2 - this.tenSprite.getWidth()/2 + xxColW + 1);
                    tenDCnt = tenDCnt+1;
                    tx = tx+ww;
                }
            }


            // The lower row is hidden the same way before one of three layouts is chosen:
            // offerwall, video, or priced offer.
            contA.GetChildren(14).setVisible(false);
            contA.GetChildren(15).setVisible(false);
            contA.GetChildren(16).setVisible(false);
            contA.GetChildren(17).setVisible(false);
            contA.GetChildren(18).setVisible(false);
            contA.GetChildren(19).setVisible(false);
            contA.GetChildren(20).setVisible(false);
            contA.GetChildren(21).setVisible(false);


            if (shopButtons[shopIndex][1+shopRevertShift] == 1000) {
                contA.GetChildren(15).setVisible(true);
                text = (MG_TEXT) contA.GetChildren(18);
                text.setTextStr("FREE");
                contA.GetChildren(18).setVisible(true);
            } else if (shopButtons[shopIndex][1+shopRevertShift] == 2000) {

                // With the video slot enabled its icon, button and label are shown and the label
                // anchor is stored 80 pixels right of child 18's X; otherwise children 11 to 21
                // are all hidden, lower button included.
                if (sobakaBudet) {
                    contA.GetChildren(12).setVisible(true);
                    contA.GetChildren(11).setVisible(true);
                    contA.GetChildren(15).setVisible(true);
                    text = (MG_TEXT) contA.GetChildren(18);
                    text.setTextStr("");
                    contA.GetChildren(18).setVisible(true);
                    freeRVposX = ((MG_TEXT) contA.GetChildren(18)).getX()+xxColW+80;
                    freeRVposY = ((MG_TEXT) contA.GetChildren(18)).getY();

                } else {
                    // trg 0 to 10 covers children 11 to 21.
                    for (int trg = 0; trg < 11; trg+=(1)) {

                        contA.GetChildren(11+trg).setVisible(false);
                    }
                }

            } else {
                if (Main.canKupit(shopButtons[shopIndex][1+shopRevertShift])) {
                    MG_OBJECT2D animBut1 = contA.GetChildren(14);

                    animBut1.setVisible(true);
                }
            }

            shopIndex = shopIndex+1;
        } // for

    } // private void prepare()


    /**
     * The starter pack is offered only while paramPlus[2] is 0, no purchase was ever made, and
     * zeSofId names a MenuSpecOffer.zeSof row whose first value is positive; the zeSofId >= 0 test
     * runs first, so a negative ID never indexes the table.
     */
    public static void ShowForm() {
        kudaVernut = 0;
        isStarterPack = gameData.paramPlus[2] == 0 && !HCLib.getGlobalProperty("ANY_PURCHASE",false) && HCLib.getGlobalProperty("zeSofId",-1)>=0 && MenuSpecOffer.zeSof[HCLib.getGlobalProperty("zeSofId",-1)][0]>0;
        pageTab = -1;

        if (FormThis != null)
            FormThis.Show();
    }

    /**
     * Sizes the strip and fills the snap stops. With the starter pack the column list follows card
     * 1; without it the list takes card 1's place and tochki[1] equals tochki[2], so two stops
     * coincide.
     */
    private static void setTabWidth() {
        if (isStarterPack) {
            magaz.setWidth(((MG_CONTAINER) FormThis.GetObject(3)).getWidth()+(((MG_CONTAINER) FormThis.GetObject(1)).getWidth()+colW*6+70) );
            ((MG_CONTAINER) FormThis.GetObject(1)).setVisible(true);
            FormThis.GetObject(8).setX(FormThis.GetObject(1).getX()+FormThis.GetObject(1).getWidth());
            tochkiL = 6;
            tochki[0] = 0;
            tochki[1] = -292;
            tochki[2] = -584;
            tochki[3] = -893;
            tochki[4] = -1202;
            tochki[5] = -1536;
        } else {
            magaz.setWidth(((MG_CONTAINER) FormThis.GetObject(3)).getWidth()+colW*6+70 );
            ((MG_OBJECT2D) FormThis.GetObject(1)).setVisible(false);
            FormThis.GetObject(8).setX(FormThis.GetObject(1).getX());
            tochkiL = 6;
            tochki[0] = 0;
            tochki[1] = -292;
            tochki[2] = -292;
            tochki[3] = -601;
            tochki[4] = -910;
            tochki[5] = -1244;
        }


    }

    /**
     * Same as ShowForm(), but opens at the given tab (see pageTab).
     */
    public static void ShowForm(int TabPar) {
        kudaVernut = 0;

        isStarterPack = gameData.paramPlus[2] == 0 && !HCLib.getGlobalProperty("ANY_PURCHASE",false) && HCLib.getGlobalProperty("zeSofId",-1)>=0 && MenuSpecOffer.zeSof[HCLib.getGlobalProperty("zeSofId",-1)][0]>0;
        pageTab = TabPar;

        if (FormThis != null)
            FormThis.Show();
    }

    /**
     * Also sets the return target; 47 returns to MenuNewMode.
     */
    public static void ShowForm(int TabPar, int kudaver) {
        kudaVernut = kudaver;

        isStarterPack = gameData.paramPlus[2] == 0 && !HCLib.getGlobalProperty("ANY_PURCHASE",false) && HCLib.getGlobalProperty("zeSofId",-1)>=0 && MenuSpecOffer.zeSof[HCLib.getGlobalProperty("zeSofId",-1)][0]>0;
        pageTab = TabPar;

        if (FormThis != null)
            FormThis.Show();
    }

    @Override
    public boolean OnShow(boolean refresh) {

        // Evaluated before prepare, which reads sobakaBudet to lay out the video slot.
        sobakaBudet = Strings.getProperty("ads_rv_shop_lvl",9) <= gameData.getNextLevel(0);

        needTxtUdv = false;
        need54 = gameData.GetReklamaNada();

        // Object 54 stays hidden as a normal child; DrawPost draws it itself only when one of its
        // two texts applies.
        FormThis.GetObject(54).setVisible(false);

        isShowEffectAddCrystall = false;
        isShowEffectAddMonet = false;

        // prepare must precede setTabWidth and the drawing, because it decides shopReverted,
        // goldByRv and the shadow lists those use.
        prepare();

        setTabWidth();

        // Asks the ad service object for its balance and offerwall state each time the shop opens.
        if (Main.fyber != null) {
            Main.fyber.requestTJbalans();
            Main.fyber.requestTJOF();
        }

        isFirstBuy = (gameData.paramPlus[4] == 1) ? true : false;
        currenLvl = gameData.getNextLevel(0) + 1;
        update();

        // -1 starts the strip at the window's right edge and animates it to the first stop; other
        // values place it directly with no animation.
        if (pageTab < 0) {
            magaz.setX(getWidth());
            magaz.SetMoveTo(tochki[0], magaz.getY(), 60, 0);
        } else if (pageTab == 0) {
            magaz.setX(tochki[0]);
        } else if (pageTab == 1) {
            magaz.setX(tochki[1]);
        } else if (pageTab == 2) {
            magaz.setX(tochki[2]);
        } else if (pageTab == 3) {
            magaz.setX(tochki[5]);
        } else {
            magaz.setX(tochki[0]);
        }

        return true;
    } // public boolean OnShow

    /**
     * Queues a burst at effectPos on tm; the position travels through the manager's shared tmpTask
     * buffer, so it must be written there just before add.
     */
    private void showEffect() {
        tmpTask[0] =  effectPos[0];
        tmpTask[1] =  effectPos[1];
        Emitter em = emitters[0].clone();
        ShowEffectTask task = new ShowEffectTask(em);
        tm.add(task, tmpTask);
    }


    @Override
    public boolean Draw() {

        MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);

        // The pending burst fires only after effectDelay frames, giving the counter roll-up time
        // to start first.
        if (needAddEffect) {

            if (effectDelay >= 0) {
                effectDelay -= 1;
            } else {
                addEffect(isAddEffect);
                needAddEffect = false;
            }

        }

        // Once the starter pack is bought (paramPlus[2] becomes 1) and its burst has finished, the
        // window re-opens at tab 2; ShowForm now computes isStarterPack as false, and the flag is
        // also cleared here before saving.
        if (isStarterPack && gameData.paramPlus[2] == 1 && tm != null && tm.getTaskCount() == 0) {
            ShowForm(2);
            isStarterPack = false;

            gameData.saveUserData();
        }

        backSprite.Draw(0, 0, 0, 0, 0, 131072, 131072, 0);

        return true;
    } //Draw

    /**
     * Draws the layers the widgets do not: digit shadows under amounts, amount text, the video
     * label, doubling badges, sale and regular prices, promotion badges, the header and back
     * button, sale markers, flying icons, the hint text and both effect managers, in that
     * back-to-front order.
     */
    @Override
    public boolean DrawPost() {
        MG_CONTAINER element1;
        if (isStarterPack) {
            element1 = (MG_CONTAINER) FormThis.GetObject(1);
            short px = element1.getDrawCx();
            short py = element1.getDrawCy();

            // Shadows are drawn before the digits so the amounts appear on top of them.
            for (int i = 0; i < tenSPCnt; i+=(1)) {
                this.tenSprite.Draw(tenSPPos[i][0]+px, tenSPPos[i][1]+py, 0);
            }
            GameConfig.drawText(str1, 3, ((MG_TEXT) element1.GetChildren(2)).getDrawCx(), ((MG_TEXT) element1.GetChildren(2)).getDrawCy());
            GameConfig.drawText(str2, 3, ((MG_TEXT) element1.GetChildren(3)).getDrawCx(), ((MG_TEXT) element1.GetChildren(3)).getDrawCy());
            GameConfig.drawText(str3, 3, ((MG_TEXT) element1.GetChildren(4)).getDrawCx(), ((MG_TEXT) element1.GetChildren(4)).getDrawCy());

        }

        MG_CONTAINER elemles = (MG_CONTAINER) FormThis.GetObject(8);
        short px = elemles.getDrawCx();
        short py = elemles.getDrawCy();

        for (int i = 0; i < tenUCnt; i+=(1)) {
            this.tenSprite.Draw(tenUPosX[i]+px, skokiU_tenY+py, 0);
        }

        for (int i = 0; i < tenDCnt; i+=(1)) {
            this.tenSprite.Draw(tenDPosX[i]+px, skokiD_tenY+py, 0);
        }

        if (sobakaBudet) {
            for (int i = 0; i < tenRVCnt; i+=(1)) {
                this.tenSprite.Draw(tenRVPosX[i]+px, skokiRV_tenY+py, 0);
            }
            String slt = "FREE";
            // While MenuMapsMain.timerRV is in the future the label shows the remaining seconds
            // formatted by Util.getTime; otherwise it shows "FREE". The text is centred by
            // subtracting half its width.
            if (MenuMapsMain.timerRV != 0L && MenuMapsMain.timerRV > System.currentTimeMillis()) {
                slt = Util.getTime((MenuMapsMain.timerRV-System.currentTimeMillis())/1000);
            }
            int wd = MG_ENGINE.Render.GetFont(7).GetWidthString(slt);
            GameConfig.drawText(slt, 7, freeRVposX+px-wd/2, freeRVposY+py);
        }

        boolean shopReverted = this.shopReverted;

        boolean udvoen = false;

        int shopRevertShift = shopReverted ? 5 : 0;

        MG_CONTAINER container;
        MG_TEXT text;
        MG_ANIMATION anim;

        // Column i shows rows 2i and 2i + 1; for example column 3 uses rows 6 and 7.
        for (int i = 0; i < moneyBoxNum; i++) {

            int first = i*2;
            int second = first+1;

            container = (MG_CONTAINER) elementLi.GetChildren(i);

            GameConfig.drawText("" + shopButtons[first][3+shopRevertShift], 3, ((MG_TEXT) container.GetChildren(2)).getDrawCx(), ((MG_TEXT) container.GetChildren(2)).getDrawCy());
            // удвоение 1

            if (shopButtons[first][1+shopRevertShift] >= 0 && shopButtons[first][1+shopRevertShift] < 12
                    && udvoenZa1[shopButtons[first][1+shopRevertShift]] == 0 &&

                    ((shopButtons[first][1+shopRevertShift] <= 5 && Strings.getProperty("x2bonus_crystals",0)==1) // 2x за кристали
                            || (shopButtons[first][1+shopRevertShift] >= 6 && shopButtons[first][1+shopRevertShift] <= 11 && Strings.getProperty("x2bonus_coins",0)==1)) // 2x за монетки
                    ) {
                // The doubled amount is drawn above the normal one; udvoen is set only when the
                // badge's X lies between 0 and 1000, so hint text 450 appears only while such a
                // badge is on screen.
                short xxx = ((MG_TEXT) container.GetChildren(2)).getDrawCx();
                short yyy = ((MG_TEXT) container.GetChildren(2)).getDrawCy();
                MG_SPRITE ss = MG_ENGINE.Render.GetSprite(213);
                ss.Draw(xxx - 10, yyy + 10,0);
                GameConfig.drawText("" + shopButtons[first][3+shopRevertShift]*2, 3, xxx + 20, yyy -40);
                if (xxx > 0 && xxx < 1000) {
                    udvoen = true;
                }

            }


            // The offerwall slot draws its sale animation (child 21) only while
            // MenuMapsMain.SALEOW is set, and draws no amount.
            if (shopButtons[second][1+shopRevertShift] == 1000) {
                if (MenuMapsMain.SALEOW) {
                    anim = (MG_ANIMATION) container.GetChildren(21);

                    anim.getSprite().Draw(anim.getDrawCx(), anim.getDrawCy(), anim.getFrame());
                }
            } else
                if (shopButtons[second][1+shopRevertShift] == 2000) {
                    if (sobakaBudet) {
                        // The video amount is drawn 46 pixels below the usual lower text, matching
                        // the skokiRV_tenY offset of its shadows.
                        GameConfig.drawText("" + goldByRv, 3, ((MG_TEXT) container.GetChildren(13)).getDrawCx(), ((MG_TEXT) container.GetChildren(13)).getDrawCy()+46);
                    }
                } else {
                    GameConfig.drawText("" + shopButtons[second][3+shopRevertShift], 3, ((MG_TEXT) container.GetChildren(13)).getDrawCx(), ((MG_TEXT) container.GetChildren(13)).getDrawCy());

                    if (shopButtons[second][1+shopRevertShift] >= 0 && shopButtons[second][1+shopRevertShift] < 12
                            && udvoenZa1[shopButtons[second][1+shopRevertShift]] == 0 &&

                            ((shopButtons[second][1+shopRevertShift] <= 5 && Strings.getProperty("x2bonus_crystals",0)==1) // 2x за кристали
                                    || (shopButtons[second][1+shopRevertShift] >= 6 && shopButtons[second][1+shopRevertShift] <= 11 && Strings.getProperty("x2bonus_coins",0)==1)) // 2x за монетки

                            ) {
                        short xxx = ((MG_TEXT) container.GetChildren(13)).getDrawCx();
                        short yyy = ((MG_TEXT) container.GetChildren(13)).getDrawCy();
                        MG_SPRITE ss = MG_ENGINE.Render.GetSprite(213);
                        ss.Draw(xxx - 10, yyy+10,0);
                        GameConfig.drawText("" + shopButtons[second][3+shopRevertShift]*2, 3, xxx + 20, yyy - 40);
                        if (xxx > 0 && xxx < 1000) {
                            udvoen = true;
                        }
                    }

                }

            // Outside any sale both rows show their price in the regular label, plus marker
            // animations for IDs 5 or 11 (child 8 or 19) and 3 or 8 (child 9 or 20).
            if (!isSale()) {
                if (shopButtons[first][1+shopRevertShift] == 5 || shopButtons[first][1+shopRevertShift] == 11) {
                    anim = (MG_ANIMATION) container.GetChildren(8);
                    anim.getSprite().Draw(anim.getDrawCx(), anim.getDrawCy(), anim.getFrame());
                }

                if (shopButtons[first][1+shopRevertShift] == 3 || shopButtons[first][1+shopRevertShift] == 8) {
                    anim = (MG_ANIMATION) container.GetChildren(9);
                    anim.getSprite().Draw(anim.getDrawCx(), anim.getDrawCy(), anim.getFrame());
                }

                if (shopButtons[second][1+shopRevertShift] == 5 || shopButtons[second][1+shopRevertShift] == 11) {
                    anim = (MG_ANIMATION) container.GetChildren(19);

                    anim.getSprite().Draw(anim.getDrawCx(), anim.getDrawCy(), anim.getFrame());
                }
                if (shopButtons[second][1+shopRevertShift] == 3 || shopButtons[second][1+shopRevertShift] == 8) {
                    anim = (MG_ANIMATION) container.GetChildren(20);

                    anim.getSprite().Draw(anim.getDrawCx(), anim.getDrawCy(), anim.getFrame());
                }



                text = (MG_TEXT) container.GetChildren(6);
                text.setTextStr(Main.getPriceStr(shopButtons[first][1+shopRevertShift]));
                text.Draw();
                text = (MG_TEXT) container.GetChildren(17);
                text.setTextStr(Main.getPriceStr(shopButtons[second][1+shopRevertShift]));
                text.Draw();
            } else {
                // During a sale a discounted product draws its sale animation and price in the
                // sale label (child 7 or 18); the other products keep the regular label. IDs 1000
                // and 2000 draw no price.
                if (shopButtons[first][1+shopRevertShift] < 1000) {
                    if (isSaleFor(shopButtons[first][1+shopRevertShift])) {
                        anim = (MG_ANIMATION) container.GetChildren(10);
                        anim.getSprite().Draw(anim.getDrawCx(), anim.getDrawCy(), anim.getFrame());
                        text = (MG_TEXT) container.GetChildren(7);
                        text.setTextStr(Main.getPriceStr(shopButtons[first][1+shopRevertShift]));
                        text.Draw();
                    } else {
                        text = (MG_TEXT) container.GetChildren(6);
                        text.setTextStr(Main.getPriceStr(shopButtons[first][1+shopRevertShift]));
                        text.Draw();
                    }
                }

                if (shopButtons[second][1+shopRevertShift] < 1000) {
                    if (isSaleFor(shopButtons[second][1+shopRevertShift])) {
                        anim = (MG_ANIMATION) container.GetChildren(21);
                        anim.getSprite().Draw(anim.getDrawCx(), anim.getDrawCy(), anim.getFrame());
                        text = (MG_TEXT) container.GetChildren(18);
                        text.setTextStr(Main.getPriceStr(shopButtons[second][1+shopRevertShift]));
                        text.Draw();
                    } else {
                        text = (MG_TEXT) container.GetChildren(17);
                        text.setTextStr(Main.getPriceStr(shopButtons[second][1+shopRevertShift]));
                        text.Draw();
                    }
                }

            }


            // When saleIdFor finds a replacement product, its price is drawn on a badge near the
            // purchase button, centred on the width of sprite 217 and 26 pixels above the sale
            // label.
            int saleId;
            saleId = saleIdFor(first, 1+shopRevertShift);
            if (saleId >= 0) {

                anim = (MG_ANIMATION) container.GetChildren(3);

                px = anim.getDrawCx();
                py = ((MG_TEXT) container.GetChildren(7)).getDrawCy();

                MG_SPRITE ss = MG_ENGINE.Render.GetSprite(213);

                ss.Draw(px+10, py+10, 0);

                String sls = Main.getPriceStr(saleId);
                int wd = MG_ENGINE.Render.GetFont(7).GetWidthString(sls);
                GameConfig.drawText(sls, 7, px+MG_ENGINE.Render.GetSprite(217).getWidth()/2 - (wd>>1), py-26);
            }
            saleId = saleIdFor(second, 1+shopRevertShift);
            if (saleId >= 0) {

                anim = (MG_ANIMATION) container.GetChildren(14);

                px = anim.getDrawCx();
                py = ((MG_TEXT) container.GetChildren(18)).getDrawCy();

                MG_SPRITE ss = MG_ENGINE.Render.GetSprite(213);

                ss.Draw(px+10, py+10, 0);

                String sls = Main.getPriceStr(saleId);
                int wd = MG_ENGINE.Render.GetFont(7).GetWidthString(sls);
                GameConfig.drawText(sls, 7, px+MG_ENGINE.Render.GetSprite(217).getWidth()/2 - (wd>>1), py-26);
            }




        }

        // The header sprite and the back button are drawn after the strip so scrolled columns pass
        // underneath them.
        MG_SPRITE ss;
        ss = MG_ENGINE.Render.GetSprite(56);
        ss.Draw(0, 0, 0);
        MG_BUTTON but = (MG_BUTTON) FormThis.GetObject(20);
        but.Draw();

        if (isSale()) {
            // The marker at x 202 lights up when any ID 6 or 8 to 11 is discounted, the one at x
            // 786 when any ID 1 to 5 is.
            if (isSaleFor(6) || isSaleFor(8) || isSaleFor(9) || isSaleFor(10) || isSaleFor(11)) {
                ss = MG_ENGINE.Render.GetSprite(271);
                ss.Draw(202, 19, 0);
            }
        }

        if (isSale()) {
            if (isSaleFor(1) || isSaleFor(2) || isSaleFor(3) || isSaleFor(4) || isSaleFor(5)) {
                ss = MG_ENGINE.Render.GetSprite(271);
                ss.Draw(786, 19, 0);
            }
        }

        needTxtUdv = udvoen;

        // Drawing stops at the first row still waiting out its delay, so later rows are not drawn
        // that frame.
        if (animationLetit != null) {
            for (int trg = 0; trg < animationLetit.length; trg+=(1)) {
                if (animationLetit[trg][12] > 0) {
                    break;
                }
                int xxx = animationLetit[trg][8];
                int yyy = animationLetit[trg][9];
                MG_ENGINE.Render.GetSprite(animationLetit[trg][10]).Draw(xxx, yyy, animationLetit[trg][11]);
            }
        }

        // The doubling hint takes priority over text 340, which needs need54 to still be set.
        if (needTxtUdv) {

            MG_TEXT txd = (MG_TEXT) FormThis.GetObject(54);
            txd.setTextStr(MG_ENGINE.getTexts(450));

            txd.Draw();
        } else if (need54) {
            MG_TEXT txd = (MG_TEXT) FormThis.GetObject(54);
            txd.setTextStr(MG_ENGINE.getTexts(340));

            txd.Draw();
        }

        try{
            tm.draw();
            tmBoom.draw();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean OnClose() {
        // Leaves no roll-up, pending burst or flying icon to resume when the window reopens.
        forMoneyAnim  = 0;
        forCrisAnim = 0;
        forMoneyAnim2 = 0;
        forCrisAnim2 = 0;
        effectDelay = -1;
        needAddEffect = false;

        animationLetit = null;

        tm.stop();
        tmBoom.stop();

        System.gc();

        return true;
    }

    /**
     * After the first purchase (paramPlus[4] nonzero) text 340 is no longer shown.
     */
    public void update() {
        if (gameData.paramPlus[4] != 0) {
            need54 = false;
        }
    }


    @Override
    public boolean DoFrame() {

        long curTimeMs = System.currentTimeMillis();

        // Outside the interval between SALEOW_TIME1 and SALEOW_TIME2 the SALEOW flags and both
        // times are cleared, which also stops DrawPost drawing the offerwall sale animation.
        if (MenuMapsMain.SALEOW) {
            if (curTimeMs > MenuMapsMain.SALEOW_TIME1 && curTimeMs < MenuMapsMain.SALEOW_TIME2) {
                // the sale is still running
            } else {
                MenuMapsMain.SALEOW = false;
                MenuMapsMain.needSwinOW = false;
                MenuMapsMain.SALEOW_TIME1 = 0L;
                MenuMapsMain.SALEOW_TIME2 = 0L;
            }
        }

        // Bursts queued by nextLetit when a flagged icon lands.
        if (isShowEffectAddCrystall || isShowEffectAddMonet) {
            showEffectAddCrystall();
        }

        calcScreenScore();

        MG_TEXT txt;
        // Catches a first purchase made while the window is open.
        if (!isFirstBuy && gameData.paramPlus[4] == 1) {
            isFirstBuy = true;
            update();
        }

        // The counters show the balance minus the amounts still to roll in; with money 1000 and
        // forMoneyAnim 200 the text starts at 800 and climbs to 1000 as calcScreenScore counts
        // down.
        txt = (MG_TEXT) FormThis.GetObject(21);

        txt.setTextStr(Integer.toString(gameData.money-forMoneyAnim-forMoneyAnim2));


        txt = (MG_TEXT) FormThis.GetObject(22);
        txt.setTextStr(Integer.toString(gameData.Game_VIPCOIN - forCrisAnim - forCrisAnim2));

        // nextLetit marks finished rows as DEL before gcLetit removes them in the same frame; once
        // the list becomes null, calcScreenScore can start the roll-up.
        MenuKopilka.nextLetit();
        MenuKopilka.gcLetit();

        if (Main.isInitComplete) {
            if (!Main.detailki.isEmpty()) {
                Main.processSaleTime();
            }
        }

        // Both managers advance by the engine's frame delay; an exception here is printed and
        // makes DoFrame return false.
        try{
            int timer = MG_ENGINE.getTaktMilisecDelay();
            tm.process(timer);
            tmBoom.process(timer);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean Process(int[][] Events, int EventCnt) {

        if (Events != null)
        {
            // Type 50 records which object was pressed; type 1 acts on the release, but only for
            // the same object, and a mismatch returns at once, skipping the rest of the batch.
            for (int i = 0; i < EventCnt; i++) {
                int tip = Events[i][0];
                switch (tip)
                {
                    case 50:
                        if (Events[i][2] == WinID) {
                            MG_LOG.Print("Message " + Events[i][1]);
                            commandID = Events[i][1];
                        }
                        break;
                    case 1:

                        if (Events[i][2] == WinID) {
                            if (commandID != Events[i][1]) {
                                return true;
                            }
                            MG_LOG.Print("Message " + Events[i][1]);

                            // Back button: goes to MenuNewMode when opened with return target 47,
                            // otherwise to MenuSelectShop.
                            if (Events[i][1] == 20) {
                                if (kudaVernut == 47) {
                                    MenuNewMode.ShowForm(0);
                                } else {
                                    MenuSelectShop.ShowForm();
                                }
                            }

                            // Tab buttons jump the strip with no animation: 29 to the third stop,
                            // 26 to the last.
                            if (Events[i][1] == 29) {
                                magaz.setX(tochki[2]);
                            }
                            if (Events[i][1] == 26) {
                                magaz.setX(tochki[5]);
                            }
                            // Opens MenuKoleso; when fyberSP reports the video limit is reached, a
                            // "rewarded_video_limit" event of type "roulette" is sent first.
                            if (Events[i][1] == 4) {
                                if (!fyberSP.enabledKolRV()) {
                                    DTDCustomEventParameters customParams = new DTDCustomEventParameters();
                                    customParams.add("ad_type", "roulette");
                                    Main.SendD2DEvent("rewarded_video_limit", customParams);
                                }
                                MenuKoleso.ShowForm();
                            }

                            if (Events[i][1] == 16) {
                                Profile.buyProduct(14, -1);
                            }


                            boolean shopReverted = this.shopReverted;
                            int shopRevertShift = shopReverted ? 5 : 0;
                            // The released ID is looked up in buttonsID so the matching
                            // shopButtons row decides the action: offerwall, video (only when
                            // enabled and the timer has expired, with an error for no network or
                            // no video), or purchase.
                            for (int n = 0; n < 12; n++)
                            {
                                if (buttonsID[n] == Events[i][1]) {
                                    if (shopButtons[n][1+shopRevertShift] == 1000) {
                                        Main.fyber.showTJOF();
                                    } else if (shopButtons[n][1+shopRevertShift] == 2000 && sobakaBudet
                                            && (MenuMapsMain.timerRV == 0L || MenuMapsMain.timerRV < System.currentTimeMillis())) {
                                        if (!GameUtility.haveNetworkConnection()) {
                                            Main.fyber.showErr(MG_ENGINE.Texts[404]);
                                        } else if (Main.fyber.isVideo()) {
                                            Main.fyber.showRW(4);
                                        } else {
                                            Main.fyber.showErr(MG_ENGINE.Texts[404]);
                                        }
                                    } else {
                                        // A current sale or promotion replaces the row's product
                                        // with the ID returned by saleIdFor.
                                        int saleId = saleIdFor(n, 1+shopRevertShift);
                                        if (saleId >= 0) {
                                            Profile.buyProduct(saleId, -1);
                                        } else {
                                            Profile.buyProduct(shopButtons[n][1+shopRevertShift], -1);
                                        }

                                    }
                                }
                            } // for
                        }


                        break;
                }
            } // for
        }
        return true;
    }

    @Override
    public boolean PerformKeyDown(int id)
    {
        // Key 19 closes the window and then returns to the same target as the back button.
        if (id == 19) {
            Close();
            if (kudaVernut == 47) {
                MenuNewMode.ShowForm(0);
            } else {
                MenuSelectShop.ShowForm();
            }
        }

        return true;
    }

    /**
     * Computes the burst position for isAddEffect and queues it. For 0 it is the centre of the
     * starter-pack card, and only if the card is visible; otherwise effectPos keeps its last
     * value. For k >= 1, odd k is the upper offer 100 pixels down and even k the lower offer 300
     * pixels down, in column (k - 1) / 2 or (k - 2) / 2. For k = 3 the X is px + colW * 2 / 2 +
     * colW / 2, that is px + 1.5 * colW.
     */
    private void addEffect(int idx) {

        if (idx == 0) {
            MG_CONTAINER container = (MG_CONTAINER) FormThis.GetObject(1);
            if (container.isVisible()) {
                effectPos[0] = container.getDrawCx()+container.getWidth()/2;
                effectPos[1] = container.getDrawCy()+container.getHeight()/2;
            }
        } else {
            MG_CONTAINER container = (MG_CONTAINER) FormThis.GetObject(8);
            short px = container.getDrawCx();
            int py = container.getDrawCy();
            if (idx % 2 == 1) {
                effectPos[0] = px+ colW*((idx-1))/2+colW/2;
                effectPos[1] = py + 100;
            } else {
                effectPos[0] = px+ colW *((idx-2))/2+colW/2;
                effectPos[1] = py + 300;
            }
            if (moncr) {
                MG_ENGINE.Sound.PlaySound(37, 1);
            } else {
                MG_ENGINE.Sound.PlaySound(35, 1);
            }
        }
        showEffect();
    }

    @Override
    public boolean OnModalWinClose(int WinModalID, int itemidx) {

        // Modal 40 needs nothing here.
        if (WinModalID == 40) {
            return true;
        }

        // Modal 17 encodes an exchange choice as 100 plus a MenuExchage.priceExchange row; that
        // row's values 2 and 3 are passed to MenuBank, then the row index.
        if (WinModalID == 17) {
            if (itemidx >= 100) {
                MenuBank.ShowForm(MenuExchage.priceExchange[itemidx-100][2], MenuExchage.priceExchange[itemidx-100][3], itemidx-100);
            }
        } else

            if (WinModalID == 15) {
                // Modal 15 with item 1 applies the exchange held in MenuBank: crystals are taken,
                // coins given, the earned-coins total updated and saved, analytics events sent for
                // nonzero parts, the game day stored in paramPlus[30], and the profile saved
                // before the counters refresh.
                if (itemidx == 1) {

                    gameData.Game_VIPCOIN -= MenuBank.crystall;
                    gameData.money += MenuBank.money;
                    HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0)+MenuBank.money);
                    HCLib.saveGlobalProperties();
                    if (MenuBank.money > 0) {
                        Main.SendD2DAddEvent(false, "exchangeGems", MenuBank.money);
                    }
                    if (MenuBank.crystall > 0) {
                        Main.SendD2DSubEvent(true, "exchange_gems_"+MenuBank.crystall+"_"+MenuBank.money, MenuBank.crystall, "exchangeGems");
                    }
                    int newDays = GameUtility.getGameDay(System.currentTimeMillis());
                    gameData.paramPlus[30] = newDays;

                    MG_ENGINE.Sound.PlaySound(26, 1);
                    gameData.saveUserData();
                    reCalculator();
                } else if (itemidx == 0) {
                    reCalculator();
                }
            }

        return true;
    } // OnModalWinClose

    /**
     * The comparisons are strict, so points on the border are outside; a null rectangle contains
     * nothing.
     */
    boolean PointInRect(int TX, int TY, int[] Rect) {
        if (Rect == null)
            return false;
        return (TX > Rect[0]) && (TX < Rect[2])
                && (TY > Rect[1]) && (TY < Rect[3]);
    }








    @Override
    public boolean PerformTouchDown(int[][] coords) {
        try {
            TouchX = coords[0][0];
            TouchY = coords[0][1];

            cTouchX = TouchX;
            cTouchY = TouchY;

            // A drag only starts inside moveRect and while the strip is not in an animated move,
            // so a snap or slide-in is never interrupted.
            if (PointInRect(TouchX, TouchY, moveRect) && !(magaz.GetMoveToNow())) {
                ShiftNowMy = magaz.getX();
                MoveListMy = true;
                ScrollDistanseMy = 0;
                ScrollXMy = 0;
            }

        }
        catch (Exception ex) {
        }
        return super.PerformTouchDown(coords);
    }
    @Override
    public boolean PerformTouchUp(int[][] coords) {
        TouchX = coords[0][0];
        TouchY = coords[0][1];

        boolean skipSwing = false;

        try {
            if (MoveListMy) {
                MoveListMy = false;
                // Short taps (50 or less) leave the strip where it is and let the button release
                // through; longer drags cancel the pending button and snap.
                if (ScrollDistanseMy > 50) {

                    int ScrollXMy         = this.ScrollXMy;
                    commandID = -1;
                    if (ScrollXMy != 0) {

                        // snap to the nearest tab stop
                        int lastD = 0;
                        // Picks the stop nearest to where the strip was dropped; for example start
                        // -292 and offset -150 give -442, which is 142 from -584 and 150 from
                        // -292, so it snaps to -584.
                        int num = 0;

                        for (int i = 0; i < MenuKopilka.tochkiL; i+=(1)) {
                            if (lastD == 0 || Math.abs(ShiftNowMy + ScrollXMy - tochki[i]) < lastD) {
                                lastD = Math.abs(ShiftNowMy + ScrollXMy - tochki[i]);
                                num = i;
                            }
                        }

                        ShiftNowMy = tochki[num];

                    }

                    // Keeps the target within the first and last stops, passing 40 instead of 20
                    // to SetMoveTo when the target had to be clamped.
                    int kudaXZLver = ShiftNowMy;
                    if (ScrollXMy > 0) {
                        if (kudaXZLver > tochki[0]) {
                            kudaXZLver = tochki[0];
                            skipSwing = true;
                        }
                    } else if (ScrollXMy < 0) {
                        if (kudaXZLver < tochki[tochkiL-1]) {
                            kudaXZLver = tochki[tochkiL-1];
                            skipSwing = true;
                        }
                    }
                    if (skipSwing) {
                        magaz.SetMoveTo(kudaXZLver, magaz.getY(), 40);
                    } else {
                        magaz.SetMoveTo(kudaXZLver, magaz.getY(), 20);
                    }
                }
            }
        }
        catch (Exception ex) {
        }

        return super.PerformTouchUp(coords);
    }
    @Override
    public boolean PerformTouchMove (int[][] coords) {
        TouchX = coords[0][0];
        TouchY = coords[0][1];
        try {
            if (MoveListMy) {
                // Until the 50 threshold is passed, cTouchX stays at the touch-down point, so each
                // event measures from there and ScrollDistanseMy grows by the whole offset. Events
                // at +20, +30 and +35 give totals 20, 50 and 85, and only the third moves the
                // strip, by 35.
                int distX = TouchX - cTouchX;
                int distY = TouchY - cTouchY;

                int ScrollXMy         = this.ScrollXMy;

                ScrollXMy += distX;
                ScrollDistanseMy += Math.abs(ScrollXMy);

                if (ScrollDistanseMy > 50) {
                    commandID = -1;
                    // dragging past the first or last tab moves at half speed
                    if (ScrollXMy > 0) {
                        if (ShiftNowMy + ScrollXMy > tochki[0])
                        {
                            distX /= CANTSCROLL_DIVIDER;
                            distY /= CANTSCROLL_DIVIDER;
                        }
                    } else
                    if (ScrollXMy < 0) {
                        if (ShiftNowMy + ScrollXMy < tochki[tochkiL-1])
                        {
                            distX /= CANTSCROLL_DIVIDER;
                            distY /= CANTSCROLL_DIVIDER;
                        }
                    }
                    // Only after the threshold does the field offset move, and the strip follows
                    // at ShiftNowMy plus the offset.
                    this.ScrollXMy += distX;
                    cTouchX = TouchX;
                    cTouchY = TouchY;
                    magaz.setX(ShiftNowMy + this.ScrollXMy);
                }

            }
        }
        catch (Exception ex) {
        }


        return super.PerformTouchMove(coords);
    }

    /**
     * Counts the pending coin and crystal amounts toward zero, one step per frame, and does
     * nothing while icons are still flying.
     */
    private void calcScreenScore() {

        if (animationLetit != null) {
            return;
        }

        if (isChangeGold) {
            if (stepGold == 0) {
                // The step is computed once per roll-up from the time since it started and the
                // amount left, plus 1, which keeps it above zero so the countdown ends.
                stepGold = Util.lengthStep(timeStartGold, System.currentTimeMillis(), Math.abs(forMoneyAnim)) + 1;
            }
            forMoneyAnim = Util.slowEffect(forMoneyAnim, 0, stepGold);

            if (forMoneyAnim == 0) {
                isChangeGold = false;
                // A queued second amount becomes the next roll-up, with its burst 30 frames later.
                if (forMoneyAnim2 > 0) {
                    forMoneyAnim = forMoneyAnim2;
                    forMoneyAnim2 = 0;
                    needAddEffect = true;
                    effectDelay = 30;
                }
            }
        }

        // A new roll-up waits until no burst is counting down, so each burst comes before the
        // amount it belongs to.
        if (!isChangeGold && forMoneyAnim != 0 && effectDelay < 0) {
            stepGold = 0;
            isChangeGold = true;
            timeStartGold = System.currentTimeMillis();
        }


        if (isChangeCris) {
            if (stepCris == 0) {
                stepCris = (Util.lengthStep(timeStartCris, System.currentTimeMillis(), Math.abs(forCrisAnim)) + 1);
            }
            forCrisAnim = Util.slowEffect(forCrisAnim, 0, stepCris);

            if (forCrisAnim == 0) {
                isChangeCris = false;
                // Same queue handling as for coins, with a 20-frame delay.
                if (forCrisAnim2 > 0) {
                    forCrisAnim = forCrisAnim2;
                    forCrisAnim2 = 0;
                    needAddEffect = true;
                    effectDelay = 20;
                }
            }
        }

        if (!isChangeCris && forCrisAnim != 0 && effectDelay < 0) {
            stepCris = 0;
            isChangeCris = true;
            timeStartCris = System.currentTimeMillis();
        }


    }


    /**
     * Plays the landing sound and bursts at fixed spots near the counters: coins at (80, 30),
     * crystals at (904, 30).
     */
    private void showEffectAddCrystall() {
        if (isShowEffectAddMonet)
        {
            MG_ENGINE.Sound.PlaySound(37, 1);
            isShowEffectAddMonet = false;
            Emitter em = emitters[0].clone();
            ShowEffectTask task = new ShowEffectTask(em);
            tmBoom.add(task, new int[]{80, 30});
        }

        if (isShowEffectAddCrystall)
        {
            MG_ENGINE.Sound.PlaySound(35, 1);
            isShowEffectAddCrystall = false;
            Emitter em = emitters[0].clone();
            ShowEffectTask task = new ShowEffectTask(em);
            tmBoom.add(task, new int[]{904, 30});
        }
    }

    /**
     * Appends by copying into an array one longer, keeping the existing rows in order; the first
     * row creates the array.
     */
    public static void addLetit(int[] letitPar) {
        if (animationLetit != null) {
            int[][] animationLetit2 = new int[animationLetit.length + 1][];
            for (int trgm = 0; trgm < animationLetit.length; trgm+=(1)) {
                animationLetit2[trgm] = animationLetit[trgm];
            }
            animationLetit2[animationLetit.length] = letitPar;
            animationLetit = animationLetit2;
        } else {
            animationLetit = new int[1][];
            animationLetit[0] = letitPar;
        }
    }

    /**
     * Advances each active row. A row with a positive delay loses 2 from it and ends the pass, so
     * only the first waiting row counts down each frame and the rows start one after another. A
     * moving row gets its position on the line from [6] and [7] first, then [7] grows by the step,
     * and the row is marked DEL once [7] exceeds [6].
     */
    public static void nextLetit(){
        if (animationLetit == null) {
            return;
        }

        for (int tx = 0; tx < animationLetit.length; tx+=(1)) {
            if (animationLetit[tx][0] == ANIM_LETIT) {
                if (animationLetit[tx][12] > 0) {
                    animationLetit[tx][12] -= (2);
                    animationLetit[tx][1] = (int) MG_ENGINE.TimeNow;
                    break;
                }
                // A zero-length path finishes at once; a flagged row still fires the landing burst
                // when it uses sprite 142 with frame 0 (coins) or 1 (crystals).
                if (animationLetit[tx][6] == 0) {
                    animationLetit[tx][0] = DEL;
                    if (animationLetit[tx][13] == 1) {
                        if (animationLetit[tx][10] == 142 && animationLetit[tx][11] == 0) {
                            isShowEffectAddMonet = true;
                        } else if (animationLetit[tx][10] == 142 && animationLetit[tx][11] == 1) {
                            isShowEffectAddCrystall = true;
                        }

                    }

                } else {

                    // Path advance for the time since [1], from Util.lengthStep with 860 as the
                    // third argument.
                    int t = Util.lengthStep(animationLetit[tx][1], (int) MG_ENGINE.TimeNow, 860);

                    animationLetit[tx][1] = (int) MG_ENGINE.TimeNow;

                    int[] position = Util.getLinePos(animationLetit[tx][2],animationLetit[tx][3],animationLetit[tx][4],
                            animationLetit[tx][5],animationLetit[tx][6],animationLetit[tx][7]);

                    animationLetit[tx][7] += t;
                    animationLetit[tx][8] = position[0];
                    animationLetit[tx][9] = position[1];

                    if (animationLetit[tx][6] < animationLetit[tx][7]) {

                        animationLetit[tx][0] = DEL;
                        // Only the row flagged in [13] triggers a burst; frame 0 means coins, any
                        // other frame crystals.
                        if (animationLetit[tx][13] == 1) {
                            if (animationLetit[tx][11] == 0) {
                                isShowEffectAddMonet = true;
                            } else {
                                isShowEffectAddCrystall = true;
                            }
                        }
                    }
                }
            }
        } // for
    }

    /**
     * Removes DEL rows while keeping the order of the others; when every row is DEL the list
     * becomes null, which lets calcScreenScore start the roll-up.
     */
    public static void  gcLetit() {
        if (animationLetit == null)
            return;

        int trg = 0;
        int trgs = 0;
        for (trg = 0; trg < animationLetit.length; trg+=(1)) {
            if (animationLetit[trg][0] == DEL)
                trgs+=(1);
        }

        if (trgs == animationLetit.length) {
            animationLetit = null;
            return;
        }

        int[][] animationLetit2 = new int[animationLetit.length - trgs][];
        trgs = 0;
        for (trg = 0; trg < animationLetit.length; trg+=(1)) {
            if (animationLetit[trg][0] != DEL) {
                animationLetit2[trgs] = animationLetit[trg];
                trgs = trgs+1;
            }
        }
        animationLetit = animationLetit2;

    }

    /**
     * Sends five icons of sprite 142 from the coin corner (10, 10), frame 0, or the crystal corner
     * (974, 10), frame 1, to the target, with delays 0, 3, 6, 9 and 12; only the last is flagged,
     * so one burst fires when the last icon lands. For a target at (310, 410) from (10, 10) the
     * length is sqrt(300 * 300 + 400 * 400) = 500.
     */
    public static void addLetit5(boolean MoneyOrCristall, int kudaX, int kudaY) {
        int letIden = 142;
        int fromX, fromY;
        int kadr = 1;
        if (MoneyOrCristall) {
            fromX = 10;
            fromY = 10;
            kadr = 0;
        } else {
            fromX = 974;
            fromY = 10;
        }

        int distX = kudaX - fromX;
        int distY = kudaY - fromY;

        int dist = Util.sqrt(distX*distX + distY*distY);
        addLetit(new int[]{ANIM_LETIT, (int) MG_ENGINE.TimeNow, fromX, fromY, kudaX, kudaY, dist, 0, kudaX, kudaY, letIden, kadr, 0, 0});
        addLetit(new int[]{ANIM_LETIT, (int) MG_ENGINE.TimeNow, fromX, fromY, kudaX, kudaY, dist, 0, kudaX, kudaY, letIden, kadr, 3, 0});
        addLetit(new int[]{ANIM_LETIT, (int) MG_ENGINE.TimeNow, fromX, fromY, kudaX, kudaY, dist, 0, kudaX, kudaY, letIden, kadr, 6, 0});
        addLetit(new int[]{ANIM_LETIT, (int) MG_ENGINE.TimeNow, fromX, fromY, kudaX, kudaY, dist, 0, kudaX, kudaY, letIden, kadr, 9, 0});
        addLetit(new int[]{ANIM_LETIT, (int) MG_ENGINE.TimeNow, fromX, fromY, kudaX, kudaY, dist, 0, kudaX, kudaY, letIden, kadr, 12, 1});
    }


    /**
     * True while any sale flag or MenuMapsMain.estActii is set; DrawPost uses it to choose between
     * regular and sale labels.
     */
    public static boolean isSale() {
        if (MenuMapsMain.estActii || Main.SALE30 || Main.SALE50 || Main.SALE80) {
            return true;
        }
        return false;
    }

    /**
     * SALE80 and SALE50 cover IDs 2 to 5 and 8 to 11, SALE30 only 8 to 11, and a promotion covers
     * an ID up to Profile.MAX_ACT_ID whose product action is on with type 1.
     */
    public static boolean isSaleFor(int num) {
        if (MenuMapsMain.estActii || Main.SALE30 || Main.SALE50 || Main.SALE80) {
            if (Main.SALE80 && (num >= 2 && num <= 5 || num >= 8 && num <= 11)) {
                return true;
            }

            if (Main.SALE50 && (num >= 2 && num <= 5 || num >= 8 && num <= 11)) {
                return true;
            }


            if (Main.SALE30 && (num >= 8 && num <= 11)) {
                return true;
            }

            if (MenuMapsMain.estActii
                    && num <= Profile.MAX_ACT_ID
                    && Profile.productActions[num].actiaOn
                    && Profile.productActions[num].actiaType == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the product to buy or price instead of row indx, or -1. Checks run in the order
     * SALE80, SALE50, SALE30, promotion, so with both SALE80 and SALE50 set ID 9 maps to 79, and
     * with SALE50 alone to 78. Slots 1000 and 2000 always give -1. Callers pass shift = 1 +
     * shopRevertShift, so a promotion returns the alternative ID in the next column, for example
     * 30 for row 0.
     */
    private static int saleIdFor(int indx, int shift) {
        int num = -1;
        if (MenuMapsMain.estActii || Main.SALE30 || Main.SALE50 || Main.SALE80) {
            num = shopButtons[indx][shift];
            if (num >= 1000) {
                return -1;
            }

            if (Main.SALE80 && (num >= 2 && num <= 5 || num >= 8 && num <= 11)) {
                switch (num) {
                    case 2: {
                        return 69;
                    }
                    case 3: {
                        return 71;
                    }
                    case 4: {
                        return 73;
                    }
                    case 5: {
                        return 75;
                    }
                    case 8: {
                        return 77;
                    }
                    case 9: {
                        return 79;
                    }
                    case 10: {
                        return 81;
                    }
                    case 11: {
                        return 83;
                    }
                    default:
                    {
                        break;
                    }
                }
            }

            if (Main.SALE50 && (num >= 2 && num <= 5 || num >= 8 && num <= 11)) {
                switch (num) {
                    case 2: {
                        return 68;
                    }
                    case 3: {
                        return 70;
                    }
                    case 4: {
                        return 72;
                    }
                    case 5: {
                        return 74;
                    }
                    case 8: {
                        return 76;
                    }
                    case 9: {
                        return 78;
                    }
                    case 10: {
                        return 80;
                    }
                    case 11: {
                        return 82;
                    }
                    default:
                    {
                        break;
                    }
                }
            }


            if (Main.SALE30 && (num >= 8 && num <= 11)) {
                switch (num) {
                    case 8: {
                        return 36;
                    }
                    case 9: {
                        return 37;
                    }
                    case 10: {
                        return 38;
                    }
                    case 11: {
                        return 39;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
            if (MenuMapsMain.estActii
                    && num <= Profile.MAX_ACT_ID
                    && Profile.productActions[num].actiaOn
                    && Profile.productActions[num].actiaType == 1) {
                return shopButtons[indx][shift+1];
            }
        }
        return -1;
    }

    /**
     * Called with the product ID just bought. It finds the first row whose main or alternative ID
     * matches in the active half and schedules the burst on that row 15 frames later. For example,
     * not reverted, ID 31 matches row 2, so isAddEffect is 3, the upper offer of column 1. An ID
     * in no row schedules nothing.
     */
    public static void setIsAddEffect (int idx) {


        int shopRevert = (shopReverted ? 5 : 0);

        // Alternative IDs such as 30 to 39 are above 5 too, so they also select sound 37.
        if (idx > 5) {
            moncr = true;
        } else {
            moncr = false;
        }

        for (int trg = 0; trg < 12; trg+=(1)) {

            if (shopButtons[trg][1+shopRevert] == idx || shopButtons[trg][2+shopRevert] == idx) {
                needAddEffect = true;
                isAddEffect = trg+1;
                effectDelay = 15;
                break;
            }
        }
    }
}
