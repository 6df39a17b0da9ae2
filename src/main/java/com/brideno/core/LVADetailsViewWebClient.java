package com.brideno.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*
	WebViewClient for the details pane, also used
	to record a few specific things in the
	USE OF THE APP.
 */
public class LVADetailsViewWebClient extends WebViewClient{
	
	private Activity activity;
	
	//OVERRIDE URL LOADING
  	//HERE WE LOAD EXTERNAL
  	//URLS IN A NEW VIEW.
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		url = url.replace("\"", "");
		url = url.replace("%22", "");
		url = url.replace("file:///android_res/drawable/", "");
		Log.d("BRIDENO", "Load URL - " + url);
		
	    if (url.contains("http://")||url.contains("https://")){
			Log.d("BRIDENO", "This is an external page - load URL in new view.");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        activity.startActivity(intent);
		}else{
			Log.d("BRIDENO", "This is a details pane - load URL within view.");
			view.loadUrl(url);
		}
	    return true;
	}
	
	//ON PAGE FINISHED
  	//LOGGING FACTS
  	//RECORD UNLOCK BONUS FOR USING
  	//MAILING LIST IN EXTERNAL ACTIVITY.
  	@Override
	public void onPageFinished(WebView view, String url) {
  		Log.d("BRIDENO", "LVAWEBVIEW ONPAGEFINISHED URL - " + url);
  		
  		//CHECK IF THIS IS SUCCESS PAGE THEN RECORD THE BONUS
  		if(url.contains("customer-site.example/subscription_thankyou")){
  			Log.d("BRIDENO", "UNLOCK EMAIL BONUS!");
  			PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit().putString("emailSignUpBonus", "justUnlocked").commit();
  		}
  		
  	}


	public void setActivity(Activity activity) {
		this.activity = activity;
	}
  	
  	
}
