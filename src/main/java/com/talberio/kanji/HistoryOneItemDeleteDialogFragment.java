/*
 * Builds the confirmation dialog for one history text, which it receives through its arguments
 * bundle. OK asks the hosting KanjiActivity to delete that text and logs an analytics event. Copy
 * puts the text on the clipboard and shows a toast. Cancel only closes the dialog. Create
 * instances through newInstance so that the arguments exist.
 */
package com.talberio.kanji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.fragment.app.DialogFragment;

public final class HistoryOneItemDeleteDialogFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the text and onCreateDialog reads it.
     */
    public static final String INPUT_TEXT = "input_text";

    /**
     * The text travels in the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static HistoryOneItemDeleteDialogFragment newInstance(String text) {
        HistoryOneItemDeleteDialogFragment historyOneItemDeleteDialogFragment = new HistoryOneItemDeleteDialogFragment();
        Bundle args = new Bundle();
        args.putString(INPUT_TEXT, text);
        historyOneItemDeleteDialogFragment.setArguments(args);
        return historyOneItemDeleteDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires the host to be a KanjiActivity; any other host throws
        // ClassCastException here.
        final KanjiActivity activity = (KanjiActivity) getActivity();
        // getArguments is null unless the fragment came from newInstance.
        final String inputText = getArguments().getString(INPUT_TEXT);
        final Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.message);
        builder.setMessage(R.string.confirm_deletion_one);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.deleteOneHistoryDatabase(inputText);
                Bundle bl = new Bundle();
                bl.putInt("push_history_one_delete_button", 1);
                // The event carries one integer parameter set to 1, marking a press of the
                // single-delete button.
                FirebaseAnalytics.getInstance(getActivity()).logEvent("original_push_history_one_delete_button", bl);
            }
        });
        builder.setNeutralButton(getString(android.R.string.copy), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clip is given an empty label; only the text matters.
                copyToClipboard(context, "", inputText);
                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

    public static void copyToClipboard(final Context context, final String label, final String text) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When no clipboard service is available, the method returns without copying anything.
        if (clip == null) {
            return;
        }
        clip.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
