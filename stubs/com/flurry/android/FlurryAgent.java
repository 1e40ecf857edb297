/*
 * Empty, unlike Flurry, which tracks sessions.
 */
package com.flurry.android;

import android.content.Context;

/**
 * Plain stand-in for the Flurry analytics service, an outside service that is not built here:
 * the screens open and close their sessions through it, and it sends nothing.
 */
public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
