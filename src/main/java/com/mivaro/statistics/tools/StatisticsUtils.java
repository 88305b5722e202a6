/*
 * Static helpers shared by the statistics code: time formatting corrected by a server time offset
 * stored on the service, and sampling decisions that read the service's Setting and draw random
 * percentages. It also covers URL cleaning and typing, exception-to-code mapping, and packing
 * collected data into delimited strings, base64 or JSON. Most helpers reach the service through
 * StatisticsService.getInstance(), so their answers depend on its appContext, settings and
 * difference time; several sampling checks return false while appContext is null. getJsCode turns
 * an asset into a javascript: URL that injects it into a page, caching the encoded asset per name.
 */
package com.mivaro.statistics.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.mivaro.statistics.beans.CheckEntry;
import com.mivaro.statistics.beans.DeviceBaseInfo;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.setting.Setting;
import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.netcheck.TaskManager2;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

/**
 * 工具类
 */
public final class StatisticsUtils {

    /**
     * Encoded asset text keyed by asset name. An empty entry counts as a miss, so an empty asset
     * is read again on each call.
     */
    private static HashMap<String, String> jsCodeCache = new HashMap<String, String>();

    /**
     * 格式化时间
     *
     * @return 返回 String
     */
    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        // Fixed to the Asia/Shanghai zone, so the text does not depend on the device's zone
        // setting.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // format takes the boxed long as epoch milliseconds.
        return sdf.format(time).toString();
    }

    /**
     * 获取校准后的时间
     */
    public static String formatAdjustedTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String differTime = StatisticsService.getInstance().getDifferTime();
        // String.valueOf of a long is never blank, so only time == 0 skips the correction.
        // Example: time 1000 with difference "-200" is formatted as 800.
        if (!isBlank(String.valueOf(time)) && time != 0) {
            time = time + Long.valueOf(differTime);
        }
        return sdf.format(time).toString();
    }

    //-----校准时间

    /**
     * 获取校准后的当前时间
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Corrected by toServerTime before formatting, so the text follows the server clock rather
        // than the device clock.
        return sdf.format(StatisticsUtils.toServerTime(System.currentTimeMillis())).toString();
    }

    public static String getCurrentDateTime() {
        // Same corrected time as getCurrentTimeString, with an explicit date-time pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(StatisticsUtils.toServerTime(System.currentTimeMillis()));
    }

    public static long getSystemTime() {
        return System.currentTimeMillis();
    }

    /**
     * 加上与服务器的时间差得到校准时间
     *
     * @param time
     * @return long
     */
    public static long toServerTime(long time) {
        // Zero passes through as 0 instead of becoming the bare offset.
        if (time == 0) {
            return 0;
        }
        String differTime = StatisticsService.getInstance().getDifferTime();
        // With no offset stored, the device time is returned unchanged. Example: time 5000 with
        // difference "120" returns 5120.
        if (isBlank(differTime)) {
            return time;
        }
        return time + Long.valueOf(differTime);
    }

    /**
     * 计算校准时间
     */
    public static void syncServerTime(long serverTime) {
        StatisticsLog.logDebugMessage("serverTime " + serverTime);
        // The raw server time is stored as text before the offset is worked out.
        StatisticsService.getInstance().setServerTime(String.valueOf(serverTime));
        long currentTime = System.currentTimeMillis();
        // The blank test on a long's text never fails, so this branch hinges on serverTime > 0.
        // Example: server 10000 against device 9400 stores "600". A zero or negative server time
        // stores "0", so toServerTime then adds nothing.
        if (!isBlank(String.valueOf(serverTime)) && serverTime > 0) {
            StatisticsService.getInstance().setDifferTime(String.valueOf(serverTime - currentTime));
        } else {
            StatisticsService.getInstance().setDifferTime("0");
        }
    }

    public static boolean isBlank(String string) {
        // TextUtils.isEmpty covers both null and the empty string, so null counts as blank.
        return "".equals(string) || TextUtils.isEmpty(string);
    }

    /**
     * 从preferences读取deviceID，加上当前时间后求md5
     *
     * @return String
     */
    public static String getDeviceId() {
        // The data store may be absent; the id then stays empty.
        StatisticDataStore store = StatisticsService.getInstance().getDataStore();
        String deviceID = "";
        if (store != null) {
            deviceID = store.getValue("deviceID", "");
            if (TextUtils.isEmpty(deviceID)) {
                deviceID = "";
            }
        }
        String deviceNoString = deviceID + "";
        // The md5 input is the stored id followed by the corrected time string, so the hash
        // changes whenever that time text changes.
        return StatisticsUploader.md5Hex(deviceNoString + getCurrentTimeString());
    }

    /**
     * 获取webview 的id
     *
     * @param view 要取id的视图
     * @return String
     */
    public static String getWebViewId(View view) {
        String webViewId = "";
        if (view != null) {
            try {
                // Built from the simple class name of the view's context, so all views whose
                // contexts share a class get the same id. A null view or a failure yields an empty
                // string.
                webViewId = "WebView@" + view.getContext().getClass().getSimpleName();
            } catch (Exception e) {
                StatisticsLog.logErrorMessage("getWebViewId occur failure, " + e.getMessage());
            }
        }
        return webViewId;
    }

    /**
     * @param name    assets文件名
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String getJsCode(Context context, String name) {
        // Cache first; the asset is read only on a miss or an empty cached value.
        String jsCodeStr = jsCodeCache.get(name);
        if (TextUtils.isEmpty(jsCodeStr)) {
            InputStream in = null;
            try {
                in = context.getAssets().open(name);
                // The buffer is sized by available() and filled with one read. It is then encoded
                // with NO_WRAP, so the base64 text has no line breaks and fits inside the
                // single-quoted JavaScript string below.
                int size = in.available();
                byte[] jsCode = new byte[size];
                in.read(jsCode);
                if (jsCode.length == 0) {
                    jsCodeStr = "";
                } else {
                    jsCodeStr = new String(Base64.encode(jsCode, Base64.NO_WRAP)).toString().trim();
                }
                // Reached only when reading succeeded; after an IOException nothing is cached and
                // the next call tries the asset again.
                jsCodeCache.put(name, jsCodeStr);
            } catch (IOException e) {
                StatisticsLog.logErrorMessage("getJsCodeStr open Assets failure, " + e.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {

                }
            }
        }
        if (!TextUtils.isEmpty(jsCodeStr)) {
            try {
                // The URL sets _snWebviewKey only if the page lacks it and exposes the log switch
                // as _snapmLogEnable. It then appends a script element whose body is the asset
                // decoded by window.atob, which is why the asset is base64 encoded.
                return "javascript: if(typeof _snWebviewKey == 'undefined') _snWebviewKey = \""
                        + getDeviceId() + "\""
                        + ";var _snapmLogEnable=" + StatisticsLog.enabled
                        + ";(function(){ var parent=document.getElementsByTagName('head').item(0);"
                        + "var script=document.createElement('script');"
                        + "script.type='text/javascript';"
                        + "script.innerHTML=window.atob('"
                        + jsCodeStr + "');parent.appendChild(script)})()";
            } catch (Exception e) {
                StatisticsLog.logErrorMessage("getJsCodeStr return failure, " + e.getMessage());
                // Removing the entry forces a fresh asset read on the next call.
                jsCodeCache.remove(name);
                return "javascript:";
            }
        }
        // For an empty or unreadable asset, a bare javascript: URL that runs nothing.
        return "javascript:";
    }


    /**
     * 判断当前Sdk是否收集Webview
     */
    public static boolean needCollectWebview() {
        Context context = StatisticsService.getInstance().appContext;
        if (context == null) {
            return false;
        }
        // Below API 14 the answer is false, whatever the settings say.
        boolean flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (flag) {
            try {
                Setting settings = StatisticsService.getInstance().getSettings();
                if (settings != null) {
                    // Example: strategy 1 and webview ratio 20 gives true. Strategy 0 or ratio 0
                    // gives false unless AJAX error sampling is on, which forces true. With no
                    // settings, the API-level true stands.
                    flag = settings.getCollectionStrategy() != 0 && settings.getWebviewRatio() > 0;
                    // 如果是Ajax 错误进行收集
                    if (settings.isAjaxErrorSamp()) {
                        flag = true;
                    }
                }
            } catch (Exception e) {
                StatisticsLog.logErrorMessage("needCollectWebview failure, " + e.getMessage());
            }
        }
        return flag;
    }

    /**
     * 对输入的字符进行base64编码
     *
     * @param bString
     * @return String
     */
    public static String base64Encode(String bString) {
        // Null or empty input gives an empty string rather than an encoded value; getBytes uses
        // the platform default charset.
        if (TextUtils.isEmpty(bString)) {
            return "";
        }
        return new String(Base64.encode(bString.getBytes(), Base64.NO_WRAP)).toString().trim();
    }

    /**
     * 探测相关逻辑
     *
     * @param checkEntry
     * @return boolean
     */
    public static boolean needCheck(CheckEntry checkEntry) {
        try {
            // If reading the settings throws, for example a NullPointerException while they are
            // null, the error is logged and the check goes on as if net checking were on.
            if (!StatisticsService.getInstance().getSettings().isNetCheck()) {
                return false;
            }
        } catch (Exception e) {
            StatisticsLog.logDebugMessage("needCheckNetwork:Setting is not init");
        }
        // Only entries with an exception code are queued. The result is whether TaskManager2
        // accepted the task; if addTask throws, ret stays true.
        boolean ret = !TextUtils.isEmpty(checkEntry.getExceptionCode());
        if (ret) {
            try {
                ret = TaskManager2.getInstance().addTask(checkEntry);
                StatisticsLog.logDebugMessage("task needCheck : " + ret);
            } catch (Exception e) {
                StatisticsLog.logErrorMessage("NetCheckService execute failure, " + e.getMessage());
            }
        }
        return ret;
    }

    public static void fillExceptionInfo(HttpInformationEntry httpEntry, Exception e) {
        // Numeric code, simple class name and toString text of the same exception go into the
        // entry.
        httpEntry.setExceptionCode(getExceptionCode(e));
        httpEntry.setExceptionName(e.getClass().getSimpleName());
        httpEntry.setExceptionInfo(e.toString());
    }

    public static String getExceptionCode(Exception e) {
        // Order matters for these instanceof tests. HttpHostConnectException extends
        // ConnectException, and ConnectException extends SocketException, so the narrower types
        // come first to get 105 and 199 rather than 104. Anything unmatched, including other
        // IOExceptions, gives 100.
        if (e instanceof UnknownHostException) {
            return "101";
        }
        if (e instanceof ConnectTimeoutException) {
            return "102";
        }
        if (e instanceof SocketTimeoutException) {
            return "103";
        }
        if (e instanceof HttpHostConnectException) {
            return "105";
        }
        if (e instanceof ConnectException) {
            return "199";
        }
        if (e instanceof SocketException) {
            return "104";
        }
        return "100";
    }

    /**
     * 是否需要采集http数据
     *
     * @return
     */
    public static boolean needHttpData() {
        // HTTP error sampling overrides the collection strategy; otherwise the answer follows
        // isCollectionDisabled. No ratio is drawn here, unlike needHttpDataForUrl.
        if (StatisticsService.getInstance().appContext == null) {
            return false;
        }

        if (StatisticsService.getInstance().getSettings().isHttpErrorSamp()) {
            return true;
        }

        if (isCollectionDisabled()) {
            StatisticsLog.logDebugMessage("no need getHttpData");
            return false;
        }

        return true;
    }

    /**
     * 按URL判断是否需要采集http数据
     *
     * @return
     */
    public static boolean needHttpDataForUrl(String url) {
        if (StatisticsService.getInstance().appContext == null) {
            return false;
        }

        if (StatisticsService.getInstance().getSettings().isHttpErrorSamp()) {
            return true;
        }
        // Whitelist keys are regular expressions matched against the whole query-stripped URL; the
        // first match decides with its percentage. Example: ratio 30 passes when nextInt(100)
        // returns 0 to 29, about 30% of calls.
        String cleanUrl = cleanUrl(url);
        Map<String, Integer> urlWiterList = StatisticsService.getInstance().getSettings().getWhiteUrls();
        //首先匹配白名单
        if (urlWiterList != null && !urlWiterList.isEmpty()) {

            // Iterating a copy of the keys keeps later changes to the settings map from disturbing
            // this loop. When several patterns match, HashSet order decides which ratio applies.
            Set<String> urls = new HashSet<String>(urlWiterList.keySet());

            for (String regEx : urls) {

                try {

                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(cleanUrl);

                    if (m.matches()) {
                        // If the key has no value by now, get returns null and unboxing throws;
                        // the catch below logs it and tries the next pattern.
                        Integer ratio = urlWiterList.get(regEx);
                        return new Random().nextInt(100) < ratio;
                    }
                } catch (Exception e) {
                    StatisticsLog.logErrorMessage("urlWiterList.Pattern url:" + cleanUrl + " regEx:" + regEx + " excMessage:" + e.getMessage());
                }
            }

        }

        // With no whitelist match, the general switches apply, then a ratio chosen by the URL's
        // suffix.
        if (isCollectionDisabled()) {
            StatisticsLog.logDebugMessage("no need getHttpData");
            return false;
        }
        Random random = new Random();
        String tempUrl = cleanUrl;
        // Suffix tests on the cleaned URL choose between the non-resource ratio and the resource
        // ratio; each ratio is a percentage compared with nextInt(100).
        if (!tempUrl.endsWith("jpg") && !tempUrl.endsWith("gif") && !tempUrl.endsWith("png") && !tempUrl.endsWith("bmp") && !tempUrl.endsWith("") && !tempUrl.endsWith("") && !tempUrl.endsWith("css") && !tempUrl.endsWith("")) {
            return random.nextInt(100) < StatisticsService.getInstance().getSettings().getNoresRatio();
        } else {
            return random.nextInt(100) < StatisticsService.getInstance().getSettings().getResRatio();
        }
    }

    public static boolean needSampleUrl(String url) {

        // Without HTTP error sampling every URL is sampled; with it, the whitelist and suffix
        // ratios decide as in needHttpDataForUrl.
        if (StatisticsService.getInstance().getSettings().isHttpErrorSamp()) {
            Map<String, Integer> urlWiterList = StatisticsService.getInstance().getSettings().getWhiteUrls();
            //首先匹配白名单
            if (urlWiterList != null && !urlWiterList.isEmpty()) {

                Set<String> urls = new HashSet<String>(urlWiterList.keySet());

                for (String regEx : urls) {

                    try {

                        Pattern p = Pattern.compile(regEx);
                        // Unlike needHttpDataForUrl, patterns here see the raw URL with its query
                        // string; only the suffix test below uses the cleaned URL.
                        Matcher m = p.matcher(url);

                        if (m.matches()) {
                            Integer ratio = urlWiterList.get(regEx);
                            return new Random().nextInt(100) < ratio;
                        }
                    } catch (Exception e) {
                        StatisticsLog.logErrorMessage("urlWiterList.Pattern url:" + url + " regEx:" + regEx + " excMessage:" + e.getMessage());
                    }
                }

            }

            if (isCollectionDisabled()) {
                StatisticsLog.logDebugMessage("no need getHttpData");
                return false;
            }
            Random random = new Random();
            String tempUrl = cleanUrl(url);
            if (!tempUrl.endsWith("jpg") && !tempUrl.endsWith("gif") && !tempUrl.endsWith("png") && !tempUrl.endsWith("bmp") && !tempUrl.endsWith("") && !tempUrl.endsWith("") && !tempUrl.endsWith("css") && !tempUrl.endsWith("")) {
                return random.nextInt(100) < StatisticsService.getInstance().getSettings().getNoresRatio();
            } else {
                return random.nextInt(100) < StatisticsService.getInstance().getSettings().getResRatio();
            }
        } else {
            return true;
        }

    }

    /**
     * 判断是否不需要采集（未启动或采集策略不为1）
     *
     * @return
     */
    private static boolean isCollectionDisabled() {
        if (StatisticsService.getInstance().appContext == null) {
            StatisticsLog.logDebugMessage("ctsdk not start or init");
            return true;
        }

        // Collection needs strategy exactly 1, while needCollectWebview accepts any non-zero
        // strategy.
        if (StatisticsService.getInstance().getSettings() == null || StatisticsService.getInstance().getSettings().getCollectionStrategy() != 1) {
            StatisticsLog.logDebugMessage("setting is null or getCollectionStrategy is not 1");
            return true;
        }
        return false;
    }

    public static boolean needAnrData() {
        if (isCollectionDisabled()) {
            StatisticsLog.logDebugMessage("no need getAnrData");
            return false;
        } else {
            // A plain settings flag with no random draw, unlike the ratio checks below.
            return StatisticsService.getInstance().getSettings().isAnrSampling();
        }
    }

    public static boolean needSocketData() {
        if (isCollectionDisabled()) {
            StatisticsLog.logDebugMessage("no need getSocketData");
            return false;
        } else {
            Random r = new Random();
            // Percentage sampling: nextInt(100) yields 0 to 99, so ratio 0 never passes and 100 or
            // more always passes. A ratio of 25 passes about a quarter of calls.
            return r.nextInt(100) < StatisticsService.getInstance().getSettings().getSocketRatio();
        }
    }

    public static boolean needCodePerfData() {
        if (isCollectionDisabled()) {
            StatisticsLog.logDebugMessage("no need getCodePerfData");
            return false;
        } else {
            Random r = new Random();
            // Same percentage rule as needSocketData, using the code performance ratio.
            return r.nextInt(100) < StatisticsService.getInstance().getSettings().getCodePerfRatio();
        }
    }

    /**
     * 加载页面慢响应 上报
     * @return
     */
    public static boolean needSlowPerfData() {
        if (isCollectionDisabled()) {
            StatisticsLog.logDebugMessage("no need SlowPerfData");
            return false;
        } else {
            Random r = new Random();
            // Same percentage rule, using the slow page ratio.
            return r.nextInt(100) < StatisticsService.getInstance().getSettings().getSlowPerfRatio();
        }
    }

    /**
     * 判断adr是否上报
     */
    public static boolean needAdrData() {
        if (isCollectionDisabled()) {
            StatisticsLog.logDebugMessage("no need getAdrData");
            return false;
        } else {
            return StatisticsService.getInstance().getSettings().isAdrCheck();
        }
    }

    /**
     * 格式化URL
     *
     * @param realUrl
     * @return String
     */
    public static String cleanUrl(String realUrl) {
        String reMakeUrl = realUrl;
        //相对路径，只取？前面
        if (!TextUtils.isEmpty(reMakeUrl) && reMakeUrl.startsWith("/")) {
            String itemUrls[] = reMakeUrl.split("\\?");
            if (itemUrls.length > 0) {
                reMakeUrl = itemUrls[0];
            }
        } else {
            try {
                URL url = new URL(realUrl);
                //剥离查询参数
                if (!TextUtils.isEmpty(url.getQuery())) {
                    reMakeUrl = url.getProtocol() + "://" + url.getAuthority()
                            + url.getPath();
                }
            } catch (Exception e) {
                StatisticsLog.logDebugMessage("--reMakeUrl error!");
            }
        }
        return reMakeUrl;
    }

    /**
     * List<String>数据转换String
     *
     * @param datas
     * @return String
     */
    public static <T> String joinList(List<T> datas) {
        // Each element is prefixed with #@#, then the first three characters are cut so separators
        // sit only between elements. Example: [a, b] builds #@#a#@#b and returns a#@#b; an empty
        // list returns an empty string.
        StringBuffer data = new StringBuffer(100);
        for (T str : datas) {
            data.append("#@#");
            data.append(str.toString());
        }
        String rf = data.toString();
        if (rf != null && rf.length() > 3) {
            rf = rf.substring(3, rf.length());
        }
        return rf;
    }

    /**
     * 装成json格式数据
     *
     * @param datas
     * @return String
     */

    public static <T> String buildJsonData(List<T> datas, DeviceBaseInfo env, String type) {
        // An empty list or a missing environment yields an empty string instead of a JSON object.
        if (datas.size() == 0 || env == null) {
            return "";
        }

        JSONObject data = new JSONObject();
        try {

            // The list becomes a JSON array, serialized and base64 encoded under the caller's type
            // key, and the environment's JSON is nested beside it. If a put throws, the error is
            // logged and whatever was added so far is still returned.
            data.put(type, StatisticsUtils.base64Encode(new JSONArray(datas).toString()));
            data.put("", new JSONObject(env.toJson()));
        } catch (JSONException e) {
            StatisticsLog.logErrorMessage("JsonObject happen exception: " + e);
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("getJsonTypeAllData happen exception: " + e);
        }
        return data.toString();
    }


    /**
     * HashMap对象转换成一个String类型
     *
     * @param values
     * @return String
     */
    public static String mapToString(Map<String, String> values) {
        // Entries become key#!#value joined by $^$, and the leading separator is removed by
        // deleting the first three characters. Example: one entry k=v gives k#!#v. Order follows
        // the map's iteration.
        if (values.isEmpty()) {
            return "";
        }

        StringBuffer joinMap = new StringBuffer(20);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            joinMap.append("$^$");
            joinMap.append(entry.getKey());
            joinMap.append("#!#");
            joinMap.append(entry.getValue());
        }
        int bufferSize = 3;
        if (joinMap.length() >= bufferSize) {
            joinMap.replace(0, bufferSize, "");
        }
        return joinMap.toString();
    }

    /**
     * 将所有线程堆栈信息放入StringBuffer中返回
     *
     * @return String
     */
    public static String getAllThreadStacks() {
        StringBuffer buff = new StringBuffer(100);
        try {
            // Each thread is written as its toString and state, then one indented line per frame,
            // with a blank line after each thread. Any Throwable, such as a SecurityException from
            // getAllStackTraces, is swallowed and the text built so far is returned.
            Map<Thread, StackTraceElement[]> maps = Thread.getAllStackTraces();
            if (maps != null) {
                for (Map.Entry<Thread, StackTraceElement[]> entry : maps.entrySet()) {
                    Thread thread = entry.getKey();
                    StackTraceElement[] stackTrace = entry.getValue();
                    buff.append(thread.toString()).append(" status:").append(thread.getState()).append("\n");
                    for (StackTraceElement stack : stackTrace) {
                        buff.append("  ").append(stack.toString()).append("\n");
                    }
                    buff.append("\n");
                }
            }
        } catch (Throwable t) {
        }
        return buff.toString();
    }

    /**
     * 设置服务器IP
     *
     * @param address IP数组
     * @param data
     */
    public static void fillServerIp(InetAddress[] address, HttpInformationEntry data) {
        // Only the first resolved address is recorded; the local DNS lookup runs even when no
        // address was given.
        if ((address != null) && (address.length > 0)) {
            data.setServerIP(address[0].getHostAddress());
        }
        fillLocalDnsIp(data);
    }

    /**
     * 设置服务器IP
     *
     * @param address
     * @param data
     */
    public static void fillServerIpList(List<InetAddress> address, HttpInformationEntry data) {
        if ((address != null) && (address.size() > 0)) {
            data.setServerIP(address.get(0).getHostAddress());
        }
        fillLocalDnsIp(data);
    }

    /**
     * 设置本地DNS IP
     *
     * @param data
     */
    private static void fillLocalDnsIp(HttpInformationEntry data) {
        try {
            // Expects dnsjava's default resolver to be an ExtendedResolver made of
            // SimpleResolvers. Any other type makes a cast throw, which is logged and leaves the
            // local DNS IP unset.
            ExtendedResolver exRes = (ExtendedResolver) Lookup.getDefaultResolver();

            Resolver[] res = exRes.getResolvers();

            if ((res != null) && (res.length > 0)) {

                for (int i = 0; i < res.length; i++) {
                    SimpleResolver sr = (SimpleResolver) res[i];
                    java.net.InetSocketAddress ia = sr.getAddress();
                    String localDnsIP = ia.toString().replace("/", "").split(":")[0];

                    // The first candidate the pattern accepts is stored and the loop stops; if
                    // none is accepted, nothing is set.
                    if (Pattern
                            .compile(
                                    "")
                            .matcher(localDnsIP).matches()) {
                        data.setLocalDnsIP(localDnsIP);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("Parse localDnsIp fail.");
        }
    }

    /**
     * 通过 URL 得到请求的资源类型
     *
     * @param mUrl HTTP 请求 URL
     * @return
     */
    public static String getFileType(String mUrl) {
        // 图片
        if (mUrl.endsWith("jpg") || mUrl.endsWith("gif") || mUrl.endsWith("")
                || mUrl.endsWith("png") || mUrl.endsWith("bmp")) {
            return "image";
        }

        if (mUrl.endsWith("")) {
            return "";
        }

        // css
        if (mUrl.endsWith("css")) {
            return "css";
        }

        // 媒体
        if (mUrl.endsWith("") || mUrl.endsWith("") || mUrl.endsWith("")) {
            return "video";
        }

        // Reached only when no suffix test above matched. The tests are plain string suffixes
        // checked in the order written, so the first matching group decides.
        return "other";
    }

    /**
     * 错误码转换，结果与 getExceptionCode 的异常编码一致
     *
     * @param errorCode
     * @return
     */
    public static int mapErrorCode(int errorCode) {
        // Example: -8 gives 102 and -2 gives 101; any value not listed, such as -1 or 0, gives
        // 100.
        switch (errorCode) {
            // SocketTimeoutException
            case -11:
                return 103;

            // ConnectException
            case -10:
                return 199;

            // ConnectTimeoutException
            case -8:
                return 102;

            // SocketException
            case -7:
                return 104;

            // HttpHostConnectException
            case -6:
                return 105;

            // UnknownHostException
            case -2:
                return 101;

            default:
                return 100;
        }
    }

    /**
     * The resource type a WebView resource error is filed under (the type getFileType gave its
     * URL); "" when the type is unknown.
     */
    public static String getExtensionFilter(String type) {
        // Only null is replaced; any other string, empty or not, is returned as given.
        return type == null ? "" : type;
    }

    /**
     * 数据采集开关，始终开启
     * @return
     */
    public static boolean isCollectEnabled() {
        return true;
    }
}
