/*
 * Routes WebView navigations by URL. Links to tracks or playlists, Spotify links, store links,
 * intent URIs, mailto links, PDF files and Google Drive pages are handed to other apps through
 * Intents, and every other URL is left for the WebView to load. Each launch goes through the
 * static context or mainActivity held by LVATabUtilities, so those must be set before pages load.
 * When a page finishes, a sign-up bonus flag is saved in default shared preferences for a
 * thank-you page, and the progress bar is hidden.
 */
package com.brideno.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

public class LVAWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.d("BRIDENO", "Load URL - " + url);
        if (url.startsWith("intent://tracks:") || url.startsWith("intent://playlists:"))
        {
            // For a soundcloud track
            String trackId = url.replaceAll("[^\\d]", "");
            Log.d("BRIDENO", "Track ID - " + trackId);
            Intent intent;
            if (url.startsWith("intent://playlists:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://playlists:" + trackId));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://tracks:" + trackId));
            }
            // FLAG_ACTIVITY_NEW_TASK lets the launch work even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                LVATabUtilities.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no app registered for the soundcloud: scheme, the user is sent to that
                // app's store page instead.
                LVATabUtilities.goToAppInAppStore("com.soundcloud.android");
            }
            return true;
        }
        else if (url.contains("spotify"))
        {
            // For a spotify track
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any URL containing "spotify" anywhere lands in this branch and is opened unchanged
            // with ACTION_VIEW.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                LVATabUtilities.context.startActivity(intent);
            }catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Toast.makeText(view.getContext(), "Not found the Browser app in your device",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (url.startsWith("market://"))
        {
            // For updating the app on google play
            LVATabUtilities.goToAppStoreViaUrl(url);
            return true;
        }
        // Call intent with requested uri
        else if (url.startsWith("intent://"))
        {
            try
            {
                // parseUri reads the action, package and extras from the intent: fragment.
                // Clearing the component and selector and adding BROWSABLE means the target must
                // accept browsable links and cannot be forced to a named class.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // An intent URI with no package is neither launched nor returned to the WebView,
                // because it falls through to return true.
                if (intent.getPackage() != null)
                {
                    // The app is started only if its package has a launch activity or is the Play
                    // services package. Otherwise the browser_fallback_url extra is tried first,
                    // then the store page.
                    if (LVATabUtilities.mainActivity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null || intent.getPackage().equals("com.google.android.gms"))
                    {
                        LVATabUtilities.mainActivity.startActivity(intent);
                    }
                    else
                    {
                        if (!TextUtils.isEmpty(intent.getStringExtra("browser_fallback_url")))
                        {
                            try
                            {
                                LVATabUtilities.openBrowser(intent.getStringExtra("browser_fallback_url"));
                            }
                            catch (Exception exception)
                            {
                                LVATabUtilities.goToAppStoreViaPackageName(intent.getPackage());
                            }
                        }
                        else if (!TextUtils.isEmpty(intent.getPackage()))
                        {
                            // Open the google play store for the app
                            LVATabUtilities.goToAppStoreViaPackageName(intent.getPackage());
                        }
                        else
                        {
                            // Let the webview handle it
                            return false;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Parse or launch failures are only logged, and the URL still counts as handled,
                // so the WebView never loads it.
                ex.printStackTrace();
            }
            // Required to tell webview that the link was hijacked and should be ignored
            return true;
        }
        else if (url.startsWith("mailto:"))
        {
            // If no mail app is installed, the failure is only logged and the link is still
            // swallowed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                LVATabUtilities.context.startActivity(intent);
            }
            catch (ActivityNotFoundException anfe)
            {
                anfe.printStackTrace();
            }
            return true;
        }
        else if (url.endsWith(".pdf"))
        {
            // Load pdf files using any pdf reader type program
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The PDF is matched to a viewer by MIME type. If none exists, openBrowser is tried,
            // and a toast appears if that also fails.
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                LVATabUtilities.context.startActivity(intent);
            }
            catch (ActivityNotFoundException anfe)
            {
                try
                {
                    LVATabUtilities.openBrowser(url);
                } catch (ActivityNotFoundException anfeTwo)
                {
                    anfeTwo.printStackTrace();
                    Toast.makeText(LVATabUtilities.context, "Not found the Browser app in your device",Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        else if (url.contains("https://drive.google.com/"))
        {
            try
            {
                LVATabUtilities.openBrowser(url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(LVATabUtilities.context, "Not found the Browser app in your device",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Any URL matching none of the branches above is loaded inside the WebView.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (url.contains("shop-site.example/subscription_thankyou")){
            // apply saves the flag asynchronously, and later visits to this page overwrite it with
            // the same value.
            PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit().putString("emailSignUpBonus", "justUnlocked").apply();
        }
        try {
            // The progress bar is found by a fixed view id on mainActivity. A missing view or
            // unset activity throws, and the error is caught and logged.
            ProgressBar progressBar = (ProgressBar) LVATabUtilities.mainActivity.findViewById(999999993);
            progressBar.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
