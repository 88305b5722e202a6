/*
 * Handles the app moving to the background. It acts only after the first start and when
 * AppInfoUtils reports the app in background. It then calls sendAllPending, records the pause time
 * and a session TimeEntry, and clears the page queue. Finally it notifies MaaUrlConnector and
 * broadcasts the background event with the process ID.
 */
package com.mivaro.statistics.tools;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.maa.MaaUrlConnector;
import com.mivaro.statistics.beans.TimeEntry;
import com.mivaro.statistics.files.AppInfoUtils;

final class PauseTask implements Runnable {

    final StatisticsService service;

    PauseTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public void run() {

        try {
            if (!service.firstStart && AppInfoUtils.isAppInBackground(service.appContext)) {
                service.sendAllPending();

                // tag and pauseTime both capture the current time; tag also closes the TimeEntry
                // stored under time_data, a key DataCleanupTask later removes.
                service.tag = StatisticsUtils.getCurrentTimeString();
                service.pauseTime = StatisticsUtils.getSystemTime();
                TimeEntry time = new TimeEntry(service.sessionStartTime, service.tag);
                service.preferences.putValue("time_data", time.toString());
                StatisticsLog.logDebugMessage("---onPause called---activeStartTime=" + service.sessionStartTime + ", activeEndTime=" + service.tag);
                if(service.pageQueue!=null){
                    service.pageQueue.clear();
                }
                MaaUrlConnector.onBackground();

                Intent i =
                        new Intent("statistic.action.sendinfo.background");
                i.setPackage(service.appContext.getPackageName());
                i.putExtra("process_pid", service.getProcessInfo().getPid());
                // LocalBroadcastManager delivers only to receivers registered with it in this
                // process.
                LocalBroadcastManager.getInstance(
                        service.appContext.
                                getApplicationContext())
                        .sendBroadcast(i);
            }
        } catch (Exception e) {
            // Every exception is swallowed with a debug log, so a failure midway leaves the later
            // steps, such as the broadcast, undone.
            StatisticsLog.logDebugMessage("--onPause--Runnable--exception");
        }

    }
}
