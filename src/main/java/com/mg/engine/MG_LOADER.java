/*
 * Loads the engine's start data one element per frame while a splash logo fades, then starts the
 * engine. Draw drives everything: each call first advances the Loding state machine by one step,
 * then runs ShowLogo, whose first completed fade calls LoadData to read the header and arm the
 * machine. The early phases read in sequence from one shared MG_DATA_BUFFER, so their order is
 * fixed by the file layout: textures, atlases, sprites, menus, scripts. Later steps read or clear
 * their own files: sound, fonts, values, texts, then optional Thai assets. MG_ENGINE.Start runs
 * once the logo sequence has ended and LoadDataComplite has set LoadStartDataComplite.
 */
package com.mg.engine;

import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.drivers.MG_VERTEX;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_PROGRESSBAR;
import com.mg.engine.objects.MG_SCROLLBAR;
import com.mg.engine.objects.MG_TEXT;
import com.mg.engine.rendereffects.MG_EFFECT;
import com.mg.engine.utility.MG_DATA_BUFFER;

public class MG_LOADER extends MG_WINDOW
{
	/**
	 * State codes for StateLoad; Loding switches on the matching literals, and the phases run in
	 * the order 10, 11, 12, 14, 15, 18, 16, 20, 17, optionally 22, then 21, after which StateLoad
	 * returns to 0 and Loding does nothing.
	 */
	public static final int STATE_LOAD_NONE = 0;
	public static final int STATE_LOAD_TEXTURE = 10;
	public static final int STATE_LOAD_ATLAS = 11;
	public static final int STATE_LOAD_SPRITE = 12;
	public static final int STATE_LOAD_MENU = 14;
	public static final int STATE_LOAD_SCRIPT = 15;
	public static final int STATE_LOAD_FONT = 16;
	public static final int STATE_LOAD_TEXT = 17;
	public static final int STATE_LOAD_SOUND = 18;
	public static final int STATE_LOAD_TRACK = 19;
	public static final int STATE_LOAD_VALUE = 20;
	public static final int STATE_LOAD_COMLETE = 21;
	public static final int STATE_LOAD_THAI = 22;
	int StartWindowID;
	int MaxWindowID;
	/**
	 * StartSpriteCount, StartAtlasCount and StartWindowCount are the cursor values the sprite,
	 * atlas and menu phases start from; this class never assigns them.
	 */
	int StartSpriteCount;
	/**
	 * Header values from LoadData: the Max IDs size the engine arrays, the counts bound the
	 * per-frame phase loops.
	 */
	int MaxSpriteID;
	int SpriteCount;
	int MeshCount;
	int FontCount;
	int MaxFontID;
	int AtlasCount;
	int MaxAtlasID;
	int TextureCount;
	int MaxScriptID;
	int ScriptCount;
	int StartWindowCount;
	int MenuCount;
	int StartAtlasCount;
	/**
	 * Read from the data header; in this class it only appears in LoadText's error message.
	 */
	int LodingLanguage;
	int SoundCound;
	int MusicCount;
	int MaxSoundID;
	int MaxMusicID;
	/**
	 * Result of Init; false when setting up the logo threw.
	 */
	boolean Workable;
	int StateLoad;
	/**
	 * Index of the next element within the current phase; it advances on every step whether or not
	 * the element loaded.
	 */
	int CurElement;
	/**
	 * ElementLoaded over ElementCount gives GetLoadDataProcent.
	 */
	int ElementLoaded;
	int ElementCount;
	/**
	 * Shared read cursor: each element loader consumes exactly one record, so the next call starts
	 * at the next record.
	 */
	MG_DATA_BUFFER dataBuffer;
	byte[] data;
	/**
	 * Header flags; a non-zero value makes the text, value or sound step load its file, zero skips
	 * it.
	 */
	int TextInData;
	int ValueInData;
	int SoundInData;
	/**
	 * StateLogo stays non-zero while logos are shown; LogoState is 0 during the first fade of the
	 * current logo and 1 during the second; LogoNow indexes the logo being shown.
	 */
	int StateLogo;
	int LogoState;
	int LogoCount;
	int LogoNow;
	MG_TEXTURE[] LogoTexture;
	MG_SPRITE[] LogoSprite;
	int[] LogoX;
	int[] LogoY;
	MG_EFFECT LogoFade;
	/**
	 * Sub-step inside state 22, from 0 to 5; -1 until state 17 arms it.
	 */
	static int StateLoadThai = -1;
	/**
	 * Highest atlas ID seen by LoadAtlas; Thai textures and atlases go into the IDs just above it.
	 * Being static, it persists across loader instances.
	 */
	static int TextureCountForThai = 0;
	/**
	 * Checked after the texts are loaded; when set, the Thai sub-steps run before completion.
	 */
	static public boolean needToLoadThai = false;
	/**
	 * Set by LoadDataComplite; Draw starts the engine only when this is true and the logo sequence
	 * has ended.
	 */
	boolean LoadStartDataComplite;
	boolean LoadDataComplite;

	public MG_LOADER()
	{
		// The window ID comes from the config; the Init result is kept in Workable.
		super(MG_CONFIG.getLoderID());
		this.Workable = Init();
	}

	/**
	 * Prepares the logo and leaves StateLoad at 0, so Loding idles until ShowLogo calls LoadData.
	 * Any exception from logo setup is logged and makes the loader non-workable.
	 */
	private boolean Init()
	{
		try
		{
			this.LoadStartDataComplite = false;
			InitLogo();

			this.StateLoad = 0;

			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: Init: Error: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Loding runs first on every frame, so loading goes on while the logo is shown. After both the
	 * logo and the load are done, the logo textures are unloaded and their arrays released before
	 * MG_ENGINE.Start.
	 */
	@Override
	public boolean Draw()
	{
		Loding();
		if (this.StateLogo != 0) {
			ShowLogo();
		} else if (this.LoadStartDataComplite) {
			for (int i = 0; i < this.LogoCount; i++) {
				MG_DRAW_DRIVER.UnloadTexture(this.LogoTexture[i]);
			}
			this.LogoTexture = null;
			this.LogoSprite = null;
			this.LogoX = null;
			this.LogoY = null;

			MG_ENGINE.Start();
		}

		return true;
	}

	/**
	 * Every phase uses the same step: load element CurElement if it is below the count, then
	 * pre-increment it and switch to the next phase when it reaches the count. The element loaders
	 * catch their own errors and return false, which is ignored here, so a failing element still
	 * counts as loaded and the phase moves on. Returns false only when something outside them
	 * throws.
	 */
	public boolean Loding()
	{
		try
		{
			switch (this.StateLoad)
			{
			case 10:
				if (this.CurElement < this.TextureCount)
				{
					LoadTexture();
					this.ElementLoaded += 1;
				}
				// With TextureCount 3, calls with CurElement 0, 1 and 2 each load one texture, and
				// on the third call the increment reaches 3 and the phase switches in that same
				// call. With TextureCount 0, nothing loads, CurElement becomes 1 and the phase
				// switches at once.
				if (++this.CurElement < this.TextureCount)
					break;
				MG_LOG.Print("Loading texture complete ", 2);
				// AtlasCount equals TextureCount, so the stream holds one atlas record per texture
				// right after the texture IDs.
				this.CurElement = this.StartAtlasCount;
				this.StateLoad = 11;
				break;
			case 11:
				if (this.CurElement < this.AtlasCount)
				{
					LoadAtlas();
					this.ElementLoaded += 1;
				}
				if (++this.CurElement < this.AtlasCount)
					break;
				MG_LOG.Print("Loading atlas complete ", 2);
				this.CurElement = this.StartSpriteCount;
				this.StateLoad = 12;
				break;
			case 12:
				if (this.CurElement < this.SpriteCount)
				{
					LoadSprite();
					this.ElementLoaded += 1;
				}
				if (++this.CurElement < this.SpriteCount)
					break;
				MG_LOG.Print("Loading sprite complete ", 2);
				this.CurElement = this.StartWindowCount;
				this.StateLoad = 14;

				break;
			case 14:
				if (this.CurElement < this.MenuCount)
				{
					LoadMenu();
					this.ElementLoaded += 1;
				}
				if (++this.CurElement < this.MenuCount)
					break;
				MG_LOG.Print("Loading UI complete", 2);
				// Scripts are indexed from 0 regardless of the start-count fields.
				this.CurElement = 0;
				this.StateLoad = 15;
				break;
			case 15:
				if (this.CurElement < this.ScriptCount)
				{
					LoadScript();

					this.ElementLoaded += 1;
				}
				if (++this.CurElement < this.ScriptCount)
					break;
				MG_LOG.Print("Loading script complete", 2);
				// CurElement stays 0 through the sound step, so LoadFont sees 0 on the first font
				// and opens the font file.
				this.CurElement = 0;
				this.StateLoad = 18;

				break;
			case 16:
				if (this.CurElement < this.FontCount)
				{
					LoadFont();
					this.ElementLoaded += 1;
				}
				if (++this.CurElement < this.FontCount)
					break;
				MG_LOG.Print("Loading font complete", 2);
				// CurElement is not reset here; the later steps do not use it.
				this.StateLoad = 20;
				break;
			case 17:

				if (this.TextInData != 0)
				{
					LoadText();
					MG_LOG.Print("Loading text complete", 2);
				}
				// Thai textures, atlases and fonts are loaded after the texts
				if(needToLoadThai)
				{
					this.StateLoad = STATE_LOAD_THAI;
					StateLoadThai = 0;
					break;
				}
				this.StateLoad = 21;

				break;
			// LoadSound replaces the data buffer, so all later steps read their own files.
			case 18:
				if (this.SoundInData != 0)
				{
					LoadSound();
					MG_LOG.Print("Loading sound complete", 2);
				}
				this.StateLoad = 16;

				break;
			case 20:
				if (this.ValueInData != 0)
				{
					LoadValue();
					MG_LOG.Print("Loading value complete", 2);
				}
				this.StateLoad = 17;

				break;
			case 22:
				// One sub-step per frame: 0 and 1 load the two Thai textures, 2 and 3 the two Thai
				// atlases, 4 all Thai fonts, and 5 moves on to completion.
				switch(StateLoadThai)
				{
				case 0:
				case 1:
					LoadTextureForThai(StateLoadThai);
					StateLoadThai++;
					break;
				case 2:
				case 3:
					LoadAtlasForThai(StateLoadThai - 2);
					StateLoadThai++;
					break;
				case 4:
					LoadFontsForThai();
					StateLoadThai++;
					break;
				case 5:
					this.StateLoad = 21;
					break;
				default:
					break;
				}
				break;
			// Runs once, because LoadDataComplite sets StateLoad back to 0.
			case 21:
				LoadDataComplite();
			}
			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: Loding: Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Menus and levels are prepared only here, after every window, sprite and script has been
	 * registered. The start data array is released, message 4 is posted, and the completion flag
	 * lets Draw start the engine once the logo ends.
	 */
	private void LoadDataComplite() {
		MG_ENGINE.UI.PrepareMenu();
		MG_ENGINE.Levels.PrepareLevels();
		this.StateLoad = 0;
		this.data = null;
		MG_ENGINE.AddMessage(new int[] { 4 });
		this.LoadStartDataComplite = true;
	}

	/**
	 * Loads the logo textures from files named by prefix, index, Stage and ".png" and centres each
	 * one. For a 800-pixel-wide screen and a 300-pixel-wide texture, X = 400 - 150 = 250.
	 */
	private boolean InitLogo()
	{
		MG_LOG.Print("init logo ", 3);
		this.LogoCount = 1;
		this.LogoTexture = new MG_TEXTURE[this.LogoCount];
		this.LogoSprite = new MG_SPRITE[this.LogoCount];
		this.LogoX = new int[this.LogoCount];
		this.LogoY = new int[this.LogoCount];

		for (int i = 0; i < this.LogoCount; i++)
		{
			String pathTexture = MG_CONFIG.getPathToLogo() + i + "." + MG_ENGINE.Stage + ".png";
			this.LogoTexture[i] = new MG_TEXTURE();
			this.LogoTexture[i].LoadTexture(pathTexture);
			this.LogoX[i] = (MG_ENGINE.WidthScreen / 2 - this.LogoTexture[i].getRealWidth() / 2);
			this.LogoY[i] = (MG_ENGINE.HeightScreen / 2 - this.LogoTexture[i].getRealHeight() / 2);
			this.LogoSprite[i] = new MG_SPRITE(this.LogoTexture[i]);
		}
		this.StateLogo = 1;
		this.LogoNow = 0;
		this.LogoState = 0;
		this.LogoFade = MG_CONFIG.getLogoEffect();
		if (this.LogoFade != null) {
			// Arms the first fade; ShowLogo switches it to action 0 once it completes.
			this.LogoFade.SetAction(-1);
		}

		return true;
	}

	/**
	 * Renders the current logo each frame. When the fade completes in the first phase, the second
	 * phase starts; when it completes in the second, the next logo begins or the sequence ends.
	 * With no logos, loading starts at once.
	 */
	private boolean ShowLogo()
	{
		if (this.LogoCount != 0)
		{
			MG_DRAW_DRIVER.RenderVertex(this.LogoSprite[this.LogoNow].Vertex, 0, 1, this.LogoX[this.LogoNow], this.LogoY[this.LogoNow]);

			// While getNeedWhile reports true, the fade and the state changes are skipped and the
			// logo is only drawn.
			if (!AppCtrl.appcontrol.getNeedWhile())
			{
				if (this.LogoFade != null)
				{
					this.LogoFade.Animate();
					this.LogoFade.Draw();
				}
				if (this.LogoFade == null || this.LogoFade.isEffectComplete())
				{
					if (this.LogoState == 0)
					{
						// Loading starts when the first logo's first fade completes. Draw has
						// already called Loding this frame, so the first texture loads on the next
						// frame.
						if (this.LogoNow == 0) {
							LoadStartData();
						}
						this.LogoState = 1;
						if (this.LogoFade != null) {
							this.LogoFade.SetAction(0);
						}
					}
					else if (this.LogoNow + 1 >= this.LogoCount)
					{
						// The logo sequence ends; Draw still waits for LoadStartDataComplite
						// before starting the engine.
						this.StateLogo = 0;
					}
					else
					{
						if (this.LogoFade != null) {
							this.LogoFade.SetAction(-1);
						}
						this.LogoState = 0;
						this.LogoNow += 1;
					}
				}
			}
		}
		else
		{
			this.StateLogo = 0;
			LoadStartData();
		}
		return true;
	}

	private void LoadStartData()
	{
		LoadData(MG_CONFIG.getPathToStartData());
	}

	/**
	 * Reads the header from the file at path plus Stage: eleven shorts of counts and maximum IDs,
	 * three byte flags, and a language short. It then sizes the engine arrays and arms state 10 at
	 * the first texture record.
	 */
	public boolean LoadData(String path)
	{
		MG_LOG.Print("Loading data: " + path + MG_ENGINE.Stage, 2);
		MG_RM rm = new MG_RM();

		this.data = rm.getData(path + MG_ENGINE.Stage);
		this.dataBuffer = new MG_DATA_BUFFER(this.data);
		this.SpriteCount = this.dataBuffer.readShort();
		this.MaxSpriteID = this.dataBuffer.readShort();
		this.MeshCount = this.dataBuffer.readShort();
		this.FontCount = this.dataBuffer.readShort();
		this.MaxFontID = this.dataBuffer.readShort();
		this.TextureCount = this.dataBuffer.readShort();
		// No atlas count is stored; the file holds one atlas per texture.
		this.AtlasCount = this.TextureCount;
		this.MaxAtlasID = this.dataBuffer.readShort();
		this.MenuCount = this.dataBuffer.readShort();
		// One is added here and another in the InitArrayData calls below, so the UI and Levels
		// arrays hold the stored value plus 2 slots.
		this.MaxWindowID = (this.dataBuffer.readShort() + 1);
		this.ScriptCount = this.dataBuffer.readShort();
		this.MaxScriptID = this.dataBuffer.readShort();
		this.TextInData = this.dataBuffer.readByte();
		this.ValueInData = this.dataBuffer.readByte();
		this.SoundInData = this.dataBuffer.readByte();
		this.LodingLanguage = this.dataBuffer.readShort();
		this.SoundCound = 0;
		this.MusicCount = 0;
		this.MaxSoundID = 0;
		this.MaxMusicID = 0;

		// AtlasCount and TextureCount are both included because each texture contributes an ID
		// record and an atlas record.
		this.ElementCount = (this.SpriteCount + this.MeshCount + this.FontCount + this.AtlasCount + this.TextureCount + this.MenuCount + this.ScriptCount);

		// The two extra atlas slots hold the Thai atlases, which go one and two past the highest
		// atlas ID. If that ID is 7 and MaxAtlasID is 7, the Thai atlases take 8 and 9 and the
		// array size is 7 + 1 + 2 = 10.
		MG_ENGINE.Render.InitArrayData(this.MaxSpriteID + 1, this.SpriteCount + MG_ENGINE.Render.getSpriteCount(), this.MeshCount, this.MaxFontID + 1, this.MaxAtlasID + 1 + 2);
		MG_ENGINE.UI.InitArrayData(this.MaxWindowID + 1);
		MG_ENGINE.Script.InitArrayData(this.MaxScriptID + 1);
		MG_ENGINE.Levels.InitArrayData(this.MaxWindowID + 1);

		this.StateLoad = 10;
		this.CurElement = 0;
		this.ElementLoaded = 0;

		return true;
	}

	/**
	 * The record holds only the texture ID; Render.LoadTexture resolves the image from it.
	 */
	private boolean LoadTexture()
	{
		try
		{
			int i = (int) this.dataBuffer.readShort();
			MG_LOG.Print("Loading texture ID: " + i, 4);
			MG_ENGINE.Render.LoadTexture(i);

			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadTexture: " + this.CurElement + " Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	private boolean LoadTextureForThai(int textureId)
	{
		try {
			// With TextureCountForThai 7, index 0 goes to ID 8 and index 1 to ID 9;
			// LoadAtlasForThai and LoadFontsForThai use the same IDs.
			final int id = TextureCountForThai + textureId + 1;
			MG_ENGINE.Render.LoadTextureForThai(id, textureId);
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private boolean LoadAtlasForThai(int atlasId)
	{
		try
		{
			// The shared buffer can be replaced here because every phase that reads the start data
			// has finished.
			this.data = null;
			this.dataBuffer = null;

			MG_RM rm = new MG_RM();
			this.data = rm.getData(MG_CONFIG.PathToThai + "Atlas" + atlasId + ".dat");

			this.dataBuffer = new MG_DATA_BUFFER(data);
			// The first short of each Thai file is skipped, and every value in these files is read
			// with readShortThai.
			this.dataBuffer.readShortThai();

			int id = TextureCountForThai + atlasId + 1;

			int count = this.dataBuffer.readShortThai();
			MG_ATLAS atlas = new MG_ATLAS(count);
			for (int i = 0; i < count; i++)
			{
				atlas.AddRect(this.dataBuffer.readShortThai(), this.dataBuffer.readShortThai(), this.dataBuffer.readShortThai(), this.dataBuffer.readShortThai());
			}
			MG_ENGINE.Render.SetAtlas(atlas, id);
			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadAtlas: " + this.CurElement + " Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	private boolean LoadAtlas()
	{
		try
		{
			int id = this.dataBuffer.readShort();
			MG_LOG.Print("Loading atlas ID = " + id, 4);

			int count = this.dataBuffer.readShort();
			MG_ATLAS atlas = new MG_ATLAS(count);

			// Tracks the highest atlas ID so the Thai assets can be placed above it.
			if (TextureCountForThai < id)
			{
				TextureCountForThai = id;
			}

			for (int i = 0; i < count; i++)
			{
				atlas.AddRect(this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort());
			}
			MG_ENGINE.Render.SetAtlas(atlas, id);
			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadAtlas: " + this.CurElement + " Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Record layout: ID, width, height, rect count and frame count as shorts, an atlas index from
	 * read(), five shorts per rect, then one byte per frame.
	 */
	private boolean LoadSprite()
	{
		try
		{
			int i = this.dataBuffer.readShort();
			MG_LOG.Print("Loading sprite: ID=  " + i, 4);
			int width = this.dataBuffer.readShort();
			int height = this.dataBuffer.readShort();
			int rectsSize = this.dataBuffer.readShort();
			int frameCount = this.dataBuffer.readShort();

			MG_SPRITE sprite = new MG_SPRITE(rectsSize, frameCount);
			sprite.setWidth(width);
			sprite.setHeight(height);
			sprite.setAtlasIndex(this.dataBuffer.read());

			for (int p = 0; p < rectsSize; p++)
			{
				sprite.AddRect(this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort());
			}
			for (int p = 0; p < frameCount; p++)
			{
				sprite.AddFrameData(this.dataBuffer.readByte());
			}

			MG_ENGINE.Render.SetSprite(sprite, i);

			return true;
		}
		catch (Exception e)
		{
			this.CurElement += 1;
			MG_LOG.Print("MG_LOADER: LoadSprite: " + this.CurElement + " Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Fills in the window that MG_WINDOW.GetWindow returns for the record's ID. The header is
	 * followed by the root child list and then one record per object slot. A non-zero level
	 * registers the window with the UI, zero with Levels.
	 */
	private boolean LoadMenu()
	{
		try
		{
			int i = this.dataBuffer.readShort();
			MG_LOG.Print("Loading UI menu WinID=" + i + " WinCount: " + this.CurElement, 4);
			int level = this.dataBuffer.readShort();

			short objCount = this.dataBuffer.readShort();
			MG_WINDOW win = MG_WINDOW.GetWindow(i);

			win.ObjectsCount = objCount;
			int width = this.dataBuffer.readShort();
			int height = this.dataBuffer.readShort();
			// Number of object slots; empty slots appear in the stream with type -1.
			int maxObjCount = this.dataBuffer.readShort();
			
			// Add script ID to window
			win.setScriptID(this.dataBuffer.readIntArray());
			
			// The stored width and height are only logged; the window always takes the screen
			// size.
			win.setWidth(MG_ENGINE.WidthScreen);
			win.setHeight(MG_ENGINE.HeightScreen);
			// Children of the window's root container
			{
				// Child IDs of the root container; setChildrens is reached only when the list is
				// non-empty.
				final int len = this.dataBuffer.readShort();
				final short[] childrens = new short[len];
				for(int j = 0; j < len; j++)
				{
					childrens[j] = this.dataBuffer.readShort();
					win.Container.setChildrens(childrens);
				}
			}
			MG_LOG.Print("menu Width: " + width + " Height: " + height + " ObjectCount: " + objCount, 3);

			// With objCount 0 no slot records are read and Objects is left as it was.
			if (objCount > 0)
			{
				// With objCount 2, maxObjCount 4 and types -1, 2, -1, 3, slot 0 stays null, slot 1
				// becomes a button and slot 3 a text. The loop stops once the second object is
				// read, so no slot records are read after the last object.
				win.Objects = new MG_OBJECT2D[maxObjCount];
				int currentObjCount = 0;
				// Slots of type -1 are empty and do not count as objects
				for (int j = 0; (currentObjCount < objCount) && (j < maxObjCount); j++)
				{
					MG_OBJECT2D Obj = null;
					int type = this.dataBuffer.readShort();
					if (type != -1)
					{
						currentObjCount += 1;
						short x = this.dataBuffer.readShort();
						short y = this.dataBuffer.readShort();
						boolean moveable = this.dataBuffer.readByte() != 0;
						int w = this.dataBuffer.readShort();
						int h = this.dataBuffer.readShort();
						int minX = this.dataBuffer.readShort();
						int minY = this.dataBuffer.readShort();
						short maxX = this.dataBuffer.readShort();
						short maxY = this.dataBuffer.readShort();
						byte parent = this.dataBuffer.readByte();
						int spriteId;
						// Each type reads its own tail after the common fields; any other type
						// leaves Obj null but still reads the parameter array below.
						switch (type)
						{
						case 0:
							MG_CONTAINER container = new MG_CONTAINER(win, x, y, w, h, minX, minY, maxX, maxY, parent, moveable, null);

							// Add support for children
							final short len = this.dataBuffer.readShort();
							final short[] children = new short[len];
							for(int k = 0; k < len; k++)
							{
								children[k] = this.dataBuffer.readShort();
							}
							container.setChildrens(children);
							Obj = container;
							break;
						case 1:
							spriteId = this.dataBuffer.readShort();
							MG_SPRITE ButSprite = MG_ENGINE.Render.GetSprite(spriteId);
							MG_ANIMATION animation = new MG_ANIMATION(win, x, y, w, h, minX, minY, maxX, maxY, parent, moveable, ButSprite);
							Obj = animation;
							break;
						case 2:
							spriteId = this.dataBuffer.readShort();
							MG_SPRITE ButSprite2 = MG_ENGINE.Render.GetSprite(spriteId);
							MG_BUTTON button = new MG_BUTTON(win, x, y, w, h, minX, minY, maxX, maxY, parent, moveable, ButSprite2);
							Obj = button;
							short progressba_w = this.dataBuffer.readShort();
							short progressba_h = this.dataBuffer.readShort();
							// Java evaluates arguments left to right, so these reads follow the
							// parameter order; the two sizes are read first because they precede
							// the button data in the stream.
							button.AddButtonData(this.dataBuffer.readArray(), this.dataBuffer.readByte(), this.dataBuffer.readShortArray(), this.dataBuffer.readByte(), progressba_w,
									progressba_h);

							button.AddButtonTextData(this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(),
									this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(),
									this.dataBuffer.readShort(), this.dataBuffer.readShort());
							break;
						case 3:
							MG_TEXT Text = new MG_TEXT(win, x, y, w, h, minX, minY, maxX, maxY, parent, moveable);
							Obj = Text;
							break;
						case 4:
							spriteId = this.dataBuffer.readShort();
							MG_SPRITE ProgressSprite = MG_ENGINE.Render.GetSprite(spriteId);
							MG_PROGRESSBAR ProgressBar = new MG_PROGRESSBAR(win, x, y, w, h, minX, minY, maxX, maxY, parent, moveable, ProgressSprite);
							Obj = ProgressBar;
							ProgressBar.AddProgressBarData(this.dataBuffer.readArray(), this.dataBuffer.readByte(), this.dataBuffer.readShort(), this.dataBuffer.readShort());
							break;
						case 5:
							MG_PROGRESSBAR sb_progress = null;
							MG_BUTTON sb_button = null;
							// A byte flag before each optional part says whether the scrollbar
							// carries its own progress bar or button record.
							if (this.dataBuffer.readByte() != 0)
							{
								spriteId = this.dataBuffer.readShort();
								MG_SPRITE sbsb_ProgressSprite = MG_ENGINE.Render.GetSprite(spriteId);
								sb_progress = new MG_PROGRESSBAR(win, x, y, w, h, minX, minY, maxX, maxY, parent, moveable, sbsb_ProgressSprite);

								sb_progress.AddProgressBarData(this.dataBuffer.readArray(), this.dataBuffer.readByte(), this.dataBuffer.readShort(), this.dataBuffer.readShort());
							}

							if (this.dataBuffer.readByte() != 0)
							{
								spriteId = this.dataBuffer.readShort();
								MG_SPRITE sbsb_ButSprite2 = MG_ENGINE.Render.GetSprite(spriteId);
								sb_button = new MG_BUTTON(win, x, y, w, h, minX, minY, maxX, maxY, parent, moveable, sbsb_ButSprite2);

								short sbsb_progressba_w = this.dataBuffer.readShort();
								short sbsb_progressba_h = this.dataBuffer.readShort();
								sb_button.AddButtonData(this.dataBuffer.readArray(), this.dataBuffer.readByte(), this.dataBuffer.readShortArray(), this.dataBuffer.readByte(), sbsb_progressba_w,
										sbsb_progressba_h);

								sb_button.AddButtonTextData(this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(),
										this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(),
										this.dataBuffer.readShort(), this.dataBuffer.readShort());
							}
							MG_SCROLLBAR ScrollBar = new MG_SCROLLBAR(win, x, y, w, h, minX, minY, maxX, maxY, parent, moveable);
							Obj = ScrollBar;

							ScrollBar.AddScrollBarData(this.dataBuffer.readByte(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(), this.dataBuffer.readShort(),
									this.dataBuffer.readShort(), sb_progress, sb_button);
						}

						// Every object record ends with an int parameter array.
						int[] param = this.dataBuffer.readIntArray();
						if (Obj != null) {
							Obj.setParametrs(param);
						}
						MG_LOG.Print("AddElement: " + j, 9);
						win.Objects[j] = Obj;
					}
				}
			}

			if (level != 0) {
				MG_ENGINE.UI.AddWindow(i, win);
			} else {
				MG_ENGINE.Levels.AddWindow(i, win);
			}

			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadMenu: " + this.CurElement + " Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Replaces the shared buffer with the value file for the current Stage and publishes its
	 * count-prefixed ints as MG_ENGINE.Value.
	 */
	public boolean LoadValue()
	{
		try
		{
			this.data = null;
			this.dataBuffer = null;

			MG_RM rm = new MG_RM();
			this.data = rm.getData(MG_CONFIG.getPathToValue() + MG_ENGINE.Stage);

			this.dataBuffer = new MG_DATA_BUFFER(this.data);
			int count = this.dataBuffer.readShort();
			int[] dat = new int[count];

			for (int i = 0; i < count; i++) {
				dat[i] = this.dataBuffer.readInt();
			}
			MG_ENGINE.Value = dat;

			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadValue: Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Opens the font file only when CurElement is 0, which the script phase guarantees by
	 * resetting it. Each record has ID, width, height, space, interspace, baseline and glyph
	 * count, then index, u, v, w and h for each glyph.
	 */
	private boolean LoadFont()
	{
		try
		{
			if (this.CurElement == 0)
			{
				this.data = null;
				this.dataBuffer = null;

				MG_RM rm = new MG_RM();
				this.data = rm.getData(MG_CONFIG.getPathToFont() + MG_ENGINE.Stage);
				this.dataBuffer = new MG_DATA_BUFFER(this.data);
			}
			int i = this.dataBuffer.readShort();
			MG_LOG.Print("Loading font ID=" + i + " Count: " + this.CurElement, 4);
			int width = this.dataBuffer.readShort();
			int height = this.dataBuffer.readShort();
			int space = this.dataBuffer.readShort();
			int interspace = this.dataBuffer.readShort();
			int baseLine = this.dataBuffer.readShort();
			int count = this.dataBuffer.readShort();

			MG_FONT font = new MG_FONT((short)count);
			font.AddFontData((short)width, (short)height, (short)space, (short)interspace, (short)baseLine);
			for (int j = 0; j < count; j++)
			{
				int index = this.dataBuffer.readShort();
				int u = this.dataBuffer.readShort();
				int v = this.dataBuffer.readShort();
				int w = this.dataBuffer.readShort();
				int h = this.dataBuffer.readShort();
				// The arguments are passed in a different order from the reads: h, w, u, v, index.
				font.AddFontChar((short)h, (short)w, (short)u, (short)v, (short)index);
			}
			font.prepare();
			MG_ENGINE.Render.SetFont(font, i);
			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadFont: " + this.CurElement + " Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Adds Thai glyphs to fonts that are already loaded. Font 10 reuses file 5; fonts 9 and 12 use
	 * the second Thai texture (TextureCountForThai + 2), and the rest use the first.
	 */
	private boolean LoadFontsForThai()
	{
		try
		{
			LoadFontForThai(0, 0, TextureCountForThai + 1);
			LoadFontForThai(1, 1, TextureCountForThai + 1);
			LoadFontForThai(5, 5, TextureCountForThai + 1);
			LoadFontForThai(6, 6, TextureCountForThai + 1);
			LoadFontForThai(7, 7, TextureCountForThai + 1);
			LoadFontForThai(9, 9, TextureCountForThai + 2);
			LoadFontForThai(10, 5, TextureCountForThai + 1);
			LoadFontForThai(12, 12, TextureCountForThai + 2);
			return true;
		} catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadFontsForThai Error: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads F plus fileIndex plus .dat from the Thai path and adds index, u and v for each glyph
	 * to the font at newIndex, using textureIndex as its texture.
	 */
	private boolean LoadFontForThai(final int newIndex, final int fileIndex, final int textureIndex)
	{
		try
		{
			this.data = null;
			this.dataBuffer = null;

			MG_RM rm = new MG_RM();
			this.data = rm.getData(MG_CONFIG.PathToThai + "F" + fileIndex + ".dat");

			this.dataBuffer = new MG_DATA_BUFFER(data);
			this.dataBuffer.readShortThai();

			int i = newIndex;
			int count = this.dataBuffer.readShortThai();

			// The font must already have been registered by the font phase, which runs before the
			// Thai step.
			MG_FONT font = MG_ENGINE.Render.GetFont(i);
			font.AddFontDataThai((short)textureIndex, (short)count);
			for (int j = 0; j < count; j++)
			{
				int index = this.dataBuffer.readShortThai();
				int u = this.dataBuffer.readShortThai();
				int v = this.dataBuffer.readShortThai();
				font.AddFontCharThai((short)index, (short)u, (short)v, j);
			}
			font.prepareThai();
			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadFont: " + this.CurElement + " Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Loads texts for the current language from a property file: LEN_TEXT gives the count (0 if
	 * absent), and the keys T0 to T(count-1) are passed to setTexts in index order. The shared
	 * buffer is cleared, not replaced.
	 */
	public boolean LoadText()
	{
		try
		{
			MG_LOG.Print("Loading text in language: " + MG_ENGINE.getLanguage(), 3);
			this.data = null;
			this.dataBuffer = null;
			MG_RM rm = new MG_RM();
			rm.getText(MG_CONFIG.getPathToText() + MG_ENGINE.getLanguage() + ".txt");
			if (rm.ParseText())
			{
				int len = rm.getProperty("LEN_TEXT", 0);
				if (len > 0)
				{
					MG_ENGINE.InitArrayData(len);
					for (int i = 0; i < len; i++) {
						MG_ENGINE.setTexts(rm.getProperty("T" + new Integer(i).toString()));
					}
				}
			}
			this.data = null;
			this.dataBuffer = null;

			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadText in lang= " + this.LodingLanguage + " Error: " + e.getMessage());
			e.printStackTrace();
			// On an exception the engine is started directly from here, and false is returned.
			MG_ENGINE.Start();
		}return false;
	}

	/**
	 * Record layout: script ID, instruction count, then for each instruction a command, a
	 * parameter count and that many ints.
	 */
	private boolean LoadScript()
	{
		try
		{
			int i = this.dataBuffer.readShort();
			MG_LOG.Print("Loading script ID=" + i + " Count: " + this.CurElement, 4);
			int count = this.dataBuffer.readShort();
			MG_SCRIPT script = new MG_SCRIPT(i);
			script.InitArrayData(count);
			for (int j = 0; j < count; j++)
			{
				int command = this.dataBuffer.readShort();
				int psize = this.dataBuffer.readShort();
				// This local array hides the data field; the start data buffer is left untouched.
				int[] data = new int[psize];
				for (int k = 0; k < psize; k++) {
					data[k] = this.dataBuffer.readInt();
				}
				script.AddInstruction(command, psize, data);
			}
			MG_ENGINE.Script.AddScript(i, script);

			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadScript: " + this.CurElement + " Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Reads the sound file at the config path, without Stage. Its header has the sound count,
	 * music count, maximum sound ID and maximum music ID. Each sound or music record is an int ID,
	 * a string path and two shorts.
	 */
	public boolean LoadSound()
	{
		try
		{
			MG_LOG.Print("Loading sounds ", 4);
			this.data = null;
			this.dataBuffer = null;

			MG_RM rm = new MG_RM();
			this.data = rm.getData(MG_CONFIG.getPathToSound());

			this.dataBuffer = new MG_DATA_BUFFER(this.data);
			this.SoundCound = this.dataBuffer.readShort();
			this.MusicCount = this.dataBuffer.readShort();
			this.MaxSoundID = this.dataBuffer.readShort();
			this.MaxMusicID = this.dataBuffer.readShort();
			MG_LOG.Print("SoundCound: " + this.SoundCound, 4);
			MG_LOG.Print("MusicCount: " + this.MusicCount, 4);
			// Seven is added to the sound bound and count to make room for the seven fixed sounds
			// registered below.
			MG_ENGINE.Sound.InitArrayData(this.MaxSoundID + 7, this.SoundCound + 7, this.MaxMusicID, this.MusicCount);
			for (int i = 0; i < this.SoundCound; i++)
			{
				int id = this.dataBuffer.readInt();
				String path = this.dataBuffer.readString();
				int w = this.dataBuffer.readShort();
				int h = this.dataBuffer.readShort();

				MG_LOG.Print("Loading sounds ID = " + id, 5);
				MG_ENGINE.Sound.LoadSound(id, path, w, h);
			}
			// These fixed sounds are not read from the file; they are registered between the sound
			// and music records, so the buffer position is not affected.
			MG_ENGINE.Sound.LoadSound(33, "sn33", 0, 0);
			MG_ENGINE.Sound.LoadSound(34, "sn34", 0, 0);
			MG_ENGINE.Sound.LoadSound(35, "sn35", 0, 0);
			MG_ENGINE.Sound.LoadSound(36, "sn36", 0, 0);
			MG_ENGINE.Sound.LoadSound(37, "sn37", 0, 0);
			MG_ENGINE.Sound.LoadSound(38, "sn38", 0, 0);
			MG_ENGINE.Sound.LoadSound(39, "sn39", 0, 0);
			for (int i = 0; i < this.MusicCount; i++)
			{
				int id = this.dataBuffer.readInt();
				String path = this.dataBuffer.readString();
				int w = this.dataBuffer.readShort();
				int h = this.dataBuffer.readShort();

				MG_LOG.Print("Loading musics ID = " + id, 5);
				MG_ENGINE.Sound.LoadMusic(id, path, w, h);
			}

			// PostLoad runs only after every sound and music entry has been registered.
			MG_ENGINE.Sound.PostLoad();

			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_LOADER: LoadSound: Error: " + e.getMessage());
			e.printStackTrace();
		}return false;
	}

	/**
	 * Integer percentage of loaded elements: 45 of 120 gives 4500 / 120 = 37. It returns 0 before
	 * LoadData has set a count, so there is no division by zero.
	 */
	public int GetLoadDataProcent()
	{
		if (this.ElementCount == 0) {
			return 0;
		}
		return this.ElementLoaded * 100 / this.ElementCount;
	}

	public boolean isWorkable()
	{
		return this.Workable;
	}

	public void setWorkable(boolean workable) {
		this.Workable = workable;
	}

	public MG_EFFECT getLogoFade() {
		return this.LogoFade;
	}

	public void setLogoFade(MG_EFFECT logoFade) {
		this.LogoFade = logoFade;
	}
}
