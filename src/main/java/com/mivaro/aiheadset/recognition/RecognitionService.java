/*
 * Runs the voice assistant as an Android service. It wires a VoiceController for speech
 * recognition and TTS, a CommandExecutor holding the command handlers, the headset's Bluetooth
 * voice input and a bound player service. The dialogId field marks the active conversation:
 * startDialog, endDialog, interruptDialog and cancelDialog set or clear it, schedule audio focus
 * changes and notify listeners, and most recognition, command and TTS callbacks drop their result
 * when no dialog is active or the ids differ. A recognized command runs either before or after its
 * recommended TTS. Once both are done, resumeListening either restarts listening in a business
 * scene or ends the dialog. serviceReady becomes true only in onInitSuccess, and it gates
 * recognition, text queries and wakeups.
 */
package com.mivaro.aiheadset.recognition;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.command.ListReminderCommandHandler;
import com.mivaro.aiheadset.command.MediaControlHandler;
import com.mivaro.aiheadset.command.NavigationHandler;
import com.mivaro.aiheadset.command.PhoneCallHandler;
import com.mivaro.aiheadset.command.PlayAudioHandler;
import com.mivaro.aiheadset.command.RequestPermissionHandler;
import com.mivaro.aiheadset.command.SetAlarmHandler;
import com.mivaro.aiheadset.command.SetReminderHandler;
import com.mivaro.aiheadset.command.ShowCardHandler;
import com.mivaro.aiheadset.command.ShowChatHandler;
import com.mivaro.aiheadset.command.PlayerProxy;
import com.mivaro.aiheadset.command.LaunchAppCommandHandler;
import com.mivaro.aiheadset.command.VolumeCommandHandler;
import com.mivaro.aiheadset.command.EditReminderCommandHandler;
import com.mivaro.aiheadset.command.HelpCommandHandler;
import com.mivaro.aiheadset.command.InstallAppCommandHandler;
import com.mivaro.aiheadset.command.ListAlarmCommandHandler;
import com.mivaro.aiheadset.manager.HeadUseManager;
import com.mivaro.aiheadset.tips.CommonProblemLoader;
import com.mivaro.aiheadset.tips.CurrentScene;
import com.mivaro.aiheadset.tips.TipsLoader;
import com.mivaro.aiheadset.tips.TipsManager;
import com.mivaro.aiheadset.tips.UpdateNotifier;
import com.mivaro.aiheadset.utils.LocalAppLoader;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.GlobalDataStore;
import com.mivaro.aiheadset.utils.NetworkMonitor;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PermissionManager;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.bean.Scene;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.token.TokenManager;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.IMediaController;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.chat.CommandExecutor;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.event.VoiceEventSource;
import com.mivaro.voicecontroller.sdk.TTSContent;
import com.mivaro.voicecontroller.sdk.TtsCallback;
import com.mivaro.voicecontroller.sdk.TtsStatusListener;
import com.mivaro.voicecontroller.sdk.VoiceController;
import com.mivaro.voicecontroller.sdk.VoiceControllerFactory;

/**
 * 语音识别服务，提供识别和调用TTS功能。
 *
 */
public class RecognitionService extends BaseRecognitionService
        implements TtsStatusListener, TtsCallback {

    /**
     * Created in onCreate and used without null checks, so every other method assumes onCreate has
     * already run.
     */
    private VoiceController voiceController;
    private CommandExecutor commandController;
    private AudioManager audioManager;
    private SoundPool soundPool;

    /**
     * 标记服务初始化是否完成
     */
    private boolean serviceReady = false;
    /**
     * Set to true when listening or a text query starts. A command, a recognition error, a cancel,
     * the speak timeout or an audio focus loss sets it back to false. isRecognizing also requires
     * serviceReady.
     */
    private boolean recognizing = false;
    /**
     * Null when no dialog is active. Ids are System.currentTimeMillis() written as a decimal
     * string, or the same prefixed with "tts_req_" for PLAY_TTS requests. onPlaybackError parses
     * the plain form back into a long to measure elapsed time.
     */
    private String dialogId;

    /**
     * Holds the command exactly as passed to onCommand, not the object returned by resolveCommand.
     * It is cleared on recognition errors, on playback error handling and by PLAY_TTS requests.
     * resumeListening and endDialog read it.
     */
    @Nullable
    private Command currentCommand;

    /**
     * Created with the looper of the thread that constructs the service. The focus tasks, the
     * speak timeout, the delayed text query and the playback error handlers all run in order on
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Stays -1 until onCreate loads the tone. The stream id below stays -1 until the tone first
     * plays, and it is used to pause the previous play so that repeated offline wakeups don't
     * stack tones.
     */
    private int networkErrorSoundId = -1;
    private int networkErrorStreamId = -1;

    /**
     * 是否持有音频焦点
     */
    private boolean hasAudioFocus = false;
    /**
     * AUDIOFOCUS_GAIN only sets the flag. Each of the three loss kinds aborts everything the
     * service is doing, and any other focus change is ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    LogUtils.debug("onAudioFocusChange " + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            hasAudioFocus = true;
                            LogUtils.info("Gain audio focus.");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            hasAudioFocus = false;
                            LogUtils.info("Lose audio focus.");

                            // 取消等待语音输入超时处理
                            handler.removeCallbacks(waitSpeakTimeoutTask);

                            // The timeout task is removed before listening is cancelled. Otherwise
                            // it could still fire onRecognitionError for a session that no longer
                            // exists.
                            voiceController.cancelListening();
                            voiceController.stopTts("");
                            recognizing = false;

                            if (dialogId != null) {
                                interruptDialog(dialogId);
                            }
                            break;
                    }
                }
            };

    /**
     * Posted 50 ms after startDialog, to request transient focus on the music stream. The flag is
     * set right after the request, so later posts do nothing until an abandon or a focus loss
     * clears it.
     */
    private Runnable requestAudioFocusTask = new Runnable() {

        @Override
        public void run() {
            if (!hasAudioFocus) {
                LogUtils.info("Recognition service request audio focus");
                audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                hasAudioFocus = true;
            }
        }
    };

    /**
     * Each dialog change removes both pending focus tasks before it posts its own, so within 50 ms
     * only the last one runs. For example, interruptDialog posts an abandon and startDialog
     * immediately removes it and posts a request. The request then finds hasAudioFocus still true,
     * so focus is kept without a drop and a reacquire.
     */
    private Runnable abandonAudioFocusTask = new Runnable() {

        @Override
        public void run() {
            if (hasAudioFocus) {
                LogUtils.info("Recognition service abandon audio focus");
                audioManager.abandonAudioFocus(audioFocusListener);
                hasAudioFocus = false;
            }
        }
    };

    /**
     * 蓝牙状态回调
     */
    private BluetoothCallback bluetoothListener = new BluetoothCallback() {

        // Only logs the new switch state after the base call.
        @Override
        public void onSwitchChanged(boolean enabled) {
            super.onSwitchChanged(enabled);
            LogUtils.verbose("onFarfeildWakeupStatusChanged = " + enabled);
        }

        @Override
        public void onConnectionStateChanged(@NonNull BluetoothStatus oldStatus,
                      @NonNull BluetoothStatus newStatus,
                      @Nullable BluetoothDevice device) {
            // Voice input comes from the headset only when it is connected with far-field wakeup
            // on (the device's isConnected flag). Every other status cancels running recognition
            // and detaches the source.
            if (newStatus == BluetoothStatus.CONNECTED
                    && BluetoothDeviceManager.getInstance().getCurrentDevice().isConnected()) {
                // 启动远场识别
                voiceController.setVoiceEventSource(BluetoothDeviceManager.getInstance().getVoiceInput());
            } else {
                // Cancelling first clears the dialog and notifies listeners before the event
                // source goes away.
                if (recognizing) {
                    cancelRecognition();
                }
                voiceController.setVoiceEventSource((VoiceEventSource) null);
            }
        }

        // Returns true, after showing a toast, while the update notifier reports a mandatory
        // update or a download in progress. Otherwise it returns false. The toast's string
        // resource names this case as intercepting the wakeup event.
        @Override
        public boolean isWakeupSupported(WakeupType type) {
            if (UpdateNotifier.getInstance().isMandatory() || UpdateNotifier.getInstance().isDownloading()) {
                // 过滤唤醒事件
                ToastUtils.show(getApplicationContext(), getString(R.string.intercept_wakeup_event));
                return true;
            }

            return false;
        }

        // Checks run in a fixed order: network, then readiness, then interruption of an external
        // request, then statistics and the voice key toggle, then permissions, then the VUI
        // activity launch. The result is false when offline, when not ready, or when the voice key
        // is pressed during recognition. Otherwise the result is true when permissions are granted
        // and false when the permission prompt was spoken instead.
        @Override
        public boolean isWakeupEnabled(WakeupType type) {
            // This branch runs only when both the utility check and the monitor report no
            // connection. If either one reports a connection, the wakeup continues.
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())
                    && !NetworkMonitor.getInstance().isConnected()) {
                // 网络断开，不调起语音
                if (recognizing) {
                    LogUtils.debug("Network is disconnected when user wakeup, cancel current recognition.");
                    cancelRecognition();
                }
                if (isTtsPlaying()) {
                    voiceController.stopTts("");
                }

                ToastUtils.show(getApplicationContext(), R.string.network_connect_tip);

                if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()) {
                    // 连接耳机的情况下播放提示音
                    if (networkErrorStreamId >= 0) {
                        soundPool.pause(networkErrorStreamId);
                    }
                    // Plays at full left and right volume with priority 1, no loop and normal
                    // rate. The returned stream id is kept for the next pause.
                    networkErrorStreamId = soundPool.play(networkErrorSoundId, 1, 1, 1, 0, 1);

                }
                return false;
            }

            if (!serviceReady) {
                // 服务未启动，不调起语音
                return false;
            }

            // A pending external request is cancelled and answered with error code 6 before the
            // headset wakeup takes over.
            if (isExternalRequest()) {
                cancelRecognition();
                notifyExternalError(6, "Interrupted by headset wakeup.");
            }

            if (type == WakeupType.WAKEUP_KEY) {
                StatisticManager2.getInstance().setAwakeType(Page.AwakeType.VOICE_KEY);
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.AWAKE_VOICE_ASSISTANT, "语音按键");
                LogUtils.verbose("getSystem_running_type " + StatisticManager2.getInstance().getSystemRunningType());
                StatisticManager2.getInstance().setSystemRunningType(true);

                // A second voice key press during recognition acts as a cancel and returns false,
                // so no new dialog starts.
                if (recognizing) {
                    LogUtils.debug("User clicked voice key, cancel current recognition.");
                    cancelRecognition();
                    return false;
                }
            } else if (type == WakeupType.WAKEUP_WORD) {
                LogUtils.verbose("getSystem_running_type " + StatisticManager2.getInstance().getSystemRunningType());
                StatisticManager2.getInstance().setSystemRunningType(true);

                StatisticManager2.getInstance().setAwakeType(Page.AwakeType.VOICE);
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.AWAKE_VOICE_ASSISTANT, "语音唤醒");
            }
            StatisticManager2.getInstance().setUseType(Page.UseType.USE_VOICE);

            boolean checkPermission = true;
            if (!PermissionManager.getInstance().checkAllGranted(getApplicationContext(),
                    new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    })) {
                // 参与语音识别的部分权限未申请
                checkPermission = false;
                // No dialog was started on this path, so speakTts stamps the current dialogId,
                // which may be null. onTtsStop then ignores this prompt unless an earlier dialog
                // is still open.
                speakTts(new TTSContent(getString(R.string.permission_tts_tips), TTSContent.TTSType.DEFAULT));
            } else {
                // 检查网络正常并且权限都已获取，尝试开始语音采样识别
                startRecognition();
            }

            // The VUI activity is launched on both the permission-granted and the prompt path.
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. Any
            // exception is printed and swallowed so that the wakeup still returns its result.
            try {
                Intent intent = new Intent("com.mivaro.aiheadset.action.VUI");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return checkPermission;
        }

        // BluetoothCallback has no such call: the headset's stop request stops the voice input
        // itself (BluetoothDeviceManager's stopRecording), which ends the listening.
        public boolean onStopListening() {
            // Forwards the stop and returns true only after init has completed. Before that it
            // does nothing and returns false.
            if (serviceReady) {
                voiceController.stopListening();
                return true;
            }

            return false;
        }

        @Override
        public void onReleased() {
            // Detaches the headset voice input from the controller when the device manager
            // releases it.
            voiceController.setVoiceEventSource((VoiceEventSource) null);
        }
    };

    /**
     * Receives results from the CommandExecutor. Both methods stamp the command state first and
     * then drop results that arrive with no dialog active or for an older dialog, for example a
     * command finishing after the user has already woken the assistant again.
     */
    private ExecuteListener commandCallback = new ExecuteListener() {

        @Override
        public void onSuccess(Command command) {
            command.setCommandState(Command.CommandState.EXECUTED_SUCCESS);
            LogUtils.debug("Command execute success. " + command);

            if (dialogId == null) {
                LogUtils.warn("Ignore execute result when not in dialog");
                return;
            }

            if (!dialogId.equals(command.getDialogId())) {
                LogUtils.warn("Ignore execute result not in current dialog");
                return;
            }

            // For AFTER_TTS commands, the TTS has already played and onTtsStop started this
            // execution, so only listening resumes. For BEFORE_TTS commands, the recommended
            // output is spoken now with the command attached, so onTtsStop resumes listening
            // afterwards.
            if (command.getExecuteOrder() == Command.ExecuteOrder.AFTER_TTS) {
                // 指令在TTS播放完成后执行
                resumeListening(command.isNeedContinueListening());
            } else if (command.getExecuteOrder() == Command.ExecuteOrder.BEFORE_TTS) {
                // 指令在TTS播放前执行
                if (!TextUtils.isEmpty(command.getRecommendOutput())) {
                    speakTts(new TTSContent(command.getRecommendOutput(), command));
                } else {
                    resumeListening(command.isNeedContinueListening());
                }
            }
        }

        @Override
        public void onFailure(Command command) {
            command.setCommandState(Command.CommandState.EXECUTED_FAILED);
            LogUtils.warn("Command execute failed. " + command);

            if (dialogId == null) {
                LogUtils.warn("Ignore execute result when not in dialog");
                return;
            }

            if (!dialogId.equals(command.getDialogId())) {
                LogUtils.warn("Ignore execute result not in current dialog");
                return;
            }

            // Every failure branch shows and speaks text. For AFTER_TTS, the feedback is built
            // without a command, so onTtsStop ends the dialog. For BEFORE_TTS, the command is
            // attached, so onTtsStop resumes according to its isNeedContinueListening.
            if (command.getExecuteOrder() == Command.ExecuteOrder.AFTER_TTS) {
                // 指令在TTS播放完成后执行
                if (TextUtils.isEmpty(command.getRecommendOutput())) {
                    showText(getString(R.string.command_execute_failed_not_support));
                    speakTts(new TTSContent(
                            getString(R.string.command_execute_failed_not_support),
                            TTSContent.TTSType.COMMAND_FEEDBACK));
                } else {
                    showText(command.getRecommendOutput());
                    speakTts(new TTSContent(
                            command.getRecommendOutput(),
                            TTSContent.TTSType.COMMAND_FEEDBACK));
                }
            } else if (command.getExecuteOrder() == Command.ExecuteOrder.BEFORE_TTS) {
                // 指令在TTS播放前执行
                if (!TextUtils.isEmpty(command.getRecommendOutput())) {
                    showText(command.getRecommendOutput());
                    speakTts(new TTSContent(command.getRecommendOutput(), command));
                } else {
                    showText(getString(R.string.command_execute_failed_not_support));
                    speakTts(new TTSContent(
                            getString(R.string.command_execute_failed_not_support),
                            command));
                }
            }
        }
    };


    /**
     * Builds the whole pipeline. It runs global init once per GlobalDataStore flag, adds the
     * Bluetooth listener, creates the controller, registers the handlers, binds the player service
     * and loads the offline tone.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("RecognitionService is created.  APP version is2.2.0(220)");

        // Other entry points may already have done this init. The shared isGlobalInitSuccess flag
        // skips it when it is already set.
        if (!GlobalDataStore.getInstance().getBoolean("isGlobalInitSuccess")) {
            // 全局数据未初始化，进行初始化操作
            LoginManager.getInstance().init(getApplication());
            PageTemplateManager.getInstance().setContext(this);
            TokenManager.getInstance().init(getApplication());
            NetworkMonitor.getInstance().init(this);
            StatisticManager.getInstance().init(this);
            TipsLoader.getInstance().init(this);
            TipsManager.getInstance().init(this);
            HeadUseManager.getInstance().init(this);
            CommonProblemLoader.getInstance().init(this);
            GlobalDataStore.getInstance().put("isGlobalInitSuccess", true);
            LogUtils.debug("Global Initial finish in recognition service");
        }

        LocalAppLoader.getInstance().init(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        BluetoothDeviceManager.getInstance().addListener(bluetoothListener);

        voiceController = new VoiceControllerFactory().create(this);
        voiceController.setListeners(this, this);

        // If a device is already connected when the service starts, no state-change callback will
        // arrive, so the voice input is attached here directly.
        if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()) {
            voiceController.setVoiceEventSource(BluetoothDeviceManager.getInstance().getVoiceInput());
        }

        commandController = new CommandExecutor.Builder()
                .addExecutor(new PhoneCallHandler(this, this))
                .addExecutor(new LaunchAppCommandHandler(this, this))
                .addExecutor(new ShowChatHandler(this))
                .addExecutor(new ShowCardHandler(this))
                .addExecutor(new InstallAppCommandHandler(this))
                .addExecutor(new SetReminderHandler(this, this))
                .addExecutor(new ListReminderCommandHandler(this))
                .addExecutor(new EditReminderCommandHandler(this))
                .addExecutor(new ListAlarmCommandHandler(this))
                .addExecutor(new SetAlarmHandler(this, this))
                .addExecutor(new PlayAudioHandler(this, playerCallback))
                .addExecutor(new MediaControlHandler(this, playerCallback, this))
                .addExecutor(new NavigationHandler(this))
                .addExecutor(new HelpCommandHandler(this, this))
                .addExecutor(new VolumeCommandHandler(this, this))
                .addExecutor(new RequestPermissionHandler(this))
                .build();
        // Each handler receives this service as context, and some also receive it or
        // playerCallback as a listener. The executor must be started before onCommand can call
        // execute.
        commandController.start();

        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        intent.setPackage(getPackageName());
        // The player binder arrives later in playerConnection.onServiceConnected. Until then
        // playerCallback has no player.
        bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        // The network error tone is loaded once and kept in networkErrorSoundId. Loading is
        // asynchronous, so a play requested before loading finishes may produce no sound.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(100)
                .setAudioAttributes(audioAttributes).build();
        networkErrorSoundId = soundPool.load(this, R.raw.network_error, 1);
    }

    /**
     * Releases what onCreate set up. Removing every handler callback and message last ensures that
     * no pending focus task, timeout or delayed query runs against the released controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("RecognitionService is destroy");

        voiceController.release();
        commandController.release();
        BluetoothDeviceManager.getInstance().removeListener(bluetoothListener);
        playerCallback.setPlayer((IMediaController) null);

        unbindService(playerConnection);

        soundPool.release();

        LocalAppLoader.getInstance().release();

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A PLAY_TTS intent carrying non-empty tts_text is spoken only when the service is ready and
     * no dialog is active. Otherwise it is silently skipped. It opens its own "tts_req_" dialog,
     * and because the content has no command, onTtsStop ends that dialog when speech finishes.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null
                && "com.mivaro.aiheadset.action.PLAY_TTS".equals(intent.getAction())) {
            String text = intent.getStringExtra("tts_text");
            if (!TextUtils.isEmpty(text) && dialogId == null && serviceReady) {
                currentCommand = null;
                String id = "tts_req_" + System.currentTimeMillis();

                startDialog(id);
                TTSContent ttsContent = new TTSContent(text, TTSContent.TTSType.DEFAULT);
                ttsContent.setDialogId(id);
                voiceController.speak(ttsContent, ttsContent.getTtsType());
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops everything and then cancels the dialog, which clears dialogId. Any onTtsStop that
     * arrives after that point finds no dialog and is ignored.
     */
    @Override
    protected void cancelRecognition() {
        LogUtils.debug("Cancel recognition");
        handler.removeCallbacks(waitSpeakTimeoutTask);
        voiceController.cancelListening();
        recognizing = false;

        voiceController.stopTts("");

        if (dialogId != null) {
            cancelDialog(dialogId);
        }
    }

    /**
     * Any open dialog is interrupted before a new one starts, with a timestamp id. When not ready,
     * error code 5 goes to the external requester if there is one, or else to the normal
     * listeners.
     */
    @Override
    protected void startRecognition() {
        LogUtils.debug("Start recognition");
        if (serviceReady) {
            if (dialogId != null) {
                interruptDialog(dialogId);
            }
            startDialog(String.valueOf(System.currentTimeMillis()));
            // This headset call is made only when the user is logged in, a device is connected and
            // the device supports session recording.
            if (LoginManager.getInstance().isLoggedIn()
                    && BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()
                    && BluetoothDeviceManager.getInstance().getCurrentDevice().isSessionRecordingSupported()) {
                // asks the headset to start capturing (SnmaDevice sends StartRecorderRequest)
                BluetoothDeviceManager.getInstance().getCurrentDevice().onDisconnected();
            }
            voiceController.startListening();
            recognizing = true;
        } else if (isExternalRequest()) {
            notifyExternalError(5, "Not init complete yet.");
        } else {
            notifyError(5, "Not init complete yet.");
        }
    }

    /**
     * External requests go straight to the controller without opening a dialog. With holdDialog
     * set, the current dialog is kept. Without it, the current dialog is interrupted, which leaves
     * dialogId null and leads to a new dialog with a delayed query.
     */
    @Override
    protected void startQuery(String query, boolean holdDialog) {
        LogUtils.debug("Start text recognition: " + query + ", holdDialog = " + holdDialog);
        if (serviceReady) {
            if (recognizing) {
                voiceController.cancelListening();
            }
            if (voiceController.isTtsPlaying()) {
                voiceController.stopTts("");
            }
            if (dialogId != null && !holdDialog) {
                interruptDialog(dialogId);
            }
            recognizing = true;

            if (isExternalRequest()) {
                voiceController.startQuery(query);
            } else {
                // Example: startDialog sets id "5000" and posts the task. One second later the
                // task runs startQuery only if the service is still ready, still recognizing and
                // still holding that same id object. A cancel or a new dialog within that second
                // drops the query.
                if (dialogId == null) {
                    startDialog(String.valueOf(System.currentTimeMillis()));

                    // 先启动对话，1s后再调用VoiceController.startQuery
                    handler.postDelayed(new TextRecognitionTask(query, dialogId), 1000);
                } else {
                    voiceController.startQuery(query);
                }
            }
        } else if (isExternalRequest()) {
            notifyExternalError(5, "Not init complete yet.");
        } else {
            notifyError(5, "Not init complete yet.");
        }
    }

    /**
     * Stamps the current dialogId, which may be null, onto the content. onTtsStop uses it to match
     * the stop event to the active dialog.
     */
    private void speakTts(@NonNull TTSContent ttsContent) {
        ttsContent.setDialogId(dialogId);
        LogUtils.debug("Start TTS " + ttsContent);
        voiceController.speak(ttsContent, ttsContent.getTtsType());
    }

    @Override
    protected boolean isListening() {
        return voiceController.isListening();
    }

    @Override
    protected boolean isRecognizing() {
        // Both checks are needed because the flag can be true before init completes.
        return serviceReady && recognizing;
    }

    @Override
    protected boolean isTtsPlaying() {
        return serviceReady && voiceController.isTtsPlaying();
    }

    /**
     * This is the only place serviceReady becomes true. onInitFailed leaves it false, so later
     * requests keep failing with code 5.
     */
    @Override
    public void onInitSuccess() {
        LogUtils.debug("Init success.");
        serviceReady = true;
        notifyInitSuccess();
    }

    @Override
    public void onInitFailed(int errorCode, @Nullable String errorDesc) {
        LogUtils.error("Init failed. " + errorCode + ": " + errorDesc);
        notifyInitFailed(errorCode, errorDesc);
    }

    /**
     * The player state is refreshed only while this service holds no focus. The scene comes from
     * the player, or Scene.DEFAULT if the player has none. The focus request is delayed 50 ms and
     * replaces any pending abandon.
     */
    private void startDialog(String dialogId) {
        LogUtils.debug("Dialog start. " + dialogId);

        this.dialogId = dialogId;

        if (!hasAudioFocus) {
            playerCallback.refreshState();
        }

        Scene scene = playerCallback.getScene();
        if (scene == null) {
            scene = Scene.DEFAULT;
        }

        CurrentScene.getInstance().setScene(scene);

        handler.removeCallbacks(requestAudioFocusTask);
        handler.removeCallbacks(abandonAudioFocusTask);
        handler.postDelayed(requestAudioFocusTask, 50);

        notifyDialogStart(dialogId);
    }

    private void endDialog(String dialogId) {
        LogUtils.debug("Dialog end. " + dialogId);
        // A command type is recorded only when currentCommand reached EXECUTED_SUCCESS. Every
        // other dialog end records an empty type.
        if (currentCommand != null &&
                currentCommand.getCommandState() == Command.CommandState.EXECUTED_SUCCESS) {
            StatisticManager.getInstance().recordPageEvent(Page.VOICE_ASSISTANT, StatisticManager2.getInstance().getAwakeType(), currentCommand.getCommandType());
        } else {
            StatisticManager.getInstance().recordPageEvent(Page.VOICE_ASSISTANT, StatisticManager2.getInstance().getAwakeType(), "");
        }
        this.dialogId = null;

        handler.removeCallbacks(requestAudioFocusTask);
        handler.removeCallbacks(abandonAudioFocusTask);
        handler.postDelayed(abandonAudioFocusTask, 50);

        // The parameter is passed here because the field was already cleared to null above.
        notifyDialogEnd(dialogId);

        CurrentScene.getInstance().setScene(Scene.DEFAULT);
    }

    /**
     * Performs the same steps as cancelDialog, but notifies listeners of an interruption instead
     * of a cancel. Callers use it when a new dialog or a focus loss replaces the current one.
     */
    private void interruptDialog(String dialogId) {
        LogUtils.debug("Dialog interupted. " + dialogId);
        StatisticManager.getInstance().recordPageEvent(Page.VOICE_ASSISTANT, StatisticManager2.getInstance().getAwakeType(), "");

        this.dialogId = null;

        handler.removeCallbacks(requestAudioFocusTask);
        handler.removeCallbacks(abandonAudioFocusTask);
        handler.postDelayed(abandonAudioFocusTask, 50);

        notifyDialogInterrupted(dialogId);

        CurrentScene.getInstance().setScene(Scene.DEFAULT);
    }

    /**
     * Unlike the other dialog methods, this one is public. cancelRecognition calls it to abandon
     * the dialog after a user or network cancel.
     */
    public void cancelDialog(String dialogId) {
        LogUtils.debug("Dialog canceled. " + dialogId);
        StatisticManager.getInstance().recordPageEvent(Page.VOICE_ASSISTANT, StatisticManager2.getInstance().getAwakeType(), "");
        this.dialogId = null;

        handler.removeCallbacks(requestAudioFocusTask);
        handler.removeCallbacks(abandonAudioFocusTask);
        handler.postDelayed(abandonAudioFocusTask, 50);
        notifyDialogCanceled(dialogId);

        CurrentScene.getInstance().setScene(Scene.DEFAULT);
    }

    /**
     * When continuing, the scene comes from currentCommand's type so that the next utterance is
     * read in that flow. For example, a PhoneCallCommand sets Scene.PHONE. When not continuing,
     * the dialog ends.
     */
    public void resumeListening(boolean needContinueListening) {
        if (needContinueListening) {
            // 设置当前场景为某业务流程下的场景
            if (currentCommand instanceof NavigationCommand) {
                CurrentScene.getInstance().setScene(Scene.NAVIGATION);
            } else if (currentCommand instanceof PhoneCallCommand) {
                CurrentScene.getInstance().setScene(Scene.PHONE);
            } else if (currentCommand instanceof SetAlarmCommand) {
                CurrentScene.getInstance().setScene(Scene.ALARM);
            } else if (currentCommand instanceof SetReminderCommand) {
                CurrentScene.getInstance().setScene(Scene.REMIND);
            } else {
                // 重置当前场景为基本场景
                CurrentScene.getInstance().setScene(Scene.DEFAULT);
            }

            // 重启识别服务
            if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()
                    && BluetoothDeviceManager.getInstance().getCurrentDevice().isSessionRecordingSupported()) {
                // asks the headset to start capturing (SnmaDevice sends StartRecorderRequest)
                BluetoothDeviceManager.getInstance().getCurrentDevice().onDisconnected();
            }
            voiceController.startListening();
            recognizing = true;
        } else {
            endDialog(dialogId);
        }
    }

    /**
     * External requests get the raw command, or error code 3 if there is none, without any dialog
     * checks. Other commands are resolved and stamped with the dialog id before execution is
     * ordered.
     */
    @Override
    public void onCommand(@Nullable Command command) {
        currentCommand = command;
        LogUtils.debug("Recognition success. Receive command " + command);
        // 取消等待语音输入超时处理
        handler.removeCallbacks(waitSpeakTimeoutTask);
        recognizing = false;

        if (isExternalRequest()) {
            if (command != null) {
                notifyExternalResult(command);
            } else {
                notifyExternalError(3, "Cannot obtain command");
            }
            return;
        }

        if (dialogId == null) {
            LogUtils.warn("Ignore command when not in dialog");
            return;
        }

        // The resolved command is used below without a null check and is stamped with the current
        // dialog id. Only audio playback or media control commands leave the player resumable.
        Command cmd = RecognitionHelper.resolveCommand((Context) this, command);
        playerCallback.setResumable(cmd instanceof PlayAudioCommand
                || cmd instanceof MediaControlCommand);
        cmd.setDialogId(dialogId);

        // Example: an AFTER_TTS command with output "OK" is shown, fires its card and is spoken
        // with the command attached. onTtsStop then executes it, and onSuccess calls
        // resumeListening. With no output, it executes right away, and onSuccess resumes directly.
        if (cmd.getExecuteOrder() == Command.ExecuteOrder.AFTER_TTS) {
            // 指令在TTS播放完成后执行
            if (!TextUtils.isEmpty(cmd.getRecommendOutput())) {
                showText(cmd.getRecommendOutput());
                RecognitionHelper.fireCardBeforeExecute((VuiCardListener) this, cmd);
                speakTts(new TTSContent(cmd.getRecommendOutput(), cmd));
            } else {
                RecognitionHelper.fireCardBeforeExecute((VuiCardListener) this, cmd);
                commandController.execute(cmd, commandCallback);
            }
        } else if (cmd.getExecuteOrder() == Command.ExecuteOrder.BEFORE_TTS) {
            // 指令在TTS播放前执行
            commandController.execute(cmd, commandCallback);
        }
    }

    /**
     * External requests get the error as it is. Inside a dialog, code 4 ends the dialog at once.
     * Any other code, including code 2 from the speak timeout, speaks a feedback prompt built
     * without a command, and onTtsStop then ends the dialog.
     */
    @Override
    public void onRecognitionError(int errorCode, @Nullable String errorDesc) {
        currentCommand = null;

        // 取消等待语音输入超时处理
        handler.removeCallbacks(waitSpeakTimeoutTask);
        recognizing = false;

        if (isExternalRequest()) {
            notifyExternalError(errorCode, errorDesc);
            return;
        }

        if (dialogId == null) {
            LogUtils.warn("Ignore error when not in dialog");
            return;
        }

        LogUtils.error("Recognition failed. " + errorCode + ": " + errorDesc);

        if (errorCode == 4) {
            notifyError(4, getString(R.string.network_connect_tip));
            endDialog(dialogId);
        } else {
            notifyError(errorCode, getString(R.string.network_connect_tip));

            showText(getString(R.string.recognition_failed_not_clear));
            speakTts(new TTSContent(getString(R.string.recognition_failed_not_clear),
                    TTSContent.TTSType.COMMAND_FEEDBACK));
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        LogUtils.debug("Volume of user speaking changed to  " + volume);
        if (dialogId != null) {
            notifyVolumeChanged(volume);
        }
    }

    /**
     * Arms a 10 second wait each time the recognizer is ready. Speech beginning, a speech result,
     * a command, an error, a cancel or a focus loss removes it.
     */
    @Override
    public void onReadyForSpeech() {
        LogUtils.debug("User can speak now.");
        if (dialogId != null) {
            notifyReadyForSpeech();
        }

        // 开启用户说话超时处理
        handler.removeCallbacks(waitSpeakTimeoutTask);
        handler.postDelayed(waitSpeakTimeoutTask, 10000L);
    }

    @Override
    public void onSpeechBegin() {
        LogUtils.debug("User start speaking.");
        // 取消等待语音输入超时处理
        handler.removeCallbacks(waitSpeakTimeoutTask);
        if (dialogId != null) {
            notifySpeechBegin();
        }
    }

    @Override
    public void onSpeechEnd() {
        LogUtils.debug("User stop speaking.");
        if (dialogId != null) {
            notifySpeechEnd();
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.USE_VOICE_ASSISTANT_VOICE);
        }
    }

    @Override
    public void onSpeechResult(@NonNull String speech, boolean isFinalSpeech) {
        // 取消等待语音输入超时处理
        handler.removeCallbacks(waitSpeakTimeoutTask);
        if (!isFinalSpeech) {
            LogUtils.debug("Temp speech " + speech);
        } else {
            LogUtils.debug("Final speech " + speech);
        }
        if (dialogId != null) {
            notifySpeechResult(speech, isFinalSpeech);
        }
    }

    @Override
    public void onTtsStart(@NonNull TTSContent content) {
        LogUtils.debug("TTS is started. " + content);
    }

    /**
     * Only the TTS of the active dialog is handled. An AFTER_TTS command executes now. A
     * BEFORE_TTS command has already run, so listening resumes. Content with no command ends the
     * dialog.
     */
    @Override
    public void onTtsStop(@NonNull TTSContent content) {
        if (dialogId == null) {
            LogUtils.warn("TTS is stopped. Ignore tts event when not in dialog. " + content);
            return;
        }

        if (content.getDialogId() != dialogId) {
            LogUtils.debug("TTS is stopped. Ignore tts event not in current dialog. " + content);
            return;
        }

        LogUtils.debug("TTS is stopped. " + content);
        Command cmd = content.getCommand();
        if (cmd != null) {
            if (cmd.getExecuteOrder() == Command.ExecuteOrder.AFTER_TTS) {
                // 指令在TTS播放完成后执行
                commandController.execute(content.getCommand(), commandCallback);
            } else if (cmd.getExecuteOrder() == Command.ExecuteOrder.BEFORE_TTS) {
                resumeListening(cmd.isNeedContinueListening());
            }
        } else {
            resumeListening(false);
        }
    }

    /**
     * Fires when 10 seconds pass with no speech. It cancels listening and reports code 2 through
     * onRecognitionError, which speaks the "not clear" feedback.
     */
    private Runnable waitSpeakTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.warn("Wait user speak timeout.");
            voiceController.cancelListening();
            recognizing = false;

            onRecognitionError(2, "Wait user speak timeout.");
        }
    };

    /**
     * Captures the query together with the dialog id that was current at post time, so that run
     * can tell whether that dialog is still the active one.
     */
    private class TextRecognitionTask implements Runnable {
        private String text;
        private String dialogId;

        public TextRecognitionTask(String text, String dialogId) {
            this.text = text;
            this.dialogId = dialogId;
        }

        @Override
        public void run() {
            if (serviceReady && recognizing && RecognitionService.this.dialogId == dialogId) {
                voiceController.startQuery(text);
            }
        }
    }

    /**
     * Bridges the bound player service to the assistant. Playback errors are turned into new
     * spoken dialogs.
     */
    private PlayerProxy playerCallback = new PlayerProxy() {

        @Override
        public void onPlaybackStopped() throws RemoteException {
            // A stop with no dialog active marks playback as resumable again.
            super.onPlaybackStopped();
            if (dialogId == null) {
                setResumable(true);
            }
        }

        @Override
        public void onPlaybackError(int errorCode) throws RemoteException {
            // Code 2307 is handled only for a music command whose dialog id is non-empty, when a
            // headset is connected or listeners are registered, and within 30 s of the dialog id's
            // timestamp. For example, id "100000" with an error at 112000 gives 12000 ms, which is
            // handled.
            if (errorCode == 2307
                    && currentCommand != null && currentCommand instanceof PlayMusicCommand
                    && !TextUtils.isEmpty(currentCommand.getDialogId())) {
                if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected() || RecognitionService.this.getListeners().size() > 0) {
                    long id = Long.valueOf(currentCommand.getDialogId());
                    long current = System.currentTimeMillis();
                    long time = current - id;
                    LogUtils.warn("Music play error with code " + errorCode + " in " + time + "ms");
                    if (time < 30000L) {
                        // Posting runs the dialog changes on the handler's thread, in order with
                        // the other queued tasks.
                        handler.post(() -> handlePermissionError(current));
                    }
                }
            } else if (errorCode == 107) {
                handler.post(this::handleNetworkError);
            }
        }

        // Replaces any open dialog with a new one whose id is the error time. It speaks a tip with
        // no command attached, so onTtsStop ends the dialog afterwards.
        private void handlePermissionError(long current) {
            currentCommand = null;
            voiceController.cancelListening();
            voiceController.stopTts("");
            if (dialogId != null) {
                interruptDialog(dialogId);
            }
            startDialog(String.valueOf(current));
            final String tips = getString(R.string.qq_bind_error_tip);
            showText(tips);
            // 通知播放QQ音乐失败
            RecognitionService.this.notifyQQMusicPermissionError();
            TTSContent ttsContent = new TTSContent(tips, TTSContent.TTSType.COMMAND_FEEDBACK);
            ttsContent.setDialogId(dialogId);
            voiceController.speak(ttsContent, ttsContent.getTtsType());
        }

        // Follows the same flow as handlePermissionError, but uses a fresh timestamp as the id and
        // sends the network error notification and tip.
        private void handleNetworkError() {
            currentCommand = null;
            voiceController.cancelListening();
            voiceController.stopTts("");
            if (dialogId != null) {
                interruptDialog(dialogId);
            }
            startDialog(String.valueOf(System.currentTimeMillis()));
            final String tips = getString(R.string.qq_net_error_tip);
            showText(tips);
            // 通知播放QQ音乐失败
            RecognitionService.this.notifyQQMusicNetworkError();
            TTSContent ttsContent = new TTSContent(tips, TTSContent.TTSType.COMMAND_FEEDBACK);
            ttsContent.setDialogId(dialogId);
            voiceController.speak(ttsContent, ttsContent.getTtsType());
        }
    };

    private ServiceConnection playerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the player interface so that the proxy can reach the player
            // service.
            playerCallback.setPlayer(IMediaController.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The dead player is cleared first, then the service binds again with the same intent
            // used in onCreate.
            playerCallback.setPlayer((IMediaController) null);
            LogUtils.debug("Player service is died, rebind it.");

            Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            intent.setPackage(getPackageName());
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }
    };
}
