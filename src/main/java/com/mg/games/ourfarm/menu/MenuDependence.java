/*
 * Shows the briefing window before a farm level starts, and also a separate piggy-bank screen.
 * ShowForm stores the farm and level in static fields and opens the window. OnShow uses them to
 * choose one of the MODE_ values, and prepare then builds the goal rows (target) and the required
 * shop items (itemFabric) that DrawPost draws each frame. DoFrame advances a step counter for the
 * tutorial arrow and may switch on a lesson; Process routes button clicks to the shop, the
 * piggy-bank window or GameUtility.startGame, and while a lesson is active it accepts only the
 * click that lesson expects.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

import java.util.Vector;

public class MenuDependence extends MG_WINDOW {

    /**
     * Set by the constructor; ShowForm does nothing until an instance has been built.
     */
    private static MenuDependence FormThis;

    /**
     * The indices are stored before ShowModal because OnShow and prepare read them; a level of
     * 4444 selects MODE_PIG.
     */
    public static void ShowForm(final int farm, final int level) {
        if (FormThis != null) {
            farmIndex = farm;
            levelIndex = level;
            FormThis.ShowModal();
        }
    }

    public static final int WinID = 18;

    /**
     * Index into paramFarm.Level and the gameData arrays; 0 gives the MODE_NEW/MODE_REGAME path,
     * any other value the VIP modes.
     */
    public static int farmIndex = 0;
    public static int levelIndex = 0;

    /**
     * prepare tests mode >= MODE_NEW_VIP to catch both VIP modes, so the VIP values must stay
     * above the two plain ones.
     */
    public static final int MODE_NEW = 0;
    public static final int MODE_REGAME = 1;
    public static final int MODE_NEW_VIP = 2;
    public static final int MODE_REGAME_VIP = 3;
    public static final int MODE_PIG = 4;

    /**
     * Compared with the object id in each UI event (uiEvent[i][1]) in Process.
     */
    private static final int btnCloseID = 6;
    private static final int btnBuyID = 8;
    private static final int btnStartID = 2;

    private static final int txtFarmTitleIndex = 1;

    /**
     * Where the banner sprite and description are drawn in pig mode; bannerY is copied from object
     * 22 in StartOnce.
     */
    private static final int bannerX = 285;
    private static int bannerY;

    private static final int anmStarsIndex = 2;

    // [0] - item id
    // [1] - required level
    // [2] - 1 if the shop level is below the required one
    private int[][] itemFabric;
    /**
     * Number of filled itemFabric rows: up to six distinct items are collected, and the list is
     * cut to three when there are more.
     */
    private int fabricN;

    private int[] contID = {3, 4};

    /**
     * Layout as {left x, y, row width, cell width}; DrawPost spreads the cells evenly across the
     * row.
     */
    private int[] posTarget = {320, 105, 400, 90};
    private int[] posFabric = {320, 390, 400, 90};
    private int posText = -1;
    /**
     * Caption text ids chosen by target[i][5] (0, 1 or 2), or by index 3 for animal goals.
     */
    private int[] text1 = {253, 256, 253, 257};

    // [0] - unit type
    // [1] - object id
    // [2] - amount
    // [5] - caption index
    private int targetN;
    /**
     * Rows have 7 ints, of which only the first three come from level data; [6] is set to 2 when
     * an animal goal is turned into a product goal.
     */
    private int[][] target;
    private static long currentTime;
    /**
     * DoFrame reads prevTime to measure the time since the previous frame; OnShow resets it.
     */
    private static long prevTime;

    private int mode;

    private static MG_SPRITE fabricSprite;
    private static MG_SPRITE[] fabricImgSprite;
    private static MG_SPRITE targetSprite;
    private static MG_SPRITE targetImgSprite;
    private MG_FONT fnt;
    /**
     * Holds at most one entry, the first locked item's shop id minus 4, and is passed to
     * MenuShop.ShowForm.
     */
    private Vector needFabric;

    private static MG_SPRITE glassGraySprite;
    private static MG_SPRITE animalIconSprite;
    private static MG_SPRITE tutorWndSprite;
    private static MG_SPRITE buttonSprite;
    private static MG_SPRITE arrowSprite;

    /**
     * Step counter built up in DoFrame and passed to Util.getCicle to move the lesson arrow.
     */
    private static int currentTarget;

    private static int anim0Y;

    private static int button8X;

    private static int opisX;
    private static int opisY;
    private static int opisW;

    private static MG_TEXT bottomTxt;

    /**
     * True when a required item is still locked; Process then treats object 14 as the buy button.
     */
    private static boolean isButtonLock;

    public MenuDependence() {
        super(WinID);
        FormThis = this;
    }

    @Override
    public boolean StartOnce() {
        fabricSprite = MG_ENGINE.Render.GetSprite(5);
        targetSprite = MG_ENGINE.Render.GetSprite(57);
        targetImgSprite = MG_ENGINE.Render.GetSprite(25);
        fnt = MG_ENGINE.Render.GetFont(0);
        glassGraySprite = MG_ENGINE.Render.GetSprite(46);
        tutorWndSprite = MG_ENGINE.Render.GetSprite(69);
        animalIconSprite = MG_ENGINE.Render.GetSprite(68);

        buttonSprite = MG_ENGINE.Render.GetSprite(65);
        arrowSprite = MG_ENGINE.Render.GetSprite(66);

        anim0Y = GetObject(0).getY();

        button8X = GetObject(8).getX();

        bannerY = GetObject(22).getY();

        opisX = 296;
        opisY = 150;
        // The description is wrapped to the width of the banner sprite minus 20.
        opisW = MG_ENGINE.Render.GetSprite(190).getWidth() - 20;

        bottomTxt = (MG_TEXT) GetObject(24);
        bottomTxt.setVisible(false);
        bottomTxt.setTextStr(MG_ENGINE.getTexts(462));
        bottomTxt.setColor(-9166);
        bottomTxt.SetFontID(12);
        bottomTxt.enableColor(true);

        return true;
    }

    @Override
    public boolean OnShow(final boolean showAnimate) {
        // 4444 is the sentinel passed through ShowForm for the piggy-bank screen.
        if (levelIndex == 4444) {
            mode = MODE_PIG;
            ((MG_ANIMATION) GetObject(0)).setFrame(15);
            GetObject(0).setY(anim0Y + 20);
            GetObject(8).setX(button8X + 90);
        } else {
            // On the main farm only the next level to play counts as new; if that next level is
            // 119 and its status is already non-zero, it is treated as a replay.
            final int nextLvl = gameData.getNextLevel(farmIndex);
            if (farmIndex == 0) {
                mode = ((levelIndex == nextLvl) ? MODE_NEW : MODE_REGAME);
                if (nextLvl == 119 && gameData.lvlStatus[0][119] != 0) {
                    mode = MODE_REGAME;
                }
            } else {
                // VIP levels are new only while lvlStatus[1] for the level is still 0.
                mode = ((gameData.lvlStatus[1][levelIndex] == 0) ? MODE_NEW_VIP : MODE_REGAME_VIP);
            }
            ((MG_ANIMATION) GetObject(0)).setFrame((farmIndex == 0) ? 5 : 26);
            GetObject(0).setY(anim0Y);
            GetObject(8).setX(button8X);
        }

        // Pig-mode prepare hides these objects, so each show turns them back on first; otherwise
        // they would stay hidden after the piggy-bank screen.
        GetObject(19).setVisible(true);
        GetObject(20).setVisible(true);
        GetObject(23).setVisible(true);
        GetObject(2).setVisible(true);
        GetObject(5).setVisible(true);
        GetObject(7).setVisible(true);
        GetObject(9).setVisible(true);
        GetObject(10).setVisible(true);
        GetObject(11).setVisible(true);
        GetObject(12).setVisible(true);
        GetObject(13).setVisible(true);
        GetObject(18).setVisible(true);

        // prepare branches on mode, so it must run after mode is chosen above.
        prepare();

        // Resetting both times keeps the first DoFrame from counting the time the window was
        // closed.
        currentTime = prevTime = System.currentTimeMillis();
        currentTarget = 0;

        return true;
    }

    @Override
    public boolean DoFrame() {
        if (mode != MODE_PIG) {
            // May set gameData.isLesson, which DrawPost and Process read in the same frame.
            testLesson();
        }

        // Elapsed time is turned into a step count by Util.lengthStep with 70; prevTime is updated
        // at once so each interval is counted only once.
        final int fr = Util.lengthStep(prevTime, System.currentTimeMillis(), 70);
        prevTime = System.currentTimeMillis();
        currentTarget += fr;

        return true;
    }

    public boolean prepare() {
        bottomTxt.setVisible(false);
        bottomTxt.setTextStr(MG_ENGINE.getTexts(462));

        // The piggy-bank screen has no goals and no items, so both counts are zero and the drawing
        // loops in DrawPost draw nothing.
        if (mode == MODE_PIG) {
            targetN = 0;
            target = new int[targetN][];

            GetObject(22).setVisible(false);
            GetObject(21).setVisible(false);

            final String lvl = MG_ENGINE.getTexts(405);
            ((MG_TEXT) GetObject(txtFarmTitleIndex)).setTextStr(lvl);

            ((MG_CONTAINER) GetObject(15)).setVisible(false);

            itemFabric = new int[6][3];
            fabricN = 0;

            GetObject(4).setVisible(false);
            GetObject(19).setVisible(false);
            GetObject(20).setVisible(false);
            GetObject(23).setVisible(false);
            //кнопка старт
            GetObject(2).setVisible(false);
            GetObject(5).setVisible(false);
            GetObject(7).setVisible(false);
            GetObject(9).setVisible(false);
            GetObject(10).setVisible(false);
            GetObject(11).setVisible(false);
            GetObject(12).setVisible(false);
            GetObject(13).setVisible(false);
            GetObject(18).setVisible(false);
        } else {
            final level lvl = paramFarm.Level[farmIndex][levelIndex];
            targetN = lvl.collection.length;
            target = new int[targetN][];
            for (int i = 0; i < targetN; i++) {
                // Fields 3 to 6 start at 0, so the caption index [5] defaults to 0 unless a rule
                // below changes it.
                target[i] = new int[7];
                for (int j = 0; j < 3; j++) {
                    target[i][j] = lvl.collection[i][j];
                }
                if (target[i][0] == paramFarm.MONEY_UNIT) {
                    target[i][5] = 2;
                }
                // A negative amount is made positive and gets caption 1. An animal goal also
                // becomes a goal for that animal's product: {ANIMAL_UNIT, 3, -5} becomes
                // {PRODUCT_UNIT, animalObject[3][2], 5} with [5]=1 and [6]=2. A negative money
                // goal ends with caption 1, because this runs after the money rule.
                if (target[i][2] < 0) {
                    target[i][2] = -target[i][2];
                    if (target[i][0] == paramFarm.ANIMAL_UNIT) {
                        target[i][0] = paramFarm.PRODUCT_UNIT;
                        target[i][1] = paramFarm.animalObject[target[i][1]][2];
                        target[i][6] = 2;
                    }
                    target[i][5] = 1;
                }
            }

            // The banner (object 22) and its text (object 21) appear only for a new VIP level, and
            // the banner frame is the level index.
            GetObject(22).setVisible(mode == MODE_NEW_VIP);

            String title = MG_ENGINE.getTexts(19) + " " + Integer.toString(levelIndex + 1);
            // Covers both VIP modes; pig mode never reaches this branch.
            if (mode >= MODE_NEW_VIP) {
                title = MG_ENGINE.getTexts(paramFarm.nameLevelVIPID[levelIndex]);
            }

            GetObject(21).setVisible(mode == MODE_NEW_VIP);
            if (mode == MODE_NEW_VIP) {
                ((MG_TEXT) GetObject(21)).setTextStr(MG_ENGINE.getTexts(paramFarm.textLevelVIPID[levelIndex]));

                ((MG_ANIMATION) GetObject(22)).setFrame(levelIndex);
            }

            ((MG_TEXT) GetObject(txtFarmTitleIndex)).setTextStr(title);

            //время быстрого прохождения
            ((MG_TEXT) GetObject(11)).setTextStr(GameUtility.getTime(lvl.timeGold));
            //время среднего прохождения
            ((MG_TEXT) GetObject(12)).setTextStr(GameUtility.getTime(lvl.timeSilver));
            ((MG_TEXT) GetObject(13)).setTextStr(GameUtility.getTime(lvl.timePass));

            //монет за быстрое прохождение
            ((MG_TEXT) GetObject(10)).setTextStr("+" + Integer.toString(lvl.moneyGold) + "~");
            //монет за среднее прохождение
            ((MG_TEXT) GetObject(9)).setTextStr("+" + Integer.toString(lvl.moneySilver) + "~");
            ((MG_TEXT) GetObject(7)).setTextStr("+" + Integer.toString(lvl.moneyPass) + "~");

            ((MG_CONTAINER) GetObject(15)).setVisible((mode == MODE_REGAME || mode == MODE_REGAME_VIP));

            String time;
            // Fresh storage on each show; only MODE_NEW fills it, so every other mode leaves
            // fabricN at 0 and draws no items.
            itemFabric = new int[6][3];
            fabricN = 0;
            if (mode == MODE_NEW) {
                //парсинг под фабрики
                if (lvl.fabric != null && lvl.fabric.length > 0) {
                    for (int[] fabric : lvl.fabric) {
                        int lvlFabric = fabric[1];
                        // A required level of 0 is raised to 1, so the frame formula in DrawPost
                        // ((level-1)*6+1) stays at 1 or above.
                        if (lvlFabric == 0) {
                            ++lvlFabric;
                        }
                        // Adding 4 turns the level's item index into a shop item id; needFabric
                        // subtracts 4 again.
                        addFabric(fabric[0] + 4, lvlFabric);
                    }
                }
                // locked fabrics first, only three are shown
                final int[] re = {0, 1, 2, 3, 4, 5};
                // Swapping whenever the earlier-indexed flag is larger sorts the flags in
                // descending order. For example, flags [0,1,0,1] end as [1,1,0,0]. With three
                // items or fewer, the original order is kept.
                if (fabricN > 3) {
                    for (int i = 0; i < fabricN; i++) {
                        for (int j = 0; j < fabricN; j++) {
                            if (itemFabric[re[i]][2] > itemFabric[re[j]][2]) {
                                final int res = re[i];
                                re[i] = re[j];
                                re[j] = res;
                            }
                        }
                    }
                    fabricN = 3;
                    int[][] tFabric = new int[fabricN][3];
                    for (int i = 0; i < fabricN; i++) {
                        tFabric[i] = itemFabric[re[i]];
                    }
                    itemFabric = tFabric;
                }

                // One sprite per shown item, taken from column 3 of that item's shopInfo row.
                fabricImgSprite = new MG_SPRITE[fabricN];
                for (int i = 0; i < fabricN; i++) {
                    fabricImgSprite[i] = MG_ENGINE.Render.GetSprite(gameData.shopInfo[itemFabric[i][0]][3]);
                }

                int anm = ((mode == MODE_NEW) ? 0 : 2);
                needFabric = new Vector();
                ((MG_BUTTON) GetObject(btnStartID)).setPressed(0);
                ((MG_ANIMATION) GetObject(20)).setFrame(anm);
                isButtonLock = false;
                // Only the first locked item is acted on: it puts the start button in pressed
                // state 2, moves object 20 to the locked frame and sets the lock flag, then the
                // loop stops.
                for (int i = 0; i < fabricN; i++) {
                    if (itemFabric[i][2] == 1) {
                        needFabric.add(itemFabric[i][0] - 4);
                        ((MG_BUTTON) GetObject(btnStartID)).setPressed(2);
                        ((MG_ANIMATION) GetObject(20)).setFrame(anm + 1);
                        isButtonLock = true;
                        break;
                    }
                }
            } else {
                // Replays show the recorded level time in object 18; object 20 uses frame 0 for
                // new levels and 2 for replays.
                int anm = ((mode == MODE_NEW || mode == MODE_NEW_VIP) ? 0 : 2);

                ((MG_BUTTON) GetObject(btnStartID)).setPressed(0);
                ((MG_ANIMATION) GetObject(20)).setFrame(anm);

                time = Util.getTime(gameData.lvlTime[farmIndex][levelIndex]);
                ((MG_TEXT) GetObject(18)).setTextStr(time);
            }

            // The item panel is shown only when there is at least one required item.
            GetObject(4).setVisible((fabricN > 0));
        }

        return true;
    }

    /**
     * Adds an item or merges it with an existing row: the higher required level is kept and the
     * lock flag is worked out again. For example, adding (7,2) then (7,3) with shopLevel[7]=2
     * gives one row {7,3,1}.
     */
    private void addFabric(int itID, int lvl) {
        boolean isN = false;
        int t = 0;

        // Same result as the new-row branch; the search below would also stop at t == 0 ==
        // fabricN.
        if (fabricN == 0) {
            itemFabric[fabricN][0] = itID;
            itemFabric[fabricN][1] = lvl;
            itemFabric[fabricN][2] = ((gameData.shopLevel[itID] < lvl) ? 1 : 0);
            ++fabricN;
        } else {
            for (t = 0; t < fabricN; t++) {
                if (itemFabric[t][0] == itID) {
                    break;
                }
            }
            isN = (t == fabricN);

            if (isN) {
                itemFabric[fabricN][0] = itID;
                itemFabric[fabricN][1] = lvl;
                itemFabric[fabricN][2] = ((gameData.shopLevel[itID] < lvl) ? 1 : 0);
                ++fabricN;
            } else {
                if (t < fabricN) {
                    if (itemFabric[t][1] < lvl) {
                        itemFabric[t][1] = lvl;
                    }
                    itemFabric[t][2] = ((gameData.shopLevel[itID] < itemFabric[t][1]) ? 1 : 0);
                }
            }
        }
    }

    @Override
    public boolean DrawPost() {
        if (mode == MODE_PIG) {
            MG_ENGINE.Render.GetSprite(190).Draw(bannerX, bannerY, 0);

            final String txt = MG_ENGINE.getTexts(406);
            MG_ENGINE.Render.DrawText(txt, 1, opisX, opisY, opisW,200, 2, 0, 1, 0);
        }

        {
            int x, y, t;

            // Even gaps: with 2 goals off = (400-180)/3 = 73, so x = 393 and 556. With no goals
            // the loop does not run.
            final int off = (posTarget[2] - posTarget[3] * targetN) / (targetN + 1);
            for (int i = 0; i < targetN; i++) {
                x = posTarget[0] + off * (i + 1) + posTarget[3] * i;
                y = posTarget[1];

                String l = "x" + Integer.toString(target[i][2]);
                // Large amounts are shown in thousands, rounded down: 12500 shows as "12K".
                if (target[i][2] >= 10000) {
                    l = Integer.toString((target[i][2] / 1000)) + "K";
                }

                // t chooses the caption: 3 for animals, 2 for money, otherwise the stored caption
                // index.
                t = target[i][5];
                if(target[i][0] == paramFarm.ANIMAL_UNIT) {
                    targetSprite.Draw(x, y, 3);
                    t = 3;
                    int frame = paramFarm.animalObject[target[i][1]][2];
                    targetImgSprite.Draw(x + 26, y + 1, frame);
                } else if(target[i][0] == paramFarm.PRODUCT_UNIT) {
                    targetSprite.Draw(x, y, target[i][5]);
                    targetImgSprite.Draw(x + 26, y + 1, target[i][1]);
                }else if(target[i][0] == paramFarm.MONEY_UNIT) {
                    targetSprite.Draw(x, y, 2);
                    t = 2;
                }

                GameConfig.drawText(l, 7, x, y + 30);

                final String txt = MG_ENGINE.getTexts(text1[t]);
                // t is reused as the caption's pixel width, so the caption is centred on x+45.
                t = fnt.GetWidthString(txt);
                GameConfig.drawText(txt, 0, x + 45 - t/2, y - 10);
            }
        }

        {
            // With 3 items off = (400-270)/4 = 32, which gives x = 352, 474 and 596.
            int off = (posFabric[2] - posFabric[3] * fabricN) / (fabricN + 1);

            for (int i = 0; i < fabricN; i++) {
                int x = posFabric[0] + off * (i + 1) + posFabric[3] * i;
                int y = posFabric[1];

                //рамочка
                fabricSprite.Draw(x, y, 0);
                // Each required level has its own run of frames in the item sprite: level 2 gives
                // frame 7.
                fabricImgSprite[i].Draw(x, y + 8, (itemFabric[i][1] - 1) * 6 + 1, 0, 0, 30000, 30000, 0);
                //рамочка
                fabricSprite.Draw(x, y, itemFabric[i][2] + 1);
            }


        }

        if (gameData.isLesson != -1) {
            // Moves button 3, which Process accepts to end lessons 7 and 18, to the place each
            // lesson needs.
            if(gameData.isLesson == 7){
                ((MG_BUTTON) GetObject(3)).setY(539);
            } else if(gameData.isLesson == 18){
                ((MG_BUTTON) GetObject(3)).setY(219);
            }

            drawLesson(gameData.isLesson);
        }

        // The bottom notice appears only on the VIP farm, outside pig mode, while
        // MenuMapsMain.FW_eventState is positive.
        if(farmIndex == 1 && mode != MODE_PIG && MenuMapsMain.FW_eventState > 0){
            bottomTxt.Draw();
        }

        return true;
    }

    @Override
    public boolean OnClose() {
        return true;
    }

    @Override
    public boolean PerformKeyDown(final int key) {
        // Key 19 closes the window the same way as the close button, and also ends any lesson.
        if (key == 19) {
            gameData.restoreShopLevelAfterVIP(farmIndex);
            gameData.isLesson = -1;
            Close();
        }

        return true;
    }

    @Override
    public boolean Process(final int[][] uiEvent, final int eventCount) {
        if (uiEvent != null) {
            for (int i = 0; i < eventCount; i++) {
                // Only entries of type 1 aimed at this window count; [1] holds the clicked object
                // id.
                if (uiEvent[i][0] == 1) {
                    if (uiEvent[i][2] == WinID) {
                        final int id = uiEvent[i][1];

                        // While a lesson is active, every click is swallowed except the one it
                        // expects. Lessons 7 and 18 end on button 3. Lessons 8 and 19 end on start
                        // (2) and buy (8), and then the events are processed again with no lesson
                        // so the same click does its normal job.
                        if (gameData.isLesson != -1) {
                            if ((gameData.isLesson == 7 || gameData.isLesson == 18) && id == 3) {
                                gameData.lessonState[gameData.isLesson] = 1;
                                gameData.isLesson = -1;
                                gameData.saveUserData();
                            }
                            if ((gameData.isLesson != 7 && gameData.isLesson != 18) &&
                                    ((gameData.isLesson == 8 && id == 2) || (gameData.isLesson == 19 && id == 8))) {
                                gameData.lessonState[gameData.isLesson] = 1;
                                gameData.isLesson = -1;
                                gameData.saveUserData();
                                Process(uiEvent, eventCount);
                            }
                            return true;
                        }

                        if (id == btnCloseID) {
                            gameData.restoreShopLevelAfterVIP(farmIndex);
                            MenuMapsMain.isCurrentLevel = false;
                            Close(1);
                        } else {
                            // In pig mode, MenuKopilka form 3 is shown when a sale is on and
                            // isSaleFor is false for 1 to 5; otherwise form 2 is shown. In other
                            // modes the window goes to the shop with the missing item.
                            if (id == btnBuyID || (id == 14 && isButtonLock)) {
                                if (mode == MODE_PIG) {
                                    Close();
                                    if (MenuKopilka.isSale() && !MenuKopilka.isSaleFor(1) &&
                                        !MenuKopilka.isSaleFor(2) && !MenuKopilka.isSaleFor(3) &&
                                        !MenuKopilka.isSaleFor(4) && !MenuKopilka.isSaleFor(5)) {
                                        MenuKopilka.ShowForm(3);
                                    } else {
                                        MenuKopilka.ShowForm(2);
                                    }
                                } else {
                                    gameData.restoreShopLevelAfterVIP(farmIndex);
                                    Close();
                                    MenuShop.ShowForm(needFabric);
                                }
                            } else if (id == btnStartID) {
                                if (gameData.lvlFirst[farmIndex][levelIndex] == 1) {
                                    int t = gameData.lvlEnd[farmIndex][levelIndex];
                                }
                                // The first-start flag is set and saved only once per level.
                                if (gameData.lvlFirst[farmIndex][levelIndex] == 0) {
                                    gameData.lvlFirst[farmIndex][levelIndex] = 1;
                                    gameData.saveUserData();
                                }

                                // Only replays call addForce.
                                if (mode == MODE_REGAME || mode == MODE_REGAME_VIP) {
                                    // 20 мин
                                    gameData.addForce(-1, 1200000);
                                }
                                // fyberSP.PustiliInter is called only for the main farm.
                                if (farmIndex == 0) {
                                    fyberSP.PustiliInter();
                                }
                                GameUtility.startGame(levelIndex, true, mode, farmIndex);
                                Close();
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    private void testLesson() {
        // Lessons belong only to the main farm. The checks run in order, so a later one wins: on
        // level 1 with lesson 7 done and lesson 8 not, isLesson ends as 8. Lesson 18 also needs
        // shopLevel[4] to be 0.
        if (farmIndex > 0) {
            return;
        }

        if (gameData.lessonState[7] == 0 && levelIndex == 1) {
            gameData.isLesson = 7;
        }

        if (gameData.lessonState[8] == 0 && levelIndex == 1 && gameData.lessonState[7] == 1) {
            gameData.isLesson = 8;
        }

        if (gameData.lessonState[18] == 0 && levelIndex == 2 && gameData.shopLevel[4] == 0) {
            gameData.isLesson = 18;
        }

        if (gameData.lessonState[19] == 0 && gameData.lessonState[18] == 1 && levelIndex == 2) {
            gameData.isLesson = 19;
        }
    }

    private void drawLesson(int type) {
        // lessonInfo row: [0],[1] window position, [2],[3] hole centre, [4] text id, [5] icon
        // frame, [6] -1 to draw a button instead of the arrow. Lesson 7 gets a 700x280 hole and
        // all others 250x250.
        if (type == 7) {
            drawGrayHoleScreen(gameData.lessonInfo[type][2], gameData.lessonInfo[type][3], 700, 280);
        } else {
            drawGrayHoleScreen(gameData.lessonInfo[type][2], gameData.lessonInfo[type][3], 250, 250);
        }

        tutorWndSprite.Draw(gameData.lessonInfo[type][0] + 60, gameData.lessonInfo[type][1] + 15 + 2, 0);
        animalIconSprite.Draw(gameData.lessonInfo[type][0], gameData.lessonInfo[type][1] - 2, gameData.lessonInfo[type][5]);

        String txt = MG_ENGINE.Texts[gameData.lessonInfo[type][4]];
        MG_ENGINE.Render.DrawText(txt, 0, gameData.lessonInfo[type][0] + 110, gameData.lessonInfo[type][1] + 40, 280, 190, 0, 0, 1, 0);

        if (gameData.lessonInfo[gameData.isLesson][6] == -1) {
            buttonSprite.Draw(gameData.lessonInfo[type][0] + 156, gameData.lessonInfo[type][1] + 116, 0);
        } else {
            // The arrow sits above the hole centre and its height changes with Util.getCicle
            // driven by currentTarget.
            arrowSprite.Draw(gameData.lessonInfo[type][2] - 30, gameData.lessonInfo[type][3] - 110 + Util.getCicle(currentTarget, 20, 280), 0);
        }
    }

    // dims everything around a hole of holeW x holeH centered at (x, y)
    public void drawGrayHoleScreen(int x, int y, int holeW, int holeH) {
        // Five quads are drawn: frame 0 over the hole itself, then strips above, left, right and
        // below it. With x=400, y=300 and a 250 hole: rNW=275 and rNH=175, the top strip is at
        // (0,0) with height 175, the left at (0,175) with width 275, the right at (525,175) and
        // the bottom at (275,425).
        int rNW = x - holeW / 2;
        int rNH = y - holeH / 2;
        // Farm size plus hole size makes the strips long enough to reach past the farm area from
        // any hole position.
        int rN110W = paramFarm.param[paramFarm.WIDTH_FARM] + holeW;
        int rN110H = paramFarm.param[paramFarm.HEIGHT_FARM] + holeH;

        // Each frame's vertex rectangle is resized just before it is drawn, so frame i always has
        // the size of the quad drawn with it.
        glassGraySprite.getVertex().setRect(0, 0, 0, holeW, holeH);
        glassGraySprite.Draw(rNW, rNH, 0);

        glassGraySprite.getVertex().setRect(1, 0, 0, rN110W, rNH);
        glassGraySprite.Draw(0, 0, 1);

        glassGraySprite.getVertex().setRect(2, 0, 0, rNW, rN110H);
        glassGraySprite.Draw(0, rNH, 2);

        glassGraySprite.getVertex().setRect(3, 0, 0, rN110W, holeH);
        glassGraySprite.Draw(rNW + holeW, rNH, 3);

        glassGraySprite.getVertex().setRect(4, 0, 0, rN110W, rN110H);
        glassGraySprite.Draw(rNW, rNH + holeH, 4);
    }
}
