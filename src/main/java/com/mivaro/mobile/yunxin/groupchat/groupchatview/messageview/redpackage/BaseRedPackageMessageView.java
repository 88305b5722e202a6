/*
 * Renders a red-package chat message whose content is a JSON string. showMessage parses that
 * string, shows its image and description, and, depending on the configured app code, wires a
 * click that routes through ActivityJumpUtils using either the XDEvent or the TZEvent block.
 * Subclasses choose the layout and whether the message counts as a server message, which decides
 * the long-press menu that getMenuItems builds. A BaseGroupMessageView helper is created anew on
 * every showMessage call and carries out delete, cancel and the header default, so those overrides
 * do nothing before the first binding. Member data from the setters must be in place before
 * showMessage for subclasses to use it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberCheckHelper;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 红包消息view
 */

public abstract class BaseRedPackageMessageView extends BaseStateMessageView {

    public static final String TAG = "BaseRedPackageMessageView";
    private TextView mRedPackageDescription;
    private ImageView mRedPackageImg;
    /**
     * Member checked for manager rights in getMenuItems; it changes only through setCurrentMember.
     */
    private GroupMemberEntity currentMember;
    /**
     * Group members keyed by the string that BaseGroupMessageView.createMemberKey builds;
     * subclasses read the map during showMessage.
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;
    protected BaseGroupMessageView mBaseView;

    public BaseRedPackageMessageView(Context context) {
        this(context, null);
    }

    public BaseRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mRedPackageDescription = (TextView) findViewById(R.id.red_package_content_description);
        mRedPackageImg = (ImageView) findViewById(R.id.red_package_content_img);
    }

    @Override
    public void showMessage(final SuningBaseActivity act, final MsgEntity msg, ConversationEntity conversation, List<MsgEntity> msgs, int position) {
        super.showMessage(act, msg, conversation, msgs, position);
        // Built before the null checks, so the delegating overrides below have a helper even when
        // the item ends up hidden.
        mBaseView = new BaseGroupMessageView(mPresenter, context);
        // A missing activity, message or context hides the time, header and chat layout instead of
        // rendering content.
        if (mActivity == null || mMessage == null || context == null) {
            hideMsgItemView();
        } else {
            final String content = mMessage.getMsgContent();
            SuningLog.i(TAG, "_fun#showMessage: msgContent = " + content);
            if (TextUtils.isEmpty(content)) {
                hideMsgItemView();
            }
            try {
                // A long press always opens the menu from getMenuItems and consumes the event.
                mLayoutView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMenu();
                        return true;
                    }
                });
                // Clears any click listener left by an earlier showMessage call; a new one is set
                // below only for a matching app code whose event has both a type and a url.
                mLayoutView.setOnClickListener(null);
                // If the content is not valid JSON the constructor throws, and the empty catch at
                // the end skips the rest of the binding.
                JSONObject jsobjLevel1 = new JSONObject(content);
                String description = "";
                String thumbnailUrl = "";
                String XDType = "";
                String XDUrl = "";
                String TZType = "";
                String TZUrl = "";
                if (jsobjLevel1 != null) {
                    JSONObject contentObj = jsobjLevel1.optJSONObject("content");
                    if (contentObj != null) {
                        thumbnailUrl = contentObj.optString("productUrl");
                        description = contentObj.optString("productDesc");
                    }
                    JSONObject xdObj = jsobjLevel1.optJSONObject("XDEvent");
                    if (xdObj != null) {
                        XDType = xdObj.optString("type");
                        XDUrl = xdObj.optString("url");
                    }
                    JSONObject tzObj = jsobjLevel1.optJSONObject("TZEvent");
                    if (tzObj != null) {
                        TZType = tzObj.optString("type");
                        TZUrl = tzObj.optString("url");
                    }
                }

                YXImageUtils.loadImageWithDefault(context, mRedPackageImg, thumbnailUrl, R.drawable.default_red_package);
                mRedPackageDescription.setText(description);
                // The app code picks which event block drives the click: XDEvent for one code and
                // TZEvent for the other, while any other code leaves the item without a click
                // listener.
                if (YunXinConfig.getInstance().getAppCode().equals("SNXDGK")) {
                    if (!TextUtils.isEmpty(XDType) && !TextUtils.isEmpty(XDUrl)) {
                        final String finalXDType = XDType;
                        final String finalXDUrl = XDUrl;
                        mLayoutView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reports the click with page, module and element ids joined by
                                // the $@$ separator in both the key and the value string.
                                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110212");
                                // Type 1 hands the raw url to pageRouter with route code 1002;
                                // type 2 parses the url's query and routes by its parameters; any
                                // other type does nothing.
                                if ("1".equals(finalXDType)) {//URL
                                    ActivityJumpUtils.pageRouter(context, 0, "1002", finalXDUrl, null);
                                } else if ("2".equals(finalXDType)) {
                                    // Null when the URL is not http-style; the click is then
                                    // ignored.
                                    HashMap<String, String> paramsMap = analyzeUrl(finalXDUrl);
                                    if (paramsMap == null) {
                                        return;
                                    }
                                    // Example: a query snstoreTypeCode=A&snstoreId=B&extId=C
                                    // routes code A with target C&B; without extId the target is
                                    // just B.
                                    if (TextUtils.isEmpty(paramsMap.get("extId"))) {
                                        ActivityJumpUtils.pageRouter(context, 0, paramsMap.get("snstoreTypeCode"), paramsMap.get("snstoreId"), null);
                                    } else {
                                        ActivityJumpUtils.pageRouter(context, 0, paramsMap.get("snstoreTypeCode"), paramsMap.get("extId") + "&" + paramsMap.get("snstoreId"), null);
                                    }
                                }
                            }
                        });
                    }
                } else if (YunXinConfig.getInstance().getAppCode().equals("SNTZ")) {
                    if (!TextUtils.isEmpty(TZType) && !TextUtils.isEmpty(TZUrl)) {
                        final String finalTZType = TZType;
                        final String finalTZUrl = TZUrl;
                        mLayoutView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same split as the other block: type 1 routes the url with code
                                // 1002, and type 2 routes by the adTypeCode and adId query
                                // parameters, ignoring the click when parsing gives null.
                                if ("1".equals(finalTZType)) {//URL
                                    ActivityJumpUtils.pageRouter(context, 0, "1002", finalTZUrl, null);
                                } else if ("2".equals(finalTZType)) {
                                    HashMap<String, String> paramsMap = analyzeUrl(finalTZUrl);
                                    if (paramsMap == null) {
                                        return;
                                    }
                                    ActivityJumpUtils.pageRouter(context, 0, paramsMap.get("adTypeCode"), paramsMap.get("adId"), null);
                                }
                            }
                        });
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    private void hideMsgItemView() {
        ViewUtils.setViewsVisibility(View.GONE, mTimeView);
        ViewUtils.setViewsVisibility(View.GONE, mHeaderView);
        hideChatLayout();
    }

    private HashMap<String, String> analyzeUrl(String url) {
        try {
            if (!url.startsWith("http")) {
                return null;
            }
            String params = url.substring(url.indexOf("?") + 1);
            String[] array = params.split("&");
            String[] parmList;
            HashMap<String, String> paramsMap = new HashMap<String, String>(4);
            for (String tt : array) {
                parmList = tt.split("=");
                paramsMap.put(parmList[0], parmList.length > 1 ? parmList[1] : "");
            }
            return paramsMap;
        } catch (Throwable e) {
            return null;
        }

    }

    public void setCurrentMember(GroupMemberEntity currentMember) {
        this.currentMember = currentMember;
    }

    public void setGroupMembers(Map<String, GroupMemberEntity> members) {
        this.mGroupMembers = members;
    }

    /**
     * Non-server messages get {2, 1} when MessageUtils allows the cancel option, else {1}; server
     * messages get {1, 5} when currentMember is a manager, else {1}. Null is returned when no
     * message is bound.
     */
    @Override
    public int[] getMenuItems() {
        if (mMessage != null) {
            if (!isServerMsg()) {
                if (MessageUtils.isShowCancelOption(mMessage)) {
                    return new int[]{2, 1};
                }
                return new int[]{1};
            } else {
                if (GroupMemberCheckHelper.userIsManager(currentMember)) {
                    return new int[]{1, 5};
                } else {
                    return new int[]{1};
                }
            }
        }
        return null;
    }

    @Override
    protected void forceDelete() {
        // Delete and cancel pass the message state held by the base class to the helper; before
        // any showMessage call they are no-ops.
        if (mBaseView != null) {
            mBaseView.forceDelete(mMessage, mActivity);
        }
    }

    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }

    @Override
    protected void cancel() {
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    @Override
    protected int getDefaultHeaderRes() {
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        // Used only while no helper exists yet, that is, before the first showMessage call.
        return com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
    }
}
