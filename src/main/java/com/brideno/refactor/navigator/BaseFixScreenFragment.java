/*
 * Hosts a subclass-supplied layout inside a shell that has its own toolbar and content frame, and
 * links that frame to the shared FixScreenNavigator singleton so that nested screens can be pushed
 * and popped inside it. onCreateView inflates the shell and embeds the content from getLayoutRes.
 * It then attaches the navigator through setupToolbar and finally calls setupContentView.
 * setupView runs 50 ms after the enter animation ends. Both of these steps need
 * LVATabUtilities.vidAppTabs to be non-null and non-empty. When disableFixScreenNavigator returns
 * true, the toolbar is hidden, back presses go to onCustomBackPressed, and the navigator is
 * neither attached nor detached.
 */
package com.brideno.refactor.navigator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;

public abstract class BaseFixScreenFragment extends LVAFragment {

    /**
     * Final, so subclasses cannot change creation; it only delegates to the parent.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        // A nextAnim of 0 means no animation was requested. Otherwise the resource is loaded
        // directly when the parent gives none, so the enter listener below can still be attached.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getOweContext(), nextAnim);
        }

        // Only entering animations get the listener, so setupView is reached from here only when
        // an enter animation actually plays.
        if (anim != null && enter) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Deferred 50 ms after the animation ends, and skipped if the tab list is
                    // empty by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(LVATabUtilities.vidAppTabs != null && LVATabUtilities.vidAppTabs.size() != 0) {
                                setupView();
                            }
                        }
                    },50);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return anim;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fix_screen, container, false);

        // With no tabs or a null container, the bare shell is returned: no content, no toolbar
        // wiring and no setupContentView call.
        if(LVATabUtilities.vidAppTabs != null && LVATabUtilities.vidAppTabs.size()!=0) {
            if (container != null) {
                v.setBackgroundColor(GetPropertiesApp.getColorScheme());
                View content = inflater.inflate(getLayoutRes(), container, false);

                FrameLayout frame = v.findViewById(R.id.fix_sreen);
                // addView throws when a view already has a parent, so any parent of the inflated
                // content is emptied first.
                ViewParent parentView = content.getParent();
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).removeAllViews();
                }
                frame.addView(content);

                // Runs before setupContentView, so the navigator is already attached to
                // R.id.fix_sreen when the subclass sets up its content.
                setupToolbar(v);

                String id = getTabId();
                Tab tab = LVATabUtilities.vidAppTabs.get(id);
                // A missing tab with a non-empty id gets a new Tab whose name and tab id are both
                // that id.
                if (tab == null && !TextUtils.isEmpty(id)) {
                    tab = new Tab();
                    tab.setName(getTabId());

                    tab.setTabId(getTabId());
                }

                setupContentView(v);
            }
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Detaching pops this host's back stack (unless state is already saved) before the view is
        // torn down.
        if (!disableFixScreenNavigator()) {
            FixScreenNavigator.getInstance().detach();
        }
        super.onDestroyView();
    }

    private void setupToolbar(View v) {
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        if (disableFixScreenNavigator()) {
            toolbar.setVisibility(View.GONE);
        }else {
            // attach creates the ToolbarHandler, so the two getToolbarHandler calls must come
            // after it.
            FixScreenNavigator.getInstance().attach(getMyFragmentManager(), R.id.fix_sreen, toolbar);
            FixScreenNavigator.getInstance().getToolbarHandler().setUpActionBar();
            FixScreenNavigator.getInstance().getToolbarHandler().onSelectedTab(getOwnFragment());
        }
    }

    /**
     * Hook run before the navigator decides whether to pop; the default does nothing.
     */
    protected void onHandleBackPressed() {
    }

    @Override
    public final boolean onBackPressed() {
        // True means the press was consumed. With one pushed screen, back() pops it and true is
        // returned. With an empty stack or a detached navigator, false is returned so the caller
        // handles it.
        if (disableFixScreenNavigator()) {
            return onCustomBackPressed();
        }else {
            if (FixScreenNavigator.getInstance().isAdded()) {
                onHandleBackPressed();
                if (FixScreenNavigator.getInstance().isRootFragmentVisible()) {
                    return false;
                } else {
                    FixScreenNavigator.getInstance().back(getOwnFragment());
                    return true;
                }
            }
        }
        return false;
    }

    @Deprecated
    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Receives the whole shell view, which holds the toolbar and the frame, not just the content
     * layout.
     */
    protected abstract void setupContentView(View v);

    protected abstract void setupView();

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * Nested screens opened through the navigator are added to R.id.fix_sreen in this manager.
     */
    protected abstract FragmentManager getMyFragmentManager();

    protected abstract Context getOweContext();

    protected abstract LVAFragment getOwnFragment();


    /**
     * Decides toolbar visibility, back handling and whether the navigator is attached and detached
     * at all.
     */
    public abstract boolean disableFixScreenNavigator();

    protected abstract boolean onCustomBackPressed();

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }
}
