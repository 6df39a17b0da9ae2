/*
 * Provides a cast icon view that opens a route chooser dialog when tapped. setCastButtonAction
 * installs the click handler, sets visibility and picks the icon for the connection state. Until
 * it is called, this class gives the view no click behaviour. The dialog is created on the first
 * tap and reused afterwards. It is dismissed either by dismissChooserDialog or when the view
 * leaves its window.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.mediarouter.media.MediaRouter;

import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;

public class LVACastButton extends AppCompatImageView {
  private CustomMediaRouteChooserDialog chooserDialog;
  private MediaRouter.Callback routerCallback;
  private DialogInterface.OnCancelListener onCancelListener;
  private DialogInterface.OnDismissListener onDismissListener;

  public LVACastButton(Context context) {
    super(context);
    init();
  }

  public LVACastButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LVACastButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * The callback only forwards to the base implementation. It is handed to the dialog when the
   * dialog is first created.
   */
  private void init(){
    routerCallback = new MediaRouter.Callback() {
      @Override
      public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        super.onRouteSelected(router, route);
      }
    };
  }
  /**
   * The null check makes this call harmless before the first tap, when no dialog exists yet.
   */
  public void dismissChooserDialog() {
    if(chooserDialog != null && chooserDialog.isShowing()) {
      chooserDialog.dismiss();
    }
  }

  public void setCastButtonAction(boolean isShow, boolean isConnected) {
    Log.d("Test", "isShow: "+isShow);
    Log.d("Test", "isConnect: "+isConnected);
    this.setImageResource(R.drawable.ic_cast_white);
    this.setOnClickListener( new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog and its listeners are built only on the first tap. Later taps reuse the same
        // instance.
        if(chooserDialog == null) {
          chooserDialog = new CustomMediaRouteChooserDialog(getContext());
          chooserDialog.setmCallback(routerCallback);
          onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {}
          };
          onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              // After any dismissal, the system UI is hidden again on the activity held in
              // LVATabUtilities.mainActivity.
              Utilities.hideSystemUI(LVATabUtilities.mainActivity);
            }
          };
          chooserDialog.setOnDismissListener(onDismissListener);
          onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {}
          };
          chooserDialog.setOnCancelListener(onCancelListener);
        }
        // This guard stops a repeated tap from calling show on a dialog that is already open.
        if (!chooserDialog.isShowing()) {
          chooserDialog.show();
        }
      }
    });
    // When isShow is false, the view is GONE and takes no layout space.
    this.setVisibility(isShow ? View.VISIBLE:GONE);
    this.setImageResource(isConnected ? R.drawable.ic_cast_connected_white: R.drawable.ic_cast_white);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The dialog is dismissed on detach, so it is not left showing after the button has left its
    // window.
    if(chooserDialog != null && chooserDialog.isShowing()) {
      chooserDialog.dismiss();
    }
  }
}
