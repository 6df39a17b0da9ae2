/*
 * Describes one purchasable item by type and id, and answers from the loaded product list which
 * products would sell it. Both checks share one rule. A product counts only if its ready-for-sale
 * value is not "no", empty or "never". It must also include the item, or be an email-capture or
 * subscription product when the item id is "-1111".
 */
package com.brideno.core;

import java.util.ArrayList;
import java.util.List;

public class ItemToPurchase
{
    private String itemType;

        public void setItemType(String itemType)
        {
            this.itemType = itemType;
        }

        public void setItemId(String itemId)
        {
            this.itemId = itemId;
        }

        private String itemId;

        public ItemToPurchase()
        {

        }

        public ItemToPurchase(String typeOfItem, String idOfItem)
        {
            this.itemType = typeOfItem;
            this.itemId = idOfItem;
        }

        public String getItemType()
        {
            return itemType;
        }

        public String getItemId()
        {
            return itemId;
        }

        /**
         * Returns true at the first qualifying product, and false when none qualifies or the list
         * is empty. matches() needs the whole type to equal "email-capture" or "subscription", so
         * a type such as "subscription-annual" does not count.
         */
        public Boolean parentProductAvailableForPurchase()
        {
            for (Product product : LVATabUtilities.vidAppProducts)
            {
                if (!product.getReadyForSale().equals("no") && !product.getReadyForSale().equals("") && !product.getReadyForSale().equals("never"))
                {
                    if (product.includesItem(itemType, itemId) || (itemId.equals("-1111") && product.getProductType().matches("email-capture|subscription")))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        public String[] parentProducts()
        {
            List<String> pids = new ArrayList<>();
            for (Product product : LVATabUtilities.vidAppProducts)
            {                
                // Product ids already collected are skipped, so the array has no duplicates and
                // keeps the order of the product list.
                if (!product.getReadyForSale().equals("no") && !product.getReadyForSale().equals("") && !product.getReadyForSale().equals("never") && !pids.contains(product.getProductId()))
                {                    
                    // For this one data source every sellable product is listed, whether or not it
                    // includes the item.
                    if(LVATabUtilities.getDataSource().equals("Pivotshare"))
                    {
                        pids.add(product.getProductId());
                    }
                    else 
                    {
                        if (product.includesItem(itemType, itemId) || (itemId.equals("-1111") && product.getProductType().matches("email-capture|subscription")))
                        {
                            pids.add(product.getProductId());
                        }
                    }
                }
            }
            return pids.toArray(new String[pids.size()]);
        }

        /**
         * Video ids are looked up in vidAppVideos and every other type in vidAppTabs, so the item
         * must already be loaded there.
         */
        public String getTitle()
        {
            if (this.itemType.equals("video"))
            {
                return LVATabUtilities.vidAppVideos.get(this.itemId).getTitle();
            }
            else
            {
                return LVATabUtilities.vidAppTabs.get(this.itemId).getName();
            }
        }

        public String getProductId()
        {
            // Only videos carry a product id here; every other type yields an empty string.
            if (this.itemType.equals("video"))
            {
                return LVATabUtilities.vidAppVideos.get(this.itemId).getProductId();
            }
            else
            {
                return "";
            }
        }
}
