/*
 * Makes React Native's UI manager use ReactNativeUIImplementation in place of the default
 * UIImplementation. Both overrides forward their arguments unchanged, one taking a
 * ViewManagerResolver and the other a ready list of view managers.
 */
package com.brideno.react.nativeModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class ReactNativeUIImplementationProvider extends UIImplementationProvider {

    /**
     * The frame-time budget is passed through as given, so batching behaviour is set entirely by
     * the caller.
     */
    @Override
    public UIImplementation createUIImplementation(
            ReactApplicationContext reactContext,
            UIManagerModule.ViewManagerResolver viewManagerResolver,
            EventDispatcher eventDispatcher,
            int minTimeLeftInFrameForNonBatchedOperationMs) {
        return new ReactNativeUIImplementation(
                reactContext,
                viewManagerResolver,
                eventDispatcher,
                minTimeLeftInFrameForNonBatchedOperationMs);
    }

    @Override
    public UIImplementation createUIImplementation(
            ReactApplicationContext reactContext,
            List<ViewManager> viewManagerList,
            EventDispatcher eventDispatcher,
            int minTimeLeftInFrameForNonBatchedOperationMs) {
        return new ReactNativeUIImplementation(
                reactContext,
                viewManagerList,
                eventDispatcher,
                minTimeLeftInFrameForNonBatchedOperationMs);
    }
}
