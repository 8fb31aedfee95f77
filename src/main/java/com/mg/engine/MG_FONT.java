/*
 * Draws and measures text with a bitmap font whose glyphs are rectangles in a texture atlas, with
 * an optional second atlas for Thai. Setup runs in order: the constructor sizes the glyph table,
 * AddFontData and AddFontChar fill it, AddFontDataThai must precede AddFontCharThai, and prepare
 * or prepareThai then builds the vertex buffers that RenderString draws from. Width measurement
 * feeds FormatText, which wraps text into lines; RenderText positions those lines and RenderString
 * draws each one, while RenderToSprite lays the same lines out into a sprite. The static pen
 * position CurLeft and CurTop is shared by every font, which lets RenderFormatText chain segments
 * drawn with different fonts. The Thai atlas is chosen automatically when MG_RENDER.etoThai is
 * set, the font has Thai data, and the string contains a character outside numberChars.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_VERTEX;

import java.util.Vector;

public class MG_FONT {

	/**
	 * Glyphs in the order AddFontChar added them; prepare adds one rect per glyph in the same
	 * order, so an index returned by GetIndexByChar is also the rect index that RenderString
	 * passes to RenderVertex.
	 */
	protected MG_CHAR[] Chars;
	/**
	 * Filled by slot index in AddFontCharThai; prepareThai and GetIndexByCharThai read every slot
	 * below CharCountThai, so each one must be set first.
	 */
	protected MG_CHAR_THAI[] CharsThai;
	
	protected short CharCountThai;
	protected short AtlasIndexThai;
	/**
	 * Number of filled slots in Chars; it is the next insertion index and bounds every lookup
	 * loop.
	 */
	protected short CharCount;
	protected short AtlasIndex;
	
	/**
	 * FontHeight is the line advance in RenderText and the Thai baseline offset in RenderToSprite;
	 * BaseLine is the drop from a line's top to its baseline; LetterDistance is added after each
	 * glyph and WordDistance is the advance for a space.
	 */
	protected short FontHeight;
	protected short BaseLine;
	protected short LetterDistance;
	protected short WordDistance;

	/**
	 * Alignment values are bit flags combined with |; horizontal placement tests AlignMiddleH and
	 * then AlignRight, so with both set right alignment wins, and AlignLeft adds no bit.
	 */
	public final static int AlignLeft = 0;
	public final static int AlignMiddleH = 2;
	public final static int AlignRight = 4;

	public final static int AlignWidth = 8;

	/**
	 * RenderText tests AlignMiddleV and AlignBottom against the box height H; with neither set the
	 * text starts at Y.
	 */
	public final static int AlignTop = 16;
	public final static int AlignMiddleV = 32;
	public final static int AlignBottom = 64;

	// Strings made only of these characters are always drawn with the normal atlas
	private static String numberChars = "0123456789/[]$:-~x+§ ";
	/**
	 * RenderText leaves CurLeft at the end of its last drawn line and CurTop one line plus
	 * Distance below it. RenderFormatText starts its next segment from these values, moving
	 * CurTop back up one line when a font switch continues the same line.
	 */
	private static int CurLeft, CurTop;

	/**
	 * Built by prepare with every glyph rect at origin 0,0, so RenderVertex places a glyph by
	 * passing its screen offset.
	 */
	private MG_VERTEX vertex;
	private MG_VERTEX vertexThai;

	private StringBuffer sb = new StringBuffer(1024);

	/**
	 * Set only by AddFontDataThai; without it automatic detection never chooses the Thai atlas for
	 * this font.
	 */
	private boolean needThai = false;

	public int fontID = -1;

	/**
	 * Set to 1 on font 9 while the special offer window (MenuSOF_SP) is shown, 0 otherwise.
	 */
	public int forSO = 0;

	/**
	 * charcount is the capacity of Chars; AddFontChar calls beyond it fail and return false.
	 */
	public MG_FONT(short charcount) {
		Chars = new MG_CHAR[charcount];
		CharCount = 0;
	}

	public void AddFontData(short FontHeight, short BaseLine,
			short LetterDistance, short WordDistance, short AtlasIndex) {
		this.FontHeight = FontHeight;
		this.BaseLine = BaseLine;
		this.LetterDistance = LetterDistance;
		this.WordDistance = WordDistance;
		this.AtlasIndex = AtlasIndex;
	}

	/**
	 * Allocates CharsThai and enables Thai use; it has to run before AddFontCharThai, whose slots
	 * would otherwise not exist.
	 */
	public void AddFontDataThai(short AtlasIndex, short CharCount) {
		needThai = true;
		this.AtlasIndexThai = AtlasIndex;
		this.CharCountThai = CharCount;
		CharsThai = new MG_CHAR_THAI[CharCount];
	}

	/**
	 * Appends at CharCount. When Chars is full the store throws, the error is logged, false is
	 * returned and CharCount stays unchanged, because the increment comes after the store.
	 */
	public boolean AddFontChar(short UTFCode, short TextureIndex,
			short ShiftLeft, short ShiftRight, short BaseLineShift) {
		try {
			MG_CHAR c = new MG_CHAR();
			c.UtfCode = (char) UTFCode;
			c.TextureIndex = TextureIndex;
			c.ShiftLeft = ShiftLeft;
			c.ShiftRight = ShiftRight;
			c.BaseLineShift = BaseLineShift;
			Chars[CharCount] = c;
			CharCount++;
		} catch (Exception e) {
			MG_LOG.Print("MG_FONT: AddFontChar: Error: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Stores at the given slot rather than appending; an index outside CharsThai, or a call before
	 * AddFontDataThai, is caught, logged and returns false.
	 */
	public boolean AddFontCharThai(short UTFCode, short TextureIndex,
			short ShiftForXvost, int index) {
		try {
			MG_CHAR_THAI c = new MG_CHAR_THAI();
			c.UtfCode = (char) UTFCode;
			c.TextureIndex = TextureIndex;
			c.ShiftForXvost = ShiftForXvost;
			CharsThai[index] = c;
		} catch (Exception e) {
			MG_LOG.Print("MG_FONT: AddFontCharThai: Error: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Must run after every AddFontChar and once the renderer's atlas is loaded. Entries 2 and 3 of
	 * getTextureInfo serve as the glyph's width and height throughout the class.
	 */
	public void prepare() {
		vertex = new MG_VERTEX(CharCount);
		vertex.setTexture(MG_ENGINE.Render.getTexture()[AtlasIndex]);
		MG_ATLAS atlas = MG_ENGINE.Render.getAtlas(AtlasIndex);
		int[] params;
		for (short i = 0; i < CharCount; i++) {
			params = atlas.getTextureInfo(Chars[i].TextureIndex);
			vertex.AddRect(0, 0, params[2], params[3], params[0], params[1],
					params[2], params[3]);
		}
	}

	/**
	 * Same as prepare for the Thai atlas; every CharsThai slot below CharCountThai is read, so
	 * each must be filled.
	 */
	public void prepareThai() {
		vertexThai = new MG_VERTEX(CharCountThai);
		vertexThai.setTexture(MG_ENGINE.Render.getTexture()[AtlasIndexThai]);
		MG_ATLAS atlas = MG_ENGINE.Render.getAtlas(AtlasIndexThai);
		int[] params;
		for (short i = 0; i < CharCountThai; i++) {
			params = atlas.getTextureInfo(CharsThai[i].TextureIndex);
			vertexThai.AddRect(0, 0, params[2], params[3], params[0],
					params[1], params[2], params[3]);
		}
	}

	/**
	 * Linear scan, so a duplicate code resolves to the first glyph added and measuring a string
	 * costs its length times CharCount comparisons; -1 marks a character without a glyph.
	 */
	public int GetIndexByChar(char Chr) {
		for (int i = 0; i < CharCount; i++)
			if (Chars[i].UtfCode == Chr)
				return i;
		return -1;
	}

	public int GetIndexByCharThai(char Chr) {
		for (int i = 0; i < CharCountThai; i++) {
			if (CharsThai[i].UtfCode == Chr)
				return i;
		}
		return -1;
	}

	public short getCharCount() {
		return CharCount;
	}

	public short getFontHeight() {
		return FontHeight;
	}

	public short getBaseLine() {
		return BaseLine;
	}

	public short getLetterDistance() {
		return LetterDistance;
	}

	public short getWordDistance() {
		return WordDistance;
	}

	public int getCurLeft() {
		return CurLeft;
	}

	public void setCurLeft(int curLeft) {
		CurLeft = curLeft;
	}

	public int getCurTop() {
		return CurTop;
	}

	public void setCurTop(int curTop) {
		CurTop = curTop;
	}

	/**
	 * An empty string passes, so it is measured and drawn with the normal atlas.
	 */
	private static boolean testStringNumbers(String st) {
		int count = st.length();
		for (int i = 0; i < count; i++) {
			if (numberChars.indexOf(st.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Measures with the same atlas that automatic rendering would choose; null is 0 wide.
	 */
	public int GetWidthString(String Str) {
		if (Str == null)
			return 0;
		if (MG_RENDER.etoThai && needThai && !testStringNumbers(Str))
			return GetWidthStringThai(Str);
		return GetWidthStringNormal(Str);
	}

	/**
	 * Lets callers that already chose the atlas measure with it, as FormatText and the renderers
	 * do, so wrapping and alignment use matching widths.
	 */
	public int GetWidthStringFromRender(String Str, boolean thai) {
		if (Str == null)
			return 0;

		if (thai)
			return GetWidthStringThai(Str);
		else
			return GetWidthStringNormal(Str);
	}
	
	/**
	 * Each known glyph adds its width minus ShiftLeft plus LetterDistance minus ShiftRight;
	 * afterwards a known last glyph gets its ShiftRight back and, for strings longer than one
	 * character, the trailing LetterDistance is removed. With LetterDistance 2, no shifts and
	 * glyphs 10 and 8 wide, "ab" gives 12 + 10 - 2 = 20, while "a" alone gives 12. A space adds
	 * WordDistance; any other unknown character adds the width of the first glyph, or 10 in a font
	 * with no glyphs.
	 */
	public int GetWidthStringNormal(String Str) {
		if (Str == null)
			return 0;
		int i, index;
		int Temp = 0;
		MG_ATLAS atlas = MG_ENGINE.Render.getAtlas(AtlasIndex);
		for (i = 0; i < Str.length(); i++) {
			index = GetIndexByChar(Str.charAt(i));
			if (index != -1) {
				Temp = Temp - Chars[index].ShiftLeft;
				Temp = Temp
						+ atlas.getTextureInfo(Chars[index].TextureIndex)[2];
				Temp = Temp + (LetterDistance - Chars[index].ShiftRight);
			} else {
				Temp += Str.charAt(i) == ' ' ? WordDistance : CharCount > 0 
						? atlas.getTextureInfo(Chars[0].TextureIndex)[2] : 10;
			}
		}
		if (Str.length() > 0) {
			index = GetIndexByChar(Str.charAt(Str.length() - 1));
			if (index != -1) {
				Temp = Temp + Chars[index].ShiftRight;
				if (Str.length() > 1)
					Temp = Temp - LetterDistance;
			}
		}
		return Temp;
	}

	/**
	 * Only glyphs with ShiftForXvost above 0 take width: each adds its width plus LetterDistance,
	 * and a last such glyph in a string longer than one character drops that final LetterDistance.
	 * Other known glyphs and unknown characters except space add nothing, and a space adds
	 * WordDistance. With LetterDistance 2, base glyphs 12 and 9 wide followed by a zero-shift
	 * glyph measure 14 + 11 = 25, because the last character is not a base glyph.
	 */
	public int GetWidthStringThai(String Str) {
		int i, index;
		int Temp = 0;
		MG_ATLAS atlas = MG_ENGINE.Render.getAtlas(AtlasIndexThai);
		for (i = 0; i < Str.length(); i++) {
			index = GetIndexByCharThai(Str.charAt(i));
			if (index != -1) {
				if (CharsThai[index].ShiftForXvost > 0)
					Temp += atlas
							.getTextureInfo(CharsThai[index].TextureIndex)[2];
				else
					continue;
				Temp += LetterDistance;
			} else {
				if (Str.charAt(i) != ' ')
					continue;
				Temp += WordDistance;
			}
		}
		if (Str.length() > 0) {
			index = GetIndexByCharThai(Str.charAt(Str.length() - 1));
			if (index != -1) {
				if (CharsThai[index].ShiftForXvost > 0) {
					if (Str.length() > 1)
						Temp -= LetterDistance;
				}
			}
		}
		return Temp;
	}

	/**
	 * Counts lines after wrapping to MaxWidth with the automatically chosen atlas; null or empty
	 * text has 0 rows.
	 */
	public int GetRowCount(String Str, int MaxWidth) {
		if (Str == null || Str.length() == 0)
			return 0;

		boolean thai = false;
		if (MG_RENDER.etoThai && needThai && !testStringNumbers(Str)) {
			thai = true;
		}

		Vector arr = FormatText(Str, MaxWidth, thai, true);
		return arr.size();
	}

	/**
	 * Returns the wrapped lines as Strings, or null for null or empty text, so callers must check
	 * before iterating.
	 */
	public Vector GetStrings(String Str, int MaxWidth) {
		if (Str == null || Str.length() == 0)
			return null;

		boolean thai = false;
		if (MG_RENDER.etoThai && needThai && !testStringNumbers(Str)) {
			thai = true;
		}

		return FormatText(Str, MaxWidth, thai, true);
	}

	/**
	 * Drops characters from the end until the text followed by "." fits MaxWidth, and appends "."
	 * even when the text fits unchanged; if no prefix fits the result is "." alone.
	 */
	public String getStringWithPoint(String Str, int MaxWidth) {
		while (Str.length() > 0) {
			if (GetWidthString(Str + ".") <= MaxWidth) {
				return Str + ".";
			}
			Str = Str.substring(0, Str.length() - 1);
		}
		return Str + ".";
	}

	/**
	 * One-line sprite as wide as the measured text and FontHeight high, left-aligned at 0,0.
	 */
	public MG_SPRITE RenderToSprite(String str) {
		if (str == null || str.length() == 0)
			return null;
		return RenderToSprite(str, 0, 0, GetWidthString(str),
				FontHeight, false, 0, 0, false);

	}

	/**
	 * Follows the layout of RenderText and RenderString but records each glyph as a sprite rect at
	 * its layout position instead of drawing it, wrapping lines to w.
	 */
	public MG_SPRITE RenderToSprite(String str, int x, int y, int w, int h,
			boolean clip, int align, int distance, boolean bold) {
		if (str == null || str.length() == 0)
			return null;
		int count = str.length();
		int i;
		// Capacity is one rect per character, and no character adds more than one rect.
		MG_SPRITE sprite = new MG_SPRITE(count, 1);
		sprite.setWidth(w);
		sprite.setHeight(h);

		boolean thai = false;
		if (MG_RENDER.etoThai && needThai && !testStringNumbers(str)) {
			thai = true;
		}

		sprite.setAtlasIndex(thai ? AtlasIndexThai : AtlasIndex);

		int index;
		CurLeft = x;
		CurTop = y;
		MG_ATLAS atlas = null;
		// The first baseline sits FontHeight below y for Thai and BaseLine below y otherwise.
		if (thai) {
			atlas = MG_ENGINE.Render.getAtlas(AtlasIndexThai);
			CurTop += FontHeight;
		} else {
			atlas = MG_ENGINE.Render.getAtlas(AtlasIndex);
			CurTop += BaseLine;
		}

		int[][] atl = atlas.getCollection();

		int[] data;
		int CurShiftRight;

		Vector arr = FormatText(str, w, thai, true);
		int size = arr.size();
		String st;
		int tempWidth;
		for (int j = 0; j < size; j++) {
			CurLeft = x;
			st = (String) arr.elementAt(j);
			tempWidth = GetWidthStringFromRender(st, thai);
			if ((align & AlignMiddleH) != 0)
				CurLeft = x + ((w - tempWidth) >> 1);
			if ((align & AlignRight) != 0)
				CurLeft = x + w - tempWidth;
			CurShiftRight = 0;
			for (i = 0; i < st.length(); i++) {
				char charNow = st.charAt(i);
				index = thai ? GetIndexByCharThai(charNow) : GetIndexByChar(charNow);
				if (index != -1) {
					if (thai) {
						data = atl[CharsThai[index].TextureIndex];
						// A base glyph (ShiftForXvost above 0) first moves the pen by the stored
						// advance of the previous base glyph and then stores its own; other glyphs
						// are placed at the current pen, so they overlap the base glyph before
						// them.
						if (CharsThai[index].ShiftForXvost > 0) {
							CurLeft += CurShiftRight;
							CurShiftRight = atlas
									.getTextureInfo(
											CharsThai[index].TextureIndex)[2]
									+ LetterDistance;
						}
						// Thai glyph bottoms sit FontHeight / 3 below the baseline, so with
						// FontHeight 30 they end 10 pixels under it.
						sprite.AddRect(CurLeft, CurTop - data[3]
								+ (FontHeight / 3), data[2], data[3],
								CharsThai[index].TextureIndex);
					} else {
						// ShiftLeft pulls the glyph left before drawing and ShiftRight shortens
						// its advance; BaseLineShift moves it relative to the baseline.
						CurLeft -= Chars[index].ShiftLeft;
						data = atl[Chars[index].TextureIndex];
						sprite.AddRect(CurLeft, CurTop
								+ Chars[index].BaseLineShift - data[3],
								data[2], data[3], Chars[index].TextureIndex);
						CurLeft += data[2];
						CurLeft += LetterDistance - Chars[index].ShiftRight;
					}
				} else {
					// A space adds WordDistance plus any pending Thai advance, then clears it so
					// the next base glyph does not add it again.
					if (st.charAt(i) == ' ') {
						CurLeft += WordDistance + CurShiftRight;
						CurShiftRight = 0;
					}
				}
			}
			// This line advance differs from RenderText, which uses FontHeight for both atlases.
			if (thai)
				CurTop += FontHeight;
			else
				CurTop += BaseLine;
			CurTop += distance;
		}
		sprite.AddFrameData(count);
		return sprite;
	}

	// "<Fn>" switches to font n, "<BLn>" moves the current line down by n pixels
	public static void RenderFormatText(int idFont, String str, int x, int y,
			int w, int h, boolean clip, int align, int distance, boolean bold) {
		// Any exception is logged and ends the call, leaving segments already drawn on screen.
		try {
			boolean thai = false;
			// Detection covers the whole string including its tags; each segment then uses Thai
			// only if its current font has Thai data.
			if (MG_RENDER.etoThai && !testStringNumbers(str)) {
				thai = true;
			}
			CurLeft = x;
			CurTop = y;
			MG_FONT fnt = MG_ENGINE.Render.GetFont(idFont);
			int strStartIndex = 0;
			int strEndIndex = 0;
			// Each piece from MG_RM.SplitStr is handled separately, restarting at x while CurTop
			// carries on from the previous piece.
			Vector arr = MG_RM.SplitStr(str);
			for (int j = 0; j < arr.size(); j++) {
				str = (String) arr.elementAt(j);
				CurLeft = x;
				while (str.length() > 0) {
					int Index_color = str.indexOf("<F");
					int Index_dy = str.indexOf("<BL");
					// Whichever tag starts first is handled; indexOf gives -1 for an absent tag.
					// For "ab<F3>cd", Index_color is 2 and the number spans index 4, so "ab" is
					// drawn with the current font and "cd" continues with font 3.
					if (Index_color >= 0
							&& (Index_color < Index_dy || Index_dy < 0)) {
						strStartIndex = Index_color + 2;
						strEndIndex = str.indexOf(">", strStartIndex);

						boolean f = false;
						int newFont = -1;
						if (strEndIndex > strStartIndex) {
							try {
								newFont = Integer.parseInt(str.substring(
										strStartIndex, strEndIndex));
								f = true;
							} catch (Exception e) {
								MG_LOG.Print("MG_FONT: RenderFormatText: Error: " + e.getMessage());
								f = false;
							}
						}

						// A tag without a closing ">" or with a non-numeric id is drawn as literal
						// text together with everything after it, and this piece ends.
						if (!f) {
							fnt.RenderText(str, CurLeft, CurTop, w, h, clip,
									align, distance, bold, thai && fnt.needThai ? 1 : 0, 0);
							break;
						}
						String temp = str.substring(0, Index_color);
						if (temp.length() > 0) {
							fnt.RenderText(temp, CurLeft, CurTop, w, h, clip,
									align, distance, bold, thai && fnt.needThai ? 1 : 0, 0);
							// RenderText left CurTop one line plus distance lower; stepping back
							// keeps the following segment on the same line, which is not done when
							// nothing follows the tag.
							if (strEndIndex + 1 < str.length())
								CurTop -= fnt.FontHeight + distance;
						}

						str = str.substring(strEndIndex + 1);

						fnt = MG_ENGINE.Render.GetFont(newFont);
					} else {
						if (Index_dy >= 0
								&& (Index_dy < Index_color || Index_color < 0)) {
							// strStartIndex points at the L, so parsing starts one character
							// later: for "<BL12>" the parsed substring is "12".
							strStartIndex = Index_dy + 2;
							strEndIndex = str.indexOf(">", strStartIndex);

							boolean f = false;
							int deltaY = -1;
							if (strEndIndex > strStartIndex) {
								try {
									deltaY = Integer.parseInt(str.substring(
											strStartIndex + 1, strEndIndex));
									f = true;
								} catch (Exception e) {
									MG_LOG.Print("MG_FONT: RenderFormatText: Error: " + e.getMessage());
									f = false;
								}
							}

							if (!f) {
								fnt.RenderText(str, CurLeft, CurTop, w, h,
										clip, align, distance, bold, thai && fnt.needThai ? 1
												: 0, 0);
								break;
							}

							String temp = str.substring(0, Index_dy);
							if (temp.length() > 0) {
								fnt.RenderText(temp, CurLeft, CurTop, w, h,
										clip, align, distance, bold, thai && fnt.needThai ? 1
												: 0, 0);
							}
							// No line is undone here, so text after the tag starts a line plus
							// distance plus deltaY below the segment before it; with nothing
							// before the tag only deltaY moves it.
							str = str.substring(strEndIndex + 1);
							CurTop += deltaY;

						} else {
							fnt.RenderText(str, CurLeft, CurTop, w, h, clip,
									align, distance, bold, thai && fnt.needThai ? 1 : 0, 0);
							str = "";
						}
					}
				}
			}
		} catch (Exception e) {
			MG_LOG.Print("MG_FONT: RenderFormatText: Error: " + e.getMessage());
			return;
		}
	}

	/**
	 * thai 1 forces the Thai atlas, 2 chooses it as GetWidthString does, and any other value uses
	 * the normal atlas. A nonzero rgba tints the text and is reset to opaque white at the end.
	 */
	public void RenderText(String Str, int X, int Y, int W, int H, boolean Clip,
			int Align, int Distance, boolean Bold, int thai, int rgba) {
		if (rgba != 0) {
			MG_DRAW_DRIVER.SetRGBA(rgba);
		}
		if (Str == null || Str.length() == 0)
			return;

		boolean isThai = thai == 1;
		if (thai == 2) {
			isThai = MG_RENDER.etoThai && needThai && !testStringNumbers(Str);
		}

		// With Clip false the SplitStr pieces stay unwrapped, so W then matters only for
		// horizontal alignment.
		Vector arr = FormatText(Str, W, isThai, Clip);
		int size = arr.size();
		// Block height for vertical alignment: 3 lines of FontHeight 20 with Distance 4 take 68,
		// so AlignMiddleV in an H of 100 moves Y down by 16.
		int Heights = FontHeight * size + (size - 1) * Distance;
		if ((Align & AlignMiddleV) != 0)
			Y += (H - Heights) / 2;
		if ((Align & AlignBottom) != 0)
			Y += (H - Heights);
		CurLeft = X;
		CurTop = Y;
		for (int i = 0; i < size; i++) {
			RenderString((String) arr.elementAt(i), X, Y, W, Align, isThai);
			Y += FontHeight + Distance;
		}
		CurTop = Y;

		if (rgba != 0) {
			MG_DRAW_DRIVER.SetRGBA(0xFFFFFFFF);
		}
	}

	/**
	 * Returns null for null or empty text. Otherwise each SplitStr piece is wrapped greedily on
	 * the words from SplitValue, and every piece yields at least one line.
	 */
	public Vector FormatText(String Str, int Width, boolean thai, boolean clip) {

		if (Str == null || Str.length() == 0)
			return null;

		Vector arrdata = new Vector();
		Vector Arr = MG_RM.SplitStr(Str);

		if (!clip) {
			for (int ttt = 0; ttt < Arr.size(); ttt++)
				arrdata.addElement((String) Arr.elementAt(ttt));
			return arrdata;
		}

		for (int j = 0; j < Arr.size(); j++) {
			String[] OutArr = MG_RM.SplitValue((String) Arr.elementAt(j), ' ');
			int i = 0;
			while (true) {
				int width = GetWidthStringFromRender(OutArr[i], thai);
				if (width > Width) {
					// word wider than the line: cut it
					int t = Math.max(OutArr[i].length() - 1, 1);
					while (t > 1 && GetWidthStringFromRender(OutArr[i].substring(0, t),
							thai) > Width)
						t--;
					arrdata.addElement(OutArr[i].substring(0, t));
					OutArr[i] = OutArr[i].substring(t);
				} else {

					String tempStr = OutArr[i];
					i++;
					// With Width 100 and WordDistance 5, words 40 and 50 wide join at 95, and a
					// following word starts the next line.
					while (i < OutArr.length)
						if (WordDistance + width
								+ GetWidthStringFromRender(OutArr[i], thai) <= Width)
						{
							width += WordDistance
									+ GetWidthStringFromRender(OutArr[i], thai);
							tempStr += " " + OutArr[i];
							i++;
						} else
							break;

					// a short line followed by an over-long word takes its beginning
					if (width < Width / 2 && i < OutArr.length) {
						int s = GetWidthStringFromRender(OutArr[i], thai);
						if (s > Width) {
							// s is the room left after the line and one WordDistance; the word is
							// cut to the longest prefix measuring at most s, and the remainder
							// becomes OutArr[i] for the next line.
							s = Width - width - WordDistance;
							tempStr += " ";
							int t = OutArr[i].length() - 1;
							while (GetWidthStringFromRender(OutArr[i]
									.substring(0, t), thai) > s)
								t--;
							tempStr += OutArr[i].substring(0, t);
							OutArr[i] = OutArr[i].substring(t);
						}
					}
					arrdata.addElement(tempStr);
					if (i >= OutArr.length)
						break;
				}
			}
		}


		return arrdata;
	}

	/**
	 * Draws a single line with no wrapping from the vertex buffers of prepare or prepareThai, one
	 * of which must have run. Both atlases put the baseline BaseLine below Y, and Thai glyphs use
	 * the same deferred base-glyph advance as RenderToSprite.
	 */
	public void RenderString(String st, int X, int Y, int Width, int Align,
			boolean thai) {

		if (st == null || st.length() == 0)
			return;

		this.CurLeft = X;
		this.CurTop = Y;
		int index;
		int width = GetWidthStringFromRender(st, thai);
		if ((Align & AlignMiddleH) != 0)
			this.CurLeft = X + ((Width - width) >> 1);
		if ((Align & AlignRight) != 0)
			this.CurLeft = X + Width - width;
		this.CurTop += this.BaseLine;
		MG_ATLAS atlas = null;
		if (thai) {
			atlas = MG_ENGINE.Render.getAtlas(AtlasIndexThai);
		} else {
			atlas = MG_ENGINE.Render.getAtlas(AtlasIndex);
		}
		int[] data;
		int[][] atl = atlas.getCollection();

		int CurShiftRight = 0;

		for (int i = 0; i < st.length(); i++) {
			char charNow = st.charAt(i);
			index = thai ? GetIndexByCharThai(charNow) : GetIndexByChar(charNow);
			if (index != -1) {
				if (thai) {
					data = atl[this.CharsThai[index].TextureIndex];
					if (CharsThai[index].ShiftForXvost > 0) {
						CurLeft += CurShiftRight;
						CurShiftRight = atlas
								.getTextureInfo(CharsThai[index].TextureIndex)[2]
								+ LetterDistance;
					}
					int X_ = CurLeft;
					int Y_ = CurTop - data[3] + (FontHeight / 3);
					MG_DRAW_DRIVER.RenderVertex(vertexThai, index, 1, X_, Y_);
				} else {

					this.CurLeft -= Chars[index].ShiftLeft;
					data = atl[this.Chars[index].TextureIndex];
					int X_ = CurLeft;
					int Y_ = CurTop + Chars[index].BaseLineShift - data[3];
					MG_DRAW_DRIVER.RenderVertex(vertex, index, 1, X_, Y_);
					this.CurLeft += data[2];
					this.CurLeft += LetterDistance - this.Chars[index].ShiftRight;
				}
			} else {
				// Characters with no glyph other than space draw nothing and leave the pen where
				// it is.
				if (st.charAt(i) == ' ') {
					this.CurLeft += WordDistance;
				}
			}

		}
	}

	private void afterDraw()
	{
	}
	
	private void beforeDraw()
	{
	}
	
}
