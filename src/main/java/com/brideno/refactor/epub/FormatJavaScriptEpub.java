/*
 * Builds the HTML for an EPUB viewer by copying the bundled asset epub/epub.html and injecting the
 * given file's absolute path as a JavaScript variable. Callers get back a string, and reading
 * stops quietly on any I/O error.
 */
package com.brideno.refactor.epub;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

class FormatJavaScriptEpub {
    static String updatePathFileIntoEpubHtml(Context context, File file) {
        return readFromFile(context, file.getAbsolutePath());
    }

    static private String readFromFile(Context context, String path) {

        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("epub/epub.html")));

            // read until end of file, declaring the path right after the opening script tag
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line).append("\n");
                // The check runs on every line, so a template with two "<script>" lines declares
                // path twice. The declaration goes after the tag line, inside the script.
                if(line.contains("<script>")) {
                    stringBuffer.append("var path = \"" + path + "\";").append("\n");
                }
            }
        } catch (IOException e) {
            // return what has been read so far
        } finally {
            // Close happens even after a failed read.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        // If the asset cannot be opened, this returns an empty string; a failure mid-read returns
        // only the lines read so far, each ending in "\n".
        return stringBuffer.toString();

    }
}
