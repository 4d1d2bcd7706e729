/*
 * Lazily creates one RealtimeDatabase holder and hands out references to the "polls" node of the
 * default Firebase Realtime Database.
 */
package com.garrilin.streannott.storage.firebase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class RealtimeDatabase {
    private static RealtimeDatabase mInstance;

    private static FirebaseDatabase mDatabase;

    private RealtimeDatabase() {
    }

    public static RealtimeDatabase getInstance() {
        if (mInstance == null) {
            mInstance = new RealtimeDatabase();
        }

        // The FirebaseDatabase handle is fetched on every call, so the static field is always set
        // before getTvnDatabaseReference uses it.
        mDatabase = FirebaseDatabase.getInstance();

        return mInstance;
    }

    public DatabaseReference getTvnDatabaseReference() {
        return mDatabase.getReference("polls");
    }

}
