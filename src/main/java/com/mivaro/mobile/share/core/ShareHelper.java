/*
 * Builds and sends share requests to WeChat, QQ, Qzone and Weibo through their SDKs, together with
 * the image and link helpers those requests need. Each share method tags the target link with
 * channel-specific utm parameters through appendUtmParams. It then shrinks or saves the image as
 * the channel requires (compressBitmap, compressToThumb, saveBitmapToFile) and hands a request to
 * an SDK object. Static fields hold the app ids and keys, a lazily built WeChat API and listener
 * references shared by all callers, so the ids must be set before the first share. Missing-client
 * errors go to a main-looper Handler that shows a toast.
 */
package com.mivaro.mobile.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mivaro.mobile.share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * Configuration filled in by the app: getWxApi reads wxAppId only when it first creates the
     * API, while sendWeiboMessage reads the Weibo key, redirect URL and scope on every call.
     */
    public static String wxAppId = "";
    public static String qqAppId = "";
    public static String weiboAppKey = "";
    public static String appSecret = "";
    public static String weiboRedirectUrl = "";
    public static String weiboScope = "";
    public static String wxScene = "0";
    public static String qzoneScene = "0";

    /**
     * Single shared WeChat API; getWxApi creates it, and shareWebpageToWeixin sends through it
     * directly, so that method needs getWxApi to have run first.
     */
    public static IWXAPI wxApi;
    private static ShareCallback shareCallback;
    private static ShareUrlListener shareUrlListener;
    private static ShareErrorListener errorListener;
    private static ShareToolListener imageLoader;

    // 在主线程弹出错误提示
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the toast is shown on the UI thread whichever thread posted
        // the message. msg.obj must be a Context, and the text comes from the "errorhint" bundle
        // entry; any other what value is ignored.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 100000:
                case 100001:
                case 100002:
                    Toast.makeText((Context) msg.obj, bundle.getString("errorhint"), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 判断第三方应用是否已安装
     *
     * @return 1 已安装 0 未安装 2 应用列表不完整 3 需要升级
     */
    public static int checkAppInstalled(Context context, String compare) {

        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        // 获取的packagename 去匹配
        if (packageInfos != null) {
            int i = packageInfos.size();
            // A list of fewer than four packages is reported as incomplete (2) without being
            // searched.
            if (i < 4) {
                return 2;
            }
            for (int j = 0; j < i; j++) {
                String packName = packageInfos.get(j).packageName;
                if (packName.equals(compare)) {
                    // Only the WeChat package gets a version check: an installed copy with
                    // versionCode below 354 yields 3 instead of 1.
                    if (packName.equals("com.tencent.mm")) {
                        if (packageInfos.get(j).versionCode < 354) {
                            return 3;
                        }
                    }
                    return 1;
                }
            }
        }
        // Reached when the list is null or no package name matches.
        return 0;
    }

    /**
     * 压缩图片
     */
    public static Bitmap compressBitmap(Bitmap bMap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG encoding at quality 100 is used only to measure the size; the returned bitmap
        // is either the input itself or a scaled copy.
        bMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int bitmapBytes = baos.toByteArray().length;

        double maxWeChatShareSize = 20;
        double bitmapKBytes = (double) bitmapBytes / 1024;
        if (bitmapKBytes > maxWeChatShareSize) {
            // Dividing both sides by the square root shrinks the pixel area by the full ratio. At
            // 80 KB the ratio is sqrt(80/20) = 2, so a 400x300 bitmap becomes 200x150. The result
            // is not measured again.
            double ratio = Math.sqrt(bitmapKBytes / maxWeChatShareSize);
            return scaleBitmap(bMap, bMap.getWidth() / ratio, bMap.getHeight() / ratio);
        } else {
            return bMap;
        }

    }

    /**
     * 图片按比例缩放
     */
    public static Bitmap scaleBitmap(Bitmap origin, double ratioWidth, double ratioHeight) {
        // ratioWidth and ratioHeight act as target sizes in pixels, because each is divided by the
        // current size: a target of 200 for a 400-pixel width gives a factor of 0.5.
        float scaleWidth = ((float) ratioWidth) / origin.getWidth();
        float scaleHeight = ((float) ratioHeight) / origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        int width = origin.getWidth();
        int height = origin.getHeight();
        // The matrix is applied over the full source rectangle, and filter=true smooths the
        // resampling.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    /**
     * 获取微信api
     */
    public static IWXAPI getWxApi(Context context) {
        // Created and registered once; later calls return the same instance, ignore their context
        // and do not pick up a changed wxAppId.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
            wxApi.registerApp(wxAppId);
        }
        return wxApi;
    }

    /**
     * 获取分享内容的来源文案
     */
    public static String getShareSourceText() {
        return "来自示例商城的分享";
    }

    /**
     * 保存图片至手机，供第三方如qq平台使用
     */
    public static String saveBitmapToFile(Bitmap bitmap, String _file) {
        // Returns "" for a null bitmap or any write failure, which callers detect with
        // TextUtils.isEmpty.
        if (bitmap == null)
            return "";

        if (_file == null || _file.length() == 0)
            _file = "share.jpg";

        Bitmap mbitmap = Bitmap.createBitmap(bitmap);
        File f = new File("/sdcard/example.shop/image/share/");
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            // Every call with the same name writes to the same file, so repeated shares overwrite
            // the previous image.
            FileOutputStream fOut = new FileOutputStream(f.getPath() + "/" + _file);
            mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.close();
        } catch (Exception e) {
            return "";
        }
        return "/sdcard/example.shop/image/share/" + _file;
    }

    /**
     * 添加来源参数
     */
    public static String appendUtmParams(String txt, int target) {
        // Target codes 1, 2, 3, 4, 6, 7, 8 and 10 each have a branch; any other code returns the
        // text unchanged. In each branch utm_source is added only if absent, joined with "?" or
        // "&" depending on whether the text already holds "?". utm_medium is then added with "&"
        // only if absent.
        String shareLink = new String(txt);
        switch (target) {
            // Code 1 turns "/item" into "/item?utm_source=share-wx&utm_medium=…-wxfriends", and
            // "/item?id=7" into "/item?id=7&utm_source=share-wx&…". A link that already carries
            // both parameters is left alone.
            case 1:
                if (!containsUtmSource(shareLink)) {
                    shareLink += containsQuery(shareLink) ? "&" : "?";
                    shareLink += "utm_source=share-wx";
                }
                if (!containsUtmMedium(shareLink)) {
                    shareLink += "&utm_medium=2cd5ed46-wxfriends";
                }
                break;
            // Same source as code 1; only the medium differs, and codes 3 and 4 pair up in the
            // same way for QQ.
            case 2:
                if (!containsUtmSource(shareLink)) {
                    shareLink += containsQuery(shareLink) ? "&" : "?";
                    shareLink += "utm_source=share-wx";
                }
                if (!containsUtmMedium(shareLink)) {
                    shareLink += "&utm_medium=2cd5ed46-wxmoments";
                }
                break;
            case 3:
                if (!containsUtmSource(shareLink)) {
                    shareLink += containsQuery(shareLink) ? "&" : "?";
                    shareLink += "utm_source=share-qq";
                }
                if (!containsUtmMedium(shareLink)) {
                    shareLink += "&utm_medium=2cd5ed46-qqfriends";
                }
                break;
            case 4:
                if (!containsUtmSource(shareLink)) {
                    shareLink += containsQuery(shareLink) ? "&" : "?";
                    shareLink += "utm_source=share-qq";
                }
                if (!containsUtmMedium(shareLink)) {
                    shareLink += "&utm_medium=2cd5ed46-qqzone";
                }
                break;
            case 6:
                if (!containsUtmSource(shareLink)) {
                    shareLink += containsQuery(shareLink) ? "&" : "?";
                    shareLink += "utm_source=share-sinaweibo";
                }
                if (!containsUtmMedium(shareLink)) {
                    shareLink += "&utm_medium=2cd5ed46-sinaweibo";
                }
                break;
            case 7:
                if (!containsUtmSource(shareLink)) {
                    shareLink += containsQuery(shareLink) ? "&" : "?";
                    shareLink += "utm_source=share-qrcode";
                }
                if (!containsUtmMedium(shareLink)) {
                    shareLink += "&utm_medium=2cd5ed46-qrcode";
                }
                break;
            case 8:
                if (!containsUtmSource(shareLink)) {
                    shareLink += containsQuery(shareLink) ? "&" : "?";
                    shareLink += "utm_source=share-copyurl";
                }
                if (!containsUtmMedium(shareLink)) {
                    shareLink += "&utm_medium=2cd5ed46-copyurl";
                }
                break;
            case 10:
                if (!containsUtmSource(shareLink)) {
                    shareLink += containsQuery(shareLink) ? "&" : "?";
                    shareLink += "utm_source=share-snqz";
                }
                if (!containsUtmMedium(shareLink)) {
                    shareLink += "&utm_medium=2cd5ed46-snqz";
                }
                break;
        }
        return shareLink;
    }

    /*
     * 是否包含？
     */
    public static boolean containsQuery(String txt) {
        // These are plain substring tests, so a "?" anywhere counts as an existing query, and
        // "utm_source" or "utm_medium" matches anywhere in the text, not only as a parameter name.
        return txt.contains("?");
    }

    /*
     * 是否包含utm_source
     */
    public static boolean containsUtmSource(String txt) {
        return txt.contains("utm_source");
    }

    /*
     * 是否包含utm_medium
     */
    public static boolean containsUtmMedium(String txt) {
        return txt.contains("utm_medium");
    }

    /*
     * 分享回调
     */
    public interface ShareCallback {
        boolean isNeedAutoFinish();
    }

    /*
     * 分享回调
     */
    public interface ShareMarker {
    }

    /*
     * 获取分享地址
     */
    public interface ShareUrlListener {
        void onUrl(String url);
    }

    /*
     * 错误回调
     */
    public interface ShareErrorListener {
        void onError(int error_type);

        void onChannelClick(int channel);
    }

    /*
     * 分享工具使用回调
     */
    public interface ShareToolListener {
        void onToolUse(String channel);
    }

    public static void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    /**
     * Returns JPEG bytes of at most max (131072) bytes; the size checks compare byte counts.
     */
    public static byte[] compressToThumb(Bitmap bitmap, boolean forMiniProgram) {
        //原始大小
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        int len = byteStream.toByteArray().length;
        float sizeKb = (float) len;
        //小于128kb可以直接使用
        int max = 131072;
        if (sizeKb < max) {
            return byteStream.toByteArray();
        }
        //计算缩放的大小
        float scal = (float) Math.sqrt(((float) max) / sizeKb);
        Matrix matrix = new Matrix();
        matrix.setScale(scal, scal);
        Bitmap centerCorpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        byteStream.reset();
        centerCorpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        // setScale replaces the matrix each pass, so every pass shrinks the current bitmap to 90%
        // per side and the shrinking compounds through the bitmap rather than the matrix. This
        // repeats until the encoding fits.
        while (byteStream.toByteArray().length > max) {
            matrix.setScale(0.9f, 0.9f);
            centerCorpBitmap = Bitmap.createBitmap(centerCorpBitmap, 0, 0, centerCorpBitmap.getWidth(), centerCorpBitmap.getHeight(), matrix, true);
            byteStream.reset();
            centerCorpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        }
        byte[] returnArray = byteStream.toByteArray();
        try {
            byteStream.close();
        } catch (Exception e) {
            //ignore
        }
        return returnArray;
    }

    /**
     * Returns the field, or null when no listener has been stored.
     */
    public static ShareUrlListener getShareUrlListener() {
        if (shareUrlListener != null) {
            return shareUrlListener;
        }
        return null;
    }

    public static ShareToolListener getImageLoader() {
        return imageLoader;
    }

    public static ShareErrorListener getErrorListener() {
        if (errorListener != null) {
            return errorListener;
        }
        return null;
    }

    /**
     * 分享图片到微信
     *
     * @param bitmap 图片
     * @param scene  分享场景 "1" 为好友，其他为朋友圈
     */
    public static void shareImageToWeixin(Context context, Bitmap bitmap, String scene, IWXAPI api) {
        // A null bitmap returns silently, with no toast and no request.
        if (bitmap == null) {
            return;
        }
        // With WeChat absent, message code 100000 carries the hint text to mainHandler and nothing
        // is sent.
        if (!isPackageInstalled(context, "com.tencent.mm") && mainHandler != null) {
            Message msg = new Message();
            msg.what = 100000;
            msg.obj = context;
            Bundle errorHint = new Bundle();
            errorHint.putString("errorhint", context.getString(R.string.app_share_no_weixin));
            msg.setData(errorHint);
            mainHandler.sendMessage(msg);
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imageObject);

        SendMessageToWX.Req recParam = new SendMessageToWX.Req();
        recParam.transaction = buildTransaction("img");
        recParam.message = msg;
        // "1" selects a chat session and any other value the timeline; scene must not be null.
        recParam.scene = scene.equals("1") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(recParam);
    }

    /**
     * 分享本地图片到qq好友
     *
     * @param imageLoc 本地图片路径
     */
    public static void shareImageToQQ(Activity activity, Tencent mTencent, String imageLoc, IUiListener qqShareListener) {
        // With QQ absent, message code 100001 carries the hint, and the listener is never called.
        if (!isPackageInstalled(activity, "com.tencent.mobileqq") && mainHandler != null) {
            Message msg = new Message();
            msg.what = 100001;
            msg.obj = activity;
            Bundle errorHint = new Bundle();
            errorHint.putString("errorhint", activity.getString(R.string.app_share_no_qq_client));
            msg.setData(errorHint);
            mainHandler.sendMessage(msg);
            return;
        }
        // An empty path sends nothing and gives the listener no callback.
        if (!TextUtils.isEmpty(imageLoc)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imageLoc);
            mTencent.shareToQQ(activity, params, qqShareListener);
        }
    }

    /**
     * 分享网页到qq空间
     */
    public static void shareWebToQzone(Activity activity, Tencent mTencent, String title, String shareContent, String imageUrl, Bitmap bitmap, String shareUrl, IUiListener qqShareListener) {
        // Qzone web share: the target link is tagged with code 4, and images go in a list under
        // "imageUrl".
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", shareContent);
        String targetUrl = appendUtmParams(shareUrl, 4);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        // A remote image URL wins; otherwise the bitmap is saved to share.jpg and its path used.
        // If both are missing, an empty list is sent.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrls.add(imageUrl);
        } else {
            String path = ShareHelper.saveBitmapToFile(bitmap, "share.jpg");
            if (!TextUtils.isEmpty(path)) {
                imageUrls.add(path);
            }
        }
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(activity, params, qqShareListener);
    }

    /**
     * Like shareWebToQzone, but the link is tagged with code 3, a single "imageUrl" string is used
     * and the app name is added.
     */
    public static void shareWebToQQ(Activity activity, Tencent mTencent, String title, String content, String imageUrl, Bitmap bitmap, String shareUrl, IUiListener qqShareListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        String targetUrl = appendUtmParams(shareUrl, 3);
        params.putString("targetUrl", targetUrl);

        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        } else {
            String path = ShareHelper.saveBitmapToFile(bitmap, "share.jpg");
            if (!TextUtils.isEmpty(path)) {
                params.putString("imageUrl", path);
            }
        }
        params.putString("appName", activity.getString(R.string.app_name));
        mTencent.shareToQQ(activity, params, qqShareListener);
    }

    /**
     * 分享文本和图片到新浪微博
     *
     * @param text 分享文本
     */
    public static void shareToWeibo(final Context context, final String text, final Bitmap bitmap, final IWeiboShareAPI api, final SsoHandler sso) {
        // A stored valid token sends at once; otherwise SSO login runs first, and the share
        // follows only if it yields a valid token.
        Oauth2AccessToken mAccessToken = TokenStore.readAccessToken(context);
        if (mAccessToken.isSessionValid()) {
            sendWeiboMessage(context, appendUtmParams(text, 6), bitmap, api);
        } else {
            // Cancel and error callbacks are empty, so a failed or cancelled login ends the share
            // without feedback.
            sso.authorize(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle values) {
                    Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    if (mAccessToken.isSessionValid()) {
                        TokenStore.writeAccessToken(context, mAccessToken);

                        sendWeiboMessage(context, ShareHelper.appendUtmParams(text, 6), bitmap, api);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWeiboException(WeiboException e) {

                }
            });
        }

    }

    /**
     * Text and image are each optional and left out when empty or null. The context is cast to
     * Activity, so it must be one. A null api sends nothing, and onComplete stores whatever token
     * the response carries.
     */
    private static void sendWeiboMessage(Context context, String text, Bitmap bitmap, IWeiboShareAPI api) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(text)) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            weiboMessage.textObject = textObject;
        }
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Weibo gets a plain millisecond timestamp as its transaction id, unlike the prefixed ids
        // from buildTransaction.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(context, weiboAppKey, weiboRedirectUrl, weiboScope);
        Oauth2AccessToken accessToken = TokenStore.readAccessToken(context);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        if (api != null) {
            api.sendRequest((Activity) context, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    TokenStore.writeAccessToken(context, newToken);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Uses the static wxApi, so getWxApi must have created it; shareWebpageToWeixinWithApi does
     * the same work with a caller-supplied api.
     */
    public static void shareWebpageToWeixin(Context context, String title, String content, Bitmap thumb, String url, String scene) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = ShareHelper.appendUtmParams(url, scene.equals("1") ? 1 : 2);
        WXMediaMessage msg = new WXMediaMessage(webPageObject);
        // Scene "1" uses title as the heading; otherwise content serves as both heading and
        // description. This scene choice also picks link code 1 or 2.
        msg.title = scene.equals("1") ? title : content;
        msg.description = content;
        Bitmap thumbBmp = thumb;
        // Without a thumbnail the bundled icon is used, and either way compressBitmap reduces it
        // to about 20 KB.
        if (thumb == null) {
            thumbBmp = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.icon_dl);
        }
        thumbBmp = compressBitmap(thumbBmp);

        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req recParam = new SendMessageToWX.Req();
        recParam.transaction = buildTransaction("webpage");
        recParam.message = msg;
        recParam.scene = scene.equals("1") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(recParam);
    }

    /**
     * Same steps as shareWebpageToWeixin, but sends through the api argument instead of the static
     * wxApi.
     */
    public static void shareWebpageToWeixinWithApi(Context context, String title, String content, Bitmap thumb, String url, String scene, IWXAPI api) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = ShareHelper.appendUtmParams(url, scene.equals("1") ? 1 : 2);
        WXMediaMessage msg = new WXMediaMessage(webPageObject);
        msg.title = scene.equals("1") ? title : content;
        msg.description = content;
        Bitmap thumbBmp = thumb;
        if (thumb == null) {
            thumbBmp = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.icon_dl);
        }
        thumbBmp = compressBitmap(thumbBmp);

        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req recParam = new SendMessageToWX.Req();
        recParam.transaction = buildTransaction("webpage");
        recParam.message = msg;
        recParam.scene = scene.equals("1") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(recParam);
    }

    public static void shareMiniProgram(Context context, String userName, String path, String webPageUrl, String title, String contentText, Bitmap smallThumbBmp, IWXAPI api) {
        WXMiniProgramObject launchMiniProgram = new WXMiniProgramObject();
        launchMiniProgram.webpageUrl = webPageUrl;
        launchMiniProgram.userName = userName;
        launchMiniProgram.path = path;

        WXMediaMessage msg = new WXMediaMessage(launchMiniProgram);
        msg.title = title;
        msg.description = contentText;
        // A null or recycled bitmap is replaced by the bundled icon, since compressing a recycled
        // bitmap cannot work.
        if (smallThumbBmp == null || smallThumbBmp.isRecycled()) {
            smallThumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.square_lion_icon);
        }
        msg.thumbData = ShareHelper.compressToThumb(smallThumbBmp, true);

        SendMessageToWX.Req recParam = new SendMessageToWX.Req();
        recParam.transaction = buildTransaction("miniProgram");
        recParam.message = msg;
        // The scene is fixed to the timeline here, whatever the caller intends.
        recParam.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(recParam);
    }

    /**
     * Prefix plus current milliseconds, e.g. "img" followed by the time; a null type gives the
     * time alone. Two calls in the same millisecond with the same prefix collide.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which the catch turns
     * into false.
     */
    private static boolean isPackageInstalled(final Context context, final String packageName) {

        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = null;
            info = packageManager.getPackageInfo(packageName, 0);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }
}
