/*
 * Loads VAST ads for the player in three stages: it gets a strategy from an ad policy cached on
 * disk for up to a day, requests the VAST delivery URL built from device, location, user and
 * strategy parameters, and parses the reply into VastAdInfo objects. For each parsed ad,
 * resolveWrapper must run before fillAdInfo. resolveWrapper fetches the wrapper's third-party
 * VAST, sends fill, backup or no-ad notices, and stores the result as the third ad info.
 * fillAdInfo then reads that result to copy media, tracking and macro-rewritten URLs into the ad
 * and pairs it with its backup ad. Ads flagged by ignoreAdvert are dropped and play indexes are
 * renumbered to match the returned list.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import com.zalnera.download.prefs.PreferenceHelper;
import com.zalnera.sdk.MediaSdkConfig;
import com.zalnera.sdk.PlayType;
import com.zalnera.videoplayer.PPTVVideoViewManager;
import com.zalnera.videoplayer.SdkConfig;
import com.zalnera.videoplayer.StoragePaths;
import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.statistics.AdLocation;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.videoplayer.utils.HttpUtil;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.Md5Util;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.TimeUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Instances are made only through create. Each holds the context, the view manager read while
 * building the request URL, and an error log template that is cloned for each failed request.
 */
public class VastAdLoader {

    private Context context;
    private PPTVVideoViewManager videoViewManager; // supplies play type, section id and user info for ad requests
    /**
     * May be null, in which case no request-failure logs are sent; otherwise it is cloned and cast
     * to AdErrorLog before use, so the template itself is never changed.
     */
    private BaseBipLog log; // error log

    /**
     * for test
     */
    private boolean useTestMediaFile = false;


    /**
     * Private so that create is the only entry point; nothing is validated here.
     */
    private VastAdLoader(Context context, BaseBipLog log, PPTVVideoViewManager manager){
        this.context = context;
        this.log = log;
        this.videoViewManager = manager;
    }

    /**
     * The manager must be non-null before getVastAds is called, because that method reads its play
     * type, section id, user mode and user name.
     */
    public static VastAdLoader create(Context context, BaseBipLog log, PPTVVideoViewManager manager){
        return new VastAdLoader(context, log, manager);

    }

    /**
     * get data  (text or json) from remote
     * @param context
     * @param url
     * @return
     */
    public static BaseLocalModel fetchModel(Context context, String url) {

        // Only the user-agent header is set here. Every ad request in this class, through
        // requestModel, goes through this call with the same fixed argument set.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("user-agent", NetworkUtils.userAgent);

        // Returns HttpUtil's model as is. Callers read the body from getData and the HTTP status
        // from getErrorCode.
        return HttpUtil.httpGet(context, url, null, 5000, true, headers, true, null, null, 0, false, false);
    }

    public static String fetchAndCacheContent(Context context, String url, File file)
            throws ClientProtocolException, IOException{

        // Downloads the policy and keeps the cache file current. A body containing "Policy" is
        // written over the file and returned. Any other body leaves the file alone and returns the
        // old cached text, or null when no cache exists yet.
        HttpGet get = new HttpGet(url);
        get.setHeader("user-agent", NetworkUtils.userAgent);

        // A client is built for each call from the URL and the request.
        HttpClient client = HttpClientFactory.createHttpClient(context, url,get);


        HttpResponse resp =  client.execute(get);

        // Response cookies are saved before the body is read, so they are kept even when the body
        // is later rejected.
        CookieUtils.saveCookiesFromResponse(context, url, resp);

        InputStream is = resp.getEntity().getContent();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The body is copied in 512-byte chunks until read returns -1, then turned into one
        // string.
        byte[] buf = new byte[512];
        int len;
        while((len = is.read(buf)) != -1){
            baos.write(buf, 0, len);
        }
        String content = new String(baos.toByteArray());
        // "Policy" acts as the marker of a valid reply. For example, an error page without it
        // neither overwrites the cached policy nor gets returned.
        if (content.contains("Policy")){
            // The file is written as UTF-8, the same charset readFile uses to read it back.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            BufferedWriter writer = new BufferedWriter(out);
            writer.write(content);
            writer.close();
        }else{
            // The fallback returns the last good policy even when it is older than a day, because
            // the stale check happens only in the caller.
            if (file.exists()){
                return readFile(file);
            }
            return null;
        }

        return content;
    }
    /**
     * 返回file中所有的内容，字符串形式
     * @param file
     * @return
     * @throws IOException
     */
    public static String readFile(File file) throws IOException{
        // Starts empty, so an empty file yields "" and not null.
        String content = "";
        InputStreamReader reader = null;
        BufferedReader in = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            in = new BufferedReader(reader);
            String line;
            // readLine strips line terminators and the lines are joined with no separator. For
            // example, "<a>" and "</a>" on two lines become "<a></a>".
            while((line = in.readLine()) != null){
                content += line;
            }
        } finally{
            // Both readers are closed in finally, so the handle is released even when reading
            // throws.
            if (in != null){
                in.close();
            }
            if (reader != null){
                reader.close();
            }
        }
        return content;
    }

    /**
     * Copies the tracking data, media file and play mode for one parsed ad into its public fields,
     * then pairs it with the backup ad at the same index. playIndex and isbackup are set before
     * the try block, so they hold even if a later step throws. Any exception is only logged, which
     * can leave info partly filled.
     */
    private void fillAdInfo(VastAdInfo info, List<VastAdInfo> backupAds, int playIndex, boolean isbackup){

        info.playIndex = playIndex;
        info.isbackup = isbackup;

        try {
            // maxFile is simply the first media file of the first linear creative; no size
            // comparison is made.
            VastAdInfo.InLine.Creative.Linear.MediaFile maxFile = null;
            int duration = 0;
            VastAdInfo current = null;

            // VIDEO_AD reads everything from its own inline. PAUSE_AD reads tracking and extension
            // fields from its wrapper and the media from the resolved third-party inline. Any
            // other kind, or a missing inline or wrapper, gets only playIndex and isbackup.
            if (info.getOrder() == VastAdInfo.AdKind.VIDEO_AD && info.getInLine() != null) {
                //impressions
                List<String> impres = info.getInLine().getImpressions();
                if (impres != null && !impres.isEmpty()) {
                    info.impressions.addAll(impres);
                }
                //media files
                List<VastAdInfo.InLine.Creative> creatives = info.getInLine().getCreatives();
                if (creatives != null && !creatives.isEmpty()) {
                    // Only the first creative is used; any further creatives are ignored.
                    VastAdInfo.InLine.Creative.Linear linear = creatives.get(0).getLinear();
                    if (linear != null && linear.getMediaFiles() != null && !linear.getMediaFiles().isEmpty()) {
                        maxFile = linear.getMediaFiles().get(0);
                        // A missing duration counts as 0 seconds, which the backup pairing below
                        // later turns into 15.
                        duration = linear.getDuration() == null ? 0 : TimeUtil.parseDurationSeconds(linear.getDuration());
                        if (linear.getTrackingEvents() != null) {
                            info.trackingEvents.addAll(linear.getTrackingEvents());
                        }
                        if (linear.getClickTrackings() != null) {
                            info.clickTrackings.addAll(linear.getClickTrackings());
                        }
                        if (linear.getVideoClicks() != null) {
                            info.videoClicks.addAll(linear.getVideoClicks());
                        }
                        //extensions
                        if (linear.getCreativeExtensions() != null && !linear.getCreativeExtensions().isEmpty()) {
                            // Only the first creative extension is read. Its fields overwrite any
                            // earlier values on info.
                            VastAdInfo.InLine.Creative.Linear.CreativeExtension extension = linear.getCreativeExtensions().get(0);
                            info.sdkMonitor = extension.getSdkMonitor();
                            info.mute = extension.getMute();
                            info.owner = extension.getOwner();
                            info.ignoreAdvert = extension.getIgnoreAdvert();
                            info.isOral = extension.isOraAd();
                            info.adUi = extension.getUi();
                            info.noAdReturnNoticeUrl = extension.getNoAdReturnNoticeUrl();
                            //get the macro values for wrapper tag
                            info.macros = extension.getMacros();
                        }
                    }
                }
                // Pairing happens only for primary, non-oral ads whose index is inside the backup
                // list. The !isbackup test stops the recursive call on a backup from pairing it
                // with another backup.
                if (backupAds != null && playIndex < backupAds.size() && !isbackup && !info.isOral) {
                    current = backupAds.get(playIndex);
                }
            } else if (info.getOrder() == VastAdInfo.AdKind.PAUSE_AD && info.getWrapper() != null) {

                //impressions
                List<String> impres = info.getWrapper().getImpressions();
                if (impres != null && !impres.isEmpty()) {
                    info.impressions.addAll(impres);
                }
                //creatives
                List<VastAdInfo.InLine.Creative> creatives = info.getWrapper().getCreatives();
                if (creatives != null && !creatives.isEmpty()) {
                    VastAdInfo.InLine.Creative.Linear linear = creatives.get(0).getLinear();
                    if (linear != null) {
                        if (linear.getTrackingEvents() != null) {
                            info.trackingEvents.addAll(linear.getTrackingEvents());
                        }
                        if (linear.getClickTrackings() != null) {
                            info.clickTrackings.addAll(linear.getClickTrackings());
                        }
                        if (linear.getVideoClicks() != null) {
                            info.videoClicks.addAll(linear.getVideoClicks());
                        }
                        //extensions
                        if (linear.getCreativeExtensions() != null && !linear.getCreativeExtensions().isEmpty()) {
                            VastAdInfo.InLine.Creative.Linear.CreativeExtension extension = linear.getCreativeExtensions().get(0);
                            info.sdkMonitor = extension.getSdkMonitor();
                            info.mute = extension.getMute();
                            info.owner = extension.getOwner();
                            info.ignoreAdvert = extension.getIgnoreAdvert();
                            info.isOral = extension.isOraAd();
                            info.adUi = extension.getUi();
                            info.noAdReturnNoticeUrl = extension.getNoAdReturnNoticeUrl();
                            //get the macro values for wrapper tag
                            info.macros = extension.getMacros();
                        }
                    }
                }

                // Set by resolveWrapper when the wrapper request parsed at least one ad. The code
                // assumes it has an inline; if it does not, the exception goes to the outer catch.
                VastAdInfo thirdAdInfo = info.getThirdAdInfo();
                if (thirdAdInfo != null) {
                    // inline --> impressions
                    List<String> impressions = thirdAdInfo.getInLine().getImpressions();
                    if (impressions != null && !impressions.isEmpty()) {

                        //modify macro for wrapper
                        replaceMacros(info.macros, impressions);

                        info.impressions.addAll(impressions);
                    }
                    // inline --> creatives
                    List<VastAdInfo.InLine.Creative> thirdCreatives = thirdAdInfo.getInLine().getCreatives();
                    if (thirdCreatives != null && !thirdCreatives.isEmpty()) {
                        VastAdInfo.InLine.Creative.Linear linear = thirdCreatives.get(0).getLinear();
                        if (linear != null && linear.getMediaFiles() != null && !linear.getMediaFiles().isEmpty()) {
                            // The third-party media file replaces anything found earlier. Its
                            // duration replaces the current value only when present, so an absent
                            // duration leaves 0.
                            maxFile = linear.getMediaFiles().get(0);
                            if (linear.getDuration() != null)
                                duration = TimeUtil.parseDurationSeconds(linear.getDuration());

                            //modify tracking events macro for wrapper
                            ArrayList<VastAdInfo.InLine.Creative.Linear.CreativeExtension.Macro> macros = info.macros;
                            List<VastAdInfo.InLine.Creative.Linear.TrackingEvent> evens = linear.getTrackingEvents();

                            // Each tracking URL is put in a one-element list so that replaceMacros
                            // can be reused. The result is written back into the event object
                            // itself, then all events are copied to info below.
                            if (macros != null && evens != null) {
                                int len = evens.size();
                                for (int i = 0; i < len; i++) {
                                    VastAdInfo.InLine.Creative.Linear.TrackingEvent e = evens.get(i);
                                    if (e != null) {
                                        ArrayList<String> trackings = new ArrayList<>();
                                        trackings.add(e.getTracking());
                                        replaceMacros(macros, trackings);
                                        String tracking = trackings.get(0);
                                        e.setTracking(tracking);
                                    }
                                }
                            }

                            info.trackingEvents.addAll(linear.getTrackingEvents());

                            //replace click tracking macros for wrapper tag
                            replaceClickTrackingMacros(info.macros, linear.getClickTrackings());
                            info.clickTrackings.addAll(linear.getClickTrackings());
                            info.videoClicks.addAll(linear.getVideoClicks());
                        }
                    }
                }
                if (backupAds != null && playIndex < backupAds.size() && !isbackup && !info.isOral) {
                    current = backupAds.get(playIndex);
                }
            }

            // The mode depends on the media MIME type and on a valid URL. An image gives
            // FULLSCREEN, a video gives SMALL_WINDOW, and a null or invalid URL or any other type
            // gives NORMAL.
            if (maxFile != null) {
                                    // When the test flag is on, the first media file filled is
                                    // replaced with an image entry of 15 seconds. The flag is then
                                    // cleared, so only that one ad is affected.
                                    if (useTestMediaFile) {
                        maxFile.type = "image/jpeg";
                        maxFile.url = "http://10.200.142.38/4k-1.jpg";
                        useTestMediaFile = false;
                        duration = 15;
                    }
                info.currentMediaFile = maxFile;
                info.duration = duration;

                String maxFileUrl = maxFile.getUrl();
                String maxFileType = maxFile.getType();
                 if (maxFileUrl != null && URLUtil.isValidUrl(maxFileUrl) && AdFileCache.isImageMimeType(maxFileType)) {
                    info.playMode = VastAdInfo.PlayMode.FULLSCREEN;
                } else if (maxFile != null &&
                        maxFileUrl != null && URLUtil.isValidUrl(maxFileUrl) &&
                        AdFileCache.isVideoMimeType(maxFileType)) {
                    info.playMode = VastAdInfo.PlayMode.SMALL_WINDOW;
                } else {
                    info.playMode = VastAdInfo.PlayMode.NORMAL;
                }
            }
            // The backup is filled recursively as a backup first. Zero durations default to 15,
            // and the backup is capped at the primary's length. For example, primary 30 and backup
            // 20 stay at 20; primary 10 and backup 20 bring the backup to 10; primary 0 and backup
            // 0 give both 15.
            if (current != null){
                fillAdInfo(current, backupAds, playIndex, true);
                if (info.duration == 0) {
                    info.duration = 15;
                }
                if (current.duration == 0){
                    current.duration = 15;
                }
                current.duration = info.duration > current.duration? current.duration : info.duration;
                info.setBackupAd(current);
            }
        } catch (Exception e){
            LogUtil.logError(e.toString());
        }
    }

    /**
     * 修改resolveWrapper 三方返回的URL参数
     * @param macros
     * @param impressions
     */
    private static void replaceMacros(ArrayList<VastAdInfo.InLine.Creative.Linear.CreativeExtension.Macro> macros,  List<String> impressions) {
        // For each macro in turn, every URL has the macro name replaced case-insensitively by its
        // value. Later macros therefore act on the output of earlier ones. For example, name
        // "__ts__" with value "99" turns "t=__TS__" into "t=99".
        if (macros == null || impressions == null) {
            return;
        }
        int len = macros.size();
        for (int j = 0; j < len; j++) {
            int len2 = impressions.size();
            for (int i = 0; i < len2; i++) {
                String url = impressions.get(i);
                // The name is used as a regex pattern and the value as a replaceAll replacement.
                // Regex metacharacters in the name, and "$" or "\" in the value, are read by the
                // regex engine, not taken literally.
                String regex = "(?i)" + macros.get(j).name;
                url = url.replaceAll(regex, macros.get(j).value);
                impressions.set(i, url);
            }
        }
    }

    /**
     * Each non-null click-tracking URL goes through replaceMacros as a one-element list and is
     * written back onto its item. Null items are skipped, and a null argument makes the call do
     * nothing.
     */
    private static void replaceClickTrackingMacros(ArrayList<VastAdInfo.InLine.Creative.Linear.CreativeExtension.Macro> macros, List<VastAdInfo.InLine.Creative.Linear.ClickTracking> clickTrackings) {
        if (macros == null || clickTrackings == null) {
            return;
        }
        int len = clickTrackings.size();
        for (int i = 0; i < len; i++) {
            VastAdInfo.InLine.Creative.Linear.ClickTracking item = clickTrackings.get(i);
            if (item != null) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(item.getClickTrackingUrl());
                replaceMacros(macros, arrayList);
                item.setClickTrackingUrl(arrayList.get(0));
            }
        }
    }


    /**
     * get strategy for vast
     * @param position
     * @param videoLength
     * @param watchTimeSinceLastAd
     * @param local
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public StrategyResult getAdPolicy(String position, long videoLength, long watchTimeSinceLastAd, boolean local) throws ClientProtocolException, IOException {
        // Returns the default rule with no network access for the ad-play position. Otherwise it
        // returns AdDecider's result for the fresh or cached policy, or null when no policy text
        // can be had. Network errors are thrown to the caller.
        LogUtil.info("adlog: getAdPolicy---local: " + local);
        if (position.equals(AdErrorCode.CODE_AD_PLAY)) {
            StrategyResult rc = new StrategyResult();
            rc.strategy = AdDecider.DEFAULT_RULE;
            return rc;
        }
        // The URL depends only on the server and the SDK version, so all positions share one
        // cached policy file.
        String policyUrl = new StringBuffer(AdConstants.AD_SERVER + "/policy/v1.0/player?format=xml&platform=aph")
                .append("&channel=" + SdkConfig.getSdkVersion())
                .toString();

        LogUtil.info("adlog: policy url: " + policyUrl);

        // The cache directory is created before the file path below is used, so that
        // fetchAndCacheContent can write into it.
        File folder = new File(StoragePaths.VAST_AD_DIR);
        if (!folder.exists()){
            folder.mkdirs();
        }

        // The cache file is named by the MD5 of the policy URL, so a new SDK version yields a new
        // file and never reads the old one.
        File policyFile = new File(StoragePaths.VAST_AD_DIR + Md5Util.md5(policyUrl));
        String content = null;
        // The policy is refetched when no cache exists or when TimeUtil reports the file's
        // modification time as older than a day. Otherwise it is read from disk with no request.
        if (!policyFile.exists() || TimeUtil.isOlderThanDay(policyFile.lastModified())){
            content = fetchAndCacheContent(context, policyUrl, policyFile);

        } else {
            content = readFile(policyFile);
        }
        // Null here means the fetched body lacked the marker and there was no earlier cache to
        // fall back on.
        if (content == null){
            return null;
        }
        // AdDecider gets the raw policy text with the video length, the watch time and the local
        // flag, and produces the strategy query string.
        AdDecider decide = new AdDecider(videoLength, watchTimeSinceLastAd, position, content, local);
        return decide.decide();

    }

    public BaseLocalModel requestModel(String url) {

        // Instance wrapper over fetchModel using this loader's context. resolveWrapper uses it for
        // the third-party tag URLs.
        return fetchModel(context, url);
    }

    /**
     * get vast ad content from server and convert to VastAdInfo
     * @param position
     * @param media
     * @return
     */
    public ArrayList<VastAdInfo> getVastAds(String position, AdMedia media) {

        // The result is null when the policy is missing, NO_STRATEGY, or the parse fails or
        // throws. Otherwise it is the filtered list, which may be empty.
        ArrayList<VastAdInfo> vastAdInfos = null;

        try{
            LogUtil.logError("VideoLength=" + media.getDuration() + ", WatchTimeSinceLastAd=" + media.getDownloadProgress());
            /**
             * First: get strategy
             */
            StrategyResult vastAdPolicy = getAdPolicy(position, media.getDuration(), media.getDownloadProgress(), media.cached);
            if (vastAdPolicy == null || vastAdPolicy.strategy == null){
                LogUtil.logError("vastAdPolicy == null || vastAdPolicy.policystr == null");
                return null;
            }
            // The strategy is trimmed before the NO_STRATEGY check and before it is appended to
            // the URL, so surrounding whitespace neither breaks the match nor reaches the query.
            vastAdPolicy.strategy = vastAdPolicy.strategy.trim();
            if (vastAdPolicy.strategy.equals(AdDecider.NO_STRATEGY)){
                LogUtil.logError("vastAdPolicy.policystr==NO_STRATEGY");
                return null;
            }

            // Parameters outside the inner try below are appended without URL encoding.
            StringBuffer baseUrl = new StringBuffer(AdConstants.AD_SERVER + "/delivery/vast/3.0draft/");
            baseUrl.append("?");
            baseUrl.append("pos=" + position);
            baseUrl.append("&vvid=" + media.getTitle());

            String clid = media.getTrackingUrl();
            if (!TextUtils.isEmpty(clid)) {
                baseUrl.append("&clid=" + clid);
            }

            // chid is the local path when there is one, and falls back to the landing URL.
            String chid = TextUtils.isEmpty(media.getLocalPath()) ?media.getLandingUrl():media.getLocalPath();
            baseUrl.append("&chid=" + chid);

            baseUrl.append("&sid=" + media.getLandingUrl());
            // The strategy is appended raw as a query fragment, so AdDecider must return it
            // already in key=value form.
            baseUrl.append("&" + vastAdPolicy.strategy);
            /*
           **platform
             */
            baseUrl.append("&platform=" + 0x00008000);

            baseUrl.append("&appid=" + context.getPackageName());
            baseUrl.append("&latitude=" + AdLocation.getinstance().getLatitude());
            baseUrl.append("&longitude=" + AdLocation.getinstance().getLongitude());
            baseUrl.append("&accuracy=" + AdLocation.getinstance().getAccuracy());

            if (videoViewManager.playType == PlayType.LIVE){
                baseUrl.append("&live=1");
            } else {
                baseUrl.append("&live=0");
            }

            // A failure while encoding or reading device info stops the remaining parameters in
            // this block. It is only logged, and the request still goes out with a partial URL.
            try {
                baseUrl.append("&bra=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
                baseUrl.append("&mod=" + URLEncoder.encode(Build.MODEL, "UTF-8"));
                baseUrl.append("&ver=" + URLEncoder.encode("2.0.20190115.0", "UTF-8"));
                baseUrl.append("&o=" + URLEncoder.encode(SdkConfig.getSdkVersion(), "UTF-8"));
                baseUrl.append("&did=" + DeviceInfo.getDeviceId(context));
                baseUrl.append("&make=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
                baseUrl.append("&language=" + URLEncoder.encode(DeviceInfo.getLanguage(), "UTF-8"));
                baseUrl.append("&dpid=" + URLEncoder.encode(DeviceInfo.getAndroidId(context), "UTF-8"));
                baseUrl.append("&model=" + URLEncoder.encode(Build.MODEL, "UTF-8"));
                baseUrl.append("&dnt=0");
                baseUrl.append("&carrier=" + DeviceInfo.getIsp(context));
                baseUrl.append("&os=android");
                baseUrl.append("&osv=" + Build.VERSION.RELEASE);
                baseUrl.append("&connectiontype=" + NetworkUtils.getConnectionType(context));
                baseUrl.append("&devicetype=1");

                String mac = NetworkUtils.getMacAddress(context);
                baseUrl.append("&mac=" + mac);
                baseUrl.append("&js=1");
                baseUrl.append("&flashver=");
                baseUrl.append("&sectionid=" + videoViewManager.sectionId);
                baseUrl.append("&vlen=");
                baseUrl.append(media.getDuration());
            } catch (Exception e){
                LogUtil.logError("baseUrl.append error: " + e.toString());
            }

            // The user name is sent only when userMode is not "0" and a name is set. userMode must
            // be non-null here.
            if (!videoViewManager.userMode.equals("0")) {
                if (!TextUtils.isEmpty(videoViewManager.userName)) {
                    baseUrl.append("&username=" + videoViewManager.userName);
                }
            }

            // For example, a 1080 by 1920 screen gives "resolution=1080X1920".
            baseUrl.append("&resolution=" + DeviceInfo.getDeviceWidth(context) + "X" + DeviceInfo.getDeviceHeight(context));
            String url = baseUrl.toString();

            LogUtil.logError("ad url: " + url);
            //通过cookies的AreaCode来获取城市代码
            final Map<String, String> cookies = CookieUtils.parseCookieMap(PreferenceHelper.getDefaultPreferences(context).getString("AreaCookies", "null"));
            CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager mCookieManager = CookieManager.getInstance();
            for(String name:cookies.keySet()){
                mCookieManager.setCookie(url,name + "=" + cookies.get(name) + ";domain=adserver.example;path=/");
            }
            //增加rqcontrolCookie
            String rqCookie= PreferenceHelper.getDefaultPreferences(context).getString("rqcontrolv20", null);
            if(!TextUtils.isEmpty(rqCookie)){
                mCookieManager.setCookie(url,rqCookie);
            }

            // The cookies set above are flushed before the ad request is made.
            mCookieSyncManager.sync();

            /**
             * Second: fetch vast ads
             */
            String vastAdContent = "";

            // With a null model, or a body with no data, the parser receives "".
            BaseLocalModel model = requestModel(url);
            if (model != null) {
                if (model.getData() != null) {
                    vastAdContent = model.getData();
                }
                LogUtil.logError("vastAdContent=" + vastAdContent);
                if (log != null) {

                    // Any status outside 200 to 299 sends a REQ_VAST_FAIL log. A status of 0 is
                    // also written to the local log with the URL.
                    if (!(model.getErrorCode() >= 200 && model.getErrorCode() < 300)) {
                        if (model.getErrorCode() == 0) {
                            LogUtil.logError("adlog: request vast http status code is 0 happened, vast url : " + url);
                        }

                        BaseBipLog log2 = null;
                        try {
                            // The clone keeps the shared template unchanged while the type, count,
                            // URL and response code are set for this one failure.
                            log2 = (BaseBipLog) log.clone();
                            AdErrorLog errorLog = (AdErrorLog) log2;
                            errorLog.setErrorType(AdErrorEnum.REQ_VAST_FAIL.val());
                            errorLog.setCnt(0);
                            errorLog.setReqUrl(url);
                            errorLog.setRspCode(model.getErrorCode() + "");
                            errorLog.sendLog(context);
                        } catch (CloneNotSupportedException e) {
                            LogUtil.logError("clone error log obj fails");
                        }
                    }
                }
            }

            VastParser vastParser = new VastParser(vastAdContent);
            vastAdInfos = vastParser.parse();

        } catch (Exception e) {
            LogUtil.logError("vastAdInfos Exception: " + e.toString());
            vastAdInfos = null;
        }
        if (vastAdInfos == null){
            LogUtil.logError("vastAdInfos == null");
            return null;
        }
        //获得backupAd的list
        List<VastAdInfo> backupAds = new ArrayList<>();
        if (vastAdInfos != null && !vastAdInfos.isEmpty()){
            VastAdInfo info = vastAdInfos.get(0);
            if (info.getOrder() == VastAdInfo.AdKind.VIDEO_AD){

                if (info.getInLine() != null
                        && info.getInLine().getExtensions() != null
                        && !info.getInLine().getExtensions().isEmpty()){
                    List<VastAdInfo.InLine.Creative.Linear.Extension> extension = info.getInLine().getExtensions();
                    backupAds = extension.get(0).getBackupAdList();
                }
            } else if (info.getOrder() == VastAdInfo.AdKind.PAUSE_AD){

                if (info.getWrapper() != null
                        && info.getWrapper().getExtensions() != null
                        && !info.getWrapper().getExtensions().isEmpty()){
                    List<VastAdInfo.InLine.Creative.Linear.Extension> extension = info.getWrapper().getExtensions();
                    backupAds = extension.get(0).getBackupAdList();
                }
            }
        }
        // Index 0's backup is skipped here because resolveWrapper on the first ad already recurses
        // into the first backup of its first extension. Every later backup with a matching index
        // is resolved before fillAdInfo pairs it.
        for (int i = 0; i < vastAdInfos.size(); i++){
            VastAdInfo vastAdInfo = vastAdInfos.get(i);
            resolveWrapper(vastAdInfo, media);
            if (i > 0 && backupAds != null && i < backupAds.size()) {
                resolveWrapper(backupAds.get(i), media);
            }
            fillAdInfo(vastAdInfo, backupAds, i, false);

        }
        // Ads whose ignoreAdvert is nonzero, read from the creative extension, are dropped from
        // the result.
        ArrayList<VastAdInfo> vastAdInfos1 = new ArrayList<>();
        for (int i = 0; i < vastAdInfos.size(); i++){
            VastAdInfo vastAdInfo = vastAdInfos.get(i);
            if (vastAdInfo.ignoreAdvert == 0){
                vastAdInfos1.add(vastAdInfo);
            } else {
                LogUtil.logError("ignoreAdvert: " + i);
            }
        }

        // Indexes are renumbered to match positions in the returned list, and each backup gets its
        // primary's index. For example, if ads 0, 1 and 2 come back and ad 1 is ignored, ad 2 and
        // its backup get index 1.
        for (int i = 0; i < vastAdInfos1.size(); i++){
            VastAdInfo vastAdInfo = vastAdInfos1.get(i);
            vastAdInfo.playIndex = i;

            if (vastAdInfo.getBackupAd() != null){
                vastAdInfo.getBackupAd().playIndex = i;
            }
        }
        return vastAdInfos1;
    }

    /**
     * 解析wrapperURL 请求，
     */
    public void resolveWrapper(VastAdInfo vastAdInfo, AdMedia adMedia) {
        // With a wrapper, this requests the wrapper's tag URI, stores the first parsed ad as the
        // third ad info, sends the notices below, and then recurses into the first backup ad. With
        // an inline, it only recurses into the backup. Recursion depth follows the chain of first
        // backups.
        VastAdInfo.InLine.Creative.Linear.Wrapper wrapper = vastAdInfo.getWrapper();
        if (wrapper != null) {
            String vastUrl = wrapper.getVastAdTagUri();

            String wrapperContent = "";
            // The tag URI is requested even when empty or null. The result is then simply an empty
            // or unparsable body.
            BaseLocalModel baseLocalModel = requestModel(vastUrl);
            if (baseLocalModel != null) {
                if (baseLocalModel.getData() != null) {
                    wrapperContent = baseLocalModel.getData();
                }
                if (log != null){
                    // Any status outside 200 to 299 sends a REQ_THIRD_VAST_FAIL log from a clone
                    // of the template. Failures while cloning or sending are only logged.
                    if (!(baseLocalModel.getErrorCode()>=200 && baseLocalModel.getErrorCode() <300)){
                        try {
                            AdErrorLog log2 = (AdErrorLog) log.clone();
                            log2.setErrorType(AdErrorEnum.REQ_THIRD_VAST_FAIL.val());
                            log2.setCnt(0);
                            log2.setReqUrl(vastUrl);
                            log2.setRspCode(baseLocalModel.getErrorCode() + "");
                            log2.sendLog(context);
                        } catch (Exception e) {
                            LogUtil.logError("clone error log obj fails");
                        }
                    }
                }
            }
            // The parser runs even on "" and may then return null or an empty list. Both count as
            // no ad in the checks below.
            VastParser wrapperParser = new VastParser(wrapperContent);
            ArrayList<VastAdInfo> wrapperInfolist = wrapperParser.parse();
            if (wrapperInfolist != null && !wrapperInfolist.isEmpty()){
                vastAdInfo.setThirdAdInfo(wrapperInfolist.get(0));

            }
            // 无广告返回
            try {
                // The no-ad notice is sent when the tag URI is non-empty but the reply is empty or
                // parses to nothing. The chained get(0) calls throw if any level is missing, and
                // that case is only logged.
                if ((TextUtils.isEmpty(wrapperContent) || wrapperInfolist == null || wrapperInfolist.size() == 0)
                        && !TextUtils.isEmpty(vastUrl)) {

                    String url = vastAdInfo.getWrapper().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getNoAdReturnNoticeUrl();
                    sendTrackingNotice(adMedia, url, vastAdInfo);
                }
            } catch(Exception e){
                LogUtil.info("adlog: send no return url error : " + e.getMessage());

            }

            // 有广告返回时发送填充通知，否则在存在备用广告时发送备用通知
            try {
                // A successful parse sends the fill notice. In every other case, including both
                // no-ad cases above, the backup notice URL is checked instead, so a failed wrapper
                // can trigger the no-ad notice and the backup notice together.
                if (!(TextUtils.isEmpty(vastUrl) || TextUtils.isEmpty(wrapperContent) || wrapperInfolist == null || wrapperInfolist.size() == 0)) {

                    String url = vastAdInfo.getWrapper().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getWrapperFillNoticeUrl();
                    sendTrackingNotice(adMedia, url, vastAdInfo);
                } else {
                    String url = vastAdInfo.getWrapper().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getWrapperBackupNoticeUrl();
                    // URI throws on a malformed URL, and a null URL throws too. Both are caught
                    // below, so no backup notice is sent.
                    URI uri = new URI(url);
                    LogUtil.logError("uri--query: " + uri.getQuery());

                    String query = uri.getQuery();
                    if (!TextUtils.isEmpty(query)){
                        String[] items = query.split("&");
                        if (items != null){
                            // The backup notice is sent only if some query item equals
                            // existBackupAd=1, ignoring case. For example, "?a=1&existBackupAd=1"
                            // sends it, while "existBackupAd=0" or "existBackupAd=1x" does not.
                            for (int i = items.length - 1; i >= 0; i--){
                                if (items[i].equalsIgnoreCase("existBackupAd=1")){
                                    sendTrackingNotice(adMedia, url, vastAdInfo);
                                    break;
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                LogUtil.info("adlog: send wrapper url error : " + e.getMessage());

            }

            // Only the first backup of the first extension is resolved, recursively, so that its
            // own wrapper is also fetched before fillAdInfo runs.
            List<VastAdInfo.InLine.Creative.Linear.Extension> extensionList = wrapper.getExtensions();
            if (extensionList != null && !extensionList.isEmpty()){
                List<VastAdInfo> backupAd = extensionList.get(0).getBackupAdList();
                if (backupAd != null && !backupAd.isEmpty()){
                    VastAdInfo info = backupAd.get(0);
                    LogUtil.debug("adlog: " + info.getId());
                    resolveWrapper(info, adMedia);
                }
            }
        } else {
            // An inline ad needs no request; only its first backup is resolved.
            VastAdInfo.InLine inLine = vastAdInfo.getInLine();
            if (inLine != null){
                List<VastAdInfo.InLine.Creative.Linear.Extension> extensionList = inLine.getExtensions();
                if (extensionList != null && !extensionList.isEmpty()){
                    List<VastAdInfo> backupAd = extensionList.get(0).getBackupAdList();
                    if (backupAd != null && !backupAd.isEmpty()){
                        VastAdInfo info = backupAd.get(0);
                        LogUtil.debug("adlog: " + info.getId());
                        resolveWrapper(info, adMedia);
                    }
                }
            }
        }
    }

    protected void sendTrackingNotice(AdMedia adMedia, String linkUrl, VastAdInfo vastAdInfo) {
        // Does nothing if any argument is null.
        if (vastAdInfo != null && adMedia != null && linkUrl != null) {

            BaseBipLog log2 = null;
            // A log with device fields is built only when the media URL equals the ad-load code.
            // In every other case the sender receives a null log.
            if (adMedia.getUrl().equals(AdErrorCode.CODE_AD_LOAD)) {
                AdErrorLog log = new AdErrorLog();
                // The ad user id is read from the cookie stored for the VAST delivery URL.
                String adUid = CookieUtils.getCookieValue(context, AdConstants.AD_SERVER + "/delivery/vast/3.0draft/", "aduid");
                log.setAdUid(adUid);
                if (adMedia != null) {
                    log.setVvid(adMedia.getTitle());
                }
                log.setPlatform(MediaSdkConfig.PLATFORM);
                log.setPositionId(AdErrorCode.CODE_AD_LOAD);
                String osv = Build.VERSION.RELEASE;
                log.setOsv(osv);
                String ver = DeviceInfo.getVersionName(context);
                log.setVer(ver);
                String make = Build.MANUFACTURER;
                log.setMake(make);
                String areacode = AdLocation.getinstance().getCityCode();
                log.setAreaCode(areacode);

                log2 = log;
            }
            LogUtil.info("adlog: send no return url : " + linkUrl);

            // The monitor list is read from the wrapper's first creative extension. The call
            // therefore needs a wrapper ad, which holds for its callers in resolveWrapper. A null
            // extension gives an empty monitor string.
            VastAdInfo.InLine.Creative.Linear.CreativeExtension creativeExtension = vastAdInfo.getWrapper().getCreatives().get(0).getLinear().getCreativeExtensions().get(0);
            //没有sdkMonitor 字段数据
            String monitors = creativeExtension == null ? "" : creativeExtension.getSdkMonitor();

            // The link URL and the monitor string go to the third-party sender together with the
            // log built above, or with null.
            ThirdPartyMonitorLoggingSender.sendMonitorUrls(context, log2, linkUrl, monitors, false);
        }
    }

}
