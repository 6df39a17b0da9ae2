package com.brideno.refactor.toolbar;

import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.react.CalendarFragment;

public class ToolbarHandler {

    private Toolbar toolbar;

    /**
     * Presenter for this handler
     **/
    private BaseToolbarAction presenter;

    /**
     * Instantiate
     *
     * @param toolbar   the toolbar to update
     * @param presenter the presenter that applies the toolbar changes
     */
    public ToolbarHandler(Toolbar toolbar, BaseToolbarAction presenter) {
        this.toolbar = toolbar;
        this.presenter = presenter;
    }

    /**
     * Setup ActionBar from toolbar
     */
    public void setUpActionBar() {
        if (presenter != null && toolbar != null)
            presenter.setUpActionBar(toolbar);
    }

    public void onSelectedTab(LVAFragment fragment) {
        updateToolbar(fragment);
    }

    private void updateToolbar(LVAFragment fragment) {

        if (fragment == null || presenter == null || toolbar == null)
            return;

        Tab tab = LVATabUtilities.vidAppTabs.get(fragment.getTabId());
        //For fixed screen fragments: show only the title and the expand icon.
        if(fragment.isFixScreenFragment() && tab != null){
            if(fragment.getTabId().equals("BrowseTab")) {
                //Browse Tab shows the localized library title.
                presenter.changeTextTitle(LVATabUtilities.getLocalizedString(toolbar.getResources().getString(R.string.my_library)), false, toolbar);
            }
            else {
                presenter.changeTextTitle(tab.getName(), true,  toolbar);
            }
            presenter.hideImageTitle(toolbar);
            presenter.hidHamburgerImage(toolbar);
            presenter.hideFilterButton(toolbar);
            presenter.hideSearchButton(toolbar);
            presenter.hideSearch(toolbar);
            presenter.hideNotification(toolbar);
            presenter.hideMenuButton(toolbar);
            presenter.hideListModeCalendar(toolbar);
            presenter.showExpandIcon(toolbar);
            return;
        }else {
            presenter.hideExpandIcon(toolbar);
            presenter.showSearchButton(toolbar);
        }

        //For parent fragments
        if (fragment.isParent()) {

            //CHANGE IMAGE TO HAMBURGER
            presenter.changeImageMenuToHamburger(toolbar);

            //Setup Title Text from the tab's nav bar title
            if (tab != null && !TextUtils.isEmpty(tab.getNavBarTitleText())) {
                //GET TITLE
                presenter.changeTextTitle(tab.getNavBarTitleText(), false,  toolbar);
                presenter.hideImageTitle(toolbar);
                presenter.hidHamburgerImage(toolbar);
            }
            else if (presenter.isIsTitleImage())
            {
                //SHOW TITLE IMAGE
                presenter.showImageTitle(toolbar);
                presenter.hideTextTitle(toolbar);
                presenter.showHamburgerImage(toolbar);
            }
            else {
                //HIDE TITLE IMAGE, USE DEFAULT TITLE FROM APP PROPERTIES
                presenter.changeTextTitle(LVATabUtilities.appProperties.get("NavBarTitleText"), true, toolbar);
                presenter.hideImageTitle(toolbar);
                presenter.showHamburgerImage(toolbar);
            }
        }
        //For fragments that are not parent
        else {
            //CHANGE Image BACK NAVIGATOR.
            presenter.changeImageMenuToBack(toolbar);
            presenter.hideImageTitle(toolbar);
            presenter.showHamburgerImage(toolbar);

            if(tab != null)
                presenter.changeTextTitle(tab.getName(), true, toolbar);
        }

        //UPDATE SHOW ICON SEARCH AND SEARCH EDITTEXT, HIDE KEYBOARD
        showOrHideSearchButton(fragment, tab);

        //UPDATE FOR FILTER BUTTON
        updateStatusForFilterButton(fragment);

        //UPDATE FOR MENU COLLECTION BUTTON
        showOrHideMenuCollectionButton(fragment, tab);

        //SHOW OR HIDE NOTIFACTION
        showOrHideNotificationButton(fragment, tab);

        //SHOW OR HIDE List/Month/Day mode for calendar
        showOrHidListModeButton(fragment);

    }

    /**
     * Show or hide notifition button base on the tab's displayNotification value
     *
     * @param fragment the current fragment
     * @param tab      the tab of the fragment
     */
    private void showOrHideNotificationButton(LVAFragment fragment, Tab tab) {

        if (tab != null && tab.displayNotification()) {
            presenter.showNotification(toolbar);
        } else
            presenter.hideNotification(toolbar);
    }

    /**
     * Show or hide menu collection button base on value of shouldShowMoreOptions property
     *
     * @param fragment the current fragment
     * @param tab      the tab of the fragment
     */
    public void showOrHideMenuCollectionButton(LVAFragment fragment, Tab tab) {

        if (presenter == null || toolbar == null)
            return;

        if (tab != null && fragment.isCollectionTab() && tab.shouldShowMoreOptions())
            presenter.showMenuButton(toolbar);
        else
            presenter.hideMenuButton(toolbar);
    }

    /**
     * Show for calendar fragment.
     * @param fragment the current fragment
     */
    private void showOrHidListModeButton(LVAFragment fragment) {
        if(fragment instanceof CalendarFragment){
            presenter.showListModeCalendar(toolbar);
        }else
            presenter.hideListModeCalendar(toolbar);
    }


    public void onAddedNewTab(LVAFragment fragment) {
        updateToolbar(fragment);
    }

    public void onBackPressedTab(LVAFragment fragment) {
        updateToolbar(fragment);

    }

    /**
     * show or hide search button base on the tab's displaySearch value
     *
     * @param fragment the current fragment
     * @param tab      the tab of the fragment
     */
    private void showOrHideSearchButton(LVAFragment fragment, Tab tab) {
        if (tab != null && fragment.isCollectionTab() && tab.displaySearch())
            presenter.showSearchButton(toolbar);
        else {
            presenter.hideSearchButton(toolbar);
            presenter.hideSearch(toolbar);
            LVATabUtilities.hideKeyboard();

        }

    }

    /**
     * Update the filter button base on value "NavBarFilterView"
     */
    private void updateStatusForFilterButton(LVAFragment fragment) {
        if (TextUtils.isEmpty(fragment.getTabId())) {
            presenter.hideFilterButton(toolbar);
        } else if (checkStatusFilterButton(fragment.getTabId())) {

            presenter.showFilterButton(toolbar);
        } else {
            presenter.hideFilterButton(toolbar);

        }
    }

    /**
     * Check value is on/off Filter Button from the tab properties.
     *
     * @return true for value == 1
     */
    private boolean checkStatusFilterButton(final String tabId) {
        try {
            if (!TextUtils.isEmpty(tabId)) {
                // get tab from each id
                Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
                if (tab != null) {
                    // get value form key "NavBarFilterView"
                    String filterVisible = (String) tab.getProperties()
                            .get("NavBarFilterView");

                    if (!TextUtils.isEmpty(filterVisible)
                            && filterVisible.equals("1")) {
                        return true;
                    }

                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return false;
    }

    public void dispose() {
        toolbar = null;
        presenter = null;
    }

}
