/*
 * Sets up process-wide state when the app starts. It initialises native loading and the React
 * Native host, sets the shared context in LVATabUtilities, and loads app properties and login
 * state. It then reads optional purchase and video configuration from raw resources and turns on
 * crash reporting. The React Native host is a single instance, created in onCreate and returned
 * again by getReactNativeHost.
 */
package com.brideno.core;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.helper.AutoLoginCredential;
import com.brideno.helper.LoginHandler;
import com.brideno.react.RNHostSingleton;

public class LVAApplication extends MultiDexApplication implements ReactApplication
{
    public static String packageName;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so that classes in
        // secondary dex files can load on Android versions without native multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // SoLoader is initialised before the React instance manager is requested on the next line,
        // because React Native loads its native libraries through it.
        SoLoader.init(this, false);
        RNHostSingleton.getInstance(this).getReactInstanceManager();

        // The static context is assigned before the configuration and login calls that follow it
        // run.
        LVATabUtilities.context = this;
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(this);
        LVATabUtilities.setAppProperties(LVATabUtilities.readPropertiesFile("properties_app"));
        LoginHandler.launchApp(getApplicationContext());

        // Optional raw resources are only read when bundled with this build
        int iap_res = getResources().getIdentifier("iap", "raw", getPackageName());
        // getIdentifier returns 0 when the package has no resource of that name and type.
        if (iap_res != 0)
        {
            LVATabUtilities.readIap();
        }
        int viemo_res = getResources().getIdentifier("vimeo", "raw", getPackageName());
        if (viemo_res != 0)
        {
            LVATabUtilities.readVimeo();
        }
        int iap_bundles_res = getResources().getIdentifier("iap_bundles", "raw", getPackageName());
        if (iap_bundles_res != 0)
        {
            LVATabUtilities.readIapBundles();
        }

        int iap_upgrades_res = getResources().getIdentifier("iap_upgrades", "raw", getPackageName());
        if (iap_upgrades_res != 0)
        {
            LVATabUtilities.readIapUpgrades();
        }
        packageName = getPackageName();

        AutoLoginCredential.initialize(getApplicationContext());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    @Override
    public ReactNativeHost getReactNativeHost()
    {
        // Returns the same singleton whose instance manager onCreate already created.
        return RNHostSingleton.getInstance(this);
    }
}
