package com.brideno.refactor.epub.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * An unzipped EPUB: the OPF manifest (id to file) and the spine (reading order of manifest ids).
 */
public class EpubBook {

    private static final String INDEX_FILE = "index.html";

    public String path;
    public List<Manifest> manifestList = new ArrayList<>();
    public List<String> spineList = new ArrayList<>();

    private final String unzipDir;

    public EpubBook(String unzipDir) {
        this.unzipDir = unzipDir;
    }

    public static class Manifest {
        public String _id;
        public String href;
    }

    /**
     * Writes an index page into the unzip directory that shows the given pages one after another, each in
     * an iframe as tall as its content; resizeAllIframe() fits them again after the text size changed.
     *
     * @return the index file's path, or null when it could not be written
     */
    public String getmIndexPath(Context context, Queue<String> pageFileUrls) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                .append("<style>body{margin:0;} iframe{display:block;width:100%;border:none;}</style>\n")
                .append("<script>\n")
                .append("function resizeIframe(frame) {\n")
                .append("  var doc = frame.contentWindow.document;\n")
                .append("  frame.style.height = '0px';\n")
                .append("  frame.style.height = doc.documentElement.scrollHeight + 'px';\n")
                .append("}\n")
                .append("function resizeAllIframe() {\n")
                .append("  var frames = document.getElementsByTagName('iframe');\n")
                .append("  for (var i = 0; i < frames.length; i++) { resizeIframe(frames[i]); }\n")
                .append("}\n")
                .append("</script>\n</head>\n<body>\n");
        for (String page : pageFileUrls) {
            if (page != null) {
                html.append("<iframe scrolling=\"no\" onload=\"resizeIframe(this)\" src=\"")
                        .append(page.replace("&", "&amp;").replace("\"", "&quot;"))
                        .append("\"></iframe>\n");
            }
        }
        html.append("</body>\n</html>\n");

        File index = new File(unzipDir, INDEX_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(index), "UTF-8")) {
            writer.write(html.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return index.getAbsolutePath();
    }
}
