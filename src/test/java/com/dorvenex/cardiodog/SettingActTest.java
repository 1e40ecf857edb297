/*
 * Covers SettingAct's profile form: required fields, vet email and rate checks, and saving to
 * dog_tab and the DataManager statics. It also covers prefilling when opened with flag, and the
 * dog's picture from camera or gallery, shown at 480 by 640. Each test starts as a first run, with
 * no dog and no bitmap.
 */
package com.dorvenex.cardiodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActTest {
	SettingAct setting;

	@Before
	public void openFirstRun() {
		// An empty dog and a null bitmap make this the first-run form, where back does not close
		// the screen.
		DataManager.dog = "";
		DataManager.img_Bitmap = null;
		setting = Robolectric.buildActivity(SettingAct.class).setup().get();
	}

	void fill(int id, String text) {
		((EditText) setting.findViewById(id)).setText(text);
	}

	/**
	 * Done always shows an alert whose title tells success from each kind of failure, so tests
	 * compare the title.
	 */
	String done() {
		setting.findViewById(R.id.btn_done).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	int rows() {
		Cursor c = AppTest.query("select count(*) from dog_tab");
		c.moveToFirst();
		return c.getInt(0);
	}

	@Test
	public void doneSavesProfileAndOkCloses() {
		fill(R.id.dogs_name, "Fido");
		fill(R.id.vets_name, "Dr Rossi");
		fill(R.id.vets_email, "rossi@vet.it");
		// The rate field starts at 30, so a save with only names and email succeeds and writes
		// brate 30 and img 1.
		assertEquals("Messaggio", done());
		Cursor c = AppTest.query("select dname, vname, vemail, brate, img from dog_tab");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Fido|Dr Rossi|rossi@vet.it|30|1", c.getString(0) + "|" + c.getString(1) + "|"
				+ c.getString(2) + "|" + c.getInt(3) + "|" + c.getInt(4));
		assertEquals("Fido", DataManager.dog);
		assertEquals("rossi@vet.it", DataManager.email);
		assertEquals(30, DataManager.rate);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle(0);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void requiredFieldsAndEmailAreChecked() {
		assertEquals("campo Obbligatorio", done());
		fill(R.id.dogs_name, "Fido");
		assertEquals("campo Obbligatorio", done());
		fill(R.id.vets_name, "Dr Rossi");
		// These addresses lack an @, contain a space, or have no dot after the @, and each one is
		// rejected.
		for (String bad : new String[] { "rossi.vet.it", "ros si@vet.it", "rossi@vetit", "rossi.x@vetit" }) {
			fill(R.id.vets_email, bad);
			assertEquals(bad, "Input non valido", done());
		}
		fill(R.id.vets_email, "rossi@vet.it");
		// An empty rate is invalid even with a valid name and email; none of the failed attempts
		// added a row.
		fill(R.id.def_rate, "");
		assertEquals("Input non valido", done());
		assertEquals(0, rows());
		// On first run back leaves the activity open; opened with flag true, back finishes it.
		setting.onBackPressed();
		assertFalse(setting.isFinishing());
	}

	@Test
	public void openedFromMenuIsPrefilled() {
		AppTest.saveDog("Fido", "Dr Rossi", "rossi@vet.it", 24);
		SettingAct edit = Robolectric.buildActivity(SettingAct.class,
				new Intent().putExtra("flag", true)).setup().get();
		assertEquals("Fido", ((EditText) edit.findViewById(R.id.dogs_name)).getText().toString());
		assertEquals("rossi@vet.it", ((EditText) edit.findViewById(R.id.vets_email)).getText().toString());
		assertEquals("24", ((EditText) edit.findViewById(R.id.def_rate)).getText().toString());
		edit.onBackPressed();
		assertTrue(edit.isFinishing());
	}

	/**
	 * The picture list has the camera first and the gallery second; an item click starts an
	 * activity for result, and its intent is returned so the test can answer it.
	 */
	Intent choose(int item) {
		setting.findViewById(R.id.dogs_image).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = (ListView) shadowOf(list).getView();
		assertEquals("Camera", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("txt"));
		assertEquals("Fototeca", ((Map<?, ?>) lv.getAdapter().getItem(1)).get("txt"));
		lv.performItemClick(null, item, lv.getAdapter().getItemId(item));
		return shadowOf(setting).getNextStartedActivityForResult().intent;
	}

	Bitmap shown(int id) {
		return ((BitmapDrawable) ((ImageView) setting.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void galleryPictureIsScaledAndCancelDropsIt() throws Exception {
		Intent chooser = choose(1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A 300 by 200 PNG served through the content resolver becomes a 480 by 640 bitmap, so the
		// picture is scaled to that fixed size whatever its shape.
		Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picked.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(setting.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(setting).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		Bitmap image = shown(R.id.dogs_image1);
		assertEquals(480, image.getWidth());
		assertEquals(640, image.getHeight());

		// After a cancelled second pick, Done leaves DataManager.img_Bitmap null, so the earlier
		// gallery picture is not kept.
		shadowOf(setting).receiveResult(choose(1), Activity.RESULT_CANCELED, null);
		fill(R.id.dogs_name, "Fido");
		fill(R.id.vets_name, "Dr Rossi");
		done();
		assertNull(DataManager.img_Bitmap);
	}

	@Test
	public void cameraPictureIsUsedAndStoredForSplash() throws Exception {
		Intent camera = choose(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The camera's image arrives in the "data" extra and first appears in the cam_pre preview
		// at width 480; Use hides the preview and moves the picture to dogs_image1.
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.cam_pre).getVisibility());
		assertEquals(480, shown(R.id.preview).getWidth());
		setting.findViewById(R.id.btn_use).performClick();
		assertEquals(View.GONE, setting.findViewById(R.id.cam_pre).getVisibility());
		assertEquals(Color.RED, shown(R.id.dogs_image1).getPixel(240, 320));
		fill(R.id.dogs_name, "Fido");
		fill(R.id.vets_name, "Dr Rossi");
		done();

		// Clearing the static before starting Splash shows that the saved picture is read back
		// from storage, keeping its 480 width and red colour.
		DataManager.img_Bitmap = null;
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(480, DataManager.img_Bitmap.getWidth());
		assertEquals(Color.RED, DataManager.img_Bitmap.getPixel(10, 10));
	}
}
