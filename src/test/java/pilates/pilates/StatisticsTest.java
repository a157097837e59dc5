/*
 * Plays complex 1 until its first exercise is counted, rates the workout 4 and closes it. It then
 * expects the statistics list to show that single stored workout. Name, rating, exercise line and
 * time are checked against page_play's own data.
 */
package pilates.pilates;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pilates.coach.pro.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@After
	public void stopAll() {
		Ui.stopAll();
	}

	/** A workout page_play stores when it pauses shows in the statistics with its name, rating and exercises. */
	@Test
	public void showsStoredWorkout() {
		ActivityController<page_play> controller = Ui.play(1);
		page_play play = controller.get();
		// Ticks the timer directly until the first exercise is counted; the 1000-tick cap keeps a
		// stuck workout from looping forever.
		for (int tick = 0; play.DoneExc[0] == 0 && tick < 1000; tick++)
			play.DoTimerWork();
		play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((RatingBar) Ui.dialog().findViewById(R.id.rating)).setRating(4);
		Ui.tapDialog(R.id.button1);
		// Pausing page_play is what stores the workout, so it must happen before MainActivity
		// opens the statistics.
		controller.pause().stop().destroy();

		MainActivity main = Ui.main();
		Ui.tap(main, "Statistics");
		ListView list = (ListView) Ui.opened(main, page_statistics.class).get().findViewById(R.id.list);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Beginner (4/5)", ((TextView) row.findViewById(R.id.com_name)).getText().toString());
		// The expected seconds are read from play.intExcSec[0] rather than fixed, so the check
		// follows the complex's data.
		assertEquals("Mat exercise 1 " + play.intExcSec[0] + "s\n",
				((TextView) row.findViewById(R.id.done_exc)).getText().toString());
		assertEquals("00:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
	}
}
