/*
 * Robolectric tests of DetailActivity. The tests build their intents either by having
 * KanjiActivity expand a text or by hand, the way the system would deliver a share, an intercept
 * or an NFC tag. They then start the activity through open(), which idles the main looper. Pager
 * state is compressed into a single string by shown(), so one assertion checks the page, the four
 * arrows, the split text and the first and last buttons. Further tests cover the share and exit
 * menu, NFC sending, the chosen font and recreation.
 */
package com.talberio.kanji;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The intent that KanjiActivity sends on when the text is expanded. */
    private static Intent expanded(final String text) {
        // Going through KanjiActivity's own expand path means the test gets exactly the intent
        // that the main screen starts.
        final KanjiActivity main = Robolectric.setupActivity(KanjiActivity.class);
        main.mKanjiEditText.setText(text);
        main.executeExpand();
        // Pops the intent that was started, so each call to expanded() sees only its own
        // activity's start.
        return shadowOf(main).getNextStartedActivity();
    }

    private static DetailActivity open(final Intent intent) {
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Runs work posted during setup, such as toasts and pager updates, before any assertion
        // reads the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void click(final DetailActivity activity, final int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Visibility of left2, left, right and right2, the three texts, and whether first and last are enabled. */
    private static String shown(final DetailActivity a) {
        // For example, "1 <<<< 漢[字]検定 true true" means page 1, all four arrows shown, prefix 漢,
        // selected 字, suffix 検定, and both the first and last buttons enabled.
        return a.mPager.getCurrentItem() + " " + visible(a.mLeft2) + visible(a.mLeft) + visible(a.mRight) + visible(a.mRight2)
                + " " + text(a.mKanjiPrefixTextView) + "[" + text(a.mSelectKanjiTextView) + "]" + text(a.mKanjiSuffixTextView)
                + " " + a.mFirstButton.isEnabled() + " " + a.mLastButton.isEnabled();
    }

    private static String visible(final View view) {
        // "<" means VISIBLE. INVISIBLE and GONE both give "_".
        return view.getVisibility() == View.VISIBLE ? "<" : "_";
    }

    private static String text(final TextView view) {
        // A GONE text adds nothing, so on page 0 the prefix part is empty and the string starts at
        // "[".
        return view.getVisibility() == View.GONE ? "" : view.getText().toString();
    }

    @Test
    public void readsTheTextCharacterByCharacter() {
        final DetailActivity activity = open(expanded("漢字検定"));
        assertEquals(4, activity.mPager.getAdapter().getCount());
        // On page 0 of 4, both left arrows are hidden and only the first button is disabled.
        assertEquals("0 __<< [漢]字検定 false true", shown(activity));
        click(activity, R.id.right);
        assertEquals("1 <<<< 漢[字]検定 true true", shown(activity));
        click(activity, R.id.lastButton);
        assertEquals("3 <<__ 漢字検[定] true false", shown(activity));
        // From page 3, left2 lands on page 2, one page back.
        click(activity, R.id.left2);
        assertEquals("2 <<<< 漢字[検]定 true true", shown(activity));
        click(activity, R.id.firstButton);
        assertEquals("0 __<< [漢]字検定 false true", shown(activity));
        // right2 followed by left ends on page 0 again.
        click(activity, R.id.right2);
        click(activity, R.id.left);
        assertEquals("0 __<< [漢]字検定 false true", shown(activity));
        // Moving the pager directly, with no button press, still updates the arrows and buttons.
        activity.mPager.setCurrentItem(3);
        assertEquals("3 <<__ 漢字検[定] true false", shown(activity));
        // instantiateItem hands back the fragment for page 2, whose moji view holds the third
        // character.
        final KanjiFragment page = (KanjiFragment) activity.mPager.getAdapter().instantiateItem(activity.mPager, 2);
        assertEquals("検", ((TextView) page.getView().findViewById(R.id.moji)).getText().toString());
    }

    @Test
    public void oneCharacterHidesEveryArrowAndNoTextCloses() {
        final DetailActivity one = open(expanded("字"));
        // With a single character there is nowhere to move, so all arrows are hidden and both end
        // buttons are disabled.
        assertEquals("0 ____ [字] false false", shown(one));

        // An intent with no text shows the empty-text toast and finishes the activity.
        final DetailActivity none = open(new Intent(app, DetailActivity.class));
        assertEquals(app.getString(R.string.empty_text_message), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void theMenuSharesTheTextAndAsksBeforeLeaving() {
        final DetailActivity activity = open(expanded("漢字"));
        shadowOf(activity).clickMenuItem(R.id.app_share);
        final Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("漢字", share.getStringExtra(Intent.EXTRA_TEXT));

        // The negative button of the exit dialog keeps the task in front, and the positive one
        // moves it to the back.
        exit(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        exit(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    private static void exit(final DetailActivity activity, final int button) {
        shadowOf(activity).clickMenuItem(R.id.app_exit);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void textsFromOtherAppsOpen() {
        // A plain-text share opens with its EXTRA_TEXT. A share with no text finishes at once.
        final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "共有");
        assertEquals("共有", open(resolved(share)).mKanji);
        assertTrue(open(new Intent(Intent.ACTION_SEND).setType("text/plain")).isFinishing());

        // An intercept answers RESULT_OK and returns the text under REPLACE_KEY. An empty text
        // answers RESULT_CANCELED, toasts and finishes.
        final Intent intercept = new Intent(DetailActivity.ACTION_INTERCEPT).putExtra(DetailActivity.REPLACE_KEY, "変換");
        final DetailActivity replaced = open(resolved(intercept));
        assertEquals("変換", replaced.mKanji);
        assertEquals(Activity.RESULT_OK, shadowOf(replaced).getResultCode());
        assertEquals("変換", shadowOf(replaced).getResultIntent().getStringExtra(DetailActivity.REPLACE_KEY));
        final DetailActivity empty = open(new Intent(DetailActivity.ACTION_INTERCEPT).putExtra(DetailActivity.REPLACE_KEY, ""));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertEquals(app.getString(R.string.empty_text_message), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // The tag carries one MIME record of the app's type, with the text in UTF-8 as its
        // payload. Opening it also stores the text in the history.
        final NdefMessage message = new NdefMessage(NdefRecord.createMime(DetailActivity.APPLICATION_COM_ANDBROWSER_KANJI,
                "近距離".getBytes(StandardCharsets.UTF_8)));
        final Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(DetailActivity.APPLICATION_COM_ANDBROWSER_KANJI)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        assertEquals("近距離", open(resolved(tag)).mKanji);
        assertFalse(HistoryDatabase.isEmpty(app));
    }

    /** The intent as the system hands it on, once the manifest's filters have picked DetailActivity. */
    private Intent resolved(final Intent intent) {
        // Checks that the manifest's filters route this action to DetailActivity, then copies the
        // intent with an explicit class so that Robolectric can build the activity from it.
        final String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(DetailActivity.class.getName(), target);
        return new Intent(intent).setClassName(app, target);
    }

    @Test
    public void sendsTheTextByNfc() {
        final DetailActivity activity = open(expanded("漢字"));
        // The message holds two records: first the text as a MIME record, then an application
        // record for the package.
        final NdefRecord[] records = activity.createNdefMessage(null).getRecords();
        assertEquals(NdefRecord.TNF_MIME_MEDIA, records[0].getTnf());
        assertEquals(DetailActivity.APPLICATION_COM_ANDBROWSER_KANJI, records[0].toMimeType());
        assertArrayEquals("漢字".getBytes(StandardCharsets.UTF_8), records[0].getPayload());
        assertEquals(NdefRecord.createApplicationRecord("com.talberio.kanji"), records[1]);
        activity.onNdefPushComplete(null);
        // Idling lets any toast posted by the push callback show before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.send_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void charactersUseTheChosenFont() {
        final Typeface standard = moji(open(expanded("字"))).getTypeface();
        // commit() writes synchronously, so the next open already reads font index 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(PreferenceConst.KEY_SELECTED_FONT, 1).commit();
        final Typeface mincho = moji(open(expanded("字"))).getTypeface();
        assertNotEquals(standard, mincho);

        // Index 2 takes the personal font from the stored path. Here that path is the bundled
        // file, resolved against the working directory.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(PreferenceConst.KEY_SELECTED_FONT, 2)
                .putString(PreferenceConst.KEY_PERSONAL_FONT_PATH, new File("src/main/assets/fonts/ipaexm.ttf").getAbsolutePath()).commit();
        final Typeface personal = moji(open(expanded("字"))).getTypeface();
        assertNotEquals(standard, personal);
        assertNotEquals(mincho, personal);
    }

    private static TextView moji(final DetailActivity activity) {
        return activity.findViewById(R.id.moji);
    }

    @Test
    public void rotationKeepsTheShownText() {
        final ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, expanded("漢字")).setup();
        controller.recreate();
        assertEquals("漢字", controller.get().mKanji);
        // After recreation the pager is back on page 0, so the selected character plus the suffix
        // spell the whole text.
        assertEquals("漢字", text(controller.get().mSelectKanjiTextView) + text(controller.get().mKanjiSuffixTextView));
    }
}
