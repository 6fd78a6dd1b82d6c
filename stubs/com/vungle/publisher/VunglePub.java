/*
 * Stand-in for the video ad SDK (ads are not rebuilt): an ad is ready once
 * initialised, except while the game is paused, and plays to its end at once.
 */
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();
	private static final int VIDEO_MILLIS = 15000;

	private final List<EventListener> listeners = new ArrayList<>();
	private boolean initialised;
	private boolean paused;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		initialised = true;
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners.clear();
		Collections.addAll(listeners, eventListeners);
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public boolean isAdPlayable() {
		return initialised && !paused;
	}

	/**
	 * Calls the listeners on the caller's thread before returning; the real SDK opens its own ad
	 * activity and reports later.
	 */
	public void playAd() {
		boolean playable = isAdPlayable();
		for (EventListener listener : listeners) {
			if (!playable) {
				listener.onAdUnavailable("No ad is ready to play");
				continue;
			}
			listener.onAdStart();
			listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
			listener.onAdEnd(true);
		}
	}
}
