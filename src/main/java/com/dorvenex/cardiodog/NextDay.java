/*
 * Looks up the first column of the first row of dog_tab through DataManager's readable database
 * and opens an AlarmDailog, built with a message and the string "Alert", asking the owner to
 * contact the vet about that dog's high respiratory rate. Flurry sessions bracket onStart and
 * onStop.
 */
package com.dorvenex.cardiodog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;

public class NextDay extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SQLiteDatabase database=new DataManager(NextDay.this).getReadableDatabase();
		Cursor c= database.query("dog_tab", null, null, null, null, null, null);
		String dog_name="";
		// An empty table leaves the name empty, so the message still shows, just without it.
		if(c.moveToFirst()){
			 dog_name=c.getString(0);
		}
		c.close();
		database.close();
		super.onCreate(savedInstanceState);
		String str="Please contact vet to discuss "+dog_name+" high respiratory rate";
		 AlarmDailog ad=new AlarmDailog(str,"Alert"); 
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
