package com.google.firebase.database;

/** Stand-in: the value at a path of the in-memory Firebase Realtime Database when it was read. */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
