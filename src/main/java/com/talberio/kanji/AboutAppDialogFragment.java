/*
 * Shows a modal alert with a fixed license title and one HTML link inside a TextView, closed by an
 * OK button with no listener. newInstance only builds an empty fragment, and all of the content is
 * assembled in onCreateDialog.
 */
package com.talberio.kanji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public final class AboutAppDialogFragment extends DialogFragment {

    public static final String ABOUT_LICENSE = "About License";
    public static final String SOURCE = "<a href=\"http://ipafont.ipa.go.jp/ipa_font_license_v1.html\">http://ipafont.ipa.go.jp/ipa_font_license_v1.html</a>";

    public static AboutAppDialogFragment newInstance() {

        return new AboutAppDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView textview = new TextView(activity);

        builder
                .setTitle(ABOUT_LICENSE);

        // Without LinkMovementMethod the link would still be drawn, but tapping it would not open
        // it.
        textview.setMovementMethod(LinkMovementMethod.getInstance());

        // Html.fromHtml turns the anchor markup into a clickable span, so the view shows the
        // anchor text and not the raw tags.
        textview.setText(Html.fromHtml(SOURCE));

        builder.setView(textview);

        builder.setPositiveButton(android.R.string.ok, null);

        return builder
                .create();
    }
}
