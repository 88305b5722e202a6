/*
 * Shows a Weex page inside a layout with a title bar. onCreate sets up the views and the nav-bar
 * callbacks, then calls handleIntent. handleIntent takes the page URI from the intent's
 * "bundleUrl" extra, or uses a built-in default, and then either downloads the template over HTTP
 * or renders it from a local path. Each URI that arrives through an intent is appended once to
 * uriHistory. The back key and the left button step back by reloading the second-to-last entry and
 * dropping the last. The Weex instance calls back through the IWXRenderListener methods here,
 * which swap the rendered view into the container and hide the loading indicator.
 */
package com.mivaro.aiheadset.biushop.weex;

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
import com.mivaro.aiheadset.biushop.ui.ShopBaseActivity;
import com.mivaro.aiheadset.biushop.weex.dispatch.HttpCallback;
import com.mivaro.aiheadset.biushop.weex.dispatch.HttpManager;
import com.mivaro.aiheadset.biushop.weex.dispatch.HttpTask;
import com.mivaro.aiheadset.biushop.weex.route.NavBarUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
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

public class WXPageActivity extends ShopBaseActivity implements
        IWXRenderListener {
    private static final String TAG = "WXPageActivity";
    /**
     * Assigned to this in onCreate before handleIntent runs; the dialogs, toasts and loading calls
     * all go through it.
     */
    private FragmentActivity activity;
    private ViewGroup container;
    //The view of weex sdk instance engine render.
    private View currentView;
    //weex sdk instance.
    private WXSDKInstance wxInstance;

    /**
     * Last "bundleUrl" extra read from an intent; stays null when the extra is absent.
     */
    private String bundleUrl;
    //The uri currently rendered.
    private Uri currentUri;
    //The uri history list,used to click back to up operator.
    private ArrayList<Uri> uriHistory = new ArrayList<Uri>();
    //The param of function of render weex.
    private HashMap renderParams = new HashMap();
    //Height subtracted from the container height when rendering.
    private int heightOffset = 0;

    private TextView titleView4;
    private ImageView leftButton, rightButton;

    /**
     * Share fields, filled by setNavBarTitle from the page's title JSON (absent keys become empty
     * strings) or by setShareInfo with the values as given.
     */
    private String shareContent, shareIconUrl, shareTitle, shareUrl;
    /**
     * Holds the last string that parsed as JSON in setNavBarRightItem; a later parse failure keeps
     * the earlier value.
     */
    private JSONObject navBarRightItem;
    /**
     * Only looked up on API 23 and above, so it stays null on older devices.
     */
    private View rootView;

    /**
     * Convert uri to file path method.
     * */
    private String uriToPath(Uri uri) {
        if (uri != null && uri.getPath() != null) {
            // Only the leading slash is stripped, so a path of "/a/b.js" becomes "a/b.js", a
            // relative path for WXFileUtils.loadAsset.
            return uri.getPath().replaceFirst("/", "");
        }

        // A null URI, or one without a path, yields an empty string.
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
     * Handle intent method.
     * @param intent the weex instance intent.
     * */
    public void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The built-in default applies only when no page has been loaded yet and the intent has no
        // extras; a later intent without extras keeps the current URI.
        if (currentUri == null && bundle == null) {
            currentUri = Uri
                    .parse("http://t.cn?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.0/build/TC__Home.js");
        }
        // If extras exist but have no "bundleUrl" key, currentUri and renderParams keep their
        // previous values.
        if (bundle != null) {
            bundleUrl = bundle.getString("bundleUrl");
            SuningLog.e(TAG, "bundleUrl==" + bundleUrl);
            if (bundleUrl != null) {
                renderParams.put("bundleUrl", bundleUrl);
                currentUri = Uri.parse(bundleUrl);
            }
        } else {
            // currentUri cannot be null here, because with no extras it was either already set or
            // just given the default.
            renderParams.put("bundleUrl", currentUri.toString());
        }
        // Reached only when extras lack a usable bundleUrl and no page was loaded before; the
        // activity then closes.
        if (currentUri == null) {
            Toast.makeText(activity, "the uri is empty!", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        // contains compares by Uri equality, so opening the same URI again adds no duplicate
        // history entry.
        if (!uriHistory.contains(currentUri)) {
            uriHistory.add(currentUri);
        }
        SuningLog.e("TestScript_Guide mUri==", currentUri.toString());
        // For http and https, a "_wx_tpl" query parameter, when present, names the template to
        // download instead of the URI itself; any other scheme is rendered locally.
        if (TextUtils.equals("http", currentUri.getScheme()) || TextUtils.equals("https", currentUri.getScheme())) {
                String url = currentUri.getQueryParameter("_wx_tpl");
                loadRemoteTemplate(TextUtils.isEmpty(url) ? currentUri.toString() : url);
            } else {
                renderPage(false);
            }

    }

    /**
     * Same dispatch as handleIntent, but it leaves uriHistory alone, so callers keep the history
     * in step themselves.
     */
    private void loadUri(Uri uri) {
        currentUri = uri;
        if (TextUtils.equals("http", currentUri.getScheme()) || TextUtils.equals("https", currentUri.getScheme())) {
            String url = currentUri.getQueryParameter("_wx_tpl");
            loadRemoteTemplate(TextUtils.isEmpty(url) ? currentUri.toString() : url);
        } else {
            renderPage(false);
        }
    }

    /**
     * With forceCreate the current instance is destroyed and replaced; otherwise an existing
     * instance is reused and one is created only if none exists.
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
        // Posting moves the render to a later turn of the UI thread's queue, so that layout has a
        // chance to set the container height read below.
        container.post(new Runnable() {

            @Override
            public void run() {
                Rect rect = new Rect();
                activity.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                // currentUri is read when the runnable runs, not when it was posted.
                renderParams.put("bundleUrl", currentUri.toString());
                String path;
                // A file URI becomes an asset-relative path through uriToPath; any other URI
                // string is passed whole to loadAsset.
                if ("file".equalsIgnoreCase(currentUri.getScheme())) {
                    path = uriToPath(currentUri);
                } else {
                    path = currentUri.toString();
                }

                // The height is the container height minus heightOffset. With the offset at 0, a
                // container 1600 px tall renders at 1600.
                wxInstance.render(TAG, WXFileUtils.loadAsset(path, activity),
                        renderParams, null, NavBarUtils.getScreenWidth(activity),
                        container.getHeight() - heightOffset,
                        WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }


    private void loadRemoteTemplate(final String url) {
        ((ShopBaseActivity) activity).showLoading("正在加载");
        // A fresh instance is made for every download and the old one is destroyed first, so the
        // template renders on a new instance.
        if (wxInstance != null) {
            wxInstance.destroy();
        }
        wxInstance = new WXSDKInstance(activity);
        wxInstance.registerRenderListener(this);

        HttpTask task = new HttpTask();
        task.url = url;
        task.callback = new HttpCallback() {

            @Override
            public void onSuccess(HttpTask task) {
                try {
                    // renderPage(true) is the only place in this class that sets wxInstance to
                    // null.
                    if (wxInstance == null) {
                        return;
                    }
                    SuningLog.e(TAG, "into--[http:onSuccess] url:" + url);
                    renderParams.put("bundleUrl", url);
                    String template;
                    try {
                        // The body is decoded as UTF-8. An encoding error or running out of memory
                        // leaves template null, which falls into the error branch below.
                        template = new String(task.response.body, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e("SNWEEX", e);
                        template = null;
                    } catch (OutOfMemoryError e) {
                        SuningLog.e("SNWEEX", e);
                        template = null;
                    }
                    // A null or empty template hides the loading indicator and shows a toast.
                    // After a successful render, the indicator is hidden later by onRenderSuccess.
                    if (!TextUtils.isEmpty(template)) {
                        wxInstance.render(TAG, template, renderParams, null, NavBarUtils.getScreenWidth(activity),
                                container.getHeight() - heightOffset,
                                WXRenderStrategy.APPEND_ASYNC);
                    } else {
                        ((ShopBaseActivity) activity).hideLoading();
                        Toast.makeText(activity, "数据处理异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any other exception during handling is logged and swallowed.
                    SuningLog.e("SNWEEX", e);
                }
            }

            @Override
            public void onFailure(HttpTask task) {
                // A failed download hides the loading indicator and shows the network error
                // message.
                SuningLog.e(TAG, "into--[http:onError]");
                try {
                    ((ShopBaseActivity) activity).hideLoading();
                    Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    SuningLog.e("SNWEEX", e);
                }
            }
        };
        HttpManager.getInstance().enqueue(task);
    }

    @Override
    public void onBackPressed() {
        SuningLog.i("weex uri list size " + uriHistory.size());
        // With fewer than two entries, normal back handling applies. Otherwise the previous entry
        // is reloaded and the current one dropped: for history [A, B, C] it loads B and leaves [A,
        // B].
        if (uriHistory.size() < 2) {
            super.onBackPressed();
        } else {
            // The index is taken before the removal, so loading must come first.
            loadUri(uriHistory.get(uriHistory.size() - 2));
            uriHistory.remove(uriHistory.size() - 1);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode,
            String errMsg) {
        ((ShopBaseActivity) activity).hideLoading();
        if (!TextUtils.isEmpty(errCode)
                && errCode.contains("|")) {
            // errCode is split as "type|code". For "1|404", type is "1" and code is "404", which
            // shows the dialog. "2|500" shows a toast instead. A code without a bar only hides the
            // loading indicator.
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
    public void onViewCreated(WXSDKInstance instance, View view) {
        SuningLog.e("into--[onViewCreated]");
        // The old view is removed only while it is still attached to this container; the new view
        // is then added and a layout is requested.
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

    /**
     * Rendering has finished, so the loading indicator started in loadRemoteTemplate is hidden.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        ((ShopBaseActivity) activity).hideLoading();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        ((ShopBaseActivity) activity).hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_wxpage_with_titlebar);
        //支持6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The status bar is transparent, so the root view is padded by its height to keep the
            // content below it.
            rootView = findViewById(R.id.root_view);
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // Must be set before handleIntent below, which uses activity for toasts, loading and
        // finish.
        activity = this;
        container = (ViewGroup) findViewById(R.id.container);

        titleView4 = (TextView) findViewById(R.id.title);
        leftButton = (ImageView) findViewById(R.id.btn_left);
        // Same history step as onBackPressed, except that with fewer than two entries it calls
        // finish() directly.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuningLog.i("weex uri list size " + uriHistory.size());
                if (uriHistory.size() < 2) {
                    finish();
                } else {
                    loadUri(uriHistory.get(uriHistory.size() - 2));
                    uriHistory.remove(uriHistory.size() - 1);
                }
            }
        });
        rightButton = (ImageView) findViewById(R.id.btn_right);
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The setter is an inner class, so calls from the engine write into this activity's title
        // view and share fields.
        WXSDKEngine.setActivityNavBarSetter(new NavBarSetter());
        handleIntent(activity.getIntent());
        // handleIntent creates the instance synchronously on both load paths, so it normally
        // exists here unless the activity closed.
        if (wxInstance != null) {
            wxInstance.onActivityCreate();
        }
    }

    /**
     * Every request returns false except setNavBarLeftItem, setNavBarRightItem and setNavBarTitle;
     * the last two return true only when JSON is available.
     */
    private class NavBarSetter implements IActivityNavBarSetter {

        @Override
        public boolean clearNavBarLeftItem(String s) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String s) {
            return false;
        }

        @Override
        public boolean clearNavBarRightItem(String s) {
            return false;
        }

        @Override
        public boolean pop(String s) {
            return false;
        }

        @Override
        public boolean push(String s) {
            return false;
        }

        @Override
        public boolean setNavBarLeftItem(String s) {
            // The left item is accepted without reading the string.
            return true;
        }

        @Override
        public boolean setNavBarMoreItem(String s) {
            return false;
        }

        @Override
        public boolean setNavBarRightItem(String s) {
            SuningLog.i("WXPageActivity setNavBarRightItem " + s);
            try {
                navBarRightItem = new JSONObject(s);
            } catch (JSONException e) {
                SuningLog.e("SNWEEX", e);
            }
            // The check is on the field, so the method returns true if any earlier call parsed,
            // even when this call's string failed.
            if (navBarRightItem == null) {
                return false;
            }
            return true;
        }

        @Override
        public boolean setNavBarTitle(String s) {
            SuningLog.i("WXPageActivity setNavBarTitle " + s);
            JSONObject navBarTitle = null;
            try {
                navBarTitle = new JSONObject(s);
            } catch (JSONException e) {
                SuningLog.e("SNWEEX", e);
            }
            if (navBarTitle == null) {
                return false;
            }
            // optString gives an empty string for a missing "title", which clears the shown title.
            String title = navBarTitle.optString("title");
            titleView4.setText(title);
            shareContent = navBarTitle.optString("shareContent");
            shareIconUrl = navBarTitle.optString("shareIconUrl");
            shareTitle = navBarTitle.optString("shareTitle");
            shareUrl = navBarTitle.optString("shareUrl");
            if (!TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(shareIconUrl) && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl)) {
                rightButton.setVisibility(View.INVISIBLE);
            } else {
                rightButton.setVisibility(View.INVISIBLE);
            }
            return true;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SuningLog.i(TAG, "onNewIntent");
        // setIntent makes later getIntent calls return the new intent; handleIntent then adds its
        // URI to history and loads it in this same activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers the time before any page load has created an instance.
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards the destroy event to the current instance, if one was created.
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
    }

    /**
     * Stores the values as passed, nulls included, unlike setNavBarTitle. rightButton is used, so
     * this must not be called before onCreate.
     */
    public void setShareInfo(String shareContent, String shareIconUrl, String shareTitle, String shareUrl) {
        this.shareContent = shareContent;
        this.shareIconUrl = shareIconUrl;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        if (!TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(shareIconUrl) && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl)) {
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
        SuningLog.d(TAG, "shareContent=" + shareContent + "shareIconUrl=" + shareIconUrl + "shareTitle=" + shareTitle + "shareUrl=" + shareUrl);
    }
}
