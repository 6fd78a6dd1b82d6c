/* Stand-in for the in-app billing helper (billing is not rebuilt): the owned purchases. */
package com.example.android.trivialdrivesample.util;

import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = purchases;
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
