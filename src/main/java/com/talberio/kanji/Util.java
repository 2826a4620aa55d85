/*
 * Reads and writes the default shared preferences through prefs(): the stored theme and font
 * indexes, which pick entries from THEMES and from the R.array.themes and R.array.fonts arrays,
 * and the first-launch flag. It also starts the drawer's dialogs and outside intents, and it logs
 * under DetailActivity.TAG.
 */
package com.talberio.kanji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

/**
 * Theme, font and first-launch settings, the drawer's actions and logging.
 */
public final class Util {

    /**
     * The themes of R.array.themes, in its order.
     */
    private static final int[] THEMES = {R.style.KanjiTheme, R.style.KanjiTheme_Black, R.style.KanjiTheme_Blue};

    public static void setTheme(final Activity activity) {
        // The stored index goes straight into THEMES without a bounds check, so anything above 2
        // throws. Android applies this theme only to views inflated afterwards.
        activity.setTheme(THEMES[getTheme(activity)]);
    }

    public static int getTheme(final Context context) {
        // With nothing stored this returns 0, which is KanjiTheme and the first name in
        // R.array.themes.
        return prefs(context).getInt(PreferenceConst.KEY_THEME, 0);
    }

    public static String getThemeString(final Context context) {
        // Uses the same index as setTheme. A stored 2, for example, gives the third name here and
        // KanjiTheme_Blue there.
        return context.getResources().getStringArray(R.array.themes)[getTheme(context)];
    }

    public static String getFontString(final Context context) {
        final int selectedFont = prefs(context).getInt(PreferenceConst.KEY_SELECTED_FONT, 0);
        return context.getResources().getStringArray(R.array.fonts)[selectedFont];
    }

    public static boolean isFirstLaunch(final Context context) {
        // Stays true until setFirstFlag stores false.
        return prefs(context).getBoolean(PreferenceConst.KEY_IS_FIRST, true);
    }

    public static void setFirstFlag(final Context context, final boolean isFirst) {
        // apply() writes to disk in the background, but the next read already sees the new value.
        prefs(context).edit().putBoolean(PreferenceConst.KEY_IS_FIRST, isFirst).apply();
    }

    public static void launchLicense(final FragmentManager fm) {
        // The "about_license" tag lets callers find the dialog again through findFragmentByTag.
        AboutAppDialogFragment.newInstance().show(fm, "about_license");
    }

    public static void launchAdNotice(final FragmentManager fm) {
        AdNoticeDialogFragment.newInstance().show(fm, "ad_notice");
    }

    public static void sendMailToDeveloper(final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.developer_mail_address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    public static void startMarketApplicationForRating(final Activity activity) {
        // If no app handles the market: scheme, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void loge(final String message) {
        Log.e(DetailActivity.TAG, message);
    }

    public static void logv(final String message) {
        Log.v(DetailActivity.TAG, message);
    }

    private static SharedPreferences prefs(final Context context) {
        // Every reader and writer here goes through this default file, so they all share one set
        // of values.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
