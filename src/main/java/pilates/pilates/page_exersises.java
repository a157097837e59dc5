/*
 * Builds a scrollable catalogue of exercises and opens a detail screen for the one tapped.
 * onCreate first applies a saved language choice to the process locale, then inflates the layout,
 * fills one list of row maps from numbered string and drawable resources, binds it through a
 * SimpleAdapter and passes the tapped position on in an Intent. The locale must be set before the
 * layout is inflated, or the inflated text and getString results would use the old language. The
 * setContentView overrides record the root view so onDestroy can walk the tree and clear its
 * drawables.
 */
package pilates.pilates;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import pilates.coach.pro.R;

public class page_exersises extends Activity {

private ArrayList<HashMap<String, Object>> myExcs;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

SharedPreferences  preferences;
int selected_lang = 0;
preferences = PreferenceManager.getDefaultSharedPreferences(this);
selected_lang =preferences.getInt("selected_lang", 0);

// A stored value of 0 leaves the device locale untouched. Values 1 to 13 pick a language code
// below, and any other nonzero value keeps the "en" default. For example, 5 loads "ru".
if (selected_lang!=0){
String languageToLoad = "en";
if (selected_lang==1)languageToLoad  = "de";
else if (selected_lang==2)languageToLoad  = "es";
else if (selected_lang==3)languageToLoad  = "fr";
else if (selected_lang==4)languageToLoad  = "it";
else if (selected_lang==5)languageToLoad  = "ru";
else if (selected_lang==6)languageToLoad  = "sv";
else if (selected_lang==7)languageToLoad  = "en";
else if (selected_lang==8)languageToLoad  = "da";
else if (selected_lang==9)languageToLoad  = "cs";
else if (selected_lang==10)languageToLoad  = "no";
else if (selected_lang==11)languageToLoad  = "el";
else if (selected_lang==12)languageToLoad  = "pt";
else if (selected_lang==13)languageToLoad  = "sk";

Locale locale = new Locale(languageToLoad);
Locale.setDefault(locale);
Configuration config = new Configuration();
config.locale = locale;
// Updating the base context's configuration before setContentView makes both getString and the
// inflated layout resolve resources in the chosen language.
getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

}
setContentView(R.layout.page_exersises);

    final ListView listView = (ListView) findViewById(R.id.exerciseslist);
    
	// Rows are appended group by group, so list position follows that order: 59 numbered exercises
	// (positions 0-58), 16 warm-ups (59-74), 19 fitball (75-93), 10 ring (94-103), 9 roll
	// (104-112) and 19 band (113-131), 132 rows in all.
	myExcs = new ArrayList<HashMap<String, Object>>();
	
	for(int i=1; i<60; i++) {
	HashMap<String,Object> hm = new HashMap<String,Object>();
	hm.put(TEXT1, getString(R.string.exc)+" "+i);
	// Description and image are looked up by name at run time. For example, i=7 reads string exc7
	// and drawable i7f. getIdentifier returns 0 when no such resource exists, and getString(0)
	// throws, so every exc and i…f resource in these ranges must exist or onCreate fails.
	hm.put(TEXT2, getString(getResources().getIdentifier("exc"+i, "string", getPackageName())));
	hm.put(IMGKEY,  getResources().getIdentifier("i"+i+"f", "drawable", getPackageName()));
	myExcs.add(hm);
	}
		// j restarts at 1 in each group so the titles count 1, 2, 3…, while i keeps the resource
		// numbering. For example, i=100 gives title number 1 with resources exc100 and i100f.
		int j=0;
	for(int i=100; i<116; i++) {
		j++;
		HashMap<String,Object> hm = new HashMap<String,Object>();
		hm.put(TEXT1,getString(R.string.warm_up)+" "+ j);
		hm.put(TEXT2, getString(getResources().getIdentifier("exc"+i, "string", getPackageName())));
		hm.put(IMGKEY,  getResources().getIdentifier("i"+i+"f", "drawable", getPackageName()));
		myExcs.add(hm);
	}
	
	j=0;
	for(int i=200; i<219; i++) {
		j++;
		HashMap<String,Object> hm = new HashMap<String,Object>();
		hm.put(TEXT1, getString(R.string.fitball)+" "+j);
		hm.put(TEXT2, getString(getResources().getIdentifier("exc"+i, "string", getPackageName())));
		hm.put(IMGKEY,  getResources().getIdentifier("i"+i+"f", "drawable", getPackageName()));
		myExcs.add(hm);
	}
	
	j=0;
	for(int i=300; i<310; i++) {
		j++;
		HashMap<String,Object> hm = new HashMap<String,Object>();
		hm.put(TEXT1,getString(R.string.ring)+" "+ j);
		hm.put(TEXT2, getString(getResources().getIdentifier("exc"+i, "string", getPackageName())));
		hm.put(IMGKEY,  getResources().getIdentifier("i"+i+"f", "drawable", getPackageName()));
		myExcs.add(hm);
	}
	
	j=0;
	for(int i=400; i<409; i++) {
		j++;
		HashMap<String,Object> hm = new HashMap<String,Object>();
		hm.put(TEXT1,getString(R.string.roll)+" "+ j);
		hm.put(TEXT2, getString(getResources().getIdentifier("exc"+i, "string", getPackageName())));
		hm.put(IMGKEY,  getResources().getIdentifier("i"+i+"f", "drawable", getPackageName()));
		myExcs.add(hm);
	}
	
	j=0;
	for(int i=500; i<519; i++) {
		j++;
		HashMap<String,Object> hm = new HashMap<String,Object>();
		hm.put(TEXT1, getString(R.string.band)+" "+j);
		hm.put(TEXT2, getString(getResources().getIdentifier("exc"+i, "string", getPackageName())));
		hm.put(IMGKEY,  getResources().getIdentifier("i"+i+"f", "drawable", getPackageName()));
		myExcs.add(hm);
	}
       

	
	// SimpleAdapter fills each row by key: TEXT1 goes to text1, TEXT2 goes to text2, and the
	// integer drawable id stored under IMGKEY is set on img as an image resource.
	SimpleAdapter adapter = new SimpleAdapter(
	this,
	myExcs,
	R.layout.list,
	new String[] {TEXT1, TEXT2, IMGKEY },
	new int[] {R.id.text1, R.id.text2, R.id.img}
	);
	       listView.setAdapter(adapter);
	       listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
	       
	       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	       public void onItemClick(AdapterView<?> parent, View view,
	       int position, long id) {
	      
	    	   Intent oIntent = new Intent(page_exersises.this, html_exc.class);
	    	    // The extra is the one-based list position, not the resource number. For example,
	    	    // the first warm-up row, at position 59, sends 60.
	    	    oIntent.putExtra("exc",   position+1  );
	    	    	    page_exersises.this.startActivity(oIntent);
	       
	       }
	       });
	
}

/**
 * These map keys are shared by the row maps and the adapter's from-array, and they must match for
 * the columns to bind.
 */
private static final String  IMGKEY = "icon";
private static final String  TEXT1 = "text1";
private static final String  TEXT2 = "text2";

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
	// Inflating with a null parent and routing through setContentView(View) is what records the
	// root in m_contentView. The layout's root must be a ViewGroup, or the cast throws.
	ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(
			layoutResID, null);
			setContentView(mainView);
}

/**
 * Holds the root of the current content for onDestroy to clear; it stays null until a content view
 * is set.
 */
private ViewGroup m_contentView = null;

@Override
public void setContentView(View view) {
	super.setContentView(view);
	m_contentView = (ViewGroup) view;
}

public void setContentView(View view, RelativeLayout.LayoutParams params) {
	super.setContentView(view, params);
	m_contentView = (ViewGroup) view;
}

// Drops the drawables of the whole view tree so they can be collected.
@Override
protected void onDestroy() {
	super.onDestroy();
	nullViewDrawablesRecursive(m_contentView);
	m_contentView = null;
	System.gc();
}

private void nullViewDrawablesRecursive(View view) {
	if(view != null) {
		try {
			// For a leaf view this cast throws ClassCastException, which the empty catch absorbs
			// so the leaf still reaches nullViewDrawable. Children are cleared before their
			// parent.
			ViewGroup viewGroup = ((ViewGroup)view);
			int childCount = viewGroup.getChildCount();
			for (int index = 0; index < childCount; index++) {
				View child = viewGroup.getChildAt(index);
				nullViewDrawablesRecursive(child);
			}
		} catch(Exception e) {
		}
		nullViewDrawable(view);
	}
}

private void nullViewDrawable(View view) {
	try {
		view.setBackgroundDrawable(null);
	} catch(Exception e) {
	}
	// Casting a view that is not an ImageView throws here and is swallowed, so only ImageViews
	// also lose their image drawable.
	try {
		ImageView imageView = (ImageView) view;
		imageView.setImageDrawable(null);
		imageView.setBackgroundDrawable(null);
	} catch(Exception e) {
	}
}

}
