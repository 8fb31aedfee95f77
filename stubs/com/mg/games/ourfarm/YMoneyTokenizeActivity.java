/*
 * Stand-in for the payment service's card entry screen (its tokenization UI), which yooProc opens
 * to get a payment token. That service is not part of this build: Tokenize opens no screen and
 * reaches no server, and every request ends as cancelled, unpaid, through yooProc's own
 * cancellation path (yooProc.TokenCanceled), which releases yooProc's purchase lock.
 */
package com.mg.games.ourfarm;

import android.app.Activity;

public class YMoneyTokenizeActivity
{
	/**
	 * Asks the payment service for a token for the product sku (name, descr, price). A token
	 * would go on to yooProc.TokenReceived("token,method,sku"); here the request is cancelled.
	 */
	public static void Tokenize(Activity activity, String sku, String name, String descr, float price, boolean flag)
	{
		yooProc.TokenCanceled("");
	}
}
