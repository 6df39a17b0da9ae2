/*
 * Ties the toolbar action to the fixed-screen navigator by reporting that singleton's current
 * fragment as the fragment to act on.
 */
package com.brideno.refactor.toolbar;

import androidx.fragment.app.Fragment;

import com.brideno.refactor.navigator.FixScreenNavigator;

public class FixScreenAction extends BaseToolbarAction {

    @Override
    protected Fragment getCurrentFragment() {
        return FixScreenNavigator.getInstance().getCurrentFragment();
    }
}
