/*
 * Adapts a list of push-message entities into list rows, one row per message, with a different
 * layout and binding for each message template. Each entity's msgTemplet string is mapped to one
 * of thirteen view-type numbers. getView uses that number to inflate a layout and fill a
 * ViewHolder once per row view. It then binds the entity's data by checking the template again.
 * Expiry state comes from PushUtils and the optional msgExpand JSON, and it decides the detail
 * button text, the colors and the expired badges. Sub-item rows read their titles, images and
 * actions from the msgItems JSON array. Clicks and long presses are passed to two optional
 * listeners that the host sets after construction.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.RoundImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息类型的适配器
 */
public class NoticeMsgAdapter extends BaseAdapter {

    /**
     * Log tag used by every log call in this adapter: the deletion message and the JSON parse
     * failures caught while binding.
     */
    private static final String TAG = "NoticeMsgAdapter";
    /**
     * Context used to build the inflater, to look up colors and strings, and to start image loads.
     * Image loads check it for null first. Color and string lookups call it directly.
     */
    private Context ctx;
    /**
     * Built once in the constructor from ctx. Every layout in getView is inflated through it.
     */
    private LayoutInflater mInflater;
    /**
     * The caller's list, stored by reference. Removals in notifyDelMsgByMsgId change the caller's
     * list too. Every position-based method indexes straight into it.
     */
    private List<PushMsgEntity> coll;
    /**
     * Hosting activity. It is used only in the subscription template, as the argument for opening
     * a shop, running a push detail action and cancelling a notice.
     */
    private SuningBaseActivity mActivity;
    /**
     * View-type ids returned by getItemViewType. They must stay in the range 0 to
     * getViewTypeCount() - 1, so they run 0 through 12 with no gaps. A new type needs the next
     * number and a higher count.
     */
    public static final int NOTICE_SIGN = 0;
    public static final int NOTICE_SERVICE = 1;
    public static final int SALES_HANDLER = 2;
    public static final int SALES_PROMOTION = 3;
    public static final int SALES_PUSHPROMOTION = 4;
    /**
     * Type for template "6": a header image with up to four tappable sub-item rows, or a single
     * image block when there are no items.
     */
    public static final int ONE_INCLUDE_N = 5;
    public static final int RED_TYPE = 6;
    public static final int COUPON_TYPE = 7;
    /**
     * Type for template "9". Its bind branch is chosen by comparing this id with the computed
     * type, not by comparing the template string.
     */
    public static final int ASK_ANSWER = 8;
    public static final int WELCOME_MSG = 9;
    public static final int USER_GRADE = 10;
    public static final int NEW_SUBSCRIPTION = 11; //订阅消息模板
    /**
     * Type for template "11". Like ASK_ANSWER, its bind branch is selected by type id.
     */
    public static final int STORE_LOGISTICS = 12; //物流信息

    /**
     * Values of the entity's expired-mark field that setPushExpiredStyle turns into one of three
     * badge drawables. Any other value, including null, clears the badge to a transparent
     * background.
     */
    public static final String EXPIRED_STYLE_DISABLE = "1";
    public static final String EXPIRED_STYLE_EXPIRED = "2";
    public static final String EXPIRED_STYLE_OVER = "3";

    /**
     * Optional receiver for taps on sub-item rows, the question-and-answer block and the logistics
     * block. It is read when the tap happens, so setting it after rows are bound still takes
     * effect. If it is null, taps do nothing.
     */
    private OnSubItemClickListener subItemClickListener;
    /**
     * Optional receiver for long presses. It is read when the press happens. If it is null, the
     * press is still consumed, because the installed listener returns true.
     */
    private OnSubLongItemClickListener subLongItemClickListener;

    /**
     * Called with the tapped item's action, href and a third value, followed by the message id.
     * Sub-item rows pass their JSON "adId" as productCode. The question-and-answer and logistics
     * rows pass the entity's msgParams there.
     */
    public interface OnSubItemClickListener {
        void onClick(String action, String href, String productCode, String id);
    }

    /**
     * Receives the message id and the whole row view (the convertView of getView), not the child
     * view that was pressed. The handler therefore gets the full row.
     */
    public interface OnSubLongItemClickListener {
        void onLongClick(String id, View view);
    }

    /**
     * Keeps both the activity and a separate context. The inflater comes from ctx, so layouts use
     * ctx's theme. The list is not copied.
     */
    public NoticeMsgAdapter(SuningBaseActivity mActivity, Context ctx, List<PushMsgEntity> coll) {
        this.ctx = ctx;
        this.mActivity = mActivity;
        this.coll = coll;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows nothing instead of failing. An empty
        // list also gives 0.
        return coll == null ? 0 : coll.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, with no bounds or null check. Callers must pass a position
        // below getCount().
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when a message above is removed. They are not stable
        // per message.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns NOTICE_SIGN for a null list, a position outside 0..size-1 or a null entry. The
        // result always stays a valid type id.
        if (null != coll && getCount() > position && position >= 0
                && null != coll.get(position)) {
            // The exact string match maps templates "1"-"9" to types 0-8, "100" to 9, "101" to 10,
            // "102" to 11 and "11" to 12. For example, "4" gives SALES_PROMOTION (3). A string
            // such as "02" or " 2" does not match and falls to the default.
            if ("2"
                    .equals(coll.get(position).getMsgTemplet())) {
                return NOTICE_SERVICE;
            } else if ("3".equals(coll.get(position)
                    .getMsgTemplet())) {
                return SALES_HANDLER;
            } else if ("1".equals(coll.get(position)
                    .getMsgTemplet())) {
                // Template "1" and the default case share the NOTICE_SIGN type, so both reuse the
                // same pool of recycled row views.
                return NOTICE_SIGN;
            } else if ("101".equals(coll.get(position)
                    .getMsgTemplet())) {
                // "101" uses the same layout as NOTICE_SIGN but has its own type. Its rows are
                // recycled only among themselves.
                return USER_GRADE;
            } else if ("5".equals(coll.get(position)
                    .getMsgTemplet())) {
                return SALES_PUSHPROMOTION;
            } else if ("4".equals(coll.get(position)
                    .getMsgTemplet())) {
                return SALES_PROMOTION;
            } else if ("6".equals(coll.get(position)
                    .getMsgTemplet())) {
                return ONE_INCLUDE_N;
            } else if ("102".equals(coll.get(position).getMsgTemplet())) {
                // Template "102" is checked before "7" here. Order does not matter, because every
                // comparison is an exact match on a different string.
                return NEW_SUBSCRIPTION;
            } else if ("7".equals(coll.get(position).getMsgTemplet())) {
                return RED_TYPE;
            } else if ("8".equals(coll.get(position).getMsgTemplet())) {
                return COUPON_TYPE;
            } else if ("9".equals(coll.get(position).getMsgTemplet())) {
                return ASK_ANSWER;
            } else if ("100".equals(coll.get(position).getMsgTemplet())) {
                return WELCOME_MSG;
            } else if ("11".equals(coll.get(position).getMsgTemplet())) {
                // "11" is the only two-digit template below 100 that is mapped. Any other, such as
                // "10", falls through to NOTICE_SIGN.
                return STORE_LOGISTICS;
            } else {
                // Unknown templates, including a null template, get NOTICE_SIGN. getView's final
                // else branch binds them like template "1".
                return NOTICE_SIGN;
            }


        } else {
            return NOTICE_SIGN;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Thirteen covers ids 0 through 12. ListView keeps a separate recycle pool for each type
        // and only hands getView a convertView built for the same type. That is why the holder
        // casts below match the inflated layout.
        return 13;
    }


    /**
     * Removes the first message whose id equals msgId, then notifies observers. The list passed in
     * at construction is changed in place.
     */
    public void notifyDelMsgByMsgId(String msgId) {

        // Holds the match found by the loop. It stays null when no message has the id.
        PushMsgEntity pushMsgDelete = null;

        // The stored id is the receiver of equals. A null msgId argument therefore matches
        // nothing.
        for (PushMsgEntity pushMsg : coll) {
            if (pushMsg.getMsgId().equals(msgId)) {
                pushMsgDelete = pushMsg;
                // Stops at the first match. A second message with the same id stays in the list.
                break;
            }
        }

        // The removal happens after the loop. Removing during the for-each would make fail-fast
        // iterators, such as ArrayList's, throw ConcurrentModificationException on the next step.
        if (pushMsgDelete != null) {
            SuningLog.e(TAG, "Del Msg Id = " + pushMsgDelete.getMsgId());
            // Removes by object identity of the found entity, not by index.
            coll.remove(pushMsgDelete);
        }

        // Runs even when nothing was removed, so observers are told the data set is no longer
        // valid on every call.
        notifyDataSetInvalidated();
    }


    /**
     * Each view is null-checked because not every holder binds both views. For example, the
     * template "6" holder binds viewLine but not llDetail.
     */
    private void showPushDetail(ViewHolder holder) {
        if (holder.viewLine != null) {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        if (holder.llDetail != null) {
            holder.llDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the detail area and its divider take no space in rows without
     * a detail action.
     */
    private void hidePushDetail(ViewHolder holder) {
        if (holder.viewLine != null) {
            holder.viewLine.setVisibility(View.GONE);
        }
        if (holder.llDetail != null) {
            holder.llDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Only actions "1" and "2" show the detail area. Any other value, including "", null or "3",
     * hides it. For example, an expired message whose expand JSON gives expireAction "3" loses the
     * detail area even if its normal action is "1".
     */
    private void showOrHidePushDetail(String action, ViewHolder holder) {
        if ("1".equals(action) || "2".equals(action)) {
            // 具备详情跳转功能
            showPushDetail(holder);
        } else {
            // 不具备详情跳转功能
            hidePushDetail(holder);
        }
    }

    /**
     * 获取当前消息的跳转类型
     *
     * @param isExpired 是否过期
     * @param pushEntity 消息对象
     * @return 当前动作类型
     */
    private String getPushAction(boolean isExpired, PushMsgEntity pushEntity) {

        // When the message is not expired, the normal msgAction is used. When it is expired, an
        // "expireAction" from the msgExpand JSON overrides it, but only if that value is present
        // and non-empty.
        if (isExpired) {
            // 已过期
            if (TextUtils.isEmpty(pushEntity.getMsgExpand())) {
                return pushEntity.getMsgAction();
            } else {
                // 当扩展字段不为空，取 expireAction 值
                try {
                    // Malformed JSON throws here and is caught below, which falls back to
                    // msgAction.
                    JSONObject jsonObject = new JSONObject(pushEntity.getMsgExpand());
                    // getString throws when the key is missing, so {"x":1} ends in the catch and
                    // returns msgAction. {"expireAction":"2"} returns "2". {"expireAction":""}
                    // returns msgAction through the empty check.
                    String expireAction = jsonObject.getString("expireAction");
                    if (TextUtils.isEmpty(expireAction)) {
                        return pushEntity.getMsgAction();
                    } else {
                        return expireAction;
                    }
                } catch (Exception e) {
                    // Failures are only logged. The caller always gets a value, which is the
                    // normal action.
                    SuningLog.e(TAG, "fun#getPushAction :" + e);
                    return pushEntity.getMsgAction();
                }
            }
        } else {
            // 正常
            return pushEntity.getMsgAction();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is fetched before the type. The position must be valid because the list is
        // indexed directly.
        final PushMsgEntity pushEntity = coll.get(position);
        ViewHolder holder;
        // Computed once. It drives which layout is inflated, and it also selects the
        // question-and-answer and logistics bind branches further down.
        int type = getItemViewType(position);
        // A null convertView means a new row view must be inflated and its child views looked up
        // once. Otherwise the holder stored in the tag is reused and the lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == NOTICE_SERVICE) {
                // Service-notice layout, with ids ending in _s. The expired state is shown with an
                // ImageView badge (ivOverDue). The badge is filled by setPushExpiredStyle.
                convertView = mInflater.inflate(R.layout.item_notice_service, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_s);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_s);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_s);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_s);
                holder.ivOverDue = (ImageView) convertView.findViewById(R.id.iv_notice_overdue_s);
                holder.tvNoticeDetails = (TextView) convertView.findViewById(R.id.tv_notice_details_s);
                holder.viewLine = convertView.findViewById(R.id.view_notice_s);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_s);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_notice_arrow_s);
                // The trailing blank area uses the same id in most layouts, so this lookup repeats
                // in nearly every branch. It is toggled after inflation for the last row.
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            } else if (type == SALES_HANDLER) {
                // Sales-handler layout, with ids ending in _h. Unlike the service layout, its
                // expired marker is a LinearLayout with a TextView label (llOverDue /
                // llOverDueContent) rather than an image badge.
                convertView = mInflater.inflate(R.layout.item_sales_handler, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_h);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_h);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_h);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_h);
                holder.llOverDue = (LinearLayout) convertView.findViewById(R.id.ll_overdue_h);
                holder.llOverDueContent = (TextView) convertView.findViewById(R.id.tv_overdue_h);
                holder.tvNoticeDetails = (TextView) convertView.findViewById(R.id.tv_notice_details_h);
                holder.viewLine = convertView.findViewById(R.id.view_notice_h);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_h);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_notice_arrow_h);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            } else if (type == NOTICE_SIGN) {
                // Plain notice layout, with ids ending in _n. It has no image view. Templates "1",
                // "101" and unknown templates all bind into this set of views.
                convertView = mInflater.inflate(R.layout.item_notice_sign, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_n);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_n);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_n);
                holder.viewLine = convertView.findViewById(R.id.view_notice_n);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_n);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_notice_arrow_n);
                holder.tvNoticeDetails = (TextView) convertView.findViewById(R.id.tv_notice_details_n);
                holder.ivOverDue = (ImageView) convertView.findViewById(R.id.iv_notice_overdue_n);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            } else if (type == USER_GRADE) {
                // Same layout and view lookups as NOTICE_SIGN. Only the separate type keeps these
                // rows in their own recycle pool.
                convertView = mInflater.inflate(R.layout.item_notice_sign, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_n);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_n);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_n);
                holder.viewLine = convertView.findViewById(R.id.view_notice_n);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_n);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_notice_arrow_n);
                holder.ivOverDue = (ImageView) convertView.findViewById(R.id.iv_notice_overdue_n);
                holder.tvNoticeDetails = (TextView) convertView.findViewById(R.id.tv_notice_details_n);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            } else if (type == SALES_PROMOTION) {
                // Promotion layout with left and right images. It has two expired labels:
                // llOverDue/llOverDueContent use the _l ids, and ll1verDue/ll1verDueContent use
                // the _h ids. Template "4" binding fills both with the same text.
                convertView = mInflater.inflate(R.layout.item_sales_promotion, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_h);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_h);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_h);
                holder.ivLeftImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_l);
                holder.ivRightImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_r);
                holder.llOverDue = (LinearLayout) convertView.findViewById(R.id.ll_overdue_l);
                holder.llOverDueContent = (TextView) convertView.findViewById(R.id.tv_overdue_l);
                // 堆叠过期信息
                holder.ll1verDue = (LinearLayout) convertView.findViewById(R.id.ll_overdue_h);
                // Second expired text label of the promotion layout. It is set together with
                // llOverDueContent whenever the message is expired.
                holder.ll1verDueContent = (TextView) convertView.findViewById(R.id.tv_overdue_h);
                holder.viewLine = convertView.findViewById(R.id.view_notice_h);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_h);
                holder.tvNoticeDetails = (TextView) convertView.findViewById(R.id.tv_notice_details_h);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_notice_arrow_h);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            } else if (type == SALES_PUSHPROMOTION) {
                // Push-promotion layout. It uses the same view ids as the sales-handler layout,
                // with one image and a single text-label expired marker.
                convertView = mInflater.inflate(R.layout.item_sales_pushpromotion, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_h);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_h);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_h);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_h);
                holder.llOverDue = (LinearLayout) convertView.findViewById(R.id.ll_overdue_h);
                holder.llOverDueContent = (TextView) convertView.findViewById(R.id.tv_overdue_h);
                holder.viewLine = convertView.findViewById(R.id.view_notice_h);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_h);
                holder.tvNoticeDetails = (TextView) convertView.findViewById(R.id.tv_notice_details_h);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_notice_arrow_h);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            } else if (type == ONE_INCLUDE_N) {
                // This layout has two alternative blocks. relNotice plus llSubItems are used when
                // the message has items. llNoticeNoSub with its own title and image is used when
                // it has none. The bind step shows one block and hides the other.
                convertView = mInflater.inflate(R.layout.item_notice_one_n, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_h);
                // The detail id is bound here as a RelativeLayout (relNotice), not as llDetail.
                // llDetail therefore stays null in this holder.
                holder.relNotice = (RelativeLayout) convertView.findViewById(R.id.ll_notice_details_h);
                holder.llNoticeNoSub = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_no_h);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_h);
                holder.tvNoSubTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_no_h);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_h);
                holder.ivNoSubImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_no_h);
                holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_notice_msg_title1_h);
                // Container of the four sub-item rows. Each row (llNotice1-4) has a title and an
                // image.
                holder.llSubItems = (LinearLayout) convertView.findViewById(R.id.sub_items);
                holder.ivImage1 = (ImageView) convertView.findViewById(R.id.iv_notice_goods1_h);
                holder.llNotice1 = (LinearLayout) convertView.findViewById(R.id.line_notice1);
                holder.llNotice2 = (LinearLayout) convertView.findViewById(R.id.line_notice2);
                holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tv_notice_msg_title2_h);
                holder.ivImage2 = (ImageView) convertView.findViewById(R.id.iv_notice_goods2_h);
                holder.llNotice3 = (LinearLayout) convertView.findViewById(R.id.line_notice3);
                holder.tvTitle3 = (TextView) convertView.findViewById(R.id.tv_notice_msg_title3_h);
                holder.ivImage3 = (ImageView) convertView.findViewById(R.id.iv_notice_goods3_h);
                holder.llNotice4 = (LinearLayout) convertView.findViewById(R.id.line_notice4);
                holder.tvTitle4 = (TextView) convertView.findViewById(R.id.tv_notice_msg_title4_h);
                holder.ivImage4 = (ImageView) convertView.findViewById(R.id.iv_notice_goods4_h);
                // viewLine is the divider above the sub-items. viewLine2-4 are the dividers before
                // rows 2-4 and are hidden together with those rows.
                holder.viewLine = convertView.findViewById(R.id.view_notice_n);
                holder.viewLine2 = convertView.findViewById(R.id.view_notice_n2);
                holder.viewLine3 = convertView.findViewById(R.id.view_notice_n3);
                holder.viewLine4 = convertView.findViewById(R.id.view_notice_n4);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            } else if (type == NEW_SUBSCRIPTION) {
                //新的订阅消息模板
                convertView = mInflater.inflate(R.layout.item_notice_subscription, null);
                // Subscription layout: an avatar and name header (headAreaLL), an optional title,
                // a main image and up to four sub-items. It binds neither llBlack nor viewLine, so
                // those stay null in this holder.
                holder.headAreaLL = (LinearLayout) convertView.findViewById(R.id.sub_head_area);
                holder.imgAvatar = (RoundImageView) convertView.findViewById(R.id.imgAvatar);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_h);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_h);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_h);
                holder.llSubItems = (LinearLayout) convertView.findViewById(R.id.sub_items);
                holder.llNotice1 = (LinearLayout) convertView.findViewById(R.id.line_notice1);
                holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_notice_msg_title1_h);
                holder.ivImage1 = (ImageView) convertView.findViewById(R.id.iv_notice_goods1_h);
                holder.llNotice2 = (LinearLayout) convertView.findViewById(R.id.line_notice2);
                holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tv_notice_msg_title2_h);
                holder.ivImage2 = (ImageView) convertView.findViewById(R.id.iv_notice_goods2_h);
                holder.llNotice3 = (LinearLayout) convertView.findViewById(R.id.line_notice3);
                holder.tvTitle3 = (TextView) convertView.findViewById(R.id.tv_notice_msg_title3_h);
                holder.ivImage3 = (ImageView) convertView.findViewById(R.id.iv_notice_goods3_h);
                holder.llNotice4 = (LinearLayout) convertView.findViewById(R.id.line_notice4);
                holder.tvTitle4 = (TextView) convertView.findViewById(R.id.tv_notice_msg_title4_h);
                holder.ivImage4 = (ImageView) convertView.findViewById(R.id.iv_notice_goods4_h);
                // Only dividers 2-4 exist here. Row 1 has no divider to toggle.
                holder.viewLine2 = convertView.findViewById(R.id.view_notice_n2);
                holder.viewLine3 = convertView.findViewById(R.id.view_notice_n3);
                holder.viewLine4 = convertView.findViewById(R.id.view_notice_n4);
            } else if (type == RED_TYPE) {
                // Red-packet and coupon rows share this layout but use different type ids. The
                // red-packet binding changes viewLine and the llDetail background. Separate types
                // keep a coupon row from reusing a view that has those changes.
                convertView = mInflater.inflate(R.layout.item_notice_red_coupon, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_h);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_h);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_h);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_h);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_n);
                holder.tvMark = (TextView) convertView.findViewById(R.id.tv_notice_msg_remark_h);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
                // Only the red-packet holder binds viewLine. The coupon holder leaves it null and
                // its binding never touches it.
                holder.viewLine = convertView.findViewById(R.id.view_notice_n);
            } else if (type == COUPON_TYPE) {
                // Coupon row: same lookups as the red packet except the divider.
                convertView = mInflater.inflate(R.layout.item_notice_red_coupon, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_h);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_h);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_h);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_notice_goods_h);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_n);
                holder.tvMark = (TextView) convertView.findViewById(R.id.tv_notice_msg_remark_h);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            } else if (ASK_ANSWER == type) {
                // 问答
                convertView = mInflater.inflate(R.layout.item_notice_ask_answer_layout, null);
                // Tappable content area of the question-and-answer row. Its click and long press
                // are attached during binding.
                holder.llAskAnswerContent = (LinearLayout) convertView.findViewById(R.id.notice_ask_answer_content_layout);
                holder.tvTime = (TextView) convertView.findViewById(R.id.notice_ask_answer_time_tv);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.notice_ask_answer_title_tv);
                // line 1
                holder.llNotice1 = convertView.findViewById(R.id.item_notice_ask_answer_layout1);
                // line 2
                holder.llNotice2 = convertView.findViewById(R.id.item_notice_ask_answer_layout2);
                // line 3
                holder.llNotice3 = convertView.findViewById(R.id.item_notice_ask_answer_layout3);
                // line 4
                holder.llNotice4 = convertView.findViewById(R.id.item_notice_ask_answer_layout4);
                // Name, content and avatar views for up to four answer rows. showAskAnswer fills
                // them by item index 0-3.
                holder.tvTitle1 = (TextView) convertView.findViewById(R.id.item_notice_ask_answer_name_tv1);
                holder.tvTitle2 = (TextView) convertView.findViewById(R.id.item_notice_ask_answer_name_tv2);
                holder.tvTitle3 = (TextView) convertView.findViewById(R.id.item_notice_ask_answer_name_tv3);
                holder.tvTitle4 = (TextView) convertView.findViewById(R.id.item_notice_ask_answer_name_tv4);
                holder.tvContent1 = (TextView) convertView.findViewById(R.id.item_notice_ask_answer_content_tv1);
                holder.tvContent2 = (TextView) convertView.findViewById(R.id.item_notice_ask_answer_content_tv2);
                holder.tvContent3 = (TextView) convertView.findViewById(R.id.item_notice_ask_answer_content_tv3);
                holder.tvContent4 = (TextView) convertView.findViewById(R.id.item_notice_ask_answer_content_tv4);
                holder.ivImage1 = (ImageView) convertView.findViewById(R.id.item_notice_ask_answer_header_img1);
                holder.ivImage2 = (ImageView) convertView.findViewById(R.id.item_notice_ask_answer_header_img2);
                holder.ivImage3 = (ImageView) convertView.findViewById(R.id.item_notice_ask_answer_header_img3);
                holder.ivImage4 = (ImageView) convertView.findViewById(R.id.item_notice_ask_answer_header_img4);
                // The blank footer uses a different id in this layout, but it goes into the same
                // llBlack field that the last-row check toggles.
                holder.llBlack = convertView.findViewById(R.id.notice_ask_answer_black_view);
                holder.tvNoticeDetails = (TextView) convertView.findViewById(R.id.notice_ask_answer_detail_tv);
            } else if (type == WELCOME_MSG) {
                // Welcome layout: content, time and a logo loaded from the message header URL.
                convertView = mInflater.inflate(R.layout.item_notice_welcome, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_n);
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
                // The listener consumes nothing (it returns false), so a long press on a welcome
                // row is passed on as unhandled. The adapter's own long-click callback is never
                // attached to this row.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
            } else if (type == STORE_LOGISTICS) {
                // Logistics layout. It has no llBlack, so the last-row footer toggle receives a
                // null view for these rows.
                convertView = mInflater.inflate(R.layout.item_store_logistics, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_logistics_title);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_logistics_content);
                holder.tvDes = (TextView) convertView.findViewById(R.id.tv_logistics_des);
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.llLogistics = (LinearLayout) convertView.findViewById(R.id.ll_logistics);
            } else {
                // Default layout for unexpected type ids. It performs the same lookups as
                // NOTICE_SIGN.
                convertView = mInflater.inflate(R.layout.item_notice_sign, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_n);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_msg_title_n);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content_n);
                holder.viewLine = convertView.findViewById(R.id.view_notice_n);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_notice_details_n);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_notice_arrow_n);
                holder.ivOverDue = (ImageView) convertView.findViewById(R.id.iv_notice_overdue_n);
                holder.tvNoticeDetails = (TextView) convertView.findViewById(R.id.tv_notice_details_n);
                holder.llBlack = (LinearLayout) convertView.findViewById(R.id.ll_notice_blank);
            }
            // Stores the holder on the row view so that a recycled view skips all findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            // The cast relies on the row view having been created by this adapter for the same
            // type. ListView's per-type recycling guarantees this.
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the final row shows the blank footer. For example, with 5 messages only position 4
        // shows it. Every other position hides it, because a recycled view may have been the last
        // row before.
        if (position == (coll.size() - 1)) {
            ViewUtils.setViewVisibility(holder.llBlack, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(holder.llBlack, View.GONE);
        }
        // Binding is chosen by the template string again. It lines up with the inflated layout
        // because getItemViewType derived the type from the same string. Every branch sets both
        // the visible and the hidden state, because recycled views keep state from the previous
        // message.
        if ("2".equals(coll.get(position).getMsgTemplet())) {
            String pushAction = "";
            // A result of "0" from PushUtils for the expire time selects the expired styling. Any
            // other result selects the normal styling.
            if ("0".equals(PushUtils
                    .getMsgIsExpired(pushEntity.getExpireTime()))) {
                // 已过期
                pushAction = getPushAction(true, pushEntity);
                // Detail flag "0" keeps the expired message navigable: the arrow is shown, the
                // button uses the title color, and the text is the expired label or the normal
                // detail text. Any other flag turns the button into muted, arrow-less status text.
                if ("0".equals(pushEntity.getMsgExpiredDetailFlag())) {

                    // 详情箭头显示
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_title));

                    // 过期后按钮文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        // The server-provided expired label wins over the built-in strings
                        // whenever it is non-empty.
                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_btn_detail));
                    }

                } else {

                    // The arrow is hidden, so the button reads as a status rather than a link. The
                    // detail area itself is still shown or hidden by the action check below.
                    holder.arrowImage.setVisibility(View.GONE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_nomal));
                    // 过期文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        // Built-in fallback text for an expired service notice with no label.
                        // Templates "3", "4" and "5" use different fallback strings.
                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.service_over_due_text));
                    }
                }

                // 已经过期样式
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));
                // Expired rows mute the title and switch the content to the overdue color. The
                // unexpired branch restores both, which matters when a recycled view was expired
                // before.
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_overdue));
                // 过期标签
                holder.ivOverDue.setVisibility(View.VISIBLE);

                // The badge image depends on the mark value: "1", "2" or "3" pick a drawable, and
                // anything else leaves the badge visible but transparent.
                String msgExpiredMark = pushEntity.getMsgExpiredMark();
                setPushExpiredStyle(holder.ivOverDue, msgExpiredMark);

            } else {

                // The arrow and badge are reset explicitly, since this view may previously have
                // shown an expired message.
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.ivOverDue.setVisibility(View.GONE);
                // 未过期
                if (!TextUtils.isEmpty(pushEntity.getMsgDetailLabel())) {

                    holder.tvNoticeDetails.setText(pushEntity.getMsgDetailLabel());
                } else {

                    holder.tvNoticeDetails.setText(ctx
                            .getString(R.string.notice_btn_detail));
                }
                holder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));

                // For unexpired messages the action is always msgAction. The expand JSON is only
                // consulted for expired ones.
                pushAction = getPushAction(false, pushEntity);

            }

            // 显示或隐藏详情
            showOrHidePushDetail(pushAction, holder);
            // 样式统一
            holder.tvTime
                    .setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            // Title and content are set after the expiry styling. The color changes above
            // therefore apply to the new text.
            holder.tvTitle.setText(pushEntity.getMsgTitle());
            holder.tvContent.setText(pushEntity.getMsgContent());

            // Only the first URL of the comma-separated image list is shown. For example,
            // "a.jpg,b.jpg" shows "a.jpg".
            String imgs = pushEntity.getMsgImgs();
            imgs = getMsgImage(imgs);
            if (!TextUtils.isEmpty(imgs)) {

                if (ctx != null) {
                    // The small default drawable is shown while the image loads. When there is no
                    // context, the image view keeps whatever it showed before.
                    Meteor.with(ctx).loadImage(imgs, holder.ivImage,
                            R.drawable.default_notice_background_small);
                }
            } else {
                // With no URL the placeholder is set directly, so a recycled view never keeps the
                // previous message's picture.
                holder.ivImage
                        .setImageResource(R.drawable.default_notice_background_small);
            }

        } else if ("3"
                .equals(coll.get(position).getMsgTemplet())) {
            // Sales-handler binding. The expiry logic matches template "2", but the expired marker
            // is a text label instead of an image badge.
            String pushAction = "";
            if ("0".equals(PushUtils
                    .getMsgIsExpired(pushEntity.getExpireTime()))) {
                // 已过期
                pushAction = getPushAction(true, pushEntity);
                if ("0".equals(pushEntity.getMsgExpiredDetailFlag())) {

                    // 详情箭头显示
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_title));

                    // 过期后按钮文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_btn_detail));
                    }

                } else {

                    holder.arrowImage.setVisibility(View.GONE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_nomal));
                    // 过期文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        // Fallback expired text for this template uses the activity string rather
                        // than the service one.
                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.activity_over_due_text));
                    }
                }


                // 已经过期样式
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_overdue));
                // 过期标签
                holder.llOverDue.setVisibility(View.VISIBLE);
                // The label shows the expired-mark text itself. Template "2" maps the same field
                // to a badge image instead.
                if (!TextUtils.isEmpty(pushEntity.getMsgExpiredMark())) {
                    holder.llOverDueContent.setText(pushEntity.getMsgExpiredMark());
                } else {
                    // Set to empty rather than left alone, so a recycled label does not keep the
                    // previous message's mark.
                    holder.llOverDueContent.setText("");
                }

            } else {

                holder.arrowImage.setVisibility(View.VISIBLE);
                // The unexpired state hides the whole label container, not just its text.
                holder.llOverDue.setVisibility(View.GONE);
                // 未过期
                if (!TextUtils.isEmpty(pushEntity.getMsgDetailLabel())) {

                    holder.tvNoticeDetails.setText(pushEntity.getMsgDetailLabel());
                } else {

                    holder.tvNoticeDetails.setText(ctx
                            .getString(R.string.notice_btn_detail));
                }
                holder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));

                pushAction = getPushAction(false, pushEntity);
            }

            // 显示或隐藏详情
            showOrHidePushDetail(pushAction, holder);

            // 销售提醒样式
            holder.tvTime
                    .setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            holder.tvTitle.setText(pushEntity.getMsgTitle());
            holder.tvContent.setText(pushEntity.getMsgContent());

            String img = pushEntity.getMsgImgs();
            img = getMsgImage(img);

            // Records the chosen URL, which is "" when there is none, on the image view's own tag.
            // The row holder stays on the row view's tag.
            holder.ivImage.setTag(img);

            if (!TextUtils.isEmpty(img)) {
                if (ctx != null) {
                    // Sales-handler rows use the large default drawable, while service rows use
                    // the small one.
                    Meteor.with(ctx).loadImage(img, holder.ivImage,
                            R.drawable.default_notice_background_large);
                }
            } else {
                holder.ivImage
                        .setImageResource(R.drawable.default_notice_background_large);
            }

        } else if ("1".equals(coll.get(position).getMsgTemplet())) {
            // Plain notice binding. It has the same expiry, badge and detail rules as template "2"
            // but binds no image, because the layout has none.
            String pushAction = "";
            if ("0".equals(PushUtils
                    .getMsgIsExpired(pushEntity.getExpireTime()))) {
                // 已过期
                pushAction = getPushAction(true, pushEntity);
                if ("0".equals(pushEntity.getMsgExpiredDetailFlag())) {

                    // 详情箭头显示
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_title));

                    // 过期后按钮文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_btn_detail));
                    }

                } else {

                    holder.arrowImage.setVisibility(View.GONE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_nomal));
                    // 过期文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        // Plain notices fall back to the service expired text, like template "2".
                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.service_over_due_text));
                    }
                }

                // 已经过期样式
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_overdue));
                // 过期标签
                holder.ivOverDue.setVisibility(View.VISIBLE);

                String msgExpiredMark = pushEntity.getMsgExpiredMark();
                setPushExpiredStyle(holder.ivOverDue, msgExpiredMark);

            } else {

                // 未过期
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.ivOverDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(pushEntity.getMsgDetailLabel())) {

                    holder.tvNoticeDetails.setText(pushEntity.getMsgDetailLabel());
                } else {

                    holder.tvNoticeDetails.setText(ctx
                            .getString(R.string.notice_btn_detail));
                }
                holder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));

                pushAction = getPushAction(false, pushEntity);
            }

            // 显示/隐藏详情
            showOrHidePushDetail(pushAction, holder);

            // 默认通知
            holder.tvTime
                    .setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            holder.tvTitle.setText(pushEntity.getMsgTitle());
            holder.tvContent.setText(pushEntity.getMsgContent());

        } else if ("101".equals(coll.get(position).getMsgTemplet())) {
            // User-grade binding. Its logic is identical to template "1" and it uses the same view
            // ids. Only its recycle pool differs.
            String pushAction = "";
            if ("0".equals(PushUtils
                    .getMsgIsExpired(pushEntity.getExpireTime()))) {

                // 已过期
                pushAction = getPushAction(true, pushEntity);
                if ("0".equals(pushEntity.getMsgExpiredDetailFlag())) {

                    // 详情箭头显示
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_title));

                    // 过期后按钮文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_btn_detail));
                    }

                } else {

                    holder.arrowImage.setVisibility(View.GONE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_nomal));
                    // 过期文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        // Same fallback text as templates "1" and "2".
                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.service_over_due_text));
                    }
                }


                // 已经过期样式
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_overdue));
                // 过期标签
                holder.ivOverDue.setVisibility(View.VISIBLE);

                String msgExpiredMark = pushEntity.getMsgExpiredMark();
                setPushExpiredStyle(holder.ivOverDue, msgExpiredMark);

            } else {

                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.ivOverDue.setVisibility(View.GONE);
                // 未过期

                if (!TextUtils.isEmpty(pushEntity.getMsgDetailLabel())) {

                    holder.tvNoticeDetails.setText(pushEntity.getMsgDetailLabel());
                } else {

                    holder.tvNoticeDetails.setText(ctx
                            .getString(R.string.notice_btn_detail));
                }
                holder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));
                pushAction = getPushAction(false, pushEntity);
            }

            // 显示隐藏详情>>
            showOrHidePushDetail(pushAction, holder);

            // 默认通知
            holder.tvTime
                    .setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            holder.tvTitle.setText(pushEntity.getMsgTitle());
            holder.tvContent.setText(pushEntity.getMsgContent());

        } else if ("4"
                .equals(coll.get(position).getMsgTemplet())) {
            // Promotion binding. It follows the same expiry rules, with two expired labels and a
            // left/right image pair.
            String pushAction = "";
            if ("0".equals(PushUtils
                    .getMsgIsExpired(pushEntity.getExpireTime()))) {

                // 已过期
                pushAction = getPushAction(true, pushEntity);
                if ("0".equals(pushEntity.getMsgExpiredDetailFlag())) {

                    // 详情箭头显示
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_title));

                    // 过期后按钮文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_btn_detail));
                    }

                } else {

                    holder.arrowImage.setVisibility(View.GONE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_nomal));
                    // 过期文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        // Promotion templates "4" and "5" fall back to the notice expired text.
                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_over_due_text));
                    }
                }

                // 已经过期样式
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_overdue));
                // 过期标签
                holder.llOverDue.setVisibility(View.VISIBLE);
                // The second label is shown together with the first and always carries the same
                // text.
                holder.ll1verDue.setVisibility(View.VISIBLE);
                // An empty mark clears both labels, so recycled rows do not show stale text.
                if (!TextUtils.isEmpty(pushEntity.getMsgExpiredMark())) {
                    holder.llOverDueContent.setText(pushEntity.getMsgExpiredMark());
                    holder.ll1verDueContent.setText(pushEntity.getMsgExpiredMark());
                } else {
                    holder.llOverDueContent.setText("");
                    holder.ll1verDueContent.setText("");
                }
            } else {
                holder.arrowImage.setVisibility(View.VISIBLE);
                // Both expired labels are hidden for unexpired messages, for the same recycling
                // reason.
                holder.llOverDue.setVisibility(View.GONE);
                holder.ll1verDue.setVisibility(View.GONE);
                // 未过期
                if (!TextUtils.isEmpty(pushEntity.getMsgDetailLabel())) {

                    holder.tvNoticeDetails.setText(pushEntity.getMsgDetailLabel());
                } else {

                    holder.tvNoticeDetails.setText(ctx
                            .getString(R.string.notice_btn_detail));
                }
                holder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));

                pushAction = getPushAction(false, pushEntity);
            }

            // 显示隐藏详情>>
            showOrHidePushDetail(pushAction, holder);

            // The time text comes from the message time, formatted by DataUtils.
            holder.tvTime
                    .setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            holder.tvTitle.setText(pushEntity.getMsgTitle());
            holder.tvContent.setText(pushEntity.getMsgContent());

            // 左右两张图
            String[] images = getMsg2Images(pushEntity.getMsgImgs());
            // Left image from the first URL. getMsg2Images fills missing entries with null, and
            // TextUtils.isEmpty treats null as empty, so a missing URL gets the placeholder.
            holder.ivLeftImage.setTag(images[0]);
            if (!TextUtils.isEmpty(images[0])) {
                if (ctx != null) {
                    Meteor.with(ctx).loadImage(images[0], holder.ivLeftImage,
                            R.drawable.default_notice_background_center);
                }
            } else {
                holder.ivLeftImage
                        .setImageResource(R.drawable.default_notice_background_center);
            }
            // Right image from the second URL. For example, "a.jpg" alone gives the right side the
            // placeholder, and "a,b,c" uses "b" while "c" is ignored.
            holder.ivRightImage.setTag(images[1]);
            if (!TextUtils.isEmpty(images[1])) {
                if (ctx != null) {
                    Meteor.with(ctx).loadImage(images[1], holder.ivRightImage,
                            R.drawable.default_notice_background_center);
                }
            } else {
                holder.ivRightImage
                        .setImageResource(R.drawable.default_notice_background_center);
            }

        } else if ("5"
                .equals(coll.get(position).getMsgTemplet())) {
            // Push-promotion binding. It has the same rules as template "3" with the notice
            // fallback text, and one large image.
            String pushAction = "";
            if ("0".equals(PushUtils
                    .getMsgIsExpired(pushEntity.getExpireTime()))) {

                // 已过期
                pushAction = getPushAction(true, pushEntity);
                if ("0".equals(pushEntity.getMsgExpiredDetailFlag())) {

                    // 详情箭头显示
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_title));

                    // 过期后按钮文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_btn_detail));
                    }

                } else {

                    holder.arrowImage.setVisibility(View.GONE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_nomal));
                    // 过期文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_over_due_text));
                    }
                }

                // 已经过期样式
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_overdue));
                // 过期标签
                holder.llOverDue.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(pushEntity.getMsgExpiredMark())) {
                    holder.llOverDueContent.setText(pushEntity.getMsgExpiredMark());
                } else {
                    holder.llOverDueContent.setText("");
                }

            } else {

                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.llOverDue.setVisibility(View.GONE);
                // 未过期
                if (!TextUtils.isEmpty(pushEntity.getMsgDetailLabel())) {

                    holder.tvNoticeDetails.setText(pushEntity.getMsgDetailLabel());
                } else {

                    holder.tvNoticeDetails.setText(ctx
                            .getString(R.string.notice_btn_detail));
                }
                holder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));

                // Unexpired push promotions use msgAction for the detail toggle.
                pushAction = getPushAction(false, pushEntity);
            }

            // 显示隐藏详情>>
            showOrHidePushDetail(pushAction, holder);

            holder.tvTime
                    .setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            holder.tvTitle.setText(pushEntity.getMsgTitle());
            holder.tvContent.setText(pushEntity.getMsgContent());

            // Only the first URL is used, through getMsgImage.
            String img = pushEntity.getMsgImgs();

            img = getMsgImage(img);

            // The URL is tagged on the image view as in the other single-image templates.
            holder.ivImage.setTag(img);
            if (!TextUtils.isEmpty(img)) {
                if (ctx != null) {
                    Meteor.with(ctx).loadImage(img, holder.ivImage,
                            R.drawable.default_notice_background_large);
                }
            } else {
                holder.ivImage
                        .setImageResource(R.drawable.default_notice_background_large);
            }

        } else if ("6"
                .equals(coll.get(position).getMsgTemplet())) {
            // 一图多条
            showOrHidePushDetail(getPushAction(false, pushEntity), holder);
            // Just above, the detail toggle for template "6" uses getPushAction(false, ...), so
            // expiry never changes this row's action. The holder has no llDetail, so only viewLine
            // is toggled there, and the item check below sets viewLine again.
            holder.tvTime
                    .setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));

            // Any parse failure leaves jsonArray null, including malformed text or a missing
            // value. The no-items layout is then used.
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(pushEntity.getMsgItems());
            } catch (Exception e) {
                SuningLog.i(TAG, "jsonArray = new JSONArray=" + e.getMessage());
                jsonArray = null;
            }
            // Items are shown only when the raw text is non-empty and parses to a non-empty array.
            // For example, "[]" and "oops" both show the single-image block.
            if (!TextUtils.isEmpty(pushEntity.getMsgItems()) && jsonArray != null && jsonArray.length() != 0) {
                // The item block and its divider are shown, and the no-items block is hidden. All
                // four are set on every bind because rows are recycled.
                holder.relNotice.setVisibility(View.VISIBLE);
                holder.viewLine.setVisibility(View.VISIBLE);
                holder.llSubItems.setVisibility(View.VISIBLE);
                holder.llNoticeNoSub.setVisibility(View.GONE);
                holder.tvTitle.setText(pushEntity.getMsgTitle());

                // Header image for the item block. It uses the large default, like the
                // single-image block.
                String img = getMsgImage(pushEntity.getMsgImgs());
                holder.ivImage.setTag(img);
                if (!TextUtils.isEmpty(img)) {
                    if (ctx != null) {
                        Meteor.with(ctx).loadImage(img, holder.ivImage,
                                R.drawable.default_notice_background_large);
                    }
                } else {
                    holder.ivImage
                            .setImageResource(R.drawable.default_notice_background_large);
                }

                // Captured by each row's click listener, so every sub-item reports the parent
                // message id.
                final String msgId = pushEntity.getMsgId();
                try {
                    // Parsed a second time inside its own try. A failure here, or inside the
                    // branches below, is only logged and leaves the rows bound so far.
                    JSONArray itemArray = new JSONArray(pushEntity.getMsgItems());
                    int size = itemArray.length();
                    // One item: rows 2-4 and their dividers are hidden. Row 1 is never hidden,
                    // since its visibility is not changed in any branch. Arrays longer than 4
                    // match none of the size branches, so that bind changes no row.
                    if (size == 1) {
                        holder.viewLine2.setVisibility(View.GONE);
                        holder.viewLine3.setVisibility(View.GONE);
                        holder.viewLine4.setVisibility(View.GONE);
                        holder.llNotice2.setVisibility(View.GONE);
                        holder.llNotice3.setVisibility(View.GONE);
                        holder.llNotice4.setVisibility(View.GONE);

                        // optString returns "" for a missing key, so a sparse item gives empty
                        // title, action, href and ad id instead of failing.
                        JSONObject item1 = itemArray.getJSONObject(0);
                        holder.tvTitle1.setText(item1.optString("itemTitle"));
                        // The item's image field is accepted either as a JSON array of URLs or as
                        // a comma-separated string. Only the first URL is used.
                        String itemImage1 = getSubMsgImage(item1.optString("itemImgs"));
                        final String action1 = item1.optString("action");
                        final String href1 = item1.optString("href");
                        final String adId1 = item1.optString("adId");
                        if (!TextUtils.isEmpty(itemImage1)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage1, holder.ivImage1,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        // A new listener is installed on every bind. This replaces the one left by
                        // the message this recycled row showed before.
                        holder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    // The item's adId goes into the listener's productCode slot.
                                    // The id slot gets the parent msgId.
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        // The long press on a sub-row reports the parent message and the whole row
                        // view.
                        setOnLongClickListener(holder.llNotice1, pushEntity, convertView);
                    } else if (size == 2) {
                        holder.viewLine2.setVisibility(View.VISIBLE);
                        holder.viewLine3.setVisibility(View.GONE);
                        holder.viewLine4.setVisibility(View.GONE);
                        holder.llNotice2.setVisibility(View.VISIBLE);
                        holder.llNotice3.setVisibility(View.GONE);
                        holder.llNotice4.setVisibility(View.GONE);

                        JSONObject item1 = itemArray.getJSONObject(0);
                        holder.tvTitle1.setText(item1.optString("itemTitle"));
                        String itemImage1 = getSubMsgImage(item1.optString("itemImgs"));
                        final String action1 = item1.optString("action");
                        final String href1 = item1.optString("href");
                        final String adId1 = item1.optString("adId");
                        if (!TextUtils.isEmpty(itemImage1)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage1, holder.ivImage1,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice1, pushEntity, convertView);

                        // The second item fills row 2. getJSONObject throws if the entry is not an
                        // object, and the catch below handles it.
                        JSONObject item2 = itemArray.getJSONObject(1);
                        holder.tvTitle2.setText(item2.optString("itemTitle"));
                        String itemImage2 = getSubMsgImage(item2.optString("itemImgs"));
                        final String action2 = item2.optString("action");
                        final String href2 = item2.optString("href");
                        final String adId2 = item2.optString("adId");
                        if (!TextUtils.isEmpty(itemImage2)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage2, holder.ivImage2,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice2, pushEntity, convertView);
                    } else if (size == 3) {
                        holder.viewLine2.setVisibility(View.VISIBLE);
                        holder.viewLine3.setVisibility(View.VISIBLE);
                        holder.viewLine4.setVisibility(View.GONE);
                        holder.llNotice2.setVisibility(View.VISIBLE);
                        holder.llNotice3.setVisibility(View.VISIBLE);
                        holder.llNotice4.setVisibility(View.GONE);

                        JSONObject item1 = itemArray.getJSONObject(0);
                        holder.tvTitle1.setText(item1.optString("itemTitle"));
                        String itemImage1 = getSubMsgImage(item1.optString("itemImgs"));
                        final String action1 = item1.optString("action");
                        final String href1 = item1.optString("href");
                        final String adId1 = item1.optString("adId");
                        if (!TextUtils.isEmpty(itemImage1)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage1, holder.ivImage1,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice1, pushEntity, convertView);

                        JSONObject item2 = itemArray.getJSONObject(1);
                        holder.tvTitle2.setText(item2.optString("itemTitle"));
                        String itemImage2 = getSubMsgImage(item2.optString("itemImgs"));
                        final String action2 = item2.optString("action");
                        final String href2 = item2.optString("href");
                        final String adId2 = item2.optString("adId");
                        if (!TextUtils.isEmpty(itemImage2)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage2, holder.ivImage2,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice2, pushEntity, convertView);

                        // The third item fills row 3 with the same field reads as rows 1 and 2.
                        JSONObject item3 = itemArray.getJSONObject(2);
                        holder.tvTitle3.setText(item3.optString("itemTitle"));
                        String itemImage3 = getSubMsgImage(item3.optString("itemImgs"));
                        final String action3 = item3.optString("action");
                        final String href3 = item3.optString("href");
                        final String adId3 = item3.optString("adId");
                        if (!TextUtils.isEmpty(itemImage3)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage3, holder.ivImage3,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage3.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action3, href3, adId3, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice3, pushEntity, convertView);
                    } else if (size == 4) {
                        holder.viewLine2.setVisibility(View.VISIBLE);
                        holder.viewLine3.setVisibility(View.VISIBLE);
                        holder.viewLine4.setVisibility(View.VISIBLE);
                        holder.llNotice2.setVisibility(View.VISIBLE);
                        holder.llNotice3.setVisibility(View.VISIBLE);
                        holder.llNotice4.setVisibility(View.VISIBLE);
                        holder.llNotice2.setVisibility(View.VISIBLE);
                        holder.llNotice3.setVisibility(View.VISIBLE);
                        holder.llNotice4.setVisibility(View.VISIBLE);

                        JSONObject item1 = itemArray.getJSONObject(0);
                        holder.tvTitle1.setText(item1.optString("itemTitle"));
                        String itemImage1 = getSubMsgImage(item1.optString("itemImgs"));
                        final String action1 = item1.optString("action");
                        final String href1 = item1.optString("href");
                        final String adId1 = item1.optString("adId");
                        if (!TextUtils.isEmpty(itemImage1)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage1, holder.ivImage1,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice1, pushEntity, convertView);

                        JSONObject item2 = itemArray.getJSONObject(1);
                        holder.tvTitle2.setText(item2.optString("itemTitle"));
                        String itemImage2 = getSubMsgImage(item2.optString("itemImgs"));
                        final String action2 = item2.optString("action");
                        final String href2 = item2.optString("href");
                        final String adId2 = item2.optString("adId");
                        if (!TextUtils.isEmpty(itemImage2)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage2, holder.ivImage2,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice2, pushEntity, convertView);

                        JSONObject item3 = itemArray.getJSONObject(2);
                        holder.tvTitle3.setText(item3.optString("itemTitle"));
                        String itemImage3 = getSubMsgImage(item3.optString("itemImgs"));
                        final String action3 = item3.optString("action");
                        final String href3 = item3.optString("href");
                        final String adId3 = item3.optString("adId");
                        if (!TextUtils.isEmpty(itemImage3)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage3, holder.ivImage3,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage3.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action3, href3, adId3, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice3, pushEntity, convertView);

                        // The fourth item fills row 4. Four is the most this layout can display.
                        JSONObject item4 = itemArray.getJSONObject(3);
                        holder.tvTitle4.setText(item4.optString("itemTitle"));
                        String itemImage4 = getSubMsgImage(item4.optString("itemImgs"));
                        final String action4 = item4.optString("action");
                        final String href4 = item4.optString("href");
                        final String adId4 = item4.optString("adId");
                        if (!TextUtils.isEmpty(itemImage4)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage4, holder.ivImage4,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage4.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action4, href4, adId4, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice4, pushEntity, convertView);
                    }
                } catch (Exception e) {
                    // Errors are only logged, and row views keep whatever they held before the
                    // failing item.
                    SuningLog.i(TAG, "TEMPLET_IMAGE_ONE_N ex= " + e);
                }
            } else {
                // 没有子条目
                holder.relNotice.setVisibility(View.GONE);
                // No items: the header, divider and sub-item list are hidden, and the single title
                // and image block is shown.
                holder.viewLine.setVisibility(View.GONE);
                holder.llSubItems.setVisibility(View.GONE);
                holder.llNoticeNoSub.setVisibility(View.VISIBLE);
                // The title goes into the separate no-items title view, not tvTitle.
                holder.tvNoSubTitle.setText(pushEntity.getMsgTitle());

                // Same first-URL rule and large default as the header image.
                String img = getMsgImage(pushEntity.getMsgImgs());
                holder.ivNoSubImage.setTag(img);
                if (!TextUtils.isEmpty(img)) {
                    if (ctx != null) {
                        Meteor.with(ctx).loadImage(img, holder.ivNoSubImage,
                                R.drawable.default_notice_background_large);
                    }
                } else {
                    holder.ivNoSubImage
                            .setImageResource(R.drawable.default_notice_background_large);
                }
            }

        } else if ("102".equals(pushEntity.getMsgTemplet())) {
            // 订阅消息
            if (ctx != null) {
                // The avatar is loaded through YXImageUtils with the subscription default
                // drawable. It is skipped when there is no context.
                YXImageUtils.loadImage(ctx, holder.imgAvatar, pushEntity.getSubscriptionLogo(),
                        R.drawable.ic_subscription_defult);
            }
            // An empty subscription name shows the fixed literal name instead, so the header is
            // never blank.
            holder.tvName.setText(TextUtils.isEmpty(pushEntity.getSubscriptionName()) ? "\u8ba2\u9605\u53f7"
                    : pushEntity.getSubscriptionName());
            holder.tvTime.setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            // Tapping the header checks the subscription type when tapped. Only type 3 navigates,
            // opening the shop for the entity's shop code. Other types only log the type.
            holder.headAreaLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuningLog.i(TAG, "getSubscriptionType : " + pushEntity.getSubscriptionType());
                    if (pushEntity.getSubscriptionType() == 3) {
                        // 店铺订阅号跳转店铺
                        ActivityJumpUtils.gotoShop(mActivity, pushEntity.getShopCode());
                    } else {
                        pushEntity.getSubscriptionType();
                    }
                }
            });
            // A long press on the header reports this message to the long-click listener.
            setOnLongClickListener(holder.headAreaLL, pushEntity, convertView);

            // An empty title hides the title view entirely. A non-empty title shows it again,
            // which is needed because of recycling.
            if (TextUtils.isEmpty(pushEntity.getMsgTitle())) {
                ViewUtils.setViewVisibility(holder.tvTitle, View.GONE);
            } else {
                ViewUtils.setViewVisibility(holder.tvTitle, View.VISIBLE);
                holder.tvTitle.setText(pushEntity.getMsgTitle());
            }

            // Main image: first URL, tagged on the view, with the large default.
            String img = getMsgImage(pushEntity.getMsgImgs());
            holder.ivImage.setTag(img);
            if (!TextUtils.isEmpty(img)) {
                if (ctx != null) {
                    Meteor.with(ctx).loadImage(img, holder.ivImage,
                            R.drawable.default_notice_background_large);
                }
            } else {
                holder.ivImage
                        .setImageResource(R.drawable.default_notice_background_large);
            }
            // Tapping the image runs the detail action for the whole entity, with fixed arguments
            // 9 and false, and then cancels the notice for this message id, in that order.
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityJumpUtils.analysisPushDetailAction(mActivity, pushEntity, 9, false);
                    NoticeUtil.cancelNotice(mActivity, pushEntity.getMsgId());
                }
            });
            // The main image also forwards long presses for this message.
            setOnLongClickListener(holder.ivImage, pushEntity, convertView);

            // Same parse-or-null rule as template "6".
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(pushEntity.getMsgItems());
            } catch (Exception e) {
                SuningLog.i(TAG, "jsonArray = new JSONArray=" + e.getMessage());
                jsonArray = null;
            }
            // Only a non-empty, parsable array shows the sub-item list. Otherwise the list is
            // hidden at the end of this branch.
            if (!TextUtils.isEmpty(pushEntity.getMsgItems()) && jsonArray != null && jsonArray.length() != 0) {
                holder.llSubItems.setVisibility(View.VISIBLE);
                // The parent id is captured for the sub-row callbacks.
                final String msgId = pushEntity.getMsgId();
                try {
                    // Unlike template "6", the array parsed above is reused rather than parsed
                    // again.
                    int size = jsonArray.length();
                    // Row visibility works as in template "6": row 1 always stays visible, and
                    // sizes above 4 match no branch.
                    if (size == 1) {
                        holder.viewLine2.setVisibility(View.GONE);
                        holder.viewLine3.setVisibility(View.GONE);
                        holder.viewLine4.setVisibility(View.GONE);
                        holder.llNotice2.setVisibility(View.GONE);
                        holder.llNotice3.setVisibility(View.GONE);
                        holder.llNotice4.setVisibility(View.GONE);

                        JSONObject item1 = jsonArray.getJSONObject(0);
                        holder.tvTitle1.setText(item1.optString("itemTitle"));
                        String itemImage1 = getSubMsgImage(item1.optString("itemImgs"));
                        final String action1 = item1.optString("action");
                        final String href1 = item1.optString("href");
                        final String adId1 = item1.optString("adId");
                        if (!TextUtils.isEmpty(itemImage1)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage1, holder.ivImage1,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        // A tap on a sub-row reports the row's own action, href and ad id with the
                        // parent message id.
                        holder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice1, pushEntity, convertView);
                    } else if (size == 2) {
                        holder.viewLine2.setVisibility(View.VISIBLE);
                        holder.viewLine3.setVisibility(View.GONE);
                        holder.viewLine4.setVisibility(View.GONE);
                        holder.llNotice2.setVisibility(View.VISIBLE);
                        holder.llNotice3.setVisibility(View.GONE);
                        holder.llNotice4.setVisibility(View.GONE);

                        JSONObject item1 = jsonArray.getJSONObject(0);
                        holder.tvTitle1.setText(item1.optString("itemTitle"));
                        String itemImage1 = getSubMsgImage(item1.optString("itemImgs"));
                        final String action1 = item1.optString("action");
                        final String href1 = item1.optString("href");
                        final String adId1 = item1.optString("adId");
                        if (!TextUtils.isEmpty(itemImage1)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage1, holder.ivImage1,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice1, pushEntity, convertView);

                        JSONObject item2 = jsonArray.getJSONObject(1);
                        holder.tvTitle2.setText(item2.optString("itemTitle"));
                        String itemImage2 = getSubMsgImage(item2.optString("itemImgs"));
                        final String action2 = item2.optString("action");
                        final String href2 = item2.optString("href");
                        final String adId2 = item2.optString("adId");
                        if (!TextUtils.isEmpty(itemImage2)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage2, holder.ivImage2,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice2, pushEntity, convertView);
                    } else if (size == 3) {
                        holder.viewLine2.setVisibility(View.VISIBLE);
                        holder.viewLine3.setVisibility(View.VISIBLE);
                        holder.viewLine4.setVisibility(View.GONE);
                        holder.llNotice2.setVisibility(View.VISIBLE);
                        holder.llNotice3.setVisibility(View.VISIBLE);
                        holder.llNotice4.setVisibility(View.GONE);

                        JSONObject item1 = jsonArray.getJSONObject(0);
                        holder.tvTitle1.setText(item1.optString("itemTitle"));
                        String itemImage1 = getSubMsgImage(item1.optString("itemImgs"));
                        final String action1 = item1.optString("action");
                        final String href1 = item1.optString("href");
                        final String adId1 = item1.optString("adId");
                        if (!TextUtils.isEmpty(itemImage1)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage1, holder.ivImage1,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice1, pushEntity, convertView);

                        JSONObject item2 = jsonArray.getJSONObject(1);
                        holder.tvTitle2.setText(item2.optString("itemTitle"));
                        String itemImage2 = getSubMsgImage(item2.optString("itemImgs"));
                        final String action2 = item2.optString("action");
                        final String href2 = item2.optString("href");
                        final String adId2 = item2.optString("adId");
                        if (!TextUtils.isEmpty(itemImage2)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage2, holder.ivImage2,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice2, pushEntity, convertView);

                        JSONObject item3 = jsonArray.getJSONObject(2);
                        holder.tvTitle3.setText(item3.optString("itemTitle"));
                        String itemImage3 = getSubMsgImage(item3.optString("itemImgs"));
                        final String action3 = item3.optString("action");
                        final String href3 = item3.optString("href");
                        final String adId3 = item3.optString("adId");
                        if (!TextUtils.isEmpty(itemImage3)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage3, holder.ivImage3,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage3.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action3, href3, adId3, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice3, pushEntity, convertView);
                    } else if (size == 4) {
                        holder.viewLine2.setVisibility(View.VISIBLE);
                        holder.viewLine3.setVisibility(View.VISIBLE);
                        holder.viewLine4.setVisibility(View.VISIBLE);
                        holder.llNotice2.setVisibility(View.VISIBLE);
                        holder.llNotice3.setVisibility(View.VISIBLE);
                        holder.llNotice4.setVisibility(View.VISIBLE);
                        holder.llNotice2.setVisibility(View.VISIBLE);
                        holder.llNotice3.setVisibility(View.VISIBLE);
                        holder.llNotice4.setVisibility(View.VISIBLE);

                        JSONObject item1 = jsonArray.getJSONObject(0);
                        holder.tvTitle1.setText(item1.optString("itemTitle"));
                        String itemImage1 = getSubMsgImage(item1.optString("itemImgs"));
                        final String action1 = item1.optString("action");
                        final String href1 = item1.optString("href");
                        final String adId1 = item1.optString("adId");
                        if (!TextUtils.isEmpty(itemImage1)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage1, holder.ivImage1,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice1, pushEntity, convertView);

                        JSONObject item2 = jsonArray.getJSONObject(1);
                        holder.tvTitle2.setText(item2.optString("itemTitle"));
                        String itemImage2 = getSubMsgImage(item2.optString("itemImgs"));
                        final String action2 = item2.optString("action");
                        final String href2 = item2.optString("href");
                        final String adId2 = item2.optString("adId");
                        if (!TextUtils.isEmpty(itemImage2)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage2, holder.ivImage2,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice2, pushEntity, convertView);

                        JSONObject item3 = jsonArray.getJSONObject(2);
                        holder.tvTitle3.setText(item3.optString("itemTitle"));
                        String itemImage3 = getSubMsgImage(item3.optString("itemImgs"));
                        final String action3 = item3.optString("action");
                        final String href3 = item3.optString("href");
                        final String adId3 = item3.optString("adId");
                        if (!TextUtils.isEmpty(itemImage3)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage3, holder.ivImage3,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage3.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action3, href3, adId3, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice3, pushEntity, convertView);

                        JSONObject item4 = jsonArray.getJSONObject(3);
                        holder.tvTitle4.setText(item4.optString("itemTitle"));
                        String itemImage4 = getSubMsgImage(item4.optString("itemImgs"));
                        final String action4 = item4.optString("action");
                        final String href4 = item4.optString("href");
                        final String adId4 = item4.optString("adId");
                        if (!TextUtils.isEmpty(itemImage4)) {
                            if (ctx != null) {
                                Meteor.with(ctx).loadImage(itemImage4, holder.ivImage4,
                                        R.drawable.default_notice_background_small);
                            }
                        } else {
                            holder.ivImage4.setImageResource(R.drawable.default_notice_background_small);
                        }
                        holder.llNotice4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action4, href4, adId4, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(holder.llNotice4, pushEntity, convertView);
                    }
                } catch (Exception e) {
                    // A failure is only logged. The sub-item list stays visible with whatever rows
                    // were bound.
                    SuningLog.i(TAG, "TEMPLATE_SUBSCRIPTION ex= " + e);
                }
            } else {
                // No usable items hides the whole sub-item container, including row 1.
                holder.llSubItems.setVisibility(View.GONE);
            }

        } else if ("7".equals(coll.get(position).getMsgTemplet())) {

            // Red-packet rows set both title and content to the same fixed color on every bind.
            holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.pub_color_input_back));
            holder.tvContent.setTextColor(ctx.getResources().getColor(R.color.pub_color_input_back));
            // 红包样式
            holder.tvTime.setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            holder.tvTitle.setText(pushEntity.getMsgTitle());
            holder.tvContent.setText(pushEntity.getMsgContent());
            // The remark line is filled from the message remark field.
            holder.tvMark.setText(pushEntity.getMsgRemark());
            // Hides the divider and swaps the detail area background. This state would carry over
            // to a coupon row if the two shared a type.
            holder.viewLine.setVisibility(View.GONE);
            holder.llDetail.setBackgroundResource(R.drawable.template_new_bg);
            // A fixed red-packet icon. No remote image is loaded for this template.
            holder.ivImage.setImageResource(R.drawable.template_red);

        } else if ("8".equals(coll.get(position).getMsgTemplet())) {

            // Coupon rows use their own title and content colors and a fixed coupon icon. The
            // divider and background are not touched.
            holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.public_text_color));
            holder.tvContent.setTextColor(ctx.getResources().getColor(R.color.cp_lottery_pass_uncheckable));
            // 优惠券样式
            holder.tvTime.setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            holder.tvTitle.setText(pushEntity.getMsgTitle());

            holder.tvContent.setText(pushEntity.getMsgContent());
            holder.tvMark.setText(pushEntity.getMsgRemark());
            holder.ivImage.setImageResource(R.drawable.template_coupon);

        } else if ("100".equals(coll.get(position).getMsgTemplet())) {
            // Welcome rows show only the content, the time and a header image.
            holder.tvContent.setText(pushEntity.getMsgContent());
            //显示消息时间
            holder.tvTime.setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            //头像加载
            if (ctx != null) {
                // The logo is loaded from the header URL with the subscription default drawable.
                Meteor.with(ctx).loadImage(pushEntity.getMsgHeaderUrl(), holder.ivLogo, R.drawable.ic_subscription_defult);
            }

        } else if (ASK_ANSWER == type) {
            //问答
            ViewUtils.setViewText(holder.tvTime, DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            // The question-and-answer row goes through ViewUtils setters rather than direct view
            // calls.
            ViewUtils.setViewText(holder.tvTitle, pushEntity.getMsgTitle());
            // The entity's detail label wins when non-empty. Otherwise the built-in detail text is
            // used.
            if (!TextUtils.isEmpty(pushEntity.getMsgDetailLabel())) {

                ViewUtils.setViewText(holder.tvNoticeDetails,
                        pushEntity.getMsgDetailLabel());
            } else {

                ViewUtils.setViewText(holder.tvNoticeDetails, ctx
                        .getString(R.string.notice_btn_detail));
            }

            // Clicks here report the entity-level action, path and params, not per-item values.
            final String action = pushEntity.getMsgAction();
            final String adId = pushEntity.getMsgParams();
            final String href = pushEntity.getMsgPath();
            // All four answer rows are hidden first. showAskAnswer then shows only as many as
            // there are items, so a recycled row never shows extra answers.
            ViewUtils.setViewVisibility(holder.llNotice1, View.GONE);
            ViewUtils.setViewVisibility(holder.llNotice2, View.GONE);
            ViewUtils.setViewVisibility(holder.llNotice3, View.GONE);
            ViewUtils.setViewVisibility(holder.llNotice4, View.GONE);
            // A tap anywhere in the content area reports this message through the sub-item
            // listener.
            holder.llAskAnswerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subItemClickListener != null) {
                        subItemClickListener.onClick(action, href, adId, pushEntity.getMsgId());
                    }
                }
            });
            setOnLongClickListener(holder.llAskAnswerContent, pushEntity, convertView);
            // Fills the answer rows after the reset above. If it fails partway, the rows already
            // shown stay visible.
            showAskAnswer(pushEntity, holder);
        } else if (STORE_LOGISTICS == type) {
            //物流信息
            ViewUtils.setViewText(holder.tvTime, DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            // Logistics rows show title, time, content and remark, with the remark in the
            // description view.
            ViewUtils.setViewText(holder.tvTitle, pushEntity.getMsgTitle());
            ViewUtils.setViewText(holder.tvContent, pushEntity.getMsgContent());
            ViewUtils.setViewText(holder.tvDes, pushEntity.getMsgRemark());
            if (ctx != null) {
                // The logo comes from the header URL with the subscription default drawable. It is
                // skipped when there is no context.
                Meteor.with(ctx).loadImage(pushEntity.getMsgHeaderUrl(),
                        holder.ivLogo, R.drawable.ic_subscription_defult);
            }

            final String action = pushEntity.getMsgAction();
            final String adId = pushEntity.getMsgParams();
            final String href = pushEntity.getMsgPath();
            // A tap on the logistics block reports the entity's own action, path and params with
            // its message id.
            holder.llLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subItemClickListener != null) {
                        subItemClickListener.onClick(action, href, adId, pushEntity.getMsgId());
                    }
                }
            });
            // The whole logistics block forwards long presses for this message.
            setOnLongClickListener(holder.llLogistics, pushEntity, convertView);
        } else {

            // Fallback for templates no earlier branch matched, for example "10" or null. The
            // binding is identical to template "1" and matches the NOTICE_SIGN layout inflated for
            // these rows.
            String pushAction = "";
            if ("0".equals(PushUtils
                    .getMsgIsExpired(pushEntity.getExpireTime()))) {
                // 已过期
                pushAction = getPushAction(true, pushEntity);
                if ("0".equals(pushEntity.getMsgExpiredDetailFlag())) {

                    // 详情箭头显示
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_title));

                    // 过期后按钮文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.notice_btn_detail));
                    }

                } else {

                    holder.arrowImage.setVisibility(View.GONE);
                    holder.tvNoticeDetails.setTextColor(ctx.getResources()
                            .getColor(R.color.notice_text_nomal));
                    // 过期文案
                    if (!TextUtils.isEmpty(pushEntity.getMsgExpiredLabel())) {

                        holder.tvNoticeDetails.setText(pushEntity.getMsgExpiredLabel());
                    } else {

                        holder.tvNoticeDetails.setText(ctx
                                .getString(R.string.service_over_due_text));
                    }
                }

                // 已经过期样式
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_overdue));
                // 过期标签
                holder.ivOverDue.setVisibility(View.VISIBLE);

                String msgExpiredMark = pushEntity.getMsgExpiredMark();
                setPushExpiredStyle(holder.ivOverDue, msgExpiredMark);

            } else {

                // 未过期
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.ivOverDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(pushEntity.getMsgDetailLabel())) {

                    holder.tvNoticeDetails.setText(pushEntity.getMsgDetailLabel());
                } else {

                    holder.tvNoticeDetails.setText(ctx
                            .getString(R.string.notice_btn_detail));
                }
                holder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvTitle.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_title));
                holder.tvContent.setTextColor(ctx.getResources().getColor(
                        R.color.notice_text_nomal));

                pushAction = getPushAction(false, pushEntity);
            }

            // 显示/隐藏详情
            showOrHidePushDetail(pushAction, holder);

            // 默认通知
            holder.tvTime
                    .setText(DataUtils.getMsgShowDate(pushEntity.getMsgTime()));
            holder.tvTitle.setText(pushEntity.getMsgTitle());
            holder.tvContent.setText(pushEntity.getMsgContent());

        }

        // Returns the same row view, either newly inflated or recycled, with its holder in the
        // tag.
        return convertView;

    }



    /**
     * Parses msgItems and fills one answer row per item, in order. Indexes 0-3 map to rows 1-4.
     * Empty text does nothing, so all rows stay hidden.
     */
    private void showAskAnswer(PushMsgEntity pushEntity, ViewHolder holder) {
        try {
            if (!TextUtils.isEmpty(pushEntity.getMsgItems())) {
                JSONArray jsonArray = new JSONArray(pushEntity.getMsgItems());
                int size = jsonArray.length();

                JSONObject jsonObject;
                String itemTitle, itemImages, content;
                for (int i = 0; i < size; i++) {
                    // optJSONObject returns null for a non-object entry. The next call then
                    // throws, and the Throwable catch ends the loop with earlier rows already
                    // shown.
                    jsonObject = jsonArray.optJSONObject(i);
                    itemTitle = jsonObject.optString("itemTitle");
                    itemImages = getSubMsgImage(jsonObject.optString("itemImgs"));
                    content = jsonObject.optString("content");
                    // Items past the fourth fall to default and are skipped. For example, a 6-item
                    // array shows 4 rows.
                    switch (i) {
                        case 0:
                            showAskAnswerItem(holder.llNotice1, holder.ivImage1, holder.tvContent1, holder.tvTitle1, itemTitle, itemImages, content);
                            break;
                        case 1:
                            showAskAnswerItem(holder.llNotice2, holder.ivImage2, holder.tvContent2, holder.tvTitle2, itemTitle, itemImages, content);
                            break;
                        case 2:
                            showAskAnswerItem(holder.llNotice3, holder.ivImage3, holder.tvContent3, holder.tvTitle3, itemTitle, itemImages, content);
                            break;
                        case 3:
                            showAskAnswerItem(holder.llNotice4, holder.ivImage4, holder.tvContent4, holder.tvTitle4, itemTitle, itemImages, content);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including malformed JSON, leaves the rows as they were and returns
            // silently.
            return;
        }
    }

    /**
     * Shows one answer row and fills its avatar, content and name. The avatar URL is the first
     * entry from the item's image field.
     */
    private void showAskAnswerItem(View llItem, ImageView ivImage, TextView tvContent,
            TextView tvTitle, String itemTitle, String itemImages, String content) {
        ViewUtils.setViewVisibility(llItem, View.VISIBLE);
        // The image load here is not guarded by a ctx null check, unlike the loads in getView.
        Meteor.with(ctx).loadImage(itemImages, ivImage,
                R.drawable.icon_default_ask_answer_img);
        tvContent.setText(content);
        tvTitle.setText(itemTitle);
    }

    /**
     * The badge is set as the view's background, not its image. The final case clears it to
     * transparent so a recycled badge does not keep the old drawable.
     */
    private void setPushExpiredStyle(ImageView ivOverDue, String msgExpiredMark) {

        if (EXPIRED_STYLE_DISABLE.equals(msgExpiredMark)) {
            // 已失效
            ivOverDue.setBackgroundResource(R.drawable.push_disable);
        } else if (EXPIRED_STYLE_EXPIRED.equals(msgExpiredMark)) {
            // 已过期
            ivOverDue.setBackgroundResource(R.drawable.push_expired);
        } else if (EXPIRED_STYLE_OVER.equals(msgExpiredMark)) {
            // 已结束
            ivOverDue.setBackgroundResource(R.drawable.push_over);
        } else {
            // 不在过期类型中
            ivOverDue.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns the first comma-separated URL, or "". For example, "a,b" gives "a", ",b" gives "",
     * and "," gives "", since String.split drops trailing empty strings and returns an empty
     * array.
     */
    private String getMsgImage(String imgs) {

        if (!TextUtils.isEmpty(imgs)) {
            // Any URL after the first comma is ignored by callers of this method.
            String[] urls = imgs.split(",");
            if (urls != null && urls.length > 0) {
                imgs = urls[0];
            } else {
                imgs = "";
            }
        } else {
            imgs = "";
        }
        return imgs;
    }

    /**
     * Turns an item's image field into a single URL. A JSON array is first joined with commas and
     * then cut to its first entry.
     */
    private String getSubMsgImage(String imgs) {

        if (!TextUtils.isEmpty(imgs)) {
            try {

                // For example, ["x.jpg","y.jpg"] becomes "x.jpg,y.jpg", and the split below then
                // gives "x.jpg".
                JSONArray jsonArray = new JSONArray(imgs);
                if (jsonArray.length() > 0) {
                    int jsonSize = jsonArray.length();
                    imgs = "";
                    for (int j = 0; j < jsonSize; j++) {
                        if (j == 0) {
                            // optString returns "" for a non-string or missing entry, so the
                            // joined text can contain empty pieces.
                            imgs = jsonArray.optString(0);
                        } else {
                            imgs += "," + jsonArray.optString(j);
                        }
                    }
                } else {
                    // An empty array "[]" gives "", and the split below keeps it "".
                    imgs = "";
                }

            } catch (Exception e) {
                // When the text is not JSON, imgs keeps its raw value. A plain "x.jpg,y.jpg" then
                // still yields "x.jpg" below.
                SuningLog.i(TAG, "fun=getSubMsgImage:" + e.getMessage());
            }
            // The same first-piece rule as getMsgImage applies to both the JSON and the
            // plain-string forms.
            String[] urls = imgs.split(",");
            if (urls != null && urls.length > 0) {
                imgs = urls[0];
            } else {
                imgs = "";
            }
        } else {
            imgs = "";
        }
        return imgs;
    }

    /**
     * Returns exactly two slots, holding the first and second comma-separated URLs. A slot with no
     * URL stays null.
     */
    private String[] getMsg2Images(String imgs) {

        // Both entries start null. Callers use TextUtils.isEmpty, which treats null as empty, to
        // show the placeholder.
        String[] images = new String[2];
        if (!TextUtils.isEmpty(imgs)) {

            String[] urls = imgs.split(",");
            if (urls != null) {

                // More than two URLs: only the first two are kept. Exactly one: the second slot
                // stays null.
                if (urls.length > 1) {

                    images[0] = urls[0];
                    images[1] = urls[1];
                } else if (urls.length == 1) {

                    images[0] = urls[0];
                }
            }
        }

        return images;
    }

    /**
     * Attaches a long-press handler to a child view. The handler reports the message id and the
     * whole row view captured at bind time.
     */
    private void setOnLongClickListener(View llsubitems, final PushMsgEntity pushEntity, final View convertView) {
        llsubitems.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (subLongItemClickListener != null) {
                    subLongItemClickListener.onLongClick(pushEntity.getMsgId(), convertView);
                }
                // Returns true even without a listener, so the long press is always consumed and
                // does not reach the list's own long-click handling.
                return true;
            }
        });
    }

    /**
     * May be called before or after rows are bound, since listeners read this field when a tap
     * happens.
     */
    public void setSubItemClickListener(OnSubItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

    /**
     * Replaces any previous long-click receiver. Null disables the callback, but presses are still
     * consumed.
     */
    public void setSubLongItemClickListener(OnSubLongItemClickListener subLongItemClickListener) {
        this.subLongItemClickListener = subLongItemClickListener;
    }

    /**
     * One per inflated row view, stored in its tag. Each template fills only the fields its layout
     * has, and the rest stay null for that row's lifetime.
     */
    static class ViewHolder {
        private TextView time, tvTitle, llOverDueContent, ll1verDueContent, tvTime, tvContent, tvContent1,
                tvContent2, tvContent3, tvContent4, tvNoticeDetails, tvTitle1,
                tvTitle2, tvTitle3, tvTitle4, tvNoSubTitle, tvName, tvMark, tvDes;
        private RoundImageView rivImage;
        private ImageView ivImage, ivRightImage, ivLeftImage, ivImage1, ivImage2, ivImage3, ivImage4, arrowImage, ivOverDue, ivNoSubImage, ivLogo;
        private LinearLayout llOverDue, llSubItems, llNoticeNoSub, llDetail, ll1verDue, llLogistics;
        /**
         * Declared as plain View because some layouts assign these ids without a cast, as in the
         * question-and-answer branch.
         */
        private View llBlack, llNotice1, llNotice2, llNotice3, llNotice4;
        private LinearLayout llAskAnswerContent;
        private LinearLayout headAreaLL;
        private RoundImageView imgAvatar;
        /**
         * viewLine is the main divider, or the item divider in template "6". viewLine2-4 precede
         * sub-rows 2-4 and are toggled with them.
         */
        private View viewLine, viewLine2, viewLine3, viewLine4;
        /**
         * Only the template "6" holder sets this: the header block shown when the message has
         * items.
         */
        private RelativeLayout relNotice;
    }

}
