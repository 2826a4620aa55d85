/*
 * Shows a text string one char at a time. onCreate takes the text from one of four sources: a
 * share intent, the intercept action (which must return a result), an NFC NDEF message, or a plain
 * text extra. A missing or empty text shows a toast and finishes the activity. Otherwise the text
 * goes into mKanji, the position bounds are derived from it, and a pager is built with one
 * KanjiFragment per char. The arrow views, the first/last buttons and pager swipes all change
 * mPosition and then call updateUI, which syncs the pager page, arrow visibility, button
 * enablement and the prefix/selected/suffix text views.
 */
package com.talberio.kanji;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.nio.charset.Charset;

@TargetApi(14)
public final class DetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {

	/**
	 * Key for the intercept action's input text; the same key carries the text back in the result
	 * intent.
	 */
	public static final String REPLACE_KEY = "replace_key";
	/**
	 * Intent action for which onCreate also sets an activity result that echoes the received text.
	 */
	public static final String ACTION_INTERCEPT = "com.adamrocker.android.simeji.ACTION_INTERCEPT";
	/**
	 * Bundle key under which mKanji is saved in onSaveInstanceState and read back on restore.
	 */
	public static final String KEY_FULL_KANJI = "KEY_FULL_KANJI";

	public static final String TAG = "kanji";

	/**
	 * MIME type written into the first NDEF record when the text is pushed over NFC.
	 */
	public static final String APPLICATION_COM_ANDBROWSER_KANJI = "application/com.talberio.kanji";
	/**
	 * Message code posted to ndefPushHandler after a push completes; the handler throws on any
	 * other code.
	 */
	public static final int MESSAGE_SENT = 1;

	@BindView(R.id.viewPager)
	public ViewPager mPager;
	@BindView(R.id.left)
	public View mLeft;
	@BindView(R.id.left2)
	public View mLeft2;
	@BindView(R.id.right)
	public View mRight;
	@BindView(R.id.right2)
	public View mRight2;
	@BindView(R.id.kanjiPrefixTextView)
	public TextView mKanjiPrefixTextView;
	@BindView(R.id.selectKanjiTextView)
	public TextView mSelectKanjiTextView;
	@BindView(R.id.kanjiSuffixTextView)
	public TextView mKanjiSuffixTextView;
	@BindView(R.id.firstButton)
	public Button mFirstButton;
	@BindView(R.id.lastButton)
	public Button mLastButton;

	/**
	 * Index into mKanji of the selected char, kept in step with the pager page.
	 */
	public int mPosition;
	/**
	 * mLength - 1, the index of the last char; for example "日本語" gives mLength 3 and mPositionLast
	 * 2.
	 */
	public int mPositionLast;
	public int mLength;
	public String mKanji;
	/**
	 * Static so that the static handler can show its toast without holding the activity; set in
	 * initVariable.
	 */
	public static Context mAppContext;

	@SuppressLint("HandlerLeak")
	public final static Handler ndefPushHandler = new NdefPushHandler();

	/**
	 * Uses the layout's toolbar as the action bar, so it must run after setContentView for
	 * findViewById to find it.
	 */
	private void initActionBar() {
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@OnClick(R.id.firstButton)
	public void onClickFirst(View v) {
		mPosition = 0;
		updateUI();
	}

	@OnClick(R.id.lastButton)
	public void onClickEnd(View v) {
		// For a one-char text this jumps to index 0.
		mPosition = mPositionLast;
		updateUI();
	}

	@OnClick({R.id.left, R.id.left2})
	public void onClickLeft(View v) {
		// Keeps the index from going below 0.
		if (mPosition >= 1) {
			mPosition--;
		}
		updateUI();
	}

	@OnClick({R.id.right, R.id.right2})
	public void onClickRight(View v) {
		if (mPosition <= mPositionLast) {
			mPosition++;
		}
		updateUI();
	}

	/**
	 * The single place that redraws from mPosition; setCurrentItem runs first so a button press
	 * also moves the pager.
	 */
	private void updateUI() {
		mPager.setCurrentItem(mPosition);
		// A single char leaves nothing to navigate, so both arrow pairs hide, both buttons
		// disable, and the whole text goes into the selected view.
		if (mLength == 1) {
			setControlButtonOneCharacter();
			mSelectKanjiTextView.setVisibility(View.VISIBLE);
			mSelectKanjiTextView.setText(mKanji);
			mFirstButton.setEnabled(false);
			mLastButton.setEnabled(false);
		} else {
			// Longer text has three cases; for "日本語", position 0 hides the left arrows, position 2
			// hides the right arrows, and position 1 shows both.
			if (mPosition == 0) {
				setControlButtonFirst();
				setInputKanjiFirst();
				mFirstButton.setEnabled(false);
				mLastButton.setEnabled(true);
			} else if (mPosition == mPositionLast) {
				setControlButtonLast();
				setInputKanjiLast();
				mFirstButton.setEnabled(true);
				mLastButton.setEnabled(false);
			} else {
				setControlButtonAll();
				setInputKanjiAfterSecondLetter();
				mFirstButton.setEnabled(true);
				mLastButton.setEnabled(true);
			}
		}
	}

	/**
	 * getDefaultAdapter returns null on devices without NFC, so registration is skipped there;
	 * otherwise this activity becomes the source of the pushed message.
	 */
	private void initNfc() {
		final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			nfcAdapter.setNdefPushMessageCallback(this, this);
		}
	}

	private void initViewPager() {
		// MyAdapter builds its fragments from mKanji in its constructor, so the text must already
		// be set when this runs.
		final MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		mPager.setOnPageChangeListener(this);
		mPager.setAdapter(adapter);
	}

	/**
	 * Derives the bounds from mKanji; updateUI and the click handlers rely on mPositionLast, so
	 * this must run before either of them.
	 */
	private void initVariable() {
		mPosition = 0;
		mLength = this.mKanji.length();
		mPositionLast = mLength - 1;
		mAppContext = getApplicationContext();
	}

	private void setControlButtonLast() {
		setLeftButtonsVisible();
		setRightButtonsInvisible();
	}

	private void setControlButtonFirst() {
		setLeftButtonsInvisible();
		setRightButtonsVisible();
	}

	private void setControlButtonOneCharacter() {
		setLeftButtonsInvisible();
		setRightButtonsInvisible();
	}

	private void setControlButtonAll() {
		setLeftButtonsVisible();
		setRightButtonsVisible();
	}

	private void setLeftButtonsVisible() {
		mLeft.setVisibility(View.VISIBLE);
		mLeft2.setVisibility(View.VISIBLE);
	}

	private void setRightButtonsVisible() {
		mRight.setVisibility(View.VISIBLE);
		mRight2.setVisibility(View.VISIBLE);
	}

	private void setLeftButtonsInvisible() {
		mLeft.setVisibility(View.INVISIBLE);
		mLeft2.setVisibility(View.INVISIBLE);
	}

	private void setRightButtonsInvisible() {
		mRight.setVisibility(View.INVISIBLE);
		mRight2.setVisibility(View.INVISIBLE);
	}

	/**
	 * 入力された文字列を選択文字の前、中、後ろに分けて表示する
	 */
	private void setInputKanjiAfterSecondLetter() {
		mKanjiPrefixTextView.setVisibility(View.VISIBLE);
		mSelectKanjiTextView.setVisibility(View.VISIBLE);
		mKanjiSuffixTextView.setVisibility(View.VISIBLE);

		// Splits around the selected index; for "日本語" at position 1 the prefix is "日", the
		// selection "本" and the suffix "語".
		String kanjiPrefix = this.mKanji.substring(0, this.mPosition);
		mKanjiPrefixTextView.setText(kanjiPrefix);

		String kanjiSelect = this.mKanji.substring(this.mPosition, this.mPosition + 1);
		mSelectKanjiTextView.setText(kanjiSelect);

		String kanjiSuffix = this.mKanji.substring(this.mPosition + 1);
		mKanjiSuffixTextView.setText(kanjiSuffix);
	}

	/**
	 * 入力された文字列を選択文字の前、中、後ろに分けて表示する。
	 * ただし、最後の文字を選択しているため、選択文字の後ろは除外する
	 */
	private void setInputKanjiLast() {
		mKanjiPrefixTextView.setVisibility(View.VISIBLE);
		mSelectKanjiTextView.setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE, so the empty suffix takes no space.
		mKanjiSuffixTextView.setVisibility(View.GONE);

		String kanjiPrefix = this.mKanji.substring(0, this.mPosition);
		mKanjiPrefixTextView.setText(kanjiPrefix);

		String kanjiSelect = this.mKanji.substring(this.mPosition, this.mPosition + 1);
		mSelectKanjiTextView.setText(kanjiSelect);
	}

	/**
	 * 最初の選択文字である為、選択文字の前は除外する
	 */
	private void setInputKanjiFirst() {
		// At position 0 the selection is the first char and the suffix is all the rest; for "日本語"
		// that is "日" and "本語".
		mKanjiPrefixTextView.setVisibility(View.GONE);
		mSelectKanjiTextView.setVisibility(View.VISIBLE);
		mKanjiSuffixTextView.setVisibility(View.VISIBLE);

		String kanjiSelect = this.mKanji.substring(0, 1);
		mSelectKanjiTextView.setText(kanjiSelect);

		String kanjiSuffix = this.mKanji.substring(1);
		mKanjiSuffixTextView.setText(kanjiSuffix);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			this.mKanji = savedInstanceState.getString(KEY_FULL_KANJI);
		}

		final Intent intent = getIntent();
		final String action = intent.getAction();
		// A share intent must carry a non-empty EXTRA_TEXT; otherwise the toast shows and the
		// activity finishes before any layout is set.
		if (Intent.ACTION_SEND.equals(action)) {
			final Bundle bundle = intent.getExtras();
			if (bundle == null) {
				returnIfTextIsEmptyWithToastEmptyMessage();
				return;
			}
			final CharSequence charSequence = bundle.getCharSequence(Intent.EXTRA_TEXT);
			if (charSequence == null || charSequence.length() == 0) {
				returnIfTextIsEmptyWithToastEmptyMessage();
				return;
			}
			this.mKanji = charSequence.toString();
		} else if (ACTION_INTERCEPT.equals(action)) {
			final String intentString = intent.getStringExtra(REPLACE_KEY);

			// The result is set to OK with the unchanged text before validation, so the caller
			// gets the text echoed back; on empty input it is replaced with RESULT_CANCELED using
			// the same intent.
			Intent resultIntent = new Intent();
			resultIntent.putExtra(REPLACE_KEY, intentString);
			setResult(Activity.RESULT_OK, resultIntent);

			if (intentString == null || "".equals(intentString)) {
				setResult(Activity.RESULT_CANCELED, resultIntent);
				returnIfTextIsEmptyWithToastEmptyMessage();
				return;
			}

			this.mKanji = intentString;
		} else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			// Takes the payload of the first record of the first message, the slot where
			// createNdefMessage puts the MIME record. The payload is decoded with the platform
			// default charset and the text is saved to history.
			final Parcelable[] ndefMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			final NdefMessage ndefMessage = (NdefMessage) ndefMessages[0];
			this.mKanji = new String(ndefMessage.getRecords()[0].getPayload());
			HistoryDatabase.saveHistory(getApplicationContext(), this.mKanji);
		} else {
			// Any other action, including none, reads EXTRA_TEXT directly; a missing extra gives
			// null and is caught by the check below.
			this.mKanji = intent.getStringExtra(Intent.EXTRA_TEXT);
		}

		// Returning here, before setContentView, means no views are bound and none of the init
		// methods run.
		if (mKanji == null || "".equals(mKanji)) {
			returnIfTextIsEmptyWithToastEmptyMessage();
			return;
		}

		// The theme must be applied before setContentView for it to affect the inflated layout.
		Util.setTheme(this);
		setContentView(R.layout.activity_detail);
		// Fills the @BindView fields and wires the @OnClick handlers; every init step below uses
		// these fields.
		ButterKnife.bind(this);

		// Order matters: initVariable sets the bounds, initViewPager needs the bound pager and the
		// text, and updateUI reads all of it last.
		initVariable();
		initNfc();
		initViewPager();
		initActionBar();
		updateUI();
	}

	@Override
	public NdefMessage createNdefMessage(final NfcEvent event) {
		// The first record carries the text bytes under the custom MIME type; the application
		// record directs the message to this package on the receiving device.
		final NdefRecord mimeRecord = createMimeRecord(APPLICATION_COM_ANDBROWSER_KANJI, mKanji.getBytes());
		final NdefRecord applicationRecord = NdefRecord.createApplicationRecord(getPackageName());
		return new NdefMessage(new NdefRecord[]{mimeRecord, applicationRecord});
	}

	private NdefRecord createMimeRecord(final String mimeType, final byte[] payload) {
		// The type field holds the MIME string as UTF-8 bytes, and the record ID is left empty.
		final byte[] mimeBytes = mimeType.getBytes(Charset.forName(UTF_8));
		return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);
	}

	public static final String UTF_8 = "UTF-8";

	/**
	 * Only shows the empty-text toast and finishes; each caller returns right after it, so
	 * onCreate stops there.
	 */
	private void returnIfTextIsEmptyWithToastEmptyMessage() {
		Toast.makeText(this, getString(R.string.empty_text_message), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onNdefPushComplete(final NfcEvent event) {
		// Hands off to ndefPushHandler instead of making the toast here, because NFC callbacks are
		// not guaranteed to run on the UI thread.
		ndefPushHandler.obtainMessage(MESSAGE_SENT).sendToTarget();
	}


	/**
	 * A static nested class holds no activity reference, which is why it shows its toast with the
	 * static mAppContext.
	 */
	private static final class NdefPushHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case MESSAGE_SENT:
					Toast.makeText(mAppContext, R.string.send_message, Toast.LENGTH_LONG).show();
					break;
				default:
					throw new IllegalStateException();
			}
		}
	}

	/**
	 * Builds every fragment up front and hands back the prebuilt instances; its mLength shadows
	 * the activity's field but is computed the same way.
	 */
	public final class MyAdapter extends FragmentStatePagerAdapter {

		public final KanjiFragment[] mKanjiFragment;
		public final int mLength;

		public MyAdapter(FragmentManager fm) {
			super(fm);
			mLength = mKanji.length();
			mKanjiFragment = new KanjiFragment[mLength];
			// For example, "日本語" yields fragments for "日", "本" and "語" at indices 0 to 2.
			for (int i = 0; i < mLength; i++) {
				mKanjiFragment[i] = KanjiFragment
						.newInstance(mKanji.substring(i, i + 1));
			}
		}

		@Override
		public int getCount() {
			return mLength;
		}

		@Override
		public Fragment getItem(int position) {
			return mKanjiFragment[position];
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Exit opens a dialog and share sends the full text; any other item, such as the up arrow,
		// falls through to super.
		switch (item.getItemId()) {
			case R.id.app_exit:
				showAppExitDialog();
				return true;
			case R.id.app_share:
				launchShareApplicationWithIntent();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void showAppExitDialog() {
		AppExitDialogFragment.newInstance().show(getSupportFragmentManager(), "alert_dialog_fragment");
	}

	private void launchShareApplicationWithIntent() {
		intentActionSend(mKanji);
	}

	/**
	 * Starts an implicit plain-text ACTION_SEND; startActivity throws ActivityNotFoundException if
	 * no app accepts it.
	 */
	private void intentActionSend(final String highlight) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, highlight);
		startActivity(intent);
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		// Calls super and reads the saved text only when a bundle is present.
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
			this.mKanji = savedInstanceState.getString(KEY_FULL_KANJI);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Stores the full text so that a recreated activity can read it back under KEY_FULL_KANJI.
		if (outState != null) {
			super.onSaveInstanceState(outState);
			outState.putString(KEY_FULL_KANJI, this.mKanji);
		}
	}

	@Override
	public void onPageSelected(int position) {
		Util.logv("onPageSelected(" + position + ")");
		// A swipe reports the new page here, and copying it into mPosition keeps the arrows,
		// buttons and text views in line with the page.
		mPosition = position;
		updateUI();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Util.logv("onPageScrolled(" + position + "," + positionOffset + "," + positionOffsetPixels + ")");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				Util.logv("onPageScrollStateChanged:SCROLL_STATE_DRAGGING");
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				Util.logv("onPageScrollStateChanged:SCROLL_STATE_SETTLING");
				break;
			// Redraws once scrolling settles, which also covers a drag that ends back on the same
			// page.
			case ViewPager.SCROLL_STATE_IDLE:
				Util.logv("onPageScrollStateChanged:SCROLL_STATE_IDLE");
				updateUI();
				break;
		}
	}
}
