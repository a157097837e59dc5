/*
 * Binds an array of Stat records to list rows, one record per position. For each row it formats
 * the stored epoch milliseconds as a locale date plus a 24-hour time, and turns the total seconds
 * into hours and minutes. It adds the difficulty to the name when that is not zero, and expands a
 * packed exercise string into one text line per exercise. Row views are reused: the four TextViews
 * are found once and cached in a StatHolder kept in the row's tag.
 */
package pilates.pilates;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pilates.coach.pro.R;

public class StatAdapter extends ArrayAdapter<Stat> {
	int layoutResourceId;
	Context context;
	Stat data[] = null;

	public StatAdapter(Context context, int layoutResourceId, Stat[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		StatHolder holder = null;

		if (row == null) {
			// The cast requires the adapter to be built with an Activity as its context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new StatHolder();
			holder.date = (TextView) row.findViewById(R.id.data);
			holder.time_exercises = (TextView) row.findViewById(R.id.time);
			holder.com_name = (TextView) row.findViewById(R.id.com_name);
			holder.done_exercises = (TextView) row
					.findViewById(R.id.done_exc);

			row.setTag(holder);
		} else {
			holder = (StatHolder) row.getTag();
		}

		Stat stat = data[position];

		Calendar cal = Calendar.getInstance();
	    // stat.date must be a decimal count of epoch milliseconds; any other text makes parseLong
	    // throw.
	    cal.setTimeInMillis(Long.parseLong(stat.date));
	    Date date = cal.getTime();	
		DateFormat formatter = android.text.format.DateFormat.getDateFormat(context);
		String dateStr = formatter.format(date);
		DateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
		dateStr = dateStr + "\n" + formatter1.format(cal.getTime());
		// time_exercises is a total in seconds. For example, 3725 gives hours=1, minutes=2, which
		// is shown as "01:02". Hours wrap at 24, and seconds are not shown.
		int minutes = ((Integer.parseInt(stat.time_exercises)/60)%60);
		int hours = ((Integer.parseInt(stat.time_exercises)/3600)%24);
		
		String string_done_exercises = "";
		int records = 0;
		int record = 0;
		int offset = 0;
		int exercise = 0;
		int exercise_sec = 0;
		
		// done_exercises is read as fixed six-character records: three characters of exercise
		// number, then three of seconds, each trimmed. For example "  5 30" gives exercise 5 and
		// 30 seconds. A trailing part shorter than six characters is dropped by the integer
		// division.
		if(!stat.done_exercises.trim().equals("")){
			string_done_exercises = "";
			records = (stat.done_exercises.length()/6);
			
			for (record = 1; record <= records; record++) {
				offset = ((record-1)*6);
				exercise = Integer.parseInt(stat.done_exercises.substring(offset, offset+3).trim());
				exercise_sec = Integer.parseInt(stat.done_exercises.substring(offset+3, offset+6).trim());									
				/**
				 * The name comes from the string resource exc<number>, so every packed number
				 * needs one.
				 */
				string_done_exercises = string_done_exercises+context.getString(context.getResources().getIdentifier("exc"+exercise,
						"string", context.getPackageName()))+" "+exercise_sec+context.getString(R.string.seconds_shot)+"\n";
			}
		}
				
		holder.date.setText(dateStr);
		holder.time_exercises.setText((hours<10 ? "0"+hours : hours)+":"+(minutes<10 ? "0"+minutes : minutes));
		
		// The difficulty must parse as an int after trimming, while the label shows the untrimmed
		// text; for example "3" gives "Name (3/5)".
		if(Integer.parseInt(stat.difficulty.trim())!=0){
			holder.com_name.setText(stat.com_name+" ("+stat.difficulty+"/5)");
		} else {
			holder.com_name.setText(stat.com_name);
		}
		
		
		holder.done_exercises.setText(string_done_exercises);

		return row;
	}

	static class StatHolder {
		TextView date;
		TextView time_exercises;
		TextView com_name;
		TextView done_exercises;
	}
}
