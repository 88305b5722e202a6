/*
 * Shows a short pop-up for an incoming chat message. It is built from a channel map holding the
 * contact icon and name, plus a message type and content passed in the launching intent. The type
 * is turned into display text: the content itself, a placeholder such as [图片], a request-evaluate
 * text with its last emoji tag's brackets blanked, or an order summary parsed from JSON. The
 * pop-up closes on a click on the outer layout, after 3000 ms through mHandler, or when the
 * activity pauses. A tap on the card closes it and opens the chat plugin activity with the same
 * channel map.
 */
package com.mivaro.mobile.yunxin.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 后台消息弹出界面
 */
public class PopMessageActivity extends SuningBaseActivity {
    protected static final String TAG = "PopMessageActivity";

    private LinearLayout mPopLinearLayout;
    private ImageView mPopMessageHeader;
    private TextView mPopMessageTitle;
    private TextView mPopMessageContent;
    private LinearLayout mPopMessageLayout;

    /**
     * Kept as a field because the touch listener passes it on to the chat activity after onCreate
     * has returned.
     */
    private HashMap channelInfoMap;
    private String msgType;
    private String msgContent;

    /**
     * Touch-down coordinates, read again on touch-up to measure how far the finger moved.
     */
    float startX = 0f;
    float startY = 0f;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(PopMessageActivity.this, Color.WHITE);
        }
        setContentView(R.layout.activity_pop_message);

        mPopLinearLayout = (LinearLayout) findViewById(R.id.pop_message_linear_layout);
        // A click on the outer layout closes the pop-up.
        mPopLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mPopMessageLayout = (LinearLayout) findViewById(R.id.pop_message_layout);
        mPopMessageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //开始滑动
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float itemx = event.getX();
                        float itemy = event.getY();
                        float x = Math.abs(itemx - startX);
                        float y = Math.abs(itemy - startY);
                        // The pop-up is closed on every touch-up, whether or not the chat is
                        // opened afterwards.
                        finishActivity();
                        //判断是否触发点击会话的事件
                        if (Math.abs(y - x) < 50) {
                            DLIntent mIntent = new DLIntent();
                            mIntent.putExtra("fromNotice", false);
                            mIntent.putExtra("map", channelInfoMap);
                            mIntent.putExtra("comeFrompage", "default");
                            mIntent.setPluginPackage("com.mivaro.mobile.yunxin");
                            mIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
                            startPluginActivity(mIntent);
                        }
                        break;
                }
                // Returning true makes the card consume the whole gesture, so the up event reaches
                // this listener.
                return true;
            }
        });
        mPopMessageTitle = (TextView) findViewById(R.id.pop_message_title);
        mPopMessageContent = (TextView) findViewById(R.id.pop_message_content);
        mPopMessageHeader = (ImageView) findViewById(R.id.pop_message_header_img);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or map, or an empty icon URL, contact name, type or content, closes
            // the pop-up before anything is shown.
            channelInfoMap = (HashMap) intent.getSerializableExtra("channelInfoMap");
            if (channelInfoMap != null) {
                String iconUrl = "";
                // Map values are turned into text with toString; a missing key leaves the empty
                // string, which causes the close below.
                if (channelInfoMap.get("contactUrl") != null) {
                    iconUrl = channelInfoMap.get("contactUrl").toString();
                }
                String channelContact = "";
                if (channelInfoMap.get("contactName") != null) {
                    channelContact = channelInfoMap.get("contactName").toString();
                }
                msgType = intent.getStringExtra("msgType");
                msgContent = intent.getStringExtra("msgContent");
                if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(channelContact) ||
                        TextUtils.isEmpty(msgType) || TextUtils.isEmpty(msgContent)) {
                    finishActivity();
                    return;
                }
                Meteor.with(this).loadImage(iconUrl, mPopMessageHeader, R.drawable.ic_conversation_default);
                mPopMessageTitle.setText(channelContact);
                // The type string is first mapped to a code from 0 to 9. Any unlisted type stays
                // -1 and shows "您收到了一条消息". For example, "121" becomes 3 and shows "[语音]".
                int msgTypeCode = -1;
                switch (msgType) {
                    case "100":
                        msgTypeCode = 0;
                        break;
                    case "101":
                        msgTypeCode = 1;
                        break;
                    case "102":
                        msgTypeCode = 2;
                        break;
                    case "121":
                        msgTypeCode = 3;
                        break;
                    case "122":
                        msgTypeCode = 4;
                        break;
                    case "131":
                        msgTypeCode = 5;
                        break;
                    case "305":
                        msgTypeCode = 6;
                        break;
                    case "405":
                        msgTypeCode = 7;
                        break;
                    case "407":
                        msgTypeCode = 8;
                        break;
                    case "408":
                        msgTypeCode = 9;
                        break;
                }
                switch (msgTypeCode) {
                    case 0:
                    // Types "100" and "305" show the content as received.
                    case 6:
                        mPopMessageContent.setText(msgContent);
                        break;
                    case 1://图片消息
                        mPopMessageContent.setText("[图片]");
                        break;
                    case 2:
                        mPopMessageContent.setText(getRequestEvaluateDisplayContent(msgContent));
                        break;
                    case 3://语音消息
                        mPopMessageContent.setText("[语音]");
                        break;
                    case 4://小视频消息
                        mPopMessageContent.setText("[小视频]");
                        break;
                    case 5://订单信息
                        OrderCardInfoEntity orderCardInfo = getOrderCardInfo(msgContent);
                        // If the content cannot be parsed, the order card is null and the content
                        // view keeps whatever text it already had.
                        if (orderCardInfo != null) {
                            String content = "订单编号：" + orderCardInfo.getOrderNo() + " " + "订单金额：¥" + orderCardInfo.getOrderPrice() + " "
                                    + "订单时间：" + orderCardInfo.getOrderDate();
                            mPopMessageContent.setText(content);
                        }
                        break;
                    case 7://商品
                        mPopMessageContent.setText("[商品]");
                        break;
                    case 8://订单红包
                        mPopMessageContent.setText("[订单红包]");
                        break;
                    case 9://膨胀红包
                        mPopMessageContent.setText("[膨胀红包]");
                        break;
                    default:
                        mPopMessageContent.setText("您收到了一条消息");
                        break;
                }
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    /**
     * 解析订单信息
     *
     * @param content
     * @return
     */
    public static OrderCardInfoEntity getOrderCardInfo(String content) {
        // Returns null for empty content or content JSONObject cannot parse; missing keys become
        // empty strings through optString.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            OrderCardInfoEntity info = new OrderCardInfoEntity();
            JSONObject jsonObject = new JSONObject(content);
            info.setOrderImageUrl(jsonObject.optString("orderImageUrl"));
            info.setOrderNo(jsonObject.optString("orderNo"));
            info.setOrderPrice(jsonObject.optString("orderPrice"));
            info.setOrderDate(jsonObject.optString("orderDate"));
            info.setQuantity(jsonObject.optString("quantity"));
            info.setVendorCode(jsonObject.optString("vendorCode"));
            info.setOmsOrderId(jsonObject.optString("omsOrderId"));
            return info;
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun:getOrderCardInfo:ex=" + e);
        }
        return null;
    }

    //将最后一个表情标记的方括号替换为空格
    public static String getRequestEvaluateDisplayContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String msgContent = content;
        try {
            // Matches a bracketed tag of one or more Latin letters or CJK ideographs with an
            // optional underscore suffix of the same characters, such as [smile] or [a_b].
            Pattern faceReg = Pattern.compile("\\[([a-zA-Z\u4e00-\u9fa5]{1,})(_[a-zA-Z\u4e00-\u9fa5]{1,})?\\]");
            Matcher matcher = faceReg.matcher(msgContent);
            if (matcher == null) {
                return msgContent;
            }
            String faceStr = "";
            int matchStart = 0;
            int matchEnd = 0;
            // Each find overwrites the previous values, so only the last match's text and position
            // remain.
            while (matcher.find()) {
                faceStr = matcher.group();
                matchStart = matcher.start();
                matchEnd = matcher.end();
            }
            // Both brackets of the last tag become spaces. The length does not change, so matchEnd
            // still points at the right place after the first replace. For example, "hi[smile]"
            // with match 2 to 9 becomes "hi smile ".
            if (!TextUtils.isEmpty(faceStr) && matchStart >= 0 && matchEnd >= 0) {
                String front = new StringBuffer(msgContent).replace(matchStart,
                        matchStart + 1, " ").toString();
                String back = new StringBuffer(front).replace(matchEnd - 1, matchEnd, " ").toString();
                return back;
            }
        } catch (Exception e) {

        }
        // Content with no tag, or any exception while matching, returns the content unchanged.
        return msgContent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the pop-up as shown in the chat config, then schedules message 0, which closes the
        // pop-up after 3000 ms.
        YunxinChatConfig.getInstance(this).setShowPopMessage(true);
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending auto-close is cancelled and the pop-up closes at once, so it never survives
        // leaving the screen.
        mHandler.removeMessages(0);
        finishActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
    }

    // 结束Activity
    private void finishActivity() {
        finish();
    }

    /**
     * Message 0 is the auto-close scheduled in onResume; other ids are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        finishActivity();
                        break;
                }
            }
        }
    };

    /**
     * set status bar color
     *
     * @param activity
     * @param color
     */
    @TargetApi(21)
    private void setStatusBarColor(Activity activity, int color) {
        // Any failure while styling the status bar is caught and ignored, so the pop-up still
        // shows with the default bar.
        try {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // The first content child is set not to fit system windows, and insets are
                // requested again so the change takes effect.
                ViewCompat.setFitsSystemWindows(mChildView, false);
                ViewCompat.requestApplyInsets(mChildView);
            }
        } catch (Throwable t) {
        }
    }
}
