/*
 * Plain holder of an on flag, a type, an added amount and a text; the empty constructor gives
 * false, 0, 0 and empty text.
 */
package com.mg.games.ourfarm;

public class Actia {
	public boolean actiaOn;
	public int actiaType;
	public int actiaAdd;
	public String actiaTxt;

	public Actia(boolean on, int type, int add, String txt) {
		actiaOn = on;
		actiaType = type;
		actiaAdd = add;
		actiaTxt = txt;
	}

	public Actia() {
		actiaOn = false;
		actiaType = 0;
		actiaAdd = 0;
		actiaTxt = "";
	}
}
