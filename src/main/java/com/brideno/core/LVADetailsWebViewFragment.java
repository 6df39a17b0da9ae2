/*
 * Shows one URL in a WebView with JavaScript, DOM storage, zoom and wide viewport enabled, plus a
 * progress bar and a loading spinner, both tinted with the app's highlight color. The URL arrives
 * through the fragment arguments, and onCreateView builds the WebView and loads it.
 * mIsWebViewAvailable is true from the end of onCreateView until onDestroyView, and getWebView and
 * loadUrl check it. When a page asks for a file, a picker starts with request code 101, and
 * onActivityResult passes the pick to whichever stored callback is set. The back key walks the
 * WebView history first and then goes to the main activity, and visibility changes switch the
 * window's adjust-resize soft input flag.
 */
package com.brideno.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.brideno.helper.GetPropertiesApp;

public class LVADetailsWebViewFragment extends LVAFragment {
  /**
   * Key under which newInstance stores the URL in the arguments Bundle; onCreateView reads it back
   * under the same key.
   */
  private static final String URL = "url";
  private WebView mWebView;
  /**
   * True only between the end of onCreateView and the start of onDestroyView; while it is false
   * getWebView returns null.
   */
  private boolean mIsWebViewAvailable;
  /**
   * Set by setUrl or loadUrl; onCreateView reads the arguments only when this is still null, so a
   * URL set earlier wins over the argument.
   */
  private String mUrl;
  /**
   * Callback from the single-Uri openFileChooser path; onActivityResult tries it before
   * afterLolipop.
   */
  private ValueCallback<Uri> mUploadMessage;
  /**
   * Callback from onShowFileChooser, which expects an array of Uris.
   */
  private ValueCallback<Uri[]> afterLolipop;
  private ProgressBar progressBar;
  private ProgressBar loading;


  public LVADetailsWebViewFragment() {
  }

  /**
   * Create a new instance of this fragment that will be initialized
   * with the given arguments.
   */
  public static LVADetailsWebViewFragment newInstance(String url) {
    // Arguments outlive fragment recreation, unlike a field set by hand.
    Bundle arguments = new Bundle();
    arguments.putString(URL, url);
    LVADetailsWebViewFragment f = new LVADetailsWebViewFragment();
    f.setArguments(arguments);
    return f;
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.fragment_details_webview, container, false);
    // A WebView kept from an earlier onCreateView is destroyed before the field is pointed at the
    // new one.
    if (mWebView != null) {
      mWebView.destroy();
    }
    progressBar = (ProgressBar) result.findViewById(R.id.determinateBar);
    progressBar.setProgressTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));

    loading = (ProgressBar) result.findViewById(R.id.loading);
    loading.setProgressTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));

    mWebView = (WebView) result.findViewById(R.id.webView);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setSupportZoom(true);
    mWebView.getSettings().setBuiltInZoomControls(true);
    mWebView.getSettings().setLoadWithOverviewMode(true);
    mWebView.getSettings().setUseWideViewPort(true);

    mWebView.getSettings().setDomStorageEnabled(true);

    result.setBackgroundColor(GetPropertiesApp.getColorScheme());

    // setMixedContentMode exists only from API 21; compatibility mode lets some http content load
    // inside https pages.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    LVAWebViewClient webViewClient = new LVAWebViewClient() {
      @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          if(loading!=null) {
            loading.setVisibility(View.GONE);
          }
        }
    };
    mWebView.setOnKeyListener(new View.OnKeyListener() {


      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every event other than key-down, including the back key's key-up, is reported as
        // consumed, so only key-down drives navigation.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
        switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
            if(mWebView.canGoBack()) {
              mWebView.goBack();
            }else{
              // With no history left, back leaves the page through the main activity's own back
              // handling.
              LVATabUtilities.mainActivity.onBackPressed();
            }
            return true;
        }
        // Keys other than back return false so the WebView still handles them.
        return false;
      }
    });
    mWebView.setWebViewClient(webViewClient);

    mWebView.setWebChromeClient(new WebChromeClient() {

      // Older single-file chooser hook; it opens the image gallery and keeps the callback for
      // onActivityResult.
      public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture){
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //NEED TO GET A RESULT ELSE WEBVIEW DOESN'T LOAD THE IMAGE
        startActivityForResult(i, 101);
        mUploadMessage = uploadMsg;
      }

      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // createIntent builds a picker from the page's accept types; returning true tells the
        // WebView that filePathCallback will be answered later.
        Intent intent = fileChooserParams.createIntent();
        startActivityForResult(intent, 101);
        afterLolipop=filePathCallback;

        return true;
      }

        public void onProgressChanged(WebView view, int progress) {
          Log.e("onProgressChanged",String.valueOf(progress));
          // Values strictly between 0 and 100 show the bar, 100 hides it, and 0 leaves it as it
          // is; for example progress 40 sets the bar to 40 and shows it.
          if (progress > 0 && progress < 100) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
          }
          else if (progress == 100) {
            progressBar.setVisibility(View.GONE);
          }
          super.onProgressChanged(view, progress);
        }
    });

    // Example: newInstance("a") followed by setUrl("b") before the view exists loads "b".
    if (mUrl == null && getArguments() != null) {
      mUrl = getArguments().getString(URL);
    }
    mWebView.loadUrl(mUrl);
    mIsWebViewAvailable = true;
    return result;
  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == 101) {
      if (resultCode == Activity.RESULT_OK) {
        // A null intent gives a null Uri to the older callback.
        Uri result = intent == null ? null : intent.getData();
      if (mUploadMessage != null) {
          mUploadMessage.onReceiveValue(result);
        } else if (afterLolipop != null) {
          if (Build.VERSION.SDK_INT >= 21) {
            // parseResult turns the result code and intent into the Uri array the page expects.
            afterLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            afterLolipop = null;
          }
        }
        mUploadMessage = null;
      } else {
          // A cancelled pick still answers the callback with null, so it is not left pending.
          if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
          } else if (afterLolipop != null) {
            if (Build.VERSION.SDK_INT >= 21) {
              afterLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,null));
              afterLolipop = null;
            }
          }
        }
      }
  }

  /**
   * Load the URL into a WebView.
   * Also record the URL in a field.
   * Method should only be called when WebView is available.
   */
  public void loadUrl(String url) {
    // Calls made before onCreateView or after onDestroyView only log a warning and do not record
    // the URL.
    if (mIsWebViewAvailable) {
      WebView webView = getWebView();
      mUrl = url;
      webView.loadUrl(mUrl);
    } else {
      Log.w("OLDLVAWebViewFragment", "WebView cannot be found. Check the view and fragment have been loaded.");
    }
  }

  public void setUrl(String url) {
    mUrl = url;
  }

    @Override
  public void onPause() {
    super.onPause();
      if (mWebView != null) {
          mWebView.onPause();
      }

  }

  /**
   * Called when the fragment is visible to the user and actively running. Resumes the WebView.
   */
  @Override
  public void onResume() {
    super.onResume();
      if (mWebView != null) {
          mWebView.onResume();
      }
  }

  

  @Override
  public void onDestroyView() {
    // Cleared before destroy so that getWebView and loadUrl stop handing out the destroyed
    // WebView.
    mIsWebViewAvailable = false;
      if (mWebView != null) {
          mWebView.destroy();
      }

    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  /**
   * Get the WebView.
   *
   * @return The WebView. Null if the WebView has not been created yet.
   */
  @Nullable
  public WebView getWebView() {
    return mIsWebViewAvailable ? mWebView : null;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // mainActivity is a static reference and may be null or have no window yet.
    if(LVATabUtilities.mainActivity!= null && LVATabUtilities.mainActivity.getWindow()!= null) {
      if (isVisibleToUser) {
        LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
      else {
        // Clears only the adjust-resize bit and keeps the rest of the current soft input mode.
        LVATabUtilities.mainActivity.getWindow().setSoftInputMode(LVATabUtilities.mainActivity.getWindow().getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
    }
  }
}
