/*
 * Public, mutable record of one glyph: texture index, right, left and baseline shifts, and its
 * char code.
 */
package com.mg.engine;

class MG_CHAR {
    public short TextureIndex;
    public short ShiftRight;
    public short ShiftLeft;
    public short BaseLineShift;
    public char UtfCode;
    public MG_CHAR(){
        TextureIndex = 0;
        ShiftRight = 0;
        ShiftLeft = 0;
    }

}
