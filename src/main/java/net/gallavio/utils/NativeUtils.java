/*
 * Keeps one activity in a static field; each configure call replaces it, and the field holds it
 * strongly until then.
 */
package net.gallavio.utils;

import android.app.Activity;

// Keeps the running activity for the native side's later calls.
public class NativeUtils {

	private static Activity sActivity;

	public static void configure(Activity activity) {
		sActivity = activity;
	}
}
