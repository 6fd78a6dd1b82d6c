/*
 * Turns messages on the main looper into calls on one UtilPayment. A message with what 1
 * (NEO_PAYMENT) buys with the bundle's itemID, publicKey and serverKey strings, 2 (NEO_CONSUME)
 * calls consume(), and any other code is dropped. The activity reaches UtilPayment only through a
 * WeakReference. handleActivityResult hands activity results straight to the same UtilPayment.
 */
package net.gallavio.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

// Runs the native game's payment requests on the main looper.
public class PaymentHandler extends Handler {

	private final UtilPayment utilPayment = new UtilPayment();

	public PaymentHandler(Cocos2dxActivity activity) {
		super(Looper.getMainLooper());
		utilPayment.init(new WeakReference<>(activity));
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PaymentType.NEO_PAYMENT.getValue()) {
			Bundle data = msg.getData();
			// A missing key reaches buyItem as null, because Bundle.getString returns null for an
			// absent key.
			utilPayment.buyItem(data.getString("itemID"), data.getString("publicKey"), data.getString("serverKey"));
		} else if (msg.what == PaymentType.NEO_CONSUME.getValue()) {
			utilPayment.consume();
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		utilPayment.handleActivityResult(requestCode, resultCode, data);
	}
}
