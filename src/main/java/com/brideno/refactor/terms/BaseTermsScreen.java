/*
 * Abstract fragment for a terms screen: each subclass supplies the layout, and this class wires
 * the accept and decline buttons to its own click handler, loads the terms link in a web view with
 * a spinner, and tints the toolbar and button bar. Accepting stores the acceptance flag and goes
 * back; declining only goes back. When the fragment is destroyed while terms are still unaccepted,
 * it presses back once more, so the host screen is left too unless the ONCE_CLOSE argument is
 * true.
 */
package com.brideno.refactor.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SetupViewApp;
import com.brideno.helper.SharedPreferences;

public abstract class BaseTermsScreen extends LVAFragment implements View.OnClickListener {


    public static final String TAG = "TermsScreen";
    protected ProgressBar progressBar;
    public String classNameParent;
    public ListenerTermActions listenerTermActions;
    /**
     * Argument key read in onDestroy; a true value suppresses the extra back press.
     */
    public static final String ONCE_CLOSE = "close_one";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // progressBar must be found before setupView runs, because setupWebview makes it visible.
        View view = inflater.inflate(getCreateView(), container, false);
        progressBar = view.findViewById(R.id.loading);
        setupView(view);
        return view;
    }

    @LayoutRes
    protected abstract int getCreateView();

    protected void setupView(View view) {
        setupDeclineBottom(view.findViewById(R.id.decline));
        setupAcceptBottom(view.findViewById(R.id.accept));
        // The title view id comes from com.rnfs.R, not the core R used elsewhere.
        setupToolbar(view.findViewById(com.rnfs.R.id.title));
        setupWebView(view);
        // Empty hook for subclasses, called after buttons, toolbar and web view are wired.
        setupContent();
        View mContainBottomButton = view.findViewById(R.id.contain_bottom_button);
        if(getContext() != null) {
            mContainBottomButton.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if(getContext() != null) {
            toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        }
    }

    protected void setupWebView(View view) {
        setupWebview(view.findViewById(R.id.webView));
    }

    private void setupAcceptBottom(Button button) {
        SetupViewApp.setupBottomButton(button, true);
        button.setOnClickListener(this);
    }

    private void setupDeclineBottom(Button button) {
        SetupViewApp.setupBottomButton(button, false);
        button.setOnClickListener(this);
    }


    private void setupWebview(WebView webView) {
        SetupViewApp.setupWebView(webView, Config.getShowTermsLink());
        progressBar.setVisibility(View.VISIBLE);
        // The spinner stays visible until onPageFinished fires for the loaded page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    protected void setupContent() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no arguments, oneClose stays false and the extra back press applies.
        boolean oneClose = false;
        Bundle args = getArguments();
        if (args != null) {
            oneClose = args.getBoolean(BaseTermsScreen.ONCE_CLOSE);
        }
        // Back is not pressed once state is saved, since navigation is not allowed after that
        // point.
        if (!SharedPreferences.isCustomTermsAccepted() && !oneClose && getActivity() != null && !isStateSaved()) {
            getActivity().onBackPressed();
        }
    }


    private void setupToolbar(TextView title) {
        SetupViewApp.setupTitleToolbar(title);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.decline:
                // The listener is optional and gets classNameParent as set by the caller, possibly
                // null.
                if(listenerTermActions != null) {
                    listenerTermActions.onClickDecline(classNameParent);
                }
                getActivity().onBackPressed();
                break;
            case R.id.accept:
                if(listenerTermActions != null) {
                    listenerTermActions.onClickAccept(classNameParent);
                }
                handleClickOnAccept();
                break;
        }
    }

    private void handleClickOnAccept() {
        // The flag is written before going back, so onDestroy reads it as accepted and skips a
        // second back press.
        SharedPreferences.setCustomTermAccepted(true);
        getActivity().onBackPressed();
    }
}
