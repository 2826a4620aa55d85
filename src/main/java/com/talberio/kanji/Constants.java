/*
 * Holds the request code that tags font-file picker results.
 */
package com.talberio.kanji;

public final class Constants {
    public static final int REQUEST_CODE_FONT = 2;
}
