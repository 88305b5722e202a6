/*
 * Renders an order-confirmation message from a JSON body that has a title, a content block with an
 * image, two text lines and an event, a list of description lines, and one or more buttons.
 * showMessage parses the body three times: into a title map, a description list and a button list.
 * It then binds the views and installs the click handlers. With two buttons, a type "2" tap turns
 * the buttons into a single disabled label. The stored message body is also rewritten to hold one
 * button, so later renders take the single-button path.
 */
package com.mivaro.mobile.yunxin.ui.view.message.ordercard;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.XChildListView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单消息
 *
 */
public class OrderConfirmMessageView extends BaseStateMessageView {
    private static final String TAG = "OrderConfirmMessageView";

    public OrderConfirmMessageView(Context context) {
        this(context, null);
    }

    public OrderConfirmMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Root of the card. It is hidden together with the time and header views whenever the message
     * cannot be rendered.
     */
    private ViewGroup orderConfirmLayout;

    private TextView mTitleTv; // 标题
    private RelativeLayout mContentLayout; // 含有图片，跳转内容等
    private ImageView mImageImg; // 商品图片
    private TextView mMainContentTv; // 内容主标题
    private TextView mSubContentTv; // 内容副标题

    /**
     * Only the first two parsed buttons are bound: index 0 goes to the left button and index 1 to
     * the right one.
     */
    private XChildListView mDescribeListView; // 内容详细描述
    private Button mRightBtn; // 按钮右
    private Button mLeftBtn;// 按钮左

    @Override
    protected void findView() {
        super.findView();
        orderConfirmLayout = (ViewGroup) findViewById(R.id.order_confirm_content);
        mTitleTv = (TextView) findViewById(R.id.confirm_title);
        mContentLayout = (RelativeLayout) findViewById(R.id.confirm_content_layout);
        mImageImg = (ImageView) findViewById(R.id.confirm_image);
        mMainContentTv = (TextView) findViewById(R.id.confirm_content_main);
        mSubContentTv = (TextView) findViewById(R.id.confirm_content_sub);
        mDescribeListView = (XChildListView) findViewById(R.id.confirm_describe);

        mRightBtn = (Button) findViewById(R.id.confirm_right_button);
        mLeftBtn = (Button) findViewById(R.id.confirm_left_button);
    }

    @Override
    protected int getChatItemId() {
        return R.id.order_confirm_content;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_confirm_view;
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity conversation, List<MsgEntity> list, int index) {
        super.showMessage(activity, msg, conversation, list, index);
        // Checks the fields rather than the msg parameter. When any of them is null, the whole
        // item collapses so that no stale content from an earlier bind stays visible.
        if (mActivity == null || mMessage == null || context == null) {
            ViewUtils.setViewsVisibility(View.GONE, mTimeView);
            ViewUtils.setViewsVisibility(View.GONE, mHeaderView);
            ViewUtils.setViewsVisibility(View.GONE, orderConfirmLayout);
            return;
        }
        // 获取content字段对应的内容
        final String msgContent = mMessage.getMsgContent();

        // 获取标题以及内容
        final HashMap<String, String> titleMap = getTitleMap(msgContent);
        // 获取详细描述
        ArrayList<String> desc = getDesc(msgContent);
        // 获取对应的按钮，按钮文案和打点事件
        final ArrayList<ButtonEvent> buttonEvent = getButtonEvent(msgContent);

        // optString puts "" for a missing title, so titleMap is non-empty whenever the body
        // parses. It is null or empty only for an empty body or invalid JSON. A body that lacks a
        // usable "buttons" array also hides the item, because buttonEvent is then empty.
        if (titleMap == null || titleMap.isEmpty() || buttonEvent == null || buttonEvent.isEmpty()) {
            ViewUtils.setViewsVisibility(View.GONE, mTimeView);
            ViewUtils.setViewsVisibility(View.GONE, mHeaderView);
            ViewUtils.setViewsVisibility(View.GONE, orderConfirmLayout);
            return;
        }

        // The root is made visible explicitly because an earlier bind may have set it to GONE.
        ViewUtils.setViewsVisibility(View.VISIBLE, orderConfirmLayout);
        // 为消息ITEM设置长按事件
        orderConfirmLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });

        mTitleTv.setText(titleMap.get("title"));

        // If the content block has no "event" object, these keys are absent from the map and every
        // field is null. A tap on the content then does nothing.
        final ButtonEvent contentEvent = new ButtonEvent();
        contentEvent.bpType = titleMap.get("bpType");
        contentEvent.bpKeys = titleMap.get("bpKeys");
        contentEvent.action = titleMap.get("action");
        contentEvent.adId = titleMap.get("adId");
        contentEvent.bpValues = titleMap.get("bpValues");
        contentEvent.type = titleMap.get("type");

        // 内容跳转到对应的页面
        mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type "1", the action is passed as the target with the fixed page code
                // "1002". For type "3", the action is the page code and adId is the target. Any
                // other non-null type, including "", only records the custom event.
                if (contentEvent.type != null) {
                    switch (contentEvent.type) { // 1:商品详情 3:订单详情 其他:只打点，无跳转
                        case "1": // 跳转商品详情
                            YunXinDepend.getInstance().setCustomEvent(contentEvent.bpType, contentEvent.bpKeys, contentEvent.bpValues);
                            ActivityJumpUtils.pageRouter(context, 0, "1002", contentEvent.action, null);
                            break;
                        default:
                            YunXinDepend.getInstance().setCustomEvent(contentEvent.bpType, contentEvent.bpKeys, contentEvent.bpValues);
                            break;
                        case "3":
                            YunXinDepend.getInstance().setCustomEvent(contentEvent.bpType, contentEvent.bpKeys, contentEvent.bpValues);
                            ActivityJumpUtils.pageRouter(context, 0, contentEvent.action, contentEvent.adId, null);
                            break;
                    }
                }
            }
        });

        mContentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });

        mMainContentTv.setText(titleMap.get("mainContent"));
        mSubContentTv.setText(titleMap.get("subContent"));

        // 根据后台返回的url，加载显示商品图片
        YXImageUtils.loadImage(context, mImageImg, titleMap.get("image"), R.drawable.default_notice_background_small);

        // The description list is hidden when getDesc returns null or no non-empty lines, so
        // earlier rows do not linger.
        if (desc != null && !desc.isEmpty()) {
            ViewUtils.setViewsVisibility(View.VISIBLE, mDescribeListView);
            mDescribeListView.setAdapter(new OrderConfirmDesAdapter(context, desc));
        } else {
            ViewUtils.setViewsVisibility(View.GONE, mDescribeListView);
        }

        // buttonEvent has at least one element at this point. One element renders as a disabled
        // label. Two or more bind the first two and ignore the rest.
        if (buttonEvent.size() == 1) { // 单个按钮
            disableButton(buttonEvent.get(0).text);
        } else { // 2个按钮，有取消和确认
            final ButtonEvent leftButton = buttonEvent.get(0);
            final ButtonEvent rightButton = buttonEvent.get(1);

            ViewUtils.setViewsVisibility(View.VISIBLE, mLeftBtn);
            ViewUtils.setViewsVisibility(View.VISIBLE, mRightBtn);

            mLeftBtn.setText(leftButton.text);
            // Both buttons are re-enabled and recolored here because a previous disableButton call
            // may have changed them.
            mLeftBtn.setTextColor(ContextCompat.getColor(context, R.color.evaluate_no_select_color));
            mLeftBtn.setEnabled(true);
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClick(mLeftBtn, leftButton);
                }
            });

            mRightBtn.setText(rightButton.text);
            mRightBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
            mRightBtn.setEnabled(true);
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClick(mRightBtn, rightButton);
                }
            });
        }
    }

    /**
     * Collects the title plus the content fields into flat string keys. mainContent and subContent
     * come from descList entries 0 and 1, and image is added only when descList exists. Event
     * fields come from content.event. Any parse error is swallowed, so the map returned holds
     * whatever keys were added before the failure.
     */
    private HashMap<String, String> getTitleMap(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject msgObj = new JSONObject(content);
            map.put("title", msgObj.optString("title"));

            JSONObject contentObj = msgObj.optJSONObject("content");
            if (contentObj != null) {
                JSONArray descListArray = contentObj.optJSONArray("descList");
                if (descListArray != null) {
                    if (descListArray.optJSONObject(0) != null)
                        map.put("mainContent", descListArray.optJSONObject(0).optString("text"));
                    if (descListArray.optJSONObject(1) != null)
                        map.put("subContent", descListArray.optJSONObject(1).optString("text"));
                    map.put("image", contentObj.optString("imageUrl"));
                }

                JSONObject evnetObj = contentObj.optJSONObject("event");
                if (evnetObj != null) {
                    map.put("bpType", evnetObj.optString("bpType"));
                    map.put("bpKeys", evnetObj.optString("bpKeys"));
                    map.put("action", evnetObj.optString("action"));
                    map.put("adId", evnetObj.optString("adId"));
                    map.put("type", evnetObj.optString("type"));
                    map.put("bpValues", evnetObj.optString("bpValues"));
                }
            }
        } catch (Throwable e) {

        }

        return map;
    }

    /**
     * Gathers the "text" of each entry in the top-level "desc" array and skips empty ones. On an
     * error, the lines gathered up to that point are returned.
     */
    private ArrayList<String> getDesc(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ArrayList<String> desc = new ArrayList<>();

        try {
            JSONObject msgObj = new JSONObject(content);
            JSONArray descArray = msgObj.optJSONArray("desc");
            if (descArray != null) {
                int descCount = descArray.length();
                String text;
                for (int i = 0; i < descCount; i++) {
                    text = descArray.optJSONObject(i).optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        desc.add(text);
                    }
                }
            }
        } catch (Throwable e) {
        }
        return desc;
    }

    /**
     * Parsed button or content event. type picks the behavior in doClick, text is the label, and
     * the bp* fields are passed to setCustomEvent.
     */
    class ButtonEvent {
        String type;
        String text; // 按钮上的文案
        String bpType;
        String adId;
        String bpValues;
        String bpKeys;
        String action;
    }

    /**
     * Builds one ButtonEvent for each object entry in "buttons" and skips non-object entries. A
     * button without an "event" object keeps null fields, so tapping it does nothing in doClick.
     */
    private ArrayList<ButtonEvent> getButtonEvent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ArrayList<ButtonEvent> buttons = new ArrayList<>();

        try {
            JSONObject msgObj = new JSONObject(content);
            JSONArray buttonsArray = msgObj.optJSONArray("buttons");
            if (buttonsArray != null) {
                int buttonCount = buttonsArray.length();
                ButtonEvent event;
                JSONObject buttonObj;
                JSONObject eventObj;
                for (int i = 0; i < buttonCount; i++) {
                    event = new ButtonEvent();

                    buttonObj = buttonsArray.optJSONObject(i);
                    if (buttonObj != null) {
                        event.text = buttonObj.optString("text");
                        eventObj = buttonObj.optJSONObject("event");
                        if (eventObj != null) {
                            event.bpType = eventObj.optString("bpType");
                            event.adId = eventObj.optString("adId");
                            event.bpKeys = eventObj.optString("bpKeys");
                            event.action = eventObj.optString("action");
                            event.type = eventObj.optString("type");
                            event.bpValues = eventObj.optString("bpValues");
                        }
                        buttons.add(event);
                    }
                }
            }
        } catch (Throwable e) {
        }
        return buttons;
    }

    // 隐藏左边按钮，右侧点亮按钮显示为文字，且不可点击
    private void disableButton(String text) {
        // INVISIBLE, rather than GONE, keeps the left button's space so the right label does not
        // shift. Disabling the right button stops further taps.
        ViewUtils.setViewsVisibility(View.INVISIBLE, mLeftBtn);
        ViewUtils.setViewsVisibility(View.VISIBLE, mRightBtn);

        mRightBtn.setText(text);
        mRightBtn.setTextColor(ContextCompat.getColor(context, R.color.evaluate_no_select_color));
        mRightBtn.setEnabled(false);
    }

    // 点击事件的处理
    private void doClick(Button btn, ButtonEvent event) {
        // Type "1" and type "3" route like the content tap. Type "2" records the event and then
        // freezes the buttons. A null or unknown type does nothing.
        if (event.type != null) {
            switch (event.type) { // 1:商品详情 2:按钮文案，无跳转 3:订单详情
                case "1": // 跳转商品详情
                    YunXinDepend.getInstance().setCustomEvent(event.bpType, event.bpKeys, event.bpValues);
                    ActivityJumpUtils.pageRouter(context, 0, "1002", event.action, null);
                    break;
                case "2": // 不跳转，按钮变为文字
                    YunXinDepend.getInstance().setCustomEvent(event.bpType, event.bpKeys, event.bpValues);
                    // Without an action, the label is "已" plus the tapped button's text. For
                    // example, "确认" becomes "已确认". A non-empty action is used as the label as is.
                    String disabledMsg = TextUtils.isEmpty(event.action) ? "已" + btn.getText() : event.action;
                    disableButton(disabledMsg);

                    // The in-memory message is updated first and then persisted. The second
                    // rebuild reads the already-updated body and produces the same single-button
                    // JSON, so the stored and in-memory content match.
                    mMessage.setMsgContent(updateOrderConfirmMsgContent(disabledMsg));
                    DataBaseManager.updateMessageContent(context, updateOrderConfirmMsgContent(disabledMsg), mMessage.getMsgContent1(), mMessage.getMsgId());
                    break;
                case "3":
                    YunXinDepend.getInstance().setCustomEvent(event.bpType, event.bpKeys, event.bpValues);
                    ActivityJumpUtils.pageRouter(context, 0, event.action, event.adId, null);
                    break;
            }
        }
    }

    // 更改消息的按钮点击后的显示状态
    private String updateOrderConfirmMsgContent(String disabledMsg) {
        // Rebuilds the body from title, content and desc only, and replaces buttons with one entry
        // holding just the label. On re-render getButtonEvent returns one button, and
        // disableButton shows it. An empty body or a parse failure returns the current content
        // unchanged.
        String msgJson;
        try {
            if (!TextUtils.isEmpty(mMessage.getMsgContent())) {
                JSONObject msgJsonObject = new JSONObject(mMessage.getMsgContent());
                JSONObject messageObj = new JSONObject();
                messageObj.put("title", msgJsonObject.opt("title"));
                messageObj.put("content", msgJsonObject.opt("content"));
                messageObj.put("desc", msgJsonObject.opt("desc"));
                JSONArray buttonsArrays = new JSONArray();
                JSONObject nullButtonObj = new JSONObject();
                nullButtonObj.put("text", disabledMsg);
                buttonsArrays.put(nullButtonObj);
                messageObj.put("buttons", buttonsArrays);
                msgJson = messageObj.toString();
            } else {
                msgJson = mMessage.getMsgContent();
            }
        } catch (Throwable e) {
            msgJson = mMessage.getMsgContent();
        }

        return msgJson;
    }

    @Override
    public int[] getMenuItems() {
        // The same menu is offered regardless of message state.
        return new int[]{1};
    }

    /**
     * Feeds the description lines into the child list view, one text row for each line.
     */
    class OrderConfirmDesAdapter extends BaseAdapter {
        private Context context;
        private List<String> mList;

        OrderConfirmDesAdapter(Context context, List<String> list) {
            this.context = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused through a ViewHolder kept in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_order_confirm_item,
                        null);
                holder.contentTv = (TextView) convertView.findViewById(R.id.item_order_confirm_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String content = mList.get(position);
            if (!TextUtils.isEmpty(content))
                holder.contentTv.setText(content);
            return convertView;
        }

    }

    static class ViewHolder {
        TextView contentTv;
    }
}
