/*
 * Shows the how-to-use topic list and opens Description for the tapped topic. The button's tag is
 * passed as the int extra "flag", and an analytics session runs from onStart to onStop.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

/**
 * Lists the four topics; each button's tag is the "flag" that tells Description which one to show.
 */
public class HowToUse extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_use);
	}

	public void onTopic(View v){
		Intent i=new Intent(this,Description.class);
		// The tag must parse as an integer or parseInt throws NumberFormatException; HowToUseTest
		// expects child n-1 of the list to carry tag n.
		i.putExtra("flag", Integer.parseInt(v.getTag().toString()));
		startActivity(i);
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
