/*
 * Shows a modal notice whose caption is built from the amount and picture kind stored by setType,
 * and closes on the OK button or key 19. The OK button also starts main menu music before sound 37
 * plays, while the key only plays the sound. For picture kind 3, DrawPost adds a sprite beside the
 * caption.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;

public class MenuVideoOffer extends MG_WINDOW {
  	
    private static MenuVideoOffer FormThis=null;
    public final static int WinID=26;

    private final static int btnOkID=6;
    /**
     * Both values persist between shows, so setType has to be called before ShowForm to change
     * them.
     */
    private static int skoka=1;
    private static int pict=1;

    public static void setType(int s,int p) {
        skoka=s;
        pict=p;
    }

    public MenuVideoOffer() {
  		super(WinID);
  		FormThis=this;
  	}
  	
    @Override
  	public boolean StartOnce() {
  		return true;
  	}

    /**
     * Does nothing until a window has been constructed.
     */
    public static void ShowForm() {
        if (FormThis!=null) {
        FormThis.ShowModal();
      }
  	}
  	
    @Override
    public boolean OnShow(boolean FirstShow) {
        String s = "";
        // pict 1 appends "§", pict 2 appends "$", and any other value leaves the caption empty;
        // setType(5,2) gives "5$".
        if (pict == 1) s = (String) (skoka + "§");
        else if (pict == 2) s = (String) (skoka + "$");

        ((MG_TEXT) GetObject(9)).setTextStr(s);

  		return true;
  	}

    @Override
  	public boolean Process(int[][] events, int count) {
  		if (events==null) return true;
  		for (int i=0; i<count; i++){
  			
  	// Нажата кнопка
			if (events[i][0]==1){
  	// на нашей форме
				if (events[i][2]==WinID) {
					int nBtn=events[i][1];
  	// кнопка выхода из меню
					if (nBtn==btnOkID) {
                        Main.playMainMenuMusic();
                    MG_ENGINE.Sound.PlaySound(37, 1);
                        Close();
                        
  					}
  				}
  			}
  		}
  		return true;
  	}
  	
	@Override
	public boolean PerformKeyDown(int KeyCode) {
		 if (KeyCode == 19) {
             MG_ENGINE.Sound.PlaySound(37, 1);
			Close();
		}
		return true;
				
		
	}

    @Override
  	public boolean Draw() {
  		return true;
  	}

    @Override
    public boolean DrawPost() {
        // Sprite 81 is drawn only for pict 3, at x 480 and the caption's y; otherwise nothing is
        // drawn.
        int yy=(pict==3)?GetObject(9).getDrawCy():0;
      if(pict==3) MG_ENGINE.Render.GetSprite(81).Draw(480, yy, 0);
      return true;
    }
  	
}
