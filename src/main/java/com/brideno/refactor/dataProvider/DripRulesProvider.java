/*
 * Computes the ids of content still locked by a drip schedule for the user's orders, and answers
 * membership queries against that set. setComingSoonCollectionsAndVideos must run first; until
 * then, or after clearData, every lookup returns false.
 */
package com.brideno.refactor.dataProvider;

import androidx.collection.ArraySet;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Tab;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DripRulesProvider {
    private Set<String> dripIds;

    public void setComingSoonCollectionsAndVideos(List<Product> userOrders) {
        Set<String> result = new ArraySet<>();
        for (Map.Entry<String, Tab> allTab : LVATabUtilities.vidAppTabs.entrySet()) {
            Tab tab = allTab.getValue();
            if (tab.getDripDays() > 0) {
                // A drip tab stays locked unless some order containing its collection is older
                // than its drip period; with no such order, all its child ids are added.
                Boolean removeDrop = true;
                for (Product order : userOrders) {
                    if (!order.includesItem("collection", tab.getTabId())) continue;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date purchaseDate = sdf.parse(order.getPurchaseDate());
                        Date today = new Date();
                        long diff = today.getTime() - purchaseDate.getTime();
                        // Conversion truncates to whole days: a purchase 7 days 20 hours ago gives
                        // 7, and with 7 drip days 7 > 7 fails, so the tab stays locked until day
                        // 8.
                        long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                        // drip period is over for this order, so the collection is available
                        if (diffInDays > tab.getDripDays()) {
                            removeDrop = false;
                            break;
                        }
                    } catch (Exception e) {
                        // An unparsable purchase date skips that order, so it cannot unlock the
                        // tab.
                        e.printStackTrace();
                    }
                }
                if (removeDrop) {
                    result.addAll(tab.getAllChildIdsRecursive());
                }
            }
        }
        dripIds = result;
    }

    public boolean isSetContainItemId(String itemId) {
        if (isEmptySet()) return false;
        return dripIds.contains(itemId);
    }

    public void clearData() {
        if (dripIds != null) {
            // Empties the existing set instead of dropping it.
            dripIds.clear();
        }
    }

    public boolean isEmptySet() {
        return dripIds == null || dripIds.size() == 0;
    }
}
