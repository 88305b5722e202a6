/*
 * Shows a web page in a full-screen AlertDialog whose content slides in from the bottom and slides
 * out before the dialog closes. showWebView builds a fresh view, web view and dialog and then
 * loads the URL. The close button and the area outside the page both start the exit animation, and
 * the end of that animation hides the keyboard and cancels the dialog. Any dismissal calls
 * destroy, which releases the dialog and the BusyWebView. Back key presses step back through the
 * page history first.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.OnPageLoadListener;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.statistics.tools.SNUcInstrument;
import com.uc.webview.export.WebView;

public class WebViewDialogHelper {
    private static final String TAG = "WebViewDialogHelper";
    private InputMethodManager mInputMethodManager;
    private AlertDialog mDialogWindow;
    private Activity activity;
    private BusyWebView mBusyWebView;
    private View contentView;
    /**
     * Exit animation created in each showWebView call; its end listener is what closes the dialog,
     * so the click handlers only start it.
     */
    private Animation closeAnim;

    public WebViewDialogHelper(Activity activity) {
        this.activity = activity;
        if (null != activity) {
            mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Does nothing for a null or finishing activity or an empty URL. The callback is passed to the
     * web view only when not null, and the page load starts last, after the window is set up.
     */
    public void showWebView(String url, BusyWebView.YunXinCallBack yunXinCallBack) {
        if (null == activity || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        contentView = LayoutInflater.from(activity).inflate(R.layout.chat_web_view, null);
        mBusyWebView = (BusyWebView) contentView.findViewById(R.id.chat_busy_web_view);
        RelativeLayout outArea = (RelativeLayout) contentView.findViewById(R.id.out_area);
        // Starts the exit animation instead of dismissing directly, so the slide-out plays first.
        // Because of the null checks, a tap after destroy has cleared mDialogWindow does nothing.
        contentView.findViewById(R.id.robot_webview_closs).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != activity && !activity.isFinishing()) {
                    if (null != mDialogWindow && null != contentView && null != closeAnim) {
                        contentView.startAnimation(closeAnim);
                    }
                }
            }
        });
        if (null != mBusyWebView) {
            mBusyWebView.setEnableLoadingProgressShow(false);
            mBusyWebView.getSettings().setDisplayZoomControls(false);
            if (yunXinCallBack != null) {
                mBusyWebView.setOnYunXinCallBack(yunXinCallBack);
            }
            mBusyWebView.setOnPageLoadListener(new OnPageLoadListener() {
                @Override
                public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    return false;
                }

                @Override
                public boolean onAfterPageLoad(WebView webView, String url) {
                    return false;
                }

                @Override
                public boolean onBeforePageLoad(WebView webView, String url) {
                    return false;
                }

                @Override
                public boolean handleRedirect(WebView webView, String url) {
                    return false;
                }
            });
        }
        outArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != activity && !activity.isFinishing()) {
                    if (null != mDialogWindow && null != contentView && null != closeAnim) {
                        contentView.startAnimation(closeAnim);
                    }
                }
            }
        });
        // The enter animation is started on the content view before the dialog exists; closeAnim
        // is built afterwards for the click handlers to start.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.order_list_bottom_in);
        contentView.startAnimation(anim);
        closeAnim = AnimationUtils.loadAnimation(activity, R.anim.order_list_bottom_out);
        closeAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the close out of the animation callback to a later turn of the
                // main thread's queue; cancel leads to the dismiss listener, which calls destroy.
                contentView.post(new Runnable() {

                    @Override
                    public void run() {
                        hideKeyboard();
                        mDialogWindow.cancel();
                        contentView.clearAnimation();
                    }
                });
            }
        });
        mDialogWindow = new AlertDialog.Builder(activity).create();
        mDialogWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                destroy();
            }
        });
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when it is first shown, and that would replace content set earlier.
        mDialogWindow.show();
        mDialogWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the key-up of Back, so one press moves back one page. When back()
                // finds no history it returns false, and the dialog's default Back handling closes
                // it without the exit animation.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && back();
            }
        });
        mDialogWindow.setContentView(contentView);
        Window window = mDialogWindow.getWindow();
        if (window != null) {
            // Without decor padding and with a match-parent size, the content fills the screen;
            // the window paints its own backdrop color, and the system dim is cleared.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // AlertDialog can keep its window from interacting with the input method when its
            // content has no text fields, so this flag is cleared to let the keyboard open for
            // inputs in the page.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        loadUrl(url);
    }

    /**
     * 加载url
     *
     * @param url
     */
    private void loadUrl(String url) {
        if (null != mBusyWebView && !TextUtils.isEmpty(url))
            mBusyWebView.loadUrl(url);
    }

    /**
     * 销毁WebView
     */
    private void destroyWebView() {
        // The teardown steps run in order inside one try; if a step throws, the error is logged,
        // the later steps are skipped and mBusyWebView stays non-null.
        if (null != mBusyWebView) {
            try {
                SNUcInstrument.quitWebView(mBusyWebView);
                mBusyWebView.handleDestroy();
                mBusyWebView.removeAllViews();
                mBusyWebView.destroy();
                mBusyWebView = null;
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // toggleSoftInput would open a hidden keyboard, so it is called only when
        // InputManagerUtils reports the input method as showing, which makes the toggle a hide.
        if (mInputMethodManager != null && InputManagerUtils.isInputMethodShow()) {
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Returns true when the press was used to go to the previous page, or false when there is no
     * web view or no history.
     */
    public boolean back() {
        // 如果有上一个网页，则返回网页，否则返回父界面
        if (mBusyWebView != null && mBusyWebView.canGoBack()) {
            mBusyWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The dialog field is nulled after dismiss, so a repeated call, such as the one coming back
     * through the dismiss listener, skips it.
     */
    public void destroy() {
        if (mDialogWindow != null) {
            mDialogWindow.dismiss();
            mDialogWindow = null;
        }
        if (mBusyWebView != null) {
            destroyWebView();
        }
    }


}
