/*
 * Shows one exercise in a WebView, in the language chosen in the preferences. onCreate applies
 * that language, reads the exercise number from the "exc" extra and remaps some ranges of it onto
 * the resource numbering. showWebView then builds an HTML page from resources: a title, an
 * animated image and, when those resources exist, a small picture and a description. Any exception
 * while building or loading the page is caught and ignored.
 */
package pilates.pilates;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.util.Locale;

import pilates.coach.pro.R;

public class html_exc extends Activity {

    private WebView ExcWebView;
    int exc;
    /**
     * Holds the page text; showWebView only appends to it, and onCreate calls it once.
     */
    final StringBuilder s = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		SharedPreferences sh_Pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		final int selected_lang = sh_Pref.getInt("selected_lang",
				0);
		// A value of 0 keeps the system locale. Values 1 to 13 choose a language, and 7 or any
		// unknown value falls back to English.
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
			// Setting the default locale and the base resources' configuration before
			// setContentView makes the layout and every later getString use the chosen language.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(
					config,
					getBaseContext().getResources().getDisplayMetrics());
		}
        setContentView(R.layout.html_exc);
        
        // The starting intent must carry an int extra named exc.
        exc = getIntent().getExtras().getInt("exc");
        // Numbers 60 to 132 are moved into blocks of 100: 60–75 become 100–115, 76–94 become
        // 200–218, 95–104 become 300–309, 105–113 become 400–408 and 114–132 become 500–518. For
        // example 80 becomes 204; numbers outside these ranges stay as they are.
        if(exc>=60 && exc<76){
        	exc = 100+(exc-60);
        } else if(exc>=76 && exc<95){
        	exc = 200+(exc-76);	
        } else if(exc>=95 && exc<105){
        	exc = 300+(exc-95);	
        } else if(exc>=105 && exc<114){
        	exc = 400+(exc-105);	
        } else if(exc>=114 && exc<133){
        	exc = 500+(exc-114);	
        }

        ExcWebView = (WebView) findViewById(R.id.WebView);

        showWebView();
    }

    public void showWebView() {
    		try{
            	// The title comes from the string resource exc<number>; if it does not exist,
            	// getString throws and the catch below skips the whole page.
            	s.append("<html><head></head><body><div style=\"width: 100%; margin: 10 auto;\">"+
        		"<div style=\"text-align: center; font-weight: bold;font-size: 70px;\">"+
        		getString(getResources().getIdentifier("exc"+exc, "string", getPackageName()))+"</div>");
        		s.append("<img " +
        				"src=\"file:///android_res/drawable/ex"+exc+".gif\" width=100%\" />");
        		
        		// getIdentifier returns 0 when no resource has that name, so the picture is added
        		// only if it exists.
        		int resID = getResources().getIdentifier("i"+exc,"drawable", getPackageName());
        		if (resID != 0){
        		s.append("<img " +
        				"src=\"file:///android_res/drawable/i"+exc+".png\" width=30%\" />");
        		}
        		int resID1 = getResources().getIdentifier("about_exc"+exc,"string", getPackageName());
        		if (resID1 != 0){
        		s.append("<div style=\"float: right; width:65%; font-weight: bold;font-size: 30px;\">"+
                		getString(getResources().getIdentifier("about_exc"+exc, "string", getPackageName()))+"</div>");
        		}
        		s.append("</div></body></html>");
        	

            // Wide viewport with overview mode starts the page zoomed out to the screen width, and
            // the built-in zoom controls let the user zoom in.
            ExcWebView.getSettings().setJavaScriptEnabled(true);
            ExcWebView.getSettings().setLoadWithOverviewMode(true);
            ExcWebView.getSettings().setUseWideViewPort(true);
            ExcWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            ExcWebView.getSettings().setBuiltInZoomControls(true);
            ExcWebView.loadDataWithBaseURL(null, s.toString(),
                    "text/html", "UTF-8", null);
    		} catch (Exception e) {      
    		} 
    }

}
