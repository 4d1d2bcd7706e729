/*
 * Walks a copy of a weak-reference list, yielding only referents still alive and pruning cleared
 * entries from both the copy and the shared list. The next live value is always fetched ahead, so
 * hasNext only checks it.
 */
package com.ralrelix.sdk.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class WeakIterator<TT> implements Iterator<TT> {
	public TT current;
	public ListIterator<WeakReference<TT>> iterator;
	public List<WeakReference<TT>> listeners;

	public WeakIterator(List<WeakReference<TT>> listeners) {
		this.listeners = listeners;
		// Iterating a copy lets the shared list change without breaking this walk; priming here
		// makes hasNext correct before the first next.
		this.iterator = new ArrayList<WeakReference<TT>>(listeners).listIterator();
		advance();
	}

	// moves to the next live referent, dropping cleared references along the way
	public void advance() {
		while(iterator.hasNext()){
			WeakReference<TT> next = iterator.next();
			current = next.get();
			if(current != null) {
				return;
			} else {
				iterator.remove();
				listeners.remove(next);
			}
		}
		current = null;
	}

	@Override
	public boolean hasNext() {
		return current != null;
	}

	@Override
	public TT next() {
		// Returns the prefetched value and fetches the following one; past the end it returns null
		// instead of throwing.
		TT previous = current;
		advance();
		return previous;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
