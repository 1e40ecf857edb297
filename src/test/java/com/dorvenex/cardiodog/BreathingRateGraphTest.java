/*
 * Checks BreathingRateGraph: the dialog shown when there is no data, the chart bitmap drawn from
 * tab_counter, and the email flow. The email flow asks about comments and starts a chooser that
 * wraps an ACTION_SEND to the saved vet address, with the chart attached. Helpers insert readings
 * and comments straight into the database before the activity is built, because the screen reads
 * them when it is set up.
 */
package com.dorvenex.cardiodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreathingRateGraphTest {

	@Before
	public void saveDog() {
		AppTest.saveDog("Fido", "Dr Rossi", "rossi@vet.it", 30);
	}

	void reading(int rate, String date) {
		ContentValues cv = new ContentValues();
		cv.put("tab", rate);
		cv.put("date", date);
		cv.put("time", "9:00am");
		new DataManager(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tab_counter", null, cv);
	}

	/**
	 * "c" is the ordering key; the newest-first test inserts 2000 after 1000 and expects the 2000
	 * comment to appear first in the email.
	 */
	void comment(long when, String text) {
		ContentValues cv = new ContentValues();
		cv.put("c", when);
		cv.put("c1", "Normale");
		cv.put("c2", "Normale");
		cv.put("c3", "Vivace");
		cv.put("c4", text);
		new DataManager(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("com_tab", null, cv);
	}

	BreathingRateGraph open() {
		reading(20, "01/03");
		reading(40, "02/03");
		return Robolectric.buildActivity(BreathingRateGraph.class).setup().get();
	}

	/**
	 * Clicks a button on the newest alert, then drains the looper so the next dialog or started
	 * activity is in place.
	 */
	void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		AppTest.idle(0);
	}

	/** Answers the email questions and returns the ACTION_SEND inside the chooser. */
	Intent email(BreathingRateGraph graph, int... answers) {
		graph.findViewById(R.id.btn_email).performClick();
		// Each answer clicks a button on whatever alert is newest, so answers must come in the
		// order the screen asks its questions.
		for (int which : answers)
			click(which);
		Intent chooser = shadowOf(graph).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("rossi@vet.it", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		return send;
	}

	@Test
	public void withoutReadingsSaysSoAndOkCloses() {
		BreathingRateGraph graph = Robolectric.buildActivity(BreathingRateGraph.class).setup().get();
		assertEquals("Non ci sono dati da mostrare", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(graph.isFinishing());
	}

	@Test
	public void drawsReadingsWhereDrawLinePutsThem() {
		BreathingRateGraph graph = open();
		Bitmap chart = ((BitmapDrawable) ((ImageView) graph.findViewById(R.id.chart)).getDrawable()).getBitmap();
		assertEquals(1000, chart.getWidth());
		assertEquals(550, chart.getHeight());
		// max 40 rounds up to 50 and the two dates stand 450 px apart: 20 at (100,270), 40 at (550,90),
		// the line between them drawn over the first point.
		assertEquals(Color.RED, chart.getPixel(100, 274));
		assertEquals(Color.RED, chart.getPixel(550, 90));
		// (325,180) is the midpoint of the segment from (100,270) to (550,90) and is black;
		// (325,300), below the line, keeps the colour 0xffcccccc.
		assertEquals(Color.BLACK, chart.getPixel(325, 180));
		assertEquals(0xffcccccc, chart.getPixel(325, 300));
	}

	@Test
	public void emailWithoutCommentsAttachesChart() throws Exception {
		// One negative answer leads straight to the send intent with the no-comments text; the
		// chart is saved as Chart.png, and that file decodes back to its 1000-pixel width.
		Intent send = email(open(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Dati di frequenza respiratoria"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Gentile Dr Rossi"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Nessun commento registrati"));
		Uri chart = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(chart.getPath().endsWith("Chart.png"));
		assertEquals(1000, BitmapFactory.decodeStream(new java.io.FileInputStream(chart.getPath())).getWidth());
	}

	@Test
	public void emailWithStoredCommentsNewestFirst() {
		comment(1000L, "ieri tossiva");
		comment(2000L, "oggi tranquillo");
		// Positive, then negative, gives email text that lists the stored comments by descending
		// c, each with its radio labels.
		String text = email(open(), DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)
				.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.indexOf("oggi tranquillo") < text.indexOf("ieri tossiva"));
		assertTrue(text.contains("Alertness: Vivace"));
	}

	@Test
	public void emailAfterAddingComment() {
		BreathingRateGraph graph = open();
		graph.findViewById(R.id.btn_email).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		click(DialogInterface.BUTTON_POSITIVE);
		Dialog comments = ShadowDialog.getLatestDialog();
		// The third button of each group gives the labels asserted in the email text, and the
		// typed text replaces the default comment.
		for (int group : new int[] { R.id.b_effort, R.id.e_ability, R.id.a })
			((RadioGroup) comments.findViewById(group)).getChildAt(2).performClick();
		((android.widget.EditText) comments.findViewById(R.id.coments)).setText("respira a fatica");
		comments.findViewById(R.id.dialog_done).performClick();
		AppTest.idle(0);
		// The new comment is written to com_tab and also included in the email started right after
		// Done.
		assertEquals(1, AppTest.query("select * from com_tab where c4 = 'respira a fatica'").getCount());
		Intent send = shadowOf(graph).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Breathing effort: Affannoso\nExercise ability: Scarsa\nAlertness: Abbattuto\nCommento: respira a fatica"));
	}
}
