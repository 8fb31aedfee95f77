/*
 * Keeps the id-indexed tables of textures, atlases, sprites and fonts, and passes every drawing
 * call to the static MG_DRAW_DRIVER. The tables start empty and grow on demand through the grow*
 * helpers whenever InitArrayData, a Set* call or LoadTexture names an id beyond their length;
 * existing entries are kept. A frame is drawn as PreRender, then the draw calls, then Render.
 * PreRender resets the clip fields and the colour each frame, and SetClip updates the clip
 * rectangle that the Get* accessors report. Text is drawn through the MG_FONT looked up by id, and
 * a missing font makes DrawText return false.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.drivers.MG_VERTEX;

import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's drawing front end over MG_DRAW_DRIVER, and the tables of loaded resources. The
 * tables are indexed by the ids the data files use: textures and atlases by atlas id (an atlas and
 * its texture share the id), sprites by sprite id and fonts by font id. They only grow, so the
 * second data file adds to what the first one loaded.
 *
 * Atlas textures are read from MG_CONFIG.getPathToImg() + id + "." + Stage + ".png" (e.g.
 * "img/Atl3.12.png"), the two Thai atlas textures from MG_CONFIG.PathToThai + "Atlas" + n + ".png".
 */
public class MG_RENDER
{
	/**
	 * The language is Thai: fonts draw with their Thai glyphs.
	 */
	public static boolean etoThai = false;

	/**
	 * Indexed by atlas id, the same index as Atlases and TexturePaths; an entry stays null until
	 * LoadTexture fills that id.
	 */
	protected MG_TEXTURE[] Textures;
	/**
	 * Path last loaded for each texture id. ReLoadTextures reads it, so it must stay in step with
	 * Textures.
	 */
	protected String[] TexturePaths;
	protected MG_ATLAS[] Atlases;
	protected MG_SPRITE[] Sprites;
	/**
	 * Counts the null slots that were given a sprite. Replacing a sprite or setting a slot to null
	 * leaves the count unchanged.
	 */
	protected int SpriteCount;
	protected MG_FONT[] Fonts;

	/**
	 * Copy of the clip rectangle last passed to the driver, reset to the full screen by the
	 * constructor and by PreRender.
	 */
	protected int ClipX, ClipY, ClipWidth, ClipHeight;

	/**
	 * Only reported through isWorkable; the drawing calls do not check it.
	 */
	protected boolean Workable;

	public MG_RENDER()
	{
		Textures = new MG_TEXTURE[0];
		TexturePaths = new String[0];
		Atlases = new MG_ATLAS[0];
		Sprites = new MG_SPRITE[0];
		SpriteCount = 0;
		Fonts = new MG_FONT[0];
		ClipX = 0;
		ClipY = 0;
		ClipWidth = MG_ENGINE.WidthScreen;
		ClipHeight = MG_ENGINE.HeightScreen;
		// drawing needs the GL the renderer hands to the driver
		Workable = MG_DRAW_DRIVER.getGL() != null;
		if (!Workable)
		{
			MG_LOG.Print("MG_RENDER: no GL set in MG_DRAW_DRIVER");
		}
	}

	public boolean isWorkable()
	{
		return Workable;
	}

	//==================== resource tables ====================

	/**
	 * Grows the tables (existing entries are kept). spriteStore and meshCount are not needed by
	 * tables indexed by id.
	 */
	public void InitArrayData(int spriteIdSlots, int spriteStore, int meshCount, int fontIdSlots, int atlasIdSlots)
	{
		growSprites(spriteIdSlots);
		growFonts(fontIdSlots);
		growAtlases(atlasIdSlots);
	}

	private void growSprites(int size)
	{
		// Only grows: for example, with length 10 a size of 4 does nothing, while a size of 12
		// copies the 10 entries into a new array of 12.
		if (size > Sprites.length)
		{
			MG_SPRITE[] tmp = new MG_SPRITE[size];
			System.arraycopy(Sprites, 0, tmp, 0, Sprites.length);
			Sprites = tmp;
		}
	}

	private void growFonts(int size)
	{
		if (size > Fonts.length)
		{
			MG_FONT[] tmp = new MG_FONT[size];
			System.arraycopy(Fonts, 0, tmp, 0, Fonts.length);
			Fonts = tmp;
		}
	}

	private void growAtlases(int size)
	{
		if (size > Atlases.length)
		{
			MG_ATLAS[] atl = new MG_ATLAS[size];
			System.arraycopy(Atlases, 0, atl, 0, Atlases.length);
			Atlases = atl;
		}
		// Textures and TexturePaths are always replaced together, so a path slot exists for every
		// texture slot.
		if (size > Textures.length)
		{
			MG_TEXTURE[] tex = new MG_TEXTURE[size];
			System.arraycopy(Textures, 0, tex, 0, Textures.length);
			Textures = tex;
			String[] path = new String[size];
			System.arraycopy(TexturePaths, 0, path, 0, TexturePaths.length);
			TexturePaths = path;
		}
	}

	public boolean LoadTexture(int id)
	{
		// Stage is read at call time, so loading the texture again after a stage change reads that
		// stage's file.
		return LoadTexture(id, MG_CONFIG.getPathToImg() + id + "." + MG_ENGINE.Stage + ".png");
	}

	public boolean LoadTextureForThai(int id, int thaiTextureIdx)
	{
		return LoadTexture(id, MG_CONFIG.PathToThai + "Atlas" + thaiTextureIdx + ".png");
	}

	/**
	 * The texture object stays in the table even when the file fails to load, so sprites and fonts
	 * of that atlas can still be built (they draw nothing).
	 */
	private boolean LoadTexture(int id, String path)
	{
		growAtlases(id + 1);
		// An existing texture object is reused, so sprites and fonts that already hold it see the
		// new image.
		if (Textures[id] == null)
		{
			Textures[id] = new MG_TEXTURE();
		}
		// The path is recorded before the load, whatever its result.
		TexturePaths[id] = path;
		boolean res = Textures[id].LoadTexture(path);
		if (!res)
		{
			MG_LOG.Print("MG_RENDER: LoadTexture: Error: can't load " + path);
		}
		return res;
	}

	/**
	 * Uploads the atlas textures again from their files (after the GL context was lost). The
	 * texture objects are kept, so sprites and fonts keep pointing at them.
	 */
	public void ReLoadTextures()
	{
		for (int i = 0; i < Textures.length; i++)
		{
			// Only slots with a texture object, a recorded path and isLoaded() true are uploaded
			// again; a texture that never loaded is skipped.
			if (Textures[i] != null && TexturePaths[i] != null && Textures[i].isLoaded())
			{
				Textures[i].LoadTexture(TexturePaths[i]);
			}
		}
	}

	/**
	 * Returns the live array, not a copy. The table swaps in a new array when it grows, so a
	 * reference kept across loads can go stale.
	 */
	public MG_TEXTURE[] getTexture()
	{
		return Textures;
	}

	public MG_ATLAS getAtlas(int id)
	{
		if (id < 0 || id >= Atlases.length) return null;
		return Atlases[id];
	}

	public void SetAtlas(MG_ATLAS atlas, int id)
	{
		growAtlases(id + 1);
		Atlases[id] = atlas;
	}

	/**
	 * null for -1 and unknown ids.
	 */
	public MG_SPRITE GetSprite(int id)
	{
		if (id < 0 || id >= Sprites.length) return null;
		return Sprites[id];
	}

	public void SetSprite(MG_SPRITE sprite, int id)
	{
		growSprites(id + 1);
		// Counts only a null slot that gets a sprite; for example, setting id 5 twice counts once.
		if (Sprites[id] == null && sprite != null)
		{
			SpriteCount++;
		}
		Sprites[id] = sprite;
	}

	public int getSpriteCount()
	{
		return SpriteCount;
	}

	/**
	 * null for -1 and unknown ids.
	 */
	public MG_FONT GetFont(int id)
	{
		if (id < 0 || id >= Fonts.length) return null;
		return Fonts[id];
	}

	public void SetFont(MG_FONT font, int id)
	{
		growFonts(id + 1);
		Fonts[id] = font;
		if (font != null)
		{
			// The font takes its slot index as its own id, so fontID always matches where it sits
			// in Fonts.
			font.fontID = id;
		}
	}

	//==================== frame ====================

	/**
	 * Start of a frame's drawing: full-screen clip, white colour and the premultiplied-alpha blend
	 * the renderer sets up.
	 */
	public boolean PreRender()
	{
		// The clip fields go back to the whole screen each frame, so a clip set during the
		// previous frame is not reported.
		ClipX = 0;
		ClipY = 0;
		ClipWidth = MG_ENGINE.WidthScreen;
		ClipHeight = MG_ENGINE.HeightScreen;
		MG_DRAW_DRIVER.SetRGBA(0xFFFFFFFF);
		// The colour and blend are set before the driver's PreRender, so the frame's first draw
		// already uses them.
		MG_DRAW_DRIVER.SetBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		return MG_DRAW_DRIVER.PreRender();
	}

	public boolean Render()
	{
		// PostRender ends the frame in the driver before FlushGraphics; the method returns only
		// the flush result.
		MG_DRAW_DRIVER.PostRender();
		return MG_DRAW_DRIVER.FlushGraphics();
	}

	/**
	 * Draws the windows of the current frame again (MG_DRAW_DRIVER.RenderToTexture uses it to
	 * capture the screen).
	 */
	public boolean PerformDrawTask(boolean drawUI)
	{
		// When UI is still null nothing is drawn, and the method still returns true.
		if (drawUI && MG_ENGINE.UI != null)
		{
			MG_ENGINE.UI.Draw();
		}
		return true;
	}

	//==================== state ====================

	public boolean SetRGBA(int argb)
	{
		return MG_DRAW_DRIVER.SetRGBA(argb);
	}

	public boolean SetRGBA(int r, int g, int b, int a)
	{
		return MG_DRAW_DRIVER.SetRGBA(r, g, b, a);
	}

	public boolean SetBlendFunc(int src, int dst)
	{
		return MG_DRAW_DRIVER.SetBlendFunc(src, dst);
	}

	public boolean SetClip(int x, int y, int w, int h)
	{
		ClipX = x;
		ClipY = y;
		ClipWidth = w;
		ClipHeight = h;
		// The fields are updated even when the driver reports failure, so the Get* accessors
		// return the requested rectangle.
		return MG_DRAW_DRIVER.SetClipRect(x, y, w, h);
	}

	public int GetClipX()
	{
		return ClipX;
	}

	public int GetClipY()
	{
		return ClipY;
	}

	public int GetClipWidth()
	{
		return ClipWidth;
	}

	public int GetClipHeight()
	{
		return ClipHeight;
	}

	//==================== sprites ====================

	public boolean DrawVertex(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y)
	{
		return MG_DRAW_DRIVER.RenderVertex(vertex, startRect, rectsNum, x, y);
	}

	/**
	 * Rotated by rot degrees about (x + originX, y + originY).
	 */
	public boolean DrawVertex(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y, int originX, int originY, int rot)
	{
		return MG_DRAW_DRIVER.RenderVertex(vertex, startRect, rectsNum, x, y, originX, originY, rot);
	}

	/**
	 * Scaled by (100 + diffScaleX)% and (100 + diffScaleY)%, the origin staying at (x, y).
	 */
	public boolean DrawVertex(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y, int originX, int originY, int diffScaleX, int diffScaleY)
	{
		return MG_DRAW_DRIVER.RenderVertex(vertex, startRect, rectsNum, x, y, originX, originY, diffScaleX, diffScaleY);
	}

	/**
	 * The five extra arguments go to the driver unchanged: anchor x, anchor y, 16.16 scale x,
	 * 16.16 scale y, rotation.
	 */
	public boolean DrawVertex(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y, int a, int b, int c, int d, int e)
	{
		return MG_DRAW_DRIVER.RenderVertex(vertex, startRect, rectsNum, x, y, a, b, c, d, e);
	}

	public boolean DrawVertexXX(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y)
	{
		return MG_DRAW_DRIVER.RenderVertexXX(vertex, startRect, rectsNum, x, y, false);
	}

	public boolean DrawVertexFlipH(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y)
	{
		return MG_DRAW_DRIVER.RenderVertexFlip(vertex, startRect, rectsNum, x, y);
	}

	public boolean DrawVertexFlipH_Resize(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y, int maxWidth, int maxHeight, int effects)
	{
		return MG_DRAW_DRIVER.RenderVertexFlip_Resize(vertex, startRect, rectsNum, x, y);
	}

	public boolean DrawTexture(MG_TEXTURE texture, int sx, int sy, int sWidth, int sHeight, int dx, int dy, int resWidth, int resHeight, int rotate)
	{
		return MG_DRAW_DRIVER.RenderTexture(texture, sx, sy, sWidth, sHeight, dx, dy, resWidth, resHeight, rotate);
	}

	//==================== text ====================

	/**
	 * Text in font fontId inside (x, y, w, h): align is a MG_FONT.Align* mask, distance the extra
	 * space between lines, clip != 0 wraps the text to w, bold != 0 is passed to the font.
	 */
	public boolean DrawText(String text, int fontId, int x, int y, int w, int h, int align, int distance, int clip, int bold)
	{
		return DrawTextColor(text, fontId, x, y, w, h, align, distance, clip, bold, 0);
	}

	/**
	 * DrawText in colour argb (0 keeps the current colour).
	 */
	public boolean DrawTextColor(String text, int fontId, int x, int y, int w, int h, int align, int distance, int clip, int bold, int argb)
	{
		MG_FONT font = GetFont(fontId);
		// An unknown fontId returns false before anything is drawn.
		if (font == null) return false;
		font.RenderText(text, x, y, w, h, clip != 0, align, distance, bold != 0, 2, argb);
		return true;
	}

	/**
	 * Text with "<Fn>" font and "<BLn>" line tags (MG_FONT.RenderFormatText).
	 */
	public boolean DrawFormatText(String text, int fontId, int x, int y, int w, int h, int align, int distance, int clip, int bold)
	{
		// There is no font check here because RenderFormatText takes the id itself, so this always
		// returns true.
		MG_FONT.RenderFormatText(fontId, text, x, y, w, h, clip != 0, align, distance, bold != 0);
		return true;
	}

	/**
	 * Service text (the FPS counter) in MG_CONFIG.getFpsFontID(), when that font is loaded.
	 */
	public boolean DrawTextTT(String text, int x, int y, int color)
	{
		MG_FONT font = GetFont(MG_CONFIG.getFpsFontID());
		// Without the FPS font, the driver draws the text itself.
		if (font == null)
		{
			return MG_DRAW_DRIVER.RenderTextTT(text, x, y, color);
		}
		// Drawn without wrapping, in a box as wide as the screen and one font height tall, with
		// align 0.
		font.RenderText(text, x, y, MG_ENGINE.WidthScreen, font.getFontHeight(), false, 0, 0, false, 0, color);
		return true;
	}
}
