/*
 * Runs Splash under Robolectric with native graphics and checks two things: that it fills
 * DataManager's static profile fields from a dog_tab row and the photo.png file, and that its
 * splashThread then starts MainMenuActivity exactly once.
 */
package com.dorvenex.cardiodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start: Splash loads the saved profile and opens the main menu after 2.5 s. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {

	@Test
	public void loadsSavedProfileThenOpensMainMenu() throws Exception {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		ContentValues cv = new ContentValues();
		cv.put("dname", "Fido");
		cv.put("vname", "Dr Rossi");
		cv.put("vemail", "rossi@vet.it");
		cv.put("brate", 28);
		cv.put("img", 0);
		// The row and photo are written before the activity is built, because setup() creates and
		// resumes it and the profile is checked right afterwards.
		new DataManager(context).getWritableDatabase().insert("dog_tab", null, cv);
		// A solid blue image means the pixel check below can only pass if the saved file was
		// decoded into img_Bitmap.
		Bitmap photo = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// Mode 0 is Context.MODE_PRIVATE, so the file goes into the app's own files directory.
		FileOutputStream fos = context.openFileOutput("photo.png", 0);
		photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();

		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		Splash splash = controller.get();
		assertEquals("Fido", DataManager.dog);
		assertEquals("Dr Rossi", DataManager.vet);
		assertEquals("rossi@vet.it", DataManager.email);
		assertEquals(28, DataManager.rate);
		assertEquals(Color.BLUE, DataManager.img_Bitmap.getPixel(10, 10));

		// join waits at most 5 s and returns even if the thread is still running; in that case the
		// null check below fails.
		splash.splashThread.join(5000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		System.out.println("Splash started " + next.getComponent().getShortClassName() + " for " + DataManager.dog);
	}

	@Test
	public void pausedAndResumedOpensMainMenuOnce() throws Exception {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		// A pause and resume must not queue a second launch; the null from the second poll proves
		// only one was started.
		controller.pause().resume();
		controller.get().splashThread.join(5000);
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
