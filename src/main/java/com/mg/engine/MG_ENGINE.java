/*
 * Runs a single-instance game engine: Init builds the renderer, config, screen buffer and
 * subsystems, and each MainLoop call then runs one frame and returns the engine state. The view's
 * key and pointer callbacks only record events into static flags and arrays. The next MainLoop
 * hands those events, plus the messages queued by AddMessage, to Process and then clears the
 * flags, so each event is handled in one frame. EngineState picks the path: -1 runs the loader, 0
 * runs the UI alone, and 1 and above run the levels under the UI. Start must follow loading to
 * release the input block and set the configured start state.
 */
package com.mg.engine;

import com.mg.engine.drivers.GLGameView;
import com.mg.engine.drivers.MG_ABSTRACT_ENGINE;
import com.mg.engine.drivers.MG_ABSTRACT_VIEW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.GameConfig;

public class MG_ENGINE extends MG_ABSTRACT_ENGINE
{
    public static final String Version = "1.0";

    //constants
    //-state
    private static int EngineState;

    //-language
    private static int Language;
    public static final byte ACTION_BUTTON_ACTIVATION = 1;
    public static final byte ACTION_LIST_ELEMENT_SELECTED = 4;
    public static final byte ACTION_LIST_ELEMENT_MOVED = 7;
    public static final byte ACTION_COMPLITE_LOADDATA = 4;
    //-scrollbarActions
    public static final byte ACTION_SCROLLBAR_VALUE_CHANGE = 2;
    //-timerActions
    public static final byte ACTION_TIMER = 6;
    //-moveAction
    public static final byte ACTION_MOVETO_END = 3;
    //modalWindowAction
    public static final byte ACTION_MODAL_WINDOW_CLOSE = 5;
    public static final byte ACTION_BUTTON_SELECTION = 50;
    public static final byte ACTION_BUTTON_AUTOREPEAT = 52;
    //-keys
    public static final byte KEY_DOWN = -2;
    public static final byte KEY_LEFT = -3;
    public static final byte KEY_RIGHT = -4;
    public static final byte KEY_UP = -1;
    public static final byte KEY_SELECT = -5;
    public static final byte KEY_CHANGE = 5;
    public static final byte KEY_BACK = 6;
    //-KEY_LEFTSOFT
    public static int KEY_LEFTSOFT;
    /**
     * InitConfig fills the two left and two right soft-key codes from the device config
     * (LSK1/LSK2, RSK1/RSK2), falling back to -6/-7 and -7/-5. keyPressed tests the left pair
     * first, so with those defaults a code of -7 sets KeySoftLeft.
     */
    public static int KEY_LEFTSOFT2;
    //-KEY_RIGHTSOFT
    public static int KEY_RIGHTSOFT;
    public static int KEY_RIGHTSOFT2;
    //states
    //-keyState
    public static final byte KEYS_NONE = 0;
    public static final byte KEYS_DOWN = 1;
    public static final byte KEYS_MOVE = 2;
    public static final byte KEYS_UP = 3;
    //-touchState
    public static final byte TOUCH_NONE = 0;
    /**
     * TouchState holds one of these values: the pointer callbacks set 1, 2 or 3 directly, and
     * MainLoop resets it to TOUCH_NONE after Process.
     */
    public static final byte TOUCH_DOWN = 1;
    public static final byte TOUCH_MOVE = 2;
    public static final byte TOUCH_UP = 3;
    //classes
    public static com.mg.engine.MG_LEVELMANEGER Levels;
    /**
     * Init does not create the loader; DoFrame builds it on the first frame in state -1. Process,
     * Draw and ChangeLang then use it.
     */
    public static com.mg.engine.MG_LOADER Loader;
    public static MG_NET Net;
    public static MG_SCRIPT_MANAGER Script;
    public static MG_SOUND Sound;
    public static com.mg.engine.MG_RENDER Render;
    public static MG_TIMER Timer;
    public static com.mg.engine.MG_UI UI;
    //variables
    //-touch
    public static int TouchCount;
    /**
     * These are per-frame flags: the pointer callbacks set them and MainLoop clears them right
     * after Process, so a press arriving between frames is handled once. TouchPress instead stays
     * true from press through drag until release.
     */
    static boolean TouchDown;
    static boolean TouchMove;
    static boolean TouchPress;
    static int TouchState;
    static boolean TouchUp;
    /**
     * Holds the array from the last pointer callback, kept by reference and passed unchanged to
     * the view, UI and levels; TouchCount is the count that came with it.
     */
    static int[][] Touches;
    //-keys
    static boolean isKeyDown;
    /**
     * These work like the touch flags: isKeyDown and isKeyUp last one frame, while KeySoftLeft and
     * KeySoftRight stay set until any key is released.
     */
    static boolean isKeyUp;
    static int KeyState;
    static int KeyPressedCode;
    static int KeyUpCode;
    static boolean KeySoftLeft;
    static boolean KeySoftRight;
    /**
     * Init sets this true and Start clears it. While it is true, keyPressed, keyReleased and the
     * three pointer callbacks return at once, so input is dropped rather than queued.
     */
    static boolean BlockInput;  //-block input during loaders
    //-time
    private static long LastTimeDoFrame;
    private static long LastTimeFPS;
    /**
     * Tick length in milliseconds for CountingPastTack. It starts as 1000 / configured FPS (60 FPS
     * gives 16), and MainLoop overwrites it every frame with the measured elapsed time.
     */
    private static int TaktMilisecDelay;
    //-vars
    public static int[] Value;
    /**
     * Texts is a growable string table: TextArraySize is its capacity and TextCount the number of
     * slots filled, so successive setTexts(String) calls return 0, 1, 2 and so on.
     */
    public static String[] Texts;
    public static int TextCount;
    public static int TextArraySize;
    /**
     * Messages collects the int[] payloads queued by AddMessage during a frame. MainLoop copies
     * them into LastMessages for processing, so new messages start a fresh queue. Init sizes both
     * arrays to getMaxMessage().
     */
    public static int[][] Messages;
    public static int MessagesCount;
    public static int[][] LastMessages;
    public static int LastMessagesCount;
    /**
     * FPS is the frame count of the last completed one-second window; FPSnow counts frames in the
     * current window.
     */
    public static int FPS, FPSnow;
    /**
     * The number of whole ticks elapsed, as computed by CountingPastTack.
     */
    public static int PastTack;
    //singlton
    protected static MG_ENGINE singleton = null;

    //time variables
    private float smoothedDeltaRealTime_ms = 17.5f;
    /**
     * Both averages start at 17.5 ms. MainLoop feeds each frame's elapsed time into a moving
     * average over movAveragePeriod (40) frames, then moves the smoothed value smoothFactor (10%)
     * of the way toward that average.
     */
    private float movAverageDeltaTime_ms = 17.5f;
    private long lastRealTimeMeasurement_ms = 0;
    private final float movAveragePeriod = 40f;
    private final float smoothFactor = 0.1f;
    /**
     * Wall-clock time taken at the start of each MainLoop call.
     */
    public static long TimeNow;
    long timeAccumulator;

    /**
     * Only the first call creates the engine; later calls ignore mainView and return the same
     * instance.
     */
    public static MG_ENGINE getEngine(MG_ABSTRACT_VIEW mainView)
    {
        if (singleton == null)
        {
            singleton = new MG_ENGINE(mainView);
        }
        return (MG_ENGINE) singleton;
    }

    protected MG_ENGINE(MG_ABSTRACT_VIEW mainView)
    {
        super(mainView);
    }

    /**
     * Prepares state in a fixed order: input flags and message queues, then the renderer, which
     * aborts Init if it is not workable. Next come config, stage and screen size, the pixel
     * buffer, and only then the UI, levels, script, timer, sound and net objects. Any exception is
     * logged and returns false, leaving the later subsystems uncreated.
     */
    @Override
    protected boolean Init()
    {
        try
        {
            //init vars
            TextCount = 0;
            BlockInput = true;
            //-key
            KeySoftLeft = false;
            KeySoftRight = false;
            KeyPressedCode = 0;
            isKeyDown = false;
            isKeyUp = false;
            //-touch
            if (MG_CONFIG.isMultiTouch())
            {
                TouchMode = 1;
            }
            else
            {
                TouchMode = 0;
            }
            TouchPress = false;
            TouchState = MG_ENGINE.TOUCH_NONE;
            TouchDown = false;
            TouchMove = false;
            TouchUp = false;
            MessagesCount = 0;
            Messages = new int[MG_CONFIG.getMaxMessage()][];
            LastMessages = new int[MG_CONFIG.getMaxMessage()][];
            FPSnow = 0;
            //Init engine
            MG_LOG.Print("=============================================================", 1);
            MG_LOG.Print("Engine " + Version + " initialization start", 2);
            //-init variables
            TaktMilisecDelay = 1000 / MG_CONFIG.getFPS();
            initTime();
            //-init graphic driver
            Render = new MG_RENDER();
            if (!Render.isWorkable())
            {
                throw new Exception("can't initializate graphics");
            }
            //init other classes
            int tempStage = MG_ENGINE.Stage;
            MG_LOG.Print("Stage after Main.init " + MG_ENGINE.Stage, 2);
            //read some config parameter
            InitConfig();
            MG_LOG.Print("Stage after init config " + MG_ENGINE.Stage, 2);
            //set stage for use special screen resolution
            if (MG_CONFIG.getUseStage() != -1)
            {
                MG_ENGINE.Stage = MG_CONFIG.getUseStage();
            }
            // Any stage change forces a fixed 1280x752 screen and pushes that size to the main
            // view. This happens before the pixel buffer is sized from it: 1280*752 gives 962,560
            // ints.
            if (tempStage != MG_ENGINE.Stage)
            {
                MG_ENGINE.WidthScreen = 1280;
                MG_ENGINE.HeightScreen = 752;
                MG_ENGINE.MainView.setWidth(MG_ENGINE.WidthScreen);
                MG_ENGINE.MainView.setHeight(MG_ENGINE.HeightScreen);
                MG_LOG.Print("======================================================================", 2);
                MG_LOG.Print("Engine use Stage " + MG_ENGINE.Stage, 2);
                MG_LOG.Print("Width, Height: " + MG_ENGINE.WidthScreen + ", " + MG_ENGINE.HeightScreen, 0);
                MG_LOG.Print("======================================================================", 2);
            }
            MG_DRAW_DRIVER.CreateIntBuffer(MG_ENGINE.WidthScreen * MG_ENGINE.HeightScreen);
            //init ui and level
            //-ui
            UI = new MG_UI();
            //-levels
            Levels = new MG_LEVELMANEGER();
            //-script
            Script = new MG_SCRIPT_MANAGER();
            //-timer
            Timer = new MG_TIMER();
            //-sound
            Sound = new MG_SOUND();
            //-net
            Net = new MG_NET();
            //-game time
            LastTimeFPS = LastTimeDoFrame = System.currentTimeMillis();
            MG_LOG.Print("Engine " + Version + " begining load data", 2);
            // -1 makes the following frames take the loader path in DoFrame, which creates
            // MG_LOADER; Start later replaces it with the configured start state.
            EngineState = -1;  //dont remove
            return true;
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: Init: Error: " + ex.getMessage());
            ex.printStackTrace();
            return false;
        }
    }
    
     /**
      * Resets both averages to 17.5 ms and stamps the current time, so the next MainLoop measures
      * from now rather than from an older frame.
      */
     public void initTime()
    {
        this.smoothedDeltaRealTime_ms = 17.5f;
        this.movAverageDeltaTime_ms = 17.5f;
        this.lastRealTimeMeasurement_ms = 0;
        this.lastRealTimeMeasurement_ms = System.currentTimeMillis();
    }
     
    //grow the text array so that it holds at least maxSize entries
    public static boolean InitArrayData(int maxSize)
    {
        String[] tmp;
        // The table only grows: a maxSize at or below TextArraySize leaves it unchanged, and true
        // is returned either way. Existing entries are copied, so indexes handed out earlier stay
        // valid.
        if (maxSize > TextArraySize)
        {
            tmp = new String[maxSize];
            if (Texts != null)
            {
                System.arraycopy(Texts, 0, tmp, 0, TextArraySize);
            }
            Texts = tmp;
            TextArraySize = maxSize;
        }

        return true;
    }

    /**
     * Appends text and returns its index, growing the table by getIncrementTextCount() when it is
     * full. For example, with capacity 10 and an increment of 5, the eleventh call grows the table
     * to 15 and returns 10.
     */
    public static int setTexts(String text)
    {
        if (TextCount >= TextArraySize)
        {
            InitArrayData(TextCount + MG_CONFIG.getIncrementTextCount());
        }
        Texts[TextCount] = text;
        TextCount++;
        return TextCount - 1;
    }
    /**
     * Overwrites one slot without growing the table or changing TextCount, so place must be below
     * TextArraySize.
     */
    public static void setTexts(int place, String value)
    {        
        Texts[place] = value;
    }

    /**
     * Must run after loading: it lets the callbacks record input again, sets the configured start
     * state and activates the start window. It assigns EngineState directly, so unlike
     * setEngineState it calls neither Levels.OnClose nor Levels.OnShow.
     */
    public static void Start()
    {
        //release input
        BlockInput = false;
        //start
        EngineState = MG_CONFIG.getStartEngineState();
        MG_ENGINE.UI.setActiveWindow(MG_CONFIG.getStartMenuIndex());
        MG_LOG.Print("MG_ENGINE: Init: Engine initialization successful", 1);
        MG_LOG.Print("=============================================================", 1);
    }

    //read base variables from engine and game config
    public static boolean InitConfig()
    {
        // Reads two key/value configs in turn. The device file supplies the soft-key codes, an
        // optional STAGE (only values above 0 replace Stage) and KeyboardMode; the engine file
        // then supplies Language. Exceptions are logged and return false, and Init carries on
        // whatever the result.
        try
        {
            //open device config
            MG_LOG.Print("MG_ENGINE: read device config: " + MG_CONFIG.getPathToDeviceCfg(), 3);
            MG_RM rmDev = new MG_RM();
            rmDev.getText(MG_CONFIG.getPathToDeviceCfg());
            rmDev.ParseText();

            //init keys for specific devices
            MG_ENGINE.KEY_LEFTSOFT = rmDev.getProperty("LSK1", -6);
            MG_ENGINE.KEY_LEFTSOFT2 = rmDev.getProperty("LSK2", -7);
            MG_ENGINE.KEY_RIGHTSOFT = rmDev.getProperty("RSK1", -7);
            MG_ENGINE.KEY_RIGHTSOFT2 = rmDev.getProperty("RSK2", -5);
            //for note device resolution
            int _stage = rmDev.getProperty("STAGE", -1);
            if (_stage > 0) Stage = _stage;
            KeyboardMode = rmDev.getProperty("KEYBOARDMODE", 0);
            //open engine config
            MG_LOG.Print("MG_ENGINE: read engine config: " + MG_CONFIG.getPathToEngineCfg(), 3);
            MG_RM rmEng = new MG_RM();
            rmEng.getText(MG_CONFIG.getPathToEngineCfg());
            rmEng.ParseText();
            //setup lang - engine id 
            MG_ENGINE.Language = rmEng.getProperty("Language", 0);
            //if language id is incorrect -> set default
            if(Language >= GameConfig.langList.length) Language = 1;
            // The bounds check above runs first: with 5 languages, an id of 7 becomes 1. Only an
            // id of 9 that survives that check sets MG_RENDER.etoThai.
            if(Language == 9) MG_RENDER.etoThai = true;
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: InitInput: Error: " + ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Runs one frame in a fixed order: FPS count, message handoff, Process, clearing the per-frame
     * input flags, and DoFrame. Pre-draw, draw and post-draw follow unless GLGameView.badOrient is
     * set, then sound posting and frame timing. The flags are cleared after Process, so each
     * recorded event reaches Process in only one frame. On an exception the error is logged and
     * the current EngineState is still returned.
     */
    @Override
    //==============================================================================
    public int MainLoop()
    {
        try
        {
            //INIT timer for FPS
            TimeNow = System.currentTimeMillis();
            // Once more than 1000 ms have passed since the last window, FPS takes the frame count
            // and counting restarts; the frame that closes a window is not itself counted.
            if (TimeNow > LastTimeFPS + 1000)
            {
                LastTimeFPS = TimeNow;
                FPS = FPSnow;
                FPSnow = 0;
            }
            else
            {
                FPSnow++;
            }
            //Save last messages and clean string
            for (int i = 0; i < MessagesCount; i++)
            {
                // Only references are copied, so both arrays share the same int[] payloads.
                // Resetting MessagesCount lets AddMessage refill Messages while Process works on
                // LastMessages.
                LastMessages[i] = Messages[i];
            }
            LastMessagesCount = MessagesCount;
            MessagesCount = 0;
            //PROCESS Game
            Process(LastMessages, LastMessagesCount);
            //change touch state in "none"
            TouchState = TOUCH_NONE;
            isKeyDown = false;
            isKeyUp = false;
            TouchDown = false;
            TouchMove = false;
            TouchUp = false;
            //DO_FRAME
            DoFrame();
            //for bad orientation mode no render
            if(!GLGameView.badOrient)
            {
                //PRE RENDER
                PreDraw();
                //DRAW_PROCESS
                Draw();
                //POST RENDER
                PostDraw();
            }
            //post sound to medio player
            Sound.PostPlay();
            long realCurrentTime = System.currentTimeMillis();
            
            //smoothed frame time
            float realTimeElapsed_ms = (lastRealTimeMeasurement_ms > 0) ? (realCurrentTime - lastRealTimeMeasurement_ms) : this.smoothedDeltaRealTime_ms;
            // Worked example: with both averages at 17.5 and a 57.5 ms frame, the moving average
            // becomes (57.5 + 17.5*39) / 40 = 18.5. The smoothed value becomes 17.5 + (18.5 -
            // 17.5) * 0.1 = 17.6.
            this.movAverageDeltaTime_ms = (realTimeElapsed_ms + this.movAverageDeltaTime_ms * (movAveragePeriod - 1f)) / movAveragePeriod;
            this.smoothedDeltaRealTime_ms += (this.movAverageDeltaTime_ms - this.smoothedDeltaRealTime_ms) * smoothFactor;
            this.lastRealTimeMeasurement_ms = realCurrentTime;
            // The raw, unsmoothed interval of this frame becomes the tick length used by
            // CountingPastTack.
            TaktMilisecDelay = (int) realTimeElapsed_ms;
            return EngineState;
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: MainLoop: Error: " + ex.getMessage());
            ex.printStackTrace();
            return EngineState;
        }
    }

    /* setup past tick */
    public static void CountingPastTack(long currentTime)
    {
        // PastTack counts whole ticks since the last counted frame. For example, 50 ms with a 16
        // ms tick gives 3, and LastTimeDoFrame moves to currentTime, dropping the leftover 2 ms.
        // If the delay is not above one tick, or the tick is 0, PastTack is 0 and LastTimeDoFrame
        // stays put, so time keeps adding up.
        long delay = currentTime - LastTimeDoFrame;
        if (delay > TaktMilisecDelay && TaktMilisecDelay > 0)
        {
            PastTack = (int) (delay / TaktMilisecDelay);
            LastTimeDoFrame = currentTime;
        }
        else
        {
            PastTack = 0;
        }
    }

    /**
     * Input and messages go to the main view first in every state, then by EngineState. Below -1
     * they go to the loader's ProcessBase, at 0 to the UI only, and at 1 and above to the UI and
     * then the levels. At exactly -1 only the main view receives them.
     */
    private void Process(int[][] param, int N0)
    {
        if (!Workable)
        {
            return;
        }
        //Eats input
        MainView.Process(param, N0);
        //touch
        if (TouchDown)
        {
            MainView.PerformTouchDown(Touches);
        }
        if (TouchMove)
        {
            MainView.PerformTouchMove(Touches);
        }
        if (TouchUp)
        {
            MainView.PerformTouchUp(Touches);
        }
        //keys
        if (isKeyDown)
        {
            //engine processing
            MainView.PerformKeyDown(KeyPressedCode);
        }
        if (isKeyUp)
        {
            MainView.PerformKeyUp(KeyUpCode);
        }
        if (EngineState < -1)
        {
            if (Loader != null)
            {
                Loader.ProcessBase(param, N0);
            }
        }
        else if (EngineState == 0)
        {
            if (TouchDown)
            {
                UI.PerformTouchDown(Touches);
            }
            if (TouchMove)
            {
                UI.PerformTouchMove(Touches);
            }
            if (TouchUp)
            {
                UI.PerformTouchUp(Touches);
            }
            //keys
            if (isKeyDown)
            {
                //engine processing
                UI.PerformKeyDown(KeyPressedCode);
            }
            if (isKeyUp)
            {
                UI.PerformKeyUp(KeyUpCode);
            }
            UI.Process(param, N0);
        }
        else
        {
            // In game states the UI sees each event first. Touches reach the levels unless the UI
            // reports that it intercepted them. Keys and Process reach the levels only while no
            // modal window is open (ModalWindow == -1).
            if (EngineState >= 1)
            {
                //sends touches to the game
                if (TouchDown)
                {
                    UI.PerformTouchDown(Touches);
                    if (!UI.isInterceptTouch())
                    {
                        Levels.PerformTouchDown(Touches);
                    }
                }
                if (TouchMove)
                {
                    UI.PerformTouchMove(Touches);
                    if (!UI.isInterceptTouch())
                    {
                        Levels.PerformTouchMove(Touches);
                    }
                }
                if (TouchUp)
                {
                    UI.PerformTouchUp(Touches);
                    if (!UI.isInterceptTouch())
                    {
                        Levels.PerformTouchUp(Touches);
                    }
                }
                if (isKeyDown)
                {
                    UI.PerformKeyDown(KeyPressedCode);
                    if (UI.ModalWindow == -1)
                    {
                        Levels.PerformKeyDown(KeyPressedCode);
                    }
                }
                if (isKeyUp)
                {
                    UI.PerformKeyUp(KeyUpCode);
                    if (UI.ModalWindow == -1)
                    {
                        Levels.PerformKeyUp(KeyUpCode);
                    }
                }
                UI.Process(param, N0);
                /// then process by the window under the modal window
                if (UI.ModalWindow == -1)
                {
                    Levels.Process(param, N0);
                }
            }
        }
    }

    /**
     * Queues p for the next MainLoop to pass to Process, and does nothing while the engine is not
     * Workable. At most getMaxMessage() - 1 entries fit per frame: with a maximum of 32, the call
     * that finds 31 queued logs an overflow and drops p.
     */
    public static void AddMessage(int[] p)
    {
        try
        {
            if (!Workable)
            {
                return;
            }
            if (MessagesCount == MG_CONFIG.getMaxMessage() - 1)
            {
                throw new Exception("max message overflow");
            }
            Messages[MessagesCount] = p;
            MessagesCount++;
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: AddMessage: Error: " + ex.getMessage());
        }
    }

    /**
     * Several presses before one frame keep only the last code. A soft-key flag set by an earlier
     * press stays set until the next release.
     */
    @Override
    //===================keypressed=================================================
    public void keyPressed(int e)
    {
        try
        {
            if (!Workable)
            {
                return;
            }
            if (BlockInput)
            {
                return;
            }

            KeyPressedCode = e;
            isKeyDown = true;
            //check for soft keys
            if (e == MG_ENGINE.KEY_LEFTSOFT || e == MG_ENGINE.KEY_LEFTSOFT2)
            {
                KeySoftLeft = true;
            }
            else if (e == MG_ENGINE.KEY_RIGHTSOFT || e == MG_ENGINE.KEY_RIGHTSOFT2)
            {
                KeySoftRight = true;
            }
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: keyPressed: Error: " + ex.getMessage());
        }
    }

    /**
     * Any release clears both soft-key flags, whichever key it was, and marks a key-up with the
     * released code for the next frame.
     */
    @Override
    //========================keyreleased===============================================
    public void keyReleased(int e)
    {
        try
        {
            if (!Workable)
            {
                return;
            }
            if (BlockInput)
            {
                return;
            }
            KeyUpCode = e;
            KeySoftLeft = false;
            KeySoftRight = false;
            isKeyUp = true;
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: keyReleased: Error: " + ex.getMessage());
        }
    }

    /**
     * Only the last callback's array survives until the frame. A press followed by a drag before
     * MainLoop therefore leaves both TouchDown and TouchMove set, and both are handled with the
     * drag's coordinates.
     */
    @Override
    //=====================pointerpressed==================================================
    public void pointerPressed(int[][] e, int c)
    {
        try
        {
            if (!Workable)
            {
                return;
            }
            if (BlockInput)
            {
                return;
            }
            TouchCount = c;
            Touches = e;
            TouchState = 1;
            TouchPress = true;
            TouchDown = true;
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: pointerPressed: Error: " + ex.getMessage());
        }
    }

    @Override
    //=======================pointerdragged=================================================
    public void pointerDragged(int[][] e, int c)
    {
        try
        {
            if (!Workable)
            {
                return;
            }
            if (BlockInput)
            {
                return;
            }
            TouchCount = c;
            Touches = e;
            TouchState = 2;
            TouchPress = true;
            TouchMove = true;
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: pointerDragged: Error: " + ex.getMessage());
        }
    }

    /**
     * TouchPress goes false only here, unlike the one-frame TouchUp flag.
     */
    @Override
    //=======================pointerreleased===================================================
    public void pointerReleased(int[][] e, int c)
    {
        try
        {
            if (!Workable)
            {
                return;
            }
            if (BlockInput)
            {
                return;
            }
            TouchCount = c;
            Touches = e;
            TouchState = 3;
            TouchPress = false;
            TouchUp = true;
        }
        catch (Exception ex)
        {
            MG_LOG.Print("MG_ENGINE: pointerReleased: Error: " + ex.getMessage());
        }
    }

    /**
     * Each frame advances the main view, scripts, timers and net, then one layer by state: the
     * loader at -1, the UI at 0, or levels plus UI at 1 and above. Main.yoo is processed last in
     * states 0 and above when it exists.
     */
    private void DoFrame()
    {
        if (!Workable)
        {
            return;
        }
        MainView.DoFrame();
        Script.DoFrame();
        Timer.DoFrame();
        Net.Perform();

        if (EngineState == -1)
        {
            // The loader is built here on the first frame in state -1 and kept afterwards. If it
            // reports not workable, only a stack trace is printed.
            if (Loader == null)
            {
                Loader = new MG_LOADER();
                if (!Loader.isWorkable())
                {
                    try
                    {
                        throw new Exception("can't initializate loader");
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            Loader.DoFrameBase();
        }
        else if (EngineState == 0)
        {
            UI.DoFrame();
        }
        else if (EngineState >= 1)
        {
            //do frame the window under the modal window
            if (UI.ModalWindow == -1)
            {
                // Level logic pauses while a modal window is open, but the UI keeps running.
                Levels.DoFrame();
            }
            UI.DoFrame();
        }
        //menu and game states also drive the ad processing
        if (EngineState == 0 || EngineState >= 1)
        {
            if(Main.yoo != null)
            {
                Main.yoo.yooProcess();
            }
        }
    }

    private void PreDraw()
    {
        if (!Workable)
        {
            return;
        }
        Render.PreRender();
    }

    /**
     * The main view draws first in every state; in states below -1 nothing else is drawn.
     */
    private void Draw()
    {
        if (!Workable)
        {
            return;
        }
        MainView.Draw();
        if (EngineState == -1)
        {
            if (Loader != null)
            {
                Loader.Draw();
            }
        }
        else if (EngineState == 0)
        {
            UI.Draw();
        }
        else if (EngineState >= 1)
        {
            //draw the window under the modal window
            if (UI.ModalWindow == -1)
            {
                // The levels draw before the UI, so the UI is drawn after them; while a modal
                // window is open the levels are not drawn.
                Levels.Draw();
            }
            UI.Draw();
        }
    }
    //change language
    public static void ChangeLang(int lang)
    {
        // Switches language at runtime without setLanguage's range check, then resets TextCount so
        // text added afterwards through setTexts starts again at index 0. Menus and levels are
        // prepared again and the view is notified. Loader, UI and Levels must already exist.
        Language = lang;
        //thai font for thai
        if(lang == 9) MG_RENDER.etoThai = true;
        else MG_RENDER.etoThai = false;
        //re load strings
        TextCount = 0;
        Loader.LoadText();
        //re prepare menu
        UI.PrepareMenu();
        Levels.PrepareLevels();
        //call
        MainView.OnChangeConfig();
    }

    /**
     * The FPS overlay appears only when enabled in config and EngineState is negative.
     * Render.Render runs last, after the overlay.
     */
    private void PostDraw()
    {
        if (!Workable)
        {
            return;
        }
        MainView.DrawPost();
        if (MG_CONFIG.getShowFps())
        {
            //draw fps
            if(EngineState < 0)
            {
                Render.DrawTextTT("FPS: " + Integer.toString(FPS), 5, 5, 0);
            }
        }
        Render.Render();
    }

    @Override
    public boolean PerformDrawTask(boolean drawing)
    {
        return Render.PerformDrawTask(drawing);
    }

    /**
     * Sets state -2, which MainLoop returns to its caller and which makes Process route input to
     * the loader. Since it assigns the field directly, Levels.OnClose is not called.
     */
    public static void ExitGame()
    {
        EngineState = -2;
        MG_LOG.Print("=============================================================", 1);
    }

    /**
     * Reloads textures if the renderer exists and restarts the frame timing, so the paused gap
     * does not feed the averages or the next tick length.
     */
    @Override
    //======================resume=================
    protected boolean resume()
    {
        //reload textures
        if(Render != null)
        {
            Render.ReLoadTextures();
        }
        initTime();
        return true;
    }

    @Override
    //============pause==================
    protected boolean pause()
    {
        return true;

    }

    /**
     * Priority goes to an open modal window, then the active UI window, then the level manager's
     * active window; -1 means none at each UI level.
     */
    public static int GetCurrentWindow()
    {
        if (UI.getModalWindow() != -1)
        {
            return ((MG_UI)UI).getModalWindow();
        }
        else if (UI.getActiveWindow() != -1)
        {
            return ((MG_UI)UI).getActiveWindow();
        }
        else
        {
            return ((MG_LEVELMANEGER)Levels).GetActiveWindow();
        }
    }

    public static String[] getTexts()
    {
        return Texts;
    }

    /**
     * An index of -1 yields null; any other index must lie inside the table.
     */
    public static String getTexts(int index)
    {
        if(index == -1) return null;
        return Texts[index];
    }

    /**
     * Replaces the array without touching TextArraySize or TextCount, so those values must match
     * the new array before setTexts(String) or InitArrayData rely on them.
     */
    public static void setTexts(String[] text)
    {
        Texts = text;
    }

    public static int getEngineState()
    {
        return EngineState;
    }

    /**
     * Leaving a game state (above 0) for a different state closes the levels first, and every
     * state of 1 or above calls Levels.OnShow. For example, 2 to 3 calls OnClose then OnShow,
     * while 2 to 2 skips OnClose but still calls OnShow.
     */
    public static void setEngineState(int aEngineState)
    {
        if(EngineState > 0 && EngineState != aEngineState)
        {
            Levels.OnClose();
        }
        EngineState = aEngineState;
        if(aEngineState >= 1)
        {
            Levels.OnShow();
        }
    }

    public static int getLanguage()
    {
        return Language;
    }

    /**
     * Applies the same fallback to 1 and the same id 9 handling as InitConfig; unlike ChangeLang,
     * it reloads no text.
     */
    public static void setLanguage(int aLanguage)
    {
        Language = aLanguage;
        //if language id is incorrect -> set default
        if(Language >= GameConfig.langList.length) Language = 1;
        //thai font for thai
        if(Language == 9) MG_RENDER.etoThai = true;
    }

    public static int getValue(int index)
    {
        return Value[index];
    }

    public static int GetTouchState()
    {        return TouchState;        
    }

    public static void setTouchState(int aTouchState)
    {
        TouchState = aTouchState;
    }

    public static int[][] getTouches()
    {
        return Touches;
    }

    public static void setTouches(int[][] aTouches)
    {
        Touches = aTouches;
    }

    public static int getKeyPressedCode()
    {
        return KeyPressedCode;
    }

    public static void setKeyPressedCode(int aKeyPressedCode)
    {
        KeyPressedCode = aKeyPressedCode;
    }

    public static boolean isKeySoftLeft()
    {
        return KeySoftLeft;
    }

    public static void setKeySoftLeft(boolean aKeySoftLeft)
    {
        KeySoftLeft = aKeySoftLeft;
    }

    public static boolean isKeySoftRight()
    {
        return KeySoftRight;
    }

    public static void setKeySoftRight(boolean aKeySoftRight)
    {
        KeySoftRight = aKeySoftRight;
    }

    public static boolean isBlockInput()
    {
        return BlockInput;
    }

    public static void setBlockInput(boolean aBlockInput)
    {
        BlockInput = aBlockInput;
    }

    public static boolean isTouchPress()
    {
        return TouchPress;
    }

    public static void setTouchPress(boolean aTouchPress)
    {
        TouchPress = aTouchPress;
    }

    public static int getTaktMilisecDelay()
    {
        return TaktMilisecDelay;
    }

    /**
     * A value set here lasts only until the next MainLoop overwrites it with the measured frame
     * time; a value of 0 or less makes CountingPastTack report 0 ticks.
     */
    public static void setTaktMilisecDelay(int aTaktMilisecDelay)
    {
        TaktMilisecDelay = aTaktMilisecDelay;
    }
}
