/*
 * Runs the main input screen. Text that is typed and then sent with the expand button or the Enter
 * key is saved to history, shown again in the history list fragment and passed to DetailActivity.
 * Speech recognition results are offered in a dialog and fill the text field. onCreate binds the
 * views, then wires the drawer and its navigation menu, the rating prompt, the ad banner and an
 * analytics event. onActivityResult handles both speech results and file picks, and a picked
 * file's path is stored as the personal font. The history fragment is refreshed after every
 * history change and on each resume.
 */
package com.talberio.kanji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;

public final class KanjiActivity extends AppCompatActivity {

    /**
     * Bundle key under which the edit text's contents are saved in onSaveInstanceState and read
     * back on recreation.
     */
    public static final String KEY_EDIT_TEXT = "KEY_EDIT_TEXT";
    /**
     * Request code for the speech recognizer; onActivityResult treats any other request code that
     * comes back with RESULT_OK as a file selection.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Cached in onCreate and used to show every dialog fragment this screen opens.
     */
    public FragmentManager mFm;
    /**
     * Found by id in onCreate; update is called on it after each history change and in onResume,
     * so the layout must contain this fragment.
     */
    public HistoryListFragment mHistoryListFragment;

    @BindView(R.id.kanjiEditText)
    public EditText mKanjiEditText;
    @BindView(R.id.kanji_drawer)
    public DrawerLayout mDrawer;
    @BindView(R.id.navigation_view)
    public NavigationView mNavigationView;
    @BindView(R.id.ad_view)
    public AdView mAdView;

    /**
     * Obtained in onCreate and used again by setInputStringLengthForAnalytics for every expanded
     * string.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Shared entry point for the expand button and the Enter key. Empty text only shows a toast
     * and returns, so no blank entry reaches history or DetailActivity.
     */
    @OnClick(R.id.expand)
    public void executeExpand() {
        // 入力文字列の取得
        final String input = mKanjiEditText.getText().toString();

        // 入力文字列が空の時
        if ("".equals(input)) {
            Toast.makeText(this, getString(R.string.enter_string_please), Toast.LENGTH_SHORT).show();
            return;
        }
        executeStartActivity(input);
    }

    /**
     * Saves the history first and then refreshes the fragment, so the new entry is listed before
     * navigation. The length is logged last; for input "abc" the value sent is "3".
     */
    private void executeStartActivity(final String input) {
        HistoryDatabase.saveHistory(getApplicationContext(), input);
        mHistoryListFragment.update();

        // 画面遷移
        startTextActivity(input);

        // ファイヤーベースに文字列の長さを送信する
        setInputStringLengthForAnalytics(input.length());
    }

    /**
     * Starts the system recognizer with the free-form language model. Results come back to
     * onActivityResult under REQUEST_CODE, and a device with no recognizer only gets a toast.
     */
    @OnClick(R.id.speechInput)
    public void onClickSpeechInput(final View v) {
        try {
            // インテント作成
            final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");

            // インテント発行
            startActivityForResult(intent, REQUEST_CODE);

        } catch (final ActivityNotFoundException e) {
            // このインテントに応答できるアクティビティがインストールされていない場合
            Toast.makeText(this, "can not find Activity", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFm = getSupportFragmentManager();

        // 指定したテーマをセットする
        Util.setTheme(this);

        // Inflated only after Util.setTheme has run, and the layout must exist before
        // ButterKnife.bind fills the @BindView fields used below.
        setContentView(R.layout.activity_main);

        // ActionBarの設定
        final Toolbar toolbar = findViewById(R.id.toolbar_main);
        // The same toolbar is passed to the drawer toggle further down.
        setSupportActionBar(toolbar);

        // バインドする
        ButterKnife.bind(this);

        // フラグメントの取得
        mHistoryListFragment = (HistoryListFragment) mFm.findFragmentById(R.id.historyListFragment);

        // On recreation the text is also restored in onRestoreInstanceState, and both read
        // KEY_EDIT_TEXT.
        if (savedInstanceState != null) {
            final String string = savedInstanceState.getString(KEY_EDIT_TEXT);
            mKanjiEditText.setText(string);
        }

        // Enterを押したときの処理
        mKanjiEditText.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-up event triggers, so one Enter press expands once and not on both down
            // and up. Returning true consumes it; every other key returns false and keeps its
            // normal effect in the field.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                KanjiActivity.this.executeExpand();
                return true;
            }
            return false;
        });

        // ナビゲーションのトグルボタンの生成
        final ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this, mDrawer, toolbar,
                        // ドロワーのオープン時のContentDescription
                        R.string.navigation_drawer_open,
                        // ドロワーのクローズ時のContentDescription
                        R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        // syncState matches the toggle icon to the drawer's current open or closed state, for
        // example after a recreation with the drawer open.
        toggle.syncState();

        // ナビゲーションアイテムを選択した時のリスナー
        mNavigationView.setNavigationItemSelectedListener((final MenuItem item) -> {
            // Every selection closes the drawer and returns true, including an id that no case
            // matches.
            switch (item.getItemId()) {

                case R.id.settingTheme:
                    ChangeThemeDialogFragment.newInstance().show(mFm, "change_theme");
                    break;

                case R.id.sendOpinion:
                    Util.sendMailToDeveloper(this);
                    break;

                case R.id.evaluate:
                    Util.startMarketApplicationForRating(this);
                    break;

                case R.id.licenseInfo:
                    Util.launchLicense(mFm);
                    break;

                case R.id.network_setting:
                    Util.launchAdNotice(mFm);
                    break;

                default:
                    break;
            }
            mDrawer.closeDrawer(GravityCompat.START);
            return true;
        });

        // The rating prompt is configured with install-day, launch-count and remind-interval
        // thresholds. monitor is called before the check, so this launch is counted.
        final AppRate rate = AppRate.with(this)
                .setInstallDays(10)
                .setLaunchTimes(5)
                .setRemindInterval(2)
                .setDebug(false);
        rate.setOnClickButtonListener(new RateDialogListener(this));
        rate.monitor();
        AppRate.showRateDialogIfMeetsConditions(this);

        // Adの読み込み
        MobileAds.initialize(this, new AdInitListener(this));
        // The banner load starts right after initialize is called, without waiting for its
        // completion callback.
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The first launch shows the same ad notice that the network_setting menu item opens.
        if (Util.isFirstLaunch(this)) {
            Util.launchAdNotice(mFm);
        }

        // Each time the activity is created, a "setting" event is logged with the current font and
        // theme strings.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final Bundle bundle = new Bundle();
        bundle.putString("current_selected_font", Util.getFontString(this));
        bundle.putString("current_selected_theme", Util.getThemeString(this));
        mFirebaseAnalytics.logEvent("setting", bundle);
    }

    private void setInputStringLengthForAnalytics(final int length) {
        final Bundle bundle = new Bundle();
        // The length is sent as text, not as a number parameter.
        bundle.putString("input_string_length_as_text", Integer.toString(length));
        mFirebaseAnalytics.logEvent("original_input_string_length", bundle);
    }

    private void startTextActivity(String input) {
        final Intent intent = new Intent(this, DetailActivity.class);
        // DetailActivity gets the input under Intent.EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_TEXT, input);
        startActivity(intent);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final String string = savedInstanceState.getString(KEY_EDIT_TEXT);
        // 復元
        mKanjiEditText.setText(string);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current field contents under KEY_EDIT_TEXT for onCreate and
        // onRestoreInstanceState to read.
        outState.putString(KEY_EDIT_TEXT, mKanjiEditText.getText().toString());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Any successful result whose request code is not REQUEST_CODE is handled as a file pick.
        // A missing URI, a missing scheme or no path each give the "Can not select" toast and
        // return, which also skips super.onActivityResult below.
        if (REQUEST_CODE != requestCode && Activity.RESULT_OK == resultCode) {
            final Uri uri = data.getData();
            if (uri == null) {
                // no data
                Toast.makeText(this, "Can not select", Toast.LENGTH_LONG).show();
                return;
            }

            final String scheme = uri.getScheme();
            if (scheme == null) {
                // no scheme
                Toast.makeText(this, "Can not select", Toast.LENGTH_LONG).show();
                return;
            }

            String path = null;
            // A file URI gives its path directly, and a content URI is resolved through the
            // MediaStore DATA column. Any other scheme leaves path null and ends in the "Can not
            // select" toast.
            if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // Media以下のパス
                final String[] columns = {MediaStore.Images.Media.DATA};
                final Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
                if (cursor != null) {
                    // Only the first row of the query is read; no row gives no path.
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
            if (path == null) {
                Toast.makeText(this, "Can not select", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, "Select " + path, Toast.LENGTH_LONG).show();
            // The toast above shows even an empty path, but only a non-empty path is written to
            // KEY_PERSONAL_FONT_PATH, which KanjiFragment reads when the personal font is
            // selected.
            if (!TextUtils.isEmpty(path)) {
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putString(PreferenceConst.KEY_PERSONAL_FONT_PATH, path);
                editor.apply();
            }
        }

        // Handles speech results: all candidates are listed in a dialog, and an empty list gives a
        // toast instead.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // 認識結果を ArrayList で取得
            final ArrayList<String> stringArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (!stringArrayList.isEmpty()) {
                // ダイアログ表示
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                final String[] strings = stringArrayList.toArray(new String[0]);

                // The chosen position indexes the same list, so picking the second entry puts
                // stringArrayList.get(1) into the field. The text is not expanded until the user
                // sends it.
                alertDialogBuilder.setItems(strings, (dialog, which) -> mKanjiEditText.setText(stringArrayList.get(which)))
                        .show();
            } else {
                Toast.makeText(this, "no speech data.", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh on every resume shows history changes made while this screen was in the
        // background.
        mHistoryListFragment.update();
    }

    /**
     * 履歴を全て削除する
     */
    public void deleteHistoryDatabase() {
        // Clears every history entry and then refreshes the list; it is called from outside this
        // class.
        HistoryDatabase.dropHistoryTable(this);
        mHistoryListFragment.update();
    }

    /**
     * 履歴のうち、引数に含まれるテキストを削除する
     */
    public void deleteOneHistoryDatabase(final String text) {
        // Removes the matching entries through HistoryDatabase.deleteText and then refreshes the
        // list.
        HistoryDatabase.deleteText(this, text);
        mHistoryListFragment.update();
    }

    @Override
    public void onBackPressed() {
        // ドロワーが開いている時は閉じる
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            // The first Back press with the drawer open only closes the drawer.
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @SuppressWarnings("checkstyle:MissingSwitchDefault")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_change_font:
                ChangeFontDialogFragment.newInstance().show(mFm, "change_font");
                return true;

            case R.id.action_delete_all_history:
                // With no history, only a toast is shown and the confirmation dialog is skipped.
                if (HistoryDatabase.isEmpty(this)) {
                    Toast.makeText(this, getString(R.string.history_is_empty_not_need_to_delete_history), Toast.LENGTH_SHORT).show();
                } else {
                    DeleteHistoryDialogFragment.newInstance().show(mFm, "history_delete");
                }
                return true;

            case R.id.action_settings:
                AppExitDialogFragment.newInstance().show(mFm, "alert_dialog_fragment");
                return true;
        }
        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
