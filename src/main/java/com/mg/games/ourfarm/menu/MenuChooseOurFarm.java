/*
 * A modal list window in which the player picks one variant of a farm object category. ShowForm
 * stores the category and calls ShowModal. OnShow then chooses the item indices and container
 * geometry for that category, builds the list, lets fillShop fill each card from gameData's shop
 * tables, and sets the scroll. Process records checkbox choices in shopCheckBox, and it closes
 * with item + 100 when a card may be taken. DoFrame shows a pending lesson once and pulses the
 * brightness of the sprites kept in needBuySpriteList.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.gameData;

import java.util.Vector;

public class MenuChooseOurFarm extends MG_WINDOW
{
    private final static int BaseContID = 5;    // shop
    private final static int ElementID = 0;
    public final static int WinID = 29;
    private static MenuChooseOurFarm FormThis;
    private boolean fExit;
    /**
     * Overwritten in OnShow by the length of item for each recognised category.
     */
    private int shopNum = gameData.shopInfo.length;
    /**
     * Indices into gameData.shopInfo for the current category; card i shows shopInfo[item[i]].
     */
    public static int[] item;
    public static int category = 0;
    private int  cardWidth;
    private int  cardShift;
    /**
     * While false, OnShow copies the current crystal and gold totals into the screen counters.
     */
    private boolean		isModalClose = false;
    public static int CATEGORY_CAGE = 4;
    public static int CATEGORY_WELL = 1;
    public static int CATEGORY_CAR = 3;
    public static int CATEGORY_STORE = 2;
    public static int CATEGORY_CAT = 5;
    public static int CATEGORY_DOG = 6;
    public static int CATEGORY_KURA = 7;
    private boolean isLock;
    private int selectedIndex;

    public int screenCristalls;
    public int screenGold;
    private int stepCristalls = 1;
    private boolean isChangeCristalls = false;
    private long timeStartCristall = -1;
    private int stepGold = 1;
    private boolean isChangeGold = false;
    private long timeStartGold = -1;
    /**
     * Set when a checkbox event arrives; the next list-selection event is then ignored and clears
     * it.
     */
    private boolean		lock = false;

    private static final int	openLevelDelayMax = 1000;
    private Vector needBuySpriteList;
    private int openLevelDelay;

    /**
     * -1 after ShowForm, and 1 for every category handled in OnShow; it drives the initial scroll
     * shift.
     */
    private static int toIndex;

    public MenuChooseOurFarm()
    {
        super( WinID );
        FormThis = this;
        needBuySpriteList = new Vector();
    }

    public static void ShowForm( int cat )
    {
        FormThis.fExit = false;
        FormThis.needBuySpriteList.removeAllElements();
        category = cat;
        toIndex = -1;
        if( FormThis != null )
            FormThis.ShowModal();
    }

    private void setListShift( int baseShift )
    {
        ((MG_CONTAINER)CntBase).setShift( baseShift );
    }

    public boolean OnShow( boolean isMaximize )
    {
        restoreWindowState();

        if( !isModalClose )
        {
            screenCristalls = gameData.Game_VIPCOIN;
            screenGold = gameData.money;
        }
        // A category that matches no branch keeps the previous item array and shopNum.
        if (category == this.CATEGORY_WELL) {
            item = new int[] {0x0, 0x1b, 0xd, 0xe};
            shopNum = item.length;
            MenuChooseOurFarm.toIndex = 0x1;
            this.isLock = false;
            this.CntBase.setWidth(994);
            this.CntBase.setX(0xf);
        } else if (category == this.CATEGORY_STORE) {
            item = new int[] {0x1, 0x1c, 0x16};
            shopNum = item.length;
            MenuChooseOurFarm.toIndex = 0x1;
            // Movement is locked for the categories with three or fewer cards (STORE, CAT, DOG and
            // KURA); fillShop copies the flag into CntBase.isLockMove.
            this.isLock = true;
            this.CntBase.setWidth(870);
            this.CntBase.setX(80);
        } else if (category == this.CATEGORY_CAR) {
            item = new int[] {0x2, 0x1a, 0xa, 0xb, 0xc};
            shopNum = item.length;
            MenuChooseOurFarm.toIndex = 0x1;
            this.isLock = false;
            this.CntBase.setWidth(994);
            this.CntBase.setX(0xf);
        } else if (category == this.CATEGORY_CAGE) {
            item = new int[] {0x3, 0x1d, 0x14, 0x15};
            shopNum = item.length;
            MenuChooseOurFarm.toIndex = 0x1;
            this.isLock = false;
            this.CntBase.setWidth(994);
            this.CntBase.setX(0xf);
        } else if (category == this.CATEGORY_CAT) {
            item = new int[] {0xf, 0x18, 0x10};
            shopNum = item.length;
            MenuChooseOurFarm.toIndex = 0x1;
            this.isLock = true;
            this.CntBase.setWidth(870);
            this.CntBase.setX(80);
        } else if (category == this.CATEGORY_DOG) {
            item = new int[] {0x11, 0x19, 0x12};
            shopNum = item.length;
            MenuChooseOurFarm.toIndex = 0x1;
            this.isLock = true;
            this.CntBase.setWidth(870);
            this.CntBase.setX(80);
        } else if (category == this.CATEGORY_KURA) {
            item = new int[] {0x17, 0x13};
            shopNum = item.length;
            MenuChooseOurFarm.toIndex = 0x1;
            this.isLock = true;
            // Only X changes here, so the width stays as restoreWindowState computed it.
            this.CntBase.setX(230);
        }
        // fillShop reads shopNum elements with GetElement, so the list has to be sized to shopNum
        // first.
        this.UseWindowList(MenuChooseOurFarm.BaseContID, MenuChooseOurFarm.ElementID, 0, shopNum);
        this.fillShop();
        this.openLevelDelay = 0;

        if( MenuChooseOurFarm.toIndex != -1)
        {
            // Index capped at 21, minus 11, negated, and scaled by 290 per card. For toIndex 1
            // this gives 10 * 290 = 2900, which is clamped to 0. For toIndex 15 it gives -4 * 290
            // = -1160.
            int    shift = -( (MenuChooseOurFarm.toIndex <= 21 ? MenuChooseOurFarm.toIndex : 21) - 10 - 1 );
            shift *= 290;
            if( shift > 0 )
                shift = 0;
            this.setListShift( shift );
        }
        else
            this.setListShift(getWidth());
        return true;
    }

    public boolean restoreWindowState()
    {
        // Restores the saved layout and saves it again, then refetches the container. Its width is
        // then the screen width minus twice its draw offset, which OnShow may override afterwards.
        RestoreState();
        RememberState();

        CntBase = (MG_CONTAINER)GetObject( BaseContID );


        CntBase.setWidth( MG_ENGINE.WidthScreen - CntBase.getDrawCx() * 2 );

        return true;
    }

    public void fillShop(){
        ((MG_CONTAINER)CntBase).ChildrenRemove( ElementID );

        MG_CONTAINER	pObjMain;
        MG_TEXT			pLabel;
        MG_TEXT			pPriceLabel;
        MG_BUTTON		pOK;
        MG_ANIMATION	pIcon;
        MG_ANIMATION    pDiscountSpeader;

        int	nItems = shopNum;

        cardShift = 0;

        for( int iItem = 0; iItem < nItems; iItem++ )
        {
            // Each card is a container whose children are reached by fixed indices: 1 name, 2
            // level frame, 3 OK, 4 icon, 6 price and so on.
            pObjMain = (MG_CONTAINER)((MG_CONTAINER)CntBase).GetElement( iItem );
            pLabel = ((MG_TEXT)pObjMain.GetChildren( 1 ));
            pPriceLabel = (MG_TEXT)pObjMain.GetChildren( 6 );
            pOK = (MG_BUTTON)pObjMain.GetChildren( 3 );
            pIcon = (MG_ANIMATION)pObjMain.GetChildren( 4 );
            MG_ANIMATION pIconSale = (MG_ANIMATION)pObjMain.GetChildren( 9 );
            pOK.enableSound( false );
            MG_ANIMATION coin = (MG_ANIMATION)pObjMain.GetChildren( 7 );
            MG_ANIMATION sold = (MG_ANIMATION)pObjMain.GetChildren( 8 );
            pDiscountSpeader = (MG_ANIMATION)pObjMain.GetChildren( 10 );
            MG_ANIMATION inInventory = (MG_ANIMATION)pObjMain.GetChildren( 11 );
            MG_ANIMATION check = (MG_ANIMATION)pObjMain.GetChildren( 12 );
            MG_BUTTON pLevelButton = (MG_BUTTON)pObjMain.GetChildren( 13 );

            // Column 1 doubles as the owned flag here and as the level compared against at
            // maxLevel below.
            boolean bAlreadyBay = gameData.shopInfo[ item[iItem] ][1] == 1;
            sold.enableColor( false );
            sold.setVisible( false );
            inInventory.setVisible( bAlreadyBay );
            if (bAlreadyBay) {
                pOK.setPressed( 0 );
            }

            pLabel.setTextStr( MG_ENGINE.getTexts( gameData.shopInfo[ item[iItem] ][2] ) );

            int numMoney = 0;

            // Items 23 and above have no price, so their price and discount graphics stay hidden.
            if( item[iItem] >= 23 )
            {
                pDiscountSpeader.setVisible( false );
                pPriceLabel.setVisible( false );
            }
            else
            {
                // The price column is the current level plus 5. A negative value marks a discount:
                // for example, -300 selects discount frame 1 and the label shows 300.
                numMoney = gameData.shopInfo[ item[iItem] ][ gameData.shopLevel[item[iItem]] + 5 ];

                pDiscountSpeader.setFrame( numMoney < 0 ? 1 : 0 );

                if( numMoney < 0 )  numMoney = -numMoney;
                pPriceLabel.setTextStr( Integer.toString( numMoney ) );
            }

            pIcon.setSprite( MG_ENGINE.Render.GetSprite( gameData.shopInfoAnim[ item[iItem] ][0] ) );

            int levelCurrent = gameData.shopLevel[item[iItem]];
            if (bAlreadyBay) {
                check.setVisible( levelCurrent == 0x1 );
                pLevelButton.setPressed((levelCurrent == 0x1) ? 0 : 2);
            }
            // At max level the level is decremented so the icon uses the previous animation
            // column. For example, column 1 equal to 3 with level 3 gives shopInfoAnim column 3.
            // Owned items always use column 1.
            boolean	 maxLevel = (levelCurrent == gameData.shopInfo[ item[iItem] ][1]);


            if (maxLevel) {
                levelCurrent--;
            }

            if (bAlreadyBay) {
                levelCurrent = 0;
            }

            pObjMain.GetChildren( 2 ).setVisible( !bAlreadyBay );
            pIconSale.setVisible( false );
            pIcon.setFrame( gameData.shopInfoAnim[ item[iItem] ][levelCurrent + 1] );

            // The level-frame index is offset by the type in column 4: +6 for type 4, +19 for type
            // 6 and +11 for type 3. A level 1 item of type 6 therefore uses frame 20.
            levelCurrent = gameData.shopLevel[item[iItem]];
            if (gameData.shopInfo[ item[iItem] ][0x4] == 0x4) {
                levelCurrent += 0x6;
            }
            if (gameData.shopInfo[ item[iItem] ][0x4] == 0x6) {
                levelCurrent += 0x13;
            }
            if (gameData.shopInfo[ item[iItem] ][0x4] == 0x3) {
                levelCurrent += 0xb;
            }

            ((MG_ANIMATION)(pObjMain.GetChildren( 2 ))).setFrame( levelCurrent );

            if( maxLevel )
            {
                pPriceLabel.setVisible( false );
                pDiscountSpeader.setVisible( false );
            }

            coin.setVisible( false );
            // The checkbox frame mirrors the 0/1 flag that setCheckbox stores.
            check.setFrame( gameData.shopCheckBox[ item[iItem] ] );
        }
        CntBase.isLockMove = isLock;
    }

    public boolean DoFrame()
    {
        // The lesson is shown once, and then the flag is reset to -1.
        if(gameData.isLesson!=-1) {
            GameUtility.showLesson(gameData.isLesson);
            gameData.isLesson = -1;
        }
        try
        {
            int a;
            for (int i = 0; i < needBuySpriteList.size(); i++)
            {
                MG_ANIMATION s = (MG_ANIMATION)needBuySpriteList.elementAt( i );
                // Brightness falls from 255 to 127 as the delay goes from 0 to 499, then rises
                // from 127 to 255 up to 1000. Delays of 200 and 800 both give 204. The value is
                // packed into equal RGB channels with full alpha.
                if( openLevelDelay < openLevelDelayMax / 2 )
                    a = 255 * (openLevelDelayMax - openLevelDelay) / openLevelDelayMax;
                else
                    a = 255 * openLevelDelay / openLevelDelayMax;
                s.setColor( a << 16 | (a << 8) | a | 0xff000000);
            }

        }
        catch (Exception ex)
        {
            // Returning false reports the frame as failed.
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Clears the flag for every item of the current category and then sets it for card idx alone.
     */
    private void setCheckbox(int idx) {
        for (int i = 0; i < MenuChooseOurFarm.item.length; i++) {
            gameData.shopCheckBox[MenuChooseOurFarm.item[i]] = 0;
        }
        gameData.shopCheckBox[MenuChooseOurFarm.item[idx]] = 1;
    }

    public boolean Process( int[][] events, int containerID )
    {
        if( events != null )
            for( int iEvent = 0; iEvent < containerID; iEvent++ )
            {
                switch( events[iEvent][0] )
                {
                    case 50:
                        if( events[iEvent][2] == WinID)
                        {
                            switch( events[iEvent][1] )
                            {
                                // The four event codes, 15 apart, map to cards 0 to 3.
                                case 0x20:
                                {
                                    setCheckbox(0x0);
                                    lock = true;
                                    Close();
                                }
                                break;
                                case 0x2f:
                                {
                                    setCheckbox(0x1);
                                    lock = true;
                                    Close();
                                }
                                break;
                                case 0x3e:
                                {
                                    setCheckbox(0x2);
                                    lock = true;
                                    Close();
                                }
                                break;
                                case 0x4d:
                                {
                                    setCheckbox(0x3);
                                    lock = true;
                                    Close();
                                }
                                break;
                            }
                            break;
                        }
                        // events from other windows are handled as a selection
                    case 1:
                        if( events[iEvent][2] == WinID )
                        {
                            // Only value 8 from this window closes it; events from other windows
                            // fall through to the selection handling.
                            if( events[iEvent][1] == 8 )
                                Close();
                            break;
                        }
                    case 4:
                        selectedIndex = events[iEvent][1];
                        if( selectedIndex != -1 )
                        {
                            // Card 0 is accepted when commandGame(3, item) returns non-zero, and
                            // any other card only when its shop level is 0.
                            boolean isBayCmd = selectedIndex != 0;
                            if ( !lock &&
                                    ( ( isBayCmd && gameData.shopLevel[item[selectedIndex]] == 0 ) ||
                                            ( !isBayCmd && gameData.commandGame( 3, new int[]{item[selectedIndex]} ) != 0 ) ) )
                            {
                                // The card index is replaced by the shopInfo index, so card 2 in
                                // the WELL category closes with 13 + 100 = 113.
                                selectedIndex = item[selectedIndex];
                                Close( selectedIndex + 100 );
                            }
                            if (lock)
                            {
                                lock = false;
                            }
                        }

                        break;
                }
            }

        return true;
    }

    public boolean PerformKeyDown( int keyCode )
    {
        switch( keyCode )
        {
            // Key 19 closes the window without a result code.
            case 19:
                Close();
                break;
        }

        return true;
    }

    public boolean Draw()
    {
        return true;
    }

    public boolean DrawPost()
    {
        return true;
    }

    public boolean OnClose()
    {
        return true;
    }

    public boolean StartOnce()
    {
        return true;
    }
}
