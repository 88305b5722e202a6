/*
 * A Queue wrapper around a LinkedList that limits its size only in offer. When the list already
 * holds capacity elements, offer first drops the head, so the newest entries survive. The other
 * methods pass straight to the list, so add and addAll can grow it past capacity. A later offer
 * then removes only one element before appending.
 */
package com.mivaro.statistics.tools;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * offer 时超出容量则按FIFO挤出最早的数据；其它添加方法不限制容量
 *
 * @param <E>
 */
public final class BoundedQueue<E> implements Queue<E> {
    /**
     * Not validated: with capacity 0 or less, offer still polls (which removes nothing from an
     * empty list) and then appends, so the queue settles at one element.
     */
    private int capacity;

    Queue<E> queue = new LinkedList<E>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    /**
     * 添加数据
     * @param e
     * @return
     */
    public final boolean offer(E e) {
        // Example: capacity 3 holding a, b, c; offer(d) polls a and leaves b, c, d. The >= also
        // covers a list that is already over capacity after add calls.
        if (queue.size() >= capacity) {
            queue.poll();
        }
        return queue.offer(e);
    }


    public final void clear() {
        queue.clear();
    }

    public final boolean containsAll(Collection<?> c) {
        return false;
    }

    public final boolean addAll(Collection<? extends E> c) {
        return queue.addAll(c);
    }

    public final boolean contains(Object o) {
        return queue.contains(o);
    }

    public final boolean isEmpty() {
        return queue.size() == 0;
    }

    public final Iterator<E> iterator() {
        return queue.iterator();
    }

    public final boolean remove(Object o) {
        return queue.remove(o);
    }

    public final boolean removeAll(Collection<?> c) {
        return queue.removeAll(c);
    }

    public final boolean retainAll(Collection<?> c) {
        return queue.retainAll(c);
    }

    public final int size() {
        return queue.size();
    }

    public final Object[] toArray() {
        return queue.toArray();
    }

    public final <T> T[] toArray(T[] a) {
        return queue.toArray(a);
    }

    public final boolean add(E object) {
        return queue.add(object);
    }

    public final E element() {
        return queue.element();
    }

    public final E peek() {
        return queue.peek();
    }

    public final E poll() {
        return queue.poll();
    }

    public final E remove() {
        return queue.remove();
    }
}
