/*
 * Connects DetailActivity's views and click handlers. The constructor looks up each required view
 * by id under the given root, stores it in the activity's field, and gives the six clickable views
 * a debouncing listener that calls the matching activity method. It keeps its own references to
 * those six views so that unbind can detach their listeners after clearing the activity's fields.
 * unbind may run only once per instance.
 */
package com.talberio.kanji;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class DetailActivity_ViewBinding implements Unbinder {
	public DetailActivity target;
	public View mLeftView;
	public View mLeft2View;
	public View mRightView;
	public View mRight2View;
	public View mFirstButtonView;
	public View mLastButtonView;

	public DetailActivity_ViewBinding(DetailActivity target) {
		// Uses the window's decor view as the root, so the content view must already be inflated
		// for the required lookups to succeed.
		this(target, target.getWindow().getDecorView());
	}

	public DetailActivity_ViewBinding(final DetailActivity target, View source) {
		this.target = target;

		// Throws, quoting the given field description, when the id is not found under the root.
		target.mPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mPager'", ViewPager.class);
		View view;
		view = Utils.findRequiredView(source, R.id.left, "field 'mLeft' and method 'onClickLeft'");
		target.mLeft = view;
		mLeftView = view;
		// The debouncing listener drops rapid repeat clicks, so a burst of taps on an arrow counts
		// as one step.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickLeft(p0);
			}
		});
		// Both left views call onClickLeft, so either one moves back one char.
		view = Utils.findRequiredView(source, R.id.left2, "field 'mLeft2' and method 'onClickLeft'");
		target.mLeft2 = view;
		mLeft2View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickLeft(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.right, "field 'mRight' and method 'onClickRight'");
		target.mRight = view;
		mRightView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickRight(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.right2, "field 'mRight2' and method 'onClickRight'");
		target.mRight2 = view;
		mRight2View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickRight(p0);
			}
		});
		target.mKanjiPrefixTextView = Utils.findRequiredViewAsType(source, R.id.kanjiPrefixTextView, "field 'mKanjiPrefixTextView'", TextView.class);
		target.mSelectKanjiTextView = Utils.findRequiredViewAsType(source, R.id.selectKanjiTextView, "field 'mSelectKanjiTextView'", TextView.class);
		target.mKanjiSuffixTextView = Utils.findRequiredViewAsType(source, R.id.kanjiSuffixTextView, "field 'mKanjiSuffixTextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.firstButton, "field 'mFirstButton' and method 'onClickFirst'");
		// The type is checked separately because the untyped view is also needed for the listener
		// and for unbind.
		target.mFirstButton = Utils.castView(view, R.id.firstButton, "field 'mFirstButton'", Button.class);
		mFirstButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickFirst(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.lastButton, "field 'mLastButton' and method 'onClickEnd'");
		target.mLastButton = Utils.castView(view, R.id.lastButton, "field 'mLastButton'", Button.class);
		mLastButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickEnd(p0);
			}
		});
	}

	@Override
	public void unbind() {
		DetailActivity target = this.target;
		// A null target marks the bindings as already cleared, so a second call throws instead of
		// nulling fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPager = null;
		target.mLeft = null;
		target.mLeft2 = null;
		target.mRight = null;
		target.mRight2 = null;
		target.mKanjiPrefixTextView = null;
		target.mSelectKanjiTextView = null;
		target.mKanjiSuffixTextView = null;
		target.mFirstButton = null;
		target.mLastButton = null;

		// The listeners are removed through the saved views, since the activity's fields were
		// already nulled above.
		mLeftView.setOnClickListener(null);
		mLeftView = null;
		mLeft2View.setOnClickListener(null);
		mLeft2View = null;
		mRightView.setOnClickListener(null);
		mRightView = null;
		mRight2View.setOnClickListener(null);
		mRight2View = null;
		mFirstButtonView.setOnClickListener(null);
		mFirstButtonView = null;
		mLastButtonView.setOnClickListener(null);
		mLastButtonView = null;
	}
}
