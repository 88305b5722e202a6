/*
 * Uploads the DNS hijack data from the shared StatisticsService and saves it under sendQueuedns
 * when the upload fails. It then removes the dns_data preference key regardless of the outcome.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class DnsDataSendTask implements Runnable {
    final StatisticsService service;
    DnsDataSendTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public int hashCode() {
        return "dns_data".hashCode();
    }

    @Override
    public void run() {
        final String appKey = service.getAppKey();

        // Invoked only for its side effect before the static report; the result is unused.
        StatisticsUploader.getInstance(service.appContext);
        boolean dns = StatisticsUploader.reportDnsHijack(appKey, service.dnsData, service.getServerUrl());
        if (!dns) {
            // 如果上传失败在这里调用缓存
            service.saveData(service.dnsData,"sendQueuedns");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-dns_data-");
        service.preferences.removeKey("dns_data");
    }

}
