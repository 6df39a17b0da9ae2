/*
 * Holds the string fields of a tab entry behind getters and setters. Each getter supplies a
 * fallback for an unset field: position and vhxItemsCount read as "0" when null, and the other
 * fields pass through ObjectPool.valueString. The class is abstract and declares
 * Comparable<TabItem> without defining compareTo, so a concrete subclass must supply the ordering.
 */
package com.brideno.core;

import com.brideno.utilities.ObjectPool;

public abstract class CoreTabItem implements Comparable<TabItem>{

    private String tabId;
    private String childId;
    private String type;
    private String position;
    private String dataSource;
    private String vhxItemsCount;
    private String sectionHeader;

    /**
     * This field is public and has no accessor, so any caller can change it directly; it starts at
     * zero.
     */
    public int mediaCount = 0;

    public String getTabId() {
        return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getChildId() {
        return ObjectPool.valueString(childId);
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A null position reads as "0", so callers that parse it as a number get zero instead of a
     * null. An empty string that was set is returned unchanged.
     */
    public String getPosition() {
        return position == null ? "0" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getVhxItemsCount() {
        return vhxItemsCount == null ? "0" : vhxItemsCount;
    }

    public void setVhxItemsCount(String vhxItemsCount) {
        this.vhxItemsCount = vhxItemsCount;
    }

    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSectionHeader() {
	return ObjectPool.valueString(sectionHeader);
    }

    public void setSectionHeader(String sectionHeader) {
	this.sectionHeader = sectionHeader;
    }
}
