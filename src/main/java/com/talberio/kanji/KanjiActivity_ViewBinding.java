/*
 * Connects KanjiActivity to its layout. It sets four view fields and two click handlers from a
 * root view, and the one-argument constructor uses the window's decor view as that root. Each
 * lookup requires the id to exist with the right type, and both clicks reach the activity through
 * debouncing listeners. unbind reverses all of this and can run only once.
 */
package com.talberio.kanji;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

public final class KanjiActivity_ViewBinding implements Unbinder {
  public KanjiActivity target;

  /**
   * Kept only so unbind can remove the listener it set.
   */
  public View executeExpandView;

  public View speechInputView;

  @UiThread
  public KanjiActivity_ViewBinding(KanjiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KanjiActivity_ViewBinding(final KanjiActivity target, View source) {
    this.target = target;

    View view;
    target.mKanjiEditText = Utils.findRequiredViewAsType(source, R.id.kanjiEditText, "field 'mKanjiEditText'", EditText.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.kanji_drawer, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.expand, "method 'executeExpand'");
    executeExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.executeExpand();
      }
    });
    view = Utils.findRequiredView(source, R.id.speechInput, "method 'onClickSpeechInput'");
    speechInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSpeechInput(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KanjiActivity target = this.target;
    // The target is cleared before anything else, so a second unbind call throws instead of
    // running on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKanjiEditText = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mAdView = null;

    executeExpandView.setOnClickListener(null);
    executeExpandView = null;
    speechInputView.setOnClickListener(null);
    speechInputView = null;
  }
}
