/*
 * Exercises Medication_Reminder: choosing once, twice or three times a day, setting each time
 * through a chain of time dialogs, and the off button. Each time gets its own alarm with its own
 * action. Firing one resolves through the manifest to a different prompt activity, which shows the
 * due message and returns to Splash.
 */
package com.dorvenex.cardiodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

@RunWith(RobolectricTestRunner.class)
public class MedicationReminderTest {
	Medication_Reminder screen;
	ShadowAlarmManager alarms;

	@Before
	public void open() {
		screen = Robolectric.buildActivity(Medication_Reminder.class).setup().get();
		alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Chooses how often, then answers each time dialog in turn: an hour to set, or -1 to close. */
	void remind(int choice, int... hours) {
		screen.findViewById(choice).performClick();
		screen.findViewById(R.id.btn_setrm1).performClick();
		for (int hour : hours) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A negative hour presses cancel, which ends the chain, so no later time dialog opens.
			if (hour < 0) {
				dialog.findViewById(R.id.dialog_btn_cancil).performClick();
			} else {
				((TimePicker) dialog.findViewById(R.id.dialog_timePicker)).setCurrentHour(hour);
				((TimePicker) dialog.findViewById(R.id.dialog_timePicker)).setCurrentMinute(0);
				dialog.findViewById(R.id.dialog_btn_setrm).performClick();
			}
			// Idling after each answer lets the next time dialog appear before the loop reads the
			// newest dialog.
			AppTest.idle(0);
		}
	}

	@Test
	public void threeTimesSetsThreeAlarmsEachOpeningThePrompt() throws Exception {
		remind(R.id.btn_thrice, 8, 14, 20);
		assertEquals(3, alarms.getScheduledAlarms().size());
		String[] targets = { ".MedicationFregmnt", ".DialogFragmntTwice", ".DialogFragmntThrice" };
		for (int i = 0; i < 3; i++) {
			// Alarms come back in the order 8, 14, 20; their actions end with no suffix, then 1,
			// then 2, and each one maps to its own prompt class.
			ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			Calendar when = Calendar.getInstance();
			when.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(new int[] { 8, 14, 20 }[i], when.get(Calendar.HOUR_OF_DAY));
			assertEquals(0, when.get(Calendar.MINUTE));
			assertEquals("com.dorvenex.cardiodog.MedicationFregment" + (i == 0 ? "" : "" + i),
					shadowOf(alarm.operation).getSavedIntent().getAction());
			Activity prompt = AppTest.fire(alarm);
			assertEquals(targets[i], prompt.getComponentName().getShortClassName());
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Farmaci del vostro cane \u00e8 dovuto!", shadowOf(alert).getMessage().toString());
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppTest.idle(0);
			assertEquals(".Splash", AppTest.startedClass(prompt));
		}
	}

	@Test
	public void timesAlreadyPastAreSetForTomorrow() {
		// The current hour at minute 0 has already passed, so all three alarms are set for
		// tomorrow at that hour, with seconds and milliseconds zero.
		Calendar tomorrow = Calendar.getInstance();
		int hour = tomorrow.get(Calendar.HOUR_OF_DAY);
		remind(R.id.btn_thrice, hour, hour, hour);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		assertEquals(3, alarms.getScheduledAlarms().size());
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			assertEquals(tomorrow.getTimeInMillis(), alarm.triggerAtTime);
	}

	@Test
	public void onceAndTwiceSetOneAndTwoAlarms() {
		remind(R.id.btn_once, 9);
		assertEquals(1, alarms.getScheduledAlarms().size());
		remind(R.id.btn_twice, 9, 21);
		assertEquals(2, alarms.getScheduledAlarms().size());
	}

	@Test
	public void cancelEndsChainAndOffRemovesAll() {
		// Cancelling the second dialog keeps the first alarm and leaves no dialog showing.
		remind(R.id.btn_thrice, 8, -1);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		remind(R.id.btn_thrice, 8, 14, 20);
		// Choosing off, then set, asks for confirmation; OK removes all three medication alarms.
		remind(R.id.btn_off1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle(0);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
