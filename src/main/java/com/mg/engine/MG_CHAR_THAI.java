/*
 * Public, mutable record of one character: its char code, a texture index and one extra shift
 * value.
 */
package com.mg.engine;

class MG_CHAR_THAI {
    
        public short TextureIndex;
        public short ShiftForXvost;
        public char UtfCode;
        public MG_CHAR_THAI(){
            TextureIndex = 0;
            ShiftForXvost = 0;
        }

}
