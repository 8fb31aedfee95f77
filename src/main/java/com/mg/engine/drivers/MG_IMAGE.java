/*
 * Wraps an Android Bitmap decoded from a byte range, a URL or an asset path. A failure is logged
 * or printed and leaves the bitmap null, after which getWidth and getHeight throw
 * NullPointerException.
 */
package com.mg.engine.drivers;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MG_IMAGE {
	
	private Bitmap img;
	
	public MG_IMAGE(byte[] imageData, int imageOffset, int imageLength)
	{
		try
		{
			// decodeByteArray returns null for undecodable data without throwing, which also
			// leaves img null.
			img = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);			
		} 
		catch (Exception e)
		{
			MG_LOG.Print("MG_IMAGE: LoadImage: Error: " + e.getMessage());
		}
	}
	
	public MG_IMAGE(String url, int net_bit)
	{
		URL aURL = null;
		try {
			// A malformed URL leaves aURL null, so no download is tried and img stays null.
			aURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		if( aURL != null )
		{
			img = getRemoteImage( aURL );
		}
	}
	
	public MG_IMAGE(String path)
	{
		try
		{
			MG_LOG.Print("MG_IMAGE: LoadImage: " + path);
			InputStream inStream = null;
			
			try
			{
				// Asset paths are relative, so one leading slash is dropped: /img/a.png opens
				// img/a.png.
				if (path.indexOf('/') == 0) {
					path = path.substring(1);
				}
				
				inStream = MG_SYSTEM.context.getAssets().open(path, AssetManager.ACCESS_BUFFER);				
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			if (inStream != null) {
				img = BitmapFactory.decodeStream(inStream);				
			}
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_IMAGE: LoadImage: Error: " + e.getMessage());
		}		
	}
	
	public Bitmap getRemoteImage(final URL aURL)
	{
        try {
            // Connects and decodes on the calling thread, blocking until the download ends; any
            // IOException gives null.
            final URLConnection conn = aURL.openConnection();
            conn.connect();
            final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            final Bitmap bm = BitmapFactory.decodeStream(bis);
            bis.close();
            return bm;
        } catch (final IOException e) {
        	return null;
        }
	}
	
	public Bitmap getImage() 
	{
		return img;
	}
	
	public int getWidth()
	{
		return img.getWidth();
	}
	
	public int getHeight()
	{
		return img.getHeight();
	}

}
