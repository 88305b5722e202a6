/*
 * Drives keyword spotting without a wake word on top of the offline recognizer. init opens the
 * recognizer under one fixed key and builds the SceneKeyWords store. start opens a recognition
 * session tagged with a fresh session id, and appendAudioData feeds audio to it. Offline result
 * and error callbacks drop any result whose echoed id does not match, look up the text in the
 * active scene and report a hit through TvwCallback.onWakeup, then call start again. Scene keyword
 * changes rebuild the recognizer dictionary on a background thread and report the outcome through
 * onSetKeywordCallback. audioState and sessionId are shared between the public calls and these
 * callbacks.
 */
package com.tencent.ai.sdk.tvw;

import android.text.TextUtils;

import com.tencent.ai.sdk.config.VoiceResultData;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.tr.OfflineVoiceManager;
import com.tencent.ai.sdk.tr.RecoCallback;
import com.tencent.ai.sdk.tr.TrSolution;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.List;

/**
 * Receives recognizer callbacks as RecoCallback and keyword changes as
 * SceneKeyWords.SceneListener.
 */
class TvwSolution implements RecoCallback,SceneKeyWords.SceneListener {
    private String workDir;

    private static TvwSolution instance;
    private boolean initialized = false;
    private TvwCallback listener;
    /**
     * Is 0 after start, 1 once audio has been appended, and 2 after a keyword hit or
     * beginDecoding.
     */
    private int audioState = 0;
    /**
     * Holds the id issued by the last start, or -1 after a hit.
     */
    private int sessionId;
    /**
     * Reset to 0 by start and onResult, and used by onCommand as the first attempt number.
     */
    private int retryCount = 0;
    /**
     * The same key goes to every offlineManager call and every VoiceResultData, so all calls refer
     * to a single recognizer channel.
     */
    private final static int keywordsHash = "keywords".hashCode();

    private OfflineVoiceManager offlineManager;
    private SceneKeyWords sceneManager;

    private static int requestCounter = 0;

    /**
     * The method is synchronized so that concurrent callers get distinct ids. The first id is 1,
     * and later ids grow by one.
     */
    public static synchronized int nextRequestId() {
        return ++requestCounter;
    }

    /**
     * 获取 TvwSolution 实例
     */
    public static TvwSolution getInstance() {
        if (instance == null) {
            synchronized (TvwSolution.class) {
                if (instance == null) {
                    instance = new TvwSolution();
                }
            }
        }

        return instance;
    }

    public TvwSolution() {
        offlineManager = OfflineVoiceManager.getInstance();
    }

    /**
     * The listener is stored before any check, so it is set even when init returns 10102.
     * replaceFirst("/$") removes only one trailing slash: "/data/kw/" becomes "/data/kw", "/a//"
     * becomes "/a/", and "/" becomes "", which returns 10102.
     */
    public int init(String workDir, String handle, TvwCallback listener) {
        LogUtils.d("TvwSolution", "initTvw");
        this.listener = listener;
        if(workDir != null)  {
            workDir = workDir.replaceFirst("/$","");
        }
        if (TextUtils.isEmpty(workDir)) return 10102;
        this.workDir = workDir;
        int ret = offlineManager.init(keywordsHash, this.workDir, handle, this);
        // Only return codes 0 and 4 mark the object initialized. Any other code is returned to the
        // caller, and every later call then returns 10111.
        if (ret == 0 || ret == 4) {
            initialized = true;
        }

        // sceneManager is built even when init failed. Passing this lets the store call
        // onSceneChanged.
        sceneManager = new SceneKeyWords(workDir,this);
        return ret;
    }

    /**
     * Each call takes a new session id, so results still tagged with an older id fail
     * isSessionMatch. The scene mode is applied only if the recognizer started with 0. The
     * counters are reset whatever ret is.
     */
    public int start(int sceneId) {
        if(!initialized) {
            return 10111;
        }
        LogUtils.d("TvwSolution", "startTvw");
        sessionId = nextRequestId();
        // The session id travels as a String in requestId, and the recognizer echoes it back to
        // the callbacks as userData.
        int ret = offlineManager.start(keywordsHash, "keywords", true, new VoiceResultData(0, keywordsHash, String.valueOf(sessionId)));
        if (ret == 0) {
            ret = sceneManager.setMode(sceneId);
        }

        retryCount = 0;
        audioState = 0;
        return ret;
    }

    public int appendAudioData(byte[] data, byte[] session, int len) {
        if(!initialized) {
            LogUtils.d("TvwSolution", "appendAudioData !isInit");
            return 10111;
        }
        int ret = 0;
        // In state 2, audio is dropped and 0 is returned. Only start takes the state back to 0.
        if (audioState != 2) {//不在识别状态
            audioState = 1;
            ret = offlineManager.appendAudioData(keywordsHash, data, len, false);
        }else{
            LogUtils.d("TvwSolution", "\u8bc6\u522b\u5df2\u7ecf\u5904\u4e8e\u89e3\u7801\u8fc7\u7a0b\u4e2d\uff0c\u4e0d\u9700\u8981\u7ee7\u7eed\u63a5\u53d7\u8bed\u97f3\u6d41");
        }
        return ret;
    }

    public int setThreshold(int sceneId, int mvwThreshold, int tvwThreshold) {

        if(!initialized) {
            return 10111;
        }
        LogUtils.d("TvwSolution", "setThreshold");

        // Validation and storage of the thresholds happen inside SceneKeyWords.
        return sceneManager.validateScene(sceneId,mvwThreshold,tvwThreshold);
    }

    public int beginDecoding() {
        if(!initialized) {
            return 10111;
        }
        // From here on, appendAudioData ignores incoming audio until the next start.
        audioState = 2;
        return 0;
    }

    /**
     * Only the static reference is cleared. After this, getInstance builds a new object that is
     * not initialized, and init must run again on it.
     */
    public int release() {
        if(!initialized) {
            return 10111;
        }
        LogUtils.d("TvwSolution", "release mvw");
        if (instance != null) {
            synchronized (TrSolution.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
        return 0;
    }

    public int setMvwKeyWords(int sceneId, String command) {
        if(!initialized) {
            return 10111;
        }
        LogUtils.d("TvwSolution", "setMvwKeyWords");
        return  sceneManager.setSceneKeyWords(sceneId,command);
    }

    public int setTvwCoverKeyWords(int sceneId,String command) {
        if(!initialized) {
            return 10111;
        }
        LogUtils.d("TvwSolution", "setTvwCoverKeyWords");
        return  sceneManager.coverSceneKeyWords(sceneId, command);
    }

    public int setTvwDefaultKeyWords(int sceneId) {
        if(!initialized) {
            return 10111;
        }
        LogUtils.d("TvwSolution", "setTvwDefaultKeyWords");
        return sceneManager.resetScene(sceneId);
    }

    public int setParam(String key, String value) {
        if (!initialized) return 10111;
        LogUtils.d("TvwSolution", "setParam");
        return 0;
    }

    /**
     * Returns "" rather than null before init.
     */
    public String getSceneContent(int sceneId) {
        if(!initialized) {
            return "";
        }
        LogUtils.d("TvwSolution", "getSceneContent");
        return sceneManager.sceneToJson(sceneId);
    }

    /**
     * Carries both the failure code 20001 and the success code 20000 from onSceneChanged to the
     * same callback.
     */
    public void reportError(long errorCode,String errorString) {
        if(listener != null) {
            listener.onSetKeywordCallback(errorCode,errorString);
        }
    }

    @Override
    public void onResult(VoiceResultData vrd) {

        //启动识别成功
        retryCount = 0;
    }

    /**
     * Calls start with the current mode until it returns 0. With retryCount at 0, this makes at
     * most 3 attempts: 0, 1 and 2.
     */
    @Override
    public void onCommand(int command,VoiceResultData vrd) {

        int attempts = retryCount;
        while (attempts < 3) {
            int ret = start(sceneManager.getMode());
            if (ret == 0) {
                break;
            }
            attempts++;
        }

    }

    @Override
    public void onCommandData(int errorCode, String msgCont, String tag, VoiceResultData voiceResultData) {
        // Every error code other than 5007 is ignored.
        if(errorCode == 5007) { // 静音超时,需要重新启动识别
            LogUtils.d("TvwSolution","\u9759\u97f3\u8d85\u65f6,\u9700\u8981\u91cd\u65b0\u542f\u52a8");
            start(sceneManager.getMode());
        }
    }

    private void reportResult(int sceneId,int method,String text) {
        if(listener != null) {
            listener.onWakeup(sceneId,method,500,text);
        }
    }

    /**
     * A result is dropped when res is null, the session does not match or the text is empty. On a
     * hit, audioState 2 makes appendAudioData drop audio and sessionId -1 blocks late results. The
     * hit is then reported, and start issues a new id and resets audioState to 0.
     */
    @Override
    public void onOfflineResult(String uuid, OfflineVoiceManager.VoiceResult res, VoiceResultData userData) {
        if (res != null) {
            LogUtils.d("TvwSolution", "onTsrReturnStream, " + res.text + "__siltim = " + res.silTime);
            if (isSessionMatch(userData)) {

                if (res != null && !TextUtils.isEmpty(res.text)) {
                    SceneKeyWords.SceneKeyWordHit hit = sceneManager.findKeyWord(res.text);
                    if (hit != null) {
                        LogUtils.d("TvwSolution", "\u514d\u5524\u9192\u6210\u529f");
                        audioState = 2;
                        // Ids start at 1 and only grow, so -1 matches no result. Late results of
                        // this session are ignored until start issues a new id.
                        sessionId = -1;
                        int method = hit.keyWord.getKeyWordId();
                        reportResult(hit.sceneId,method, hit.keyWord.toString());
                        start(sceneManager.getMode());
                        return;
                    }
                }


            }
        }


    }

    /**
     * A hit here is reported, but audioState and sessionId are left unchanged. Recognition is
     * restarted at the end on every path, even when res is null.
     */
    @Override
    public void onOfflineError(String uuid, OfflineVoiceManager.VoiceResult res, VoiceResultData userData) {
        if (res != null) {
            LogUtils.d("TvwSolution", "onTsrReturnResult, " + res.text);
            if (isSessionMatch(userData)) {
                if (res != null && !TextUtils.isEmpty(res.text)) {
                    SceneKeyWords.SceneKeyWordHit hit = sceneManager.findKeyWord(res.text);
                    if (hit != null) {
                        LogUtils.d("TvwSolution", "\u514d\u5524\u9192\u6210\u529f");
                        int method = hit.keyWord.getKeyWordId();
                        reportResult(hit.sceneId,method, hit.keyWord.toString());
                    }
                }


            }
        }

        start(sceneManager.getMode());


    }

    /**
     * Example: start issued 7, so userData "7" matches; after a hit sessionId is -1, so a late "7"
     * does not match. A non-numeric requestId makes parseInt throw.
     */
    private boolean isSessionMatch(VoiceResultData voiceResultData) {
        // userData.requestId carries the String.valueOf(sessionId) set in start.
        return voiceResultData != null && Integer.parseInt(voiceResultData.requestId) == sessionId;
    }


    /**
     * Runs on a new thread named "KeywordsChange". A createDict failure always reports 20001 and
     * leaves the scene as it was. After that point, needReport decides whether the outcome is
     * reported.
     */
    @Override
    public void onSceneChanged(final int sceneId, final List<String> keywords, final SceneKeyWords.Scene2 oldScene, final SceneKeyWords.Scene2 newScene, final boolean needReport) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (offlineManager.createDict() != 0) {
                    reportError(20001,"\u521d\u59cb\u5316\u514d\u5524\u9192\u914d\u7f6e\u51fa\u73b0\u95ee\u9898");
                    return ;
                }
                boolean isEmpty = keywords.size() == 0;

                // The caller's list is changed in place: it holds one extra entry while
                // setTvwKeyWords runs. It is cleared again before saveScene, so an empty scene is
                // saved as empty.
                if (isEmpty) { // 防止没有词语，这样是设置不进去的
                    keywords.add("1234");
                }
                UserInfo userInfo = new UserInfo(keywords);
                int mvwResult = offlineManager.setTvwKeyWords(userInfo);
                if (isEmpty) {
                    keywords.clear();
                }
                if (mvwResult != 0) {
                    //恢复成原来的场景
                    sceneManager.putScene(sceneId, newScene);
                    if (needReport) {
                        reportError(20001,"\u8bbe\u7f6e\u52a8\u6001\u5524\u9192\u8bcd\u5931\u8d25");
                    }
                } else {
                    //改变成功
                    sceneManager.saveScene(sceneId, keywords, oldScene);
                    if (needReport) {
                        reportError(20000,"\u8bbe\u7f6e\u52a8\u6001\u5524\u9192\u8bcd\u6210\u529f");
                    }
                }

            }
        },"KeywordsChange").start();

    }

    /**
     * Runs on an unnamed thread, and the result of updateDict is not checked.
     */
    void updateDictAsync(final List<String> keywords) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 创建新的userinfo对象
                UserInfo userInfo = new UserInfo(keywords);
                offlineManager.updateDict(userInfo, "keywords");
            }
        }).start();
    }
}
