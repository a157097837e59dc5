package pilates.pilates;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

import pilates.coach.pro.R;

/**
 * The start screen: plays or edits each built-in complex and opens the other screens.
 */
public class MainActivity extends Activity {
	/** The PRO app's package id, for its store page. */
	public static String appNamePRO = "pilates.coach.pro";
	/** Purchase flag of the PRO version: this app is not it. */
	public static boolean PRO_version = false;

	/** The language codes by the stored "selected_lang" index; 0 keeps the phone's own. */
	static final String[] LANGUAGES = { null, "de", "es", "fr", "it", "ru", "sv", "en", "da", "cs", "no", "el", "pt",
			"sk" };
	/** The built-in complexes' names by "Selected_Komplex": warm-up, beginner, medium, professional. */
	static final int[] COMPLEX_NAMES = { R.string.warm_up, R.string.complex_exc_beg, R.string.complex_exc_mid,
			R.string.complex_exc_prof };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language must be set before setContentView, or the layout inflates with the phone's
		// strings.
		applyLanguage(this);
		setContentView(R.layout.activity_main);
		// Runs on every start. Setting an alarm again with the same PendingIntent replaces it, so
		// the seven alarms do not pile up.
		page_reminders.RastartReminders(this);
	}

	/** Forces the stored language on the activity's resources; run before its layout inflates. */
	static void applyLanguage(Activity activity) {
		int selected_lang = PreferenceManager.getDefaultSharedPreferences(activity).getInt("selected_lang", 0);
		if (selected_lang != 0) {
			// An index outside 1..13 falls back to "en"; index 0 never reaches this line, so the
			// null entry is never used. For example, 8 gives "da".
			Locale locale = new Locale(selected_lang > 0 && selected_lang < LANGUAGES.length ? LANGUAGES[selected_lang] : "en");
			// The default locale is changed too, so locale-dependent formatting follows the chosen
			// language.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			activity.getBaseContext().getResources().updateConfiguration(config,
					activity.getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/** A complex's button: its tag is the complex's "Selected_Komplex" number. */
	public void play(View v) {
		// The button's tag must be a numeric String, or parseInt throws. commit writes
		// synchronously, before page_play starts and reads "Selected_Komplex".
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt("Selected_Komplex", Integer.parseInt((String) v.getTag())).commit();
		startActivity(new Intent(this, page_play.class));
	}

	public void edit(View v) {
		int komplex = Integer.parseInt((String) v.getTag());
		Intent intent = new Intent(this, page_edit_base_complex.class);
		// The edit page takes the complex number plus one: tag 2, the medium complex, is sent as
		// 3. The tag must be 0..3 to index COMPLEX_NAMES.
		intent.putExtra("int_to_sent", komplex + 1);
		intent.putExtra("name_to_sent", getString(COMPLEX_NAMES[komplex]));
		startActivity(intent);
	}

	public void exercises(View v) {
		startActivity(new Intent(this, page_exersises.class));
	}

	public void statistics(View v) {
		startActivity(new Intent(this, page_statistics.class));
	}

	public void reminders(View v) {
		startActivity(new Intent(this, page_reminders.class));
	}

	public void settings(View v) {
		startActivity(new Intent(this, page_pref.class));
	}
}
