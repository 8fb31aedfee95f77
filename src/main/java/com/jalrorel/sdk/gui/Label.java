/*
 * Holds one mutable string; DefaultGUI treats a null Label like null text.
 */
package com.jalrorel.sdk.gui;

/**
 * A text shown by a GUI window (a title or a message).
 */
public class Label {

	public String text;

	public Label(String text) {
		this.text = text;
	}
}
