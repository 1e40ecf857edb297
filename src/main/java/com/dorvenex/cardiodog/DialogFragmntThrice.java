/*
 * Opens an AlarmDailog built with the text "Medication Reminder 3" as soon as it is created,
 * through the support fragment manager under the tag "Alert"; no layout is set. Flurry sessions
 * bracket onStart and onStop.
 */
package com.dorvenex.cardiodog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;

public class DialogFragmntThrice extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 AlarmDailog ad=new AlarmDailog("Medication Reminder 3"); 
		 ad.show(getSupportFragmentManager(), "Alert");
		
	}
	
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
