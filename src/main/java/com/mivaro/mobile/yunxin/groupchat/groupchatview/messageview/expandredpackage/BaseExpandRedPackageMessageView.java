/*
 * Renders a group-chat red-package card from a JSON message body. showMessage reads the "content"
 * block for the image URL and description text. It then picks the "XDEvent" or "TZEvent" block by
 * the configured app code and uses it to attach a click handler that routes to a page. A helper
 * view, created anew in each showMessage call, handles delete, cancel and the default avatar, so
 * those overrides do nothing until a message has been shown. Subclasses supply the layout and the
 * isServerMsg answer that decides the long-press menu.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage;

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
 *
 * 基类
 *
 */
public abstract class BaseExpandRedPackageMessageView extends BaseStateMessageView {

    public static final String TAG = "BaseRedPackageMessageView";
    private TextView mRedPackageDescription;
    private ImageView mRedPackageImg;
    /**
     * Filled by setGroupMembers; subclasses look up the sender here with a key built by the helper
     * view.
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;
    /**
     * Null until the first showMessage call, then rebuilt on each call from the current presenter
     * and context.
     */
    protected BaseGroupMessageView mBaseView;

    public BaseExpandRedPackageMessageView(Context context) {
        this(context, null);
    }

    public BaseExpandRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * showMessage writes into both views without null checks, so every subclass layout must
     * contain these two ids.
     */
    protected void findView() {
        super.findView();
        mRedPackageDescription = (TextView) this.findViewById(R.id.red_package_content_description);
        mRedPackageImg = (ImageView) this.findViewById(R.id.red_package_content_img);

    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity curConversation, List<MsgEntity> messages, int index) {
        super.showMessage(activity, msg, curConversation, messages, index);
        // Built before the null checks, so the delete, cancel and header overrides have a helper
        // even when the item ends up hidden.
        mBaseView = new BaseGroupMessageView(mPresenter, context);
        if (mActivity == null || mMessage == null || context == null) {
            hideMsgItemView();
            return;
        }
        String msgContent = mMessage.getMsgContent();
        SuningLog.i(TAG, "_fun#showMessage: msgContent = " + msgContent);
        // Empty content hides the item but does not return. The JSON parse below then throws and
        // the catch ends the method, leaving only the long-press listener set.
        if (TextUtils.isEmpty(msgContent)) {
            hideMsgItemView();
        }
        try {
            // Set before parsing, so the long-press menu still works when the body fails to parse.
            mLayoutView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMenu();
                    return true;
                }
            });
            JSONObject object = null;

            object = new JSONObject(msgContent);


            // A missing block or key leaves these as empty strings, so the image call gets an
            // empty URL together with the default drawable.
            String productUrl = "";
            String productDesc = "";
            JSONObject productObject = object.optJSONObject("content");
            if (productObject != null) {
                productUrl = productObject.optString("productUrl");
                productDesc = productObject.optString("productDesc");
            }
            String xdType = "", xdUrl = "";
            JSONObject xdObject = object.optJSONObject("XDEvent");
            if (xdObject != null) {
                xdType = xdObject.optString("type");
                xdUrl = xdObject.optString("url");
            }
            String tzType = "", tzUrl = "";
            JSONObject tzObject = object.optJSONObject("TZEvent");
            if (tzObject != null) {
                tzType = tzObject.optString("type");
                tzUrl = tzObject.optString("url");
            }

            YXImageUtils.loadImageWithDefault(context, mRedPackageImg, productUrl, R.drawable.default_red_package);


            mRedPackageDescription.setText(productDesc);

            // Drops any listener from an earlier showMessage call on this view, so a message
            // without a usable event is not left with an old route.
            mLayoutView.setOnClickListener(null);
            // Only these two app codes get a click route; any other code leaves the card
            // unclickable. Each branch returns early when its type or url is empty.
            if (YunXinConfig.getInstance().getAppCode().equals("SNXDGK")) {
                if (TextUtils.isEmpty(xdType) || TextUtils.isEmpty(xdUrl)) {
                    return;
                }
                final String xdEventType = xdType,
                        xdEventUrl = xdUrl;
                mLayoutView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110213");
                        // Type "1" passes the raw url as the page argument under the fixed code
                        // "1002". Type "2" routes from the url's query parameters, and any other
                        // type does nothing.
                        if ("1".equals(xdEventType)) {
                            ActivityJumpUtils.pageRouter(context, 0, "1002", xdEventUrl, null);
                        } else if ("2".equals(xdEventType)) {
                            HashMap<String, String> argMap = analyzeUrl(xdEventUrl);
                            if (argMap == null) {
                                return;
                            }
                            if (TextUtils.isEmpty(argMap.get("extId"))) {
                                ActivityJumpUtils.pageRouter(context, 0, argMap.get("snstoreTypeCode"),
                                        argMap.get("snstoreId"), null);
                            } else {
                                ActivityJumpUtils.pageRouter(context, 0, argMap.get("snstoreTypeCode"),
                                        argMap.get("extId") + "&" + argMap.get("snstoreId"), null);
                            }
                        }
                    }
                });
            } else if (YunXinConfig.getInstance().getAppCode().equals("SNTZ")) {
                if (TextUtils.isEmpty(tzType) || TextUtils.isEmpty(tzUrl)) {
                    return;
                }
                final String tzEventType = tzType;
                final String tzEventUrl = tzUrl;
                mLayoutView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(tzEventType)) {
                            ActivityJumpUtils.pageRouter(context, 0, "1002", tzEventUrl, null);
                        } else if ("2".equals(tzEventType)) {
                            HashMap<String, String> argMap = analyzeUrl(tzEventUrl);
                            if (argMap == null) {
                                return;
                            }
                            // For this app the query keys are adTypeCode and adId, with no
                            // combined argument.
                            ActivityJumpUtils.pageRouter(context, 0, argMap.get("adTypeCode"), argMap.get("adId"), null);
                        }
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    private void hideMsgItemView() {
        ViewUtils.setViewsVisibility(View.GONE, mTimeView);
        ViewUtils.setViewsVisibility(View.GONE, mHeaderView);
        hideChatLayout();
    }


    /**
     * Returns null when the url does not start with "http" or when parsing throws, for example on
     * a null url. Both route handlers then do nothing.
     */
    private HashMap<String, String> analyzeUrl(String url) {
        try {
            if (!url.startsWith("http")) {
                return null;
            }
            // With no "?", indexOf gives -1, so substring(0) treats the whole url as the query
            // string.
            String argsStr = url.substring(url.indexOf("?") + 1);
            String[] argsGroup = argsStr.split("&");
            String[] item;
            HashMap<String, String> argsMap = new HashMap<String, String>(4);
            for (String subStr : argsGroup) {
                item = subStr.split("=");
                argsMap.put(item[0], item.length > 1 ? item[1] : "");
            }
            return argsMap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Set by the caller; only getMenuItems reads it, for the manager check on server messages.
     */
    private GroupMemberEntity currentMember;

    public void setCurrentMember(GroupMemberEntity currentMember) {
        this.currentMember = currentMember;
    }

    public void setGroupMembers(Map<String, GroupMemberEntity> groupMembers) {
        this.mGroupMembers = groupMembers;
    }

    @Override
    public int[] getMenuItems() {
        // Own messages get {2, 1} when MessageUtils allows cancel, otherwise {1}. Server messages
        // get {1, 5} for managers, otherwise {1}. With no message the result is null.
        if (mMessage != null) {
            if (!isServerMsg()) {
                if (MessageUtils.isShowCancelOption(mMessage)) {
                    return new int[]{2, 1};
                } else {
                    return new int[]{1};
                }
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

    /**
     * Before the first showMessage call there is no helper, so the shared contact avatar is used.
     */
    @Override
    protected int getDefaultHeaderRes() {
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        return com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
    }


}
