/*
 * Holds the SharedPreferences keys for font choice, first launch, personal font path and theme,
 * and the font value that selects the bundled mincho font.
 */
package com.talberio.kanji;

public final class PreferenceConst {

    // フォント指定Preference関係
    public static final String KEY_SELECTED_FONT = "SELECTED_FONT";
    public static final String KEY_IS_FIRST = "KEY_IS_FIRST";
    public static final String KEY_PERSONAL_FONT_PATH = "KEY_PERSONAL_FONT_PATH";
    public static final String KEY_THEME = "KEY_THEME";
    public static final int SELECTED_FONT_MINCHO = 1;

}
