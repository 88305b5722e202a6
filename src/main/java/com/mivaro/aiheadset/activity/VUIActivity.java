/*
 * Runs the voice assistant conversation screen. It binds a local recognition service and a remote
 * media player service. It shows the exchanged requests and response cards in a vertical list, and
 * lets the user speak, type, or tap suggested phrases. Control enters through taps, the soft
 * keyboard, and launching intents, which are handled once the recognition service connects.
 * VoiceCallback is the path the service uses to report recognized speech and structured results,
 * which are turned into list items. The items list is shared by the adapter, the callbacks and
 * restoreMessages, and each change is followed by an adapter notification and a scroll to the last
 * row. Database writes go through a dedicated handler thread, and runtime permissions are checked
 * before each recognition or text request.
 */
package com.mivaro.aiheadset.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.HorizontalAdapter;
import com.mivaro.aiheadset.adapter.VUIAdapter;
import com.mivaro.aiheadset.contact.ContactManager;
import com.mivaro.aiheadset.tips.CurrentScene;
import com.mivaro.aiheadset.tips.TipsManager;
import com.mivaro.aiheadset.db.VUIMsgDao;
import com.mivaro.aiheadset.recognition.RecognitionApi;
import com.mivaro.aiheadset.recognition.RecognitionHelper;
import com.mivaro.aiheadset.recognition.RecognitionUiListener;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PermissionManager;
import com.mivaro.aiheadset.utils.CallUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.vui.convert.ResponseConverter;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseVUIItem;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.MsgFrom;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.RequestType;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.Scene;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.TextRequestItem;
import com.mivaro.aiheadset.vui.bean.VUIMsg;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.aiheadset.vui.card.SpeakingVolumeView;
import com.mivaro.aiheadset.vui.card.widget.SpaceItemDecoration;
import com.mivaro.aiheadset.widget.BeatView;
import com.mivaro.aiheadset.widget.PermissionStatementDialog2;
import com.mivaro.player.IMediaController;
import com.mivaro.player.bean.AudioList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * VUI界面
 */
public class VUIActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tipsHelpIcon; //提示图标按钮
    private SpeakingVolumeView speakVolumeView; //声音按钮图标
    private TextView realTimeSpeakText; // 实时语音解析
    private ImageView startSpeakIcon;//开始录音按钮
    public RecyclerView recyclerView; //对话列表Recycler
    private ImageView backIcon; //返回
    private BeatView musicWave; //音乐播放律动
    public RecyclerView horizontalRecyclerView; //水平提示Recycler
    private HorizontalAdapter horizontalAdapter;//水平提示Adapter
    private List<String> tipList; //提示文案列表

    private ImageView keyboardIcon; //键盘图标
    private RelativeLayout voiceLayout; //语音布局
    private EditText inputContent; //输入内容
    private ImageView voiceIcon; //语音图标
    private RelativeLayout bottomLayout; //底部布局
    private ImageView sendIcon; //发送
    private FrameLayout tipsLayout; //提示布局

    private VUIAdapter vuiAdapter;
    private InputMethodManager inputMethodManager;

    private RecognitionApi recognitionBinder; // 语音识别服务
    private IMediaController playManager; //播放器
    public VUIMsgDao vuiMsgDao; //数据库操作
    /**
     * Conversation rows backing VUIAdapter. addItem appends with a cap of 100 and restoreMessages
     * appends without a cap. Each mutation must be followed by the matching adapter notify call on
     * the main thread, because the adapter reads this same list.
     */
    private List<BaseVUIItem> items = new ArrayList<>();

    /**
     * Listener registered with the recognition service on connect and removed on disconnect and in
     * onDestroy; it holds the activity only through a weak reference.
     */
    private VoiceCallback recognitionCallback;
    /**
     * Set by loginOutReceiver when the other-login broadcast arrives; onResume consumes it by
     * redrawing the whole list once and resetting it to false.
     */
    private boolean hasOtherLogin = false;
    /**
     * Handler bound to the VUIDBWriteThread looper created in onCreate; saveMessage posts inserts
     * to it so database writes run off the main thread.
     */
    private MessageHandler dbHandler;
    /**
     * True while the first-time permission statement dialog path is in use, false for later direct
     * requests; it is passed to PermissionManager together with every permission result.
     */
    private boolean showingPermissionDialog = false;

    /**
     * Static, so shared by all instances of this screen: true between onResume and onPause.
     * onDestroy cancels recognition only when it is false, and onStopListening records its
     * statistic only when it is true.
     */
    private static boolean isForeground;
    /**
     * Views whose bounds count as inside for isTouchOutsideViews; initViews sets them to the send
     * icon and the text input, so tapping those does not reset text mode.
     */
    private View[] ignoredViews;


    /**
     * Full set requested at once by each request path (codes 901, 906 and 907); all of them must
     * be granted for a callback's onAllGranted to be called directly.
     */
    private String[] allPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };
    /**
     * The four group arrays are checked one by one, both to decide whether a previously refused
     * group blocks the screen and to list the missing groups in the refusal toast.
     */
    private String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private String[] contactPermissions = new String[]{Manifest.permission.READ_CONTACTS};
    private String[] calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 开始识录音
            case R.id.start_speak:
                // Quick local connectivity check first. checkNetworkAndTip then pings in the
                // background and only adds a toast if the ping fails, so recognition still starts
                // on a connected network that cannot reach the internet.
                if (!isNetworkAvailable()) {
                    return;
                }
                checkNetworkAndTip();
                // The mic icon is swapped for the volume view before recognition starts, so the
                // view that stops listening is already in place; startVoiceRecognition may still
                // finish the screen if a refused permission is missing.
                startSpeakIcon.setVisibility(View.GONE);
                speakVolumeView.setVisibility(View.VISIBLE);
                startVoiceRecognition();

                break;
            //停止录音
            case R.id.speak_volume_view:
                // A manual stop restores the idle controls and cancels the current recognition in
                // the service.
                startSpeakIcon.setVisibility(View.VISIBLE);
                tipsHelpIcon.setVisibility(View.VISIBLE);
                keyboardIcon.setVisibility(View.VISIBLE);
                speakVolumeView.setVisibility(View.GONE);
                recognitionBinder.cancelRecognition();
                break;
            // 返回
            case R.id.vui_back:
                // Recognition is cancelled before finish so the service does not keep listening
                // after the screen closes.
                recognitionBinder.cancelRecognition();
                finish();
                break;

            case R.id.tips_help:
                //功能引导页面
                startActivity(new Intent("com.mivaro.aiheadset.action.VUI_FUNCTION"));
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_USING_HELP);
                break;
            case R.id.music_wave:
                // Both statistics managers record the tap before the player screen opens.
                StatisticManager.getInstance().recordClick(Page.ClickInfo.CLICK_MUSIC_PLAYER, getPage());
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_MUSIC_PLAYER);
                Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER");
                startActivity(intent);
                break;
            case R.id.iv_keyboard:
                // Switches to text mode by hiding the voice bar and tips, then focuses the input
                // and opens the soft keyboard; the focusable flags are set first so requestFocus
                // can succeed.
                bottomLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                inputContent.setFocusable(true);
                inputContent.setFocusableInTouchMode(true);
                inputContent.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) inputContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputContent, 0);
                break;
            case R.id.iv_voice:
                // Returns to voice mode. Only the keyboard is hidden and the typed text is kept.
                bottomLayout.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
                break;
            case R.id.iv_send:
                if (inputContent == null) {
                    break;
                }
                if (!isNetworkAvailable()) {
                    return;
                }
                // Whitespace-only text is ignored. Otherwise the command is sent, the input
                // cleared, the keyboard hidden and voice mode restored, in that order.
                String command = inputContent.getText().toString();
                if (!command.trim().isEmpty()) {
                    sendTextRequest(command, false);
                    LogUtils.info("iv_send" + command);
                    inputContent.setText("");
                    inputMethodManager.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
                    voiceLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    // Statistics are recorded only on this icon path; the keyboard send key in
                    // editorActionListener does the same work without them.
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.USE_VOICE_ASSISTANT_MANUAL_INPUT);
                    StatisticManager2.getInstance().recordUseType(Page.UseType.USE_MANUAL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs NetworkUtils.isPingable on an io thread and delivers the result on the main thread,
     * where a false value shows the network toast. Nothing is returned to the caller, so the check
     * never delays or cancels the action that called it. An exception from the ping reaches
     * onError, which does nothing, so no toast appears in that case.
     */
    private void checkNetworkAndTip() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean isNetWorkWork = NetworkUtils.isPingable();
                e.onNext(isNetWorkWork);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleNetwork((Boolean) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            // Reached only through onNext; toasts on a failed ping and does nothing on success.
            public void handleNetwork(Boolean isnetworkWork) {
                if (!isnetworkWork) {
                    ToastUtils.showToast(VUIActivity.this, getResources().getString(R.string.network_connect_tip));
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public Page getPage() {
        return Page.VOICE_ASSISTANT;
    }

    /**
     * Decides how recognition may start. If all permissions are granted it starts at once. If a
     * group the user refused earlier (per HeadsetPrefs) is still missing, the screen ends with a
     * toast. Otherwise permissions are requested, behind the statement dialog on the very first
     * request. handleIntent repeats the same three-way decision for text and earphone intents with
     * other codes and callbacks.
     */
    public void startVoiceRecognition() {
        if (!isNetworkAvailable()) {
            return;
        }
        if (PermissionManager.getInstance().checkAllGranted(this, allPermissions)) {
            // Calling the callback directly reuses the grant path; it starts recognition only when
            // the service binder is already set.
            vuiPermissionCallback.onAllGranted();
        } else if ((HeadsetPrefs.isRefuseContacts(this) && !PermissionManager.getInstance().checkAllGranted(this, contactPermissions))
                || (HeadsetPrefs.isRefuseCalendar(this) && !PermissionManager.getInstance().checkAllGranted(this, calendarPermissions))
                || (HeadsetPrefs.isRefuseRecordAudio(this) && !PermissionManager.getInstance().checkAllGranted(this, recordPermissions))
                ||(HeadsetPrefs.isRefuseLocation(this) && !PermissionManager.getInstance().checkAllGranted(this, locationPermissions))
                ) {
            // Lists every group still missing, not only the refused one. A group adds the
            // enumeration mark 、 only when an earlier group was added. Example: with record and
            // location missing and calendar and contacts granted, record is appended, then
            // location with the mark because record was added, and nothing is added for contacts.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("小Biu耳机需要");
            boolean isRecordNoGranted = !PermissionManager.getInstance().checkAllGranted(this, recordPermissions);
            if (isRecordNoGranted) {
                stringBuilder.append("录音");
            }
            boolean isCalendarNoGranted = !PermissionManager.getInstance().checkAllGranted(this, calendarPermissions);
            if (isRecordNoGranted && isCalendarNoGranted) {
                stringBuilder.append("、日历");
            } else if (isCalendarNoGranted) {
                stringBuilder.append("日历");
            }
            boolean isLocationNoGranted = !PermissionManager.getInstance().checkAllGranted(this, locationPermissions);
            if (isLocationNoGranted && (isCalendarNoGranted || isRecordNoGranted)) {
                stringBuilder.append("、定位");
            } else if (isLocationNoGranted) {
                stringBuilder.append("定位");
            }
            boolean isContactsNoGranted = !PermissionManager.getInstance().checkAllGranted(this, contactPermissions);
            if (isContactsNoGranted && (isCalendarNoGranted || isRecordNoGranted || isLocationNoGranted)) {
                stringBuilder.append("、通讯录");
            } else if (isContactsNoGranted) {
                stringBuilder.append("通讯录");
            }
            stringBuilder.append("权限才能正常使用语音功能");

            ToastUtils.showToast(this, stringBuilder.toString());
            // The screen closes right after the toast instead of requesting again.
            finish();
        } else {
            // The first-request flag is cleared before the dialog shows, so later calls skip the
            // dialog. Permissions are requested only after the user taps allow.
            if (HeadsetPrefs.isFirstRequestVUIPermission(this)) {
                showingPermissionDialog = true;
                HeadsetPrefs.setFirstRequestVUIPermission(this, false);
                PermissionStatementDialog2 dialog = new PermissionStatementDialog2(this, R.style.permission_dialog);
                dialog.show();
                dialog.setAllowOnClickListener(new PermissionStatementDialog2.AllowClickListener() {
                    @Override
                    public void onAllow(View view) {
                        requestVuiPermissions();
                    }
                });
            } else {
                // Later requests go straight to the system prompt, and the flag tells
                // PermissionManager that no statement dialog is involved.
                showingPermissionDialog = false;
                requestVuiPermissions();
            }
        }
    }

    private void requestEarPhonePermissions() {
        // Request code 907 pairs with earPhonePermissionCallback and is repeated from
        // onActivityResult.
        PermissionManager.getInstance().requestPermissions(this, allPermissions, 907, earPhonePermissionCallback);
    }

    private void requestVuiPermissions() {
        // Request code 901 pairs with vuiPermissionCallback; onActivityResult repeats the request
        // for the same code.
        PermissionManager.getInstance().requestPermissions(this, allPermissions, 901, vuiPermissionCallback);
    }

    /**
     * Result handler for recognition started from the mic button or a VOICE_RECOGNITION intent. It
     * starts recognition when everything is granted and closes the screen on any denial.
     */
    PermissionManager.PermissionResultCallback vuiPermissionCallback = new PermissionManager.PermissionResultCallback() {
        @Override
        public void onAllGranted() {
            LogUtils.info("granted permissions of vui!");
            if (recognitionBinder != null) {
                recognitionBinder.startRecognition();
            }
        }

        @Override
        public void onDenied() {
            finish();
            LogUtils.info("denied permissions of vui!");
        }
    };

    private void requestTextPermissions() {
        // Request code 906 pairs with textPermissionCallback for TEXT_REQUEST intents.
        PermissionManager.getInstance().requestPermissions(this, allPermissions, 906, textPermissionCallback);
    }


    /**
     * Sends the text extra of the current intent once all permissions are granted. Because
     * onNewIntent calls setIntent first, it reads the newest intent's text.
     */
    PermissionManager.PermissionResultCallback textPermissionCallback = new PermissionManager.PermissionResultCallback() {
        @Override
        public void onAllGranted() {
            LogUtils.info("granted permissions of vui!");
            String text = getIntent().getStringExtra("text");
            LogUtils.debug("text = " + text);
            sendTextRequest(text, false);
        }

        @Override
        public void onDenied() {
            finish();
            LogUtils.info("denied permissions of vui!");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager receives the request code, the results and whether the statement
        // dialog path was used, and calls the callback given to requestPermissions.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, showingPermissionDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("onActivityResult: " + requestCode);
        // When an activity started with one of the permission request codes returns, the matching
        // request is issued again, so the current grant state produces a fresh callback.
        if (requestCode == 901) {
            requestVuiPermissions();
        } else if (requestCode == 906) {
            requestTextPermissions();
        } else if (requestCode == 907) {
            requestEarPhonePermissions();
        }
    }

    /**
     * Result handler for the earphone wake intent. Unlike vuiPermissionCallback, it leaves a
     * recognition that is already running untouched.
     */
    PermissionManager.PermissionResultCallback earPhonePermissionCallback = new PermissionManager.PermissionResultCallback() {
        @Override
        public void onAllGranted() {
            LogUtils.info("granted permissions of vui earPhonePermissionsResult!");
            if (recognitionBinder != null) {
                if (!recognitionBinder.isRecognizing()) {
                    recognitionBinder.startRecognition();
                }
            }
        }

        @Override
        public void onDenied() {
            finish();
            LogUtils.info("denied permissions of vui!");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the window, receivers, views and both service bindings. Service connection
        // callbacks are posted to the main thread after onCreate returns, so recognitionCallback,
        // dbHandler and vuiMsgDao are assigned before onServiceConnected registers the callback or
        // saves the greeting row.
        super.onCreate(savedInstanceState);
        LogUtils.info("onCreate");
        StatusBarUtils.setFullScreen(getWindow());
        StatusBarUtils.setStatusBarColor(Objects.requireNonNull(getWindow()), Color.BLACK);
        setContentView(R.layout.activity_vui);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.aiheadset.action.OTHER_LOGIN");
        registerReceiver(loginOutReceiver, intentFilter);

        initViews();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both bindings use BIND_AUTO_CREATE, so each service is created if not yet running; the
        // binders arrive in playConnection and recognitionConnection.
        bindService(createPlayerServiceIntent(this), playConnection, BIND_AUTO_CREATE);
        bindService(RecognitionHelper.buildRecognitionIntent(this), recognitionConnection, BIND_AUTO_CREATE);
        recognitionCallback = new VoiceCallback(this);
        // Dedicated thread for database inserts; onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("VUIDBWriteThread");
        handlerThread.start();
        dbHandler = new MessageHandler(handlerThread.getLooper(), this);
        vuiMsgDao = HeadsetApplication.getInstance().getDao().getVUIMsgDao();
        registerReceiver(playErrorReceiver, new IntentFilter("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reuses this instance. setIntent makes later getIntent calls, such as in
        // textPermissionCallback, see it. handleIntent runs immediately instead of waiting for
        // onServiceConnected as the first intent does.
        super.onNewIntent(intent);
        LogUtils.info("onNewIntent");
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Picks a fresh set of tips for the current scene and resets the horizontal row to its first
     * chip; called each time the tip row is shown while listening.
     */
    private void refreshTips() {
        tipList = loadTips();
        horizontalAdapter.setItems(tipList);
        horizontalAdapter.notifyDataSetChanged();
        horizontalRecyclerView.scrollToPosition(0);
    }


    /**
     * Runs on the write thread's looper and holds the activity weakly, so a queued insert does not
     * keep the activity reachable. Message code 0 is the only one handled and carries a VUIMsg to
     * insert.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<VUIActivity> activityRef;

        public MessageHandler(Looper looper, VUIActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    VUIMsg msg = (VUIMsg) message.obj;
                    // The returned row id is only logged.
                    long row = activityRef.get().vuiMsgDao.insert(msg);
                    LogUtils.info("插入数据" + row);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * When playback fails for lack of permission, shows a permission toast and opens the external
     * music app by its package name; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver playErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION".equals(intent.getAction())) {
                ToastUtils.showToastRes(VUIActivity.this, R.string.qqmusic_request_permission);
                AppUtils.launchPackage(VUIActivity.this, "com.tencent.qqmusic");
            }
        }
    };

    /**
     * Routes the launching intent by action. VOICE_RECOGNITION goes through startVoiceRecognition.
     * TEXT_REQUEST and VUI repeat its permission decision with their own callbacks and request
     * codes. Any other action does nothing.
     */
    private void handleIntent(Intent intent) {
        // Computed once before the switch; the refusal checks below query each group again.
        boolean allGranted = PermissionManager.getInstance().checkAllGranted(this, allPermissions);
        ContactManager.getInstance().init(this);
        switch (intent.getAction()) {
            case "com.mivaro.aiheadset.action.VOICE_RECOGNITION":
                //外部语音识别
                checkNetworkAndTip();
                startVoiceRecognition();
                break;
            case "com.mivaro.aiheadset.action.TEXT_REQUEST":
                //外部语音识别  传入文本
                if (allGranted) {
                    textPermissionCallback.onAllGranted();
                } else if ((HeadsetPrefs.isRefuseContacts(this)
                        && !PermissionManager.getInstance().checkAllGranted(this, contactPermissions))
                        || (HeadsetPrefs.isRefuseCalendar(this)
                        && !PermissionManager.getInstance().checkAllGranted(this, calendarPermissions))
                        || (HeadsetPrefs.isRefuseRecordAudio(this)
                        && !PermissionManager.getInstance().checkAllGranted(this, recordPermissions))
                        ||(HeadsetPrefs.isRefuseLocation(this) && !PermissionManager.getInstance().checkAllGranted(this, locationPermissions))
                        ) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("小Biu耳机需要");
                    boolean isRecordNoGranted = !PermissionManager.getInstance().checkAllGranted(this, recordPermissions);
                    if (isRecordNoGranted) {
                        stringBuilder.append("录音");
                    }
                    boolean isCalendarNoGranted = !PermissionManager.getInstance().checkAllGranted(this, calendarPermissions);
                    if (isRecordNoGranted && isCalendarNoGranted) {
                        stringBuilder.append("、日历");
                    } else if (isCalendarNoGranted) {
                        stringBuilder.append("日历");
                    }
                    boolean isLocationNoGranted = !PermissionManager.getInstance().checkAllGranted(this, locationPermissions);
                    if (isLocationNoGranted && (isCalendarNoGranted || isRecordNoGranted)) {
                        stringBuilder.append("、定位");
                    } else if (isLocationNoGranted) {
                        stringBuilder.append("定位");
                    }
                    boolean isContactsNoGranted = !PermissionManager.getInstance().checkAllGranted(this, contactPermissions);
                    if (isContactsNoGranted && (isCalendarNoGranted || isRecordNoGranted || isLocationNoGranted)) {
                        stringBuilder.append("、通讯录");
                    } else if (isContactsNoGranted) {
                        stringBuilder.append("通讯录");
                    }
                    stringBuilder.append("权限才能正常使用语音功能");
                    ToastUtils.showToast(this, stringBuilder.toString());
                    finish();
                    return;
                } else {
                    if (HeadsetPrefs.isFirstRequestVUIPermission(this)) {
                        showingPermissionDialog = true;
                        HeadsetPrefs.setFirstRequestVUIPermission(this, false);
                        PermissionStatementDialog2 dialog = new PermissionStatementDialog2(this, R.style.permission_dialog);
                        dialog.show();
                        dialog.setAllowOnClickListener(new PermissionStatementDialog2.AllowClickListener() {
                            @Override
                            public void onAllow(View view) {
                                requestTextPermissions();
                            }
                        });
                    } else {
                        showingPermissionDialog = false;
                        requestTextPermissions();
                    }
                    return;
                }
                break;
            case "com.mivaro.aiheadset.action.VUI":
                //耳机钥匙 唤醒
                if (allGranted) {
                    earPhonePermissionCallback.onAllGranted();
                    return;
                } else if ((HeadsetPrefs.isRefuseContacts(this)
                        && !PermissionManager.getInstance().checkAllGranted(this, contactPermissions))
                        || (HeadsetPrefs.isRefuseCalendar(this)
                        && !PermissionManager.getInstance().checkAllGranted(this, calendarPermissions))
                        || (HeadsetPrefs.isRefuseRecordAudio(this)
                        && !PermissionManager.getInstance().checkAllGranted(this, recordPermissions))
                        ||(HeadsetPrefs.isRefuseLocation(this) && !PermissionManager.getInstance().checkAllGranted(this, locationPermissions))
                        ) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("小Biu耳机需要");
                    boolean isRecordNoGranted = !PermissionManager.getInstance().checkAllGranted(this, recordPermissions);
                    if (isRecordNoGranted) {
                        stringBuilder.append("录音");
                    }
                    boolean isCalendarNoGranted = !PermissionManager.getInstance().checkAllGranted(this, calendarPermissions);
                    if (isRecordNoGranted && isCalendarNoGranted) {
                        stringBuilder.append("、日历");
                    } else if (isCalendarNoGranted) {
                        stringBuilder.append("日历");
                    }
                    boolean isLocationNoGranted = !PermissionManager.getInstance().checkAllGranted(this, locationPermissions);
                    if (isLocationNoGranted && (isCalendarNoGranted || isRecordNoGranted)) {
                        stringBuilder.append("、定位");
                    } else if (isLocationNoGranted) {
                        stringBuilder.append("定位");
                    }
                    boolean isContactsNoGranted = !PermissionManager.getInstance().checkAllGranted(this, contactPermissions);
                    if (isContactsNoGranted && (isCalendarNoGranted || isRecordNoGranted || isLocationNoGranted)) {
                        stringBuilder.append("、通讯录");
                    } else if (isContactsNoGranted) {
                        stringBuilder.append("通讯录");
                    }
                    stringBuilder.append("权限才能正常使用语音功能");
                    ToastUtils.showToast(this, stringBuilder.toString());
                    finish();
                    return;
                } else {
                    if (HeadsetPrefs.isFirstRequestVUIPermission(this)) {
                        showingPermissionDialog = true;
                        HeadsetPrefs.setFirstRequestVUIPermission(this, false);
                        PermissionStatementDialog2 dialog = new PermissionStatementDialog2(this, R.style.permission_dialog);
                        dialog.show();
                        dialog.setAllowOnClickListener(new PermissionStatementDialog2.AllowClickListener() {
                            @Override
                            public void onAllow(View view) {
                                requestEarPhonePermissions();
                            }
                        });
                    } else {
                        showingPermissionDialog = false;
                        requestEarPhonePermissions();
                    }
                    return;
                }
            default:
                break;
        }
    }

    private void initViews() {
        // Tips are loaded before the views so the horizontal adapter gets them when it is created.
        tipList = loadTips();
        tipsHelpIcon = (ImageView) findViewById(R.id.tips_help);
        speakVolumeView = (SpeakingVolumeView) findViewById(R.id.speak_volume_view);
        realTimeSpeakText = (TextView) findViewById(R.id.real_time_speak);
        startSpeakIcon = (ImageView) findViewById(R.id.start_speak);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        backIcon = (ImageView) findViewById(R.id.vui_back);
        musicWave = (BeatView) findViewById(R.id.music_wave);
        horizontalRecyclerView = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        keyboardIcon = (ImageView) findViewById(R.id.iv_keyboard);
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice);
        inputContent = (EditText) findViewById(R.id.input_content);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        sendIcon = (ImageView) findViewById(R.id.iv_send);
        tipsLayout = (FrameLayout) findViewById(R.id.fl_tips);
        // Touches on the send icon or the input never trigger the keyboard reset in
        // dispatchTouchEvent.
        setIgnoredViews(sendIcon, inputContent);

        // Multi-line input capped at four visible lines, with the IME action key set to send,
        // which editorActionListener handles.
        inputContent.setSingleLine(false);
        inputContent.setMaxLines(4);
        inputContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputContent.setInputType(inputContent.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Horizontal row of suggested phrases, filled from tipList.
        LinearLayoutManager horizontalManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(horizontalManager);
        horizontalAdapter = new HorizontalAdapter(this);
        horizontalAdapter.setItems(tipList);
        horizontalRecyclerView.setAdapter(horizontalAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Stacking from the end keeps a short conversation anchored at the bottom, next to the
        // controls.
        layoutManager.setStackFromEnd(true);
        // Vertical spacing between conversation rows comes from the vui_item_space dimension.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.vui_item_space)));
        recyclerView.setLayoutManager(layoutManager);
        vuiAdapter = new VUIAdapter(items, this);
        // The adapter reports play state changes to move the beat animation and asks
        // appInstallListener when an app must be installed or updated.
        vuiAdapter.setOnMediaStatusListener(mediaStatusListener);
        vuiAdapter.setOnAppInstallListener(appInstallListener);
        recyclerView.setAdapter(vuiAdapter);
        recyclerView.scrollToPosition(items.size() - 1);
        startSpeakIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        musicWave.setOnClickListener(this);
        speakVolumeView.setOnClickListener(this);
        tipsHelpIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        sendIcon.setOnClickListener(this);
        inputContent.addTextChangedListener(inputWatcher);
        inputContent.setOnEditorActionListener(editorActionListener);
        // Tapping a suggestion sends it as a try-to-say text request and returns the controls to
        // idle with the tip row hidden.
        horizontalAdapter.setOnItemActionListener(new HorizontalAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                //Item PerformClick
                String content = ((TextView) view).getText().toString();
                LogUtils.info("onItemClick" + content);
                sendTextRequest(content, true);
                realTimeSpeakText.setVisibility(View.GONE);
                horizontalRecyclerView.setVisibility(View.GONE);
                startSpeakIcon.setVisibility(View.VISIBLE);
                tipsHelpIcon.setVisibility(View.VISIBLE);
                keyboardIcon.setVisibility(View.VISIBLE);
                speakVolumeView.setVisibility(View.GONE);
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.USE_VOICE_ASSISTANT_TRY_SAY);
                StatisticManager2.getInstance().recordUseType(Page.UseType.USE_TIPS);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Common path for typed, tapped and intent text. The command is broadcast, the item appended
     * and shown, and the row persisted on the write thread, and only then is the text handed to
     * the recognition service. Replies arrive through VoiceCallback and are appended after the
     * request. It requires recognitionBinder to be bound.
     */
    private void sendTextRequest(String content, boolean isTryToSay) {
        checkNetworkAndTip();
        Intent textIntent = new Intent("com.mivaro.aiheadset.action.ADD_TEXT_REQUEST_LIST");
        textIntent.putExtra("command", content);
        sendBroadcast(textIntent);
        TextRequestItem requestItem = new TextRequestItem(content);
        addItem(requestItem);
        // The item just added is at size minus one, even when addItem dropped the oldest row to
        // stay at 100.
        vuiAdapter.notifyItemInserted(items.size() - 1);
        recyclerView.scrollToPosition(items.size() - 1);
        // The row stores request type and origin as enum names, which restoreMessages turns back
        // into enums with valueOf.
        saveMessage(new VUIMsg(null, requestItem.getType().toString(), requestItem.getFrom().toString(), requestItem.getContent(), requestItem.getTime()));
        recognitionBinder.recognizeText(content, isTryToSay);
    }

    /**
     * Switches the right-hand button: any text shows the send icon, and empty text shows the voice
     * icon. Typing one character shows send, and deleting it brings voice back.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputContent == null || inputContent.getText() == null) {
                return;
            }
            if (inputContent.getText().length() > 0) {
                sendIcon.setVisibility(View.VISIBLE);
                voiceIcon.setVisibility(View.GONE);
            } else {
                sendIcon.setVisibility(View.GONE);
                voiceIcon.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Checks local connectivity only, with no ping. On failure it shows the network toast itself,
     * so callers only need to return.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }

    /**
     * Handles the keyboard send key like the send icon, but without the network check or the
     * statistics. Returning true consumes the action, including for blank text; other actions
     * return false so default handling continues.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (inputContent.getText().toString().trim().isEmpty()) {
                    return true;
                }
                String command = v.getText().toString();
                sendTextRequest(command, false);
                LogUtils.info("iv_send" + command);
                inputContent.setText("");
                inputMethodManager.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
                voiceLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.VISIBLE);
                return true;
            }

            return false;
        }
    };

    private List<String> loadTips() {
        // Asks TipsManager for 7 tips for the current scene's name; the two log lines appear only
        // when the debug_mode config flag is set.
        Scene currentScene = CurrentScene.getInstance().getScene();
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("currentScene " + currentScene.getName());
        }
        List<String> randomTips = TipsManager.getInstance().pickTips(currentScene.getName(), 7);
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("Thread tips: " + randomTips);
        }
        return randomTips;
    }

    /**
     * The binder is cast straight to RecognitionApi, which works only when the service hands back
     * its own binder object in this process. On connect the listener is registered, the history
     * restored and the intent handled. On disconnect the listener is removed and the reference
     * cleared, so later uses must check for null.
     */
    private ServiceConnection recognitionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("recognitionServiceConnected");
            recognitionBinder = (RecognitionApi) service;
            recognitionBinder.addListener(recognitionCallback);
            LinkedList<VUIMsg> msgs = recognitionBinder.getMessageHistory();
            // An empty history is seeded with one response row whose text DateTimeUtil.getDateSx
            // builds from the current time. It is saved and appended, so restoreMessages always
            // receives at least one message.
            if (msgs.size() <= 0) {
                long time = System.currentTimeMillis();
                String content = DateTimeUtil.getDateSx(VUIActivity.this, time);
                VUIMsg msg = new VUIMsg(null, ResponseType.STRING.toString(), MsgFrom.RESPONSE.toString(), content, time);
                saveMessage(msg);
                msgs.add(msg);
            }
            restoreMessages(msgs);
            // If the service is already listening when the screen binds, the UI goes straight to
            // the listening layout with fresh tips.
            if (recognitionBinder.isRecognizing()) {
                tipsHelpIcon.setVisibility(View.GONE);
                keyboardIcon.setVisibility(View.GONE);
                startSpeakIcon.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
                voiceLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                speakVolumeView.setVisibility(View.VISIBLE);
                refreshTips();
                horizontalRecyclerView.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.VISIBLE);
            }

            // The launching intent is handled only after the binder is set, because each route
            // ends in a service call. With no connection, the intent is skipped after the toast.
            if (!isNetworkAvailable()) {
                return;
            }
            handleIntent(getIntent());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.debug("recognitionServiceDisconnected");
            if (recognitionBinder != null) {
                recognitionBinder.removeListener(recognitionCallback);
            }
            recognitionBinder = null;

        }
    };

    private ServiceConnection playConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("playManageServiceConnected");
            playManager = IMediaController.Stub.asInterface(service);
            if (vuiAdapter != null && playManager != null) {
                try {
                    vuiAdapter.bindPlayer(playManager);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    boolean isPlay = playManager.isPlaying();
                    if (musicWave != null) {
                        musicWave.setIsBeat(isPlay);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unbinds the adapter and drops the controller only when both exist.
            if (playManager != null && vuiAdapter != null) {
                try {
                    vuiAdapter.unbindPlayer();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                playManager = null;
            }
        }
    };

    BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                LogUtils.info("loginOutReceiver " + action);
                switch (action) {
                    case "com.mivaro.aiheadset.action.OTHER_LOGIN":
                        hasOtherLogin = true;
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Cancels recognition before the default back handling finishes the activity.
        if (recognitionBinder != null) {
            recognitionBinder.cancelRecognition();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug("onStart");
    }

    @Override
    protected void onResume() {
        // Sets the light status bar, applies a pending other-login refresh, and marks the screen
        // as foreground for the callbacks and onDestroy.
        super.onResume();
        LogUtils.debug("onResume");
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        if (hasOtherLogin) {
            vuiAdapter.notifyDataSetChanged();
            hasOtherLogin = false;
        }
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("onPause");
        isForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy");

        if (recognitionBinder != null && !isForeground) {
            recognitionBinder.cancelRecognition();
        }
        if (vuiAdapter != null) {
            try {
                vuiAdapter.unbindPlayer();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (recognitionBinder != null) {
            recognitionBinder.removeListener(recognitionCallback);
            if (recognitionCallback != null) {
                // Clearing the weak reference makes later deliveries do nothing in callback
                // methods that check get() for null.
                recognitionCallback.clearActivityRef();
            }
        }

        if (dbHandler != null) {
            dbHandler.removeCallbacksAndMessages(null);
            dbHandler.getLooper().quit();
        }

        unbindService(recognitionConnection);
        unbindService(playConnection);
        unregisterReceiver(playErrorReceiver);
        unregisterReceiver(loginOutReceiver);
    }

    /**
     * Keeps at most 100 rows by dropping the oldest first, and the caller must notify the
     * insertion. Example: with 100 rows, row 0 is removed and notified, the new row appended and
     * the size stays 100. The caller then notifies an insertion at 99.
     */
    private void addItem(BaseVUIItem item) {
        // 列表最多保留100条，超出时移除最早的一条
        if (items.size() >= 100) {
            items.remove(0);
            vuiAdapter.notifyItemRemoved(0);
        }
        items.add(item);
    }

    private void saveMessage(VUIMsg msg) {
        // Sends the row to dbHandler with message code 0. The insert runs later on the write
        // thread, so callers never wait on the database.
        Message handlerMsg = Message.obtain(dbHandler, 0, msg);
        handlerMsg.sendToTarget();
    }

    /**
     * Shared tail for response cards from VoiceCallback: append, notify, scroll to the end, and
     * clear the live transcript. These items are shown only; this method does not call
     * saveMessage.
     */
    private void addResponseItem(BaseResponseItem item) {
        LogUtils.info("result details  " + item.getFrom() + "  " + item.getTime() + "  " + item.getType());
        if (items != null) {
            addItem(item);
        }
        if (vuiAdapter != null) {
            vuiAdapter.notifyItemInserted(items.size() - 1);
        }
        if (vuiAdapter != null) {
            recyclerView.scrollToPosition(items.size() - 1);
        }
        if (realTimeSpeakText != null) {
            realTimeSpeakText.setText("");
        }
    }

    /**
     * Rebuilds list items from stored rows in order. Origin and type are stored enum names, and
     * valueOf throws IllegalArgumentException for a name that no longer exists. Some cards are
     * rebuilt field by field from raw content; media, alarm, reminder, contact and app cards are
     * deserialized from the JSON in the content. Rows matching no branch are skipped, and items
     * bypass the 100-row cap in addItem.
     */
    private void restoreMessages(List<VUIMsg> msgs) {
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            // Assumes a non-empty list; onServiceConnected seeds one row when the history is
            // empty.
            LogUtils.debug("the last vuiMsg: " + msgs.get(msgs.size() - 1).getJsonContent());
        }
        for (int i = 0; i < msgs.size(); i++) {
            MsgFrom msgFrom = MsgFrom.valueOf(msgs.get(i).getFrom());
            String jsonContent = msgs.get(i).getJsonContent();
            long time = msgs.get(i).getTime();
            if (MsgFrom.REQUEST == msgFrom) {
                // Request rows keep their content as plain text, so only origin, type, content and
                // time are copied.
                RequestType requestType = RequestType.valueOf(msgs.get(i).getType());
                if (RequestType.VOICE_REQUEST == requestType) {
                    VoiceRequestItem voiceRequestItem = new VoiceRequestItem();
                    voiceRequestItem.setFrom(msgFrom);
                    voiceRequestItem.setType(requestType);
                    voiceRequestItem.setContent(jsonContent);
                    voiceRequestItem.setTime(time);
                    items.add(voiceRequestItem);
                } else if (RequestType.TEXT_REQUEST.equals(requestType)) {
                    TextRequestItem textRequestItem = new TextRequestItem();
                    textRequestItem.setFrom(msgFrom);
                    textRequestItem.setType(requestType);
                    textRequestItem.setContent(jsonContent);
                    textRequestItem.setTime(time);
                    items.add(textRequestItem);
                }
            } else if (MsgFrom.RESPONSE.equals(msgFrom)) {
                ResponseType responseType = ResponseType.valueOf(msgs.get(i).getType());
                if (ResponseType.STRING.equals(responseType)) {
                    StringResponseItem stringResponseItem = new StringResponseItem();
                    stringResponseItem.setFrom(msgFrom);
                    stringResponseItem.setType(responseType);
                    stringResponseItem.setContent(jsonContent);
                    stringResponseItem.setTime(time);
                    items.add(stringResponseItem);
                } else if (ResponseType.WEATHER.equals(responseType)) {
                    WeatherResponseItem weatherResponseItem = new WeatherResponseItem();
                    weatherResponseItem.setFrom(msgFrom);
                    weatherResponseItem.setType(responseType);
                    weatherResponseItem.setContent(jsonContent);
                    weatherResponseItem.setTime(time);
                    items.add(weatherResponseItem);
                } else if (ResponseType.WEATHER_LIST.equals(responseType)) {
                    WeatherResponseListItem weatherResponseListItem = new WeatherResponseListItem();
                    weatherResponseListItem.setFrom(msgFrom);
                    weatherResponseListItem.setType(responseType);
                    weatherResponseListItem.setContent(jsonContent);
                    weatherResponseListItem.setTime(time);
                    items.add(weatherResponseListItem);
                } else if (ResponseType.MUSIC_SINGLE.equals(responseType) || ResponseType.NEWS_SINGLE.equals(responseType) || ResponseType.JOKE_SINGLE.equals(responseType)
                        || ResponseType.RADIO_SINGLE.equals(responseType) || ResponseType.FM_SINGLE.equals(responseType) || ResponseType.SOUNG_SINGLE.equals(responseType)) {
                    MusicSingleResponseItem musicSingleResponseItem = JsonUtils.fromJson2(jsonContent, MusicSingleResponseItem.class);
                    items.add(musicSingleResponseItem);
                } else if (ResponseType.MUSIC_MULTIPLE.equals(responseType) || ResponseType.NEWS_MULTIPLE.equals(responseType)
                        || ResponseType.RADIO_MULTIPLE.equals(responseType) || ResponseType.FM_MULTIPLE.equals(responseType)) {
                    MusicMultipleResponseItem musicMultipleResponseItem = JsonUtils.fromJson2(jsonContent, MusicMultipleResponseItem.class);
                    items.add(musicMultipleResponseItem);
                } else if (ResponseType.FM_SET_MULTIPLE.equals(responseType)) {
                    NetFmMultipleResponseItem netFmMultipleResponseItem = JsonUtils.fromJson2(jsonContent, NetFmMultipleResponseItem.class);
                    items.add(netFmMultipleResponseItem);
                } else if (ResponseType.ALARM.equals(responseType)) {
                    AlarmResponseItem alarmResponseItem = JsonUtils.fromJson2(jsonContent, AlarmResponseItem.class);
                    items.add(alarmResponseItem);
                } else if (ResponseType.REMINDER.equals(responseType)) {
                    ReminderResponseItem reminderResponseItem = JsonUtils.fromJson2(jsonContent, ReminderResponseItem.class);
                    items.add(reminderResponseItem);
                } else if (ResponseType.REMINDER_MULTIPLE.equals(responseType)) {
                    ReminderMultipleResponseItem reminderMultipleResponseItem = JsonUtils.fromJson2(jsonContent, ReminderMultipleResponseItem.class);
                    items.add(reminderMultipleResponseItem);
                } else if (ResponseType.PHONE_CALL.equals(responseType)) {
                    ContactsListResponseItem contactsListResponseItem = JsonUtils.fromJson2(jsonContent, ContactsListResponseItem.class);
                    items.add(contactsListResponseItem);
                } else if (ResponseType.APP_SINGLE.equals(responseType) || ResponseType.LAUNCH_APP_SINGLE.equals(responseType)) {
                    AppSingleResponseItem appSingleResponseItem = JsonUtils.fromJson2(jsonContent, AppSingleResponseItem.class);
                    items.add(appSingleResponseItem);
                } else if (ResponseType.APP_MULTIPLE.equals(responseType) || ResponseType.LAUNCH_APP_MULTIPLE.equals(responseType)) {
                    AppMultipleResponseItem appMultipleResponseItem = JsonUtils.fromJson2(jsonContent, AppMultipleResponseItem.class);
                    items.add(appMultipleResponseItem);
                } else if (ResponseType.QQMUSIC_BIND.equals(responseType)) {
                    // These card types keep raw content and are rebuilt field by field like the
                    // string card.
                    QQMusicBindResponseItem qqMusicBindResponseItem = new QQMusicBindResponseItem();
                    qqMusicBindResponseItem.setFrom(msgFrom);
                    qqMusicBindResponseItem.setType(responseType);
                    qqMusicBindResponseItem.setContent(jsonContent);
                    qqMusicBindResponseItem.setTime(time);
                    items.add(qqMusicBindResponseItem);
                } else if (ResponseType.QQMUSIC_NET_WARN.equals(responseType)) {
                    QQMusicNetWarnResponseItem qqMusicNetWarnResponseItem = new QQMusicNetWarnResponseItem();
                    qqMusicNetWarnResponseItem.setFrom(msgFrom);
                    qqMusicNetWarnResponseItem.setType(responseType);
                    qqMusicNetWarnResponseItem.setContent(jsonContent);
                    qqMusicNetWarnResponseItem.setTime(time);
                    items.add(qqMusicNetWarnResponseItem);
                } else if (ResponseType.BAIKE.equals(responseType)) {
                    BaikeResponseItem baikeResponseItem = new BaikeResponseItem();
                    baikeResponseItem.setFrom(msgFrom);
                    baikeResponseItem.setType(responseType);
                    baikeResponseItem.setContent(jsonContent);
                    baikeResponseItem.setTime(time);
                    items.add(baikeResponseItem);
                } else if (ResponseType.ANCIENT_POEM.equals(responseType)) {
                    AncientPoemResponseItem ancientPoemResponseItem = new AncientPoemResponseItem();
                    ancientPoemResponseItem.setFrom(msgFrom);
                    ancientPoemResponseItem.setType(responseType);
                    ancientPoemResponseItem.setContent(jsonContent);
                    ancientPoemResponseItem.setTime(time);
                    items.add(ancientPoemResponseItem);
                } else if (ResponseType.CONSTELLATION_DETAIL.equals(responseType)) {
                    ConstellationDetailResponseItem constellationDetailResponseItem = new ConstellationDetailResponseItem();
                    constellationDetailResponseItem.setFrom(msgFrom);
                    constellationDetailResponseItem.setType(responseType);
                    constellationDetailResponseItem.setContent(jsonContent);
                    constellationDetailResponseItem.setTime(time);
                    items.add(constellationDetailResponseItem);
                } else if (ResponseType.CONSTELLATION_MATCH.equals(responseType)) {
                    ConstellationMatchResponseItem constellationMatchResponseItem = new ConstellationMatchResponseItem();
                    constellationMatchResponseItem.setFrom(msgFrom);
                    constellationMatchResponseItem.setType(responseType);
                    constellationMatchResponseItem.setContent(jsonContent);
                    constellationMatchResponseItem.setTime(time);
                    items.add(constellationMatchResponseItem);
                } else if (ResponseType.CONSTELLATION_FATE.equals(responseType)) {
                    ConstellationFateResponseItem constellationFateResponseItem = new ConstellationFateResponseItem();
                    constellationFateResponseItem.setFrom(msgFrom);
                    constellationFateResponseItem.setType(responseType);
                    constellationFateResponseItem.setContent(jsonContent);
                    constellationFateResponseItem.setTime(time);
                    items.add(constellationFateResponseItem);
                }
            }
        }
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("on next   " + items.toString());
        }
        // After a bulk restore, the adapter's current position is recomputed and the whole list
        // redrawn, then scrolled to the last row.
        vuiAdapter.refreshCurrentPosition();
        vuiAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(items.size() - 1);
    }

    /**
     * Bridge from the recognition service to the screen. Each method takes the activity from a
     * weak reference and turns service data into list items with ResponseConverter before updating
     * views. Because it updates views, it has to be called on the main thread.
     */
    static class VoiceCallback implements RecognitionUiListener {
        private WeakReference<VUIActivity> activityRef;
        private ResponseConverter responseFactory;

        VoiceCallback(VUIActivity activity) {
            activityRef = new WeakReference<>(activity);
            responseFactory = new ResponseConverter();
        }

        /**
         * Called from onDestroy after the listener is removed from the service.
         */
        private void clearActivityRef() {
            if (activityRef != null) {
                activityRef.clear();
            }
        }

        // the service's notifyInitFailed calls it as onErrorCode
        @Override
        public void onErrorCode(int errorCode, String errorMessage) {
            LogUtils.info("onInitFailed  errorCode: " + errorMessage);
        }

        // the service's dialog end, cancel and interruption (notifyDialogEnd...) call it as onTextProgress
        @Override
        public void onTextProgress(String s, int endType) {
            // At the end of a dialog the screen returns to the idle layout. The mic, help and
            // keyboard icons and the tips layout are shown, and the tip row, live transcript and
            // volume view are hidden.
            LogUtils.info("onDialogEnd  endType: " + endType);
            if (activityRef != null && activityRef.get() != null) {
                if (activityRef.get().realTimeSpeakText != null) {
                    activityRef.get().realTimeSpeakText.setVisibility(View.GONE);
                }
                if (activityRef.get().horizontalRecyclerView != null) {
                    activityRef.get().horizontalRecyclerView.setVisibility(View.GONE);
                }
                if (activityRef.get().startSpeakIcon != null) {
                    activityRef.get().startSpeakIcon.setVisibility(View.VISIBLE);
                }
                if (activityRef.get().tipsHelpIcon != null) {
                    activityRef.get().tipsHelpIcon.setVisibility(View.VISIBLE);
                }
                if (activityRef.get().keyboardIcon != null) {
                    activityRef.get().keyboardIcon.setVisibility(View.VISIBLE);
                }
                if (activityRef.get().tipsLayout != null) {
                    activityRef.get().tipsLayout.setVisibility(View.VISIBLE);
                }
                if (activityRef.get().speakVolumeView != null) {
                    activityRef.get().speakVolumeView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onStartListening() {
        }

        @Override
        public void onStopListening() {
            if (activityRef != null && activityRef.get() != null) {
                if (activityRef.get().realTimeSpeakText != null) {
                    activityRef.get().realTimeSpeakText.setVisibility(View.GONE);
                }
                if (activityRef.get().horizontalRecyclerView != null) {
                    activityRef.get().refreshTips();
                    activityRef.get().horizontalRecyclerView.setVisibility(View.VISIBLE);
                    activityRef.get().tipsLayout.setVisibility(View.VISIBLE);
                    if (isForeground) {
                        StatisticManager2.getInstance().recordClick(Page.ClickInfo.SHOW_TRY_SAY);
                        LogUtils.info("SHOW_TRY_SAY");
                    }
                }
                if (activityRef.get().speakVolumeView != null) {
                    activityRef.get().speakVolumeView.setVisibility(View.VISIBLE);
                }
                if (activityRef.get().inputContent != null) {
                    activityRef.get().inputContent.setText("");
                }
                if (activityRef.get().bottomLayout != null) {
                    activityRef.get().bottomLayout.setVisibility(View.VISIBLE);
                }
                if (activityRef.get().startSpeakIcon != null) {
                    activityRef.get().startSpeakIcon.setVisibility(View.GONE);
                }
                if (activityRef.get().tipsHelpIcon != null) {
                    activityRef.get().tipsHelpIcon.setVisibility(View.GONE);
                }
                if (activityRef.get().keyboardIcon != null) {
                    activityRef.get().keyboardIcon.setVisibility(View.GONE);
                }
                if (activityRef.get().voiceLayout != null) {
                    activityRef.get().voiceLayout.setVisibility(View.GONE);
                }
                if (activityRef.get().inputMethodManager != null && activityRef.get().inputContent != null) {
                    activityRef.get().inputMethodManager.hideSoftInputFromWindow(activityRef.get().inputContent.getWindowToken(), 0);
                }
            }
        }

        @Override
        public void showText(String s) {
        }

        @Override
        public void onVolumeChanged(int volume) {
            if (activityRef != null && activityRef.get().speakVolumeView != null) {
                activityRef.get().speakVolumeView.setVolume(volume);
            }
        }

        @Override
        public void onFinish() {
            if (activityRef != null) {
                activityRef.get();
            }
        }

        @Override
        public void hideCard() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (activityRef.get().realTimeSpeakText != null) {
                activityRef.get().realTimeSpeakText.setVisibility(View.GONE);
            }
            if (activityRef.get().horizontalRecyclerView != null) {
                activityRef.get().horizontalRecyclerView.setVisibility(View.GONE);
            }
            if (activityRef.get().startSpeakIcon != null) {
                activityRef.get().startSpeakIcon.setVisibility(View.VISIBLE);
            }
            if (activityRef.get().tipsHelpIcon != null) {
                activityRef.get().tipsHelpIcon.setVisibility(View.VISIBLE);
            }
            if (activityRef.get().keyboardIcon != null) {
                activityRef.get().keyboardIcon.setVisibility(View.VISIBLE);
            }
            if (activityRef.get().speakVolumeView != null) {
                activityRef.get().speakVolumeView.setVisibility(View.GONE);
            }
        }


        @Override
        public void showTextFinal(@NonNull String s, boolean isFinal) {
            if (s == null || activityRef == null) {
                return;
            }
            if (activityRef.get().horizontalRecyclerView != null) {
                activityRef.get().horizontalRecyclerView.setVisibility(View.GONE);
            }
            if (activityRef.get().realTimeSpeakText != null) {
                activityRef.get().realTimeSpeakText.setText("");
                activityRef.get().realTimeSpeakText.setVisibility(View.VISIBLE);
                activityRef.get().realTimeSpeakText.setText(s);
            }
            if (isFinal) {
                LogUtils.info("onSpeechChanged is final: " + s);
                if (activityRef.get().realTimeSpeakText != null) {
                    activityRef.get().realTimeSpeakText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(s.trim())) {
                    // ResponseConverter turns the recognized text into a request item; it is
                    // appended through addItem, not addResponseItem.
                    VoiceRequestItem voiceRequestItem = responseFactory.createVoiceRequestItem(s);
                    if (activityRef.get().items != null) {
                        activityRef.get().addItem(voiceRequestItem);
                    }
                    if (activityRef.get().vuiAdapter != null) {
                        activityRef.get().vuiAdapter.notifyItemInserted(activityRef.get().items.size() - 1);
                    }
                    if (activityRef.get().recyclerView != null) {
                        activityRef.get().recyclerView.scrollToPosition(activityRef.get().items.size() - 1);
                    }
                }
            }
        }

        @Override
        public void showErrorTip(int errorCode, @Nullable String errorMessage) {
            LogUtils.info("onRecognitionFailed  errorCode: " + errorMessage);
            if (activityRef != null && activityRef.get() != null) {
                if (errorCode == 4) {
                    ToastUtils.showToast(activityRef.get(), activityRef.get().getResources().getString(R.string.network_connect_tip));
                }
                if (activityRef.get().realTimeSpeakText != null) {
                    activityRef.get().realTimeSpeakText.setVisibility(View.GONE);
                }
                if (activityRef.get().horizontalRecyclerView != null) {
                    activityRef.get().horizontalRecyclerView.setVisibility(View.GONE);
                }
                if (activityRef.get().startSpeakIcon != null) {
                    activityRef.get().startSpeakIcon.setVisibility(View.VISIBLE);
                }
                if (activityRef.get().speakVolumeView != null) {
                    activityRef.get().speakVolumeView.setVisibility(View.GONE);
                }

                if (activityRef.get().tipsHelpIcon != null) {
                    activityRef.get().tipsHelpIcon.setVisibility(View.VISIBLE);
                }

                if (activityRef.get().keyboardIcon != null) {
                    activityRef.get().keyboardIcon.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void showHint(@NonNull String hint) {
            LogUtils.info("onReceiveStringResult  " + hint);
            if (hint == null || activityRef == null) {
                return;
            }
            StringResponseItem stringResponseItem = responseFactory.createStringResponseItem(hint);
            activityRef.get().addResponseItem(stringResponseItem);
        }

        @Override
        public void showWeather(@NonNull WeatherInfo weatherInfo) {
            LogUtils.info("onReceiveWeatherInfo  " + weatherInfo);
            if (weatherInfo == null || activityRef == null) {
                return;
            }
            WeatherResponseItem weatherResponseItem = responseFactory.createWeatherItem(weatherInfo);
            activityRef.get().addResponseItem(weatherResponseItem);
        }

        @Override
        public void showWeatherList(@NonNull WeatherList infoList) {
            if (infoList == null || activityRef == null) {
                return;
            }
            WeatherResponseListItem weatherResponseModel = responseFactory.createWeatherListItem(infoList);
            activityRef.get().addResponseItem(weatherResponseModel);
        }

        @Override
        public void showAudioCard(@NonNull AudioList result, AudioInfoList<? extends AudioInfo> resources) {
            LogUtils.info("resources = " + resources + ", firstPlayListId = " + result.getId());
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            BaseResponseItem audioResponseItem = responseFactory.createAudioItem(resources);
            if (audioResponseItem != null) {
                activityRef.get().addResponseItem(audioResponseItem);
            }
        }

        @Override
        public void showOptions(@NonNull String title, @NonNull String[] options) {
        }

        // the service's notifyQQMusicPermissionError calls it as onPause2
        @Override
        public void onPause2() {
            // Adds a bind prompt card built by ResponseConverter.
            if (activityRef != null && activityRef.get() != null) {
                QQMusicBindResponseItem qqMusicBindResponseItem = responseFactory.createQQMusicBindItem();
                activityRef.get().addResponseItem(qqMusicBindResponseItem);
                LogUtils.info("result details  " + qqMusicBindResponseItem.getFrom() + "  " + qqMusicBindResponseItem.getTime() + "  " + qqMusicBindResponseItem.getType() + "  " + qqMusicBindResponseItem.getContent());
            }
        }

        // the service's notifyQQMusicNetworkError calls it as onResume2
        @Override
        public void onResume2() {
            // Adds a network warning card labelled with the music app's display name.
            if (activityRef != null && activityRef.get() != null) {
                QQMusicNetWarnResponseItem qqMusicNetWarnResponseItem = new QQMusicNetWarnResponseItem("QQ音乐");
                activityRef.get().addResponseItem(qqMusicNetWarnResponseItem);
                LogUtils.info("onReceiveQQMusicNetworkOperationError");
            }
        }

        @Override
        public void showContacts(@NonNull List<ContactInfo> contacts) {
            LogUtils.info("onReceivePhoneCallContacts" + contacts.toString());
            if (contacts.size() == 1) {
                String[] permission = new String[]{"android.permission.CALL_PHONE"};
                if (PermissionManager.getInstance().checkAllGranted(activityRef.get(), permission)) {
                    LogUtils.info("granted permissions of phone call!");
                    List<String> numbers = contacts.get(0).getNumbers();
                    // A contact without numbers is only logged.
                    if (numbers != null && numbers.size() > 0) {
                        LogUtils.info("numbers" + numbers.get(0));
                        CallUtils.callPhone(activityRef.get(), numbers.get(0));
                    } else {
                        LogUtils.info("sorry,not find number");
                    }
                } else {

                    if (HeadsetPrefs.isRefuseCallPhone(activityRef.get())) {
                        ToastUtils.showToast(activityRef.get(), activityRef.get().getString(R.string.request_permission_phone));
                        return;
                    }
                    // The result callback captures contacts and reads the first number again when
                    // the grant arrives.
                    PermissionManager.getInstance().requestPermissions(activityRef.get(), new String[]{"android.permission.CALL_PHONE"}, 904, new PermissionManager.PermissionResultCallback() {
                        @Override
                        public void onAllGranted() {
                            LogUtils.info("granted permissions of phone call!");
                            List<String> numbers = contacts.get(0).getNumbers();
                            if (numbers != null && numbers.size() > 0) {
                                LogUtils.info("numbers" + numbers.get(0));
                                CallUtils.callPhone(activityRef.get(), numbers.get(0));
                            } else {
                                LogUtils.info("sorry,not find number");
                            }
                        }

                        @Override
                        public void onDenied() {
                            LogUtils.info("denied permissions of phone call!");
                        }
                    });
                }
            } else if (contacts.size() > 1) {
                // The list card goes through addItem with its own notify, not through
                // addResponseItem.
                ContactsListResponseItem contactsListResponseItem = responseFactory.createContactsListItem(contacts);
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().addItem(contactsListResponseItem);
                    activityRef.get().vuiAdapter.notifyItemInserted(activityRef.get().items.size() - 1);
                }
            }
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().recyclerView.scrollToPosition(activityRef.get().items.size() - 1);
                activityRef.get().realTimeSpeakText.setText("");
            }
        }

        // the service's alarm query (onNothingFound) calls it as onDestroy2
        @Override
        public void onDestroy2() {
            // Adds an alarm card created without alarm data.
            LogUtils.info("onReceiveQueryAlarm");
            if (activityRef != null && activityRef.get() != null) {
                AlarmResponseItem alarmResponseItem = new AlarmResponseItem();
                activityRef.get().addResponseItem(alarmResponseItem);
            }
        }

        @Override
        public void showAlarm(@NonNull AlarmInfo alarmInfo) {
            LogUtils.info("alarmInfo  " + alarmInfo);
            // Alarm details become a card; null data or a cleared activity is ignored.
            if (activityRef == null || activityRef.get() == null || alarmInfo == null) {
                return;
            }
            BaseResponseItem item = responseFactory.createAlarmItem(alarmInfo);
            activityRef.get().addResponseItem(item);
        }

        // the service's reminder edit (onDismiss) calls it as onRestart
        @Override
        public void onRestart() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Adds a reminder card in EDIT mode without reminder data.
            ReminderResponseItem item = new ReminderResponseItem();
            item.setReminderType(ReminderResponseItem.TYPE.EDIT);
            activityRef.get().addResponseItem(item);
        }


        @Override
        public void showReminders(@NonNull List<ReminderInfo> reminders) {
            // A list of reminders becomes one card built by createReminderItem.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            BaseResponseItem item = responseFactory.createReminderItem(reminders);
            activityRef.get().addResponseItem(item);
        }

        @Override
        public void showReminder(@NonNull ReminderInfo reminder) {
            // A single reminder becomes a card built by createCreateReminderItem.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            LogUtils.info("alarmInfo  " + reminder);
            BaseResponseItem item = responseFactory.createCreateReminderItem(reminder);
            activityRef.get().addResponseItem(item);
        }

        @Override
        public void showAncientPoem(@NonNull AncientPoemList ancientPoemList) {
            // The poem list becomes one card; the log line reads its first entry.
            LogUtils.info("poem " + ancientPoemList.get(0).getContent());
            if (ancientPoemList == null || activityRef == null) {
                return;
            }
            AncientPoemResponseItem ancientPoemResponseItem = responseFactory.createAncientPoemItem(ancientPoemList);
            activityRef.get().addResponseItem(ancientPoemResponseItem);
        }

        @Override
        public void showApps(@NonNull List<AppInfo> appList) {
            // The app list becomes one card built by createAppItem.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            BaseResponseItem appResponseItem = responseFactory.createAppItem(appList);
            activityRef.get().addResponseItem(appResponseItem);
        }

        @Override
        public void showBaike(@NonNull BaikeInfo baike) {
            if (baike == null || activityRef == null) {
                return;
            }
            BaikeResponseItem baikeResponseItem = responseFactory.createBaikeItem(baike);
            activityRef.get().addResponseItem(baikeResponseItem);
        }

        @Override
        public void showConstellationDetail(ConstellationDetailInfo constellationDetailInfo) {
            if (constellationDetailInfo == null || activityRef == null) {
                return;
            }
            ConstellationDetailResponseItem constellationDetailResponseItem =
                    responseFactory.createConstellationDetailItem(constellationDetailInfo);
            activityRef.get().addResponseItem(constellationDetailResponseItem);
        }

        @Override
        public void showConstellationMatch(ConstellationMatchInfo constellationMatchInfo) {
            if (constellationMatchInfo == null || activityRef == null) {
                return;
            }
            ConstellationMatchResponseItem constellationMatchResponseItem =
                    responseFactory.createConstellationMatchItem(constellationMatchInfo);
            activityRef.get().addResponseItem(constellationMatchResponseItem);
        }

        @Override
        public void showConstellationFortune(ConstellationFortuneInfo constellationFortuneInfo) {
            if (constellationFortuneInfo == null || activityRef == null) {
                return;
            }
            ConstellationFateResponseItem constellationFateResponseItem =
                    responseFactory.createConstellationFateItem(constellationFortuneInfo);
            activityRef.get().addResponseItem(constellationFateResponseItem);
        }
    }

    /**
     * Current Android versions reject implicit intents in bindService, so the package is set to
     * target this app's player service.
     */
    public static Intent createPlayerServiceIntent(Context context) {
        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Keeps the beat animation in step with the adapter's player: it beats while playing and also
     * while loading.
     */
    private VUIAdapter.MediaStatusListener mediaStatusListener = new VUIAdapter.MediaStatusListener() {
        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            LogUtils.debug("isPlaying = " + isPlaying);
            if (musicWave != null) {
                musicWave.setIsBeat(isPlaying);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (musicWave != null) {
                musicWave.setIsBeat(isLoading);
            }
        }
    };

    private VUIAdapter.AppInstallListener appInstallListener = new VUIAdapter.AppInstallListener() {
        // Called by the adapter when an app card needs its app installed or updated. Adds a hint
        // row and an app card row, saves both, and notifies them as one range. Example: 40 rows
        // before gives 42 after and a range insert at 40 with count 2.
        @Override
        public void onInstallRequired(AppInfo appInfo) {
            StringResponseItem stringResponseItem = new StringResponseItem();
            // 补充提示文案，目前只支持QQ音乐
            if (!AppUtils.isPackageInstalled(VUIActivity.this, "com.tencent.qqmusic")) {
                stringResponseItem.setContent(getString(R.string.install_qqmusic_app_tips));
            } else if (!AppUtils.isPackageVersionSupported(VUIActivity.this, "com.tencent.qqmusic")) {
                stringResponseItem.setContent(getString(R.string.update_qqmusic_app_tips));
            }
            if (items != null) {
                addItem(stringResponseItem);
            }
            saveMessage(new VUIMsg(null, stringResponseItem.getType().toString(), stringResponseItem.getFrom().toString(), stringResponseItem.getContent(), stringResponseItem.getTime()));

            AppSingleResponseItem item = new AppSingleResponseItem();
            item.setName(appInfo.getName());
            item.setPackageName(appInfo.getPackageName());
            if (items != null) {
                addItem(item);
            }
            // The app card row stores the whole item serialized to JSON, the form restoreMessages
            // deserializes for app card types.
            VUIMsg msg = new VUIMsg(null, item.getType().toString(), item.getFrom().toString(), JsonUtils.toJson(item), item.getTime());
            saveMessage(msg);
            if (vuiAdapter != null) {
                vuiAdapter.notifyItemRangeInserted(items.size() - 2, 2);
            }
            if (vuiAdapter != null) {
                recyclerView.scrollToPosition(items.size() - 1);
            }
            if (realTimeSpeakText != null) {
                realTimeSpeakText.setText("");
            }
        }
    };

    /**
     * Sets the views that count as inside for isTouchOutsideViews.
     */
    protected void setIgnoredViews(View... views) {
        ignoredViews = views;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ignoredViews == null) {
                return super.dispatchTouchEvent(ev);
            }

            View view = getCurrentFocus();
            if (view != null) {
                if (isTouchOutsideViews(ev)) {
                    resetInputState(view.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with each view's rectangle in window coordinates, using strict
     * bounds. Example: an input at left 40 and top 1800, 800 wide and 120 tall, spans 40 to 840
     * and 1800 to 1920. A touch at 500, 1850 is inside and returns false; a touch at 500, 1700 is
     * outside unless the send icon covers it.
     */
    protected boolean isTouchOutsideViews(MotionEvent event) {
        for (View view : ignoredViews) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the keyboard and leaves text mode: the typed text is discarded and the voice bar and
     * tips come back. Nothing happens without a window token.
     */
    private void resetInputState(IBinder windowToken) {
        if (windowToken != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            inputContent.setText("");
            voiceLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

}
