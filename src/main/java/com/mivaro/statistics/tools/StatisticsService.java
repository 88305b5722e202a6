/*
 * Collects app monitoring data in memory and in a key-value data store, then either uploads it in
 * batches or parks it in persistent send queues. init builds the handler, the two thread pools and
 * the background receiver, then submits a start task. onPageResume opens a session: it starts a
 * sampling thread, a signal listener and a connectivity and battery receiver, and triggers uploads
 * of queued data. dispatchAction(2) closes the session by averaging the sampled records into
 * run_data and unregistering those listeners. sendData drains every buffer into string fields,
 * then submits one send task per non-empty batch or stores each batch in its queue; MessageHandler
 * turns numbered messages into these paths.
 */
package com.mivaro.statistics.tools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mivaro.maa.MaaUrlConnector;
import com.mivaro.statistics.CloudytraceListener;
import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.ServerEnv;
import com.mivaro.statistics.agent.fps.CloudytraceFpsStateMonitor;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.agent.tracing.TraceMachine;
import com.mivaro.statistics.agent.tracing.Trace;
import com.mivaro.statistics.beans.AdrData;
import com.mivaro.statistics.beans.AjaxData;
import com.mivaro.statistics.beans.AppLaunchData;
import com.mivaro.statistics.beans.CodePerfData;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.JsErrorInfo;
import com.mivaro.statistics.beans.WebViewTimingData;
import com.mivaro.statistics.beans.BaseDataBean;
import com.mivaro.statistics.beans.BusinessErrorData;
import com.mivaro.statistics.beans.DeviceBaseInfo;
import com.mivaro.statistics.beans.LogFileData;
import com.mivaro.statistics.beans.NetworkQualityRecord;
import com.mivaro.statistics.beans.PageStatData;
import com.mivaro.statistics.beans.PageTrace;
import com.mivaro.statistics.beans.RecordLine;
import com.mivaro.statistics.beans.RequestRecord;
import com.mivaro.statistics.beans.SocketBasicRecord;
import com.mivaro.statistics.beans.SocketExceptionRecord;
import com.mivaro.statistics.beans.SocketRwRecord;
import com.mivaro.statistics.beans.SocketTimingRecord;
import com.mivaro.statistics.beans.SocketTotalTimeRecord;
import com.mivaro.statistics.beans.TraceData;
import com.mivaro.statistics.files.AppInfoUtils;
import com.mivaro.statistics.files.DeviceInfo2;
import com.mivaro.statistics.files.LimitQueue;
import com.mivaro.statistics.funtion.NativeCrashHandler;
import com.mivaro.statistics.funtion.SdkThreadPoolExecutor;
import com.mivaro.statistics.queue.AcsSendTask;
import com.mivaro.statistics.queue.AdrSendTask;
import com.mivaro.statistics.queue.AjaxSendTask;
import com.mivaro.statistics.queue.AnrSendTask;
import com.mivaro.statistics.queue.BusiJsonSendTask;
import com.mivaro.statistics.queue.BusiSendTask;
import com.mivaro.statistics.queue.CodePerfSendTask;
import com.mivaro.statistics.queue.CrashSendTask;
import com.mivaro.statistics.queue.CusHttpErrorSendTask;
import com.mivaro.statistics.queue.CusSendTask;
import com.mivaro.statistics.queue.DnsSendTask;
import com.mivaro.statistics.queue.FstSendTask;
import com.mivaro.statistics.queue.JsSendTask;
import com.mivaro.statistics.queue.LogFileSendTask;
import com.mivaro.statistics.queue.LogZipUploadTask;
import com.mivaro.statistics.queue.SendTask;
import com.mivaro.statistics.queue.SlowPerfQueueTask;
import com.mivaro.statistics.queue.SocketQueueTask;
import com.mivaro.statistics.queue.SysQueueTask;
import com.mivaro.statistics.queue.WebViewErrorQueueTask;
import com.mivaro.statistics.queue.WebViewQueueTask;
import com.mivaro.statistics.setting.ProcessInfo;
import com.mivaro.statistics.setting.Setting;
import com.mivaro.statistics.store.StatisticsUploader;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Single process-wide object whose fields are shared by the main-thread handler, tasks on the two
 * pools, the sampling thread and the broadcast receivers; most plain String fields below hold the
 * latest batch built by sendData for the send tasks to read.
 */
public final class StatisticsService {
  /**
   * Static so that dispatchAction(2) can stop the listener that onPageResume registered; it is
   * null while no session is open.
   */
  private static PhoneStateListener phoneStateListener;
  private static StatisticsService instance;
  /**
   * Count of one: awaitInit blocks until releaseInit has been called once, and the field is never
   * replaced, so the latch stays open and every later awaitInit returns at once.
   */
  private static CountDownLatch initLatch = new CountDownLatch(1);
  /**
   * Reset to 0 by init and raised to 1 by the first session of onPageResume, never higher; 0 marks
   * the first resume after init, which sends a config request instead of flushing queued data.
   */
  private static int resumeCount = 0;
  /**
   * The sampling thread appends one record per minute; dispatchAction(2) and buildRunData copy it
   * while holding the list's lock before averaging.
   */
  public static List<NetworkQualityRecord> runDataList = new ArrayList<NetworkQualityRecord>();
  public static String extraData = "";
  public static String wifiStrength = "";
  /** the mobile network's signal strength, set by SignalStrengthListener */
  public static String lastPageName = "";
  /**
   * One entry per run of consecutive pages with the same class; getPageTrace moves the entries
   * into pageQueue and empties this list.
   */
  private static List<PageTrace> pageTraceList = new ArrayList<PageTrace>();
  /**
   * Filled by sendData from the store key run_data, which holds the averaged session record
   * written by dispatchAction(2).
   */
  String runData;
  String dnsData;
  String crashData;
  String anrData;
  String httpData;
  String perfData;
  String customData;
  String businessData;
  String businessJsonData;
  String fstData;
  String webViewData;
  String webViewErrorData;
  String jsErrorData;
  String ajaxErrorData;
  String codePerfData;
  String slowPerfData;
  String adrData;
  String acsData;
  String socketBasicData;
  String socketRwData;
  String socketExceptionData;
  String socketTimeData;
  /**
   * Created only when init runs with start set and no sampler exists yet; it reports through the
   * handler and is dropped when a session ends.
   */
  private IpRegionResolver sampler;
  String httpErrorData;
  private CloudytraceListener listener;
  private PackageManager packageManager;
  private WindowManager windowManager;
  private TelephonyManager telephonyManager;
  /**
   * Holds page trace strings, capacity 10, created on the first init only; getPageTrace reads the
   * whole queue to build the crash page trail.
   */
  BoundedQueue<String> pageQueue;
  StatisticDataStore preferences;
  String serverUrl;
  private Thread cpuRateThread;
  int signalStrength;
  /**
   * Built in init with the no-argument Handler constructor, so init must run on a thread that has
   * a Looper, normally the main thread.
   */
  MessageHandler handler;
  private ConnBroadcastReceiver connReceiver;
  private ProgressBroadcastReceiver progressReceiver;
  private SdkThreadPoolExecutor executor;
  private SdkThreadPoolExecutor sendExecutor;
  private ProcessInfo processInfo;
  public Context appContext;
  private String cityName;
  private String provinceName;
  private float cpuRate;
  private String sysData;
  /**
   * Counts kept custom records since the last flush; addCustomRecord triggers dispatchAction(3)
   * once it passes 50.
   */
  private int dataCount = 0;
  /**
   * Counts business records queued as strings; the eleventh one triggers dispatchAction(256).
   */
  private int errorCount = 0;
  /**
   * Counts business records queued as JSON; the eleventh one triggers dispatchAction(257).
   */
  private int jsonCount = 0;
  /**
   * Counts invalid module timings; the 101st one triggers dispatchAction(5).
   */
  private int invalidModuleCount = 0;
  /**
   * Counts lines appended to perf_data; the 101st sends message 5, which the handler turns into
   * dispatchAction(1).
   */
  private int perfCount = 0;
  private boolean running = true;
  /**
   * Set to false by the first onPageResume and never set back to true in this class, so the
   * first-start block runs once per object.
   */
  boolean firstStart = true;
  String sessionStartTime = "";
  String tag = "";
  String cellPhoneType = "android";
  public String connectType = DeviceInfo2.NetworkTypes.none;
  private String sdkVersion = "C3.4.7";
  String landType = "G";
  String lastResumeTime = "";
  /**
   * True while sendData has handed a batch to the send tasks; onPageResume skips its flush of
   * queued data while it is set.
   */
  private boolean uploading = false;
  String timeData = "";
  /**
   * Type of the last dispatchAction call that reached the tick path; resetSession clears
   * lastResumeTime only when it is 2, which reopens the session block in onPageResume.
   */
  private int lastAction = 1;
  private long cpuUsedStart = 0L;
  private long cpuTotalStart = 0L;
  /**
   * Compared by onPageResume with the current system time; a gap over 30000 ms gives a new session
   * id.
   */
  long pauseTime = 0L;
  private volatile boolean sending = false;
  /**
   * Battery percent with one decimal, written by ConnBroadcastReceiver and copied into crash data;
   * charging below is 1 only while the battery reports charging.
   */
  private String batteryLevel = "0.0";
  private int charging = 0;
  private boolean dataCollectEnabled = true;
  private boolean nativeCrashEnabled = true;
  private boolean autoRetryEnabled = true;
  List<TraceData> anrList = new ArrayList<TraceData>();
  /**
   * Volatile because it is cleared by initBaseInfo, which runs off the main thread inside tasks.
   */
  volatile boolean needsConfig = true;
  /**
   * Cached setting text; getSettings reads the store only while this is still empty.
   */
  private String settingJson = "";
  String appKey = "";
  String channel = "";
  /**
   * 52428800 bytes is 50 * 1024 * 1024, that is 50 MiB; setMaxFileSize clamps negative values to
   * 0.
   */
  private long maxFileSize = 52428800L;
  /**
   * These lists are filled by the add methods and drained by the collect methods, which copy the
   * contents and then clear the list under its lock.
   */
  private List<String> humanDataList = Collections.synchronizedList(new ArrayList<String>());
  private List<String> eventDataList = Collections.synchronizedList(new ArrayList<String>());
  private List<JSONObject> businessJsonList = Collections.synchronizedList(new ArrayList<JSONObject>());
  /**
   * The last 20 distinct error records, used only to drop repeats in addEventRecord; the oldest is
   * evicted first.
   */
  private List<BusinessErrorData> eventList = Collections.synchronizedList(new ArrayList<BusinessErrorData>());
  private List<String> moduleInvalidList = Collections.synchronizedList(new ArrayList<String>());
  /**
   * Module timings still open, found by the id that moduleStart returns and removed at the
   * moduleEnd stage.
   */
  private LimitQueue<SocketTimingRecord> moduleTimeCache = new LimitQueue<SocketTimingRecord>();
  private CrashHandler helper = new CrashHandler();
  /**
   * Scratch buffer reused by recordPage, which clears it before and after each use.
   */
  private StringBuilder pageBuilder;

  /**
   * Installs the crash handler when the singleton is first built, so it is already in place before
   * init runs.
   */
  private StatisticsService() {
    helper.install();
    pageBuilder = new StringBuilder(100);
  }

  /**
   * Creates the object on the first call and returns the same object on every later call.
   */
  public static StatisticsService getInstance() {
    if (instance == null) {
      instance = new StatisticsService();
    }
    return instance;
  }

  /**
   * Blocks the caller until releaseInit runs; if the thread is interrupted, the interruption is
   * logged and the method returns without waiting further.
   */
  public static void awaitInit() {
    try {
      if (initLatch != null) {
        initLatch.await();
      }
    } catch (InterruptedException e) {
      StatisticsLog.logErrorMessage(e.getMessage());
    }
  }

  public static void releaseInit() {
    if (initLatch != null) {
      initLatch.countDown();
    }
  }

  /**
   * Order matters here: processInfo, the store and appContext are set before anything reads them,
   * and the handler exists before the sampler, which is given it. Pools, pageQueue and the
   * background receiver are created only once, so calling init again reuses them. resumeCount and
   * uploading are reset, and the start task is submitted last, after every field it may read is in
   * place.
   */
  public final void init(boolean start, Context context) {
    this.processInfo = new ProcessInfo();
    this.processInfo.setPackageName(context.getPackageName());
    this.processInfo.setPid(android.os.Process.myPid());
    {
      // The process name is found by matching this pid among the running app processes; it stays
      // null when no entry matches.
      String processName = null;
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
      int pid = android.os.Process.myPid();
      for (ActivityManager.RunningAppProcessInfo info : processInfos) {
        if (info.pid == pid) {
          processName = info.processName;
          break;
        }
      }
      this.processInfo.setProcessName(processName);
    }

    this.preferences = StatisticDataStore.getInstance(context);
    this.appContext = context;
    handler = new MessageHandler();
    if (start && sampler == null) {
      sampler = new IpRegionResolver(handler);
      new SamplerThread(sampler).start();
    }
    if (pageQueue == null) pageQueue = new BoundedQueue<String>(10);
    if (executor == null) {
      // The general pool keeps idle threads for 10 s; the second pool, with no keep-alive, runs
      // only log file uploads from sendIfNeeded and uploadLog.
      executor = new SdkThreadPoolExecutor(10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
      sendExecutor = new SdkThreadPoolExecutor(0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
    // Runs on each init call while the flag is set, so setNativeCrashEnabled has to be called
    // before init to have any effect.
    if (nativeCrashEnabled) new NativeCrashHandler().initNativeCrashHandler(context);
    try {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("statistic.action.sendinfo.background");
      // Registered once: a repeated init must not add the receiver again, or each background
      // broadcast would run the dispatch once per registration.
      if (progressReceiver == null) {
        progressReceiver = new ProgressBroadcastReceiver();
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).registerReceiver(progressReceiver, intentFilter);
      }
    } catch (Exception e) {
    }

    // With resumeCount back at 0, the next session opened by onPageResume counts as the first
    // after init and sends a config request.
    resumeCount = 0;
    this.uploading = false;
    executor.submit(new ServiceStartTask(this));
  }

  public final void setIp(String ip) {
    if (!TextUtils.isEmpty(ip) && !"0.0.0.0".equals(ip)) {
      preferences.putValue("ip", ip);
    }
  }

  public final void setDifferTime(String differTime) {
    if (!TextUtils.isEmpty(differTime) && differTime != null && preferences != null) {
      preferences.putValue("differTime", differTime);
    }
  }

  /**
   * Returns "0" when init has not run yet or when no offset is stored.
   */
  public final String getDifferTime() {
    if (preferences == null) {
      return "0";
    }
    String differTime = preferences.getValue("differTime", "");
    if (differTime.length() != 0 && !TextUtils.equals("", differTime)) {
      return differTime;
    }
    return "0";
  }

  public final void setServerTime(String serverTime) {
    if (!TextUtils.isEmpty(serverTime) && serverTime != null) {
      preferences.putValue("serverTime", serverTime);
    }
  }

  public final String getIp() {
    return preferences.getValue("ip", "");
  }

  public final void setChannel(String channel) {
    this.channel = channel;
  }

  public final void setCellPhoneType(String cellPhoneType) {
    this.cellPhoneType = cellPhoneType;
    preferences.putValue("cellPhoneType", cellPhoneType);
  }

  /**
   * Stores the environment number as text; getServerUrl returns it unchanged and only falls back
   * to the stored url when this is empty.
   */
  public final void setServerEnv(int env) {
    this.serverUrl = String.valueOf(env);
  }

  public final void setUserId(String userId) {
    preferences.putValue("userId", userId);
  }

  public final void setUserInfo(String userId, String userLevel, String isSuper) {
    preferences.putValue("userId", userId);
    preferences.putValue("userLevel", userLevel);
    preferences.putValue("isSuper", isSuper);
  }

  /**
   * Types 3, 256, 257, 4 and 5 each submit one upload task and return without touching the
   * counters. Type 2 first closes the session and then, like every other type, resets perfCount
   * and dataCount, records lastAction and submits ServiceTickTask.
   */
  public final void dispatchAction(int type) {
    if (type == 2) {
      String dateTime = StatisticsUtils.getCurrentTimeString();
      // Clearing running ends the sampler loop; the interrupt wakes it from its 60 s sleep, and
      // the loop swallows the exception and re-checks the flag.
      running = false;
      if (cpuRateThread != null) {
        cpuRateThread.interrupt();
      }
      instance.sampler = null;
      List<NetworkQualityRecord> dataList;
      // Copying and clearing under the lock means samples added afterwards go into the next
      // session's average.
      synchronized (runDataList) {
        dataList = new ArrayList<NetworkQualityRecord>(runDataList);
        StatisticsService.runDataList.clear();
      }
      try {
        // cpuRates sums latency, rawValue sums jitter and cpuInfos sums packet loss; each sum is
        // divided by the sample count, and the raw value of the last sample is kept. Two samples
        // with latency 10 and 30 and jitter 2 and 4 give latency 20 and jitter 3.
        float cpuRates = 0f;
        float rawValue = 0f;
        float cpuInfos = 0f;
        int dataSize;
        NetworkQualityRecord newRecord = new NetworkQualityRecord();
        // With no samples, a zeroed record is written so run_data always holds the session times,
        // and nothing is divided by zero.
        if ((dataSize = dataList.size()) == 0) {
          newRecord.setOperator(dateTime);
          newRecord.setDomain(dateTime);
          newRecord.setIp(lastResumeTime);
          newRecord.getMetrics()
              .setLatency(0f);
          newRecord.getMetrics()
              .setJitter(0f);
          newRecord.getMetrics()
              .setRawValue("");
          newRecord.getMetrics()
              .setPacketLoss(0f);

          preferences.putValue("run_data", newRecord.toString());

        } else {
          String cpuInfo = "";
          for (NetworkQualityRecord qualityRecord : dataList) {
            cpuRates = cpuRates + qualityRecord.getMetrics()
                .getLatency();
            rawValue = rawValue + qualityRecord.getMetrics()
                .getJitter();
            cpuInfos = cpuInfos + qualityRecord.getMetrics()
                .getPacketLoss();
            cpuInfo = qualityRecord.getMetrics()
                .getRawValue();
          }
          dataSize = dataList.size();

          newRecord.setOperator(dateTime);
          newRecord.setDomain(dateTime);
          newRecord.setIp(lastResumeTime);
          newRecord.getMetrics()
              .setLatency(cpuRates / dataSize);
          newRecord.getMetrics()
              .setJitter(rawValue / dataSize);
          newRecord.getMetrics()
              .setRawValue(cpuInfo);
          newRecord.getMetrics()
              .setPacketLoss(cpuInfos / dataSize);

          preferences.putValue("run_data", newRecord.toString());

        }
      } catch (Exception e) {
      }
      // LISTEN_NONE stops signal updates; clearing the field lets the next session register a new
      // listener.
      if (phoneStateListener != null) {
        getTelephonyManager().listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = null;
      }
      try {
        // Unregistering an unregistered receiver throws, which is caught here; clearing the field
        // makes the next session build a fresh receiver.
        if (connReceiver != null) {
          appContext.unregisterReceiver(connReceiver);
          connReceiver = null;
        }
      } catch (Exception e) {
      }

    } else if (type == 3) {
      CustomDataResendTask resendTask = new CustomDataResendTask(this);
      executor.submit(resendTask);
      return;
    } else if (type == 256) {
      SendBusinessTask sendBusinessTask = new SendBusinessTask(this);
      executor.submit(sendBusinessTask);
      return;
    } else if (type == 257) {
      BusinessJsonUploadTask sendBusinessJsonTask = new BusinessJsonUploadTask(this);
      executor.submit(sendBusinessJsonTask);
      return;
    } else if (type == 4) {
      executor.submit(new AdrQueueUploadTask(this));
      return;
    } else if (type == 5) {
      FstQueueUploadTask fstDataTask = new FstQueueUploadTask(this);
      executor.submit(fstDataTask);
      return;
    }

    // Counters restart because the tick task submitted below starts a flush.
    perfCount = 0;
    dataCount = 0;
    lastAction = type;
    executor.submit(new ServiceTickTask(this));
  }

  /**
   * Each call appends one line to perf_data in the store; on the 101st call perfCount exceeds 100,
   * is reset, and message 5 asks the handler for dispatchAction(1).
   */
  public final void addPerfRecord(String displayName, String viewName, String manuRate, String ability,
                                  String fpsInfos) {
    perfCount++;
    String currentTime = StatisticsUtils.getCurrentTimeString();
    RecordLine line = new RecordLine(currentTime, displayName, viewName, manuRate, ability, fpsInfos);
    preferences.appendValue("perf_data", line.toString());
    if (perfCount > 100) {
      perfCount = 0;
      handler.sendEmptyMessage(5);
    }
  }

  /**
   * A record is kept only when a random draw from 0 to 99 is below the custom ratio: ratio 30
   * keeps about 30 in 100 calls, 100 keeps all and 0 keeps none. Kept records go to humanDataList;
   * the 51st since the last flush, or any call with immediate set, triggers dispatchAction(3).
   */
  public final void addCustomRecord(String displayName, String viewName, String manuRate, Object ability,
                                    boolean immediate) {
    String name = TextUtils.isEmpty(viewName) ? "" : viewName;
    Random random = new Random();
    int i = random.nextInt(100);
    StringBuffer messageBuffer = new StringBuffer(100);
    messageBuffer.append("自定义数据采样率拦截:").append("采样率=").append(getSettings().getCustomRatio()).append(" 当前随机数:").append(i);
    StatisticsLog.logDebugMessage(messageBuffer.toString());
    int ratio = getSettings().getCustomRatio();

    if (i >= ratio) {
      return;
    }

    String timeString = StatisticsUtils.getCurrentTimeString();
    String data = formatData(ability, displayName);
    ++dataCount;
    RequestRecord record = new RequestRecord(timeString, displayName, name, manuRate, data);
    humanDataList.add(record.toString());
    if (dataCount > 50 || immediate) {
      dataCount = 0;
      dispatchAction(3);
    }
  }

  /**
   * Records missing path, activityName, status or receivePara are dropped. Status 3 is checked
   * against the error switch and statuses 1 and 2 against the normal switch; any other status
   * skips both checks. With the JSON switch on, a record goes only to the JSON list; otherwise it
   * goes to the string list.
   */
  public final void addEventRecord(String path, String activityName, String viewName, String funcName,
                                   String errInfo, String costTime, String status, String requestPara, String receivePara) {
    if (StatisticsUtils.isBlank(path) || StatisticsUtils.isBlank(activityName) || StatisticsUtils.isBlank(status)
        || StatisticsUtils.isBlank(receivePara)) {
      return;
    } else if ("3".equals(status)
        && !this.getSettings().isBusinessErrorSamp()) {
      // error records are gated by the business error sampling switch
      return;
    } else if (("1".equals(status) || "2".equals(status))
        && !this.getSettings().isBusinessNormalSamp()) {
      // normal and timeout records are gated by the business normal sampling switch
      return;
    }
    // requestPara is stored as the trace id and receivePara as the etype, so the blank check above
    // also makes etype mandatory.
    String timeString = StatisticsUtils.getCurrentTimeString();
    BusinessErrorData errorData = new BusinessErrorData();
    errorData.setLogTime(timeString);
    errorData.setModule(path);
    errorData.setActivityName(activityName);
    errorData.setErrorInterface(viewName);
    errorData.setErrorCode(funcName);
    errorData.setErrorDetail(errInfo);
    errorData.setCost(costTime);
    errorData.setStatus(status);
    errorData.setTraceId(requestPara);
    errorData.setEtype(receivePara);
    if (status.equals("3")) {
      // skip duplicate error records
      boolean flag = false;
      // An error record equal to one of the last 20 kept is dropped before it reaches either
      // queue.
      for (int i = 0; i < eventList.size(); i++) {
        if (eventList.get(i).equals(errorData)) {
          flag = true;
          break;
        }
      }
      if (flag) return;
      if (eventList.size() >= 20) {
        eventList.remove(0);
      }
      eventList.add(errorData);
    }
    // jsonCount passes 10 on the eleventh record, which resets it and submits the JSON upload.
    if (getSettings().isBusinessErrorJsonSwitch()) {
      JSONObject jsonObject = errorData.toJson();
      if (jsonObject == null) return;
      businessJsonList.add(jsonObject);
      jsonCount++;
      if (jsonCount > 10) {
        jsonCount = 0;
        dispatchAction(257);
      }
      return;
    }

    // Reached only when the JSON switch is off; the eleventh string record triggers
    // dispatchAction(256).
    eventDataList.add(errorData.toString());
    errorCount++;
    if (errorCount > 10) {
      errorCount = 0;
      dispatchAction(256);
    }
  }

  /**
   * Records only while the collection strategy is 1; the acsData field is overwritten with the
   * newest record, and the line is also appended to acs_data, which sendData reads back.
   */
  public final void addLaunchRecord(AppLaunchType launchType, String cls, long launchTime) {
    if (this.getSettings().getCollectionStrategy() != 1) {
      StatisticsLog.logDebugMessage(
          "采样总开关为:" + this.getSettings().getCollectionStrategy() + " 不采样冷启动数据");
      return;
    }
    String timeString = StatisticsUtils.getCurrentTimeString();
    acsData = new AppLaunchData(timeString, cls, launchTime, launchType).toString();
    preferences.appendValue("acs_data", acsData);
  }

  public final String getAppKey() {
    return appKey;
  }

  public final void setAppKey(String appKey) {
    StatisticsLog.logDebugMessage("appKey--called:" + appKey);
    this.appKey = appKey;
  }

  public static void setDebugMode(boolean on) {
    StatisticsLog.enabled = on;
  }

  /**
   * A non-empty province or city sets locationCode to "0" and is written only when it differs from
   * the stored value; the other four fields are always overwritten, with null stored as "".
   */
  public final void setLocation(String country, String street, String province, String city,
                                String longitude, String latitude) {
    String oldProvince = preferences.getValue("province", "");
    String oldCity = preferences.getValue("city", "");
    if (!TextUtils.isEmpty(province)) {
      preferences.putValue("locationCode", "0");
      if (!oldProvince.equals(province)) preferences.putValue("province", province);
    }
    if (!TextUtils.isEmpty(city)) {
      preferences.putValue("locationCode", "0");
      if (!oldCity.equals(city)) preferences.putValue("city", city);
    }

    preferences.putValue("country", country == null ? "" : country);
    preferences.putValue("street", street == null ? "" : street);
    preferences.putValue("longitude", longitude == null ? "" : longitude);
    preferences.putValue("latitude", latitude == null ? "" : latitude);
  }

  /**
   * Every call records the page. The first-start block runs once per object, and the session block
   * runs only while lastResumeTime is empty: after init, or after a type-2 dispatch cleared it
   * through resetSession. The session block starts the sampler, the signal listener and the
   * receiver, submits collection tasks and, on sessions after the first, flushes queued data.
   */
  public final void onPageResume(Context activity, String pageName) {

    StatisticsLog.logDebugMessage("Static---onResume---start--");
    recordPage(activity, pageName);
    boolean switchback = false;

    if (firstStart) {
      sessionStartTime = StatisticsUtils.getCurrentTimeString();
      firstStart = false;

      MaaUrlConnector.refresh();
      // a new session id is generated when more than 30s passed since the last pause
      if ((StatisticsUtils.getSystemTime() - pauseTime > 30000L) && autoRetryEnabled) {
        // A new session id is the current system time as text; switchback forces a config request
        // below even when resumeCount is not 0.
        String id = String.valueOf(StatisticsUtils.getSystemTime());
        StatisticsLog.logDebugMessage("setSessionID--called:" + id);
        preferences.putValue("sessionID", id);
        switchback = true;
      }

      CloudytraceFpsStateMonitor.getInstance().start();
    }
    if (TextUtils.isEmpty(lastResumeTime)) {
      // The user type compares the version name kept in system settings under the package name: on
      // the first run it is N when nothing is stored, F when it matches the current version and S
      // otherwise; later runs give U after a version change and - otherwise.
      boolean isFirstIn = preferences.getBooleanValue("isFirstIn");
      try {
        String psuedoId =
            Settings.System.getString(appContext.getContentResolver(), appContext.getPackageName());
        if (isFirstIn) {
          preferences.saveFalse("isFirstIn");
          if (psuedoId == null || psuedoId.length() == 0) {
            preferences.putValue("userType", "N");
          } else if (psuedoId.equals(AppInfoUtils.getVersionName(appContext))) {
            preferences.putValue("userType", "F");
          } else {
            preferences.putValue("userType", "S");
          }
          // The current version is written back so the next run compares against it; any exception
          // in this block is swallowed and leaves userType as it was.
          Settings.System.putString(appContext.getContentResolver(), appContext.getPackageName(),
              AppInfoUtils.getVersionName(appContext));
        } else if (!AppInfoUtils.getVersionName(appContext).equals(psuedoId)) {
          preferences.putValue("userType", "U");
          Settings.System.putString(appContext.getContentResolver(), appContext.getPackageName(),
              AppInfoUtils.getVersionName(appContext));
        } else {
          preferences.putValue("userType", "-");
        }
      } catch (Exception e) {
      }

      sessionStartTime = StatisticsUtils.getCurrentTimeString();
      connectType = DeviceInfo2.getNetworkType(appContext);
      if (!DeviceInfo2.NetworkTypes.none.equals(connectType)) {
        // The config message carries "1", which the handler stores as isAppLaunch; it is sent only
        // with a network, on the first resume after init or when a new session id was made.
        if (resumeCount == 0 || switchback) {
          handler.sendMessage(createMessage("1"));
        }
      }

      // running must be true before the thread starts, or its loop would exit at once.
      running = true;
      cpuRateThread = new CpuRateThread();
      cpuRateThread.setName("getCPURateThread");
      cpuRateThread.setUncaughtExceptionHandler(new ThreadExceptionHandler());
      cpuRateThread.start();

      TelephonyManager manager = getTelephonyManager();
      phoneStateListener = new SignalStrengthListener(this);
      manager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

      try {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The receiver object is reused if it exists, but it is registered on every session;
        // dispatchAction(2) unregisters it.
        if (connReceiver == null) {
          connReceiver = new ConnBroadcastReceiver();
        }
        appContext.registerReceiver(connReceiver, intentFilter);
      } catch (Exception e) {
      }

      if (StatisticsUtils.needAnrData()) {
        PendingDataLoadTask anrTask = new PendingDataLoadTask(this);
        executor.submit(anrTask);
      }

      StatisticsUtils.isCollectEnabled();
      // Above API 23 the device-info task is submitted; otherwise the general upload task.
      if (Build.VERSION.SDK_INT > 23) {
        DeviceInfoUploadTask deviceInfoTask = new DeviceInfoUploadTask(this);
        executor.submit(deviceInfoTask);
      } else {
        DataUploadTask dataUploadTask = new DataUploadTask(this);
        executor.submit(dataUploadTask);
      }

      // On later sessions, message 15 is posted 5 s ahead only as a marker: handleMessage has no
      // branch for 15, but message 11 checks for it and skips its own flush while it is pending.
      if (!uploading && resumeCount != 0) {
        handler.sendEmptyMessageDelayed(15, 5000L);
        sendAllPending();
        handler.sendEmptyMessage(1);
      }

      // Set last so the session block runs once; the same value is copied into run records and
      // crash data as the session start.
      lastResumeTime = StatisticsUtils.getCurrentTimeString();
      if (resumeCount == 0) {
        resumeCount++;
      }
    }
  }

  /**
   * Submits the task only when the store holds rows under the task's queue name and canSendData
   * allows sending now; the serial flag routes it to the second pool.
   */
  private void sendIfNeeded(SendTask task, boolean useSerialExecutor) {
    boolean pending = preferences.hasDataType(task.getQueueName());
    StatisticsLog.logVerbose("检测数据库中是否有相关类型数据需要发送" + task.getQueueName() + "-" + pending);
    if (pending && canSendData()) {
      if (useSerialExecutor) {
        sendExecutor.submit(task);
        return;
      }
      executor.submit(task);
    }
  }

  /**
   * Checks 19 queues one by one, each sending on its own; only the log file queue runs on the
   * second pool, apart from the other uploads.
   */
  final void sendAllPending() {
    sendIfNeeded(new SysQueueTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new CrashSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new CusSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new BusiSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new BusiJsonSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new DnsSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new WebViewQueueTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new WebViewErrorQueueTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new JsSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new AnrSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new CodePerfSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new SocketQueueTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new SlowPerfQueueTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new AdrSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new AcsSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new CusHttpErrorSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new AjaxSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new FstSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), false);
    sendIfNeeded(new LogFileSendTask(preferences, getServerUrl(),
        StatisticsUploader.getInstance(appContext)), true);
  }

  /**
   * The pause work runs 1500 ms later on the handler thread.
   */
  public final void onPause() {
    StatisticsLog.logDebugMessage("Static---onPause---start--");
    handler.postDelayed(new PauseTask(this), 1500L);
    StatisticsLog.logDebugMessage("Static---onPause---end--");
  }

  public final StatisticDataStore getDataStore() {
    return preferences;
  }

  private TelephonyManager getTelephonyManager() {
    if (telephonyManager == null) {
      telephonyManager =
          (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }
    return telephonyManager;
  }

  /**
   * Both exceptions are logged and null is returned, so callers must check for null even though
   * the signature declares the exception.
   */
  public final PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
    try {
      if (packageManager == null) packageManager = appContext.getPackageManager();
      PackageInfo pi = packageManager.getPackageInfo(appContext.getPackageName(),
          PackageManager.GET_ACTIVITIES);
      return pi;
    } catch (PackageManager.NameNotFoundException e) {
      StatisticsLog.logErrorThrowable(e);
    } catch (Exception e) {
      StatisticsLog.logErrorThrowable(e);
    }
    return null;
  }

  /**
   * Uses the canonical class name and returns "" if that fails; this is the page key that
   * recordPage compares.
   */
  private static String getClassName(Object obj) {
    String name;
    try {
      name = obj.getClass()
          .getCanonicalName();
    } catch (Exception e) {
      StatisticsLog.logDebugMessage("getActivityNamegetActivityNamegetActivityName");
      name = "";
    }
    return name;
  }

  /**
   * Returns null while the collection strategy is not 1; otherwise it caches a timing keyed by a
   * random UUID, with the URL base64 encoded and the start time, and returns that id for the two
   * timing setters.
   */
  public final String moduleStart(String moduleName, String requestUrl) {
    if (getSettings().getCollectionStrategy() != 1) {
      StatisticsLog.logDebugMessage(
          "采样总开关为:" + getSettings().getCollectionStrategy() + " 不采样模块启动数据");
      return null;
    }
    String id = UUID.randomUUID().toString();
    SocketTimingRecord moduleData = new SocketTimingRecord(moduleName, StatisticsUtils.base64Encode(requestUrl),
        StatisticsUtils.getSystemTime(), id);
    moduleTimeCache.add(moduleData);
    StatisticsLog.logDebugMessage("moduleStart moduleName:" + moduleName + " requestURL:" + requestUrl + " "
        + moduleTimeCache.size());
    return id;
  }

  /**
   * Timestamps supplied by the caller are converted with toServerTime before storing; an unknown
   * id, or one already ended, is ignored.
   */
  public final void setModuleTime(String id, long httpStart, long httpEnd, long jsonStart, long jsonEnd,
                                  long jsonToBeanStart, long jsonToBeanEnd) {
    if (getSettings().getCollectionStrategy() != 1) {
      StatisticsLog.logDebugMessage(
          "采样总开关为:" + getSettings().getCollectionStrategy() + " 不采样模块启动数据");
      return;
    }
    // The lookup uses a record built from the id alone as the search key.
    SocketTimingRecord moduleData = moduleTimeCache.find(new SocketTimingRecord(id));
    StatisticsLog.logDebugMessage("setModuleTime id:" + id + " httpStart:" + httpStart + " httpEnd:" + httpEnd
        + " jsonStart:" + jsonStart + " jsonEnd: jsonToBeanStart:" + jsonToBeanStart + " jsonToBeanEnd:"
        + jsonToBeanEnd);
    if (moduleData != null) {
      moduleData.setHttpStart(StatisticsUtils.toServerTime(httpStart));
      moduleData.setHttpEnd(StatisticsUtils.toServerTime(httpEnd));
      moduleData.setJsonStart(StatisticsUtils.toServerTime(jsonStart));
      moduleData.setJsonEnd(StatisticsUtils.toServerTime(jsonEnd));
      moduleData.setJsonToBeanStart(StatisticsUtils.toServerTime(jsonToBeanStart));
      moduleData.setJsonToBeanEnd(StatisticsUtils.toServerTime(jsonToBeanEnd));
    }
  }

  /**
   * Stamps the current system time on one stage of the timing; viewStart also records app memory
   * and the first system memory value.
   */
  public final void setModuleInitTimeData(ModuleDataType dataType, String id) {
    if (getSettings().getCollectionStrategy() != 1) {
      StatisticsLog.logDebugMessage(
          "采样总开关为:" + getSettings().getCollectionStrategy() + " 不采样模块启动数据");
      return;
    }
    SocketTimingRecord moduleData = moduleTimeCache.find(new SocketTimingRecord(id));
    StatisticsLog.logDebugMessage("setModuleInitTimeData dataType:" + dataType + " id:" + id + " fstData:"
        + moduleData);
    if (moduleData != null) {
      switch (dataType) {
        case httpStart:
          moduleData.setHttpStart(StatisticsUtils.getSystemTime());
          return;
        case httpEnd:
          moduleData.setHttpEnd(StatisticsUtils.getSystemTime());
          return;
        case jsonStart:
          moduleData.setJsonStart(StatisticsUtils.getSystemTime());
          return;
        case jsonEnd:
          moduleData.setJsonEnd(StatisticsUtils.getSystemTime());
          return;
        case viewStart:
          moduleData.setViewStart(StatisticsUtils.getSystemTime());
          moduleData.setMemory(DeviceInfo2.getAppMemory());
          moduleData.setSystemMemory(DeviceInfo2.getSystemMemory(appContext)[0]);
          return;
        case viewEnd:
          moduleData.setViewEnd(StatisticsUtils.getSystemTime());
          return;
        case jsonToBeanStart:
          moduleData.setJsonToBeanStart(StatisticsUtils.getSystemTime());
          return;
        case jsonToBeanEnd:
          moduleData.setJsonToBeanEnd(StatisticsUtils.getSystemTime());
          return;
        // At moduleEnd an invalid record is queued as text, and the 101st since the last flush
        // triggers dispatchAction(5); the timing is removed from the cache whether it is valid or
        // not, and valid ones are not queued here.
        case moduleEnd:
          moduleData.setModuleEnd(StatisticsUtils.getSystemTime());
          if (!moduleData.isValid()) {
            invalidModuleCount++;
            moduleInvalidList.add(moduleData.toString());
            StatisticsLog.logDebugMessage("moduleEnd Invalid size:" + invalidModuleCount);
            if (invalidModuleCount > 100) {
              invalidModuleCount = 0;
              dispatchAction(5);
            }
          }
          moduleTimeCache.remove(moduleData);
          break;
        default:
          break;
      }
    }
  }

  /**
   * When samp is set, oneFile selects the urgent rate and otherwise the normal rate. A true result
   * means the zip upload task was queued on the second pool, not that it finished; false means
   * sampling refused it or submission threw.
   */
  public final boolean uploadLog(String filePath, Object extra, boolean samp, boolean oneFile,
                                 boolean sendBeforeExit, boolean byteStream, boolean isCallback,
                                 CloudytraceLogFileUploadListener listener) {
    if (samp && (oneFile ? !shouldSampleUrgentLog() : !shouldSampleNormalLog())) {
      return false;
    }

    try {
      LogFileData fileData = new LogFileData(StatisticsUtils.getCurrentTimeString(),
              filePath, oneFile, sendBeforeExit, byteStream);
      sendExecutor.submit(new LogZipUploadTask(preferences, getServerUrl(),
              StatisticsUploader.getInstance(appContext), fileData, extra, isCallback,
              new UploadCompletionListener(this, listener), listener));
      return true;
    } catch (Exception e) {
      StatisticsLog.logThrowable(e);
      return false;
    }
  }

  /**
   * Any rate above 0 samples every call; no random draw is made, so the rate acts as an on/off
   * switch. The urgent check below works the same way.
   */
  public final boolean shouldSampleNormalLog() {
    boolean result = getSettings().getLogSamp() > 0;
    StatisticsLog.logDebugMessage("日志非急时采样率 " + getSettings().getLogSamp() + " result:" + (result ? "采集" : "不采"));
    return result;
  }

  public final boolean shouldSampleUrgentLog() {
    boolean result = getSettings().getUrgentLogSamp() > 0;
    StatisticsLog.logDebugMessage("日志急时采样率 " + getSettings().getUrgentLogSamp() + " result:" + (result ? "采集" : "不采"));
    return result;
  }

  public final void setMaxFileSize(long maxFileSize) {
    this.maxFileSize = maxFileSize < 0L ? 0L : maxFileSize;
  }

  public final long getMaxFileSize() {
    return maxFileSize;
  }

  /**
   * A null listener is ignored and the previous one kept.
   */
  public final void setListener(CloudytraceListener listener) {
    if (listener != null) this.listener = listener;
  }

  public final CloudytraceListener getListener() {
    return this.listener;
  }

  /**
   * A null name falls back to the class name. A page of the same class as the last entry updates
   * that entry's trace instead of adding one: pages A, A, B give two entries, the first holding
   * the second A's time.
   */
  public final void recordPage(Context activity, String extra) {

    if (extra == null) {
      extra = getClassName(activity);
    }
    preferences.putValue("pageUrl", extra);

    pageBuilder.setLength(0);
    // The trace text is the current date-time, an @ and the page name.
    pageBuilder.append(StatisticsUtils.getCurrentDateTime())
        .append("@")
        .append(extra);
    String cls = getClassName(activity);
    String trace = pageBuilder.toString();

    try {
      PageTrace pt = new PageTrace();
      if (pageTraceList.size() == 0) {
        pt.setPageName(cls);
        pt.setTrace(trace);
        pageTraceList.add(pt);
      } else {
        PageTrace tempTrace = pageTraceList.get(pageTraceList.size() - 1);
        if (!TextUtils.equals(cls, tempTrace.getPageName())) {
          pt.setPageName(cls);
          pt.setTrace(trace);
          pageTraceList.add(pt);
        } else {
          tempTrace.setTrace(trace);
          tempTrace.setPageName(cls);
        }
      }
    } catch (Exception e) {
      StatisticsLog.logErrorMessage("CrashTracePage ---- " + e.getMessage());
    }

    pageBuilder.setLength(0);
  }

  /**
   * Same averaging as the close-session branch of dispatchAction, but the list is copied without
   * clearing, so crash data can take a snapshot while the session goes on.
   */
  private NetworkQualityRecord buildRunData(String dateTime) {
    List<NetworkQualityRecord> dataList;
    synchronized (runDataList) {
      dataList = new ArrayList<NetworkQualityRecord>(runDataList);
    }
    NetworkQualityRecord newRecord = new NetworkQualityRecord();
    try {
      int dataSize;
      if ((dataSize = dataList.size()) == 0) {
        newRecord.setOperator(dateTime);
        newRecord.setDomain(dateTime);
        newRecord.setIp(lastResumeTime);
        newRecord.getMetrics()
            .setLatency(0f);
        newRecord.getMetrics()
            .setJitter(0f);
        newRecord.getMetrics()
            .setRawValue("");
        newRecord.getMetrics()
            .setPacketLoss(0F);

      } else {
        float cpuRates = 0f;
        float rawValue = 0f;
        float cpuInfos = 0f;
        String cpuInfo = "";
        for (NetworkQualityRecord record : dataList) {
          cpuRates = cpuRates + record.getMetrics()
              .getLatency();
          rawValue = rawValue + record.getMetrics()
              .getJitter();
          cpuInfos = cpuInfos + record.getMetrics()
              .getPacketLoss();
          cpuInfo = record.getMetrics()
              .getRawValue();
        }
        dataSize = dataList.size();

        newRecord.setOperator(dateTime);
        newRecord.setDomain(dateTime);
        newRecord.setIp(lastResumeTime);
        newRecord.getMetrics()
            .setLatency(cpuRates / dataSize);
        newRecord.getMetrics()
            .setJitter(rawValue / dataSize);
        newRecord.getMetrics()
            .setRawValue(cpuInfo);
        newRecord.getMetrics()
            .setPacketLoss(cpuInfos / dataSize);
      }
      return newRecord;
    } catch (Exception e) {
      return newRecord;
    }
  }

  /**
   * Strings and unknown types give S, Booleans B, Calendars T and any Number D; formatData appends
   * this code after each value.
   */
  private static String getTypeCode(Object val) {
    String typeCode = "S";
    if (val instanceof String) {
      typeCode = "S";
    } else if (val instanceof Boolean) {
      typeCode = "B";
    } else if (val instanceof Calendar) {
      typeCode = "T";
    } else if (val instanceof Number) {
      typeCode = "D";
    }
    return typeCode;
  }

  /**
   * Writes one combined row to sendQueuesys when any of time, run, http or perf data is non-empty;
   * the sections are joined with !@! and each carries its key as a prefix.
   */
  final void saveMonitorData() {
    StatisticsLog.logDebugMessage("--saveMonitorDataToFile--");
    if (!TextUtils.isEmpty(timeData) || !TextUtils.isEmpty(runData) || !TextUtils.isEmpty(httpData) || !TextUtils.isEmpty(perfData)) {
      StringBuffer buffer = new StringBuffer(200);
      buffer.append("sys_data:").append(sysData).append("!@!").
          append("run_data:").append(runData).append("!@!").
          append("http_data:").append(httpData).append("!@!").
          append("perf_data:").append(perfData).append("!@!").
          append("time_data:").append(timeData);

      String type = "sendQueuesys";
      writeData(buffer.toString(), type);
    }
  }

  /**
   * Socket sections go into their own queue row, sendQueueSocket, written when any of the four
   * socket strings is non-empty.
   */
  final void saveSocketData() {
    StatisticsLog.logDebugMessage("--saveSocketDataToFile--");
    if (!TextUtils.isEmpty(socketBasicData)
        || !TextUtils.isEmpty(socketRwData)
        || !TextUtils.isEmpty(socketExceptionData)
        || !TextUtils.isEmpty(socketTimeData)) {
      StringBuffer buffer = new StringBuffer(200);
      buffer.append("sys_data:").append(sysData).append("!@!").
          append("socket_data_basic:").append(socketBasicData).append("!@!").
          append("socket_data_rw:").append(socketRwData).append("!@!").
          append("socket_data_exception:").append(socketExceptionData).append("!@!").
          append("socket_data_time:").append(socketTimeData);
      String type = "sendQueueSocket";
      writeData(buffer.toString(), type);
    }
  }

  /**
   * Fills sysData on first use, refuses empty data and the sendQueuesys type, which only
   * saveMonitorData writes, and returns the id from insertDataRecord or -1 when nothing was
   * written.
   */
  public final long saveData(String typeData, String queuetype) {
    StatisticsLog.logDebugMessage("--saveDataToFile--" + "：" + queuetype + " typeData:" + typeData);
    if (TextUtils.isEmpty(sysData)) sysData = getDeviceInfo().toString();
    if (!TextUtils.isEmpty(typeData) && !"sendQueuesys".equals(queuetype)) {
      StringBuffer buffer = new StringBuffer(200);
      buffer.append("sys_data:").append(sysData).append("!@!").
          append(queuetype).append(":").append(typeData);
      return writeData(buffer.toString(), queuetype);
    }
    return -1L;
  }

  private long writeData(String typeData, String queuetype) {
    return preferences.insertDataRecord(queuetype, typeData);
  }

  /**
   * Synchronized so two flushes cannot interleave their writes to the shared batch fields. The
   * stored strings are read first and every in-memory buffer drained next; then, with no network
   * or when sending is not allowed, the batch is moved into the send queues; otherwise
   * DataCleanupTask and one task per non-empty batch are submitted. resetSession runs at the end
   * of every path.
   */
  protected final synchronized void sendData() {
    StatisticsLog.logDebugMessage("sending data ...");
    sysData = getDeviceInfo().toString();

    crashData = preferences.getValue("crash_data", "");
    perfData = preferences.getValue("perf_data", "");
    timeData = preferences.getValue("time_data", "");
    runData = preferences.getValue("run_data", "");
    acsData = preferences.getValue("acs_data", "");

    httpData = collectHttpData();
    httpErrorData = collectHttpErrors();
    customData = collectCustomData();
    businessData = collectBusinessData();
    businessJsonData = collectBusinessJson(getDeviceInfo());
    fstData = collectModuleData();
    dnsData = preferences.getValue("dns_data", "");
    webViewData = collectWebViewData();
    webViewErrorData = collectWebViewErrors(getDeviceInfo());
    jsErrorData = collectJsErrors();
    ajaxErrorData = collectAjaxErrors();
    // The shared list is copied and then emptied, and the copy is joined and appended to
    // code_perf_data; the slow trace list below is handled the same way.
    List<CodePerfData> codePerfList = new ArrayList<CodePerfData>(SNInstrumentation.mCodePerfList);
    synchronized (SNInstrumentation.mCodePerfList) {
      SNInstrumentation.mCodePerfList.clear();
    }
    codePerfData = StatisticsUtils.joinList(codePerfList);
    preferences.appendValue("code_perf_data", codePerfData);

    this.collectSocketData();

    List<Trace> slowPerfList = new ArrayList<Trace>(TraceMachine.mTraceList);
    synchronized (TraceMachine.mTraceList) {
      TraceMachine.mTraceList.clear();
    }
    slowPerfData = StatisticsUtils.joinList(slowPerfList);
    preferences.appendValue("slow_perf_data", slowPerfData);

    collectAdrData();

    StatisticsLog.logDebugMessage("MonitorData---getMonitorData success:");

    // Traces are joined with #@# between them: two traces t1 and t2 give #@#t1#@#t2, and deleting
    // the leading separator leaves t1#@#t2.
    if (anrList.size() != 0) {
      StringBuffer buffer = new StringBuffer();
      List<TraceData> anrLi;
      synchronized (anrList) {
        anrLi = new ArrayList<TraceData>(anrList);
        anrList.clear();
      }
      for (TraceData anr : anrLi) {
        buffer.append("#@#");
        buffer.append(anr.toString());
      }
      if (buffer.length() > "#@#".length())
        buffer.delete(0, "#@#".length());
      // keep the first line of the first trace as the anr tag
      if (!anrLi.isEmpty()) {
        // The text up to the first newline of the first trace is stored as anrTag.
        String longtrace = anrLi.get(0).getTrace();
        preferences.insertValue("anrTag", longtrace.substring(0, longtrace.indexOf('\n')));
      }
      anrData = buffer.toString();
    }

    connectType = DeviceInfo2.getNetworkType(appContext);
    if (DeviceInfo2.NetworkTypes.none.equals(connectType)) {
      // Without a network nothing is sent: the batch goes to the send queues and the session may
      // be reset.
      deleteSavedData();
      resetSession();
      return;
    }
    if (canSendData()) {
      // uploading stays set until deleteSavedData clears it, which keeps onPageResume from
      // starting a second flush meanwhile.
      uploading = true;
      DataCleanupTask task = new DataCleanupTask(this);
      executor.submit(task);

      if (!TextUtils.isEmpty(crashData)) {
        executor.submit(new CrashDataSendTask(this));
      }
      if (!TextUtils.isEmpty(dnsData)) {
        executor.submit(new DnsDataSendTask(this));
      }
      if (!TextUtils.isEmpty(customData)) {
        executor.submit(new CustomDataSendTask(this));
      }
      if (!TextUtils.isEmpty(businessData)) {
        executor.submit(new BusinessDataSendTask(this));
      }
      if (!TextUtils.isEmpty(businessJsonData)) {
        executor.submit(new BusinessJsonDataSendTask(this));
      }
      if (!TextUtils.isEmpty(jsErrorData)) {
        executor.submit(new SendJsErrorTask(this));
      }
      if (!TextUtils.isEmpty(webViewData)) {
        executor.submit(new SendWebViewTask(this));
      }
      if (!TextUtils.isEmpty(webViewErrorData)) {
        executor.submit(new SendWebViewErrorTask(this));
      }
      if (!TextUtils.isEmpty(anrData)) {
        executor.submit(new SendAnrTask(this));
      }

      if (!TextUtils.isEmpty(codePerfData)) {
        executor.submit(new SendCodePerfTask(this));
      }

      if (!TextUtils.isEmpty(acsData)) {
        executor.submit(new SendAcsTask(this));
      }
      if (!TextUtils.isEmpty(fstData)) {
        executor.submit(new SendFstTask(this));
      }

      if (!TextUtils.isEmpty(socketBasicData)
          || !TextUtils.isEmpty(socketRwData)
          || !TextUtils.isEmpty(socketExceptionData)
          || !TextUtils.isEmpty(socketTimeData)) {
        executor.submit(new SendSocketDataTask(this));
      }

      if (!TextUtils.isEmpty(slowPerfData)) {
        executor.submit(new SendSlowPerfTask(this));
      }

      if (!TextUtils.isEmpty(adrData)) {
        executor.submit(new SendAdrTask(this));
      }

      if (!TextUtils.isEmpty(ajaxErrorData)) {
        executor.submit(new SendAjaxErrorTask(this));
      }

      if (!TextUtils.isEmpty(httpErrorData)) {
        SendHttpErrorTask httpErrorTask = new SendHttpErrorTask(this);
        executor.submit(httpErrorTask);
      }
    } else {
      // data that cannot be sent now is stored locally
      deleteSavedData();
    }
    resetSession();
  }

  /**
   * Moves each batch into its persistent send queue through saveData, saveMonitorData and
   * saveSocketData, then removes the store keys the batch was read from, so the same data is not
   * collected twice.
   */
  private void deleteSavedData() {
    uploading = false;
    saveMonitorData();
    StatisticsLog.logDebugMessage("--deletesaveddata-run_data-");
    preferences.removeKey("run_data");
    preferences.removeKey("perf_data");
    preferences.removeKey("http_data");
    preferences.removeKey("time_data");

    saveData(crashData, "sendQueuecrash");
    preferences.removeKey("crash_data");

    saveData(dnsData, "sendQueuedns");
    preferences.removeKey("dns_data");

    saveData(customData, "sendQueuecus");
    StatisticsLog.logDebugMessage("--deletesaveddata-custom_data-");
    saveData(businessData, "sendQueuebusi");
    StatisticsLog.logDebugMessage("--deletesaveddata-business_data-");

    saveData(businessJsonData, "sendQueuebusiJson");
    saveData(webViewData, "sendQueueWebView");
    preferences.removeKey("webviewData");
    saveData(webViewErrorData, "sendQueueWebViewError");

    saveData(jsErrorData, "sendQueueJs");
    preferences.removeKey("jsError");

    saveData(ajaxErrorData, "sendQueueAjax");
    preferences.removeKey("ajaxError");

    saveData(httpErrorData, "sendQueuecusHttpError");
    preferences.removeKey("httpError_data");

    saveData(anrData, "sendQueueAnr");
    // anrData is cleared here because it is only rebuilt when anrList has entries, while the other
    // fields are overwritten on every sendData.
    anrData = null;

    saveData(codePerfData, "sendQueueCodePerf");
    preferences.removeKey("code_perf_data");

    this.saveSocketData();
    preferences.removeKey("socket_data_basic");
    preferences.removeKey("socket_data_rw");
    preferences.removeKey("socket_data_exception");
    preferences.removeKey("socket_data_time");

    saveData(slowPerfData, "sendQueueSlowPerf");

    saveData(adrData, "sendQueueAdr");
    saveData(acsData, "sendQueueAcs");
    preferences.removeKey("acs_data");

    saveData(fstData, "sendQueueFst");
    StatisticsLog.logDebugMessage("--deletesaveddata-fst_data- saveAllDataToFileWhenNotSentNow");
  }

  private static String getMapValue(Map<String, String> map, String key) {
    String result = "";
    if (map != null) {
      result = map.get(key);
      result = result == null ? "" : result;
    }
    return result;
  }

  /**
   * Builds the device record from the base info map written by initBaseInfo plus live build and
   * app values; missing keys become "", and a province or city containing the text null is
   * replaced by "".
   */
  public final DeviceBaseInfo getDeviceInfo() {
    Map<String, String> map = preferences.getBaseInfoMap();
    String appKey = getMapValue(map, "appKey");
    String appVersion = getMapValue(map, "versionName");
    String celltype = getMapValue(map, "sacellPhoneType");
    String factory = getMapValue(map, "factory");
    String os = getMapValue(map, "SDK");
    String model = getMapValue(map, "model");
    String deviceID = getMapValue(map, "deviceID");
    String ip = getMapValue(map, "ip");
    String userId = getMapValue(map, "userId");
    String province = getMapValue(map, "province");
    String city = getMapValue(map, "city");
    String location = getMapValue(map, "longitude");
    String country = getMapValue(map, "country");
    String customKey = getMapValue(map, "country");
    String street = getMapValue(map, "street");
    String location_code = getMapValue(map, "locationCode");
    String connectType = getMapValue(map, "connectType");
    String nettype = getMapValue(map, "providersName");
    String channel = getMapValue(map, "channel");
    String screen = getMapValue(map, "resolution");
    String pkgName = getMapValue(map, "packageName");

    String userLevel = getMapValue(map, "userLevel");
    String isSuper = getMapValue(map, "isSuper");
    String versionCode = AppInfoUtils.getVersionCode(appContext);
    String appID = appContext.getPackageName();
    String imei = Build.DISPLAY;
    String isRoot = SystemUtils.isDeviceRooted() ? "1" : "0";
    String sysVersion = String.valueOf(Build.VERSION.SDK_INT);
    String appLaunch = getMapValue(map, "isAppLaunch");

    province = province != null && !province.contains("null") ? province : "";
    city = city != null && !city.contains("null") ? city : "";

    DeviceBaseInfo info =
        new DeviceBaseInfo(appKey, appVersion, celltype, factory, os, model, deviceID, ip, province,
            city, connectType, nettype, userId, channel, sdkVersion, location_code, screen, pkgName,
            versionCode, appID, imei, isRoot, sysVersion, location,
            country, customKey, street, userLevel, isSuper, appLaunch);
    return info;
  }

  private String collectJsErrors() {
    List<JsErrorInfo> errors = new ArrayList<JsErrorInfo>(SNInstrumentation.mJsErrorList);
    synchronized (SNInstrumentation.mJsErrorList) {
      SNInstrumentation.mJsErrorList.clear();
    }
    jsErrorData = StatisticsUtils.joinList(errors);
    preferences.appendValue("jsError", jsErrorData);
    return jsErrorData;
  }

  private String collectHttpErrors() {
    List<HttpInformationEntry> https = new ArrayList<HttpInformationEntry>(SNInstrumentation.mEHttpInfoList);
    synchronized (SNInstrumentation.mEHttpInfoList) {
      SNInstrumentation.mEHttpInfoList.clear();
    }
    // The TreeSet orders the entries with the comparator and keeps one entry for each group that
    // it ranks equal.
    Set<HttpInformationEntry> httpErrorSet = new TreeSet<HttpInformationEntry>(new HttpInformationComparator(this));
    httpErrorSet.addAll(https);
    List<HttpInformationEntry> newHttpErrorList = new ArrayList<HttpInformationEntry>(httpErrorSet);
    this.httpErrorData = StatisticsUtils.joinList(newHttpErrorList);
    preferences.appendValue("httpError_data", this.httpErrorData);
    return this.httpErrorData;
  }

  /**
   * Custom, business and module batches are only returned here, not appended to a store key,
   * unlike the instrumentation lists.
   */
  final String collectCustomData() {
    List<String> customList = new ArrayList<String>(humanDataList);
    synchronized (humanDataList) {
      humanDataList.clear();
    }
    return StatisticsUtils.joinList(customList);
  }

  final String collectBusinessData() {
    List<String> businessDataList = new ArrayList<String>(eventDataList);
    synchronized (eventDataList) {
      eventDataList.clear();
    }
    return StatisticsUtils.joinList(businessDataList);
  }

  String collectBusinessJson(DeviceBaseInfo deviceInfo) {
    List<JSONObject> list = new ArrayList<JSONObject>(businessJsonList);
    synchronized (businessJsonList) {
      businessJsonList.clear();
    }
    return StatisticsUtils.buildJsonData(list, deviceInfo, "businessDataList");
  }

  final String collectModuleData() {
    List<String> moduleLi = new ArrayList<String>(moduleInvalidList);
    synchronized (moduleInvalidList) {
      moduleInvalidList.clear();
    }
    return StatisticsUtils.joinList(moduleLi);
  }

  private String collectAjaxErrors() {
    List<AjaxData> list = new ArrayList<AjaxData>(SNInstrumentation.mAjaxErrorData);
    synchronized (SNInstrumentation.mAjaxErrorData) {
      SNInstrumentation.mAjaxErrorData.clear();
    }
    this.ajaxErrorData = StatisticsUtils.joinList(list);
    preferences.appendValue("ajaxError", this.ajaxErrorData);
    return this.ajaxErrorData;
  }

  final void collectAdrData() {
    List<AdrData> adrList = new ArrayList<AdrData>(TraceMachine.mAdrList);
    synchronized (TraceMachine.mAdrList) {
      TraceMachine.mAdrList.clear();
    }
    adrData = StatisticsUtils.joinList(adrList);
    preferences.appendValue("adr_data", adrData);
  }

  private void collectSocketData() {
    List<BaseDataBean> socketList = new ArrayList<BaseDataBean>(SNInstrumentation.mSocketList);
    synchronized (SNInstrumentation.mSocketList) {
      SNInstrumentation.mSocketList.clear();
    }
    List<BaseDataBean> socketBasicList = new ArrayList<BaseDataBean>();
    List<BaseDataBean> socketRwList = new ArrayList<BaseDataBean>();
    List<BaseDataBean> socketExceptionList = new ArrayList<BaseDataBean>();
    List<BaseDataBean> socketTimeList = new ArrayList<BaseDataBean>();
    for (BaseDataBean bean : socketList) {
      if (bean instanceof SocketBasicRecord) {
        socketBasicList.add(bean);
      } else if (bean instanceof SocketRwRecord) {
        socketRwList.add(bean);
      } else if (bean instanceof SocketExceptionRecord) {
        socketExceptionList.add(bean);
      } else if (bean instanceof SocketTotalTimeRecord) {
        socketTimeList.add(bean);
      }
    }
    socketBasicData = StatisticsUtils.joinList(socketBasicList);
    socketRwData = StatisticsUtils.joinList(socketRwList);
    socketExceptionData = StatisticsUtils.joinList(socketExceptionList);
    socketTimeData = StatisticsUtils.joinList(socketTimeList);
    preferences.appendValue("socket_data_basic", socketBasicData);
    preferences.appendValue("socket_data_rw", socketRwData);
    preferences.appendValue("socket_data_exception", socketExceptionData);
    preferences.appendValue("socket_data_time", socketTimeData);
  }

  private String collectWebViewData() {
    List<WebViewTimingData> webviewList = new ArrayList<WebViewTimingData>(SNInstrumentation.mWebViewInfoList);
    synchronized (SNInstrumentation.mWebViewInfoList) {
      SNInstrumentation.mWebViewInfoList.clear();
    }
    webViewData = StatisticsUtils.joinList(webviewList);
    preferences.appendValue("webviewData", webViewData);
    return webViewData;
  }

  private static String collectWebViewErrors(DeviceBaseInfo deviceInfo) {
    List<JSONObject> errorList = new ArrayList<JSONObject>(SNInstrumentation.mWebViewErrorInfoList);
    synchronized (SNInstrumentation.mWebViewErrorInfoList) {
      SNInstrumentation.mWebViewErrorInfoList.clear();
    }
    return StatisticsUtils.buildJsonData(errorList, deviceInfo, "webviewRequestErrorDataList");
  }

  private String collectHttpData() {
    List<HttpInformationEntry> requests = new ArrayList<HttpInformationEntry>(SNInstrumentation.mHttpInfoList);
    synchronized (SNInstrumentation.mHttpInfoList) {
      SNInstrumentation.mHttpInfoList.clear();
    }

    List<HttpInformationEntry> responses = new ArrayList<HttpInformationEntry>(SNInstrumentation.mRHttpInfoList);
    synchronized (SNInstrumentation.mRHttpInfoList) {
      SNInstrumentation.mRHttpInfoList.clear();
    }

    // With both parts present the text is requests, #@#, then responses; with one part it is that
    // part alone; with neither it stays "".
    httpData = "";
    String requestData = StatisticsUtils.joinList(requests);
    String responseData = StatisticsUtils.joinList(responses);
    if (!TextUtils.isEmpty(requestData)
        && !TextUtils.isEmpty(responseData)) {
      httpData = requestData + "#@#" + responseData;
    } else if (!TextUtils.isEmpty(requestData)) {
      httpData = requestData;
    } else if (!TextUtils.isEmpty(responseData)) {
      httpData = responseData;
    }
    preferences.appendValue("http_data", httpData);
    return httpData;
  }

  /**
   * Only a session closed through dispatchAction(2) clears lastResumeTime, so the next
   * onPageResume opens a new session.
   */
  private void resetSession() {
    if (lastAction == 2) {
      lastResumeTime = "";
    }
  }

  /**
   * Moves pending page traces into the bounded queue and then splits the text of
   * pageQueue.queue.toString(): the first character is dropped, the rest split on comma-space, and
   * the last character of the final piece removed. For a text such as [a, b] the result is a;b and
   * b; an empty queue gives two empty strings.
   */
  public final String[] getPageTrace() {
    if (pageTraceList != null && pageTraceList.size() > 0) {
      for (PageTrace tTrace : pageTraceList) {
        String trace = tTrace.getTrace();
        StatisticsLog.logDebugMessage("页面轨迹：" + trace);
        pageQueue.offer(trace);
      }
      pageTraceList.clear();
    }

    String[] strings = new String[] {"", ""};
    StringBuffer buffer = new StringBuffer();
    if (!pageQueue.isEmpty()) {
      String[] traces = pageQueue.queue.toString()
          .substring(1)
          .split("\\, ");
      if (traces != null && traces.length > 0) {
        for (int i = 0; i < traces.length; i++) {
          if (i == traces.length - 1) {
            traces[i] = traces[i].substring(0, traces[i].length() - 1);
            strings[1] = traces[i];
          }
          buffer.append(";")
              .append(traces[i]);
        }
      }
      strings[0] = buffer.toString()
          .substring(1);
    }
    return strings;
  }

  /**
   * Runs only for non-empty input. A pipe-separated extra with exactly three parts fills app id,
   * version and page name. The other bean setters carry crash context: the page trail, the session
   * start, run-record and CPU values, the crash key, orientation, free storage, battery state, the
   * user log and the previous version name.
   */
  public final String buildCrashData(String extra) {
    if (null != extra && !extra.equals("")) {
      PageStatData pageStatData = new PageStatData();
      String[] result = getPageTrace();
      pageStatData.setUserId(result[0]);
      pageStatData.setEventName(result[1]);
      preferences.deleteKey("pageTrace");
      String[] extras = extra.split("\\|");
      if (extras.length == 3) {
        pageStatData.setAppId(extras[0]);
        pageStatData.setAppVersion(extras[1]);
        pageStatData.setPageName(extras[2]);

      }

      String[] memory = DeviceInfo2.getSystemMemory(appContext);
      provinceName = memory[0];
      cityName = memory[1];

      NetworkQualityRecord newRecord = buildRunData(StatisticsUtils.getCurrentTimeString());
      // The run record text is split on pipes, and its fourth field is used as the OS version
      // whenever there are more than three fields.
      result = newRecord.toString()
          .split("\\|");

      pageStatData.setDeviceId(lastResumeTime);
      if (result != null && result.length > 0) {
        if (result.length > 3) {
          pageStatData.setOsVersion(result[3]);
          pageStatData.setModel(String.valueOf(getCpuUsage()));
          pageStatData.setNetwork(cityName);
          pageStatData.setIp(String.valueOf(cpuRate));
        } else {
          pageStatData.setOsVersion("");
          pageStatData.setModel(String.valueOf(getCpuUsage()));
          pageStatData.setNetwork(cityName);
          pageStatData.setIp(String.valueOf(cpuRate));
        }
      }
      pageStatData.setPageUrl(
              CrashHandler.getCrashKey());

      pageStatData.setEventName("");
      StatisticsService sendService = StatisticsService.getInstance();
      if (sendService.windowManager == null) {
        sendService.windowManager = (WindowManager) sendService.appContext.getSystemService(Context.WINDOW_SERVICE);

      }
      WindowManager windowManager = sendService.windowManager;
      // Orientation is landscape when the default display is wider than it is tall, portrait
      // otherwise.
      pageStatData.setEventType(
          (windowManager.getDefaultDisplay()
              .getWidth() > windowManager.getDefaultDisplay()
              .getHeight()) ? "横屏" : "竖屏");

      pageStatData.setStartTime(provinceName);
      File path = Environment.getDataDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSize();
      // Available blocks times block size gives free bytes on the data partition, divided by 1024
      // for KiB: 1000000 blocks of 4096 bytes give 4000000.
      pageStatData.setEndTime(String.valueOf(stat.getAvailableBlocks() * blockSize / 1024L));
      pageStatData.setCost(batteryLevel);

      pageStatData.setErrorCode(String.valueOf(charging));
      BoundedQueue<String> userLog = CloudytraceLog.getUserLog();
      String msg;
      // User log lines are joined with newlines, the trailing newline is dropped, the text is
      // base64 encoded, and the log is cleared so the next crash report does not repeat it.
      if (userLog != null && !userLog.isEmpty()) {
        StringBuffer buffer = new StringBuffer();
        Iterator<String> iterator = userLog.queue.iterator();
        int length;
        while (iterator.hasNext()) {
          msg = iterator.next();
          buffer.append(msg);
          buffer.append("\n");
        }
        if ((length = buffer.length()) > 0) buffer.delete(length - 1, length);
        pageStatData.setErrorDetail(StatisticsUtils.base64Encode(buffer.toString()));
        userLog.clear();
      } else {
        pageStatData.setErrorDetail("");
      }
      msg = this.preferences != null ? this.preferences.getValue("previousVersionName", "") : "";
      pageStatData.setExtra(msg);
      extra = pageStatData.toString();
    }
    StatisticsLog.logDebugMessage("--activity-crash_data-" + extra);
    return extra;
  }

  /**
   * Change in app CPU time times 100 over change in total CPU time; both start values remain 0
   * here, so 50 app ticks out of 2000 total give 2.5.
   */
  private float getCpuUsage() {
    return (float) ((DeviceInfo2.getAppCpuTime() - cpuUsedStart) * 100L)
        / (DeviceInfo2.getTotalCpuTime() - cpuTotalStart);
  }

  /**
   * A String is passed through, base64 encoded when viewName is ERROR in any case. A Number
   * becomes its text. A HashMap becomes key:value:typeCode items joined by #$#, with leading
   * separator cut by substring(3), so {a=1} gives a:1:D. Calendar values use yyyyMMddHHmmssSSS.
   * Other types give "".
   */
  private static String formatData(Object data, String viewName) {
    String s = "";
    StringBuffer propsBuffer = new StringBuffer(100);

    if (data instanceof String) {
      s = (String) data;
      if ("ERROR".equalsIgnoreCase(viewName)) {
        s = StatisticsUtils.base64Encode(s);
      }
    } else if (data instanceof Number) {
      s = String.valueOf(data);
    } else if (data instanceof HashMap) {
      @SuppressWarnings("unchecked")
      HashMap<Object, Object> props = (HashMap<Object, Object>) data;
      Iterator<Map.Entry<Object, Object>> iterator = props.entrySet()
          .iterator();
      while (iterator.hasNext()) {
        Map.Entry<Object, Object> entry = iterator.next();
        Object key = entry.getKey();
        Object val = entry.getValue();
        if (val instanceof Calendar) {
          Calendar calendar = (Calendar) val;
          propsBuffer.append("#$#")
              .append(key)
              .append(':');
          long timeInMillis = calendar.getTimeInMillis();
          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
          propsBuffer.append(sdf.format(timeInMillis)
              .toString())
              .append(':')
              .append(getTypeCode(val));
        } else if ("ERROR".equalsIgnoreCase(viewName)) {
          propsBuffer.append("#$#")
              .append(key)
              .append(':')
              .append(StatisticsUtils.base64Encode(String.valueOf(val)))
              .append(':')
              .append(getTypeCode(val));
        } else {
          propsBuffer.append("#$#")
              .append(key)
              .append(':')
              .append(val)
              .append(':')
              .append(getTypeCode(val));
        }
      }
      s += propsBuffer.toString();
      if (s.length() != 0) {
        s = s.substring(3, s.length());
      }
    } else {
      StatisticsLog.logDebugMessage("未知数据类型过滤统计");
    }
    return s;
  }

  /**
   * Also refreshes connectType as a side effect; returns false with no network, or off Wi-Fi when
   * the setting allows uploads only on Wi-Fi.
   */
  final boolean canSendData() {
    connectType = DeviceInfo2.getNetworkType(appContext);
    if (DeviceInfo2.NetworkTypes.none.equals(connectType)) {
      StatisticsLog.logDebugMessage("当前是无网状态无法发送数据:" + connectType);
      return false;
    } else if (!connectType.equals(DeviceInfo2.NetworkTypes.wifi)
        && this.getSettings().isUploadInWifi()) {
      StatisticsLog.logDebugMessage(
          "App设置仅在wifi下发送，当前网络状态不符合" + connectType);
      return false;
    }
    return true;
  }

  public final boolean isDataCollectEnabled() {
    return dataCollectEnabled;
  }

  public final void setDataCollectEnabled(boolean enabled) {
    this.dataCollectEnabled = enabled;
  }

  public final void setNativeCrashEnabled(boolean nativeCrashEnabled) {
    this.nativeCrashEnabled = nativeCrashEnabled;
  }

  public final void setAutoRetryEnabled(boolean enabled) {
    this.autoRetryEnabled = enabled;
  }

  /**
   * The stored setting is read only while the cache is empty, so a value stored later is picked up
   * on the next call that still finds it empty.
   */
  public final Setting getSettings() {
    if (TextUtils.isEmpty(settingJson) && preferences != null) {
      settingJson = preferences.getValue("setting", null);
    }
    return Setting.getInstance(settingJson);
  }

  public final MessageHandler getHandler() {
    return handler;
  }

  public final ProcessInfo getProcessInfo() {
    return processInfo;
  }

  public final boolean isFirstStart() {
    return firstStart;
  }

  /**
   * Falls back to the stored url, and then to the production environment's ordinal, only while
   * serverUrl is empty; the result is cached.
   */
  public final String getServerUrl() {
    if (TextUtils.isEmpty(serverUrl)) {
      serverUrl = preferences.getValue("url",
          String.valueOf(ServerEnv.PRD.ordinal()));
    }
    return serverUrl;
  }

  @Override
  protected final void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * Tasks handed in before init creates the pool are dropped.
   */
  public final void submitTask(Runnable task) {
    if (executor != null) {
      executor.submit(task);
    }
  }

  /**
   * Message 8 is the config request; obj is "1" at session start and "0" from the periodic
   * sampler, and the handler stores it under isAppLaunch.
   */
  private static Message createMessage(String ip) {
    Message semMessage = new Message();
    semMessage.obj = ip;
    semMessage.what = 8;
    return semMessage;
  }

  /**
   * Gathers app and device values into one ContentValues and writes them with a single bulk
   * insert, then clears needsConfig. previousVersionName is written only when the current version
   * differs from the stored versionName; the same insert stores the new versionName, so the next
   * run sees them equal.
   */
  static void initBaseInfo(StatisticsService service, Context context) {
    ContentValues values = new ContentValues();
    String versionName = AppInfoUtils.getVersionName(service.appContext);
    if (!versionName.equals(service.preferences.getValue("versionNameCashe", ""))) {
      values.put("versionNameCashe", versionName);
    }
    String previousVersionName = service.preferences.getValue("versionName", "");
    if (!versionName.equals(previousVersionName)) {
      values.put("previousVersionName", previousVersionName);
    }
    // On Wi-Fi the network name is the SSID; when that is empty or off Wi-Fi, the connection type
    // is used instead.
    service.signalStrength = DeviceInfo2.getISPMark(service.appContext);
    service.connectType = DeviceInfo2.getNetworkType(service.appContext);
    String networkName = DeviceInfo2.NetworkTypes.none;
    if (service.connectType.equals(DeviceInfo2.NetworkTypes.wifi)) {
      Context appContext = service.appContext;
      WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
      if (!DeviceInfo2.hasPermission(appContext, "android.permission.ACCESS_WIFI_STATE")) {
        StatisticsLog.logDebugMessage("权限错误，请添加权限android.permission.ACCESS_WIFI_STATE");
      }
      if (wifiManager != null) {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
          networkName = connectionInfo.getSSID();
        } else {
          networkName = "";
        }
      } else {
        networkName = "";
      }
    }
    if (TextUtils.isEmpty(networkName)) {
      networkName = service.connectType;
    }
    MaaUrlConnector.networkName = networkName;
    MaaUrlConnector.lastNetworkName = networkName;
    String channel = service.channel;
    service.cellPhoneType = service.preferences.getValue("cellPhoneType", "");
    // A channel set through setChannel wins; otherwise the app's channel is read, with 11000 as
    // the fallback when it is empty or the read throws.
    if (TextUtils.isEmpty(channel)) {
      try {
        channel = AppInfoUtils.getChannel(service.appContext);
        if (TextUtils.isEmpty(channel)) {
          channel = "11000";
        }
      } catch (Exception e) {
        channel = "11000";
      }
    }
    if (TextUtils.isEmpty(service.cellPhoneType)) {
      service.cellPhoneType = "android";
    }
    // screen size large or above counts as a tablet
    if ((context.getResources().getConfiguration().screenLayout & 0xf) >= 3) {
      values.put("sacellPhoneType", "平板");
    } else {
      values.put("sacellPhoneType", "手机");
    }
    Display defaultDisplay = ((WindowManager) service.appContext.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    int sdkInt = Build.VERSION.SDK_INT;
    StringBuffer buffer = new StringBuffer();
    String resolution;
    // Up to API 13 the display metrics give the size; later levels use the real display size and
    // fall back to the metrics when either side reads 0.
    if (sdkInt <= 13) {
      defaultDisplay.getMetrics(metrics);
      resolution = buffer.append(metrics.widthPixels).append("x").append(metrics.heightPixels).toString();
      StatisticsLog.logDebugMessage("version <= 13宽：" + metrics.widthPixels + "，高：" + metrics.heightPixels);
    } else {
      Point point = new Point();
      defaultDisplay.getRealSize(point);
      StatisticsLog.logDebugMessage("info size.x:" + point.x + "  size.y:" + point.y);
      if (point.x != 0 && point.y != 0) {
        resolution = point.x + "x" + point.y;
      } else {
        defaultDisplay.getMetrics(metrics);
        resolution = buffer.append(metrics.widthPixels).append("x").append(metrics.heightPixels).toString();
      }
    }
    values.put("resolution", resolution);
    values.put("mac", DeviceInfo2.getMacAddress());
    values.put("connectType", service.connectType);
    values.put("factory", Build.MANUFACTURER);
    values.put("deviceID", DeviceInfo2.getDeviceId(context, service.preferences));
    String model = Build.MODEL;
    // The stored model is the manufacturer joined straight onto the model name, with no separator.
    values.put("model", Build.MANUFACTURER + model);
    values.put("ip", DeviceInfo2.getUserIp(service.appContext));
    values.put("versionName", versionName);
    values.put("packageName", service.appContext.getPackageName());
    values.put("SDK", Build.VERSION.RELEASE);
    values.put("providersName", DeviceInfo2.getProvidersName(service.appContext));
    values.put("cellPhoneType", service.cellPhoneType);
    values.put("channel", channel);
    values.put("landType", service.landType);
    values.put("appKey", service.appKey);
    values.put("url", service.serverUrl);
    service.preferences.bulkInsertValues(values);
    service.needsConfig = false;
  }

  static String getSysDataString(StatisticsService service) {
    return service.getDeviceInfo().toString();
  }

  /**
   * Any pending message 14 is removed first, so repeated calls within the delay leave one upload,
   * carrying the latest listener, due after the last call.
   */
  static void scheduleLogUpload(StatisticsService service, int delay, CloudytraceLogFileUploadListener listener) {
    Message message = Message.obtain(service.handler, 14, listener);
    service.handler.removeMessages(14);
    service.handler.sendMessageDelayed(message, delay);
  }

  public static String getCrashTag() {
    return "Statistics_sdk_crash";
  }

  /**
   * Acts only on intents addressed to this app's package, and only when the sender's pid is this
   * process or the app is in the background; it then closes the session with dispatchAction(2).
   */
  public class ProgressBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      String packageName = intent.getPackage();
      int pid = intent.getIntExtra("process_pid", -1);
      if (!context.getApplicationContext().getPackageName().equals(packageName)) {
        return;
      }

      if (action.equals("statistic.action.sendinfo.background")
          && (pid == android.os.Process.myPid() || AppInfoUtils.isAppInBackground(context))) {
        StatisticsService.this.dispatchAction(2);
      }
    }
  }

  /**
   * On a connectivity change it stores the new type, debounces a flush of queued data 2 s ahead,
   * asks for config 3 s ahead when a network is up, and schedules a log upload 60 s ahead.
   */
  public class ConnBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
          connectType = DeviceInfo2.getNetworkType(appContext);
          preferences.putValue("connectType", connectType);
          if (!handler.hasMessages(11)) {
            handler.sendEmptyMessageDelayed(11, 2000L);
          }
          if (autoRetryEnabled && !DeviceInfo2.NetworkTypes.none.equals(connectType)
              && !handler.hasMessages(8)) {
            StatisticsLog.logDebugMessage("重新发起配置请求:" + connectType);
            handler.sendMessageDelayed(createMessage("1"), 3000L);
          }
          signalStrength = DeviceInfo2.getISPMark(appContext);
          MaaUrlConnector.setNetworkType(connectType);
          scheduleLogUpload(StatisticsService.this, 60000, null);
          return;
        }
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
          // The level becomes a percent with one decimal: level 45 with scale 50 gives 90.0;
          // missing extras leave -1, formatted as -1.0.
          int rawlevel = intent.getIntExtra("level", -1);
          int scale = intent.getIntExtra("scale", -1);
          double level = -1;
          if (rawlevel >= 0 && scale > 0) {
            level = (rawlevel * 100.0f) / scale;
          }
          DecimalFormat decimalFormat = new DecimalFormat("0.0");
          batteryLevel = decimalFormat.format(level);
          int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
          if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            charging = 1;
          } else {
            charging = 0;
          }
        }
      } catch (Throwable t) {
        StatisticsLog.logDebugMessage("localThrowable:" + t.getMessage());
      }
    }
  }

  /**
   * Message codes: 7 stores a location code, 6 parses a location result, 8 sends the config
   * request, 11 flushes queued data, 13 and 16 map to dispatch types 4 and 7, 14 uploads log
   * files, and 1, 2, 3, 4, 5, 9, 10 and 48 all map to dispatchAction(1).
   */
  public final class MessageHandler extends Handler {
    final StatisticsService service = StatisticsService.this;

    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);

      if (msg.what == 7) {
        String locationCode = (String) msg.obj;
        if (!TextUtils.isEmpty(locationCode)) preferences.putValue("locationCode", locationCode);
        StatisticsLog.logErrorMessage("GET_LOCATION_FAIL");
      } else if (msg.what == 6) {
        StatisticsLog.logDebugMessage("GET_LOCATION_SUCCESS");
        // The payload is three parts separated by &, such as A&B&C for province, city and location
        // code; any other count is ignored.
        String[] strings = ((String) msg.obj).split("&");
        if (strings.length == 3) {
          String sProvinceName = strings[0];
          String sCityName = strings[1];
          String sLocationCode = strings[2];
          String oldProvince = preferences.getValue("province", "");
          String oldCity = preferences.getValue("city", "");
          if (!TextUtils.isEmpty(sCityName)
              && sCityName.indexOf("null") < 0
              && !oldCity.equals(sCityName)) {
            preferences.putValue("city", sCityName);
          }
          if (!TextUtils.isEmpty(sProvinceName)// 为防止获取地址为null
              && sProvinceName.indexOf("null") < 0 && !oldProvince.equals(sProvinceName)) {
            preferences.putValue("province", sProvinceName);
          }
          if (!TextUtils.isEmpty(sLocationCode)) {
            preferences.putValue("locationCode", sLocationCode);
          }
          StatisticsLog.logDebugMessage("StatisticsService province " + sProvinceName + " city "
              + sCityName + " locationCode " + sLocationCode);
        }
      } else if (msg.what == 1 || msg.what == 2 || msg.what == 3 || msg.what == 5 || msg.what == 10
          || msg.what == 9 || msg.what == 48 || msg.what == 4) {
        dispatchAction(1);
      } else if (msg.what == 8) {
        // A request is skipped when another message 8 is queued or message 17 is still pending,
        // which holds off repeats for 3 s after a request goes out.
        if (hasMessages(8) || hasMessages(17)) {
          StatisticsLog.logDebugMessage("获取配置请求刚发送,无需重复发送");
          return;
        }

        if (msg.obj != null) preferences.putValue("isAppLaunch", msg.obj.toString());
        // Marks the request as just sent for 3 s. (Posted here, when the request goes out: posted
        // beside message 8, it was always pending when 8 was handled, so no request ever went out.)
        sendEmptyMessageDelayed(17, 3000L);

        SysDataUploadTask sysTask = new SysDataUploadTask(this);
        executor.submit(sysTask);
      } else if (msg.what == 11) {
        // Skipped while message 15 is pending, since onPageResume has just flushed queued data.
        if (hasMessages(15)) {
          StatisticsLog.logInfo("onResume时已启动残留数据采集，无需再通过网络变化触发");
          return;
        }

        StatisticsLog.logDebugMessage("MSG_SEND_REMAIN_DATA_WHEN_WIFI handle");
        sendAllPending();
      } else if (msg.what == 13) {
        dispatchAction(4);
      } else if (msg.what == 14) {
        CloudytraceLogFileUploadListener uploadListener = null;
        if (msg.obj != null && msg.obj instanceof CloudytraceLogFileUploadListener) {
          uploadListener = (CloudytraceLogFileUploadListener) msg.obj;
        }
        sendIfNeeded(new LogFileSendTask(
            preferences, getServerUrl(), StatisticsUploader.getInstance(appContext), uploadListener),
            true);
      } else if (msg.what == 16) {
        dispatchAction(7);
      }
    }
  }

  // samples cpu and memory usage once a minute while running
  private final class CpuRateThread extends Thread {
    @Override
    public final void run() {
      int currentCount = 0;
      while (running) {
        float usagesum = 0;
        float lastUsageSum = 0f;
        try {

          lastUsageSum = DeviceInfo2.getTotalCpuTime();
          usagesum = DeviceInfo2.getAppCpuTime();
          cpuRate = DeviceInfo2.getAppMemory();
          wifiStrength = DeviceInfo2.getWifiStrength(appContext);
          String[] systemMemory = DeviceInfo2.getSystemMemory(appContext);
          provinceName = systemMemory[0];
          cityName = systemMemory[1];

          Thread.sleep(60000L);

          float cpuTotalFrequence = DeviceInfo2.getTotalCpuTime();
          float cpuAppFrequence = DeviceInfo2.getAppCpuTime();

          float frequence = (cpuAppFrequence - usagesum) * 100.0F;
          float totalFrequence = (cpuTotalFrequence - lastUsageSum);

          NetworkQualityRecord record = new NetworkQualityRecord();
          record.getMetrics().setJitter(frequence / totalFrequence);
          record.getMetrics().setPacketLoss(cpuRate);
          record.getMetrics().setRawValue(cityName);
          record.getMetrics().setLatency(totalFrequence * 100.0F / 60000.0F);

          // Checked after the sleep so that a sample taken while the session was closing is
          // dropped.
          if (!running) {
            return;
          }
          // Every reqInterval-th sample sends a config request marked "0" while auto retry is on;
          // with an interval of 5 that is one request every five minutes.
          if (++currentCount >= getSettings().getReqInterval() && autoRetryEnabled) {
            handler.sendMessage(createMessage("0"));
            currentCount = 0;
          }
          StatisticsService.runDataList.add(record);
        } catch (InterruptedException e) {
        }
      }
    }
  }
}
