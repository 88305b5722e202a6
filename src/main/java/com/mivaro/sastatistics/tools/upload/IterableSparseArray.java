/*
 * SparseArray that can also be walked with a for-each loop, yielding values in index order, which
 * SparseArray keeps sorted by key.
 */
package com.mivaro.sastatistics.tools.upload;

import android.util.SparseArray;

import java.util.Iterator;

public class IterableSparseArray<E> extends SparseArray<E> implements Iterable<E> {

    public boolean containsKey(int key) {
        // indexOfKey is negative when the key is absent.
        return indexOfKey(key) >= 0;
    }

    @Override public IterableSparseArray<E> clone() {
        return (IterableSparseArray<E>) super.clone();
    }

    @Override
    public Iterator<E> iterator() {
        return new ValueIterator();
    }

    class ValueIterator implements Iterator<E> {

        private int position = 0;

        @Override
        public boolean hasNext() {
            // hasNext re-reads size on each call, and next does no change check, so editing the
            // array during iteration can skip or repeat values.
            return position < size();
        }

        @Override
        public E next() {
            return valueAt(position++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
