/*
 * Styles a run of chat text as an underlined link and acts on taps while clicks are enabled. A
 * phone-number span opens a confirmation dialog on mActivity; its confirm button records the
 * number in RuntimeUtils and places a call from the second activity, that. Any other span is
 * routed as a page URL through ActivityJumpUtils, also from that. Exceptions while handling a tap
 * are logged and not rethrown.
 */
package com.mivaro.mobile.yunxin.ui.utils.style;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

/**
 * Class 聊天文本中链接的点击处理
 */
public class ChatUrlClickSpan extends ClickableSpan {

    private static final String TAG = "ChatUrlClickSpan";
    /**
     * Boxed flag; while it is false, a tap only writes a log line.
     */
    private Boolean isClick = true;
    private SuningBaseActivity mActivity;
    private Activity that;
    private String url;
    private boolean isTel;
    /**
     * Chooses the link colour in updateDrawState.
     */
    private boolean isFromServer = false;

    public ChatUrlClickSpan(SuningBaseActivity mActivity, Activity that, Boolean isClick, String url, boolean isTel, boolean isFromServer) {
        this.mActivity = mActivity;
        this.that = that;
        this.isClick = isClick;
        this.url = url;
        this.isTel = isTel;
        this.isFromServer = isFromServer;
    }


    public void setIsClick(Boolean isClick) {
        this.isClick = isClick;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if(isFromServer){
            // Server-side spans get one fixed colour and all others get opaque white; both are
            // underlined.
            ds.setColor(0xffff5500);
        }else{
            ds.setColor(0xffffffff);
        }
        ds.setUnderlineText(true);
    }


    @Override
    public void onClick(View widget) {
        if (isClick) {
            try {
                SuningLog.w(TAG, "url = " + url);
                if (isTel) {
                    SuningLog.w(TAG, "my tel = " + url);
                    showTelPhoneDialog();
                } else {
                    // Non-phone spans go through the page router using that, not mActivity.
                    ActivityJumpUtils.jumpPageRouter(that, url);
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#onClick :" + e);
            }
        } else {
            SuningLog.w(TAG, "url span-----------------FALSE");
        }

    }

    /**
     * 展示拨打电话提示框
     */
    private void showTelPhoneDialog() {
        // Without the base activity no dialog can be shown, so a phone tap has no effect.
        if (mActivity == null) {
            return;
        }
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is written to the shared static field before the call, so code that
                // reads RuntimeUtils.REQUEST_CALL_URL afterwards sees this number.
                RuntimeUtils.REQUEST_CALL_URL = url;
                RuntimeUtils.call(that, url);
            }
        };
        // The cancel listener has an empty body.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        mActivity.displayChatAlertMessage(url + "\u53ef\u80fd\u662f\u4e00\u4e2a\u7535\u8bdd\u53f7\u7801\uff0c\u662f\u5426\u62e8\u6253", "\u53d6\u6d88", cancelListener,
                "\u62e8\u6253", confirmListener, false);
    }
}
