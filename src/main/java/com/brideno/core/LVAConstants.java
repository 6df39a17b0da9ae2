/*
 * Holds the shared keys, view ids, state codes, layout names and tab limits used across the app.
 * Most members are compile-time constants, but a few tab counts and the padding are plain static
 * ints that a static initializer adjusts once for tablets.
 * getMaxNumberOfTabIconsDisplaydAlongBottom instead checks a feature flag and the device on every
 * call.
 */
package com.brideno.core;

import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.tablet.UtilityTablet;

public class LVAConstants {
	/**
	 * Not final, so it can be reassigned at runtime; unlike the constants below, reading it
	 * triggers class initialization.
	 */
	public static String PACKAGE = "";

	public static final String EXTRA_TAB = "com.brideno.EXTRA_TAB";
	public static final String EXTRA_TAB_ID = "com.brideno.EXTRA_TAB_ID";
	public static final String EXTRA_CALLING_CLASS = "com.brideno.EXTRA_CALLING_CLASS";
	public static final String EXTRA_URL_EXOPLAYER = "com.brideno.EXTRA_CALLING_CLASS";
	public static final String ACTION_SEARCH = "com.brideno.core.ACTION_SEARCH";
	public static final String EXTRA_PACKAGE = "com.brideno.EXTRA_PACKAGE";
	public static final String EXTRA_VIDEO_TITLE = "com.brideno.EXTRA_VIDEO_TITLE";
	public static final String EXTRA_VIDEO_SUB_TITLE = "com.brideno.EXTRA_VIDEO_SUB_TITLE";
	public static final String EXTRA_VIDEO_ID = "com.brideno.EXTRA_VIDEO_ID";
	public static final String EXTRA_VIDEO_TITLE_HD = "com.brideno.EXTRA_VIDEO_TITLE_HD";
	public static final String EXTRA_VIDEO_TITLE_SD = "com.brideno.EXTRA_VIDEO_TITLE_SD";
	public static final String EXTRA_VIDEO_TITLE_LD = "com.brideno.EXTRA_VIDEO_TITLE_LD";
	public static final String EXTRA_VIDEO_THUMBNAIL = "com.brideno.EXTRA_VIDEO_THUMBNAIL";
	public static final String EXTRA_VIDEO_IN_TIME = "com.brideno.EXTRA_VIDEO_IN_TIME";
	public static final String EXTRA_PRODUCT_ID = "com.brideno.EXTRA_PRODUCT_ID";
	public static final String EXTRA_RESOURCE_ID = "com.brideno.EXTRA_RESOURCE_ID";
	public static final String EXTRA_IS_VIDEO_PREVIEW = "com.brideno.EXTRA_IS_VIDEO_PREVIEW";
	public static final String EXTRA_TYPE_OF_SECONDARY_SCREEN = "com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN";
	public static final String ACTION_UNLOCK_VIDEO = "com.brideno.core.UNLOCKVIDEOS";
	public static final String ACTION_FAVORITES = "action_favorites";
	public static final String ACTION_WATCHLIST = "action_watchlist";
	public static final String ACTION_AUTO_LOGIN_WEBVIEW = "com.brideno.core.AUTOLOGINWV";

	public static final String ACTION_DOWNLOAD = "action_download";
	public static final String ACTION_DOWNLOAD_AUDIO = "action_download_audio";

	/**
	 * Integer ids in a high range. All thirteen values in this block differ from one another and
	 * from the button-group, bottom-button and fragment-container ids further down; keep them
	 * distinct when adding one.
	 */
	public static final int PREVIEW_IMAGE = 999999989;
	public static final int MEDIA_CONTROLLER = 999999988;
	public static final int PROGRESS_VIEW = 999999994;
	public static final int PROGRESS_BAR = 999999993;
	public static final int DOWNLOADING_LABEL = 999999992;
	public static final int LIST_VIEW = 999999987;
	public static final int GRID_VIEW = 999999986;
	public static final int CANCEL_BUTTON = 999999990;
	public static final int HIGHLIGHTED_EXTRA_ITEM = 999999985;
	public static final int BACKGROUND_IMAGE = 999999984;
	public static final int PANE_ID = 999999996;
	public static final int PREVIEW_INDICATOR_VIEW = 999999995;
	public static final int VIDEO_VIEW_BACKGROUND_ID = 999999999;
	public static final int TIMEOUT_REQUEST = 40000;
	public static final int OVERLAY_PERMISSION_REQ_CODE = 1;

	public static int PADDING_BETWEEN_THE_ITEMS = 16;

	/**
	 * Exclusive video state codes 1 to 5, compared by value, so each new state needs an unused
	 * number.
	 */
	public final static int VIDEO_EMBEDDED = 1;
	public final static int VIDEO_DOWNLOADED = 2;
	public final static int VIDEO_NEVER_DOWNLOADED = 3;
	public final static int VIDEO_DOWNLOADING = 4;
	public final static int VIDEO_NOT_EMBEDDED = 5;

	/**
	 * Phone defaults; the static block below raises the first two to 4 on tablets.
	 */
	public static int NUMBER_TAB_VISIABLE_IN_SUB_NAV_VIEW = 3;
	public static int MAX_NUMBER_TAB_FIXED_IN_TAB_LAYOUT = 3;
	public static int  MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_PHONE = 5;
	public static int  MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_TABLET = 8;

	static {
		// Runs once, when the class is first initialized, using whatever LVATabUtilities.context
		// holds at that moment; later changes to that context don't re-evaluate these counts.
		// Reading only static final String or int constants doesn't initialize the class, since
		// Java inlines them. Reading one of these non-final ints, PACKAGE or
		// PADDING_BETWEEN_THE_ITEMS, or calling the method below, does initialize it.
		if( UtilityTablet.isTablet( LVATabUtilities.context ) ) {
			NUMBER_TAB_VISIABLE_IN_SUB_NAV_VIEW = 4;
		}

		// Same tablet check as above, applied to the fixed-tab limit, which goes from 3 to 4.
		if( UtilityTablet.isTablet(LVATabUtilities.context) ) {
			MAX_NUMBER_TAB_FIXED_IN_TAB_LAYOUT = 4;
		}
	}
	/**
	 * Evaluated on each call rather than cached. It checks LVATabUtilities.mainActivity, not the
	 * context used by the static block. It returns 8 only when the feature flag and the tablet
	 * check both pass; for example, a tablet with the flag off still gets 5.
	 */
	public static int getMaxNumberOfTabIconsDisplaydAlongBottom(){
		if( ConditionUsingFeature.isCreaseNumberMainTabUp8WithTablet() &&
				UtilityTablet.isTablet(LVATabUtilities.mainActivity) ) {
			return MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_TABLET;
		}
		return MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_PHONE;
	}

	/**
	 * Colour as a #RRGGBB hex string, in the form that colour parsing expects.
	 */
	public static final String DefaultButtonHEX = "#2B8CCC";

	public final static int BUTTON_GROUP_RELATIVE_LAYOUT_ID = 999999998;
	public final static int BUTTON_GROUP_LINEAR_LAYOUT_ID = 999999997;
	public final static int BOTTOM_BUTTON = 999998885;
	/*
	 * id of the frame that contains the fragments
	 */

	public final static int FRAGMENT_CONTAINER = 999991000;



	// button type codes
	public final static int VERTICAL_GROUP = 2;
	/**
	 * Button group layout codes: 1 for horizontal, 2 for vertical.
	 */
	public final static int HORIZONTAL_GROUP = 1;
	// Title header type
	public static final String TITLE_HEADER_MODULAR = "title modular";

	// Videos Types
	public static final String VIDEOS_BASIC_THUMBNAILS = "Videos (Basic Thumbnails)";
	/**
	 * Layout names are matched as exact strings, so any change in spelling, spacing or brackets
	 * stops a match.
	 */
	public static final String VIDEOS_BASIC_THUMBNAILS_WITH_BUTTON = "Videos (Basic Thumbnails With Button)";
	public static final String VIDEOS_TILE_BELOW = "Videos (Tile View - Title Below)";
	public static final String VIDEOS_SMALL_THUMBNAILS = "Videos (Small Thumbnails)";
	public static final String VIDEOS_LARGE_THUMBNAILS = "Videos (Large Thumbnails)";
	public static final String VIDEOS_LARGE_THUMBNAILS_TRANSPARENT_LABEL = "Videos (Large Thumbnails Transparent Label)";
	public static final String VIDEOS_LARGE_THUMBNAILS_TOP_TITLE = "Videos (Large Thumbnails Top Title)";
	public static final String VIDEOS_LARGE_THUMBNAILS_WITH_BUTTON = "Videos (Large Thumbnails With Button)";
	public static final String VIDEOS_LARGE_THUMBNAILS_NO_BUTTON = "Videos (Large Thumbnails No Button)";
	public static final String VIDEO_TILE_VIEW = "Videos (Tile View)";
	public static final String VIDEOS_LANDSCAPE_TILE_VIEW = "Videos (Landscape Tile View)";
	public static final String VIDEOS_HORIZONTAL_SCROLL = "Videos (Horizontal Scroll)";
	public static final String VIDEOS_CAROUSEL = "Videos (Large Thumbnail Carousel)";
	public static final String VIDEOS_MODULAR = "Videos (Modular)";
	/**
	 * The value contains the literal text "&amp;", not a bare ampersand, so only input with that
	 * exact escaped form matches.
	 */
	public static final String VIDEOS_HORIZONTAL_VERTICAL = "Videos (Horizontal &amp; Vertical Scroll)";
	public static final String VIDEO_COLLECTION_DETAILS_LARGE_THUMBNAIL_NO_BUTTON = "Videos (Collection Details Large Thumbnail No Button)";
	public static final String VIDEOS_COLLECTION_DETAILS_LARGE_THUMBNAIL_WITH_BUTTON = "Videos (Collection Details Large Thumbnail With Button)";
	public static final String VIDEO_COLLECTION_DETAILS_HORIZONTAL_SCROLL = "Videos (Collection Details Horizontal Scroll)";
	public static final String VIDEO_COLLECTION_DETAILS_SMALL_THUMBNAIL = "Videos (Collection Details Small Thumbnail)";
	public static final String CALENDAR_VIEW = "Calendar View";

}
