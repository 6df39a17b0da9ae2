// Stand-in for CodePush of the npm package react-native-code-push (not on Maven): a ReactPackage with no native
// modules or views; it never fetches updates, so the app runs the bundle it ships with.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
