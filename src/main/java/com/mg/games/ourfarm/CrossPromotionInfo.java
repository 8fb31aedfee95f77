/*
 * Plain holder of public fields with one check: isAvailable turns true only after the loading code
 * has set both readiness flags. The string fields start as empty strings rather than null.
 */
package com.mg.games.ourfarm;

import com.mg.engine.MG_SPRITE;
import com.mg.engine.drivers.MG_TEXTURE;

/**
 * One cross promotion banner as CrossPromo loads, stores and shows it: its server record, the
 * frame layout of its animated picture, its counters and the loaded picture.
 */
public class CrossPromotionInfo
{
	public int promoId;
	public int weight;

	public int imageFramesWidth;
	public int imageFramesHeight;
	public int imageFramesX;
	public int imageFramesY;
	public int imageFramesSpeed;
	public int imageFramesLoop;

	public int clicks;
	public int impressions;

	/** The frame layout has been read. */
	public boolean isXmlReady;
	/** The picture has been downloaded and saved under savedImagePath. */
	public boolean isImageReady;

	public String atlasUrl = "";
	public String atlasHash = "";
	public String xmlUrl = "";
	public String xmlHash = "";
	public String targetUrl = "";
	public String savedImagePath = "";

	/**
	 * Null until code outside this class assigns them; nothing here creates or frees them.
	 */
	public MG_TEXTURE texture_;
	public MG_SPRITE sprite_;

	/** Both the frame layout and the picture are there, so the banner can be shown. */
	public boolean isAvailable()
	{
		return isXmlReady && isImageReady;
	}
}
