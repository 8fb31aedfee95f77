/*
 * Builds OpenGL ES textures from bitmaps, assets, files, byte arrays or pixel buffers. Each loader
 * draws its source into an ARGB_8888 bitmap padded to the size chosen by getTextureSize. It keeps
 * the padded size in Width and Height and the source size in realWidth and realHeight. loadTexture
 * then uploads the bitmap to the GL texture named in txID and frees it, so getTexture returns null
 * after upload. Later pixel writes go through MG_DRAW_DRIVER.setRGB using the texture ID, and
 * recycle deletes the GL texture and resets the ID.
 */
package com.mg.engine.drivers;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MG_TEXTURE 
{
	public static final int PixelSize = 4;
	/**
	 * A one-element array so glGenTextures and glDeleteTextures can write and read the name in
	 * place; -1 means no GL texture exists.
	 */
	private int txID[]      = {-1};
	private Paint paint     = new Paint();
	/**
	 * A staging bitmap that only lives until loadTexture uploads it.
	 */
	private Bitmap Texture  = null;
	private int Width       = 0;
	private int Height      = 0;
	private int realWidth   = 0;
	private int realHeight  = 0;
	private boolean loaded;
	
	public MG_TEXTURE(){}
	public MG_TEXTURE(int w,int h)
	{
		// The texture is uploaded only if the bitmap was created.
		if(createTexture(w,h))loadTexture();
	}
	
	public MG_TEXTURE(int w,int h,int r,int g)
	{
		if(createTexture(w,h,r,g))loadTexture();
	}
	
	public MG_TEXTURE(Bitmap b,int w,int h)
	{
		try{
			int rw = getTextureSize(w);
			int rh = getTextureSize(h);
			MG_LOG.Print("===============================================================================");
			MG_LOG.Print("MG_TEXTURE: CreateTexture from Bitmap: "+rw+", "+rh);
			MG_LOG.Print("===============================================================================");
			// getTextureSize never returns less than 64, so a 32x32 bitmap takes the padded
			// branch, not this one. The copy leaves the caller's bitmap untouched.
			if(rw==w&&rh==h)// size is already a texture size
			{
				Texture    = b.copy(Bitmap.Config.ARGB_8888, false);
				Width      = w;
				Height     = h;
				realWidth  = w;
				realHeight = h;
			}
			else
			{
				// The source is drawn at the top-left of a fresh, transparent bitmap. For example,
				// 300x200 becomes a 512x256 texture with a real size of 300x200.
				Texture=Bitmap.createBitmap(rw,rh,Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(Texture);
				c.drawBitmap(b, 0, 0, paint);
				Width=rw;
				Height=rh;
				realWidth  = w;
				realHeight = h;
			}
			loadTexture();
		}catch(Exception e)
		{
			MG_LOG.Print("MG_TEXTURE: CreateTexture: Error: "+e.getMessage());
		}
	}
	public MG_TEXTURE(MG_PIXELBUFFER buf,int w,int h)
	{
		try
		{
			int rw = getTextureSize(w);
			int rh = getTextureSize(h);
			MG_LOG.Print("===============================================================================");
			MG_LOG.Print("MG_TEXTURE: CreateTexture from pixelData: "+rw+", "+rh);
			MG_LOG.Print("===============================================================================");
			// On a newly built object txID[0] is still -1, so this branch is taken: an empty
			// padded bitmap is uploaded first, then the buffer's w by h pixels are written into
			// the texture at 0,0.
			if(txID[0]<0) {
				Texture = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
				Width = rw;
				Height = rh;
				realWidth = w;
				realHeight = h;
				loadTexture();
				MG_DRAW_DRIVER.setRGB(	(IntBuffer)buf.getBuffer(),
										0,
										0,
										w,
										h,
										0,
										0,
										txID[0]);
			}
			else if(rw!=Width && rh!=Height)
			{
				recycle();
				Texture = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
				MG_DRAW_DRIVER.setRGB(0,0,w,h,0,0,txID[0]);
				Width=rw;
				Height=rh;
				realWidth =w;
				realHeight=h;
				loadTexture();
			}
			else
			{
				MG_DRAW_DRIVER.setRGB(0,0,w,h,0,0,txID[0]);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the GL texture only if one exists. Resetting the ID lets a later loadTexture
	 * generate a new name, and loaded is cleared in either case.
	 */
	public void recycle() {
		if(txID[0]>=0)
		{
			MG_LOG.Print("===============================================================================");
			MG_LOG.Print("MG_TEXTURE: finalize");
			MG_LOG.Print("===============================================================================");
			MG_RENDERER.gl.glDeleteTextures(1, txID, 0);
			txID[0] = -1;
			System.gc();
		}
		loaded = false;
	}
	public boolean createTexture(int w,int h)
	{
		try{
			int rw = getTextureSize(w);
			int rh = getTextureSize(h);
			MG_LOG.Print("===============================================================================");
			MG_LOG.Print("MG_TEXTURE: CreateTexture: "+rw+", "+rh);
			MG_LOG.Print("===============================================================================");
			Texture=Bitmap.createBitmap(rw,rh,Bitmap.Config.ARGB_8888);
			Width=rw;
			Height=rh;
			realWidth =w;
			realHeight=h;
			
			return true;
		}catch(Exception e)
		{
			MG_LOG.Print("MG_TEXTURE: CreateTexture: Error: "+e.getMessage());
			return false;
		}
	}
	
	public boolean createTexture(int w,int h,int r,int g)
	{
		try{
			int rw = getTextureSize(w);
			int rh = getTextureSize(h);
			MG_LOG.Print("===============================================================================");
			MG_LOG.Print("MG_TEXTURE: CreateTexture: "+rw+", "+rh);
			MG_LOG.Print("===============================================================================");
			Texture=Bitmap.createBitmap(rw,rh,Bitmap.Config.ARGB_8888);
			Width=rw;
			Height=rh;
			realWidth =w;
			realHeight=h;
			
			return true;
		}catch(Exception e)
		{
			MG_LOG.Print("MG_TEXTURE: CreateTexture: Error: "+e.getMessage());
			return false;
		}
	}
	public void drawImage(MG_IMAGE img,int x,int y)
	{
		if(Texture!=null)
		{
			Canvas c = new Canvas(Texture);
			
			c.drawBitmap(img.getImage(), x, y, paint);
		}
	}
	public int getTextureID()
	{
		return txID[0];
	}
	/**
	 * A texture name is generated only when none exists, so re-uploading reuses the same name. The
	 * bitmap is freed after upload, so a second call with no new bitmap returns at once. The
	 * filter and wrap settings apply to the texture bound here.
	 */
	public void loadTexture()
	{
		if(Texture==null)return;
		GL10 gl = MG_RENDERER.gl;
		if(txID[0]<0)gl.glGenTextures(1, txID , 0);
		MG_LOG.Print("glGenTexturesID: "+txID[0]);
		MG_DRAW_DRIVER.bindTexture(txID[0]);
		// The upload reads the bitmap, so it must come before the recycle below.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, Texture, 0);
		Texture.recycle();
		Texture = null;
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		// Clamping stops sampling at the texture edge from wrapping around to the opposite side.
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		loaded = true;
	}
	public boolean LoadTexture(String Path)
	{
		try {
			InputStream is = null;
			try {
				// Asset paths are relative, so a leading slash is stripped before opening.
				if (Path.indexOf('/') == 0) {
					Path = Path.substring(1);
				}
				is = MG_SYSTEM.context.getAssets().open(Path, AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is == null)
				return false;
			// If the data cannot be decoded, decodeStream returns null, and the getWidth call
			// throws. The catch below then returns false.
			Bitmap temp = BitmapFactory.decodeStream(is);
			Width     = temp.getWidth();
			Height    = temp.getHeight();
			realWidth = Width;
			realHeight= Height;
			// The padding is based on the decoded size, so a 100x70 image becomes 128x128 while
			// realWidth and realHeight stay 100x70.
			int rw = getTextureSize(Width);
			int rh = getTextureSize(Height);
			Texture=Bitmap.createBitmap(rw,rh,Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(Texture);
			c.drawBitmap(temp, 0, 0, paint);
			Width=rw;
			Height=rh;
			loadTexture();
			return true;
		} catch (Exception e) {
			MG_LOG.Print("MG_TEXTURE: LoadTexture: Error: "+e.getMessage());
			return false;
		}
	}

	public void GetPixelData(MG_PIXELBUFFER buf,int x,int y,int w,int h)
	{
		try
		{
			MG_LOG.Print("GetPixelData");
			MG_LOG.Print("GetPixelData from screenbuffer not worked yet");
		}catch(Exception e)
		{
			MG_LOG.Print("MG_TEXTURE: GetPixelData: Error: "+e.getMessage());
		}
	}
	
	public void GetPixelData(MG_PIXELBUFFER buf)
	{
		GetPixelData(buf,0,0,Width,Height);
	}
	
	/**
	 * Writes the buffer region into the already uploaded texture by ID, so the texture must be
	 * loaded first.
	 */
	public void SetPixelData(MG_PIXELBUFFER buf,int x,int y,int w,int h)
	{
		try
		{
			MG_DRAW_DRIVER.setRGB((IntBuffer)buf.getBuffer(),x,y,w,h,0,0,txID[0]);
		}catch(Exception e)
		{
			MG_LOG.Print("MG_TEXTURE: CreateTexture: Error: "+e.getMessage());
		}
	}
	public void SetPixelData(MG_PIXELBUFFER buf)
	{
		// Covers the padded Width by Height, not realWidth by realHeight.
		SetPixelData(buf,0,0,Width,Height);
	}
	public Bitmap getTexture() {
		return Texture;
	}
	public void setTexture(Bitmap texture) {
		Texture = texture;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public int getWidth() {
		return Width;
	}
	public void setWidth(int width) {
		Width = width;
	}
	public int getHeight() {
		return Height;
	}
	public void setHeight(int height) {
		Height = height;
	}
	public int getRealWidth() {
		return realWidth;
	}
	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}
	public int getRealHeight() {
		return realHeight;
	}
	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}

	/**
	 * Decodes from a file-system path instead of the assets. It returns false if the file is
	 * missing or decoding fails.
	 */
	public boolean LoadTextureGree(String path)
	{
		try {
			File file = new File(path);
			if(file.exists())
			{
				Bitmap temp = BitmapFactory.decodeFile(file.getAbsolutePath());
				Width     = temp.getWidth();
				Height    = temp.getHeight();
				realWidth = Width;
				realHeight= Height;
				int rw = getTextureSize(Width);
				int rh = getTextureSize(Height);
				Texture = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(Texture);
				c.drawBitmap(temp, 0, 0, paint);
				Width = rw;
				Height = rh;
				loadTexture();
				return true;
			}
			else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A null array returns false at once; a decode failure throws inside the try, which also
	 * returns false.
	 */
	public boolean createTexture( byte[] bytes, int offset, int length){
		if ( bytes == null ) return false;
		try{
			Bitmap temp  = BitmapFactory.decodeByteArray(bytes, offset, length);
			Width     = temp.getWidth();
			Height    = temp.getHeight();
			realWidth = Width;
			realHeight= Height;
			int rw = getTextureSize(Width);
			int rh = getTextureSize(Height);
			Texture = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(Texture);
			c.drawBitmap(temp, 0, 0, paint);
			Width = rw;
			Height = rh;
			loadTexture();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	/**
	 * Returns the smallest power of two from 64 to 2048 that is at least n: 64 gives 64, 65 gives
	 * 128, 300 gives 512 and 1024 gives 1024. Any n above 1024 gives 2048, even above 2048, and
	 * zero or negative n gives 64. The initial 128 is always overwritten.
	 */
	public static int getTextureSize(int n)
	{
		int size = 128;
		if (n > 1024){
			size = 2048;
		}
		else if ( n > 512){
			size = 1024;
		}
		else if ( n > 256 ){
			size = 512;
		}
		else if ( n > 128 ){
			size = 256;
		}
		else if ( n > 64 ){
			size = 128;
		}
		else{
			size = 64;
		}
		return size;
	}

	public boolean Reload()
	{
		return true;
	}
}
