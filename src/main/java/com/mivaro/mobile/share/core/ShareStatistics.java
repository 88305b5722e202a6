/*
 * Reports share failures and click events to the statistics services. reportFailureByCode maps
 * codes 1, 2 and 3 to a log id and message, and reportFailure records them under the "share"
 * module against the share activity.
 */
package com.mivaro.mobile.share.core;

import com.mivaro.mobile.components.media.ppvideo.PPBusyStatistic;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public class ShareStatistics {

    public static void reportFailureByCode(int code) {
        String logId = null;
        String errmsg = null;
        if (code == 1) {
            logId = "basic-share-20001";
            errmsg = "缺少参数引起的分享失败";
        } else if (code == 2) {
            logId = "basic-share-20002";
            errmsg = "分享失败";
        } else if (code == 3) {
            logId = "basic-share-20003";
            errmsg = "因为对应APP未安装而导致的分享失败";
        } else {
            // Any other code is dropped without a report.
            return;
        }
        reportFailure(logId, errmsg);
    }

    public static void reportFailure(String logId, String errmsg) {
        PPBusyStatistic.fail("share", "com.mivaro.mobile.share.ui.ShareActivity", null, logId, errmsg, null);
    }

    public static void reportCustomEvent(String pageid, String moduleid, String element) {
        // The three values are joined with "$@$" in the same order as the names in the key
        // template.
        StatisticsTools.customEvent("comclick", "pageid$@$modid$@$eleid", pageid + "$@$" + moduleid + "$@$" + element);
    }
}
