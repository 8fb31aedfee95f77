/*
 * A modal window that offers one row of gameData.moneyBoxTab, picked by a static index that a show
 * method sets just before ShowModal. OnShow fills the name, count, price and icon from that row.
 * testIsBuy, run in OnShow and again on every frame, compares the player's Game_VIPCOIN with the
 * row's price and sets the button frame. Process closes the window with 0, or with isBuy + 1, so
 * the caller gets 1 when the price is covered and 2 when it is not. DrawPost draws the coin and
 * money totals only when the window was opened through ShowFormFromGame.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.gameData;

public class MenuBuyMoneyBox extends MG_WINDOW{
    /**
     * Set by the constructor; both show methods do nothing while it is null.
     */
    private static MenuBuyMoneyBox	FormThis;

    public final static int WinID = 21;

    /**
     * Static row index shared by all methods; it must be set before ShowModal because OnShow reads
     * it at once.
     */
    private static int index;

    /**
     * 0 when Game_VIPCOIN covers the row's price, otherwise 1.
     */
    private int isBuy = 0;

    public static boolean fromGame;

    public MenuBuyMoneyBox()
    {
        super( WinID );
        FormThis = this;
    }

    public static void ShowFormFromGame( int index1 )
    {
        // Only this path switches the table to the booster rows; ShowForm keeps whichever table
        // was assigned last.
        gameData.moneyBoxTab = gameData.moneyBoxTab_Booster;
        fromGame = true;
        if( FormThis != null )
        {
            index = index1;
            FormThis.ShowModal();
        }
    }

    public static void ShowForm( int index1 )
    {
        fromGame = false;
        if( FormThis != null )
        {
            index = index1;
            FormThis.ShowModal();
        }
    }

    public boolean OnShow( boolean isMaximize )
    {
        //set name
        boolean flag = false;

        // Column 5 holds the price that is compared against Game_VIPCOIN.
        int    coinCount = gameData.moneyBoxTab[index][5];

        ((MG_TEXT)this.GetObject( 3 )).setTextStr( MG_ENGINE.getTexts( gameData.moneyBoxTab[index][8] ) );

        //set item cout
        ((MG_TEXT)this.GetObject( 1 )).setTextStr( "x" + Integer.toString(gameData.moneyBoxTab[index][4] ) );

        //set price
        ((MG_TEXT)this.GetObject( 9 )).setTextStr( Integer.toString( coinCount ) + "§" );
        int 			buyType = gameData.moneyBoxTab[index][0];

        //set item
        ((MG_ANIMATION)GetObject(10)).setFrame( gameData.moneyBoxTab[index][7] );

        // When column 6 is 14, the price text from Main.getPriceStr(14) replaces the numeric price
        // set above.
        if (gameData.moneyBoxTab[index][6] == 14 )
            ((MG_TEXT)this.GetObject( 9 )).setTextStr( Main.getPriceStr( 14 ) );

        testIsBuy();
        // The analytics event is sent on every opening while the price is not covered.
        if (isBuy != 0) {
            DTDCustomEventParameters params = new DTDCustomEventParameters();
            params.add( "resource_type", "gems" );
            params.add( "item_id", gameData.boosterNameForAnalit[index]  );
            Main.SendD2DEvent("not_enough", params);
        }

        // flag is never changed, so label 1 is shown only when column 0 equals 3.
        this.GetObject(1).setVisible(buyType == 0x3 ? true : flag);

        return true;
    }

    public boolean DoFrame() {
        testIsBuy();
        return true;
    }

    private void testIsBuy() {
        int coinCount = gameData.moneyBoxTab[index][5];

        // Example: with a price of 50, 49 coins give isBuy 1 and frame 2, while 50 coins give
        // isBuy 0 and frame 0.
        isBuy = (gameData.Game_VIPCOIN >= coinCount) ? 0 : 1;
        ((MG_ANIMATION) GetObject(8)).setFrame(isBuy != 0 ? 2 : 0);
    }

    public boolean Process( int[][] events, int containerID )
    {
        if( events != null )
            for( int iEvent = 0; iEvent < containerID; iEvent++ )
            {
                switch( events[iEvent][0] )
                {
                    case 1:
                        if ( events[iEvent][2] == WinID )
                        {
                            switch (events[iEvent][1])
                            {
                                case 4:
                                    Close(0x0);
                                    break;
                                case 6:
                                    Close(isBuy + 1);
                                    break;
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
            case 19:
                Close();
                break;
        }

        return true;
    }

    public boolean DrawPost()
    {
        // The coin and money counters are only drawn for the in-game opening.
        if( !fromGame )return true;

        // coin
        int delta = 10;
        MG_ENGINE.Render.GetSprite( 17 ).Draw(delta, 10, 8 );
        GameConfig.drawText(Integer.toString(gameData.Game_VIPCOIN), 7, delta + 75, 23 );

        //money
        delta = 250;
        MG_ENGINE.Render.GetSprite( 17 ).Draw(delta, 10, 9 );
        GameConfig.drawText(Integer.toString(gameData.money), 7, delta + 75, 23 );

        return true;
    }

    public boolean StartOnce()
    {
        return true;
    }
}
