/*
 * Singleton wrapper around native account calls: set, read, clear and unbind an account, and
 * report a relation keyed by a guid. Each call first checks that the native library loaded; if
 * not, it returns 20002, returns an empty account or does nothing. A relation report runs on a
 * background thread under mLock and moves the shared report state from idle to in progress.
 * onReportSuccess marks that state complete, and onReportFailed resets it and retries. Unbind
 * results arrive as messages through the SpeechManager callback and are passed on to the
 * registered IAccountUnbindCallback.
 */
package com.tencent.ai.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.control.EnvironmentManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.AccountInterface;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.QbGuidUtil;

public class AccountManager implements Handler.Callback {
    private static final String TAG = "AccountManager";
    /**
     * Only idle lets aisdkReportRelation start a report; in progress and complete both make it
     * return at once.
     */
    private static final int REPORT_IDEL_FLAG = 0;
    private static final int REPORT_ING_FLAG = 1;
    private static final int REPORT_COMPLETE_FLAG = 2;
    /**
     * Stays empty until requestQbGuid gets a non-empty guid, which is then cached and reused.
     */
    private String mQbGuid = "";
    private static AccountManager sInstance = null;
    private AccountInterface mInterface;
    private IAccountUnbindCallback mCallback;
    private int report = REPORT_IDEL_FLAG;
    private Object mLock = new Object();
    /**
     * Counts retries made by onReportFailed; a success, or a report started with ClearTry true,
     * resets it.
     */
    private int mTryCount = 0;

    private AccountManager() {
        // Registered under the hash of the class name so that handleMessage receives the unbind
        // result messages.
        SpeechManager.getInstance().addCallback(AccountManager.class.getName().hashCode(), this);
        mInterface = new AccountInterface();
    }

    public static AccountManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the native result code, with the refresh flag passed as 1 or 0; a null account
     * throws instead.
     */
    public int aisdkSetAccount(AISDKAccount api) {
        if (!CommonInterface.isLoadSuccess()) {
            return 20002;
        }
        if (api != null) {
            return mInterface.aisdkSetAccount(api.getAccountType(), api.getAppId(), api.getOpenId(),
                    api.getRefreshToken(), api.getAccessToken(), api.getQbId(), api.getExpireTime(),
                    (api.getIsNeedRefresh() ? 1 : 0));
        } else {
            throw new RuntimeException("request is null!");
        }
    }

    /**
     * Returns an empty string when no application is set or the lookup gives nothing, so callers
     * must check it.
     */
    private String requestQbGuid() {
        synchronized (EnvironmentManager.class) {
            if (SpeechManager.getApplication() != null && TextUtils.isEmpty(mQbGuid)) {
                mQbGuid = QbGuidUtil.getGuid(SpeechManager.getApplication());
            }
        }
        return mQbGuid;
    }

    public void onReportSuccess() {
        mTryCount = 0;
        report = REPORT_COMPLETE_FLAG;
        LogUtils.e(TAG, "aisdkReportRelation success, qbGuid:" + mQbGuid);
    }

    /**
     * Resetting to idle lets the retry pass the idle checks; with mTryCount at 0, 1 and 2 it
     * retries, so three failures in a row end the retries.
     */
    public void onReportFailed() {
        LogUtils.e(TAG, "aisdkReportRelation faile, qbGuid:" + mQbGuid);
        report = REPORT_IDEL_FLAG;
        if (mTryCount < 3) {
            aisdkReportRelation(false);
            mTryCount++;
        }
    }


    public void aisdkReportRelation(boolean ClearTry) {
        LogUtils.e(TAG, "aisdkReportRelation:" + report);
        // This early check on the caller's thread avoids starting a thread that would exit anyway.
        if (report != REPORT_IDEL_FLAG) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (report != REPORT_IDEL_FLAG) {
                    return;
                }
                try {
                    Thread.currentThread();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (mLock) {
                    if (ClearTry) {
                        mTryCount = 0;
                    }
                    // Checked again under the lock because another thread may have started a
                    // report during the sleep.
                    if (report != REPORT_IDEL_FLAG) {
                        return;
                    }
                    // Up to three attempts per run; an empty guid leaves the state idle, so the
                    // loop tries again.
                    for (int i = 0; i < 3; i++) {
                        String qbGuid = requestQbGuid();
                        if (!TextUtils.isEmpty(qbGuid)) {
                            int ret = mInterface.aisdkReportRelation(qbGuid, "");
                            // A return of 0 means in progress, and the state stays there until
                            // onReportSuccess or onReportFailed changes it.
                            report = (ret == 0 ? REPORT_ING_FLAG : REPORT_IDEL_FLAG);
                        }
                        if (report != REPORT_IDEL_FLAG) {
                            if (report == REPORT_ING_FLAG) {
                                LogUtils.e(TAG, "aisdkReportRelation ing, qbGuid:" + qbGuid);
                            }
                            break;
                        } else if (i >= 2) {
                            LogUtils.e(TAG, "aisdkReportRelation faile, qbGuid:" + mQbGuid);
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    public int aisdkSetAccountByClientId(String clientId, boolean isRebind) {
        if (!CommonInterface.isLoadSuccess()) {
            return 20002;
        }
        return mInterface.aisdkSetAccountByClientId(clientId, (isRebind ? 1 : 0));
    }

    /**
     * Falls back to an empty AISDKAccount when the library is not loaded or the native call
     * returns an empty string.
     */
    public AISDKAccount aisdkGetAccount() {
        AISDKAccount ret = new AISDKAccount();
        if (!CommonInterface.isLoadSuccess()) {
            return ret;
        }
        String acc = mInterface.aisdkGetAccount();
        if (!TextUtils.isEmpty(acc)) {
            ret.parseJson(acc);
        }
        return ret;
    }

    public void aisdkClearAccount() {
        if (CommonInterface.isLoadSuccess()) {
            mInterface.aisdkClearAccount();
        }
    }

    /**
     * Holds one callback only; a later call replaces it, and null stops notifications.
     */
    public void setUnbindAccountCallback(IAccountUnbindCallback callback) {
        mCallback = callback;
    }

    public void aisdkUnbindAccount() {
        if (CommonInterface.isLoadSuccess()) {
            mInterface.aisdkUnbindAccount("");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only -999 carries TVSCallBack.MsgData; commands other than unbind success or failure
            // are ignored.
            case -999:
                TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
                if (msgData != null) {
                    if (msgData.cmd == AccountInterface.AISDK_CMD_ACCOUNT_UNBIND_SUCCESS) {
                        if (mCallback != null) {
                            mCallback.onAccountUnbind(true, "success");
                        }
                    } else if (msgData.cmd == AccountInterface.AISDK_CMD_ACCOUNT_UNBIND_FAIL) {
                        if (mCallback != null) {
                            mCallback.onAccountUnbind(false, msgData.result);
                        }
                    }
                } else {
                    LogUtils.e(TAG, "data is null!");
                }
                break;
            default:
                break;
        }
        // Returns true for every message, including ones it does not handle.
        return true;
    }
}
