// Makes the engine's asset files under src/main/assets from engine.txt and texts.txt (see README.md).
// Run from the repo root: java -Djava.awt.headless=true assets-src/engine/Gen.java
// Needs a JDK (AWT draws the placeholder art with the DejaVu fonts) and oggenc (vorbis-tools).
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Generates the engine's asset files from engine.txt and texts.txt. readSpec parses fonts, sprites
 * and windows into the static tables. place then packs palette blocks, glyphs and button words
 * into one atlas, and layout fills in positions and sizes. The data writers turn the tables into
 * little-endian records through Buf; the thai tables use big-endian DataOutputStream instead.
 */
public class Gen {
	/**
	 * Both paths are relative to the working directory, so every read and write depends on
	 * starting from the repo root.
	 */
	static final String SRC = "assets-src/engine/", OUT = "src/main/assets/";
	/**
	 * FRAMES is the frame count every sprite gets, AW the width at which place wraps, and STAGE
	 * the suffix of the stage files, as in d.12 and font.12.
	 */
	static final int FRAMES = 128, AW = 2048, STAGE = 12;
	static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";

	// little-endian writer, the layout MG_DATA_BUFFER reads
	static class Buf {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		Buf b(int v) { o.write(v); return this; }
		/**
		 * Low byte first: s(0x1234) writes 34 12, and s(-1) writes FF FF.
		 */
		Buf s(int v) { o.write(v); o.write(v >> 8); return this; }
		/**
		 * Two shorts, low half first, giving a 32-bit little-endian value: i(0x00010002) writes 02
		 * 00 01 00.
		 */
		Buf i(int v) { s(v); s(v >> 16); return this; }
		/**
		 * The length is the UTF-8 byte count, not the char count, so a two-char string with one
		 * non-ASCII char gets length 3.
		 */
		Buf str(String t) { byte[] x = t.getBytes(StandardCharsets.UTF_8); s(x.length); o.write(x, 0, x.length); return this; }
		Buf ints(int[] a) { s(a.length); for (int v : a) i(v); return this; }
		Buf shorts(int[] a) { s(a.length); for (int v : a) s(v); return this; }
		Buf bytes(int[] a) { s(a.length); for (int v : a) b(v); return this; }
		Buf raw(byte[] x) { o.write(x, 0, x.length); return this; }
		byte[] get() { return o.toByteArray(); }
	}

	/**
	 * Defaults hold until an engine.txt key sets them: parent -3 marks a window root, an x or y of
	 * -1 lets layout place the object, and a w or h of 0 lets it pick a size by type. type is the
	 * letter's index in "CABTP".
	 */
	static class Obj { int slot, type, parent = -3, x = -1, y = -1, w, h, sprite = -1, text = 517, font = 1, align = 2,
		action = 10, arg = -1, list, vis = 1, touch = 1; String label; boolean textButton; List<Integer> kids = new ArrayList<>(); }
	/**
	 * start marks windows written to ds; objs is keyed by slot, so every walk goes in slot order.
	 */
	static class Win { int id; boolean start; TreeMap<Integer, Obj> objs = new TreeMap<>(); }
	/**
	 * color is a palette region (0..255). For buttons, label holds the word until main replaces it
	 * with the decimal index of the word's atlas region.
	 */
	static class Spr { int id, w, h, color; String label; boolean button; }

	/**
	 * A region's index is its id in the ds and font files: 0..255 are the palette, then glyphs,
	 * then button words, in the order place was called.
	 */
	static List<int[]> regions = new ArrayList<>();                 // atlas regions x,y,w,h
	static BufferedImage atlas = new BufferedImage(AW, 1024, BufferedImage.TYPE_INT_ARGB);
	static Graphics2D ag = atlas.createGraphics();
	/**
	 * Shelf-packing cursor for place: the top-left of the next region and the tallest height in
	 * the current row.
	 */
	static int penX, penY, rowH;
	static TreeMap<Integer, Spr> sprites = new TreeMap<>();
	/**
	 * Maps "word/WxH" to a sprite id, so buttons with the same word and size share one sprite.
	 */
	static Map<String, Integer> labelSprites = new HashMap<>();
	static List<Win> wins = new ArrayList<>();
	static TreeMap<Integer, Integer> fonts = new TreeMap<>();       // font id -> pixel size
	static Map<Integer, int[]> glyphSets = new HashMap<>();         // pixel size -> {firstRegion, cellH, spaceW}
	/**
	 * Glyph k of a set is the char at position k: 33..126, then § and ×, 96 chars in all. Space
	 * gets no glyph; only its width is kept.
	 */
	static final String CHARS;
	static { StringBuilder b = new StringBuilder(); for (char c = 33; c < 127; c++) b.append(c); CHARS = b + "\u00a7\u00d7"; }
	static Font baseFont;

	/**
	 * Order matters: palette runs first, so regions 0..255 are the colours that sprite parts name
	 * directly. readSpec fills fonts and sprites before glyphs and layout use them. Every place
	 * call, button words included, comes before the atlas is cropped, and data needs the labels
	 * already turned into region indices.
	 */
	public static void main(String[] a) throws Exception {
		baseFont = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE));
		ag.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		palette();
		readSpec();
		// One glyph set per distinct pixel size, smallest first, so two 20-px fonts share regions.
		for (int px : new TreeSet<>(fonts.values())) glyphs(px);
		for (Win w : wins) layout(w);
		// Text buttons have no label and keep null.
		for (Spr s : sprites.values()) if (s.button) s.label = s.label == null ? null : "" + label(s.label, s.w, s.h);
		// Crops to the rows in use, at least 64 px tall; the row still being filled counts through
		// rowH.
		write("img/Atl0." + STAGE + ".png", png(atlas.getSubimage(0, 0, AW, Math.max(64, penY + rowH))));
		write("ds." + STAGE, data(true));
		write("d." + STAGE, data(false));
		write("font." + STAGE, fontFile());
		Buf v = new Buf().s(128); for (int k = 0; k < 128; k++) v.i(0); write("value." + STAGE, v.get());
		// thai looks up fonts 0, 1, 5, 6, 7, 9 and 12, so engine.txt must declare all of them, or
		// unboxing a missing size throws.
		settings(); texts(); sounds(); pictures(); effects(); maps(); thai();
	}

	// ---- atlas: palette blocks (regions 0..255), glyphs, button words
	static Color pal(int i) { float h = (i / 8) / 31f, b = 0.45f + (i % 8) * 0.07f; return Color.getHSBColor(h, i / 8 == 31 ? 0 : 0.65f, b); }   // hue row 31 is grey
	/**
	 * A region that would pass AW starts a new row below the tallest region so far. Example: with
	 * penX at 2044, an 8-wide region goes to (0, penY + rowH). Returns the new region's index.
	 */
	static int place(int w, int h) {
		if (penX + w > AW) { penX = 0; penY += rowH; rowH = 0; }
		int[] r = { penX, penY, w, h }; penX += w; rowH = Math.max(rowH, h); regions.add(r); return regions.size() - 1;
	}
	/**
	 * 256 blocks of 8 px fill exactly one 2048-px row, the last at x 2040, so the next place call
	 * wraps to y 8.
	 */
	static void palette() {
		for (int i = 0; i < 256; i++) {
			int r = place(8, 8); int[] q = regions.get(r);
			ag.setColor(pal(i)); ag.fillRect(q[0], q[1], 8, 8);
			regions.set(r, new int[] { q[0] + 2, q[1] + 2, 4, 4 });   // inner texels only: no bleeding when stretched
		}
	}
	/**
	 * Dark text at the nine offsets around the point, then white on top, leaves a one-pixel dark
	 * rim.
	 */
	static void outlined(Graphics2D g, String t, int x, int y) {
		g.setColor(new Color(30, 20, 10)); for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++) g.drawString(t, x + dx, y + dy);
		g.setColor(Color.WHITE); g.drawString(t, x, y);
	}
	/**
	 * A cell is the char width + 2 by ascent + descent + 2, leaving a pixel of outline on each
	 * side, with the baseline at 1 + ascent. Cells are placed in a row, so glyph k is region first
	 * + k, which fontFile relies on.
	 */
	static void glyphs(int px) {
		Font f = baseFont.deriveFont((float) px); ag.setFont(f); FontMetrics m = ag.getFontMetrics();
		int h = m.getAscent() + m.getDescent() + 2, first = regions.size();
		for (char c : CHARS.toCharArray()) { int r = place(m.charWidth(c) + 2, h); int[] q = regions.get(r); outlined(ag, "" + c, q[0] + 1, q[1] + 1 + m.getAscent()); }
		glyphSets.put(px, new int[] { first, h, m.charWidth(' ') });
	}
	/**
	 * The size is half the height, capped at 22, so a 150x50 button gets 22 px. The region width
	 * is capped at w - 4, so a wider word is cut at the region's edge.
	 */
	static int label(String t, int w, int h) {
		Font f = baseFont.deriveFont((float) Math.min(22, h / 2)); ag.setFont(f); FontMetrics m = ag.getFontMetrics();
		int r = place(Math.min(w - 4, m.stringWidth(t) + 4), m.getHeight()); int[] q = regions.get(r);
		outlined(ag, t, q[0] + 2, q[1] + m.getAscent()); return r;
	}

	// ---- description
	static void readSpec() throws IOException {
		// A line is a keyword (font, sprites, sprite, win) or an object line: slot, type letter,
		// then key=value tokens. An object line belongs to the last win line and needs one before
		// it. Generated button sprites get ids counting up from 320.
		Win cur = null; int nextLabel = 320;
		for (String line : Files.readAllLines(Paths.get(SRC + "engine.txt"))) {
			line = line.replaceAll("#.*", "").trim(); if (line.isEmpty()) continue;
			String[] t = line.split("\\s+");
			switch (t[0]) {
			case "font": fonts.put(Integer.parseInt(t[1]), Integer.parseInt(t[2])); break;
			// Both ends are inclusive: "sprites 10 12 64 64" makes sprites 10, 11 and 12, each
			// 64x64.
			case "sprites": for (int id = Integer.parseInt(t[1]); id <= Integer.parseInt(t[2]); id++) spr(id, Integer.parseInt(t[3]), Integer.parseInt(t[4])); break;
			case "sprite": spr(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3])); break;
			case "win": cur = new Win(); cur.id = Integer.parseInt(t[1]); cur.start = t[2].equals("ds"); wins.add(cur); break;
			default:
				// "B" gives type 2; a letter outside CABTP throws with the whole line.
				Obj o = new Obj(); o.slot = Integer.parseInt(t[0]); o.type = "CABTP".indexOf(t[1]) ; if (o.type < 0) throw new IOException(line);
				if (o.type == 1) o.sprite = 311; if (o.type == 4) o.sprite = 312;
				for (int k = 2; k < t.length; k++) {
					// A token without '=' makes substring throw.
					String key = t[k].substring(0, t[k].indexOf('=')), val = t[k].substring(t[k].indexOf('=') + 1);
					// Values that are not integers read as 0; only l uses the raw text.
					int n = val.matches("-?\\d+") ? Integer.parseInt(val) : 0;
					switch (key) {
					case "p": o.parent = n; break; case "x": o.x = n; break; case "y": o.y = n; break; case "w": o.w = n; break; case "h": o.h = n; break;
					case "s": o.sprite = n; break; case "t": o.text = n; break; case "f": o.font = n; break; case "al": o.align = n; break;
					case "a": o.action = n; break; case "g": o.arg = n; break; case "lt": o.list = n; break; case "vis": o.vis = n; break; case "touch": o.touch = n; break;
					case "l": o.label = val.replace('_', ' '); break; case "tb": o.textButton = true; o.text = n; break;
					default: throw new IOException("unknown key " + key);
					}
				}
				// A button with no s= gets a generated sprite. The default size is 200x50 for a
				// text button and 150x50 otherwise, set here so layout keeps it.
				if (o.type == 2 && o.sprite < 0) {
					if (o.w == 0) o.w = o.textButton ? 200 : 150; if (o.h == 0) o.h = 50;
					// Example: l=Play with no size gives "Play/150x50". Every 200x50 text button
					// gives "/200x50" and so shares one wordless sprite.
					String key = (o.textButton ? "" : o.label == null ? "OK" : o.label) + "/" + o.w + "x" + o.h;
					Integer id = labelSprites.get(key);
					// Colour 82 is hue row 10, third brightness step.
					if (id == null) { id = nextLabel++; labelSprites.put(key, id); Spr s = spr(id, o.w, o.h); s.color = 10 * 8 + 2; s.button = true; if (!o.textButton) s.label = key.substring(0, key.indexOf('/')); }
					o.sprite = id;
				}
				if (cur.objs.put(o.slot, o) != null) throw new IOException("window " + cur.id + ": slot " + o.slot + " twice");
			}
		}
	}
	/**
	 * The default colour starts hue row (id*7)%32: id 5 gives row 3, region 24.
	 */
	static Spr spr(int id, int w, int h) { Spr s = new Spr(); s.id = id; s.w = w; s.h = h; s.color = ((id * 7) % 32) * 8; sprites.put(id, s); return s; }

	// flow layout: objects without x/y are placed left to right inside their parent, wrapping rows
	static void layout(Win w) {
		// Per parent slot, with -3 for the window root: pen x, pen y and the tallest height in the
		// current row.
		Map<Integer, int[]> pen = new HashMap<>();
		// A parent's width is read as it stands at this point, so it is final only when the
		// parent's slot is lower than the child's.
		for (Obj o : w.objs.values()) {
			// Default sizes: text 260x30, container 300x150, P 200x24; anything else takes its
			// sprite's size, or 64x64.
			if (o.w == 0) o.w = o.type == 3 ? 260 : o.type == 0 ? 300 : o.type == 4 ? 200 : sprites.containsKey(o.sprite) ? sprites.get(o.sprite).w : 64;
			if (o.h == 0) o.h = o.type == 3 ? 30 : o.type == 0 ? 150 : o.type == 4 ? 24 : sprites.containsKey(o.sprite) ? sprites.get(o.sprite).h : 64;
			Obj par = w.objs.get(o.parent);
			// Children are collected in slot order; a parent slot missing from the window throws.
			if (par != null) par.kids.add(o.slot); else if (o.parent != -3) throw new RuntimeException("win " + w.id + " slot " + o.slot + ": no parent");
			// Root objects flow between x 100 and 924 of the 1024-wide window; children flow
			// between 4 and the parent's width minus 4.
			int left = par == null ? 100 : 4, right = par == null ? 924 : par.w - 4;
			int[] p = pen.computeIfAbsent(o.parent, k -> new int[] { left, par == null ? 60 : 4, 0 });
			if (o.x < 0 || o.y < 0) {
				// Wraps only when the object passes the right edge and is not first in its row, so
				// an object wider than the space still sits alone. Example: root pen at 800 and
				// width 150 gives 950 > 924, so the object drops to x 100, y + row height + 6.
				if (p[0] + o.w > right && p[0] > left) { p[0] = left; p[1] += p[2] + 6; p[2] = 0; }
				// Only a missing coordinate comes from the pen, yet the pen advances either way.
				// Objects with both x and y set leave it alone.
				if (o.x < 0) o.x = p[0]; if (o.y < 0) o.y = p[1];
				p[0] += o.w + 6; p[2] = Math.max(p[2], o.h);
			}
		}
	}

	// ---- ds./d. (MG_LOADER.LoadData)
	static byte[] data(boolean start) {
		// maxWin is taken over all windows, so both files report the same maximum.
		List<Win> ws = new ArrayList<>(); for (Win w : wins) if (w.start == start) ws.add(w);
		int maxSprite = sprites.lastKey(), maxWin = 0; for (Win w : wins) maxWin = Math.max(maxWin, w.id);
		// ds gives the font count and sets the trailing flags to 1; d gives the sprite count
		// instead. Both give the highest sprite id and the highest font id.
		Buf b = new Buf().s(start ? 0 : sprites.size()).s(maxSprite).s(0).s(start ? fonts.size() : 0).s(fonts.lastKey())
			.s(start ? 1 : 0).s(0).s(ws.size()).s(maxWin).s(0).s(0).b(start ? 1 : 0).b(start ? 1 : 0).b(start ? 1 : 0).s(1);
		// ds then holds the region table: a count, then x, y, w, h for each region in index order.
		if (start) { b.s(0); b.s(0).s(regions.size()); for (int[] r : regions) b.s(r[0]).s(r[1]).s(r[2]).s(r[3]); }
		else for (Spr s : sprites.values()) {
			boolean word = s.label != null;
			// One part per frame, plus one for each of the four word frames; the per-frame counts
			// written below add up to this.
			b.s(s.id).s(s.w).s(s.h).s(FRAMES + (word ? 4 : 0)).s(FRAMES).b(0);
			for (int f = 0; f < FRAMES; f++) {
				// a button's frames: pressed (lighter; MG_BUTTON draws frame 0 enlarged), base, disabled, disabled by user (greys), each under its word
				int c = s.button && f < 4 ? new int[] { s.color + 5, s.color, 31 * 8 + 4, 31 * 8 + 1 }[f] : s.color + f % 8;
				b.s(0).s(0).s(s.w).s(s.h).s(c);
				// The word is centred: a 60x26 word on a 150x50 button sits at (45, 12).
				if (word && f < 4) { int r = Integer.parseInt(s.label); int[] lr = regions.get(r); b.s((s.w - lr[2]) / 2).s((s.h - lr[3]) / 2).s(lr[2]).s(lr[3]).s(r); }
			}
			for (int f = 0; f < FRAMES; f++) b.b(word && f < 4 ? 2 : 1);
		}
		for (Win w : ws) {
			// The object table has an entry for every slot from 0 up to the highest; each gap
			// costs a single -1.
			int max = w.objs.isEmpty() ? 0 : w.objs.lastKey() + 1;
			b.s(w.id).s(1).s(w.objs.size()).s(1024).s(600).s(max).ints(new int[] { -1 });
			List<Integer> root = new ArrayList<>(); for (Obj o : w.objs.values()) if (o.parent == -3) root.add(o.slot);
			b.s(root.size()); for (int r : root) b.s(r);
			for (int j = 0; j < max; j++) {
				Obj o = w.objs.get(j);
				if (o == null) { b.s(-1); continue; }
				b.s(o.type).s(j).s(o.parent).b(o.vis).s(o.x).s(o.y).s(o.w).s(o.h).s(0).s(0).b(20);
				// Ten zeros by default; each type sets its own block. Its length is written in
				// front, so the button's twelve entries also read back.
				int[] par = new int[10];
				switch (o.type) {
				case 0: b.s(o.kids.size()); for (int k : o.kids) b.s(k); par[3] = o.list; break;
				case 1: b.s(o.sprite); break;
				case 2:
					// The touch area is w x h scaled by touch, so touch=0 gives an empty area and
					// a flag of 0.
					b.s(o.sprite).s(0).s(0).bytes(new int[] { 1, 0, 2, 3 }).b(o.textButton ? 1 : 0).shorts(new int[] { 0, 0, o.w * o.touch, o.h * o.touch }).b(o.touch);
					// A text button's text is centred on its font's glyph cell height: h 50 with a
					// 28-px cell gives 11. The font must be declared, or the lookup throws.
					int fh = o.textButton ? glyphSets.get(fonts.get(o.font))[1] : 0;
					b.s(o.textButton ? o.font : -1).s(2).s(0).s((o.h - fh) / 2).s(1).s((o.h - fh) / 2 + 1).s(o.w).s(o.w).s(4).s(4).s(1);
					par = new int[] { 0, 0, 0, 0, o.textButton ? o.text : -1, 0, o.action, 11, o.arg, 0, 0, 0 }; break;
				case 3: par = new int[] { 0, o.text, o.align, 0, 1, o.font, 0, 0, 0, 0 }; break;
				case 4: b.s(o.sprite).bytes(new int[] { 0, 1 }).b(0).s(0).s(0); par = new int[] { 0, 0, 100, 0, 1, 0, -1, 0, 0, 0 }; break;
				}
				b.ints(par);
			}
		}
		return b.get();
	}

	// ---- font.<stage> (MG_LOADER.LoadFont: id, FontHeight, BaseLine, LetterDistance, WordDistance, AtlasIndex, chars)
	static byte[] fontFile() {
		Buf b = new Buf();
		for (Map.Entry<Integer, Integer> e : fonts.entrySet()) {
			int[] g = glyphSets.get(e.getValue());
			// Font height and baseline are both the glyph cell height, and the word distance is
			// the width of a space.
			b.s(e.getKey()).s(g[1]).s(g[1]).s(0).s(g[2]).s(0).s(CHARS.length());
			// Each char names its glyph region, first + k, and its 16-bit code, so § and × fit.
			for (int k = 0; k < CHARS.length(); k++) b.s(0).s(0).s(0).s(g[0] + k).s(CHARS.charAt(k));
		}
		return b.get();
	}

	// ---- thai/: the Thai glyph tables MG_LOADER adds to fonts 0, 1, 5, 6, 7 (Atlas0) and 9, 12 (Atlas1; font 10 reuses F5).
	// Big-endian shorts: AtlasN.dat = 0, count, rects x,y,w,h; Fn.dat = 0, count, (char, rect, width flag > 0: the glyph advances).
	// t9.txt is English, so each holds font.12's characters, drawn at the font's size.
	static void thai() throws IOException {
		// Group n goes into thai/AtlasN. Rect indices run on across the fonts of a group, so each
		// Fn.dat points into its own group's atlas.
		int[][] atlasFonts = { { 0, 1, 5, 6, 7 }, { 9, 12 } };
		for (int n = 0; n < 2; n++) {
			BufferedImage im = new BufferedImage(AW, 1024, BufferedImage.TYPE_INT_ARGB); Graphics2D g = im.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			List<int[]> rs = new ArrayList<>(); int x = 0, y = 0, rh = 0;
			for (int id : atlasFonts[n]) {
				// Every font draws its own copy of the glyphs, even when two fonts share a size.
				g.setFont(baseFont.deriveFont((float) fonts.get(id))); FontMetrics m = g.getFontMetrics();
				ByteArrayOutputStream fo = new ByteArrayOutputStream(); DataOutputStream f = new DataOutputStream(fo);
				f.writeShort(0); f.writeShort(CHARS.length());
				for (char c : CHARS.toCharArray()) {
					int w = m.charWidth(c) + 2, h = m.getAscent() + m.getDescent() + 2;
					if (x + w > AW) { x = 0; y += rh; rh = 0; }
					outlined(g, "" + c, x + 1, y + 1 + m.getAscent());
					// The char, the index of the rect about to be added, and width flag 1.
					f.writeShort(c); f.writeShort(rs.size()); f.writeShort(1);
					rs.add(new int[] { x, y, w, h }); x += w; rh = Math.max(rh, h);
				}
				write("thai/F" + id + ".dat", fo.toByteArray());
			}
			ByteArrayOutputStream ao = new ByteArrayOutputStream(); DataOutputStream a = new DataOutputStream(ao);
			a.writeShort(0); a.writeShort(rs.size()); for (int[] r : rs) for (int v : r) a.writeShort(v);
			write("thai/Atlas" + n + ".dat", ao.toByteArray());
			write("thai/Atlas" + n + ".png", png(im.getSubimage(0, 0, AW, y + rh)));
		}
	}

	// ---- text property files: CRLF, "Name: value"
	static String props(String... kv) { StringBuilder b = new StringBuilder(); for (int k = 0; k < kv.length; k += 2) b.append(kv[k]).append(": ").append(kv[k + 1]).append("\r\n"); return b.toString(); }
	static void settings() throws IOException {
		write("cfg.d", props("LSK1", "-6", "LSK2", "-7", "RSK1", "-7", "RSK2", "-5", "STAGE", "" + STAGE, "KEYBOARDMODE", "0").getBytes(StandardCharsets.UTF_8));
		write("engine.d", props("Language", "1").getBytes(StandardCharsets.UTF_8));
		write("game.d", props("LogoFadeMax", "100", "LogoFadeMin", "0", "LogoFadeStep", "5", "ModalFadeMax", "60", "ModalFadeMin", "0",
			"ModalFadeStep", "60", "LangCount", "10").getBytes(StandardCharsets.UTF_8));
	}
	static void texts() throws IOException {
		TreeMap<Integer, String> t = new TreeMap<>();
		Map<String, String> own = new HashMap<>();   // "<index>.<LANG>" lines: a language's own text
		for (String line : Files.readAllLines(Paths.get(SRC + "texts.txt"), StandardCharsets.UTF_8)) {
			// Lines starting with # or lacking a colon are skipped; the value is everything after
			// the first colon, trimmed.
			int c = line.indexOf(':'); if (line.startsWith("#") || c < 0) continue;
			String key = line.substring(0, c).trim();
			// A dotted key such as 3.RU is that language's text for index 3; any other key must
			// parse as an integer.
			if (key.contains(".")) own.put(key, line.substring(c + 1).trim());
			else t.put(Integer.parseInt(key), line.substring(c + 1).trim());
		}
		String[] langs = { "RU", "EN", "PL", "DE", "ES", "IT", "PT", "FR", "IN", "TH" };   // GameConfig.langList
		for (int lang = 0; lang < 10; lang++) {   // every language falls back to English
			// Every index from 0 to the highest plain key gets a line, empty where there is no
			// text. texts.txt needs at least one plain key, or lastKey throws, and own texts past
			// that index are dropped.
			StringBuilder b = new StringBuilder("LEN_TEXT: " + (t.lastKey() + 1) + "\r\n");
			for (int k = 0; k <= t.lastKey(); k++)
				b.append("T").append(k).append(": ").append(own.getOrDefault(k + "." + langs[lang], t.getOrDefault(k, ""))).append("\r\n");
			write("t" + lang + ".txt", b.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- sounds: ids 0..32 from the file, 33..39 fixed "sn33".."sn39" by the loader, music 50..58; each a short silent clip
	static void sounds() throws Exception {
		// Header: 33 sounds (0..32), 9 music tracks (50..58), then the highest id of each.
		Buf b = new Buf().s(33).s(9).s(32).s(58);
		for (int k = 0; k <= 32; k++) b.i(k).str("sn" + k).s(0).s(0);
		for (int k = 50; k <= 58; k++) b.i(k).str("mu" + k).s(0).s(0);
		write("sounds", b.get());
		// 800 16-bit mono samples at 8000 Hz make a tenth of a second of silence.
		File wav = File.createTempFile("silent", ".wav"); int n = 800;
		// The RIFF size is 36 plus the 1600 data bytes, and the byte rate 16000 is 8000 samples of
		// 2 bytes each.
		Buf w = new Buf().raw("RIFF".getBytes()).i(36 + n * 2).raw("WAVEfmt ".getBytes()).i(16).s(1).s(1).i(8000).i(16000).s(2).s(16).raw("data".getBytes()).i(n * 2);
		for (int k = 0; k < n; k++) w.s(0);
		Files.write(wav.toPath(), w.get());
		Files.createDirectories(Paths.get(OUT + "snd"));
		// Encoded once and copied below. A missing oggenc makes start throw, and a failed run
		// throws on its exit code.
		Process p = new ProcessBuilder("oggenc", "-Q", "-o", OUT + "snd/sn0.ogg", wav.getPath()).inheritIO().start();
		if (p.waitFor() != 0) throw new IOException("oggenc failed");
		byte[] ogg = Files.readAllBytes(Paths.get(OUT + "snd/sn0.ogg"));
		for (int k = 1; k <= 39; k++) write("snd/sn" + k + ".ogg", ogg);
		for (int k = 50; k <= 58; k++) write("snd/mu" + k + ".ogg", ogg);
	}

	// ---- plain pictures: one colour and a word each
	static BufferedImage pic(int w, int h, Color c, String word, boolean alpha) {
		// Pictures meant for JPEG are made without alpha, because ImageIO's JPEG writer does not
		// take ARGB images.
		BufferedImage im = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics(); g.setColor(c); g.fillRect(0, 0, w, h);
		// A third of the height, held to 12..48: a 600-px picture gets 48.
		if (word != null) { g.setFont(baseFont.deriveFont((float) Math.max(12, Math.min(h / 3, 48)))); FontMetrics m = g.getFontMetrics();
			outlined(g, word, (w - m.stringWidth(word)) / 2, (h + m.getAscent()) / 2 - m.getDescent()); }
		return im;
	}
	static void pictures() throws IOException {
		write("logo/l0." + STAGE + ".png", png(pic(512, 256, new Color(40, 90, 160), "Farm", false)));
		for (String l : new String[] { "ru", "en", "pl" }) write("img/load_" + l + ".jpg", jpg(pic(1024, 600, new Color(90, 150, 60), "Loading...", false)));
		// Palette colours 2, 26 and 50 fall in hue rows 0, 3 and 6.
		for (int k = 0; k < 3; k++) write("img/Background" + k + "." + STAGE + ".jpg", jpg(pic(1024, 600, pal(k * 24 + 2), null, false)));
		BufferedImage flags = new BufferedImage(480, 32, BufferedImage.TYPE_INT_RGB); Graphics2D g = flags.createGraphics();
		String[] langs = { "RU", "EN", "PL", "DE", "ES", "IT", "PT", "FR", "IN", "TH" };
		// Ten 48x32 cells fill the 480-px strip, in the same language order as texts.
		for (int k = 0; k < 10; k++) g.drawImage(pic(48, 32, pal(k * 24 + 5), langs[k], false), k * 48, 0, null);
		write("img/flags.png", png(flags));
		write("img/shadow.png", png(pic(128, 64, new Color(0, 0, 0, 96), null, true)));
		write("img/JDF_button.png", png(pic(200, 60, new Color(200, 120, 40), "More", false)));
		// Colours repeat every four maps; map 1 gets colour 108.
		for (int k = 1; k <= MAP_N; k++) write("img/map_low/map_" + k + ".jpg", jpg(pic(512, 512, pal((k % 4) * 8 + 100), "Map " + k, false)));
	}

	// ---- effects/*.dat (Emitter.loadEmitters: int count, then one u16-counted record per emitter)
	static void effects() throws IOException {
		// Every name gets the same single-emitter record. Its 16.16 values are the float times
		// 65536, so 40 px/s is written as 2621440, and 90 << 16 is 90.0.
		for (String name : new String[] { "target", "award", "watering", "result", "boomcage", "deathanimal", "farmdrop", "victory", "shopbuy" }) {
			// ignored int, particles 20, 40 per s, life 800 ms, delay 0, time shift 0, emission 500 ms, rect 0 of the sprite,
			// blend 2, colour min/max r,g,b and alpha, offset 0,0
			Buf e = new Buf().i(0).s(20).s(40).s(800).s(0).s(0).i(500).s(0).b(2).b(255).b(255).b(200).b(255).b(100).b(200).b(255).s(0).s(0);
			// velocity 40..120 px/s, acceleration 0, angle 0, angle speed 0..90, scale 1, shrink 0, alpha rate 1/s (16.16 fixed)
			for (float f : new float[] { 40, 120, 0, 0, 0, 0, 0, 90, 1, 1, 0, 1, 1 }) e.i((int) (f * 65536));
			// circle area radius 0..20, directions 0..360 random, flags, gravity direction 90 (down) strength 100
			e.b(1).s(0).s(20).s(0).s(0).s(0).s(360).s(0).b(0).b(0).b(1).b(0).i(90 << 16).i(100 << 16);
			byte[] rec = e.get();
			// The file is an emitter count of 1, the record's byte length as a short, then the
			// record.
			write("effects/" + name + ".dat", new Buf().i(1).s(rec.length).raw(rec).get());
		}
	}

	// ---- map.dat / mapvip.dat (gameData.loadMap/loadMapVIP): 120 levels zigzag up MAP_N tiles of 1024
	// typeSort 1: the map places level y from its bottom (MenuMapsMain.calcLevelButton), so setPos centres so too
	static final int MAP_N = 12;
	/**
	 * Header: MAP_N tiles of height 1024, two values of 100, typeSort 1 and 120 levels.
	 */
	static void maps() throws IOException {
		Buf m = new Buf().i(MAP_N).i(1024).i(100).i(100).i(1).i(120);
		// x swings between 200 and 800 on a sine while y climbs 100 per level: level 0 sits at
		// (500, 120), level 1 near (693, 220), and level 119 at y 12020, inside the 12288 px of
		// twelve tiles.
		for (int k = 0; k < 120; k++) m.i(200 + (int) (300 * (1 + Math.sin(k * 0.7)))).i(120 + k * 100).i(0).i(50).i(20);
		write("map.dat", m.get());
		Buf v = new Buf().i(0).i(0).i(0).i(0).i(0).i(7);
		// Seven VIP levels stand in a column at x 880, 1500 apart, from y 400 to 9400.
		for (int k = 0; k < 7; k++) v.i(880).i(400 + k * 1500).i(0).i(50).i(20);
		write("mapvip.dat", v.get());
	}

	static byte[] png(BufferedImage im) throws IOException { ByteArrayOutputStream o = new ByteArrayOutputStream(); ImageIO.write(im, "png", o); return o.toByteArray(); }
	static byte[] jpg(BufferedImage im) throws IOException { ByteArrayOutputStream o = new ByteArrayOutputStream(); ImageIO.write(im, "jpg", o); return o.toByteArray(); }
	/**
	 * Creates missing directories and replaces any file already there.
	 */
	static void write(String name, byte[] d) throws IOException { Path p = Paths.get(OUT + name); Files.createDirectories(p.getParent()); Files.write(p, d); }
}
