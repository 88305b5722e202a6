/*
 * Hosts a Weex page inside a fragment and renders it into the layout's container view. The page
 * address comes from the "bundleUrl" argument, or from a built-in default when the fragment has no
 * arguments. http and https addresses are fetched through a request manager and the response text
 * is rendered; any other scheme is loaded as an asset through the Weex file utilities. Each
 * distinct address opened is kept in mUriList so canGoBack can reload the previous one. The
 * WXSDKInstance reports render events back to this fragment and receives the fragment's create,
 * resume, pause and destroy events. onCreate starts loading before onCreateView sets mContainer,
 * so a local load waits on mPendingRender until the container exists.
 */
package com.mivaro.weex;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.commonlib.base.SuningBaseFragment;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.util.UIHelper;
import com.mivaro.smarthome.utils.CommonUtils;
import com.mivaro.weex.https.WXHttpManager;
import com.mivaro.weex.https.WXHttpTask;
import com.mivaro.weex.https.WXRequestListener;
import com.mivaro.weex.util.headset.ScreenUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * @Description Weex页面显示Fragment
 *
 */
public class WXPageFragment extends SuningBaseFragment implements IWXRenderListener {

    private static final String TAG = "WXPageFragment";

    /**
     * Set from getActivity in onCreate; used for dialogs, toasts, finishing the host and looking
     * up the error view.
     */
    private FragmentActivity mContext;

    /**
     * Weex instance for the current page; a new one is created for every remote load and for a
     * local reload, and it is null until the first load.
     */
    private WXSDKInstance mInstance;
    private ViewGroup mContainer;
    /**
     * Set when a local load was asked for before mContainer existed; onCreateView clears it and
     * runs the load again.
     */
    private boolean mPendingRender;
    /** 保存打开的uri，用于返回操作的回退上一页 **/
    private ArrayList<Uri> mUriList = new ArrayList<Uri>();
    /**
     * Address of the page now being shown.
     */
    private Uri mUri;
    private String bundleUrl;
    /**
     * Options passed to every render; its "bundleUrl" entry is updated to the address being
     * rendered.
     */
    private HashMap mConfigMap = new HashMap();

    /**
     * Root view Weex created last, kept so it can be taken out of the container before the next
     * page's view is added.
     */
    private View mWAView;
    /**
     * Subtracted from the container height to get the render height; at 0 the page gets the full
     * container height.
     */
    private int headerHeight = 0;

    /**
     * With no arguments set, dealIntent falls back to the built-in default address.
     */
    public static WXPageFragment newInstance() {
        WXPageFragment wXPageFragment = new WXPageFragment();
        return wXPageFragment;
    }

    /**
     * 呼起路径
     * @param uri
     * @return
     */
    private String assembleFilePath(Uri uri) {
        // A null uri or a uri with no path gives an empty string.
        if (uri == null || uri.getPath() == null) {
            return "";
        }
        String path = uri.getPath().replaceFirst("/", "");
        return path;
    }

    /**
     * 降级提示
     * @param result
     */
    private void degradeAlert(String result) {
        // Shown by onException for errors whose code type is "1".
        new AlertDialog.Builder(mContext).setTitle("Downgrade success")
                .setMessage(result).setPositiveButton("OK", null).show();
    }

    /**
     * 初始化wx view
     */
    public void dealIntent() {
        Bundle bundle = getArguments();
        /** 默认加载path **/
        if (mUri == null && bundle == null) {
            // The default is used only when there is neither an earlier address nor any arguments.
            mUri = Uri
                    .parse("http://t.cn?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.0/build/TC__Home.js");

        }
        if (bundle != null) {
            // Arguments without "bundleUrl" leave mUri at its earlier value, which is null on a
            // first call, and do not touch the config map.
            bundleUrl = bundle.getString("bundleUrl");
            SuningLog.e(TAG, "bundleUrl==" + bundleUrl);
            if (bundleUrl != null) {
                mConfigMap.put("bundleUrl", bundleUrl);
                mUri = Uri.parse(bundleUrl);
            }

        } else {
            // mUri cannot be null here, because with no arguments it was set to the default just
            // above.
            mConfigMap.put("bundleUrl", mUri.toString());
        }
        // Reached when arguments exist but hold no "bundleUrl"; the host activity is closed.
        if (mUri == null) {
            Toast.makeText(mContext, "the uri is empty!", Toast.LENGTH_SHORT).show();
            mContext.finish();
            return;
        }
        // Duplicate addresses are not added again, so reopening a page does not lengthen the back
        // stack.
        if (!mUriList.contains(mUri)) {
            mUriList.add(mUri);
        }
        SuningLog.e("TestScript_Guide mUri==", mUri.toString());
        // http or local file
        if (TextUtils.equals("http", mUri.getScheme()) || TextUtils.equals("https", mUri.getScheme())) {
            String path = mUri.getQueryParameter("_wx_tpl");
            path = TextUtils.isEmpty(path) ? mUri.toString() : path;
            loadWXfromService(path);

        } else {
            // Every other scheme, file or none, goes through the asset path.
            loadWXfromLocal(false);
        }
    }

    /**
     * 初始化uri
     * @param uri
     */
    private void loadWXUri(Uri uri){
        // Does the same scheme dispatch as dealIntent, but leaves mUriList and the arguments
        // alone; canGoBack uses it to show an earlier page.
        mUri = uri;
        // http or local file
        if (TextUtils.equals("http", mUri.getScheme()) || TextUtils.equals("https", mUri.getScheme())) {
            String path = mUri.getQueryParameter("_wx_tpl");
            path = TextUtils.isEmpty(path) ? mUri.toString() : path;
            loadWXfromService(path);
        } else {
            loadWXfromLocal(false);
        }
    }

    /**
     * 访问本地weex
     * @param reload 是否重新加载
     */
    private void loadWXfromLocal(boolean reload) {
        // With reload the current instance is discarded first; without it, an existing instance is
        // reused.
        if (reload && mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        if (mInstance == null) {
            mInstance = new WXSDKInstance(mContext);
            mInstance.registerRenderListener(this);
        }
        // Before onCreateView there is no container to measure or attach to, so the flag lets
        // onCreateView repeat this call.
        if (mContainer == null) {
            mPendingRender = true;
            return;
        }

        // Render once the container has been laid out, so its height is known.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = mContext;
                Rect outRect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

                // Keeps the "bundleUrl" option in step with the page actually rendered.
                mConfigMap.put("bundleUrl", mUri.toString());
                // file URIs are cut down to an asset-relative path; any other address string is
                // passed to loadAsset unchanged.
                String assetPath = "file".equalsIgnoreCase(mUri.getScheme())?assembleFilePath(mUri):mUri.toString();
                // Width is the display width, and height is the container's measured height less
                // headerHeight, which is why this runs in the posted callback.
                mInstance.render(TAG, WXFileUtils.loadAsset(assetPath, mContext), mConfigMap, null, ScreenUtil.getDisplayWidth(mContext), mContainer.getHeight() - headerHeight, WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }

    /**
     * 访问网络Weex页面
     *
     * @param url 请求的连接
     */
    private void loadWXfromService(final String url) {
        // Each remote load gets a fresh instance; the response callback renders into whatever
        // mInstance holds when it arrives.
        if (mInstance != null) {
            mInstance.destroy();
        }
        mInstance = new WXSDKInstance(mContext);
        mInstance.registerRenderListener(this);
        // Declared final so the retry button can resend this same task with the same listener.
        final WXHttpTask httpTask = new WXHttpTask();
        httpTask.url = url;
        httpTask.requestListener = new WXRequestListener() {
            @Override
            public void onSuccess(WXHttpTask request) {
                try {
                    // Skips rendering when there is no instance to render into.
                    if (mInstance == null) {
                        return;
                    }
                    SuningLog.e(TAG, "into--[http:onSuccess] url:" + url);
                    // Records the fetched address, such as the "_wx_tpl" value, rather than mUri.
                    mConfigMap.put("bundleUrl", url);
                    String wxContent ;
                    try {
                        // Decoding failures, an unsupported charset or running out of memory,
                        // leave wxContent null, which leads to the toast below.
                        wxContent = new String(request.response.data,"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e("SNWEEX",e);
                        wxContent = null;
                    } catch (OutOfMemoryError e) {
                        SuningLog.e("SNWEEX",e);
                        wxContent = null;
                    }
                    SuningLog.e(TAG, "into--[http:onSuccess] template:" + wxContent);

                    if (!TextUtils.isEmpty(wxContent)) {
                        // Sized the same way as a local render: display width by container height
                        // less headerHeight.
                        mInstance.render(TAG, wxContent, mConfigMap, null, ScreenUtil.getDisplayWidth(mContext), mContainer.getHeight() - headerHeight, WXRenderStrategy.APPEND_ASYNC);

                    } else {
                        Toast.makeText(mContext, "数据处理异常", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    SuningLog.e("SNWEEX",e);
                }
            }

            @Override
            public void onError(final WXHttpTask request) {
                SuningLog.e(TAG, "into--[http:onError]");
                // The error layout is looked up in the host activity's views, not in this
                // fragment's view, and made visible.
                final RelativeLayout moreView = (RelativeLayout)mContext.findViewById(R.id.error_net);
                moreView.setVisibility(View.VISIBLE);
                // A new click listener is set on every error, replacing the one before.
                final Button reSend = (Button) moreView.findViewById(R.id.no_net_resend);
                reSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that come too quickly after the last one are ignored.
                        if(CommonUtils.isFastDoubleClick()) {
                            return;
                        }

                        // While offline the error layout stays visible and nothing is resent.
                        if (!UIHelper.isNetworkConnected(mContext)) {//无网
                            moreView.setVisibility(View.VISIBLE);
                        } else {
                            // The button is disabled after a retry starts and enabled again
                            // when the retry is sent.
                            reSend.setEnabled(false);
                            // After 2500 ms the error view is hidden, the button is enabled again
                            // and the same task is resent, so another failure comes back through
                            // onError.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    moreView.setVisibility(View.GONE);
                                    reSend.setEnabled(true);
                                    WXHttpManager.getInstance().sendRequest(httpTask);
                                }
                            }, 2500);
                        }
                    }
                });
            }
        };
        WXHttpManager.getInstance().sendRequest(httpTask);
    }

    /**
     * 返回上一层的WEEX fragment
     */
    public boolean canGoBack() {
        // Returns true when it has handled back itself by showing the previous page.
        SuningLog.i("weex uri list size " + mUriList.size());
        // With fewer than two entries there is no earlier page, and the caller should handle back.
        if (mUriList.size() < 2) {
            return false;
        } else {
            // Loads the second-to-last entry, then drops the last: [A, B, C] shows B and leaves
            // [A, B].
            loadWXUri(mUriList.get(mUriList.size() - 2));
            mUriList.remove(mUriList.size() - 1);
            return true;
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        SuningLog.e("into--[onViewCreated]");
        // The previous root is removed only while it is still a child of the container, so pages
        // do not pile up.
        if (mWAView != null && mContainer != null && mWAView.getParent() == mContainer) {
            mContainer.removeView(mWAView);
        }
        mWAView = view;
        // Without a container the new view is remembered in mWAView but not attached.
        if (mContainer != null) {
            mContainer.addView(view);
            mContainer.requestLayout();
        }
        SuningLog.d("WARenderListener", "renderSuccess");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int i, int i1) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int i, int i1) {

    }

    @Override
    public void onException(WXSDKInstance instance, String data, String info) {

        // data is read as "codeType|errCode..."; empty data, or data without "|", is ignored.
        if (!TextUtils.isEmpty(data) && data.contains("|")) {
            String[] strings = data.split("\\|");
            // For "1|404" codeType is "1" and errCode "404", giving the downgrade dialog; "2|500"
            // gives a toast with the whole data string.
            String codeType = data.substring(0, data.indexOf("|"));
            String errCode = strings[1];
            if (TextUtils.equals("1", codeType)) {//降级处理
                degradeAlert("codeType:" + codeType + "\n errCode:" + errCode + "\n ErrorInfo:"+info);
            } else {//非降级处理
                Toast.makeText(mContext, "errCode:" + data + " Render ERROR:" + info, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*******************************************
     * Fragment生命周期
     *******************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before dealIntent, which uses it for the instance and for toasts.
        mContext = getActivity();
        // mContainer is assigned only later, in onCreateView. Loads started here must reach the
        // container only after that point: a local page is rendered from there, a remote one
        // when its response arrives.
        dealIntent();
        // Forwarded only when dealIntent created an instance, which it does not when it closes the
        // activity for a missing address.
        if (mInstance != null) {
            mInstance.onActivityCreate();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold a view with id container; it becomes the render target.
        View view = inflater.inflate(R.layout.activity_wxpage, container, false);
        mContainer = (ViewGroup) view.findViewById(R.id.container);
        // Repeats the local load that onCreate could not finish for lack of a container.
        if (mPendingRender) {
            mPendingRender = false;
            loadWXfromLocal(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        LogX.d(this, "WXPageFragment onResume");
        super.onResume();
        // Passes the resume event on to the Weex instance.
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        LogX.d(this, "WXPageFragment onPause");
        super.onPause();
        // Passes the pause event on to the Weex instance.
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance != null) {
            // Passes the destroy event on to the Weex instance.
            mInstance.onActivityDestroy();
        }
    }

}
