package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics service, which is not built here: it sends nothing and only
 * counts the sessions that the screens open and close.
 */
public final class FlurryAgent {
	private static int openSessions = 0;

	public static void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static void onEndSession(Context context) {
		if (openSessions > 0)
			openSessions--;
	}
}
