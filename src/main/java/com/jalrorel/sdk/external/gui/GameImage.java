/*
 * Wraps an Image and copies its width and height once, at construction; the fields are plain ints.
 */
package com.jalrorel.sdk.external.gui;

import javax.microedition.lcdui.Image;

/**
 * An image of the GUI's sprites with its size, as Animation reads it.
 */
class GameImage
{
	public final Image image;
	public int width = 0;
	public int height = 0;

	public GameImage(Image image)
	{
		this.image = image;
		this.width = image.getWidth();
		this.height = image.getHeight();
	}
}
