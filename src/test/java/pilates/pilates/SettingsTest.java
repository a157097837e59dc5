/*
 * Robolectric tests of the settings screen (page_pref), which is reached by tapping its label on
 * MainActivity. Each test seeds or reads keys in the default shared preferences. It then checks
 * what page_pref shows, and what page_play picks up when it starts fresh. The store and mail
 * checks do not open anything: they read the intents page_pref started from its shadow.
 */
package pilates.pilates;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pilates.coach.pro.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Without this pause, an activity a test left running could keep its workout timer going into
	 * the next test.
	 */
	@After
	public void stopAll() {
		Ui.stopAll();
	}

	/**
	 * The label depends on the stored language, as in "Settings" or "Einstellungen". Ui.opened
	 * throws if the tap started any activity other than page_pref.
	 */
	private static page_pref settings(String label) {
		MainActivity main = Ui.main();
		Ui.tap(main, label);
		return Ui.opened(main, page_pref.class).get();
	}

	/** The version and stored values show; the toggles and the seconds between exercises reach the workout. */
	@Test
	public void togglesAndSecondsReachTheWorkout() {
		page_pref pref = settings("Settings");
		assertEquals("Version 1.0", Ui.text(pref, R.id.version).getText().toString());
		assertEquals("10", Ui.text(pref, R.id.textViewTime).getText().toString());
		assertEquals("Phone's language", Ui.text(pref, R.id.textViewLang).getText().toString());

		// Both toggles start on, so one click each stores false; the assertions pass true as the
		// default so that a missing key would fail.
		pref.findViewById(R.id.Button_warm_up_before_exercise).performClick();
		pref.findViewById(R.id.Button_difficulty_after_exercise).performClick();
		assertFalse(Ui.prefs().getBoolean("warm_up_before_exercise", true));
		assertFalse(Ui.prefs().getBoolean("difficulty_after_exercise", true));
		// Comparing constant states checks that the warm-up button now shows the unchecked
		// drawable, not merely some background.
		assertSame(pref.getDrawable(R.drawable.checkbox_off).getConstantState(),
				pref.findViewById(R.id.Button_warm_up_before_exercise).getBackground().getConstantState());

		Ui.text(pref, R.id.textViewTime).performClick();
		Dialog dialog = Ui.dialog();
		EditText seconds = (EditText) dialog.findViewById(R.id.editText1);
		// An empty entry must leave the dialog open and ask for the seconds by toast.
		seconds.setText("");
		Ui.tapDialog(R.id.button1);
		assertTrue(dialog.isShowing());
		assertEquals("Enter the seconds", ShadowToast.getTextOfLatestToast());
		// 99999999999 is larger than an int can hold, and the test expects this entry to be
		// refused too, with the dialog still showing.
		seconds.setText("99999999999");
		Ui.tapDialog(R.id.button1);
		assertTrue(dialog.isShowing());
		seconds.setText("5");
		Ui.tapDialog(R.id.button1);
		assertFalse(dialog.isShowing());
		assertEquals("5", Ui.text(pref, R.id.textViewTime).getText().toString());

		// No warm-up question: the beginner's list is there at once, with 5 s of rest.
		Ui.prefs().edit().putInt("Selected_Komplex", 1).commit();
		// A null intent starts page_play with no extras, so it relies only on the stored complex 1
		// and the 5 seconds saved above.
		page_play play = Ui.start(page_play.class, null).get();
		assertArrayEquals(page_edit_base_complex.intExc_beg, play.intExc);
		assertEquals(5, play.time_to_change_exc);
		// The test expects Back with no exercise done to finish page_play right away.
		play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(play.isFinishing());
	}

	/** The language dialog checks the stored language; the relaunched screen and the voice follow it. */
	@Test
	public void storedLanguageShows() {
		// Index 1 is German, so the screen label, the language text and the seconds caption all
		// come up in German.
		Ui.prefs().edit().putInt("selected_lang", 1).commit();
		page_pref pref = settings("Einstellungen");
		assertEquals("Deutsch", Ui.text(pref, R.id.textViewLang).getText().toString());
		assertEquals(1, Ui.withText(pref.getWindow().getDecorView(), "Sekunden zwischen den Übungen").size());
		Ui.text(pref, R.id.textViewLang).performClick();
		// Stored index 1 maps to the second radio button, radio2.
		assertEquals(R.id.radio2, ((RadioGroup) Ui.dialog().findViewById(R.id.radioButtonGroup)).getCheckedRadioButtonId());

		Ui.prefs().edit().putInt("selected_lang", 0).commit();
		// With index 0 ("Phone's language") the workout takes the device locale, which the
		// qualifier here sets to French.
		RuntimeEnvironment.setQualifiers("fr");
		assertEquals("fr", Ui.play(1).get().languageToLoad);
	}

	/** Get PRO opens the store page, or the web page where no store app answers; Translate mails the translators. */
	@Test
	public void proPageAndTranslationMail() {
		page_pref pref = settings("Settings");
		Ui.tap(pref, "Get PRO");
		assertEquals("market://details?id=pilates.coach.pro", shadowOf(pref).getNextStartedActivity().getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "Browser");
		shadowOf(pref.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(pref.getPackageManager()).addIntentFilterForActivity(browser, web);
		Ui.tap(pref, "Get PRO");
		assertEquals("http://play.google.com/store/apps/details?id=pilates.coach.pro",
				shadowOf(pref).getNextStartedActivity().getDataString());
		// Turned off again so the mail start below is recorded without any registered mail app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		Ui.tap(pref, "Help to translate");
		Ui.tapDialog(R.id.button1);
		// The recorded start wraps the mail intent in EXTRA_INTENT, so the checks read the
		// address, subject and body from the inner intent.
		Intent mail = shadowOf(pref).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "translations@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Translation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello!", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
