package com.brideno;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: React Native starts its JS engine (JSC, a native library) on a thread of its own to run the bundle.
 * The JVM has no JS engine and the bundle is not part of this project, so the React context is not created here;
 * everything up to that point (the instance manager, the root views' start and attachment) runs as on a device.
 */
@Implements(ReactInstanceManager.class)
public class ShadowReactInstanceManager {

    @Implementation
    protected void recreateReactContextInBackground(JavaScriptExecutorFactory jsExecutorFactory, JSBundleLoader jsBundleLoader) {
    }
}
