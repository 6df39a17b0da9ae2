/*
 * Carries a map of tabs keyed by string and a list of preview item strings. Empty collections
 * stand in for null arguments, so neither getter returns null.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Tab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GettingTabData {

    Map<String, Tab> vidAppTabs = new HashMap<>();
    ArrayList<String> previewItems = new ArrayList<>();

    public GettingTabData(Map<String, Tab> vidAppTabs, ArrayList<String> previewItems) {
        // A null argument keeps the field's empty default instead of storing null.
        if (vidAppTabs != null) {
            this.vidAppTabs = vidAppTabs;
        }
        if (previewItems != null) {
            this.previewItems = previewItems;
        }
    }

    public ArrayList<String> getPreviewItems() {
        return previewItems;
    }

    public Map<String, Tab> getVidAppTabs() {
        return vidAppTabs;
    }
}
