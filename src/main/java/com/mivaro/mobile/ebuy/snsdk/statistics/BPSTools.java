/*
 * Records start, success and failure events for a named module and hands each as a key-value map
 * to StatisticsManager, which passes it to its current delegate. Start and success build and send
 * the map on the calling thread. Fail first resolves a host on a new thread and reports from
 * there. The static switch set by enable is checked inside base, the one place where maps are
 * built, so turning it off stops every report.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.UrlStringCodec;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class BPSTools {

    /**
     * Read by base at report time, so disabling also drops fail threads that were started earlier
     * but have not reached base yet.
     */
    private static boolean mEnable = true;

    public static void enable(boolean enable) {
        mEnable = enable;
    }

    /**
     * 开始统计
     * @param module	标记模块的名称
     * @param delay		是否延时发送
     */
    @Deprecated
    public static void start(Context context, String module, boolean delay) {
        // Start events carry zero cost and empty url and error fields; only module and delay vary
        // between calls.
        base(context, STATUS_START, module, 0, "", "", "", "", delay);
    }

    public static void start(Context context, String module) {
        start(context, module, false);
    }

    /**
     * 请求成功统计
     * @param module		标记模块的名称
     * @param elapsedTime	请求统计的时间
     */
    @Deprecated
    public static void success(Context context, String module, long elapsedTime, boolean delay) {
        base(context, STATUS_SUCCESS, module, elapsedTime, "", "", "", "", delay);
    }

    public static void success(Context context, String module, long elapsedTime) {
        success(context, module, elapsedTime, false);
    }

    /**
     * 请求失败统计
     * @param module		标记模块的名称
     * @param url			请求的url
     * @param errorCode		请求返回错误码
     * @param errorMsg		请求返回错误信息
     */
    @Deprecated
    public static void fail(final Context context, final String module, final String url, final String errorCode, final String errorMsg, final boolean delay) {
        // Host lookup can block on the network, so the whole failure report runs on its own thread
        // and fail returns at once.
        new Thread() {
            public void run() {
                String failedIp = "";
                String unescape = null;
                // A null or empty url leaves unescape null.
                if (!TextUtils.isEmpty(url)) {
                    unescape = UrlStringCodec.decode(url);
                }
                InetAddress inetAddress = null;
                // Lookup failures are only logged; failedIp then stays empty and the event is
                // still reported.
                try {
                    inetAddress = InetAddress.getByName(unescape);
                } catch (UnknownHostException e1) {
                    if (SuningLog.logEnabled) {
                        SuningLog.e("BPSTools", e1);
                    }
                } catch (SecurityException se) {
                    if (SuningLog.logEnabled) {
                        SuningLog.e("BPSTools", se);
                    }
                }
                if (inetAddress != null) {
                    failedIp = inetAddress.getHostAddress();
                }
                // Guards against getHostAddress returning null, so the map never carries null for
                // erouterip.
                if (failedIp == null) {
                    failedIp = "";
                }
                // The report gets the url as passed in, not the decoded form used for the lookup.
                base(context, STATUS_FAIL, module, 0l, url, errorCode, errorMsg, failedIp, delay);
            }
        }.start();
    }

    public static void fail(final Context context, final String module, final String url, final String errorCode, final String errorMsg) {
        fail(context, module, url, errorCode, errorMsg, false);
    }

    private static void base(Context context, String status, String module, long elapsedTime, String url, String errorCode, String errorMsg, String failedIp, boolean delay) {

        if(!mEnable){
            return;
        }

        Map<String,Object> data = new HashMap<String,Object>();
        data.put("estatus", status);
        data.put("emodule", module);
        // The long cost is boxed to a Long in the map.
        data.put("ecost", elapsedTime);
        data.put("", url);
        data.put("eerrcode", errorCode);
        data.put("eerrdetail", errorMsg);
        data.put("erouterip", failedIp);
        StatisticsManager.getInstance().report("", "SNmobile4", data, delay);
    }

    /**
     * Status codes written under estatus are 1 for start, 2 for success and 3 for fail.
     */
    private static final String STATUS_START = "1";
    private static final String STATUS_SUCCESS = "2";
    private static final String STATUS_FAIL = "3";
}
