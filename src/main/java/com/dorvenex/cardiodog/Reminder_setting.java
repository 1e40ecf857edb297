/*
 * Lets the user pick a daily, weekly or off reminder mode, then schedules or removes a one-shot
 * AlarmManager alarm for it. The mode buttons set operation, and setReminder opens either a
 * time-and-day dialog or a removal prompt. Inside the dialog, plus and minus cycle ctr through the
 * weekdays, and the TimePicker keeps the time label current through setTime. Pressing set raises
 * setPressed and cancels the dialog, and onCancel then computes the next trigger time and posts
 * the alarm after clearing both alarm actions.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Reminder_setting extends Activity implements OnClickListener,OnTimeChangedListener,OnCancelListener
{
	Button weekButton,dailyButton,offButton,minus,plus,close,day,set,setReminderButton;
	Dialog dialog;
	TimePicker tm;
	Resources resources;
	TextView tv_time,tv_day,tv_title;
	/**
	 * Set only by the dialog's set button. onCancel schedules an alarm only while it is true, so
	 * cancelling the dialog any other way schedules nothing.
	 */
	boolean setPressed = false;
	/**
	 * Reminder mode: 1 is daily, 2 is weekly, 3 is off. It starts as daily to match the button
	 * highlighted in onCreate.
	 */
	int operation = 1;
        
	/**
	 * Read only at indexes 1 to 7 through ctr, so the array must hold at least eight entries.
	 */
	String[] days;
	DialogInterface.OnClickListener dialogclick=new DialogInterface.OnClickListener() 
	{		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			removeAlarm();
		} 
	};
	/**
	 * Chosen weekday in Calendar.DAY_OF_WEEK numbering (1 Sunday to 7 Saturday), because onCancel
	 * compares it with that field. It survives between dialogs, so the last choice is shown again.
	 */
	int ctr= 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_setting);
		TextView tv_rem = (TextView) findViewById(R.id.tv_rem);
		tv_rem.setText("La frequenza di\n" +
                        "monitoraggio dovrebbe essere\n" +
                        "stabilita con il Suo Veterinario.\n\n" +
                        "Di regola si imposta in modo\n" +
                        "“giornaliero” per 10 giorni dall’inizio\n" +
                        "o dal cambio di terapia, e poi\n" +
                        "“settimanale” per periodi più lunghi.");
		
		dailyButton = (Button)findViewById(R.id.btn_daily);
		weekButton = (Button)findViewById(R.id.btn_week);
		offButton = (Button)findViewById(R.id.btn_off);
		resources = getResources();
		dailyButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lb));
		dailyButton.setTextColor(Color.WHITE);
		days = getResources().getStringArray(R.array.days);
		
		setReminderButton = (Button)findViewById(R.id.btn_setrm);
		
	}
	
	/**
	 * Works as a three-way toggle: the pressed button gets the highlighted background and white
	 * text, and the other two turn gray. operation and the main button's label follow the choice.
	 */
	public void onBtnClick(View v)
	{
		if(v.equals(dailyButton))
		{						
			dailyButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lb));
			weekButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mg));
			offButton.setBackgroundDrawable(resources.getDrawable(R.drawable.rg));
			dailyButton.setTextColor(Color.WHITE);
			weekButton.setTextColor(resources.getColor(R.color.gray));
			offButton.setTextColor(resources.getColor(R.color.gray));
			setReminderButton.setText("Imposta il promemoria");
			operation = 1;
		}
		else if(v.equals(weekButton))
		{
			dailyButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lg));
			weekButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mb));
			offButton.setBackgroundDrawable(resources.getDrawable(R.drawable.rg));
			weekButton.setTextColor(Color.WHITE);	
			dailyButton.setTextColor(resources.getColor(R.color.gray));
			offButton.setTextColor(resources.getColor(R.color.gray));
			setReminderButton.setText("Imposta il promemoria");
			operation = 2;
		}
		else if(v.equals(offButton))
		{
			dailyButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lg));
			weekButton.setBackgroundDrawable(resources.getDrawable(R.drawable.mg));
			offButton.setBackgroundDrawable(resources.getDrawable(R.drawable.rb));
			offButton.setTextColor(Color.WHITE);
			weekButton.setTextColor(resources.getColor(R.color.gray));
			dailyButton.setTextColor(resources.getColor(R.color.gray));	
			setReminderButton.setText("Promemoria non attivo");
			operation = 3;
		}
	}
	
	public void onMenuClick(View v)
	{
		finish();
	}
	
	
	/**
	 * Modes 1 and 2 open the reminder dialog. Mode 3 asks before removing alarms and shows any
	 * exception from building that prompt as a toast.
	 */
	public void setReminder(View v)
	{		
		if(operation ==1 ||operation==2)
		{
			dialog= new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dailydailog);				
			dialog.setOnCancelListener(this);		
			// Stretches the dialog to the full screen width. The current attributes are copied
			// first so that the other window settings are kept.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		    lp.copyFrom(dialog.getWindow().getAttributes());
		    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		   				   
			dialog.getWindow().setAttributes(lp);
			
			close = (Button)dialog.findViewById(R.id.dialog_btn_cancil);
			plus = (Button)dialog.findViewById(R.id.dialog_btn_plus);
			minus = (Button)dialog.findViewById(R.id.dialog_btn_sub);
			set = (Button)dialog.findViewById(R.id.dialog_btn_setrm);
			day = (Button)dialog.findViewById(R.id.dialog_btn_day);
			
			day.setText(days[ctr]);
			
			close.setOnClickListener(this);
			plus.setOnClickListener(this);
			minus.setOnClickListener(this);
			set.setOnClickListener(this);
			
			tm = (TimePicker)dialog.findViewById(R.id.dialog_timePicker);					
			tm.setOnTimeChangedListener(this);							
			
			tv_day = (TextView)dialog.findViewById(R.id.dialog_tv_day);
			tv_day.setText(days[ctr]);
			
			tv_time = (TextView)dialog.findViewById(R.id.dialog_tv_time);				

			
			tv_title = (TextView) dialog.findViewById(R.id.dialog_tv_title);
				
			// Fills the time label once from the picker's starting value, because onTimeChanged
			// fires only on later changes.
			setTime(tm.getCurrentHour(),tm.getCurrentMinute());
			
			// Daily reminders need no weekday, so the day label and the day-picking row are
			// hidden. Weekly reminders keep them.
			if(operation==1)
			{
				tv_title.setText("Giornaliero");				
				tv_day.setVisibility(View.GONE);
				dialog.findViewById(R.id.dialog_rl2).setVisibility(View.GONE);
			}
			
			dialog.show();	        	       
		}		
		else
		{
			try
			{
				Builder builder=new AlertDialog.Builder(this);    
				builder.setTitle("Messaggio");
				builder.setMessage("Sei sicuro di voler rimuovere tutte le notifiche?");
				builder.setPositiveButton("Si",dialogclick);
				builder.setNegativeButton("Cancella", null);
				AlertDialog dailog = builder.show();
				// The message view exists only once the dialog is shown, so centring it has to
				// follow show().
				TextView messageText = (TextView)dailog.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER_HORIZONTAL);		
				dailog.show();
			}
			catch (Exception e) 
			{
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}			
		}	
	}
		
	/**
	 * Handles the dialog's own buttons. Close dismisses with setPressed still false, so nothing is
	 * scheduled. Set cancels the dialog so that onCancel does the scheduling.
	 */
	@Override
	public void onClick(View v) 
	{
		if(v.equals(plus))
		{
			ctr++;
			// Example: plus from 7 (Saturday) gives 8, which wraps to 1 (Sunday); minus from 1
			// wraps to 7.
			if(ctr==8)
				ctr=1;
			day.setText(days[ctr]);
			tv_day.setText(days[ctr]);	
		}
		else if(v.equals(minus))
		{
			ctr--;	     	
			if(ctr<1) ctr=7;	     
			day.setText(days[ctr]);
			tv_day.setText(days[ctr]);
		}
		else if(v.equals(close))
		{
			dialog.dismiss();
		}
		else if(v.equals(set))
		{
			dialog.cancel();
			setPressed = true;
		}
	}
	/**
	 * Turns a 24-hour time into a 12-hour label ending in Mattina or Pomeriggio. str briefly marks
	 * midnight with a single space before it is rebuilt. Example: 0:05 becomes hour 12 and keeps
	 * Mattina because of that mark, giving "12:05 Mattina". 12:00 gives "12:00 Pomeriggio", and
	 * 15:30 gives "03:30 Pomeriggio".
	 */
	void setTime(int hour , int minute)
	{
		String ap = " Mattina";
		String str="";
		 
		if(hour==0)
			{hour = 12;str=" ";}
		if(hour>12)
		{
			hour = hour -12;
			ap=" Pomeriggio" ;
		}
		if(hour==12 && !str.equals(" "))
			ap=" Pomeriggio" ;
		
		    if(hour<10)
		    	str = "0"+hour+":";
		    else
		    	str =""+hour+":";
		    
	        if (minute < 10) 
	            str = str+"0"+minute + ap;        
	        else
	        	 str = str+minute + ap ;
	        tv_time.setText(str);	        
	}	
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		setTime(hourOfDay, minute);		
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{			
		if(setPressed)
		{
			// Clears both alarm actions first, so switching between daily and weekly leaves only
			// the new alarm.
			removeAlarm();
			Calendar calendar = Calendar.getInstance(); 
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int weekday = calendar.get(Calendar.DAY_OF_WEEK);
			if(operation==2)
			{
				// Moves forward to the next matching weekday, and the same weekday keeps today
				// unless the time has passed (below).
				// Example: today Wednesday (4), ctr 2 (Monday) gives day + 7 - (4 - 2) = day + 5.
				// A day past month end rolls over in the lenient Calendar.
				if(weekday<ctr)
				{ day = day+(ctr-weekday);	
				calendar.set(Calendar.DAY_OF_MONTH, day);}
				else if(weekday>ctr)
				{day =day+(7-(weekday-ctr));
				calendar.set(Calendar.DAY_OF_MONTH, day);}		
			}			
			
			int hour = tm.getCurrentHour();
			int minute = tm.getCurrentMinute();
			// A time already past today is set a day on (daily) or a week on (weekly).
			if(new GregorianCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),hour,minute).before(Calendar.getInstance()))
				calendar.add(Calendar.DAY_OF_MONTH, operation==1 ? 1 : 7);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			// the chosen weekday may fall in the next month or year
			month = calendar.get(Calendar.MONTH);
			year = calendar.get(Calendar.YEAR);
			
			// Built from the adjusted date fields, so the alarm fires on the computed day at the
			// picked hour and minute, with seconds at zero.
			GregorianCalendar cal = new GregorianCalendar(year,month,day,hour,minute);
			// The month here is Calendar's zero-based month. Only the weekly intent carries this
			// array, as the extra "val".
			int val[]={year,month,day,hour,minute,0};			

			Intent intent;			
			if(operation==1)
			{
				intent = new Intent("com.dorvenex.cardiodog.ReminderFregment");	
			}
			else
			{
				intent = new Intent("com.dorvenex.cardiodog.ReminderFregment1");		
				intent.putExtra("val", val);
			}				
			
			// Both modes share request code 0, but their actions differ, so the two pending
			// intents stay distinct. FLAG_CANCEL_CURRENT replaces an earlier one with the same
			// action.
			PendingIntent pi = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP fires at the wall-clock time even while the device sleeps.
			am.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), pi);
									
			Builder builder=new AlertDialog.Builder(this);
		    builder.setTitle("Impostazioni");
			builder.setMessage("Il Suo promemoria è stato inserito correttamente");
			builder.setNegativeButton("OK", null);
			AlertDialog dailog1 = builder.show();
			TextView messageText1 = (TextView)dailog1.findViewById(android.R.id.message);
			messageText1.setGravity(Gravity.CENTER_HORIZONTAL);		
			dailog1.show();							
			setPressed = false;		
		}					
	}
	public void removeAlarm() 
	{		
		cancelAlarm("com.dorvenex.cardiodog.ReminderFregment");
		cancelAlarm("com.dorvenex.cardiodog.ReminderFregment1");					
	}
	/**
	 * Rebuilds an intent with the same action and request code so that it matches the scheduled
	 * one. Extras play no part in that match, so the weekly alarm is found without its val array.
	 */
	void cancelAlarm(String action)
	{
		Intent intent = new Intent(action);		
		PendingIntent pi = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
		am.cancel(pi);		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{			
		return true;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
