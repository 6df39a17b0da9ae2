/*
 * Static helpers that add, pop, replace and remove fragments in R.id.full_content of
 * LVATabUtilities.mainActivity's support FragmentManager. There is no attach step: mainActivity is
 * read on each call, and only openSingleFragment checks it for null, so it must be set before the
 * others are used. The open overloads skip fragments that are already added, and two of them also
 * skip a fragment of the same class as the one currently shown, so the same screen is not stacked
 * twice. open and replace each add a back-stack entry, which back and popToRoot undo.
 */
package com.brideno.refactor.navigator;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

import java.util.List;

public class FullScreenNavigator {

    public static void open(final Fragment fragment, @AnimRes int enterAnim, @AnimRes int exitAnim, @AnimRes int popEnterAnim, @AnimRes int popExitAnim) {
        if (fragment != null && !fragment.isAdded()) {
            LVAFragment current = getCurrentFragment();
            // Exact class equality: a subclass of the current screen's class still opens.
            if (current != null && current.getClass().equals(fragment.getClass())) {
                return;
            }
            FragmentTransaction tr = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
            tr.setCustomAnimations(enterAnim,exitAnim,popEnterAnim,popExitAnim);
            // Tagged with the class name, so findFragmentByTag with that name finds it.
            tr.add(R.id.full_content, fragment, fragment.getClass().getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * No same-class check and no animation; every fragment opened this way gets the tag "Preview".
     */
    public static void open(final Fragment fragment) {
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction tr = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
            tr.add(R.id.full_content, fragment, "Preview")
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    public static void openSingleFragment(final Fragment fragment, String tag) {
        // Only open if no fragment with this tag is present yet
        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            // The tag goes on as the animation name, and open(Fragment, String) uses it as the
            // tag, so the check and the add agree. Example: a second call with "Login" finds the
            // first fragment and does nothing.
            open(fragment, tag);
        }
    }

    public static void open(final Fragment fragment, String animation) {
        if (fragment != null && !fragment.isAdded()) {
            LVAFragment current = getCurrentFragment();
            if (current != null && current.getClass().equals(fragment.getClass())) {
                return;
            }
            FragmentTransaction tr = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
            // Same table as FixScreenNavigator.open, with FilterScreen and OverviewWO also sliding
            // down; a null animation throws here.
            switch (animation) {
                case "NewScreen":

                    break;

                case "BrowseTab":
                case "DetailsScreen":
                case "Search":
                case "FilterScreen":
                case "OverviewWO":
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
            tr.add(R.id.full_content, fragment, animation).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    public static void back() {
        try {
            FragmentManager fm = LVATabUtilities.mainActivity.getSupportFragmentManager();
            // Asynchronous, unlike FixScreenNavigator.back, so the current fragment changes only
            // later. Any exception, including a null mainActivity, is printed and ignored.
            fm.popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRootFragmentVisible() {
        // Counts every back-stack entry of the activity's manager, not only those for
        // full_content.
        return LVATabUtilities.mainActivity.getSupportFragmentManager().getBackStackEntryCount() <= 0;
    }

    public static LVAFragment getCurrentFragment() {
        Fragment currentFragment = LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentById(R.id.full_content);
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
     * Detaching and re-attaching rebuilds the fragment's view. Reordering is turned off so that
     * the two operations run as written instead of cancelling out. Any failure is swallowed
     * silently.
     */
    public static void refreshFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            try {
                FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragmentTransaction.setReorderingAllowed(false);
                }
                fragmentTransaction.detach(fragment).attach(fragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    public static void popToRoot() {
        FragmentManager fm = LVATabUtilities.mainActivity.getSupportFragmentManager();
        int fragmentCount = fm.getBackStackEntryCount();
        // Starting at index 1 keeps the bottom entry; each inclusive pop removes the entry with
        // that id and everything above it.
        for (int i = 1; i < fragmentCount; i++) {
            int id = fm.getBackStackEntryAt(i).getId();
            fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Uses the fragment's own manager and adds no back-stack entry. A plain commit throws after
     * state has been saved, and the catch swallows that.
     */
    public static void removeFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            try {
                fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
            }catch (Exception ignored){

            }
        }
    }

    public static void removeFragmentWithAnimation(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            try {
                // Same as removeFragment, but with the slide-down animations.
                fragment.getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_down,R.anim.slide_out_down,
                        R.anim.slide_in_down,R.anim.slide_out_down).remove(fragment).commit();
            }catch (Exception ignored){

            }
        }
    }

    /**
     * Swaps out whatever is in full_content. The animation string is only the tag; no transition
     * is set. A null or empty string does nothing.
     */
    public static void replace(Fragment fragment, String animation) {
        if (fragment != null && !TextUtils.isEmpty(animation)) {
            try {
                FragmentTransaction fragmentTransaction =
                        LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.full_content, fragment, animation).addToBackStack(null).commit();
            }catch (Exception ignored){ }
        }
    }

    public static boolean isTypeCurrentFragmentInstanceof(Class clazz) {
        LVAFragment currentFragment = getCurrentFragment();
        // Compares exact class names, so a subclass does not match; an empty container gives
        // false.
        return currentFragment != null && currentFragment.getClass().getName().equals(clazz.getName());
    }

    public static LVAFragment findFragmentByTag(String tag) {
        // Null when no fragment has the tag; a fragment that is not an LVAFragment makes the cast
        // throw ClassCastException.
        return (LVAFragment) LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static List<Fragment> getFragments() {
        // Lists every fragment in the activity's manager, not only the one in full_content.
        return LVATabUtilities.mainActivity.getSupportFragmentManager().getFragments();
    }
}
