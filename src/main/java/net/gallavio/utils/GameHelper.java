/*
 * Wraps one GoogleApiClient that setup() builds with this helper as its connection callback, and
 * drives it from the activity's lifecycle. onStart connects only while mConnectOnStart is set, and
 * onStop always disconnects. signOut and a failed resolution clear that flag, and
 * beginUserInitiatedSignIn sets it again and connects. Each connection ends in onConnected, which
 * stores the invitation id, clears the last failure and tells the listener. setup() must run
 * before any call that touches the client, because until then the client is null.
 */
package net.gallavio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

// Signs the player in to Play Games for an activity.
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

	private static final String TAG = "GameHelper";

	// request code of the sign-in resolution (10001 is the purchase flow's)
	public static final int RC_RESOLVE = 9001;

	// key of the invitation id in the connection hint
	static final String EXTRA_INVITATION = "invitation";

	/**
	 * onSignInSucceeded comes from onConnected, or straight from beginUserInitiatedSignIn when the
	 * client is already connected; onSignInFailed comes only from a non-OK RC_RESOLVE result.
	 */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	// Why a sign-in failed: the result code the sign-in activity gave.
	public static class SignInFailureReason {
		final int mActivityResultCode;

		public SignInFailureReason(int activityResultCode) {
			mActivityResultCode = activityResultCode;
		}

		public int getActivityResultCode() {
			return mActivityResultCode;
		}

		@Override
		public String toString() {
			return "SignInFailureReason(activityResultCode: " + mActivityResultCode + ")";
		}
	}

	/**
	 * Replaced by every onStart, so makeSimpleDialog builds on the latest activity, while the
	 * client's builder got the activity that was current at setup.
	 */
	Activity mActivity;
	int mRequestedClients;
	boolean mDebugLog = false;
	GameHelperListener mListener;
	GoogleApiClient mGoogleApiClient;

	// sign in on its own at start, unless the player signed out or a sign-in failed
	boolean mConnectOnStart = true;
	/**
	 * Rewritten on every connection, so a connection without a hint clears an earlier id.
	 */
	String mInvitationId;
	SignInFailureReason mSignInFailureReason;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	/**
	 * The confirmation is logged after the flag changes, so it is printed only when enabling.
	 */
	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
		debugLog("Debug log enabled.");
	}

	/**
	 * The listener must be set here before any connection, because onConnected and
	 * onActivityResult call it without a null check.
	 */
	public void setup(GameHelperListener listener) {
		mListener = listener;
		debugLog("Setup: clients " + mRequestedClients);
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity).addConnectionCallbacks(this).build();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void onStart(Activity act) {
		mActivity = act;
		if (mConnectOnStart) {
			debugLog("onStart: connecting.");
			mGoogleApiClient.connect();
		} else {
			debugLog("onStart: not signing in on its own.");
		}
	}

	public void onStop() {
		debugLog("onStop: disconnecting.");
		mGoogleApiClient.disconnect();
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	/**
	 * Raising the flag before connecting makes later onStart calls reconnect as well.
	 */
	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			debugLog("beginUserInitiatedSignIn: already signed in.");
			mListener.onSignInSucceeded();
			return;
		}
		debugLog("beginUserInitiatedSignIn: connecting.");
		mConnectOnStart = true;
		mGoogleApiClient.connect();
	}

	/**
	 * Clearing the flag before disconnecting keeps the next onStart from signing the player back
	 * in.
	 */
	public void signOut() {
		debugLog("signOut.");
		mConnectOnStart = false;
		mGoogleApiClient.disconnect();
	}

	public void reconnectClient() {
		debugLog("reconnectClient.");
		mGoogleApiClient.disconnect();
		mGoogleApiClient.connect();
	}

	/**
	 * Other request codes return at once, so every activity result can be passed here. RESULT_OK
	 * retries the connection; any other code, e.g. RESULT_CANCELED, is stored as the failure and
	 * stops sign-in at start.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_RESOLVE) {
			debugLog("onActivityResult: request code " + requestCode + " is not ours.");
			return;
		}
		if (responseCode == Activity.RESULT_OK) {
			debugLog("onActivityResult: resolved, connecting.");
			mGoogleApiClient.connect();
		} else {
			debugLog("onActivityResult: sign-in failed with " + responseCode);
			mSignInFailureReason = new SignInFailureReason(responseCode);
			mConnectOnStart = false;
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected.");
		mInvitationId = connectionHint == null ? null : connectionHint.getString(EXTRA_INVITATION);
		mSignInFailureReason = null;
		mListener.onSignInSucceeded();
	}

	/**
	 * Builds the dialog without showing it; the caller must call show().
	 */
	public Dialog makeSimpleDialog(String text) {
		return makeSimpleDialog(null, text);
	}

	public Dialog makeSimpleDialog(String title, String text) {
		// A null title leaves the dialog untitled, and with a null listener the OK button only
		// dismisses it.
		return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
	}

	void debugLog(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}
}
