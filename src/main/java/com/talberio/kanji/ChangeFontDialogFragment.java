/*
 * Lets the user pick a font from R.array.fonts and stores the chosen index in default
 * SharedPreferences under KEY_SELECTED_FONT. The saved index is read first so the list opens with
 * it checked, falling back to 0. A tap toasts the name, saves the index and closes the dialog.
 * Selection 2 also opens a system content picker, whose result comes back to this fragment's
 * onActivityResult tagged with REQUEST_CODE_FONT.
 */
package com.talberio.kanji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public final class ChangeFontDialogFragment extends DialogFragment {

    public static ChangeFontDialogFragment newInstance() {

        return new ChangeFontDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final FragmentActivity activity = getActivity();

        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        int selectedNumber;
        // The stored value is a list position, so reordering the fonts array changes which font a
        // saved index refers to.
        selectedNumber = defaultSharedPreferences.getInt(PreferenceConst.KEY_SELECTED_FONT,
                0);

        final Resources resources = getResources();
        final String[] stringArray = resources.getStringArray(R.array.fonts);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(resources.getString(R.string.change_font_dialog_title))
                .setSingleChoiceItems(stringArray, selectedNumber, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, stringArray[which], Toast.LENGTH_SHORT).show();

                        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                        editor.putInt(PreferenceConst.KEY_SELECTED_FONT, which);
                        // apply() writes to disk asynchronously, but it updates the in-memory
                        // value at once, so a read right after it sees the new index.
                        editor.apply();

                        dialog.dismiss();

                        // The third entry lets the user pick a font file
                        if (which == 2) {

                            String mbxlfFilePath = resources.getString(R.string.mbxlf_file_path);
                            Toast.makeText(activity, mbxlfFilePath, Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            startActivityForResult(intent, Constants.REQUEST_CODE_FONT);
                        }
                    }
                });

        return builder.create();
    }
}
