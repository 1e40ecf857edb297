/*
 * Helpers shared by the Robolectric tests. They seed a dog profile, run raw queries, advance the
 * paused main looper, fire a scheduled alarm by resolving its saved intent through the manifest,
 * and report which activity was started next.
 */
package com.dorvenex.cardiodog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;

/** What the tests share: the saved profile, the database, the main looper and fired alarms. */
class AppTest {

	/**
	 * Writes the dog_tab row and also sets the DataManager statics, so screens that read either
	 * one see the same profile.
	 */
	static void saveDog(String dog, String vet, String email, int rate) {
		ContentValues cv = new ContentValues();
		cv.put("dname", dog);
		cv.put("vname", vet);
		cv.put("vemail", email);
		cv.put("brate", rate);
		cv.put("img", 1);
		new DataManager(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("dog_tab", null, cv);
		DataManager.dog = dog;
		DataManager.vet = vet;
		DataManager.email = email;
		DataManager.rate = rate;
		DataManager.img_Bitmap = null;
	}

	static Cursor query(String sql) {
		return new DataManager(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
	}

	/**
	 * Runs the main-looper tasks due within the given seconds; idle(0) drains only what is already
	 * due, such as the dialogs and activity starts that clicks post.
	 */
	static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Starts the activity that the manifest gives for the alarm's intent, as Android would. */
	static Activity fire(ScheduledAlarm alarm) throws Exception {
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		// Making the intent explicit lets buildActivity attach it to the right class;
		// resolveActivity returns null when no manifest entry matches the action, and reading
		// activityInfo would then throw.
		intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle(0);
		return activity;
	}

	/**
	 * Returns null when nothing was started; the short name is relative to the package, as in
	 * ".Splash".
	 */
	static String startedClass(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}
}
