/*
 * Robolectric tests that launch a fresh drillking for each test and call its native-facing methods
 * as the C++ side would. Replies are read from ShadowNativeGame.received after the main looper is
 * idled. The static IabHelper.paid switch makes the stub store charge or cancel. own() puts a
 * purchase straight into that store, which is shared by every helper instance.
 */
package net.gallavio.drillking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

import net.gallavio.utils.GameHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.cocos2dx.lib.ShadowNativeGame.received;

@RunWith(RobolectricTestRunner.class)
public class DrillkingTest {

	private ActivityController<drillking> controller;
	private drillking activity;

	/**
	 * Clearing first drops the previous test's messages. setup() takes the activity through
	 * create, start and resume before any test runs.
	 */
	@Before
	public void launch() {
		received.clear();
		controller = Robolectric.buildActivity(drillking.class).setup();
		activity = controller.get();
	}

	/**
	 * Resets the static switch so that a test which fails while paying can't make the next test's
	 * purchases succeed.
	 */
	@After
	public void unpaid() {
		IabHelper.paid = false;
	}

	/**
	 * Idling runs whatever the call posted to the main looper, such as PaymentHandler's messages,
	 * before the list is read. The list returned is the shared received list itself, so the next
	 * call clears it; read it before calling again.
	 */
	private List<String> call(Runnable nativeCall) {
		received.clear();
		nativeCall.run();
		shadowOf(Looper.getMainLooper()).idle();
		return received;
	}

	// the store owns a pack that was paid for and never consumed
	private String own(String sku, String payload) {
		IabHelper.paid = true;
		String[] orderId = new String[1];
		// The stub answers synchronously, so the one-slot array is filled before the method
		// returns. The sku must not already be owned, because then the stub passes a null purchase
		// and this lambda throws.
		new IabHelper(activity, "KEY").launchPurchaseFlow(activity, sku, 10001,
				(IabResult result, Purchase purchase) -> orderId[0] = purchase.getOrderId(), payload);
		IabHelper.paid = false;
		return orderId[0];
	}

	@Test
	public void launchesFullScreenGameView() {
		assertEquals("net.gallavio.drillking", activity.getPackageName());
		// Masks out the keep-screen-on bit, since other window flags may also be set.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void buysDrillStarPack() {
		// Unpaid, the stub cancels, and the native side gets type 1, status 0 and the failure
		// text.
		assertEquals("nativeSendBuyItem 1 0 결제를 실패했습니다....",
				call(() -> drillking.nativeBuyItem("drill_star_1", "KEY", "payload7")).get(0));

		IabHelper.paid = true;
		String orderId = call(() -> drillking.nativeBuyItem("drill_star_1", "KEY", "payload7")).get(0);
		// The whole message must end in four digit groups of 4, 4, 4 and 5, e.g.
		// 1234-0056-7890-01234.
		assertTrue(orderId, orderId.matches("nativeSendBuyItem 1 1 \\d{4}-\\d{4}-\\d{4}-\\d{5}"));

		own("drill_star_2", "payload7");
		// drill_star_2 is already owned, so every message from buying it again must carry status
		// 0, however many arrive.
		for (String message : call(() -> drillking.nativeBuyItem("drill_star_2", "KEY", "payload7"))) {
			assertTrue(message, message.startsWith("nativeSendBuyItem 1 0 "));
		}
		call(() -> drillking.nativeConsumeItem("drill_star_2"));
	}

	@Test
	public void consumesOwnedPacks() {
		// Consuming a pack that isn't owned still reports status 1, with "OK:" and nothing after
		// it.
		assertEquals(List.of("nativeSendBuyItem 2 1 OK:"), call(() -> drillking.nativeConsumeItem("drill_star_1")));

		// drill_star_3 is bought unpaid and never owned, drill_star_4 is owned with a different
		// payload, and drill_star_5 with the matching one. Only drill_star_5's consume reports an
		// order id; drill_star_4 gives the same reply as an unowned pack.
		call(() -> drillking.nativeBuyItem("drill_star_3", "KEY", "payload7"));
		own("drill_star_4", "other");
		String orderId = own("drill_star_5", "payload7");
		assertEquals(List.of("nativeSendBuyItem 2 1 " + orderId), call(() -> drillking.nativeConsumeItem("drill_star_5")));
		assertEquals(List.of("nativeSendBuyItem 2 1 OK:"), call(() -> drillking.nativeConsumeItem("drill_star_4")));
	}

	@Test
	public void playsRewardedVideo() {
		assertEquals(List.of("nativeSendVungle 100 100 "), call(drillking::nativeGetVad));
		assertEquals(List.of("nativeSendVungle 1 1 "), call(drillking::nativeShowVad));

		// Pausing the activity must make the ad unplayable. The failure text differs from the
		// stub's onAdUnavailable reason, so the stub's reason is not passed through unchanged.
		controller.pause();
		assertEquals(List.of("nativeSendVungle 2 2 An ad is not ready to play"), call(drillking::nativeShowVad));
		assertEquals(List.of("nativeSendVungle 99 99 "), call(drillking::nativeGetVad));
	}

	@Test
	public void signsInToPlayGames() {
		// Already signed in after setup, because the stub client connects synchronously on
		// connect().
		assertTrue(activity.isSignedIn());
		activity.signOut();
		// The whole stop and start cycle checks that onStart respects the sign-out and doesn't
		// reconnect.
		controller.pause().stop().restart().start().resume();
		assertFalse(activity.isSignedIn());
		activity.beginUserInitiatedSignIn();
		assertTrue(activity.isSignedIn());

		// A cancelled resolution is stored as a sign-in error with its result code, even though
		// the client stays connected.
		activity.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_CANCELED, null);
		assertTrue(activity.hasSignInError());
		assertEquals(Activity.RESULT_CANCELED, activity.getSignInError().getActivityResultCode());
	}

	@Test
	public void showsAlert() {
		activity.showAlert("Drill", "Stars bought");
		// The message sits in the platform's android.R.id.message view; the test also requires the
		// alert to be shown, not only built.
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Stars bought", message.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
