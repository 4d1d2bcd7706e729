package com.google.firebase.perf.network;

import java.io.IOException;

/**
 * Stand-in: Firebase Performance's URL connection instrumentation (firebase-perf is not served by the registry).
 * Measuring network timings is left out: the connection handed in is handed back unchanged.
 */
public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
