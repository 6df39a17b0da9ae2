package com.brideno.refactor.epub.core;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips an EPUB file and reads its package document (the OPF named by META-INF/container.xml).
 */
public class EpubCommon {

    private final String epubPath;
    private final String unzipPath;
    private final String contentPath;
    private final String basePath;

    /**
     * @param contentPath the OPF file when it is already known, or null to look it up in META-INF/container.xml
     * @param deleteOld   unzip the book again even when the unzip directory already exists
     */
    public EpubCommon(String epubPath, String unzipPath, String contentPath, boolean deleteOld)
            throws IOException, XmlPullParserException {
        this.epubPath = epubPath;
        this.unzipPath = unzipPath;

        File unzipDir = new File(unzipPath);
        if (deleteOld || !unzipDir.exists()) {
            deleteRecursive(unzipDir);
            unzip(new File(epubPath), unzipDir);
        }

        this.contentPath = contentPath != null ? contentPath : unzipPath + "/" + readRootFilePath();
        this.basePath = new File(this.contentPath).getParent();
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * Reads the manifest items and the spine of the OPF.
     */
    public EpubBook parseBookInfo() throws IOException, XmlPullParserException {
        EpubBook book = new EpubBook(unzipPath);
        book.path = epubPath;
        try (InputStream in = new BufferedInputStream(new FileInputStream(contentPath))) {
            XmlPullParser parser = newParser(in);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("item")) {
                    EpubBook.Manifest manifest = new EpubBook.Manifest();
                    manifest._id = parser.getAttributeValue(null, "id");
                    manifest.href = parser.getAttributeValue(null, "href");
                    book.manifestList.add(manifest);
                } else if (parser.getName().equals("itemref")) {
                    book.spineList.add(parser.getAttributeValue(null, "idref"));
                }
            }
        }
        return book;
    }

    private String readRootFilePath() throws IOException, XmlPullParserException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(unzipPath + "/META-INF/container.xml"))) {
            XmlPullParser parser = newParser(in);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("rootfile")) {
                    return parser.getAttributeValue(null, "full-path");
                }
            }
        }
        throw new IOException("No rootfile in META-INF/container.xml of " + epubPath);
    }

    private static XmlPullParser newParser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        return parser;
    }

    private static void unzip(File zipFile, File targetDir) throws IOException {
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                // an entry must not point outside the unzip directory
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
