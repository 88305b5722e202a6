/*
 * Drives one PPTVVideoView for a play request. play stores the application context, playUrl wraps
 * the query in the player scheme, and parsePlayParams resets the per-play public fields, fills
 * them from the query and rebuilds baseUrl. The view is then handed a new PPTVPlayerItem. Most
 * other methods forward to the view and return a fallback (0, -1 or null) when there is none.
 * parseBoxPlay supplies the box times that getMediaInfo turns into server-time figures, and stop
 * ends the view before closeStreamSdk releases the handle and serial number held in mHandle and
 * mSerialNumValue. The DacHelper, PlayQosMonitor and PlayerHelper built in the constructor each
 * receive this manager, so its public fields are shared state.
 */
package com.zalnera.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalnera.player.PlayerHelper;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.MediaSdkConfig;
import com.zalnera.sdk.PlayType;
import com.zalnera.sdk.StreamingListener;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.bean.BoxPlay2;
import com.zalnera.videoplayer.bean.PPTVMediaInfo;
import com.zalnera.videoplayer.bean.PPTVPlayCost;
import com.zalnera.videoplayer.statistics.DacHelper;
import com.zalnera.videoplayer.statistics.DurationTimer;
import com.zalnera.videoplayer.utils.AppInfoUtil;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.TimingStats;
import com.ixraren.qos.PlayQosMonitor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PPTVVideoViewManager {
    /**
     * Prefix that lets Uri read a bare query string as parameters; parseBoxPlay uses it for the
     * inner play link, and playUrl writes the same text as a literal.
     */
    private static final String PPTV_SCHEME_HOST = "pptv://player/?";

    public String remark = "";
    public String source = "26";
    public String sectionId;
    public String keywords = "";
    public String cdnCataIds = "";
    public String videoType;
    public boolean isLooping = false;
    public boolean isLowDelay = false;
    public boolean isLiveBack = false;
    public String p2pType = "1";
    public String controlFlag = "0";
    public String ppType = "phone.android";
    public String serverIp = "";
    public String extraTag;
    public String hostName = "";
    public String isAudio = "0";
    public String ppi = "";
    public Integer fileType = -1;
    public int adDisplayDuration = 0;
    public String subtitleId = "";
    public String httpProxy = "";
    public String deviceToken = "";
    public String mediaTag = "";
    public String qualityTag = "";
    public boolean isRecorded = false;
    public PlayType playType = PlayType.VOD;
    public String cdnUrl = "";
    public int bufferTime = 0;
    public int bufferSize = 0;
    public boolean isVodPlaying = false;
    public boolean isFirstPlay = true;
    public String clipId;
    public String apkName;
    public String phoneCode = "";
    public String commonExt = "";
    public String videoId;
    public String userName = "";
    public String userToken = "";
    public String userId = "";
    public String serialNumber;
    public String romVersion;
    public String romChannel;
    public String playerType = "1";
    public String sourceChannel = "";
    public String swType = "0";
    public boolean isMute = false;
    public String m3u8SoftFts = "3|2|1|0";
    public String limitDuration = "";
    public String curP2pNetMode = "1";
    public String playMode = "1";
    public String extraParams = "";
    public String traceId;
    public String deviceId;
    public boolean needPlayAd = true;
    public boolean startPaused = false;
    public boolean isRunning = false;
    public String userKind = "";
    public String userType = "";
    private PlayerStatusListener statusListener;
    public String cloudNetMode = "0";
    public String cataId = "";
    public String cataName = "";
    public String latitude;
    public String longitude;
    public String accuracy;
    public String ndDp = "1";

    /**
     * The player URI that parsePlayParams rebuilds: it starts as the caller's URI,
     * removeQueryParam cuts pairs out of its text, and the parse appends the chosen values after
     * the pairs it leaves alone.
     */
    public String baseUrl;
    public String vvid = "";

    public String tokenId = "";
    public String pushId = "";
    public int playStartCount = 0;
    public int bufferCount = 0;
    public int errorStatus = 0;
    public int seekCount = 0;
	public long lastOpTime = 0;
	public String streamName = "";

    public String playResult = "-1";
    public String needPay = "0";
    public String programNature = "1";
    public String carrierTrafficPlan = "";

    public String rid = "";

    public String beginTime = "";

    public String endTime = "";
    public int loopCount = 0;
    public long videoPlayCost = 0;
    public int playStatus = 1;
    public String streamKind = "";
    public int prepareCount = 0;
    public int prepareStatus = 0;

    public String controlMode = "2";

    public String userMode = "-1";

    /**
     * Created in the constructor; getPlayCost reads its three phase durations and extra, and
     * returns an all-default PPTVPlayCost if this is null.
     */
    public TimingStats playCostRecorder = null;
    public PPTVPlayCost playCostInfo = new PPTVPlayCost();
    public boolean downloadSpeedEnabled = true;

    /**
     * Returned as is by getScaleList; getScaleTypeList asks the view instead.
     */
    public List<Integer> scaleTypeList = new ArrayList<Integer>();

    /**
     * Written only by parseBoxPlay; getMediaInfo uses the box figures only when both this and
     * boxServerTime are non-zero and a view exists.
     */
    public long boxDelayTime = 0;
    public long boxServerTime = 0;
    public boolean isLiveStart = true;
    /**
     * Kept as text from the seekTime query key and turned into an int by getSeekTime, which treats
     * null or empty as 0.
     */
    public String seekTime = "0";
    /**
     * Streaming handle that closeStreamSdk closes when positive and then sets to 0, so a second
     * close skips it.
     */
    public long mHandle = 0;
    /**
     * Serial number that closeStreamSdk removes from MediaSdkConfig.serialNumList and closes, then
     * clears.
     */
    public String mSerialNumValue = "";

    PPTVVideoView videoView;
    PlayerHelper playerHelper;
    private PlayQosMonitor qosHelper;

    private Context appContext = null;

    private DacHelper playStatistics = null;

    private DurationTimer statisticsCollector = null;
    private BoxPlay2 boxPlay = null;

    /**
     * Built during field initialisation, before the constructor body runs, and given this manager.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new ManagerMessageHandler(this);

    StreamingListener streamingListener = null;

    /**
     * Builds the helpers in dependency order: statistics and timing first, then the QoS monitor,
     * which PlayerHelper receives along with this manager, so PlayerHelper has to come after it.
     * init then binds the helper to the given context. That context is not stored; appContext is
     * set only by play.
     */
    public PPTVVideoViewManager(final PPTVVideoView videoView, Context context) {
        this.videoView = videoView;
        playStatistics = new DacHelper(PPTVVideoViewManager.this);
        playCostRecorder = new TimingStats();
        qosHelper = new PlayQosMonitor(PPTVVideoViewManager.this);
        playerHelper = new PlayerHelper(this, qosHelper);
        playerHelper.init(context);
    }

    /**
     * Three int constants, 1 to 3; values() hands out a clone so callers cannot change the shared
     * array.
     */
    private static final class ModeKind {
        public static final int FIRST = 0x01;
        public static final int SECOND = 0x02;
        public static final int THIRD = 0x03;
        private static final int[] VALUES = new int[]{FIRST, SECOND, THIRD};

        private ModeKind() {

        }

        private static int[] values() {
            return VALUES.clone();
        }
    }

    /**
     * Cuts key's pair out of baseUrl and returns its decoded value: "" when the key has no value,
     * null when the key is absent. Presence is judged on uri, which parsePlayParams never updates,
     * while the cut works on baseUrl's text. So each key is removed at most once per parse, and
     * always before its value is appended again.
     */
    private String removeQueryParam(Uri uri, String key) {
        String lastValue;

        Set<String> keys = uri.getQueryParameterNames();
        boolean contains = false;
        for (String tmpK : keys) {
            if (tmpK.equals(key)) {
                contains = true;
                break;
            }
        }

        if (contains) {
            lastValue = uri.getQueryParameter(key);
            if (lastValue == null) {
                lastValue = "";
            }

            // prefix is everything before key= and suffix everything after the next &. Example:
            // ?a=1&token=x&b=2 becomes ?a=1&b=2. When the pair is last there is no later &, so the
            // separator before it is dropped instead: ?a=1&token=x becomes ?a=1.
            String key1 = key + "=";
            int index = baseUrl.indexOf(key1);
            String prefix = baseUrl.substring(0, index);
            String suffix = "";
            int index2 = baseUrl.indexOf("&", index);
            if (index2 > 0) {
                suffix = baseUrl.substring(index2 + 1);
            } else {
                prefix = prefix.substring(0, prefix.length() - 1);
            }

            baseUrl = prefix + suffix;
        } else {
            lastValue = null;
        }

        return lastValue;
    }

    // 从给定的 url 中去掉 key 参数，返回新的 url
    static String stripQueryParam(String url, Uri uri, String key) {
        // Performs the same cut as removeQueryParam on the given string, leaving baseUrl
        // untouched, and discards the value read from uri. parsePlayParams uses it only to log the
        // URI without its token pair.
        Set<String> keys = uri.getQueryParameterNames();
        boolean contains = false;
        for (String tmpK : keys) {
            if (tmpK.equals(key)) {
                contains = true;
                break;
            }
        }

        if (contains) {
            uri.getQueryParameter(key);

            String key1 = key + "=";
            int index = url.indexOf(key1);
            String prefix = url.substring(0, index);
            String suffix = "";
            int index2 = url.indexOf("&", index);
            if (index2 > 0) {
                suffix = url.substring(index2 + 1);
            } else {
                prefix = prefix.substring(0, prefix.length() - 1);
            }

            url = prefix + suffix;
        }

        return url;
    }

    /**
     * Needs appContext to have been set by play, because parsePlayParams receives it for the
     * Wi-Fi, device id and package lookups. After parsing, playType is set to VOD whatever the
     * parse chose. The new PPTVPlayerItem carries only refer.
     */
    private boolean playUrl(String refer, String url) throws Exception {
        LogUtil.logError("PPTVVideoViewManager playUrl: url=" + refer);
        if (videoView == null) {
            LogUtil.logError("mVideoView == null");
            return false;
        }

        String playerUri = "pptv://player/?" + url;
        parsePlayParams(appContext, playerUri);

        playType = PlayType.VOD;

        isVodPlaying = true;
        isFirstPlay = false;
        PPTVPlayerItem item = new PPTVPlayerItem();
        item.refer = refer;
        videoView.setVideoData(item, false, true);
        return true;
    }

    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public void setVolume(float volume) {
        if (videoView != null) {
            videoView.setVolume(volume);
        }
    }

    /**
     * Multiplies position by 1000 before handing it to setFlag, the inverse of the division by
     * 1000 in getPlaySeconds; the second argument is always true here.
     */
    public void seekTo(int position) {
        LogUtil.logError("PPTVVideoViewManager seek");
        if (videoView != null) {
            videoView.setFlag(position * 1000, true);
        }
    }

    /**
     * Initialises the view with the cover image, this manager's DacHelper and the SDK's default ad
     * key; nothing happens without a view.
     */
    public void setCoverView(Context context, ImageView cover) {
        if (videoView != null) {
            videoView.init(context, cover, playStatistics, MediaSdkConfig.defaultAdKey);
        }
    }

    /**
     * Resets every per-play field to its default, then reads the play parameters from playerUri
     * into the fields while rebuilding baseUrl. Keys the player overrides are cut out and appended
     * again with the chosen value, so each appears once. An empty or null playerUri changes
     * nothing. userKind and userType are not reset here, so a value kept from an earlier call wins
     * over the one in playerUri.
     */
    public void parsePlayParams(Context context, String playerUri) throws Exception {
        if (TextUtils.isEmpty(playerUri))
            return;

        // Reset block, so each parse starts from defaults. ndDp, userKind, userType, userId,
        // serialNumber, deviceId, traceId, apkName and carrierTrafficPlan are not in it and can
        // carry values over from an earlier play.
        controlFlag = "0";
        serverIp = "";
        httpProxy = "";
        userName = "";
        userToken = "";
        isVodPlaying = false;
        isFirstPlay = true;
        startPaused = false;
        isLiveStart = true;
        isRunning = false;
        /** 影片id */
        clipId = "";
        videoId = "";

        adDisplayDuration = 0;

        p2pType = "1";
        isLooping = false;
        isLowDelay = false;
        isLiveBack = false;
        sectionId = "";
        videoType = "";
        extraParams = "";
        ppType = "";
        playMode = "1";
        source = "26";
        keywords = "";
        cataId = "";
        cataName = "";
        cdnCataIds = "";
        limitDuration = "";
        curP2pNetMode = "1";
        m3u8SoftFts = "3|2|1|0";
        isAudio = "0";
        ppi = "";
        vvid = "";
        beginTime = "";
        endTime = "";
        seekTime = "0";

        rid = "";
        fileType = -1;
        subtitleId = "";
        deviceToken = "";
        mediaTag = "";
        qualityTag = "";
        cdnUrl = "";
        isRecorded = false;
        playType = PlayType.VOD;
        streamKind = "";
        tokenId = "";
        pushId = "";
        keywords = "";
        cloudNetMode = "0";
        cataId = "";
        cataName = "";

        latitude = "0.0";
        longitude = "0.0";
        accuracy = "0.0";
        mSerialNumValue = "";
        swType = "0";
        playerType = "1";
        controlMode = "2";
        userMode = "-1";
        sourceChannel = "";
        extraTag = "";
        streamName = "";

        playResult = "-1";
        needPay = "0";
        programNature = "1";

        phoneCode = "";
        commonExt = "";

        loopCount = 0;
        videoPlayCost = 0;

        playStatus = 1;

        bufferCount = 0;
        errorStatus = 0;
        prepareCount  = 0;
        prepareStatus = 0;
        playStartCount = 0;

        LogUtil.logError("getPlayerHelper userName_from_sn=" + MediaSdkConfig.userName);

        // The SDK-wide user name and token take precedence when set; the URI values read further
        // down are used only while these fields are still empty.
        if (!TextUtils.isEmpty(MediaSdkConfig.userName)) {
            userName = MediaSdkConfig.userName;
        }

        LogUtil.logError("getPlayerHelper userToken_from_sn="
                + (TextUtils.isEmpty(MediaSdkConfig.userToken) ? "" : "***"));

        if (!TextUtils.isEmpty(MediaSdkConfig.userToken)) {
            userToken = MediaSdkConfig.userToken;
        }

        // baseUrl starts as playerUri and every later step edits it. uri keeps the original
        // playerUri, so the reads below never see the appended pairs.
        String playUri = baseUrl = playerUri;
        LogUtil.logError("getPlayerHelper s_player_uri="
                + stripQueryParam(playUri, Uri.parse(playUri), "token"));
        Uri uri = Uri.parse(playUri);

        // Runs first so that sectionId, videoId, videoType and fileType from a coded link are in
        // place; the later sid, vid, playType and ft steps override them or build on them.
        parseEncodedUrl(uri);

        // A cdnurl key ends the parse here. cdnUrl takes the raw, undecoded remainder of playerUri
        // after cdnurl=, including any later pairs (cdnurl=abc&y=2 gives abc&y=2), and baseUrl
        // stays equal to playerUri.
        cdnUrl = uri.getQueryParameter("cdnurl");
        if (!TextUtils.isEmpty(cdnUrl)) {
            cdnUrl = playerUri.substring(playerUri.indexOf("cdnurl=") + "cdnurl=".length());
            return;
        }

        // The token pair always leaves baseUrl. It comes back once: with the SDK token if set,
        // otherwise with the URI's.
        String oldToken = removeQueryParam(uri, "token");
        if (oldToken != null && TextUtils.isEmpty(userToken)) {
            userToken = oldToken;
        }

        if (!TextUtils.isEmpty(userToken)) {
            baseUrl = String.format("%s&%s=%s", baseUrl, "token", userToken);
        }

        // Read from the original URI; the default list is appended only when the key is missing,
        // so a given value stays where it was in baseUrl.
        String protocol = uri.getQueryParameter("playProtocol");
        if (TextUtils.isEmpty(protocol)) {
            protocol = "m3u8|mp4";
            baseUrl = String.format("%s&%s=%s", baseUrl, "playProtocol",
                    protocol);
        }

        // A port is always appended: the rtsp port when the protocol list mentions rtsp, the http
        // port otherwise, so the default m3u8|mp4 gets the http port.
        String protocolType = "http";
        if(protocol.contains("rtsp")) protocolType = "rtsp";
        short port = MediaSDK.getPort(protocolType);
        baseUrl = String.format("%s&%s=%d", baseUrl, "port", port);

        String endTime_tmp = uri.getQueryParameter("endTime");
        if (!TextUtils.isEmpty(endTime_tmp)) {
            endTime = endTime_tmp;
        }

        // Without a playType key, the first character of videoType decides: 3 gives VOD (vt=3),
        // anything else gives LIVE (vt=1), and an empty videoType gives VOD. videoType was reset
        // above, so only a coded link can set it here. A playType key matching neither enum value
        // keeps the VOD set by the reset.
        String oldPlayType = uri.getQueryParameter("playType");
        if (TextUtils.isEmpty(oldPlayType)) {
            if (!TextUtils.isEmpty(videoType)) {
                if (!videoType.substring(0, 1).equals("3")) {
                    // 直播
                    playType = PlayType.LIVE;
                } else {
                    // 点播
                    playType = PlayType.VOD;
                }
            } else {
                playType = PlayType.VOD;
            }

        } else {
            if (ParseUtil.parseInt(oldPlayType) == PlayType.VOD.getValue()) {
                playType = PlayType.VOD;
            } else if (ParseUtil.parseInt(oldPlayType) == PlayType.LIVE.getValue()) {
                playType = PlayType.LIVE;
            }
        }

        // Same pattern as the token, except that a name taken from the URI is also stored in
        // MediaSdkConfig.lastUserName. The name is appended URL-encoded as UTF-8 (a space becomes
        // +), and an encoding failure is only printed.
        String oldUserName = removeQueryParam(uri, "username");
        if (oldUserName != null && TextUtils.isEmpty(userName)) {
            userName = oldUserName;
            MediaSdkConfig.lastUserName = userName;
        }

        try {
            if (!TextUtils.isEmpty(userName)) {
                baseUrl = String.format("%s&%s=%s", baseUrl, "username", URLEncoder.encode(userName, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String oldUserKind = removeQueryParam(uri, "userkind");
        if (oldUserKind != null && TextUtils.isEmpty(userKind)) {
            userKind = oldUserKind;
        }

        if (!TextUtils.isEmpty(userKind)) {
            baseUrl = String
                    .format("%s&%s=%s", baseUrl, "userkind", userKind);
        }

        // add into user type filed.

        String oldUserType = removeQueryParam(uri, "userType");
        if (oldUserType != null && TextUtils.isEmpty(userType)) {
            userType = oldUserType;
        }

        if (!TextUtils.isEmpty(userType)) {
            baseUrl = String
                    .format("%s&%s=%s", baseUrl, "userType", userType);
        }

        String is_unicom_channel = uri.getQueryParameter("isUnicomChannel");
        TextUtils.isEmpty(is_unicom_channel);

        // accessType is always appended: wifi, or 3g for any network not reported as Wi-Fi.
        if (NetworkUtils.isWifi(context)) {
            baseUrl = String.format("%s&%s=%s", baseUrl, "accessType", "wifi");
        } else {
            baseUrl = String.format("%s&%s=%s", baseUrl, "accessType", "3g");
        }

        playMode = uri.getQueryParameter("playMode");
        if (TextUtils.isEmpty(playMode)) {
            playMode = "1";
        }

        // Missing keys mean ads on and not start-paused; Uri reads false or 0 as false and any
        // other value as true.
        needPlayAd = uri.getBooleanQueryParameter("isNeedPlayAd", true);

        startPaused = uri.getBooleanQueryParameter("startpause", false);

        String sid = uri.getQueryParameter("sid");

        // A sid counts only if it is all digits and not 0; otherwise its pair is cut from baseUrl
        // and sectionId stays as the reset or the coded link left it. Example: sid=123 gives
        // sectionId 123, while sid=0 or sid=12a is removed.
        if (!TextUtils.isEmpty(sid)) {
            Pattern pattern = Pattern.compile("^[0-9]+$");
            Matcher matcher = pattern.matcher(sid);
            if (matcher.find() && !"0".equals(sid)) {
                sectionId = sid;
            } else {
                removeQueryParam(uri, "sid");
            }
        } else {
            // Only when there is no sid: vid becomes videoId, and streamKind is 3 when vid
            // contains a non-digit and has at least 20 characters, otherwise 1. Example: 987654
            // gives 1; a 32-character id with letters gives 3.
            String vid = uri.getQueryParameter("vid");
            if (!TextUtils.isEmpty(vid)) {
                String regEx = "^[0-9]+$";
                Pattern pattern1 = Pattern.compile(regEx);
                Matcher matcher = pattern1.matcher(vid);
                boolean bMaUi = matcher.find();
                videoId = vid;
                streamKind = ((!bMaUi && vid.length() >= 20) ? "3" : "1");
            }
        }

        // Cloud play (streamKind 3 and no sid) writes 0 for curp2pnetmode, playMode and
        // isstartedp2psdk into baseUrl and the matching fields. isstartedp2psdk is cut first so
        // that it appears once. Otherwise ppType is phone.android, with .vip added when userType
        // is 1.
        if ("3".equalsIgnoreCase(streamKind) && TextUtils.isEmpty(sid)) {
            ppType = "phone.android.cloudplay";
            baseUrl = String.format("%s&%s=%s", baseUrl, "curp2pnetmode", 0);
            baseUrl = String.format("%s&%s=%s", baseUrl, "playMode", 0);
            removeQueryParam(uri, "isstartedp2psdk");
            baseUrl = String.format("%s&%s=%s", baseUrl, "isstartedp2psdk", 0);
            playMode = "0";
            curP2pNetMode = "0";
            cloudNetMode = "0";
        } else {
            if (!TextUtils.isEmpty(userType) && userType.equals("1")) {
                ppType = "phone.android";
                ppType += ".vip";
            } else {
                ppType = "phone.android";
            }
        }

        // Both branches above leave ppType non-empty. The cloud-play value is the same interned
        // literal as the one tested here, so it is the only value left without .sdk; userType 1,
        // for example, gives phone.android.vip.sdk.
        if (!TextUtils.isEmpty(ppType)) {
            if(ppType != "phone.android.cloudplay") {
                ppType += ".sdk";
            }
            baseUrl = String.format("%s&%s=%s", baseUrl, "ppType", ppType);
        }

        // source keeps 26 unless the URI gives one, and keywords are read only for source 4.
        String sourceString = uri.getQueryParameter("source");
        if (!TextUtils.isEmpty(sourceString)) {
            source = sourceString;
        }

        if (source.equals("4")) {
            keywords = uri.getQueryParameter("keywords");
        }

        httpProxy = uri.getQueryParameter("http_proxy");

        cdnCataIds = uri.getQueryParameter("cdncataIds");

        // Each of these flags is switched on only by the exact value 1; anything else leaves the
        // false set by the reset.
        String looping_state = uri.getQueryParameter("islooping");
        if (!TextUtils.isEmpty(looping_state) && "1".equals(looping_state)) {
            isLooping = true;
        }

        String lowdelay_state = uri.getQueryParameter("islowdelay");
        if (!TextUtils.isEmpty(lowdelay_state) && "1".equals(lowdelay_state)) {
            isLowDelay = true;
        }

        String liveback_state = uri.getQueryParameter("isliveback");
        if (!TextUtils.isEmpty(liveback_state) && "1".equals(liveback_state)) {
            isLiveBack = true;
        }

        p2pType = uri.getQueryParameter("P2pType");

        // An ft from the URI replaces a coded-link f, and fileType is appended only when it is not
        // -1. Example: f=2 in the coded link with no ft key gives ft=2.
        String ft = removeQueryParam(uri, "ft");
        if (!TextUtils.isEmpty(ft)) {
            fileType = ParseUtil.parseInt(ft);
        }

        if (fileType != -1) {
            baseUrl = String.format("%s&%s=%d", baseUrl,
                    "ft", fileType);
        }

        limitDuration = uri.getQueryParameter("limitDuration");

        curP2pNetMode = uri.getQueryParameter("curp2pnetmode");

        // The default list is appended URL-encoded (each | becomes %7C), and only when the key is
        // missing.
        m3u8SoftFts = uri.getQueryParameter("m3u8Softfts");
        if (TextUtils.isEmpty(m3u8SoftFts)) {
            m3u8SoftFts = "3|2|1|0";
            baseUrl = String.format("%s&%s=%s", baseUrl, "m3u8Softfts",
                    URLEncoder.encode(m3u8SoftFts, "UTF-8"));
        }

        isAudio = uri.getQueryParameter("isaudio");
        if (TextUtils.isEmpty(isAudio)) {
            isAudio = "0";
        }
        ppi = uri.getQueryParameter("ppi");

        // Each parse makes a fresh lower-case random UUID for this play; it is shared through
        // MediaSdkConfig.lastVvid and reported by getMediaInfo.
        vvid = UUID.randomUUID().toString().toLowerCase(Locale.US);

        MediaSdkConfig.lastVvid = vvid;

        if (!TextUtils.isEmpty(vvid)) {
            baseUrl = String.format("%s&%s=%s", baseUrl, "vvid", vvid);
        }

        beginTime = uri.getQueryParameter("beginTime");
        endTime = uri.getQueryParameter("endTime");
        seekTime = uri.getQueryParameter("seekTime");

        tokenId = uri.getQueryParameter("tokenid");
        pushId = uri.getQueryParameter("pushid");

        cataId = uri.getQueryParameter("cataId");//影片的分类id

        // cataName is cut from baseUrl but kept in the field; cataId stays in the URL.
        cataName = removeQueryParam(uri, "cataName");//影片的一级分类名称

        // The location fields keep 0.0 from the reset unless the URI gives a non-empty value.
        String temp_lati = uri.getQueryParameter("latitude");
        if (!TextUtils.isEmpty(temp_lati)) {
            latitude = temp_lati;
        }
        String temp_longti = uri.getQueryParameter("longitude");
        if (!TextUtils.isEmpty(temp_longti)) {
            longitude = temp_longti;
        }
        String temp_accuracy = uri.getQueryParameter("accuracy");
        if (!TextUtils.isEmpty(temp_accuracy)) {
            accuracy = temp_accuracy;
        }
        // ndDp is not reset per parse, so without an nddp key it keeps its last value (1 at first)
        // and is still appended once.
        String nd_dp_temp = removeQueryParam(uri, "nddp");
        if (!TextUtils.isEmpty(nd_dp_temp)) {
            ndDp = nd_dp_temp;
        }

        if (!TextUtils.isEmpty(ndDp)) {
            baseUrl = String.format("%s&%s=%s", baseUrl, "nddp",
                    ndDp);
        }

        baseUrl = String.format("%s&%s=%s", baseUrl, "m3u8seekback", "0");

        // For userid, serial, deviceid, traceid and apkname, the pair is cut from baseUrl and the
        // URI value is not stored. Only when it is absent or empty is the field filled, from the
        // device id, MediaSdkConfig.deviceId, sectionId or the package name.
        String userId_temp = removeQueryParam(uri, "userid");
        if (TextUtils.isEmpty(userId_temp)) {
            userId = NetworkUtils.getDeviceId(context);
        }

        String seria_temp = removeQueryParam(uri, "serial");
        if (TextUtils.isEmpty(seria_temp)) {
            serialNumber = NetworkUtils.getDeviceId(context);
        }

        String deviceId_temp = removeQueryParam(uri, "deviceid");
        if (TextUtils.isEmpty(deviceId_temp)) {
            deviceId = MediaSdkConfig.deviceId;
        }

        String traceId_temp = removeQueryParam(uri, "traceid");
        if (TextUtils.isEmpty(traceId_temp)) {
            traceId = sectionId;
        }

        // Missing keys mean not muted and live start on.
        isMute = uri.getBooleanQueryParameter("ismute", false);

        isLiveStart = uri.getBooleanQueryParameter("islivestart", true);

        // The keys below are cut from baseUrl and stored only when non-empty, otherwise keeping
        // the reset defaults. romver and romchannel are stored as read (null when absent), and
        // usermode is read without being cut.
        String swtype = removeQueryParam(uri, "swtype");
        if (!TextUtils.isEmpty(swtype)) {
            swType = swtype;
        }

        String apkname_temp = removeQueryParam(uri, "apkname");
        if (TextUtils.isEmpty(apkname_temp)) {
            apkName = AppInfoUtil.getPackageName(context);
        }

        romVersion = removeQueryParam(uri, "romver");

        romChannel = removeQueryParam(uri, "romchannel");

        String player_type_temp = removeQueryParam(uri, "playerType");
        if (!TextUtils.isEmpty(player_type_temp)) {
            playerType = player_type_temp;
        }
        String sourceChannel_temp = removeQueryParam(uri, "SourceChannel");
        if (!TextUtils.isEmpty(sourceChannel_temp)) {
            sourceChannel = sourceChannel_temp;
        }
        String controlmode_temp = removeQueryParam(uri, "ControlMode");
        if (!TextUtils.isEmpty(controlmode_temp)) {
            controlMode = controlmode_temp;
        }
        String usermode_temp = uri.getQueryParameter("usermode");
        if (!TextUtils.isEmpty(usermode_temp)) {
            userMode = usermode_temp;
        }
        String needPay_temp = removeQueryParam(uri, "NeedPay");
        if (!TextUtils.isEmpty(needPay_temp)) {
            needPay = needPay_temp;
        }
        String programNature_temp = removeQueryParam(uri, "ProgramNature");
        if (!TextUtils.isEmpty(programNature_temp)) {
            programNature = programNature_temp;
        }

        String carrierTrafficPlan_temp = removeQueryParam(uri, "CarrisTrafficPlan");
        if (!TextUtils.isEmpty(carrierTrafficPlan_temp)) {
            carrierTrafficPlan = carrierTrafficPlan_temp;
        }

        String phoneCode_temp = removeQueryParam(uri, "PhoneCode");
        if (!TextUtils.isEmpty(phoneCode_temp)) {
            phoneCode = phoneCode_temp;
        }

        String commonExt_temp = removeQueryParam(uri, "CommonExt");
        if (!TextUtils.isEmpty(commonExt_temp)) {
            commonExt = commonExt_temp;
        }
    }

    public void parseEncodedUrl(Uri uri) {
        String encodeUrl = uri.getQueryParameter("encodeurl");
        if (encodeUrl != null && !encodeUrl.isEmpty()
                && encodeUrl.contains("pptv://code")) {

            PPStreamingSDK.DecodeResult decodeResult = new PPStreamingSDK.DecodeResult();
            PPStreamingSDK.decodeUrl(encodeUrl, decodeResult);
            if (decodeResult.decoded != null) {
                // Only pairs with exactly one = are used, and keys are matched ignoring case.
                // Example: a=123&vt=3&f=2 gives sectionId and videoId 123, videoType 3 and
                // fileType 2. a= is skipped because split drops the empty tail, and so is a value
                // that itself contains =. Later pairs overwrite earlier ones.
                String[] params = decodeResult.decoded.split("&");
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        String[] keyVal = params[i].split("=");
                        if (keyVal.length >= 2) {
                            String key = keyVal[0];
                            String value = keyVal[1];

                            if (keyVal.length == 2) {
                                if (key.equalsIgnoreCase("a")) {
                                    sectionId = value;
                                    LogUtil.logError("decode s_cid =" + sectionId);
                                    videoId = sectionId;
                                } else if (key.equalsIgnoreCase("vt")) {
                                    videoType = value;
                                } else if (key.equalsIgnoreCase("f")) {
                                    fileType = ParseUtil.parseInt(value);
                                }
                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * Kept here as well, so getStatusListener returns it even when there is no view.
     */
    public void setStatusListener(PlayerStatusListener listener) {
        statusListener = listener;
        if (videoView != null) {
            videoView.setStatusListener(listener);
        }
    }

    public void setScaleType(Integer scaleType) {
        if (videoView != null) {
            videoView.setScaleType(scaleType);
        }
    }

    public void pause(boolean audio_only) {
        LogUtil.logError("PPTVVideoViewManager pause");
        if (videoView != null) {
            videoView.pause(audio_only);
        }
    }

    /**
     * A null context refuses the play. The application context, not the one given, is stored
     * before playUrl needs it.
     */
    public boolean play(Context context, String refer, String url)
            throws Exception {
        if (context == null)
            return false;
        appContext = context.getApplicationContext();
        return playUrl(refer, url);
    }

    public PPTVMediaInfo getMediaInfo() {
        PPTVMediaInfo info = new PPTVMediaInfo();

        long bid;
        long currentServerTime;
        //boxDelayTime 和 boxServerTime 都不为 0 时, 才会给赋值bid和currentServerTime
        if (boxDelayTime != 0 && boxServerTime != 0 && videoView != null) {
            // The box start (server time minus delay minus seek) is rounded down to a multiple of
            // 5. bid adds the playing seconds also rounded to 5, while currentServerTime adds them
            // exactly. Example: svrtime 1000, delay 30, seek 0 and position 12,345 ms give 970 +
            // 10 = 980 for bid and 970 + 12 = 982 for currentServerTime.
            bid = (boxServerTime - boxDelayTime - getSeekTime()) / 5 * 5
                    + videoView.getCurrentPosition() / 1000 / 5 * 5;
            currentServerTime = (boxServerTime - boxDelayTime - getSeekTime()) / 5 * 5
                    + videoView.getCurrentPosition() / 1000;
        } else {
            bid = 0;
            currentServerTime = 0;
        }

        info.bid = bid;
        info.currentServerTime = currentServerTime;
        info.buftm = bufferTime;
        info.bufsz = bufferSize;
        info.ps = playStartCount;
        // Milliseconds, rounded down to whole seconds: 12,345 ms gives 12,000.
        info.pos = getPlaySeconds() * 1000;
        info.rid = rid;
        info.vvid = vvid;
        return info;
    }

    /**
     * Reads delay, server time and rid from a box play link. A null string changes nothing, and
     * any type other than "zalnera3" leaves the three values reset. Long.parseLong throws when
     * delaytime or svrtime is missing or not a number, leaving the values not yet parsed at 0.
     */
    public void parseBoxPlay(Context context, String box_play) throws Exception {
        if (box_play == null)
            return;

        boxDelayTime = 0;
        boxServerTime = 0;
        rid = "";

        Uri uri = Uri.parse(box_play);
        String type = uri.getQueryParameter("type");
        if ("zalnera3".equals(type)) {
            // The decoded playlink is wrapped in the player scheme so that its own delaytime,
            // svrtime and name keys can be read.
            String playLink = PPTV_SCHEME_HOST + uri.getQueryParameter("playlink");
            Uri innerUri = Uri.parse(playLink);
            boxDelayTime = Long.parseLong(innerUri.getQueryParameter("delaytime"));
            boxServerTime = Long.parseLong(innerUri.getQueryParameter("svrtime"));
            rid = innerUri.getQueryParameter("name");
        }

    }

    /**
     * Stops the view at its current position, then releases the streaming handle and serial
     * number; without a view neither step runs.
     */
    public void stop(boolean display_last_frame) {
        LogUtil.logError("PPTVVideoViewManager stop");
        if (videoView != null) {
            videoView.stop(display_last_frame, false, videoView.getCurrentPosition());
            closeStreamSdk();
        }
    }

    /**
     * Returns a new object on each call. The three phase costs and the first-ad download time come
     * from playCostRecorder, videoPlayCost from this manager, and only adTime from playCostInfo.
     */
    public PPTVPlayCost getPlayCost() {
        PPTVPlayCost playCost = new PPTVPlayCost();
        if (playCostRecorder == null) {
            return playCost;
        }
        playCost.streamSdkCost = playCostRecorder.phaseOneDuration();
        playCost.requestAdCost = playCostRecorder.phaseTwoDuration();
        playCost.p2pFristKeyCost = playCostRecorder.phaseThreeDuration();
        playCost.videoPlayCost = videoPlayCost;
        playCost.downloadFristAdCost = playCostRecorder.extra;
        playCost.adTime = playCostInfo.adTime;

        // 0 when ads are off, 2 when they are on but no first-ad download time was recorded, 1
        // otherwise; needPlayAd true with extra 0, for example, gives 2.
        if (!needPlayAd)
            playCost.playADType = 0;
        else if (playCost.downloadFristAdCost == 0)
            playCost.playADType = 2;
        else
            playCost.playADType = 1;
        return playCost;
    }

    public long getServerTime() {
        if (videoView != null) {
            return videoView.getSvrTime();
        } else {
            return 0;
        }
    }

    /**
     * Whole seconds, rounded down: 59,999 ms gives 59.
     */
    public long getPlaySeconds() {
        if (videoView != null) {
            long playTime = videoView.getCurrentPosition();
            return playTime / 1000;
        } else {
            return 0;
        }
    }

    /**
     * Same figure as getPlaySeconds.
     */
    public long getPositionSeconds() {
        if (videoView != null) {
            long _time = videoView.getCurrentPosition();
            return _time / 1000;
        } else {
            return 0;
        }
    }

    /**
     * Fallbacks without a view: scale type 0 here, a null list from getScaleTypeList, -1 from
     * getPlayState and getPlayType.
     */
    public Integer getScaleType() {
        if (videoView != null) {
            return videoView.getCurrentScaleType();
        } else {
            return 0;
        }
    }

    public List<Integer> getScaleTypeList() {
        if (videoView != null) {
            return videoView.getScaleTypeList();
        } else {
            return null;
        }
    }

    /**
     * Seconds, rounded down from the view's duration; 0 without a view.
     */
    public long getDuration() {
        if (videoView != null) {
            return videoView.getDuration() / 1000;
        } else {
            return 0;
        }
    }

    public int getPlayState() {
        if (videoView != null) {
            return videoView.getPlayState();
        } else {
            return -1;
        }
    }

    public void resume() {
        LogUtil.logError("PPTVVideoViewManager resume");
        if (videoView != null) {
            videoView.resume();
        }
    }

    public void replay() {
        LogUtil.logError("PPTVVideoViewManager replay");
        if (videoView != null) {
            videoView.retry();
        }
    }

    public int getDownloadSpeed() {
        if (videoView != null) {
            return videoView.getDownLoadSpeed();
        } else {
            return 0;
        }
    }

    public int getPlayType() {
        if (videoView != null) {
            return videoView.getPlayType();
        } else {
            return -1;
        }
    }

    public long getBoxPlayTimeOffset() {
        if (videoView != null) {
            return videoView.getBoxplayTimeOffset();
        } else {
            return 0;
        }

    }

    /**
     * Returns the manager's own list object rather than a copy, so a caller's changes show up
     * here.
     */
    public List<Integer> getScaleList() {
        return scaleTypeList;
    }

    public void releaseVideoView() {
        LogUtil.logError("PPTVVideoViewManager unInitVideoView");
        if (videoView != null) {
            videoView.release2();
        }
    }


    public PlayerStatusListener getStatusListener() {
        return statusListener;
    }


    public PlayerHelper getPlayerHelper() {
        return playerHelper;
    }

    public void setOnStreamingListener(StreamingListener listener) {
        streamingListener = listener;
    }

    public PlayQosMonitor getQosHelper() {
        return qosHelper;
    }

    /**
     * Can be called repeatedly: each resource is closed only while it is still recorded, then
     * cleared.
     */
    public void closeStreamSdk() {
        LogUtil.logError("closeStreamSDK mHandle =" + mHandle + ",mSerialNum =" + mSerialNumValue);

		//关闭 stream sdk 的句柄
        if(mHandle > 0) {
            PPStreamingSDK.CloseParams closeParams = new PPStreamingSDK.CloseParams();
            closeParams.type = 1;
            closeParams.value = "0";
            PPStreamingSDK.closeStreaming(mHandle, closeParams);
            mHandle = 0;
        }

        // The serial number leaves the shared MediaSdkConfig.serialNumList and the field is
        // cleared before M3u8Closer closes it asynchronously.
        if(!TextUtils.isEmpty(mSerialNumValue)) {
            String serialNum = mSerialNumValue;
            MediaSdkConfig.serialNumList.remove(mSerialNumValue);
            mSerialNumValue = "";

            LogUtil.logError("closeStreamSDK serialnum =" + serialNum);
            M3u8Closer.closeM3u8Async(serialNum);

            LogUtil.logError("after closeStreamSDK serialNumList =" + MediaSdkConfig.serialNumList.size());
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric seekTime; getMediaInfo calls
     * this whenever both box times are set.
     */
    public int getSeekTime() {
        int tempSeekTime = 0;

        if(!TextUtils.isEmpty(seekTime)) {
            tempSeekTime = Integer.parseInt(seekTime);
        }

        return tempSeekTime;
    }

    /**
     * The file types (ft) the current program offers: its files for VOD, its streams for LIVE.
     */
    public List<Integer> getFtList() {
        List<Integer> list = new ArrayList<Integer>();
        BoxPlay2 box = videoView != null ? videoView.boxPlay : null;
        if (box == null || box.channel == null)
            return list;
        BoxPlay2.Channel.File file = box.channel.file;
        // The manager's playType picks the list; a missing stream, file or item list leaves the
        // result empty rather than null.
        List<BoxPlay2.Channel.Item> items = playType == PlayType.LIVE
                ? (box.channel.stream != null ? box.channel.stream.itemList : null)
                : (file != null ? file.itemList : null);
        if (items != null) {
            for (BoxPlay2.Channel.Item item : items)
                list.add(item.ft);
        }
        return list;
    }

    /** Server time of the position shown, in seconds (0 without box times). */
    public long getAbsTime() {
        // Builds a whole PPTVMediaInfo to get one value, so it needs the same box times, view and
        // numeric seekTime as getMediaInfo.
        return getMediaInfo().currentServerTime;
    }

    /** Position in the program, in seconds. */
    public long getRelTime() {
        return getPlaySeconds();
    }

    public PPTVVideoView getVideoView() {
        return videoView;
    }

    /**
     * null without a view or without box data on it.
     */
    public BoxPlay2.Logo getBoxLogo() {
        BoxPlay2 box = videoView != null ? videoView.boxPlay : null;
        if (box != null) {
            return box.logo;
        }
        return null;
    }
}
