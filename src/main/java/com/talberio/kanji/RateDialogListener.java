/*
 * Receives button clicks from the rating dialog set up in KanjiActivity. It only logs the clicked
 * button's index at debug level, tagged with KanjiActivity's class name.
 */
package com.talberio.kanji;

import android.util.Log;

import hotchemi.android.rate.OnClickButtonListener;

@SuppressWarnings({"unused", "checkstyle:DesignForExtension"})
public class RateDialogListener implements OnClickButtonListener {

    private final KanjiActivity activity;

    public RateDialogListener(final KanjiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickButton(final int which) {
        Log.d(KanjiActivity.class.getName(), Integer.toString(which));
    }
}
