/*
 * Turns a content Uri into a file path, either directly from the Uri or by querying the content
 * resolver.
 */
package com.brideno.refactor.epub.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class StringUtil {
    public static String getRealPathFromURI(Context context, Uri contentUri, String str) throws Exception {
        Log.d("get real path","path : " + contentUri.getPath());
        String path;
        // lastIndexOf gives -1 when the marker is absent and 0 when the path starts with it, so
        // both cases fall through to the query. For example, "/books/a.epub" with ".epub" gives 8,
        // and the Uri path is returned as is.
        if (contentUri.getPath().lastIndexOf(str) > 0) {
            path = contentUri.getPath();
        } else {
            String[] strArr = new String[]{"_data"};
            Cursor queryImageInActive = context.getContentResolver().query(contentUri, strArr, (String) null, (String[]) null, (String) null);
            // Null when the cursor is null or has no rows; otherwise the "_data" value of the
            // first row.
            path = queryImageInActive != null && queryImageInActive.moveToFirst()
                    ? queryImageInActive.getString(queryImageInActive.getColumnIndexOrThrow("_data"))
                    : null;
            if (queryImageInActive != null) {
                queryImageInActive.close();
            }
        }
        return path;
    }
}
