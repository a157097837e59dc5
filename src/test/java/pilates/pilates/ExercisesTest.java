/*
 * Robolectric tests of the exercise catalogue: the list screen reached from the start screen, each
 * row's page with its text and animation, and the chosen language on that page.
 */
package pilates.pilates;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import pilates.coach.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

	/** The list holds every exercise in order; a tapped row's page names that exercise and shows its animation. */
	@Test
	public void tappedExerciseShowsItsPage() {
		MainActivity main = Ui.main();
		Ui.tap(main, "Exercises");
		page_exersises list = Ui.opened(main, page_exersises.class).get();
		ListView listView = (ListView) list.findViewById(R.id.exerciseslist);
		assertEquals(132, listView.getCount());

		// Each entry is a position, the row's title, its subtitle and the number in its
		// animation's file name. The first row, a middle one and the last are checked, and each
		// click opens that row's own html_exc page.
		Object[][] rows = { { 0, "Exercise 1", "Mat exercise 1", 1 }, { 59, "Warm-up 1", "Warm-up exercise 1", 100 },
				{ 131, "Band 19", "Band exercise 19", 518 } };
		for (Object[] row : rows) {
			int position = (Integer) row[0];
			Map<?, ?> item = (Map<?, ?>) listView.getItemAtPosition(position);
			assertEquals(row[1], item.get("text1"));
			assertEquals(row[2], item.get("text2"));

			listView.performItemClick(null, position, 0);
			html_exc page = Ui.opened(list, html_exc.class).get();
			// The page's HTML is taken from what its WebView last loaded, so the checks see the
			// markup itself.
			String html = shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data;
			assertTrue(html, html.contains(">" + row[2] + "<"));
			assertTrue(html, html.contains("drawable/ex" + row[3] + ".gif"));
		}
	}

	/** A language numbered past 7 in the settings reaches an exercise's page too. */
	@Test
	public void exercisePageTakesTheChosenLanguage() {
		// Index 8 of MainActivity.LANGUAGES is "da" and index 7 is "en", so a setting of 8 shows
		// that an index past 7 reaches this page.
		Ui.prefs().edit().putInt("selected_lang", 8).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), html_exc.class).putExtra("exc", 1);
		assertEquals("da", Ui.start(html_exc.class, intent).get().getString(R.string.current_language));
	}
}
