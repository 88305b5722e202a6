/*
 * Sends monitoring data from the app to collector servers over HTTP or HTTPS: sampling-setting
 * requests, performance, crash, DNS, custom, business, webview, JS, socket, ANR and other reports,
 * plus log and native-crash files. Each report method builds its URL with buildUrl from a
 * ReportType path and an environment string. Form reports sign one payload field with md5Hex of
 * that payload plus the static salt and hand the fields to postForm; file reports wrap the file in
 * a multipart body for postFile. The salt is loaded from an asset by the constructor and by
 * getInstance, while the report methods are static and read whatever salt holds at call time, so
 * getInstance(context) has to run before they are called. postForm deflates bodies at or above a
 * size threshold, and both post methods build a fresh client for each request and shut its
 * connection manager down afterwards.
 */
package com.mivaro.statistics.store;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mivaro.statistics.ServerEnv;
import com.mivaro.statistics.tools.HexCodec;
import com.mivaro.statistics.tools.IpRegionResolver;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public final class StatisticsUploader {

    /**
     * The collector hosts are public, mutable and static, and buildUrl reads them on every call;
     * setHost overwrites all eight at once, and a caller may also assign any one of them directly.
     */
    public static String apmHost = "apm.collector.example";
    public static String logHost = "log.collector.example";
    public static String nativeCrashHost = "dump.collector.example";
    public static String apmPreHost = "apmpre.collector.example";
    public static String apmXgPreHost = "apmxgpre.collector.example";
    public static String logSitHost = "logsit.collector.example";
    public static String nativeCrashSitHost = "dumpsit.collector.example";
    public static String nativeCrashPreHost = "dumppre.collector.example";

    /**
     * Points every collector (APM, log, native crash, each environment's) and the IP service at
     * one server, e.g. "127.0.0.1:8700/".
     */
    public static void setHost(String host) {
        String h = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        apmHost = logHost = nativeCrashHost = apmPreHost = apmXgPreHost = logSitHost = nativeCrashSitHost
                = nativeCrashPreHost = h;
        // The IP service URL always uses plain http and does not follow the HTTPS switch that
        // buildUrl reads.
        IpRegionResolver.ipServiceUrl = "http://" + h + "/app/ip.do";
    }

    /**
     * Callback given to postForm. onResponse receives the response before its content is consumed.
     * onAborted is called when the request reports itself aborted, or when an encoding, protocol
     * or I/O exception occurs. In this class, only reportSampling passes a listener.
     */
    public static interface UploadListener {
        public void onResponse(HttpResponse httpResponse) throws IOException;

        public void onAborted();
    }

    /**
     * Each constant holds the path that buildUrl appends to the chosen host. LOG and NATIVECRASH
     * share the same path; buildUrl sends them to different hosts.
     */
    enum ReportType {
        SAMPLE("/httpSampling.gif"),
        PERF("/perfSDK.gif"),
        CRASH("/crashSDK.gif"),
        CUSTOM("/customSDK.gif"),
        DNSHIJACK("/dnsHijacking.gif"),
        WEBVIEW("/webviewSDK.gif"),
        JSERROR("/jsErrorSDK.gif"),
        CODEPERF("/codePerfSDK.gif"),
        SOCKET("/socketPerfSDK.gif"),
        ANR("/anrSDK.gif"),
        SLOWPERF("/slowPerfSDK.gif"),
        ADR("/adrSDK.gif"),
        ACS("/acsSDK.gif"),
        FST("/fstSDK.gif"),
        LOG("/uploadFiles.gif"),
        ALLHTTPERROR("/httpErrorSDK.gif"),
        AJAXERROR("/ajaxErrorSDK.gif"),
        BUSINESSERROR("/businessErrorSDK.gif"),
        BUSINESSERROR4JSON("/businessErrorSDK4Json.gif"),
        WEBVIEWREQUESTERROR("/webviewRequestErrorSDK.gif"),
        NATIVECRASH("/uploadFiles.gif");

        private String path = "";
        private ReportType(String path) {
            this.path = path;
        }
        public String getPath() {
            return path;
        }
    }

    /**
     * Created lazily by getInstance and kept for the life of the process; it is the only instance
     * that exists.
     */
    private static StatisticsUploader instance = null;

    /**
     * Stays empty until loadSalt succeeds. Once set, it is appended to the payload before hashing
     * in every signed report.
     */
    private static String salt = "";

    private StatisticsUploader(Context context) {
        loadSalt(context);
    }

    /**
     * Reads the asset one byte at a time into a growable buffer that starts at 50 bytes. It
     * decodes the bytes as UTF-8 text, passes that text through HexCodec.decodeHexPairs and stores
     * the result in salt. It returns true on success. On any exception it logs, leaves salt
     * unchanged and returns false; the finally block closes the stream and ignores close errors.
     */
    private static boolean loadSalt(Context context) {
        String saltFileName = "statisticsalt.awb";

        InputStream assetFile = null;
        try {
            AssetManager assetManager = context.getAssets();
            assetFile = assetManager.open(saltFileName);
            ByteArrayBuffer buffer = new ByteArrayBuffer(50);
            int result = -1;
            while((result = assetFile.read()) != -1)
                buffer.append(result);
            String encryptedSalt = EncodingUtils.getString(buffer.toByteArray(), "UTF-8");
            salt = HexCodec.decodeHexPairs(encryptedSalt);
            StatisticsLog.logVerbose("取盐成功");
            return true;
        } catch(Resources.NotFoundException notFoundException) {
            StatisticsLog.logErrorWithStack("取盐:NotFoundException", notFoundException);
        } catch (Exception exception) {
            StatisticsLog.logErrorWithStack("取盐:Exception", exception);
        } finally {
            if (null != assetFile) {
                try {
                    assetFile.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * The first call creates the instance, and its constructor already tries loadSalt. Every later
     * call tries again while salt is still empty, so a failed first load can succeed on a later
     * call. A first call whose load fails therefore reads the asset twice.
     */
    public static StatisticsUploader getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsUploader(context);
        }

        if (TextUtils.isEmpty(salt)) {
            loadSalt(context);
        }

        return instance;
    }

    /**
     * The environment travels as the decimal text of a ServerEnv ordinal. It matches only when the
     * string equals String.valueOf of SIT's ordinal, so null or unrelated text counts as neither
     * SIT nor PRE, and buildUrl then picks the production host.
     */
    private static boolean isSitEnv(String strOptionEnv) {
        return String.valueOf(ServerEnv.SIT.ordinal()).equals(strOptionEnv);
    }

    private static boolean isPreEnv(String strOptionEnv) {
        return String.valueOf(ServerEnv.PRE.ordinal()).equals(strOptionEnv);
    }

    private static String buildUrl(ReportType reportType, String strOptionEnv) {
        String host = "";
        String scheme = "";

        if (StatisticsService.getInstance().getSettings().isHttpsSwitch()) {
            scheme = "https://";
        } else {
            scheme = "http://";
        }

        switch (reportType) {
        case LOG:
            // Log files use logSitHost for both SIT and PRE; only the production environment uses
            // logHost.
            if (isSitEnv(strOptionEnv) || isPreEnv(strOptionEnv)) {
                host = logSitHost;
            } else {
                host = logHost;
            }
            break;
        case NATIVECRASH:
            if (isSitEnv(strOptionEnv)) {
                host = nativeCrashSitHost;
            } else if (isPreEnv(strOptionEnv)) {
                host = nativeCrashPreHost;
            } else {
                host = nativeCrashHost;
            }
            break;
        // All other report types go to the APM hosts: SIT maps to apmPreHost, PRE maps to
        // apmXgPreHost, and anything else maps to apmHost.
        default:
            if (isSitEnv(strOptionEnv)) {
                host = apmPreHost;
            } else if (isPreEnv(strOptionEnv)) {
                host = apmXgPreHost;
            } else {
                host = apmHost;
            }
            break;
        }

        return scheme + host + reportType.getPath();
    }
    /**
     * 上传采样配置参数的请求
     */
    public final boolean reportSampling(String generalData,
            String strOptionEnv) {
        // Unlike the other form reports, this signs sys_data itself. It is an instance method, and
        // it passes a SettingResponseHandler built on this instance, so the response reaches that
        // handler through the UploadListener callbacks.
        String httpUrl = buildUrl(ReportType.SAMPLE, strOptionEnv);

        String sign = md5Hex(generalData + salt);

        StatisticsLog.logInfo("sys_data=" + generalData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("sign", sign));

        // Logs the complete signed field set at debug level, including the computed signature.
        StatisticsLog.logDebugMessage("设置初始化参数：sys_data=" + generalData + "&sign=" + sign);

        SettingResponseHandler settingResponseHandler = new SettingResponseHandler(
                this);
        return postForm("Sampling", httpUrl, paramValues, settingResponseHandler);
    }

    /**
     * The signature covers only the first non-empty field, checked in the order run, http, perf,
     * time; the other fields and sys_data are sent unsigned. For example, if run_data is empty and
     * http_data is "abc", then sign = md5Hex("abc" + salt). If all four are null or empty, sign
     * stays "".
     */
    public static boolean reportMonitor(String generalData, String runDataString,
            String httpDataString, String perfDataString, String timeData, String strOptionEnv) {
        // 生成Monitor上传的url
        String httpUrl = buildUrl(ReportType.PERF, strOptionEnv);

        String sign = "";
        if(!TextUtils.isEmpty(runDataString)){
            sign = md5Hex(runDataString + salt);
        }else if(!TextUtils.isEmpty(httpDataString)){
            sign = md5Hex(httpDataString + salt);
        }else if(!TextUtils.isEmpty(perfDataString)){
            sign = md5Hex(perfDataString + salt);
        }else if(!TextUtils.isEmpty(timeData)){
            sign = md5Hex(timeData + salt);
        }
        StatisticsLog.logInfo("---Monitor---sysdata=" + generalData);
        StatisticsLog.logInfo("---Monitor---rundata=" + runDataString);
        StatisticsLog.logInfo("---Monitor---httpdata=" + httpDataString);
        StatisticsLog.logInfo("---Monitor---perfdata=" + perfDataString);
        StatisticsLog.logInfo("---Monitor---timedata=" + timeData);
        /**如果四个参数有一个不为空的话则进行上传*/
        if("".equals(runDataString) && "".equals(httpDataString) && "".equals(perfDataString) && "".equals(timeData)){
            // Returns true without sending anything only when all four are exactly "". This test
            // uses equals, not TextUtils.isEmpty, so a null in any of them skips the early return,
            // and the post goes ahead with whatever sign the chain above produced.
            StatisticsLog.logInfo("---Monitor---发送数据为空直接返回");
            return true;
        }
        // The field names here are the server's parameter names, so they must stay as they are;
        // the order in the list is also the order in the encoded body.
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("run_data", runDataString));
        paramValues.add(new BasicNameValuePair("http_data", httpDataString));
        paramValues.add(new BasicNameValuePair("perf_data", perfDataString));
        paramValues.add(new BasicNameValuePair("time_data", timeData));
        paramValues.add(new BasicNameValuePair("sign", sign));

        // Passes no listener, so the result only tells whether the server answered with status
        // 200.
        return postForm("Monitor", httpUrl, paramValues, null);
    }

    public static boolean reportCrash(String generalData, String crashData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.CRASH, strOptionEnv);

        // Only crash_data is covered by the signature; sys_data is sent alongside it unsigned.
        String sign = md5Hex(crashData + salt);

        StatisticsLog.logInfo("---Crash---sysdata=" + generalData);
        StatisticsLog.logInfo("---Crash---crashdata=" + crashData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("crash_data", crashData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("Crash", httpUrl, paramValues, null);
    }

    /**
     * Sends no sys_data and no signature; the request body is just the multipart part named
     * "nativeLogFile". Any exception from building the FileBody or from postFile is logged and
     * turned into false.
     */
    public static boolean reportNativeCrash(File file, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.NATIVECRASH, strOptionEnv);

        StatisticsLog.logInfo("---nativeLogFile---path=" + file.getAbsolutePath());
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            multipartEntity.addPart("nativeLogFile", new FileBody(file));
            return postFile("nativeLogFile", httpUrl, multipartEntity);
        } catch (Exception e) {
            StatisticsLog.logThrowable(e);
            return false;
        }
    }

    public static boolean reportDnsHijack(String generalData, String crashData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.DNSHIJACK, strOptionEnv);

        // The crashData parameter carries the DNS payload. It is signed and then sent under the
        // dns_data field.
        String sign = md5Hex(crashData + salt);

        StatisticsLog.logInfo("---DnsHijack---sysdata=" + generalData);
        StatisticsLog.logInfo("---DnsHijack---dnsdata=" + crashData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("dns_data", crashData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("DnsHijack", httpUrl, paramValues, null);
    }

    public static boolean reportCustom(String generalData, String customData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.CUSTOM, strOptionEnv);

        // The signature covers only custom_data, following the same pattern as the other
        // single-payload reports.
        String sign = md5Hex(customData + salt);

        StatisticsLog.logInfo("---Custom---sysdata=" + generalData);
        StatisticsLog.logInfo("---Custom---customdata=" + customData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("custom_data", customData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("Custom", httpUrl, paramValues, null);
    }

    public static boolean reportBusinessError(String generalData, String businessData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.BUSINESSERROR, strOptionEnv);

        // The signature covers only businessError_data. This method uses the apiName "Business",
        // the same as the JSON variant below, so their log lines look alike.
        String sign = md5Hex(businessData + salt);

        StatisticsLog.logInfo("---Business---sysdata=" + generalData);
        StatisticsLog.logInfo("---Business---businessData=" + businessData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("businessError_data", businessData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("Business", httpUrl, paramValues, null);
    }

    /**
     * Sends only the JSON payload and its signature, with no sys_data field.
     */
    public static boolean reportBusinessErrorJson(String businessjsonData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.BUSINESSERROR4JSON, strOptionEnv);

        String sign = md5Hex(businessjsonData + salt);

        StatisticsLog.logInfo("---Business---businessJsonData=" + businessjsonData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("businessError_json_data", businessjsonData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("Business", httpUrl, paramValues, null);
    }

    public static boolean reportWebView(String generalData, String crashData, String strOptionEnv) {
        // 生成webview上传的url
        String httpUrl = buildUrl(ReportType.WEBVIEW, strOptionEnv);

        // The crashData parameter carries the webview payload, which is sent as wv_webview_data
        // and is the only field that is signed.
        String sign = md5Hex(crashData + salt);

        StatisticsLog.logInfo("---WebView---sysdata=" + generalData);
        StatisticsLog.logInfo("---WebView---webViewdata=" + crashData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("wv_webview_data", crashData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("WebView", httpUrl, paramValues, null);
    }
    public static boolean reportWebViewRequestError(String webviewErrorData, String strOptionEnv){
        // Like the business JSON report, this sends only its payload and sign, and it logs under
        // the same "WebView" apiName as reportWebView.
        String httpUrl = buildUrl(ReportType.WEBVIEWREQUESTERROR, strOptionEnv);
        String sign = md5Hex(webviewErrorData + salt);
        StatisticsLog.logInfo("---webview---webviewErrorData=" + webviewErrorData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("webviewRequestError_data", webviewErrorData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("WebView", httpUrl, paramValues, null);
    }
    /**
     * js类型的错误上传
     */
    public static boolean reportJsError(String jsgeneralData,String jsData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.JSERROR, strOptionEnv);

        // Only the JS error payload is signed; jsgeneralData is sent as sys_data without being
        // signed.
        String sign = md5Hex(jsData + salt);

        StatisticsLog.logInfo("---jsError---sysdata=" + jsgeneralData);
        StatisticsLog.logInfo("---jsError---jsError=" + jsData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", jsgeneralData));
        paramValues.add(new BasicNameValuePair("wv_jserror_data", jsData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("jsError", httpUrl, paramValues, null);
    }

    public static boolean reportAjaxError(String generalData, String ajaxErrordata, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.AJAXERROR, strOptionEnv);

        // The signature covers only ajaxError_data. The apiName passed to postForm is the field
        // name itself, which is what appears in the log lines.
        String sign = md5Hex(ajaxErrordata + salt);

        StatisticsLog.logInfo("---ajaxErrordata---sysdata=" + generalData);
        StatisticsLog.logInfo("---ajaxErrordata---ajaxErrordata=" + ajaxErrordata);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("ajaxError_data", ajaxErrordata));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("ajaxError_data", httpUrl, paramValues, null);
    }

    public static boolean reportCodePerf(String generalData, String codePerfData, String strOptionEnv) {
        // 生成 codePerf 上传的url
        String httpUrl = buildUrl(ReportType.CODEPERF, strOptionEnv);

        // The signature covers only code_data.
        String sign = md5Hex(codePerfData + salt);

        StatisticsLog.logInfo("---CodePerf---sysdata=" + generalData);
        StatisticsLog.logInfo("---CodePerf---codePerfdata=" + codePerfData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("code_data", codePerfData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        StatisticsLog.logInfo("---codePerfSDK.gif---");
        return postForm("CodePerf", httpUrl, paramValues, null);
    }

    public static boolean reportSocket(String sysData, String socketBasicData, String socketRwData, String socketExceptionData, String socketTimeData, String strOptionEnv) {
        // 生成Socket上传的url
        String httpUrl = buildUrl(ReportType.SOCKET, strOptionEnv);

        // The signature order is basic, exception, rw, time, which is not the order of the form
        // fields below (basic, rw, exception, total). For example, with basic empty and both rw
        // and exception set, the exception payload is the one signed.
        String sign = "";
        if(!TextUtils.isEmpty(socketBasicData)){
            sign = md5Hex(socketBasicData + salt);
        }else if(!TextUtils.isEmpty(socketExceptionData)){
            sign = md5Hex(socketExceptionData + salt);
        }else if(!TextUtils.isEmpty(socketRwData)){
            sign = md5Hex(socketRwData + salt);
        }else if(!TextUtils.isEmpty(socketTimeData)){
            sign = md5Hex(socketTimeData + salt);
        }
        StatisticsLog.logInfo("---Socket---sysdata=" + sysData);
        StatisticsLog.logInfo("---Socket---socketBasicData=" + socketBasicData);
        StatisticsLog.logInfo("---Socket---socketRwData=" + socketRwData);
        StatisticsLog.logInfo("---Socket---socketExceptionData=" + socketExceptionData);
        StatisticsLog.logInfo("---Socket---socketTimeData=" + socketTimeData);
        /**如果四个参数有一个不为空的话则进行上传*/
        if("".equals(socketBasicData) && "".equals(socketRwData) && "".equals(socketExceptionData) && "".equals(socketTimeData)){
            // Like reportMonitor, this early return happens only when all four are exactly ""; a
            // null in any of them lets the post go ahead.
            StatisticsLog.logInfo("---Socket---发送数据为空直接返回");
            return true;
        }
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", sysData));
        paramValues.add(new BasicNameValuePair("s_basic_data", socketBasicData));
        paramValues.add(new BasicNameValuePair("s_rw_data", socketRwData));
        paramValues.add(new BasicNameValuePair("s_exception_data", socketExceptionData));
        // socketTimeData is sent under the field name s_total_data.
        paramValues.add(new BasicNameValuePair("s_total_data", socketTimeData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        StatisticsLog.logInfo("---socketSDK.gif---");
        return postForm("Socket", httpUrl, paramValues, null);
    }

    public static boolean reportSlowPerf(String generalData, String slowPerfData, String strOptionEnv) {
        // 生成 slowPerf 上传的url
        String httpUrl = buildUrl(ReportType.SLOWPERF, strOptionEnv);

        // The signature covers only slow_data.
        String sign = md5Hex(slowPerfData + salt);

        StatisticsLog.logInfo("---SlowPerf---sysdata=" + generalData);
        StatisticsLog.logInfo("---SlowPerf---slowPerfdata=" + slowPerfData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("slow_data", slowPerfData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        StatisticsLog.logInfo("---slowPerfSDK.gif---");
        return postForm("SlowPerf", httpUrl, paramValues, null);
    }

    public static boolean reportAdr(String generalData, String adrData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.ADR, strOptionEnv);

        // The signature covers only adr_data.
        String sign = md5Hex(adrData + salt);

        StatisticsLog.logInfo("---adr---sysdata=" + generalData);
        StatisticsLog.logInfo("---adr---adrdata=" + adrData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("adr_data", adrData));
        paramValues.add(new BasicNameValuePair("sign", sign));

        StatisticsLog.logInfo("---adrSDK.gif---");
        return postForm("adr", httpUrl, paramValues, null);
    }

    public static boolean reportAcs(String generalData, String acsData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.ACS, strOptionEnv);

        // The signature covers only acs_data.
        String sign = md5Hex(acsData + salt);

        StatisticsLog.logInfo("---acs---sysdata=" + generalData);
        StatisticsLog.logInfo("---acs---acsData=" + acsData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("acs_data", acsData));
        paramValues.add(new BasicNameValuePair("sign", sign));

        StatisticsLog.logInfo("---acsSDK.gif---");
        return postForm("acs", httpUrl, paramValues, null);
    }

    public static boolean reportAllHttpError(String generalData, String httpErrordata, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.ALLHTTPERROR, strOptionEnv);
        // Unlike the other reports, this one logs the resolved URL at info level and its payloads
        // at debug level.
        StatisticsLog.logInfo("httpUrl ==" + httpUrl);

        String sign = md5Hex(httpErrordata + salt);


        StatisticsLog.logDebugMessage("---sysdata---sysdata=" + generalData);
        StatisticsLog.logDebugMessage("---allhttperror---httpError_data=" + httpErrordata);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("httpError_data", httpErrordata));
        paramValues.add(new BasicNameValuePair("sign", sign));
        StatisticsLog.logInfo("---httpErrorSDK.gif---");
        return postForm("httpError_data", httpUrl, paramValues, null);
    }

    public static boolean reportFst(String generalData, String fstData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.FST, strOptionEnv);

        // The signature covers only fst_data.
        String sign = md5Hex(fstData + salt);

        StatisticsLog.logInfo("---fst---sysdata=" + generalData);
        StatisticsLog.logInfo("---fst---fstData=" + fstData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("fst_data", fstData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        StatisticsLog.logInfo("---fstSDK.gif---");
        return postForm("fst", httpUrl, paramValues, null);
    }

    public static boolean reportLogFile(String generalData, File file, String strOptionEnv) {
        // Uses the LOG type, so buildUrl picks logHost or logSitHost. The request carries only the
        // multipart part named "logFile". Exceptions from building the part or from postFile are
        // logged and give false.
        String httpUrl = buildUrl(ReportType.LOG, strOptionEnv);

        String sign = md5Hex(generalData + salt);

        StatisticsLog.logInfo("---logFile---sysdata=" + generalData);
        StatisticsLog.logInfo("---logFile---path=" + file.getAbsolutePath());
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            multipartEntity.addPart("logFile", new FileBody(file));
            return postFile("logFile", httpUrl, multipartEntity);
        } catch (Exception e) {
            StatisticsLog.logThrowable(e);
            return false;
        }
    }

    /**
     * The result starts as true and is cleared on a non-200 status or on a caught exception. An
     * aborted request returns false straight away. The connect timeout is 10 s and the socket read
     * timeout is 20 s. The finally block always shuts down this request's connection manager and
     * ignores any error from doing so.
     */
    private static boolean postFile(String apiName, String httpUrl, MultipartEntity parameters) {
        StatisticsLog.logInfo("---" + apiName + "---httpUrl = " + httpUrl);

        HttpClient httpclient = null;
        // HttpResponse object to get the reponse from the server.
        HttpResponse response = null;
        boolean isPostSuccess = true;
        try {
            BasicHttpParams psHttpParams = new BasicHttpParams(); // 创建一个基本Http参数，用于设置ConnectionTimeout等信息

            HttpConnectionParams.setConnectionTimeout(psHttpParams, 10000);
            HttpConnectionParams.setSoTimeout(psHttpParams, 20000);
            HttpClientParams.setRedirecting(psHttpParams, true);
            // For https URLs, this registers plain and SSL socket factories on ports 80 and 443
            // under a thread-safe connection manager; for http URLs, the default client setup is
            // enough.
            if (URLUtil.isHttpsUrl(httpUrl)) {
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
                        psHttpParams, schemeRegistry);
                httpclient = new DefaultHttpClient(cm, psHttpParams);
            } else {
                httpclient = new DefaultHttpClient(psHttpParams);
            }

            HttpPost httpPost = new HttpPost(httpUrl);

            httpPost.setEntity(parameters);
            // The app key and the current time string are sent as headers, because a multipart
            // upload has no form fields to carry them.
            httpPost.setHeader("snctAppKey", StatisticsService.getInstance().getDeviceInfo().getAppKey());
            httpPost.setHeader("snctUploadTime", StatisticsUtils.getCurrentTimeString());
            StatisticsLog.logDebugMessage("postLogFile, 上传参数:" + Arrays.toString(httpPost.getAllHeaders()));

            response = httpclient.execute(httpPost);

            // The abort check comes before the status check, so an aborted request never reaches
            // the 200 test.
            if (httpPost.isAborted()) {
                return false;
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                StatisticsLog.logInfo("---" + apiName + "---StatusCode() = 200");
            } else {
                isPostSuccess = false;
                // On failure, the response body is read into the log; the later consumeContent
                // then only finishes releasing the entity.
                StatisticsLog.logInfo("---" + apiName	+ "---StatusCode() != 200--" + EntityUtils.toString(response.getEntity()));
            }
            // a failure to release the response is logged but keeps the result
            try {
                if (response != null && response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            } catch (IOException e) {
                StatisticsLog.logThrowable(e);
            }
        } catch (UnsupportedEncodingException e) {
            isPostSuccess = false;
            StatisticsLog.logErrorWithStack("UnsupportedEncodingException:", e);
        } catch (ClientProtocolException e) {
            isPostSuccess = false;
            StatisticsLog.logErrorWithStack("ClientProtocolException", e);
        } catch (ParseException e) {
            isPostSuccess = false;
            StatisticsLog.logErrorWithStack("ParseException", e);
        } catch (IOException e) {
            isPostSuccess = false;
            StatisticsLog.logThrowable(e);
        } finally {
            try {
                // This runs on every path, including the early abort return, so the connections of
                // the per-request client are always released.
                if (null != httpclient) {
                    if (null != httpclient.getConnectionManager())
                        httpclient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
            }
        }

        return isPostSuccess;
    }

    /**
     * The connection timeout is 0, which HttpClient treats as no limit, and the socket read
     * timeout is 10 s. Each call builds and then discards its own client. A Deflater exists only
     * when the compressed branch runs, and the finally block frees it.
     */
    private static boolean postForm(String apiName, String httpUrl, List<NameValuePair> parameters, UploadListener uploadListener) {
        StatisticsLog.logInfo("---" + apiName + "---httpUrl = " + httpUrl);

        HttpClient httpclient = null;
        // HttpResponse object to get the reponse from the server.
        HttpResponse response = null;
        // only a 200 response counts as success
        boolean isPostSuccess = false;

        HttpPost httpPost = null;
        InputStream inputDeflater = null;
        Deflater deflater = null;
        try {
            BasicHttpParams psHttpParams = new BasicHttpParams(); // 创建一个基本Http参数，用于设置ConnectionTimeout等信息

            HttpConnectionParams.setConnectionTimeout(psHttpParams, 0);
            HttpConnectionParams.setSoTimeout(psHttpParams, 10000);
            HttpClientParams.setRedirecting(psHttpParams, true);
            // Uses the same scheme setup as postFile: an explicit registry for https URLs, and the
            // default client for http.
            if (URLUtil.isHttpsUrl(httpUrl)) {
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(psHttpParams, schemeRegistry);
                httpclient = new DefaultHttpClient(cm, psHttpParams);
            } else {
                httpclient = new DefaultHttpClient(psHttpParams);
            }

            httpPost = new HttpPost(httpUrl);

            // The size test measures the List's toString text (of the form "[sys_data=...,
            // sign=...]") in the default charset, not the encoded body. A measurement of 499 bytes
            // sends a plain form, while 500 or more switches to the deflated stream.
            boolean compressed = parameters.toString().getBytes().length >= 500;

            if (compressed) {
                // The form is URL-encoded as UTF-8, which leaves only ASCII characters, so
                // getBytes() gives the same bytes in any default charset.
                String paramStr = URLEncodedUtils.format(parameters, "UTF-8");

                ByteArrayInputStream inputData = new ByteArrayInputStream(
                        paramStr.getBytes());

                // available() on a fresh ByteArrayInputStream equals the array length, so this is
                // the uncompressed byte count of the encoded form. For example,
                // "sys_data=a&sign=b" gives "17".
                String length = String.valueOf(inputData.available());
                // Level 6 is a middle compression level. DeflaterInputStream compresses lazily
                // while the entity is written out, and a length of -1 marks the entity as having
                // unknown length.
                deflater = new Deflater(6);
                inputDeflater = new DeflaterInputStream(inputData, deflater);
                InputStreamEntity entity = new InputStreamEntity(
                        inputDeflater, -1);
                entity.setContentType("application/octet-stream");
                httpPost.setEntity(entity);
                // These custom headers tell the server that the body is compressed and how long it
                // was before compression.
                httpPost.setHeader("ctmam-Encoding", "gzip");
                httpPost.setHeader("ctmam-OrigLength", length);
            } else {
                // Small bodies are sent as an ordinary application/x-www-form-urlencoded form in
                // UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
            }

            response = httpclient.execute(httpPost);

            // On abort, the listener gets onAborted, not onResponse, and the method returns false;
            // the finally block still releases the client and the deflater.
            if (httpPost.isAborted()) {
                if (uploadListener != null) {
                    IOException ioexception = new IOException("request Aborted");
                    uploadListener.onAborted();
                }
                return false;
            }

            if (response.getStatusLine().getStatusCode() == 200) {
                isPostSuccess = true;
                StatisticsLog.logInfo("---" + apiName + "---StatusCode() = 200");
            } else {
                // For a non-200 status, the body is read here for the log before the listener sees
                // the response.
                StatisticsLog.logInfo("---" + apiName+ "---StatusCode() != 200--" + EntityUtils.toString(response.getEntity()));
            }
            // The listener receives every completed response, including non-200 ones. If
            // onResponse throws an IOException, the catch below then also calls onAborted, and the
            // method keeps the true it set for a 200 status.
            if (uploadListener != null) {
                uploadListener.onResponse(response);
            }
            // Consumes the rest of the entity so that the connection can be released before the
            // manager shuts down.
            if (response != null && response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding, protocol and I/O failures notify the listener through onAborted and leave
            // the result false.
            if (uploadListener != null) {
                uploadListener.onAborted();
            }
        } catch (ClientProtocolException e) {
            if (uploadListener != null) {
                uploadListener.onAborted();
            }
        } catch (ParseException e) {
            // a parse failure only releases the connection, the listener is not notified
        } catch (IOException e) {
            if (uploadListener != null) {
                uploadListener.onAborted();
            }
        } finally {
            // Deflater.end frees the compressor's native memory. Its null check covers the
            // uncompressed path, where no Deflater was created.
            if (null != httpclient) {
                if (null != httpclient.getConnectionManager()) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            if (null != deflater) {
                deflater.end();
            }
        }
        return isPostSuccess;
    }

    public static boolean reportAnr(String generalData, String httpData, String strOptionEnv) {
        String httpUrl = buildUrl(ReportType.ANR, strOptionEnv);

        // The httpData parameter carries the ANR payload, sent as anr_data; it is the only signed
        // field.
        String sign = md5Hex(httpData + salt);

        StatisticsLog.logInfo("---ANR---sysdata=" + generalData);
        StatisticsLog.logInfo("---ANR---anrdata=" + httpData);
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>();
        paramValues.add(new BasicNameValuePair("sys_data", generalData));
        paramValues.add(new BasicNameValuePair("anr_data", httpData));
        paramValues.add(new BasicNameValuePair("sign", sign));
        return postForm("ANR", httpUrl, paramValues, null);
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters; it returns null if
     * MD5 or UTF-8 is unavailable. Callers pass a string concatenation, which Java never makes
     * null; a null payload is concatenated as the text "null".
     */
    public static String md5Hex(String param) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    param.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns a negative byte into 0 to 255, and a value below 16 gets a
            // leading zero so that every byte gives two digits. For example, 0x0A becomes "0a" and
            // -1 becomes "ff".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            String hexStr = Integer.toHexString(b & 0xFF);
            hex.append(hexStr);
        }
        return hex.toString();
    }
}
