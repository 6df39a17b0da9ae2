/*
 * Shows one-button connection-problem alerts in the device-default light theme, taking every
 * visible string from resources through getLocalizedString. The overloads differ only in the title
 * text and in who handles the OK button: the caller's listener, or a built-in one that dismisses
 * the dialog.
 */
package com.brideno.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class TimeOutLoadingDialog
{
	/**
	 * The caller's listener is attached to the OK button unchanged, so any follow-up such as
	 * retrying belongs to the caller.
	 */
	public static void show(Context context, DialogInterface.OnClickListener buttonClickListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.connection_timed_out)));
		builder.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
		builder.setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),buttonClickListener).show();	
	}
	
	public static void show(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.connection_timed_out)));
		builder.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
		// The OK button is the negative button, and its listener simply dismisses the dialog.
		builder.setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();	
			}
		}).show();	
	}
	
	/**
	 * Despite the name, a title is set: the no-internet text replaces the timed-out title, with
	 * the same message and dismiss-only OK button as above.
	 */
	public static void showWithoutTitle(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)));
		builder.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
		builder.setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();	
			}
		}).show();
	}
	
}
