/*
 * Shows a single character from its arguments in a TextView and picks its typeface from the saved
 * font preference. Value 0 keeps the default, SELECTED_FONT_MINCHO loads a bundled asset font, and
 * 2 loads the file at the stored personal font path. A font that fails to load shows a toast, and
 * the fragment keeps the default typeface.
 */
package com.talberio.kanji;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;

public final class KanjiFragment extends Fragment {

    public static final String BUNDLE_STRING_ONE_CHARACTER = "MOJI";
    /**
     * Static, so all instances in the process share it: after one failed load of the bundled font,
     * later fragments skip the attempt and don't show the toast again.
     */
    public static boolean sFlagCannotSetMincho;

    /**
     * The character travels in the arguments Bundle, and onCreateView reads it from there.
     */
    public static KanjiFragment newInstance(final String moji) {
        final KanjiFragment kanjiFragment = new KanjiFragment();
        final Bundle args = new Bundle();
        args.putString(BUNDLE_STRING_ONE_CHARACTER, moji);
        kanjiFragment.setArguments(args);
        return kanjiFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_kanji, container, false);
        // ここに,フォント設定などを書く
        final TextView moji = v.findViewById(R.id.moji);
        moji.setText(getArguments().getString(BUNDLE_STRING_ONE_CHARACTER));
        moji.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing preference reads as 0, and any value other than 1 or 2 also keeps the default
        // typeface.
        final int selectedFont = prefs.getInt(PreferenceConst.KEY_SELECTED_FONT, 0);

        switch (selectedFont) {
            case 0:
                break;
            case PreferenceConst.SELECTED_FONT_MINCHO:
                if (!sFlagCannotSetMincho) {
                    try {
                        moji.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ipaexm.ttf"));
                    } catch (final RuntimeException ex) {
                        sFlagCannotSetMincho = true;
                        Toast.makeText(getActivity(), getResources().getString(R.string.cannot_refer_to_specified_font_family), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2:
                final String path = prefs.getString(PreferenceConst.KEY_PERSONAL_FONT_PATH, "");
                try {
                    final File file = new File(path);
                    // A font file that does not exist keeps the default typeface without a toast;
                    // only an exception while loading shows one.
                    if (file.exists()) {
                        moji.setTypeface(Typeface.createFromFile(path));
                    }
                } catch (final RuntimeException ex) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cannot_refer_to_specified_font_family), Toast.LENGTH_LONG).show();
                }
                break;
        }
        return v;
    }
}
