/*
 * Backs the group chat message list: it maps each message to one of ten row types by its
 * message-type code, then builds or reuses a row view for that type. For most types a left-side
 * view is used for received messages and a right-side one for sent messages. State set from
 * outside (the message list, conversation, GIF resources, group member map and current member) is
 * handed to the rows each time one is bound. A recycled row is reused only when it already is an
 * instance of the class needed; otherwise a new one is made.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard.BaseCommodityCardMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard.LeftCommodityCardMessage;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard.RightCommodityCardMessage;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon.BaseGroupCouponMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon.GroupCouponLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon.GroupCouponRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage.BaseExpandRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage.LeftExpandRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage.RightExpandRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage.BaseGroupImageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage.GroupImageLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage.GroupImageRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.BaseGroupTextMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupTextLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupTextRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupUnrecognizedMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage.BaseRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage.LeftRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage.rightRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip.GroupChatNoticeMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip.GroupHideMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video.BaseGroupVideoMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video.GroupVideoLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video.GroupVideoRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice.BaseGroupVoiceMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice.GroupVoiceLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice.GroupVoiceRightMessageView;
import com.mivaro.mobile.yunxin.ui.activity.adapter.BaseChatMsgAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatMsgViewAdapter extends BaseChatMsgAdapter {

    private Context ctx;
    private SuningBaseActivity mActivity;
    /**
     * Backing message list; the same list object is also handed to each row along with its
     * position.
     */
    private List<MsgEntity> coll;
    /**
     * Conversation the rows are bound against; replaced by setCurConversation.
     */
    private ConversationEntity mCurConversation;
    /**
     * GIF resources, starting as an empty map, passed only to text and unrecognized rows;
     * setGifresMap swaps the whole map.
     */
    private HashMap<String, GifResourseEntity> gifresMap = new HashMap<>();
    /**
     * Group members keyed by String, filled only through putExtraInfo; null until then and passed
     * to the rows as is.
     */
    private Map<String, GroupMemberEntity> gruopMembers;
    /**
     * Member set through putExtraInfo; passed to every row type except notice and coupon rows.
     */
    private GroupMemberEntity currentMember;
    /**
     * Presenter handed to every row type except notice rows.
     */
    private YXChatPresenter mPresenter;



    public GroupChatMsgViewAdapter(SuningBaseActivity activity, List<MsgEntity> coll, ConversationEntity conversation,YXChatPresenter presenter) {
        this.mActivity = activity;
        // The context comes from the activity's that field and is used to construct every row
        // view.
        this.ctx = mActivity.that;
        this.coll = coll;
        this.mCurConversation = conversation;
        this.mPresenter = presenter;
    }


    /**
     * Row type ids run from 0 to 9 with no gaps, which ListView needs, since every value from
     * getItemViewType must lie below getViewTypeCount.
     */
    public interface IMsgViewType {
        int IMVT_TEXT = 0;
        int IMVT_IMAGE = 1;
        int IMVT_GROUP_NOTICE_MSG = 2;
        int IMVT_GROUP_COUPON = 3;
        int IMVT_GROUP_VIDEO = 4;
        int IMVT_GROUP_VOICE = 5;
        int IMVT_COMMODITY_CARD = 6;
        int IMVT_NOT_RECOGNIZE = 7;
        int IMVT_RED_PACKAGE = 8;
        int IMVT_EXPEND_RED_PACKAGE = 9;


    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return coll == null ? 0 : coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when messages are inserted above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of IMsgViewType values, ten; a returned type at or above
        // this count is out of range for ListView's view recycler.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // coll is read without a null check; getCount returns 0 for a null list, so the ListView
        // then asks for no rows.
        MsgEntity msg = coll.get(position);
        // A null entry is classed as text; createTextMessageView then returns an empty View for
        // it.
        if (msg == null) {
            return IMsgViewType.IMVT_TEXT;
        }
        // Codes are compared as strings and tested in order, so the first match wins; for example
        // 400, 10008 and 10009 all become notice rows, and a null code matches none and falls
        // through to the tip check.
        if ("100".equals(msg.getMsgType()) || "123".equals(msg.getMsgType())) {
            return IMsgViewType.IMVT_TEXT;
        } else if ("101".equals(msg.getMsgType())) {
            return IMsgViewType.IMVT_IMAGE;
        } else if ("400".equals(msg.getMsgType()) || "10008".equals(msg.getMsgType()) || "10009".equals(msg.getMsgType())) {
            return IMsgViewType.IMVT_GROUP_NOTICE_MSG;
        } else if ("401".equals(msg.getMsgType())) {
            return IMsgViewType.IMVT_GROUP_COUPON;
        } else if ("122".equals(msg.getMsgType())) {
            return IMsgViewType.IMVT_GROUP_VIDEO;
        } else if ("121".equals(msg.getMsgType())) {
            return IMsgViewType.IMVT_GROUP_VOICE;
        } else if ("405".equals(msg.getMsgType())) {
            return IMsgViewType.IMVT_COMMODITY_CARD;
        }else if("407".equals(msg.getMsgType())){
            return IMsgViewType.IMVT_RED_PACKAGE;
        }else if ("408".equals(msg.getMsgType())){
            return IMsgViewType.IMVT_EXPEND_RED_PACKAGE;
        }else if (msg.getIsShowTip() == 1) {
            return IMsgViewType.IMVT_NOT_RECOGNIZE;
        }
        // Any other code, such as 999 with isShowTip 0, is drawn as a text row.
        return IMsgViewType.IMVT_TEXT;
    }

    private boolean isDeleteDisplayMsg(final MsgEntity message) {
        return ("10008".equals(message.getSubBiz()) || "10008".equals(message.getMsgType()))
                && !message.isReceiveMsg();
    }

    private boolean isDeleteHideMsg(final MsgEntity message) {
        return ("10008".equals(message.getSubBiz()) || "10008".equals(message.getMsgType()))
                && message.isReceiveMsg();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgEntity message = coll.get(position);
        View view = convertView;
        // The type is recomputed for the same position, so getView and the recycler agree on which
        // row class is expected; each branch reuses convertView only if it already is that class.
        switch (getItemViewType(position)) {
            case IMsgViewType.IMVT_TEXT:
                view = createTextMessageView(view, message, position);
                break;

            case IMsgViewType.IMVT_IMAGE:
                view = createImageMessageView(view, message, position);
                break;

            case IMsgViewType.IMVT_GROUP_NOTICE_MSG:
                view = createGroupNoticeMessageView(view, message, position);
                break;
            case IMsgViewType.IMVT_GROUP_COUPON:
                view = createCouponView(view, message, position);
                break;
            case IMsgViewType.IMVT_GROUP_VIDEO:
                view = createVideoMessageView(view, message, position);
                break;
            case IMsgViewType.IMVT_GROUP_VOICE:
                view = createVoiceMessageView(view, message, position);
                break;
            case IMsgViewType.IMVT_COMMODITY_CARD:
                view = createCommodityCardMessageView(view, message, position);
                break;
            case IMsgViewType.IMVT_NOT_RECOGNIZE:
                view = createNotRecognizeMessageView(view, message, position);
                break;
            case IMsgViewType.IMVT_RED_PACKAGE:
                view = createRedPackageMessageView(view, message, position);
                break;
            case IMsgViewType.IMVT_EXPEND_RED_PACKAGE:
                view = createExpandRedPackageMessageView(view, message, position);
                break;
            default:
                view = createTextMessageView(view, message, position);
                break;
        }
        return view;
    }

    private View createCouponView(View convertView, MsgEntity message, int position) {
        BaseGroupCouponMessageView layout;
        // Received messages use the left view and sent ones the right; instanceof is false for a
        // null convertView, so no separate null check is needed.
        if (message.isReceiveMsg()) {
            if (convertView instanceof GroupCouponLeftMessageView) {
                layout = (GroupCouponLeftMessageView) convertView;
            } else {
                layout = new GroupCouponLeftMessageView(ctx);
            }
        } else if (convertView instanceof GroupCouponRightMessageView) {
            layout = (GroupCouponRightMessageView) convertView;
        } else {
            layout = new GroupCouponRightMessageView(ctx);
        }

        // Coupon rows get the member map as a showMessage argument instead of through
        // setGroupMembers, and get no current member.
        layout.setPresenter(mPresenter);
        layout.showMessage(mActivity, gruopMembers, message, mCurConversation, coll, position);
        return layout;
    }

    private View createHideMessageView(View convertView, MsgEntity message, int position) {
        GroupHideMessageView layout;
        if (convertView == null || !(convertView instanceof GroupHideMessageView)) {
            layout = new GroupHideMessageView(ctx);
        } else {
            layout = (GroupHideMessageView) convertView;
        }
        layout.showMessage(mActivity, message, mCurConversation, coll, position);
        return layout;
    }

    private View createTextMessageView(View convertView, MsgEntity message, int position) {
        // Guards the null entry that getItemViewType maps to text; a plain empty View is returned
        // without reusing convertView.
        if (message == null) {
            return new View(ctx);
        }
        BaseGroupTextMessageView layout;
        if (message.isReceiveMsg()) {
            if (convertView == null || !(convertView instanceof GroupTextLeftMessageView)) {
                layout = new GroupTextLeftMessageView(ctx);
            } else {
                layout = (GroupTextLeftMessageView) convertView;
            }
        } else if (convertView == null || !(convertView instanceof GroupTextRightMessageView)) {
            layout = new GroupTextRightMessageView(ctx);
        } else {
            layout = (GroupTextRightMessageView) convertView;
        }

        // Presenter, members and current member are set on every bind, so a reused row picks up
        // values changed through putExtraInfo since it was created.
        layout.setPresenter(mPresenter);
        layout.setGroupMembers(gruopMembers);
        layout.setCurrentMember(currentMember);
        // Text rows take the message as the first argument and also get the GIF resource map,
        // unlike image, video and voice rows.
        layout.showMessage(message, mActivity, gifresMap, mCurConversation, coll, position);
        return layout;
    }

    private View createImageMessageView(View convertView, MsgEntity message, int position) {
        BaseGroupImageMessageView layout;
        if (message.isReceiveMsg()) {
            if (convertView == null || !(convertView instanceof GroupImageLeftMessageView)) {
                layout = new GroupImageLeftMessageView(ctx);
            } else {
                layout = (GroupImageLeftMessageView) convertView;
            }
        } else if (convertView == null || !(convertView instanceof GroupImageRightMessageView)) {
            layout = new GroupImageRightMessageView(ctx);
        } else {
            layout = (GroupImageRightMessageView) convertView;
        }

        layout.setPresenter(mPresenter);
        layout.setGroupMembers(gruopMembers);
        layout.setCurrentMember(currentMember);
        layout.showMessage(mActivity, message, mCurConversation, coll, position);
        return layout;
    }

    private View createGroupNoticeMessageView(View convertView, MsgEntity message, int position) {
        GroupChatNoticeMessageView layout;
        // Notice rows use one class for both sides and get the member map but no presenter or
        // current member.
        if (convertView == null || !(convertView instanceof GroupChatNoticeMessageView)) {
            layout = new GroupChatNoticeMessageView(ctx);
        } else {
            layout = (GroupChatNoticeMessageView) convertView;
        }
        layout.setGroupMembers(gruopMembers);
        layout.showMessage(mActivity, message, mCurConversation, coll, position);
        return layout;
    }

    private View createVideoMessageView(View convertView, MsgEntity message, int position) {
        BaseGroupVideoMessageView layout;
        if (message.isReceiveMsg()) {
            if (convertView == null || !(convertView instanceof GroupVideoLeftMessageView)) {
                layout = new GroupVideoLeftMessageView(ctx);
            } else {
                layout = (GroupVideoLeftMessageView) convertView;
            }
        } else if (convertView == null || !(convertView instanceof GroupVideoRightMessageView)) {
            layout = new GroupVideoRightMessageView(ctx);
        } else {
            layout = (GroupVideoRightMessageView) convertView;
        }

        layout.setPresenter(mPresenter);
        layout.setCurrentMember(currentMember);
        layout.setGroupMembers(gruopMembers);
        layout.showMessage(mActivity, message, mCurConversation, coll, position);
        return layout;
    }

    private View createVoiceMessageView(View convertView, MsgEntity message, int position) {
        BaseGroupVoiceMessageView layout;
        if (message.isReceiveMsg()) {
            if (convertView == null || !(convertView instanceof GroupVoiceLeftMessageView)) {
                layout = new GroupVoiceLeftMessageView(ctx);
            } else {
                layout = (GroupVoiceLeftMessageView) convertView;
            }
        } else if (convertView == null || !(convertView instanceof GroupVoiceRightMessageView)) {
            layout = new GroupVoiceRightMessageView(ctx);
        } else {
            layout = (GroupVoiceRightMessageView) convertView;
        }

        layout.setPresenter(mPresenter);
        layout.setCurrentMember(currentMember);
        layout.setGroupMembers(gruopMembers);
        layout.showMessage(mActivity, message, mCurConversation, coll, position);
        return layout;
    }

    private View createCommodityCardMessageView(View convertView, MsgEntity message, int position) {
        BaseCommodityCardMessageView layout;
        if (message.isReceiveMsg()) {
            // Card rows follow the same left/right rule, and the reuse check is by class, so a
            // received card never reuses a sent card's view.
            if (convertView instanceof LeftCommodityCardMessage) {
                layout = (LeftCommodityCardMessage) convertView;
            } else {
                layout = new LeftCommodityCardMessage(ctx);
            }
        } else if (convertView instanceof RightCommodityCardMessage) {
            layout = (RightCommodityCardMessage) convertView;
        } else {
            layout = new RightCommodityCardMessage(ctx);
        }

        layout.setPresenter(mPresenter);
        layout.setCurrentMember(currentMember);
        layout.setGroupMembers(gruopMembers);
        layout.showMessage(mActivity, message, mCurConversation, coll, position);
        return layout;
    }

    /**
     * 创建红包消息view
     */
    private View createRedPackageMessageView(View convertView, MsgEntity message, int position) {
        BaseRedPackageMessageView layout;
        // Code 407 rows: left for received, right for sent, with the same reuse check and setter
        // calls as video and voice rows.
        if (message.isReceiveMsg()) {
            if (convertView instanceof LeftRedPackageMessageView) {
                layout = (LeftRedPackageMessageView) convertView;
            } else {
                layout = new LeftRedPackageMessageView(ctx);
            }
        } else if (convertView instanceof rightRedPackageMessageView) {
            layout = (rightRedPackageMessageView) convertView;
        } else {
            layout = new rightRedPackageMessageView(ctx);
        }

        layout.setPresenter(mPresenter);
        layout.setCurrentMember(currentMember);
        layout.setGroupMembers(gruopMembers);
        layout.showMessage(mActivity, message, mCurConversation, coll, position);
        return layout;
    }

    /**
     * 创建拼手气红包View
     */
    private View createExpandRedPackageMessageView(View convertView, MsgEntity message, int position) {
        BaseExpandRedPackageMessageView layout;
        // Code 408 rows, handled like code 407 rows but with their own left and right classes.
        if (message.isReceiveMsg()) {
            if (convertView instanceof LeftExpandRedPackageMessageView) {
                layout = (LeftExpandRedPackageMessageView) convertView;
            } else {
                layout = new LeftExpandRedPackageMessageView(ctx);
            }
        } else if (convertView instanceof RightExpandRedPackageMessageView) {
            layout = (RightExpandRedPackageMessageView) convertView;
        } else {
            layout = new RightExpandRedPackageMessageView(ctx);
        }

        layout.setPresenter(mPresenter);
        layout.setCurrentMember(currentMember);
        layout.setGroupMembers(gruopMembers);
        layout.showMessage(mActivity, message, mCurConversation, coll, position);
        return layout;
    }

    private View createNotRecognizeMessageView(View convertView, MsgEntity message, int position) {
        // Also guards null, though getItemViewType sends a null entry to text, not here.
        if (message == null) {
            return new View(ctx);
        }
        BaseGroupTextMessageView layout;
        // One class serves received and sent messages alike; it is bound like a text row,
        // including the GIF map.
        if (convertView == null || !(convertView instanceof GroupUnrecognizedMessageView)) {
            layout = new GroupUnrecognizedMessageView(ctx);
        } else {
            layout = (GroupUnrecognizedMessageView) convertView;
        }

        layout.setPresenter(mPresenter);
        layout.setGroupMembers(gruopMembers);
        layout.setCurrentMember(currentMember);
        layout.showMessage(message, mActivity, gifresMap, mCurConversation, coll, position);
        return layout;
    }


    @Override
    public void setCurConversation(ConversationEntity mCurConversation) {
        // Only swaps the reference; rows see the new conversation when they are next bound.
        this.mCurConversation = mCurConversation;
    }

    @Override
    public void setGifresMap(HashMap<String, GifResourseEntity> gifresMap) {
        this.gifresMap = gifresMap;
    }

    @Override
    public void setMsgList(List<MsgEntity> coll) {
        // Replaces the backing list without notifying; getCount and binding use the new list from
        // the next redraw.
        this.coll = coll;
    }
    @Override
    public void putExtraInfo(Object extraInfo) {
        // Sorts the object by runtime type: any Map is taken as the member map with an unchecked
        // cast, a GroupMemberEntity becomes the current member, and anything else, including null,
        // is ignored.
        if (extraInfo instanceof Map) {
            gruopMembers  = (Map<String, GroupMemberEntity>) extraInfo;
        } else if (extraInfo instanceof GroupMemberEntity) {
            currentMember = (GroupMemberEntity) extraInfo;
        }

    }
}
