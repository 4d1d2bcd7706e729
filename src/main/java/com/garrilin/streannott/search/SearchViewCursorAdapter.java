/*
 * Shows search-history suggestions in a dropdown, each row's "id" column being the text displayed.
 * The constructor hands the source cursor to CursorAdapter and installs a filter provider that
 * scans that same cursor on every query. Matching rows are copied into a new cursor, and tapping a
 * row passes its text to the interactor.
 */
package com.garrilin.streannott.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.misc.ListCursor;

import java.util.ArrayList;
import java.util.List;

public class SearchViewCursorAdapter extends CursorAdapter {

    List<String> list;
    List<String> suggestions;
    Cursor cursor;
    FilterQueryProvider filterProvider;
    Filter filter;
    SearchViewCursorInteractor interactor;
    String backgroundColor;

    public SearchViewCursorAdapter(Context context, ListCursor listCursor, boolean autoRequery, String backgroundColor,
                                   SearchViewCursorInteractor interactor) {
        // The base adapter and the filter both read this one cursor, so the filter's result is
        // always drawn from the full, unfiltered history.
        super(context, listCursor.getCursor(), autoRequery);
        this.backgroundColor = backgroundColor;
        list = listCursor.getList();
        cursor = listCursor.getCursor();
        this.interactor = interactor;
        suggestions = new ArrayList<>();
        suggestions.addAll(list);
        createFilterProvider();
        // CursorAdapter runs this provider on each filter request and swaps in whatever cursor it
        // returns.
        setFilterQueryProvider(filterProvider);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_suggestion, parent, false);
        // The colour is set once per inflated view; recycled views keep it without reapplying.
        setBackgroundColor(view, backgroundColor);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String suggestion = cursor.getString(cursor.getColumnIndex("id"));
        TextView suggestionTitle = view.findViewById(R.id.item_search_suggestion_title);
        suggestionTitle.setText(suggestion);
        // The listener is reset on every bind so a recycled view reports its current text, not an
        // earlier one.
        setClick(view, suggestion);
    }

    private void createFilterProvider() {
        filterProvider = constraint -> {
            // CursorAdapter requires an "_id" column, so the counter below fills it.
            String[] columns = new String[]{"_id", "id"};
            MatrixCursor matrixCursor = new MatrixCursor(columns);
            int i = 0;
            if (cursor.moveToFirst()) {
                do {
                    String suggestion = cursor.getString(cursor.getColumnIndex("id")).trim();
                    // Matching is a case-insensitive substring test on the trimmed query: " Do "
                    // against history "Cats","dogs" becomes "do" and yields one row (0, "dogs").
                    if (suggestion.toLowerCase().contains(constraint.toString().toLowerCase().trim())) {
                        matrixCursor.addRow(new Object[]{i++, suggestion});
                    }
                } while (cursor.moveToNext());
            }
            // no match: keep showing the full history
            if (i == 0) {
                return cursor;
            }
            return matrixCursor;
        };
    }

    private void setClick(View view, String suggestion) {
        view.setOnClickListener(v -> interactor.onSuggestionClick(suggestion));
    }

    private void setBackgroundColor(View view, String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            view.setBackgroundColor(Color.parseColor(backgroundColor));
        }
    }
}
