/*
 * Writes a small text file of build details (build time, build type, environment and version) into
 * the storage cache directory when started with the write-build-info action. It also echoes the
 * same text to the debug log, and the IntentService does the work on its worker thread, one intent
 * at a time.
 */
package com.mivaro.aiheadset.service;

import android.app.IntentService;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Debug专用Service
 *
 */
public class DebugService extends IntentService {

    public DebugService() {
        super("DebugService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored, and nothing is written.
        if (intent != null && "com.mivaro.aiheadset.action.WRITE_BUILD_INFO".equals(intent.getAction())) {
            writeBuildInfo();
        }
    }

    private void writeBuildInfo() {
        try {
            File infoDir = new File(StorageUtils.getCacheDir());
            if (!infoDir.exists()) {
                infoDir.mkdirs();
            }

            // Opening the FileOutputStream below creates the file when it is absent and truncates
            // it otherwise, so the file ends up holding only this run's text.
            File file = new File(infoDir, "build_info.txt");
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }

            StringBuilder content = new StringBuilder();
            content.append("buildTime=").append("01021849").append("\n");
            content.append("buildType=").append("release").append("\n");
            content.append("env=").append("prd").append("\n");
            content.append("version=").append("2.2.0")
                    .append("(").append(220).append(")");

            LogUtils.debug("Write build info:\n" + content.toString());

            byte[] buff = content.toString().getBytes();
            FileOutputStream fileOut = new FileOutputStream(file);
            fileOut.write(buff);
            fileOut.flush();
            fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
