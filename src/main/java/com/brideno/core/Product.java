/*
 * Holds a store product's catalogue fields and its purchase state. Most string getters pass their
 * field through ObjectPool.valueString before returning it. Purchase status comes from three
 * sources: an in-memory flag, an email-capture rule tied to sign-in, and a boolean kept in the
 * app's private shared preferences under "Purchased" plus the product id. includesItem decides
 * whether a video, tab or collection is covered by this product. It checks the global video and
 * tab maps in LVATabUtilities and the product's own item map.
 */
package com.brideno.core;

import android.content.Context;
import android.text.TextUtils;

import com.brideno.core.inappbilling.util.Purchase;
import com.brideno.utilities.ObjectPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Product {

	// FINAL DISPLAY NAME
	private String finalDisplayName;
	public String getFinalDisplayName() {
		return ObjectPool.valueString(finalDisplayName);
	}
	public void setFinalDisplayName(String finalDisplayName) {
		this.finalDisplayName = finalDisplayName;
	}
	
	// PRICE RAW
	private double priceFloatUSD;
	/**
	 * Numeric price kept apart from the price strings; nothing in this class converts between
	 * them.
	 */
	public double getPriceFloatUSD() { return priceFloatUSD; }
	public void setPriceFloatUSD(double priceFloatUSD) { this.priceFloatUSD = priceFloatUSD; }

	// PRODUCT ITEMS
	Map<String, ProductItem> productItems = new HashMap<String, ProductItem>();
	private String subscriptionGroup;
	
	private String customDisplayName; // takes precedence over displayName when set
	
	private String productId;
	private String referenceName;
	private String productType;
	private String readyForSale;
	private String priceTier;
	private String displayName;
	private String description;
	
	private String rentalDays;
	private String subscriptionDuration;
	private String subscriptionTrial;
	private String isIndividualPurchase;
	
	private String dataSource;
	private String sourceProductId;
	
	private String subscriptionDisplay;
	private String trialDisplay;
	
	private String price;
	private String priceUSD;
	
	private String purchaseDate;


	/**
	 * In-memory part of the purchase state; getPurchased can still return true while this is
	 * false.
	 */
	private Boolean purchased = false;
	/**
	 * True if any one source agrees: this field, a product of type "email-capture" while a user is
	 * signed in, or the stored preference (default false). It needs LVATabUtilities.mainActivity
	 * to be set.
	 */
	public Boolean getPurchased() { return purchased || (getProductType().equals("email-capture") && Utilities.userIsSignedIn()) || Boolean.valueOf(LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).getBoolean("Purchased"+this.productId, false)); }
	/**
	 * Updates the field and the preference together, and commit() writes synchronously. Set the
	 * product id first, because the preference key is built from it.
	 */
	public void setPurchased(Boolean purchased) { this.purchased = purchased; LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("Purchased"+this.productId, purchased).commit(); }

	// DATA FROM GOOGLE PLAY
	private Boolean purchasedGooglePlay = false;
	public Boolean getPurchasedGooglePlay() { return purchasedGooglePlay; }
	public void setPurchasedGooglePlay(Boolean purchasedGooglePlay) { this.purchasedGooglePlay = purchasedGooglePlay; }
	private Boolean purchasedExternal = false;
	public Boolean getPurchasedExternal() { return purchasedExternal; }
	public void setPurchasedExternal(Boolean purchasedExternal) { this.purchasedExternal = purchasedExternal; }
	Purchase googlePlayPurchase;
	public Purchase getGooglePlayPurchase() { return googlePlayPurchase; }
	public void setGooglePlayPurchase(Purchase googlePlayPurchase) { this.googlePlayPurchase = googlePlayPurchase; }

	// product has items inside it, check if one of these items is the specified item
	public boolean includesItem(String itemType, String itemId) {
		
		// A video matches directly when its own product id equals this product's id, ignoring
		// case. A video missing from vidAppVideos, or with another product id, falls through to
		// the item scan.
		if(itemType.equals("video")){
			Video feedVideo = LVATabUtilities.vidAppVideos.get(itemId);
			if(feedVideo != null && this.getProductId().toLowerCase().equals( feedVideo.getProductId().toLowerCase() )) {
				return true;
			}
		}
		
		Iterator<?> it = productItems.entrySet().iterator();
	    while(it.hasNext()){
	    	@SuppressWarnings("unchecked")
			Map.Entry<String, ProductItem> pairs = (Map.Entry<String, ProductItem>)it.next();
		    ProductItem mProductItem = (ProductItem)pairs.getValue();
		    
		    // An item of type "all", in any case, covers every query.
		    Boolean all = mProductItem.getType().toLowerCase().equals("all");
		    // Both types must be "video", or each must be exactly "tab" or "collection". So a tab
		    // item can match a collection query, and the reverse.
		    Boolean type = (mProductItem.getType().equals("video") && (itemType.equals("video"))) || ((mProductItem.getType().matches("tab|collection")) && (itemType.matches("tab|collection")));
		    // Ids are compared exactly, case included.
		    Boolean id = mProductItem.getChildId().equals(itemId);
		    if(all){
		    	return true;
		    } else if(type && id){
		    	return true;
		    }

		    // Failing a direct match, a child id that names a known tab covers anything that tab
		    // contains, whatever itemType is. Example: an item with type "tab" and childId "t1",
		    // queried with ("video", "v9"), fails the type test, but returns true if tab t1
		    // contains v9.
		    Tab tab = LVATabUtilities.vidAppTabs.get(pairs.getValue().getChildId());
		    if(tab!=null && tab.containsChildId(itemId)){
		    	return true;
		    }
	    }
	    
		// Reached when no item matches, including when the map is empty.
		return false;
	}
	
	/**
	 * Exact, case-sensitive match on the type string, as in isBuyToOwn.
	 */
	public boolean isSubscription() {
		if(getProductType().equals("subscription")){
			return true;
		} else {
			return false;
		}
	}
	public boolean isBuyToOwn() {
		if(getProductType().equals("purchase")){
			return true;
		} else {
			return false;
		}
	}
	
	public String getProductId(){ return ObjectPool.valueString(productId); }
	/**
	 * For subscriptions the price tier is appended after a dot, without changing its case. For
	 * example, id "Gold" with tier "3" gives "gold.3", while other product types give only the
	 * lower-cased id.
	 */
	public String getProductIdWithPriceTierAppendedForSubscriptions(){
		if (getProductType().equals("subscription")){
			return getProductId().toLowerCase() + "." + getPriceTier();
		} else {
			return getProductId().toLowerCase();
		}
	}
	public void setProductId(String productId) { this.productId = productId; }
	public String getReferenceName() { return ObjectPool.valueString(referenceName); }
	public void setReferenceName(String referenceName) { this.referenceName = referenceName; }
	public String getProductType() { return ObjectPool.valueString(productType); }
	public void setProductType(String productType) { this.productType = productType; }
	public String getReadyForSale() { return ObjectPool.valueString(readyForSale); }
	public void setReadyForSale(String readyForSale) { this.readyForSale = readyForSale; }
	public String getPriceTier() { return ObjectPool.valueString(priceTier); }
	public void setPriceTier(String priceTier) { this.priceTier = priceTier; }
	
	/**
	 * customDisplayName wins whenever it is non-null and non-empty, and it is returned without
	 * going through ObjectPool.
	 */
	public String getDisplayName() {
		if (!TextUtils.isEmpty(customDisplayName)){
			return customDisplayName;
		} else {
			return ObjectPool.valueString(displayName);
		}
	}
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getDescription() { return ObjectPool.valueString(description); }
	public void setDescription(String description) { this.description = description; }
	public String getRentalDays() { return ObjectPool.valueString(rentalDays); }
	public void setRentalDays(String rentalDays) { this.rentalDays = rentalDays; }
	public String getSubscriptionDuration() { return ObjectPool.valueString(subscriptionDuration); }
	public void setSubscriptionDuration(String subscriptionDuration) { this.subscriptionDuration = subscriptionDuration; }
	public String getSubscriptionGroup() { return ObjectPool.valueString(subscriptionGroup); }
	public void setSubscriptionGroup(String subscriptionGroup) { this.subscriptionGroup = subscriptionGroup; }
	public String getSubscriptionTrial() { return ObjectPool.valueString(subscriptionTrial); }
	public void setSubscriptionTrial(String subscriptionTrial) { this.subscriptionTrial = subscriptionTrial; }
	public String getIsIndividualPurchase() { return ObjectPool.valueString(isIndividualPurchase); }
	public void setIsIndividualPurchase(String isIndividualPurchase) { this.isIndividualPurchase = isIndividualPurchase; }
	public String getDataSource() { return ObjectPool.valueString(dataSource); }
	public void setDataSource(String dataSource) { this.dataSource = dataSource; }
	public String getSourceProductId() { return ObjectPool.valueString(sourceProductId); }
	public void setSourceProductId(String sourceProductId) { this.sourceProductId = sourceProductId; }
	public String getSubscriptionDisplay() { return ObjectPool.valueString(subscriptionDisplay); }
	public void setSubscriptionDisplay(String subscriptionDisplay) { this.subscriptionDisplay = subscriptionDisplay; }
	public String getTrialDisplay() { return ObjectPool.valueString(trialDisplay); }
	public void setTrialDisplay(String trialDisplay) { this.trialDisplay = trialDisplay; }
	
	/**
	 * Returns the live map, so callers' changes affect includesItem.
	 */
	public Map<String, ProductItem> getProductItems() { return productItems; }
	public void setProductItems(Map<String, ProductItem> productItems) { this.productItems = productItems; }
	
	public String getPrice(){ return ObjectPool.valueString(price); }
	public void setPrice(String price) { this.price = price; }
	public String getPriceUSD(){ return ObjectPool.valueString(priceUSD); }
	public void setPriceUSD(String priceUSD) { this.priceUSD = priceUSD; }
	
	/**
	 * A trial counts only when the text is non-empty, is not "0" and does not contain "No free".
	 * For example, "7 days" gives true and "No free trial" gives false.
	 */
	public Boolean hasTrialPeriod(){
		if(!getSubscriptionTrial().isEmpty() && !getSubscriptionTrial().equals("0") && !getSubscriptionTrial().contains("No free")){
			return true;
		} else {
			return false;
		}
	}
	public Boolean isAvailableForSale(){
		// Only the exact lower-case "yes" marks the product as for sale.
		if(getReadyForSale().equals("yes")){
			return true;
		} else {
			return false;
		}
	}
	public String getPurchaseDate() { return ObjectPool.valueString(purchaseDate); }
	public void setPurchaseDate(String purchaseDate) { this.purchaseDate = purchaseDate; }
	
}
