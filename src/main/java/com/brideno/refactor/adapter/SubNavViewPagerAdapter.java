/*
 * Builds one fragment per tab item when the adapter is created and hands them to a ViewPager. Each
 * fragment's class is chosen from the tab's template id, or from its tab-type properties when no
 * template id matches. Page titles are tab names looked up by child id in the shared tab map. When
 * the pager settles on a page, setPrimaryItem asks that fragment whether it needs login and shows
 * or hides the login container, adding a sign-in fragment the first time. refreshFragment rebuilds
 * a fragment's view through the same FragmentManager.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brideno.browse.BrowseTabFragment;
import com.brideno.browse.VideoDownloadTab;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.react.FilterFragment;
import com.brideno.refactor.fragment.AboutTabInsideNestedScrollView;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.fragment.ToDaySubNavFragment;
import com.brideno.refactor.fragment.WebViewInsideNestedScrollView;

import java.util.List;

public class SubNavViewPagerAdapter extends FragmentPagerAdapter {

  /**
   * Filled once in the constructor: index i holds the fragment for tabItems[i], and getCount
   * returns its length.
   */
  private Fragment[] fragments;

  /**
   * Runs parallel to fragments; an entry stays null when the child id has no tab in the shared
   * map.
   */
  private String[] title;
  private ViewGroup loginContainer;
  private FragmentManager fm;

  public SubNavViewPagerAdapter(FragmentManager fm, List<TabItem> tabItems, ViewGroup loginContainer) {
    super(fm);
    fragments = new Fragment[tabItems.size()];
    title = new String[tabItems.size()];
    for (int i = 0; i < tabItems.size(); i++) {
      TabItem tabItem = tabItems.get(i);

      Fragment fragment = setupFragemts(tabItem);

      fragments[i] = fragment;

      // The title is looked up by child id, not taken from tabItem.getTab(), so the title and the
      // fragment can come from different Tab objects.
      Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
      if (tab!=null) {
        title[i] = tab.getName();
      }
    }
    this.loginContainer = loginContainer;
    this.fm = fm;
  }

  @Override public Fragment getItem(int position) {
    return fragments[position];
  }

  /**
   * A null item or tab gets a plain LVAFragment. Template ids are compared as strings, and an
   * unmatched id falls through to the property checks in default.
   */
  private Fragment setupFragemts(TabItem tabItem) {
    LVAFragment fragment = new LVAFragment();
    if ((tabItem == null) || (tabItem.getTab() == null))
      return fragment;

    Tab tab = tabItem.getTab();
    String tabId = tab.getTabId();

    switch (tab.getTemplateId()) {
      case "18":
        // The cast throws ClassCastException if the property is not a String; a missing property
        // passes on as null.
        String FilterViewTemplate =
            (String) tab.getProperties().get("FilterViewTemplate");
        fragment = FilterFragment.newInstanceInsideNestedScrollView(FilterViewTemplate, tabId);
        break;
      case "21":
        fragment = BrowseTabFragment.newInstance(tabId);
        break;
      case "19":
        fragment = VideoDownloadTab.newInstance();
        break;
      case "17":
        fragment = CalendarFragmentInsideNestScrollView.newInstance(tabId);
        break;
      case "5":
        fragment = WebViewInsideNestedScrollView.newInstance(tabId);
        break;
      case "4":
        fragment = AboutTabInsideNestedScrollView.newInstance(tabId);
        break;
      case "30":
        fragment = ModularTab.newInstance(tabId);
        break;
      default:
        // "TabType" is read first, and the second key is read only when it is null or empty. A
        // value containing "downloads" in any case, such as "My Downloads", picks the download tab
        // before the today check runs.
        String tabType = (String) tab.getProperties().get("TabType");
        if (TextUtils.isEmpty(tabType)) {
          tabType = (String) tab.getProperties().get("VHXTabType");
        }
        if (tabType != null && tabType.toLowerCase().contains("downloads")) {
          fragment = VideoDownloadTab.newInstance();
        } else if (tab.isTodayTab()) {
          fragment = ToDaySubNavFragment.newInstance(tab.getTabId());
        } else {
          fragment = SubNavChildCollectionOrVideoFragment.newInstance(tab.getTabId());
        }
    }

    return fragment;
  }

  @Override public int getCount() {
    return fragments.length;
  }

  public Fragment[] getItemFragment() {
    return fragments;
  }

  /**
   * Only an LVAFragment reporting isShowLoginScreen turns the login container on; any other
   * primary fragment hides it.
   */
  @Override public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    super.setPrimaryItem(container, position, object);

    boolean showLoginScreen = false;

    if (object instanceof LVAFragment) {
      LVAFragment lvaFragment = (LVAFragment) object;

      if (lvaFragment.isShowLoginScreen()) {
        showLoginScreen = true;
      }
    }

    willShowLoginScreen(showLoginScreen);
  }

  @Nullable @Override public CharSequence getPageTitle(int position) {
    // An out-of-range position gives "" instead of throwing, but an in-range null entry is
    // returned as null.
    return (position >= 0) && (position < title.length) ? title[position] : "";
  }

  public void willShowLoginScreen(boolean willShow) {

    // With no container, login handling is off and both show and hide do nothing.
    if (loginContainer == null) {
      return;
    }

    if (willShow) {
      // An empty container marks that the sign-in fragment has not been added yet, so repeated
      // calls add it only once. commitAllowingStateLoss lets the add run even after state has been
      // saved.
      if (loginContainer.getChildCount() == 0) {
        fm.beginTransaction().add(R.id.login_container, SignInScreen.newInstanceInTab()).commitAllowingStateLoss();
      }
      loginContainer.setVisibility(View.VISIBLE);
    } else {
      loginContainer.setVisibility(View.GONE);
    }
  }

  public void refreshFragment(Fragment fragment) {
    if (fm != null) {
      // Detaching and then attaching in one transaction destroys and recreates the fragment's view
      // while keeping the same instance.
      fm.beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
    }
  }
}
