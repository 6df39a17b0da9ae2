/*
 * Builds the user-facing strings for the collection labels, the browse button, the two custom
 * purchase screens and the watched-video alert. Each method first reads an app property whose key
 * is picked from the purchase options, then falls back to a bundled string resource when that
 * property is null or empty, so a non-empty property always wins. Most results, custom or bundled,
 * pass through LVATabUtilities.getLocalizedString before being returned. The methods share no
 * state of their own; they read LVATabUtilities.mainActivity and appProperties, which must already
 * be set up before any of them is called.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;

public class TextResourceProvider
{
	/**
	 * Returns the collection-videos label with a leading space, ready to append to a count; a
	 * custom label overrides both forms.
	 */
	public static String getLabelCollectionVideos(boolean plural)
	{
		
		String value = LVATabUtilities.getAppProperty("CustomCollectionVideosLabel");
		
		if ( TextUtils.isEmpty(value))
			value = plural ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos)) : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video));
		else if (!plural)
			// the custom label is plural; drop its last character for the singular form
			value = value.substring(0, value.length()-1); 
				
		
		// The space is added on every path, so callers get " Videos" or " Film", never the bare
		// word.
		value = " " + value;
		return value;
	}

	/**
	 * Unlike most methods here, a non-empty custom browse label is returned without passing
	 * through getLocalizedString.
	 */
	public static String getLabelBrowseButton()
	{
		String label;
		
		String browseLabel = LVATabUtilities.getAppProperty("CustomPurchaseScreen_BrowseButtonText");
		if ( TextUtils.isEmpty(browseLabel))
			label = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse));
		else
			label = browseLabel;
		
		return label;
	}
	
	
	/**
	 * When buy-to-own is not offered, the subscription flag is ignored and the SubscriptionOnly
	 * key is always read.
	 */
	public static String getTitleCustomPurchaseScreen1(boolean isBuyToOwnOffered, boolean isSubscriptionOffered )
	{
		String title;

		if (isBuyToOwnOffered)
		{
			if (isSubscriptionOffered)
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text1");
				
				if ( TextUtils.isEmpty(value))
				{
					//Start watching with
					value = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with));
					// The app name is read straight from the appProperties map rather than through
					// getAppProperty; the default title is the localized "start watching with"
					// text, a space, then the localized app name.
					value += " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"));
				}
				else
					value = LVATabUtilities.getLocalizedString(value);

				title = value;
			}
			else
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_Text1");

				if ( TextUtils.isEmpty(value))
				{
					//Start watching with
					value = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with));
					value += " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"));
				}
				else
					value = LVATabUtilities.getLocalizedString(value);

				title = value;
			}

		}
		else
		{
			String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text1");

			if ( TextUtils.isEmpty(value))
			{
				//Start watching with
				value = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with));
				value += " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"));
			}
			else
				value = LVATabUtilities.getLocalizedString(value);

			title = value;
		}

		return title;
	}
	
	
	/**
	 * Picks the second text of the first purchase screen with the same three-way key choice as the
	 * title above.
	 */
	public static String getDescriptionCustomPurchaseScreen1(boolean isBuyToOwnOffered, boolean isSubscriptionOffered )
	{
		
		// Every branch below assigns description, so this empty default is never returned.
		String description = "";;

		if (isBuyToOwnOffered)
		{
			if (isSubscriptionOffered) 
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text2");
				if ( TextUtils.isEmpty(value))
					description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.almost_there_start_free_trial)); 
				else
					description = LVATabUtilities.getLocalizedString(value);
			}
			else
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_Text2");
				if ( TextUtils.isEmpty(value))
					description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.almost_there_view_the_purchase));
				else
					description = LVATabUtilities.getLocalizedString(value);
			}
		}
		else
		{
			String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text2");
			if ( TextUtils.isEmpty (value))
			{
				// Only the subscription-only default depends on whether a free product exists: it
				// selects the free-trial wording, otherwise the sign-up wording.
				if ( Utilities.isHaveFreeProduct())
					description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse_and_explore_free_trial));
				else
					description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse_and_explore_sign_up));
			}
			else
			{
				description = LVATabUtilities.getLocalizedString(value);
			}
		}

		return description;
	}
	
	/**
	 * Reads the app-wide purchase options instead of taking parameters; returns an empty string
	 * when buy-to-own is not offered, so the caller gets no label for that case.
	 */
	public static String getLabelBuyToOwnButton()
	{
		String label = "";
		
		if ( Utilities.appOffersBuyToOwnPurchases() )
		{
			if ( Utilities.appOffersSubscriptionPurchases())
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_BuyToOwnButtonText");

				if ( TextUtils.isEmpty(value) )
					label =LVATabUtilities.getLocalizedString( LVATabUtilities.mainActivity.getString(R.string.buy_to_own));
				else
					label = LVATabUtilities.getLocalizedString(value);
			}
			else
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_BuyToOwnButtonText");

				if ( TextUtils.isEmpty(value) )
					label =LVATabUtilities.getLocalizedString( LVATabUtilities.mainActivity.getString(R.string.buy_to_own));
				else
					label = LVATabUtilities.getLocalizedString(value);
			}
		}
		
		return label;
	}
	
	
	/**
	 * Mirrors the buy-to-own button: empty when subscriptions are not offered, and the same
	 * start-free-trial default for both subscription cases.
	 */
	public static String getLabelSubscriptionButton()
	{
		
		String label = "";
		if ( Utilities.appOffersSubscriptionPurchases() )
		{
			if ( Utilities.appOffersBuyToOwnPurchases())
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_SubscribeButtonText");

				if ( TextUtils.isEmpty(value) )
					label = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_free_trial));
				else
					label = LVATabUtilities.getLocalizedString(value);
			}
			else
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText");


				if ( TextUtils.isEmpty(value) )
					label =LVATabUtilities.getLocalizedString( LVATabUtilities.mainActivity.getString(R.string.start_free_trial));
				else
					label = LVATabUtilities.getLocalizedString(value);
			}	
		}
		return label;
	}
	
	/**
	 * Always yields a label: the two purchase flags select one of three property keys, and all
	 * defaults are the localized login string.
	 */
	public static String getLabelLoginButton()
	{
		
		String label;
		
		if ( Utilities.appOffersBuyToOwnPurchases() )
		{
			if ( Utilities.appOffersSubscriptionPurchases())
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_LoginButtonText");

				if ( TextUtils.isEmpty(value) )
					label =LVATabUtilities.getLocalizedString( LVATabUtilities.mainActivity.getString(R.string.login));
				else
					label = LVATabUtilities.getLocalizedString(value);
			}
			else
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_LoginButtonText");


				if ( TextUtils.isEmpty(value) )
					label =LVATabUtilities.getLocalizedString( LVATabUtilities.mainActivity.getString(R.string.login));
				else
					label = LVATabUtilities.getLocalizedString(value);
			}
		}
		else
		{
			if (Utilities.appOffersSubscriptionPurchases())
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_LoginButtonText");


				if ( TextUtils.isEmpty(value) )
					label =LVATabUtilities.getLocalizedString( LVATabUtilities.mainActivity.getString(R.string.login));
				else
					label = LVATabUtilities.getLocalizedString(value);
			}
			else
			{
				// With neither purchase type offered, no property is consulted at all.
				label = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login));
			}
		}
		
		return label;
	}
	
	
	/**
	 * Here direct purchases select the BuyToOwn keys and in-app purchases the Subscription keys;
	 * with both offered the combined key is read.
	 */
	public static String getTitleCustomPurchaseScreen2( boolean isDirectPurchasesAvailble, boolean isInAppPurchasesAvailable)
	{
		
		String title;
		if (isDirectPurchasesAvailble)
		{
			if (isInAppPurchasesAvailable)
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text1");

				if ( TextUtils.isEmpty(value) )
				{
					//Sign up to
					value = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to));
					value += " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"));
				}
				else
					value = LVATabUtilities.getLocalizedString(value);

				title = value;
			}
			else
			{	
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen2_BuyToOwnOnly_Text1");
				if ( TextUtils.isEmpty(value) )
				{
					//Sign up to
					value = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to));
					value += " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"));
				}
				else
					value = LVATabUtilities.getLocalizedString(value);
				
				title = value;
			}
		}
		else
		{
			if (isInAppPurchasesAvailable)
			{
				String value = LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1");
				
				if ( TextUtils.isEmpty(value) )
				{
					//Sign up to
					value = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to));
					value += " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"));
				}
				else
					value = LVATabUtilities.getLocalizedString(value);
				
				title = value;
			}
			else
			{
				//Sign up to
				String to = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to));
				// With neither option available there is no property lookup: the title is the
				// localized "sign up to" text, a space and the localized app name.
				title = to + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"));
			} 
		}
		
		return title;
	}
	
	
	/**
	 * All four branches share the same select_the_buy_to_own default, and only the three offered
	 * combinations have a property override.
	 */
	public static String getDescriptionCustomPurchaseScreen2(boolean isDirectPurchasesAvailble,	boolean isInAppPurchasesAvailable)
	{
		String description;
		
		if (isDirectPurchasesAvailble)
		{
			if (isInAppPurchasesAvailable) 
			{
				String value =  LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text2");

				if ( TextUtils.isEmpty(value) )
					description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));
				else
					description = LVATabUtilities.getLocalizedString(value);
			}
			else
			{
				String value =  LVATabUtilities.getAppProperty("CustomPurchaseScreen2_BuyToOwnOnly_Text2");
				if ( TextUtils.isEmpty(value) )
					description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));
				else
					description = LVATabUtilities.getLocalizedString(value);
			}
		}
		else
		{
			if (isInAppPurchasesAvailable)
			{
				String value =  LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2");
				if ( TextUtils.isEmpty(value) )
					description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));
				else
					description = LVATabUtilities.getLocalizedString(value);
			}
			else
			{
				String syn = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));
				description  = syn;
			} 
		}

		return description;
	}

	public  static String  getCustomWatchedVideoAlertText()
	{		
		String alertText;
		// This two-argument overload receives the resource id directly, and its result is returned
		// without an emptiness check or getLocalizedString, unlike the other methods.
		String value =  LVATabUtilities.getAppProperty("CustomWatchedVideoAlertText",R.string.done_congratulations);

		alertText = value;
		return alertText;
	}



}
