package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;

/**
 * The app's typography: numbered text styles on the app's fonts (app properties "CustomFont1", "CustomFont2").
 * Styles 1 to 8 (titles, headings, buttons) are bold in the title font, the higher ones (body text,
 * descriptions, labels) use the body font. The text size stays the one of the layout or caller.
 */
public class FontHandler {

    private static final int LAST_TITLE_STYLE = 8;

    public static void setupFont(TextView textView, int style) {
        if (style <= LAST_TITLE_STYLE) {
            textView.setTypeface(LVATabUtilities.getCustomFont1(), Typeface.BOLD);
        } else {
            textView.setTypeface(LVATabUtilities.getCustomFont2(), Typeface.NORMAL);
        }
    }

    /** Any other text: the default font. */
    public static void setupFontForRest(TextView textView) {
        textView.setTypeface(LVATabUtilities.getDefaultFont());
    }

    /** Asset path of the body font for a web page's @font-face, "" when the app has none. */
    public static String getStringPathBody1() {
        String name = LVATabUtilities.getAppProperty("CustomFont2");
        if (name.isEmpty() || name.endsWith(".ttf")) {
            return name;
        }
        return name + ".ttf";
    }
}
