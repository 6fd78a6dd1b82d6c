/*
 * Runs Google Play in-app billing through IabHelper and reports every outcome to native code as a
 * PaymentMessage through drillking.nativeSendBuyItem. buyItem builds a fresh helper with the given
 * public key, starts setup and then launches the purchase flow. A completed purchase is checked
 * against its developer payload and consumed at once. consume builds a helper with the stored key,
 * queries the inventory and consumes the first owned item among five fixed product IDs. The static
 * isBuy flag decides whether a finished consumption is reported as a payment or as a consume
 * result, and init must supply the activity first.
 */
package net.gallavio.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.lang.ref.WeakReference;
import java.util.StringTokenizer;

import net.gallavio.drillking.drillking;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UtilPayment extends Activity {

	// Debug tag, for logging
	private static final String TAG = ">>>>>";
	/**
	 * Static and filled by init; every new IabHelper and every purchase flow uses it, so init must
	 * run before buyItem or consume.
	 */
	static private Cocos2dxActivity mActivity;

	/**
	 * The inventory listener checks these in order, and each query consumes at most one of them.
	 */
	static private String NEO_ITEM1 = "drill_star_1";
	static private String NEO_ITEM2 = "drill_star_2";
	static private String NEO_ITEM3 = "drill_star_3";
	static private String NEO_ITEM4 = "drill_star_4";
	static private String NEO_ITEM5 = "drill_star_5";

	/**
	 * 1 from buyItem until the bought item is consumed, 0 otherwise; mConsumeFinishedListener uses
	 * it to pick the reported type.
	 */
	private static int isBuy = 0;
	// The helper object
	private IabHelper mHelper;

	// request code for the purchase flow
	private static final int RC_REQUEST = 10001;

	// Default public key; replaced by the one passed to buyItem
	private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * serverKey is sent as the developer payload when the purchase is launched, and
	 * verifyDeveloperPayload compares each purchase against it.
	 */
	private String itemID = "";
	private String serverKey = "";
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				
			}else{
				
				// Is it a failure?
				if (result.isFailure()) {
					setData(PaymentType.NEO_CONSUME.getValue(), 0, "결제를 실패했습니다..");
				}else {
					
					// An item is consumed only if it is owned and its payload matches serverKey;
					// the result is then reported from mConsumeFinishedListener.
					Purchase myPurchase1 = inventory.getPurchase(NEO_ITEM1);
					if (myPurchase1 != null && verifyDeveloperPayload(myPurchase1)) {
						mHelper.consumeAsync(inventory.getPurchase(NEO_ITEM1), mConsumeFinishedListener);
					} else {

						Purchase myPurchase2 = inventory.getPurchase(NEO_ITEM2);
						if (myPurchase2 != null && verifyDeveloperPayload(myPurchase2)) {
							mHelper.consumeAsync(inventory.getPurchase(NEO_ITEM2), mConsumeFinishedListener);
						} else {

							Purchase myPurchase3 = inventory.getPurchase(NEO_ITEM3);
							if (myPurchase3 != null && verifyDeveloperPayload(myPurchase3)) {
								mHelper.consumeAsync(inventory.getPurchase(NEO_ITEM3), mConsumeFinishedListener);
							} else {
								Purchase myPurchase4 = inventory.getPurchase(NEO_ITEM4);
								if (myPurchase4 != null && verifyDeveloperPayload(myPurchase4)) {
									mHelper.consumeAsync(inventory.getPurchase(NEO_ITEM4), mConsumeFinishedListener);
								} else {

									Purchase myPurchase5 = inventory.getPurchase(NEO_ITEM5);
									if (myPurchase5 != null && verifyDeveloperPayload(myPurchase5)) {
										mHelper.consumeAsync(inventory.getPurchase(NEO_ITEM5), mConsumeFinishedListener);
									} else {
										// No owned, matching item: reports a NEO_CONSUME success,
										// so native code gets one result per query either way.
										setData(PaymentType.NEO_CONSUME.getValue(), 1, "OK:");
										Log.d(TAG, "Query inventory was successful.");
									}
									
								}
							}
						}
					}
				}
			}
		}
	};

	// Called when a purchase flow finishes
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			try {
				Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
				if (result.getResponse() == 7) {
					setData(PaymentType.NEO_PAYMENT.getValue(), 0, "결제를 실패했습니다...");
				}
				if (mHelper == null){
					
				}else{

					// A failure or a payload mismatch each sends a single NEO_PAYMENT status 0 and
					// returns, so nothing is consumed.
					if (result.isFailure()) {
						setData(PaymentType.NEO_PAYMENT.getValue(), 0, "결제를 실패했습니다....");
						return;
					}
					if (!verifyDeveloperPayload(purchase)) {
						setData(PaymentType.NEO_PAYMENT.getValue(), 0, "결제를 실패했습니다.....");
						return;
					}

					Log.d(TAG, "Purchase successful.");

					// The purchase is consumed at once; the success report to native code comes
					// from mConsumeFinishedListener, not from here.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			} catch (Exception e) {
				// Any exception thrown inside the callback becomes a status 0 payment report.
				setData(PaymentType.NEO_PAYMENT.getValue(), 0, "결제를 실패했습니다.......");
			}

		}
	};


	// Called when consumption is complete

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			Log.d(TAG, "isBuy : " + isBuy);
			

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				
			}else{
				
				if (result.isSuccess()) {

					// isBuy 0 means the consumption came from consume, so the whole order ID is
					// reported as a NEO_CONSUME success.
					if (isBuy == 0) {
						setData(PaymentType.NEO_CONSUME.getValue(), 1, purchase.getOrderId());
					} else {
						try {
							isBuy = 0;

							// skip the part before the first '.' and report the second part
							StringTokenizer orderID = new StringTokenizer(purchase.getOrderId(), ".");
							orderID.nextToken();

							setData(PaymentType.NEO_PAYMENT.getValue(), 1, orderID.nextToken());
						} catch (Exception e) {
							setData(PaymentType.NEO_PAYMENT.getValue(), 0, "결제확인중 오류가 발생했습니다.");
						}
					}

					Log.d(TAG, "Consumption successful. Provisioning.");

				}else {
					// A failed consumption is reported with status 0.
					setData(PaymentType.NEO_PAYMENT.getValue(), 0, "[결제를 실패했습니다.]");
					
				}
				Log.d(TAG, "End consumption flow.");
			}




		}
	};


	/**
	 * Reads the weak reference once; if it has already been cleared, mActivity becomes null.
	 */
	public void init(WeakReference<Cocos2dxActivity> act) {
		mActivity = act.get();

	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results of a purchase flow started with RC_REQUEST; mHelper exists only after
		// buyItem or consume has run.
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void consume(){
		isBuy = 0;
		Log.d(TAG, "consume");
		try{

			// Every call replaces the helper with a new one built from the current key, and the
			// old one is simply dropped.
			if (mHelper != null){
				mHelper = null;
			}
			mHelper = new IabHelper(mActivity, this.base64EncodedPublicKey);

			mHelper.enableDebugLogging(true);
			// Setup is asynchronous, so the inventory query starts only from this callback, after
			// setup succeeds.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						setData(PaymentType.NEO_CONSUME.getValue(), 0, "결제를 실패했습니다.");

					}else
						// IAB is set up; query the owned items.
						if (mHelper == null){

						}else{
							Log.d(TAG, "Setup successful. Querying inventory.");
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}

				}
			});

		}catch (Exception e){
			Log.d(TAG, e.toString());
		}


	}
	public void buyItem(String itemID,String publicKey, final String serverKey){
		Log.d(TAG,"buyItem");
		this.itemID = itemID;
		// Set before setup begins, so the later consumption is reported as a payment.
		isBuy = 1;
		this.base64EncodedPublicKey = publicKey;
		this.serverKey = serverKey;

		try{
			if (mHelper != null){
				mHelper = null;
			}
			mHelper = new IabHelper(mActivity, this.base64EncodedPublicKey);

			mHelper.enableDebugLogging(true);
			// A setup failure is reported as NEO_PAYMENT status 0 with the message "-100".
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {

					if (!result.isSuccess()) {
						setData(PaymentType.NEO_PAYMENT.getValue(), 0, "-100");

					} else if (mHelper == null){

					}else{
						Log.d(TAG, "Setup successful. Querying inventory.");

						// Uses the final parameter captured by the callback, which is the same
						// value stored in this.serverKey.
						payment(serverKey);
					}
				}
			});

		}catch (Exception e){
			Log.d(TAG, e.toString());
		}

	}
	
	/**
	 * Launches with RC_REQUEST and serverKey as the payload; a NullPointerException or
	 * IllegalStateException from the launch becomes a status 0 payment report.
	 */
	void payment(String serverKey) {
		try {
			mHelper.launchPurchaseFlow(mActivity, itemID, RC_REQUEST, mPurchaseFinishedListener, serverKey);
		} catch (NullPointerException e) {
			setData(PaymentType.NEO_PAYMENT.getValue(), 0, "결제시 오류가 발생했습니다.");
			Log.d(TAG, "Null : " + e.toString());
		} catch (IllegalStateException e) {
			setData(PaymentType.NEO_PAYMENT.getValue(), 0, "결제시 오류가 발생했습니다..");
			Log.d(TAG, "Illegal : " + e.toString());
		}

		Log.d(TAG, "11111111");
		mHelper.handleActivityResult(0, -1, null);
		Log.d(TAG, "2222222222222");
	}

	void complain(String message) {
		Log.e(TAG, message);
	}


	/**
	 * True only when the purchase payload equals the serverKey passed to the last buyItem.
	 */
	boolean verifyDeveloperPayload(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();

		return payload.equals(this.serverKey);
	}

	/**
	 * Every result, success or failure, reaches native code through this one method; in all the
	 * calls above, status 1 means success and 0 means failure.
	 */
	private void setData(int type, int status, String message) {


		PaymentMessage data = new PaymentMessage();
		data.type = type;
		data.status = status;
		data.message = message;

		drillking.nativeSendBuyItem(data);
	}
}
