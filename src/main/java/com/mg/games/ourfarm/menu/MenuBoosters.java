/*
 * Runs a shop window that lists purchasable boxes from gameData.moneyBoxTab as a horizontally
 * scrolling list of columns, two cards per column. The window also holds a gem-to-coin exchange
 * counter and gold and crystal counters that animate toward the real balances. ShowFormBooster
 * must set the table and its length before the window shows, because OnShow → restoreWindowState →
 * initCard → fill builds the cards from them. Taps in Process save the list shift and open child
 * windows. OnModalWinClose applies their results and restores that shift. DoFrame, Draw and
 * DrawPost animate the counters, auto-repeat the held +/- buttons, track the current page and play
 * the purchase effect.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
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
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

public class MenuBoosters extends MG_WINDOW {
    /**
     * Only the sprite and position of this animation object are used to draw the page dots; the
     * object itself is hidden in OnShow.
     */
    private final static int pagePointID = 24;
    /**
     * Container holding the card columns; restoreWindowState looks it up into CntBase.
     */
    private final static int BaseContID = 5;
    private final static int ElementID = 0;

    public static final int WinID = 7;
    /**
     * Static handle to the most recently constructed window, used by ShowFormBooster and by many
     * calls below; it is null until the constructor runs.
     */
    private static 	MenuBoosters FormThis = null;
    private MG_SPRITE backSprite;
    /**
     * Number of two-card columns, the ceiling of moneyBoxNum / 2, set in initCard.
     */
    public int 		allColumn;
    /**
     * Scroll offset saved before a child window opens and reapplied when it closes or after a
     * purchase, so the list returns to where the user left it.
     */
    private int 		shift;
    /**
     * page is recomputed every frame from the container offset at 910 pixels per page.
     */
    private int          page, pageNum; // текущая страница и число страниц

    /**
     * Displayed balances that lag behind gameData and are stepped toward it by calcScreenScore.
     */
    public int 	 	screenCristalls, screenGold;
    /**
     * Number of gems chosen for exchange; addDiamond keeps it within 0..Game_VIPCOIN, and a card
     * tap resets it to 0.
     */
    public static int 	diamond;

    /**
     * Length of the active moneyBoxTab, recorded by ShowFormBooster.
     */
    private static int moneyBoxNum;

    /**
     * Coins shown per selected gem in the exchange preview, so 3 gems display 150.
     */
    public static final int OneDiamond = 50;

    private MG_SPRITE pagePoint;
    /**
     * The step equals the sprite width, so the dots sit edge to edge.
     */
    private int pagePointStep, pagePointX, pagePointY;

    private int selectedIndex;

    public static boolean isFirstBuy;
    /**
     * Index of a just-bought card whose award effect Draw should play on the next frame; -1 means
     * none pending.
     */
    public static int isAddEffect = -1;
    private int currenLvl;
    /**
     * x and y of the next effect, written by addEffect and copied into tmpTask by showEffect.
     */
    private int[] effectPos = new int[2];

    /**
     * Increments used while a +/- button is held; each repeat moves one entry further until the
     * last, so the change grows from 1 to 30 per repeat.
     */
    private int[] autoStep = {1, 1, 1, 2, 2, 5, 5, 5, 10, 10, 10, 20, 20, 20, 30, 30, 30};
    private int autoCurrent = 0;
    private long timeRepeatButton;
    /**
     * Minimum milliseconds between two auto-repeat steps; timeRepeatButton holds the time of the
     * last one.
     */
    private int TIME_REPEAT = 100;

    private TaskManager tm;
    private int[] tmpTask;
    private Emitter[] emitters;

    /**
     * Suffix appended to a discount label, chosen by column 10 of the box table.
     */
    private String[] disStr = new String[] {"", "!", "K", "K!"};

    public MenuBoosters() {
        super(WinID);
        FormThis = this;

        // tmpTask is the task manager's reusable parameter array; showEffect fills it just before
        // each add.
        tm = new TaskManager();
        tmpTask = tm.getTmpTaskParam();

        emitters = Emitter.loadEmitters("effects/award.dat");
    }

    public boolean StartOnce() {
        // StartOnce runs one-time setup: it attaches the particle sprite to the loaded emitters
        // and widens two buttons.
        backSprite = MG_ENGINE.Render.GetSprite(146);

        MG_SPRITE sprite = MG_ENGINE.Render.GetSprite(125);
        Emitter.setEmitterSprite(emitters, sprite);

        // расширяем активную область кнопок
        MG_BUTTON button = (MG_BUTTON) FormThis.GetObject(26);
        short[] area = button.getActiveArea();
        short[] active = new short[4];
        active[0] = area[0];
        active[1] = area[1];
        // The active area and the width both grow by 130 pixels, so the larger area lines up with
        // the drawn size.
        active[2] = (short) (area[2] + 130);
        active[3] = area[3];
        button.setActiveArea(active);
        button.setWidth(button.getWidth() + 130);

        button = (MG_BUTTON) FormThis.GetObject(29);
        area = button.getActiveArea();
        active = new short[4];
        active[0] = area[0];
        active[1] = area[1];
        active[2] = (short) (area[2] + 130);
        active[3] = area[3];
        button.setActiveArea(active);
        button.setWidth(button.getWidth() + 130);

        // The second button's draw centre is moved 130 pixels left and kept in rButtCx, because
        // OnShow reapplies it after the saved window state is restored.
        rButtCx = button.getDrawCx() - 130;
        button.setDrawCx(rButtCx);

        // These labels are forced to opaque black; OnShow repeats this each time the window is
        // shown.
        int[] textIds = new int[] {25, 44, 45, 46, 47};
        for (int i = 0; i < textIds.length; i++) {
            ((MG_TEXT)GetObject(textIds[i])).setColor(0xFF000000);
            ((MG_TEXT)GetObject(textIds[i])).enableColor(true);
        }

        return true;
    }

    /**
     * Points the shared moneyBoxTab at the booster table before showing, so initCard and fill read
     * booster entries. If no instance exists yet, only the table and count are set.
     */
    public static void ShowFormBooster() {
        gameData.moneyBoxTab = gameData.moneyBoxTab_Booster;
        moneyBoxNum = gameData.moneyBoxTab.length;

        if(FormThis!=null)
            FormThis.Show();
    }


    private static int rButtCx;

    public boolean OnShow(boolean create) {

        // Snapshot of the first-purchase flag; DoFrame watches for it turning on while the window
        // is open.
        isFirstBuy = gameData.paramPlus[4] == 1;

        currenLvl = gameData.getNextLevel(0) + 1;

        // Must run before initCard, because it assigns CntBase, which fill and the page math use.
        restoreWindowState();

        ((MG_BUTTON)FormThis.GetObject(29)).setDrawCx(rButtCx);

        int[] textIds = new int[] {25, 44, 45, 46, 47};
        for (int i = 0; i < textIds.length; i++) {
            ((MG_TEXT)GetObject(textIds[i])).setColor(0xFF000000);
            ((MG_TEXT)GetObject(textIds[i])).enableColor(true);
        }

        screenCristalls = gameData.Game_VIPCOIN;
        screenGold = gameData.money;


        initCard();

        GetObject(52).setVisible(false);

        // Object 16 is shown only below level 14, the same threshold at which DoFrame enables the
        // hold buttons.
        GetObject(16).setVisible(gameData.getNextLevel(0) < 14);

        MG_ANIMATION MGA = (MG_ANIMATION) GetObject(pagePointID);
        MGA.setVisible(false);
        pagePoint = MGA.getSprite();
        // getLastElementPos is negative, and a page is 910 pixels, so a last position of -1820
        // gives 1820 / 910 + 1 = 3 pages.
        pageNum = -CntBase.getLastElementPos()/910 + 1;
        pagePointStep = pagePoint.getWidth();
        // Centres the dot row on the object's x: the row is pageNum steps wide, minus the gap
        // between dots, which is zero here. For example, 3 dots 20 wide at centre 480 start at
        // 450.
        pagePointX = MGA.getDrawCx() - (pageNum * pagePointStep  - (pagePointStep-pagePoint.getWidth()))/2;
        pagePointY = MGA.getDrawCy();

        update();

        // Overrides the saved shift that fill just applied, placing the list at the window width
        // when it is first shown.
        CntBase.setShift(getWidth());

        return true;
    }

    private void showEffect() {
        tmpTask[0] = effectPos[0];
        tmpTask[1] = effectPos[1];
        // The prototype emitter is cloned so several effects can run at once without sharing
        // particle state.
        Emitter emitter = emitters[0].clone();
        ShowEffectTask task = new ShowEffectTask(emitter);
        tm.add(task, tmpTask);
    }

    private void initCard() {
        // Ceiling division, so for example 7 boxes give 3 + 1 = 4 columns, and the last column has
        // only its first card.
        UseWindowList(BaseContID, 0, 0, allColumn = moneyBoxNum/2 + (moneyBoxNum-moneyBoxNum/2*2));
        fill();
        reCalculator();
    }

    public boolean Draw() {
        MG_ENGINE.Render.SetRGBA(0xff, 0xff, 0xff, 0xff);

        // A purchase is finished here, not in OnModalWinClose: the labels are refreshed, the saved
        // shift is restored, the effect is started at the bought card and the flag is cleared so
        // it fires once.
        if (isAddEffect != -1) {
            reCalculator();
            setListShift(shift);
            addEffect(isAddEffect);
            isAddEffect = -1;
        }
        backSprite.Draw(0, 0, 0, 0, 0, 0x20000, 0x20000, 0);
        return true;
    }

    /**
     * Draws one dot per page, overdrawing frame 1 on the current page, then the running effect
     * tasks, then a sale badge over each of two item groups when any item in that group is on
     * sale.
     */
    public boolean DrawPost() {
        try {
            int pagePointX = this.pagePointX;
            for ( int i=0;i< pageNum;i++) {
                pagePoint.Draw(pagePointX, pagePointY, 0);
                if ( i==page )
                    pagePoint.Draw(pagePointX, pagePointY, 1);
                pagePointX+=pagePointStep;
            }
            tm.draw();

            if (MenuKopilka.isSale() && (
                    MenuKopilka.isSaleFor(6) || MenuKopilka.isSaleFor(8) || MenuKopilka.isSaleFor(9) ||
                    MenuKopilka.isSaleFor(10) || MenuKopilka.isSaleFor(11))
            ) {
                MG_ENGINE.Render.GetSprite(271).Draw(202, 19, 0);
            }

            if (MenuKopilka.isSale() && (
                    MenuKopilka.isSaleFor(1) || MenuKopilka.isSaleFor(2) || MenuKopilka.isSaleFor(3) ||
                            MenuKopilka.isSaleFor(4) || MenuKopilka.isSaleFor(5))
                    ) {
                MG_ENGINE.Render.GetSprite(271).Draw(786, 19, 0);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean OnClose() {
        // Stops the effect tasks so none keep running after the window closes.
        tm.stop();
        return true;
    }

    /**
     * Hides two objects; it is called on show and again once the first purchase is detected.
     */
    public void update() {
        FormThis.GetObject(54).setVisible(false);
        FormThis.GetObject(53).setVisible(false);
    }

    public boolean DoFrame() {
        // Advances the counter animation first, so the labels set below show the stepped values,
        // not the raw balances.
        calcScreenScore();

        // Reacts once when the first purchase happens while the window is open.
        if ( !isFirstBuy && gameData.paramPlus[4] == 1 ) {
            isFirstBuy = true;
            update();
        }

        ((MG_TEXT)FormThis.GetObject(21)).setTextStr(Integer.toString(screenGold));
        ((MG_TEXT)FormThis.GetObject(22)).setTextStr(Integer.toString(screenCristalls));

        try {
            // A frame of 0 on either +/- button is treated as held; when both are held, the minus
            // side wins.
            byte bn = ((MG_BUTTON)FormThis.GetObject(13)).getFrame();
            byte bp = ((MG_BUTTON)FormThis.GetObject(14)).getFrame();
            if (gameData.getNextLevel(0) >= 14) {
                // The throttle allows one step per TIME_REPEAT ms. Because autoCurrent is
                // pre-incremented, the first repeat uses autoStep[1] = 1, and Process resets it to
                // 0 on the button events.
                if ((bn == 0 || bp == 0) && System.currentTimeMillis() - timeRepeatButton > TIME_REPEAT) {
                    timeRepeatButton = System.currentTimeMillis();
                    if (autoCurrent < autoStep.length - 1) ++autoCurrent;
                    addDiamond(autoStep[autoCurrent] * (bn == 0 ? -1 : 1));
                    reCalculator();
                }
            }

            int offset = CntBase.getOffset();
            // The offset is clamped to the range lastElementPos..0 before the page is derived, so
            // an offset of -1000 gives page 1.
            int lastElementPos = offset > 0 ? 0 : offset;
            if (lastElementPos < CntBase.getLastElementPos()) {
                lastElementPos = CntBase.getLastElementPos();
            }

            page = -lastElementPos/910;
            int delay = MG_ENGINE.getTaktMilisecDelay();
            // Effect tasks advance by the engine's frame delay in milliseconds.
            tm.process(delay);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * After the saved state is restored and remembered again, the container is widened to the
     * screen minus a margin equal to its x on each side, so a 1280 screen with x 40 gives 1200.
     */
    public boolean restoreWindowState() {
        RestoreState();
        RememberState();
        CntBase = (MG_CONTAINER) GetObject(BaseContID);
        CntBase.setWidth(MG_ENGINE.WidthScreen - 2 * CntBase.getDrawCx());
        return true;
    }

    /**
     * Writes the real balances, not the animated ones; DoFrame overwrites labels 21 and 22 with
     * the animated values on the next frame. The four counts from commandGame(9, {i}) go to labels
     * 44 to 47.
     */
    public void reMainInfo() {
        ((MG_TEXT)FormThis.GetObject(21)).setTextStr(Integer.toString(gameData.money));
        ((MG_TEXT)FormThis.GetObject(22)).setTextStr(Integer.toString(gameData.Game_VIPCOIN));

        for (int i = 0; i < 4; i++) {
            int count = gameData.commandGame(9, new int[] {i});
            ((MG_TEXT)FormThis.GetObject(44 + i)).setTextStr(Integer.toString(count));
        }
    }

    /**
     * Besides the balances, this refreshes force as current/max, the time bonus and the exchange
     * preview, which shows gems and gems times OneDiamond.
     */
    public void reCalculator() {
        reMainInfo();

        ((MG_TEXT)FormThis.GetObject(4)).setTextStr(Integer.toString(gameData.Game_Force) + "/" + Integer.toString(gameData.Game_ForceMax));

        ((MG_TEXT)FormThis.GetObject(25)).setTextStr(Integer.toString(gameData.Game_TIMEBONUS));

        ((MG_TEXT)FormThis.GetObject(10)).setTextStr(Integer.toString(diamond));
        ((MG_TEXT)FormThis.GetObject(9)).setTextStr(Integer.toString(diamond * OneDiamond));
    }

    /**
     * The first name label's width and x are cached once across all instances, so the
     * language-specific widening below is applied from the base values and does not add up over
     * repeated fills.
     */
    private static int nameDrawCX = -1;
    private static int nameWidth = -1;
    /**
     * Each column shows table entry j in children 0 to 7 and entry j+1 in children 14 to 21. Table
     * columns used: 0 type, 1 sprite, 2 frame, 3 text id, 5 price, 9 discount amount, 10 suffix
     * index, 11 discount style.
     */
    public void fill() {

        CntBase.ChildrenRemove(0);

        MG_ANIMATION arrow = (MG_ANIMATION) FormThis.GetObject(7);
        arrow.setFrame(1);

        FormThis.GetObject(17).setVisible(false);
        FormThis.GetObject(43).setVisible(true);

        int lvl = gameData.getNextLevel(0) + 1;

        MG_CONTAINER mgc;
        MG_ANIMATION mga, mgaState;
        MG_TEXT mt1, mt2, discH, disc, textTop;

        int j = 0; int needLevel, buyItem;
        for (int i = 0; i < allColumn; i++) {
            mgc = ((MG_CONTAINER)CntBase.GetElement(i));

            mga = (MG_ANIMATION) mgc.GetChildren(0);
            mt1 = (MG_TEXT) mgc.GetChildren(1);

            mgaState = (MG_ANIMATION) mgc.GetChildren(3);
            textTop = (MG_TEXT) mgc.GetChildren(4);
            mt2 = (MG_TEXT) mgc.GetChildren(5);

            // выделяем скидку для обычных
            discH = (MG_TEXT) mgc.GetChildren(6);
            disc = (MG_TEXT) mgc.GetChildren(7);
            String skidka = getDiscount(j);
            if (skidka != null) {
                // Column 11 picks which of the two discount label styles is shown; the other is
                // hidden.
                discH.setVisible(gameData.moneyBoxTab[j][11] == 0);
                disc.setVisible(gameData.moneyBoxTab[j][11] == 1);
                discH.setTextStr(skidka);
                disc.setTextStr(skidka);
            } else {
                discH.setVisible(false);
                disc.setVisible(false);
            }

            mga.setSprite(MG_ENGINE.Render.GetSprite(gameData.moneyBoxTab[j][1]));
            mga.setFrame(gameData.moneyBoxTab[j][2]);
            mt1.setTextStr(MG_ENGINE.getTexts(gameData.moneyBoxTab[j][3]));
            if (nameWidth <= 0) {
                nameWidth = mt1.getWidth();
                nameDrawCX = mt1.getX();
            }
            if (MG_ENGINE.getLanguage() == 9) {
                mt1.setWidth(nameWidth + 40);
                mt1.setX(nameDrawCX - 22);
            } else {
                mt1.setWidth(nameWidth);
                mt1.setX(nameDrawCX);
            }
            mt2.setTextStr(Integer.toString(gameData.moneyBoxTab[j][5]) + "§");

            textTop.setVisible(false);
            mt2.setVisible(true);

            needLevel = 0;
            buyItem = -1;

            // Types 9, 6, 8 and 7 need levels 9, 15, 17 and 19; Process repeats this table for the
            // tap check, so both must change together.
            if (gameData.moneyBoxTab[j][0] == 9) {
                buyItem = 1;
                needLevel = 9;
            } else if (gameData.moneyBoxTab[j][0] == 6) {
                buyItem = 0;
                needLevel = 15;
            } else if (gameData.moneyBoxTab[j][0] == 8) {
                buyItem = 2;
                needLevel = 17;
            } else if (gameData.moneyBoxTab[j][0] == 7) {
                buyItem = 3;
                needLevel = 19;
            }

            // lvl is the next level plus one; a type 6 card at lvl 12 is locked, showing state
            // frame 2 and the level requirement in place of its price.
            if (buyItem != -1 && needLevel > lvl) {

                mgaState.setFrame(2);
                String reqStr = MG_ENGINE.Texts[36] + " " + Integer.toString(needLevel);
                textTop.setTextStr(reqStr);
                mt2.setTextStr(reqStr);
            } else {
                mgaState.setFrame(0);
            }

            // j advances twice per column, so a card's index is 2 * column + slot, the same
            // formula Process uses for selectedIndex.
            ++j;

            mga = (MG_ANIMATION) mgc.GetChildren(14);
            mt1 = (MG_TEXT) mgc.GetChildren(15);

            mgaState = (MG_ANIMATION) mgc.GetChildren(17);
            textTop = (MG_TEXT) mgc.GetChildren(18);
            mt2 = (MG_TEXT) mgc.GetChildren(19);

            discH = (MG_TEXT) mgc.GetChildren(20);
            disc = (MG_TEXT) mgc.GetChildren(21);

            // With an odd count, the second slot of the last column has no entry and is hidden.
            if ( j < moneyBoxNum ) {
                // выделяем скидку для обычных
                String discount = getDiscount(j);
                if (discount != null) {
                    discH.setVisible(gameData.moneyBoxTab[j][11] == 0);
                    disc.setVisible(gameData.moneyBoxTab[j][11] == 1);
                    discH.setTextStr(discount);
                    disc.setTextStr(discount);
                } else {
                    discH.setVisible(false);
                    disc.setVisible(false);
                }

                mga.setSprite(MG_ENGINE.Render.GetSprite(gameData.moneyBoxTab[j][1]));
                mga.setFrame(gameData.moneyBoxTab[j][2]);
                mt1.setTextStr(MG_ENGINE.getTexts(gameData.moneyBoxTab[j][3]));
                if (nameWidth <= 0) {
                    nameWidth = mt1.getWidth();
                    nameDrawCX = mt1.getX();
                }
                if (MG_ENGINE.getLanguage() == 9) {
                    mt1.setWidth(nameWidth + 40);
                    mt1.setX(nameDrawCX - 22);
                } else {
                    mt1.setWidth(nameWidth);
                    mt1.setX(nameDrawCX);
                }
                mt2.setTextStr(Integer.toString(gameData.moneyBoxTab[j][5]) + "§");

                textTop.setVisible(false);
                mt2.setVisible(true);

                needLevel = 0;
                buyItem = -1;

                if (gameData.moneyBoxTab[j][0] == 9) {
                    buyItem = 1;
                    needLevel = 9;
                } else if (gameData.moneyBoxTab[j][0] == 6) {
                    buyItem = 0;
                    needLevel = 15;
                } else if (gameData.moneyBoxTab[j][0] == 8) {
                    buyItem = 2;
                    needLevel = 17;
                } else if (gameData.moneyBoxTab[j][0] == 7) {
                    buyItem = 3;
                    needLevel = 19;
                }

                if (buyItem != -1 && needLevel > lvl) {

                    mgaState.setFrame(2);
                    String reqStr = MG_ENGINE.Texts[36] + " " + Integer.toString(needLevel);
                    textTop.setTextStr(reqStr);
                    mt2.setTextStr(reqStr);
                } else {
                    mgaState.setFrame(0);
                }
            } else { // делаем невидимыми элементы
                mga.setVisible(false);
                mt1.setVisible(false);
                ((MG_BUTTON)mgc.GetChildren(16)).setVisible(false);

                mgaState.setVisible(false);
                textTop.setVisible(false);
                mt2.setVisible(false);

                discH.setVisible(false);
                disc.setVisible(false);
            }
            ++j;
        }
        // Reapplies the saved shift after the cards are rebuilt.
        CntBase.setShift(shift);
    }

    /**
     * Returns null when the discount amount is 0; otherwise it returns "+", the amount and a
     * suffix, so amount 20 with suffix index 2 gives "+20K".
     */
    private String getDiscount(int idx) {
        if (gameData.moneyBoxTab[idx][9] == 0) return null;

        return "+" + Integer.toString(gameData.moneyBoxTab[idx][9]) + disStr[gameData.moneyBoxTab[idx][10]];
    }

    /**
     * Clamps the gem selection to 0..Game_VIPCOIN: 3 gems minus 5 gives 0, and 8 plus 5 with 10
     * crystals owned gives 10.
     */
    private void addDiamond(int count){
        if (count < 0) {
            count = diamond + count;
            diamond = count < 0 ? 0 : count;
        } else {
            count = diamond + count;
            diamond = count > gameData.Game_VIPCOIN ? gameData.Game_VIPCOIN:count;
        }
    }

    public boolean Process(int[][] events, int count) {
        int i;

        if (events != null) {
            for (i = 0; i < count; ++i) {
                switch (events[i][0]) {
                    // Button event for which the auto-repeat acceleration and its timer are
                    // restarted.
                    case 50:
                        if (events[i][2] == 7) {
                            MG_LOG.Print("Message " + events[i][1]);
                            autoCurrent = 0;
                            timeRepeatButton = System.currentTimeMillis();
                        }

                        break;
                    case 4: {
                        // в колонке две карточки, правая выбирается по координате
                        selectedIndex = 2 * events[i][1] + (events[i][2] > 340 ? 1 : 0);

                        // The exchange selection is cleared and both counter animations are
                        // stopped, with a zero step forcing a fresh step calculation the next time
                        // a change is seen.
                        diamond = 0;

                        screenCristalls = gameData.Game_VIPCOIN; // чтобы не делал эффект
                        isChangeCristalls = false;
                        stepCristalls = 0; // сброс

                        screenGold = gameData.money; // чтобы не делал эффект
                        stepGold = 0; // сброс

                        // Rejects taps on the empty second slot of an odd last column: with 7
                        // boxes, column 3 slot 1 gives index 7.
                        if (selectedIndex >= 0 && selectedIndex < moneyBoxNum) {

                            int lvl = gameData.getNextLevel(0) + 1;
                            int needLevel = 0;
                            if (gameData.moneyBoxTab[selectedIndex][0] == 9) {
                                needLevel = 9;
                            } else if (gameData.moneyBoxTab[selectedIndex][0] == 6) {
                                needLevel = 15;
                            } else if (gameData.moneyBoxTab[selectedIndex][0] == 8) {
                                needLevel = 17;
                            } else if (gameData.moneyBoxTab[selectedIndex][0] == 7) {
                                needLevel = 19;
                            }

                            // A locked card consumes the tap without saving the shift or opening a
                            // window.
                            if (lvl < needLevel) {
                                return true;
                            }

                            shift = CntBase.getShift();

                            // Card 3 opens the attention window instead of the purchase window
                            // while force is already at its maximum.
                            if (selectedIndex == 3 && gameData.Game_Force == gameData.Game_ForceMax) {
                                MenuAttention.ShowForm();
                            } else {
                                MenuBuyMoneyBox.ShowForm(selectedIndex);
                            }
                        }
                        break;
                    }
                    case 1:
                        if (events[i][2] == 7) {
                            MG_LOG.Print("Message " + events[i][1]);
                            autoCurrent = 0;
                            if(events[i][1] == 18){
                                // Button 18 opens the exchange bank only when at least one gem is
                                // selected and the level is 14 or more.
                                if (diamond > 0) {
                                    if (gameData.getNextLevel(0) >= 14) {
                                        shift = CntBase.getShift();
                                        MenuBank.ShowForm();
                                    }
                                }
                            }
                            if(events[i][1] == 20){
                                MenuSelectShop.ShowForm();
                            }
                            if(events[i][1] == 29){
                                MenuKopilka.ShowForm(2);
                            }
                            if(events[i][1] == 26){
                                MenuKopilka.ShowForm(3);
                            }
                            if (events[i][1] == 53) { // exchage
                                shift = CntBase.getShift();
                                MenuExchage.ShowForm();
                            }
                        }
                        break;
                }
            }
        }

        return true;
    }

    public boolean PerformKeyDown(int key) {
        // Key 19 closes this window and returns to the shop selection; every key is reported as
        // handled.
        if (key == 19) {
            Close();
            MenuSelectShop.ShowForm();
            return true;
        }
        return true;
    }

    private void setListShift(int shift) {
        CntBase.setShift(shift);
    }

    private int stepCristalls = 1;
    private boolean isChangeCristalls = false;
    private long timeStartCristall = -1;

    private int stepGold = 1;
    private boolean isChangeGold = false;
    private long timeStartGold = -1;

    /**
     * For each balance, the first frame after a mismatch records a start time, and the next frame
     * turns the remaining distance and elapsed time into a step via Util.lengthStep. That step,
     * plus one so it is never zero, is then applied each frame by Util.slowEffect until the
     * displayed value reaches the real one.
     */
    private void calcScreenScore() {
        //crystal
        if (isChangeCristalls) {
            if (stepCristalls == 0) {
                stepCristalls = Util.lengthStep(timeStartCristall, System.currentTimeMillis(), Math.abs(gameData.Game_VIPCOIN - screenCristalls)) + 1;
            }

            screenCristalls = Util.slowEffect(screenCristalls, gameData.Game_VIPCOIN, stepCristalls);
            if (screenCristalls == gameData.Game_VIPCOIN) isChangeCristalls = false;
        }

        if (!isChangeCristalls && screenCristalls != gameData.Game_VIPCOIN) {
            stepCristalls = 0; // сброс
            isChangeCristalls = true;
            timeStartCristall = System.currentTimeMillis();
        }

        // gold
        if (isChangeGold) {
            if (stepGold == 0) {
                stepGold = Util.lengthStep(timeStartGold, System.currentTimeMillis(), Math.abs(gameData.money - screenGold)) + 1;
            }

            screenGold = Util.slowEffect(screenGold, gameData.money, stepGold);
            if (screenGold == gameData.money) isChangeGold = false;
        }

        if (!isChangeGold && screenGold != gameData.money) {
            stepGold = 0; // сброс
            isChangeGold = true;
            timeStartGold = System.currentTimeMillis();
        }
    }

    private void addEffect(int id) {
        // Columns are 320 pixels wide, and the saved shift scrolls them, so id 5 with shift -320
        // gives x = 2 * 320 - 320 + 160 = 480, and odd ids sit 200 pixels lower, at y 400.
        int x = id / 2 * 320 + shift + 160;
        int y = (id % 2 == 1 ? 200 : 0) + 200;

        effectPos[0] = x;
        effectPos[1] = y;

        showEffect();
    }

    public boolean OnModalWinClose(int winId, int result) {
        switch (winId) {
            case 17: // MenuExchage
                // Results of 100 and up carry a row of priceExchange offset by 100, so 102 opens
                // the bank with row 2's values.
                if (result >= 100) { // Exchage
                    MenuBank.ShowForm(MenuExchage.priceExchange[result - 100][2], MenuExchage.priceExchange[result - 100][3], result - 100);
                }
                setListShift(shift);
                break;
            case 15: { // exchage
                // Result 1 applies the exchange: it moves MenuBank's crystal and coin amounts,
                // adds the coins to a global earnings total, sends the events, stores today's game
                // day in paramPlus[30] and saves.
                if (result == 1) {
                    gameData.Game_VIPCOIN -= MenuBank.crystall;
                    gameData.money += MenuBank.money;

                    HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + MenuBank.money);
                    HCLib.saveGlobalProperties();

                    if (MenuBank.money > 0) Main.SendD2DAddEvent(false, "exchangeGems", MenuBank.money);
                    if (MenuBank.crystall > 0) Main.SendD2DSubEvent(true, "exchange_gems_" + MenuBank.crystall + "_" + MenuBank.money, MenuBank.crystall, "exchangeGems");

                    int today = GameUtility.getGameDay(System.currentTimeMillis());
                    gameData.paramPlus[30] = today;

                    MG_ENGINE.Sound.PlaySound(26, 1);
                    gameData.saveUserData();

                    reCalculator();
                    setListShift(shift);
                } else if (result == 0) {
                    reCalculator();
                    setListShift(shift);
                }
                break;
            }
            // Windows 32 and 19 only need the list shift restored.
            case 32: {
                setListShift(shift);
                break;
            }
            case 19: {
                setListShift(shift);
                break;
            }
            case 21: { // buy
                if (result == 2) { // kopilka
                    reCalculator();
                    MenuKopilka.ShowForm(2);
                } else if (result == 1) { // buy
                    // Only a successful buyMoneyBox saves and sets isAddEffect, so Draw plays the
                    // award effect at the bought card on the next frame.
                    if (gameData.buyMoneyBox(selectedIndex)) {
                        gameData.saveUserData();
                        isAddEffect = selectedIndex;
                        MG_ENGINE.Sound.PlaySound(26, 1);
                    }

                    reCalculator();
                    setListShift(shift);
                } else if (result == 0) {
                    reCalculator();
                    setListShift(shift);
                }
                break;
            }
        }

        return true;
    }
}
