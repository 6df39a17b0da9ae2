package com.brideno.refactor.webview;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;

/**
 * A "Website" tab: shows the tab property "Website" in a web view with a loading bar and back navigation.
 * The refactored counterpart of core.LVAWebViewFragment, keyed by tab id.
 */
public class LVAWebTab extends LVAFragment {

    protected WebView mWebView;
    protected ProgressBar progressBar;
    protected String url;

    public static LVAWebTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        // a tab with a login page signs the customer in to the website automatically
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        LVAWebTab fragment = tab != null && !TextUtils.isEmpty(tab.getProperties().get("LoginURL"))
                ? new AutoLoginWebview() : new LVAWebTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_tab, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        progressBar = view.findViewById(R.id.determinateBar);
        progressBar.setProgressTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));

        mWebView = view.findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        mWebView.setWebViewClient(getLvaWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress < 100) {
                    showProgressBar();
                    setProgress(newProgress);
                } else {
                    hideProgressBar();
                }
            }
        });

        Tab tab = LVATabUtilities.vidAppTabs != null ? LVATabUtilities.vidAppTabs.get(getTabId()) : null;
        if (tab != null) {
            url = tab.getProperties().get("Website");
        }
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        return view;
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @NonNull
    protected LVAWebViewClient getLvaWebViewClient() {
        return new LVAWebViewClient();
    }

    public boolean canBack() {
        return mWebView.canGoBack();
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack() && canBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowLoginScreen() {
        if (!CheckoutApp.loggedIn()) {
            return isLockedUntilSignInTab(getTabId());
        }
        return false;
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
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}
