package com.mivaro.mmds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 最近的用户操作，最多保留 MAX_SIZE 条，超出时丢弃最早的
 */
public class EventBuffer {
    /**
     * The 101st add drops the oldest record.
     */
    private static final int MAX_SIZE = 100;

    private static final EventBuffer INSTANCE = new EventBuffer();

    private final LinkedList<MetricRecord> records = new LinkedList<>();

    public static EventBuffer getInstance() {
        return INSTANCE;
    }

    public synchronized void add(MetricRecord record) {
        records.add(record);
        while (records.size() > MAX_SIZE) {
            records.removeFirst();
        }
    }

    public synchronized List<MetricRecord> getRecords() {
        // A copy, oldest first, so callers may iterate while records are added.
        return new ArrayList<>(records);
    }
}
