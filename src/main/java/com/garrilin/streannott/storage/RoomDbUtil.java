package com.garrilin.streannott.storage;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class RoomDbUtil {

    public static boolean checkIfFieldExists(SupportSQLiteDatabase database,
                                             @NonNull String tableName,
                                             @NonNull String fieldName){
        Cursor cursor = database.query("PRAGMA table_info(" + tableName + ")", null);

        boolean isFound = false;

        // Column 1 of PRAGMA table_info holds the column name
        if (cursor.moveToFirst()) {
            do {
                String currentColumnName = cursor.getString(1);
                if(currentColumnName.equals(fieldName)) {
                    isFound = true;
                }
            } while(cursor.moveToNext());
        }
        // The cursor is closed before returning so it is not left open on the database.
        cursor.close();

        return isFound;
    }
}
