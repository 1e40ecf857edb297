/*
 * Checks the HowToUse topic buttons and the Description screen each one opens, the
 * ScheduledActivity menu, and DataTransfer's date and time labels. For each topic the started
 * intent is fed straight into Description, so the flag round trip is tested without the system.
 */
package com.dorvenex.cardiodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class HowToUseTest {

	@Test
	public void eachTopicOpensDescriptionWithThatViewAlone() {
		HowToUse howTo = Robolectric.buildActivity(HowToUse.class).setup().get();
		ViewGroup topics = (ViewGroup) howTo.findViewById(R.id.how_to_use);
		int[] views = { R.id.web1, R.id.web2, R.id.web3, R.id.web4 };
		// Children of how_to_use must be in topic order: child n-1 sends flag n, and Description
		// then shows only web view n, with the other three GONE.
		for (int topic = 1; topic <= 4; topic++) {
			topics.getChildAt(topic - 1).performClick();
			Intent intent = shadowOf(howTo).getNextStartedActivity();
			assertEquals(topic, intent.getIntExtra("flag", 0));
			Description description = Robolectric.buildActivity(Description.class, intent).setup().get();
			for (int i = 0; i < 4; i++)
				assertEquals(i == topic - 1 ? View.VISIBLE : View.GONE, description.findViewById(views[i]).getVisibility());
			// text43 holds the same note whatever the topic.
			String note = ((TextView) description.findViewById(R.id.text43)).getText().toString();
			assertTrue(note.startsWith("Spironolattone/ ACE Inibitori:"));
			description.findViewById(R.id.btn_close).performClick();
			assertTrue(description.isFinishing());
		}
	}

	@Test
	public void scheduledScreenOpensWithItsMenu() {
		ScheduledActivity scheduled = Robolectric.buildActivity(ScheduledActivity.class).setup().get();
		// The PopupMenu only supplies an empty Menu to pass to onCreateOptionsMenu.
		PopupMenu menu = new PopupMenu(scheduled, scheduled.getWindow().getDecorView());
		assertTrue(scheduled.onCreateOptionsMenu(menu.getMenu()));
		assertEquals("Impostazioni", menu.getMenu().getItem(0).getTitle().toString());
	}

	@Test
	public void readingDateAndTimeLabels() {
		// GregorianCalendar months are zero-based, so 2 and 11 print as 03 and 12; the date is
		// two-digit day/month, and the time drops the hour's leading zero.
		DataTransfer.dt = new GregorianCalendar(2026, 2, 7, 14, 5).getTime();
		assertEquals("07/03", DataTransfer.getDate());
		assertEquals("2:05pm", DataTransfer.getTime());
		DataTransfer.dt = new GregorianCalendar(2026, 11, 25, 9, 40).getTime();
		assertEquals("25/12", DataTransfer.getDate());
		assertEquals("9:40am", DataTransfer.getTime());
	}
}
