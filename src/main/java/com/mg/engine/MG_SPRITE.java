/*
 * Holds a sprite as an MG_VERTEX list of textured rectangles grouped into frames, where each frame
 * is a run of consecutive rects. RectInFrame stores how many rects a frame has and RectBeforeFrame
 * stores the index of its first rect. Together they let every Draw variant hand MG_ENGINE.Render a
 * start index and count. Rects are added with AddRect, then AddFrameData closes a frame over the
 * most recent rects. Frame capacity is fixed by the array size given at construction, and
 * GetDimensions computes a frame's bounding box.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.drivers.MG_VERTEX;

public class MG_SPRITE {

	int FrameCount;
	int Width;
	int Height;
	MG_VERTEX Vertex;
	/**
	 * Rect count per frame, indexed by frame number; its length is the frame capacity.
	 */
	int[] RectInFrame;
	/**
	 * Prefix sums of RectInFrame. For example, frames of 2, 3 and 1 rects give {0, 2, 5}.
	 */
	int[] RectBeforeFrame;
	int RectCount;
	/**
	 * -1 means no atlas is selected; see setAtlasIndex.
	 */
	int AtlasIndex = -1;
	/**
	 * Shared result buffer for GetDimensions, overwritten on every call.
	 */
	int[] ret;

	public MG_SPRITE(MG_TEXTURE Texture)
	{
		// Covers the whole texture, drawn at offset 0,0 with its own size.
		this(Texture, 0, 0, Texture.getWidth(), Texture.getHeight());
	}
	
	public MG_SPRITE(MG_TEXTURE Texture, int x, int y, int width, int height)
	{
		// Sizes the arrays for one rect and one frame; the vertex built there is replaced by
		// setVertex below.
		this(1, 1);
		
		MG_VERTEX Vertex = new MG_VERTEX(1);
		Vertex.setTexture(Texture);
		Vertex.AddRect(0, 0, width, height, x, y, width, height);
		this.setVertex(Vertex);
		// Vertex.AddRect was called directly, so the sprite's own counter must be set by hand.
		this.setRectCount(1);
		// Registers frame 0 as holding the single rect, so FrameCount becomes 1 and Draw(x, y, 0)
		// works.
		AddFrameData(1);
	}
	
	public MG_SPRITE(MG_TEXTURE Texture, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH)
	{
		this(1, 1);
		
		MG_VERTEX Vertex = new MG_VERTEX(1);
		Vertex.setTexture(Texture);
		Vertex.AddRect(dstX, dstY, dstW, dstH, srcX, srcY, srcW, srcH);
		this.setVertex(Vertex);
		this.setRectCount(1);
		AddFrameData(1);
	}
	
	public MG_SPRITE(MG_TEXTURE Texture, int RectCount, int FrameCount)
	{
		this(RectCount, FrameCount);
		Vertex.setTexture(Texture);
	}
	
	/**
	 * RectCount and FrameCount are capacities only; the FrameCount field stays 0 until
	 * AddFrameData is called.
	 */
	public MG_SPRITE(int RectCount, int FrameCount)
	{
		Vertex = new MG_VERTEX(RectCount);
		
		RectInFrame = new int[FrameCount];
		
		RectBeforeFrame = new int[FrameCount];

		this.RectCount = 0;
		AtlasIndex = -1;
		
		if (ret == null)
			ret = new int[4];
	}
	
	/**
	 * Takes source coordinates from region RegionIndex of the atlas chosen by AtlasIndex, so
	 * setAtlasIndex is normally called first. Any exception is logged and false returned with
	 * RectCount unchanged.
	 */
	public boolean AddRect(int x, int y, int w, int h, int RegionIndex)
	{
		
		try
		{
			int info[] = MG_ENGINE.Render.getAtlas(AtlasIndex).getTextureInfo(RegionIndex);
			Vertex.AddRect(x, y, w, h, info[0], info[1], info[2], info[3]);

			RectCount++;
			return true;
		}catch(Exception e)
		{
			MG_LOG.Print("MG_SPRITE: AddRect: Error: " + e.getMessage());
			e.printStackTrace();
		}
		
		
		return false;
	}
	
	public boolean AddRect(int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH)
	{
		
		try
		{
			Vertex.AddRect(dstX, dstY, dstW, dstH, srcX, srcY, srcW, srcH);

			RectCount++;
			return true;
		}catch(Exception e)
		{
			MG_LOG.Print("MG_SPRITE: AddRect: Error: " + e.getMessage());
			e.printStackTrace();
		}
		
		
		return false;
	}
	
	/**
	 * Appends a frame made of the next RectsInFrame rects after all earlier frames. Its start is
	 * the previous start plus the previous count. Past the array capacity the indexing throws, the
	 * error is logged, false is returned and FrameCount is not advanced.
	 */
	public boolean AddFrameData(int RectsInFrame)
	{	
		try
		{
			this.RectInFrame[FrameCount] = RectsInFrame;
			
			if(FrameCount != 0)
				this.RectBeforeFrame[FrameCount] = RectBeforeFrame[FrameCount-1] + this.RectInFrame[FrameCount-1];
			else
				this.RectBeforeFrame[FrameCount] = 0;
			
			
	
			FrameCount++;
			
			return true;
		}catch(Exception e)
		{
			MG_LOG.Print("MG_SPRITE: AddFrameData: Error: " + e.getMessage());
		}
		return false;
	}
	
	
	/**
	 * Draws one rect, RectNumber within the frame, at absolute index
	 * RectBeforeFrame[Frame]+RectNumber. RectNumber is not checked against the frame's rect count.
	 */
	public void DrawMy(int x, int y, int Frame, int RectNumber, int Effects)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		
		MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame]+RectNumber, Effects, x, y);
	}
	
	public void DrawMy(int x, int y, int Frame, int orgX, int orgY, int rot, int scaleX, int scaleY,
			int RectNumber, int Effects)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		
		MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame]+RectNumber, Effects, x,y, orgX,orgY,rot,scaleX,scaleY);
	}
	
	public void DrawXX(int x, int y, int Frame)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		
		MG_ENGINE.Render.DrawVertexXX(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y);
	}
	
	/**
	 * Each Draw variant silently ignores an out-of-range frame or a missing vertex, then passes
	 * the frame's first rect and count to the renderer.
	 */
	public void Draw(int x, int y, int Frame)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		
		MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y);
	}
	
	public void Draw(int x, int y, int Frame, int OriginX, int OriginY, int rot)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		
		MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y, OriginX, OriginY, rot);
	}
	
	public void Draw(int x, int y, int Frame, int OriginX, int OriginY,  int scaleX, int scaleY)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		
		MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y, OriginX, OriginY, scaleX, scaleY);
	}
	
	public void Draw(int x, int y, int Frame, int orgX, int orgY, int rot, int scaleX, int scaleY)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		
		MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y, orgX, orgY, rot, scaleX, scaleY);
	}
	
	public void DrawFlipH(int x, int y, int Frame)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		MG_ENGINE.Render.DrawVertexFlipH(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y);
	}
	
	public void DrawFlipH_Resize(int xLeft, int y, int Frame, int MaxWidth, int MaxHeight, int Effects)
	{
		if(Vertex == null || Frame >= FrameCount || Frame < 0)
			return;
		MG_ENGINE.Render.DrawVertexFlipH_Resize(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], xLeft, y, MaxWidth, MaxHeight, Effects);
	}
	
	/**
	 * Returns {minX, minY, width, height} of the union of the frame's rects in destination space.
	 * For example, rects (0,0,10,10) and (5,-2,10,4) give {0,-2,15,12}. An invalid frame yields
	 * all zeros, and an exception yields null.
	 */
	public int[] GetDimensions(int Frame)
	{
		try
		{
			if(Frame >= FrameCount || Frame < 0)
			{
				ret[0] = 0;
				ret[1] = 0;
				ret[2] = 0;
				ret[3] = 0;
				
				return ret;
			}
			
			
			int StartRect = RectBeforeFrame[Frame];
			int FrameRects = RectInFrame[Frame];
			
			
			
			// The first rect seeds the running min and max edges; the loop widens them with each
			// following rect.
			int maxx2 = Vertex.getRectVertexPos(StartRect)[0]+ Vertex.getRectVertexPos(StartRect)[2], minx = Vertex.getRectVertexPos(StartRect)[0];
			int maxy2 = Vertex.getRectVertexPos(StartRect)[1]+ Vertex.getRectVertexPos(StartRect)[3], miny = Vertex.getRectVertexPos(StartRect)[1];
			
			int index = StartRect+1;
			for(int r = 1; r < FrameRects; r++, index++)
			{
				if(Vertex.getRectVertexPos(index)[0] < minx)
					minx = Vertex.getRectVertexPos(index)[0];
				if(Vertex.getRectVertexPos(index)[0]+ Vertex.getRectVertexPos(index)[2] > maxx2)
					maxx2 = Vertex.getRectVertexPos(index)[0]+ Vertex.getRectVertexPos(index)[2];
				
				if(Vertex.getRectVertexPos(index)[1] < miny)
					miny = Vertex.getRectVertexPos(index)[1];
				if(Vertex.getRectVertexPos(index)[1]+ Vertex.getRectVertexPos(index)[3] > maxy2)
					maxy2 = Vertex.getRectVertexPos(index)[1]+ Vertex.getRectVertexPos(index)[3];
			}

			ret[0] = minx;
			ret[1] = miny;
			ret[2] = maxx2 - minx;
			ret[3] = maxy2-miny;
			
			
			return ret;
		}
		
		catch(Exception e)
		{
			MG_LOG.Print("MG_SPRITE: GetDimensions: Error: " + e.getMessage());
			
		}
		
		return null;
	}


	public MG_VERTEX getVertex() {
		return Vertex;
	}
	
	public void setVertex(MG_VERTEX Vertex) {
		this.Vertex = Vertex;
	}
	
	public int getAtlasIndex() {
		return AtlasIndex;
	}

	/**
	 * A non-negative index also selects the engine texture at that same index for the vertex; -1
	 * leaves the texture unchanged.
	 */
	public void setAtlasIndex(int AtlasIndex) {
		this.AtlasIndex = AtlasIndex;
		if(AtlasIndex != -1)
		{
			Vertex.setTexture(MG_ENGINE.Render.getTexture()[AtlasIndex]);
			
		}
	}
	
	public void setTexture(MG_TEXTURE Texture) {
		if(Vertex != null)
			this.Vertex.setTexture(Texture);
	}
	
	public MG_TEXTURE GetTexture()
	{
		if(Vertex != null)
			return Vertex.getTexture();
		else
			return null;
	}

	public int getRectCount() {
		return RectCount;
	}

	public void setRectCount(int RectCount) {
		this.RectCount = RectCount;
	}

	public int getFrameCount() {
		return FrameCount;
	}

	public void setFrameCount(int FrameCount) {
		this.FrameCount = FrameCount;
	}
	
	public int getRectInFrame(int Number) {
		// -1 is accepted as "no frame" and reports 0.
		if(Number == -1)
			return 0;
		return RectInFrame[Number];
	}
	
	public int getRectBeforFrame(int Number) {
		if(Number == -1)
			return 0;
		
		return RectBeforeFrame[Number];
	}
	
	/**
	 * Returns the destination position of rect Rect of frame Frame, with no bounds check.
	 */
	public int[] getRectPosInFrame(int Frame, int Rect)
	{
		int r = RectBeforeFrame[Frame];
		r += Rect;
		
		return Vertex.getRectVertexPos(r);
	}

	/**
	 * Width and Height are only set through their setters; no constructor fills them.
	 */
	public int getWidth() {
		return Width;
	}

	public void setWidth(int Width) {
		this.Width = Width;
	}

	public int getHeight() {
		return Height;
	}

	public void setHeight(int Height) {
		this.Height = Height;
	}
	

}
