/*
 * Builds the tool-button grid of the chat "more" panel and controls whether the panel shows.
 * initView finds a container view and a GridView. The flag setters must run before initData,
 * because initData reads the flags once to pick Item entries from the session id string. initData
 * then puts a new ItemButtonAdapter on the grid. Later calls to setItemEnable change the enable
 * state of the adapter's items and redraw them. Changes to the evaluation entry are also passed to
 * the ChatItemShowListener.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.SelectorUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class MoreChatItemViewMgr {
    private static final String TAG = "MoreChatItemViewMgr";
    /**
     * Outer container; its visibility alone decides isShow() and what getHeight() measures.
     */
    private View rlMoreItem;
    /**
     * Holds the buttons; it can be hidden while the container stays visible (show(false),
     * toolsDismiss).
     */
    private GridView gvItems;
    /**
     * These three flags are read only while initData builds the item list, so changing them
     * afterwards has no effect until initData runs again.
     */
    private boolean isNeedVideo = false; //是否需要视频入口
    private boolean isFromSNMD = false;//是否是门店
    private boolean isNeedOrderSelect = false;//是否需要订单选择按钮

    /**
     * Ids stored in Item.id and matched by setItemEnable. Grid click callbacks receive positions,
     * and getItemId also returns the position, so a click handler must read
     * getAdapter().getItem(position) to get one of these ids.
     */
    public static final int ITEM_ID_PHOTO = 0;
    public static final int ITEM_ID_CAMERA = 1;
    public static final int ITEM_ID_ORDER = 2;
    public static final int ITEM_ID_ARBITRATION = 3;
    public static final int ITEM_ID_EVALUATION = 4;
    public static final int ITEM_ID_VIDEO = 5;
    public static final int ITEM_ID_RED_PACKET = 6;
    public static final int ITEM_ID_PRODUCT = 7;
    public static final int ITEM_ID_APPOINT = 8;
    public static final int ITEM_ID_COUPON = 9;

    private ChatItemShowListener mChatItemShowListener;


    /**
     * Looks up both views at once, so every other method can use them right after construction.
     */
    public MoreChatItemViewMgr(View rootView) {
        initView(rootView);
    }

    public void initView(View rootView) {
        rlMoreItem = rootView.findViewById(R.id.rl_more_item);
        gvItems = (GridView) rootView.findViewById(R.id.gv_items);
    }

    /**
     * Overload for layouts owned directly by an Activity; it replaces any views found earlier.
     */
    public void initView(Activity activity) {
        rlMoreItem = activity.findViewById(R.id.rl_more_item);
        gvItems = (GridView) activity.findViewById(R.id.gv_items);
    }

    public void setNeedVideo(boolean needVideo) {
        isNeedVideo = needVideo;
    }

    public void setFromSNMD(boolean fromSNMD) {
        isFromSNMD = fromSNMD;
    }

    public void setNeedOrderSelect(boolean needOrderSelect) {
        isNeedOrderSelect = needOrderSelect;
    }

    public void initData(Context context, String id) {
        initData(context, id, false);
    }

    /**
     * commentFlag is true only for id "4"; the listener is told to hide the comment label in that
     * case and show it otherwise. This happens before the null-context check, so a null context
     * still updates the label but leaves the current adapter in place. Branches are tested in
     * order "8", then "3"/"2", then "4", and anything else (including null or empty id) falls to
     * the default. Example: id "3", video on, order select off gives photo, camera, video,
     * evaluation, arbitration, five cells.
     */
    public void initData(Context context, String id, boolean hasCoupon) {
        boolean commentFlag = false;
        if (!TextUtils.isEmpty(id) && "4".equals(id)) {
            commentFlag = true;
        }
        if (mChatItemShowListener != null) {
            mChatItemShowListener.onUpdateCommentLabelVisibility(!commentFlag);
        }
        if (context == null) return;

        List<Item> items = new ArrayList<>();
        if (!TextUtils.isEmpty(id) && "8".equals(id)) {//如果是门店会话
            items.add(new Item("图片", SelectorUtils.newSelector(context, R.drawable.chat_online_album_n, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p), ITEM_ID_PHOTO));
            items.add(new Item("拍照", SelectorUtils.newSelector(context, R.drawable.chat_online_camera_n, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p), ITEM_ID_CAMERA));
            if (isNeedVideo) {
                items.add(new Item("小视频", SelectorUtils.newSelector(context, R.drawable.chat_online_video_n, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p), ITEM_ID_VIDEO));
            }
            if (hasCoupon) {
                // The coupon selector uses the same drawable for every state, so this cell does
                // not change look when pressed.
                items.add(new Item("优惠券", SelectorUtils.newSelector(context, R.drawable.chat_online_coupon_n, R.drawable.chat_online_coupon_n, R.drawable.chat_online_coupon_n, R.drawable.chat_online_coupon_n), ITEM_ID_COUPON));
            }
        } else if (!TextUtils.isEmpty(id) && ("3".equals(id) || "2".equals(id))) {
            items.add(new Item("图片", SelectorUtils.newSelector(context, R.drawable.chat_online_album_n, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p), ITEM_ID_PHOTO));
            items.add(new Item("拍照", SelectorUtils.newSelector(context, R.drawable.chat_online_camera_n, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p), ITEM_ID_CAMERA));
            if (isNeedVideo) {
                items.add(new Item("小视频", SelectorUtils.newSelector(context, R.drawable.chat_online_video_n, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p), ITEM_ID_VIDEO));
            }
            items.add(new Item("评价", SelectorUtils.newSelector(context, R.drawable.chat_online_evaluation_n, R.drawable.chat_online_evaluation_p, R.drawable.chat_online_evaluation_p, R.drawable.chat_online_evaluation_d), ITEM_ID_EVALUATION));
            if (isNeedOrderSelect) {
                items.add(new Item("订单选择", SelectorUtils.newSelector(context, R.drawable.chat_online_order_n, R.drawable.chat_online_order_p, R.drawable.chat_online_order_p, R.drawable.chat_online_order_p), ITEM_ID_ORDER));
            }
            items.add(new Item("平台仲裁", SelectorUtils.newSelector(context, R.drawable.chat_online_arbitration_n, R.drawable.chat_online_arbitration_p, R.drawable.chat_online_arbitration_p, R.drawable.chat_online_arbitration_p), ITEM_ID_ARBITRATION));
        } else if (commentFlag) {
            items.add(new Item("图片", SelectorUtils.newSelector(context, R.drawable.chat_online_album_n, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p), ITEM_ID_PHOTO));
            items.add(new Item("拍照", SelectorUtils.newSelector(context, R.drawable.chat_online_camera_n, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p), ITEM_ID_CAMERA));
            if (isNeedVideo) {
                items.add(new Item("小视频", SelectorUtils.newSelector(context, R.drawable.chat_online_video_n, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p), ITEM_ID_VIDEO));
            }
            if (isFromSNMD && !TemplateMsgHelper.isTemplateSwitchClosed(context)) {//如果是门店会话,且入口开关处于打开状态
                items.add(new Item("商品选择", SelectorUtils.newSelector(context, R.drawable.chat_online_product_select_n, R.drawable.chat_online_product_select_p, R.drawable.chat_online_product_select_p, R.drawable.chat_online_product_select_p), ITEM_ID_PRODUCT));
            }
            if (isFromSNMD) {//如果是门店会话
                items.add(new Item("预约到店", SelectorUtils.newSelector(context, R.drawable.chat_online_appoint_n, R.drawable.chat_online_appoint_p, R.drawable.chat_online_appoint_p, R.drawable.chat_online_appoint_p), ITEM_ID_APPOINT));
            }
        } else {
            items.add(new Item("图片", SelectorUtils.newSelector(context, R.drawable.chat_online_album_n, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p), ITEM_ID_PHOTO));
            items.add(new Item("拍照", SelectorUtils.newSelector(context, R.drawable.chat_online_camera_n, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p), ITEM_ID_CAMERA));
            if (isNeedVideo) {
                items.add(new Item("小视频", SelectorUtils.newSelector(context, R.drawable.chat_online_video_n, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p), ITEM_ID_VIDEO));
            }
            items.add(new Item("评价", SelectorUtils.newSelector(context, R.drawable.chat_online_evaluation_n, R.drawable.chat_online_evaluation_p, R.drawable.chat_online_evaluation_p, R.drawable.chat_online_evaluation_d), ITEM_ID_EVALUATION));
            if (isNeedOrderSelect) {
                items.add(new Item("订单选择", SelectorUtils.newSelector(context, R.drawable.chat_online_order_n, R.drawable.chat_online_order_p, R.drawable.chat_online_order_p, R.drawable.chat_online_order_p), ITEM_ID_ORDER));
            }
        }
        // A fresh adapter replaces the old one, so enable states set earlier through setItemEnable
        // are lost; callers must apply them again after each initData.
        ItemButtonAdapter adapter = new ItemButtonAdapter(items, context);
        gvItems.setAdapter(adapter);
    }

    /**
     * isShow() is checked before the container is made visible, so onScrollToBottom fires only
     * when the panel goes from hidden to shown. After this call the container is always visible,
     * and isScroll decides whether the grid inside it is.
     */
    public void show(boolean isScroll) {
        if (mChatItemShowListener != null && !isShow()) {
            mChatItemShowListener.onScrollToBottom();
        }
        if (isScroll) {
            gvItems.setVisibility(View.VISIBLE);
        } else {
            gvItems.setVisibility(View.GONE);
        }
        rlMoreItem.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the container; the grid keeps its own visibility for the next show().
     */
    public void dismiss() {
        rlMoreItem.setVisibility(View.GONE);
    }

    /**
     * Hides the grid only; the container stays visible, so isShow() still returns true.
     */
    public void toolsDismiss() {
        gvItems.setVisibility(View.GONE);
    }


    /**
     * 更多模块区域的高度
     */
    public int getHeight() {
        // Android reports 0 for a view that has not been laid out yet, e.g. right after show().
        return rlMoreItem.getHeight();
    }


    public boolean isShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
        if (rlMoreItem.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Every item with the matching id is updated, then the grid redraws. The cast assumes the
     * adapter came from initData; before initData the adapter is null and the list step is
     * skipped. The evaluation callback still fires even when no cell matched or the grid is
     * missing.
     */
    public void setItemEnable(int itemId, boolean enable) {
        if (gvItems != null) {
            ItemButtonAdapter adapter = (ItemButtonAdapter) gvItems.getAdapter();
            if (adapter != null) {
                List<Item> items = adapter.getItems();
                if (items != null && !items.isEmpty()) {
                    for (Item item : items) {
                        if (item != null && item.getId() == itemId) {
                            item.setEnable(enable);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        if (itemId == ITEM_ID_EVALUATION && mChatItemShowListener != null) {
            mChatItemShowListener.onUpdateCommentLabelEnable(enable);
        }
    }

    /**
     * Returns null before initData has set an adapter.
     */
    public ItemButtonAdapter getAdapter() {
        if (gvItems != null) {
            return (ItemButtonAdapter) gvItems.getAdapter();
        }
        return null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Without a grid, the listener is dropped rather than kept for later.
        if (gvItems == null) {
            return;
        }
        gvItems.setOnItemClickListener(listener);
    }

    public void setOnChatItemShowListener(ChatItemShowListener listener) {
        mChatItemShowListener = listener;
    }

    /**
     * Callbacks that let the hosting screen keep its separate comment label and list position in
     * step with this panel.
     */
    public interface ChatItemShowListener {
        void onScrollToBottom();

        void onUpdateCommentLabelEnable(boolean enable);

        /**
         * Despite the parameter name, true means the label should be shown; initData passes false
         * only for id "4".
         */
        void onUpdateCommentLabelVisibility(boolean enable);
    }

    /**
     * One grid cell: label, selector drawable and id. The adapter reads the fields directly, and
     * enable starts true.
     */
    public static class Item {

        private String itemName;

        private int id;

        private Drawable drawable;

        private boolean enable = true;

        public Item(String itemName, Drawable drawable, int id) {
            super();
            this.itemName = itemName;
            this.drawable = drawable;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Adapts an Item list to grid cells. It keeps the list it is given, so setItemEnable's changes
     * to those items show up after notifyDataSetChanged.
     */
    public static class ItemButtonAdapter extends BaseAdapter {
        List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        Context context;

        public ItemButtonAdapter(List<Item> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return (items == null ? 0 : items.size());
        }

        @Override
        public Object getItem(int position) {
            // No bounds or null check; an out-of-range position throws.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id reported to click listeners is the position, not Item.id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only new cells are inflated; recycled cells are rebound below, so every view
                // state they carry must be set again here.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_online_gridview, null);
            }
            final Item item = this.items.get(position);

            // Enable is applied to both the cell and its image, so the selector shows its disabled
            // state and the cell ignores presses.
            convertView.setEnabled(item.enable);

            ImageView img = (ImageView) convertView.findViewById(R.id.ivImg);
            // Only an item labelled exactly "红包" turns on the red-dot view.
            if (!TextUtils.isEmpty(item.itemName) && "红包".equals(item.itemName)) {
                ImageView red_point = (ImageView) convertView.findViewById(R.id.red_point);
                red_point.setVisibility(View.VISIBLE);
            }
            TextView str = (TextView) convertView.findViewById(R.id.tvStr);
            str.setText(item.itemName);

            img.setEnabled(item.enable);
            // A disabled evaluation cell gets its disabled drawable directly instead of the
            // selector.
            if ("评价".equals(item.itemName) && !item.enable) {
                img.setBackgroundResource(R.drawable.chat_online_evaluation_d);
            } else if ("评价".equals(item.itemName) && item.enable) {
                // When the dynamic-expression switch is on, an enabled evaluation cell shows an
                // animated GIF in place of its selector.
                if (YunXinSwitch.getConfigSupportDynamicExpressionSwitch(context)) {
                    try {
                        final GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.evaluate);
                        ViewUtils.setBackgroundDrawable(img, gifDrawable);
                        gifDrawable.start();
                        // The listener is added after start(), and it runs at the end of each
                        // loop.
                        gifDrawable.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {
                                // 播放完后停3秒再重新播放
                                gifDrawable.stop();
                                // TimerTask runs on the Timer's own background thread, 3000 ms
                                // after the loop ends.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        gifDrawable.start();
                                    }
                                }, 3000);
                            }
                        });
                    } catch (Exception e) {
                        ViewUtils.setBackgroundDrawable(img, item.drawable);
                    } catch (Error e) {
                        ViewUtils.setBackgroundDrawable(img, item.drawable);
                    }
                } else {
                    ViewUtils.setBackgroundDrawable(img, item.drawable);
                }
            } else {
                ViewUtils.setBackgroundDrawable(img, item.drawable);
            }
            return convertView;
        }
    }

}
