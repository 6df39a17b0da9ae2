// Stand-in for react-native-gesture-handler 1.x's RNGestureHandlerEnabledRootView (npm only): a plain ReactRootView,
// without the gesture interception.
package com.swmansion.gesturehandler.react;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
