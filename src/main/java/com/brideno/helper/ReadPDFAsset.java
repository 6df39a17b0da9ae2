/*
 * Copies the bundled terms PDF asset once into a terms folder under the files directory, and gives
 * back that location. CopyAssets must run before the File from getFile is read, because getFile
 * only builds the path and does not check that the file exists.
 */
package com.brideno.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.brideno.core.LVATabUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReadPDFAsset {

    public static final String NAME_FILE = "rlc_terms_and_conditions_may312018.pdf";

    public static void CopyAssets(Context context) {
        AssetManager assetManager = context.getAssets();

        File filesDir = new File(LVATabUtilities.context.getFilesDir() + "/terms");
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }

        File file = new File(filesDir, NAME_FILE);
        try {
            // The copy happens only when the file is absent. Any error is logged, not thrown.
            if (!file.exists()) {
                file.createNewFile();
                InputStream in = assetManager.open(NAME_FILE);
                OutputStream out = new FileOutputStream(file);

                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. For
     * example, a 2500-byte asset goes out as 1024, 1024 and 452.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static File getFile() {
        File filesDir = new File(LVATabUtilities.context.getFilesDir() + "/terms");
        return new File(filesDir, NAME_FILE);
    }
}
