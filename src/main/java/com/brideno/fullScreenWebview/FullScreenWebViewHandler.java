package com.brideno.fullScreenWebview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVATabUtilities;

/**
 * Shows an HTML description in a {@link VideoEnabledWebView}; the embedded videos play
 * full screen over the whole window.
 */
public class FullScreenWebViewHandler {

    private VideoEnabledWebView webView;
    private View fullScreenView;
    private WebChromeClient.CustomViewCallback fullScreenCallback;

    public FullScreenWebViewHandler(VideoEnabledWebView webView, String html) {
        this.webView = webView;
        LVADetailsViewWebClient webClient = new LVADetailsViewWebClient();
        webClient.setActivity(LVATabUtilities.mainActivity);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (fullScreenView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                fullScreenView = view;
                fullScreenCallback = callback;
                view.setBackgroundColor(Color.BLACK);
                ((ViewGroup) FullScreenWebViewHandler.this.webView.getRootView()).addView(view,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                exitFullScreen();
            }
        });
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    private boolean exitFullScreen() {
        if (fullScreenView == null) return false;
        ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
        fullScreenView = null;
        fullScreenCallback.onCustomViewHidden();
        fullScreenCallback = null;
        return true;
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        exitFullScreen();
        webView.stopLoading();
        webView.destroy();
    }

    public void saveState(Bundle outState) {
        webView.saveState(outState);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * @return true when the back press left the full screen video or went back in the web history
     */
    public boolean goBack() {
        if (exitFullScreen()) return true;
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void showAboutTab() {
        webView.setVisibility(View.VISIBLE);
    }

    public void hideAboutTab() {
        webView.setVisibility(View.GONE);
    }
}
