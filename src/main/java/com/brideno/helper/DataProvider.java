package com.brideno.helper;

import com.brideno.core.Product;
import com.brideno.refactor.dataProvider.DripRulesProvider;

import java.util.List;

/**
 * The drip ("coming soon") items of the signed-in customer, worked out by DripRulesProvider from the
 * customer's orders.
 */
public class DataProvider {

    private static final DripRulesProvider dripRulesProvider = new DripRulesProvider();
    private static boolean dripRulesReceived;

    /** Called with the customer's orders (external purchases) once the API returned them. */
    public static void setComingSoonCollectionsAndVideos(List<Product> userOrders) {
        dripRulesProvider.setComingSoonCollectionsAndVideos(userOrders);
        dripRulesReceived = true;
    }

    public static boolean dripRulesAPIReceived() {
        return dripRulesReceived;
    }

    public static boolean isEmptySet() {
        return dripRulesProvider.isEmptySet();
    }

    public static boolean isSetContainItemId(String itemId) {
        return dripRulesProvider.isSetContainItemId(itemId);
    }

    public static void clearData() {
        dripRulesProvider.clearData();
        dripRulesReceived = false;
    }
}
