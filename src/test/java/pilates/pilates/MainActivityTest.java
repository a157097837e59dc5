/*
 * Robolectric tests of the start screen: the reminders it arms when created, the beginner workout
 * it starts and the screen each of its buttons opens.
 */
package pilates.pilates;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pilates.coach.pro.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void stopAll() {
		Ui.stopAll();
	}

	/** The start screen plays the beginner complex and arms the seven reminders. */
	@Test
	public void playsBeginnerFromStartScreen() {
		MainActivity main = Ui.main();
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// MainActivity.onCreate calls page_reminders.RastartReminders, and with no stored settings
		// every day is on, giving one alarm per weekday.
		assertEquals(7, shadowOf(alarms).getScheduledAlarms().size());

		Ui.tap(main, "Beginner");
		// The Beginner button's tag is 1, which play stores as the complex to run.
		assertEquals(1, Ui.prefs().getInt("Selected_Komplex", -1));
		page_play play = Ui.opened(main, page_play.class).get();
		Ui.tapDialog(R.id.button2); // no warm-up

		assertEquals("Beginner", Ui.text(play, R.id.komplex_name).getText().toString());
		assertArrayEquals(page_edit_base_complex.intExc_beg, play.intExc);
		// The beginner complex has 13 exercises, one list row each.
		assertEquals(13, play.listView.getAdapter().getCount());
	}

	/** Every button of the start screen opens its screen; the statistics open with nothing stored. */
	@Test
	public void everyScreenOpens() {
		Object[][] screens = { { "Warm-up", page_play.class }, { "Edit", page_edit_base_complex.class },
				{ "Exercises", page_exersises.class }, { "Statistics", page_statistics.class },
				{ "Reminders", page_reminders.class }, { "Settings", page_pref.class } };
		for (Object[] screen : screens) {
			// A new start screen for each button keeps every opening apart from the screens opened
			// before.
			MainActivity main = Ui.main();
			Ui.tap(main, (String) screen[0]);
			@SuppressWarnings("unchecked")
			Activity opened = Ui.opened(main, (Class<Activity>) screen[1]).get();
			// No workout is written in this test, so the history list has no rows.
			if (opened instanceof page_statistics)
				assertEquals(0, ((ListView) opened.findViewById(R.id.list)).getCount());
		}
	}
}
