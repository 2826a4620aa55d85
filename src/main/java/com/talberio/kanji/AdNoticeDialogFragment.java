/*
 * Shows a one-button notice about ads and, as a side effect of building it, sets Util's first flag
 * to false.
 */
package com.talberio.kanji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public final class AdNoticeDialogFragment extends DialogFragment {

    public static AdNoticeDialogFragment newInstance() {

        return new AdNoticeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The flag is cleared when the dialog is created, before the user presses OK, and again on
        // each recreation such as rotation.
        Util.setFirstFlag(getContext(), false);

        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.ad_notice_title);
        builder.setMessage(R.string.ad_notice_contents);
        builder.setPositiveButton(android.R.string.ok, null);

        return builder.create();
    }
}
