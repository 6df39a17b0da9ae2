/*
 * A tab item whose pivot-share-feature-collection check always answers true.
 */
package com.brideno.core;

public class PivotShareFeatureCollectionTabItem extends TabItem {
	
	@Override
	public boolean isPivotShareFeatureCollection() {
		return true;
	}
}
