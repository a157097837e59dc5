package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pilates.pilates.Stat;

/**
 * Keeps the workout history in an SQLite database on the device: page_play writes one record each
 * time it pauses, and the statistics screen reads them back.
 */
public class ManController extends SQLiteOpenHelper {
	private static final String DB_NAME = "statistics.db";
	private static final String TABLE = "statistics";

	/**
	 * Only write and read create the helper, each for a single call; both close it again before
	 * returning.
	 */
	private ManController(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Table of version 1. Column names here must match the keys used in write and the
		// projection in read.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, com_name TEXT,"
				+ " done_exercises TEXT, time_exercises INTEGER, difficulty INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores one workout. page_play hands the name and the done exercises in double quotes; they
	 * are stored without them.
	 */
	public static void write(Context context, long date, String com_name, String done_exercises, int time_exercises,
			int difficulty) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("com_name", unquote(com_name));
		values.put("done_exercises", unquote(done_exercises));
		values.put("time_exercises", time_exercises);
		values.put("difficulty", difficulty);
		// A helper is opened and closed around each insert, so no connection stays open between
		// calls.
		ManController helper = new ManController(context);
		helper.getWritableDatabase().insert(TABLE, null, values);
		helper.close();
	}

	/** Every stored workout, newest first. */
	public static Stat[] read(Context context) {
		ManController helper = new ManController(context);
		// Sorting by the date column gives newest first, and an empty table gives an empty array.
		Cursor c = helper.getReadableDatabase().query(TABLE,
				new String[] { "date", "time_exercises", "com_name", "done_exercises", "difficulty" }, null, null, null,
				null, "date DESC");
		ArrayList<Stat> stats = new ArrayList<Stat>();
		while (c.moveToNext()) {
			// The indices follow the projection, not the table, in the order Stat's constructor
			// takes. getString turns the INTEGER columns into decimal text, so difficulty 3 reads
			// as "3".
			stats.add(new Stat(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
		}
		c.close();
		helper.close();
		return stats.toArray(new Stat[stats.size()]);
	}

	private static String unquote(String s) {
		// The length check keeps a lone quote as it is: for "\"", substring(1, 0) would throw.
		// "\"Mine\"" becomes "Mine".
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1);
		return s;
	}
}
