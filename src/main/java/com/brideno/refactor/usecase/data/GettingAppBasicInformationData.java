/*
 * Wraps a string-to-string map of basic app information so it can be handed on as one value.
 */
package com.brideno.refactor.usecase.data;

import java.util.HashMap;
import java.util.Map;

public class GettingAppBasicInformationData {

    private Map<String, String> appBasicInfo = new HashMap<>();

    /**
     * The given map replaces the empty default, so a null argument makes the getter return null.
     */
    public GettingAppBasicInformationData(Map<String, String> appBasicInfo) {
        this.appBasicInfo = appBasicInfo;
    }

    public Map<String, String> getAppBasicInfo() {
        return appBasicInfo;
    }
}
