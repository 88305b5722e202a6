/*
 * Presents a share sheet built from the launching intent's extras and sends the tapped channel to
 * WeChat, QQ, Weibo, a barcode screen, the clipboard or an in-app square page. onCreate sets the
 * orientation, then runs initViews, initData and initShareApis in that order. initData reads the
 * extras, fills in defaults, builds the channel rows through initShareModels and initShareViews,
 * registers a ShareHelper callback and starts loading images. A tap sets selectedChannel and calls
 * performShare, which rewrites the URLs through an optional filter, posts the channel event and
 * calls one method per channel. Results come back through QqShareListener, onActivityResult,
 * onNewIntent and onResponse, which set an activity result and finish.
 */
package com.mivaro.mobile.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.ModuleRouter;
import com.mivaro.mobile.share.R;
import com.mivaro.mobile.share.core.AppLauncher;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.mobile.share.core.ShareHelper;
import com.mivaro.mobile.share.core.ShareImageLoader;
import com.mivaro.mobile.share.core.ShareStatistics;
import com.mivaro.mobile.share.core.ShareUtils;
import com.mivaro.mobile.share.model.ShareInfo;
import com.mivaro.mobile.share.state.ShareCounter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements IWeiboHandler.Response so that Weibo share results passed to handleWeiboResponse
 * arrive in onResponse.
 */
public class ShareActivity extends Activity implements IWeiboHandler.Response{

    /** 微信分享渠道 */
    private final int wxFriendChannel = 1;
    /**
     * Channel ids double as the share-way numbers in shareWays and, minus one, as indexes into the
     * share_texts_new and share_img_new2 arrays.
     */
    private final int wxSquareChannel = 2;
    /** qq分享渠道 */
    private final int qqFriendChannel = 3;
    /**
     * shouldShowSecretCode reads ShareHelper.qzoneScene for this channel and for qqFriendChannel
     * alike.
     */
    private final int qzoneChannel = 4;
    /** 不显示的分享渠道 */
    private final int hiddenChannel = 5;
    /** 新浪微博分享渠道 */
    private final int sinaChannel = 6;
    /** 条形码分享渠道 */
    private final int barcodeChannel = 7;
    /** 复制分享渠道 */
    private final int copyChannel = 8;
    /** 广场分享渠道 */
    private final int squareChannel = 10;
    /** 举报按钮 */
    private final int reportChannel = 11;
    /**发红包*/
    private final int hongbaoChannel = 12;
    /** 取消按钮*/
    private final int cancelChannel = 15;

    // String
    /** 分享标题 */
    private String title = "";
    /** 分享网页链接 */
    private String webpageUrl = "http://m.shop.example";
    /** 二维码分享链接*/
    private String barcodeUrl;
    /** 分享文本内容 */
    private String content;
    /** 去掉链接后的分享文本 */
    private String textContent;
    private String defaultText = "";
    /** 分享控制 */
    private String shareWays;
    /** 二维码分享标题，缺省时用title */
    private String barcodeTitle;
    /** 专题页自定义标题，缺省时用title */
    private String specialTitle;
    /** 微信朋友圈分享title */
    private String wxCircleTitle;
    /** 分享图片链接 */
    private String imgUrl;
    /** 复制和微博分享的文案 */
    private String shareText;
    /**
     * Passed unchanged in the square page bundle; initData turns a missing value into an empty
     * string.
     */
    private String channelType;
    /*** 提示标题*/
    private String tipTitle;
    /*** 提示内容*/
    private String tipContent;
    /**文件缓存*/
    private ArrayList<String> filePaths;

    private String secretCodeUrl;
    /**
     * Text shown in the secret-code dialog and copied by its right button.
     */
    private String secretCode;
    /**
     * Mini program user name, used only when userMini is true.
     */
    private String userName;
    /** 缩短地址 **/
    private String shortUrl;
    /**
     * Mini program page path, read from the "path" extra.
     */
    private String miniPath;
    // int
    /** 来自形式 */
    private int shareFrom;
    /** 选中的分享渠道 */
    private int selectedChannel;
    // bitmap
    /** 分享的图片 */
    private Bitmap shareBitmap = null;
    /** 分享的Bitmap **/
    private Bitmap sharePicBitmap;

    /**
     * JSON from the timeline_image_url extra; when it has a sharePicWays key, that value fills
     * sharePicConfig.title as a comma list of channel strings.
     */
    private String timelineImageUrl;
    /** 分享的配置 **/
    private ShareInfo sharePicConfig;

    // 微信分享api
    private IWXAPI wxApi;

    // 微博分享api
    public IWeiboShareAPI weiboShareApi;
    /**
     * Receives authorize results in onActivityResult, except when shareFrom is 4369.
     */
    private SsoHandler ssoHandler;
    // QQ分享api
    private Tencent tencent;
    // 前两排的渠道
    private HorizontalScrollView scrollOne;
    private HorizontalScrollView scrollTwo;
    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    /**
     * Row models: the first five visible channels go to shareModelsOne and the rest to
     * shareModelsTwo. Both lists are created in initViews and filled by initShareModels.
     */
    private List<ShareModel> shareModelsOne;
    private List<ShareModel> shareModelsTwo;
    /**
     * Tip header, shown only when tipContent is non-empty.
     */
    private RelativeLayout titleLayout;
    private TextView tipTitleView;
    private TextView tipContentView;

    /**
     * Latest secret-code dialog. Its button listeners read this field, and it is assigned before
     * show() so that it is set before any button can be tapped.
     */
    private Dialog dialog;

    private boolean hasResult = false;

    /**
     * 初始化视图
     */
    private void initViews() {
        scrollOne = (HorizontalScrollView) findViewById(R.id.share_layout_one_hsv);
        scrollTwo = (HorizontalScrollView) findViewById(R.id.share_layout_two_hsv);
        layoutOne = (LinearLayout) findViewById(R.id.share_layout_one_ll);
        layoutTwo = (LinearLayout) findViewById(R.id.share_layout_two_ll);
        tipTitleView = (TextView) findViewById(R.id.share_tip_title);
        tipContentView = (TextView) findViewById(R.id.share_tip_content);
        titleLayout = (RelativeLayout) findViewById(R.id.share_title_ll);
        // Cancel posts channel 15, clears the global ShareHelper callback set in
        // initShareCallback, then closes the sheet.
        findViewById(R.id.cancel_share_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postChannelEvent(cancelChannel);
                ShareHelper.setShareCallback(null);
                finish();

            }
        });

        // The lists are created here so that initShareModels, which initData calls later, can
        // append to them.
        shareModelsOne = new ArrayList<ShareModel>();
        shareModelsTwo = new ArrayList<ShareModel>();
    }


    /**
     * 显示shortToast
     *
     * @param resId 资源ID
     */
    private void showToast(int resId) {
        SuningToaster.showMessage(this, resId);
    }

    /**
     * 判断该渠道是否分享配置中的图片
     * @param channel
     */
    private boolean isSharePicChannel(String channel) {
        // Matches only when the config has both a channel list and an image url. For a title of
        // "1,2", channels "1" and "2" match but "10" does not, because each part is compared
        // whole.
        if (sharePicConfig != null && !TextUtils.isEmpty(sharePicConfig.title) && !TextUtils.isEmpty(sharePicConfig.url)) {
            String[] channels = sharePicConfig.title.split(",");
            for (int i = 0; i < channels.length; i++) {
                if (channel.equals(channels[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /////////////////////////////
    // 分享组件
    /////////////////////////////

    /** qq分享，分享的资源链接*/
    private String shareLinkUrl = "http://m.shop.example";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and setContentView. The extra
        // defaults to portrait, and any other value, not only landscape, selects landscape.
        Intent intent = getIntent();
        if(intent!=null){
            int orientation =1;
            try {
                orientation=intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {

            }

            if(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ==orientation){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置纵向
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横向
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_new);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);// 设置全屏
        // initViews must come before initData, which writes to the tip views and the row lists.
        initViews();
        initData();

        // The share APIs are created after initData returns, so they exist even when initData
        // finishes early because every extra is empty.
        initShareApis();
        // The QQ instance is built from ShareHelper.qqAppId with the application context and is
        // released in onDestroy.
        tencent = Tencent.createInstance(ShareHelper.qqAppId, this.getApplicationContext()); // 初始化

    }

    /**
     * 初始化微信，微博分享
     */
    private void initShareApis() {
        // Uses ShareHelper's static app ids and keys, which must be set before this activity
        // starts.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),ShareHelper.wxAppId);
        wxApi.registerApp(ShareHelper.wxAppId); // 注册appKey
        AuthInfo authInfo = new AuthInfo(ShareActivity.this, ShareHelper.weiboAppKey, ShareHelper.weiboRedirectUrl, ShareHelper.weiboScope);
        // The SsoHandler is bound to this activity so that onActivityResult can forward the
        // authorize result to it.
        ssoHandler = new SsoHandler(this, authInfo);
        //新浪微博
        weiboShareApi = WeiboShareSDK.createWeiboAPI(getApplicationContext(), ShareHelper.weiboAppKey);
        weiboShareApi.registerApp();
    }

    /**
     * QQ分享的回调
     */
    public class QqShareListener implements IUiListener {

        /**
         * Reports the outcome as a "qq_share_result" extra of "1" or "0", always with RESULT_OK,
         * so callers read success from the extra rather than the result code.
         */
        private void finishWithResult(boolean success) {
            Intent intent = new Intent();
            intent.putExtra("qq_share_result", success ? "1" : "0");
            setResult(Activity.RESULT_OK,intent);
            finish();
        }

        @Override
        public void onCancel() {
            finishWithResult(false);
        }

        @Override
        public void onComplete(Object arg0) {
            finishWithResult(true);
        }

        @Override
        public void onError(UiError e) {
            // Errors are logged with their code and message, and failure code 2 is reported after
            // finishing.
            SuningLog.i("share onError "+e.errorCode+"  "+e.errorMessage);
            finishWithResult(false);
            ShareStatistics.reportFailureByCode(2);
        }

    }

    /**
     * 从intent取数据
     */
    private void initData() {
        // Every extra is read inside one try block. An exception stops the remaining reads and is
        // swallowed, so later fields keep their initial values.
        Intent intent = this.getIntent();
        int localUrl = 0;
        try {
            shareFrom = intent.getIntExtra("shareFrom", 0);
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            webpageUrl = intent.getStringExtra("webpageUrl");
            // Both link fields take the same extra and replace their field defaults, so they are
            // null when the extra is missing until the defaults below restore them.
            shareLinkUrl = intent.getStringExtra("webpageUrl");
            barcodeUrl = intent.getStringExtra("barcodeUrl");
            shareWays = intent.getStringExtra("shareWays");
            imgUrl = intent.getStringExtra("imgUrl");
            channelType = intent.getStringExtra("channelType");
            localUrl = intent.getIntExtra("localUrl", 0);
            barcodeTitle = intent.getStringExtra("barcodeTitle");
            specialTitle = intent.getStringExtra("specialTitle");
            wxCircleTitle = intent.getStringExtra("wxCircleTitleForWap");
            tipTitle = intent.getStringExtra("tipTitle");
            tipContent = intent.getStringExtra("tipContent");
            filePaths = intent.getStringArrayListExtra("filePath");
            shortUrl = intent.getStringExtra("shortUrl");
            secretCode = intent.getStringExtra("secretCode");
            secretCodeUrl = intent.getStringExtra("secretCodeUrl");
            userName = intent.getStringExtra("userName");
            miniPath = intent.getStringExtra("path");
            userMini = intent.getBooleanExtra("userMini", false);
            needChannelCallback = intent.getBooleanExtra("isNeedChannelCallback", false);
            timelineImageUrl = intent.getStringExtra("timeline_image_url");
            // sharePicConfig is created whenever timeline_image_url parses as JSON, but its title
            // and url are set only when the sharePicWays key is present; isSharePicChannel needs
            // both.
            if (!(TextUtils.isEmpty(timelineImageUrl))) {
                JSONObject object = new JSONObject(timelineImageUrl);
                sharePicConfig = new ShareInfo();
                if (object.has("sharePicWays")) {
                    sharePicConfig.title = object.getString("sharePicWays");
                    sharePicConfig.url = object.getString("");
                }
            }

        } catch (Exception e) {

        }
        // The header shows only when tipContent has text; tipTitle on its own does not show it.
        if (!TextUtils.isEmpty(tipContent)) {
            titleLayout.setVisibility(View.VISIBLE);
            tipTitleView.setText(tipTitle);
            tipContentView.setText(tipContent);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        // 空判断
        if ((shareFrom == 0) && (TextUtils.isEmpty(title)) && (TextUtils.isEmpty(content)) && (TextUtils.isEmpty(webpageUrl)) && (TextUtils.isEmpty(barcodeUrl)) && (TextUtils.isEmpty(shareWays)) && (TextUtils.isEmpty(imgUrl)) && (localUrl == 0) && (TextUtils.isEmpty(barcodeTitle)) && (TextUtils.isEmpty(specialTitle)) && (TextUtils.isEmpty(wxCircleTitle))) {
            // Reached only when every checked extra is empty or zero. The return skips all
            // remaining setup, including the share rows.
            finish();
            return;
        }
        if (TextUtils.isEmpty(wxCircleTitle)) {
            // Example: title "Shoes" and content "On sale" give "Shoes,On sale"; by string
            // concatenation, a null part appears as "null".
            wxCircleTitle = title + "," + content;
        }

        // 分享网页链接处理
        if (shareFrom == 4354) {
            // For 4354 and 4359 a non-empty shortUrl replaces webpageUrl, and no default links are
            // filled in.
            if (!TextUtils.isEmpty(shortUrl)) {
                webpageUrl = shortUrl;
            }
            // splitContent runs here and again after initShareViews. If the URL contains "http",
            // content "Hi" gives textContent "Hi" on the first run, then "Hi " once content ends
            // with the URL.
            splitContent();
        } else if(shareFrom==4359){
            if (!TextUtils.isEmpty(shortUrl)) {
                webpageUrl = shortUrl;
            }
            splitContent();
        }else {
            // Other sources fall back to the default page for the web link, the QQ link and the
            // barcode link, each checked separately.
            if (TextUtils.isEmpty(webpageUrl)) {
                webpageUrl = "http://m.shop.example";
            }
            if (TextUtils.isEmpty(shareLinkUrl)) {
                shareLinkUrl = "http://m.shop.example";
            }
            if (TextUtils.isEmpty(barcodeUrl)) {
                barcodeUrl = "http://m.shop.example";
            }
        }

        // Null is replaced so that split can run; each entry must still parse as a channel number.
        if (TextUtils.isEmpty(shareWays)) {
            shareWays = "";
        }
        if (TextUtils.isEmpty(barcodeTitle)) {
            barcodeTitle = title;
        }
        if (TextUtils.isEmpty(channelType)) {
            channelType = "";
        }
        // The rows need only shareWays, so they are built before splitContent, before the callback
        // is registered and before any bitmap exists.
        initShareViews();
        splitContent();
        initShareCallback();
        // 加载图片
        if (!TextUtils.isEmpty(imgUrl)) {

            // The remote image is fetched on a new thread, so shareBitmap keeps its earlier value
            // until the download returns; the share methods read it at tap time.
            new Thread(new Runnable() {
                public void run() {
                    shareBitmap = ShareImageLoader.downloadBitmap(imgUrl, false);
                };
            }).start();
        } else {
            // 传入App的图片id
            if (localUrl != 0) {
                // Without an imgUrl the fallbacks run in order: the resource id from localUrl,
                // then the app icon, then a bundled drawable, each tried only while shareBitmap is
                // still null.
                shareBitmap = BitmapFactory.decodeResource(getResources(), localUrl);
            }

            // 如果图片为空，采用客户端icon
            if (shareBitmap == null) {
                shareBitmap = ShareImageLoader.getAppIconBitmap(this);
            }

            // 如果shareBitmap还是为空就指定在drawable中的图片
            if (shareBitmap == null) {
                shareBitmap = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.square_lion_icon);
            }
        }

        //获取分享Bitmap
        if (sharePicConfig != null && !TextUtils.isEmpty(sharePicConfig.url)&&!TextUtils.isEmpty(sharePicConfig.title)) {
            // The channel-specific picture loads in the background; sharePicBitmap stays null
            // until the download returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sharePicBitmap= ShareImageLoader.downloadBitmap(sharePicConfig.url, false);
                }
            }).start();
        }
    }

    /**
     * 发起对应分享渠道分享
     * @param channel
     */
    private void performShare(int channel) {
        // When a task URL filter is present, webpageUrl, barcodeUrl and imgUrl are rewritten
        // through it in place on every tap. A malformed URL throws, leaving the links after it
        // unchanged.
        SuningHurlStack.UrlFilter filter = SuningCaller.getInstance()
                .getTaskUrlFilter();
        if (null != filter) {
            try {
                if (!TextUtils.isEmpty(webpageUrl)) {
                    webpageUrl = filter.performFiltering(new URL(
                            webpageUrl)).toString();
                }
                if (!TextUtils.isEmpty(barcodeUrl)) {
                    barcodeUrl = filter.performFiltering(new URL(
                            barcodeUrl)).toString();
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    imgUrl = filter.performFiltering(new URL(
                            imgUrl)).toString();
                }
            } catch (Exception e) {

            }
        }
        shareText = specialTitle + "\t\t" + webpageUrl;
        switch (channel) {
            case wxFriendChannel: // 微信朋友
                // Only the WeChat friend path sets shouldFinishOnResume, so the sheet closes on
                // the next onResume.
                shouldFinishOnResume = true;
                postChannelEvent(wxFriendChannel);
                wxFriendChannelShare();
                break;
            case wxSquareChannel: // 朋友圈
                postChannelEvent(wxSquareChannel);
                performShareSquare();
                break;
            case qqFriendChannel: // QQ好友
                postChannelEvent(qqFriendChannel);
                performShareQqFriend();
                break;
            case qzoneChannel: // QQ空间
                postChannelEvent(qzoneChannel);
                performShareQzone();
                break;
            case sinaChannel: // 新浪微博
                postChannelEvent(sinaChannel);
                performShareWeibo();
                break;
            case barcodeChannel: // 条形码
                postChannelEvent(barcodeChannel);
                performShareBarcode();
                break;
            case copyChannel: // 复制
                postChannelEvent(copyChannel);
                performCopyLink();
                break;
            case squareChannel: // SNS广场
                postChannelEvent(squareChannel);
                performShareSquareCard();
                break;
            case reportChannel: // 举报
                postChannelEvent(reportChannel);
                ShareStatistics.reportCustomEvent("share", "channel", "report");
                finish();
                break;
            case hongbaoChannel: // 红包
                // Unlike the other channels, this posts its ShareCounter even when
                // needChannelCallback is false and does not call postChannelEvent.
                ShareCounter shareCounter = new ShareCounter();
                shareCounter.count = hongbaoChannel;
                EventBus.getDefault().post(shareCounter);
                ShareStatistics.reportCustomEvent("share", "channel", "hongbao");
                finish();
                break;
            // Channel numbers without a case do nothing and leave the sheet open.
            default:
        }
    }

    //弹出发放激活码的界面
    private void showSecretCodeDialog(final String secretCode) {
        View createDialogView = View.inflate(this, R.layout.dialog_secret_code_created, null);
        TextView textView = (TextView) createDialogView.findViewById(R.id.tv_cdialog_content);
        textView.setText(secretCode);
        Button btn_cdialog_left = (Button) createDialogView.findViewById(R.id.btn_cdialog_left);
        Button btn_cdialog_right = (Button) createDialogView.findViewById(R.id.btn_cdialog_right);
        // The left button only closes the dialog and keeps the sheet open.
        btn_cdialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cdialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the code, then opens QQ for the two QQ channels and WeChat for any other
                // selected channel, and finally closes both the dialog and the sheet.
                copyToClipboard(secretCode);
                Context context = getApplicationContext();
                if (selectedChannel == qqFriendChannel || selectedChannel == qzoneChannel) {
                    AppLauncher.launchApp(context, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                } else {
                    AppLauncher.launchApp(context, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                }
                dialog.dismiss();
                finish();
            }
        });

        dialog = new Dialog(this, R.style.Activity_MyDialog);
        dialog.setContentView(createDialogView);
        dialog.show();
    }

    /**
     * 复制到粘贴板
     * @param content
     */
    private void copyToClipboard(String content) {
        // Empty text and a missing clipboard service both return without copying.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }
        ClipData clip = ClipData.newPlainText("", content);
        cmb.setPrimaryClip(clip);
    }

    /**
     * 设置分享回调
     */
    private void initShareCallback() {
        // isNeedAutoFinish always returns true. Because shareCallback stays non-null from here on,
        // the shareCallback == null checks in the WeChat methods do not finish the activity.
        shareCallback = new ShareHelper.ShareCallback() {
            @Override
            public boolean isNeedAutoFinish() {
                return true;
            }
        };
        ShareHelper.setShareCallback(shareCallback);
    }


    // 针对有关键字的content进行截取
    private void splitContent() {
        if (!TextUtils.isEmpty(content) && content.contains("http")) {
            textContent = content.substring(0, content.indexOf("http"));
        } else {
            textContent = content;
            content = content + " " + webpageUrl;
        }
        if (TextUtils.isEmpty(title)) {
            // A missing title falls back to ShareHelper.getShareSourceText, and specialTitle then
            // falls back to title.
            title = ShareHelper.getShareSourceText();
        }
        if (TextUtils.isEmpty(specialTitle)) {
            specialTitle = title;
        }
    }

    /**
     * 显示分享弹窗的视图设置
     */
    private void initShareViews() {

        // initShareModels fills both lists first; each list then becomes one scrolling row of
        // ShareItemView children.
        initShareModels();

        if (shareModelsOne.size() > 0) {
            scrollOne.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareModelsOne.size(); i++) {
                ShareItemView shareItemView = new ShareItemView(this);
                shareItemView.setData(shareModelsOne.get(i));
                // Every item stores the tapped channel in selectedChannel before calling
                // performShare, because shouldShowSecretCode and the dialog buttons read it.
                shareItemView.setOnClickListener(new ShareItemView.OnShareItemClickListener() {

                    @Override
                    public void onShareItemClick(int channel) {
                        selectedChannel = channel;
                        performShare(channel);

                    }
                });
                layoutOne.addView(shareItemView);
            }
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Centres a five-item row. With a width of 1080 pixels and dip2px(70) returning 210,
            // the margin is (1080 - 1050) / 2 = 15. A negative result on narrower screens is
            // clamped to 0.
            int marginItem = (getResources().getDisplayMetrics().widthPixels
                    - DimenUtils.dip2px(this, 70.0F) * 5) / 2;
            frameParams.setMargins(marginItem >0? marginItem :0, 0,
                    marginItem> 0? marginItem : 0, 0);
            frameParams.gravity = Gravity.TOP;
            layoutOne.setLayoutParams(frameParams);
        } else {
            scrollOne.setVisibility(View.GONE);
        }

        if (shareModelsTwo.size() > 0) {
            scrollTwo.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareModelsTwo.size(); i++) {
                ShareItemView shareItemView = new ShareItemView(this);
                shareItemView.setData(shareModelsTwo.get(i));
                shareItemView.setOnClickListener(new ShareItemView.OnShareItemClickListener() {

                    @Override
                    public void onShareItemClick(int channel) {
                        selectedChannel = channel;
                        performShare(channel);

                    }
                });
                layoutTwo.addView(shareItemView);
            }
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            int marginItem = (getResources().getDisplayMetrics().widthPixels
                    - DimenUtils.dip2px(this, 70.0F) * 5) / 2;
            // The second row gets a 25dp top margin only when the first row is shown; otherwise it
            // sits flush at the top.
            if (shareModelsOne.size() > 0) {
                frameParams.setMargins(marginItem > 0? marginItem : 0, DimenUtils.dip2px(this, 25.0F),
                        marginItem > 0? marginItem : 0, 0);
            } else {
                frameParams.setMargins(marginItem > 0? marginItem : 0, 0,
                        marginItem > 0? marginItem : 0, 0);
            }
            frameParams.gravity = Gravity.TOP;
            layoutTwo.setLayoutParams(frameParams);
        } else {
            scrollTwo.setVisibility(View.GONE);
        }
    }

    // 初始化数据
    private void initShareModels() {
        // Both arrays need at least as many entries as the largest channel number, since channel n
        // reads index n - 1.
        String[] shareTexts = getResources().getStringArray(R.array.share_texts_new);
        TypedArray shareIcons = getResources().obtainTypedArray(R.array.share_img_new2);
        int[] shareImgRes = new int[shareIcons.length()];
        for (int i = 0; i < shareIcons.length(); i++) {
            shareImgRes[i] = shareIcons.getResourceId(i, 0);
        }
        // The TypedArray is recycled after its resource ids are copied into a plain int array.
        shareIcons.recycle();
        String[] shareWaySplitArray = shareWays.split(",");

        int arrayLength = shareWaySplitArray.length;
        int[] squareWays = new int[arrayLength];
        String[] squareTitles = new String[arrayLength];
        int[] squareImgRes = new int[arrayLength];
        // 把字符数组转化为int数组，以便排序
        for (int i = 0; i < arrayLength; i++) {
            // Each entry must be an integer channel number; parseInt throws on an empty or
            // non-numeric part.
            squareWays[i] = Integer.parseInt(shareWaySplitArray[i]);
        }
        // 进行排序，递增顺序
        Arrays.sort(squareWays);

        for (int i = 0; i < arrayLength; i++) {
            // Example: shareWays "6,1,3,5" sorts to 1,3,5,6. Channel 5 is dropped below, leaving
            // 1, 3 and 6 with labels from indexes 0, 2 and 5.
            squareTitles[i] = shareTexts[squareWays[i] - 1];
            squareImgRes[i] = shareImgRes[squareWays[i] - 1];
            ShareModel model = new ShareModel();
            model.setTitle(squareTitles[i]);
            model.setImgRes(squareImgRes[i]);
            model.setShareWay(squareWays[i]);
            // 剔除不显示的渠道
            if (squareWays[i] != hiddenChannel) {
                // 第一行最多5个，多余的节点添加到第二行
                if (shareModelsOne.size() < 5) {
                    // With "1,2,3,4,6,7,8" the first five go into this row and 7 and 8 go to the
                    // second. Duplicate numbers are kept as separate items.
                    shareModelsOne.add(model);
                } else {
                    shareModelsTwo.add(model);
                }
            }
        }
    }

    /**
     * 微信好友分享
     */
    private void wxFriendChannelShare() {
        // reportToolUse is called here unconditionally and again for shareFrom 4360 or 4361, so
        // those sources report twice.
        reportToolUse("");
        ShareStatistics.reportCustomEvent("share", "channel", "wxfriend");
        if (shareFrom == 4360) {
            reportToolUse("");
        } else if (shareFrom == 4361) {
            reportToolUse("");
        }
        // checkAppInstalled is read as a status. 1 shares; 0 shows the not-installed toast and
        // reports failure code 3; 2 and 3 each show their own message; any other value returns
        // silently.
        if (ShareHelper.checkAppInstalled(this, "com.tencent.mm") == 1) {
            // A mini program share returns at once without finishing the sheet.
            if (userMini) {
                ShareHelper.shareMiniProgram(getApplicationContext(), userName, miniPath, webpageUrl, title, content, shareBitmap, wxApi);
                return;
            }
            // When the picture config lists channel "1", the downloaded config picture is sent
            // instead and the sheet closes at once.
            if (isSharePicChannel("1")) {
                ShareHelper.shareImageToWeixin(this, sharePicBitmap, "1", wxApi);
                finish();
                return;
            }
            if (shareFrom == 4358) {
                ShareHelper.setShareCallback(null);
            } else if (shareFrom == 4354 && shouldShowSecretCode()) {
                // For 4354 with the WeChat scene flag "1", the secret-code dialog replaces the
                // normal share.
                showSecretCode();
            } else if (shareFrom == 4369) {
                ShareUtils.shareToWeChatFriends(this, filePaths);
                finish();
            } else {
                // The default path sends the title, the URL-free textContent, the bitmap and the
                // link with scene "1".
                ShareHelper.shareWebpageToWeixinWithApi(getApplicationContext(), title, textContent, shareBitmap, webpageUrl, "1", wxApi);
                SuningLog.e("---sharewx---", "wx friend,title:" + title + ",content:" + textContent);
            }
            // shouldShowSecretCode can clear skipNextCheck. Because of the short-circuit here, it
            // runs only when shareCallback is null.
            if (shareCallback == null && !shouldShowSecretCode()) {
                finish();
            }
        } else if (ShareHelper.checkAppInstalled(this, "com.tencent.mm") == 0) {
            showToast(R.string.app_share_no_weixin);
            ShareStatistics.reportFailureByCode(3);
        } else {
            int messageRes;
            if (ShareHelper.checkAppInstalled(this, "com.tencent.mm") == 2) {
                messageRes = R.string.app_share_huawei;
            } else {
                if (ShareHelper.checkAppInstalled(this, "com.tencent.mm") != 3) {
                    return;
                }
                messageRes = R.string.app_share_low_weixin;
            }
            showToast(messageRes);
        }
    }

    // 弹出口令弹窗
    private void showSecretCode() {
        showSecretCodeDialog(secretCode);
    }

    /**
     * 微信朋友圈分享
     */
    private void performShareSquare() {
        reportToolUse("");
        ShareStatistics.reportCustomEvent("share", "channel", "wxsquare");
        if (shareFrom == 4360) {
            reportToolUse("");
        } else if (shareFrom == 4361) {
            reportToolUse("");
        }
        if (ShareHelper.checkAppInstalled(this, "com.tencent.mm") == 1) {
            // Here the secret-code check comes before the picture check, the reverse of the order
            // in wxFriendChannelShare.
            if (shareFrom == 4354 && shouldShowSecretCode()) {
                showSecretCode();
            } else if (isSharePicChannel("2")) {
                ShareHelper.shareImageToWeixin(this, sharePicBitmap, "0", wxApi);
                finish();
            } else if (shareFrom != 4369) {
                // The description depends on the source: 1000 uses wxCircleTitle, 4359 uses
                // textContent, and others repeat the title. All pass an empty scene string.
                if (shareFrom == 1000) {
                    ShareHelper.shareWebpageToWeixinWithApi(getApplicationContext(), title, wxCircleTitle, shareBitmap, webpageUrl, "", wxApi);
                    SuningLog.e("", "wx friend,title:" + title + ",content:" + wxCircleTitle);
                } else {
                    String shareTitle;
                    String shareContent;
                    if (shareFrom == 4359) {
                        shareTitle = title;
                        shareContent = textContent;
                    } else {
                        shareTitle = title;
                        shareContent = title;
                    }
                    ShareHelper.shareWebpageToWeixinWithApi(this, shareTitle, shareContent, shareBitmap, webpageUrl, "", wxApi);
                }
            } else {
                ShareUtils.shareToWeChatTimeline(this, "", filePaths);
                finish();
            }
            if (shareCallback == null && !shouldShowSecretCode()) {
                finish();
            }
        } else if (ShareHelper.checkAppInstalled(this, "com.tencent.mm") == 0) {
            showToast(R.string.app_share_no_weixin);
            ShareStatistics.reportFailureByCode(3);
        } else {
            int messageRes;
            if (ShareHelper.checkAppInstalled(this, "com.tencent.mm") == 2) {
                messageRes = R.string.app_share_huawei;
            } else {
                if (ShareHelper.checkAppInstalled(this, "com.tencent.mm") != 3) {
                    return;
                }
                messageRes = R.string.app_share_low_weixin;
            }
            showToast(messageRes);
        }
    }

    /**
     * QQ好友分享
     */
    private void performShareQqFriend() {
        reportToolUse("");
        ShareStatistics.reportCustomEvent("share", "channel", "qqfriend");
        if (shareFrom == 4360) {
            reportToolUse("");
        }
        if (ShareHelper.checkAppInstalled(this, "com.tencent.mobileqq") == 1) {
            // Apart from the 4369 file share, the QQ paths do not finish here; QqShareListener
            // closes the sheet once the SDK reports back.
            if (shareFrom == 4354 && shouldShowSecretCode()) {
                showSecretCode();
            } else if (shareFrom == 4359) {
                // 4359 links to shareLinkUrl, taken from the intent, while other sources use
                // webpageUrl as rewritten by the filter.
                ShareHelper.shareWebToQQ(this, tencent, title, textContent, imgUrl, shareBitmap, shareLinkUrl, new QqShareListener());
            } else if (shareFrom == 4369) {
                ShareUtils.shareToQq(this, filePaths);
                finish();
            } else {
                ShareHelper.shareWebToQQ(this, tencent, title, textContent, imgUrl, shareBitmap, webpageUrl, new QqShareListener());
            }
        } else if (ShareHelper.checkAppInstalled(this, "com.tencent.mobileqq") == 0) {
            showToast(R.string.app_share_no_qq_client);
            ShareStatistics.reportFailureByCode(3);
        } else if (ShareHelper.checkAppInstalled(this, "com.tencent.mobileqq") == 2) {
            showToast(R.string.app_share_huawei);
        }
    }

    /**
     * QQ空间分享
     */
    private void performShareQzone() {
        reportToolUse("");
        ShareStatistics.reportCustomEvent("share", "channel", "qzone");
        if (shareFrom == 4360) {
            reportToolUse("");
        }
        if (ShareHelper.checkAppInstalled(this, "com.tencent.mobileqq") == 1) {
            if (shareFrom == 4354 && shouldShowSecretCode()) {
                showSecretCode();
            } else {
                Tencent qqApi;
                String shareTitle;
                String shareContent;
                String shareImgUrl;
                Bitmap shareImage;
                String shareUrl;
                QqShareListener listener;
                if (shareFrom == 4359) {
                    qqApi = tencent;
                    shareTitle = title;
                    shareContent = textContent;
                    shareImgUrl = imgUrl;
                    shareImage = shareBitmap;
                    shareUrl = shareLinkUrl;
                    listener = new QqShareListener();
                } else {
                    qqApi = tencent;
                    shareTitle = title;
                    shareContent = textContent;
                    shareImgUrl = imgUrl;
                    shareImage = shareBitmap;
                    shareUrl = shareLinkUrl;
                    listener = new QqShareListener();
                }
                // Qzone links to shareLinkUrl with textContent, and the listener finishes the
                // sheet with the result.
                ShareHelper.shareWebToQzone(this, qqApi, shareTitle, shareContent, shareImgUrl, shareImage, shareUrl, listener);
            }
        } else if (ShareHelper.checkAppInstalled(this, "com.tencent.mobileqq") == 0) {
            showToast(R.string.app_share_no_qq_client);
            ShareStatistics.reportFailureByCode(3);
        } else if (ShareHelper.checkAppInstalled(this, "com.tencent.mobileqq") == 2) {
            showToast(R.string.app_share_huawei);
        }
    }

    /**
     * 新浪微博分享
     */
    private void performShareWeibo() {
        reportToolUse("");
        ShareStatistics.reportCustomEvent("share", "channel", "sina");
        // Handles any Weibo response carried by the launching intent before sharing.
        weiboShareApi.handleWeiboResponse(getIntent(), this);
        if (ShareUtils.isWeiboInstalled(this)) {
            String weiboText;
            // 4359 joins textContent and webpageUrl with no separator. Other sources use
            // shareText, except 4369, which shares the files and closes.
            if (shareFrom == 4359) {
                weiboText = textContent + webpageUrl;
            } else {
                if (shareFrom == 4369) {
                    ShareUtils.shareToWeibo(this, "", filePaths);
                    finish();
                    return;
                }
                weiboText = shareText;
            }
            // The share goes through the SsoHandler, whose authorize result comes back through
            // onActivityResult.
            ShareHelper.shareToWeibo(this, weiboText, shareBitmap, weiboShareApi, ssoHandler);
        } else {
            showToast(R.string.app_share_no_weibo);
            ShareStatistics.reportFailureByCode(3);
        }
    }

    /**
     * 条形码分享
     */
    private void performShareBarcode() {
        reportToolUse("");
        ShareStatistics.reportCustomEvent("share", "channel", "");
        // The barcode screen receives the link, barcodeTitle (the title when missing) and the full
        // content. For 4354 it also receives imgUrl and shareFrom 101.
        Intent intent = new Intent(this, BarCodeShareActivity.class);
        intent.putExtra("url", barcodeUrl);
        intent.putExtra("title", barcodeTitle);
        intent.putExtra("desc", content);
        if (shareFrom == 4354) {
            intent.putExtra("productUrl", imgUrl);
            intent.putExtra("shareFrom", 101);
        }
        startActivity(intent);
        SuningLog.e("barcode_share", barcodeUrl);
        finish();
    }

    /**
     * 复制链接
     */
    private void performCopyLink() {
        // The copied text is shareText passed through ShareHelper.appendUtmParams with 8, the copy
        // channel number.
        ShareStatistics.reportCustomEvent("share", "channel", "copy");
        if (shareFrom == 4360) {
            reportToolUse("");
        }
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ShareHelper.appendUtmParams(shareText, 8)));
        showToast(R.string.act_shake_cloudbox_copy_toast);
        reportToolUse("");
        SuningLog.e("clipboard_content", shareText);
        finish();
    }

    /**
     * 分享到SNS广场
     */
    private void performShareSquareCard() {
        reportToolUse("");
        ShareStatistics.reportCustomEvent("share", "channel", "square");
        // The page opened by id 220001 receives the image, title, content and channelType, plus
        // the link passed through appendUtmParams with 10, the square channel number.
        Bundle bundle = new Bundle();
        bundle.putString("cardImage", imgUrl);
        bundle.putString("cardTitle", title);
        bundle.putString("cardDesc", content);
        bundle.putString("cardButton", ShareHelper.appendUtmParams(webpageUrl, 10));
        bundle.putString("channelType", channelType);
        ModuleRouter.openPageById(this, 0, 220001, bundle);
        SuningLog.e("circle_share", webpageUrl);
        finish();
    }


    ///////////////////////////////////////////////////////////////////////////

    private boolean userMini = false;

    /**
     * Set only by a WeChat friend tap; onResume then finishes the sheet.
     */
    private boolean shouldFinishOnResume;

    private boolean resumed;

    /**
     * One-shot override: while true, the next shouldShowSecretCode call returns false and clears
     * the flag.
     */
    private boolean skipNextCheck = false;
    /**
     * 判断是否需要弹出口令弹窗
     */
    private boolean shouldShowSecretCode() {
        if (skipNextCheck) {
            skipNextCheck = false;
            return false;
        }
        String scene = null;
        // The scene flags are static ShareHelper values: WeChat channels read wxScene and QQ
        // channels read qzoneScene. Only the exact string "1" enables the dialog; null or any
        // other value does not.
        if (selectedChannel == wxFriendChannel || selectedChannel == wxSquareChannel) {
            scene = ShareHelper.wxScene;
        } else if (selectedChannel == qqFriendChannel || selectedChannel == qzoneChannel) {
            scene = ShareHelper.qzoneScene;
        } else {
            return false;
        }
        return "1".equals(scene);
    }

    /**
     * 通知选中的分享渠道
     * @param channel
     */
    public void postChannelEvent(final int channel) {
        // Both notifications happen only when the intent set isNeedChannelCallback, and the
        // listener is called before the EventBus post.
        if(needChannelCallback && ShareHelper.getErrorListener()!=null){
            ShareHelper.getErrorListener().onChannelClick(channel);
        }

        if(needChannelCallback){
            ShareCounter shareCounter = new ShareCounter();
            shareCounter.count = channel;
            EventBus.getDefault().post(shareCounter);
            Log.e("channel", "ChannelEvent");
        }

    }

    /**
     * 回调app接口
     * @param channel
     */
    public void reportToolUse(final String channel) {
        // Forwards to the image loader's onToolUse hook when one is registered; every caller in
        // this class passes an empty string.
        if (null != ShareHelper.getImageLoader()) {
            ShareHelper.getImageLoader().onToolUse(channel);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The Weibo SSO handler receives every result unless shareFrom is 4369.
        if (ssoHandler != null && shareFrom != 4369 ) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Only request codes 10103 and 10104 go to the QQ SDK, with a new QqShareListener that
        // sets the result and finishes.
        if (requestCode == 10103 || requestCode == 10104) {
            if (tencent != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
            }
        }
    }
    /** 新浪微博回调 **/
    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response is ignored.
        if (baseResp != null) {
            Intent intent = new Intent();
            // Code 0 sets "weibo_share_result" to "1"; code 1 finishes with no result; code 2
            // reports failure code 2 and sets "0". Any other code leaves the sheet open.
            switch (baseResp.errCode) {
                case 0:
                    // "分享成功";
                    intent.putExtra("weibo_share_result", "1");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case 1:
                    // "分享取消";
                    finish();
                    break;
                case 2:
                    // "分享失败";
                    ShareStatistics.reportFailureByCode(2);
                    intent.putExtra("weibo_share_result", "0");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to the Weibo API so that a response it carries reaches onResponse.
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Treats a finger lift above the top edge of pop_layout as a tap outside the sheet, so it
        // posts the cancel channel and closes.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pop_layout);
        int top = linearLayout.getTop();// 获取Y坐标
        int y = (int) event.getY();// 获取Y坐标
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (y < top) {
                        postChannelEvent(cancelChannel);
                    finish();

                }
                break;
            default:
                break;
        }
        // The event still goes to the default handler after any finish.
        return super.onTouchEvent(event);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // 如果要求自动关闭，则在onResume后关闭自己
        if (shouldFinishOnResume && !resumed) {
            // resumed is never set true in this class, so the first onResume after a WeChat friend
            // tap closes the sheet.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the QQ SDK instance created in onCreate.
        if (tencent != null) {
            tencent.releaseResource();
        }
        super.onDestroy();
    }
    /**
     * Set by initShareCallback; the WeChat methods check it for null before finishing.
     */
    private ShareHelper.ShareCallback shareCallback=null;
    /**
     * Read from the isNeedChannelCallback extra; it gates both notifications in postChannelEvent.
     */
    private boolean needChannelCallback = false;
    ShareHelper.ShareMarker channelListener = new ShareHelper.ShareMarker() {

    };
}
