/*
 * Opens a downloaded document in an external viewer app, falling back to an embedded online viewer
 * or an error dialog. newInstance stores the source url and video id as arguments, and the
 * fallback reads the url back from them.
 */
package com.brideno.refactor.docx;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.download.BaseDownloadingFragment;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.io.File;

public class DocxViewer extends BaseDownloadingFragment {

    public static BaseDownloadingFragment newInstance(String url, String videoId) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("video_id", videoId);
        BaseDownloadingFragment fragment = new DocxViewer();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onDownloadedFile(String path) {
        try {
            // The authority must match a FileProvider registered as package name plus ".provider";
            // getUriForFile throws if the path is outside its configured roots, which lands in the
            // fallback.
            Uri fileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(path));
            String mime = getContext().getContentResolver().getType(fileUri);
            Intent open = new Intent();
            open.setAction(Intent.ACTION_VIEW);
            open.setDataAndType(fileUri, mime);
            // Grants the receiving app read access to the content URI, which it could not open
            // otherwise.
            open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(open);
            // Closes this screen once the external viewer has been launched.
            FullScreenNavigator.back();
        } catch (Exception e) {
            // no app can open the file: fall back to the online viewer, or report the error when offline
            if (LVATabUtilities.isConnected() && getArguments() != null) {
                String getUrl = getArguments().getString("url");
                LVADetailsWebViewFragment fragment = LVADetailsWebViewFragment.newInstance("https://docs.google.com/viewer?embedded=true&url=" + getUrl);
                // Closes this screen first, then opens the web view with the original url appended
                // to the viewer address.
                FullScreenNavigator.back();
                FullScreenNavigator.open(fragment);
            } else
                ShowDialogMessage.showDialog(getString(R.string.no), getString(R.string.error_opening_doc_file), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog can be dismissed after the fragment is detached, when
                        // getActivity returns null.
                        if (getActivity() != null){
                            getActivity().onBackPressed();
                        }
                    }
                });
        }
    }
}
