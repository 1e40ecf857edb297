/*
 * Runs a 30-second breath count. An intro animation ends by showing an instruction popup, and its
 * close button enables tapping. The first tap starts the chronometer, and each tick counts
 * secondsLeft down until onComplete. onComplete stores the taps doubled, as breaths per minute, in
 * tab_counter and compares them with DataManager.rate. At or below the rate, the user may open a
 * comment popup whose dismissal saves the answers to com_tab; above it, acknowledging schedules a
 * reminder for the next morning.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;

public class BreathCounter extends Activity implements OnClickListener,
		OnChronometerTickListener, AnimationListener,
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	TextView cntTime;
	TextView cntMonitor;
	/**
	 * Seconds still to count; onTap adds one before starting, so the first tick shows 30.
	 */
	int secondsLeft = 30;
	Chronometer cm;
	Button close;
	Dialog popup;
	AlertDialog.Builder dialog;
	/**
	 * Taps in the current 30-second round; onComplete doubles it to get breaths per minute.
	 */
	int tap = 0;
	/**
	 * Zero until the first tap of a round, so only that tap starts the chronometer; reset clears
	 * it.
	 */
	int flag = 0;
	String str = "";
	RadioGroup rg1, rg2, rg3;
	String coment1, coment2, coment3, coment4;
	/**
	 * False until the instruction popup's close button is pressed; onTap ignores taps until then.
	 */
	boolean clickable = false;
	TextView tv; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breath_counter);
		
		cntTime = (TextView) findViewById(R.id.tv_time);
		Animation am = AnimationUtils.loadAnimation(BreathCounter.this,
				R.anim.paranimation);
		am.setAnimationListener(this);
		cm = (Chronometer) findViewById(R.id.chronometer1);
		cm.setOnChronometerTickListener(this);
		cntMonitor = (TextView) findViewById(R.id.tv_count);
		View v = findViewById(R.id.demo_text);
		v.startAnimation(am);
		tv=(TextView)findViewById(R.id.main_dog);
		tv.setText("For "+DataManager.dog);
	}

	/**
	 * The count is decremented before formatting, so going from 10 to 9 shows "00:00:09:00". The
	 * round completes on the tick that reaches zero.
	 */
	@Override
	public void onChronometerTick(Chronometer chronometer) {

		secondsLeft--;
		str = "00:00:";

		if (secondsLeft < 10) {
			str += "0" + secondsLeft + ":00";
		} else {
			str += secondsLeft + ":00";
		}
		cntTime.setText(str);
		if (secondsLeft == 0)
			onComplete();
	}

	void onComplete() {

		
		DataTransfer.dt = Calendar.getInstance().getTime();
		cm.stop();
		DataManager dm = new DataManager(BreathCounter.this);
		ContentValues cv = new ContentValues();
		// The round lasts 30 seconds, so 12 taps store 24 breaths per minute.
		cv.put("tab", tap * 2);

		cv.put("date", (DataTransfer.getDate()));
		cv.put("time", (DataTransfer.getTime()));
		SQLiteDatabase db=dm.getWritableDatabase();
		db.insert("tab_counter", null, cv);
		db.close();
		// Equal counts as normal: with a rate of 30, a count of 30 takes this branch.
		if (tap * 2 <= DataManager.rate) {
			
		 dialog= new AlertDialog.Builder(BreathCounter.this);
		 dialog.setTitle("Aggiornamento Heart Monitor");
		 dialog.setIcon(0);
		 dialog.setMessage("La frequenza respiratoria del tuo cane \u00e8 "
		  + (tap * 2) + " " + " respiri\\al minuto. Vuoi aggiungere dei commenti?");
		 
		 dialog.setPositiveButton("Si", this);
		 // "non" goes to dclk, which just finishes. "Si" goes to this class's dialog onClick,
		 // which opens the comment popup.
		 dialog.setNegativeButton("non", dclk);
		 AlertDialog alert=dialog.show();
		    TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		    messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		   
		    alert.show();
		}

		else {
			
		dialog= new AlertDialog.Builder(BreathCounter.this);
		 dialog.setTitle("Frequenza respiratoria molto alta");
		 dialog.setIcon(0);
		 dialog.setMessage("La frequenza respiratoria del tuo cane \u00e8 "
		 + (tap * 2) + " respiri\\al minuto. Per favore contatta il tuo Veterinario per ulteriori informazioni");
		 // This negative button reaches the dialog onClick as BUTTON_NEGATIVE, which schedules the
		 // next-day reminder.
		 dialog.setNegativeButton("OK", this);
		 AlertDialog alert=dialog.show();
		    TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		    messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		   
		    alert.show();

		}
		// Runs while the dialog is still open, so the chronometer and counters are already back at
		// their start values.
		reset();
	}

	@Override
	public void onBackPressed() {
		cm.stop();
		finish();
	}

	android.content.DialogInterface.OnClickListener dclk = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			BreathCounter.this.finish();
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_menu1)
			finish();
		else if (v.equals(close)) {
			clickable = true;
			popup.cancel();
		} else if (v.getId() == R.id.btn_reset)
		{

			reset();
		}
		
	}

	/**
	 * Restores the state from before the first tap; clickable stays true, so the next tap starts a
	 * new round.
	 */
	void reset() {
		flag = 0;
		cm.stop();
		cntMonitor.setText(getResources().getString(R.string.tap));
		secondsLeft = 30;
		tap = 0;
		cntTime.setText("00:00:30:00");
	}

	public void onTap(View v) 
	{

		if (clickable) {
			if (flag == 0) {
				flag++;
				// start() ticks at once, so one more second makes the count last the full 30 s.
				secondsLeft++;
				cm.start();
			}
			tap++;
			cntMonitor.setText("Conteggio tap " + tap);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	
		// The popup cannot be cancelled by Back or an outside touch. Only its close button
		// dismisses it, and that button enables tapping.
		popup = new Dialog(this);
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.getWindow()
				.setBackgroundDrawable(
						getResources().getDrawable(android.R.color.transparent));
		popup.setContentView(R.layout.dialog);
		close = (Button) popup.findViewById(R.id.close);
		LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(popup.getWindow().getAttributes());
		popup.setCancelable(false);
		popup.setCanceledOnTouchOutside(false);
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		popup.getWindow().setAttributes(lp);
		popup.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		popup.show();

		close.setOnClickListener(this);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	android.view.View.OnClickListener clk = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// -1 means no button is checked. All three groups need an answer, or a toast is shown
			// and the popup stays open.
			if (rg1.getCheckedRadioButtonId() != -1
					&& rg2.getCheckedRadioButtonId() != -1
					&& rg3.getCheckedRadioButtonId() != -1) {
				coment1 = popup.findViewById(rg1.getCheckedRadioButtonId())
						.getTag().toString();
				coment2 = popup.findViewById(rg2.getCheckedRadioButtonId())
						.getTag().toString();
				coment3 = popup.findViewById(rg3.getCheckedRadioButtonId())
						.getTag().toString();
				coment4 = ((EditText) popup.findViewById(R.id.coments)).getText()
						.toString();
				// An empty free-text comment is replaced by a fixed note, so c4 is never stored
				// empty.
				if (coment4.equals(""))
					coment4 = "Nessun commento registrati";
				// Dismissing triggers onDismiss, which writes the answers and finishes.
				popup.dismiss();
			} else
				Toast.makeText(BreathCounter.this, "aggiunga prego tutti i commenti.", Toast.LENGTH_LONG).show();	
				
		}
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Only the high-rate dialog's OK arrives here as negative; the normal dialog's negative
		// button is handled by dclk.
		if(which==AlertDialog.BUTTON_NEGATIVE)
		{
			// Remind again tomorrow at 9 AM
			Calendar cl = Calendar.getInstance();
			// Adding a day, then HOUR 9 with AM, gives 9:00 AM tomorrow.
			cl.add(Calendar.DAY_OF_MONTH, 1);
			cl.set(Calendar.HOUR, 9);
			cl.set(Calendar.MINUTE, 0);
			cl.set(Calendar.SECOND, 0);
			cl.set(Calendar.AM_PM, Calendar.AM);
			Intent intent1 = new Intent("com.triffortali.cardalis.NextDay");
			// Create the pending intent and wrap our intent

			PendingIntent pendingIntent = PendingIntent.getActivity(
					getBaseContext(), 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getBaseContext()
					.getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, cl.getTimeInMillis(), pendingIntent);
			finish();
		}else
		{
		
		popup = new Dialog(this);
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.getWindow()
				.setBackgroundDrawable(
						getResources().getDrawable(android.R.color.transparent));
		popup.setCancelable(false);
		popup.setCanceledOnTouchOutside(false);
		popup.setContentView(R.layout.commentdialog);
		close = (Button) popup.findViewById(R.id.dialog_done);
		rg1 = (RadioGroup) popup.findViewById(R.id.b_effort);
		rg2 = (RadioGroup) popup.findViewById(R.id.e_ability);
		rg3 = (RadioGroup) popup.findViewById(R.id.a);
		LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(popup.getWindow().getAttributes());
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		popup.getWindow().setAttributes(lp);
		popup.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		popup.show();
		// The listener is set here, so only the comment popup's dismissal saves a com_tab row.
		popup.setOnDismissListener(this);
		close.setOnClickListener(clk);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// c holds the save time in milliseconds. The comment fields come from clk, the only path
		// that dismisses this popup.
		ContentValues cv = new ContentValues();
		cv.put("c", Calendar.getInstance().getTimeInMillis());
		cv.put("c1", coment1);
		cv.put("c2", coment2);
		cv.put("c3", coment3);
		cv.put("c4", coment4);
		DataManager dm = new DataManager(BreathCounter.this);
		
		SQLiteDatabase db=dm.getWritableDatabase();
		
		db.insert("com_tab", null, cv);
		db.close();
		
		finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each Flurry session starts in onStart and ends in onStop, so it covers the time the
		// activity is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
