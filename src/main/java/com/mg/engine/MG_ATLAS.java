/*
 * Keeps a table of rectangles sized at construction, each row four ints: x, y, width, height.
 * AddRect fills the next free row and advances the count that getTextureInfo checks.
 */
package com.mg.engine;

public class MG_ATLAS {
    int PieceCount = 0;
    int[][] Collection;
    public MG_ATLAS(int i) {
        Collection = new int[i][4];
        PieceCount = 0;
    }
    public boolean AddRect(int x, int y, int w, int h){
        int pos = getPieceCount();
        getCollection()[pos][0] = x;
        getCollection()[pos][1] = y;
        getCollection()[pos][2] = w;
        getCollection()[pos][3] = h;
        pos++;
        setPieceCount(pos);
        return true;
    }
    /*
     * @return массив с инфо о  текстуре 4эл. массив с данными x1,y1,w,h
     */
    public int[] getTextureInfo(int index) {
        // Rows not yet added give null; a hit returns the stored row itself, so writes to it
        // change the atlas.
        if(index >= PieceCount) {return null;}
        return(Collection[index]);
    }

    public int getPieceCount() {
        return PieceCount;
    }

    public void setPieceCount(int pieceCount) {
        PieceCount = pieceCount;
    }

    public int[][] getCollection() {
        return Collection;
    }

    public void setCollection(int[][] collection) {
        Collection = collection;
    }
}
