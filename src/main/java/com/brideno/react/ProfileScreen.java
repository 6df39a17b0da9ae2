/*
 * Launches the Profile React component with the standard properties plus a User bundle describing
 * the signed-in customer, or a null User when nobody is signed in.
 */
package com.brideno.react;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;

public class ProfileScreen extends ReactFragment {
    /**
     * Stores the tab id under the tabId argument key.
     */
    public static ProfileScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        ProfileScreen fragment = new ProfileScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "Profile";
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle siteProperty = getStandardProperties();

        Bundle bundle = new Bundle();
        boolean isUserSignedIn = Utilities.userIsSignedIn();

        if (isUserSignedIn) {
            String userEmail = Utilities.getCustomerEmail();
            String userName = SharedPreferences.getUserName(LVATabUtilities.context);
            String userImage = SharedPreferences.getAvatar(LVATabUtilities.context);

            // Empty strings become null, so the component sees one kind of absent value: an email
            // of "" is sent as null, the same as a missing email.
            bundle.putString("email", userEmail == null || userEmail.isEmpty() ? null : userEmail);
            bundle.putString("name", userName == null || userName.isEmpty() ? null : userName);
            bundle.putString("imageUrl", userImage == null || userImage.isEmpty() ? null : userImage);

            siteProperty.putBundle("User", bundle);
        } else {
            // The User key is still present but holds null, which separates a signed-out user from
            // a signed-in one with empty fields.
            siteProperty.putBundle("User", null);
        }

        return siteProperty;
    }
}
