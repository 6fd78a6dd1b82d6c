/* Stand-in for the in-app billing helper (billing is not rebuilt): one purchase. */
package com.example.android.trivialdrivesample.util;

public class Purchase {

	final String sku;
	private final String developerPayload;
	private final String orderId;

	/**
	 * The real class parses these values from the store's signed JSON.
	 */
	Purchase(String sku, String developerPayload, String orderId) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase(sku " + sku + ", order " + orderId + ", payload " + developerPayload + ")";
	}
}
