/*
 * Search screen fragment that mounts the "Search" React component inside a fixed-screen wrapper.
 * The inner SearchReactFixFragment routes its context, fragment manager and content setup back to
 * the outer fragment. As a result, ReactFragment.setupReactView mounts the component on the
 * wrapper's content view, using the standard properties.
 */
package com.brideno.react;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.refactor.navigator.BaseFixScreenFragment;

public class SearchReactFragment extends BaseReactFixScreenFragment {

    public static SearchReactFragment newInstance() {
        Bundle args = new Bundle();
        SearchReactFragment fragment = new SearchReactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseFixScreenFragment getFragmentComponent() {
        return new SearchReactFixFragment();
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public String getTabId() {
        // Uses the superclass tab id when it is non-empty, and falls back to "SearchScreen" when
        // it is null or empty.
        return !TextUtils.isEmpty(super.getTabId()) ? super.getTabId() : "SearchScreen";
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }

    class SearchReactFixFragment extends BaseFixScreenFragment {

        @Override
        protected void setupView() {

        }

        @Override
        protected Context getOweContext() {
            return SearchReactFragment.this.getContext();
        }

        @Override
        protected void setupContentView(View view) {
            // The React view is mounted on the view handed in here; setupView is left empty.
            SearchReactFragment.this.setupReactView(view);
        }

        @Override
        protected LVAFragment getOwnFragment() {
            return SearchReactFragment.this;
        }

        @Override
        protected FragmentManager getMyFragmentManager() {
            // This is the outer fragment's child manager, so fragments added by the wrapper are
            // nested under the search fragment.
            return SearchReactFragment.this.getChildFragmentManager();
        }

        @Override
        public boolean disableFixScreenNavigator() {
            return false;
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.layout_react_fragment;
        }

        @Override
        protected boolean onCustomBackPressed() {
            return false;
        }
    }
}
