/*
 * A web tab that hides its WebView behind a spinner while it signs the user in on a configured
 * login page, then reveals the page. The custom client's onPageFinished decides the flow: on the
 * tab's LoginURL it injects the stored email and password through JavaScript and clicks submit,
 * and on other pages it reveals the view. The fields isLoggedIn and urlComingSoon are shared by
 * the client, showWebview and a broadcast receiver, and shouldOverrideUrlLoading uses them to
 * steer navigation first to the login page and then to the tab's own URL. The receiver is
 * registered on attach and unregistered on detach; it either refills the form or, after sign-out,
 * wipes the session and starts again from the login page.
 */
package com.brideno.refactor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;


public class AutoLoginWebview extends LVAWebTab {

  /**
   * Receiver for the auto-login broadcast, created on the first registration and reused on every
   * later attach.
   */
  private UnlockOrLockVideos notificationUnlockVideos;

  /**
   * isRefreshValid ignores broadcasts that arrive within 2.5 seconds of the last accepted one, or
   * of this fragment's creation.
   */
  private static final long CLICK_TIME_INTERVAL = 2500;
  private long mLastClickTime = System.currentTimeMillis();
  /**
   * Indeterminate spinner shown while the WebView is hidden; it is separate from the inherited
   * determinate progressBar.
   */
  private ProgressBar progress;
  /**
   * Last URL requested through shouldOverrideUrlLoading or loaded by a redirect; showWebview
   * reveals the page when the finished URL matches it, or when it is still null and the view is
   * hidden.
   */
  private String urlComingSoon;
  /**
   * Set once the form has been filled or a page revealed; from then on onPageFinished reveals
   * every page instead of checking it against LoginURL.
   */
  boolean isLoggedIn = false;

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupFirstTime(view);
  }

  private void setupFirstTime(@NonNull View view) {
    progress = view.findViewById(R.id.progress_bar);
    hideWebView();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    registerUnlockOrLockVideos();
  }

  @Override
  public void onDetach() {
    unregisterUnlockOrLockVideos();
    super.onDetach();
  }

  @Override
  public void showProgressBar() {
    // Progress is forwarded only while the page is visible, so the determinate bar stays hidden
    // during the background login.
    if (mWebView.getVisibility() == View.VISIBLE) {
      super.showProgressBar();
    }
  }

  @Override
  public void setProgress(int progress) {
    if (mWebView.getVisibility() == View.VISIBLE) {
      super.setProgress(progress);
    }
  }

  private void hideWebView() {
    if (mWebView != null) {
      // INVISIBLE rather than GONE, because showWebview and shouldOverrideUrlLoading test for
      // exactly this state.
      mWebView.setVisibility(View.INVISIBLE);
    }
    if (progress != null) {
      progress.setVisibility(View.VISIBLE);
    }
    hideProgressBar();
  }

  // Escapes a value so it can be placed inside a single-quoted JavaScript string
  private static String escapeJsString(String value) {
    // Backslashes are doubled before quotes are escaped, otherwise the backslash added for a quote
    // would be doubled as well; for example a'b becomes a\'b.
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }

  private void fillEmailAndPassword(String url, Tab tabInfo) {
    // Set before the form is submitted so that onPageFinished reveals the page loaded after the
    // click instead of filling it again.
    isLoggedIn = true;
    String usernameSelector = (String)
            tabInfo.getProperties().get("WebTabAutoLoginUsernameFieldSelector");
    String passwordSelector = (String)
            tabInfo.getProperties().get("WebTabAutoLoginPasswordFieldSelector");
    String buttonSelector = (String)
            tabInfo.getProperties().get("WebTabAutoLoginSubmitButtonFieldSelector");

    Log.d("AutoLoginWebView", "usernameSelector: " + usernameSelector);
    Log.d("AutoLoginWebView", "passwordSelector: " + passwordSelector);
    Log.d("AutoLoginWebView", "buttonSelector: " + buttonSelector);

    if (getContext() != null) {
      String password = SharedPreferences.getPassword(getContext());
      String emailAddress = Utilities.getCustomerEmail();
      if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(emailAddress)) {
        if (!TextUtils.isEmpty(usernameSelector)
                && !TextUtils.isEmpty(passwordSelector)
                && !TextUtils.isEmpty(buttonSelector)) {
          // Each javascript: URL runs one statement in the current page: set the username field,
          // set the password field, then click the submit button.
          try {
            mWebView.loadUrl("javascript:var x = document.querySelector('" + escapeJsString(usernameSelector) + "').value = '" + escapeJsString(emailAddress) + "'");
            mWebView.loadUrl("javascript:var x = document.querySelector('" + escapeJsString(passwordSelector) + "').value = '" + escapeJsString(password) + "';");
            mWebView.loadUrl("javascript:document.querySelector('" + escapeJsString(buttonSelector) + "').click();");
          } catch (Exception e) {
            showWebview(url);
          }
        } else {
          // Without all three selectors the form cannot be filled, so the login page is shown for
          // manual entry.
          showWebview(url);
        }
      } else if (!isShowLoginScreen()) {
        // With no stored credentials, the page is revealed only when isShowLoginScreen() returns
        // false.
        showWebview(url);
      }
    } else {
      showWebview(url);
    }
  }

  private void showWebview(String url) {
    Log.d("AutoLoginWebView", "showWebview: ");
    // && binds tighter than ||, so the page is revealed when it is (hidden and no navigation is
    // recorded) or when it is the URL last requested, and in both cases only if the user is signed
    // in.
    if ((mWebView.getVisibility() == View.INVISIBLE && urlComingSoon == null ||
            url.equals(urlComingSoon)) && Utilities.userIsSignedIn()) {
      Log.d("AutoLoginWebView", "url: " + url);
      Log.d("AutoLoginWebView", "urlComingSoon: " + urlComingSoon);
      isLoggedIn = true;
      mWebView.setVisibility(View.VISIBLE);
      if (progress != null) {
        progress.setVisibility(View.GONE);
      }
      if (getView() != null) {
        // The inherited bar is looked up again from the layout before it is hidden.
        progressBar = getView().findViewById(com.brideno.core.R.id.determinateBar);
        progressBar.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public boolean canBack() {
    // With history [loginPage, home] at index 1, the previous entry is the login page URL.
    WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
    int currentIndex = mWebBackForwardList.getCurrentIndex();
    String itemAtIndex = currentIndex > 0
            ? mWebBackForwardList.getItemAtIndex(currentIndex - 1).getUrl() : null;

    Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());
    if (currentTab == null) {
      return false;
    }
    String loginUrl = (String) currentTab.getProperties().get("LoginURL");
    if (loginUrl == null) {
      // With no LoginURL, back is allowed whenever a previous entry exists.
      return itemAtIndex != null;
    }

    // In the example above this returns false, so back never lands on the login page; it also
    // returns false while the page is hidden.
    return (itemAtIndex != null &&
            !itemAtIndex.equals(loginUrl) &&
            mWebView.getVisibility() == View.VISIBLE);
  }

  @NonNull
  @Override
  protected LVAWebViewClient getLvaWebViewClient() {
    return new AutoLoginWebViewClient();
  }

  public void registerUnlockOrLockVideos() {
    if (notificationUnlockVideos == null) {
      notificationUnlockVideos = new UnlockOrLockVideos();
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.brideno.core.AUTOLOGINWV");
    if (getContext() != null) {
      getContext().registerReceiver(notificationUnlockVideos, intentFilter);
    }
  }

  public void unregisterUnlockOrLockVideos() {
    if (notificationUnlockVideos != null && getContext() != null) {
      getContext().unregisterReceiver(notificationUnlockVideos);
    }
  }

  /**
   * Returns true and records the time only when at least 2.5 s have passed; for example, with the
   * last accepted call at 10000 ms, a call at 11000 gives a diff of 1000 and is rejected, leaving
   * mLastClickTime unchanged.
   */
  private boolean isRefreshValid() {
    long mCurrentTimeInMillis = System.currentTimeMillis();
    long diff = mCurrentTimeInMillis - mLastClickTime;
    if (diff < CLICK_TIME_INTERVAL) {
      return false;
    }
    mLastClickTime = mCurrentTimeInMillis;
    return true;
  }

  class AutoLoginWebViewClient extends LVAWebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Log.d("AutoLoginWebView", "onPageFinished: " + url);
      if (!isLoggedIn) {
        Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (currentTab != null) {
          String urlProperty =
                  (String) currentTab.getProperties().get("LoginURL");
          // A finished page that does not contain LoginURL is revealed, and so is any page when
          // none is configured; the login page itself is filled.
          if (urlProperty == null || !url.contains(urlProperty)) {
            showWebview(url);
          } else {
            fillEmailAndPassword(url, currentTab);
          }
        }
      } else {
        showWebview(url);
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Delegates unchanged; only the String overload below steers navigation.
      return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      urlComingSoon = url;
      Log.d("AutoLoginWebView", "shouldOverrideUrlLoading: " + url);
      Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());

      if (currentTab == null) {
        return false;
      }

      String loginUrl = (String) currentTab.getProperties().get("LoginURL");

      // Before login, any navigation away from LoginURL is replaced by loading LoginURL, so the
      // form is reached first.
      if (!isLoggedIn && !TextUtils.isEmpty(loginUrl) && !url.equals(loginUrl)) {
        mWebView.loadUrl(loginUrl);
        urlComingSoon = loginUrl;
        return true;
      } else if (isLoggedIn && mWebView.getVisibility() == View.INVISIBLE) {
        mWebView.loadUrl(AutoLoginWebview.this.url);
        urlComingSoon = AutoLoginWebview.this.url;
        return true;
      } else {
        return super.shouldOverrideUrlLoading(view, url);
      }
    }

  }

  public class UnlockOrLockVideos extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (isRefreshValid() && getView() != null) {
        Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (currentTab == null) {
          return;
        }
        String loginUrl = (String) currentTab.getProperties().get("LoginURL");
        if (Utilities.userIsSignedIn()) {
          // While signed in, the form is refilled only when the WebView is on the login page after
          // an earlier attempt.
          if (mWebView.getUrl().equals(loginUrl) && isLoggedIn) {
            fillEmailAndPassword(loginUrl, currentTab);
          }
        } else {
          // On sign-out, clear the cache, cookies and history, reset isLoggedIn and hide the page
          // behind the spinner, then restart from LoginURL, or from the tab url when none is
          // configured.
          mWebView.clearCache(true);
          isLoggedIn = false;
          CookieManager.getInstance().removeAllCookies(null);
          mWebView.clearHistory();
          setupFirstTime(getView());

          if (loginUrl != null) {
            mWebView.loadUrl(loginUrl);
            urlComingSoon = loginUrl;
            Log.d("AutoLoginWebView", "onReceive: mWebView.loadUrl(loginUrl);");
          } else {
            loadUrl(url);
            Log.d("AutoLoginWebView", "onReceive:  loadUrl(url);");
          }
        }
      }
    }

  }

}
