package com.brideno.masterproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.base.BaseActivity;
import com.brideno.helper.Config;
import com.brideno.helper.FileDownloader;
import com.brideno.helper.GetPropertiesApp;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF page by page. The file is either given, or downloaded first into
 * Config.getPathStorageDownloadedPdf(id) (where the detail screen looks for it next time).
 */
public class PDFViewerActivity extends BaseActivity {

    private static final String URL_DOWNLOAD_PDF_FILE = "URL_DOWNLOAD_PDF_FILE";
    private static final String PATH_EXISTED_FILE = "PATH_EXISTED_FILE";
    private static final String ID = "ID";

    private RecyclerView pages;
    private TextView percentLoading;
    private DownloadFile downloadFile;
    private File pdfFile;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;

    /**
     * @param url the PDF to download, unless it was downloaded before
     */
    public static void openPDFViewerWithIntentAutoDownload(Activity activity, String id, String url) {
        Intent intent = new Intent(activity, PDFViewerActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(URL_DOWNLOAD_PDF_FILE, url);
        activity.startActivity(intent);
    }

    public static void openPDRViewerWithIntentExistFile(Activity activity, String path) {
        Intent intent = new Intent(activity, PDFViewerActivity.class);
        intent.putExtra(PATH_EXISTED_FILE, path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        setupToolbar();

        pages = findViewById(R.id.pdf_pages);
        pages.setLayoutManager(new LinearLayoutManager(this));
        percentLoading = findViewById(R.id.percent_loading);

        String existedFile = getIntent().getStringExtra(PATH_EXISTED_FILE);
        if (!TextUtils.isEmpty(existedFile)) {
            showPdf(new File(existedFile));
            return;
        }
        String id = getIntent().getStringExtra(ID);
        String url = getIntent().getStringExtra(URL_DOWNLOAD_PDF_FILE);
        if (TextUtils.isEmpty(url)) {
            onError();
            return;
        }
        findViewById(R.id.content_loading).setVisibility(View.VISIBLE);
        percentLoading.setText("0 %");
        downloadFile = new DownloadFile(new FileDownloader(id, url, Config.getPathStorageDownloadedPdf(id)));
        downloadFile.execute();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        int color = GetPropertiesApp.getBackgroundNavBar();
        toolbar.setBackgroundColor(color);
        LVATabUtilities.setStatusBarColor(this, color);
        setupTitle((ImageView) findViewById(R.id.title_image));

        ImageView back = findViewById(R.id.ic_back);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView sharing = findViewById(R.id.sharing);
        sharing.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        sharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSharing();
            }
        });
    }

    private void showPdf(File file) {
        findViewById(R.id.content_loading).setVisibility(View.GONE);
        try {
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            pdfFile = file;
            pages.setAdapter(new PageAdapter());
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            onError();
        }
    }

    private void onError() {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(getString(R.string.download_error)))
                .setMessage(LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)))
                .setCancelable(false)
                .setPositiveButton(LVATabUtilities.getLocalizedString(getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void onSharing() {
        if (pdfFile == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.sharing)));
    }

    @Override
    protected void onDestroy() {
        if (downloadFile != null) {
            downloadFile.downloader.cancel();
            downloadFile.cancel(true);
        }
        try {
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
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
            percentLoading.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(File file) {
            if (isFinishing())
                return;
            if (file != null) {
                showPdf(file);
            } else {
                onError();
            }
        }
    }

    /**
     * One page per row, rendered to the width of the list when it is shown.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView page = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = LVATabUtilities.dpToPx(8);
            page.setLayoutParams(params);
            page.setAdjustViewBounds(true);
            page.setBackgroundColor(Color.WHITE);
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PdfRenderer.Page page = pdfRenderer.openPage(position);
            int width = pages.getWidth() > 0 ? pages.getWidth() : getResources().getDisplayMetrics().widthPixels;
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return pdfRenderer.getPageCount();
        }
    }
}
