/*
 * Holds one purchase record as public fields set by the constructor; will_change_money fills
 * needConsum and consumed fills isRestored.
 */
package com.mg.games.ourfarm;

class invItemYoo{

	invItemYoo(boolean will_change_money, String id, boolean consumed, int i, String sId){
		needConsum = will_change_money;
		sku = id;
		isRestored = consumed;
		nomer = i;
		payment_id = sId;
	}

	public boolean needConsum;
	public String 	sku;
	public boolean isRestored;
	public int nomer;
    public String payment_id;

}
