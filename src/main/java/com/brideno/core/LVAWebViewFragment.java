package com.brideno.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class LVAWebViewFragment extends LVAFragment {

	private boolean mIsWebViewAvailable;
	private WebView mWebView;
	ProgressBar progressBar;
	private RelativeLayout webViewRL;
	private int tabNumber = -1;
	private int subTabNumber = -1;
	private int subSubTabNumber = -1;
	public Map<String, String> viewProperties = new HashMap<String, String>();
	private String mUrl = null;
	private View lockedOverlay;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("BRIDENO", "LVAWebViewFragment onCreateView " + LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, ""));

		viewProperties = LVATabUtilities.getTabProperties(tabNumber, subTabNumber, subSubTabNumber);
    	
        /*
         * If there is an existing WebView, it is destroyed.
         */
        if (mWebView != null) {
            mWebView.destroy();
        }

        /*
    	 * If mUrl is not null then that url has been set beforehand.
    	 * Otherwise we use the Url for the current tab.
    	 */
    	if(mUrl==null){
			mUrl = LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "");
		}
        
        /*
         * Create a new instance of the WebView.
         */
        mWebView = new WebView(LVATabUtilities.context);
        
        // create relative layout to hold webview and progressbar
        webViewRL = new RelativeLayout(LVATabUtilities.context);
        webViewRL.setId(getId());
        webViewRL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewRL.setBackgroundColor(Color.WHITE);
        
        // create and center progress bar
        progressBar = new ProgressBar(LVATabUtilities.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
        progressBar.setId(999999993);
        progressBar.setPadding(0, 0, 0, LVATabUtilities.getTabBarHeight());
        
        
        /*
         * Create the WebView again every time.
         */
        mWebView = new WebView(LVATabUtilities.context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        
        /*
         * Sets the WebViewClient.
         */
        LVAWebViewClient mWVC = new LVAWebViewClient();
        mWebView.setWebViewClient(mWVC);
                
        /*
         * Enable the flag which tells us the WebView is ready.
         */
        mIsWebViewAvailable = true;
      
        /*
         * Check if we are connected to the internet.
         */
        if(LVATabUtilities.isConnected()==true){
        	mWebView.loadUrl(mUrl);
        } else {
        	/*
        	 * Create a thread which loops until the internet is available.
        	 */
        	Thread t = new Thread(){
        		public void run(){
        			while(LVATabUtilities.isConnected()!=true){
        				Log.d("BRIDENO","LVAWebViewFragment - Still not connected to the internet!");
        				try {
        					sleep(1000);
        				} catch(Exception e) {
        					Log.d("BRIDENO","LVAWebViewFragment ERROR",e);
        				}
        			}
        			Log.d("BRIDENO","LVAWebViewFragment - Connected!");
        			try {
        				mWebView.post(new Runnable() {
        					@Override
        					public void run() {
        						mWebView.loadUrl(mUrl);
        					}
        				});
        			} catch(Exception e){
        				e.printStackTrace();
        			}
        		}
        	};t.start();
        }
        
        // retrieve customer Id to unlock tabs protected by events
		SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
		String vhxCustomerID = sharedPrefs.getString("VHXCustomerID", "No VHX Customer ID");
        
		// this handles the unique condition with zoom tabs 
        if(LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "").contains("zoom.us") && viewProperties.get("Locked")!=null && viewProperties.get("Locked").equals("YES") && vhxCustomerID.equals("No VHX Customer ID")){
        	
        	// if zoom, this will make sure not to display it if no customer ID is present to authenticate against
        	Log.d("BRIDENO", "Zoom but the screen is locked!");

        } else if(LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "").contains("zoom.us")){
        	
        	// if zoom AND this tab is unlocked, then open link with chrome
        	Log.d("BRIDENO", "Zoom but the screen is unlocked!");

			String url = LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "");
			
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setPackage("com.android.chrome");
			try {
				LVATabUtilities.context.startActivity(i);
			} catch (ActivityNotFoundException ex){
			    // Chrome browser presumably not installed so allow user to choose instead
			    i.setPackage(null);
			    LVATabUtilities.context.startActivity(i);
			}
        
        } else {
        	
        	// this is the condition if it is normal webview tab
        	Log.d("BRIDENO","NORMAL PROCEDURE!");
        	
        	webViewRL.addView(progressBar);
        	webViewRL.addView(mWebView);
        	
        }
        
        // run the display locked overlay check 
        addOrRemoveLockedView();
        
    	return webViewRL;
    }

    /**
     * Method that allows external classes to load a url on this fragment
     * after it has been constructed.
     */
    public void loadUrl(String url){
    	
    	if(mIsWebViewAvailable){
    		WebView webView = this.getWebView();
    		mUrl=url;
    		webView.loadUrl(url);
    	} else {
    		Log.w("OLDLVAWebViewFragment","WebView cannot be found. Check the view and fragment have been loaded.");
    	}
    }
    
    /**
     * Method to allow the URL to be passed in on construction.
     */
    public void setUrl(String url){
    	mUrl = url;
    }
    
    @Override
    public void onPause() {
        super.onPause();
            if (mWebView != null) {
                mWebView.onPause();
            }
    }

    @Override
    public void onResume() {
        super.onResume();
            if (mWebView != null) {
                mWebView.onResume();
            }
            
        addOrRemoveLockedView();
    }
    
    @Override
    public void onDestroyView() {
        mIsWebViewAvailable = false;
        if (mWebView != null) {
            mWebView.destroy();
        }
        
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Called to retrieve the underlying WebView being used to display the
     * graphical web page.
     */
    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }

	public int getTabNumber() {
		return tabNumber;
	}

	public void setTabNumber(int tabNumber) {
		this.tabNumber = tabNumber;
	}

	public int getSubTabNumber() {
		return subTabNumber;
	}

	public void setSubTabNumber(int subTabNumber) {
		this.subTabNumber = subTabNumber;
	}

	public int getSubSubTabNumber() {
		return subSubTabNumber;
	}

	public void setSubSubTabNumber(int subSubTabNumber) {
		this.subSubTabNumber = subSubTabNumber;
	}
	
	public void addOrRemoveLockedView(){
		Log.d("BRIDENO", "addOrRemoveLockedView "+LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, ""));
		
		// shows a semi-transparent overlay over locked tabs when no customer ID is stored
		try{
			SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
			String vhxCustomerID = sharedPrefs.getString("VHXCustomerID", "No VHX Customer ID");
			Log.d("BRIDENO", "vhxCustomerID - "+vhxCustomerID);
			Log.d("BRIDENO", "viewProperties.get(\"Locked\") - "+viewProperties.get("Locked"));
			
			
	        if(viewProperties.get("Locked")!=null && viewProperties.get("Locked").equals("YES") && vhxCustomerID.equals("No VHX Customer ID")){
	        	
	        	Log.d("BRIDENO","Locked overlay should be displayed!");
	        	
	            lockedOverlay = new View(LVATabUtilities.context);
	            lockedOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	            lockedOverlay.setBackgroundColor(Color.DKGRAY);
	            lockedOverlay.getBackground().setAlpha(128);
	            lockedOverlay.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Log.d("BRIDENO", "Lock screen clicked");
		            	
		            	int vhxViewButtonHEX = Color.parseColor( LVATabUtilities.getPropertyTabAppDefault("VHXViewButtonHEX", viewProperties, "#999999") );
		            	int vhxViewButtonTextHEX = Color.parseColor( LVATabUtilities.getPropertyTabAppDefault("VHXViewButtonTextHEX", viewProperties, "#FFFFFF") );
		            	int vhxViewLabelHEX = Color.parseColor( LVATabUtilities.getPropertyTabAppDefault("VHXViewLabelHEX", viewProperties, "#FFFFFF") );
		            	int vhxViewLabelTextHEX = Color.parseColor( LVATabUtilities.getPropertyTabAppDefault("VHXViewLabelTextHEX", viewProperties, "#1E1E1E") );
						
					}});
	            webViewRL.addView(lockedOverlay);
	            
	        } else {
	        	
	        	Log.d("BRIDENO","Locked overlay should NOT be displayed.");
	        	
	            if(lockedOverlay!=null){
	            	webViewRL.removeView(lockedOverlay);
	            	lockedOverlay = null;
	            }
	            
	        }
	        
		} catch (Exception e){
			Log.d("BRIDENO", "LVAWebViewFragment addOrRemoveLockedView ERROR");
			e.printStackTrace();
		}
	}

}
