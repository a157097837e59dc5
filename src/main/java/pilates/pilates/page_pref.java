/*
 * Runs a settings screen that reads and writes the default shared preferences: interface language,
 * a number of seconds for changing exercises, and two on/off toggles. onCreate applies the saved
 * language to the locale before inflating, shows the app version, then loads each setting into a
 * field and reflects it on a button background or label. Click handlers flip or edit a field,
 * commit it to preferences at once and refresh the view. A language change also restarts the
 * process so screens are rebuilt under the new locale. The setContentView overrides keep the root
 * so onDestroy can clear drawables.
 */
package pilates.pilates;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

import pilates.coach.pro.R;

public class page_pref extends Activity {

 /**
  * Index of the chosen language, 0 to 13. It is shared by the locale chain in onCreate, the radio
  * buttons in lang_change and the labels in set_lang_text, so all three must keep the same
  * numbering.
  */
 int  selected_lang=0;
 
 /**
  * These fields mirror the preference values. Each handler updates a field and its stored value
  * together, so the next toggle or dialog starts from the current state.
  */
 int time_change_exercises ;
 boolean difficulty_after_exercise;
 boolean warm_up_before_exercise;
 
 
 Button Button_warm_up_before_exercise;
 Button Button_difficulty_after_exercise;
 
 
 /**
  * Assigned in onCreate before any handler can run, and used for every write below.
  */
 SharedPreferences    preferences;
 



    @Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        selected_lang=0;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    selected_lang =preferences.getInt("selected_lang", 0);
        
		// A value of 0 keeps the device locale. Values 1 to 13 select a code, and other nonzero
		// values fall back to "en". Because restartApplication reopens this screen, a newly chosen
		// language takes effect here on the next onCreate.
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
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		}
		 setContentView(R.layout.page_pref);
		 
		
	
		 // The version label shows this package's versionName. If the lookup fails, the stack
		 // trace is printed and the label keeps its layout text.
		 PackageManager pm = getPackageManager();
		    PackageInfo pi;
			try {
				pi = pm.getPackageInfo(getPackageName(), 0);
		    
		    TextView t = (TextView) this.findViewById(R.id.version);
		    
		    t.setText(getString(R.string.version)+" "+pi.versionName);
		    
		    
		    
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		 
		
		 
		 Button_warm_up_before_exercise = (Button) findViewById(R.id.Button_warm_up_before_exercise);  
		 Button_difficulty_after_exercise = (Button) findViewById(R.id.Button_difficulty_after_exercise);  
 
		  // Defaults when nothing is stored yet: 10 seconds, and both toggles on.
		  preferences = PreferenceManager.getDefaultSharedPreferences(this);
	      
		selected_lang =preferences.getInt("selected_lang", 0);
		time_change_exercises =preferences.getInt("time_change_exercises", 10);
		 warm_up_before_exercise=preferences.getBoolean("warm_up_before_exercise", true);
		 difficulty_after_exercise=preferences.getBoolean("difficulty_after_exercise", true);

		// The button background is the only visible state of each toggle: checkbox_on when true,
		// checkbox_off when false.
		if (warm_up_before_exercise==true){
		Button_warm_up_before_exercise.setBackgroundResource(R.drawable.checkbox_on);
		}
		else{
			Button_warm_up_before_exercise.setBackgroundResource(R.drawable.checkbox_off);
			}


		if (difficulty_after_exercise==true){
		Button_difficulty_after_exercise.setBackgroundResource(R.drawable.checkbox_on);
		}
		else{
			Button_difficulty_after_exercise.setBackgroundResource(R.drawable.checkbox_off);
			}
		set_lang_text();
		set_time_change_exercises();
		  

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


    
    
    /**
     * Flips warm_up_before_exercise, swaps the background and commits the new value synchronously,
     * so whatever reads the preference next sees it. For example, true becomes false and
     * checkbox_off is shown.
     */
    public void warm_up_before_exercise_Click(View v) {
    	if (warm_up_before_exercise){
    		warm_up_before_exercise=false;
    		Button_warm_up_before_exercise.setBackgroundResource(R.drawable.checkbox_off);
    		SharedPreferences.Editor editor =preferences.edit();
        	editor.putBoolean("warm_up_before_exercise", false);
        	editor.commit();
        	
        	
    	}else{
    		warm_up_before_exercise=true;
    		Button_warm_up_before_exercise.setBackgroundResource(R.drawable.checkbox_on);
    		SharedPreferences.Editor editor =preferences.edit();
        	editor.putBoolean("warm_up_before_exercise", true);
        	editor.commit();
        	
        }
    }
    
    
    /**
     * Uses the same flip-and-commit pattern for difficulty_after_exercise, independent of the
     * warm-up toggle.
     */
    public void difficulty_after_exercise_Click(View v) {
    	if (difficulty_after_exercise){
    		difficulty_after_exercise=false;
    		Button_difficulty_after_exercise.setBackgroundResource(R.drawable.checkbox_off);
    		SharedPreferences.Editor editor =preferences.edit();
        	editor.putBoolean("difficulty_after_exercise", false);
        	editor.commit();
        	
        	
    	}else{
    		difficulty_after_exercise=true;
    		Button_difficulty_after_exercise.setBackgroundResource(R.drawable.checkbox_on);
    		SharedPreferences.Editor editor =preferences.edit();
        	editor.putBoolean("difficulty_after_exercise", true);
        	editor.commit();
        	
        }
    }
  
    
   
  
  /**
   * Opens the store listing for the package id in MainActivity.appNamePRO through the market
   * scheme. If no app handles that scheme, the ActivityNotFoundException leads to the web store
   * page instead.
   */
  public void GetPRO(View v) {
  	  	
  	
  	 try{
  		  
  		  startActivity(new Intent(
                  Intent.ACTION_VIEW, Uri
                          .parse("market://details?id="+MainActivity.appNamePRO)));
  		   
  		  
  		  }catch(ActivityNotFoundException excep )
  		  {
  		   
  		   startActivity(new Intent(Intent.ACTION_VIEW,
                 Uri.parse("http://play.google.com/store/apps/details?id="+MainActivity.appNamePRO)));
  		   
  		  }
  	  
  	 
  	  
    }
  
  
  
  
  
  
  /**
   * Shows a dialog prefilled with the current seconds. The first button stores a new value; the
   * second only closes the dialog. Any exception while building the dialog is logged, and nothing
   * is shown.
   */
  public void time_change_exercises(View v) {
  	  
  	 try {
  		final Dialog dialog = new Dialog(this);

  		dialog.setContentView(R.layout.dialog_7);
  		
  		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  		
  		
  		
  		EditText editText1 = (EditText) dialog.findViewById(R.id.editText1); 
  		editText1.setText(""+time_change_exercises);
  		
  		//set up button
  		Button dialogButton = (Button) dialog.findViewById(R.id.button1);
  		dialogButton.setOnClickListener(new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			
  			EditText editText1 = (EditText) dialog.findViewById(R.id.editText1); 
  			String ComplexSec  =  editText1.getText().toString().trim(); 
  			
  			// An empty entry, or one that is not a number that fits an int, is rejected with a
  			// toast and the dialog stays open.
  			if (!ComplexSec.equals("")){
  				try {
  					// Any input that parses as an int is taken as is; for example, " 15 " trims to
  					// 15. Text such as "abc", or a number beyond int range, throws before the
  					// assignment, so the field and the preference both stay unchanged.
  					time_change_exercises = Integer.parseInt(ComplexSec);
  				} catch (NumberFormatException e) {
  					Toast.makeText(page_pref.this, getString(R.string.enter_sec), Toast.LENGTH_LONG).show();
  					return;
  				}
  				
  				
  				// The dialog is closed and the label refreshed from the field only after the value
  				// has been committed.
  				SharedPreferences.Editor editor =preferences.edit();
              	editor.putInt("time_change_exercises", time_change_exercises);
              	editor.commit();
              	
  			
          	  dialog.dismiss();
              set_time_change_exercises(); 
  			
  			}
  			else 
  			Toast.makeText(page_pref.this, getString(R.string.enter_sec), Toast.LENGTH_LONG).show();
  				
  			
  		
  		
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
  	} catch (Exception e1) {
  	 Log.e("Error", "Cannot launch", e1);
  	}
    }
  
  
  
  
  public void lang_change(View v) {
	  	  
	  	 try {
	  		final Dialog dialog = new Dialog(this);

	  		dialog.setContentView(R.layout.langs);
	  		
	  		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	  		
	  		//set up button
	  		Button dialogButton = (Button) dialog.findViewById(R.id.button1);
	  		
	  		 // Pre-checks the button matching the stored index: selected_lang n checks radio(n+1),
	  		 // so 0 checks radio1 and 13 checks radio14.
	  		 RadioGroup radioButtonGroup   = (RadioGroup) dialog.findViewById(R.id.radioButtonGroup);  
	  		 if (selected_lang==0) radioButtonGroup.check(R.id.radio1);
	  		else if (selected_lang==1) radioButtonGroup.check(R.id.radio2);
	  		else if (selected_lang==2) radioButtonGroup.check(R.id.radio3);
	  		else if (selected_lang==3) radioButtonGroup.check(R.id.radio4);
	  		else if (selected_lang==4) radioButtonGroup.check(R.id.radio5);
	  		else if (selected_lang==5) radioButtonGroup.check(R.id.radio6);
	  		else if (selected_lang==6) radioButtonGroup.check(R.id.radio7);
	  		else if (selected_lang==7) radioButtonGroup.check(R.id.radio8);
	  		else if (selected_lang==8) radioButtonGroup.check(R.id.radio9);
	  		else if (selected_lang==9) radioButtonGroup.check(R.id.radio10);
	  		else if (selected_lang==10) radioButtonGroup.check(R.id.radio11);
	  		else if (selected_lang==11) radioButtonGroup.check(R.id.radio12);
	  		else if (selected_lang==12) radioButtonGroup.check(R.id.radio13);
	  		else if (selected_lang==13) radioButtonGroup.check(R.id.radio14);
	  		 
	  		dialogButton.setOnClickListener(new View.OnClickListener() {
	  		@Override
	  		public void onClick(View v) {
	  			

	  			 dialog.dismiss();
	  			 
	  			 
	  			 
	  			      // The new index is the checked button's position among the group's children,
	  			      // so the layout's child order defines the language numbering. For example,
	  			      // the third child gives 2, which onCreate maps to "es".
	  			      int radioButtonID = radioButtonGroup.getCheckedRadioButtonId();
	                  
	  		          View radioButton = radioButtonGroup.findViewById(radioButtonID);

	  		          int idx = radioButtonGroup.indexOfChild(radioButton);
	  		          selected_lang=idx;
	  		
	  			
	  		// commit writes synchronously. That matters here because restartApplication ends the
	  		// process right after, and the value must be stored for the next onCreate to read it.
	  		SharedPreferences.Editor editor =preferences.edit();
            editor.putInt("selected_lang", selected_lang);
            editor.commit();
	  			
            set_lang_text();
	  		
	  		// Control does not come back from this call, so the label update above is visible only
	  		// until the process ends.
	  		restartApplication();
	  		
	  			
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
	  	} catch (Exception e1) {
	  	 Log.e("Error", "Cannot launch", e1);
	  	}
	    }
  
	  /**
	   * Shows the field's current value, for example 10. It is called from onCreate and after a
	   * successful save.
	   */
	  public void set_time_change_exercises(){

	  TextView textViewTime = (TextView) findViewById(R.id.textViewTime);
	  textViewTime.setText(""+time_change_exercises);
  
	  }
     
     /**
      * selected_lang n shows string lang(n+1); for example, 13 shows lang14. A value outside 0 to
      * 13 leaves the label as it was.
      */
     public void set_lang_text(){

    	  TextView textViewLang = (TextView) findViewById(R.id.textViewLang);
    	  
    	  
    	  
    	if  (selected_lang==0)
    	  textViewLang.setText(getString(R.string.lang1));
    	  else if  (selected_lang==1)   textViewLang.setText(getString(R.string.lang2));  
    	 else if  (selected_lang==2)   textViewLang.setText(getString(R.string.lang3));  
    	 else if  (selected_lang==3)   textViewLang.setText(getString(R.string.lang4)); 
    	 else if  (selected_lang==4)   textViewLang.setText(getString(R.string.lang5));
    	 else if  (selected_lang==5)   textViewLang.setText(getString(R.string.lang6));
    	 else if  (selected_lang==6)   textViewLang.setText(getString(R.string.lang7));
    	 else if  (selected_lang==7)   textViewLang.setText(getString(R.string.lang8));
    	 else if  (selected_lang==8)   textViewLang.setText(getString(R.string.lang9));
    	 else if  (selected_lang==9)   textViewLang.setText(getString(R.string.lang10));
    	 else if  (selected_lang==10)   textViewLang.setText(getString(R.string.lang11));
    	 else if  (selected_lang==11)   textViewLang.setText(getString(R.string.lang12));
    	 else if  (selected_lang==12)   textViewLang.setText(getString(R.string.lang13));
    	 else if  (selected_lang==13)   textViewLang.setText(getString(R.string.lang14)); 
    	 
    	  
    	  
      }
    	 
     
     // Schedules this screen to reopen shortly, then ends the process.
     void restartApplication() {                

    		  // Wraps a copy of the intent that started this screen, so the relaunch reopens
    		  // page_pref with the same extras.
    		  PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(), 0,  new Intent(getIntent()), PendingIntent.FLAG_IMMUTABLE);
    		  AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    		  // RTC fires 300 ms after the current wall-clock time. The alarm is held by the
    		  // system service, so it outlives the exit below and starts a fresh process whose
    		  // onCreate applies the new locale.
    		  mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, mPendingIntent);
    		  // Exiting discards every activity and the in-memory default locale, so screens
    		  // rebuilt afterwards pick up the stored language.
    		  System.exit(2);
    		}

  	
  	  /**
  	   * Shows a prompt dialog. Confirming closes it and opens a chooser for an email with a fixed
  	   * recipient, with subject and body taken from string resources. If no activity can handle
  	   * it, a short toast is shown instead.
  	   */
  	  public void Translate(View v) {
  	  	 try {
  	  		final Dialog dialog = new Dialog(this);

  	  		dialog.setContentView(R.layout.dialog_8);
  	  		
  	  		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  	  		
  	  		//set up button
  	  		Button dialogButton = (Button) dialog.findViewById(R.id.button1);
  	  		dialogButton.setOnClickListener(new View.OnClickListener() {
  	  		@Override
  	  		public void onClick(View v) {
  	  			
  	  			
  	  			dialog.dismiss();
  	  			
  	  		 Intent i = new Intent(Intent.ACTION_SEND);
  	  		  // The message/rfc822 type narrows the chooser to apps that handle email.
  	  		  i.setType("message/rfc822");
  	  		  i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"translations@mail.example"});
  	  		  i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translate1));
  	  		  i.putExtra(Intent.EXTRA_TEXT   , getString(R.string.Hello));
  	  		  try {
  	  		      startActivity(Intent.createChooser(i, "Send mail..."));
  	  		  } catch (android.content.ActivityNotFoundException ex) {
  	  		      Toast.makeText(page_pref.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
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
  	  	} catch (Exception e1) {
  	  	 Log.e("Error", "Cannot launch", e1);
  	  	}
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
    
  
/**
 * Routes layout ids through setContentView(View) so that m_contentView is set for onDestroy. A
 * root that is not a ViewGroup throws on the cast.
 */
public void setContentView(int layoutResID) {
		ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(
			layoutResID, null);
		setContentView(mainView);
}

/**
 * Root view cleared in onDestroy; it is null until content is set.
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
			// Leaf views throw on this cast, and the empty catch lets them fall through to
			// nullViewDrawable after any children have been handled.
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
	try {
		// Only ImageViews pass this cast; other views stop after the background reset above.
		ImageView imageView = (ImageView) view;
		imageView.setImageDrawable(null);
		imageView.setBackgroundDrawable(null);
	} catch(Exception e) {
	}
}
    
}
