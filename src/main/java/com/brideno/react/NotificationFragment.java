/*
 * Shows the Notification React component with only the standard properties.
 */
package com.brideno.react;

import android.os.Bundle;

public class NotificationFragment extends  ReactFragment{
    @Override
    public String getMainComponentName() {
        return "Notification";
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }
}
