/*
 * Static helpers that open screens in the host app: by explicit class name, by action string, or
 * by a numeric message code that parseMessage maps to an action. Every started intent carries
 * FLAG_ACTIVITY_NEW_TASK, which lets callers pass an application or service context rather than an
 * activity.
 */
package com.mivaro.mobile.yunxin.depend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YunXinUtils {

    // 数据库
    private static final String DB_NAME = "YUNXIN_PLUGIN";

    private static final String TAG = "YunXinUtils";
    private static String YunXinPluginName() {
        return "";
    };

    /*
     * 跳转云信消息
     */
    public static void launchNewsListActivity(Context context) {
        // 云信消息首页
        Intent intent = new Intent();
        // The class is resolved within the context's own package; if no such activity is declared,
        // startActivity throws ActivityNotFoundException.
        intent.setClassName(context, "com.mivaro.mobile.yunxin.activity.NewsListActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchChatActivityByChannelId(Context context) {
    }

    public static void launchChatActivityByProduct(Context context) {
    }

    /*
     * app内启动web页面,参数url支持带参
     */
    public static void toWebview(Context context, String url) {
        // When offline only a toast is shown and no intent is sent; otherwise url goes unchanged
        // into the "url" extra.
        if (!NetworkUtils
                .isNetworkConnected(context)) {
            ToastUtils.showToast(context,
                    "网络不可用，请检查网络设置");
        } else {
            LogUtils.debug("toWebview url: " + url);
            final Intent intent = new Intent(
                    "com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    public static void parseMessage(Context context, int type, String url, String content, Bundle extended) {
        String msgType = url;
        // The url argument carries the numeric message code, not a link; it is trimmed and parsed,
        // and a null or non-numeric value throws out of this method. For code 1002 the link is in
        // content.
        int msgType1 = Integer.parseInt(msgType.trim());
        switch (msgType1) {
            case 10000:
                try {
                    // content must be a JSON object; a missing query or title becomes "" through
                    // optString, and invalid JSON is printed with no screen opened.
                    JSONObject obj = new JSONObject(content);
                    String query = obj.optString("query");
                    String title = obj.optString("title");
                    Intent mediaIntent = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC_LIST");
                    mediaIntent.putExtra("query", query);
                    mediaIntent.putExtra("title", title);
                    mediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mediaIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10001:
                //打开节目精选列表页面
                Intent mediaIntent = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO_LIST");
                // content is passed through unparsed as programId.
                mediaIntent.putExtra("programId", content);
                mediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mediaIntent);
                break;
            case 10002:
                Intent mediaListIntent = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC");
                mediaListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mediaListIntent);
                break;
            case 10003:
                Intent audioListIntent = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO");
                audioListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(audioListIntent);
                break;
            // Goes through toWebview, so its network check and toast apply.
            case 1002:
                //web url
                toWebview(context, content);
                break;
            // Unknown codes are ignored without a log.
            default:
                break;
        }
    }


    public static void login(Context context) {
    };

    public static void logout(Context context,String type) {
    };

}
