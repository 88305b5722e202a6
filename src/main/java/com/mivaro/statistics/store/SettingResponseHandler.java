/*
 * Handles the settings request reply. On HTTP 200 it reads the body, passes it to the settings
 * parser, calls StatisticsService.releaseInit, and stores the raw text under "setting" only if
 * parsing succeeded. Any other status returns early without calling releaseInit. onAborted only
 * calls it.
 */
package com.mivaro.statistics.store;

import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 配置初始化接口，{@link #statistics}
 */
final class SettingResponseHandler implements StatisticsUploader.UploadListener {
    final StatisticsUploader statistics;

    SettingResponseHandler(StatisticsUploader statistics) {
        this.statistics = statistics;
    }

    /**
     * 当接口访问成功时触发的方法
     */
    @Override
    public final void onResponse(HttpResponse response) throws IOException {
        if (response.getStatusLine().getStatusCode() != 200)
            return;
        String result = EntityUtils.toString(response.getEntity());
        StatisticsLog.logDebugMessage("设置初始化：" + result);
        boolean ok = StatisticsService.getInstance().getSettings().parseJson(result, false);
        // Runs whether or not parsing succeeded, and before the store write.
        StatisticsService.releaseInit();
        if (ok) {
            StatisticsService
                    .getInstance()
                    .getDataStore()
                    .putValue("setting", result);
        }
    }

    /**
     * 当接口访问异常时触发的方法
     */
    @Override
    public final void onAborted() {
        StatisticsService.releaseInit();
    }
}
