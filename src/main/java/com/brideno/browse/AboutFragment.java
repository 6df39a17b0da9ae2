/*
 * Shows an about screen: a WebView with the app's short and long descriptions from
 * LVATabUtilities.appProperties, centred in Lato-Regular, plus a header image from
 * NavBarTitleImage and a back button. The colors follow GetPropertiesApp.isDark, giving white text
 * on black or black text on white. The WebView follows the fragment through onResume, onPause and
 * onDestroyView, and the back button returns through FullScreenNavigator.
 */
package com.brideno.browse;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SetUrlImageIntoImageView;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class AboutFragment extends LVAFragment implements View.OnClickListener {


    private WebView webViewAbout;

    /**
     * These are font sizes in px for the short-description header and the long-description body,
     * and String.format inserts them into the HTML.
     */
    public static final String SIZE_HEADER_CONTENT_WEB = "17";
    public static final String SIZE_CONTENT_WEB = "13";
    public AboutFragment() {
        // Required empty public constructor
    }


    public static AboutFragment newInstance() {
        Bundle bundle = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        webViewAbout = (WebView) rootView.findViewById(R.id.web_about);
        LVADetailsViewWebClient lvaDetailsViewWebClient = new LVADetailsViewWebClient();
        webViewAbout.setWebViewClient( lvaDetailsViewWebClient );
        int backgroundColor = Color.WHITE;
        String color = "#000000";
        // Dark mode switches both the page background and the text color, so the text keeps its
        // contrast.
        if (GetPropertiesApp.isDark) {
            backgroundColor = Color.BLACK;
            color = "#ffffff";
        }
        rootView.setBackgroundColor(backgroundColor);

        // The %% becomes a literal percent sign in the CSS. The placeholders are filled in order
        // with text color, header size, short description, body size and long description. A
        // missing property is printed as the text null.
        String html = String.format("<div style =' -webkit-text-size-adjust: 100%%; color: %s;font-family: Lato-Regular, HelveticaNeue; text-align: center; margin:20dp'><span style =' font-size: %spx;'>%s</span></br></br><span style =' font-size: %spx;'> %s </span></div>",
                color,
                SIZE_HEADER_CONTENT_WEB,
                LVATabUtilities.appProperties.get("description_short"),
                SIZE_CONTENT_WEB,
                LVATabUtilities.appProperties.get("description_long"));

        // The drawable resource folder is the base URL, so relative references in the HTML resolve
        // against the app's drawable resources.
        webViewAbout.loadDataWithBaseURL("file:///android_res/drawable/", "<body>" + html + "</body>", "text/html", "UTF-8",
                null);
        webViewAbout.setBackgroundColor(backgroundColor);
        webViewAbout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewAbout.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewAbout.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewAbout.setVerticalScrollBarEnabled(false);


        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_view);

        String titleImage = LVATabUtilities.appProperties.get("NavBarTitleImage");
        Log.d("titleImage", "setupPropertiesLeftMenu: "+titleImage);

        // The header image and the back button both take the nav bar background color.
        int backgroundNavBar = GetPropertiesApp.getBackgroundNavBar();
        imageView.setBackgroundColor(backgroundNavBar);
        SetUrlImageIntoImageView.setUrlImageIntoWithoutFitCenter(imageView, titleImage);

        ImageView back = (ImageView) rootView.findViewById(R.id.about_back);
        back.setBackgroundColor(backgroundNavBar);
        // The fragment handles the click itself, and onClick sends about_back to
        // FullScreenNavigator.back.
        back.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        // webViewAbout is set only in onCreateView, so these null checks cover lifecycle calls
        // made before the view exists.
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
        }
    }
}
