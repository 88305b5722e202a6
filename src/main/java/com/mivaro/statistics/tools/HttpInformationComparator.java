/*
 * Orders HttpInformationEntry objects by their hiro trace id, which is compared as a string.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.util.Comparator;

final class HttpInformationComparator implements Comparator {
    final StatisticsService host;

    HttpInformationComparator(StatisticsService statisticsService) {
        host = statisticsService;
    }

    /**
     * Raw Comparator: both arguments are cast, so any other type throws ClassCastException, and a
     * null left-hand trace id throws NullPointerException.
     */
    public final int compare(Object lhs, Object rhs) {
        HttpInformationEntry lhs1 = (HttpInformationEntry) lhs;
        HttpInformationEntry rhs1 = (HttpInformationEntry) rhs;
        String lhsHiro_trace_id = lhs1.getHiro_trace_id();
        String rhsHiro_trace_id = rhs1.getHiro_trace_id();
        return lhsHiro_trace_id.compareTo(rhsHiro_trace_id);
    }
}
