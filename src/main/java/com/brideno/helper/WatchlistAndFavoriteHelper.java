/*
 * Maps browse responses for watchlists and favorites to locally loaded videos or tabs, and builds
 * the request body sent for an item id. getItem tries the loaded-item maps in LVATabUtilities
 * using several id fields of the response, in a fixed order. getBody fills the type, source and id
 * fields from whichever map holds the item. getValidId picks the first usable id from a response.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.BrowseResponse;

public class WatchlistAndFavoriteHelper
{
	public static IItem getItem (BrowseResponse response)
	{
		IItem item;
		if (!TextUtils.isEmpty(response.itemType))
		{
			// matches() must cover the whole lowercased type, so "Collection" or "TAB" go to the
			// tab lookup, while "tabs" or any other value falls through to the video lookup.
			if (response.itemType.toLowerCase().matches("collection|tab"))
				item = getTab(response);
			else
				item = getVideo(response);
		} 
		else
		{
			IItem video = getVideo(response);
			// With no type given, a video match wins and tabs are the fallback; the result is null
			// when neither map contains any of the ids.
			item = video != null ? video : getTab(response); 
		}
		return item;
	}

	/**
	 * Tries four keys in turn and stops at the first hit: itemId, videoId as text, then
	 * sourceVideoId and sourceItemId each mapped through getVideoIdFromSourceId.
	 */
	private static IItem getVideo (BrowseResponse response)
	{
		IItem item;
		String ky = response.itemId;
		item = LVATabUtilities.vidAppVideos.get(ky);
		if(item == null)
		{
			ky = String.valueOf(response.videoId);
			item = LVATabUtilities.vidAppVideos.get(ky);
		}
		if(item == null)
		{
			ky = Utilities.getVideoIdFromSourceId(String.valueOf(response.sourceVideoId));
			item = LVATabUtilities.vidAppVideos.get(ky);
		}
		if(item == null)
		{
			ky = Utilities.getVideoIdFromSourceId(response.sourceItemId);
			item = LVATabUtilities.vidAppVideos.get(ky);
		}
		return item;
	}

	/**
	 * Tries itemId, the raw sourceItemId, then sourceItemId mapped through getTabIdFromSourceId,
	 * stopping at the first hit.
	 */
	private static IItem getTab (BrowseResponse response)
	{
		IItem item;
		String ky = response.itemId;
		item = LVATabUtilities.vidAppTabs.get(ky);
		if(item == null)
		{
			ky = String.valueOf(response.sourceItemId);
			item = LVATabUtilities.vidAppTabs.get(ky);
		}
		if(item == null)
		{
			ky = Utilities.getTabIdFromSourceId(response.sourceItemId);
			item = LVATabUtilities.vidAppTabs.get(ky);
		}
		return item;
	}

	public static BrowseBody getBody(String itemId, boolean isWatchlist)
	{
		BrowseBody body = new BrowseBody();
		body.itemId = itemId;
		IItem item = LVATabUtilities.vidAppVideos.get(body.itemId);
		if(item != null)
		{
			Video video = (Video)item;
			body.itemType = video.getType();
			body.dataSource = video.getDataSource();
			body.sourceItemId = video.getSourceId();
			// Only for the VHX data source and a watchlist request are both video ids filled from
			// the source id; every other case sends the app video id.
			if(LVATabUtilities.getDataSource().equals("VHX") && isWatchlist)
			{
				body.videoId = video.getSourceId();
				body.sourceVideoId = video.getSourceId();
			}
			else
			{
				body.videoId = video.getVideoId();
			}
		}
		else
		{
			// An id found in neither map leaves type, source and ids unset, so the body then
			// carries only itemId, the optional custom URL and the access token.
			item = LVATabUtilities.vidAppTabs.get(body.itemId);
			if(item != null)
			{
				Tab tab = (Tab)item;
				body.itemType = tab.getType();
				body.dataSource = tab.getDataSource();
				body.sourceItemId = tab.getSourceId();
			}
		}
		String customFavoritesURL = LVATabUtilities.getAppProperty("CustomFavoritesURL");
		if (!TextUtils.isEmpty(customFavoritesURL))
		{
			body.customFavoritesURL = customFavoritesURL;
		}
		body.accessToken = SharedPreferences.getAccessToken();
		return body;
	}

	/**
	 * Returns the first usable id in order: non-empty itemId, non-zero videoId, non-empty
	 * sourceItemId, non-zero sourceVideoId; e.g. itemId "" and videoId 0 with sourceItemId "s12"
	 * give "s12". With checkItemType set, an empty itemType gives null straight away.
	 */
	public static String getValidId(BrowseResponse response, boolean checkItemType)
	{
		String id = null;
		if(!checkItemType || !TextUtils.isEmpty(response.itemType))
		{
			if (!TextUtils.isEmpty(response.itemId))
			{
				id = response.itemId;
			}
			else
			{
				id = response.videoId == 0 ? null : String.valueOf(response.videoId);
			}
			if (TextUtils.isEmpty(id))
			{
				id = response.sourceItemId;
				if (TextUtils.isEmpty(id))
				{
					id = response.sourceVideoId == 0 ? null : String.valueOf(response.sourceVideoId);
				}
			}
		}
		return id;
	}
}
