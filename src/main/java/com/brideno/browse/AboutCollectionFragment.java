/*
 * Shows a tab's description as HTML in a WebView. The tab is looked up in
 * LVATabUtilities.vidAppTabs using the "tabId" argument that newInstance stores. onCreateView
 * builds the HTML in one of two ways, depending on whether FormatFontContentWeb.isFontFamily
 * accepts the text. The lifecycle methods pass resume, pause and destroy on to the WebView, and a
 * click on about_back goes back through FullScreenNavigator.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.webview.FormatFontContentWeb;

public class AboutCollectionFragment extends LVAFragment implements View.OnClickListener {

    private WebView webViewAbout;


    public AboutCollectionFragment() {
        // Required empty public constructor
    }

    public static AboutCollectionFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", key);
        AboutCollectionFragment fragment = new AboutCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String tabId = getTabId();
        final Tab currentTab = LVATabUtilities.vidAppTabs.get(tabId);
        View rootView = inflater.inflate(R.layout.fragment_about_collection, container, false);
        // When no tab matches, the bare layout is returned and webViewAbout is not set, so the
        // lifecycle methods below check it for null.
        if (currentTab == null) return rootView;
        webViewAbout = (WebView) rootView.findViewById(R.id.web_about);
        LVADetailsViewWebClient lvaDetailsViewWebClient = new LVADetailsViewWebClient();
        lvaDetailsViewWebClient.setActivity(LVATabUtilities.mainActivity);

        SpannableString descriptionSpannable;
        String description = currentTab.getDescription();
        descriptionSpannable = new SpannableString(description);
        // Linkify marks plain web addresses in the description as clickable URL spans.
        Linkify.addLinks(descriptionSpannable, Linkify.WEB_URLS);

        // An empty description is replaced by a fixed placeholder, and the new SpannableString
        // carries no link spans.
        if (description.equals("")) {
            description = "No description.";
            descriptionSpannable = new SpannableString(description);
        }

        webViewAbout.setWebViewClient(lvaDetailsViewWebClient);


        String html;
        // If isFontFamily rejects the text, finalHtml wraps it with the body font path, size 16
        // and the shared color. Otherwise FormatFontContentWeb builds the whole page with the same
        // color.
        if (!FormatFontContentWeb.isFontFamily(descriptionSpannable.toString())) {
            String pathFont = FontHandler.getStringPathBody1();


            html = EditContentHtmlSpannableString.finalHtml(descriptionSpannable.toString(), pathFont, 16, EditContentHtmlSpannableString.color);
            webViewAbout.loadDataWithBaseURL("http://app-host.example", html, "text/html", "UTF-8", null);


        } else {

            html = new FormatFontContentWeb(getActivity().getApplicationContext()).formatFontContentWeb(descriptionSpannable.toString(), EditContentHtmlSpannableString.color);

            webViewAbout.loadDataWithBaseURL("http://app-host.example", html, "text/html", "UTF-8", null);
        }


        webViewAbout.setWebViewClient(lvaDetailsViewWebClient);
        // The transparent background lets the fragment's own background show through the page.
        webViewAbout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        webViewAbout.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewAbout.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewAbout.setVerticalScrollBarEnabled(false);

        return rootView;
    }

    @Override
    public void onResume() {
        // webViewAbout is null when onCreateView returned early or has not run yet, so onPause and
        // onDestroyView check it too.
        if (webViewAbout != null) {
            webViewAbout.onResume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewAbout != null) {
            webViewAbout.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed together with the fragment's view, and the next onCreateView
        // inflates a new one.
        if (webViewAbout != null) {
            webViewAbout.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                FullScreenNavigator.back();
                break;
            default:
                break;
        }

    }
}
