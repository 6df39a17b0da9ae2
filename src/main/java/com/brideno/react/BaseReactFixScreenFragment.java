/*
 * Adapts a React-backed fragment to a fix-screen component: on attach it obtains a
 * BaseFixScreenFragment from the subclass and then forwards Android lifecycle callbacks to it.
 * View creation, view-created, view destruction and back handling are delegated only while the
 * navigator is enabled and a component exists; otherwise the ReactFragment behaviour runs. Start,
 * resume, pause, destroy, detach and animation calls go to the component whenever it is non-null.
 * The component is held from onAttach until onDestroy, which drops it.
 */
package com.brideno.react;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.refactor.navigator.BaseFixScreenFragment;

public abstract class BaseReactFixScreenFragment extends ReactFragment {
    /**
     * Set in onAttach and cleared in onDestroy; every forwarding method checks it for null before
     * calling it.
     */
    private BaseFixScreenFragment fragmentComponent;
    /**
     * True when no component was supplied or the component asks to disable the navigator;
     * recomputed on each attach.
     */
    private boolean isDisableFixScreenNavigator;

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }

    /**
     * Called from onAttach only while no component is held; may return null, which disables
     * delegation of the view callbacks.
     */
    public abstract BaseFixScreenFragment getFragmentComponent();

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reuses a component still held from an earlier attach, so the subclass factory is not
        // called again until onDestroy has released it.
        if (fragmentComponent == null) {
            fragmentComponent = getFragmentComponent();
        }
        if (fragmentComponent == null) {
            isDisableFixScreenNavigator = true;
        } else {
            isDisableFixScreenNavigator = fragmentComponent.disableFixScreenNavigator();
        }
    }

    @Override
    @CallSuper
    public void onDetach() {
        if (fragmentComponent != null) {
            fragmentComponent.onDetach();
        }

        super.onDetach();
    }

    @Nullable
    @Override
    @CallSuper
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The component's result is returned as is, even when it is null, so the fallback below
        // applies only when there is no component.
        if (fragmentComponent != null) return fragmentComponent.onCreateAnimation(transit, enter, nextAnim);

        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);

        // Falls back to loading nextAnim directly as an animation resource; 0 means no animation
        // was requested, so null is returned.
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        }

        return animation;
    }

    /**
     * Final, so subclasses cannot bypass the choice between the component's view and the React
     * view.
     */
    @Override
    @CallSuper
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // check if fragment is disable
        if (!isDisableFixScreenNavigator && fragmentComponent != null) {
            return fragmentComponent.onCreateView(inflater, container, savedInstanceState);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @CallSuper
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Unlike the teardown callbacks, super runs before the component here.
        super.onViewCreated(view, savedInstanceState);
        // check if fragment is disable
        if (!isDisableFixScreenNavigator && fragmentComponent != null) {
            fragmentComponent.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        // check if fragment is disable
        if (!isDisableFixScreenNavigator && fragmentComponent != null) {
            fragmentComponent.onDestroyView();
        }

        super.onDestroyView();
    }

    @Override
    @CallSuper
    public boolean onBackPressed() {
        // check if fragment is disable
        if (!isDisableFixScreenNavigator && fragmentComponent != null) {
            // Returns the component's answer directly; ReactFragment's back handling is skipped in
            // that case.
            return fragmentComponent.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        if (fragmentComponent != null) {
            fragmentComponent.onDestroy();
            // Dropping the reference lets the next onAttach ask getFragmentComponent for a fresh
            // component.
            fragmentComponent = null; // release the component
        }
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onStart() {
        if (fragmentComponent != null) {
            fragmentComponent.onStart();

        }
        super.onStart();
    }

    @Override
    @CallSuper
    public void onResume() {
        if (fragmentComponent != null) {
            fragmentComponent.onResume();
        }
        super.onResume();
    }

    @Override
    @CallSuper
    public void onPause() {
        if (fragmentComponent != null) {
            fragmentComponent.onPause();
        }
        super.onPause();
    }
}
