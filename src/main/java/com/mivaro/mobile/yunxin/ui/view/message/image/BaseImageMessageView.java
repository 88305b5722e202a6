/*
 * Base for chat image rows. It binds the picture view, makes a tap open a full-screen pager over
 * every image message in the conversation, and makes a long press open the row menu. Listeners are
 * reattached on each showMessage. viewPics reads the inherited mMessageList and mPosition to build
 * the URL list and the start index.
 */
package com.mivaro.mobile.yunxin.ui.view.message.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseImageMessageView extends BaseImgShowMessageView implements View.OnClickListener, View.OnLongClickListener {
    public static final String INTENT_KEY_FROM = "from";
    public static final String INTENT_VALUE_FROM_OS = "os";

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    protected ProRoundImageView mChatImageView;
    /**
     * Reused across taps: cleared and rebuilt on every viewPics call.
     */
    private ArrayList<String> mPicUrlList = new ArrayList<>();

    public BaseImageMessageView(Context context) {
        super(context);

    }

    public BaseImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mChatImageView = (ProRoundImageView) findViewById(R.id.chat_picture);
    }


    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity item, ConversationEntity loveConversations, List<MsgEntity> list, int position) {
        super.showMessage(activity, item, loveConversations, list, position);
        setListener();
    }

    protected void setListener() {
        if (mChatImageView != null) {
            mChatImageView.setOnClickListener(this);
            mChatImageView.setOnLongClickListener(this);
        }
    }

    /**
     * Collects one URL per message of type "101", preferring msgContent when it names an existing
     * local file and otherwise falling back to msgContent1. The clicked view's tag is switched to
     * msgContent1 when the tag matched a missing local file.
     */
    protected void viewPics(View v) {
        if (mMessageList == null) {
            return;
        }
        mPicUrlList.clear();
        int imageIndex = 0;
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).getMsgType().equals("101")) {

                if (!TextUtils.isEmpty(mMessageList.get(i).getMsgContent())
                        && BitmapUtils.fileIsExists(mMessageList.get(i).getMsgContent())) {
                    mPicUrlList.add(mMessageList.get(i).getMsgContent());
                } else {
                    if (v != null && v.getTag() != null && v.getTag().toString().equals(mMessageList.get(i).getMsgContent())) {
                        if (!BitmapUtils.fileIsExists(mMessageList.get(i).getMsgContent())){
                            v.setTag(mMessageList.get(i).getMsgContent1());
                        }
                    }
                    mPicUrlList.add(mMessageList.get(i).getMsgContent1());
                }
                // This is the index inside the filtered list, not the message list: with types
                // [text, 101, 101] and mPosition 2, the list holds two URLs and imageIndex is 1.
                // If mPosition is not an image message, it stays 0.
                if (mPosition == i) {
                    imageIndex = mPicUrlList.size() - 1;
                }
            }
        }
        // Nothing is launched for an empty message list; a list without image messages still gets
        // this far, with an empty URL list.
        if (mMessageList.size() < 1) {
            return;
        }

        DLIntent intent = new DLIntent();
        // The from=os extra is added only outside point chat.
        if (!isPointChat()) {
            intent.putExtra(INTENT_KEY_FROM, INTENT_VALUE_FROM_OS);
        }
        intent.putExtra(EXTRA_IMAGE_URLS, mPicUrlList);
        intent.putExtra(EXTRA_IMAGE_INDEX, imageIndex);
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ImagePagerActivity");

        if (YxSwitchManager.getInstance().getNeedActivityAnimSwitch(context)) {
            mActivity.startPluginActivityWithAnim(intent);
        } else {
            mActivity.startPluginActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        viewPics(v);
    }

    @Override
    public boolean onLongClick(View v) {
        showMenu();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

}
