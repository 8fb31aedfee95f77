/*
 * Image gives MG_IMAGE its MIDP name and the MIDP factory method.
 */
package javax.microedition.lcdui;

import com.mg.engine.drivers.MG_IMAGE;

/**
 * The MIDP image type. The engine's MG_IMAGE already is an image over an android Bitmap, so this is
 * that class under its MIDP name: getImage() gives the Bitmap, getWidth()/getHeight() its size.
 */
public class Image extends MG_IMAGE {

	/**
	 * Private, so createImage is the only way to build one.
	 */
	private Image(byte[] imageData, int imageOffset, int imageLength) {
		super(imageData, imageOffset, imageLength);
	}

	/**
	 * Decodes encoded image data (PNG, JPEG...). As with MG_IMAGE, undecodable data gives an image
	 * without a bitmap.
	 */
	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		// Each call builds a new image; offset and length select the slice of imageData to decode.
		return new Image(imageData, imageOffset, imageLength);
	}
}
