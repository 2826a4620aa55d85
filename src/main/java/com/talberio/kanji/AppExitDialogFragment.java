/*
 * Confirmation dialog for leaving the app. OK sends the whole task to the background instead of
 * finishing the activity, and Cancel runs an empty listener so the dialog simply closes.
 */
package com.talberio.kanji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public final class AppExitDialogFragment extends DialogFragment {

    /**
     * This listener is static and shared by every instance. It does nothing because AlertDialog
     * already dismisses itself after a button click.
     */
    public static DialogInterface.OnClickListener mNegativeOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    public DialogInterface.OnClickListener mPositiveOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // With true, moveTaskToBack works even when this activity is not the task root, and it
            // keeps the activity alive for a later return.
            getActivity().moveTaskToBack(true);
        }
    };

    public static AppExitDialogFragment newInstance() {

        return new AppExitDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.exit_title));
        builder.setMessage(getString(R.string.exit_message));
        builder.setPositiveButton(android.R.string.ok, mPositiveOnClickListener);
        builder.setNegativeButton(android.R.string.cancel, mNegativeOnClickListener);

        return builder.create();
    }
}
