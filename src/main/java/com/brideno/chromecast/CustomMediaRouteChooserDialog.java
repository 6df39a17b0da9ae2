/*
 * Shows a bottom-sheet list of Cast-capable media routes plus the device's own default route, and
 * lets the user pick one to connect to. The constructor builds the router, selector and list
 * adapter, and must be followed by setmCallback before the dialog is shown, because attaching to
 * the window registers that callback for discovery. Each refresh copies the router's routes, sorts
 * and filters them, then pushes them into the shared mRoutes list at most once per 300 ms. Picking
 * a row locks the list and the close controls until a later rebind of a selected or settled route
 * unlocks them.
 */
package com.brideno.chromecast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bottom-sheet dialog whose rows are bound from mRoutes, the same list object handed to the
 * adapter, so updateRoutes only needs to refill it and notify.
 */
public class CustomMediaRouteChooserDialog extends BottomSheetDialog {

  static final String TAG = "MediaRouteChooserDialog";

  /**
   * Message code whose obj carries the already filtered route list to apply later.
   */
  static final int MSG_UPDATE_ROUTES = 1;
  private static final long UPDATE_ROUTES_DELAY_MS = 300;
  private boolean mAttachedToWindow;
  private MediaRouter mRouter;
  private MediaRouter.Callback mCallback;
  private MediaRouteSelector mSelector = MediaRouteSelector.EMPTY;
  @SuppressLint("HandlerLeak")
  private final Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_UPDATE_ROUTES:
          updateRoutes((List<MediaRouter.RouteInfo>) msg.obj);
          break;
      }
    }
  };
  private ArrayList<MediaRouter.RouteInfo> mRoutes;
  private RouteAdapter mAdapter;
  private ListView mListView;
  private long mLastUpdateTime;
  /**
   * Highlight color used for the close text and the row check marks.
   */
  private int colorApp = 0;
  private CastDevice mSelectedDevice;

  private TextView tvClose;

  public CustomMediaRouteChooserDialog(Context context) {
    super(context);
    Context themeContext = getContext();

    setContentView(getLayoutInflater().inflate(R.layout.media_route_chooser_dialog, null));

    // Builds a hex color string from the app property; any value that does not parse as a color
    // falls back to black.
    try {
      colorApp = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      colorApp = Color.BLACK;
    }

    // The router comes from the application context, and the selector limits discovery and
    // filtering to routes in the Cast category built from the given application id.
    mRouter = MediaRouter.getInstance(themeContext.getApplicationContext());
    mSelector = new MediaRouteSelector.Builder()
        .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")).build();
    mRoutes = new ArrayList<>();

    mAdapter = new RouteAdapter(getContext(), mRoutes);
    mListView = (ListView) findViewById(R.id.mr_chooser_list);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(mAdapter);
    // With no routes the list shows the android.R.id.empty view instead of rows.
    mListView.setEmptyView(findViewById(android.R.id.empty));

    tvClose = (TextView) findViewById(R.id.tvClose);
    tvClose.setTextColor(colorApp);
    tvClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Expands the sheet fully once shown, so the whole route list is visible rather than a
    // collapsed peek.
    setOnShowListener(new OnShowListener() {
      @Override public void onShow(DialogInterface dialog) {
        FrameLayout bottomSheet =
            (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
          BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }
    });
  }

  /**
   * Must be called before the dialog attaches, since onAttachedToWindow registers whatever
   * callback is stored here.
   */
  public void setmCallback(MediaRouter.Callback mCallback) {
    this.mCallback = mCallback;
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();

    mAttachedToWindow = true;
    // Requests active discovery only while the dialog is on screen; onDetachedFromWindow removes
    // the same callback.
    mRouter.addCallback(mSelector, mCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    refreshRoutes();
  }

  @Override public void onDetachedFromWindow() {
    mAttachedToWindow = false;
    mRouter.removeCallback(mCallback);
    // Drops any deferred update so no list change is applied after the dialog leaves the window.
    mHandler.removeMessages(MSG_UPDATE_ROUTES);

    super.onDetachedFromWindow();
  }

  @NonNull public MediaRouteSelector getRouteSelector() {
    return mSelector;
  }

  /**
   * Does nothing until attached, so calls made before showing or after dismissing are ignored.
   */
  public void refreshRoutes() {
    if (mAttachedToWindow) {
      ArrayList<MediaRouter.RouteInfo> routes = new ArrayList<>(mRouter.getRoutes());

      Collections.sort(routes, RouteComparator.sInstance);

      List<MediaRouter.RouteInfo> filterList = filterRoute(routes);

      // Throttle list updates to at most one per UPDATE_ROUTES_DELAY_MS
      if (SystemClock.uptimeMillis() - mLastUpdateTime >= UPDATE_ROUTES_DELAY_MS) {
        updateRoutes(filterList);
      } else {
        mHandler.removeMessages(MSG_UPDATE_ROUTES);
        mHandler.sendMessageAtTime(
            mHandler.obtainMessage(MSG_UPDATE_ROUTES, filterList),
            mLastUpdateTime + UPDATE_ROUTES_DELAY_MS);
      }
    }
  }

  /**
   * Records the time first so refreshRoutes measures its throttle from the last applied update,
   * whether it ran directly or from the handler.
   */
  void updateRoutes(List<MediaRouter.RouteInfo> routes) {
    mLastUpdateTime = SystemClock.uptimeMillis();
    mRoutes.clear();
    mRoutes.addAll(routes);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Keeps the default route plus every route matching the selector, preserving the input order; an
   * empty input gives an empty list.
   */
  public List<MediaRouter.RouteInfo> filterRoute(@NonNull final List<MediaRouter.RouteInfo> routes){

    List<MediaRouter.RouteInfo> newFilterList = new ArrayList<>();
    for (MediaRouter.RouteInfo routeInfo : routes){
      final boolean isDefault = routeInfo.isDefault();
      final boolean isConditionsSatisfied = isDefault || routeInfo.matchesSelector(mSelector);
      if (isConditionsSatisfied){
        newFilterList.add(routeInfo);
      }
    }
    return newFilterList;
  }

  static final class RouteComparator implements Comparator<MediaRouter.RouteInfo> {
    public static final RouteComparator sInstance = new RouteComparator();

    /**
     * Compares rhs to lhs, so names sort case-insensitively in descending order, for example
     * "Living room" before "Kitchen".
     */
    @Override public int compare(MediaRouter.RouteInfo lhs, MediaRouter.RouteInfo rhs) {
      return rhs.getName()
          .compareToIgnoreCase(lhs.getName());
    }
  }

  /**
   * Binds route rows and handles taps; disableClick is shared by all rows and switches every row
   * off while a connection is under way.
   */
  private final class RouteAdapter extends ArrayAdapter<MediaRouter.RouteInfo>
      implements AdapterView.OnItemClickListener {
    private final LayoutInflater mInflater;
    private final Drawable mDefaultIcon;
    private final Drawable mPhoneIcon;
    private final Drawable mTvIcon;
    private final Drawable mSpeakerIcon;
    private final Drawable mSpeakerGroupIcon;
    private boolean disableClick = false;

    public RouteAdapter(Context context, List<MediaRouter.RouteInfo> routes) {
      super(context, 0, routes);
      mInflater = LayoutInflater.from(context);
      mDefaultIcon = getContext().getResources()
          .getDrawable(androidx.mediarouter.R.drawable.ic_mr_button_connected_00_light);
      mPhoneIcon = getContext().getResources().getDrawable(R.drawable.ic_phone);
      mTvIcon = getContext().getResources().getDrawable(androidx.mediarouter.R.drawable.ic_mr_button_grey);
      mSpeakerIcon = getContext().getResources()
          .getDrawable(androidx.mediarouter.R.drawable.ic_vol_type_speaker_light);
      mSpeakerGroupIcon = getContext().getResources()
          .getDrawable(androidx.mediarouter.R.drawable.ic_vol_type_speaker_group_light);
    }

    /**
     * While disableClick is set, no row is enabled, so taps on any row are ignored.
     */
    @Override
    public boolean isEnabled(int position) {
      return !disableClick;
    }

    @SuppressLint("ResourceAsColor") @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.media_router_chooser_list_item, parent, false);
      }
      MediaRouter.RouteInfo route = getItem(position);
      TextView tvRoute = (TextView) convertView.findViewById(R.id.mr_chooser_route_name);
      TextView tvDesc = (TextView) convertView.findViewById(R.id.mr_chooser_route_desc);
      ProgressBar pbLoading = (ProgressBar) convertView.findViewById(R.id.pbLoading);
      // Each bind hides the spinner, so the one shown by onItemClick lasts only until the row is
      // next rebound.
      pbLoading.setVisibility(View.GONE);

      ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
      ivCheck.getDrawable().mutate().setColorFilter(colorApp, PorterDuff.Mode.SRC_ATOP);

      // The default route gets a localized "this device" label instead of its own name.
      tvRoute.setText(route.isDefault()
          ? LVATabUtilities.getLocalizedString(
              convertView.getContext().getString(R.string.this_device))
          : route.getName());
      ivCheck.setVisibility(View.GONE);
      String routeDesc = route.getDescription();

      // A description pushes the name to the bottom and shows the second line; without one the
      // name is centered and the second line hidden.
      if (!TextUtils.isEmpty(routeDesc)) {
        tvRoute.setGravity(Gravity.BOTTOM);
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText(routeDesc);
      } else {
        tvRoute.setGravity(Gravity.CENTER_VERTICAL);
        tvDesc.setVisibility(View.GONE);
        tvDesc.setText("");
      }

      // The default route always shows a localized second line, and being selected unlocks the
      // dialog and shows its check mark.
      if (route.isDefault()) {
        tvRoute.setGravity(Gravity.BOTTOM);
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText(LVATabUtilities.getLocalizedString(
            convertView.getContext().getString(R.string.android)));
        if (route.isSelected()) {
          disableActionView(true);
        }
        ivCheck.setVisibility(route.isSelected() ? View.VISIBLE : View.GONE);
      } else if (mRouter.getDefaultRoute().isSelected()
          || route.getConnectionState() == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING){
        ivCheck.setVisibility(View.GONE);
      } else {
        disableActionView(true);
        pbLoading.setVisibility(View.GONE);
        ivCheck.setVisibility(View.VISIBLE);
      }

      convertView.setEnabled(route.isEnabled());

      ImageView mr_chooser_route_icon =
          (ImageView) convertView.findViewById(R.id.mr_chooser_route_icon);

      if (mr_chooser_route_icon != null) {
        mr_chooser_route_icon.setColorFilter(Color.BLACK);
        mr_chooser_route_icon.setImageDrawable(getIconDrawable(route));
      }

      return convertView;
    }

    // Passing false blocks item clicks and closing the dialog while a route connects
    private void disableActionView(boolean isEnable) {
      disableClick = !isEnable;
      setCancelable(isEnable);
      setCanceledOnTouchOutside(isEnable);
      tvClose.setEnabled(isEnable);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      MediaRouter.RouteInfo route = getItem(position);
      // Only an enabled, not yet selected route starts a connection: the dialog is locked, the
      // tapped row's spinner shown, and the router asked to select it.
      if (route.isEnabled() && !route.isSelected()) {
        disableActionView(false);
        ProgressBar pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.VISIBLE);
        route.select();
      }
    }

    /**
     * Prefers the route's own icon from its content URI; if the stream cannot be opened or does
     * not decode to a drawable, the device-type icon is used.
     */
    private Drawable getIconDrawable(MediaRouter.RouteInfo route) {
      Uri iconUri = route.getIconUri();
      if (iconUri != null) {
        try {
          InputStream is =
              getContext().getContentResolver().openInputStream(iconUri);
          Drawable drawable = Drawable.createFromStream(is, null);
          if (drawable != null) {
            return drawable;
          }
        } catch (IOException e) {
          Log.w(TAG, "Failed to load " + iconUri, e);
        }
      }
      return getDefaultIconDrawable(route);
    }

    /**
     * Speakers and TVs get their type icons; otherwise the default route shows a phone, a route
     * group the speaker-group icon, and anything else the generic cast icon.
     */
    private Drawable getDefaultIconDrawable(MediaRouter.RouteInfo route) {
      final int deviceType = route.getDeviceType();
      switch (deviceType){
        case MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER:
          return mSpeakerIcon;
        case MediaRouter.RouteInfo.DEVICE_TYPE_TV:
          return mTvIcon;
        default:
          if (route.isDefault()) {
            return mPhoneIcon;
          } else if (route instanceof MediaRouter.RouteGroup) {
            return mSpeakerGroupIcon;
          } else {
            return mDefaultIcon;
          }
      }
    }
  }
}
