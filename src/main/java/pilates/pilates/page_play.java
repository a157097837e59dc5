/*
 * Runs a timed workout screen. It builds a list of exercises and their durations from preferences
 * or from page_edit_base_complex, shows them in a list, and counts each one down once per second
 * with spoken cues, a looping melody and an animation. onResume calls QuestionDoWarmUp, which,
 * after an optional warm-up dialog, calls drawList, StartUI, showVideoView and PlaySound; drawList
 * runs first because the timer and the animation read the intExc/intExcSec arrays it fills.
 * DoTimerWork keeps its state in TEC_Chenge_Exc (rest seconds before an exercise), TEC_Exc
 * (1-based current exercise) and TEC_Sec (seconds left), and moves on through NextExc. onPause
 * cancels the timer and writes the finished exercises and elapsed time through
 * ManController.write; onDestroy releases the wake lock, the media players and the view drawables.
 */
package pilates.pilates;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import database.ManController;

import gifmoviewview.GifMovieView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pilates.coach.pro.R;

public class page_play extends Activity
{
	/**
	 * Selected_Komplex is 0 for the warm-up, 1 to 3 for the base complexes and higher for user
	 * complexes. TEC_Chenge_Exc counts the rest ticks before the current exercise, TEC_Exc is the
	 * 1-based exercise index and TEC_Sec the seconds left in it. DisplayWidth sizes the
	 * next-exercise dialog text.
	 */
	int Selected_Komplex = 0, TEC_Chenge_Exc, TEC_Exc, TEC_Sec, TEC_Img, DisplayHeight, DisplayWidth;
	private Timer timer;
	/**
	 * Row of the current exercise. It is reset to 0 in onCreate and set when an exercise starts or
	 * a row is tapped, each time followed by notifyDataSetChanged.
	 */
	static public int LVSelectedItem;
	ListView listView;
	PlayAdapter adapter;
	View row;
	/**
	 * Set on resume and again when the workout actually starts; onPause measures the elapsed
	 * seconds from it.
	 */
	long time_of_start;
	TextView time_left, change_exc_time_left;
	SharedPreferences preferences;
	MediaPlayer mPlayer;
	GifMovieView gif1;
	Button button1;
	/**
	 * DoneExc and DoneExcSec hold the id and seconds of each finished exercise in order. A 0 id
	 * marks a free slot, so the first zero is where the next one goes. Once all 200 slots are
	 * full, further exercises are not recorded.
	 */
	int[] intExc, intExcSec, DoneExc = new int[200], DoneExcSec = new int[200];
	/**
	 * pause and end are checked on every timer tick; the cue switches are loaded once in onCreate.
	 */
	boolean pause = false, end = false, startSoundOnOff, next_exercise_OnOff, first_exercise_OnOff, workout_is_finished_OnOff,
	        sec_left_5_OnOff, sec_left_10_OnOff, sec_left_20_OnOff, sec_left_30_OnOff, sec_left_40_OnOff, sec_left_50_OnOff,
	        min_left_1_OnOff, min_left_2_OnOff, min_left_3_OnOff, min_left_4_OnOff, min_left_5_OnOff, min_left_6_OnOff,
	        min_left_7_OnOff, min_left_8_OnOff, min_left_9_OnOff;
	int difficulty = 0;
	int DoWarmUp = 0; // ----do warmup
	Dialog dialog_next_exc;
	/**
	 * Rest seconds before each exercise, read from preferences in onCreate.
	 */
	int time_to_change_exc = 10;
	String string_komplex_name = "";
	int int_sound_every_sec; // int sound every sec 0=OFF; 2=2 sec; 5 =5 sec...
	int sound_every_sec; // счетчик sec before sound sound
	/**
	 * Recorded by the setContentView overrides so onDestroy can strip drawables from the whole
	 * view tree.
	 */
	private ViewGroup m_contentView = null;
	/**
	 * Acquired in onCreate and released in onDestroy, keeping the screen on, dimmed, for the
	 * workout.
	 */
	protected PowerManager.WakeLock mWakeLock;

	// language
	String languageToLoad = "en";

	/**
	 * Three separate players let a countdown cue, a first/next/finished cue and the periodic beep
	 * overlap. Each sound method releases the previous player in its slot before creating a new
	 * one.
	 */
	MediaPlayer mPlayerSoundLeft = null;
	MediaPlayer mPlayerSoundFirstEndExercise = null;
	MediaPlayer mPlayerSoundEverySec = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// language
		int selected_lang = PreferenceManager.getDefaultSharedPreferences(this).getInt("selected_lang", 0);

		// 0 means no explicit choice, so the language code comes from the current_language
		// resource. Values 1 to 13 map to codes, with 7 giving "en", and any other value keeps the
		// initial "en".
		if (selected_lang != 0)
		{
			if (selected_lang == 1)
				languageToLoad = "de";
			else if (selected_lang == 2)
				languageToLoad = "es";
			else if (selected_lang == 3)
				languageToLoad = "fr";
			else if (selected_lang == 4)
				languageToLoad = "it";
			else if (selected_lang == 5)
				languageToLoad = "ru";
			else if (selected_lang == 6)
				languageToLoad = "sv";
			else if (selected_lang == 7)
				languageToLoad = "en";
			else if (selected_lang == 8)
				languageToLoad = "da";
			else if (selected_lang == 9)
				languageToLoad = "cs";
			else if (selected_lang == 10)
				languageToLoad = "no";
			else if (selected_lang == 11)
				languageToLoad = "el";
			else if (selected_lang == 12)
				languageToLoad = "pt";
			else if (selected_lang == 13)
				languageToLoad = "sk";

			// The locale is updated before setContentView and all getString calls, so layout and
			// dialog texts load in the chosen language.
			Locale locale = new Locale(languageToLoad);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		else
		{
			// The resource string gives the code used to build voice sound names such as
			// "<code>_10_sec_left".
			languageToLoad = getString(R.string.current_language);
		}

		// Slovak voice sounds fall back to English
		if ("sk".equals(languageToLoad))
			languageToLoad = "en";

		// Goes through the override below, which records the root view in m_contentView.
		setContentView(R.layout.page_play);

		Display display = getWindowManager().getDefaultDisplay();
		// Only the width is used later, to size the next-exercise dialog text.
		DisplayWidth = display.getWidth();
		DisplayHeight = display.getHeight();

		// Screen working

		PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Paired with release in onDestroy; each onCreate acquires it once.
		this.mWakeLock = powermanager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		this.mWakeLock.acquire();

		LVSelectedItem = 0;
		listView = (ListView) findViewById(R.id.listView1);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to the beginner complex (1) when nothing is stored.
		Selected_Komplex = preferences.getInt("Selected_Komplex", 1);

		// Set Options for SOUNDS
		startSoundOnOff = preferences.getBoolean("startSoundOnOff", true);
		next_exercise_OnOff = preferences.getBoolean("next_exercise_OnOff", true);
		first_exercise_OnOff = preferences.getBoolean("first_exercise_OnOff", true);
		workout_is_finished_OnOff = preferences.getBoolean("workout_is_finished_OnOff", true);
		// Of the countdown cues, only the 10-seconds-left one is on by default.
		sec_left_5_OnOff = preferences.getBoolean("sec_left_5_OnOff", false);
		sec_left_10_OnOff = preferences.getBoolean("sec_left_10_OnOff", true);
		sec_left_20_OnOff = preferences.getBoolean("sec_left_20_OnOff", false);
		sec_left_30_OnOff = preferences.getBoolean("sec_left_30_OnOff", false);
		sec_left_40_OnOff = preferences.getBoolean("sec_left_40_OnOff", false);
		sec_left_50_OnOff = preferences.getBoolean("sec_left_50_OnOff", false);
		min_left_1_OnOff = preferences.getBoolean("min_left_1_OnOff", false);
		min_left_2_OnOff = preferences.getBoolean("min_left_2_OnOff", false);
		min_left_3_OnOff = preferences.getBoolean("min_left_3_OnOff", false);
		min_left_4_OnOff = preferences.getBoolean("min_left_4_OnOff", false);
		min_left_5_OnOff = preferences.getBoolean("min_left_5_OnOff", false);
		min_left_6_OnOff = preferences.getBoolean("min_left_6_OnOff", false);
		min_left_7_OnOff = preferences.getBoolean("min_left_7_OnOff", false);
		min_left_8_OnOff = preferences.getBoolean("min_left_8_OnOff", false);
		min_left_9_OnOff = preferences.getBoolean("min_left_9_OnOff", false);
		int_sound_every_sec = preferences.getInt("int_sound_every_sec", 0);

		// Set komplex name
		TextView komplex_name = (TextView) findViewById(R.id.komplex_name);

		// Base complexes take their names from resources; user complexes are stored under
		// "User_Complex" plus their number, with an empty name when missing.
		if (Selected_Komplex == 0)
			string_komplex_name = getString(R.string.warm_up);
		else if (Selected_Komplex == 1)
			string_komplex_name = getString(R.string.complex_exc_beg);
		else if (Selected_Komplex == 2)
			string_komplex_name = getString(R.string.complex_exc_mid);
		else if (Selected_Komplex == 3)
			string_komplex_name = getString(R.string.complex_exc_prof);
		else
			string_komplex_name = preferences.getString("User_Complex" + Selected_Komplex, "");

		komplex_name.setText(string_komplex_name);

		time_left = (TextView) findViewById(R.id.time_left);

		gif1 = (GifMovieView) findViewById(R.id.gif1);

		button1 = (Button) findViewById(R.id.button1);

		// TEC_Chenge_Exc

		change_exc_time_left = (TextView) findViewById(R.id.change_exc_time_left);
		time_to_change_exc = preferences.getInt("time_change_exercises", 10);
		// Starts the first exercise with a full rest countdown.
		TEC_Chenge_Exc = time_to_change_exc;

		// onclick to list
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Обработка события выбора элемента списка
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// NextExc takes a 1-based index, hence position + 1. end is cleared so a finished
				// workout ticks again from the tapped row, since the timer skips its work while
				// end is true.
				NextExc(position + 1);

				end = false;
				LVSelectedItem = position;
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Reports the screen start and stop to Google Analytics through EasyTracker.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Releases the melody player; onResume's QuestionDoWarmUp starts a new one.
		StopSound();

		// Stops the ticks while the screen is hidden; the next onResume creates a fresh timer.
		if (timer != null)
			timer.cancel();

		// Whole seconds since time_of_start, e.g. 125000 ms gives 125.
		long time_exercises = (System.currentTimeMillis() - time_of_start) / 1000;
		String done_exercises = "";

		// DoneExc is not cleared here, so a later pause writes the same finished exercises again
		// together with any new ones.
		for (int i = 0; i < DoneExc.length; i++)
		{
			if (DoneExc[i] != 0)
			{
				// Each finished exercise becomes 6 digits, the zero-padded id then the zero-padded
				// seconds, e.g. id 7 for 45 s gives "007045". drawList parses user complexes in
				// this same 6-character layout.
				done_exercises = done_exercises + String.format("%03d", DoneExc[i]) + String.format("%03d", DoneExcSec[i]);
			}

		}

		// The name and exercise string are wrapped in double quotes before being stored. A record
		// is written on every pause, even when no exercise was finished.
		ManController.write(getBaseContext(), System.currentTimeMillis(), '"' + string_komplex_name + '"', '"' + done_exercises
		        + '"', (int) time_exercises, difficulty);

		System.gc();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume rebuilds the list and restarts from the first exercise, asking the warm-up
		// question again.
		QuestionDoWarmUp();
		time_of_start = System.currentTimeMillis();
		System.gc();

	}

	@Override
	public void onDestroy()
	{
		// Resources are released before super.onDestroy; StopSound handles the melody and the
		// three cue players are released and cleared one by one.
		this.mWakeLock.release();

		// Clears backgrounds and image drawables across the tree recorded by setContentView.
		nullViewDrawablesRecursive(this.m_contentView);
		this.m_contentView = null;
		System.gc();

		StopSound();

		// sound left
		if (mPlayerSoundLeft != null)
		{
			mPlayerSoundLeft.release();
			mPlayerSoundLeft = null;
		}

		if (mPlayerSoundFirstEndExercise != null)
		{
			mPlayerSoundFirstEndExercise.release();
			mPlayerSoundFirstEndExercise = null;
		}

		if (mPlayerSoundEverySec != null)
		{
			mPlayerSoundEverySec.release();
			mPlayerSoundEverySec = null;
		}

		super.onDestroy();

	}

	// PRO ver

	public void Music(View v)
	{
		// The PRO flag comes from MainActivity. PRO users get an external music player through an
		// implicit intent, and a missing handler is only logged.
		if (MainActivity.PRO_version == true)
		{

			try
			{
				Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
				startActivity(intent);

			}
			catch (Exception e)
			{
				Log.i("pilates", "[ACTIVITY] MusicClick err: " + e);
			}

		}
		else
		{
			// Other users get the dialog_9 prompt whose first button opens the PRO app's store
			// page.
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_9);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					try
					{
						// Tries the market: scheme first and falls back to the web store page when
						// no app handles it.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.appNamePRO)));

					}
					catch (ActivityNotFoundException anfe)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
						        + MainActivity.appNamePRO)));
					}

				}
			});

			Button dialogButton1 = (Button) dialog.findViewById(R.id.button2);
			dialogButton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

		}

	}

	// main

	public void Pause(View v)
	{
		// The timer keeps ticking while paused, but StartUI's task skips DoTimerWork, so the
		// countdown, the animation and the melody stop together.
		if (pause)
		{
			pause = false;
			button1.setBackgroundResource(R.drawable.pause1);
			gif1.setPaused(false);
			if (mPlayer != null)
			{
				mPlayer.start();
			}

		}
		else
		{

			pause = true;
			button1.setBackgroundResource(R.drawable.play1);
			gif1.setPaused(true);
			// Only a playing melody is paused, since pause is not valid on a player that was never
			// started.
			if (mPlayer != null && mPlayer.isPlaying())
			{
				mPlayer.pause();
			}
		}
	}

	public void QuestionDoWarmUp()
	{
		// The warm-up question is asked for every complex except the warm-up itself (0). Both
		// answers build the list and start the timer; "yes" sets DoWarmUp so drawList prepends
		// the warm-up, and "no" clears it.
		if (Selected_Komplex != 0 && preferences.getBoolean("warm_up_before_exercise", true))
		{
			// Reuses the dialog_9 layout, replacing its texts with the warm-up question.
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_9);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			TextView TextView1 = (TextView) dialog.findViewById(R.id.TextView1);
			TextView TextView2 = (TextView) dialog.findViewById(R.id.TextView2);
			TextView1.setText(getString(R.string.warm_up) + "?");
			TextView2.setText("");

			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					DoWarmUp = 1;
					drawList();
					StartUI();
					showVideoView();
					time_of_start = System.currentTimeMillis(); // Фиксиуруем
																// время
																// старта
					PlaySound();

				}
			});

			Button dialogButton1 = (Button) dialog.findViewById(R.id.button2);
			dialogButton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();

					DoWarmUp = 0;
					drawList();
					StartUI();
					showVideoView();
					time_of_start = System.currentTimeMillis(); // Фиксиуруем
																// время
																// старта
					PlaySound();
				}
			});

			dialog.show();
		}
		else
		{
			drawList();
			StartUI();
			showVideoView();
			time_of_start = System.currentTimeMillis(); // Фиксиуруем время
														// старта
			PlaySound();
		}

	}

	public void StartUI()
	{

		// Ticks every second from now. The work is posted to the UI thread because it touches
		// views and dialogs. Pause and end only skip the work; the timer keeps running until
		// onPause cancels it or a new start replaces it.
		if (timer != null)
			timer.cancel();
		// schedule with a period runs at fixed delay, about one second after the previous tick.
		// The countdown counts ticks, not wall-clock time.
		timer = new Timer();
		timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (pause == false && end == false)
									DoTimerWork();
							}
						});
				}

			}, 0L, 1000L);
	}

	public void DoTimerWork()
	{

		// Each exercise has two phases. While TEC_Chenge_Exc > 0 the rest countdown runs in the
		// else branch; after that TEC_Sec counts down the exercise. E.g. with 10 rest seconds and
		// a 30 s exercise, the rest label shows 10 to 1, then the exercise label shows 30 to 1,
		// then the next exercise begins.
		if (TEC_Chenge_Exc <= 0)
		{
			// ----Next exercise-------------------------

			if (TEC_Sec == intExcSec[TEC_Exc - 1])
			{
				// TEC_Sec still equal to the full duration marks the first tick of the exercise,
				// when its row is highlighted and scrolled into view.
				LVSelectedItem = TEC_Exc - 1;
				adapter.notifyDataSetChanged();
				listView.setSelection(TEC_Exc - 1);
			}
			// 1 dialog

			if (TEC_Sec == intExcSec[TEC_Exc - 1] && TEC_Sec > 2)
			{
				// The exercise name comes from the string resource "exc<id>". The dialog opens on
				// the first tick and is dismissed two ticks later, e.g. at 30 and 28 for a 30 s
				// exercise. It is not shown when the duration is 2 or less.
				ShowDialogNextExc(getString(getResources().getIdentifier("exc" + intExc[TEC_Exc - 1], "string", getPackageName())));
			}
			// close dialog
			if (TEC_Sec == intExcSec[TEC_Exc - 1] - 2)
				dialog_next_exc.dismiss();

			// The rest label stays at 0 during the exercise phase.
			change_exc_time_left.setText("0");

			// End Exc----------------------------------
			if (TEC_Sec == 3 && startSoundOnOff == true)
			{
				EndExc();
			}

			// Records whether a countdown cue played on this tick, so the periodic beep does not
			// play over it.
			boolean say = false;// if sound was say

			// Sound work-----------
			if (TEC_Sec == 5 && TEC_Sec != intExcSec[TEC_Exc - 1] && sec_left_5_OnOff == true)
			{
				SoundSecLeft(5);
				say = true;
			}

			if (TEC_Sec == 10 && TEC_Sec != intExcSec[TEC_Exc - 1] && sec_left_10_OnOff == true)
			{
				SoundSecLeft(10);
				say = true;
			}

			if (TEC_Sec == 20 && TEC_Sec != intExcSec[TEC_Exc - 1] && sec_left_20_OnOff == true)
			{
				SoundSecLeft(20);
				say = true;
			}

			if (TEC_Sec == 30 && TEC_Sec != intExcSec[TEC_Exc - 1] && sec_left_30_OnOff == true)
			{
				SoundSecLeft(30);
				say = true;
			}

			if (TEC_Sec == 40 && TEC_Sec != intExcSec[TEC_Exc - 1] && sec_left_40_OnOff == true)
			{
				SoundSecLeft(40);
				say = true;
			}

			if (TEC_Sec == 50 && TEC_Sec != intExcSec[TEC_Exc - 1] && sec_left_50_OnOff == true)
			{
				SoundSecLeft(50);
				say = true;
			}

			// Minute cues use 60 * n seconds, from 1 to 9 minutes.
			if (TEC_Sec == 60 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_1_OnOff == true)
			{
				SoundMinLeft(1);
				say = true;
			}
			if (TEC_Sec == 120 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_2_OnOff == true)
			{
				SoundMinLeft(2);
				say = true;
			}
			if (TEC_Sec == 180 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_3_OnOff == true)
			{
				SoundMinLeft(3);
				say = true;
			}
			if (TEC_Sec == 240 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_4_OnOff == true)
			{
				SoundMinLeft(4);
				say = true;
			}
			if (TEC_Sec == 300 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_5_OnOff == true)
			{
				SoundMinLeft(5);
				say = true;
			}
			if (TEC_Sec == 360 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_6_OnOff == true)
			{
				SoundMinLeft(6);
				say = true;
			}
			if (TEC_Sec == 420 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_7_OnOff == true)
			{
				SoundMinLeft(7);
				say = true;
			}
			if (TEC_Sec == 480 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_8_OnOff == true)
			{
				SoundMinLeft(8);
				say = true;
			}
			if (TEC_Sec == 540 && TEC_Sec != intExcSec[TEC_Exc - 1] && min_left_9_OnOff == true)
			{
				SoundMinLeft(9);
				say = true;
			}

			// periodic sound every int_sound_every_sec seconds
			if (int_sound_every_sec != 0)
			{
				if (sound_every_sec == int_sound_every_sec)
				{
					if (say == false)
					{
						SoundSoundEverySec();
					}
					sound_every_sec = 0;
				}
				sound_every_sec++;
			}

			// First exercise-----
			if (first_exercise_OnOff == true && TEC_Exc == 1 && intExcSec[0] == TEC_Sec)
			{
				SoundFirstExercise();
			}
			// next-------------
			if (next_exercise_OnOff == true && TEC_Sec == intExcSec[TEC_Exc - 1] && TEC_Exc != 1)
			{
				SoundNextExercise();
			}

			// Shown before the decrement, so the label runs from the full duration down to 1.
			time_left.setText("" + TEC_Sec);

			// halfway through the exercise switch to the second animation
			if (TEC_Sec == intExcSec[TEC_Exc - 1] / 2)
			{
				int resID = getResources().getIdentifier("ex" + intExc[TEC_Exc - 1] + "_1", "drawable", getPackageName());
				if (resID != 0)
				{
					gif1.setMovieResource(resID);
				}

			}

			TEC_Sec--;
			if (TEC_Sec <= 0)
			{
				// пишем выполненые упражнения в лист
				for (int i = 0; i < DoneExc.length; i++)
				{
					if (DoneExc[i] == 0)
					{
						DoneExc[i] = intExc[TEC_Exc - 1];
						DoneExcSec[i] = intExcSec[TEC_Exc - 1];
						break;
					}
				}

				// end-----
				if (TEC_Exc + 1 < intExc.length + 1)
				{

					NextExc(TEC_Exc + 1);
				}
				else
				{
					// end makes later ticks skip all work while the timer itself keeps running.
					end = true;
					gif1.setPaused(true);
					time_left.setText(getString(R.string.end));
					if (workout_is_finished_OnOff == true)
						SoundWorkoutFinished();
				}
			}
		}
		else
		{
			// The value is shown before the decrement, so the start sound plays on the tick
			// showing 4, leaving the three rest ticks 3, 2 and 1 before the exercise phase.
			change_exc_time_left.setText("" + (TEC_Chenge_Exc));
			TEC_Chenge_Exc--;

			if (TEC_Chenge_Exc == 3 && startSoundOnOff == true)
			{
				StartExc(); // [sound]------
			}

			// The exercise label stays at 0 during rest.
			time_left.setText("0");
		}

	}

	public void showVideoView()
	{
		// An empty complex has no exercise to show.
		if (intExc.length == 0)
			return;
		// Loads the first animation "ex<id>" of the current exercise; TEC_Exc is 1-based.
		int id = getResources().getIdentifier("ex" + intExc[TEC_Exc - 1], "drawable", getPackageName());
		gif1.setMovieResource(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		// Back is consumed here. Either the difficulty dialog or finish follows, and finish
		// triggers onPause, which stores difficulty with the workout record.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (preferences.getBoolean("difficulty_after_exercise", true) == true)
			{
				was_it_difficult();
			}
			else
			{
				finish();
			}

		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	// asks how difficult the workout was, then closes the page
	public void was_it_difficult()
	{

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_12);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		Button dialogButton = (Button) dialog.findViewById(R.id.button1);
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				RatingBar rating = (RatingBar) dialog.findViewById(R.id.rating);
				// The rating is truncated to a whole number, e.g. 3.5 stars gives 3.
				difficulty = (int) rating.getRating();

				finish();
			}
		});

		// Closing without rating leaves difficulty at its current value, 0 unless set before.
		Button dialogButton1 = (Button) dialog.findViewById(R.id.button2);
		dialogButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();

	}

	public void NextExc(int exc)
	{
		// Restarts the rest countdown and the beep counter for exercise exc, which is 1-based (exc
		// - 1 indexes the arrays).
		TEC_Chenge_Exc = time_to_change_exc;
		TEC_Img = 0;

		TEC_Sec = intExcSec[exc - 1];

		TEC_Exc = exc;
		sound_every_sec = 0;
		// Must follow the TEC_Exc assignment, since showVideoView picks the animation by TEC_Exc.
		showVideoView();

	}

	// Dialog

	private void ShowDialogNextExc(String exc)
	{
		try
		{
			// A new dialog is made for each exercise; the field keeps only the latest, which
			// DoTimerWork dismisses. Any failure is logged, not rethrown.
			dialog_next_exc = new Dialog(this);
			dialog_next_exc.setContentView(R.layout.dialog_next_exc);
			dialog_next_exc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			TextView textView1 = (TextView) dialog_next_exc.findViewById(R.id.textView1);
			// The size is in pixels: one tenth of the screen width, e.g. 72 px on a 720 px wide
			// display.
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (DisplayWidth * 0.1));
			textView1.setText(exc);
			dialog_next_exc.show();
		}
		catch (Exception e)
		{
			Log.e("Error", "Cannot launch", e);
		}

	}

	// SOUND-------------------------

	// 1. Start Exc
	public void StartExc()
	{
		// sound left
		if (mPlayerSoundLeft != null)
		{
			mPlayerSoundLeft.release();
			mPlayerSoundLeft = null;
		}

		// MediaPlayer.create returns null when the sound cannot be prepared, so start is only
		// called on a real player.
		mPlayerSoundLeft = MediaPlayer.create(this, R.raw.start_exs);
		if (mPlayerSoundLeft != null)
		{
			mPlayerSoundLeft.start();
		}
	}

	// 2. End Exc
	public void EndExc()
	{
		// sound left
		if (mPlayerSoundLeft != null)
		{
			mPlayerSoundLeft.release();
			mPlayerSoundLeft = null;
		}

		mPlayerSoundLeft = MediaPlayer.create(this, R.raw.end_exs);
		if (mPlayerSoundLeft != null)
		{
			mPlayerSoundLeft.start();
		}
	}

	// 3. sound min left
	public void SoundMinLeft(int min)
	{
		if (mPlayerSoundLeft != null)
		{
			mPlayerSoundLeft.release();
			mPlayerSoundLeft = null;
		}

		// Builds a name such as "de_3_min_left". A missing resource gives id 0 and the cue stays
		// silent.
		int sound_id = getResources().getIdentifier(languageToLoad + "_" + min + "_min_left", "raw", getPackageName());

		if (sound_id != 0)
		{
			mPlayerSoundLeft = MediaPlayer.create(this, sound_id);
			if (mPlayerSoundLeft != null)
			{
				mPlayerSoundLeft.start();
			}
		}
	}

	// 4. sound sec left
	public void SoundSecLeft(int sec)
	{
		if (mPlayerSoundLeft != null)
		{
			mPlayerSoundLeft.release();
			mPlayerSoundLeft = null;
		}

		// Same lookup as the minute cues, e.g. "en_10_sec_left".
		int sound_id = getResources().getIdentifier(languageToLoad + "_" + sec + "_sec_left", "raw", getPackageName());

		if (sound_id != 0)
		{
			mPlayerSoundLeft = MediaPlayer.create(this, sound_id);
			if (mPlayerSoundLeft != null)
			{
				mPlayerSoundLeft.start();
			}
		}
	}

	// 5. sound first_exercise
	public void SoundFirstExercise()
	{
		if (mPlayerSoundFirstEndExercise != null)
		{
			mPlayerSoundFirstEndExercise.release();
			mPlayerSoundFirstEndExercise = null;
		}

		// Language-specific voice clip; silent when "<code>_first_exercise" does not exist.
		int sound_id = getResources().getIdentifier(languageToLoad + "_first_exercise", "raw", getPackageName());

		if (sound_id != 0)
		{
			mPlayerSoundFirstEndExercise = MediaPlayer.create(this, sound_id);
			if (mPlayerSoundFirstEndExercise != null)
			{
				mPlayerSoundFirstEndExercise.start();
			}
		}
	}

	// 6. sound next_exercise
	public void SoundNextExercise()
	{
		if (mPlayerSoundFirstEndExercise != null)
		{
			mPlayerSoundFirstEndExercise.release();
			mPlayerSoundFirstEndExercise = null;
		}

		int sound_id = getResources().getIdentifier(languageToLoad + "_next_exercise", "raw", getPackageName());

		if (sound_id != 0)
		{
			mPlayerSoundFirstEndExercise = MediaPlayer.create(this, sound_id);
			if (mPlayerSoundFirstEndExercise != null)
			{
				mPlayerSoundFirstEndExercise.start();
			}
		}
	}

	// 7. sound workout_finished
	public void SoundWorkoutFinished()
	{
		if (mPlayerSoundFirstEndExercise != null)
		{
			mPlayerSoundFirstEndExercise.release();
			mPlayerSoundFirstEndExercise = null;
		}

		int sound_id = getResources().getIdentifier(languageToLoad + "_workout_is_finished", "raw", getPackageName());

		if (sound_id != 0)
		{
			mPlayerSoundFirstEndExercise = MediaPlayer.create(this, sound_id);
			if (mPlayerSoundFirstEndExercise != null)
			{
				mPlayerSoundFirstEndExercise.start();
			}
		}
	}

	// 8. SoundSoundEverySec
	public void SoundSoundEverySec()
	{
		if (mPlayerSoundEverySec != null)
		{
			mPlayerSoundEverySec.release();
			mPlayerSoundEverySec = null;
		}

		// A single clip with no language prefix.
		mPlayerSoundEverySec = MediaPlayer.create(this, R.raw.sound_every_sec);

		if (mPlayerSoundEverySec != null)
		{
			mPlayerSoundEverySec.start();
		}
	}

	// MAIN -----
	public void PlaySound()
	{
		// melodyInt 1 to 10 selects s1 to s10. Values outside that range match no branch, so
		// mPlayer keeps its previous object.
		int melodyInt = preferences.getInt("melodyInt", 1);
		// Stops a melody still playing from an earlier start before a new one is created.
		if ((mPlayer != null) && mPlayer.isPlaying())
		{
			mPlayer.stop();
		}

		if (melodyInt == 1)
			mPlayer = MediaPlayer.create(this, R.raw.s1);
		else if (melodyInt == 2)
			mPlayer = MediaPlayer.create(this, R.raw.s2);
		else if (melodyInt == 3)
			mPlayer = MediaPlayer.create(this, R.raw.s3);
		else if (melodyInt == 4)
			mPlayer = MediaPlayer.create(this, R.raw.s4);
		else if (melodyInt == 5)
			mPlayer = MediaPlayer.create(this, R.raw.s5);
		else if (melodyInt == 6)
			mPlayer = MediaPlayer.create(this, R.raw.s6);
		else if (melodyInt == 7)
			mPlayer = MediaPlayer.create(this, R.raw.s7);
		else if (melodyInt == 8)
			mPlayer = MediaPlayer.create(this, R.raw.s8);
		else if (melodyInt == 9)
			mPlayer = MediaPlayer.create(this, R.raw.s9);
		else if (melodyInt == 10)
			mPlayer = MediaPlayer.create(this, R.raw.s10);

		if (mPlayer != null)
		{
			// Loops so the melody lasts the whole workout until StopSound releases it.
			mPlayer.setLooping(true);
			mPlayer.start();
		}
	}

	public void PauseSound()
	{

	}

	public void StopSound()
	{
		if (mPlayer != null)
		{
			// Nulled after release so the null checks in Pause and PlaySound skip it.
			mPlayer.release();
			mPlayer = null;
		}

	}

	// UPDATE DATA FOR PLAY

	public void drawList()
	{
		// Shifts the 0-based Selected_Komplex to 1-based so that warm-up and the three base
		// complexes fall at 4 or below. User complexes (original value 4 and up) land in the else
		// branch. Both branches undo the shift, so every call starts from the stored value.
		Selected_Komplex = Selected_Komplex + 1;

		// get Komplex-------------------------------

		if (Selected_Komplex <= 4)
		{
			if (Selected_Komplex == 1)
			{
				// These arrays are references to page_edit_base_complex fields, not copies.
				intExc = page_edit_base_complex.intExc_warm_up;
				intExcSec = page_edit_base_complex.intExcSec_warm_up;

			}
			else if (Selected_Komplex == 2)
			{
				if (DoWarmUp == 1)
				{
					intExc = page_edit_base_complex.intExc_beg_plus_warm_up;
					intExcSec = page_edit_base_complex.intExcSec_beg_plus_warm_up;
				}
				else
				{
					intExc = page_edit_base_complex.intExc_beg;
					intExcSec = page_edit_base_complex.intExcSec_beg;
				}
			}
			else if (Selected_Komplex == 3)
			{
				if (DoWarmUp == 1)
				{
					intExc = page_edit_base_complex.intExc_mid_plus_warm_up;
					intExcSec = page_edit_base_complex.intExcSec_mid_plus_warm_up;
				}
				else
				{
					intExc = page_edit_base_complex.intExc_mid;
					intExcSec = page_edit_base_complex.intExcSec_mid;
				}
			}
			else
			{
				if (DoWarmUp == 1)
				{
					intExc = page_edit_base_complex.intExc_pro_plus_warm_up;
					intExcSec = page_edit_base_complex.intExcSec_pro_plus_warm_up;
				}
				else
				{
					intExc = page_edit_base_complex.intExc_pro;
					intExcSec = page_edit_base_complex.intExcSec_pro;
				}
			}

			// With the warm-up put first, its rows come before the complex's own.
			int warm_up = DoWarmUp == 1 ? page_edit_base_complex.intExc_warm_up.length : 0;

			// the base of exercises with personal time
			for (int i = 0; i < intExc.length; i++) // get Time of exer
			{
				// A per-exercise time saved in preferences overrides the default seconds. The key
				// joins the complex and the index with no separator, e.g. complex 2, index 5 gives
				// "Komplex_exc_base_sec_int25". Warm-up rows take the warm-up complex's (1) times,
				// the others their own complex's, counted from its first exercise. The write goes
				// into the array taken from page_edit_base_complex, not into a copy made here.
				if (i < warm_up)
					intExcSec[i] = preferences.getInt("Komplex_exc_base_sec_int" + 1 + i, intExcSec[i]);
				else
					intExcSec[i] = preferences.getInt("Komplex_exc_base_sec_int" + Selected_Komplex + (i - warm_up), intExcSec[i]);
			}
			// Undoes the shift at the top for the base complexes.
			Selected_Komplex = Selected_Komplex - 1;

		}
		else
		{
			// Undoes the shift first so the stored key uses the complex's own number.
			Selected_Komplex = Selected_Komplex - 1;
			String Komplex_exc_string = preferences.getString("Komplex_exc_string" + Selected_Komplex, "");

			// User complexes are a string of 6-character records, 3 digits of id then 3 of
			// seconds, e.g. "012030005045" gives exercise 12 for 30 s and exercise 5 for 45 s. A
			// trailing partial record is dropped.
			int com_length = Komplex_exc_string.length() / 6;

			if (DoWarmUp == 1)
			{
				// The warm-up adds 9 leading rows copied from the warm-up arrays, which must hold
				// at least 9 entries.
				intExc = new int[com_length + 9];
				intExcSec = new int[com_length + 9];

				for (int i = 0; i < 9; i++)
				{
					intExc[i] = page_edit_base_complex.intExc_warm_up[i];
					intExcSec[i] = page_edit_base_complex.intExcSec_warm_up[i];
				}

			}
			else
			{
				intExc = new int[com_length];
				intExcSec = new int[com_length];
			}

			// A blank string leaves the user part empty; with the warm-up only its 9 rows remain.
			if (!Komplex_exc_string.trim().equals(""))
			{
				for (int i = 0; i < Komplex_exc_string.length() / 6; i++)
				{
					if (DoWarmUp == 1)
					{
						// Fields are trimmed before parsing, so space padding is accepted;
						// non-digit text makes parseInt throw NumberFormatException, which is not
						// caught.
						intExc[(i + 9)] = Integer.parseInt(Komplex_exc_string.substring(i * 6, i * 6 + 3).trim());
						intExcSec[(i + 9)] = Integer.parseInt(Komplex_exc_string.substring(i * 6 + 3, i * 6 + 6).trim());
					}
					else
					{
						intExc[i] = Integer.parseInt(Komplex_exc_string.substring(i * 6, i * 6 + 3).trim());
						intExcSec[i] = Integer.parseInt(Komplex_exc_string.substring(i * 6 + 3, i * 6 + 6).trim());
					}
				}

			}

		}

		Exercise[] data = new Exercise[intExc.length];

		for (int i = 0; i < intExc.length; i++)
		{

			// Each row takes the icon "i<id>f", the name "exc<id>" and the seconds as text.
			// getString throws when the name resource is missing, so every id needs an "exc<id>"
			// string.
			data[i] = new Exercise(getResources().getIdentifier("i" + intExc[i] + "f", "drawable", getPackageName()),
			        getString(getResources().getIdentifier("exc" + intExc[i], "string", getPackageName())),
			        intExcSec[i] + "");
		}

		// A new adapter is set on every call, replacing the previous list contents.
		adapter = new PlayAdapter(this, R.layout.list_item_play, data);
		listView.setAdapter(adapter);

		// Set first exercise--------
		TEC_Exc = 1;

		// An empty complex sets end so timer ticks do nothing.
		if (intExc.length != 0)
			TEC_Sec = intExcSec[0];
		else
			end = true;
	}

	// These functions keep the content view so that all its drawables can be set to NULL
	@Override
	public void setContentView(int layoutResID)
	{

		// Inflated without a parent so the root can be recorded. The layout root must be a
		// ViewGroup or the cast throws.
		ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(mainView);
	}

	@Override
	public void setContentView(View view)
	{

		super.setContentView(view);
		this.m_contentView = (ViewGroup) view;
	}

	/**
	 * This overloads rather than overrides the framework's (View, ViewGroup.LayoutParams) version,
	 * so only calls passing a RelativeLayout.LayoutParams reach it.
	 */
	public void setContentView(View view, RelativeLayout.LayoutParams params)
	{

		super.setContentView(view, params);
		this.m_contentView = (ViewGroup) view;
	}

	private void nullViewDrawablesRecursive(View view)
	{
		if (view != null)
		{
			try
			{
				// Leaf views fail this cast; the caught ClassCastException skips the child loop,
				// and the view's own drawables are still cleared below. Children are cleared
				// before their parent.
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();

				for (int index = 0; index < childCount; index++)
				{
					View child = viewGroup.getChildAt(index);
					nullViewDrawablesRecursive(child);
				}
			}
			catch (Exception e)
			{
			}

			nullViewDrawable(view);
		}
	}

	private void nullViewDrawable(View view)
	{

		try
		{
			// Works on any view; a null background removes the reference to the drawable.
			view.setBackgroundDrawable(null);
		}
		catch (Exception e)
		{
		}

		try
		{
			// Only ImageViews pass this cast; others throw ClassCastException, which is ignored.
			ImageView imageView = (ImageView) view;
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}
		catch (Exception e)
		{
		}
	}

}
