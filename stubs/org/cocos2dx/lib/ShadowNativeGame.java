/*
 * Stand-in for the native game library (libcocos2dcpp, the C++ game): a Robolectric
 * shadow of drillking, which makes its loadLibrary a no-op and takes its two native
 * methods. Each message is printed on one line and kept for the start and the tests.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

import net.gallavio.drillking.drillking;
import net.gallavio.payment.PaymentMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(drillking.class)
public class ShadowNativeGame extends ShadowActivity {

	// "method type status message", one a message, oldest first
	public static final List<String> received = new ArrayList<>();

	@Implementation
	protected static void nativeSendBuyItem(PaymentMessage data) {
		receive("nativeSendBuyItem", data);
	}

	@Implementation
	protected static void nativeSendVungle(PaymentMessage data) {
		receive("nativeSendVungle", data);
	}

	private static void receive(String method, PaymentMessage data) {
		String line = method + " " + data.type + " " + data.status + " " + data.message;
		System.out.println(line);
		received.add(line);
	}
}
