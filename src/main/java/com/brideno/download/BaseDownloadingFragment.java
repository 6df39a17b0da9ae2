package com.brideno.download;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.FileDownloader;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.io.File;

/**
 * Full-screen progress while the file of argument "url" is downloaded into the app storage
 * (kept there for the next time); then hands the local path to onDownloadedFile.
 */
public abstract class BaseDownloadingFragment extends LVAFragment {

    private ProgressBar progressBar;
    private TextView percentLoading;
    private DownloadFile downloadFile;

    protected abstract void onDownloadedFile(String path);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        progressBar = view.findViewById(R.id.download_progress);
        percentLoading = view.findViewById(R.id.percent_loading);
        percentLoading.setTextColor(GetPropertiesApp.getColorText());
        percentLoading.setText("0 %");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (downloadFile == null && getArguments() != null) {
            String url = getArguments().getString("url");
            String videoId = getArguments().getString("video_id");
            String pathStorage = view.getContext().getFilesDir() + File.separator + "documents" + File.separator + videoId;
            downloadFile = new DownloadFile(new FileDownloader(videoId, url, pathStorage));
            downloadFile.execute();
        }
    }

    @Override
    public void onDestroy() {
        if (downloadFile != null) {
            downloadFile.downloader.cancel();
            downloadFile.cancel(true);
        }
        super.onDestroy();
    }

    private class DownloadFile extends AsyncTask<Void, Integer, File> implements FileDownloader.FileDownloaderListener {

        private final FileDownloader downloader;

        DownloadFile(FileDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        protected File doInBackground(Void... voids) {
            File existedFile = downloader.getFileFromStorage();
            if (existedFile != null)
                return existedFile;
            downloader.setFileDownloaderListener(this);
            return downloader.downloadFile();
        }

        @Override
        public void onPercentProgress(int percent) {
            publishProgress(percent);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
                percentLoading.setText(values[0] + " %");
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (!isAdded())
                return;
            if (file != null) {
                onDownloadedFile(file.getAbsolutePath());
            } else {
                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(getString(R.string.download_error)),
                        LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FullScreenNavigator.back();
                            }
                        });
            }
        }
    }
}
