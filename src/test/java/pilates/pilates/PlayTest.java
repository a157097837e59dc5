package pilates.pilates;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RatingBar;

import database.ManController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pilates.coach.pro.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@After
	public void stopAll() {
		Ui.stopAll();
	}

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * The beginner complex runs through page_play's own timer work to its end; a tap on the third
	 * row jumps there; back asks how hard it was, and the pause leaves one record with the rating.
	 */
	@Test
	public void playsComplexToEndAndRecordsIt() {
		ActivityController<page_play> controller = Ui.play(1);
		page_play play = controller.get();
		// This builds the text the same way as the stored record: %03d pads to three digits.
		// Values must stay within 0..999, or a group grows past six digits.
		String done = "";
		for (int i = 0; i < play.intExc.length; i++)
			done += String.format("%03d%03d", play.intExc[i], play.intExcSec[i]);

		// The 5000-tick cap makes a timer that never ends fail the assertion below instead of
		// hanging the test.
		for (int tick = 0; !play.end && tick < 5000; tick++)
			play.DoTimerWork();
		assertTrue(play.end);
		assertEquals("End", Ui.text(play, R.id.time_left).getText().toString());
		// 12 is the last of the 13 beginner rows.
		assertEquals(12, page_play.LVSelectedItem);
		assertSame(play.getDrawable(R.drawable.listview_selector_focussed).getConstantState(),
				play.adapter.getView(12, null, play.listView).getBackground().getConstantState());
		// A row that is not current gets background 0, which reads back as null.
		assertNull(play.adapter.getView(0, null, play.listView).getBackground());

		play.listView.performItemClick(null, 2, 0);
		assertFalse(play.end);
		// TEC_Exc counts from 1, so tapping row 2 gives 3. The countdown restarts from that row's
		// seconds.
		assertEquals(3, play.TEC_Exc);
		assertEquals(play.intExcSec[2], play.TEC_Sec);

		play.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		((RatingBar) Ui.dialog().findViewById(R.id.rating)).setRating(3);
		// Confirming the rating finishes the page; the record is written on the pause driven
		// below, before the read.
		Ui.tapDialog(R.id.button1);
		assertTrue(play.isFinishing());
		controller.pause().stop().destroy();

		Stat[] stats = ManController.read(play);
		// Exactly one record: reaching the end and jumping back stored nothing extra.
		assertEquals(1, stats.length);
		assertEquals("Beginner", stats[0].com_name);
		assertEquals(done, stats[0].done_exercises);
		// The rating is stored as an INTEGER and reads back as the text "3".
		assertEquals("3", stats[0].difficulty);
	}

	/** drawList gives each complex its own exercises: the professional's, a user complex's stored ones, or none. */
	@Test
	public void playsProfessionalAndUserComplexes() {
		page_play pro = Ui.play(3).get();
		assertEquals("Professional", Ui.text(pro, R.id.komplex_name).getText().toString());
		assertArrayEquals(page_edit_base_complex.intExc_pro, pro.intExc);
		assertFalse(pro.end);

		// "012045007030" splits into 012 045 and 007 030, that is exercises 12 and 7 for 45 and 30
		// seconds.
		Ui.prefs().edit().putInt("Selected_Komplex", 4).putString("User_Complex4", "Mine")
				.putString("Komplex_exc_string4", "012045007030").commit();
		page_play user = Ui.start(page_play.class, null).get();
		assertEquals("Mine", Ui.text(user, R.id.komplex_name).getText().toString());
		assertArrayEquals(new int[] { 12, 7 }, user.intExc);
		assertArrayEquals(new int[] { 45, 30 }, user.intExcSec);

		// With no exercises stored, the page starts already at its end.
		Ui.prefs().edit().putString("Komplex_exc_string4", "").commit();
		assertTrue(Ui.start(page_play.class, null).get().end);
	}

	/** With the warm-up put first, its rows take the warm-up's saved times and the complex's rows their own. */
	@Test
	public void warmUpRowsTakeWarmUpTimes() {
		// The test expects 33 on row 0, the warm-up's first row. It expects 77 on row 9, the first
		// beginner row after the 9 warm-up rows (22 − 13).
		Ui.prefs().edit().putInt("Selected_Komplex", 1).putInt("Komplex_exc_base_sec_int10", 33)
				.putInt("Komplex_exc_base_sec_int20", 77).commit();
		page_play play = Ui.start(page_play.class, null).get();
		Ui.tapDialog(R.id.button1); // yes, warm-up
		assertEquals(22, play.intExc.length);
		assertEquals(33, play.intExcSec[0]);
		assertEquals(77, play.intExcSec[9]);
	}

	/** After the page pauses and resumes it plays the same complex again. */
	@Test
	public void resumeKeepsTheComplex() {
		ActivityController<page_play> controller = Ui.play(1);
		controller.pause().resume();
		assertArrayEquals(page_edit_base_complex.intExc_beg, controller.get().intExc);
	}

	/** Resumed while the warm-up question shows, then both answered: the pause still stops every tick. */
	@Test
	public void answersAfterResumeLeaveOneTimer() throws InterruptedException {
		Ui.prefs().edit().putInt("Selected_Komplex", 1).commit();
		ActivityController<page_play> controller = Ui.start(page_play.class, null);
		Dialog first = Ui.dialog();
		// Resuming while the warm-up question shows brings up a second question, so both get
		// answered below.
		controller.pause().resume();
		Ui.tapDialog(R.id.button2);
		// Answering the first dialog as well could start a second timer; the pause below must stop
		// whichever timers run.
		first.findViewById(R.id.button2).performClick();
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		int counted = controller.get().TEC_Chenge_Exc;
		// The sleep is real time. If any timer still ran, TEC_Chenge_Exc would change after the
		// looper runs again.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(counted, controller.get().TEC_Chenge_Exc);
	}

	/** The timer counts the rest down each second; the pause button stops and resumes it and shows which. */
	@Test
	public void pauseButtonStopsAndResumesCountdown() throws InterruptedException {
		page_play play = Ui.play(1).get();
		// The countdown follows wall-clock time: the test sleeps and then lets the main looper run
		// the posted ticks.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		int counted = play.TEC_Chenge_Exc;
		assertTrue(counted < 10);

		play.findViewById(R.id.button1).performClick();
		assertSame(play.getDrawable(R.drawable.play1).getConstantState(),
				play.findViewById(R.id.button1).getBackground().getConstantState());
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// While paused the button shows play1, and 1.5 s later nothing has been counted.
		assertEquals(counted, play.TEC_Chenge_Exc);

		play.findViewById(R.id.button1).performClick();
		assertSame(play.getDrawable(R.drawable.pause1).getConstantState(),
				play.findViewById(R.id.button1).getBackground().getConstantState());
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(play.TEC_Chenge_Exc < counted);
	}

	/** The music button offers the PRO app's store page; only the PRO version opens the music player. */
	@Test
	public void musicButtonOffersProUnlessPro() {
		page_play play = Ui.play(1).get();
		Ui.tap(play, "Music");
		Ui.tapDialog(R.id.button1);
		assertEquals("market://details?id=pilates.coach.pro",
				shadowOf(play).getNextStartedActivity().getDataString());

		// PRO_version is static and shared by every test in the run, so finally puts it back to
		// false.
		MainActivity.PRO_version = true;
		try {
			Ui.tap(play, "Music");
			Intent next = shadowOf(play).getNextStartedActivity();
			assertEquals("android.intent.action.MUSIC_PLAYER", next.getAction());
		} finally {
			MainActivity.PRO_version = false;
		}
	}
}
