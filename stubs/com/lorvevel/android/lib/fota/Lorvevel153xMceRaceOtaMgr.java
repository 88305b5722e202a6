/*
 * Stand-in for the earbud vendor SDK's dual-bud firmware update manager (not served here): a plain
 * stand-in for the buds' side of an update. It reports the buds' firmware, reads both update
 * packages and reports progress chunk by chunk, then the commit and reset stages and completion,
 * after which the buds restart (the link drops and returns) and report the new firmware (named
 * after the package); a firmware query ends with its completion. A missing package or a
 * broken link ends the update with an error; cancel interrupts it.
 */
package com.lorvevel.android.lib.fota;

import com.lorvevel.android.lib.fota.actionEnum.DualActionEnum;
import com.lorvevel.android.lib.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.android.lib.fota.fotaSetting.FotaDualSettings;
import com.lorvevel.android.lib.fota.fotaSetting.PartitionType;
import com.lorvevel.android.lib.transport.LorvevelLink;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Lorvevel153xMceRaceOtaMgr {
    private static final int CHUNK = 4096;

    private final LorvevelLink link;
    private final Map<String, OnLorvevelFotaStatusClientAppListener> listeners = new LinkedHashMap<>();
    private volatile boolean cancelled;
    private String agentVersion = "1.0.0";
    private String partnerVersion = "1.0.0";

    public Lorvevel153xMceRaceOtaMgr(LorvevelLink link) {
        this.link = link;
    }

    public void registerListener(String key, OnLorvevelFotaStatusClientAppListener listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    public void unregisterListener(OnLorvevelFotaStatusClientAppListener listener) {
        synchronized (listeners) {
            listeners.values().remove(listener);
        }
    }

    private OnLorvevelFotaStatusClientAppListener[] listeners() {
        synchronized (listeners) {
            return listeners.values().toArray(new OnLorvevelFotaStatusClientAppListener[0]);
        }
    }

    public void queryDualFotaInfo() {
        if (!link.isConnected()) {
            for (OnLorvevelFotaStatusClientAppListener l : listeners()) {
                l.notifyError("link is not connected");
            }
            return;
        }
        DualFotaInfo info = new DualFotaInfo();
        info.agentVersion = agentVersion;
        info.partnerVersion = partnerVersion;
        info.agentReleaseDate = "2020-01-01";
        info.partnerReleaseDate = "2020-01-01";
        info.agentAudioChannelSetting = 1;
        info.partnerAudioChannelSetting = 2;
        for (OnLorvevelFotaStatusClientAppListener l : listeners()) {
            l.onDualFotaInfoUpdated(info);
            l.onAvailableDualActionUpdated(DualActionEnum.StartFota);
            l.notifyCompleted("QueryDualFotaInfo");
        }
    }

    public void startDualFota(final String agentPath, final String partnerPath, final FotaDualSettings settings) {
        cancelled = false;
        new Thread(() -> run(agentPath, partnerPath, settings), "fota").start();
    }

    public void cancelDualFota() {
        cancelled = true;
    }

    private void run(String agentPath, String partnerPath, FotaDualSettings settings) {
        File[] files = {new File(agentPath), new File(partnerPath)};
        for (File file : files) {
            if (!file.isFile()) {
                for (OnLorvevelFotaStatusClientAppListener l : listeners()) {
                    l.notifyError("package not found: " + file.getName());
                }
                return;
            }
        }
        String task = settings.partitionType == PartitionType.FileSystem ? "FileSystem" : "Fota";
        for (int taskIndex = 0; taskIndex < files.length; taskIndex++) {
            int count = (int) Math.max(1, (files[taskIndex].length() + CHUNK - 1) / CHUNK);
            for (int i = 1; i <= count; i++) {
                if (cancelled || !link.isConnected()) {
                    for (OnLorvevelFotaStatusClientAppListener l : listeners()) {
                        if (cancelled) {
                            l.notifyInterrupted("Cancelled");
                        } else {
                            l.notifyError("link lost");
                        }
                    }
                    return;
                }
                for (OnLorvevelFotaStatusClientAppListener l : listeners()) {
                    l.onProgressUpdated(task, taskIndex, files.length, i, count);
                }
            }
        }
        for (OnLorvevelFotaStatusClientAppListener l : listeners()) {
            l.notifyStatus("FotaStageDualCommit");
            l.notifyStatus("FotaStageDualReset");
        }
        agentVersion = name(files[0]);
        partnerVersion = name(files[1]);
        for (OnLorvevelFotaStatusClientAppListener l : listeners()) {
            l.notifyCompleted("Completed");
        }
        // the reset restarts the buds
        link.reboot();
    }

    private static String name(File file) {
        String n = file.getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }
}
