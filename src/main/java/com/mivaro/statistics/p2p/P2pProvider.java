/*
 * Receives JSON text from the native P2P layer and forwards each parsed record as custom "info"
 * data named "PEERRecord". Nothing is sent when the custom sampling ratio is 0, and any exception
 * is logged rather than thrown back to the native caller.
 */
package com.mivaro.statistics.p2p;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;

import java.util.List;
import java.util.Map;

/**
 * P2p服务
 */
public class P2pProvider {

    /**
     * P2P获取到数据后回调此接口
     * 此接口提供给Native层P2P调用
     * @param flag 数据内容 json形式
     */
    public static void deliverListenResult(String flag) {
        StatisticsLog.logDebugMessage("P2pProvider, Call From C Java Static Method flag=" + flag);
        try {
            if(StatisticsService.getInstance().getSettings().getCustomRatio() == 0) {
                StatisticsLog.logInfo("P2pProvider, 自定义采集采样率为0，无需采集");
                return;
            }
            String s = flag;

            /**
             * 将String 转化为 list json数组 -> map json对象
             */
            int jsonType = P2pJsonParser.getJsonType(s);
            // Text that is neither an array nor an object is ignored; null text throws inside
            // getJsonType and is caught below.
            if(P2pJsonParser.JsonType.TYPE_ARRAY == jsonType) {
                List list = P2pJsonParser.parseJsonArray(s);
                StatisticsLog.logDebugMessage("P2pProvider, deliverListenResult, list = " + list);
                for(int i = 0; i < list.size(); i++) {
                    Map map = (Map)list.get(i);
                    // Empty maps are skipped, and an empty array sends nothing.
                    if(map != null && map.size() != 0) {
                        // Only the last element gets true for both flags; if that element is
                        // empty, no call with those flags is made.
                        if(i == list.size() - 1) {
                            CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, true, true);
                        } else {
                            CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, false, false);
                        }
                    }
                }
            } else if(P2pJsonParser.JsonType.TYPE_OBJECT == jsonType) {
                Map map = P2pJsonParser.parseJsonObject(s);
                StatisticsLog.logDebugMessage("P2pProvider, deliverListenResult, map = " + map);
                // A single object is sent with the flags false, then true.
                CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, false, true);
            }
        } catch (Exception e) {
            StatisticsLog.logErrorWithStack("deliverListenResult Exception", e);
        }
    }

}
