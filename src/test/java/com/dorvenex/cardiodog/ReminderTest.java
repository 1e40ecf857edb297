/*
 * Tests Reminder_setting's daily and weekly breath-count reminders: the time dialog's labels and
 * weekday stepping, when the alarm is set, the off confirmation, and the weekly chain that
 * ReminderFregmnt keeps going after a firing. A time already past today moves to the next day, or
 * to the next week. Weekly alarms carry "val" with the date they fire.
 */
package com.dorvenex.cardiodog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	Reminder_setting screen;
	ShadowAlarmManager alarms;

	@Before
	public void open() {
		screen = Robolectric.buildActivity(Reminder_setting.class).setup().get();
		alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Selects the frequency, then presses set, which opens the time dialog.
	 */
	Dialog openDialog(int choice) {
		screen.findViewById(choice).performClick();
		screen.findViewById(R.id.btn_setrm).performClick();
		return ShadowDialog.getLatestDialog();
	}

	String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	void setTime(Dialog dialog, int hour, int minute) {
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.dialog_timePicker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	/** The top of this hour, days on from today: a time of day that has already passed. */
	Calendar pastHour(int days) {
		Calendar now = Calendar.getInstance();
		// Adding days to DAY_OF_MONTH relies on GregorianCalendar rolling past the month's end;
		// minute 0 of the current hour is never later than now.
		return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH) + days, now.get(Calendar.HOUR_OF_DAY), 0);
	}

	@Test
	public void dailyPastTimeIsSetForTomorrowAndCloseSetsNone() {
		Dialog dialog = openDialog(R.id.btn_daily);
		setTime(dialog, 8, 15);
		// Cancel after changing the time sets no alarm.
		dialog.findViewById(R.id.dialog_btn_cancil).performClick();
		AppTest.idle(0);
		assertEquals(0, alarms.getScheduledAlarms().size());

		dialog = openDialog(R.id.btn_daily);
		assertEquals("Giornaliero", text(dialog, R.id.dialog_tv_title));
		Calendar tomorrow = pastHour(1);
		// The current hour at minute 0 has passed today, so the daily alarm lands on tomorrow at
		// that hour with action ReminderFregment.
		setTime(dialog, tomorrow.get(Calendar.HOUR_OF_DAY), 0);
		dialog.findViewById(R.id.dialog_btn_setrm).performClick();
		AppTest.idle(0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(tomorrow.getTimeInMillis(), alarm.triggerAtTime);
		assertEquals("com.dorvenex.cardiodog.ReminderFregment", shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void weeklyOnTodayAtPastTimeIsSetAWeekOn() {
		Dialog dialog = openDialog(R.id.btn_week);
		Calendar week = pastHour(7);
		// The dialog starts on Sunday; one plus per day from Sunday up to today's weekday selects
		// today. With a passed hour the alarm falls a week on, and "val" records that date with
		// zero minute and second.
		for (int day = Calendar.SUNDAY; day < week.get(Calendar.DAY_OF_WEEK); day++)
			dialog.findViewById(R.id.dialog_btn_plus).performClick();
		setTime(dialog, week.get(Calendar.HOUR_OF_DAY), 0);
		dialog.findViewById(R.id.dialog_btn_setrm).performClick();
		AppTest.idle(0);
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(week.getTimeInMillis(), alarm.triggerAtTime);
		assertArrayEquals(new int[] { week.get(Calendar.YEAR), week.get(Calendar.MONTH),
				week.get(Calendar.DAY_OF_MONTH), week.get(Calendar.HOUR_OF_DAY), 0, 0 },
				shadowOf(alarm.operation).getSavedIntent().getIntArrayExtra("val"));
	}

	@Test
	public void offConfirmedCancelsBothReminders() {
		Dialog dialog = openDialog(R.id.btn_week);
		// Set with the weekly defaults schedules one alarm; off, then set and OK, leaves none.
		dialog.findViewById(R.id.dialog_btn_setrm).performClick();
		AppTest.idle(0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		screen.findViewById(R.id.btn_off).performClick();
		screen.findViewById(R.id.btn_setrm).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle(0);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void timeLabelAndWeekdayWrap() {
		Dialog dialog = openDialog(R.id.btn_week);
		setTime(dialog, 0, 5);
		// Labels use two-digit 12-hour time: hour 0 shows as 12 with the morning word, and hours
		// 12 and 13 take the afternoon word, 13 showing as 01.
		assertEquals("12:05 Mattina", text(dialog, R.id.dialog_tv_time));
		setTime(dialog, 12, 0);
		assertEquals("12:00 Pomeriggio", text(dialog, R.id.dialog_tv_time));
		setTime(dialog, 13, 30);
		assertEquals("01:30 Pomeriggio", text(dialog, R.id.dialog_tv_time));
		assertEquals("Domenica", text(dialog, R.id.dialog_tv_day));
		// Minus from Sunday wraps to Saturday, and plus wraps back to Sunday.
		dialog.findViewById(R.id.dialog_btn_sub).performClick();
		assertEquals("Sabato", text(dialog, R.id.dialog_btn_day));
		dialog.findViewById(R.id.dialog_btn_plus).performClick();
		assertEquals("Domenica", text(dialog, R.id.dialog_tv_day));
		// Reopened, the dialog shows the weekday that Set would use.
		dialog.findViewById(R.id.dialog_btn_plus).performClick();
		dialog.findViewById(R.id.dialog_btn_cancil).performClick();
		assertEquals("Lunedì", text(openDialog(R.id.btn_week), R.id.dialog_tv_day));
	}

	@Test
	public void weeklyReminderFiresPromptAndIsSetAWeekOn() throws Exception {
		Dialog dialog = openDialog(R.id.btn_week);
		// Three pluses and one minus land on Tuesday.
		for (int i = 0; i < 3; i++)
			dialog.findViewById(R.id.dialog_btn_plus).performClick();
		dialog.findViewById(R.id.dialog_btn_sub).performClick();
		assertEquals("Martedì", text(dialog, R.id.dialog_tv_day));
		setTime(dialog, 19, 45);
		dialog.findViewById(R.id.dialog_btn_setrm).performClick();
		AppTest.idle(0);
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(alarm.triggerAtTime);
		// The first alarm falls on a Tuesday at 19:45.
		assertEquals(Calendar.TUESDAY, when.get(Calendar.DAY_OF_WEEK));
		assertEquals(19, when.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, when.get(Calendar.MINUTE));

		// Firing runs ReminderFregmnt, which shows the prompt and sets the next alarm exactly
		// seven days later, carrying the new date in "val".
		ReminderFregmnt prompt = (ReminderFregmnt) AppTest.fire(alarm);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Veda la notifica  sull\u2019App Controllo del Cane Cardiopatico", shadowOf(alert).getMessage().toString());
		ScheduledAlarm next = alarms.getNextScheduledAlarm();
		when.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(when.getTimeInMillis(), next.triggerAtTime);
		Intent again = shadowOf(next.operation).getSavedIntent();
		// ReminderFregmnt copies the fired intent's action, so this shows that weekly alarms use
		// the action ending in 1, while the daily one has no suffix.
		assertEquals("com.dorvenex.cardiodog.ReminderFregment1", again.getAction());
		assertArrayEquals(new int[] { when.get(Calendar.YEAR), when.get(Calendar.MONTH),
				when.get(Calendar.DAY_OF_MONTH), 19, 45, 0 }, again.getIntArrayExtra("val"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle(0);
		assertEquals(".Splash", AppTest.startedClass(prompt));
	}
}
