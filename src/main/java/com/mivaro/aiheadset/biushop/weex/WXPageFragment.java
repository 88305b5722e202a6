/*
 * Hosts a Weex page inside a fragment: it picks a bundle URI from the fragment arguments, then
 * either downloads the template over HTTP or loads it as a local asset, and renders it into a
 * container view. loadPage runs from onCreate, before any view exists, so a local render is
 * deferred through pendingRender until onCreateView supplies the container. The WXSDKInstance
 * reports back through the IWXRenderListener callbacks, which swap the rendered view into the
 * container or report errors. The fragment lifecycle events are forwarded to the instance so the
 * page can follow resume, pause and destroy.
 */
package com.mivaro.aiheadset.biushop.weex;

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
import com.mivaro.aiheadset.biushop.weex.dispatch.HttpCallback;
import com.mivaro.aiheadset.biushop.weex.dispatch.HttpManager;
import com.mivaro.aiheadset.biushop.weex.dispatch.HttpTask;
import com.mivaro.aiheadset.biushop.weex.route.NavBarUtils;
import com.mivaro.aiheadset.fragment.SuningIntegratedFragment;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.mobile.login.util.NetworkUtils;
import com.mivaro.smarthome.utils.ClickUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class WXPageFragment extends SuningIntegratedFragment implements IWXRenderListener{
    /**
     * Also passed as the page name to every render call.
     */
    private static final String TAG = "WXPageFragment";
    /**
     * Captured in onCreate before loadPage runs, because loading, dialogs, toasts and the render
     * size all need it.
     */
    private FragmentActivity activity;
    /**
     * The inner layout with id container, set only in onCreateView; it stays null until then,
     * which is why renderPage may have to defer.
     */
    private ViewGroup container;
    //The view of weex sdk instance engine render.
    private View currentView;
    //weex sdk instance.
    private WXSDKInstance wxInstance;

    /**
     * Taken from the fragment arguments; it stays null when there are no arguments or the key is
     * absent.
     */
    private String bundleUrl;
    //The uri currently rendered.
    private Uri currentUri;
    //The uri history list.
    private ArrayList<Uri> uriHistory = new ArrayList<Uri>();
    //The param of function of render weex.
    private HashMap renderParams = new HashMap();
    //Height subtracted from the container height when rendering.
    private int heightOffset = 0;
    //Whether a local render waits for the container view to be created.
    private boolean pendingRender = false;

    /**
     * Convert uri to file path method.
     * */
    private String uriToPath(Uri uri) {
        // Drops only the leading slash, so a path of "/a/b.js" becomes "a/b.js", a relative asset
        // path; a null URI or path yields an empty string.
        if (uri != null && uri.getPath() != null) {
            return uri.getPath().replaceFirst("/", "");
        }

        return "";
    }


    /**
     * Show Downgrade dialog method.
     * @param msg message information.
     * */
    private void showDowngradeDialog(String msg) {
        new AlertDialog.Builder(activity)
                .setTitle("Downgrade success")
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }


    /**
     * Load the page given by the fragment arguments.
     * */
    public void loadPage() {
        // Picks the URI: no arguments and no earlier URI gives the built-in default, arguments
        // with a bundleUrl replace the URI, and arguments without one leave it unchanged.
        Bundle bundle = getArguments();
        if (currentUri == null && bundle == null) {
            currentUri = Uri
                    .parse("http://t.cn?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.0/build/TC__Home.js");
        }
        if (bundle != null) {
            bundleUrl = bundle.getString("bundleUrl");
            SuningLog.e(TAG, "bundleUrl==" + bundleUrl);
            if (bundleUrl != null) {
                renderParams.put("bundleUrl", bundleUrl);
                currentUri = Uri.parse(bundleUrl);
            }
        } else {
            renderParams.put("bundleUrl", currentUri.toString());
        }
        // Only reached when arguments exist but carry no bundleUrl on a first load; the host
        // activity is closed because there is nothing to render.
        if (currentUri == null) {
            Toast.makeText(activity, "the uri is empty!", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        // Each distinct URI is recorded once, so reloading the same page does not add duplicates.
        if (!uriHistory.contains(currentUri)) {
            uriHistory.add(currentUri);
        }
        SuningLog.e("TestScript_Guide mUri==", currentUri.toString());
        if (TextUtils.equals("http", currentUri.getScheme()) || TextUtils.equals("https", currentUri.getScheme())) {
            String url = currentUri.getQueryParameter("_wx_tpl");
            loadRemoteTemplate(TextUtils.isEmpty(url) ? currentUri.toString() : url);
        } else {
            renderPage(false);
        }
    }

    /**
     * Reuses the current instance unless forceCreate is set, in which case the old one is
     * destroyed first.
     */
    private void renderPage(boolean forceCreate) {
        if (forceCreate && wxInstance != null) {
            wxInstance.destroy();
            wxInstance = null;
        }
        if (wxInstance == null) {
            wxInstance = new WXSDKInstance(activity);
            wxInstance.registerRenderListener(this);
        }
        // Called from onCreate the container does not exist yet, so the request is remembered and
        // onCreateView repeats this call.
        if (container == null) {
            pendingRender = true;
            return;
        }
        // Posting to the container runs the render after layout, when getHeight returns the
        // measured height instead of zero.
        container.post(new Runnable() {

            @Override
            public void run() {
                Rect rect = new Rect();
                activity.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                renderParams.put("bundleUrl", currentUri.toString());
                String path;
                // A file URI is turned into an asset-relative path; any other URI string is passed
                // to loadAsset unchanged.
                if ("file".equalsIgnoreCase(currentUri.getScheme())) {
                    path = uriToPath(currentUri);
                } else {
                    path = currentUri.toString();
                }

                // The render height is the container height minus heightOffset, e.g. 1800 minus 0
                // gives 1800 pixels, and the width is the screen width.
                wxInstance.render(TAG, WXFileUtils.loadAsset(path, activity),
                        renderParams, null, NavBarUtils.getScreenWidth(activity),
                        container.getHeight() - heightOffset,
                        WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }


    /**
     * Always destroys and replaces the current instance, so a new download never renders into an
     * instance from an earlier page.
     */
    private void loadRemoteTemplate(final String url) {
        if (wxInstance != null) {
            wxInstance.destroy();
        }
        wxInstance = new WXSDKInstance(activity);
        wxInstance.registerRenderListener(this);
        final HttpTask task = new HttpTask();
        task.url = url;
        task.callback = new HttpCallback() {

            @Override
            public void onSuccess(HttpTask task) {
                try {
                    // The callback can arrive after the instance has been cleared, in which case
                    // the response is ignored.
                    if (wxInstance == null) {
                        return;
                    }
                    SuningLog.e(TAG, "into--[http:onSuccess] url:" + url);
                    renderParams.put("bundleUrl", url);
                    String template;
                    try {
                        // The body is decoded as UTF-8; a decoding failure or running out of
                        // memory on a large body both leave template null, which takes the toast
                        // branch below.
                        template = new String(task.response.body, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e("SNWEEX", e);
                        template = null;
                    } catch (OutOfMemoryError e) {
                        SuningLog.e("SNWEEX", e);
                        template = null;
                    }
                    SuningLog.e(TAG, "into--[http:onSuccess] template:" + template);
                    if (!TextUtils.isEmpty(template)) {
                        // Reads the container height, so this path relies on onCreateView having
                        // run before the response arrives.
                        wxInstance.render(TAG, template, renderParams, null, NavBarUtils.getScreenWidth(activity),
                                container.getHeight() - heightOffset,
                                WXRenderStrategy.APPEND_ASYNC);
                    } else {
                        Toast.makeText(activity, "数据处理异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    SuningLog.e("SNWEEX", e);
                }
            }

            @Override
            public void onFailure(HttpTask failedTask) {
                SuningLog.e(TAG, "into--[http:onError]");
                // Shows the network error layout from the host activity and switches the status
                // bar style while it is visible.
                final RelativeLayout layout = (RelativeLayout)activity.findViewById(R.id.error_net);
                layout.setVisibility(View.VISIBLE);
                enableStatusBarStyle(true);
                final Button button = (Button) layout.findViewById(R.id.no_net_resend);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps within the fast-click window are ignored.
                        if (ClickUtils.isFastClick()){
                            return;
                        }
                        // With no network the error layout simply stays visible; otherwise the
                        // button is disabled so the retry cannot be queued twice.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            layout.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            button.setEnabled(false);
                        }

                        // Retry the same request after a short delay.
                        Handler handler = new Handler();
                        // After 2.5 seconds the error layout is hidden, the button re-enabled and
                        // the same task object re-enqueued, so the retry reuses this callback and
                        // URL.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout.setVisibility(View.GONE);
                                enableStatusBarStyle(false);
                                button.setEnabled(true);
                                HttpManager.getInstance().enqueue(task);
                            }
                        }, 2500);
                    }
                });
            }
        };
        HttpManager.getInstance().enqueue(task);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        LogUtils.debug("into--[onViewCreated]");
        // Only the previous view that is still a child of the container is removed, so successive
        // renders replace rather than stack; if the container is null the view is only stored.
        if (currentView != null && container != null && currentView.getParent() == container) {
            container.removeView(currentView);
        }
        currentView = view;
        if (container != null) {
            container.addView(view);
            container.requestLayout();
        }
        SuningLog.d("WARenderListener", "renderSuccess");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode,
                            String errMsg) {
        // The error code is expected as "type|code": "1|404" gives type 1 and shows the downgrade
        // dialog, "2|500" shows a toast, and a code without "|" is ignored.
        if (!TextUtils.isEmpty(errCode)
                && errCode.contains("|")) {
            String code = errCode.split("\\|")[1];
            String type = errCode.substring(0, errCode.indexOf("|"));
            if (TextUtils.equals("1", type)) {
                showDowngradeDialog("codeType:" + type + "\n errCode:" + code + "\n ErrorInfo:" + errMsg);
                return;
            }

            Toast.makeText(activity, "errCode:" + errCode + " Render ERROR:" + errMsg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // loadPage runs before the instance lifecycle call so that any instance it creates
        // receives onActivityCreate.
        loadPage();
        if (wxInstance != null) {
            wxInstance.onActivityCreate();
        }
        enableStatusBarStyle(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.activity_wxpage, container, false);
        this.container = (ViewGroup)view.findViewById(R.id.container);
        // Completes a local render that renderPage deferred during onCreate, now that the
        // container exists.
        if (pendingRender) {
            pendingRender = false;
            renderPage(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        DebugLog.debug(this, "WXPageFragment onResume");
        super.onResume();
        // Resume, pause and destroy are forwarded only when an instance exists, because a failed
        // or pending load may leave it null.
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        DebugLog.debug(this, "WXPageFragment onPause");
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
    }
}
