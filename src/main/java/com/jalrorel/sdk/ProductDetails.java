/*
 * A plain holder for one product's store price string, filled when the store answers.
 */
package com.jalrorel.sdk;

/**
 * What the store tells about one product: its price as the store formats it, or null while the
 * store has not told it.
 */
public class ProductDetails {

	public String price;

	public ProductDetails(String price) {
		this.price = price;
	}
}
