/*
 * Robolectric tests of KanjiActivity's main screen: the first-launch notice, expanding text into
 * the history and into DetailActivity, the history row dialogs, deleting all history, the font and
 * theme choices, speech input, the drawer items, the rating prompt and recreation. Firebase
 * Analytics calls are redirected by the RecordingAnalytics shadow into a static list, which
 * clearEvents empties before each test and assertLogged searches. Every helper that acts on the
 * screen idles the main looper afterwards, so dialogs, toasts and started intents are in place
 * before the next assertion.
 */
package com.talberio.kanji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import hotchemi.android.rate.AppRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KanjiActivityTest.RecordingAnalytics.class)
public class KanjiActivityTest {

    /** Records what the app hands to Firebase Analytics, which has no service to send to here. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        /**
         * This list is static and shared by all tests, which is why clearEvents empties it before
         * each one.
         */
        static final List<String> EVENTS = new ArrayList<>();

        @Implementation
        protected void logEvent(final String name, final Bundle params) {
            // Each entry is the event name, a space, and the Bundle's toString. assertLogged
            // matches on that name prefix plus a substring of the parameters.
            EVENTS.add(name + " " + params);
        }
    }

    /** A media provider that answers the DATA column for one picked file, and no row for file 0. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The cursor takes the caller's projection. addRow needs one value per column, so this
            // provider serves only one-column queries such as the DATA column.
            final MatrixCursor cursor = new MatrixCursor(columns);
            // A last segment of "0" returns an empty cursor, so the app finds no path for that
            // file.
            if (!"0".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"/sdcard/fonts/picked.ttf"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clearEvents() {
        RecordingAnalytics.EVENTS.clear();
    }

    private static KanjiActivity start() {
        final KanjiActivity activity = Robolectric.setupActivity(KanjiActivity.class);
        // Idles so that dialogs posted during start, such as the ad notice or the rating prompt,
        // already exist.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void click(final View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void press(final AlertDialog dialog, final int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog latestDialog() {
        // Idles first so that a dialog posted on the looper has been shown before the latest one
        // is read.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void expand(final KanjiActivity activity, final String text) {
        activity.mKanjiEditText.setText(text);
        // Clicks the expand button, so the test goes through the view's listener rather than
        // calling the method directly.
        click(activity.findViewById(R.id.expand));
    }

    private static List<String> rows(final KanjiActivity activity) {
        final ListView list = activity.mHistoryListFragment.getListView();
        final ListAdapter adapter = list.getAdapter();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is taken from the adapter as a fresh TextView, so this reads the adapter's
            // data whether or not the list has been laid out.
            rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static void longPressSecondRow(final ListView list) {
        // Calls the long-click listener directly for position 1 with id 0, which performs no touch
        // handling.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
    }

    private static String openedText(final Activity activity) {
        // Pops the most recent started intent and checks that it targets DetailActivity before
        // reading its text.
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void assertLogged(final String event, final String param) {
        // On failure, the message lists every recorded event.
        assertTrue(event + " " + param + " in " + RecordingAnalytics.EVENTS, RecordingAnalytics.EVENTS.stream()
                .anyMatch(logged -> logged.startsWith(event + " ") && logged.contains(param)));
    }

    private static void settleDrawer(final KanjiActivity activity) {
        // Advancing the clock one second lets the drawer's animation run out. computeScroll then
        // finishes the settle, and the last idle delivers the closed state.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        activity.mDrawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsTheMainScreenAndTheAdNoticeOnTheFirstLaunchOnly() {
        final KanjiActivity activity = start();
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar_main)).getNavigationIcon());
        assertNotNull(activity.findViewById(R.id.speechInput));
        assertEquals(app.getString(R.string.no_history_exist),
                ((TextView) activity.mHistoryListFragment.getListView().getEmptyView()).getText().toString());
        // The first start shows the ad notice because the first-launch flag defaults to true.
        assertEquals(app.getString(R.string.ad_notice_title), shadowOf(latestDialog()).getTitle().toString());
        // the banner is initialised and its request sent
        assertNotNull(MobileAds.getInitializationStatus());
        assertTrue(activity.mAdView.isLoading());
        final AnalyticsKanjiApp kanjiApp = (AnalyticsKanjiApp) activity.getApplication();
        // The app hands back the same tracker each time it is asked for the same name.
        assertSame(kanjiApp.getTracker(AnalyticsKanjiApp.TrackerName.APP_TRACKER),
                kanjiApp.getTracker(AnalyticsKanjiApp.TrackerName.APP_TRACKER));

        // After reset, a second start in the same preferences shows no dialog, so the first start
        // has already cleared the first-launch flag.
        ShadowAlertDialog.reset();
        start();
        assertNull(latestDialog());
    }

    @Test
    public void expandSavesTheTextMovesARepeatToTheTopAndOpensIt() {
        final KanjiActivity activity = start();
        expand(activity, "漢字");
        assertEquals("漢字", openedText(activity));
        activity.mKanjiEditText.setText("字");
        // An Enter key release in the text field expands just like the button does.
        activity.mKanjiEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("字", openedText(activity));
        expand(activity, "漢字");
        // Expanding 漢字, then 字, then 漢字 again leaves two rows, not three: the repeat moves to the
        // top and is not stored twice.
        assertEquals(Arrays.asList("漢字", "字"), rows(activity));
        assertLogged("original_input_string_length", "input_string_length_as_text=2");

        shadowOf(activity).clearNextStartedActivities();
        // An empty text only toasts. Nothing is started and the two history rows stay as they are.
        expand(activity, "");
        assertEquals(app.getString(R.string.enter_string_please), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, rows(activity).size());
    }

    @Test
    public void historyRowsOpenAndTheirDialogDeletesOrCopies() {
        final KanjiActivity activity = start();
        expand(activity, "一");
        expand(activity, "二");
        shadowOf(activity).clearNextStartedActivities();
        final ListView list = activity.mHistoryListFragment.getListView();

        // After expanding 一 and then 二 the rows are 二, 一. Clicking row 1 opens 一 and moves it to
        // the top, giving 一, 二.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("一", openedText(activity));
        assertEquals(Arrays.asList("一", "二"), rows(activity));

        longPressSecondRow(list);
        // The negative button leaves the row alone. The neutral one copies it, 二, to the clipboard
        // and toasts without deleting it.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        longPressSecondRow(list);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("二", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("一", "二"), rows(activity));
        longPressSecondRow(list);
        // The positive button deletes row 1, leaving only 一, and logs the delete event with a
        // count of 1.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("一"), rows(activity));
        assertLogged("original_push_history_one_delete_button", "push_history_one_delete_button=1");
    }

    @Test
    public void deleteAllAsksOnlyWhenThereIsHistory() {
        final KanjiActivity activity = start();
        // Resetting drops the ad notice from start, so latestDialog() can only find a dialog
        // raised by the menu.
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.action_delete_all_history);
        // With no history, the menu item only toasts and opens no dialog.
        assertEquals(app.getString(R.string.history_is_empty_not_need_to_delete_history), ShadowToast.getTextOfLatestToast());
        assertNull(latestDialog());

        expand(activity, "漢字");
        shadowOf(activity).clickMenuItem(R.id.action_delete_all_history);
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows(activity).size());
        shadowOf(activity).clickMenuItem(R.id.action_delete_all_history);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(rows(activity).isEmpty());
        assertLogged("original_push_history_all_delete_button", "push_history_all_delete_button=1");
    }

    @Test
    public void theFontChoiceIsStoredAndAPickedFileBecomesThePersonalFont() {
        final KanjiActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_change_font);
        // Choosing item 1 stores index 1 straight away.
        shadowOf(latestDialog()).clickOnItem(1);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(PreferenceConst.KEY_SELECTED_FONT, 0));

        shadowOf(activity).clickMenuItem(R.id.action_change_font);
        // Item 2 asks for a file through ACTION_GET_CONTENT for a result, and the answer becomes
        // the personal font.
        shadowOf(latestDialog()).clickOnItem(2);
        final ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        final File font = new File("src/main/assets/fonts/ipaexm.ttf").getAbsoluteFile();
        // A file: URI is stored as its plain path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(font)));
        assertEquals(font.getPath(), PreferenceManager.getDefaultSharedPreferences(app)
                .getString(PreferenceConst.KEY_PERSONAL_FONT_PATH, null));

        // a content URI is resolved through the media store's DATA column
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/file/7")));
        assertEquals("/sdcard/fonts/picked.ttf", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(PreferenceConst.KEY_PERSONAL_FONT_PATH, null));
        // File 0 has no row in the cursor, so the app toasts instead of storing a path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/file/0")));
        assertEquals("Can not select", ShadowToast.getTextOfLatestToast());

        // A result with no data URI gets the same toast.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Can not select", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theThemeChoiceRestartsTheScreenInThatTheme() {
        final KanjiActivity activity = start();
        expand(activity, "漢字");
        shadowOf(activity).clearNextStartedActivities();
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.settingTheme, 0);
        // Choosing item 2 finishes the screen and starts the same intent again, so the new
        // instance reads the stored theme.
        shadowOf(latestDialog()).clickOnItem(2);
        assertTrue(activity.isFinishing());
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));

        // Clearing the events leaves only what the restarted screen logs.
        RecordingAnalytics.EVENTS.clear();
        final KanjiActivity restarted = start();
        final TypedValue primary = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The primary color is resolved from the restarted screen's theme, and the row background
        // comes from that theme too.
        assertEquals(0xFF0D47A1, primary.data);
        final ListView list = restarted.mHistoryListFragment.getListView();
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals(0xFFE3F2FD, ((ColorDrawable) row.getBackground()).getColor());
        // The setting event carries the theme and font names that Util reads from the resource
        // arrays for the stored indexes.
        assertLogged("setting", "current_selected_theme=Blue");
        assertLogged("setting", "current_selected_font=Default");
    }

    @Test
    public void speechResultsFillTheTextField() {
        final KanjiActivity activity = start();
        click(activity.findViewById(R.id.speechInput));
        // The speech button starts the recognizer for a result.
        final Intent recognise = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());

        final Intent results = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("漢字", "感じ")));
        shadowOf(activity).receiveResult(recognise, Activity.RESULT_OK, results);
        // Two results raise a choice dialog. Picking item 1 puts 感じ in the text field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("感じ", activity.mKanjiEditText.getText().toString());

        // An empty result list gets the no-speech toast.
        shadowOf(activity).receiveResult(recognise, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>()));
        assertEquals("no speech data.", ShadowToast.getTextOfLatestToast());

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // matches. The app catches it and toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity.findViewById(R.id.speechInput));
        assertEquals("can not find Activity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsActAndCloseTheDrawerAndBackClosesItFirst() {
        final KanjiActivity activity = start();
        final int[] items = {R.id.sendOpinion, R.id.evaluate, R.id.licenseInfo, R.id.network_setting};
        for (final int item : items) {
            // Each item starts with the drawer open, with no animation, and must leave it closed
            // once the drawer has settled.
            activity.mDrawer.openDrawer(GravityCompat.START, false);
            activity.mNavigationView.getMenu().performIdentifierAction(item, 0);
            settleDrawer(activity);
            assertFalse(activity.mDrawer.isDrawerOpen(GravityCompat.START));
        }
        // Started intents are popped newest first, so evaluate's market intent comes before
        // sendOpinion's mail intent.
        assertEquals("market://details?id=com.talberio.kanji", shadowOf(activity).getNextStartedActivity().getDataString());
        final Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.developer_mail_address), mail.getDataString());
        // licenseInfo shows the about dialog under its tag, and network_setting shows the ad
        // notice.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("about_license") instanceof AboutAppDialogFragment);
        assertEquals(app.getString(R.string.ad_notice_title), shadowOf(latestDialog()).getTitle().toString());

        activity.mDrawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes the drawer. The next back finishes the screen.
        activity.onBackPressed();
        settleDrawer(activity);
        assertFalse(activity.mDrawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRatingDialogWaitsForTenDaysAndFiveLaunches() throws Exception {
        // AppRate keeps the application of the first test that made it: make it anew for this one
        final Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Clearing the first-launch flag keeps the ad notice from showing.
        Util.setFirstFlag(app, false);
        // An install date 11 days back passes the ten-day wait. The 3 stored launches plus the
        // first start still show nothing, and the second start brings up the prompt.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - Duration.ofDays(11).toMillis())
                .putInt("android_rate_launch_times", 3).commit();
        start();
        assertNull(latestDialog());

        start();
        final AlertDialog rate = latestDialog();
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());
        press(rate, DialogInterface.BUTTON_POSITIVE);
        // -1 equals DialogInterface.BUTTON_POSITIVE, the button that was pressed.
        assertEquals("-1", ShadowLog.getLogsForTag(KanjiActivity.class.getName()).get(0).msg);
    }

    @Test
    public void rotationKeepsTheTypedText() {
        final ActivityController<KanjiActivity> controller = Robolectric.buildActivity(KanjiActivity.class).setup();
        controller.get().mKanjiEditText.setText("漢字");
        // recreate() destroys the activity and builds it again, and the typed text still comes
        // back.
        controller.recreate();
        assertEquals("漢字", controller.get().mKanjiEditText.getText().toString());
    }
}
