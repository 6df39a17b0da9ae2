/*
 * Single process-wide object that pushes LVAFragment screens into one container of the
 * FragmentManager that attached it last, and reports each push and pop to a ToolbarHandler. attach
 * must run before open, back, isRootFragmentVisible or getCurrentFragment, because those use
 * fragmentManager without a null check; isAdded reports whether attach has happened. detach pops
 * the stack when state is not saved, disposes the handler and resets all three fields, so a later
 * attach starts fresh. Because there is only one set of state, attaching another host replaces the
 * previous one.
 */
package com.brideno.refactor.navigator;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.refactor.toolbar.FixScreenAction;
import com.brideno.refactor.toolbar.ToolbarHandler;

public class FixScreenNavigator implements INavigator {

    private static FixScreenNavigator instance;

    private FixScreenNavigator() {
    }

    /**
     * Created lazily on first call, without synchronization.
     */
    public static FixScreenNavigator getInstance() {
        if (instance == null) {
            instance = new FixScreenNavigator();

        }
        return instance;
    }

    /**
     * Null before attach and after detach; isAdded relies on this.
     */
    private FragmentManager fragmentManager;

    @IdRes
    private int idContent;

    private ToolbarHandler toolbarHandler;

    @Override
    public void open(LVAFragment fragment, String animation) {
        // Already-added fragments are ignored. The animation string both picks the transition and
        // becomes the fragment tag; a null string makes the switch throw a NullPointerException.
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction tr = fragmentManager.beginTransaction();
            switch (animation) {
                // No custom animations for this name; any name not listed falls to the default
                // slide from the right.
                case "NewScreen":

                    break;

                case "BrowseTab":
                case "DetailsScreen":
                case "Search":
                    tr.setCustomAnimations(R.anim.slide_in_down,R.anim.slide_out_down,
                            R.anim.slide_in_down,R.anim.slide_out_down);

                    break;

                case "PurchaseScreen":
                    tr.setCustomAnimations(R.anim.slide_in_down_and_fade_in,R.anim.fade_out,
                            R.anim.slide_in_down_and_fade_in,R.anim.fade_out);
                    break;

                case "Login":
                    tr.setCustomAnimations(R.anim.slide_in_down_and_fade_in, R.anim.fade_out,
                            R.anim.slide_in_down_and_fade_in, R.anim.fade_out);
                    break;

                case "Profile":
                    tr.setCustomAnimations(R.anim.slide_in_down,R.anim.slide_out_down,
                            R.anim.slide_in_down,R.anim.slide_out_down);
                    break;

                case "StartFreeTrial":
                    tr.setCustomAnimations(R.anim.slide_in_down,R.anim.slide_out_down,
                            R.anim.slide_in_down,R.anim.slide_out_down);
                    break;

                case "PurchaseScreenWithoutFadeIn":
                    tr.setCustomAnimations(R.anim.slide_in_down,R.anim.slide_out_down,
                            R.anim.slide_in_down,R.anim.slide_out_down);
                    break;

                case "LoginWithoutFadeIn":
                    tr.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down,
                            R.anim.slide_in_down, R.anim.slide_out_down);
                    break;

                case "Notification":
                    tr.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down,
                            R.anim.slide_in_down, R.anim.slide_out_down);
                    break;

                default:
                    tr.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                            R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
            }
            // Each push becomes its own unnamed back-stack entry, and it may be committed even
            // after state has been saved.
            tr.add(idContent, fragment, animation).addToBackStack(null).commitAllowingStateLoss();

            // commit is asynchronous, so the handler is told about the fragment before the
            // transaction has executed.
            toolbarHandler.onAddedNewTab(fragment);
        }
    }

    @Override
    public boolean back(LVAFragment fragment) {
        try {
            // The pop runs synchronously, so getCurrentFragment below already sees the fragment it
            // revealed; a failure is printed and ignored.
            fragmentManager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LVAFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            toolbarHandler.onBackPressedTab(currentFragment);
        } else if (fragment != null) {
            toolbarHandler.onBackPressedTab(fragment);
        }

        return false;
    }

    @Deprecated
    @Override
    public void attach(FragmentManager fragmentManager, @IdRes int idContent, Toolbar toolbar) {
        this.fragmentManager = fragmentManager;
        this.idContent = idContent;

        // Each attach wraps the given toolbar in a new ToolbarHandler with a new FixScreenAction.
        toolbarHandler = new ToolbarHandler(toolbar, new FixScreenAction());
    }

    @Override
    public void detach() {
        if (fragmentManager != null) {
            // Popping after state has been saved throws IllegalStateException, so the stack is
            // then left as it is.
            if (!fragmentManager.isStateSaved()) popAll();
            fragmentManager = null;
        }

        if (toolbarHandler != null) {
            toolbarHandler.dispose();
            toolbarHandler = null;
        }

        idContent = 0;
    }

    @Override
    public boolean isAdded() {
        return fragmentManager != null;
    }

    public ToolbarHandler getToolbarHandler() {
        return toolbarHandler;
    }

    @Override
    public boolean isRootFragmentVisible() {
        // An empty back stack means only the host's own content is showing.
        return fragmentManager.getBackStackEntryCount() <= 0;
    }

    @Override
    public LVAFragment getCurrentFragment() {
        // Null when the container is empty, when its fragment is not added, or when it is not an
        // LVAFragment.
        Fragment currentFragment = fragmentManager.findFragmentById(idContent);
        if (currentFragment != null && currentFragment.isAdded()) {
            if (!(currentFragment instanceof LVAFragment)) {
                return null;
            }
            return ((LVAFragment) currentFragment);
        } else {
            return null;
        }
    }

    /**
     * The count is read once. Each pop with POP_BACK_STACK_INCLUSIVE removes the entry with that
     * id plus every entry above it, and the pops are asynchronous.
     */
    public void popAll() {
        int fragmentCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < fragmentCount; i++) {
            int id = fragmentManager.getBackStackEntryAt(i).getId();
            fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
