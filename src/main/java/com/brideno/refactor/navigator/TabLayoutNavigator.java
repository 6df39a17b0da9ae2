/*
 * Keeps one root fragment per bottom tab in a static array and manages a stack of screens inside
 * each tab, using the tab root's child FragmentManager and the root's own view as the container.
 * The current tab is always read from LVATabUtilities.viewPager.getCurrentItem(), so the array and
 * the pager are shared state that must both be set before most calls. add() pushes a screen,
 * choosing an animation from its name. When FixScreenNavigator is showing, LVAFragment screens are
 * routed there instead. The back, find, remove and refresh methods then act on the current tab's
 * child stack or on the root fragments themselves.
 */
package com.brideno.refactor.navigator;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.helper.BackgroundFragment;
import com.brideno.refactor.toolbar.ChangingTabOnTheTopInsideTabLayoutListener;

public class TabLayoutNavigator {
    /**
     * Root fragment of each tab, indexed by tab position
     */
    static Fragment[] fragments;

    public static boolean isNullFragments() {
        return fragments == null;
    }

    /**
     * Compares exact classes, so a subclass of beCompared gives false.
     */
    public static boolean compareIndexFragmentIsTheSameClass(Class beCompared) {
        int index = LVATabUtilities.viewPager.getCurrentItem();
        // Needs fragments set and the current item in range.
        Class currenClass = fragments[index].getClass();
        return currenClass.equals(beCompared);
    }

    public static int getLengthFragments() {
        // Returns 0 when the array is unset, so callers can loop without a null check.
        if (fragments != null)
            return fragments.length;
        else
            return 0;
    }

    public static Fragment[] getFragments() {
        return fragments;
    }

    /**
     * Push a fragment onto the current tab if it isn't added yet
     *
     * @param theNewRootFragment the fragment to add
     */
    public static void add(Fragment theNewRootFragment, String name) {
        if (theNewRootFragment != null) {
            // Skipping already-added instances avoids the IllegalStateException FragmentManager
            // throws when the same fragment is added twice.
            if (!theNewRootFragment.isAdded()) {
                // Without a view pager the call does nothing.
                if (LVATabUtilities.viewPager != null)
                    add(theNewRootFragment, name, LVATabUtilities.viewPager.getCurrentItem());
            }
        }
    }

    /**
     * Push a fragment onto the back stack of the current tab's root fragment
     *
     * @param tabIndex the index of tab, checked against the tab bounds
     */
    private static void add(Fragment theNewRootFragment, String name, int tabIndex) {
        // A showing full-screen navigator takes precedence; fragments that are not LVAFragment
        // fall through to the tab stack.
        if (FixScreenNavigator.getInstance().isAdded() && theNewRootFragment instanceof LVAFragment) {
            FixScreenNavigator.getInstance().open((LVAFragment) theNewRootFragment, name);
            return;
        }
        boolean isSafeIndex = false;
        if (fragments != null && LVATabUtilities.viewPager != null) {
            // The public overload passes getCurrentItem(), so the index checked here matches the
            // one read below.
            isSafeIndex = (tabIndex < fragments.length);
            isSafeIndex = isSafeIndex && (tabIndex >= 0);
        }
        if (fragments != null && LVATabUtilities.viewPager != null && isSafeIndex) {
            Log.e("BRIDENO", "Navigator.tabBeingDisplayed - " + LVATabUtilities.viewPager.getCurrentItem());
            Fragment currentTabFragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (currentTabFragment.isAdded()) {

                FragmentManager fragmentm = currentTabFragment.getChildFragmentManager();
                FragmentTransaction ft = fragmentm.beginTransaction();
                // The root's own view serves as the container; 0 means it has no view, and -1
                // equals View.NO_ID, and both abort the push.
                int idViewGroup = 0;
                if (currentTabFragment.getView() != null)
                    idViewGroup = currentTabFragment.getView().getId();
                if (idViewGroup != 0 && idViewGroup != -1) {
                    int indexPath = -1;
                    // Maps the tag to an animation group; unknown names keep -1 and reach the
                    // default slide-right, while "SearchView" gives 2 and slides down.
                    switch (name) {
                        case "BrowseTab":
                            indexPath = 1;
                            break;
                        case "SearchView":
                            indexPath = 2;
                            break;
                        case "DetailsScreen":
                            indexPath = 3;
                            break;
                        case "PurchaseScreen":
                            indexPath = 4;
                            break;
                        case "NewScreen":
                            indexPath = 0;
                            break;
                        default:
                            break;
                    }
                    switch (indexPath) {
                        // "NewScreen" is pushed with no custom animation.
                        case 0:
                            break;
                        case 4: {


                            // This separate transaction is committed before ft, so the full-screen
                            // background sits beneath the purchase screen and gets its own
                            // back-stack entry; one pop removes only the purchase screen.
                            FragmentTransaction ftBg = fragmentm.beginTransaction();
                            BackgroundFragment backgroundFragment = new BackgroundFragment();
                            backgroundFragment.setFullScreen(true);


                            ftBg.add(idViewGroup, backgroundFragment, "BackgroundFragment")
                                    .addToBackStack(null).commitAllowingStateLoss();

                            // Enters sliding up and uses the slide-down pair when popped.
                            ft.setCustomAnimations(R.anim.slide_in_up,
                                    R.anim.slide_out_up,
                                    R.anim.slide_in_down, R.anim.slide_out_down);
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                            ft.setCustomAnimations(R.anim.slide_in_down,
                                    R.anim.slide_out_down,
                                    R.anim.slide_in_down, R.anim.slide_out_down);
                            break;
                        default:
                            ft.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_right,
                                    R.anim.slide_in_right, R.anim.slide_out_right);
                    }

                    try {
                        // The tag and the back-stack name are both the name, so
                        // findFragmentByTag(name) can find the pushed screen later. Allowing state
                        // loss lets the push run after the activity has saved state, at the cost
                        // of losing it on restore.
                        ft.add(idViewGroup, theNewRootFragment, name).addToBackStack(name).commitAllowingStateLoss();
                        // The listener hears of the new screen once the commit is queued; the
                        // transaction itself runs later.
                        if (theNewRootFragment instanceof LVAFragment)
                            ChangingTabOnTheTopInsideTabLayoutListener.onAddedNewTab((LVAFragment) theNewRootFragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Remove all child fragment inside @rootFragment
     *
     * @param rootFragment is the root fragment
     */
    public static void removeAllChildFragment(Fragment rootFragment) {
        // Does nothing when the root is not attached or its stack is empty.
        if (rootFragment.isAdded()) {
            FragmentManager fragmentManager = rootFragment.getChildFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                // popBackStack is queued rather than immediate, so later indices still resolve
                // during the loop; popping entry 0 inclusively already clears the whole stack.
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(i).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Method to refresh any view in parameters
     *
     * @param index is the index position of tabs holding fragment
     */
    public static void refreshFragment(int index) {
        // The index is not checked, so it must be a valid tab position.
        Fragment currentTabFragment = fragments[index];

        refreshFragment(currentTabFragment);
    }

    /**
     * Method to refresh any view in parameters
     */
    public static void refreshFragment(Fragment currentTabFragment) {
        if (currentTabFragment != null && currentTabFragment.isAdded())
            try {
                // The detach and attach go through the manager that hosts this fragment, which
                // tears down and rebuilds its view.
                FragmentManager fragmentManager = currentTabFragment.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // With reordering off, the detach/attach pair runs as written rather than being
                // folded into nothing.
                if (Build.VERSION.SDK_INT >= 26)
                    fragmentTransaction.setReorderingAllowed(false);
                // A plain commit throws after state is saved, and any such exception is dropped
                // silently.
                fragmentTransaction.detach(currentTabFragment).attach(currentTabFragment).commit();
            } catch (Exception e) {
            }
    }

    /**
     * Remove current fragment tab
     */
    public static void removeCurrentFragment() {
        if (LVATabUtilities.viewPager != null) {
            // Removes the tab root itself from its parent manager, not one of its children.
            Fragment currenTabFragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];

            if (currenTabFragment != null && currenTabFragment.isAdded()) {
                try {
                    FragmentManager fragmentManager = currenTabFragment.getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(currenTabFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void removeFragment(Fragment currenTabFragment) {
        if (currenTabFragment != null && currenTabFragment.isAdded()) {
            if (LVATabUtilities.viewPager != null)
                try {
                    // The fragment must be a child of the current tab's root, since that root's
                    // child manager performs the removal.
                    FragmentManager fragmentManager = fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(currenTabFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                }
        }

    }

    public static void refreshFragment() {
        if (LVATabUtilities.viewPager != null) {
            int tabIndex = LVATabUtilities.viewPager.getCurrentItem();
            // Only the upper bound is checked here.
            if (fragments != null && tabIndex < fragments.length) {
                Fragment currenTabFragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];

                if (currenTabFragment.isAdded())
                    try {
                        // Uses the activity's manager, so this refresh only reaches tab roots the
                        // activity hosts directly.
                        FragmentManager fragmentManager = LVATabUtilities.mainActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.detach(currenTabFragment).attach(currenTabFragment).commitAllowingStateLoss();
                    } catch (Exception e) {
                    }
            }
        }
    }

    /**
     * Count fragment under current fragment tab container
     *
     * @return -1 if there is no view pager, else the back stack entry count
     */
    public static int countFragments() {
        if (LVATabUtilities.viewPager != null)
            return fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager().getBackStackEntryCount();
        // -1 marks a missing pager, apart from 0 for an empty stack.
        return -1;
    }

    public static void back() {
        if (LVATabUtilities.viewPager != null) {
            FragmentManager fragmentm = fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager();
            // The guard leaves the tab root in place; only pushed screens are popped.
            if (fragmentm.getBackStackEntryCount() > 0) {
                fragmentm.popBackStack();
            }
        }
    }

    public static void back(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentm = fragment.getChildFragmentManager();
            // Same as back(), but for the given fragment's own child stack.
            if (fragmentm.getBackStackEntryCount() > 0) {
                fragmentm.popBackStack();
            }
        }
    }

    public static View getCurrentViewFragment() {
        if (LVATabUtilities.viewPager != null)
            return fragments[LVATabUtilities.viewPager.getCurrentItem()].getView();
        return null;
    }

    public static Fragment getRootFragmentCurrentIndex() {
        if (LVATabUtilities.viewPager != null)
            return fragments[LVATabUtilities.viewPager.getCurrentItem()];
        return null;
    }

    /**
     * With an empty stack the root is the top screen. Otherwise findFragmentById returns the most
     * recently added fragment in the root's view, so after a purchase push this is the purchase
     * screen, not its background.
     */
    public static Fragment getTheTopFragment() {
        if (LVATabUtilities.viewPager != null) {
            Fragment rootFragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];

            if (rootFragment != null && rootFragment.isAdded()) {
                if (rootFragment.getChildFragmentManager().getBackStackEntryCount() == 0)
                    return rootFragment;
                else
                    return rootFragment.getChildFragmentManager().findFragmentById(rootFragment.getView().getId());
            }
        }
        return null;
    }

    public static Fragment getCurrentFragment() {
        if (LVATabUtilities.viewPager != null) {
            Fragment rootFragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];

            // Like getTheTopFragment, but it also requires the root's view to have an id.
            if (rootFragment != null && rootFragment.isAdded() && rootFragment.getView().getId() != 0) {
                if (rootFragment.getChildFragmentManager().getBackStackEntryCount() == 0)
                    return rootFragment;
                else
                    return rootFragment.getChildFragmentManager().findFragmentById(rootFragment.getView().getId());
            }
        }
        return null;
    }

    /**
     * find the fragment with the tag @name in the current tab
     *
     * @param name is the tag of the fragment that you want to find
     * @return the fragment if found, else null
     */
    public static Fragment findFragmentByTag(String name) {
        // Searches only the current tab's child stack, where tags are the names given to add().
        if (LVATabUtilities.viewPager != null && fragments[LVATabUtilities.viewPager.getCurrentItem()].isAdded()) {
            FragmentManager fragmentm = fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager();
            return fragmentm.findFragmentByTag(name);
        }

        return null;
    }

    public static Fragment findFragmentByTag(Fragment rootFragment, String name) {
        if (rootFragment != null && rootFragment.isAdded()) {
            FragmentManager fragmentm = rootFragment.getChildFragmentManager();
            return fragmentm.findFragmentByTag(name);
        }

        return null;
    }

    public static Fragment getCurrenFragmentBy(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            FragmentManager fragmentm = fragment.getChildFragmentManager();
            // Without a view there is no container to look in, so the result is null.
            if (fragment.getView() != null)
                return fragmentm.findFragmentById(fragment.getView().getId());
        }

        return null;
    }

    /**
     * Pop everything off the back stack of the overflow (More) tab
     */
    public static void popToRootMoreTab() {
        // The overflow tab holds the last bottom slot; with a maximum of 5 icons this reads
        // fragments[4].
        Fragment fragment = fragments[LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1];

        if (fragment != null) {
            if (fragment instanceof LVATabBarOverflowTab) {
                if (fragment.isAdded()) {
                    FragmentManager fragmentManager = fragment.getChildFragmentManager();
                    int count = fragmentManager.getBackStackEntryCount();
                    for (int i = 0; i < count; ++i) {
                        // The same queued inclusive pops as in removeAllChildFragment, so the
                        // overflow tab returns to its root.
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(i).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }
        }
    }

    public static void showLoginScreen(boolean isShow) {
        ViewGroup loginContainer = LVATabUtilities.mainActivity.findViewById(R.id.loginContainer);
        if (loginContainer != null) {
            // The sign-in screen is added only while the container has no child views; later calls
            // just toggle visibility.
            if (loginContainer.getChildCount() == 0) {
                try {
                    LVATabUtilities.mainActivity.getSupportFragmentManager()
                            .beginTransaction().add(R.id.loginContainer, SignInScreen.newInstanceInTab()).commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isShow) {
                loginContainer.setVisibility(View.VISIBLE);
            } else {
                // GONE hides the container and takes it out of the layout, while its sign-in
                // fragment stays added.
                loginContainer.setVisibility(View.GONE);
            }
        }
    }
}
