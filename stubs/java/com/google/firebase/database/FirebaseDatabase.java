package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: Firebase Realtime Database (not served by any registry here). One in-memory tree for the process,
 * kept by path; a value set under a path reaches the listeners of that path and of its parents on the main thread.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        synchronized (this) {
            Map<String, Object> node = root;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    child = new HashMap<String, Object>();
                    node.put(keys[i], child);
                }
                node = (Map<String, Object>) child;
            }
            if (value == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], value);
            }
        }
        for (String p = path; ; p = p.substring(0, p.lastIndexOf('/'))) {
            notifyListeners(p);
            if (!p.contains("/")) {
                break;
            }
        }
    }

    void addListener(String path, ValueEventListener listener) {
        synchronized (this) {
            listeners.computeIfAbsent(path, k -> new ArrayList<>()).add(listener);
        }
        DataSnapshot snapshot = new DataSnapshot(read(path));
        main.post(() -> deliver(path, listener, snapshot));
    }

    // as Firebase does, a listener removed before its event is raised on the main thread hears no more
    private void deliver(String path, ValueEventListener listener, DataSnapshot snapshot) {
        synchronized (this) {
            if (!listeners.getOrDefault(path, new ArrayList<>()).contains(listener)) {
                return;
            }
        }
        listener.onDataChange(snapshot);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void notifyListeners(String path) {
        List<ValueEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners.getOrDefault(path, new ArrayList<>()));
        }
        DataSnapshot snapshot = new DataSnapshot(read(path));
        for (ValueEventListener listener : copy) {
            main.post(() -> deliver(path, listener, snapshot));
        }
    }
}
