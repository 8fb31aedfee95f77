/*
 * Shows a horizontally scrolled list of shop cards filtered by category and handles buying or
 * upgrading them. OnShow builds the item table, lets the engine create one cell per item, and
 * calls fillShop to fill each card from gameData. Tapping a card opens an info dialog, and
 * confirming it in window 20 buys the item and plays an effect through the TaskManager. Gold and
 * crystal counters ease toward their gameData values each frame. In buy-list mode the listed cards
 * pulse, and the window returns to the map once the list is empty and all effects have finished.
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
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

import java.util.Vector;

public class MenuShop extends MG_WINDOW {

    public static final int WinID = 12;

    private static final int ElementID = 0;//ID ячейки списка

    private static final int BaseContID = 5;//ID контейнера списка

    /**
     * Singleton set by the constructor; the static ShowForm overloads and their flag resets work
     * on this instance.
     */
    private static MenuShop FormThis = null;

    /**
     * Set when a card is tapped, from whether the purchase command may run; read in
     * OnModalWinClose to decide whether "Yes" actually buys.
     */
    public static boolean flagBuy = false;
    /**
     * List positions of cards to highlight; null means normal shop mode. Purchases remove the
     * value selectedIndex - 4 from it.
     */
    private static Vector buyList;
    private static int category;
    /**
     * Scroll target for OnShow; -1 means none. Both ShowForm overloads reset it to -1, and DoFrame
     * resets it after playing its effect once.
     */
    private static int toIndex;

    /**
     * Maps list position to shop item id. It is rebuilt in OnShow, and every gameData lookup in
     * fillShop goes through it.
     */
    private int[] item;
    private MG_SPRITE backSprite;
    /**
     * Overwritten in OnShow with the filtered item count before any use.
     */
    private int shopNum = gameData.shopInfo.length;

    /**
     * Holds a shop item id, not a list position, once Process has mapped the tapped cell through
     * item.
     */
    private int selectedIndex;
    /**
     * Screen x and y where the purchase effect spawns; set by fillShop for the selected card or by
     * OnShow's toIndex branch.
     */
    private int[] effectPos = new int[2];
    /**
     * True after a modal window closes, so OnShow leaves the counters alone and they animate from
     * old to new values. Cleared when a counter reaches its target or in OnClose.
     */
    private boolean isModalClose = false;
    /**
     * Title text ids indexed by category, so category must be 0 to 3.
     */
    private int[] titleID = {0, 226, 228, 249};

    /**
     * Negative x of the first highlighted card, with cardWidth its width; OnShow uses both to
     * centre that card.
     */
    private int cardShift;
    private int cardWidth;
    /**
     * Set when the buy list empties; DoFrame leaves for the map only after the task manager has no
     * tasks left, so the last effect can finish.
     */
    private boolean fExit;

    //Задержка на увеличение и уменьшение фрейма
    private static final int openLevelDelayMax = 1000;
    /**
     * Millisecond counter from 0 to about openLevelDelayMax that drives the highlight pulse;
     * OnShow resets it.
     */
    private int openLevelDelay;
    /**
     * Draw x of button 26 after StartOnce moved it left; OnShow reapplies it after
     * restoreWindowState.
     */
    private static int rButtCx;

    private TaskManager tm;
    /**
     * Shared parameter array handed to tm.add; showEffect writes the spawn position into it before
     * each add.
     */
    private int[] tmpTask;
    private Emitter[] emitters;

    /**
     * Background animations of highlighted cards, each added once; DoFrame recolours them every
     * frame.
     */
    private Vector needBuySpriteList;

    public MenuShop() {
        super(WinID);

        FormThis = this;
        tm = new TaskManager();
        tmpTask = tm.getTmpTaskParam();
        emitters = Emitter.loadEmitters("effects/shopbuy.dat");

        needBuySpriteList = new Vector();
    }

    /**
     * Enters normal mode: clears the buy list and pending exit, shows the given category, then
     * checks the shop lesson.
     */
    public static void ShowForm(int category) {
        buyList = null;
        FormThis.fExit = false;
        FormThis.needBuySpriteList.removeAllElements();
        MenuShop.category = category;
        MenuShop.toIndex = -1;
        if (FormThis != null) {
            FormThis.Show();
        }
        testLesson();
    }

    /**
     * Enters buy-list mode with category 2 so every card in list gets highlighted and exit is
     * armed once all are bought.
     */
    public static void ShowForm(Vector list) {
        if (FormThis == null) return;
        buyList = list;
        FormThis.fExit = false;
        FormThis.needBuySpriteList.removeAllElements();
        MenuShop.category = 2;
        MenuShop.toIndex = -1;
        FormThis.Show();
        testLesson();
    }

    /**
     * Widens buttons 25 and 26 by w pixels in both their touch area and their width. Button 26 is
     * also moved left by w, so it grows toward the left edge.
     */
    public boolean StartOnce() {
        shift = 0;
        backSprite = MG_ENGINE.Render.GetSprite(146);

        MG_SPRITE em = MG_ENGINE.Render.GetSprite(125);
        Emitter.setEmitterSprite(emitters, em);

        int w = 130;
        MG_BUTTON d_button = (MG_BUTTON) FormThis.GetObject(25);
        short[] a = d_button.getActiveArea();
        d_button.setActiveArea(new short[]{a[0], a[1], (short) (a[2] + w), a[3]});
        d_button.setWidth(d_button.getWidth() + w);

        MG_BUTTON n_button = (MG_BUTTON) FormThis.GetObject(26);
        a = n_button.getActiveArea();
        n_button.setActiveArea(new short[]{a[0], a[1], (short) (a[2] + w), a[3]});
        n_button.setWidth(n_button.getWidth() + w);
        rButtCx = n_button.getDrawCx() - w;
        n_button.setDrawCx(rButtCx);

        return true;
    }

    /**
     * List scroll saved when a card is tapped and restored at the end of OnModalWinClose.
     */
    private int shift;

    private void setListShift(int shift) {
        CntBase.setShift(shift);
    }

    /**
     * Shows the animated screen counters, not the gameData values, so changes appear gradually.
     */
    public void update() {
        MG_TEXT textBox = (MG_TEXT) FormThis.GetObject(10);//Количество денег
        textBox.setTextStr(Integer.toString(screenGold));
        textBox = (MG_TEXT) FormThis.GetObject(14);//Количество кристаллов
        textBox.setTextStr(Integer.toString(screenCristalls));
    }

    public boolean OnShow(boolean fromStack) {
        restoreWindowState();

        MG_BUTTON n_button = (MG_BUTTON) FormThis.GetObject(26);
        n_button.setDrawCx(rButtCx);

        // On a normal show the counters snap to the real values; after a modal close they are left
        // to animate.
        if (!isModalClose) {
            screenCristalls = gameData.Game_VIPCOIN;
            screenGold = gameData.money;
        }
        // Marks the items in the requested category, with category 0 taking all. Example:
        // shopCategory {1,2,1} and category 1 give tmp {true,false,true}, nShop 2, and item
        // {shopCategoryPereSort[0], shopCategoryPereSort[2]}.
        boolean tmp[] = new boolean[gameData.shopCategory.length];
        int nShop = 0;
        for (int i = 0; i < tmp.length; i++) {
            if ((gameData.shopCategory[i] == category) || (category == 0)) {
                tmp[i] = true;
                nShop++;
            }
        }

        int curIndex = 0;
        item = new int[nShop];
        for (int j = 0; j < tmp.length; j++)
            if (tmp[j] == true) {
                item[curIndex++] = gameData.shopCategoryPereSort[j];
            }

        //Магазин, все элементы
        shopNum = nShop;
        // Creates shopNum list cells, which fillShop then fills by position.
        UseWindowList(BaseContID, ElementID, 0, shopNum);
        fillShop();

        openLevelDelay = 0;
        int listShift;

        //без перехода к элементу
        if (MenuShop.toIndex == -1) {
            // In normal mode the list shift is the full window width.
            if (buyList == null) {
                setListShift(getWidth());
            } else {
                // Centres the first highlighted card, clamped to 0 so the list never shifts right.
                // Example: card x 870, width 290, window 1024: -870 + 367 = -503.
                listShift = cardShift + (getWidth() - cardWidth) / 2;
                if (listShift > 0) listShift = 0;
                setListShift(listShift);
            }
        }
        //переход к элементу по порядковому номеру
        else {
            // Scrolls by toIndex, clamped to 21. Example: toIndex 15 gives index 5 and shift
            // -1160, and the effect x becomes -1160 + 5*290 + 150 = 440.
            int index;
            int toIndx = MenuShop.toIndex;
            if (toIndex > 21) toIndx = 21;
            index = toIndx - 10;
            listShift = -(index - 1) * 290;

            if (listShift > 0) listShift = 0;
            setListShift(listShift);
            toIndx = MenuShop.toIndex;
            int cnt = 0;
            // Targets at 21 or above add 100 to the effect x because the shift stops growing
            // there.
            if (toIndx >= 21) cnt = 100;

            effectPos[0] = listShift + ((toIndx - 10) * 290) + 150 + cnt;
            effectPos[1] = 240;
        }

        return true;
    }

    /**
     * Stops running effects so they do not carry over into the next show.
     */
    public boolean OnClose() {
        isModalClose = false;
        tm.stop();
        return true;
    }

    /**
     * Restores and re-saves the window's initial layout, then sizes the list container
     * symmetrically. Example: left offset 40 on a 1024 screen gives width 944.
     */
    public boolean restoreWindowState() {
        int i;

        RestoreState();
        RememberState();

        CntBase = (MG_CONTAINER) GetObject(BaseContID);
        i = CntBase.getDrawCx();
        CntBase.setWidth(MG_ENGINE.WidthScreen - i * 2);

        return true;
    }

    // Заполнение данных
    public void fillShop() {
        MG_CONTAINER cnt;
        MG_TEXT nameBox;
        MG_TEXT priceBox;
        MG_ANIMATION animLvl;
        MG_BUTTON bView;
        MG_ANIMATION imgView;
        MG_ANIMATION checkBoxAnim;
        int valPrice;
        int frameShop;
        boolean buy;
        boolean _cardToShift = false;
        boolean isMaxLevel;

        //обновляем заголовок списка
        MG_TEXT text = (MG_TEXT) FormThis.GetObject(17);
        text.setTextStr(MG_ENGINE.getTexts(titleID[category]));

        // Clears child objects of the list cells before they are filled again.
        CntBase.ChildrenRemove(ElementID);

        cardShift = 0;

        for (int i = 0; i < shopNum; i++) {
            // Each cell's children are fixed by index: 1 name, 2 level badge, 3 button, 4 image, 6
            // price, 7 alert, 8 pulse background, 9 checkbox, 10 price icon, 11 hit marker.
            cnt = (MG_CONTAINER) CntBase.GetElement(i);

            nameBox = (MG_TEXT) cnt.GetChildren(1);
            priceBox = (MG_TEXT) cnt.GetChildren(6);
            animLvl = (MG_ANIMATION) cnt.GetChildren(2);
            bView = (MG_BUTTON) cnt.GetChildren(3);
            imgView = (MG_ANIMATION) cnt.GetChildren(4);
            checkBoxAnim = (MG_ANIMATION) cnt.GetChildren(9);
            bView.enableSound(false);
            MG_ANIMATION alertIcon = (MG_ANIMATION) cnt.GetChildren(7);//воскл. знак
            MG_ANIMATION jigleBox = (MG_ANIMATION) cnt.GetChildren(8);//подсвечиваемый фон
            MG_ANIMATION priceType = (MG_ANIMATION) cnt.GetChildren(10);
            MG_ANIMATION hit = (MG_ANIMATION) cnt.GetChildren(11);

            // Items whose column 1, the maximum level, equals 1 are one-off buys; once owned, a
            // tap toggles their checkbox instead of upgrading.
            buy = gameData.shopInfo[item[i]][1] == 1;
            //проверка - выбран ли этот объект
            if (item[i] == selectedIndex) {
                effectPos[0] = imgView.getDrawCx() + imgView.getWidth() / 2 + shift;
                effectPos[1] = imgView.getDrawCy() + imgView.getHeight() / 2;
            }
            jigleBox.enableColor(false);
            if (buyList == null) {
                jigleBox.setVisible(false);
            } else {
                // Only the first card found in the buy list sets the centring data.
                if (!_cardToShift && buyList.contains(i)) {
                    cardShift = -cnt.getDrawCx();
                    cardWidth = cnt.getWidth();
                    _cardToShift = true;
                }
                boolean cardInList = buyList.contains(i);
                // The contains check keeps each background from being added twice across repeated
                // fillShop calls.
                if (cardInList && !needBuySpriteList.contains(jigleBox)) {
                    needBuySpriteList.addElement(jigleBox);
                    jigleBox.enableColor(true);
                }
                jigleBox.setVisible(cardInList);
            }
            // Cards for which command 3 does not return -1 get pressed state 2, unless they are
            // one-off items; those are reset to state 0 below.
            if (gameData.commandGame(3, new int[]{item[i]}) != -1) {
                if (!buy) //disable
                    bView.setPressed(2);
            }

            // Items 0 to 3 show the hit marker when any of their listed shopLevel entries is 1.
            boolean returnButton =
                    ((item[i] == 0) && (gameData.shopLevel[13] == 1 || gameData.shopLevel[14] == 1 || gameData.shopLevel[27] == 1)) ||
                            ((item[i] == 1) && (gameData.shopLevel[22] == 1 || gameData.shopLevel[28] == 1)) ||
                            ((item[i] == 2) && (gameData.shopLevel[10] == 1 || gameData.shopLevel[11] == 1 || gameData.shopLevel[12] == 1 || gameData.shopLevel[26] == 1)) ||
                            ((item[i] == 3) && (gameData.shopLevel[20] == 1 || gameData.shopLevel[21] == 1 || gameData.shopLevel[29] == 1));

            hit.setVisible(buy || returnButton);
            if (buy)
                bView.setPressed(0);

            nameBox.setTextStr(MG_ENGINE.getTexts(gameData.shopInfo[item[i]][2]));//Название

            // Items with id 23 or higher show no price.
            if (item[i] >= 23) {
                priceType.setVisible(false);
                priceBox.setVisible(false);
            } else {
                priceType.setVisible(true);
                // The price column is the current level plus 5. A negative value selects frame 1
                // of the price icon and is shown as its absolute value; for example level 2 reads
                // column 7, and -30 shows frame 1 and "30".
                valPrice = gameData.shopInfo[item[i]][gameData.shopLevel[item[i]] + 5];
                priceType.setFrame(valPrice >= 0 ? 0 : 1);
                priceBox.setTextStr(Integer.toString(valPrice >= 0 ? valPrice : -valPrice));//Цена
            }

            imgView.setSprite(MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[item[i]][0]));
            frameShop = gameData.shopLevel[item[i]];
            // At maximum level the frame index drops by one so the image uses the last level's
            // frame; one-off items always use frame 0.
            isMaxLevel = frameShop == gameData.shopInfo[item[i]][1]; // если магазин на максимальном уровне

            if (isMaxLevel)
                frameShop--;

            if (buy)
                frameShop = 0;

            animLvl.setVisible(!buy);

            // Column 0 of shopInfoAnim is the sprite id, so frames start at column 1.
            imgView.setFrame(gameData.shopInfoAnim[item[i]][frameShop + 1]);//вид магазина
            /////////////////////////////
            frameShop = gameData.shopLevel[item[i]];
            if (gameData.shopInfo[item[i]][4] == 4) frameShop += 6;
            if (gameData.shopInfo[item[i]][4] == 6) frameShop += 19;
            if (gameData.shopInfo[item[i]][4] == 3) frameShop += 11;

            animLvl.setFrame(frameShop);

            // Fully upgraded items show no price.
            if (isMaxLevel) {
                priceBox.setVisible(false);
                priceType.setVisible(false);
            }
            alertIcon.setVisible(false);
            // The checkbox appears only on one-off items whose checkbox flag is 1.
            checkBoxAnim.setVisible(
                    buy && (gameData.shopCheckBox[item[i]] == 1)
            );
        }
    }

    /**
     * Refreshes the counters and then draws the background sprite at the origin.
     */
    public boolean Draw() {
        update();
        // Отвечает за задний фон
        backSprite.Draw(0, 0, 0, 0, 0, 131072, 131072, 0);

        return true;
    }

    /**
     * Draws sprite 271 at x 202 while a sale covers ids 6 or 8 to 11, and at x 786 while a sale
     * covers ids 1 to 5. Effects are drawn after that, and drawing errors are printed and end the
     * frame with false.
     */
    public boolean DrawPost() {
        if (MenuKopilka.isSale() && (MenuKopilka.isSaleFor(6) ||
                MenuKopilka.isSaleFor(8) ||
                MenuKopilka.isSaleFor(9) ||
                MenuKopilka.isSaleFor(10) ||
                MenuKopilka.isSaleFor(11))) {
            MG_ENGINE.Render.GetSprite(271).
                    Draw(202, 19, 0);
        }
        if (MenuKopilka.isSale() && (MenuKopilka.isSaleFor(1) ||
                MenuKopilka.isSaleFor(2) ||
                MenuKopilka.isSaleFor(3) ||
                MenuKopilka.isSaleFor(4) ||
                MenuKopilka.isSaleFor(5))) {
            MG_ENGINE.Render.GetSprite(271).
                    Draw(786, 19, 0);
        }
        try {
            tm.draw();
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Per frame it eases the counters, shows a queued lesson once, advances effects, pulses
     * highlights, handles the pending exit and plays a pending scroll effect.
     */
    public boolean DoFrame() {
        calcScreenScore();
        update();

        if (gameData.isLesson != -1) {
            GameUtility.showLesson(gameData.isLesson);
            gameData.isLesson = -1;
        }

        try {
            int delay = MG_ENGINE.getTaktMilisecDelay();
            tm.process(delay);

            int size, a;
            MG_ANIMATION jigleBox;
            size = needBuySpriteList.size();
            for (int i = 0; i < size; i++) {
                // Brightness falls from 255 toward about 127 over the first half and rises back
                // over the second. Example: 0 gives 255, 400 gives 153, 500 gives 127, and 1000
                // gives 255.
                if (openLevelDelay < openLevelDelayMax / 2) {
                    a = (openLevelDelayMax - openLevelDelay) * 0xFF / openLevelDelayMax;
                } else {
                    a = (openLevelDelay) * 0xFF / openLevelDelayMax;
                }
                jigleBox = (MG_ANIMATION) needBuySpriteList.elementAt(i);
                // The same value goes into red, green and blue with full alpha, giving an opaque
                // grey tint.
                jigleBox.setColor(0xFF000000 | a | a << 8 | a << 16);
            }
            openLevelDelay += delay;
            // The counter wraps to 0 once it passes openLevelDelayMax, so the pulse repeats.
            if (openLevelDelay > openLevelDelayMax) {
                openLevelDelay = 0;
            }

            if ((tm.getTaskCount() == 0) && fExit) {
                MenuMapsMain.ShowForm(true);
            }
            // Resetting first makes the scroll effect and sound fire only once per show.
            if (MenuShop.toIndex >= 0) {
                MenuShop.toIndex = -1;
                showEffect();
                MG_ENGINE.Sound.PlaySound(26, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //Отображаем плавную смену монет и кристалов
    private int stepCristalls = 1;
    public int screenCristalls;
    private boolean isChangeCristalls = false;
    private long timeStartCristall = -1;
    private int stepGold = 1;
    public int screenGold;
    private boolean isChangeGold = false;
    private long timeStartGold = -1;

    /**
     * Each counter runs in two phases. The frame that finds a mismatch records the start time and
     * sets the step to 0. The next frame computes the step from the elapsed time and the remaining
     * difference, plus 1 so it is never 0 again, and then moves the shown value toward the target
     * until they match.
     */
    private void calcScreenScore() {
        // модель для отображения замены кристалов и золота.
        if (isChangeCristalls) {
            if (stepCristalls == 0) {
                stepCristalls = Util.lengthStep(timeStartCristall, System.currentTimeMillis(),
                        Math.abs(gameData.Game_VIPCOIN - screenCristalls)) + 1;
            }
            screenCristalls = Util.slowEffect(screenCristalls, gameData.Game_VIPCOIN, stepCristalls);
            if (screenCristalls == gameData.Game_VIPCOIN) {
                isChangeCristalls = false;
                isModalClose = false;
            }
        }
        if (!isChangeCristalls && screenCristalls != gameData.Game_VIPCOIN) {
            stepCristalls = 0;
            isChangeCristalls = true;
            timeStartCristall = System.currentTimeMillis();
        }

        if (isChangeGold) {
            if (stepGold == 0) {
                stepGold = Util.lengthStep(timeStartGold, System.currentTimeMillis(),
                        Math.abs(gameData.money - screenGold)) + 1;
            }
            screenGold = Util.slowEffect(screenGold, gameData.money, stepGold);
            if (screenGold == gameData.money) {
                isChangeGold = false;
                isModalClose = false;
            }
        }
        if (!isChangeGold && screenGold != gameData.money) {
            stepGold = 0;
            isChangeGold = true;
            timeStartGold = System.currentTimeMillis();
        }
    }

    /**
     * Clones the first emitter so the loaded template stays unused, and starts it at effectPos
     * through the shared parameter array.
     */
    private void showEffect() {
        tmpTask[0] = effectPos[0];
        tmpTask[1] = effectPos[1];
        Emitter emitter = (Emitter) emitters[0].clone();
        ShowEffectTask newTask = new ShowEffectTask(emitter);
        tm.add(newTask, tmpTask);
    }

    /**
     * Each row holds type, object id and window id. Type 1 is a button press and only counts for
     * this window; type 4 is a list tap holding the cell position, or -1 for none.
     */
    public boolean Process(int[][] data, int objCnt) {
        int i;
        if (data != null)
            for (i = 0; i < objCnt; i++) {
                switch (data[i][0]) {

                    case 1:
                        if (data[i][2] == WinID)//Если это наша кнопка то
                        {
                            MG_LOG.Print("Message " + data[i][1]);
                            switch (data[i][1]) {
                                case 26://Купить за деньги
                                    MenuKopilka.ShowForm(2);
                                    break;

                                case 25://Купить за Кристаллы
                                    MenuKopilka.ShowForm(3);
                                    break;

                                case 8://Назад
                                    MenuSelectShop.ShowForm();
                                    break;
                                case 16:// на главную
                                    MenuOurFarm.ShowForm();
                                    break;
                            }
                        }
                        break;


                    case 4:
                        selectedIndex = data[i][1];
                        if (selectedIndex != -1) {
                            // Converts the tapped position into a shop item id.
                            selectedIndex = item[selectedIndex];
                        }
                        if (selectedIndex >= 0) {
                            // Counters snap to the real values before the dialog so any later
                            // change animates from them.
                            screenCristalls = gameData.Game_VIPCOIN;
                            screenGold = gameData.money;
                            isChangeCristalls = false;
                            stepCristalls = 0;
                            stepGold = 0;

                            boolean buy = gameData.shopInfo[selectedIndex][1] == 1;
                            if (buy) {
                                // A one-off item with level 0 is not owned yet, so it opens the
                                // purchase dialog. A zero price or command 7 returning -1 gives
                                // dialog mode 2 and flagBuy false; otherwise mode 0 and flagBuy
                                // true.
                                boolean c = gameData.shopLevel[selectedIndex] == 0;

                                if (c) {
                                    shift = CntBase.getShift();

                                    MG_ENGINE.Sound.PlaySound(15, 1);
                                    int price = gameData.shopInfo[selectedIndex][gameData.shopLevel[selectedIndex] + 5];

                                    c = price == 0 || gameData.commandGame(7, new int[]{selectedIndex}) == -1;
                                    MenuShop.flagBuy = !c;
                                    MenuInfoShop.ShowForm(selectedIndex, c ? 2 : 0, true,
                                            category == 2, price);
                                } else {
                                    // An owned one-off item toggles its checkbox, saves, and
                                    // redraws the cards.
                                    gameData.checkboxSelect(selectedIndex);
                                    gameData.saveUserData();
                                    fillShop();
                                }
                            } else {
                                //Можно или нет?
                                MenuShop.flagBuy = gameData.commandGame(1, new int[]{selectedIndex}) != -1;

                                shift = CntBase.getShift();

                                MG_ENGINE.Sound.PlaySound(15, 1);
                                int price = gameData.shopInfo[selectedIndex][gameData.shopLevel[selectedIndex] + 5];
                                MenuInfoShop.ShowForm(selectedIndex, MenuShop.flagBuy ? 0 : 1,
                                        false, category == 2, price);
                            }
                        }

                        break;
                }
            }
        return true;
    }

    public boolean PerformKeyDown(int key) {
        switch (key) {
            // Key 19 works like the back button.
            case 19:
                MenuSelectShop.ShowForm();
                break;
        }

        return true;
    }

    /**
     * Window 23 with the shop-buy lesson button simulates a tap on list position 0. Window 20 with
     * button 0 buys when flagBuy is set; any other button except -1 opens the top-up form,
     * crystals for button 1 and coins otherwise.
     */
    public boolean OnModalWinClose(int wID, int iPressedButton) {
        isModalClose = true;
        if (wID == 23) {
            if ((iPressedButton != -1) && (iPressedButton == gameData.LESSON_SHOPBUY)) {
                Process(new int[][]{{4, 0, WinID}}, 1);
            }
        }

        if (wID == 20) {
            if (iPressedButton == 0)//Да
            {
                if (MenuShop.flagBuy) {
                    //Покупаем
                    gameData.commandGame(2, new int[]{selectedIndex});

                    gameData.addStatistic(gameData.STAT_BUY_SHOP);
                    gameData.saveUserData();
                    //удаляем из списка
                    if (buyList != null) {
                        buyList.remove(new Integer(selectedIndex - 4));
                        // The highlight list is cleared here and rebuilt by OnShow from the
                        // shrunken buy list.
                        needBuySpriteList.removeAllElements();
                        if (buyList.size() == 0) {
                            fExit = true;
                        }
                    }
                    // Rebuilds the cards with new levels; isModalClose is already true, so the
                    // counters animate down instead of snapping.
                    OnShow(false);
                    //звук покупки
                    MG_ENGINE.Sound.PlaySound(26, 1);
                    showEffect();
                }
            } else if (iPressedButton != -1) {
                if (iPressedButton == 1) {//Кристаллы+
                    MenuKopilka.ShowForm(3);
                } else {//Поле для монеток
                    MenuKopilka.ShowForm(2);
                }
            }
        }


        // Restores the scroll saved at tap time, overriding whatever shift OnShow set.
        setListShift(shift);
        return true;
    }

    /**
     * When lesson 19 is done and lesson 20 is not, it raises money to at least 80 (50 becomes 80),
     * queues lesson 20 for the next DoFrame, marks it done and saves.
     */
    private static void testLesson() {
        if (gameData.lessonState[20] == 0)
            if (gameData.lessonState[19] == 1) {
                if (gameData.money < 80) {
                    gameData.money = 80;
                }
                gameData.isLesson = 20;
                gameData.lessonState[20] = 1;
                gameData.saveUserData();
            }
    }
}
