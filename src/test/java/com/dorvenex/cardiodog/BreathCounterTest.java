/*
 * Drives BreathCounter through Robolectric: taps on the heart during the 30-second count, the
 * reading dialog, the comments dialog and the reset button, checking what lands in tab_counter and
 * com_tab. Each test starts with a saved profile whose rate is 30. Time moves only when a test
 * idles the main looper, so the countdown and its dialogs advance on demand.
 */
package com.dorvenex.cardiodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreathCounterTest {
	BreathCounter counter;

	@Before
	public void openCounter() {
		AppTest.saveDog("Fido", "Dr Rossi", "rossi@vet.it", 30);
		counter = Robolectric.buildActivity(BreathCounter.class).setup().get();
	}

	String count() {
		return ((TextView) counter.findViewById(R.id.tv_count)).getText().toString();
	}

	/**
	 * The intro dialog shows only after two seconds of looper time; taps made before it is closed
	 * are not counted, as the first test shows when the label stays at its initial text.
	 */
	void closeIntro() {
		AppTest.idle(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
	}

	/** Taps the heart, lets the 30 s run out and returns the dialog that the reading opens. */
	AlertDialog countTaps(int taps) {
		for (int i = 0; i < taps; i++)
			counter.findViewById(R.id.heart).performClick();
		// 31 seconds covers the 30-second countdown plus one tick, so the reading is saved and its
		// dialog is open.
		AppTest.idle(31);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void countIsSavedAndCommentsStored() {
		counter.findViewById(R.id.heart).performClick();
		assertEquals(counter.getString(R.string.tap), count());
		closeIntro();
		Date before = Calendar.getInstance().getTime();
		// Twelve taps in 30 seconds give 24 breaths per minute, the value expected in the message
		// and in tab_counter.
		AlertDialog result = countTaps(12);
		assertTrue(shadowOf(result).getMessage().toString().contains(" 24 "));
		Cursor c = AppTest.query("select tab, date, time from tab_counter");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// DataTransfer.dt is set to a time taken before counting, so getDate gives the same day
		// label the reading was saved with, unless midnight passes during the test.
		DataTransfer.dt = before;
		assertEquals(24, c.getInt(0));
		assertEquals(DataTransfer.getDate(), c.getString(1));

		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle(0);
		Dialog comments = ShadowDialog.getLatestDialog();
		// Done with no radio choices shows a toast and stores nothing. After the second button of
		// each group is chosen, a row is written, and the empty comment box becomes the default
		// text in c4.
		comments.findViewById(R.id.dialog_done).performClick();
		assertTrue(ShadowToast.showedToast("aggiunga prego tutti i commenti."));
		assertEquals(0, AppTest.query("select * from com_tab").getCount());
		for (int group : new int[] { R.id.b_effort, R.id.e_ability, R.id.a })
			((RadioGroup) comments.findViewById(group)).getChildAt(1).performClick();
		comments.findViewById(R.id.dialog_done).performClick();
		AppTest.idle(0);
		c = AppTest.query("select c1, c2, c3, c4 from com_tab");
		c.moveToFirst();
		assertEquals("Aumentato|Ridotta|Tranquillo|Nessun commento registrati",
				c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
		assertTrue(counter.isFinishing());
	}

	@Test
	public void timeOfReadingNamesNoonPmAndMidnightTwelve() {
		// Noon and midnight are the 12-hour edge cases: hour 12 reads as pm and hour 0 reads as 12
		// am, never 0.
		DataTransfer.dt = new GregorianCalendar(2026, Calendar.MARCH, 4, 12, 30).getTime();
		assertEquals("12:30pm", DataTransfer.getTime());
		DataTransfer.dt = new GregorianCalendar(2026, Calendar.MARCH, 4, 0, 5).getTime();
		assertEquals("12:05am", DataTransfer.getTime());
	}

	@Test
	public void highRateSchedulesVetAlertForTomorrowNine() throws Exception {
		closeIntro();
		// Sixteen taps give 32 per minute; with the saved rate of 30 the result dialog takes the
		// high-rate title.
		AlertDialog result = countTaps(16);
		assertEquals("Frequenza respiratoria molto alta", shadowOf(result).getTitle().toString());
		// The negative button schedules the vet alert and finishes the counter.
		result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTest.idle(0);
		ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar nine = Calendar.getInstance();
		nine.add(Calendar.DAY_OF_MONTH, 1);
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		nine.set(Calendar.SECOND, 0);
		// Compared in whole seconds because nine keeps the current milliseconds.
		assertEquals(nine.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
		assertTrue(counter.isFinishing());

		// Firing the alarm opens NextDay, whose prompt names the saved dog; its OK button starts
		// Splash.
		NextDay vetAlert = (NextDay) AppTest.fire(alarm);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please contact vet to discuss Fido high respiratory rate", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle(0);
		assertEquals(".Splash", AppTest.startedClass(vetAlert));
	}

	@Test
	public void resetPutsCountBack() {
		closeIntro();
		counter.findViewById(R.id.heart).performClick();
		counter.findViewById(R.id.heart).performClick();
		assertEquals("Conteggio tap 2", count());
		// Reset after 5 seconds restores the tap label and the 30-second display; idling 40
		// seconds more then shows that the stopped countdown saves no reading.
		AppTest.idle(5);
		counter.findViewById(R.id.btn_reset).performClick();
		assertEquals(counter.getString(R.string.tap), count());
		assertEquals("00:00:30:00", ((TextView) counter.findViewById(R.id.tv_time)).getText().toString());
		AppTest.idle(40);
		assertEquals(0, AppTest.query("select * from tab_counter").getCount());
	}
}
