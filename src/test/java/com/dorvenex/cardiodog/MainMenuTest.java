/*
 * Checks MainMenuActivity's routing: with no dog saved it starts SettingAct at once, otherwise it
 * shows the dog's name and each button starts its own screen.
 */
package com.dorvenex.cardiodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void withoutDogOpensProfile() {
		// An empty name counts as no profile.
		DataManager.dog = "";
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals(".SettingAct", AppTest.startedClass(menu));
	}

	@Test
	public void showsDogAndOpensEachScreen() {
		AppTest.saveDog("Fido", "Dr Rossi", "", 30);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals("For Fido", ((TextView) menu.findViewById(R.id.main_dog)).getText().toString());
		int[] buttons = { R.id.btn_how_to_use, R.id.btn_breath_counter, R.id.btn_graph,
				R.id.btn_reminder, R.id.btn_medication, R.id.btn_setting };
		String[] screens = { ".HowToUse", ".BreathCounter", ".BreathingRateGraph",
				".Reminder_setting", ".Medication_Reminder", ".SettingAct" };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i], next.getComponent().getShortClassName());
			// Only the settings button sets "flag" to true, which makes SettingAct open prefilled
			// and lets back close it, as SettingActTest shows.
			if (i == 5)
				assertTrue(next.getBooleanExtra("flag", false));
		}
	}
}
