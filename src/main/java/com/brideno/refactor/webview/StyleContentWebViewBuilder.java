/*
 * Builds a CSS `<style>` block as a string for HTML shown in a WebView. Callers open it with
 * createStyle, add font faces and the body colour, close it with endStyle, and then read the
 * result with getStyle. Every call appends to one shared buffer, so the order of calls is the
 * order of the output. addFontFace checks each font against the app assets through getFontLocal
 * and writes a @font-face rule at most once per font name, remembering written names in fontNames.
 */
package com.brideno.refactor.webview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class StyleContentWebViewBuilder {

    private Context context;
    /**
     * Maps each font already written to itself; it serves both as the duplicate check and as the
     * file name writeFontFace puts in the URL.
     */
    private Map<String, String> fontNames;

    private StringBuffer contentStyle = new StringBuffer();
    private int countId;

    public StyleContentWebViewBuilder(Context context) {
        this.context = context;
        fontNames = new HashMap<>();
    }

    public void createStyle() {
        contentStyle.append("<style type=\"text/css\"> \n");
    }

    public void addFontFace(String selector, String[] theTextFonts) {

        if (theTextFonts != null && theTextFonts.length != 0) {

            String[] md = new String[theTextFonts.length];
            int index = 0;
            for (String font : theTextFonts) {
                if (getFontLocal(font)) {
                    // A font already in the map was written by an earlier call, so the rule is not
                    // repeated.
                    if(fontNames.get(font) == null) {
                        fontNames.put(font, font);
                        writeFontFace(font);
                    }
                }
                md[index++] = font;
            }
        }
    }

    public void endStyle() {
        contentStyle.append("</style>");
    }
    public void addColorText(String color) {
        contentStyle.append("body{color:" + color + "; font-size: 14px; }");
    }

    private String writeStyleFontForIdTag(String id, String[] fontDetails) {

        StringBuffer fonts = new StringBuffer();
        for(String font : fontDetails) {
            fonts.append(font);
            fonts.append(",");
        }
        fonts.deleteCharAt(fonts.length() - 1);
        return "#" + id +"{\n    font-family: " + fonts.toString() + ";\n} \n";
    }

    /**
     * Returns true at once for an already registered name; otherwise it tries to load "<path>.ttf"
     * from the assets, and any exception there counts as not bundled.
     */
    public boolean getFontLocal(String path) {
        try {
            if(this.fontNames.get(path) != null)
                return true;
            String fn = path + ".ttf";
            // Throws when the font is not bundled in the assets
            Typeface font = Typeface.createFromAsset(context.getResources().getAssets(), fn);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the file name from fontNames, so the font must be put in the map first; an
     * unregistered name would produce "null.ttf" in the URL.
     */
    public void writeFontFace(String font) {
        contentStyle.append("@font-face {\n    font-family: "+ font + ";\n    src: url(\"file:///android_asset/"+ fontNames.get(font) +".ttf\")\n} \n");
    }

    public String getStyle() {
        return contentStyle.toString();
    }


}
