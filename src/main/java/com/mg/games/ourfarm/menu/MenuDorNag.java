/*
 * Scrollable reward track that shows up to 140 played games as a progress bar, with 14 milestone
 * rewards, one per 10 games, that the player taps and then confirms to collect. Static ShowForm
 * clamps the game count and opens the window. OnShow slides the track in to the first unclaimed
 * reward. Touch handlers turn a drag into scrolling with snap points and a tap into a pending
 * selection, which DoFrame turns into the detail mode set up by prepare. The confirm button calls
 * otdat, which credits the reward through zachisl, saves state and queues a particle effect that
 * the next Draw starts. Claimed flags live in the static zabrali array, which needVoVaza also
 * reads.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

import java.util.Vector;

public class MenuDorNag extends MG_WINDOW implements TPconst{
    /**
     * Window id; events are handled only when their third field equals this value.
     */
    static final int      SELECT_ADMISSION   = 50;
    public final static int WinID            = 50;
    private static MenuDorNag FormThis;
    private static final int btnCloseID = 4;
    private static final int btnSelectID = 33;
    private static int      vsegoIgrTut = 0;
    /**
     * Static, so the grid-or-detail state carries over between openings until ShowForm resets it
     * to 0.
     */
    private static int mode = 0;//0-сетка, 1-выдача награды
    static final int          CANTSCROLL_DIVIDER = 2;
    /**
     * Horizontal scroll offset of the track in pixels: 0 shows the start, and more negative values
     * scroll further right along the track.
     */
    private static int shiftX = 0;
    private static int x0 = 245;
    private static int y0 = 220;
    /**
     * Visible track viewport (left, top, right, bottom), 533 by 222 pixels; used both as the clip
     * area and as the touch area for dragging.
     */
    private final static int[] moveRect = {x0,y0,x0+533,y0+222};
    /**
     * Snap offsets for shiftX, filled by StartOnce as 0, -78 … -546 and then -627.
     */
    private static Vector tochki = new Vector<Integer>();
    private static int tochkiL = 0;
    /**
     * Most negative offset, where the end of the track is visible; the right arrow is drawn only
     * while shiftX is above it.
     */
    private final static int last = -627;
    /**
     * One claimed flag per reward, in the same order as the rows of podrobTov; index i is unlocked
     * at (i+1)*10 games.
     */
    public static boolean[] zabrali = {false,false,false,false,false,false,false,false,false,false,false,false,false,false};
    //текст названия, текст описания, -, -, кадр картинки, количество
    private final static int[][] podrobTov = {{0,0,0,0,3,500},{0,0,0,0,3,1000},{275,177,0,0,16,3},
                                              {0,0,0,0,3,1600},{332,336,0,0,12,3},
                                              {0,0,0,0,3,2300},{329,333,0,0,6,3},
                                              {0,0,0,0,3,3100},{331,335,0,0,10,3},
                                              {0,0,0,0,3,4000},{330,334,0,0,8,1},
                                              {0,0,0,0,3,5000},{274,176,0,0,0,1},
                                              {0,0,0,0,2,200},//VIP
                                             };
    
    /**
     * Reward index under the finger at touch-down; it is cleared once a drag passes the 50
     * threshold, so a drag never selects.
     */
    private int davatDown = -1;//touchdown
    /**
     * Set only when release lands on the same reward as the press; DoFrame consumes it and
     * switches to detail mode.
     */
    private int davatUp = -1;//touchup
    /**
     * Reward shown in detail mode and passed to otdat on confirm; indexes podrobTov, so it must be
     * 0..13 whenever mode is 1.
     */
    private int davaem = -1;//покупаем
    
    boolean MoveListMy;
    protected short MoveToAccelerate;
    protected boolean MoveToNow;
    protected short MoveToSpeed;
    protected short MoveToX;
    int ScrollXMy;
    int ShiftNowMy;
    int TouchX, TouchY; // точка касания экрана последние
    int cTouchX, cTouchY; // точка касания экрана последние
    int ScrollDistanseMy;    
    private Emitter[] emitters;
    private TaskManager tm;
    private int[] tmpTask;
    private int effectPos[] = new int[2];
    public static int isAddEffect = -1;
    
    public MenuDorNag() 
    {super(WinID);
    // Keeps the single instance so the static ShowForm can open it.
    FormThis = this;
    tm = new TaskManager();
    tmpTask = tm.getTmpTaskParam();
    emitters = Emitter.loadEmitters("effects/award.dat");
    }  

  public boolean StartOnce() 
  {
    MG_SPRITE sp = MG_ENGINE.Render.GetSprite(125);
    Emitter.setEmitterSprite(emitters, sp);
    
    // Builds 9 snap points, each 78 px apart (one column), and ends at last; tochkiL must match
    // the element count.
    tochki.clear();
    tochki.add(0);
    int max = 0;
    for (int i=0;i<7;i++)
    {
        max-=78;
        tochki.addElement(max);
    }
    tochki.add(last);
    tochkiL = 2+7;
    return true;
  }
  
    public boolean Draw()
    {
    if (isAddEffect!=-1){
      addEffect(isAddEffect);
      isAddEffect = -1;
    }
    // Part of the window frame; drawing of the track itself is done in DrawPost.
    Util.DrawRamka(175, 120, 21, 7);
    return true;
    }  

    public boolean DrawPost()
    {
    if (mode==0)
    {
        //обрезка
        int hfPaintWorkAreaX = MG_ENGINE.Render.GetClipX();
        int hfPaintWorkAreaY = MG_ENGINE.Render.GetClipY();
        int hfPaintWorkAreaWidth = MG_ENGINE.Render.GetClipWidth();
        int hfPaintWorkAreaHeight = MG_ENGINE.Render.GetClipHeight();
        MG_ENGINE.Render.SetClip(x0, y0, 533, 222);
        int xr = x0+shiftX;
        // Background bar, scaled horizontally in 16.16 fixed point to 1092 px (1092/90 times the
        // sprite width).
        MG_ENGINE.Render.GetSprite(307).Draw(xr+34, y0+120+4, 0, 0, 0, 1092*65536/90,  65536, 0);
        if (MenuNewMode.vsegoIgr <= 140)
        {
            // Marker position is proportional to the count: 70 games gives 34 + 70*1092/140 =
            // 34+546 px from the track start.
            xr = xr+34+vsegoIgrTut*1092/140;
            MG_ENGINE.Render.GetSprite(309).Draw(xr-30, y0+120+4+14, 0);
            String str = vsegoIgrTut+"";
            GameConfig.drawText(str,7,xr-30+30-MG_ENGINE.Render.GetFont(7).GetWidthString(str)/2,y0+120+4+14+40+2);
        }
        // Filled part of the bar is 1092*count/140 px wide; the long cast is needed because
        // 1092*140*65536 exceeds the int range.
        MG_ENGINE.Render.GetSprite(307).Draw(x0+shiftX+34, y0+120+4, 1, 0, 0, (int)(((long)1092*vsegoIgrTut*65536)/(140*90)),  65536, 0);
        xr = x0+shiftX;
        // Highest reached reward index: 35 games gives 35/10-1 = 2, so rewards 0..2 are reached;
        // below 10 games it is -1 and none are.
        int lnDav = vsegoIgrTut/10-1;
        // Column 0 only carries the "0" label; column i (i ≥ 1) shows reward i-1 as locked,
        // claimed, or available with its icon.
        for (int i=0;i<15;i++)
        {
            if (i > 0)
            {
                if (i-1 > lnDav)
                {
                    //нет
                    MG_ENGINE.Render.GetSprite(310).Draw(xr, y0, 0);
                    MG_ENGINE.Render.GetSprite(308).Draw(xr+23, y0+120, 0);
                }
                else//рисуем
                {
                    if (zabrali[i-1])
                    {
                        MG_ENGINE.Render.GetSprite(310).Draw(xr, y0, 2);
                        MG_ENGINE.Render.GetSprite(308).Draw(xr+23, y0+120, 1);
                    }
                    else
                    {
                        MG_ENGINE.Render.GetSprite(310).Draw(xr, y0, 1);
                        // Available reward icon; its 48x48 box at +10,+70 is the same area that
                        // ChoDavat hit-tests.
                        MG_ENGINE.Render.GetSprite(305).Draw(xr+10, y0+70, 0);
                        MG_ENGINE.Render.GetSprite(308).Draw(xr+23, y0+120, 1);
                    }
                }
            }
            String str = (i*10)+"";
            GameConfig.drawText(str,7,xr+34-MG_ENGINE.Render.GetFont(7).GetWidthString(str)/2,y0+145);

            xr +=78;
        }        
        //обрезка
        MG_ENGINE.Render.SetClip(hfPaintWorkAreaX, hfPaintWorkAreaY, hfPaintWorkAreaWidth, hfPaintWorkAreaHeight);
        int tmp = 0;
        if (shiftX < tmp)
        {
            MG_ENGINE.Render.GetSprite(306).Draw(x0-20-17, y0+60, 0);
        }
        tmp = last;
        if (shiftX > tmp)
        {
            MG_ENGINE.Render.GetSprite(306).Draw(x0+533+20, y0+60, 1);
        }
    }
    try
    {
        // Particle effects are drawn in both modes, but DoFrame advances them only in mode 0.
        tm.draw();
    } catch (Exception e) {
        System.out.println("!!! "+e.getMessage());
        e.printStackTrace();
    }
    return true;
    }
    
    public static void ShowForm()
    {        
        if (FormThis != null)
        {
            mode=0;
            // Caps the displayed count at 140, the end of the bar.
            vsegoIgrTut = MenuNewMode.vsegoIgr <= 140 ? MenuNewMode.vsegoIgr : 140;
            FormThis.ShowModal();
        }
    }
    
  public boolean OnShow(boolean parent) 
  {
    prepare();
    //ищем первый невзятый
    int i = 0;
    // Finds the first unclaimed reward, so the track opens scrolled toward it.
    for (i=0; i<zabrali.length; i++)
    {
        if (zabrali[i] == false) break;
    }
    //все взяты - в начало
    if (i >= zabrali.length) i = 0;
    
    // Only 9 snap points exist for 14 rewards, so indexes past 8 snap to the last point.
    if (i>=0 && i<tochkiL) i = i;
    else i = tochkiL-1;
    // Starts the track one viewport width to the right and animates it to the snap point; for
    // example, reward 3 targets -234.
    shiftX = 533;
    this.SetMoveTo(((Integer)tochki.elementAt(i)).intValue(), 60);
    return true;
  }  

  public boolean Process(int[][] eventData, int eventDataSize)
  {
    //парсим события меню
    if (eventData != null)
    {
      for (int j=0; j<eventDataSize; j++)
      {
        int event = eventData[j][0];
        if (eventData[j][2] == WinID)
        {
          int id = eventData[j][1];
          // Only event type 1 is handled; in detail mode the close button returns to the grid
          // instead of closing the window.
          if (event == 1)
          {
                // нажимается кнопка закрыть
            if (id == btnCloseID)
            {
                if (mode == 1)
                {
                    davaem = -1;
                    mode = 0;
                    prepare();
                }
                else this.Close(-1); //выход из меню
            }
            else if (id == btnSelectID && mode==1)//нажимается кнопка ок
            {
                otdat(davaem);
                davaem = -1;
                mode = 0;
                prepare();
            }
          }
        }
      }
    }
    return true;
  }

  public boolean DoFrame()
  {
    if (mode==0)
    {
        // Scroll animation runs only in grid mode.
        this.Animate();
        // Selection is done here rather than in the touch handler, so the mode switch and prepare
        // happen on the frame thread.
        if (davatUp != -1)
        {
            davaem = davatUp;
            davatUp = -1;
            mode = 1;
            prepare();
        }
    }
    if (mode==0)
    {
        try{
            int time = MG_ENGINE.getTaktMilisecDelay();
            // Exceptions from effect processing are ignored so one failing effect does not stop
            // the frame.
            tm.process(time);
        }catch (Exception e){

        }
    }
    return true;
  }
  
  public boolean PerformKeyDown(int keyCode)
  {
      // Key 19 acts like the close button: leaves detail mode, or closes the window from the grid.
      if (keyCode == 19)
      {
            if (mode==0)
                this.Close(-1);
            else
            {
                davaem = -1;
                mode = 0;
                prepare();
            }
      }
	return true;
  }
   
    /**
     * Sets which window objects are visible and what they show for the current mode; in mode 1 it
     * reads the podrobTov row of davaem.
     */
    private void prepare()
    {
        if (mode==0)
        {
            ((MG_TEXT)GetObject(7)).setTextStr(MG_ENGINE.getTexts(512));
            ((MG_TEXT)GetObject(2)).setTextStr(MG_ENGINE.getTexts(513));
            GetObject(2).setVisible(true);
            GetObject(btnSelectID).setVisible(false);
            GetObject(34).setVisible(false);
            GetObject(1).setVisible(false);
            GetObject(10).setVisible(false);
            GetObject(3).setVisible(false);
        }
        else
        {
            ((MG_TEXT)GetObject(7)).setTextStr(MG_ENGINE.getTexts(449));
            GetObject(2).setVisible(false);
            boolean img = false;
            GetObject(btnSelectID).setVisible(true);
            GetObject(34).setVisible(true);
            ((MG_TEXT)GetObject(34)).setTextStr(MG_ENGINE.getTexts(456));//ок
            GetObject(1).setVisible(true);
            //название
            if (podrobTov[davaem][0] == 0){
                img = true;
            }
            // For amount rows the label is the amount followed by a symbol chosen by whether the
            // picture frame is 3; for example, row 0 gives "500" plus that symbol.
            String str = podrobTov[davaem][0] != 0 ?
                        MG_ENGINE.getTexts(podrobTov[davaem][0]) :
                        ""+podrobTov[davaem][5]+""+(podrobTov[davaem][4]==3?"~":"§");
            ((MG_TEXT)GetObject(1)).setTextStr(str);
            if (img) ((MG_TEXT)GetObject(1)).SetFontID(6);
            else ((MG_TEXT)GetObject(1)).SetFontID(7);
            if (img)
            {
                GetObject(3).setVisible(false);
            }
            else
            {
                // Language 9 gets a wider, shifted description box with a different spacing
                // parameter.
                if(MG_ENGINE.getLanguage() != 9) {
                    ((MG_TEXT)GetObject(3)).setDrawCx(312);
                    ((MG_TEXT)GetObject(3)).setWidth(400);
                    ((MG_TEXT)GetObject(3)).SetParam3(-1);
                }
                else {
                    ((MG_TEXT)GetObject(3)).setDrawCx(262);
                    ((MG_TEXT)GetObject(3)).setWidth(500);
                    ((MG_TEXT)GetObject(3)).SetParam3(-5);
                }
                ((MG_TEXT)GetObject(3)).setDrawCy(345);
                ((MG_TEXT)GetObject(3)).setTextStr(MG_ENGINE.getTexts(podrobTov[davaem][1]));
                GetObject(3).setVisible(true);
            }
            //картинка
            GetObject(10).setVisible(true);
            ((MG_ANIMATION)GetObject(10)).setFrame(podrobTov[davaem][4]);
            // Amount rows have no description below, so the picture sits 15 px lower.
            if (img)
                ((MG_ANIMATION)GetObject(10)).setDrawCy(170+62);
            else
                ((MG_ANIMATION)GetObject(10)).setDrawCy(155+62);
        }
    }
  
  boolean PointInRect(int x, int y, int[] r)
  {
    if (r == null) return false;
    // Strict comparisons, so points exactly on an edge are outside; a null rectangle never
    // matches.
    return (x > r[0] && x < r[2] && y > r[1] && y < r[3]);
  }

  public boolean PerformTouchDown(int[][] touchData)
  {
      // Touches are ignored while an effect is running, which blocks new selections until the
      // award animation ends.
      if (mode==0 && tm.getTaskCount() == 0)
      {
        davatDown = -1;
        try {
            int[] point = touchData[0];
            TouchX = point[0]; // запоминаем координаты контролла
            TouchY = point[1];
            cTouchX = TouchX; // Позволяем в движении отследить смещение начальной точки и конечной движения
            cTouchY = TouchY;    
            //если нет MoveTo, прикасание к списку и список не движется
            if (PointInRect(cTouchX, cTouchY, moveRect) && MoveToNow == false) 
            {
                davatDown = ChoDavat(cTouchX, cTouchY);                                                                          
                ShiftNowMy = shiftX;
                MoveListMy = true;//активируем возможность движения списка
                ScrollDistanseMy = 0;
                ScrollXMy = 0;
            }
        }
        catch (Exception e) {
        }
        return super.PerformTouchDown(touchData);
      }
      return super.PerformTouchDown(touchData);
  }
  
  public boolean PerformTouchUp(int[][] touchData)
  {
        if (mode==0 && tm.getTaskCount() == 0)
        {
            int[] point = touchData[0];
            TouchX = point[0]; // запоминаем координаты контролла
            TouchY = point[1];
            davatUp = -1;
            try {
                if (MoveListMy) 
                {
                    MoveListMy = false;
                    boolean tmp = false;
                    //если проведен палец по экрану
                    if (ScrollDistanseMy > 50)
                    {    //Обрабатываем движение
                        if (ScrollXMy != 0) {   //нужна только координата X
                            int delta = 0;
                            int strid = 0;
                            // Picks the snap point nearest the dragged offset: ShiftNowMy -78 with
                            // ScrollXMy -100 gives -178, which snaps to -156.
                            for (int i =0;i<tochkiL;i++)
                            {
                                if (delta == 0 || Math.abs(ShiftNowMy + ScrollXMy-((Integer)tochki.elementAt(i)).intValue())<delta)
                                {
                                    delta = Math.abs(ShiftNowMy + ScrollXMy-((Integer)tochki.elementAt(i)).intValue());
                                    strid = i;
                                }
                            }
                            ShiftNowMy = ((Integer)tochki.elementAt(strid)).intValue();
                        }
                        int newX = ShiftNowMy;
                        // Clamps to the first or last snap point in the drag direction and then
                        // uses the slower speed 40 instead of 20.
                        if (ScrollXMy > 0){
                            if (newX > ((Integer)tochki.elementAt(0)).intValue())
                            {
                                tmp = true;
                                newX = ((Integer)tochki.elementAt(0)).intValue();
                            }
                        }
                        else if (ScrollXMy < 0){
                            if (newX < ((Integer)tochki.elementAt(tochkiL-1)).intValue())
                            {
                                tmp = true;
                                newX = ((Integer)tochki.elementAt(tochkiL-1)).intValue();
                            }
                        }

                        if (tmp == false) this.SetMoveTo(newX, 20);//устанавливаем MoveTo                    
                        else this.SetMoveTo(newX, 40);
                    } 
                }
                if (davatDown != -1)
                {
                    // A tap counts only if release is on the same available reward as the press.
                    if (davatDown == ChoDavat(TouchX, TouchY))
                        davatUp = davatDown;
                }
                davatDown = -1;
            }
            catch (Exception e) {
            }    
            return super.PerformTouchUp(touchData);
        }
        return super.PerformTouchUp(touchData); 
   }   
   
   public boolean PerformTouchMove(int[][] touchData)
   {    
        if (mode==0 && tm.getTaskCount() == 0)
        {
            int[] point = touchData[0];
            TouchX = point[0]; // запоминаем координаты контролла
            TouchY = point[1];
            try {            
                //если мы уже в режиме перемотки
                if (MoveListMy) 
                {
                    // Until the threshold is passed, cTouchX stays at the touch-down point, so
                    // deltaX is the total offset from the start.
                    int deltaX = TouchX - cTouchX;
                    int deltaY = TouchY - cTouchY;   
                    int ScrollX = ScrollXMy + deltaX; // ScrollXMy - переменная, в которой список двигается
                    // ScrollXMy присваивается конечное значение после прокручивания
                    ScrollDistanseMy += Math.abs(ScrollX); // ScrollDistanseMy - дистанция прокрутки
                    if (ScrollDistanseMy > 50) //если дистанция скрола >50, значит это не просто нажатие тача                                
                    {
                        davatDown = -1;
                        boolean sms = false;
                        // Past either end of the track, the movement is halved, giving resistance
                        // that the release snap then undoes.
                        if (ScrollX > 0){
                            if (ShiftNowMy + ScrollX > ((Integer)tochki.elementAt(0)).intValue())
                            sms = true;
                        }
                        else if (ScrollX < 0){
                            if (ShiftNowMy + ScrollX < ((Integer)tochki.elementAt(tochkiL-1)).intValue())
                            sms = true;
                        }

                        if (sms)
                        { 
                            deltaX = deltaX/CANTSCROLL_DIVIDER; // крутим очень сильно не даем
                            deltaY = deltaY/CANTSCROLL_DIVIDER;                             
                        }                 
                        ScrollX = ScrollXMy + deltaX;
                        ScrollXMy = ScrollX;
                        cTouchX = TouchX; // touch coordinates now
                        cTouchY = TouchY;
                        // Offset follows the finger directly; snapping happens only on release.
                        shiftX = ShiftNowMy + ScrollX;                    
                    }
                }                        
            }
            catch (Exception e) {
            }
            return super.PerformTouchMove(touchData);
        }
        return super.PerformTouchMove(touchData); 
   }    
   
   public void SetMoveTo(int x, int speed)
   {
       SetMoveTo(x, speed, 0);
   }

  public void SetMoveTo(int x, int speed, int accel)
  {

    // Values are stored as short; the offsets and speeds used here fit in that range.
    MoveToX = (short)x;
    MoveToSpeed = (short)speed;
    MoveToNow = true;
    MoveToAccelerate = (short)accel;
  }

  public boolean Animate()
  {
    if (MoveToNow == true) MoveTo();
    return true;
  }

  /**
   * Moves shiftX toward MoveToX by MoveToSpeed each frame, adding the acceleration first and
   * stopping exactly on the target; 533 to -234 at speed 60 takes 13 frames, with the last step
   * clamped.
   */
  public boolean MoveTo()
  {
    try 
    {
      if (MoveToX == shiftX) 
      {
        MoveToNow = false;
        return true;
      }        
  	 
      MoveToSpeed += MoveToAccelerate;       
      if (MoveToX > shiftX)
      {
                shiftX += MoveToSpeed;
                if (MoveToX < shiftX)
                {
                    shiftX = MoveToX;
                }
      } 
      else if (MoveToX < shiftX)
      {
                shiftX -= MoveToSpeed;
                if (MoveToX > shiftX)
                {
                    shiftX = MoveToX;
                }
      }  
     return true;
    }
    catch (Exception e) {
      MG_LOG.Print("MG_OBJECT2D: MoveTo: Error: " + e.getMessage());
    }
    
    return false;
  }  
  
    int ChoDavat(int x, int y)
    {
        // Reward i's column starts at x0+shiftX+78*(i+1), one column after the "0" column,
        // matching DrawPost.
        int xr = x0+shiftX+78;
        int lnDav = vsegoIgrTut/10-1;
        // Caps the scan at 13, the last index of zabrali.
        if (lnDav > 13) lnDav = 13;
        for (int i=0;i<=lnDav;i++)
        {
            if ((x > xr+10) && (x < xr+10+48) && (y > y0+70) && (y < y0+70+48))
            {
                if (zabrali[i] == false)
                    return i;
            }
            xr +=78;
        }
        return -1;
    }    
    
    /**
     * Credits reward num: coin rows add their amount to money and to a global earned-coins
     * counter, which is saved at once; the analytics event is sent only after the tutorial is
     * complete.
     */
    private void zachisl(int num)
    {
        switch (num)
        {
            case 0:    
            case 1:    
            case 3:
            case 5:
            case 7:    
            case 9:
            case 11:
                gameData.money+=podrobTov[num][5];
                HCLib.setGlobalProperty("AMP_sum_earn_coins",
                        HCLib.getGlobalProperty("AMP_sum_earn_coins", 0)
                        + podrobTov[num][5]);
                HCLib.saveGlobalProperties();
                if(MenuNewMode.TutorialComplited == true) {
                    Main.SendD2DAddEvent(false, "mm_event_trophy", podrobTov[num][5]);
                }
                break;
            // Adds 3 to the time bonus.
            case 2:
                gameData.Game_TIMEBONUS = gameData.Game_TIMEBONUS + 3;
                break;
            // Rows 4, 6, 8 and 10 each pass a different first argument with amount 3 to command
            // 10.
            case 4:
                gameData.commandGame(10,new int[]{3,3});
                break;
            case 6:
                gameData.commandGame(10,new int[]{2,3});
                break;
            case 8:
                gameData.commandGame(10,new int[]{1,3});
                break;
            case 10:
                gameData.commandGame(10,new int[]{0,3});
                break;
            // Raises the maximum and the current value together, so the current value is not left
            // below the new cap.
            case 12:
                ++gameData.Game_ForceMax;
		++gameData.Game_Force;
                break;
            // Last row adds 200 VIP coins and updates the matching global gems counter.
            case 13:
                gameData.Game_VIPCOIN = gameData.Game_VIPCOIN+podrobTov[num][5];
                HCLib.setGlobalProperty("AMP_sum_earn_gems",
                        HCLib.getGlobalProperty("AMP_sum_earn_gems", 0)
                        + podrobTov[num][5]);
                HCLib.saveGlobalProperties();
                if(MenuNewMode.TutorialComplited == true) {
                    Main.SendD2DAddEvent(true, "mm_event_trophy", podrobTov[num][5]);
                }
                break;
        }
    }
    
    /**
     * Credits first, then saves user data, marks the reward claimed, queues the effect for the
     * next Draw and saves the menu state; ChoDavat and needVoVaza rely on the claimed flag.
     */
    private void otdat(int num)
    {
        zachisl(num);

        Main.SendD2DEvent("mm_tt_reward_collect");
        gameData.saveUserData();
        zabrali[num] = true;
        isAddEffect = num;
        MenuNewMode.saveAllMM();
    }  
    
  public boolean OnClose()
  {
    // Stops running effects so none continue after the window closes.
    tm.stop();
    return true;
  }
  
  /**
   * Clones the template emitter so each effect has its own instance; tmpTask is the task manager's
   * shared parameter array, filled just before add.
   */
  private void showEffect()
  {
      tmpTask[0] = effectPos[0];
      tmpTask[1] = effectPos[1];

      Emitter e = emitters[0].clone();

      ShowEffectTask t = new ShowEffectTask(e);
      tm.add(t, tmpTask);
  }
  
  private void addEffect(int num)
  {
      // Center of the reward's column, one column past the "0" column; for example, reward 0 with
      // shiftX 0 gives 245+78+34 = 357.
      effectPos[0] = x0+shiftX+num*78+78+34;
      effectPos[1] = y0+34;
      showEffect();
  }
  
    /**
     * Reports whether any reached reward is still unclaimed, using the same 140 cap and index
     * range as the window; fewer than 10 games gives false.
     */
    public static boolean needVoVaza(){
        int lnDav = (MenuNewMode.vsegoIgr <= 140 ? MenuNewMode.vsegoIgr : 140)/10-1;
        if (lnDav < 0) return false;
        if (lnDav > 13) lnDav = 13;
        for (int i=0;i<=lnDav;i++)
        {
            if (zabrali[i] == false)
                return true;
        }
        return false;
    } 
}
