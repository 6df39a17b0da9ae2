/*
 * Fragment that shows one URL in a WebView created in code rather than inflated. newInstance
 * stores the URL in the arguments bundle under the URL key, and onCreateView reads it back and
 * loads it with caching and JavaScript turned on.
 */
package com.brideno.refactor.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;

@Deprecated
public class WebViewCacheFragment extends LVAFragment {

    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String URL = "URL";

    /**
     * Passing the URL through arguments, not a constructor, lets Android restore it when the
     * fragment is recreated.
     */
    public static WebViewCacheFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        WebViewCacheFragment cacheFragment = new WebViewCacheFragment();
        cacheFragment.setArguments(bundle);
        return cacheFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // LOAD_DEFAULT uses cached content while it is valid and the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(URL);
            // A missing or empty URL leaves the WebView blank.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }

        return webView;
    }
}
