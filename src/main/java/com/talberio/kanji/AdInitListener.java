package com.talberio.kanji;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Passed to MobileAds.initialize. Completion is ignored, because KanjiActivity sends its ad
 * request without waiting for it.
 */
@SuppressWarnings({"unused", "checkstyle:DesignForExtension"})
public class AdInitListener implements OnInitializationCompleteListener {

    private final KanjiActivity activity;

    public AdInitListener(final KanjiActivity activity) {
        this.activity = activity;
    }

    /**
     * Notifies when Mobile Ads SDK initialization is complete
     *
     * @param initializationStatus The initialization status of Mobile Ads SDK
     */
    @Override
    public void onInitializationComplete(final InitializationStatus initializationStatus) {
    }
}
