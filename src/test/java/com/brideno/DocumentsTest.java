package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Each document resource of the free video opens from its row in the detail screen and shows its content. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TestLVAApplication.class,
        shadows = {ShadowSoLoader.class, ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class DocumentsTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host.startServer();
        activity = host.startApp();
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("1005"), LVATabUtilities.vidAppTabs.get("106"));
        AppHost.waitFor(() -> activity.findViewById(R.id.ivDownload) != null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pdfDownloadsAndShowsItsPage() {
        Activity viewer = open("Workbook");
        RecyclerView pages = viewer.findViewById(R.id.pdf_pages);
        AppHost.waitFor(() -> pages.getAdapter() != null);

        AppHost.layout(pages);
        ImageView page = (ImageView) pages.getChildAt(0);
        // one page of 300 x 200 points
        assertEquals(1, pages.getAdapter().getItemCount());
        android.graphics.Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(bitmap.getWidth() * 200 / 300, bitmap.getHeight());
        assertTrue(new File(activity.getFilesDir(), "downloads/pdf/1005/workbook.pdf").exists());
    }

    @Test
    public void missingPdfEndsInTheDownloadErrorDialog() {
        open("Missing workbook");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(activity.getString(R.string.download_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void epubShowsItsFirstChapterInTheWebView() throws Exception {
        Activity viewer = open("Reading");
        WebView web = viewer.findViewById(R.id.webview);
        AppHost.waitFor(() -> shadowOf(viewer).getLastRequestedPermission() != null);
        // the user allows reading the storage
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        shadowOf(viewer.getApplication()).grantPermissions(request.requestedPermissions);
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("index.html"));

        String index = new String(Files.readAllBytes(Paths.get(URI.create(shadowOf(web).getLastLoadedUrl()))), StandardCharsets.UTF_8);
        String firstPage = index.replaceFirst("(?s).*?<iframe[^>]*src=\"([^\"]+)\".*", "$1");
        assertTrue(new String(Files.readAllBytes(Paths.get(URI.create(firstPage))), StandardCharsets.UTF_8)
                .contains("The first chapter of the Brideno book."));
    }

    @Test
    public void docxDownloadsAndIsHandedToADocumentApp() throws Exception {
        DownloadsTest.resourceRow(activity.getWindow().getDecorView(), "Notes").performClick();
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (ZipInputStream docx = new ZipInputStream(activity.getContentResolver().openInputStream(view.getData()))) {
            assertTrue(text(docx, "word/document.xml").contains("Brideno course notes"));
        }
    }

    @Test
    public void pngAndJpgShowTheirImages() {
        for (String title : new String[]{"Board", "Photo"}) {
            ImageView image = open(title).findViewById(R.id.image_viewer);
            AppHost.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        }
        assertTrue(host.server.calls.contains("GET /media/images/board.png"));
        assertTrue(host.server.calls.contains("GET /media/images/photo.jpg"));
    }

    /** Taps the resource's row and starts the activity it asks for. */
    private Activity open(String title) {
        DownloadsTest.resourceRow(activity.getWindow().getDecorView(), title).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) classOf(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(ZipInputStream zip, String name) throws Exception {
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if (entry.getName().equals(name)) {
                return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        throw new AssertionError("no " + name);
    }
}
