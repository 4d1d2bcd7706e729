/*
 * Pairs an Android MatrixCursor with a list of strings. Both are stored as the references passed
 * in, so later changes by the caller show through, and nothing checks that the list matches the
 * cursor's rows.
 */
package com.garrilin.streannott.model.misc;

import android.database.MatrixCursor;

import java.util.List;

public class ListCursor {

    private MatrixCursor cursor;
    private List<String> list;

    public ListCursor(MatrixCursor cursor, List<String> list) {
        this.cursor = cursor;
        this.list = list;
    }

    public MatrixCursor getCursor() {
        return cursor;
    }

    public List<String> getList() {
        return list;
    }
}
