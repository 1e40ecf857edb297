/*
 * Shows the scheduled-reminders layout with its options menu and reports each visible period to
 * Flurry.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.flurry.android.FlurryAgent;

public class ScheduledActivity extends Activity { 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduled);		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_scheduled, menu);
		return true;
	}
	
	/**
	 * Each start opens an analytics session that onStop closes, so the two calls must stay paired.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
