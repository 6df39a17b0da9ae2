/*
 * Supplies the single React Native host for the application: it fixes the native module packages,
 * a custom UI implementation provider and the bundle names, and builds the ReactInstanceManager
 * from them. getInstance creates the host lazily on first call and returns that same object
 * afterwards. When the base host asks for its instance manager, createReactInstanceManager
 * delegates to getAndCreateReactInstanceManager, which reads the other overrides of this class
 * while configuring the builder. Developer support is off, so the manager loads its bundle from a
 * file path or the packaged asset.
 */
package com.brideno.react;

import android.app.Application;

import androidx.annotation.Nullable;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.actionsheet.ActionSheetPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.codemotionapps.reactnativedarkmode.DarkModePackage;
import com.corbt.keepawake.KCKeepAwakePackage;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.github.yamill.orientation.OrientationPackage;
import com.guichaguri.trackplayer.TrackPlayer;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.brideno.react.nativeModule.NativeComponentPackage;
import com.brideno.react.nativeModule.ReactNativeUIImplementationProvider;
import com.microsoft.codepush.react.CodePush;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.toolbarandroid.ReactToolbarPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import java.util.Arrays;
import java.util.List;

import org.linusu.RNGetRandomValuesPackage;

public class RNHostSingleton extends ReactNativeHost {

    /**
     * Holds the one host; it is set on the first getInstance call and never cleared here.
     */
    private static RNHostSingleton instance;

    private RNHostSingleton(Application application) {
        super(application);
    }

    /**
     * Only the first call's application is used, so calling with application A and then B returns
     * the host bound to A.
     */
    public static RNHostSingleton getInstance(Application application) {
        if (instance == null) {
            instance = new RNHostSingleton(application);
        }
        return instance;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Returning false means every manager built here gets setUseDeveloperSupport(false).
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Every package in this list is added to the builder in list order. Each call makes a new
        // list of new package objects, so each built manager gets its own instances. CodePush
        // receives the application held by the base host.
        return Arrays.<ReactPackage>asList(
            new RNDeviceInfo(),
            new PickerPackage(),
            new RNFSPackage(),
            new AsyncStoragePackage(),
            new MainReactPackage(),
            new NetInfoPackage(),
            new NativeComponentPackage(),
            new DarkModePackage(),
            new ActionSheetPackage(),
            new LinearGradientPackage(),
            new OrientationPackage(),
            new ARTPackage(),
            new ReactVideoPackage(),
            new RNGestureHandlerPackage(),
            new RNCViewPagerPackage(),
            new KCKeepAwakePackage(),
            new ReactToolbarPackage(),
            new SafeAreaContextPackage(),
            new SvgPackage(),
            new TrackPlayer(),
            new RNFetchBlobPackage(),
            new ReanimatedPackage(),
            new RNGetRandomValuesPackage(),
            new CodePush("YOUR_CODE_PUSH_DEPLOYMENT_KEY", getApplication(), false)
        );
    }

    @Override
    protected UIImplementationProvider getUIImplementationProvider() {
        // Passed to the builder through setUIImplementationProvider, so every manager built here
        // uses this provider.
        return new ReactNativeUIImplementationProvider();
    }

    @Override

    protected ReactInstanceManager createReactInstanceManager() {
        // The base host calls this when it needs its manager; routing through the public method
        // lets other code build a manager with exactly the same configuration.
        return getAndCreateReactInstanceManager();
    }

    /**
     * Builds a new {@link ReactInstanceManager} from this host's packages and settings.
     */
    public ReactInstanceManager getAndCreateReactInstanceManager() {
        // The start and end markers bracket the whole build, so the time spent creating the
        // manager can be measured.
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
        // The JS main module path comes from getJSMainModuleName ("index"), and the manager starts
        // in the BEFORE_CREATE lifecycle state.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
            .setApplication(getApplication())
            .setJSMainModulePath(getJSMainModuleName())
            .setUseDeveloperSupport(getUseDeveloperSupport())
            .setRedBoxHandler(getRedBoxHandler())
            .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
            .setUIImplementationProvider(getUIImplementationProvider())
            .setJSIModulesPackage(getJSIModulePackage())
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }

        String jsBundleFile = getJSBundleFile();
        // A bundle file path, when the base host provides one, wins over the asset name. Otherwise
        // the asset "index.bundle" is used, and assertNotNull would fail if that name were null.
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
        }
        ReactInstanceManager reactInstanceManager = builder.build();
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
        return reactInstanceManager;
    }

    @Nullable
    @Override
    protected String getBundleAssetName() {
        // Name of the JS bundle asset inside the app package; it is used only when getJSBundleFile
        // returns null.
        return "index.bundle";
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }
}
