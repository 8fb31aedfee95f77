/*
 * A modal window with id 31 that draws nothing and closes itself on certain events or key code 19.
 * The most recently constructed instance is kept statically so ShowForm can open it.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_WINDOW;

public class MenuToFacebook extends MG_WINDOW
{
    public static final int WinID = 31;
    /**
     * Set by the constructor; until one instance exists, ShowForm does nothing.
     */
    private static MenuToFacebook FormThis;
    private boolean isStar;
    
    public MenuToFacebook() {
        super(31);
        MenuToFacebook.FormThis = this;
    }
    
    public static void ShowForm() {
        if (MenuToFacebook.FormThis != null) {
            MenuToFacebook.FormThis.ShowModal();
        }
    }
    
    @Override
    public boolean Process(final int[][] array, final int n) {
        if (array != null) {
            for (int i = 0; i < n; ++i) {
                // Only entries whose first field is 1 and whose third field is this window's id 31
                // count; a second field of 4 or 6 closes the window.
                if (array[i][0] == 1 && array[i][2] == 31) {
                    if (array[i][1] == 4) {
                        this.Close();
                    }
                    if (array[i][1] == 6) {
                        this.Close();
                    }
                }
            }
        }
        return true;
    }
    
    @Override
    public boolean PerformKeyDown(final int n) {
        if (n == 19) {
            this.Close();
        }
        return true;
    }
    
    @Override
    public boolean Draw() {
        return true;
    }
    
    @Override
    public boolean OnShow(final boolean b) {
        return true;
    }
    
    @Override
    public boolean StartOnce() {
        return true;
    }
}
