/*
 * Lists the saved player profiles from ProfileManager, marks the active one and lets the player
 * switch, add or delete profiles. OnShow and each row selection rebuild the list through
 * restoreWindowState and then fillList, which also works out a scroll shift that keeps the active
 * row in view. Adding opens the window kept in Keyboard, which StartOnce fetches, and deleting
 * opens a yes/no message box. The action field records which of the two is pending, so
 * OnModalWinClose can decide what a result from window 9 means.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.ProfileManager;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.gameData;

public class MenuProfiles extends MG_WINDOW  {
    private static MenuProfiles FormThis;
    public static final int WinID = 100;
    private static final int BaseContID = 4;
    private static final int ElementID = 5;
    private static final int btnAddID = 3;
    private static final int btnDeleteID = 10;
    private static final int btnCloseID = 13;

    /**
     * Vertical scroll offset for the list; fillList sets it to 0 or to minus the active row's y,
     * and OnShow applies it.
     */
    private int currentShift = 0;
    private int selectedIndex;

    private static final int AT_ADD_PROFILE = 0;
    private static final int AT_DELETE_PROFILE = 1;
    /**
     * Pending operation, AT_ADD_PROFILE or AT_DELETE_PROFILE; it is set before the child window
     * opens and read in OnModalWinClose.
     */
    private int action=0;

    private MenuRateIt Keyboard;

    public MenuProfiles() {
        super(MenuProfiles.WinID);
        FormThis = this;
    }

    public static void ShowForm() {
        if (FormThis == null) return;
        FormThis.ShowModal();
    }

    @Override
    public boolean StartOnce() {
        Keyboard = (MenuRateIt)(MG_ENGINE.UI.getWindow(MenuRateIt.WinID));
        return true;
    }

    @Override
    public boolean OnShow(boolean ModalRes) {
        restoreWindowState();

        fillList();
        CntBase.setShift(currentShift);

        return true;
    }

    public boolean restoreWindowState() {
        try {
            // CntBase is fetched again after the restore, so later list code uses the container
            // object the window holds now. On any exception it logs and returns false, leaving
            // CntBase as it was.
            RestoreState();
            RememberState();
            CntBase = (MG_CONTAINER) this.GetObject(BaseContID);
            return true;

        } catch (Exception e) {
            MG_LOG.Print("MenuLevels: RestoreWindowState: Error: " + e.getMessage());
            return false;
        }
    }

    public boolean fillList() {
        try{
            int itemsCount = 0;

            String[] profileNames = ProfileManager.getProfileNames();
            int activeProfileIndex = ProfileManager.getActiveProfileIndex();

            // An empty name array leaves itemsCount at 0, so the list is empty and the delete
            // button is disabled.
            if(profileNames.length > 0){
                itemsCount = profileNames.length;
            }

            // delete button is disabled while only one profile remains
            ((MG_BUTTON)GetObject(btnDeleteID)).setPressed(itemsCount<2 ? 2 : 0);

            this.UseWindowList(BaseContID, ElementID, 0, itemsCount);

            // Children of each row: 0 is the row button, 1 the number starting at 1, 2 the name
            // and 3 the active-profile marker.
            for(int i=0; i<itemsCount; i++){
                MG_CONTAINER cnt = (MG_CONTAINER)CntBase.GetElement(i);
                 ((MG_BUTTON)cnt.GetChildren(0)).enableSound(false);
                ((MG_ANIMATION)cnt.GetChildren(3)).setVisible(activeProfileIndex == i);
                ((MG_TEXT)cnt.GetChildren(1)).setTextStr(Integer.toString(i+1));
                ((MG_TEXT)cnt.GetChildren(2)).setTextStr(profileNames[i]);

                // If the active row's bottom (y + height) fits inside the container, no scroll is
                // needed; otherwise the row is shifted to the top. For example, y 300, height 60
                // and container height 320 give 360 ≥ 320, so the shift is -300.
                if(i==activeProfileIndex){
                    currentShift = cnt.getY();
                    if (currentShift + cnt.getHeight() < CntBase.getHeight()) currentShift = 0;
                    else currentShift = -currentShift;
                }
            }

            return true;
        } catch (Exception err) {
            return false;
        }
    }

    @Override
    public boolean Process(int[][] action, int count) {
        int act_type, act_id;
        if(action == null)  return true;
        for(int i=0; i < count; i++)
         {
                int[] act = action[i];
                act_type = act[0];
                switch(act_type){
                    case 1:
                      if ((act[0] == 1) && (act[2] == WinID))
                        switch(act[1]){
                            case btnCloseID:
                                Close();
                                break;
                            case btnAddID:
                                this.action = AT_ADD_PROFILE;
                                Keyboard.ShowModal();
                                break;
                            case btnDeleteID:
                                this.action = AT_DELETE_PROFILE;
                                GameUtility.showMsgBoxYesNo(null, MG_ENGINE.getTexts(77), 3);
                                break;
                        } break;
                    // List selection: act[1] carries the chosen row index.
                    case 4:
                        act_id = (act[1]);
                        selectedIndex = act_id;
                        // A negative index means no row was hit and is ignored.
                        if(act_id < 0) break;
                        if(selectedIndex!= ProfileManager.getActiveProfileIndex()){
                            ProfileManager.activateProfile(selectedIndex);
                        }

                        // The player name follows the selected profile even when it was already
                        // active.
                        gameData.Gamer_Name = ProfileManager.getNameByIndex(selectedIndex);

                        // The list is rebuilt to move the marker, and the shift taken beforehand
                        // is reapplied so the view does not jump.
                        int tmp = CntBase.getShift();
                        restoreWindowState();
                        fillList();
                        CntBase.setShift(tmp);

                        break;
                }
         }
        return true;
    }

    @Override
    public boolean PerformKeyDown(int keyCode) {
        if(keyCode == 19){
            Close();
        }
        return true;
    }

    /**
     * Deletes the active profile, and only when more than one profile exists, which matches the
     * disabled delete button.
     */
    private void deleteProfile(){
        String[] profileNames = ProfileManager.getProfileNames();
        int activeProfileIndex = ProfileManager.getActiveProfileIndex();

        if(profileNames != null && profileNames.length > 1){
            ProfileManager.deleteProfile(activeProfileIndex);
        }
    }

    @Override
    public boolean OnModalWinClose(int WinID_, int cmdID) {

        // Only results from window 9 are handled, and cmdID 0 counts as confirmation. For an add,
        // confirmation reopens the input window and anything else returns modality here. For a
        // delete, confirmation removes the profile, and modality returns here either way.
        if (WinID_ == 9) {

           if (action == AT_ADD_PROFILE) {
                if (cmdID == 0) {
                    Keyboard.ShowModal();
                } else {
                    setModalWindow(MenuProfiles.WinID);
                }               
            } else if (action == AT_DELETE_PROFILE) {
                if (cmdID == 0) {
                    deleteProfile();
                }
                setModalWindow(MenuProfiles.WinID);
            }

        }
        return true;

    }


}
