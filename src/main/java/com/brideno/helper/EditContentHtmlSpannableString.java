package com.brideno.helper;

import android.text.TextUtils;

/**
 * Wraps a description in an HTML page styled with the app's body font, text size and text colour.
 */
public class EditContentHtmlSpannableString {

    /** CSS colour of the description text. */
    public static String color = String.format("#%06X", 0xFFFFFF & GetPropertiesApp.getTextNormal());

    public static String finalHtml(String html, String fontAssetPath, int fontSizePx) {
        return finalHtml(html, fontAssetPath, fontSizePx, color);
    }

    public static String finalHtml(String html, String fontAssetPath, int fontSizePx, String color) {
        StringBuilder page = new StringBuilder("<html>\n<head>\n<style type=\"text/css\">\n");
        if (!TextUtils.isEmpty(fontAssetPath)) {
            page.append("@font-face {\n    font-family: Body1;\n    src: url(\"file:///android_asset/")
                    .append(fontAssetPath).append("\")\n}\n");
        }
        page.append("body { font-family: Body1, sans-serif; font-size: ").append(fontSizePx)
                .append("px; color: ").append(color).append("; }\n</style>\n</head>\n<body>\n")
                .append(html).append("\n</body>\n</html>");
        return page.toString();
    }
}
