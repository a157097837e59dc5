/*
 * Fills each row of the exercise list from an Exercise (icon, title and seconds) and marks with
 * the highlighted background the row whose position equals page_play.LVSelectedItem.
 */
package pilates.pilates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pilates.coach.pro.R;

/**
 * Binds the workout list's rows; the row of the exercise under way (page_play.LVSelectedItem)
 * gets the highlighted background.
 */
public class PlayAdapter extends ArrayAdapter<Exercise> {
	int layoutResourceId;

	public PlayAdapter(Context context, int layoutResourceId, Exercise[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when no recycled view is offered; a reused row keeps its old
		// texts and background until they are overwritten below.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}

		Exercise exercise = getItem(position);
		((ImageView) row.findViewById(R.id.img)).setImageResource(exercise.icon);
		((TextView) row.findViewById(R.id.text1)).setText(exercise.title);
		((TextView) row.findViewById(R.id.text2)).setText(exercise.sec);

		// The static field is read at bind time, so the highlight moves only when the list
		// redraws. The else branch clears a recycled row that was highlighted before.
		if (position == page_play.LVSelectedItem)
			row.setBackgroundResource(R.drawable.listview_selector_focussed);
		else
			row.setBackgroundResource(0);

		return row;
	}
}
