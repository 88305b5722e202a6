/*
 * Drives a two-earbud firmware upgrade over a Bluetooth session as a chain of states. startUpgrade
 * unpacks four .bin images in the background, then connects, queries the dual FOTA info, and
 * writes the package partition to both sides. After the device resets and reconnects, it queries
 * again, writes the file system partition, and waits for a second reconnect before reporting
 * success. The FOTA listener callbacks, session callbacks and handler messages all advance one
 * shared StateMachine and one shared overall progress value (0–100). Results reach a weakly held
 * ConnectionCallback2 through handler messages 103/104/105 or through fail().
 */
package com.mivaro.bluetooth.device.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorvevel.android.lib.fota.Lorvevel153xMceRaceOtaMgr;
import com.lorvevel.android.lib.fota.OnLorvevelFotaStatusClientAppListener;
import com.lorvevel.android.lib.fota.actionEnum.DualActionEnum;
import com.lorvevel.android.lib.fota.actionEnum.SingleActionEnum;
import com.lorvevel.android.lib.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.android.lib.fota.fotaInfo.SingleFotaInfo;
import com.lorvevel.android.lib.fota.fotaSetting.FotaDualSettings;
import com.lorvevel.android.lib.fota.fotaSetting.PartitionType;
import com.mivaro.aiheadset.tostring.ToStringUtils;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StateMachine;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.ConnectionCallback2;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionListener;
import com.mivaro.bluetooth.session.BluetoothSessionState;
import com.mivaro.bluetooth.session.spp.LorvevelSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LorvevelOTAUpgradeProxy implements StateMachine.OnStateChangedListener, WeakHandler.Callback, BluetoothSessionListener {

    /**
     * Upgrade phases in the order the flow walks them, from UNZIP through COMPLETE;
     * ONLY_QUERY_CONFIG is a separate branch used by queryFirmwareInfo and returns to IDLE.
     */
    public enum OtaState {
        IDLE,
        UNZIP,
        CONNECTING,
        QUERY_CONFIG,
        WRITE_PACKAGE,
        WAIT_FIRST_RECONNECT,
        QUERY_CONFIG_AGAIN,
        WRITE_FILE_SYSTEM,
        WAIT_SECOND_RECONNECT,
        COMPLETE,
        /**
         * 仅查询固件版本号
         */
        ONLY_QUERY_CONFIG;
    }

    /**
     * Single source of truth for the phase; every callback checks it to decide what a notification
     * means, so the same notifyCompleted can start a write, end a write or finish the upgrade.
     */
    private StateMachine<OtaState> stateMachine;
    private Context context;
    private BluetoothDevice device;
    private Lorvevel153xMceRaceOtaMgr otaManager;
    private Handler handler;
    private LorvevelSession sessionManager;

    private UnzipTask unzipTask;
    private String leftPackagePath;
    private String leftFileSystemPath;
    private String rightPackagePath;
    private String rightFileSystemPath;
    /**
     * Overall percentage sent to the listener: 0 on unzip, 1 after unzip, 2 after the first query,
     * up to 50 for the package, 51–52 on reconnect, up to 100 for the file system.
     */
    private int progress;
    private long startTime;
    /**
     * One settings object reused by both writes; messages 201 and 202 overwrite its partition type
     * and action before each start.
     */
    private FotaDualSettings dualSettings;
    private File firmwareDir;
    /**
     * Held weakly, so the caller must keep its callback reachable or all reports are silently
     * dropped.
     */
    private WeakReference<ConnectionCallback2> listenerRef;

    /**
     * Decides which side's image goes first to startDualFota, which is given the agent's image
     * before the partner's; stays true unless a query reports the opposite channel pairing.
     */
    private boolean leftIsMaster = true;
    /**
     * Cleared before every query and set only by onDualFotaInfoUpdated, so a write starts only if
     * the current query identified the channels.
     */
    private boolean channelSettingKnown = false;
    /**
     * Counts onProgressUpdated calls since the last reset; it is zeroed before each write and on
     * IDLE, so each write's percentage is computed from its own calls only.
     */
    private int taskProgressCount = 0;

    @Override
    public void onStateChanged(Enum from, Enum to, Parcelable[] params) {
        onOtaStateChanged((OtaState) from,(OtaState) to, params);
    }

    private OnLorvevelFotaStatusClientAppListener fotaStatusListener = new OnLorvevelFotaStatusClientAppListener() {
        @Override
        public void notifyWarning(String s) {

        }

        @Override
        public void notifyError(String error) {
            // Only errors during an active upgrade are reported, as message 104 with code 2; this
            // path posts to the listener but does not call fail(), so the state is left unchanged.
            LogUtils.error("Error occurred when " + stateMachine.getState() + ": " + error);
            if (isUpgrading()) {
                Message.obtain(handler, 104, 2, 0).sendToTarget();
            }
        }

        @Override
        public void notifyStatus(String status) {
            LogUtils.verbose("Status changed: " + status);
            // The dual-reset stage marks the end of the file system write: progress is ramped to
            // 100, then the flow waits for the device to come back.
            if (stateMachine.isState(OtaState.WRITE_FILE_SYSTEM) && status.contains("FotaStageDualReset")) {
                while (progress < 100) {
                    try {
                        // Sleeps 100 ms per step only off the handler's thread; on that thread the
                        // ramp runs without delay. For example, from 88 off-thread, 12 steps take
                        // about 1.2 s.
                        if (Thread.currentThread().getId() != handler.getLooper().getThread().getId()) {
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress++;
                    Message.obtain(handler, 105, progress, 0).sendToTarget();
                }
                stateMachine.setState(OtaState.WAIT_SECOND_RECONNECT, new Parcelable[0]);
            }
        }

        @Override
        public void notifyCompleted(String status) {
            LogUtils.verbose(status);
            // First query finished: start the package write (201) only if the channel pairing was
            // learned; otherwise report code 1 through message 104.
            if (stateMachine.isState(OtaState.QUERY_CONFIG)) {
                progress = 2;
                Message.obtain(handler, 105, progress, 0).sendToTarget();
                if (channelSettingKnown) {
                    taskProgressCount = 0;
                    handler.sendEmptyMessage(201);
                } else {
                    Message.obtain(handler, 104, 1, 0).sendToTarget();
                }
            } else if (stateMachine.isState(OtaState.WRITE_PACKAGE)) {
                // Package write finished: ramp the rest of the way to 50 the same way, then enter
                // WAIT_FIRST_RECONNECT, which arms the one-minute timeout.
                while (progress < 50) {
                    try {
                        if (Thread.currentThread().getId() != handler.getLooper().getThread().getId()) {
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress++;
                    Message.obtain(handler, 105, progress, 0).sendToTarget();
                }
                stateMachine.setState(OtaState.WAIT_FIRST_RECONNECT, new Parcelable[0]);
            } else if (stateMachine.isState(OtaState.QUERY_CONFIG_AGAIN)) {
                progress = 52;
                Message.obtain(handler, 105, progress, 0).sendToTarget();
                if (channelSettingKnown) {
                    taskProgressCount = 0;
                    handler.sendEmptyMessage(202);
                } else {
                    Message.obtain(handler, 104, 1, 0).sendToTarget();
                }
            } else if (stateMachine.isState(OtaState.WAIT_SECOND_RECONNECT)) {
                stateMachine.setState(OtaState.COMPLETE, new Parcelable[0]);
                FileUtils.deleteFile(firmwareDir);
                closeSession();
                handler.sendEmptyMessage(103);
            } else if (stateMachine.isState(OtaState.ONLY_QUERY_CONFIG)) {
                stateMachine.setState(OtaState.IDLE, new Parcelable[0]);
                closeSession();
            }
        }

        @Override
        public void notifyInterrupted(String status) {
            LogUtils.debug(stateMachine.getState() + " is interrupted: " + status);
        }

        @Override
        public void notifyStateEnum(String status) {
            LogUtils.debug("notifyStateEnum: " + status);
        }

        @Override
        public void notifyBatterLevelLow() {
            LogUtils.warn("Battery low.");
        }

        @Override
        public void notifyClientExistence(boolean isExist) {
            LogUtils.debug("notifyClientExistence: " + isExist);
        }

        @Override
        public void onAvailableDualActionUpdated(DualActionEnum dualActionEnum) {
            LogUtils.debug("onAvailableDualActionUpdated: " + dualActionEnum);
            // Seeing the file-system restore action offered outside the second phase means a
            // previous run stopped after the package write; this is only logged.
            if (dualActionEnum == DualActionEnum.RestoreNewFileSystem) {
                if (!stateMachine.isState(OtaState.QUERY_CONFIG_AGAIN) && !stateMachine.isState(OtaState.WRITE_FILE_SYSTEM)) {
                    // maybe upgrade failed at last time
                    LogUtils.warn(BluetoothUtils.getDisplayName(device) + " might upgrade firmware failed at last time.");
                }
            }
        }

        @Override
        public void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo) {

        }

        @Override
        public void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo) {
            LogUtils.info("onDualFotaInfoUpdated: " + ToStringUtils.describe(dualFotaInfo));
            // Channel settings 1 and 2 identify the left and right sides. Any other combination
            // leaves both flags untouched, and channelSettingKnown stays false, so the query ends
            // in code 1.
            if (dualFotaInfo.agentAudioChannelSetting == 1 && dualFotaInfo.partnerAudioChannelSetting == 2) {
                LogUtils.debug("left is master, right is slave.");
                leftIsMaster = true;
                channelSettingKnown = true;
            } else if (dualFotaInfo.agentAudioChannelSetting == 2 && dualFotaInfo.partnerAudioChannelSetting == 1) {
                LogUtils.debug("left is slave, right is master.");
                leftIsMaster = false;
                channelSettingKnown = true;
            }
            // Differing agent and partner version or release date strings point to a previous
            // half-finished upgrade; this is only logged and does not block the flow.
            if (!TextUtils.isEmpty(dualFotaInfo.agentVersion) && !dualFotaInfo.agentVersion.equals(dualFotaInfo.partnerVersion)) {
                // maybe upgrade failed at last time
                LogUtils.warn(BluetoothUtils.getDisplayName(device) + " might upgrade firmware failed at last time, firmware versions of two headset is different.");
            }
            if (!TextUtils.isEmpty(dualFotaInfo.agentReleaseDate) && !dualFotaInfo.agentReleaseDate.equals(dualFotaInfo.partnerReleaseDate)) {
                // maybe upgrade failed at last time
                LogUtils.warn(BluetoothUtils.getDisplayName(device) + " might upgrade firmware failed at last time, firmware release date of two headset is different.");
            }
        }

        @Override
        public void onAvailableSingleActionUpdated(SingleActionEnum singleActionEnum) {

        }

        @Override
        public void onProgressUpdated(final String taskName, final int taskIndex, int total, final int actionIndex, int count) {
            LogUtils.verbose("Process task(" + actionIndex + "/" + count + ") of " + taskName + "(" + (taskIndex + 1) + "/" + total + ")");
            // Incremented in every state; the increments made during a query are discarded because
            // the count is reset before each write starts.
            taskProgressCount++;
            if (stateMachine.isState(OtaState.QUERY_CONFIG)) {
                // 不处理

            } else if (stateMachine.isState(OtaState.WRITE_PACKAGE)) {
                // Y = ((X/5500) * 48) +2
                progress = (taskProgressCount * 48 / 5500) + 2;
                if (progress > 50) {
                    progress = 50;
                }
                Message.obtain(handler, 105, progress, 0).sendToTarget();

            } else if (stateMachine.isState(OtaState.QUERY_CONFIG_AGAIN)) {
                // 不处理

            } else if (stateMachine.isState(OtaState.WRITE_FILE_SYSTEM)) {
                // Y = ((X/5300) * 48) +52
                progress = (taskProgressCount * 48 / 5300) + 52;
                if (progress > 100) {
                    progress = 100;
                }
                Message.obtain(handler, 105, progress, 0).sendToTarget();
            }
        }
    };

    @Override
    public void onSessionStateChanged(BluetoothSession session, BluetoothSessionState oldState, BluetoothSessionState sessionState, BluetoothDevice device) {
        switch (sessionState) {
            case IDLE:
                // A drop while waiting for a reconnect is expected because the device resets; any
                // other drop during an upgrade fails it, with code 3 if the link never finished
                // building and code 1 otherwise.
                if (!isWaitingReconnect() && isUpgrading()) {
                    LogUtils.warn("OTA upgrade failed. device is disconnected.");
                    if (oldState == BluetoothSessionState.COMMUNICATION_BUILDING) {
                        fail(3, 0);
                    } else {
                        fail(1, 0);
                    }
                } else if (stateMachine.isState(OtaState.ONLY_QUERY_CONFIG)){
                    stateMachine.setState(OtaState.IDLE, new Parcelable[0]);
                }
                break;
            case COMMUNICATION_BUILT:
                // Both the first connection and each reconnect arrive here; queryFotaInfo uses the
                // current state to tell which step comes next.
                queryFotaInfo();
                break;
        }
    }

    @Override
    public void onDataReceived(BluetoothSession session, byte[] l, int len) {

    }

    @Override
    public void onDataWritten(BluetoothSession session, byte[] l, int len) {

    }

    @Override
    public void onDataReceivedRange(BluetoothSession session, byte[] l, int len, int offset) {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The callback is called as SnmaOtaUpgrader calls it: onOpen = success,
            // onRangeChanged = failure (code, result), onError = progress.
            case 103: // finish success
                // Whole seconds since startUpgrade, printed as minutes and seconds; for example,
                // 125 s logs "2m5s".
                int t = (int) ((System.currentTimeMillis() - startTime) / 1000);
                LogUtils.info("OTA upgrade success, use time " + (t / 60) + "m" + (t % 60) + "s.");
                if (listenerRef.get() != null) {
                    listenerRef.get().onOpen();
                }
                break;
            case 104: // error
                if (listenerRef.get() != null) {
                    listenerRef.get().onRangeChanged(msg.arg1, msg.arg2);
                }
                break;
            case 105: // progress
                if (listenerRef.get() != null) {
                    listenerRef.get().onError(msg.arg1);
                }
                break;
            case 301: // wait reconnect timeout
                LogUtils.warn("Wait OTA upgrade reconnect timeout.");
                // Raised when no reconnect arrives within 60 s of entering a waiting state; the
                // timer is removed by queryFotaInfo when the device comes back.
                fail(1, 0);
                break;
            case 201:
                dualSettings.partitionType = PartitionType.Fota;
                dualSettings.actionEnum = DualActionEnum.StartFota;
                try {
                    LogUtils.debug("Start write FotaPackage");
                    // The state is set before the write starts, so progress callbacks fired during
                    // startDualFota are already mapped to the package phase.
                    stateMachine.setState(OtaState.WRITE_PACKAGE, new Parcelable[0]);
                    if (leftIsMaster) {
                        otaManager.startDualFota(leftPackagePath, rightPackagePath, dualSettings);
                    } else {
                        otaManager.startDualFota(rightPackagePath, leftPackagePath, dualSettings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail(2, 0);
                }
                break;
            case 202:
                dualSettings.partitionType = PartitionType.FileSystem;
                dualSettings.actionEnum = DualActionEnum.RestoreNewFileSystem;
                try {
                    LogUtils.debug("Start write FileSystem");
                    stateMachine.setState(OtaState.WRITE_FILE_SYSTEM, new Parcelable[0]);
                    if (leftIsMaster) {
                        otaManager.startDualFota(leftFileSystemPath, rightFileSystemPath, dualSettings);
                    } else {
                        otaManager.startDualFota(rightFileSystemPath, leftFileSystemPath, dualSettings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail(2, 0);
                }
                break;
        }
    }

    public LorvevelOTAUpgradeProxy(@NonNull Context context, @NonNull BluetoothDevice device) {
        // The application context keeps this long-lived object from holding an Activity, and it
        // provides the files dir for the firmware folder.
        this.context = context.getApplicationContext();
        this.device = device;
        this.sessionManager = new LorvevelSession(context);
        this.sessionManager.start();
        this.sessionManager.addListener(this);
        // The FOTA manager is bound to the session's link, so the session must be created and
        // started first.
        this.otaManager = new Lorvevel153xMceRaceOtaMgr(sessionManager.getLink());
        this.otaManager.registerListener("LorvevelDevice", fotaStatusListener);
        this.handler = new WeakHandler<>(this);
        this.firmwareDir = new File(this.context.getFilesDir(), "Lorvevel_firmwares");
        this.dualSettings = new FotaDualSettings();
        this.stateMachine = new StateMachine<>(OtaState.IDLE);
        this.stateMachine.setOnStateChangedListener(this);
    }

    /**
     * Reuses an existing communication channel and queries at once; otherwise it connects and the
     * query follows from onSessionStateChanged.
     */
    private void buildCommunication() {
        if (sessionManager.isCommunicationBuilt()) {
            LogUtils.debug("Communication already built.");
            queryFotaInfo();
        } else {
            sessionManager.connect(device);
        }
    }

    public void queryFirmwareInfo() {
        // The state is set before connecting so that queryFotaInfo and the completion callback
        // treat the result as a plain version query.
        this.stateMachine.setState(OtaState.ONLY_QUERY_CONFIG, new Parcelable[0]);
        buildCommunication();
    }

    private void closeSession() {
        this.sessionManager.close();
    }

    public void release() {
        // Detaches both listeners and drops pending messages, including a running reconnect
        // timeout, so no callback reaches this object afterwards.
        otaManager.unregisterListener(fotaStatusListener);
        sessionManager.removeListener(this);
        sessionManager.stop();
        handler.removeCallbacksAndMessages(null);
    }

    private void queryFotaInfo() {
        // Moves the flow forward according to why the link came up. A query follows in every
        // state, including the plain version query.
        if (stateMachine.isState(OtaState.CONNECTING)) {
            progress = 2;
            Message.obtain(handler, 105, progress, 0).sendToTarget();
            stateMachine.setState(OtaState.QUERY_CONFIG, new Parcelable[0]);
        } else if (stateMachine.isState(OtaState.WAIT_FIRST_RECONNECT)) {
            progress = 51;
            Message.obtain(handler, 105, progress, 0).sendToTarget();
            handler.removeMessages(301);
            stateMachine.setState(OtaState.QUERY_CONFIG_AGAIN, new Parcelable[0]);
        } else if (stateMachine.isState(OtaState.WAIT_SECOND_RECONNECT)) {
            // The second reconnect only cancels the timeout; the query below then completes the
            // upgrade through notifyCompleted.
            handler.removeMessages(301);
        }
        LogUtils.debug("Query device firmware ota info.");
        channelSettingKnown = false;
        otaManager.queryDualFotaInfo();
    }

    public void onOtaStateChanged(OtaState oldState, OtaState newState, Parcelable... params) {
        LogUtils.debug("OTA state changed from " + oldState + " to " + newState);
        if (newState == OtaState.IDLE) {
            taskProgressCount = 0;
        } else if (newState == OtaState.WAIT_FIRST_RECONNECT || newState == OtaState.WAIT_SECOND_RECONNECT) {
            // fail the upgrade if the device does not reconnect within a minute
            handler.removeMessages(301);
            // Any older timeout is removed first, so only one is ever pending.
            handler.sendEmptyMessageDelayed(301, 60000);
        }
    }

    /**
     * Any unzip still running is aborted; its flag makes its late callbacks return early, so they
     * cannot overwrite the new run's paths or state.
     */
    public void startUpgrade(String zipPath, String version, ConnectionCallback2 lis) {
        startTime = System.currentTimeMillis();
        this.listenerRef = new WeakReference<>(lis);
        if (unzipTask != null) {
            unzipTask.abort();
        }
        unzipTask = new UnzipTask(zipPath, firmwareDir);
        stateMachine.setState(OtaState.UNZIP, new Parcelable[0]);
        unzipTask.execute();
    }

    /**
     * Stops unzip and the dual write and goes to IDLE without notifying the listener; the session
     * is left open.
     */
    public void cancelUpgrade() {
        if (unzipTask != null) {
            unzipTask.abort();
        }
        FileUtils.deleteFile(firmwareDir);
        otaManager.cancelDualFota();
        stateMachine.setState(OtaState.IDLE, new Parcelable[0]);
    }

    public boolean isWaitingReconnect() {
        return stateMachine.isState(OtaState.WAIT_FIRST_RECONNECT) || stateMachine.isState(OtaState.WAIT_SECOND_RECONNECT);
    }

    /**
     * True from UNZIP through WAIT_SECOND_RECONNECT; idle, complete and version-query states do
     * not count as upgrading.
     */
    public boolean isUpgrading() {
        return !stateMachine.isState(OtaState.IDLE) && !stateMachine.isState(OtaState.COMPLETE) && !stateMachine.isState(OtaState.ONLY_QUERY_CONFIG);
    }

    /**
     * Ends an upgrade once: after the first call the state is IDLE, so a later timeout or
     * disconnect returns early and is not reported twice. Codes used here are 0 for incomplete
     * files, 1 for disconnect or timeout, 2 for a failed start and 3 for a disconnect while
     * connecting.
     */
    public void fail(int code, int result) {
        if (stateMachine.isState(OtaState.IDLE)){
            return;
        }
        closeSession();
        FileUtils.deleteFile(firmwareDir);
        stateMachine.setState(OtaState.IDLE, new Parcelable[0]);
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onRangeChanged(code, result);
        }

    }

    /**
     * Unpacks the firmware zip off the main thread and records the four image paths on the main
     * thread as each file is written.
     */
    private class UnzipTask extends AsyncTask<Void, File, Boolean> {

        private File outputDir;
        private String zipPath;
        /**
         * Set on the main thread and read by the background loop and by later main-thread
         * callbacks, hence volatile; cancel(true) alone would not stop the entry loop.
         */
        private volatile boolean cancelled = false;

        public UnzipTask(String zipPath, File outputDir) {
            this.zipPath = zipPath;
            this.outputDir = outputDir;
        }

        public void abort() {
            cancelled = true;
            cancel(true);
        }

        @Override
        protected void onPreExecute() {
            // Paths from an earlier run are cleared so they cannot satisfy the completeness check
            // in onPostExecute.
            leftPackagePath = null;
            rightPackagePath = null;
            leftFileSystemPath = null;
            rightFileSystemPath = null;
            progress = 0;

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The folder is wiped first, so the skip-if-exists check below only catches duplicate
            // names within this zip, and the first copy wins.
            if (outputDir.exists()) {
                FileUtils.deleteFile(outputDir);
            }
            outputDir.mkdirs();
            try {
                ZipFile zipFile = new ZipFile(zipPath);
                InputStream is;
                FileOutputStream os;
                ZipEntry zipEntry;
                File outFile;
                Enumeration<? extends ZipEntry> files = zipFile.entries();
                while (files.hasMoreElements() && !cancelled) {
                    zipEntry = files.nextElement();
                    if (zipEntry.isDirectory() || !zipEntry.getName().endsWith(".bin")) {
                        continue;
                    }
                    LogUtils.debug("Unzip " + zipEntry.getName());
                    outFile = new File(outputDir, zipEntry.getName());
                    // Entries whose canonical path leaves the output folder, such as ones with
                    // ".." segments, are skipped.
                    if (!isInsideDir(outFile, outputDir)) {
                        LogUtils.warn("Skip zip entry outside output dir: " + zipEntry.getName());
                        continue;
                    }
                    if (outFile.exists()) {
                        continue;
                    }
                    os = new FileOutputStream(outFile);
                    is = zipFile.getInputStream(zipEntry);
                    FileUtils.copyStream(is, os);
                    os.flush();
                    os.close();
                    is.close();
                    // Each finished file is handed to onProgressUpdate, which classifies it by
                    // name.
                    publishProgress(outFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        private boolean isInsideDir(File file, File dir) throws java.io.IOException {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling folder whose name merely starts with the same
            // text from counting as inside.
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        }

        @Override
        protected void onProgressUpdate(File... values) {
            if (cancelled) {
                return;
            }
            for (File file : values) {
                // The name is split on underscores into tokens. For example, "FotaPackage_L.bin"
                // gives [FotaPackage, L] and sets leftPackagePath. Tokens must match exactly, and
                // when both L and R are present, left wins.
                List<String> names = Arrays.asList(file.getName().replace(".bin", "").split("_"));
                boolean isLeft = names.contains("L");
                boolean isRight = names.contains("R");
                boolean isPackage = names.contains("FotaPackage");
                boolean isFileSystem = names.contains("FileSystem");
                String path = file.getAbsolutePath();
                if (isLeft) {
                    if (isPackage) {
                        leftPackagePath = path;
                    } else if (isFileSystem) {
                        leftFileSystemPath = path;
                    }
                } else if (isRight) {
                    if (isPackage) {
                        rightPackagePath = path;
                    } else if (isFileSystem) {
                        rightFileSystemPath = path;
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (cancelled) {
                return;
            }
            // All four images are required; a missing one or an unzip exception fails with code 0
            // before any connection is made.
            if (!isSuccess || TextUtils.isEmpty(leftPackagePath) || TextUtils.isEmpty(leftFileSystemPath)
                    || TextUtils.isEmpty(rightPackagePath) || TextUtils.isEmpty(rightFileSystemPath)) {
                LogUtils.warn("OTA upgrade failed. bin files is not complete.");
                fail(0, 0);
            } else {
                LogUtils.debug("Query device firmware ota info.");
                progress = 1;
                Message.obtain(handler, 105, progress, 0).sendToTarget();
                // Entering CONNECTING is what lets queryFotaInfo start the first query when the
                // link comes up.
                stateMachine.setState(OtaState.CONNECTING, new Parcelable[0]);
                buildCommunication();
            }
        }
    }


}
