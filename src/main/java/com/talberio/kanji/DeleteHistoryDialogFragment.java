/*
 * Confirmation dialog for wiping all history. OK calls deleteHistoryDatabase on the host
 * KanjiActivity and logs a Firebase Analytics event, and Cancel only closes the dialog. The host
 * is cast and stored in onCreateDialog, which runs before either button can fire.
 */
package com.talberio.kanji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class DeleteHistoryDialogFragment extends DialogFragment {

    public static DeleteHistoryDialogFragment newInstance() {

        return new DeleteHistoryDialogFragment();
    }

    /**
     * Set in onCreateDialog. The cast throws ClassCastException if the fragment is shown from an
     * activity that is not a KanjiActivity.
     */
    public KanjiActivity mActivity;

    public DialogInterface.OnClickListener mPositiveOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mActivity.deleteHistoryDatabase();

            // The event is logged after the deletion call returns and carries a single parameter
            // whose value is 1.
            Bundle bundle = new Bundle();
            bundle.putInt("push_history_all_delete_button", 1);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("original_push_history_all_delete_button", bundle);
        }
    };

    public DialogInterface.OnClickListener mNegativeOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mActivity = (KanjiActivity) getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getString(R.string.delete_all_title));
        builder.setMessage(getString(R.string.delete_all_message));
        builder.setPositiveButton(getString(android.R.string.ok), mPositiveOnClickListener);
        builder.setNegativeButton(getString(android.R.string.cancel), mNegativeOnClickListener);

        return builder.create();
    }

}
