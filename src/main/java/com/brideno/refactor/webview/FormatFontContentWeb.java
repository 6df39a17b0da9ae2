/*
 * Wraps HTML content in a full page whose head carries a style block built by
 * StyleContentWebViewBuilder. formatFontContentWeb scans the content for inline font-family styles
 * and registers each family list as a font face. It then adds a text colour rule for the id when
 * one is given, closes the style and places the unchanged content in the body. The builder is used
 * in a fixed order: createStyle, then addFontFace or addColorText, then endStyle before getStyle.
 */
package com.brideno.refactor.webview;

import android.content.Context;

public class FormatFontContentWeb {

  private StyleContentWebViewBuilder builder;
  private static final String FONT_FAMILY_TAG = "style=\"font-family:";

  public FormatFontContentWeb(Context context) {
    builder = new StyleContentWebViewBuilder(context);
  }

  public static boolean isFontFamily(String data) {
    boolean isFontFamily = false;
    if (data.contains(FONT_FAMILY_TAG)) {
      isFontFamily = true;
    }
    return isFontFamily;
  }

  public String formatFontContentWeb(String data, String id) {
    builder.createStyle();
    int dataSize = data.length();
    StringBuilder stringBuilder = new StringBuilder(data);
    int indexOfFontFamily = 1;
    int lastEndIndex = 0;
    // Each pass resumes from the last semicolon, and the loop ends when no further tag or
    // semicolon is found.
    while (lastEndIndex >= 0 && lastEndIndex < dataSize && indexOfFontFamily > 0) {
      indexOfFontFamily = stringBuilder.indexOf(FONT_FAMILY_TAG, lastEndIndex);
      lastEndIndex = stringBuilder.indexOf(";", indexOfFontFamily);
      if (indexOfFontFamily > 0 && lastEndIndex > 0) {
        // The family list starts one character after the tag, skipping the space after the colon,
        // and runs to the semicolon; for example, style="font-family: Arial,Serif;" yields
        // "Arial,Serif", which splits into ["Arial", "Serif"].
        String content = stringBuilder.substring(indexOfFontFamily + FONT_FAMILY_TAG.length() + 1, lastEndIndex);
        String[] fonts = content.split(",");
        builder.addFontFace(null, fonts);
      }
    }
    if (id != null) {
      builder.addColorText(id);
    }
    builder.endStyle();

    StringBuilder webBuilder = new StringBuilder();
    webBuilder.append("<html>\n");
    webBuilder.append("<head>\n");
    webBuilder.append(builder.getStyle());
    webBuilder.append("</head>\n");
    webBuilder.append("<body>\n");
    webBuilder.append(stringBuilder);
    webBuilder.append("</body>\n");
    webBuilder.append("</html>");
    return webBuilder.toString();
  }
  
  private String createIdTag(String id) {
    return " id=\"" + id + "\" ";
  }

}
