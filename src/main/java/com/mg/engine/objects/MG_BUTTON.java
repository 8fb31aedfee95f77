/*
 * A button placed inside a window, built on MG_OBJECT2D, that holds a sprite frame per state, a
 * hit-test area and label layout settings. Callers construct it, supply data through AddButtonData
 * and AddButtonTextData, then call PrepareButton, which sizes the hit area and can assemble a
 * resized three-piece sprite through ReBuilding; CalcDrawPos later refreshes the label position
 * through CalculationTextPos. Draw and DrawMy paint the sprite and then the label. The touch
 * handlers change the state in Parametrs[0] together with Frame, and PerformAction runs the
 * configured action and posts a message to the engine. Parametrs slots read here are 0 (state), 2
 * (kind), 3 (initial state), 4 (text id), 6 (action), 7 (message length) and 8 onward (action
 * data).
 */
package com.mg.engine.objects;

import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_VERTEX;
import com.mg.engine.utility.Utility;

public class MG_BUTTON extends MG_OBJECT2D
{
    /**
     * Button kinds. Type and Parametrs[2] are only compared against Simple; the switch in
     * PerformAction uses the same numbers 0 to 9 as action codes.
     */
    public static final int Simple = 0;
    public static final int TextButton = 1;
    public static final int Scripts = 2;
    public static final int YesNo = 3;
    public static final int SendValue = 4;
    public static final int Exit = 5;
    public static final int ModalShow = 6;
    public static final int LastModalShow = 7;
    public static final int ModalClose = 8;
    public static final int InMainMenu = 9;
    public static final int GotoMenu = 0;
    public static final int InGame = 1;
    /**
     * States kept in Parametrs[0] and used directly as indexes into StateFrame. In UnEnable or
     * UnEnableUser every touch handler leaves the button unchanged.
     */
    public static final int UnPressed = 0;
    public static final int Pressed = 1;
    public static final int UnEnable = 2;
    public static final int UnEnableUser = 3;
    protected short PosX;
    protected short PosY;
    protected boolean soundDisabled;
    protected com.mg.engine.MG_SPRITE buttonSprite;
    /**
     * Sprite frame for each state, indexed by Parametrs[0], so it needs an entry for every state
     * value that gets stored.
     */
    byte[] StateFrame = new byte[4];
    byte Type;
    /**
     * Hit area as x, y, width and height relative to DrawCx and DrawCy; PrepareButton overwrites
     * it whenever ActiveAreaType is nonzero.
     */
    short[] ActiveArea;
    byte ActiveAreaType = 1;
    short FontID = -1;
    short AlignText;
    /**
     * Label offsets: PointX1 and PointY1 apply in the unpressed state, PointX2 and PointY2 while
     * the button is pressed.
     */
    short PointX1;
    short PointY1;
    short PointX2;
    short PointY2;
    /**
     * WidthMin and WidthMax bound the width of a rebuilt button, and StepSize sets the grain that
     * width grows in.
     */
    short WidthMin;
    short WidthMax;
    short PaddingLeft;
    short PaddingRight;
    short StepSize;
    /**
     * Rectangle (x, y, width, height) of the button as laid out, filled either by PrepareButton or
     * by ReBuilding.
     */
    private int[] FactRect = new int[4];
    /**
     * Label draw positions for the unpressed (1) and pressed (2) states, computed by PrepareButton
     * and CalculationTextPos.
     */
    private int PostexX1, PostexY1;
    private int PostexX2, PostexY2;
    /**
     * Width the label may use before padding; the draw methods shorten any text wider than
     * widthFact - PaddingLeft - PaddingRight.
     */
    private int widthFact;
    /**
     * Explicit label that replaces the text looked up by Parametrs[4]. PrepareButton chooses by
     * UseTextStr, the draw methods by whether TextStr is empty; setTextStr sets both.
     */
    protected String TextStr = "";
    protected boolean UseTextStr = false;

    /**
     * Short form that forwards to the full constructor with parent id -3, zero size and pivot,
     * align 20 and the alpha flag set.
     */
    public MG_BUTTON(com.mg.engine.MG_WINDOW iWindow, int iID, int iLeft, int iTop, com.mg.engine.MG_SPRITE iSprite) {
        this(iWindow, (short) iID, (short) (-3),
                (short) iLeft, (short) iTop,
                0, 0, (short) 0, (short) 0,
                (byte) 20, true, iSprite);
    }

    /**
     * Hands every argument to MG_OBJECT2D and then sets ObjectType to 2. Button data must still be
     * given through AddButtonData before touches or drawing pick a state frame.
     */
    public MG_BUTTON(com.mg.engine.MG_WINDOW iWindow,
                     short iID,
                     short iParentID,
                     int iLeft,
                     int iTop,
                     int iWidth,
                     int iHeight,
                     short iPivotX,
                     short iPivotY,
                     byte iAlign,
                     boolean iAlpha,
                     com.mg.engine.MG_SPRITE iSprite) {
        super(iWindow,
                iID,
                iParentID,
                iLeft, iTop,
                iWidth, iHeight,
                iPivotX, iPivotY,
                iAlign,
                iAlpha, iSprite);
        ObjectType = 2;
    }

    /**
     * The arrays are kept as given, not copied. Frame comes from StateFrame[Parametrs[3]], so
     * Parametrs must already be filled and that slot must be a valid index.
     */
    public void AddButtonData(byte[] iStateFrame, int iType, short[] iActiveArea, int iActiveAreaType, short iLeft, short iTop) {
        StateFrame = iStateFrame;
        Type = (byte) iType;
        ActiveArea = iActiveArea;
        ActiveAreaType = (byte) iActiveAreaType;
        PosX = iLeft;
        PosY = iTop;
        Frame = StateFrame[(int) Parametrs[3]];
    }

    /**
     * iLimitL and iLimitR become the paddings, iMin and iMax the width bounds, and iInc the
     * StepSize that ReBuilding rounds to.
     */
    public void AddButtonTextData(short iFontID, short iAlign, short iLeft, short iTop, short iRight, short iBottom, short iMin, short iMax, short iLimitL, short iLimitR, short iInc) {
        FontID = iFontID;
        AlignText = iAlign;
        PointX1 = iLeft;
        PointY1 = iTop;
        PointX2 = iRight;
        PointY2 = iBottom;
        WidthMin = iMin;
        WidthMax = iMax;
        PaddingLeft = iLimitL;
        PaddingRight = iLimitR;
        StepSize = iInc;
    }

    /**
     * The clone is built from the getters and then receives every button field. Arrays pass
     * through Utility.CloneArray, while both sprites and TextStr are shared by reference.
     */
    @Override
    public MG_OBJECT Clone() {
        MG_BUTTON cObject = null;

        cObject = new MG_BUTTON(getWindow(),
                getID(),
                getParentID(),
                getX(), getY(),
                getWidth(), getHeight(),
                getPivotX(), getPivotY(),
                getAlign(),
                isVisible(), getSprite());

        cObject.Sx = Sx;
        cObject.Sy = Sy;
        cObject.Rotation = Rotation;
        cObject.Frame = Frame;

        cObject.DrawCx = DrawCx;
        cObject.DrawCy = DrawCy;

        cObject.Parametrs = Utility.CloneArray(Parametrs);

        cObject.MoveToX = MoveToX;
        cObject.MoveToY = MoveToY;

        cObject.MoveToSpeed = MoveToSpeed;
        cObject.MoveToNow = MoveToNow;

        cObject.Sprite = Sprite;
        cObject.buttonSprite = buttonSprite;

        cObject.StateFrame = Utility.CloneArray(StateFrame);
        cObject.Type = Type;
        cObject.ActiveArea = Utility.CloneArray(ActiveArea);
        cObject.ActiveAreaType = ActiveAreaType;

        cObject.PosX = PosX;
        cObject.PosY = PosY;

        cObject.PostexX1 = PostexX1;
        cObject.PostexY1 = PostexY1;
        cObject.PostexX2 = PostexX2;
        cObject.PostexY2 = PostexY2;
        cObject.widthFact = widthFact;

        cObject.FontID = FontID;
        cObject.AlignText = AlignText;

        cObject.PointX1 = PointX1;
        cObject.PointX2 = PointX2;
        cObject.PointY1 = PointY1;
        cObject.PointY2 = PointY2;

        cObject.WidthMin = WidthMin;
        cObject.WidthMax = WidthMax;

        cObject.PaddingLeft = PaddingLeft;
        cObject.PaddingRight = PaddingRight;

        cObject.StepSize = StepSize;

        cObject.FactRect = Utility.CloneArray(FactRect);

        cObject.TextStr = TextStr;
        cObject.UseTextStr = UseTextStr;
        return (MG_OBJECT) cObject;
    }

    /**
     * Lays out the button once its data is set. Returns false for Simple buttons, when the font is
     * missing or on an error, and true once label positions and the hit area are computed.
     */
    public boolean PrepareButton() {
        int[] DestRect;
        String TempStr;
        int TextWidth;

        try {
            //Установим активную область кнопки
            if (ActiveAreaType != 0) {
                ActiveArea[0] = 0;
                ActiveArea[1] = 0;
                ActiveArea[2] = (short) Width;
                ActiveArea[3] = (short) Height;
            }

            //Если кнопка простая нефиг делать остальное
            if (Type == Simple) return (false);

            //Проверим шрифт
            com.mg.engine.MG_FONT iFont = MG_ENGINE.Render.GetFont(FontID);
            if (iFont == null) return (false);

            //Узнаем стринг
            if (!UseTextStr) TempStr = MG_ENGINE.getTexts(Parametrs[4]);
            else TempStr = TextStr;
            TextWidth = 0;
            //Определим ширину текста
            if ((TempStr != null) && (TempStr.length() != 0)) TextWidth = iFont.GetWidthString(TempStr);

            //---------- BEGIN RECONSTRUCTING
            if ((Sprite == null) || (Sprite.getRectInFrame(Frame) != 3)) {
                if (Sprite != null) {
                    // With a plain sprite the layout rectangle is the frame's own size, moved by
                    // PosX and PosY, and the label sits at PointX1 plus PaddingLeft from DrawCx.
                    DestRect = Sprite.GetDimensions(Frame);
                    //Отступ от левого угла окна
                    DestRect[0] += PosX;
                    DestRect[1] += PosY;

                    widthFact = DestRect[2];

                    PostexX1 = DrawCx + PointX1 + PaddingLeft;
                    PostexY1 = DrawCy + PointY1;
                    PostexX2 = DrawCx + PointX2 + PaddingLeft;
                    PostexY2 = DrawCy + PointY2;
                } else {
                    // Without a sprite the label box of width WidthMax is centred in the object.
                    // For example, Width 200, WidthMax 120, PaddingLeft 10, PointX1 0, Height 40
                    // and font height 20 give PostexX1 = DrawCx + 50 and PostexY1 = DrawCy + 10.
                    widthFact = WidthMax;
                    DestRect = new int[]{0,
                            0,
                            Width,
                            Height};
                    PostexX1 = DrawCx + (Width) / 2 + PointX1 + PaddingLeft - widthFact / 2;
                    PostexY1 = DrawCy + (Height) / 2 - iFont.getFontHeight() / 2 + PointY1;
                    PostexX2 = DrawCx + (int) (Width) / 2 + PointX2 + PaddingLeft - widthFact / 2;
                    PostexY2 = DrawCy + (int) (Height) / 2 - iFont.getFontHeight() / 2 + PointY2;
                }
                FactRect = DestRect;
            } else {
                //Изготовим вершинный массив
                int FactWidth;
                // Widens the button only when the text needs it. With WidthMin 100 and paddings of
                // 10 and 10, text 70 wide fits in 80 and keeps 100, while text 90 wide gives 110.
                if (TextWidth <= WidthMin - PaddingLeft - PaddingRight)
                    FactWidth = WidthMin;
                else FactWidth = TextWidth + PaddingLeft + PaddingRight;

                // DEFINE SIZE OF BUTTON -------------------- BEGIN
                DestRect = Sprite.GetDimensions(Frame);

                // The result is not checked, so the positions below use whatever FactRect holds
                // after the call.
                ReBuilding(FactWidth, WidthMax, StepSize, DestRect[3]);

                // Centres the built width inside the object. Width 200 and FactRect[2] 120 move
                // the label 40 to the right of DrawCx before the point and padding offsets.
                PostexX1 = DrawCx + (Width - FactRect[2]) / 2 + PointX1 + PaddingLeft;
                PostexY1 = DrawCy + PointY1;
                PostexX2 = DrawCx + (Width - FactRect[2]) / 2 + PointX2 + PaddingLeft;
                PostexY2 = DrawCy + PointY2;
                widthFact = FactRect[2];
            }

            //Установим активную область кнопки
            if (ActiveAreaType != 0) {
                ActiveArea[0] = 0;
                ActiveArea[1] = 0;
                ActiveArea[2] = (short) FactRect[2];
                ActiveArea[3] = (short) FactRect[3];
            }

            return (true);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: PrepareButton: Error: " + e.getMessage());
        }
        return (false);
    }

    //Пересчитать координаты текста
    public boolean CalculationTextPos() {
        //Проверим шрифт
        try {
            if (Type == Simple) return (false);
            com.mg.engine.MG_FONT iFont = MG_ENGINE.Render.GetFont(FontID);
            if (iFont == null) return (false);

            //---------- BEGIN RECONSTRUCTING
            if ((Sprite == null) || (Sprite.getRectInFrame(Frame) != 3)) {
                if (Sprite != null) {

                    PostexX1 = DrawCx + PointX1 + PaddingLeft;
                    PostexY1 = DrawCy + PointY1;
                    PostexX2 = DrawCx + PointX2 + PaddingLeft;
                    PostexY2 = DrawCy + PointY2;
                } else {
                    widthFact = WidthMax;
                    PostexX1 = DrawCx + (Width) / 2 + PointX1 + PaddingLeft - widthFact / 2;
                    PostexY1 = DrawCy + (Height) / 2 - iFont.getFontHeight() / 2 + PointY1;
                    PostexX2 = DrawCx + (int) (Width) / 2 + PointX2 + PaddingLeft - widthFact / 2;
                    PostexY2 = DrawCy + (int) (Height) / 2 - iFont.getFontHeight() / 2 + PointY2;
                }
            } else {
                PostexX1 = DrawCx + (Width - FactRect[2]) / 2 + PointX1 + PaddingLeft;
                PostexY1 = DrawCy + PointY1;
                PostexX2 = DrawCx + (Width - FactRect[2]) / 2 + PointX2 + PaddingLeft;
                PostexY2 = DrawCy + PointY2;
            }

            return (true);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: CalculationTextPos: Error: " + e.getMessage());
        }
        return (false);
    }

    /**
     * The parameters hide the fields of the same names: Width is the wanted width, while
     * this.Width is the object's width. Each of the two loop passes reads three rectangles of the
     * current sprite (indexes 3*i to 3*i+2) and adds tiles to one shared vertex buffer.
     */
    public boolean ReBuilding(int Width, int WidthMax, int StepSize, int Height) {
        int[] LeftRect;
        int[] MiddleRect;
        int[] RightRect;
        int LeftFactWidth, MiddleFactWidth, RightFactWidth;
        int FactWidth, FactHeight;
        int DrawX;

        int IterationMax;
        int CurrentWidth;
        MG_VERTEX SpriteVertexTemp;
        int SpriteVertexCount;
        int FrameRectCount;
        com.mg.engine.MG_SPRITE iSprite;
        MG_VERTEX SpriteVertex;
        int cnt;

        try {
            // Each pass takes the left, middle and right pieces from one group of three rectangles
            // in the source vertex data.
            SpriteVertexCount = 2;
            FrameRectCount = 0;
            SpriteVertex = Sprite.getVertex();
            SpriteVertexTemp = null;

            for (int i = 0; i < SpriteVertexCount; i++) {
                //Начинаем конструировать кадр!
                LeftRect = SpriteVertex.getRectTexturePos(3 * i + 0);
                MiddleRect = SpriteVertex.getRectTexturePos(3 * i + 1);
                RightRect = SpriteVertex.getRectTexturePos(3 * i + 2);

                LeftFactWidth = LeftRect[2];
                MiddleFactWidth = MiddleRect[2];
                RightFactWidth = RightRect[2];

                //Прод. размеры элементов
                if (StepSize == 0) StepSize = 1;
                // Rounds the middle part up to whole steps and adds one more on an exact multiple.
                // With Width 110, caps of 20 and 20 and StepSize 16: (70/16 + 1) * 16 = 80, plus
                // 40 gives 120. The result is then capped at WidthMax.
                FactWidth = ((Width - LeftFactWidth - RightFactWidth) / StepSize + 1) * StepSize + LeftFactWidth + RightFactWidth;
                if (FactWidth >= WidthMax) FactWidth = WidthMax;

                //Сохраним размеры конструированой кнопки
                FactRect[0] = 0;
                FactRect[1] = 0;
                FactRect[2] = FactWidth;
                FactRect[3] = Height;

                FactHeight = Height;

                // A zero width or height stops the build before anything is drawn into the buffer,
                // so buttonSprite stays as it was.
                if ((FactWidth == 0) || (FactHeight == 0)) return (false);

                //Отступ от левого угла окна (ширина самого объекта, а не параметр)
                DrawX = (this.Width - FactWidth) / 2;
                //Добавим смещение
                DrawX -= PosX;

                CurrentWidth = FactWidth;

                CurrentWidth -= LeftFactWidth;
                CurrentWidth -= RightFactWidth;
                //Заранее изготовим массив
                if (CurrentWidth > MiddleFactWidth) {
                    // Tiles the middle piece instead of stretching it. For CurrentWidth 100 and a
                    // middle piece 30 wide, IterationMax is 4 and the tiles are 30, 30, 30 and 10.
                    // For CurrentWidth 90 IterationMax is 3 and the tiles are 30, 30 and 30.
                    IterationMax = (CurrentWidth + MiddleFactWidth - 1) / MiddleFactWidth;
                    // The buffer is created only on the first pass, sized for both passes from
                    // that pass's rectangle count; the second pass appends to it.
                    if (i == 0) {
                        FrameRectCount = IterationMax + 2;
                        SpriteVertexTemp = new MG_VERTEX(FrameRectCount * 2);
                        SpriteVertexTemp.setTexture(MG_ENGINE.Render.getTexture()[Sprite.getAtlasIndex()]);
                    }
                    cnt = 0;
                    for (int k = 0; k < IterationMax; k++) {
                        FactWidth = MiddleFactWidth;
                        // The last tile is cut down to what remains, and a zero remainder ends the
                        // loop without an empty rectangle.
                        if ((cnt + FactWidth) > CurrentWidth) FactWidth = CurrentWidth - cnt;
                        if (FactWidth == 0) break;
                        FactHeight = MiddleRect[3];
                        SpriteVertexTemp.AddRect(
                                DrawX + LeftFactWidth + cnt, 0,
                                FactWidth, FactHeight,
                                MiddleRect[0], MiddleRect[1],
                                FactWidth, FactHeight);
                        cnt += FactWidth;
                    }
                } else {
                    // When the middle part is no wider than its source piece, a single rectangle
                    // holds it: CurrentWidth wide on screen, drawn from the full source width.
                    if (i == 0) {
                        FrameRectCount = 3;
                        SpriteVertexTemp = new MG_VERTEX(6);
                        SpriteVertexTemp.setTexture(MG_ENGINE.Render.getTexture()[Sprite.getAtlasIndex()]);
                    }
                    FactWidth = CurrentWidth;
                    FactHeight = MiddleRect[3];
                    SpriteVertexTemp.AddRect(
                            DrawX + LeftFactWidth, 0,
                            FactWidth, FactHeight,
                            MiddleRect[0], MiddleRect[1],
                            MiddleRect[2], FactHeight);
                }

                // Left cap at DrawX; its height on screen is the middle piece's height.
                FactWidth = LeftFactWidth;
                FactHeight = MiddleRect[3];
                SpriteVertexTemp.AddRect(
                        DrawX, 0,
                        FactWidth, FactHeight,
                        LeftRect[0], LeftRect[1],
                        LeftFactWidth, LeftRect[3]);

                // Right cap placed directly after the caps' left piece and the whole middle width.
                FactWidth = RightFactWidth;
                FactHeight = RightRect[3];
                SpriteVertexTemp.AddRect(
                        DrawX + LeftFactWidth + CurrentWidth, 0,
                        FactWidth, FactHeight,
                        RightRect[0], RightRect[1],
                        RightFactWidth, FactHeight);
            }

            // Registers two frames of FrameRectCount rectangles each, one for each pass of the
            // loop, on the same atlas as the source sprite.
            iSprite = new com.mg.engine.MG_SPRITE(FrameRectCount * 2, 2);
            iSprite.setAtlasIndex(Sprite.getAtlasIndex());
            iSprite.setVertex(SpriteVertexTemp);
            iSprite.setRectCount(2);
            iSprite.AddFrameData(FrameRectCount);
            iSprite.AddFrameData(FrameRectCount);

            // Draw and DrawMy prefer buttonSprite over Sprite, so the rebuilt version is shown
            // from now on.
            buttonSprite = iSprite;

            return (true);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: ID " + ID + ", WinID " + getWindow().getID() + " ReBuilding: Error: " + e.getMessage());
        }

        return (false);
    }

    /**
     * Same drawing as Draw, but passes iClipX and iClipY on to every sprite call; the two methods
     * must be changed together.
     */
    public boolean DrawMy(int iClipX, int iClipY) {
        int cx, cy;

        try {
            if (!isVisible()) return (true);

            //Центр окна в экранных координатах
            cx = DrawCx;
            cy = DrawCy;

            //Отступ от левого угла окна
            cx += PosX;
            cy += PosY;


            //Начнем рисовать кнопку
            if (buttonSprite != null) {
                // A frame other than 0 is drawn plainly. Frame 0 uses the extended overload with
                // the point moved left and up by a tenth of the sprite's width and height.
                if (Frame != 0)
                    buttonSprite.DrawMy(cx, cy, Frame,
                            iClipX, iClipY);
                else {
                    int iW = buttonSprite.getWidth();
                    int iH = buttonSprite.getHeight();
                    buttonSprite.DrawMy(cx - iW / 10, cy - iH / 10,
                            Frame,
                            0, 0,
                            78643, 78643,
                            0,
                            iClipX, iClipY);
                }
            } else {
                if (Sprite != null) {
                    if (Frame != 0)
                        Sprite.DrawMy(cx, cy, Frame,
                                iClipX, iClipY);
                    else {
                        int iW = Sprite.getWidth();
                        int iH = Sprite.getHeight();
                        Sprite.DrawMy(cx - iW / 10, cy - iH / 10,
                                Frame,
                                0, 0,
                                78643, 78643,
                                0,
                                iClipX, iClipY);
                    }
                }
            }
            com.mg.engine.MG_FONT iFont = MG_ENGINE.Render.GetFont(FontID);
            if (iFont == null) return (true);
            //Определяем строку
            String Str;
            // An empty TextStr falls back to the engine text chosen by Parametrs[4].
            if (TextStr.length() == 0) Str = MG_ENGINE.getTexts(Parametrs[4]);
            else Str = TextStr;

            //Определяем смещение в зависимости от состояния
            int DrawX, DrawY;
            DrawX = PostexX1;
            DrawY = PostexY1;
            // A pressed button draws its label at the second position, so the label can shift when
            // the button is held.
            if (Parametrs[0] == Pressed) {
                DrawX = PostexX2;
                DrawY = PostexY2;
            }
            // The available width is widthFact minus both paddings, for example 120 - 10 - 10 =
            // 100. Longer text is shortened by getStringWithPoint and drawn with mode 0; text that
            // fits is drawn in a box of that width with mode 2.
            if (iFont.GetWidthString(Str) > widthFact - PaddingLeft - PaddingRight) {
                String temp = iFont.getStringWithPoint(Str, widthFact - PaddingLeft - PaddingRight);
                MG_ENGINE.Render.DrawText(temp, FontID, DrawX, DrawY, 100, 100,
                        0, 0, 0, 0);
            } else {
                MG_ENGINE.Render.DrawText(Str, FontID, DrawX, DrawY, widthFact - PaddingLeft - PaddingRight, 100,
                        2, 0, 0, 0);
            }

            return (true);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: Draw: Error: " + e.getMessage());
        }

        return (false);
    }

    /**
     * Draws the button sprite at DrawCx + PosX, DrawCy + PosY, then the label at the position for
     * the current state. Returns true when hidden or when no font is found; it returns false only
     * when an exception is logged.
     */
    @Override
    public boolean Draw() {
        int cx, cy;

        try {
            if (!isVisible()) return (true);

            //Центр окна в экранных координатах
            cx = DrawCx;
            cy = DrawCy;

            //Отступ от левого угла окна
            cx += PosX;
            cy += PosY;


            //Начнем рисовать кнопку
            if (buttonSprite != null) {
                if (Frame != 0)
                    buttonSprite.Draw(cx, cy, Frame);
                else {
                    int iW = buttonSprite.getWidth();
                    int iH = buttonSprite.getHeight();
                    buttonSprite.Draw(cx - iW / 10, cy - iH / 10,
                            Frame,
                            0, 0,
                            78643, 78643,
                            0);
                }
            } else {
                if (Sprite != null) {
                    if (Frame != 0)
                        Sprite.Draw(cx, cy, Frame);
                    else {
                        int iW = Sprite.getWidth();
                        int iH = Sprite.getHeight();
                        Sprite.Draw(cx - iW / 10, cy - iH / 10,
                                Frame,
                                0, 0,
                                78643, 78643,
                                0);
                    }
                }
            }

            com.mg.engine.MG_FONT iFont = MG_ENGINE.Render.GetFont(FontID);
            if (iFont == null) return (true);
            //Определяем строку
            String Str;
            if (TextStr.length() == 0) Str = MG_ENGINE.getTexts(Parametrs[4]);
            else Str = TextStr;

            //Определяем смещение в зависимости от состояния
            int DrawX, DrawY;
            DrawX = PostexX1;
            DrawY = PostexY1;
            if (Parametrs[0] == Pressed) {
                DrawX = PostexX2;
                DrawY = PostexY2;
            }
            if (iFont.GetWidthString(Str) > widthFact - PaddingLeft - PaddingRight) {
                String temp = iFont.getStringWithPoint(Str, widthFact - PaddingLeft - PaddingRight);
                MG_ENGINE.Render.DrawText(temp, FontID, DrawX, DrawY, 100, 100,
                        0, 0, 0, 0);
            } else {
                MG_ENGINE.Render.DrawText(Str, FontID, DrawX, DrawY, widthFact - PaddingLeft - PaddingRight, 100,
                        2, 0, 0, 0);
            }

            return (true);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: Draw: Error: " + e.getMessage());
        }

        return (false);
    }

    /**
     * Scores how much the touch rectangle from Utility.getTouchRect covers the hit area, and
     * always reports this object, even at zero overlap, so the caller decides by SquarePress.
     */
    @Override
    public boolean GetPressedObject(int[] iPoint, MG_TEST_OBJECT iResult) {
        int[] iSrc, iDest, iIntersect;
        int SquareIntersect, VisibleSquare;
        int PX, PY;

        try {
            iResult.SquarePress = 0;
            iResult.Object = null;

            PX = iPoint[0];
            PY = iPoint[1];
            iSrc = Utility.getTouchRect(PX, PY, 0);
            iDest = new int[]{DrawCx + ActiveArea[0],
                    DrawCy + ActiveArea[1],
                    DrawCx + ActiveArea[0] + ActiveArea[2],
                    DrawCy + ActiveArea[1] + ActiveArea[3]};

            iIntersect = Utility.Intersect(iDest[0], iDest[1], iDest[2], iDest[3], iSrc);
            SquareIntersect = Utility.getSquare(iIntersect);
            VisibleSquare = ActiveArea[2] * ActiveArea[3];
            // Overlap as a 16.16 fraction of the area times 100, with the division done first. An
            // overlap of 50 on an area of 100 by 40 gives (50 << 16) / 4000 = 819, then 81900. A
            // zero-sized area scores 0.
            if (VisibleSquare != 0) SquareIntersect = (SquareIntersect << 16) / VisibleSquare * 100;
            else SquareIntersect = 0;

            iResult.SquarePress = SquareIntersect;
            iResult.Object = this;

            return (true);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: Test: Error: " + e.getMessage());
            e.printStackTrace();
        }

        return (false);
    }

    /**
     * Disabled buttons ignore the touch. A non-Simple kind toggles between 0 and 1 and acts at
     * once with the configured action; a Simple kind only becomes Pressed and posts action 50,
     * which no case in PerformAction handles, so only the message goes out. The real action waits
     * for TouchUP.
     */
    @Override
    public boolean TouchDown(int[] iPoint) {
        try {
            //Измение состояния кнопки
            if ((Parametrs[0] != UnEnable) && (Parametrs[0] != UnEnableUser)) {
                //Проверить на простая-сложная кнопка
                if (Parametrs[2] != Simple) {
                    Parametrs[0] = 1 - Parametrs[0];
                    PerformAction(Parametrs[6], Parametrs[7], 8, Parametrs);
                } else {
                    Parametrs[0] = 1;
                    PerformAction(50, Parametrs[7], 8, Parametrs);
                }
                Frame = StateFrame[(int) Parametrs[0]];
                // The click sound plays only when the global setting allows it and
                // enableSound(false) has not been called.
                if(MG_CONFIG.isSoundButtonEnabled() && !soundDisabled)
                    MG_ENGINE.Sound.PlaySound(MG_CONFIG.getButtonSound(),1);
            }

            return (true);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: TouchDown: Error: " + e.getMessage());
        }

        return (false);
    }

    /**
     * Only enabled Simple buttons follow the pointer. They are Pressed while it is inside the hit
     * area and UnPressed once it leaves, so dragging off cancels the press. Returns false for the
     * other cases.
     */
    @Override
    public boolean TouchMove(int[] iPoint) {
        int PX, PY;

        try {
            PX = iPoint[0];
            PY = iPoint[1];

            //Кнопка не активна смотреть нечего
            if ((Parametrs[2] != Simple) || (Parametrs[0] == UnEnable) || (Parametrs[0] == UnEnableUser))
                return (false);

            //Смотрим находится-ли PX,PXY в активной области кнопки (при условии чтоб кнока нажата)
            if (!Utility.InsideRectangle(PX, PY,
                    DrawCx + ActiveArea[0], DrawCy + ActiveArea[1], ActiveArea[2], ActiveArea[3])) {
                //Кнопка не принадлежит области отпущена!
                Parametrs[0] = UnPressed;
                Frame = StateFrame[(int) Parametrs[0]];
            } else {
                //Принадлежит нажимаем кнопку
                Parametrs[0] = Pressed;
                Frame = StateFrame[(int) Parametrs[0]];
            }

            return (true);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: TouchMove: Error: " + e.getMessage());
        }

        return (false);
    }

    /**
     * Fires the action only for an enabled Simple button that is still Pressed, so a press dragged
     * out of the area does nothing on release. The state always returns to UnPressed, and the
     * result is true only when the action ran.
     */
    @Override
    public boolean TouchUP(int[] iPoint) {
        boolean Result = false;

        try {
            //Проверим состояние кнопки
            if ((Parametrs[0] == UnEnable) || (Parametrs[0] == UnEnableUser)) return (false);

            //Проверить на простая-сложная кнопка
            if (Parametrs[2] != Simple) return (false);

            //Проверим, нажата ли кнопка
            if (Parametrs[0] == Pressed) {
                PerformAction(Parametrs[6], Parametrs[7], 8, Parametrs);
                Result = true;
            }

            Parametrs[0] = UnPressed;
            Frame = StateFrame[(int) Parametrs[0]];

            return (Result);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: TouchUP: Error: " + e.getMessage());
        }

        return (false);
    }

    /**
     * Runs action iAction with its arguments read from Data starting at iWhere, then posts a
     * message. Codes 2 to 4 skip the action when the slot holds -1. Code 3 flips a Value slot
     * between 0 and 1, and code 1 reads the engine state from Data[iWhere] and the window from
     * Data[iWhere + 1]. Codes not in the switch do nothing but still post the message.
     */
    public void PerformAction(int iAction, int iLength, int iWhere, int[] Data) {
        int[] Msg;
        int i;

        try {
            //Запустить действие и сообщение
            switch (iAction) {
                case 0:
                    //Передаем номер окна
                    MG_ENGINE.UI.setActiveWindow(Data[iWhere]);
                    break;
                case 1:
                    MG_ENGINE.UI.setActiveWindow(Data[iWhere + 1]);
                    MG_ENGINE.setEngineState(Data[iWhere]);
                    break;
                case 2:
                    if (Data[iWhere] != -1) {
                        MG_ENGINE.Script.ActivateScript(Data[iWhere], Window.getID());
                    }
                    break;
                case 3:
                    if (Data[iWhere] != -1) {
                        MG_ENGINE.Value[Data[iWhere]] = 1 - MG_ENGINE.Value[Data[iWhere]];
                    }
                    break;
                case 4:
                    if (Data[iWhere] != -1) {
                        MG_ENGINE.Value[Data[iWhere]] = Data[iWhere + 1];
                    }
                    break;
                case 5:
                    MG_ENGINE.ExitGame();
                    break;
                case 6:
                    MG_ENGINE.UI.setModalWindow(Data[iWhere]);
                    break;
                case 7:
                    MG_ENGINE.UI.CloseModalWindow(Data[iWhere]);
                    break;
                case 8:
                    MG_ENGINE.UI.setLastModalWindow(-1);
                    MG_ENGINE.UI.CloseModalWindow(Data[iWhere]);
                    break;
                case 9:
                    //Передаем номер окна
                    MG_ENGINE.UI.setActiveWindow(Data[iWhere]);
                    MG_ENGINE.setEngineState(0);
                    break;
            }

            //Добавить сообщение в стек игры
            Msg = new int[iLength + 3];
            if (iAction == 50) Msg[0] = 50;
            else Msg[0] = 1;
            Msg[1] = ID;
            Msg[2] = Window.getID();
            for (i = 0; i < iLength; i++) Msg[i + 3] = Data[i];
            MG_ENGINE.AddMessage(Msg);
        } catch (Exception e) {
            MG_LOG.Print("MG_BUTTON: PerformAction: Error: " + e.getMessage());
        }
    }

    /**
     * The label position depends on DrawCx and DrawCy, so it is recomputed after the base class
     * has updated them. Returns true whatever CalculationTextPos reports.
     */
    @Override
    public boolean CalcDrawPos() {
        super.CalcDrawPos();

        CalculationTextPos();

        return true;
    }

    public short getPosX() {
        return PosX;
    }

    public void setPosX(short posX) {
        this.PosX = posX;
    }

    public short getPosY() {
        return PosY;
    }

    public void setPosY(short posY) {
        this.PosY = posY;
    }

    public String getTextStr() {
        return TextStr;
    }

    /**
     * A null argument clears the text and turns UseTextStr off, which brings back the lookup
     * through Parametrs[4].
     */
    public void setTextStr(String textStr) {
        this.TextStr = (textStr != null) ? textStr : "";

        setUseTextStr(textStr != null);
    }

    /**
     * Sets the state and its frame directly, without range checks, sound or any action; mode must
     * be a valid StateFrame index.
     */
    public void setPressed(int mode){
        Parametrs[0] = mode;
        Frame = StateFrame[(int) Parametrs[0]];
    }

    /**
     * Slot 8 is where PerformAction, called with iWhere 8, reads its first argument, for example
     * the window number for code 0.
     */
    public void setParamAction(int Action) {
        Parametrs[8] = Action;
    }

    public boolean isUseTextStr() {
        return UseTextStr;
    }

    public void setUseTextStr(boolean useTextStr) {
        this.UseTextStr = useTextStr;
    }

    public byte[] getStateFrame() {
        return StateFrame;
    }

    /**
     * Frame is not refreshed here; the new table takes effect at the next state change.
     */
    public void setStateFrame(byte[] stateFrame) {
        StateFrame = stateFrame;
    }

    public byte getType() {
        return Type;
    }

    public void setType(byte type) {
        Type = type;
    }

    public short[] getActiveArea() {
        return ActiveArea;
    }

    /**
     * Kept by reference and used by hit tests. PrepareButton writes four elements into it when
     * ActiveAreaType is nonzero, so it needs at least that many.
     */
    public void setActiveArea(short[] activeArea) {
        ActiveArea = activeArea;
    }

    public byte getActiveAreaType() {
        return ActiveAreaType;
    }

    public void setActiveAreaType(byte activeAreaType) {
        ActiveAreaType = activeAreaType;
    }

    public short getFontID() {
        return FontID;
    }

    public void setFontID(short fontID) {
        FontID = fontID;
    }

    public short getAlignText() {
        return AlignText;
    }

    public void setAlignText(short alignText) {
        AlignText = alignText;
    }

    public short getPointX1() {
        return PointX1;
    }

    public void setPointX1(short pointX1) {
        PointX1 = pointX1;
    }

    public short getPointY1() {
        return PointY1;
    }

    public void setPointY1(short pointY1) {
        PointY1 = pointY1;
    }

    public short getPointX2() {
        return PointX2;
    }

    public void setPointX2(short pointX2) {
        PointX2 = pointX2;
    }

    public short getPointY2() {
        return PointY2;
    }

    public void setPointY2(short pointY2) {
        PointY2 = pointY2;
    }

    public short getWidthMin() {
        return WidthMin;
    }

    public void setWidthMin(short widthMin) {
        WidthMin = widthMin;
    }

    public short getWidthMax() {
        return WidthMax;
    }

    public void setWidthMax(short widthMax) {
        WidthMax = widthMax;
    }

    public short getPaddingLeft() {
        return PaddingLeft;
    }

    public void setPaddingLeft(short paddingLeft) {
        PaddingLeft = paddingLeft;
    }

    public short getPaddingRight() {
        return PaddingRight;
    }

    public void setPaddingRight(short paddingRight) {
        PaddingRight = paddingRight;
    }

    public short getStepSize() {
        return StepSize;
    }

    public void setStepSize(short stepSize) {
        StepSize = stepSize;
    }

    /**
     * Stored inverted, so buttons start with sound enabled until this is called with false.
     */
    public void enableSound(boolean b) {
        soundDisabled = !b;
    }
}
