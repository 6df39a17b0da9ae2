/*
 * Ties the toolbar action to the tab layout by reporting the tab navigator's current fragment,
 * read through a static call, as its target.
 */
package com.brideno.refactor.toolbar;

import androidx.fragment.app.Fragment;

import com.brideno.refactor.navigator.TabLayoutNavigator;

public class MainToolbarAction extends BaseToolbarAction {

    @Override
    protected Fragment getCurrentFragment() {
        return TabLayoutNavigator.getCurrentFragment();
    }



}
