/*
 * Lists saved history texts with their stored time, using a row layout chosen from the current
 * theme. The cursor and helper opened when the activity is created stay open for the whole life of
 * the view and are closed in onDestroyView. Tapping a row saves its text again, which moves it to
 * the top, refreshes the cursor and opens DetailActivity with that text. Long-pressing a row opens
 * the single-item delete dialog for that text.
 */
package com.talberio.kanji;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

public final class HistoryListFragment extends ListFragment {
    private KanjiSQLiteOpenHelper mKanjiSQLiteOpenHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.no_history_exist));

        // The helper is kept in a field because the adapter's cursor needs its database open until
        // onDestroyView closes it.
        mKanjiSQLiteOpenHelper = new KanjiSQLiteOpenHelper(getActivity().getBaseContext());
        SQLiteDatabase db = mKanjiSQLiteOpenHelper.getReadableDatabase();
        Cursor cursor = HistoryDatabase.getCursor(db);
        cursor.moveToFirst();

        int layout_id;

        // Theme 0 uses list_history, 1 uses list_history_black, and any other value falls back to
        // list_history_blue.
        int theme_value = Util.getTheme(getActivity());
        switch (theme_value) {
            case 0:
                layout_id = R.layout.list_history;
                break;
            case 1:
                layout_id = R.layout.list_history_black;
                break;
            default:
                layout_id = R.layout.list_history_blue;
                break;
        }

        // input_text fills text1 and datetime fills text2, so the second line shows the raw
        // millisecond string; the adapter needs the _id column, which getCursor supplies.
        SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(getActivity(), layout_id, cursor, new String[]{HistoryDatabase.COLUMN_TEXT, HistoryDatabase.COLUMN_DATE}, new int[]{android.R.id.text1, android.R.id.text2});
        setListAdapter(simpleCursorAdapter);

        ListView listView = getListView();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                // The text is read back from the row's text1 view, not from the cursor.
                String inputText = ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
                HistoryOneItemDeleteDialogFragment.newInstance(inputText)
                        .show(getActivity().getSupportFragmentManager(), "history_one_delete_dialog");
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        ((SimpleCursorAdapter) getListAdapter()).getCursor().close();
        mKanjiSQLiteOpenHelper.close();
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // The row view itself is cast to TextView, so the row layout's root must be one.
        String label = ((TextView) view).getText().toString();
        HistoryDatabase.saveHistory(getActivity().getApplicationContext(), label);
        // Refreshing before leaving the fragment keeps the list order in step with the save just
        // made.
        update();
        startTextActivity(label);
    }

    private void startTextActivity(String message) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(intent);
    }

    public void update() {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) getListView().getAdapter();
        // requery reruns the same query on the existing cursor, so the adapter picks up inserts
        // and deletes without building a new cursor.
        adapter.getCursor().requery();
    }
}
