package com.jalrorel.sdk.gui;

import com.jalrorel.sdk.AsyncImage;

/**
 * One news item: an id, title and text, an optional icon, the buttons it offers, and whether the
 * user has read it.
 */
public class Article {

	public int id;
	public String title;
	public String text;
	public AsyncImage icon;
	public Button[] buttons;
	public boolean shown;
}
