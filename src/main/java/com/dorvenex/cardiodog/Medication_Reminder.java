/*
 * Sets up daily medication reminders: the user picks a frequency, then one to three times, and
 * each time becomes a one-shot alarm that launches an activity through an implicit intent carrying
 * a fixed action string. onBtnClick stores the frequency in operation; setReminder opens the first
 * time dialog, and each dialog's dismiss listener schedules its alarm, then opens the next dialog
 * or shows the success message. The shared setRequested flag tells those listeners whether Set or
 * Cancel closed the dialog. The off choice cancels all three alarms after a confirmation.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Medication_Reminder extends Activity implements TimePicker.OnTimeChangedListener {
	/**
	 * tv_time labels the first dialog's time; tv_time1 is reused by the second and third dialogs.
	 */
	TextView tv_time,tv_time1,tv_title,tv_title1 ;
	/**
	 * d holds the first dialog; d2 is reused for the second and third, which never overlap because
	 * the third opens only after the second is dismissed.
	 */
	Dialog d ,d2,d3;
	
	Button onceButton,twiceButton,offButton,thriceButton;
	/**
	 * close and set belong to the first dialog; close1 and set1 are reassigned by show2 and show3.
	 */
	Button close,set,close1,set1;
	Button setReminderButton;
	
	TimePicker tm,tm1;
	Resources resources ;
	/**
	 * flag is 0 until the first dialog's Set, steering onTimeChanged to tv_time; operation codes 1
	 * once, 2 twice, 4 three times, 3 off, and starts at 1 to match the highlighted Once button.
	 */
	int flag=0, operation=1;
	/**
	 * True only between a Set click and the dismiss listener that consumes it; Cancel leaves it
	 * false so the listener schedules nothing.
	 */
	boolean setRequested=false;
	/**
	 * Scheduled times of the three reminders; doOperation may advance them a day in place.
	 */
	GregorianCalendar gc1,gc2,gc3;

	/**
	 * Confirms the off choice by cancelling all three reminder actions, which must match the
	 * strings passed to doOperation in the dismiss listeners.
	 */
	DialogInterface.OnClickListener  dialogclick=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			removeAlarm("com.dorvenex.cardiodog.MedicationFregment");
			removeAlarm("com.dorvenex.cardiodog.MedicationFregment1");
			removeAlarm("com.dorvenex.cardiodog.MedicationFregment2");
			
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication__reminder);
		
		
		TextView tv=(TextView)findViewById(R.id.tv_med);
		tv.setText("Impostare\n"+"l\u2019orario in cui si\n" +
				"desidera ricevere il promemoria\n" +
				"per somministrare la terapia:");
		
		onceButton=(Button)findViewById(R.id.btn_once);
		twiceButton=(Button)findViewById(R.id.btn_twice);
		offButton=(Button)findViewById(R.id.btn_off1);
		thriceButton=(Button)findViewById(R.id.btn_thrice);
		
		resources=getResources();
		// Once is highlighted at start, matching operation's initial value of 1.
		onceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lb));
		onceButton.setTextColor(Color.WHITE);
		setReminderButton=(Button)findViewById(R.id.btn_setrm1);
		
		
	}
	
	/**
	 * Each branch gives the pressed button its selected drawable and white text, resets the other
	 * three to their unselected drawables and gray text, and records the choice in operation; only
	 * off changes the main button's label.
	 */
	public void onBtnClick(View v){
		if(v.equals(onceButton)){
			onceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lb));
			twiceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mg));
			thriceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mg));
			offButton.setBackgroundDrawable(resources.getDrawable(R.drawable.rg));
			onceButton.setTextColor(Color.WHITE);
			twiceButton.setTextColor(resources.getColor(R.color.gray));
			thriceButton.setTextColor(resources.getColor(R.color.gray));
			offButton.setTextColor(resources.getColor(R.color.gray));
			
			setReminderButton.setText("Imposta il promemoria");
			
			operation=1;
		}
		
		else if(v.equals(twiceButton)){
			onceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lg));
			twiceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mb));
			thriceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mg));
			offButton.setBackgroundDrawable(resources.getDrawable(R.drawable.rg));
			twiceButton.setTextColor(Color.WHITE);
			onceButton.setTextColor(resources.getColor(R.color.gray));
			thriceButton.setTextColor(resources.getColor(R.color.gray));
			offButton.setTextColor(resources.getColor(R.color.gray));
			setReminderButton.setText("Imposta il promemoria");
			
			operation=2;
		}
		else if(v.equals(offButton)){
			onceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lg));
			twiceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mg));
			thriceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mg));
			offButton.setBackgroundDrawable(resources.getDrawable(R.drawable.rb));
			offButton.setTextColor(Color.WHITE);
			twiceButton.setTextColor(resources.getColor(R.color.gray));
			thriceButton.setTextColor(resources.getColor(R.color.gray));
			onceButton.setTextColor(resources.getColor(R.color.gray));
			setReminderButton.setText("Promemoria non attivo");
			
			// Off is 3 while three times daily is 4, so these codes don't follow the button order.
			operation=3;
		}
		
		else if(v.equals(thriceButton)){
			onceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lg));
			twiceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mg));
			thriceButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mb));
			offButton.setBackgroundDrawable(resources.getDrawable(R.drawable.rg));
			thriceButton.setTextColor(Color.WHITE);
			onceButton.setTextColor(resources.getColor(R.color.gray));
			twiceButton.setTextColor(resources.getColor(R.color.gray));
			offButton.setTextColor(resources.getColor(R.color.gray));
			
			setReminderButton.setText("Imposta il promemoria");
			
			operation=4;
		}
	}
	
	public void onMenuClick(View v){
		finish();
	}
	
	public void setReminder(View v){
		// Resets flag so time changes in the first dialog update its own label.
		flag=0;
		// Frequencies 1, 2 and 4 start the dialog chain; only 3, off, reaches the removal
		// confirmation.
		if(operation==1 || operation==2|| operation==4){
		showDialog1();
		}
		else{
			AlertDialog.Builder builder=new AlertDialog.Builder(Medication_Reminder.this);
			builder.setTitle("Messaggio");
			builder.setMessage("Sei sicuro di voler rimuovere tutte le notifiche?");
			// Si runs dialogclick; Cancella only closes the dialog.
			builder.setPositiveButton("Si", dialogclick);
			builder.setNegativeButton("Cancella", null);
			AlertDialog alert=builder.show();
			// The message view exists only once the dialog is shown, which builder.show() has
			// done, so its gravity is set afterwards.
			TextView tv=(TextView)alert.findViewById(android.R.id.message);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			alert.show();
		}
	}
	
	// First reminder time dialog
	void showDialog1(){
		 d=new Dialog(Medication_Reminder.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dailydailog);
		d.setOnDismissListener(dismis);
		// Copies the window's current attributes and then widens the dialog to full screen width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(d.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		d.getWindow().setAttributes(lp);
		close=(Button)d.findViewById(R.id.dialog_btn_cancil);
		set=(Button)d.findViewById(R.id.dialog_btn_setrm);
		close.setOnClickListener(dialog1);
		set.setOnClickListener(dialog1);
		
		tm=(TimePicker)d.findViewById(R.id.dialog_timePicker);
		tm.setOnTimeChangedListener(this);
		// The shared dailydailog layout has parts this time-only picker hides: dialog_tv_day here
		// and dialog_rl2 below.
		d.findViewById(R.id.dialog_tv_day).setVisibility(View.GONE);
		
		tv_time=(TextView)d.findViewById(R.id.dialog_tv_time);
		// Fills the label from the picker's starting time, since onTimeChanged fires only after a
		// change.
		setTime(tv_time,tm.getCurrentHour(),tm.getCurrentMinute());
		tv_title=(TextView)d.findViewById(R.id.dialog_tv_title);
		tv_title.setText("First reminder");
		d.findViewById(R.id.dialog_rl2).setVisibility(View.GONE);
		
		
		d.show();
	
	}
	
	
	// Second reminder time dialog
		
		void show2(){
			
			// Reuses d2, close1, set1, tm1 and tv_time1, so show3 later overwrites these same
			// fields.
			d2=new Dialog(Medication_Reminder.this);
			d2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d2.setContentView(R.layout.dailydailog);
			d2.setOnDismissListener(dismis1);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(d2.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			d2.getWindow().setAttributes(lp);
			close1=(Button)d2.findViewById(R.id.dialog_btn_cancil);
			set1=(Button)d2.findViewById(R.id.dialog_btn_setrm);
			close1.setOnClickListener(dialog2);
			set1.setOnClickListener(dialog2);
			tm1=(TimePicker)d2.findViewById(R.id.dialog_timePicker);
			tm1.setOnTimeChangedListener(this);
			tv_time1=(TextView)d2.findViewById(R.id.dialog_tv_time);
			tv_title1=(TextView)d2.findViewById(R.id.dialog_tv_title);
			tv_title1.setText("Second reminder");
			setTime(tv_time1,tm1.getCurrentHour(),tm1.getCurrentMinute());
			d2.findViewById(R.id.dialog_rl2).setVisibility(View.GONE);
			
			d2.findViewById(R.id.dialog_tv_day).setVisibility(View.GONE);
		
			d2.show();
		}
		
		
		
	
		
		
			
			// Third reminder time dialog
				
				void show3(){
					
					// Same as show2 except for the title and the dismiss listener dismis2, which
					// schedules the third alarm.
					d2=new Dialog(Medication_Reminder.this);
					d2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d2.setContentView(R.layout.dailydailog);
					d2.setOnDismissListener(dismis2);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(d2.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					d2.getWindow().setAttributes(lp);
					close1=(Button)d2.findViewById(R.id.dialog_btn_cancil);
					set1=(Button)d2.findViewById(R.id.dialog_btn_setrm);
					close1.setOnClickListener(dialog3);
					set1.setOnClickListener(dialog3);
					tm1=(TimePicker)d2.findViewById(R.id.dialog_timePicker);
					tm1.setOnTimeChangedListener(this);
					tv_time1=(TextView)d2.findViewById(R.id.dialog_tv_time);
					tv_title1=(TextView)d2.findViewById(R.id.dialog_tv_title);
					tv_title1.setText("Third Reminder");
					setTime(tv_time1,tm1.getCurrentHour(),tm1.getCurrentMinute());
					d2.findViewById(R.id.dialog_rl2).setVisibility(View.GONE);
					
					d2.findViewById(R.id.dialog_tv_day).setVisibility(View.GONE);
				
					d2.show();
				}
		
	
	
		/**
		 * Cancel still fires the dismiss listener, so setRequested=false keeps it from scheduling;
		 * Set raises setRequested for dismis and bumps flag so later time changes go to tv_time1.
		 */
		View.OnClickListener dialog1=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.equals(close)){
					d.cancel();
				setRequested=false;
				}
				else if(v.equals(set)){
					d.dismiss();
					setRequested=true;
					flag++;
				
				
				}
			}
		};
		/**
		 * Handles the second dialog the same way as dialog1 but leaves flag alone, since it is
		 * already past 0.
		 */
		View.OnClickListener dialog2=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.equals(close1)){
					d2.cancel();
					setRequested=false;
				}
				else if(v.equals(set1)){
					d2.dismiss();
					setRequested=true;
					
				}
			}
		};
		
		/**
		 * Identical to dialog2; show3 registers it on the reused close1 and set1.
		 */
		View.OnClickListener dialog3=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.equals(close1)){
					d2.cancel();
					setRequested=false;
				}
				else if(v.equals(set1)){
					d2.dismiss();
					setRequested=true;
					
				}
			}
		};
		
		
	/**
	 * Builds today's date at the picked hour and minute, with zero seconds, and schedules the
	 * first alarm. Example: at 14:00, picking 09:30 lands in the past, so doOperation moves it to
	 * 09:30 tomorrow. Once then shows success; twice and three times open the second dialog.
	 */
	DialogInterface.OnDismissListener dismis=new 	DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(setRequested)
			{
			Calendar  c=Calendar.getInstance();
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH);
			int day=c.get(Calendar.DATE);
			int hour=tm.getCurrentHour();
			int min=tm.getCurrentMinute();
		 gc1=new GregorianCalendar(year, month, day,hour , min);
			doOperation("com.dorvenex.cardiodog.MedicationFregment",gc1,hour,min);
			if(operation==1){
				showSuccess();
			}
			
			if(operation==2||operation==4){
				show2();
			
			}
			// Cleared so a later Cancel of the next dialog doesn't count as Set.
			setRequested=false;
			}
		}
	};

	
	
	
	/**
	 * Second alarm, read from tm1: twice ends here with success, three times goes on to show3.
	 */
	DialogInterface.OnDismissListener dismis1=new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(setRequested)
			{
			Calendar  c=Calendar.getInstance();
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH);
			int day=c.get(Calendar.DATE);
			int hour=tm1.getCurrentHour();
			int min=tm1.getCurrentMinute();
		 gc2=new GregorianCalendar(year, month, day , hour , min);
			doOperation("com.dorvenex.cardiodog.MedicationFregment1",gc2,hour,min);
			if(operation==2){
				showSuccess();
			}
			
			if(operation==4){
				show3();
			
			}
			
			
			
			setRequested=false;
			}
		}
	};
	
	
	
	/**
	 * Reached only in the three-times chain, so it always finishes with the success message.
	 */
	DialogInterface.OnDismissListener dismis2=new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(setRequested)
			{
			Calendar  c=Calendar.getInstance();
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH);
			int day=c.get(Calendar.DATE);
			int hour=tm1.getCurrentHour();
			int min=tm1.getCurrentMinute();
		 gc3=new GregorianCalendar(year, month, day , hour , min);
			doOperation("com.dorvenex.cardiodog.MedicationFregment2",gc3,hour,min);
		
				showSuccess();
			
			
			
			
			setRequested=false;
			}
		}
	};
	
	
	
	
	// Shows the time in 12-hour form with a morning/afternoon suffix
	void setTime(TextView tv,int hr,int minute){
		
		// str first marks midnight and is then reused to build the output. Examples: 0:05 gives
		// "12:05 Mattina", 12:30 gives "12:30 Pomeriggio", 13:07 gives "01:07 Pomeriggio", and
		// 9:40 gives "09:40 Mattina".
		String ap=" Mattina",str="";
		if(hr==0){
			hr=12;
			str=" ";
		}
		if(hr>12) 
		{hr=hr-12;
		ap=" Pomeriggio";
		}
		if(hr==12&&(!str.equals(" ")))
			ap=" Pomeriggio" ;
		// Hour and minute are padded to two digits; str is overwritten here, so the midnight
		// marker has done its job by now.
		if(hr<10)
			str=0+""+hr+":";
		else
			str=hr+":";
		if(minute<10)
			str+=0+""+minute+ap;
		else
			str+=minute+ap;
	
		tv.setText(str);
		
	}
	/**
	 * Registered on every picker; flag chooses the first dialog's label while it is 0, tv_time1
	 * after that.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		if(flag==0)
		setTime(tv_time,hour , minute);
		else
			setTime(tv_time1,hour, minute); 
	}
	
	
	
	void doOperation(String action,GregorianCalendar gc,int hr,int min){
		
		// A time already past today is set for the same time tomorrow.
		if(gc.before(Calendar.getInstance()))
			gc.add(Calendar.DATE, 1);
		// Each action string yields its own PendingIntent, so the three reminders hold separate
		// alarms; FLAG_CANCEL_CURRENT cancels an earlier PendingIntent for the same action before
		// making a new one.
		Intent intent=new Intent(action);
		PendingIntent pi=PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am=(AlarmManager)getBaseContext().getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; set() delivers the intent once at
		// that time.
		am.set(AlarmManager.RTC_WAKEUP, gc.getTimeInMillis() , pi);
		
		}
	
	
	
	/**
	 * The message is centered after show(), since its view exists only then.
	 */
	void showSuccess(){
		AlertDialog.Builder builder=new AlertDialog.Builder(Medication_Reminder.this);
		builder.setTitle("Impostazioni");
		builder.setMessage("Il Suo promemoria è stato inserito correttamente.");
		builder.setNegativeButton("OK", null);
		AlertDialog da=	builder.show();
		TextView tv=(TextView)da.findViewById(android.R.id.message);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		
		da.show();
	}
	
	/**
	 * Rebuilds a PendingIntent with the same action and request code 0 as doOperation so
	 * AlarmManager.cancel matches the alarm set there; an action never scheduled cancels nothing.
	 */
	void removeAlarm(String action){
		Intent intent=new Intent(action);
		PendingIntent pi=PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am=(AlarmManager)getBaseContext().getSystemService(ALARM_SERVICE);
		am.cancel(pi);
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
