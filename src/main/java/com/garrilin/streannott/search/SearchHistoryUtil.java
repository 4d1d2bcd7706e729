/*
 * Turns search history items into cursors for the suggestion list: duplicates are removed, the
 * rest are sorted newest first, and each query fills one MatrixCursor row.
 */
package com.garrilin.streannott.search;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import com.garrilin.streannott.model.content.SearchedItemDTO;
import com.garrilin.streannott.model.misc.ListCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchHistoryUtil {
    public static ListCursor distinctOrderAndConvertToListCursor(List<SearchedItemDTO> list) {
        // Duplicates are judged by SearchedItemDTO's equals and hashCode; the HashSet loses the
        // input order, which order then rebuilds by date.
        Set<SearchedItemDTO> set = new HashSet<>(list);

        List<SearchedItemDTO> result = new ArrayList<>(set);
        return convertToListCursor(order(result));
    }

    public static List<SearchedItemDTO> order(List<SearchedItemDTO> list) {
        // Sorts the given list in place, largest createdDate first, and returns that same list;
        // dates 10 and 30 end up as 30, 10.
        Collections.sort(list, (o1, o2) -> Double.compare(o2.getCreatedDate(), o1.getCreatedDate()));
        return list;
    }
    
    /**
     * Row i holds i as _ID and the query text in the column named id, so queries "b" and "a" give
     * rows (0, b) and (1, a).
     */
    public static Cursor convertToCursor(List<SearchedItemDTO> list) {

        String[] columns = {
                BaseColumns._ID,
                "id"
        };

        MatrixCursor cursor = new MatrixCursor(columns);

        for (int i = 0; i < list.size(); i++) {
            Object[] values = {i, list.get(i).getQuery()};
            cursor.addRow(values);
        }

        return cursor;
        
    }
    
    public static ListCursor convertToListCursor(List<SearchedItemDTO> list) {
        String[] columns = {
                BaseColumns._ID,
                "id"
        };
        
        MatrixCursor cursor = new MatrixCursor(columns);
        // Collects the queries in row order, so the list and the cursor line up index by index.
        List<String> listCursoredHistory = new ArrayList<>();

        for(int i = 0; i < list.size(); i++) {
            Object[] values = {i, list.get(i).getQuery()};
           
            cursor.addRow(values);
            listCursoredHistory.add(list.get(i).getQuery());
        }


        return new ListCursor(cursor, listCursoredHistory);
    }
    
    
}
