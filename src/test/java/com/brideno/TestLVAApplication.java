package com.brideno;

import com.brideno.core.LVAApplication;
import com.google.firebase.FirebaseApp;

/**
 * Host side: on a device, the merged manifest's FirebaseInitProvider starts Firebase before the application's
 * onCreate; Robolectric does not start content providers, so this does it, then runs LVAApplication as it is.
 */
public class TestLVAApplication extends LVAApplication {

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
