/*
 * A bounded FIFO buffer over a LinkedList: adding to a full queue first drops the oldest element,
 * so at most 50 items are kept. add, remove and getItem are synchronized on the queue object, and
 * find reaches its item through getItem.
 */
package com.mivaro.statistics.files;

import com.mivaro.statistics.tools.StatisticsLog;

import java.util.LinkedList;

/**
 * 限制性队列 default :50
 */
public final class LimitQueue<E> {
    private LinkedList<E> queue = new LinkedList<E>();
    private int limit = 50;

    public synchronized void add(E item) {
        // With 50 items, adding a 51st polls the head first, so the size stays 50 and the earliest
        // entry is lost.
        if (queue.size() >= limit) {
            queue.poll();
        }
        queue.offer(item);// 在尾部插入这个元素
    }

    /**
     * 由position获取队列的item，position为负时返回null
     * 
     * @param position
     */
    private synchronized E getItem(int position) {
        try {
            StatisticsLog.logDebugMessage("LimitQueue's getPosition:" + position + " queue.size:" + queue.size());
            if (position >= 0) {
                return queue.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据数据查询相同的数据 有则返回，没有则返回null
     * 
     * @param item
     */
    public E find(E item) {
        return getItem(queue.indexOf(item));
    }

    /**
     * 根据数据移除相同的数据 有则移除，没有则返回false
     * 
     * @param item
     */
    public synchronized boolean remove(E item) {
        try {
            return queue.remove(item);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int size() {
        return queue.size();
    }
}
