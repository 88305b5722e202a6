package com.mivaro.aiheadset.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用算法 Map，基于 LinkedHashMap 实现
 */
public class LruMap<K,V> extends LinkedHashMap<K,V> {

    private static final float DEFAULT_LOAD_FACTORY = 0.75f;

    //maxCapacity 表示 LruMap 所存放的最大容量
    private int maxCapacity;

    /**
     * Access order (the true flag) makes get count as use; e.g. capacity 3 gives an initial table
     * size of ceil(3/0.75)+1 = 5.
     */
    public LruMap(int maxCapacity){
        /*最大容量 /0.75 是因为 LinkedHashMap 初始化时如果指定初始大小
        （initialCapacity），会由于负载因子（loadfactor）的存在使得
        实际存在的数据小于决定进行 rehash 的数据，如此就不需要做额外的操作*/
        super((int) Math.ceil(maxCapacity / DEFAULT_LOAD_FACTORY) + 1,
                DEFAULT_LOAD_FACTORY, true);
        this.maxCapacity = maxCapacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each put, and evicts the least recently used entry once size exceeds
        // maxCapacity.
        return size() > maxCapacity; //按照 LRU 算法，移除最少被使用的那个数据
    }

}
