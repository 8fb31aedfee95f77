/*
 * A plain holder with public mutable fields. DefaultGUI reads only text and shows an empty label
 * when the button or its text is null.
 */
package com.jalrorel.sdk.gui;

/**
 * A button of a window or an article: its text, an ID naming what it does (for example
 * "download"), the URL it leads to, and any data of the caller. All but text may be null.
 */
public class Button {

	public String text;
	public String ID;
	public String URL;
	public Object data;

	public Button(String text, String ID, String URL, Object data) {
		this.text = text;
		this.ID = ID;
		this.URL = URL;
		this.data = data;
	}
}
