package com.google.firebase.perf.network;

/**
 * Stand-in: Firebase Performance Monitoring's URL-connection instrumentation (firebase-perf is not served by any
 * registry). Nothing is measured here: the connection given is handed back as it is.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
