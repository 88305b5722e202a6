/*
 * Hosts a Weex page inside a title-bar layout: it resolves which bundle to show from the launching
 * intent, fetches it over HTTP or loads it from assets, and renders it into the container through
 * a WXSDKInstance. http and https URIs go through loadWXfromService, which downloads the script
 * and renders when the response arrives; other schemes go through loadWXfromLocal, which renders
 * from a task posted to the container. mUriList records visited URIs, and the back key and back
 * button walk it by reloading the previous entry. mConfigMap carries the current bundleUrl into
 * each render, and the render listener callbacks attach the produced view and hide the progress
 * dialog.
 */
package com.mivaro.weex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.ShopBaseActivity;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.weex.https.WXHttpManager;
import com.mivaro.weex.https.WXHttpTask;
import com.mivaro.weex.https.WXRequestListener;
import com.mivaro.weex.util.headset.ScreenUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPageActivity extends ShopBaseActivity implements IWXRenderListener {

    private static final String TAG = "WXPageActivity";

    /**
     * Current rendering instance, null until the first load. It is replaced on every remote load
     * and on a local reload, and lifecycle forwarding and render callbacks use whichever instance
     * is stored here.
     */
    private WXSDKInstance mInstance;
    private ViewGroup mContainer;
    private FragmentActivity mContext;
    private TextView mTitleView;
    private Uri mUri;
    private ImageView mBackView;
    private ImageView mShareView;
    private JSONObject mRightItemJson;
    /**
     * Navigation history in visit order. A URI is appended only if it is not already present, so
     * revisiting an earlier page does not grow the list.
     */
    private ArrayList<Uri> mUriList = new ArrayList<Uri>();
    /**
     * Options passed to every render call; its "bundleUrl" key is overwritten with the URL being
     * rendered just before each render.
     */
    private HashMap mConfigMap = new HashMap();
    private View root_view;
    private String shareContent;
    private String shareIconUrl;
    private String shareTitle;
    private String shareUrl;
    private View mWAView;
    /**
     * Subtracted from the container height to get the render height; nothing here changes it from
     * 0, so the full container height is used.
     */
    private int headerHeight = 0;
    private String bundleUrl;

    private String assembleFilePath(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return "";
        }

        return uri.getPath().replaceFirst("/","");
    }

    /**
     * Only reached from onException, when the type part of the error code is 1.
     */
    private void degradeAlert(String codeType) {
        new AlertDialog.Builder(mContext)
                .setTitle("Downgrade success")
                .setMessage(codeType)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Chooses the URI to show. It uses the "bundleUrl" extra when present, otherwise the URI kept
     * from an earlier call, or a built-in default when there is neither a URI yet nor any extras.
     * The chosen URI is added to the history, and its scheme decides between the remote and the
     * local load.
     */
    public void dealIntent(Intent intent) {
        String renderUrl;
        Bundle extras = intent.getExtras();
        // The default applies only on a call without extras while no URI has been set; later calls
        // without extras keep the current URI.
        if (mUri == null && extras == null) {
            mUri = Uri.parse("http://t.cn?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.0/build/TC__Home.js");
        }

        // With extras but no bundleUrl key, mUri is left unchanged, which on a first call means it
        // stays null and leads to the finish below.
        if(extras != null){
            bundleUrl = extras.getString("bundleUrl");
            SuningLog.e(TAG,"bundleUrl=="+bundleUrl);
            if(bundleUrl != null){
                mConfigMap.put("bundleUrl",bundleUrl);
                mUri = Uri.parse(bundleUrl);
            }
        }else {
            // mUri is non-null here: it was either just set to the default or kept from an earlier
            // call.
            mConfigMap.put("bundleUrl", mUri.toString());
        }

        // Reached only when extras exist without a bundleUrl and no earlier URI is known. The
        // activity finishes without creating an instance, which is why onCreate checks mInstance
        // afterwards.
        if (mUri == null) {
            Toast.makeText(mContext,"the uri is empty!",Toast.LENGTH_SHORT).show();
            mContext.finish();
            return;
        }

        if (!mUriList.contains(mUri)) {
            mUriList.add(mUri);
        }

        SuningLog.e("TestScript_Guide mUri==",mUri.toString());

        if (TextUtils.equals("http", mUri.getScheme()) || TextUtils.equals("https", mUri.getScheme())) {
            //check if any valid params exists: local or remote service
            renderUrl = mUri.getQueryParameter("_wx_tpl");
            if (TextUtils.isEmpty(renderUrl)) {
                renderUrl = mUri.toString();
            }
            loadWXfromService(renderUrl);
        } else {
            // Any other scheme is read from the app's assets; reload is false, so an existing
            // instance is reused.
            loadWXfromLocal(false);
        }
    }

    /**
     * Same scheme dispatch as the end of dealIntent, but for a URI taken from the history, so it
     * neither reads an intent nor adds to mUriList.
     */
    private void loadWXUri(Uri uri) {
        mUri = uri;
        String renderUrl;
        if (TextUtils.equals("http", mUri.getScheme()) || TextUtils.equals("https", mUri.getScheme())) {
            //check if any valid params exists: local or remote service
            renderUrl = mUri.getQueryParameter("_wx_tpl");
            if (TextUtils.isEmpty(renderUrl)) {
                renderUrl = mUri.toString();
            }
            loadWXfromService(renderUrl);
        } else {
            loadWXfromLocal(false);
        }
    }

    /**
     * With reload true the current instance is destroyed first; otherwise an existing instance is
     * reused and a new one is created only when none exists.
     */
    private void loadWXfromLocal(boolean reload) {
        if (reload && mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        if (mInstance == null) {
            mInstance = new WXSDKInstance(mContext);
            mInstance.registerRenderListener(this);
        }

        // The render runs from a task posted to the container rather than immediately, and it
        // reads mUri and the container height at that later point.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                Activity a = mContext;
                Rect rect = new Rect();
                a.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                mConfigMap.put("bundleUrl", mUri.toString());
                String url = null;
                // file URIs become asset-relative paths; any other scheme is passed whole to the
                // asset loader.
                if ("file".equalsIgnoreCase(mUri.getScheme())) {
                    url = assembleFilePath(mUri);
                } else {
                    url = mUri.toString();
                }
                // Width is the display width and height is the container height minus
                // headerHeight. The outcome arrives through the listener callbacks below, not as a
                // return value.
                mInstance.render(
                        TAG,
                        WXFileUtils.loadAsset(url, mContext),       /// 加载本地asset中 js
                        mConfigMap,
                        null,
                        ScreenUtil.getDisplayWidth(mContext),
                        mContainer.getHeight()-headerHeight,
                        WXRenderStrategy.APPEND_ASYNC
                );  /// 渲染

            }
        });
    }

    /**
     * Shows a progress dialog, swaps in a fresh instance and downloads the script. The dialog is
     * hidden on a download error, on an empty body, or by the render callbacks once rendering
     * ends.
     */
    private void loadWXfromService(final String url) {
        ShopBaseActivity activity = (ShopBaseActivity) mContext;
        activity.displayProgressDialog("正在加载");
        // The previous instance is destroyed whenever one exists, so each remote load starts from
        // a new instance with this activity as its render listener.
        if (mInstance != null) {
            mInstance.destroy();
        }
        mInstance = new WXSDKInstance(mContext);
        mInstance.registerRenderListener(this);
        WXHttpTask httpTask = new WXHttpTask();
        httpTask.url = url;
        httpTask.requestListener = new WXRequestListener() {
            @Override
            public void onSuccess(WXHttpTask task) {
                try {
                    // Returns without rendering if no instance is stored when the response
                    // arrives.
                    if (mInstance == null) {
                        return;
                    }
                    SuningLog.e(TAG, "into--[http:onSuccess] url:" + url);
                    mConfigMap.put("bundleUrl", url);
                    String jsFragment = null;
                    // The body is decoded as UTF-8; an encoding failure or running out of memory
                    // leaves jsFragment null, which falls into the empty branch below.
                    try {
                        jsFragment = new String(task.response.data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e(WXManager.TAG, e);
                    } catch (OutOfMemoryError error) {
                        SuningLog.e(WXManager.TAG, error);
                    }

                    if (!TextUtils.isEmpty(jsFragment)) {
                        mInstance.render(
                                TAG,
                                jsFragment,
                                mConfigMap,
                                null,
                                ScreenUtil.getDisplayWidth(mContext),
                                mContainer.getHeight()-headerHeight,
                                WXRenderStrategy.APPEND_ASYNC
                        );
                    } else {
                        ((ShopBaseActivity)mContext).hideProgressDialog();
                        Toast.makeText(mContext, "数据处理异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    SuningLog.e(WXManager.TAG, e);
                }
            }

            @Override
            public void onError(WXHttpTask task) {
                // A failed download hides the dialog and shows a network error toast; the entry
                // added to mUriList in dealIntent stays there.
                SuningLog.e(TAG, "into--[http:onError]");
                try {
                    ((ShopBaseActivity)mContext).hideProgressDialog();
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    SuningLog.e(WXManager.TAG, e);
                }
            }
        };

        WXHttpManager.getInstance().sendRequest(httpTask);
    }

    /**
     * With fewer than two history entries the default back action runs; otherwise the previous
     * entry is reloaded and the last removed. E.g. with [A, B, C], B is reloaded and the list
     * becomes [A, B].
     */
    @Override
    public void onBackPressed() {
        SuningLog.i("weex uri list size " + mUriList.size());

        if (mUriList.size() < 2) {
            super.onBackPressed();
        } else {  /// 不止有一个weex页面跳转情况
            // The reload comes before the removal, so size - 2 still points at the previous page.
            loadWXUri(mUriList.get(mUriList.size() - 2));  /// 重新load 上一个weex页面
            mUriList.remove(mUriList.size() - 1);
        }
    }

    /**
     * Attaches the view produced by a render to the container, first removing the view from an
     * earlier render if it is still attached there.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        SuningLog.e("into--[onViewCreated]");
        // Remove the view from its parent if it will be added again
        if (mWAView != null && mContainer != null && mWAView.getParent() == mContainer) {
            mContainer.removeView(mWAView);
        }

        mWAView = view;

        if (mContainer != null) {
            mContainer.addView(mWAView);
            mContainer.requestLayout();
        }
        SuningLog.d("WARenderListener", "renderSuccess");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        ((ShopBaseActivity)mContext).hideProgressDialog();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        ((ShopBaseActivity)mContext).hideProgressDialog();
    }

    /**
     * Codes containing a pipe are split into a type before the first pipe and a code after it;
     * e.g. "1|42" gives type 1 and code 42 and shows the dialog, while "2|42" shows a toast. Codes
     * without a pipe only hide the progress dialog.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        ((ShopBaseActivity)mContext).hideProgressDialog();
        if (!TextUtils.isEmpty(errCode)) {
            if (errCode.contains("|")) {
                String[] errDetail = errCode.split("\\|");
                String code = errDetail[1];
                String codeType = errCode.substring(0, errCode.indexOf("|"));
                if (TextUtils.equals("1", codeType)) {
                    degradeAlert("codeType:" + codeType + "\n errCode:" + code + "\n ErrorInfo:" + msg);
                } else {
                    Toast.makeText(mContext, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setLightStatusBarTransparent(this.getWindow());

        setContentView(R.layout.activity_wxpage_with_titlebar);

        // On API 23 and above the root view is padded by the status bar height so the content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            root_view = findViewById(R.id.root_view);
            root_view.setPadding(0,WindowUtils.getStatusBarHeight(this),0,0);
        }

        mContext = this;
        mContainer = (ViewGroup) findViewById(R.id.container);
        mTitleView = (TextView) findViewById(com.tencent.ai.R.id.title);
        mBackView = (ImageView) findViewById(R.id.btn_left);
        // Same history walk as onBackPressed, except that it calls finish directly when there is
        // no earlier page.
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuningLog.i("weex uri list size " + mUriList.size());
                if (mUriList.size() < 2) {
                    finish();
                } else {
                    loadWXUri(mUriList.get(mUriList.size() - 2));
                    mUriList.remove(mUriList.size() - 1);


                }
            }
        });
        mShareView = (ImageView) findViewById(R.id.btn_right);
        // The share button starts hidden and its click listener does nothing.
        mShareView.setVisibility(View.INVISIBLE);
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // custom your navigator adapter
        WXSDKEngine.setActivityNavBarSetter(new NavigatorAdapter());

        dealIntent(mContext.getIntent());
        // dealIntent may finish the activity without creating an instance
        if (mInstance != null) {
            mInstance.onActivityCreate();
        }
    }

    /**
     * Replaces the stored intent so later getIntent calls see it, then loads its page, which adds
     * it to the history.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SuningLog.i(TAG, "onNewIntent");
        setIntent(intent);
        dealIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle forward is skipped while no instance exists, e.g. after dealIntent
        // finished early.
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
    }

    /**
     * Answers engine navigator calls; true reports a call as handled. Only the title and the right
     * item are acted on, while setNavBarLeftItem reports success without doing anything.
     */
    private class NavigatorAdapter implements IActivityNavBarSetter {

        @Override
        public boolean pop(String param) {
            return false;
        }

        @Override
        public boolean push(String param) {
            return false;
        }

        @Override
        public boolean setNavBarLeftItem(String param) {
            return true;
        }

        @Override
        public boolean clearNavBarLeftItem(String param) {
            return false;
        }

        @Override
        public boolean setNavBarRightItem(String param) {
            SuningLog.i(TAG + " setNavBarRightItem " + param);
            JSONObject json = null;
            try {
                // On a parse error the previously stored right item is kept, so the result tells
                // whether any right item has been stored so far.
                json = new JSONObject(param);
                mRightItemJson = json;
            } catch (JSONException e) {
                SuningLog.e(WXManager.TAG,e);
            }
            return mRightItemJson != null;
        }

        @Override
        public boolean clearNavBarRightItem(String param) {
            return false;
        }

        @Override
        public boolean setNavBarMoreItem(String param) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String param) {
            return false;
        }

        /**
         * Reads the title and the four share fields from a JSON object; missing keys become empty
         * strings through optString, and malformed JSON returns false before the title is changed.
         */
        @Override
        public boolean setNavBarTitle(String param) {
            SuningLog.i(TAG + " setNavBarTitle " + param);
            try {
                JSONObject json = new JSONObject(param);
                String title = json.optString("title");
                mTitleView.setText(title);
                shareContent = json.optString("shareContent");
                shareIconUrl = json.optString("shareIconUrl");
                shareTitle = json.optString("shareTitle");
                shareUrl = json.optString("shareUrl");
                if (TextUtils.isEmpty(shareContent) || TextUtils.isEmpty(shareIconUrl) ||
                        TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
                    mShareView.setVisibility(View.INVISIBLE);
                } else {
                    mShareView.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                SuningLog.e(WXManager.TAG, e);
                return false;
            }
            return true;
        }
    }

    /**
     * Overwrites the share fields that setNavBarTitle stores and logs the new values.
     */
    public void isShowShareBtn(String shareContent, String shareIconUrl, String shareTitle, String shareUrl) {
        this.shareContent = shareContent;
        this.shareIconUrl = shareIconUrl;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        if (TextUtils.isEmpty(shareContent) || TextUtils.isEmpty(shareIconUrl) || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
            mShareView.setVisibility(View.INVISIBLE);
        } else {
            mShareView.setVisibility(View.INVISIBLE);
        }
        SuningLog.d(TAG, "shareContent=" + shareContent + "shareIconUrl=" + shareIconUrl + "shareTitle=" + shareTitle + "shareUrl=" + shareUrl);
    }

}
