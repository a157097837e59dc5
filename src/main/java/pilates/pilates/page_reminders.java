/*
 * Lets the user keep one reminder per weekday, each with an on/off state and an hour and minute,
 * and sets or cancels that day's alarm through AlarmManagerBroadcastReceiver. All state lives in
 * the default SharedPreferences, under keys made of the day name plus OnOff, Hour or Minute.
 * onCreate copies those values into fields and paints the checkboxes and HH:MM labels. Each
 * per-day toggle or time dialog then writes the preference, updates the view and cancels and
 * re-sets that day's alarm. The static RastartReminders reads the same keys with the same defaults
 * (enabled, 20:00) and sets an alarm for every enabled day without any UI, so both paths must keep
 * keys and defaults in step.
 */
package pilates.pilates;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

import pilates.coach.pro.R;

import wheel_lib.OnWheelScrollListener;
import wheel_lib.WheelView;
import wheel_lib.adapters.NumericWheelAdapter;

public class page_reminders extends Activity {
	/**
	 * Default SharedPreferences, assigned in onCreate after the layout is set. Every toggle and
	 * time handler reads and writes day settings through it, so none of them can run before
	 * onCreate has finished.
	 */
	private SharedPreferences mSettings;
	
	/**
	 * Enabled state per day, mirroring the "<Day>OnOff" preference. The toggles flip it, and the
	 * time dialogs re-set an alarm only while it is true.
	 */
	boolean SundayOnOff;
	boolean MondayOnOff;
	boolean TuesdayOnOff;
	boolean WednesdayOnOff;
	boolean ThursdayOnOff;
	boolean FridayOnOff;
	boolean SaturdayOnOff;
	
	/**
	 * Chosen hour per day, 0 to 23 as picked on the hour wheel, mirroring "<Day>Hour". A day with
	 * nothing stored reads 20.
	 */
	int MondayHour;
	int TuesdayHour;
	int WednesdayHour;
	int ThursdayHour;
	int FridayHour;
	int SaturdayHour;
	int SundayHour;
	
	/**
	 * Chosen minute per day, 0 to 59, mirroring "<Day>Minute". It defaults to 0, so an untouched
	 * day shows 20:00.
	 */
	int MondayMinute;
	int TuesdayMinute;
	int WednesdayMinute;
	int ThursdayMinute;
	int FridayMinute;
	int SaturdayMinute;
	int SundayMinute;
	
	/**
	 * Checkbox-style buttons whose background drawable, checkbox_on or checkbox_off, is the only
	 * visible sign of each day's OnOff flag.
	 */
	Button buttonMonday;
	Button buttonTuesday;
	Button buttonWednesday;
	Button buttonThursday;
	Button buttonFriday;
	Button buttonSaturday;
	Button buttonSunday;
	
	/**
	 * Labels showing each day's time as zero-padded HH:MM. They are rewritten after every
	 * confirmed time dialog.
	 */
	TextView TextViewMonday;
	TextView TextViewTuesday;
	TextView TextViewWednesday;
	TextView TextViewThursday;
	TextView TextViewFriday;
	TextView TextViewSaturday;
	TextView TextViewSunday;
	
	/**
	 * Written by the wheel scroll listeners of whichever time dialog is open. timeScrolled is true
	 * between the start and the finish of a scroll.
	 */
	boolean timeChanged = false;
	boolean timeScrolled = false;
	
	/**
	 * Shared by all seven dialogs, so they hold the positions from whichever dialog's wheels last
	 * stopped scrolling, not the positions of any particular day.
	 */
	int Hour = 0;
	int Minute = 0;
	
	/**
	 * Created in onCreate and reused by every start and cancel helper. It is null until then,
	 * which is what those helpers test for.
	 */
	private AlarmManagerBroadcastReceiver alarm;
	
	/**
	 * Root view captured by the setContentView overrides, so that onDestroy can walk the tree. It
	 * is null before the layout is set and after destroy.
	 */
	private ViewGroup m_contentView = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        // The language is read and applied before setContentView, so the layout and any strings
        // resolved during inflation come from the chosen locale's resources.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = null;
        // A code of 0, which is also the default when nothing is stored, skips the whole block and
        // leaves the device locale in place.
        int slang = prefs.getInt("selected_lang", 0);
        
        // Codes 1 to 13 each map to one language tag; for example, 5 gives "ru" and 12 gives "pt".
        // Code 7, and every code outside 1 to 13 (negative numbers included), gives "en".
        if(slang!=0) {
        	if(slang==1) 
	        	lang = "de";
	        else if(slang==2)
	        	lang = "es";
	        else if(slang==3)
	        	lang = "fr";
	        else if(slang==4)
	        	lang = "it";
	        else if(slang==5)
	        	lang = "ru";
	        else if(slang==6)
	        	lang = "sv";
	        else if(slang==7) 
	        	lang = "en";
	        else if(slang==8) 
	        	lang = "da";
	        else if(slang==9) 
	        	lang = "cs";
	        else if(slang==10) 
	        	lang = "no";
	        else if(slang==11) 
	        	lang = "el";
	        else if(slang==12) 
	        	lang = "pt";
	        else if(slang==13) 
	        	lang = "sk";
	        else
	        	lang = "en";
	        
	        // Locale.setDefault also changes the JVM default locale, which affects formatting
	        // elsewhere in the process. updateConfiguration swaps the locale seen by this
	        // context's resources.
	        Locale locale = new Locale(lang);  
	    	Locale.setDefault(locale);  
	    	Configuration config = new Configuration(); 
	    	config.locale = locale;  
			getBaseContext().getResources().updateConfiguration(config, 
			getBaseContext().getResources().getDisplayMetrics());
       }
        
        // Passes through the setContentView(int) override below, which inflates the layout itself
        // and records the root in m_contentView.
        setContentView(R.layout.page_reminders);
        
        // The same default preferences the language code was read from, kept in a field for the
        // handlers.
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Every lookup relies on these ids existing in page_reminders. A missing id leaves a null
        // field, and the first setBackgroundResource or setText call on it throws.
        buttonMonday = (Button) findViewById(R.id.buttonMonday);
        buttonTuesday = (Button) findViewById(R.id.buttonTuesday);
        buttonWednesday = (Button) findViewById(R.id.buttonWednesday);
        buttonThursday = (Button) findViewById(R.id.buttonThursday);
        buttonFriday = (Button) findViewById(R.id.buttonFriday);
        buttonSaturday = (Button) findViewById(R.id.buttonSaturday);
        buttonSunday = (Button) findViewById(R.id.buttonSunday);
        
        TextViewMonday = (TextView) findViewById(R.id.TextViewMonday);
        TextViewTuesday = (TextView) findViewById(R.id.TextViewTuesday);
        TextViewWednesday = (TextView) findViewById(R.id.TextViewWednesday);
        TextViewThursday = (TextView) findViewById(R.id.TextViewThursday);
        TextViewFriday = (TextView) findViewById(R.id.TextViewFriday);
        TextViewSaturday = (TextView) findViewById(R.id.TextViewSaturday);
        TextViewSunday = (TextView) findViewById(R.id.TextViewSunday);
       
        // These defaults, hour 20 and minute 0, must match those in RastartReminders. Otherwise a
        // label could show one time while the rescheduled alarm uses another.
        MondayHour = mSettings.getInt("MondayHour", 20);
        MondayMinute = mSettings.getInt("MondayMinute", 0);
        
        TuesdayHour = mSettings.getInt("TuesdayHour", 20);
        TuesdayMinute = mSettings.getInt("TuesdayMinute", 0);
        
        WednesdayHour = mSettings.getInt("WednesdayHour", 20);
        WednesdayMinute = mSettings.getInt("WednesdayMinute", 0);
        
        ThursdayHour = mSettings.getInt("ThursdayHour", 20);
        ThursdayMinute = mSettings.getInt("ThursdayMinute", 0);
        
        FridayHour = mSettings.getInt("FridayHour", 20);
        FridayMinute = mSettings.getInt("FridayMinute", 0);
        
        SaturdayHour = mSettings.getInt("SaturdayHour", 20);
        SaturdayMinute = mSettings.getInt("SaturdayMinute", 0);
        
        SundayHour = mSettings.getInt("SundayHour", 20);
        SundayMinute = mSettings.getInt("SundayMinute", 0);
        
        // A day with no stored flag counts as enabled, so on a first launch all seven checkboxes
        // show checked.
        MondayOnOff = mSettings.getBoolean("MondayOnOff", true);
        TuesdayOnOff = mSettings.getBoolean("TuesdayOnOff", true);
        WednesdayOnOff = mSettings.getBoolean("WednesdayOnOff", true);
        ThursdayOnOff = mSettings.getBoolean("ThursdayOnOff", true);
        FridayOnOff = mSettings.getBoolean("FridayOnOff", true);
        SaturdayOnOff = mSettings.getBoolean("SaturdayOnOff", true);
        SundayOnOff = mSettings.getBoolean("SundayOnOff", true);
        
        // Each button's background is chosen from its flag; the toggle handlers make the same
        // choice when the flag flips.
        if(MondayOnOff)
        	buttonMonday.setBackgroundResource(R.drawable.checkbox_on);                	
        else
        	buttonMonday.setBackgroundResource(R.drawable.checkbox_off);
        
        if(TuesdayOnOff)
        	buttonTuesday.setBackgroundResource(R.drawable.checkbox_on);                	
        else
        	buttonTuesday.setBackgroundResource(R.drawable.checkbox_off);
        
        if(WednesdayOnOff)
        	buttonWednesday.setBackgroundResource(R.drawable.checkbox_on);                	
        else
        	buttonWednesday.setBackgroundResource(R.drawable.checkbox_off);
        
        if(ThursdayOnOff)
        	buttonThursday.setBackgroundResource(R.drawable.checkbox_on);                	
        else
        	buttonThursday.setBackgroundResource(R.drawable.checkbox_off);
        
        if(FridayOnOff)
        	buttonFriday.setBackgroundResource(R.drawable.checkbox_on);                	
        else
        	buttonFriday.setBackgroundResource(R.drawable.checkbox_off);
        
        if(SaturdayOnOff)
        	buttonSaturday.setBackgroundResource(R.drawable.checkbox_on);                	
        else
        	buttonSaturday.setBackgroundResource(R.drawable.checkbox_off);
        
        if(SundayOnOff)
        	buttonSunday.setBackgroundResource(R.drawable.checkbox_on);                	
        else
        	buttonSunday.setBackgroundResource(R.drawable.checkbox_off);
        
        // One receiver instance serves every start and cancel helper for the life of this
        // activity.
        alarm = new AlarmManagerBroadcastReceiver();
        
        // Hours and minutes below 10 get a leading zero: hour 7 and minute 5 give "07:05", and
        // hour 20 and minute 0 give "20:00". The leading "" makes the whole expression string
        // concatenation.
        TextViewMonday.setText("" + (MondayHour < 10 ? "0" + MondayHour : MondayHour) + ":" + (MondayMinute < 10 ? "0" + MondayMinute : MondayMinute));
        TextViewTuesday.setText("" + (TuesdayHour < 10 ? "0" + TuesdayHour : TuesdayHour) + ":" + (TuesdayMinute < 10 ? "0" + TuesdayMinute : TuesdayMinute));
        TextViewWednesday.setText("" + (WednesdayHour < 10 ? "0" + WednesdayHour : WednesdayHour) + ":" + (WednesdayMinute < 10 ? "0" + WednesdayMinute : WednesdayMinute));
        TextViewThursday.setText("" + (ThursdayHour < 10 ? "0" + ThursdayHour : ThursdayHour) + ":" + (ThursdayMinute < 10 ? "0" + ThursdayMinute : ThursdayMinute));
        TextViewFriday.setText("" + (FridayHour < 10 ? "0" + FridayHour : FridayHour) + ":" + (FridayMinute < 10 ? "0" + FridayMinute : FridayMinute));
        TextViewSaturday.setText("" + (SaturdayHour < 10 ? "0" + SaturdayHour : SaturdayHour) + ":" + (SaturdayMinute < 10 ? "0" + SaturdayMinute : SaturdayMinute));
        TextViewSunday.setText("" + (SundayHour < 10 ? "0" + SundayHour : SundayHour) + ":" + (SundayMinute < 10 ? "0" + SundayMinute : SundayMinute));
    }
	
	/**
	 * Can be called with any Context, without this activity being open. It reads each day's stored
	 * time and flag with the same defaults as onCreate and sets an alarm for every enabled day.
	 * Disabled days are skipped, but nothing is cancelled for them, and no toast is shown.
	 */
	public static void RastartReminders(Context context) {
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// These key names and defaults must stay identical to those in onCreate and in the time
		// dialogs' OK handlers.
		int MondayHour = mSettings.getInt("MondayHour", 20);
        int MondayMinute = mSettings.getInt("MondayMinute", 0);
        
        int TuesdayHour = mSettings.getInt("TuesdayHour", 20);
        int TuesdayMinute = mSettings.getInt("TuesdayMinute", 0);
        
        int WednesdayHour = mSettings.getInt("WednesdayHour", 20);
        int WednesdayMinute = mSettings.getInt("WednesdayMinute", 0);
        
        int ThursdayHour = mSettings.getInt("ThursdayHour", 20);
        int ThursdayMinute = mSettings.getInt("ThursdayMinute", 0);
        
        int FridayHour = mSettings.getInt("FridayHour", 20);
        int FridayMinute = mSettings.getInt("FridayMinute", 0);
        
        int SaturdayHour = mSettings.getInt("SaturdayHour", 20);
        int SaturdayMinute = mSettings.getInt("SaturdayMinute", 0);
        
        int SundayHour = mSettings.getInt("SundayHour", 20);
        int SundayMinute = mSettings.getInt("SundayMinute", 0);
        
        // A fresh receiver is made on each call because this static method cannot reach the
        // activity's alarm field.
        AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
        
		// Flags are read straight from the preferences rather than from fields; as in onCreate, a
		// missing key counts as enabled.
		if(mSettings.getBoolean("MondayOnOff", true) && alarm!=null)
    		alarm.SetMondayAlarm(context, MondayHour, MondayMinute);
    	
    	if(mSettings.getBoolean("TuesdayOnOff", true) && alarm!=null)
    		alarm.SetTuesdayAlarm(context, TuesdayHour, TuesdayMinute);
    	
    	if(mSettings.getBoolean("WednesdayOnOff", true) && alarm!=null)
    		alarm.SetWednesdayAlarm(context, WednesdayHour, WednesdayMinute);
    	
    	if(mSettings.getBoolean("ThursdayOnOff", true) && alarm!=null)
    		alarm.SetThursdayAlarm(context, ThursdayHour, ThursdayMinute);
    	
    	if(mSettings.getBoolean("FridayOnOff", true) && alarm!=null)
    		alarm.SetFridayAlarm(context, FridayHour, FridayMinute);
    	
    	if(mSettings.getBoolean("SaturdayOnOff", true) && alarm!=null)
    		alarm.SetSaturdayAlarm(context, SaturdayHour, SaturdayMinute);
    	
    	if(mSettings.getBoolean("SundayOnOff", true) && alarm!=null)
    		alarm.SetSundayAlarm(context, SundayHour, SundayMinute);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Reports this screen as started to the analytics EasyTracker; it must stay paired with
		// activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Closes the tracking opened in onStart, so each visible period of the screen is reported
		// once.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Schedules Monday's alarm with the fields currently in memory and shows a long toast.
	 */
	public void startMondayTimer(){
		// The toast appears only when the set call actually runs, which requires onCreate to have
		// created the receiver.
		if(alarm!=null) {
			alarm.SetMondayAlarm(this, MondayHour, MondayMinute);
			Toast.makeText(this, getString(R.string.rem_added), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Cancels Monday's alarm without touching the stored flag or time; callers update those
	 * themselves. No toast is shown.
	 */
	public void cancelMondayTimer(){
		if(alarm!=null) {
			alarm.CancelMondayAlarm(this);
		}
	}
	
	/**
	 * Uses the in-memory TuesdayHour and TuesdayMinute, so callers must update those fields before
	 * calling it, as the OK handler does.
	 */
	public void startTuesdayTimer(){
		if(alarm!=null) {
			alarm.SetTuesdayAlarm(this, TuesdayHour, TuesdayMinute);
			Toast.makeText(this, getString(R.string.rem_added), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Used by the Tuesday toggle when turning off, and before every re-set of Tuesday's alarm.
	 */
	public void cancelTuesdayTimer(){
		if(alarm!=null) {
			alarm.CancelTuesdayAlarm(this);
		}
	}
	
	/**
	 * Same shape as the other start helpers: it sets from the fields and confirms with the
	 * rem_added toast.
	 */
	public void startWednesdayTimer(){
		if(alarm!=null) {
			alarm.SetWednesdayAlarm(this, WednesdayHour, WednesdayMinute);
			Toast.makeText(this, getString(R.string.rem_added), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Only cancels; the Wednesday flag and time stay as they are.
	 */
	public void cancelWednesdayTimer(){
		if(alarm!=null) {
			alarm.CancelWednesdayAlarm(this);
		}
	}
	
	/**
	 * Schedules Thursday from ThursdayHour and ThursdayMinute and shows the toast.
	 */
	public void startThursdayTimer(){
		if(alarm!=null) {
			alarm.SetThursdayAlarm(this, ThursdayHour, ThursdayMinute);
			Toast.makeText(this, getString(R.string.rem_added), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Cancels Thursday's alarm without any user feedback.
	 */
	public void cancelThursdayTimer(){
		if(alarm!=null) {
			alarm.CancelThursdayAlarm(this);
		}
	}
	
	/**
	 * Friday's alarm is set from the current fields, so a changed time must be stored in them
	 * first.
	 */
	public void startFridayTimer(){
		if(alarm!=null) {
			alarm.SetFridayAlarm(this, FridayHour, FridayMinute);
			Toast.makeText(this, getString(R.string.rem_added), Toast.LENGTH_LONG).show();
		}
	}
	
	public void cancelFridayTimer(){
		if(alarm!=null) {
			alarm.CancelFridayAlarm(this);
		}
	}
	
	/**
	 * Sets Saturday's alarm from its fields and confirms with a long toast.
	 */
	public void startSaturdayTimer(){
		if(alarm!=null) {
			alarm.SetSaturdayAlarm(this, SaturdayHour, SaturdayMinute);
			Toast.makeText(this, getString(R.string.rem_added), Toast.LENGTH_LONG).show();
		}
	}
	
	public void cancelSaturdayTimer(){
		if(alarm!=null) {
			alarm.CancelSaturdayAlarm(this);
		}
	}
	
	/**
	 * Sets Sunday's alarm from its fields and confirms with a long toast.
	 */
	public void startSundayTimer(){
		if(alarm!=null) {
			alarm.SetSundayAlarm(this, SundayHour, SundayMinute);
			Toast.makeText(this, getString(R.string.rem_added), Toast.LENGTH_LONG).show();
		}
	}
	
	public void cancelSundayTimer(){
		if(alarm!=null) {
			alarm.CancelSundayAlarm(this);
		}
	}
	
	/**
	 * Toggle for Monday; the View argument is not used. It flips the flag, repaints the checkbox
	 * and commits the new flag, then cancels the alarm. When turning on, it also sets a new alarm
	 * from MondayHour and MondayMinute.
	 */
	public void monday(View v) {
    	if(MondayOnOff) { 
    		MondayOnOff = false;
        	buttonMonday.setBackgroundResource(R.drawable.checkbox_off);
        	
        	// commit writes synchronously, so the new flag is stored before the alarm changes, and
        	// a later RastartReminders call reads the new value.
        	SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("MondayOnOff", false);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelMondayTimer();
    	} else {
    		MondayOnOff = true;
    		buttonMonday.setBackgroundResource(R.drawable.checkbox_on);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("MondayOnOff", true);
    	    // Enabling calls cancel before set, the same order the time dialog uses, so the day is
    	    // scheduled from the current fields whether or not an alarm was pending.
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelMondayTimer();
    	  //усатновить таймер
    	    startMondayTimer();
    	}
    }
	
    /**
     * Same flow as monday, applied to Tuesday's flag, button, key and alarm.
     */
    public void tuesday(View v) {
    	if(TuesdayOnOff) { 
    		TuesdayOnOff = false;
    		buttonTuesday.setBackgroundResource(R.drawable.checkbox_off);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("TuesdayOnOff", false);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelTuesdayTimer();
    	} else {
    		// The else branch runs only when the flag was false, so this is always a switch from
    		// off to on.
    		TuesdayOnOff = true;
    		buttonTuesday.setBackgroundResource(R.drawable.checkbox_on);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("TuesdayOnOff", true);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelTuesdayTimer();
    	  //усатновить таймер
    	    startTuesdayTimer();
    	}
    }
    
    /**
     * Turning off only cancels. Turning on cancels, re-sets and shows the rem_added toast from
     * startWednesdayTimer.
     */
    public void wednesday(View v) {
    	if(WednesdayOnOff) { 
    		WednesdayOnOff = false;
    		buttonWednesday.setBackgroundResource(R.drawable.checkbox_off);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("WednesdayOnOff", false);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelWednesdayTimer();
    	} else {
    		WednesdayOnOff = true;
    		buttonWednesday.setBackgroundResource(R.drawable.checkbox_on);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("WednesdayOnOff", true);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelWednesdayTimer();
    	  //усатновить таймер
    	    startWednesdayTimer();
    	}
    }
    
    /**
     * Thursday toggle. The in-memory flag, the button drawable and the stored key are changed
     * together so that they never disagree.
     */
    public void thursday(View v) {
    	if(ThursdayOnOff) { 
    		ThursdayOnOff = false;
    		buttonThursday.setBackgroundResource(R.drawable.checkbox_off);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("ThursdayOnOff", false);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelThursdayTimer();
    	} else {
    		ThursdayOnOff = true;
    		buttonThursday.setBackgroundResource(R.drawable.checkbox_on);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("ThursdayOnOff", true);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelThursdayTimer();
    	  //усатновить таймер
    	    startThursdayTimer();
    	}
    }
    
    /**
     * Friday toggle. When turning off, no new alarm is set and no toast is shown.
     */
    public void friday(View v) {
    	if(FridayOnOff) { 
    		FridayOnOff = false;
    		buttonFriday.setBackgroundResource(R.drawable.checkbox_off);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("FridayOnOff", false);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelFridayTimer();
    	} else {
    		FridayOnOff = true;
    		buttonFriday.setBackgroundResource(R.drawable.checkbox_on);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("FridayOnOff", true);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelFridayTimer();
    	  //усатновить таймер
    	    startFridayTimer();
    	}
    }
    
    /**
     * Saturday toggle. The flag is set before the alarm calls, although the start and cancel
     * helpers do not read it.
     */
    public void saturday(View v) {
    	if(SaturdayOnOff) { 
    		SaturdayOnOff = false;
    		buttonSaturday.setBackgroundResource(R.drawable.checkbox_off);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("SaturdayOnOff", false);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelSaturdayTimer();
    	} else {
    		SaturdayOnOff = true;
    		buttonSaturday.setBackgroundResource(R.drawable.checkbox_on);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("SaturdayOnOff", true);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelSaturdayTimer();
    	  //усатновить таймер
    	    startSaturdayTimer();
    	}
    }
    
    /**
     * Sunday toggle, following the same off-cancel and on-cancel-then-set pattern as the other six
     * days.
     */
    public void sunday(View v) {
    	if(SundayOnOff) { 
    		SundayOnOff = false;
    		buttonSunday.setBackgroundResource(R.drawable.checkbox_off);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("SundayOnOff", false);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelSundayTimer();
    	} else {
    		SundayOnOff = true;
    		buttonSunday.setBackgroundResource(R.drawable.checkbox_on);
    		
    		SharedPreferences.Editor editor = mSettings.edit();
    	    editor.putBoolean("SundayOnOff", true);
    	    editor.commit();
    	    
    	  //отключить ранее сделанный таймер
    	    cancelSundayTimer();
    	  //усатновить таймер
    	    startSundayTimer();
    	}
    }
    
    /**
     * Opens a time picker for Monday, with an hour wheel of 0 to 23 and a cyclic minute wheel of 0
     * to 59, starting at Monday's current time. OK stores the picked time, updates the label and
     * reschedules if Monday is enabled. Any exception while building the dialog is logged, and no
     * dialog appears.
     */
    public void mondayTime(View v) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.rem_dialog_time);
		
			// A transparent window background, so only the layout's own drawing shows around the
			// content.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
			// The adapter starts at 0, so an item index equals the hour it shows (index 20 is hour
			// 20). Both setCurrentItem and getCurrentItem rely on this.
			hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));

			final WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
			// Minutes show two digits through "%02d", so item 5 reads 05. Cyclic lets the wheel
			// wrap from 59 back to 0.
			mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
			mins.setCyclic(true);
		
			// Stored values are used directly as wheel indexes, which holds only while they stay
			// within 0 to 23 and 0 to 59.
			hours.setCurrentItem(MondayHour);
			mins.setCurrentItem(MondayMinute);
		
			// Hour and Minute are only refreshed when a scroll finishes, so the OK handler reads
			// the wheels themselves.
			OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				// One listener is attached to both wheels, so this runs after either one stops,
				// and it snapshots both each time.
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					Hour = hours.getCurrentItem();
					Minute = mins.getCurrentItem();
					timeChanged = false;
				}
			};
		
			hours.addScrollingListener(scrolledListener);
			mins.addScrollingListener(scrolledListener);
		
			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					// Takes the time the wheels show, whether or not they were scrolled.
					MondayMinute = mins.getCurrentItem();
					MondayHour = hours.getCurrentItem();
					// Committed before the label and alarm change, so a later RastartReminders
					// call uses the new time.
					SharedPreferences.Editor editor = mSettings.edit();
		    	    editor.putInt("MondayMinute", MondayMinute);
		    	    editor.putInt("MondayHour", MondayHour);
		    	    editor.commit();
		    	    
		    	    // Same HH:MM padding as in onCreate; for example, 9 and 30 show "09:30".
		    	    TextViewMonday.setText("" + (MondayHour < 10 ? "0" + MondayHour : MondayHour) + ":" + (MondayMinute < 10 ? "0" + MondayMinute : MondayMinute));
		    	    
		    	    // For a disabled day only the stored time changes. Its alarm stays off until
		    	    // the toggle turns it on, and the toggle then uses these new fields.
		    	    if(MondayOnOff) {
			    	    cancelMondayTimer();
			    	    startMondayTimer();
		    	    }
		    	    
					// The dialog is dismissed last, after the values are saved and the alarm is
					// re-set.
					dialog.dismiss();
		        }
		    });
		
			// Cancel closes the dialog without saving.
			Button dialogButton1 = (Button) dialog.findViewById(R.id.button2);
			dialogButton1.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					dialog.dismiss();
		        }
		    });
		
			dialog.show();
		} catch (Exception e) {
			// Errors are only logged under the tag "Error"; the user sees nothing and no setting
			// changes.
			Log.e("Error", "Cannot launch", e);
		}
	}
    
    /**
     * Tuesday counterpart of mondayTime: the same wheels and listener, writing TuesdayHour,
     * TuesdayMinute and their keys on OK.
     */
    public void tuesdayTime(View v) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.rem_dialog_time);
		
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
			hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));

			final WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
			mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
			mins.setCyclic(true);
		
			// Opens at Tuesday's stored time, which is 20:00 if it was never set.
			hours.setCurrentItem(TuesdayHour);
			mins.setCurrentItem(TuesdayMinute);
		
			OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					Hour = hours.getCurrentItem();
					Minute = mins.getCurrentItem();
					timeChanged = false;
				}
			};
		
			hours.addScrollingListener(scrolledListener);
			mins.addScrollingListener(scrolledListener);
		
			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					TuesdayMinute = mins.getCurrentItem();
					TuesdayHour = hours.getCurrentItem();
					SharedPreferences.Editor editor = mSettings.edit();
		    	    editor.putInt("TuesdayMinute", TuesdayMinute);
		    	    editor.putInt("TuesdayHour", TuesdayHour);
		    	    editor.commit();
		    	    
		    	    TextViewTuesday.setText("" + (TuesdayHour < 10 ? "0" + TuesdayHour : TuesdayHour) + ":" + (TuesdayMinute < 10 ? "0" + TuesdayMinute : TuesdayMinute));
		    	    
		    	    // Rescheduling only when TuesdayOnOff is true keeps a disabled day without an
		    	    // alarm.
		    	    if(TuesdayOnOff) {
			    	    cancelTuesdayTimer();
			    	    startTuesdayTimer();
		    	    }
		    	    
					dialog.dismiss();
		        }
		    });
		
			Button dialogButton1 = (Button) dialog.findViewById(R.id.button2);
			dialogButton1.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					dialog.dismiss();
		        }
		    });
		
			// show comes after every listener is attached, so no tap can reach a button without a
			// handler.
			dialog.show();
		} catch (Exception e) {
			Log.e("Error", "Cannot launch", e);
		}
	}
    
    /**
     * Wednesday counterpart of mondayTime, using WednesdayHour and WednesdayMinute.
     */
    public void wednesdayTime(View v) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.rem_dialog_time);
		
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
			hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));

			final WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
			mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
			mins.setCyclic(true);
		
			hours.setCurrentItem(WednesdayHour);
			mins.setCurrentItem(WednesdayMinute);
		
			OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					Hour = hours.getCurrentItem();
					Minute = mins.getCurrentItem();
					timeChanged = false;
				}
			};
		
			hours.addScrollingListener(scrolledListener);
			mins.addScrollingListener(scrolledListener);
		
			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					// The minute is read before the hour; since both come from the wheels at the
					// same moment, the order does not matter.
					WednesdayMinute = mins.getCurrentItem();
					WednesdayHour = hours.getCurrentItem();
					SharedPreferences.Editor editor = mSettings.edit();
		    	    editor.putInt("WednesdayMinute", WednesdayMinute);
		    	    editor.putInt("WednesdayHour", WednesdayHour);
		    	    editor.commit();
		    	    
		    	    TextViewWednesday.setText("" + (WednesdayHour < 10 ? "0" + WednesdayHour : WednesdayHour) + ":" + (WednesdayMinute < 10 ? "0" + WednesdayMinute : WednesdayMinute));
		    	    
		    	    // Cancel, then set again, so the alarm follows the new Wednesday time.
		    	    if(WednesdayOnOff) { 
			    	    cancelWednesdayTimer();
			    	    startWednesdayTimer();
		    	    }
		    	    
					dialog.dismiss();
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
		} catch (Exception e) {
			Log.e("Error", "Cannot launch", e);
		}
	}
    
    /**
     * Thursday counterpart of mondayTime, writing ThursdayHour and ThursdayMinute on OK.
     */
    public void thursdayTime(View v) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.rem_dialog_time);
		
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
			hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));

			final WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
			mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
			mins.setCyclic(true);
		
			hours.setCurrentItem(ThursdayHour);
			mins.setCurrentItem(ThursdayMinute);
		
			OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					Hour = hours.getCurrentItem();
					Minute = mins.getCurrentItem();
					timeChanged = false;
				}
			};
		
			hours.addScrollingListener(scrolledListener);
			mins.addScrollingListener(scrolledListener);
		
			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					ThursdayMinute = mins.getCurrentItem();
					ThursdayHour = hours.getCurrentItem();
					SharedPreferences.Editor editor = mSettings.edit();
		    	    editor.putInt("ThursdayMinute", ThursdayMinute);
		    	    editor.putInt("ThursdayHour", ThursdayHour);
		    	    // The new time is stored even when Thursday is disabled, so it is ready once
		    	    // the toggle turns the day on.
		    	    editor.commit();
		    	    
		    	    TextViewThursday.setText("" + (ThursdayHour < 10 ? "0" + ThursdayHour : ThursdayHour) + ":" + (ThursdayMinute < 10 ? "0" + ThursdayMinute : ThursdayMinute));
		    	    
		    	    if(ThursdayOnOff) {
			    	    cancelThursdayTimer();
			    	    startThursdayTimer();
		    	    }
		    	    
					dialog.dismiss();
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
		} catch (Exception e) {
			Log.e("Error", "Cannot launch", e);
		}
    }

    /**
     * Friday counterpart of mondayTime, writing FridayHour and FridayMinute on OK.
     */
    public void fridayTime(View v) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.rem_dialog_time);
		
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
			hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));

			final WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
			mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
			mins.setCyclic(true);
		
			hours.setCurrentItem(FridayHour);
			mins.setCurrentItem(FridayMinute);
		
			OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					Hour = hours.getCurrentItem();
					Minute = mins.getCurrentItem();
					timeChanged = false;
				}
			};
		
			hours.addScrollingListener(scrolledListener);
			mins.addScrollingListener(scrolledListener);
		
			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					FridayMinute = mins.getCurrentItem();
					FridayHour = hours.getCurrentItem();
					SharedPreferences.Editor editor = mSettings.edit();
		    	    editor.putInt("FridayMinute", FridayMinute);
		    	    editor.putInt("FridayHour", FridayHour);
		    	    editor.commit();
		    	    
		    	    // The label is updated from the fields just saved, so it matches what
		    	    // RastartReminders would read.
		    	    TextViewFriday.setText("" + (FridayHour < 10 ? "0" + FridayHour : FridayHour) + ":" + (FridayMinute < 10 ? "0" + FridayMinute : FridayMinute));
		    	    
		    	    if(FridayOnOff) { 
			    	    cancelFridayTimer();
			    	    startFridayTimer();
		    	    }
		    	    
					dialog.dismiss();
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
		} catch (Exception e) {
			Log.e("Error", "Cannot launch", e);
		}
    }

    /**
     * Saturday counterpart of mondayTime, writing SaturdayHour and SaturdayMinute on OK.
     */
    public void saturdayTime(View v) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.rem_dialog_time);
		
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
			hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));

			final WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
			mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
			mins.setCyclic(true);
		
			hours.setCurrentItem(SaturdayHour);
			mins.setCurrentItem(SaturdayMinute);
		
			OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					Hour = hours.getCurrentItem();
					Minute = mins.getCurrentItem();
					timeChanged = false;
				}
			};
		
			hours.addScrollingListener(scrolledListener);
			mins.addScrollingListener(scrolledListener);
		
			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					SaturdayMinute = mins.getCurrentItem();
					SaturdayHour = hours.getCurrentItem();
					SharedPreferences.Editor editor = mSettings.edit();
		    	    editor.putInt("SaturdayMinute", SaturdayMinute);
		    	    editor.putInt("SaturdayHour", SaturdayHour);
		    	    editor.commit();
		    	    
		    	    TextViewSaturday.setText("" + (SaturdayHour < 10 ? "0" + SaturdayHour : SaturdayHour) + ":" + (SaturdayMinute < 10 ? "0" + SaturdayMinute : SaturdayMinute));
		    	    
		    	    // Only an enabled Saturday has its alarm replaced.
		    	    if(SaturdayOnOff) { 
			    	    cancelSaturdayTimer();
			    	    startSaturdayTimer();
		    	    }
		    	    
					dialog.dismiss();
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
		} catch (Exception e) {
			Log.e("Error", "Cannot launch", e);
		}
    }

    /**
     * Sunday counterpart of mondayTime, writing SundayHour and SundayMinute on OK.
     */
    public void sundayTime(View v) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.rem_dialog_time);
		
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
			hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));

			final WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
			mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
			mins.setCyclic(true);
		
			hours.setCurrentItem(SundayHour);
			mins.setCurrentItem(SundayMinute);
		
			OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					Hour = hours.getCurrentItem();
					Minute = mins.getCurrentItem();
					timeChanged = false;
				}
			};
		
			hours.addScrollingListener(scrolledListener);
			mins.addScrollingListener(scrolledListener);
		
			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					SundayMinute = mins.getCurrentItem();
					SundayHour = hours.getCurrentItem();
					SharedPreferences.Editor editor = mSettings.edit();
		    	    editor.putInt("SundayMinute", SundayMinute);
		    	    editor.putInt("SundayHour", SundayHour);
		    	    editor.commit();
		    	    
		    	    TextViewSunday.setText("" + (SundayHour < 10 ? "0" + SundayHour : SundayHour) + ":" + (SundayMinute < 10 ? "0" + SundayMinute : SundayMinute));
		    	    
		    	    // Only an enabled Sunday has its alarm replaced; a disabled one keeps just the
		    	    // stored time.
		    	    if(SundayOnOff) { 
			    	    cancelSundayTimer();
			    	    startSundayTimer();
		    	    }
		    	    
					dialog.dismiss();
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
		} catch (Exception e) {
			Log.e("Error", "Cannot launch", e);
		}
    }

    @Override
    protected void onResume() {
    	// System.gc only asks the runtime to collect and may do nothing; here the request is made
    	// before the activity resumes.
    	System.gc();
		super.onResume();
    }
    
    @Override
    protected void onPause() {
		super.onPause();
		// The collection request here is made after the activity has paused.
		System.gc();
    }
    
    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and hands the root to setContentView(View), so that override
        // records it. The cast requires the layout's root to be a ViewGroup; otherwise it throws
        // ClassCastException.
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(mainView);
    }
    
    @Override
    public void setContentView(View view) {
        // The cast below runs after the view is already set, so passing a plain View throws
        // ClassCastException with the content already shown.
        super.setContentView(view);
        this.m_contentView = (ViewGroup) view;
    }
    
    /**
     * An overload, not an override: only calls whose params are typed as
     * RelativeLayout.LayoutParams reach it. Other calls go to Activity's own method and leave
     * m_contentView unchanged.
     */
    public void setContentView(View view, RelativeLayout.LayoutParams params) {
        super.setContentView(view, params);
        this.m_contentView = (ViewGroup) view;
    }
    
    @Override 
    protected void onDestroy()
    {
        // super.onDestroy runs first. Then the drawables in the saved tree are detached, and the
        // field is cleared so that nothing here still refers to the tree.
        super.onDestroy();
        nullViewDrawablesRecursive(m_contentView);
        this.m_contentView = null;
        System.gc();
    }
    
    /**
     * Depth-first walk that clears children before their parent. A null view is ignored.
     */
    private void nullViewDrawablesRecursive(View view) {
        if (view != null)
        {
            try {
                // This cast is how leaves are detected: for a view that is not a ViewGroup it
                // throws, the loop is skipped, and the empty catch falls through to clearing the
                // leaf itself.
                ViewGroup viewGroup = ((ViewGroup)view);
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++)
                {
                    View child = viewGroup.getChildAt(index);
                    nullViewDrawablesRecursive(child);
                }
            } catch (Exception e) {}

            // Runs for every visited view, group or leaf, after all of its children.
            nullViewDrawable(view);
        }
    }

    /**
     * Clears the background of any view and, for an ImageView, its image as well. For any other
     * view the cast throws and is ignored, so only the background is cleared.
     */
    private void nullViewDrawable(View view) {
        try { view.setBackgroundDrawable(null); } catch (Exception e) {}
        try {
            ImageView imageView = ((ImageView)view);
            // Dropping the image drawable removes the ImageView's reference to its bitmap source
            // along with the background.
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        } catch (Exception e) {}
    }
}
