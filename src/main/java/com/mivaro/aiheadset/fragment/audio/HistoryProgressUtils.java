/*
 * Derives the progress text shown for a history entry and flags restricted program types.
 */
package com.mivaro.aiheadset.fragment.audio;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;

import java.text.DecimalFormat;

public class HistoryProgressUtils {
    /**
     * Sort 0 counts items from the start and any other sort counts from the end: with 10 items,
     * index 9 gives 100 in sort 0 and 10 otherwise. A rounded 0 is raised to 1. A rounded 100
     * becomes 99 unless the last item is reached and curPosition is Integer.MAX_VALUE.
     */
    public static String getProgressPercent(AudioHistoryBean bean) {
        int curIndex = bean.getCurIndex();
        int totalCount = bean.getTotalCount();
        if (totalCount == 0) return "100";
        if (curIndex >= totalCount) {
            return "100";
        }
        int i = bean.getSort() == 0 ? curIndex + 1 : totalCount - curIndex;
        float percent = i / (float) totalCount * 100f;
        String s = new DecimalFormat("0").format(percent);
        if (s.equals("100")) {
            if (i == totalCount && bean.getCurPosition() == Integer.MAX_VALUE) {
                return "100";
            }
            return "99";
        } else if (s.equals("0")) {
            return "1";
        }
        return s;
    }

    /**
     * Returns 1 when the id is in the fixed list or elementId is "0", otherwise 0; elementId must
     * be non-null.
     */
    public static int isRestrictedType(int programId, String elementId) {
        int[] ids = new int[]{37, 34, 33, 32, 31, 30, 29, 25, 24, 23, 22, 21, 20, 18, 17, 16, 15, 14, 12, 8, 7, 4};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == programId) {
                return 1;
            }
        }
        if (elementId.equals("0")) {
            return 1;
        }
        return 0;
    }

}
