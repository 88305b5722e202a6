/*
 * Collects every recognition event and answer card, fans it out to the UI listeners and keeps it
 * as a chat history. Each saved result becomes a VUIMsg. It goes at once into a capped in-memory
 * list of 100 and is handed to a background looper thread that inserts it into the database. That
 * same thread loads the stored history at startup. Subclasses supply the recognition engine
 * through the abstract start, cancel and state methods. Callers bind with one of two actions, one
 * for voice UI control and one for silent music queries. A silent query's result or error goes to
 * a single pending listener instead of the UI listeners.
 */
package com.mivaro.aiheadset.recognition;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.db.VUIMsgDao;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ServiceNotificationHelper;
import com.mivaro.aiheadset.utils.StringUtils2;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.TextRequestItem;
import com.mivaro.aiheadset.vui.bean.VUIMsg;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.aiheadset.vui.convert.ResponseConverter;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.bean.AudioList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for the foreground recognition service. The engine calls the notify and show methods; those
 * that persist anything go through saveMsg, so the cache and database stay in step.
 */
public abstract class BaseRecognitionService extends Service implements VuiCardListener {
    /**
     * Shared data access object for VUIMsg rows. It is assigned in onCreate and used only from the
     * database thread through MessageHandler and loadMsgHistory.
     */
    public VUIMsgDao msgDao;
    /**
     * Copy-on-write, so the notify loops can iterate while binder clients add or remove listeners
     * on other threads without a ConcurrentModificationException.
     */
    private List<RecognitionUiListener> listeners = new CopyOnWriteArrayList<>();
    private MessageHandler handlerCallback = new MessageHandler();
    /**
     * Handler bound to the background looper. Message what 0 inserts a VUIMsg and what 1 loads
     * history; both run in the order they were queued.
     */
    private WeakHandler<MessageHandler> dbHandler;
    private ResponseConverter responseConverter;
    /**
     * Oldest-first history capped at 100 entries. It is touched from the main thread and the
     * database thread, so every change synchronizes on the list itself.
     */
    private LinkedList<VUIMsg> msgCache = new LinkedList<>();
    private VUIMsgBroadcastReceiver msgReceiver;
    /**
     * Listener of the one silent music query in flight. Non-null means an external request is
     * pending, and it is cleared once a result or error has been delivered.
     */
    private RecognitionResultListener queryListener;
    /**
     * Text of the silent query in flight. A command whose query differs from it, ignoring case, is
     * treated as stale.
     */
    private String currentQuery;
    /**
     * Favourite-playback command held back until the user logs in. The media-collection-finished
     * broadcast replays it.
     */
    private Command pendingCommand;

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated thread keeps database inserts and the history query off the main thread.
        HandlerThread dbWriteThread = new HandlerThread("ServiceDBWriteThread");
        dbWriteThread.start();
        dbHandler = new WeakHandler<>(dbWriteThread.getLooper(), handlerCallback);
        msgDao = HeadsetApplication.getInstance().getDao().getVUIMsgDao();
        responseConverter = new ResponseConverter();
        // Queued before any insert can be posted, so the history load runs first on the FIFO
        // looper. Inserts that arrive later land after the loaded rows.
        Message.obtain(dbHandler, 1).sendToTarget();
        // Runs as a foreground service with notification id 257, so it stays alive while the
        // headset is used.
        ServiceNotificationHelper.startForegroundNotification(this, 257);
        msgReceiver = new VUIMsgBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Text requests, cache clearing and the end of a media-collection update all reach the
        // service through this receiver.
        intentFilter.addAction("com.mivaro.aiheadset.action.ADD_TEXT_REQUEST_LIST");
        intentFilter.addAction("com.mivaro.aiheadset.action.CLEAR_CACHE");
        intentFilter.addAction("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH");
        registerReceiver(msgReceiver, intentFilter);
    }

    /**
     * 保存数据库
     *
     * @param msg 需要保存的消息
     */
    private void saveMsg(VUIMsg msg) {
        // The cache is updated at once on the calling thread, so history readers see the message
        // before its database write finishes.
        appendToCache(msg);
        // The write is deferred to the database thread as a what-0 message carrying the VUIMsg.
        Message.obtain(dbHandler, 0, msg).sendToTarget();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug("RecognitionService is binded.");
        // Also starts the service, so it outlives its bound clients once they unbind.
        startService(new Intent(this, getClass()));
        if (intent != null) {
            // The binder type is chosen by the intent action. Any other action, or a null intent,
            // gets null, and that bind yields no interface.
            if ("com.mivaro.aiheadset.action.RECOGNITION".equals(intent.getAction())) {
                return new RecognitionBinder();
            } else if ("com.mivaro.aiheadset.action.MUSIC_CONTENT_RESOLVER".equals(intent.getAction())) {
                return new MusicQueryBinder();
            }
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.debug("RecognitionService is unbinded.");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A wakeup start command interrupts whatever is running and begins a new recognition. A
        // pending silent query is failed with code 6 first.
        if (intent != null && "com.mivaro.aiheadset.action.WAKEUP".equals(intent.getAction())) {
            if (isExternalRequest()) {
                cancelRecognition();
                notifyExternalError(6, "Interrupted by service start command wakeup.");
            } else if (isRecognizing() || isTtsPlaying()) {
                cancelRecognition();
            }
            startRecognition();
        }
        // START_STICKY has the system recreate the service after it is killed. It is then
        // restarted with a null intent, which the check above ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbHandler != null) {
            // Drops queued inserts and history loads, so nothing reaches the DAO after
            // destruction.
            dbHandler.removeCallbacksAndMessages(null);
        }
        if (msgReceiver != null) {
            // Pairs with the registration in onCreate.
            unregisterReceiver(msgReceiver);
        }
    }

    /**
     * Implemented by the engine subclass. Called from the wakeup command and the voice button.
     */
    protected abstract void startRecognition();

    /**
     * With showResult true the answer is presented. Silent music queries always pass true.
     */
    protected abstract void startQuery(String query, boolean showResult);

    protected abstract void cancelRecognition();

    protected abstract boolean isRecognizing();

    protected abstract boolean isListening();

    protected abstract boolean isTtsPlaying();

    protected List<RecognitionUiListener> getListeners() {
        return listeners;
    }

    /**
     * A pending silent query exists only while queryListener is set. Both wakeup paths check this
     * before cancelling.
     */
    protected boolean isExternalRequest() {
        return queryListener != null;
    }

    protected void notifyExternalResult(Command command) {
        LogUtils.debug("handleCommandSilent " + command.getQuery());
        // Cleared first so a replayed command does not stay pending. It is set again below if
        // login is still needed.
        pendingCommand = null;
        // Stale check. Example: with currentQuery "play jazz", a command for "Play Jazz" passes,
        // but one for "play rock" is dropped. An empty currentQuery accepts any command.
        if (!TextUtils.isEmpty(currentQuery) && !currentQuery.equalsIgnoreCase(command.getQuery())) {
            LogUtils.warn("Ignore result of old query " + command.getQuery());
            return;
        }
        if (queryListener != null) {
            if (command instanceof PlayAudioCommand) {
                // Audio results are converted to the player's AudioList and returned together with
                // the original query text.
                queryListener.onAudioResult(currentQuery,
                        RecognitionHelper.toAudioList(((PlayAudioCommand) command).getAudioList()));
            } else if (command instanceof MediaControlCommand && ((MediaControlCommand) command).getControl() ==
                    MediaControlCommand.MediaControl.PLAY_FAVORITE) {
                // Playing favourites needs an account. The command is kept, login is started and
                // the listener stays set, because the return skips the clearing at the end of this
                // method.
                if (!LoginManager.getInstance().isLogin()) {
                    pendingCommand = command;
                    ToastUtils.showToastRes(getApplicationContext(), R.string.need_login);
                    LoginManager.getInstance().login();
                    return;
                }
                // Collections load asynchronously, while the outer listener field is nulled just
                // below.
                MediaCollectionManager.getInstance().loadMusicCollections(
                        new MediaCollectionManager.LoadCallback<MusicCollection>() {
                    // Captures the listener at request time, because the outer field is set to
                    // null right after this call returns and the callbacks fire later.
                    RecognitionResultListener queryListener = BaseRecognitionService.this.queryListener;

                    @Override
                    public void onLoaded(@NonNull List<MusicCollection> bean, int count) {
                        // An empty collection only shows a toast; the listener gets neither a
                        // result nor an error.
                        if (count == 0) {
                            ToastUtils.showToastRes(getApplicationContext(), R.string.media_control_no_collection);
                        } else if (queryListener != null) {
                            queryListener.onAudioResult(currentQuery, RecognitionHelper.collectionsToAudioList(bean));
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, String error) {
                        if (queryListener != null) {
                            queryListener.onError(currentQuery, 3,
                                    "Load collections failed: " + httpCode + ", " + error);
                        }
                    }
                });
            } else {
                // Every other command type is reported as error code 3.
                queryListener.onError(currentQuery, 3, "Invalid " +
                        "command");
            }
            // One result per query. Later engine callbacks find no listener and are not forwarded.
            queryListener = null;
        }
    }

    /**
     * 处理语音识别失败
     */
    protected void notifyExternalError(int errorCode, @Nullable String reason) {
        LogUtils.warn("handleRecognitionFailedSilent " + errorCode + ", " + reason);
        // The listener is told once and then released, so a second error for the same query is
        // only logged.
        if (queryListener != null) {
            queryListener.onError(currentQuery, errorCode, reason);
            queryListener = null;
        }
    }

    /**
     * 初始化成功
     */
    public void notifyInitSuccess() {
        LogUtils.debug("fireInitSuccess");
        // Forwards the engine's init success to every UI listener as onStartListening.
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.onStartListening();
        }
    }

    /**
     * 初始化失败
     *
     * @param errorType 错误类型
     * @param message   错误信息
     */
    public void notifyInitFailed(int errorType, String message) {
        LogUtils.debug("fireInitFailed " + errorType + ", " + message);
        //发送监听
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.onErrorCode(errorType, message);
        }

    }

    /**
     * 语音识别开始
     *
     * @param sendId 唯一标识
     */
    public void notifyDialogStart(String sendId) {
        LogUtils.debug("fireDialogStart " + sendId);
        // The dialog id is passed on through showText.
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showText(sendId);
        }

    }

    /**
     * 语音识别正常结束
     *
     * @param sendId 唯一标识
     */
    public void notifyDialogEnd(String sendId) {
        LogUtils.debug("fireDialogEnd " + sendId);
        for (RecognitionUiListener uiListener : listeners) {
            // The dialog ends through onTextProgress with state 0. Cancel uses 2 and interrupt
            // uses 1, all keyed by the same id.
            uiListener.onTextProgress(sendId, 0);
        }
    }

    /**
     * 语音识别取消
     *
     * @param sendKey 取消唯一标识
     */
    public void notifyDialogCanceled(String sendKey) {
        LogUtils.debug("fireDialogCanceled " + sendKey);
        // Cancel is reported to the UI as progress state 2 for the given key.
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.onTextProgress(sendKey, 2);
        }
    }

    /**
     * 语音识别中断,
     *
     * @param sendKey 中断唯一标识
     */
    public void notifyDialogInterrupted(String sendKey) {
        LogUtils.debug("fireDialogInterupted " + sendKey);
        // Interrupt is reported to the UI as progress state 1 for the given key.
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.onTextProgress(sendKey, 1);
        }
    }

    /**
     * 准备接收语音,可以显示UI提示用户开始说话
     */
    public void notifyReadyForSpeech() {
        LogUtils.debug("fireReadyForSpeech");
        // Readiness for speech reaches the UI as onStopListening.
        for (RecognitionUiListener listener : listeners) {
            listener.onStopListening();
        }
    }

    /**
     * 更新说话音量
     *
     * @param volume 音量值
     */
    public void notifyVolumeChanged(int volume) {
        LogUtils.debug("fireVolumeChanged " + volume);
        // Called for every volume update, so each one is also logged at debug level.
        for (RecognitionUiListener listener : listeners) {
            listener.onVolumeChanged(volume);
        }
    }

    /**
     * 开始说话,可以关掉UI提示
     */
    public void notifySpeechBegin() {
        LogUtils.debug("fireSpeechBeginning");
        // Speech start reaches the UI as onFinish.
        for (RecognitionUiListener listener : listeners) {
            listener.onFinish();
        }
    }

    /**
     * 结束说话,可以显示 正在查询
     */
    public void notifySpeechEnd() {
        LogUtils.debug("fireEndOfSpeech");
        // End of speech reaches the UI as hideCard.
        for (RecognitionUiListener listener : listeners) {
            listener.hideCard();
        }
    }

    /**
     * @param result  识别结果
     * @param isFinal 是否为结束结果
     */
    public void notifySpeechResult(@NonNull String result, boolean isFinal) {
        LogUtils.debug("fireSpeechChanged " + result + ", isFinal = " + isFinal);
        // Only final, non-blank text becomes a voice request in history. Partial results and
        // whitespace-only text like "  " are forwarded but never stored.
        if (isFinal && !TextUtils.isEmpty(result.trim())) {
            VoiceRequestItem voiceRequestItem = responseConverter.createVoiceRequestItem(result);
            VUIMsg msg = new VUIMsg(null, voiceRequestItem.getType().toString(), voiceRequestItem.getFrom().toString()
                    , voiceRequestItem.getContent(), voiceRequestItem.getTime());
            saveMsg(msg);
        }
        // Every result, partial or final, reaches the listeners together with its isFinal flag.
        for (RecognitionUiListener listener : listeners) {
            listener.showTextFinal(result, isFinal);
        }
    }

    /**
     * 语音识别失败
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    public void notifyError(int errorCode, @Nullable String message) {
        LogUtils.debug("fireRecognitionFailed " + errorCode + ", " + message);
        for (RecognitionUiListener listener : listeners) {
            listener.showErrorTip(errorCode, message);
        }

    }

    /**
     * Same shape as the show methods below: convert to a response item, wrap it in a VUIMsg with a
     * null id so the database assigns one, save it, then notify the UI.
     */
    @Override
    public void showText(@NonNull String text) {
        LogUtils.debug("fireStringResult " + text);
        // Plain text answers keep the item's own content, not a JSON dump of the item.
        StringResponseItem stringResponseItem = responseConverter.createStringResponseItem(text);
        VUIMsg msg = new VUIMsg(null, stringResponseItem.getType().toString(),
                stringResponseItem.getFrom().toString(), stringResponseItem.getContent(), stringResponseItem.getTime
                ());
        //保存数据库
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showHint(text);
        }

    }

    @Override
    public void showWeather(@NonNull WeatherInfo info) {
        LogUtils.debug("fireWeatherInfo " + info);
        // The content comes from the converter's weather item; listeners get the original
        // WeatherInfo.
        WeatherResponseItem weatherResponseItem = responseConverter.createWeatherItem(info);
        VUIMsg msg = new VUIMsg(null, weatherResponseItem.getType().toString(), weatherResponseItem.getFrom()
                .toString(), weatherResponseItem.getContent(), weatherResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener listener : listeners) {
            listener.showWeather(info);
        }
    }

    @Override
    public void showWeatherList(@NonNull WeatherList list) {
        LogUtils.debug("fireWeatherList " + list);
        // The list card is stored the same way, with the converter's content string.
        WeatherResponseListItem weatherResponseListItem = responseConverter.createWeatherListItem(list);
        VUIMsg msg = new VUIMsg(null, weatherResponseListItem.getType().toString(),
                weatherResponseListItem.getFrom().toString(), weatherResponseListItem.getContent(),
                weatherResponseListItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener listener : listeners) {
            listener.showWeatherList(list);
        }
    }

    /**
     * 处理推荐列表
     *
     * @param topicList 返回列表
     */
    @Override
    public void showAudioList(@NonNull AudioList topic, AudioInfoList<? extends AudioInfo> topicList) {
        LogUtils.debug("fireAudioList " + " " + topicList + ", firstPlayListId = " + topic.getId());
        // The converter may return null for an audio list. The card is then shown but not saved to
        // history.
        BaseResponseItem baseResponseItem = responseConverter.createAudioItem(topicList);
        if (baseResponseItem != null) {
            // The whole item is serialized with JsonUtils, so the history row can rebuild the
            // card.
            VUIMsg msg = new VUIMsg(null, baseResponseItem.getType().toString(), baseResponseItem.getFrom()
                    .toString(), JsonUtils.toJson(baseResponseItem), baseResponseItem.getTime());
            saveMsg(msg);
        }
        for (RecognitionUiListener listener : listeners) {
            listener.showAudioCard(topic, topicList);
        }
    }

    /**
     * qq音乐权限异常
     */
    public void notifyQQMusicPermissionError() {
        LogUtils.debug("fireQQMusicPermissionError");
        // The bind-prompt item is saved to history, and listeners are told through onPause2.
        QQMusicBindResponseItem qqMusicBindResponseItem = responseConverter.createQQMusicBindItem();
        VUIMsg msg = new VUIMsg(null, qqMusicBindResponseItem.getType().toString(),
                qqMusicBindResponseItem.getFrom().toString(), qqMusicBindResponseItem.getContent(),
                qqMusicBindResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.onPause2();
        }
    }

    /**
     * qq音乐网络异常
     */
    public void notifyQQMusicNetworkError() {
        LogUtils.debug("fireQQMusicNetworkOperationError");
        // Built directly with a fixed source label instead of through the converter. Listeners are
        // told through onResume2.
        QQMusicNetWarnResponseItem qqMusicNetWarnResponseItem = new QQMusicNetWarnResponseItem("QQ音乐");
        VUIMsg msg = new VUIMsg(null, qqMusicNetWarnResponseItem.getType().toString(),
                qqMusicNetWarnResponseItem.getFrom().toString(), qqMusicNetWarnResponseItem.getContent(),
                qqMusicNetWarnResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.onResume2();
        }
    }

    /**
     * 返回联系人
     */
    @Override
    public void showContacts(@NonNull List<ContactInfo> contactInfoList) {
        LogUtils.debug("firePhoneCallContacts " + StringUtils2.listToString(contactInfoList));
        // A single contact or an empty list is shown to the UI but never saved, so history only
        // holds lists where there was a choice.
        if (contactInfoList.size() > 1) {
            //当联系人数量大于1时才能存入数据库
            ContactsListResponseItem responseItem = responseConverter.createContactsListItem(contactInfoList);
            VUIMsg msg = new VUIMsg(null, responseItem.getType().toString(), responseItem.getFrom()
                    .toString(), JsonUtils.toJson(responseItem), responseItem.getTime());
            saveMsg(msg);
        }
        for (RecognitionUiListener listener : listeners) {
            listener.showContacts(contactInfoList);
        }
    }

    /**
     * 查询闹钟
     */
    @Override
    public void onNothingFound() {
        LogUtils.debug("fireQueryAlarm");
        // An empty alarm item is stored as JSON, and listeners receive onDestroy2.
        AlarmResponseItem alarmResponseItem = new AlarmResponseItem();
        VUIMsg msg = new VUIMsg(null, alarmResponseItem.getType().toString(), alarmResponseItem.getFrom().toString(),
                JsonUtils.toJson(alarmResponseItem), alarmResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener listener : listeners) {
            listener.onDestroy2();
        }
    }

    /**
     * 新建闹钟
     */
    @Override
    public void showAlarm(@NonNull AlarmInfo info) {
        LogUtils.debug("fireNewAlarm " + info);
        // The converter's alarm item is stored as JSON, and listeners get the original AlarmInfo.
        BaseResponseItem alarmItem = responseConverter.createAlarmItem(info);
        VUIMsg msg = new VUIMsg(null, alarmItem.getType().toString(), alarmItem.getFrom().toString(),
                JsonUtils.toJson(alarmItem), alarmItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener listener : listeners) {
            listener.showAlarm(info);
        }
    }

    @Override
    public void onDismiss() {
        LogUtils.debug("fireQueryReminder");
        ReminderResponseItem reminderResponseItem = new ReminderResponseItem();
        // Marked EDIT before serializing, so the stored JSON carries that reminder type. Listeners
        // then receive onRestart.
        reminderResponseItem.setReminderType(ReminderResponseItem.TYPE.EDIT);
        //备忘录存到数据库
        VUIMsg msg = new VUIMsg(null, reminderResponseItem.getType().toString(), reminderResponseItem.getFrom()
                .toString(), JsonUtils.toJson(reminderResponseItem), reminderResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.onRestart();
        }

    }

    /**
     * 获取到备忘录的列表
     */
    @Override
    public void showReminders(@NonNull List<ReminderInfo> reminders) {
        LogUtils.debug("fireReminders " + StringUtils2.listToString(reminders));
        // The whole reminder list becomes one history entry.
        BaseResponseItem baseResponseItem = responseConverter.createReminderItem(reminders);
        VUIMsg msg = new VUIMsg(null, baseResponseItem.getType().toString(), baseResponseItem.getFrom().toString(),
                JsonUtils.toJson(baseResponseItem), baseResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener listener : listeners) {
            listener.showReminders(reminders);
        }
    }

    /**
     * 获取到新的备忘录
     */
    @Override
    public void showReminder(@NonNull ReminderInfo info) {
        LogUtils.debug("fireNewReminder " + info);
        // A single new reminder is stored through its own converter method, separate from the list
        // form.
        BaseResponseItem baseResponseItem = responseConverter.createCreateReminderItem(info);
        VUIMsg msg = new VUIMsg(null, baseResponseItem.getType().toString(), baseResponseItem.getFrom().toString(),
                JsonUtils.toJson(baseResponseItem), baseResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showReminder(info);
        }

    }

    @Override
    public void showAncientPoem(@NonNull AncientPoemList peotries) {
        LogUtils.debug("firePeotries " + StringUtils2.listToString(peotries));
        // The poem card is stored using the item's content string.
        AncientPoemResponseItem ancientPoemResponseItem = responseConverter.createAncientPoemItem(peotries);
        VUIMsg msg = new VUIMsg(null, ancientPoemResponseItem.getType().toString(),
                ancientPoemResponseItem.getFrom().toString(), ancientPoemResponseItem.getContent(),
                ancientPoemResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener listener : listeners) {
            listener.showAncientPoem(peotries);
        }
    }

    @Override
    public void showApps(@NonNull List<AppInfo> apps) {
        LogUtils.debug("fireAppInfo " + StringUtils2.listToString(apps));
        // The item is serialized with JsonUtils, unlike the content-string cards above.
        BaseResponseItem baseResponseItem = responseConverter.createAppItem(apps);
        VUIMsg msg = new VUIMsg(null, baseResponseItem.getType().toString(), baseResponseItem.getFrom().toString(),
                JsonUtils.toJson(baseResponseItem), baseResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showApps(apps);
        }
    }

    @Override
    public void showOptions(@NonNull String hintTTS, @NonNull String[] options) {
        // Options are only forwarded. Nothing is logged or stored in history.
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showOptions(hintTTS, options);
        }
    }

    @Override
    public void showBaike(@NonNull BaikeInfo info) {
        LogUtils.debug("fireBaikeInfo " + info);
        // The encyclopedia card is stored with its content string.
        BaikeResponseItem baikeResponseItem = responseConverter.createBaikeItem(info);
        VUIMsg msg = new VUIMsg(null, baikeResponseItem.getType().toString(),
                baikeResponseItem.getFrom().toString(), baikeResponseItem.getContent(), baikeResponseItem.getTime()
        );
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showBaike(info);
        }
    }

    @Override
    public void showConstellationDetail(ConstellationDetailInfo info) {
        LogUtils.debug("fireConstellationDetail " + info);
        // Each of the three constellation cards has its own converter and listener method, but all
        // are saved the same way.
        ConstellationDetailResponseItem constellationDetailResponseItem = responseConverter
                .createConstellationDetailItem(info);
        VUIMsg msg = new VUIMsg(null, constellationDetailResponseItem.getType().toString(),
                constellationDetailResponseItem.getFrom().toString(), constellationDetailResponseItem.getContent(),
                constellationDetailResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showConstellationDetail(info);
        }
    }

    @Override
    public void showConstellationMatch(ConstellationMatchInfo info) {
        LogUtils.debug("fireConstellationMatch " + info);
        // The match card is stored with its content string, then forwarded.
        ConstellationMatchResponseItem constellationMatchResponseItem = responseConverter
                .createConstellationMatchItem(info);
        VUIMsg msg = new VUIMsg(null, constellationMatchResponseItem.getType().toString(),
                constellationMatchResponseItem.getFrom().toString(), constellationMatchResponseItem.getContent(),
                constellationMatchResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showConstellationMatch(info);
        }
    }

    @Override
    public void showConstellationFortune(ConstellationFortuneInfo info) {
        LogUtils.debug("fireConstellationFortune " + info);
        // The fortune card uses the fate item type for storage and the fortune listener method for
        // display.
        ConstellationFateResponseItem constellationFateResponseItem = responseConverter.createConstellationFateItem(info);
        VUIMsg msg = new VUIMsg(null, constellationFateResponseItem.getType().toString(),
                constellationFateResponseItem.getFrom().toString(), constellationFateResponseItem.getContent(),
                constellationFateResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showConstellationFortune(info);
        }
    }

    @Override
    public void showAppCandidates(List<AppInfo> list) {
        LogUtils.debug("fireAppInfo " + StringUtils2.listToString(list));
        // Same conversion and listener call as showApps, so candidates and app results look alike
        // in history and UI.
        BaseResponseItem baseResponseItem = responseConverter.createAppItem(list);
        VUIMsg msg = new VUIMsg(null, baseResponseItem.getType().toString(), baseResponseItem.getFrom().toString(),
                JsonUtils.toJson(baseResponseItem), baseResponseItem.getTime());
        saveMsg(msg);
        for (RecognitionUiListener uiListener : listeners) {
            uiListener.showApps(list);
        }
    }


    /**
     * Interface for the voice UI, returned for the recognition action. Each call delegates to the
     * enclosing service.
     */
    private class RecognitionBinder extends Binder implements RecognitionApi {
        @Override
        public void startRecognition() {
            LogUtils.debug("User clicked voice button.");
            // The voice button fails a pending silent query with code 6 before acting.
            if (isExternalRequest()) {
                BaseRecognitionService.this.cancelRecognition();
                notifyExternalError(6, "Interrupted by voice button click.");
            }
            // Toggle behaviour: a press while recognizing or speaking only cancels, and a press
            // while idle records statistics and starts.
            if (isRecognizing() || isTtsPlaying()) {
                BaseRecognitionService.this.cancelRecognition();
            } else {
                StatisticManager2.getInstance().setAwakeType(Page.AwakeType.VOICE_BUTTON);
                StatisticManager2.getInstance().setUseType(Page.UseType.USE_VOICE);
                StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.AWAKE_VOICE_ASSISTANT, "语音按钮");
                BaseRecognitionService.this.startRecognition();
            }
        }

        @Override
        public void recognizeText(String query, boolean postPlayback) {
            StatisticManager2.getInstance().setAwakeType(Page.AwakeType.USE_COURSE);
            // Typed or scripted text skips voice capture. postPlayback is passed on as showResult.
            startQuery(query, postPlayback);
        }

        @Override
        public void addListener(RecognitionUiListener listener) {
            // Duplicate registrations are ignored, so one listener never gets the same event
            // twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeListener(RecognitionUiListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void cancelRecognition() {
            LogUtils.debug("Request cancel recognition.");
            BaseRecognitionService.this.cancelRecognition();
        }

        @Override
        public boolean isRecognizing() {
            return BaseRecognitionService.this.isRecognizing();
        }

        @Override
        public LinkedList<VUIMsg> getMessageHistory() {
            // Returns the live cache, not a copy. Later appends, trims and clears show up in the
            // caller's reference.
            return msgCache;
        }
    }

    /**
     * Interface for silent music lookups, returned for the music content resolver action. Results
     * go to the given listener, not to the UI listeners.
     */
    private class MusicQueryBinder extends Binder implements MusicQueryApi {
        @Override
        public void queryMusic(String query, RecognitionResultListener listener) {
            LogUtils.debug("queryMusicAsync " + query);
            // The previous pending query is told with code 6 that this one interrupted it, before
            // the new text is checked.
            if (queryListener != null) {
                queryListener.onError(currentQuery, 6,
                        "Interrupted by another query " + query);
            }
            // Null, empty or blank text fails at once with code 3 and never reaches the engine.
            if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
                listener.onError(query, 3, "Query text is empty");
            } else {
                // Listener and query are recorded before the engine starts, so
                // notifyExternalResult can match the returned command against currentQuery.
                queryListener = listener;
                currentQuery = query;
                startQuery(query, true);
            }
        }
    }

    /**
     * 处理message信息,将语音识别内容添加进数据库
     */
    private class MessageHandler implements WeakHandler.MessageCallback {
        @Override
        public void onMessage(Message msg) {
            // Runs on the database thread. What 0 inserts one message and logs the row id returned
            // by insert.
            if (msg.what == 0) {
                VUIMsg vuiMsg = (VUIMsg) msg.obj;
                LogUtils.debug("插入数据" + msgDao.insert(vuiMsg));
            } else if (msg.what == 1) {
                //如果系统创建,则查询数据库
                LogUtils.debug("查询数据");
                loadMsgHistory();
            }
        }
    }

    /**
     * 接收广播
     */
    public class VUIMsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A text request is added only to the in-memory history. This path never writes it to
            // the database.
            if ("com.mivaro.aiheadset.action.ADD_TEXT_REQUEST_LIST".equals(action)) {
                String command = intent.getStringExtra("command");
                LogUtils.debug("command " + command);
                TextRequestItem textRequestItem = new TextRequestItem(command);
                VUIMsg vuiMsg = new VUIMsg(null, textRequestItem.getType().toString(), textRequestItem
                        .getFrom().toString(), textRequestItem.getContent(), textRequestItem.getTime());
                // Shares the 100-entry cap with saveMsg through appendToCache.
                appendToCache(vuiMsg);
            } else if ("com.mivaro.aiheadset.action.CLEAR_CACHE".equals(action)) {
                LogUtils.debug("clear list when clear cache");
                // Locks the list like the other writers, so clearing cannot interleave with an
                // append or a history load.
                synchronized (msgCache) {
                    msgCache.clear();
                }
            } else if ("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH".equals(action)) {
                // Login completion is signalled by this broadcast. The held favourite command is
                // replayed through the usual result path.
                if (pendingCommand != null) {
                    notifyExternalResult(pendingCommand);
                }
            }

        }
    }

    /**
     * 将数据库内容存到LinkedList中,保证最多可存放100条
     */
    private void loadMsgHistory() {
        LogUtils.debug("when the vuiMsg > 100,delete data");
        // Trims the table to 100 rows by deleting the first size-minus-100 rows in the order this
        // unsorted query returns them. For example, 130 rows means the first 30 are deleted.
        List<VUIMsg> vuiMsgList = msgDao.queryBuilder().build().list();
        if (vuiMsgList.size() > 100) {
            int number = vuiMsgList.size() - 100;
            for (int i = 0; i < number; i++) {
                VUIMsg vuiMsg = vuiMsgList.get(i);
                msgDao.delete(vuiMsg);
            }
        }
        // Reads the newest 100 by time in descending order, then reverses them so the cache stays
        // oldest-first.
        List<VUIMsg> messages = msgDao.queryBuilder().orderDesc(VUIMsgDao.Properties.time).limit(100).build().list();
        Collections.reverse(messages);
        synchronized (msgCache) {
            // Inserted at the front, so messages appended before the load finished stay after the
            // stored history. The loop then drops from the front until 100 remain, which means the
            // oldest go first.
            msgCache.addAll(0, messages);
            while (msgCache.size() > 100) {
                msgCache.removeFirst();
            }
        }
    }

    /**
     * 将得到消息加入队列中
     */
    private void appendToCache(VUIMsg msg) {
        synchronized (msgCache) {
            // Evicts before adding. For example, a full cache of 100 loses its oldest entry, then
            // takes the new one and ends at 100 again.
            while (msgCache.size() >= 100) {
                msgCache.removeFirst();
            }
            msgCache.add(msg);
        }
    }
}
