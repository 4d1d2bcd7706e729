/*
 * Holds listeners through weak references, so registering one does not keep it alive, and hands
 * out iterators that yield only listeners still alive.
 */
package com.ralrelix.sdk.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenerRegistry<T> implements Iterable<T> {
	public List<WeakReference<T>> listeners = new ArrayList<WeakReference<T>>();
	
	/**
	 * Null is ignored; registering the same listener twice stores it twice.
	 */
	synchronized public void register(T t) {
		if(t != null) {
			listeners.add(new WeakReference<T>(t));
			listeners.size();
		}
	}
	
	/**
	 * Each call takes a snapshot of the list under this object's lock.
	 */
	@Override
	synchronized public Iterator<T> iterator() {
		return new WeakIterator<T>(this.listeners);
	}
}
