/*
 * Turns a list of chat messages into Android list rows. getItemViewType sorts each message into
 * one of 26 row types by trying a fixed sequence of MsgEntity predicates, and getView switches on
 * that type to a private create method. Most create methods reuse the recycled convertView when it
 * is the exact view class needed and build a new one otherwise. They then hand the presenter,
 * activity, current conversation, whole message list and position to the view's showMessage. The
 * list, conversation and GIF map are fields that the setters at the end replace by reference.
 */
package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.view.message.appointcard.AppointCardLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.appointcard.AppointCardRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.appointcard.BaseAppointCardMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.BaseEvaluateMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.EvaluateLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.EvaluateRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.EvaluateSuccessMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.image.BaseImgShowMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.image.ImageLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.image.ImageRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.ordercard.BaseOrderCardMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.ordercard.OrderCardLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.ordercard.OrderCardRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.ordercard.OrderConfirmMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.oto.BaseOTOMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.oto.OTOLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.oto.OTORightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.picturechain.PictureChainMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.BaseProductProjectionMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.CardFromOrderMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.CardFromProductMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.ProductProjectionLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.ProductProjectionRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.richtext.RobotRichTextMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.robot.NewRobotGoodsMessage;
import com.mivaro.mobile.yunxin.ui.view.message.robot.NewRobotMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.robot.SxyRobotMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.robot.firstask.RobotFirstAskMsgView;
import com.mivaro.mobile.yunxin.ui.view.message.selectchannel.ChannelNavigationMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.text.BaseTextMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.text.NotRecognizeMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.text.TextLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.text.TextRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.tip.TipMessageWithTimeView;
import com.mivaro.mobile.yunxin.ui.view.message.tip.TipMessageWithoutTimeView;
import com.mivaro.mobile.yunxin.ui.view.message.video.BaseVideoMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.video.VideoLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.video.VideoRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.voice.BaseVoiceMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.voice.VoiceLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.voice.VoiceRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.xiaobing.XiaoBingLeftMessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ChatMsgViewAdapter extends BaseChatMsgAdapter {

    /**
     * Activity passed to every row view's showMessage; its `that` member is the Context read once
     * in the constructor.
     */
    protected SuningBaseActivity mActivity;
    /**
     * Context taken from the activity's `that` field and used only to construct new row views and
     * blank placeholder Views.
     */
    protected Context ctx;
    /**
     * Message list backing the adapter, held by reference, so changes made by whoever owns the
     * list show up here. The whole list goes to each view's showMessage along with the row's
     * position.
     */
    protected List<MsgEntity> coll;
    /**
     * Conversation the rows belong to, passed to every showMessage call; setCurConversation
     * replaces it.
     */
    protected ConversationEntity mCurConversation;
    /**
     * Map handed only to the text and not-recognized views. It starts empty and setGifresMap swaps
     * in a new map rather than merging.
     */
    protected HashMap<String, GifResourseEntity> gifresMap = new HashMap<>();
    /**
     * Presenter given to row views through setPresenter; most create methods set it on every bind,
     * a few only when they build a new view.
     */
    protected YXChatPresenter mPresenter;

    /**
     * Keeps the given list and conversation references as they are. The Context comes from the
     * activity's `that` field, so the activity must already have that field set when the adapter
     * is built.
     */
    public ChatMsgViewAdapter(SuningBaseActivity context, List<MsgEntity> coll, ConversationEntity entity, YXChatPresenter presenter) {
        mActivity = context;
        ctx = context.that;
        this.coll = coll;
        mCurConversation = entity;
        mPresenter = presenter;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView is never
        // reached with a null list.
        return coll == null ? 0 : coll.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the list entry itself, which may be null; the type and view code below has its
        // own null handling for that case.
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift whenever messages are inserted or removed ahead
        // of a row.
        return position;
    }

    /**
     * Row type codes returned by getItemViewType and switched on in getView. They run without gaps
     * from 0 to 25, which is what lets getViewTypeCount report 26. A new type needs the next free
     * number and a higher count.
     */
    public interface IMsgViewType {

        int IMVT_GOODS_MSG = 0;

        int IMVT_XIAO_BING_MSG = 1;

        int IMVT_NEW_ROBOT_MSG = 2;

        int IMVT_NEW_ROBOT_GOODS_MSG = 3;

        int IMVT_TEMPLATE_MSG_LEFT = 4;

        int IMVT_TEMPLATE_MSG_RIGHT = 5;

        int IMVT_REQUEST_EVALUATE = 6;

        int IMVT_EVALUATE_SUCCESS = 7;

        int IMVT_SXY_ROBOT_MSG = 8;

        int IMVT_TEXT = 9;

        int IMVT_IMAGE = 10;

        int IMVT_VIDEO = 11;

        int IMVT_VOICE = 12;

        int IMVT_TIP_WITH_TIME = 13;

        int IMVT_TIP_WITHOUT_TIME = 14;

        int IMVT_PROJECTION_MSG = 15;

        int IMVT_ORDER_CARD = 16;

        int IMVT_OTO_MSG = 17;

        int IMVT_ROBOT_RICH_TEXT_MSG = 18;

        int IMVT_INVITE_EVALUATE = 19;

        int IMVT_NOT_RECOGNIZE = 20;

        int IMVT_PICTURE_CHAIN = 21;

        int IMVT_APPOINT_CARD = 22;

        int IMVT_ROBOT_FIRST_ASK_MSG = 23;

        int IMVT_CHANNEL_NAVIGATION_VIEW_MSG = 24;

        int IMVT_ORDER_CONFIRM_MSG = 25;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one more than the largest IMsgViewType code, because Android list views
        // require every getItemViewType result to fall in the range 0 to count minus 1. Returning
        // 27 codes with a count of 26 would break view recycling.
        return 26;
    }

    @Override
    public int getItemViewType(int position) {

        // Reads the entry straight from the list; position comes from the list view and lies
        // within getCount().
        MsgEntity entity = coll.get(position);

        // A null entry is reported as text, and createTextMessageView then returns an empty View
        // for it instead of dereferencing the null.
        if (entity == null) {
            return IMsgViewType.IMVT_TEXT;
        }

        // The checks run top to bottom and the first predicate that holds wins. A message that is
        // both a goods message and a text message becomes IMVT_GOODS_MSG, because goods is tested
        // first. Moving a branch changes the type of every message that matches more than one
        // predicate.
        if (entity.isGoodsMsg()) {
            return IMsgViewType.IMVT_GOODS_MSG;
        } else if (entity.isChannelNavigationViewMsg()) {
            return IMsgViewType.IMVT_CHANNEL_NAVIGATION_VIEW_MSG;
        } else if (entity.isXiaoBingMsg()) {
            return IMsgViewType.IMVT_XIAO_BING_MSG;
        } else if (entity.isNewRobotMsg()) {
            // Within the robot branch, the sxy test comes first, then rich text, then first-ask. A
            // robot message matching none of them falls back to IMVT_NEW_ROBOT_MSG.
            if (entity.isSxyRobotMsg()) {
                return IMsgViewType.IMVT_SXY_ROBOT_MSG;
            } else if (entity.isRichTextMsg()) {
                return IMsgViewType.IMVT_ROBOT_RICH_TEXT_MSG;
            } else if (entity.isRobotFirstAskMsg()) {
                return IMsgViewType.IMVT_ROBOT_FIRST_ASK_MSG;
            }
            return IMsgViewType.IMVT_NEW_ROBOT_MSG;
        } else if (entity.isNewRobotGoodsMsg()) {
            return IMsgViewType.IMVT_NEW_ROBOT_GOODS_MSG;
        } else if (entity.isAppointCardMsg()) {
            return IMsgViewType.IMVT_APPOINT_CARD;
        } else if (entity.isOTOMsg()) {
            return IMsgViewType.IMVT_OTO_MSG;
        } else if (entity.isEvaluateMsg()) {
            // Direction picks the code here: a received evaluate message becomes INVITE and a sent
            // one becomes REQUEST. getView sends both to the same create method, which splits on
            // direction again.
            if (entity.isReceiveMsg()) {
                return IMsgViewType.IMVT_INVITE_EVALUATE;
            } else {
                return IMsgViewType.IMVT_REQUEST_EVALUATE;
            }
        } else if (entity.isEvaluateSuccessMsg()) {
            return IMsgViewType.IMVT_EVALUATE_SUCCESS;
        } else if (entity.isTextMsg()) {
            return IMsgViewType.IMVT_TEXT;
        } else if (entity.isImageMsg()) {
            return IMsgViewType.IMVT_IMAGE;
        } else if (entity.isVoiceMsg()) {
            return IMsgViewType.IMVT_VOICE;
        } else if (entity.isPictureChainMsg()) {
            return IMsgViewType.IMVT_PICTURE_CHAIN;
        } else if (entity.isVideoMsg()) {
            return IMsgViewType.IMVT_VIDEO;
        } else if (entity.isTipMsgWithTime()) {
            return IMsgViewType.IMVT_TIP_WITH_TIME;
        } else if (entity.isTipMsgWithoutTime()) {
            return IMsgViewType.IMVT_TIP_WITHOUT_TIME;
        } else if (entity.isProductProjectionMsg()) {
            return IMsgViewType.IMVT_PROJECTION_MSG;
        } else if (entity.isOrderCardMsg()) {
            return IMsgViewType.IMVT_ORDER_CARD;
        } else if (entity.isOrderConfirmMsg()) {
            return IMsgViewType.IMVT_ORDER_CONFIRM_MSG;
        } else if (1 == entity.getIsShowTip()) {
            return IMsgViewType.IMVT_NOT_RECOGNIZE;
        } else {
            return IMsgViewType.IMVT_TEXT;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgEntity entity = coll.get(position);
        // The type is worked out again from the same position, so the view built here matches the
        // type the list view used to choose convertView.
        int type = getItemViewType(position);
        View retView;
        // Each case has to name a create method that can accept a convertView of some other class.
        // Some types produce more than one view class (left/right, text fallback, blank View), so
        // a recycled view is not always the class the method needs.
        switch (type) {
            case IMsgViewType.IMVT_GOODS_MSG:
                retView = createProductCardMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_TEXT:
                retView = createTextMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_IMAGE:
                retView = createImageMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_VIDEO:
                retView = createVideoMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_TIP_WITH_TIME:
                retView = createTipMessageWithTimeView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_TIP_WITHOUT_TIME:
                retView = createTipMessageWithoutTimeView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_VOICE:
                retView = createVoiceMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_PROJECTION_MSG:
                retView = createProductProjectionMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_ORDER_CARD:
                retView = creteOrderCardMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_OTO_MSG:
                retView = createOTOMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_XIAO_BING_MSG:
                retView = createXiaoBingMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_NEW_ROBOT_MSG:
                retView = createNewRobotMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_SXY_ROBOT_MSG:
                retView = createSxyRobotMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_ROBOT_RICH_TEXT_MSG:
                retView = createRobotRichTextMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_PICTURE_CHAIN:
                retView = createPictureChainMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_NEW_ROBOT_GOODS_MSG:
                retView = createNewRobotGoodsMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_APPOINT_CARD:
                retView = creteAppointCardMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_ROBOT_FIRST_ASK_MSG:
                retView = createRobotFirstWelcomeMessageView(convertView, entity, position);
                break;
            // Both evaluate codes share one builder, which picks the left or right view from
            // isReceiveMsg.
            case IMsgViewType.IMVT_REQUEST_EVALUATE:
            case IMsgViewType.IMVT_INVITE_EVALUATE:
                retView = createEvaluateMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_EVALUATE_SUCCESS:
                retView = createEvaluateSuccessMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_NOT_RECOGNIZE:
                retView = createNotRecognizeMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_CHANNEL_NAVIGATION_VIEW_MSG:
                retView = createChannelNavigationMessageView(convertView, entity, position);
                break;
            case IMsgViewType.IMVT_ORDER_CONFIRM_MSG:
                retView = createOrderConfirmMessageView(convertView, entity, position);
                break;
            // No code outside IMsgViewType is ever returned by getItemViewType, so this default
            // only guards future additions by rendering them as text.
            default:
                retView = createTextMessageView(convertView, entity, position);
        }
        return retView;
    }

    /**
     * Received messages get the left view and sent ones the right view. The instanceof check
     * throws away a recycled view of the other side or another class and builds a fresh one,
     * because casting it would fail. Most of the two-sided builders below follow this same
     * pattern.
     */
    private View createOTOMessageView(View convertView, MsgEntity entity, int position) {
        BaseOTOMessageView retView;
        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof OTOLeftMessageView)) {
                retView = new OTOLeftMessageView(ctx);
            } else {
                retView = (OTOLeftMessageView) convertView;
            }
        } else {
            if ((convertView == null) || !(convertView instanceof OTORightMessageView)) {
                retView = new OTORightMessageView(ctx);
            } else {
                retView = (OTORightMessageView) convertView;
            }
        }
        // The presenter is set before showMessage on both new and reused views, so binding never
        // runs with a missing presenter.
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Only a left-hand view exists for this type, so the direction of the message does not affect
     * which view is built.
     */
    private View createXiaoBingMessageView(View convertView, MsgEntity entity, int position) {
        XiaoBingLeftMessageView retView;
        if ((convertView == null) || !(convertView instanceof XiaoBingLeftMessageView)) {
            retView = new XiaoBingLeftMessageView(ctx);
        } else {
            retView = (XiaoBingLeftMessageView) convertView;
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Single view class for this type whatever the direction, rebuilt only when the recycled view
     * is a different class.
     */
    private View createNewRobotGoodsMessageView(View convertView, MsgEntity entity, int position) {
        NewRobotGoodsMessage retView;
        if ((convertView == null) || !(convertView instanceof NewRobotGoodsMessage)) {
            retView = new NewRobotGoodsMessage(ctx);
        } else {
            retView = (NewRobotGoodsMessage) convertView;
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Builds the row for robot first-ask messages, whose type code getItemViewType chooses inside
     * its robot branch.
     */
    private View createRobotFirstWelcomeMessageView(View convertView, MsgEntity entity, int position) {
        RobotFirstAskMsgView retView;
        if ((convertView == null) || !(convertView instanceof RobotFirstAskMsgView)) {
            retView = new RobotFirstAskMsgView(ctx);
        } else {
            retView = (RobotFirstAskMsgView) convertView;
        }
        // handleNewRobotMsg runs on the entity before showMessage, so the view binds the entity
        // after that step. The null check is there because this method does not otherwise test the
        // entity.
        if (entity != null) {
            entity.handleNewRobotMsg();
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;

    }

    /**
     * Builds a product list from the message content and shows it in a left or right projection
     * view. When no product can be read, the row is rendered as text instead.
     */
    private View createProductProjectionMessageView(View convertView, MsgEntity entity, int position) {

        BaseProductProjectionMessageView retView;
        List<ProductEntity> products = new ArrayList<>();
        try {
            JSONArray jsonArray;
            // getMsgContent1 must be a JSON array string. Anything else throws, the catch below
            // swallows it, and the list stays empty.
            jsonArray = new JSONArray(entity.getMsgContent1());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is turned back into a string and parsed on its own, and
                // elements that give null are skipped. With an array of three items where one
                // yields null, two products are shown.
                ProductEntity cryProduct = MessageUtils.getCommodityProduct(jsonArray.get(i).toString());
                if (cryProduct != null) {
                    products.add(cryProduct);
                }
            }
        } catch (Exception e) {
            // malformed content falls back to a text view below
        }

        // Example: content "[]" or unparseable content leaves zero products, so the row becomes a
        // text view even though its type is IMVT_PROJECTION_MSG. That text view can later come
        // back as convertView for a projection row, and the instanceof checks below replace it. If
        // an exception occurs partway through the loop, the products already collected are still
        // shown.
        if (products.size() == 0) {
            return createTextMessageView(convertView, entity, position);
        }
        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof ProductProjectionLeftMessageView)) {
                retView = new ProductProjectionLeftMessageView(ctx);
                // The presenter is set only on newly built projection views; a reused one keeps
                // the presenter it got when it was built.
                retView.setPresenter(mPresenter);
            } else {
                retView = (ProductProjectionLeftMessageView) convertView;
            }
        } else {
            if ((convertView == null) || !(convertView instanceof ProductProjectionRightMessageView)) {
                retView = new ProductProjectionRightMessageView(ctx);
                retView.setPresenter(mPresenter);
            } else {
                retView = (ProductProjectionRightMessageView) convertView;
            }
        }
        // This showMessage overload also takes the parsed product list, so the view does not parse
        // the content again.
        retView.showMessage(mActivity, entity, mCurConversation, coll, position, products);
        return retView;
    }

    /**
     * Chooses the card view from the message's products info. Messages with no usable info get a
     * blank View rather than a card.
     */
    private View createProductCardMessageView(View convertView, MsgEntity entity, int position) {

        View retView;
        // A card needs both a non-null products info and a non-empty goods URL; failing either
        // leads to the blank View below.
        if (entity.getProductsInfo() != null && !TextUtils.isEmpty(entity.getProductsInfo().getGoodsUrl())) {
            ProductsInfoEntity productsInfo = entity.getProductsInfo();
            // The goods-page source is tested before the order-page source, so info that reports
            // both is shown as a product card.
            if (productsInfo.isFromGoodsPage()) {
                retView = createFromProductCardMessageView(convertView, entity, position);
            } else if (productsInfo.isFromOrderPage()) {
                retView = createFromOrderCardMessageView(convertView, entity, position);
            } else {
                // The products info has a URL but neither source flag is set, so a plain empty
                // View fills the row. It is built fresh each time and never reuses convertView.
                retView = new View(ctx);
            }
        } else {
            retView = new View(ctx);
        }
        return retView;
    }

    /**
     * Product-page card. It reuses a recycled view of the same class and sets the presenter only
     * when it builds a new one.
     */
    private View createFromProductCardMessageView(View convertView, MsgEntity entity, int position) {

        CardFromProductMessageView retView;
        if ((convertView == null) || !(convertView instanceof CardFromProductMessageView)) {
            retView = new CardFromProductMessageView(ctx);
            retView.setPresenter(mPresenter);
        } else {
            retView = (CardFromProductMessageView) convertView;
        }
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Order-page card. It reuses a recycled view of the same class and passes the standard
     * arguments to showMessage.
     */
    private View createFromOrderCardMessageView(View convertView, MsgEntity entity, int position) {

        CardFromOrderMessageView retView;
        if ((convertView == null) || !(convertView instanceof CardFromOrderMessageView)) {
            retView = new CardFromOrderMessageView(ctx);
        } else {
            retView = (CardFromOrderMessageView) convertView;
        }
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Row for sxy robot messages. handleNewRobotMsg runs on the entity before binding, as for the
     * other robot views.
     */
    private View createSxyRobotMessageView(View convertView, MsgEntity entity, int position) {
        SxyRobotMessageView retView;
        if ((convertView == null) || !(convertView instanceof SxyRobotMessageView)) {
            retView = new SxyRobotMessageView(ctx);
        } else {
            retView = (SxyRobotMessageView) convertView;
        }
        if (entity != null) {
            entity.handleNewRobotMsg();
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Rich-text robot row. The entity goes through handleNewRobotMsg before showMessage, the same
     * order the other robot builders use.
     */
    private View createRobotRichTextMessageView(View convertView, MsgEntity entity, int position) {
        RobotRichTextMessageView retView;
        if ((convertView == null) || !(convertView instanceof RobotRichTextMessageView)) {
            retView = new RobotRichTextMessageView(ctx);
        } else {
            retView = (RobotRichTextMessageView) convertView;
        }
        if (entity != null) {
            entity.handleNewRobotMsg();
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Picture-chain row, a single view class whatever the direction.
     */
    private View createPictureChainMessageView(View convertView, MsgEntity entity, int position) {
        PictureChainMessageView retView;
        if ((convertView == null) || !(convertView instanceof PictureChainMessageView)) {
            retView = new PictureChainMessageView(ctx);
        } else {
            retView = (PictureChainMessageView) convertView;
        }
        // handlePictureChainMsg runs on the entity before showMessage, so the view binds the
        // entity after that step. A null entity skips it.
        if (entity != null) {
            entity.handlePictureChainMsg();
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Default robot row for robot messages that match none of the more specific robot predicates.
     */
    private View createNewRobotMessageView(View convertView, MsgEntity entity, int position) {
        NewRobotMessageView retView;
        if ((convertView == null) || !(convertView instanceof NewRobotMessageView)) {
            retView = new NewRobotMessageView(ctx);
        } else {
            retView = (NewRobotMessageView) convertView;
        }
        if (entity != null) {
            entity.handleNewRobotMsg();
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Time-stamped tip row. Unlike most builders, it never calls setPresenter and only binds the
     * message.
     */
    private View createTipMessageWithTimeView(View convertView, MsgEntity entity, int position) {
        TipMessageWithTimeView retView;
        if ((convertView == null) || !(convertView instanceof TipMessageWithTimeView)) {
            retView = new TipMessageWithTimeView(ctx);
        } else {
            retView = (TipMessageWithTimeView) convertView;
        }
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Tip row without a time. The tip view is created or reused and given a presenter before the
     * content check, so it is prepared even when it ends up unused.
     */
    private View createTipMessageWithoutTimeView(View convertView, MsgEntity entity, int position) {
        View retView;
        TipMessageWithoutTimeView subView;
        if ((convertView == null) || !(convertView instanceof TipMessageWithoutTimeView)) {
            subView = new TipMessageWithoutTimeView(ctx);
            subView.setPresenter(mPresenter);
        } else {
            subView = (TipMessageWithoutTimeView) convertView;
        }
        // A null entity or an empty message content gives an empty View instead of a blank tip.
        // The prepared tip view is then dropped, and the empty View is what the list view may
        // later hand back as convertView.
        if (entity == null || TextUtils.isEmpty(entity.getMsgContent())) {
            retView = new View(ctx);
        } else {
            subView.showMessage(mActivity, entity, mCurConversation, coll, position);
            retView = subView;
        }
        return retView;
    }

    /**
     * Evaluate row for both the INVITE and REQUEST codes. Direction alone decides left or right
     * here.
     */
    private View createEvaluateMessageView(View convertView, MsgEntity entity, int position) {

        BaseEvaluateMessageView retView;
        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof EvaluateLeftMessageView)) {
                retView = new EvaluateLeftMessageView(ctx);
            } else {
                retView = (EvaluateLeftMessageView) convertView;
            }
        } else {
            if ((convertView == null) || !(convertView instanceof EvaluateRightMessageView)) {
                retView = new EvaluateRightMessageView(ctx);
            } else {
                retView = (EvaluateRightMessageView) convertView;
            }
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Order-confirm row, a single view class. setPresenter is also called after the reuse check,
     * so reused views get the current presenter too.
     */
    private View createOrderConfirmMessageView(View convertView, MsgEntity entity, int position) {

        OrderConfirmMessageView retView;
        if ((convertView == null) || !(convertView instanceof OrderConfirmMessageView)) {
            retView = new OrderConfirmMessageView(ctx);
            retView.setPresenter(mPresenter);
        } else {
            retView = (OrderConfirmMessageView) convertView;
        }

        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Row shown for evaluate-success messages, one view class for both directions.
     */
    private View createEvaluateSuccessMessageView(View convertView, MsgEntity entity, int position) {

        EvaluateSuccessMessageView retView;
        if ((convertView == null) || !(convertView instanceof EvaluateSuccessMessageView)) {
            retView = new EvaluateSuccessMessageView(ctx);
        } else {
            retView = (EvaluateSuccessMessageView) convertView;
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Channel navigation row. This type is tested second in getItemViewType, right after goods
     * messages.
     */
    private View createChannelNavigationMessageView(View convertView, MsgEntity entity, int position) {

        ChannelNavigationMessageView retView;
        if ((convertView == null) || !(convertView instanceof ChannelNavigationMessageView)) {
            retView = new ChannelNavigationMessageView(ctx);
        } else {
            retView = (ChannelNavigationMessageView) convertView;
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Video row, split into left or right by isReceiveMsg like the other media builders.
     */
    private View createVideoMessageView(View convertView, MsgEntity entity, int position) {
        BaseVideoMessageView retView;
        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof VideoLeftMessageView)) {
                retView = new VideoLeftMessageView(ctx);
            } else {
                retView = (VideoLeftMessageView) convertView;
            }
        } else {
            if ((convertView == null) || !(convertView instanceof VideoRightMessageView)) {
                retView = new VideoRightMessageView(ctx);
            } else {
                retView = (VideoRightMessageView) convertView;
            }
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Text row and the shared fallback. getView's default case and the projection builder's
     * no-products case both come here. A null entity returns an empty View before any direction
     * check.
     */
    private View createTextMessageView(View convertView, MsgEntity entity, int position) {
        View retView;
        BaseTextMessageView subView;
        if (entity == null) {
            return new View(ctx);
        }

        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof TextLeftMessageView)) {
                subView = new TextLeftMessageView(ctx);
            } else {
                subView = (TextLeftMessageView) convertView;
            }
        } else {
            // Sent messages use the right-hand text view; the check is the same as the received
            // branch above, just written null-first.
            if ((null == convertView) || !(convertView instanceof TextRightMessageView)) {
                subView = new TextRightMessageView(ctx);
            } else {
                subView = (TextRightMessageView) convertView;
            }
        }
        subView.setPresenter(mPresenter);
        // Text views use their own showMessage order, with the entity first and the GIF map added,
        // unlike the other row views.
        subView.showMessage(entity, mActivity, gifresMap, mCurConversation, coll, position);
        retView = subView;
        return retView;
    }

    /**
     * Not-recognized row. One view class serves both directions, and it binds with the same
     * text-style arguments as createTextMessageView, including the GIF map.
     */
    private View createNotRecognizeMessageView(View convertView, MsgEntity entity, int position) {

        View retView;
        BaseTextMessageView subView;
        // Null entity gives an empty View, which matches what createTextMessageView does in the
        // same case.
        if (entity == null) {
            return new View(ctx);
        }
        if ((null == convertView) || !(convertView instanceof NotRecognizeMessageView)) {
            subView = new NotRecognizeMessageView(ctx);
        } else {
            subView = (NotRecognizeMessageView) convertView;
        }
        subView.setPresenter(mPresenter);
        subView.showMessage(entity, mActivity, gifresMap, mCurConversation, coll, position);
        retView = subView;
        return retView;
    }

    /**
     * Image row, left view for received messages and right view for sent ones. A recycled view of
     * any other class is replaced.
     */
    private View createImageMessageView(View convertView, MsgEntity entity, int position) {
        BaseImgShowMessageView retView;
        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof ImageLeftMessageView)) {
                retView = new ImageLeftMessageView(ctx);
            } else {
                retView = (ImageLeftMessageView) convertView;
            }
        } else {
            if ((convertView == null) || !(convertView instanceof ImageRightMessageView)) {
                retView = new ImageRightMessageView(ctx);
            } else {
                retView = (ImageRightMessageView) convertView;
            }
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Voice row, split by isReceiveMsg into left and right views. The presenter is set on every
     * bind.
     */
    private View createVoiceMessageView(View convertView, MsgEntity entity, int position) {
        BaseVoiceMessageView retView;
        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof VoiceLeftMessageView)) {
                retView = new VoiceLeftMessageView(ctx);
            } else {
                retView = (VoiceLeftMessageView) convertView;
            }
        } else {
            if ((convertView == null) || !(convertView instanceof VoiceRightMessageView)) {
                retView = new VoiceRightMessageView(ctx);
            } else {
                retView = (VoiceRightMessageView) convertView;
            }
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Order card row, left for received and right for sent. It follows the shared reuse-or-build
     * pattern.
     */
    private View creteOrderCardMessageView(View convertView, MsgEntity entity, int position) {
        BaseOrderCardMessageView retView;
        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof OrderCardLeftMessageView)) {
                retView = new OrderCardLeftMessageView(ctx);
            } else {
                retView = (OrderCardLeftMessageView) convertView;
            }
        } else {
            if ((convertView == null) || !(convertView instanceof OrderCardRightMessageView)) {
                retView = new OrderCardRightMessageView(ctx);
            } else {
                retView = (OrderCardRightMessageView) convertView;
            }
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Appointment card row, chosen in getItemViewType after the robot checks and before the OTO
     * check. Direction decides left or right.
     */
    private View creteAppointCardMessageView(View convertView, MsgEntity entity, int position) {
        BaseAppointCardMessageView retView;
        if (entity.isReceiveMsg()) {
            if ((convertView == null) || !(convertView instanceof AppointCardLeftMessageView)) {
                retView = new AppointCardLeftMessageView(ctx);
            } else {
                retView = (AppointCardLeftMessageView) convertView;
            }
        } else {
            if ((convertView == null) || !(convertView instanceof AppointCardRightMessageView)) {
                retView = new AppointCardRightMessageView(ctx);
            } else {
                retView = (AppointCardRightMessageView) convertView;
            }
        }
        retView.setPresenter(mPresenter);
        retView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return retView;
    }

    /**
     * Replaces the conversation used for later binds; rows already on screen keep what they were
     * bound with until getView runs for them again.
     */
    @Override
    public void setCurConversation(ConversationEntity entity) {
        mCurConversation = entity;
    }

    /**
     * Swaps in a new GIF map reference, used by text and not-recognized rows the next time they
     * bind.
     */
    @Override
    public void setGifresMap(HashMap<String, GifResourseEntity> mRes) {
        gifresMap = mRes;
    }

    /**
     * Points the adapter at another list. getCount, getItemViewType and getView all read this
     * field, so the new list is used on the next pass.
     */
    @Override
    public void setMsgList(List<MsgEntity> mList) {
        coll = mList;
    }
}
