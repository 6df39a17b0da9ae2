/*
 * Contract implemented by FixScreenNavigator: attach binds a FragmentManager, a container id and a
 * toolbar, open and back push and pop LVAFragments there, and detach releases them.
 */
package com.brideno.refactor.navigator;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVAFragment;

public interface INavigator {
    void open(LVAFragment fragment, String backStack);

    boolean back(LVAFragment parenFragment);

    void attach(FragmentManager fragmentManager, @IdRes int idContent, Toolbar toolbar);

    void detach();

    boolean isAdded();

    boolean isRootFragmentVisible();

    LVAFragment getCurrentFragment();
}
