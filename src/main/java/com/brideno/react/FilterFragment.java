/*
 * Creates the Search React fragment for a tab and decides whether it shows its filter. Both
 * factories store the filter template and tab id as arguments; getInitialProperties reads them
 * back, adds the template to the standard properties, and sets ShowFilter when the tab enables it.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;

public class FilterFragment extends ReactFragment {

    public final static String FILTER_TEMPLATE = "FilterTemplate";


    public static FilterFragment newInstance(String filterTemplate, String tabId) {
        Bundle args = new Bundle();
        FilterFragment fragment = new FilterFragment();
        args.putString(FILTER_TEMPLATE, filterTemplate);
        args.putString("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the same arguments as newInstance, but the returned subclass wraps its view in a
     * NestedScrollView.
     */
    public static FilterFragmentInsideNestedScrollView newInstanceInsideNestedScrollView(String filterTemplate, String tabId) {
        Bundle args = new Bundle();
        args.putString(FILTER_TEMPLATE, filterTemplate);
        args.putString("tabId", tabId);
        FilterFragmentInsideNestedScrollView fragment = new FilterFragmentInsideNestedScrollView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle bundle = getStandardProperties();
        // Without arguments only the standard properties are returned.
        if(getArguments() != null){
            String tabId = getArguments().getString("tabId");
            Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
            if (tab != null && tab.getProperties() != null && !tab.getProperties().isEmpty()) {
                String value = (String) tab.getProperties().get("NavBarFilterView");
                // ShowFilter is set when NavBarFilterView is exactly "1" or the template id is
                // "18"; otherwise the key is left out rather than set to false. The isEmpty check
                // keeps value.equals from running on null.
                if((!TextUtils.isEmpty(value) && value.equals("1"))
                        || tab.getTemplateId().equals("18")){
                    bundle.putBoolean("ShowFilter", true);
                }
            }

            bundle.putString(FILTER_TEMPLATE, getArguments().getString(FILTER_TEMPLATE));
        }

        return bundle;
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }
}
