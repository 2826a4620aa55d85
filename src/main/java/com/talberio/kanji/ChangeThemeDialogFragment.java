/*
 * Single-choice dialog for the app theme. The list comes from R.array.themes and the checked row
 * from the KEY_THEME preference, which is 0 when unset. A tap saves the chosen index, then
 * finishes the host activity and relaunches it with its own intent.
 */
package com.talberio.kanji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public final class ChangeThemeDialogFragment extends DialogFragment {

    public static final String CHANGE_THEME_DIALOG_CATEGORY = "Change Theme Dialog Category";
    public static final String CHANGE_THEME_DIALOG = "ChangeThemeDialog";
    public static final String LIST_ITEM_CLICK = "List Item Click";

    public static ChangeThemeDialogFragment newInstance() {

        return new ChangeThemeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final FragmentActivity activity = getActivity();

        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        int selectedNumber;
        // Index 0 is the default when nothing is saved, so on a fresh install the first theme
        // entry starts checked.
        selectedNumber = defaultSharedPreferences.getInt(PreferenceConst.KEY_THEME,
                0);

        final String[] themes = getResources()
                .getStringArray(R.array.themes);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(getResources().getString(R.string.change_theme_dialog_title))
                .setSingleChoiceItems(themes, selectedNumber, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                        editor.putInt(PreferenceConst.KEY_THEME, which);
                        editor.apply();

                        // Restart the activity so the new theme is applied
                        activity.finish();
                        // getActivity() still returns the finishing activity here because the
                        // fragment is detached later, so its launch intent can be reused. The
                        // dialog goes away with the finishing activity.
                        startActivity(getActivity().getIntent());
                    }
                });

        return builder.create();
    }
}
