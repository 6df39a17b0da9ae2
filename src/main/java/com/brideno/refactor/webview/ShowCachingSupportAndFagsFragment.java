/*
 * Fragment that shows either the support page or the FAQ page in a WebView with JavaScript
 * enabled. One of its two factory methods sets a boolean argument that picks the page. Loading is
 * delegated to the CacheFileWebView instance, with URLs read from GetPropertiesApp.
 */
package com.brideno.refactor.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

@Deprecated
public class ShowCachingSupportAndFagsFragment extends LVAFragment {

  private WebView view;
  private static final String SUPPORT = "SUPPORT";
  private static final String FAGS ="FAGS";

  public static ShowCachingSupportAndFagsFragment newInstanceSupport() {
    Bundle args = new Bundle();
    args.putBoolean(SUPPORT, true);
    ShowCachingSupportAndFagsFragment fragment = new ShowCachingSupportAndFagsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public static ShowCachingSupportAndFagsFragment newInstanceFaqs() {
    Bundle args = new Bundle();
    args.putBoolean(FAGS, true);
    ShowCachingSupportAndFagsFragment fragment = new ShowCachingSupportAndFagsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View linearLayout = inflater.inflate(R.layout.preload_content_web_fragment, container, false);
    view = linearLayout.findViewById(R.id.webview);
    view.getSettings().setJavaScriptEnabled(true);
    // Without arguments, or while the preload is still running, the WebView stays empty; each
    // factory sets just one key, so only one page is requested.
    Bundle args = getArguments();
    if (args != null) {
      if (args.getBoolean(SUPPORT)) {
        CacheFileWebView.getInstance().preloadSupport(GetPropertiesApp.getUrlSupport(), view);
      }
      if (args.getBoolean(FAGS)) {
        CacheFileWebView.getInstance().preloadFaqs(GetPropertiesApp.getUrlFags(), view);
      }
    }
    return linearLayout;
  }
}
