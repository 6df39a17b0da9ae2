/*
 * Builds a bottom sheet of up to four action rows (favorite, watchlist, download, schedule) for
 * one item identified by a string id. A static factory stores the id in the arguments and picks a
 * concrete subclass; onCreateView reads the id back, and onViewCreated styles the rows and then
 * resolves the id, first among the cached videos and then among the cached tabs. Feature flags and
 * the resolved item decide which rows are shown and wired to onClick, which routes each row to a
 * purchase prompt, a subclass hook, the download handler or the schedule screen, then dismisses.
 * Subclasses supply the favorite and watchlist texts and actions through the abstract hooks,
 * usually by calling the update-text helpers below.
 */
package com.brideno.refactor.customView;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.IItem;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseActionMoreBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Argument key written by every factory method and read back in onCreateView, so both sides
     * must use this same constant.
     */
    private static final String TAB_ITEM_ID = "tab_item_id";
    protected String id;
    protected TextView watchlist;
    protected TextView favorites, download,  schedule;
    /**
     * Created only when the resolved item is a video that may be downloaded; it stays null
     * otherwise, and a click on the third row is then ignored.
     */
    protected DownloadBottomSheetHandler downloadHandler;
    /**
     * initUI sets at most one of video and tab: the tab lookup runs only when no video matches the
     * id, so tab stays null whenever video is set.
     */
    protected Video video;
    protected Tab tab;

    /**
     * Prefers the video; returns null before initUI has run or when the id matches neither a video
     * nor a tab.
     */
    public IItem getItem() {
        return video != null ? video : tab;
    }

    /**
     * All four factories build the same arguments and differ only in the subclass they
     * instantiate, so the subclass alone decides the favorite and watchlist behavior.
     */
    public static BaseActionMoreBottomSheet instanceFavoriteBottomSheet(String param1) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ITEM_ID, param1);
        BaseActionMoreBottomSheet sheetBottomDialog = new FavoriteBottomSheet();
        sheetBottomDialog.setArguments(bundle);
        return sheetBottomDialog;
    }

    public static BaseActionMoreBottomSheet instanceWatchlistSheet(String param1) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ITEM_ID, param1);
        BaseActionMoreBottomSheet sheetBottomDialog = new WatchListBottomSheet();
        sheetBottomDialog.setArguments(bundle);
        return sheetBottomDialog;
    }

    public static BaseActionMoreBottomSheet instanceUpNextSheet(String param1) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ITEM_ID, param1);
        BaseActionMoreBottomSheet sheetBottomDialog = new UpNextBottomSheet();
        sheetBottomDialog.setArguments(bundle);
        return sheetBottomDialog;
    }

    public static BaseActionMoreBottomSheet instanceCollectionSheet(String param1) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ITEM_ID, param1);
        BaseActionMoreBottomSheet sheetBottomDialog = new CollectionBottomSheet();
        sheetBottomDialog.setArguments(bundle);
        return sheetBottomDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // An instance created without arguments gets an empty id, which then matches no cached
        // video or tab in initUI.
        if (getArguments() != null) {
            id = getArguments().getString(TAB_ITEM_ID);
        } else {
            id = "";
        }
        return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
    }

    @LayoutRes
    protected abstract int getLayout();

    /**
     * Rows are told apart by view id; the first two require a logged-in user, the third needs a
     * download handler and the fourth needs a resolved item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_row_first:
                // When logged out, a purchase option is shown for whichever item was resolved,
                // instead of the subclass action.
                if (!CheckoutApp.loggedIn()) {
                    if (video != null) {
                        LVATabUtilities.showPurchaseOption(video);
                    }
                    if (tab != null) {
                        LVATabUtilities.showPurchaseOption(tab);
                    }
                } else {
                    clickFavourite();
                }
                break;
            case R.id.txt_row_second:
                if (!CheckoutApp.loggedIn()) {
                    if (video != null) {
                        LVATabUtilities.showPurchaseOption(video);
                    }
                    if (tab != null) {
                        LVATabUtilities.showPurchaseOption(tab);
                    }
                } else {
                    clickWatchlist();
                }
                break;
            case R.id.txt_row_third:
                // downloadHandler holds the status computed when the sheet was built, so the
                // action matches the label shown on the row.
                if (downloadHandler != null) {
                    downloadHandler.click(video);
                }
                break;
            case R.id.txt_row_fourth:
                if (video != null) {
                    openSchedule(video);
                } else if (tab != null) {
                    openSchedule(tab);
                }
                break;
        }
        // Runs after every click, including one that did nothing because no item or handler was
        // set.
        dismiss();
    }

    /**
     * Signed-out users get the purchase screen for the item's type and id; signed-in users get a
     * full-screen calendar fragment opened for that item id.
     */
    private static void openSchedule(IItem iItem) {
        if (!Utilities.userIsSignedIn()) {
            Utilities.showPurchaseScreen(new ItemToPurchase(iItem.getType(), iItem.getItemId()));
        } else {
            CalendarScheduleFragment calendarScheduleFragment = new CalendarScheduleFragment();
            calendarScheduleFragment.setItemId(iItem.getItemId());
            FullScreenNavigator.open(calendarScheduleFragment, "CalendarScheduleFragment");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initUIBottomSheet finds the row views, and initUI then reads them to set
        // visibility, listeners and texts.
        initUIBottomSheet(view);
        initUI();
    }

    /**
     * Gives each row the themed underline background and the normal text color; the download and
     * schedule rows also receive default localized labels here.
     */
    private void initUIBottomSheet(View view) {
        favorites = view.findViewById(R.id.txt_row_first);
        favorites.setBackground(getUnderLineBackground());
        favorites.setTextColor(GetPropertiesApp.getTextNormal());

        watchlist = view.findViewById(R.id.txt_row_second);
        watchlist.setBackground(getUnderLineBackground());
        watchlist.setTextColor(GetPropertiesApp.getTextNormal());

        download = view.findViewById(R.id.txt_row_third);
        // Default label only; initUI replaces it with the handler's status text when a download
        // handler is created.
        download.setText(LVATabUtilities.getLocalizedString(download.getResources().getString(R.string.as_never_download)));
        download.setBackground(getUnderLineBackground());
        download.setTextColor(GetPropertiesApp.getTextNormal());

        schedule = view.findViewById(R.id.txt_row_fourth);
        schedule.setBackground(getUnderLineBackground());
        schedule.setTextColor(GetPropertiesApp.getTextNormal());
        schedule.setText(LVATabUtilities.getLocalizedString(schedule.getResources().getString(R.string.as_schedule)));
    }

    private void initUI() {
        // Relies on id having been set in onCreateView, which runs before onViewCreated.
        video = LVATabUtilities.vidAppVideos.get(id);
        if (video != null) {
            // For videos, the schedule row needs both app-level scheduling support and the
            // schedule feature flag.
            if (GetPropertiesApp.supportsSchedulingAndTracking() && ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {
                schedule.setVisibility(View.VISIBLE);
                FontHandler.setupFontForRest(schedule);
                schedule.setOnClickListener(this);
            } else {
                schedule.setVisibility(View.GONE);
            }
            if (ConditionUsingFeature.isShowDownloadIconInSideDetailVideoScreen()) {
                // A fresh handler is built each time the sheet opens, so its label reflects the
                // video's download state at that moment.
                if (DownloadHandler.canDownloadType(video)) {
                    downloadHandler = new DownloadBottomSheetHandler(video);
                    download.setText(downloadHandler.getText());
                    download.setVisibility(View.VISIBLE);
                    FontHandler.setupFontForRest(download);
                    download.setOnClickListener(this);
                } else {
                    download.setVisibility(View.GONE);
                }

            } else {
                download.setVisibility(View.GONE);
            }

        } else {
            // Reached only when no video matches; a tab shows the schedule row only if it has a
            // template id and its details-dropdown flag is set.
            tab = LVATabUtilities.vidAppTabs.get(id);
            if (tab != null && tab.getTemplateId() != null && tab.isDetailsDescriptionDropdownAdapter()) {
                schedule.setVisibility(View.VISIBLE);
                schedule.setOnClickListener(this);
            } else {
                schedule.setVisibility(View.GONE);
            }
            // Tabs never offer a download, whatever the feature flags say.
            download.setVisibility(View.GONE);
        }

        // The favorite and watchlist rows depend only on feature flags, not on whether a video or
        // tab was found; their text hooks run only when the row is shown.
        if (ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()) {
            favorites.setVisibility(View.VISIBLE);
            FontHandler.setupFontForRest(favorites);
            favorites.setOnClickListener(this);
            updateFavouriteText();
        } else {
            favorites.setVisibility(View.GONE);
        }
        if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
            watchlist.setVisibility(View.VISIBLE);
            FontHandler.setupFontForRest(watchlist);
            watchlist.setOnClickListener(this);
            updateWatchlistText();
        } else {
            watchlist.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a local broadcast with the action "watchlist"; nothing is sent while the shared
     * context is still null.
     */
    protected void refreshDataWatchlistAndFavourite() {
        if (LVATabUtilities.context != null) {
            LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent("watchlist"));
        }
    }

    /**
     * Picks the dark or light underline drawable from the global theme flag; it is called once for
     * each row.
     */
    private Drawable getUnderLineBackground() {
        Drawable drawable;
        if (GetPropertiesApp.isDark) {
            drawable = getResources().getDrawable(R.drawable.bg_textview_bottomsheet_for_dark);
        } else {
            drawable = getResources().getDrawable(R.drawable.bg_textview_bottomsheet);
        }
        return drawable;
    }

    protected abstract void updateFavouriteText();

    protected abstract void updateWatchlistText();

    protected abstract void clickFavourite();

    protected abstract void clickWatchlist();

    /**
     * With no localized string table, the label joins the localized "add to" prefix and the
     * configured watchlist label, e.g. "Add to" and "My List" give "Add to My List". Otherwise a
     * single combined localized key is used.
     */
    protected void updateTextAddToWatchlist() {
        String text;
        if (LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.size() == 0) {
            text = String.format("%s %s", LVATabUtilities.getLocalizedString(getString(R.string.as_add_to)), GetPropertiesApp.getWatchlistLabel());
        } else {
            text = LVATabUtilities.getLocalizedString(getString(R.string.as_add_to_my_list));
        }
        watchlist.setText(text);
    }

    /**
     * Same two-way choice as updateTextAddToWatchlist, built on the "remove from" prefix or key.
     */
    protected void updateTextRemoveFromWatchList() {
        String text;
        if (LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.size() == 0) {
            text = String.format("%s %s", LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from)), GetPropertiesApp.getWatchlistLabel());
        } else {
            text = LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from_my_list));
        }
        watchlist.setText(text);
    }

    /**
     * The favorites variants follow the same rule but use the configured favorites label and write
     * into the favorites row.
     */
    protected void updateTextAddToFavorite() {
        String text;
        if (LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.size() == 0) {
            text = String.format("%s %s", LVATabUtilities.getLocalizedString(getString(R.string.as_add_to)), GetPropertiesApp.getFavoritesLabel());
        } else {
            text = LVATabUtilities.getLocalizedString(getString(R.string.as_add_to_favorites));
        }
        favorites.setText(text);
    }

    protected void updateTextRemoveFromFavorite() {
        String text;
        if (LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.size() == 0) {
            text = String.format("%s %s", LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from)), GetPropertiesApp.getFavoritesLabel());
        } else {
            text = LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from_favorites));
        }
        favorites.setText(text);
    }

}
