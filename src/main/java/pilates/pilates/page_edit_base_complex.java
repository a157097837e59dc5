/*
 * Lets the user change the seconds given to each exercise of one built-in workout and store them.
 * The int_to_sent extra picks the exercise and seconds arrays. The seconds are copied, overlaid
 * with values saved per complex and index, and shown in a list with each exercise's name and icon.
 * Tapping a row opens a dialog that edits the copy, saveList stores the whole copy, and the back
 * key compares current seconds with the loaded or last saved ones to decide whether to ask about
 * saving. On destroy the drawables of the whole view tree are cleared.
 */
package pilates.pilates;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import pilates.coach.pro.R;

public class page_edit_base_complex extends Activity {
	/**
	 * Map keys for each list row; from and to in onCreate pair them with the row's views by
	 * position.
	 */
	private static final String IMGKEY = "icon";
	private static final String TEXT1 = "text1";
	private static final String TEXT2 = "text2";
	// Комплекс разминки
	public static int[] intExc_warm_up = { 100, 101, 102, 103, 104, 105, 106,
			107, 108, };
	/**
	 * Each seconds array lines up with the exercise array above it by index and has the same
	 * length. The plus_warm_up pairs are the nine warm-up entries followed by the matching base
	 * entries.
	 */
	public static int[] intExcSec_warm_up = { 25, 25, 25, 25, 25, 25, 25, 25,
			25, };

	// Комплекс для начинающих
	public static int[] intExc_beg = { 1, 45, 2, 25, 14, 33, 10, 22, 23, 32,
			17, 21, 26, };
	public static int[] intExcSec_beg = { 50, 30, 50, 40, 50, 35, 30, 35, 40,
			25, 30, 35, 30, };


	// Комплекс для начинающих c разминкой
	public static int[] intExc_beg_plus_warm_up = { 100, 101, 102, 103, 104,
			105, 106, 107, 108, 1, 45, 2, 25, 14, 33, 10, 22, 23, 32, 17, 21,
			26, };
	public static int[] intExcSec_beg_plus_warm_up = { 25, 25, 25, 25, 25, 25,
			25, 25, 25, 50, 30, 50, 40, 50, 35, 30, 35, 40, 25, 30, 35, 30, };
	
	// Комплекс средней продолжительности
	public static int[] intExc_mid = { 1, 45, 16, 2, 24, 14, 11, 12, 32, 10,
			36, 37, 28, 34, 6, 40, 32, 27, 38, 26, };
	/**
	 * Exercise 32 appears twice here, as in the professional complex; values are kept per list
	 * position, so each occurrence gets its own seconds and its own stored key.
	 */
	public static int[] intExcSec_mid = { 50, 45, 50, 50, 55, 45, 60, 55, 45,
			35, 35, 50, 45, 55, 50, 55, 55, 50, 45, 50, };

	// Комплекс средней продолжительности с разминкой
	public static int[] intExc_mid_plus_warm_up = { 100, 101, 102, 103, 104,
			105, 106, 107, 108, 1, 45, 16, 2, 24, 14, 11, 12, 32, 10, 36, 37,
			28, 34, 6, 40, 32, 27, 38, 26, };
	public static int[] intExcSec_mid_plus_warm_up = { 25, 25, 25, 25, 25, 25,
			25, 25, 25, 50, 45, 50, 50, 55, 45, 60, 55, 45, 35, 35, 50, 45, 55,
			50, 55, 55, 50, 45, 50, };

	// Комплекс для профессионалов
	public static int[] intExc_pro = { 1, 23, 16, 2, 13, 11, 32, 9, 36, 37, 12,
			47, 28, 42, 45, 20, 32, 27, 38, 39, 26, };
	public static int[] intExcSec_pro = { 50, 55, 60, 50, 65, 70, 60, 55, 65,
			55, 75, 50, 55, 55, 50, 55, 55, 70, 55, 50, 60, };
	

	// Комплекс для профессионалов с разминкой
	public static int[] intExc_pro_plus_warm_up = { 100, 101, 102, 103, 104,
			105, 106, 107, 108, 1, 23, 16, 2, 13, 11, 32, 9, 36, 37, 12, 47,
			28, 42, 45, 20, 32, 27, 38, 39, 26, };
	public static int[] intExcSec_pro_plus_warm_up = { 25, 25, 25, 25, 25, 25,
			25, 25, 25, 50, 55, 60, 50, 65, 70, 60, 55, 65, 55, 75, 50, 55, 55,
			50, 55, 55, 70, 55, 50, 60, };

	SharedPreferences preferences;
	/**
	 * After onCreate, intExcSec is the editable copy that the dialog, saveList and onKeyDown all
	 * read.
	 */
	int[] intExc;
	int[] intExcSec;
	/**
	 * Which complex is edited: 1 warm-up, 2 beginner, 3 middle, any other value the professional
	 * one. It is also part of every stored key.
	 */
	int int_to_sent;
	String name_to_sent;

	/**
	 * Row data for the adapter; the dialog edits TEXT2 in place and then notifies the adapter.
	 */
	private ArrayList<HashMap<String, Object>> myExcs;
	SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sh_Pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		final int selected_lang = sh_Pref.getInt("selected_lang",
				0);
		if (selected_lang != 0) {
			String languageToLoad = "en";
			if (selected_lang == 1) {
				languageToLoad = "de";
			} else if (selected_lang == 2) {
				languageToLoad = "es";
			} else if (selected_lang == 3) {
				languageToLoad = "fr";
			} else if (selected_lang == 4) {
				languageToLoad = "it";
			} else if (selected_lang == 5) {
				languageToLoad = "ru";
			} else if (selected_lang == 6) {
				languageToLoad = "sv";
			} else if (selected_lang == 7) {
				languageToLoad = "en";
			} else if (selected_lang == 8) {
				languageToLoad = "da";
			} else if (selected_lang == 9) {
				languageToLoad = "cs";
			} else if (selected_lang == 10) {
				languageToLoad = "no";
			} else if (selected_lang == 11) {
				languageToLoad = "el";
			} else if (selected_lang == 12) {
				languageToLoad = "pt";
			} else if (selected_lang == 13) {
				languageToLoad = "sk";
			} 

			Locale locale = new Locale(languageToLoad);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(
					config,
					getBaseContext().getResources().getDisplayMetrics());
		}

		// Goes through the setContentView(int) override below, which also records the root view
		// for cleanup in onDestroy.
		setContentView(R.layout.page_edit_base_complex);

		int_to_sent = getIntent().getIntExtra("int_to_sent", 0);
		name_to_sent = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			name_to_sent = extras.getString("name_to_sent");
		}

		TextView text1 = (TextView) findViewById(R.id.text_1);
		text1.setText(name_to_sent);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (int_to_sent == 1) {
			intExc = intExc_warm_up;
			intExcSec = intExcSec_warm_up;
		} else if (int_to_sent == 2) {
			intExc = intExc_beg;
			intExcSec = intExcSec_beg;
		} else if (int_to_sent == 3) {
			intExc = intExc_mid;
			intExcSec = intExcSec_mid;
		} else {
			intExc = intExc_pro;
			intExcSec = intExcSec_pro;
		}
		// The edits go to a copy: only saveList's preferences reach a workout.
		intExcSec = intExcSec.clone();
		// A stored value wins over the default. The key is the prefix, the complex number and the
		// index run together; for example, complex 2 and index 10 read
		// Komplex_exc_base_sec_int210.
		for (int i = 0; i < intExc.length; i++) {
			intExcSec[i] = preferences.getInt(
					"Komplex_exc_base_sec_int" + int_to_sent + i,
					intExcSec[i]);
			// Exs_start is a snapshot of the seconds as digits run together, e.g. 25 and 30 give
			// "2530"; onKeyDown builds the same string from the current values and compares.
			Exs_start = Exs_start+intExcSec[i];
		}
		ListView listView;
		listView = (ListView) findViewById(R.id.list);
		// create the list item mapping
		String[] from = new String[] { TEXT1, TEXT2, IMGKEY };
		int[] to = new int[] { R.id.text1, R.id.text2, R.id.img };

		// prepare the list of all records
		myExcs = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < intExc.length; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// Names come from string resources exc<id> and icons from drawables i<id>f.
			// getIdentifier gives 0 for a missing drawable, while a missing string makes getString
			// throw.
			hm.put(TEXT1,
					(getString(getResources().getIdentifier(
							"exc" + intExc[i], "string", getPackageName()))));
			hm.put(TEXT2, ("" + intExcSec[i]));
			hm.put(IMGKEY, getResources().getIdentifier(
					"i" + intExc[i] + "f", "drawable", getPackageName()));
			myExcs.add(hm);
		}

		adapter = new SimpleAdapter(this, myExcs, R.layout.list_base, from, to);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					final Dialog dialog = new Dialog(
							page_edit_base_complex.this);
					dialog.setContentView(R.layout.dialog_6);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					EditText editText1 = (EditText) dialog
							.findViewById(R.id.editText1);
					editText1
							.setText(intExcSec[position] + "");
					Button dialogButton = (Button) dialog
							.findViewById(R.id.button1);
					dialogButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									EditText editText1 = (EditText) dialog
											.findViewById(R.id.editText1);
									String ComplexSec = editText1.getText()
											.toString().trim();
									// Empty input, or a number past an int, keeps the dialog
									// open and shows a hint. Otherwise the list text and the
									// in-memory seconds are updated, but nothing is stored
									// until saveList.
									if (!ComplexSec.equals("")) {
										try {
											intExcSec[position] = Integer.parseInt(ComplexSec);
										} catch (NumberFormatException e) {
											Toast.makeText(page_edit_base_complex.this,
													getString(R.string.enter_sec),
													Toast.LENGTH_LONG).show();
											return;
										}
										// The list shows the text as typed while the array holds
										// the parsed number, so "045" is shown as 045 and kept as
										// 45.
										myExcs.get(position)
												.put(TEXT2,
														ComplexSec);
										adapter.notifyDataSetChanged();
										dialog.dismiss();
									} else {
										Toast.makeText(page_edit_base_complex.this,
												getString(R.string.enter_sec),
												Toast.LENGTH_LONG).show();
									}
								}
							});
					Button dialogButton1 = (Button) dialog
							.findViewById(R.id.button2);
					dialogButton1
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									adapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							});
					dialog.show();
				} catch (Exception e) {
					Log.e("Error", "Cannot launch", e);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The EasyTracker calls are paired across onStart and onStop, so analytics sees when the
		// screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Takes a View so it can serve as a click callback; it only calls saveList.
	 */
	public void save_exc(View v) {
		saveList();
	}

	/**
	 * Initialised at construction, so it is empty before onCreate adds the loaded seconds.
	 */
	String Exs_start = "";
	/**
	 * Writes each value under the same key that onCreate reads, committing one entry at a time. It
	 * rebuilds Exs_start, so a back press right after saving exits without asking.
	 */
	public void saveList() {
		Exs_start = "";
		for (int i = 0; i < intExc.length; i++) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("Komplex_exc_base_sec_int"
					+ int_to_sent + i, intExcSec[i]);
			editor.commit();
			Exs_start = Exs_start+intExcSec[i];
		}
		Toast.makeText(this, getString(R.string.saved),
				Toast.LENGTH_SHORT).show();
	}
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Back finishes at once when the seconds match the snapshot; otherwise a dialog titled
		// with the complex name offers to save. Returning true stops the default back handling, so
		// only these paths close the screen.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			String Exs_end = "";
			for (int i = 0; i < intExc.length; i++) {
				Exs_end = Exs_end+intExcSec[i];
			}
			if (Exs_start.equals(Exs_end)) {
				finish();
			} else {
				final Dialog dialog = new Dialog(
					page_edit_base_complex.this);
				dialog.setContentView(R.layout.dialog_3);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));			    
				TextView TextView1 = (TextView) dialog
					.findViewById(R.id.TextView1);
				TextView1.setText(name_to_sent);
				TextView TextView2 = (TextView) dialog
					.findViewById(R.id.TextView2);
				TextView2.setText(getString(R.string.save));
				Button dialogButton = (Button) dialog
					.findViewById(R.id.button1);
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					// Stores the edits before leaving.
					saveList();
					dialog.dismiss();
					finish();
				}
				});
				Button dialogButton1 = (Button) dialog
					.findViewById(R.id.button2);
				dialogButton1.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					// Leaves without saving, so the edits held in the copy are dropped.
					dialog.dismiss();
					finish();
				}
				});
				dialog.show();
			}
			return true;
		}
		return super.onKeyDown(keycode, event);
	}

	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent; the cast requires the layout's root to be a ViewGroup, and the
		// View overload then records it.
		ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(
				layoutResID, null);
		setContentView(mainView);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		m_contentView = (ViewGroup) view;
	}

	/**
	 * Overload for RelativeLayout params that also records the root.
	 */
	public void setContentView(View view, RelativeLayout.LayoutParams params) {
		super.setContentView(view, params);
		m_contentView = (ViewGroup) view;
	}

	/**
	 * Root of the content view, set by the setContentView methods and read by onDestroy.
	 */
	private ViewGroup m_contentView = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, clearing drawables through the whole view tree before
		// dropping the root reference.
		nullViewDrawablesRecursive(m_contentView);
		m_contentView = null;
		System.gc();
	}

	/**
	 * Visits children before the view itself. The cast to ViewGroup throws for leaf views, and the
	 * empty catch then goes straight to clearing that view's own drawables.
	 */
	private void nullViewDrawablesRecursive(final View view) {
		if (view != null) {
			try {
				ViewGroup viewGroup = ((ViewGroup) view);
				final int childCount = viewGroup.getChildCount();
				for (int index = 0; index < childCount; ++index) {
					final View child = viewGroup.getChildAt(index);
					nullViewDrawablesRecursive(child);
				}
			} catch (Exception e) {
			}
			nullViewDrawable(view);
		}
	}

	/**
	 * Clears the background of any view and, for an ImageView, also its image; the cast fails for
	 * other views, and that failure is ignored.
	 */
	private void nullViewDrawable(final View view) {
		try {
			view.setBackgroundDrawable(null);
		} catch (Exception e) {
		}
		try {
			((ImageView) view).setImageDrawable(null);
			((ImageView) view).setBackgroundDrawable(null);
		} catch (Exception e) {
		}
	}

}
