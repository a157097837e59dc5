/*
 * Lists the stored workouts, newest first. onCreate reads them once through ManController.read and
 * hands the array to StatAdapter; with nothing stored, the list stays empty.
 */
package pilates.pilates;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import database.ManController;

import pilates.coach.pro.R;

/**
 * The workout history: every workout page_play stored, one row each.
 */
public class page_statistics extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the layout inflates in the language chosen in the
		// settings.
		MainActivity.applyLanguage(this);
		setContentView(R.layout.page_statistics);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new StatAdapter(this, R.layout.list_statistics, ManController.read(this)));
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
}
