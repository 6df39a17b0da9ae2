package com.brideno.react.nativeModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

/**
 * The UIImplementation handed out by ReactNativeUIImplementationProvider.
 */
public class ReactNativeUIImplementation extends UIImplementation {

    public ReactNativeUIImplementation(ReactApplicationContext reactContext,
                                       UIManagerModule.ViewManagerResolver viewManagerResolver,
                                       EventDispatcher eventDispatcher,
                                       int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext, viewManagerResolver, eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
    }

    public ReactNativeUIImplementation(ReactApplicationContext reactContext,
                                       List<ViewManager> viewManagerList,
                                       EventDispatcher eventDispatcher,
                                       int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext, viewManagerList, eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
    }
}
