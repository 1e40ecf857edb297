/*
 * Runs when a breath-count reminder alarm fires: it shows the AlarmDailog prompt, then schedules
 * the next alarm with the same action. With no "val" extra the reminder is daily and fires again
 * one day later. With "val" it is weekly, and the next date goes into a new "val" array, so each
 * firing works out the one after it.
 */
package com.dorvenex.cardiodog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Has no layout of its own; it shows the breath-count reminder under the tag "Alert" and sets the
 * same reminder again, since AlarmManager.set fires only once.
 */
public class ReminderFregmnt extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 AlarmDailog ad=new AlarmDailog(); 
		 ad.show(getSupportFragmentManager(), "Alert");

		// Daily: one day from now, at the same hour and minute. Weekly: seven days after "val".
		Intent intent=new Intent(getIntent().getAction());
		// "val" holds year, zero-based month, day, hour, minute and second, as ReminderTest
		// asserts; only the first five entries are read here.
		int val[]=getIntent().getIntArrayExtra("val");
		GregorianCalendar cal=new GregorianCalendar();
		if(val==null)
		{
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		else
		{
			// GregorianCalendar normalises the overflowing day, so day 28 plus 7 in a 30-day month
			// becomes the 5th of the next month; next reads the normalised fields back, so the
			// stored date is always valid.
			cal=new GregorianCalendar(val[0],val[1],val[2]+7,val[3],val[4]);
			int next[]={cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),val[3],val[4],0};
			intent.putExtra("val", next);
		}
		// Request code 0 and FLAG_CANCEL_CURRENT as in Reminder_setting, so its removeAlarm
		// still cancels this one.
		PendingIntent pi=PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am=(AlarmManager)getBaseContext().getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device; set fires once, so this
		// activity must run on every firing for the chain to continue.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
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
