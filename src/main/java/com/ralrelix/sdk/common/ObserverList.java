package com.ralrelix.sdk.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of observers that is told when it gets its first observer and when it loses its last one. Iterating goes
 * over the observers as they were when it began.
 */
public class ObserverList<T> implements Iterable<T> {

    public final List<T> items = new ArrayList<>();

    public void add(T observer) {
        boolean first;
        synchronized (this) {
            // An observer already in the list is ignored, so each is held at most once.
            if (items.contains(observer)) {
                return;
            }
            items.add(observer);
            first = items.size() == 1;
        }
        // The hook runs outside the lock, so it may call back into this list.
        if (first) {
            onFirstObserver();
        }
    }

    public void remove(T observer) {
        boolean last;
        synchronized (this) {
            // Counts as last only when the observer was in the list and none is left.
            last = items.remove(observer) && items.isEmpty();
        }
        if (last) {
            onLastObserverRemoved();
        }
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(items).iterator();
    }

    public void onFirstObserver() {
    }

    public void onLastObserverRemoved() {
    }
}
