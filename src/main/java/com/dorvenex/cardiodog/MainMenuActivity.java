/*
 * Acts as the home screen: each public on* method starts another screen, while onCreate sends the
 * user straight to SettingAct when DataManager.dog is empty. The label refreshes in onResume, so a
 * name saved on another screen shows on return. Flurry sessions bracket onStart and onStop.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class MainMenuActivity extends Activity {
	TextView tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		tv=(TextView)findViewById(R.id.main_dog);
		// Checked once per creation; returning from SettingAct runs onResume, not this check.
		if(DataManager.dog.equals("")){
			 startActivity(new Intent(this,SettingAct.class) );
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		 tv.setText("For "+DataManager.dog);
	
	}
	public void onHowToUse(View v){
		startActivity(new Intent(this,HowToUse.class) );
		
	}
	public void onBreathCounter(View v){
		startActivity(new Intent(this,BreathCounter.class) );
		
	}
	public void onGraph(View v){
		startActivity(new Intent(this,BreathingRateGraph.class) );
		
	}
	public void onReminder(View v){
		startActivity(new Intent(this,Reminder_setting.class) );
		
	}
	public void onMedication(View v){
		startActivity(new Intent(this,Medication_Reminder.class) );
		
	}
	public void onSetting(View v){
		Intent i=new Intent(this,SettingAct.class);
		// Only this path sets "flag" to true, which sets it apart from the automatic launch in
		// onCreate.
		i.putExtra("flag", true);
		startActivity(i);
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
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
