package pilates.pilates;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user: find and tap what a screen shows, open what a tap started. */
final class Ui {
	private Ui() {
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The views under root that show text, in layout order. */
	static List<TextView> withText(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		// contentEquals compares the characters, so styled text matches by content.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			found.add((TextView) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
		return found;
	}

	/** Taps the n-th view (0 = first) of the activity that shows text. */
	static void tap(Activity activity, String text, int n) {
		// Fewer than n+1 matches throw IndexOutOfBoundsException, which fails the test.
		withText(activity.getWindow().getDecorView(), text).get(n).performClick();
	}

	static void tap(Activity activity, String text) {
		tap(activity, text, 0);
	}

	static void tapDialog(int buttonId) {
		// Acts on the latest dialog only. With no dialog shown this throws NullPointerException.
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	/**
	 * Static, so it outlives a test. stopAll must clear it.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts an activity as the host would; stopAll pauses it. */
	static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
		// Recorded before setup, so stopAll also sees an activity whose setup failed.
		started.add(controller);
		return controller.setup();
	}

	/** Pauses what the test left running, which stops its workout timer before the next test. */
	static void stopAll() {
		// A test may already have destroyed its activity, as StatisticsTest does. Only live ones
		// are paused.
		for (ActivityController<?> controller : started)
			if (!controller.get().isDestroyed())
				controller.pause();
		started.clear();
	}

	/** Opens the activity that the last tap in from started. */
	static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If nothing was started, the intent is null and this throws NullPointerException.
		if (!expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		// The started intent is passed on so its extras reach the new activity.
		return start(expected, intent);
	}

	static MainActivity main() {
		return start(MainActivity.class, null).get();
	}

	/** Plays a complex from the start screen (0 warm-up to 3 professional), warm-up question off. */
	static ActivityController<page_play> play(int komplex) {
		// With the warm-up question off, the exercise list shows at once instead of a dialog.
		prefs().edit().putBoolean("warm_up_before_exercise", false).commit();
		MainActivity main = main();
		// The complex buttons are tagged with their number as a string, e.g. "1".
		main.getWindow().getDecorView().findViewWithTag("" + komplex).performClick();
		return opened(main, page_play.class);
	}
}
