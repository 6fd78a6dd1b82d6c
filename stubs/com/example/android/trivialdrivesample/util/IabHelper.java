/*
 * Stand-in for the in-app billing helper that talks to the store (billing is not
 * rebuilt). It answers at once and unpaid: a purchase goes through only when code
 * among the tests sets paid. The store's owned purchases outlive one helper.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class IabHelper {

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	// the player pays; set only by code among the tests
	public static boolean paid = false;

	// the store's owned purchases by sku
	static final Map<String, Purchase> owned = new HashMap<>();
	private static final Random random = new Random();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Ignores both arguments; the real helper keeps the context and uses the key to check purchase
	 * signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	// the stand-in logs nothing
	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (owned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(RESULT_ITEM_ALREADY_OWNED, "Item already owned."), null);
		} else if (!paid) {
			listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELED, "User cancelled."), null);
		} else {
			Purchase purchase = new Purchase(sku, extraData, String.format("GPA.%04d-%04d-%04d-%05d",
					random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
			owned.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success."), purchase);
		}
	}

	/**
	 * Always false here; the real helper returns true for its own request code and only then calls
	 * the purchase listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."),
				new Inventory(new HashMap<>(owned)));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.sku) != null) {
			listener.onConsumeFinished(purchase, new IabResult(RESULT_OK, "Successful consume of sku " + purchase.sku));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.sku));
		}
	}
}
