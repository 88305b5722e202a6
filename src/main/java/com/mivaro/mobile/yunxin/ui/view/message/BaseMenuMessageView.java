/*
 * Adds a popup action menu to message rows. showMenu asks the subclass for an array of
 * MenuItemType codes and fills up to three text cells in a freshly inflated popup. It sizes the
 * popup from the measured text and places it above or over the row's chat layout. A touch on a
 * cell maps back to its code by position and runs onMenuClick, which dispatches to the copy,
 * delete, recall and voice hooks and then dismisses the popup. Dismissal removes the highlight
 * mask that showMenu added to the layout. Delete and recall act through the database and the
 * presenter.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 消息菜单view
 */

public abstract class BaseMenuMessageView extends BaseMessageView implements PopupWindow.OnDismissListener {

    /**
     * Recreated on every showMenu call; hideMenu only dismisses the most recent one.
     */
    private PopupWindow mMenu;
    /**
     * Cells of the most recently inflated popup; getMenuWidth measures and resizes them, so it can
     * only run after showMenu has assigned them.
     */
    private TextView menu0;
    private TextView menu1;
    private TextView menu2;
    private View menu0Line;
    private View menu1Line;
    /**
     * Created once per view and then reused; its left or right background is chosen from
     * isServerMsg when it is created.
     */
    private View mMaskView;
    /**
     * Anchor for the popup and parent of the mask. It is found in findView during the base
     * constructor and has no initializer, so that value stays.
     */
    protected ViewGroup mLayoutView;

    public BaseMenuMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取点击显示的菜单项
     *
     * @return
     */
    public abstract int[] getMenuItems();

    /**
     * 菜单点击
     *
     * @param index 第几项菜单
     */
    protected void onMenuClick(int index) {
        // Unknown codes do nothing, but the menu is still hidden afterwards.
        switch (index) {
            case MenuItemType.TYPE_COPY:
                copy();
                break;
            case MenuItemType.TYPE_DELETE:
                delete();
                break;
            case MenuItemType.TYPE_CANCEL:
                cancel();
                break;
            case MenuItemType.TYPE_VOICE_EARPIECE:
                voiceEarpiece();
                break;
            case MenuItemType.TYPE_VOICE_SPEAKER:
                voiceSpeaker();
                break;
            case MenuItemType.TYPE_FORCE_DELETE:
                forceDelete();
                break;
        }
        hideMenu();
    }

    @Override
    protected void findView() {
        super.findView();
        try {
            // getChatItemId lets subclasses anchor on a different container; the cast requires
            // that view to be a ViewGroup.
            mLayoutView = (ViewGroup) findViewById(getChatItemId());
        } catch (Exception e) {
        }
    }

    protected int getChatItemId() {
        return R.id.chat_layout;
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> messageList, int position) {
        super.showMessage(activity, message, curConversation, messageList, position);
        // Closes any popup still open from the previous bind.
        hideMenu();
    }

    protected void showMenu() {
        int[] items = getMenuItems();
        if (items == null || mLayoutView == null) return;

        // Adds the highlight mask before the popup appears; onDismiss removes it again.
        setLongClickViewSelect(true);
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_menu, null);
        menu0 = (TextView) view.findViewById(R.id.item_0);
        menu0Line = view.findViewById(R.id.item_0_line);
        menu1 = (TextView) view.findViewById(R.id.item_1);
        menu1Line = view.findViewById(R.id.item_1_line);
        menu2 = (TextView) view.findViewById(R.id.item_2);
        View iv_triangle = view.findViewById(R.id.iv_triangle);
        // Must come after the cells are looked up, because getMenuWidth sets their widths.
        int popuWidth = getMenuWidth();
        int popuHeight = DimenUtils.dip2px(getContext(), 48);
        mMenu = new PopupWindow(view, popuWidth, popuHeight);
        // Any dismissal, from an outside touch or from hideMenu, reaches onDismiss, which clears
        // the mask.
        mMenu.setOnDismissListener(this);
        menu0.setOnTouchListener(menuClickListener);
        menu1.setOnTouchListener(menuClickListener);
        menu2.setOnTouchListener(menuClickListener);

        // 目前仅控制最多三个菜单项
        if (items.length == 3) {
            menu0.setText(getMenuText(items[0]));
            menu1.setText(getMenuText(items[1]));
            menu2.setText(getMenuText(items[2]));
            menu0.setVisibility(View.VISIBLE);
            menu0Line.setVisibility(View.VISIBLE);
            menu1.setVisibility(View.VISIBLE);
            menu1Line.setVisibility(View.VISIBLE);
            menu2.setVisibility(View.VISIBLE);
        } else if (items.length == 2) {
            menu0.setText(getMenuText(items[0]));
            menu1.setText(getMenuText(items[1]));
            menu0.setVisibility(View.VISIBLE);
            menu0Line.setVisibility(View.VISIBLE);
            menu1.setVisibility(View.VISIBLE);
            menu1Line.setVisibility(View.GONE);
            menu2.setVisibility(View.GONE);
        } else if (items.length >= 1) {
            menu0.setText(getMenuText(items[0]));
            menu0.setVisibility(View.VISIBLE);
            menu0Line.setVisibility(View.GONE);
            menu1.setVisibility(View.GONE);
            menu1Line.setVisibility(View.GONE);
            menu2.setVisibility(View.GONE);
        }
        mMenu.setFocusable(false);
        mMenu.setOutsideTouchable(true);
        // Set together with setOutsideTouchable so that touches outside the popup dismiss it; the
        // popup never takes focus.
        mMenu.setBackgroundDrawable(new BitmapDrawable());
        int itemWidth = mLayoutView.getWidth();
        int itemHeight = mLayoutView.getHeight();
        int scrollTop = getScrollTop();
        int h;
        // showAsDropDown offsets count from the layout's bottom-left corner. A positive scrollTop
        // puts the popup fully above the row: a 200px row and a 144px popup give h = -344.
        // Otherwise the popup is pulled down by the hidden part of the row: scrollTop -50 gives h
        // = -150, so the popup starts 50px below the row top.
        if (scrollTop <= 0) {
            h = -(itemHeight + scrollTop);
        } else {
            h = -itemHeight - popuHeight;
        }
        int w;
        // A row wider than the popup centres it: row 300 and popup 202 give w = 49. For a narrow
        // row the popup's left edge is aligned for server messages and its right edge otherwise;
        // row 100 and popup 202 give paddingW 102 and w = -102, and the triangle margin becomes
        // half the overflow, 51.
        if (itemWidth >= popuWidth) {
            w = (itemWidth - popuWidth) / 2;
        } else {
            int paddingW = popuWidth - itemWidth;
            w = isServerMsg() ? 0 : -paddingW;
            resetLayoutParams(iv_triangle, paddingW / 2);
        }
        mMenu.showAsDropDown(mLayoutView, w, h);
    }

    /**
     * Server messages move the triangle with a right margin, others with a left margin; the view's
     * layout params must be MarginLayoutParams.
     */
    private void resetLayoutParams(View view, int paddingW) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (isServerMsg()) {
            params.rightMargin = paddingW;
        } else {
            params.leftMargin = paddingW;
        }
        view.setLayoutParams(params);
    }

    /**
     * Sums each item's padded text width plus 1dp for each separator after the first item. All
     * items past the second are measured against menu2. At density 2 with two labels 40px wide:
     * (40+60) + (40+60) + 2 = 202.
     */
    private int getMenuWidth() {
        int[] items = getMenuItems();
        if (items == null) {
            return 0;
        }
        int w = 0;
        int i = 0;
        for (int menuItem : items) {
            String text = getMenuText(menuItem);
            TextView textView = null;
            if (i == 0) {
                textView = menu0;
            } else if (i == 1) {
                textView = menu1;
            } else {
                textView = menu2;
            }
            w += getFontWidth(text, textView);
            if (i != 0) {
                w += DimenUtils.dip2px(context, 1);
            }
            i++;
        }
        return w;
    }

    /**
     * 获取指定字符串的长度
     *
     * @return
     */
    public int getFontWidth(String text, TextView textview) {
        // Side effect: sets the TextView's width to the text bounds plus 15dp on each side and
        // returns that width. The view's layout params must be LinearLayout params.
        Rect bounds = new Rect();
        TextPaint paint;
        paint = textview.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textview.getLayoutParams();
        layoutParams.width = bounds.width() + DimenUtils.dip2px(context, 15.0f) * 2;
        textview.setLayoutParams(layoutParams);
        return layoutParams.width;
    }

    protected void hideMenu() {
        // Does nothing when no popup has been created yet or the current one is already closed.
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
    }

    /**
     * Cells are matched to the array by position, so getMenuItems must return the same order on
     * each call and be long enough for the touched cell. Returning true consumes every touch on a
     * cell.
     */
    private View.OnTouchListener menuClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lift triggers the action.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int id = v.getId();
                if (id == R.id.item_0) {
                    onMenuClick(getMenuItems()[0]);
                } else if (id == R.id.item_1) {
                    onMenuClick(getMenuItems()[1]);
                } else if (id == R.id.item_2) {
                    onMenuClick(getMenuItems()[2]);
                }
            }
            return true;
        }
    };

    /**
     * 复制
     */
    protected void copy() {
        // Copies getMenuCopyText, which is null unless a subclass overrides it, after recording
        // analytics events through YunXinDepend.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String msgContent = getMenuCopyText();

        // 埋点 -消息复制
        YunXinDepend.getInstance().setClickEvent("1430212");
        YunXinDepend.getInstance().setCustomEvent("comclick",
                "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060000");

        clipboard.setText(msgContent);
    }

    /**
     * The base version returns null; subclasses with copyable content override it.
     */
    protected String getMenuCopyText() {
        return null;
    }

    /**
     * 删除
     */
    private void delete() {
        // Only the confirm button deletes; the cancel listener is empty.
        View.OnClickListener comfirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        };

        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        String message = context.getResources().getString(R.string.chat_dialog_confirm_mesage);
        String cancle = context.getResources().getString(R.string.chat_dialog_cancel);
        String confirm = context.getResources().getString(R.string.chat_dialog_confirm);

        mActivity.displayChatAlertMessage(message, cancle, cancelClick, confirm, comfirmClick);
    }

    protected void confirmDelete() {
        // Without a list nothing is deleted and no events are recorded.
        if (mMessageList == null) {
            return;
        }

        // 埋点 -消息删除
        YunXinDepend.getInstance().setClickEvent("1430214");
        YunXinDepend.getInstance().setCustomEvent("comclick",
                "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060001");

        MsgEntity msgEntity = mMessage;
        // Stops send tracking for this message id before the message is removed.
        SendMessageMonitor.getInstance().cancelTrack(msgEntity.getMsgId());
        final int size = mMessageList.size();
        // The index is taken before the presenter removes the entry, and is -1 when the message is
        // not in the list.
        int index = mMessageList.indexOf(msgEntity);
        if ("3".equals(msgEntity.getChatType())) {
            DataBaseManager.deletePointMessageByMsgId(context, msgEntity.getMsgId());
            // Deleting the last entry of a chat-type "3" list moves the conversation's last
            // message back by one: size 5 and index 4 use entry 3. With a single entry lastIndex
            // is -1, so the conversation is updated by contact number instead. An empty list with
            // index -1 also reaches that branch.
            if (index == (size - 1)) {
                int lastIndex = size - 2;
                if (lastIndex >= 0 && lastIndex < size) {
                    MsgEntity lastMsg = mMessageList.get(lastIndex);
                    //最后一条更新
                    DataBaseManager.updatePointConversationLastMsg(context, lastMsg);
                } else {
                    DataBaseManager.updatePointConversationLastMsg(context, msgEntity.getContactNo());
                }
            }
        } else {
            // Other chat types only delete the stored message; no conversation update is made
            // here.
            DataBaseManager.deleteMessageById(context, msgEntity.getMsgId());
        }
        if (mPresenter != null) {
            // The presenter receives the index from before removal together with the entity.
            mPresenter.deleteMessage(index, msgEntity);
        }
    }

    /**
     * 强制删除
     */
    protected void forceDelete() {

    }

    /**
     * 撤回
     */
    protected void cancel() {

        // 埋点 -消息撤回
        YunXinDepend.getInstance().setCustomEvent("comclick",
                "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060005");

        // With no network it shows a toast and stops; nothing is sent.
        if (!NetworkUtil.isNetworkAvailable(mActivity.that)) {
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，检查网络");
            }
            return;
        }
        // MessageUtils.isShowCancelOption decides whether the message can still be recalled; when
        // it cannot, a time-limit toast is shown.
        if (MessageUtils.isShowCancelOption(mMessage)) {
            if (mPresenter != null) {
                if (mActivity != null) {
                    // The loading view is shown only when a presenter is present to send the
                    // recall.
                    mActivity.displayInnerLoadView("消息撤回中...");
                }
                mPresenter.sendCancelMessage(mMessage);
            }
        } else {
            if (mActivity != null) {
                mActivity.displayToast("撤回消息超过2min");
            }
        }
    }

    /**
     * 启动是听筒播放
     */
    protected void voiceEarpiece() {

    }

    /**
     * 启动为扬声器播放
     */
    protected void voiceSpeaker() {

    }

    @Override
    public void onDismiss() {// popup 关闭后取消 ItemView 的背景变化
        // Clears the highlight mask however the popup was closed.
        setLongClickViewSelect(false);
    }

    protected void setLongClickViewSelect(boolean isSelect) {
        if (mLayoutView == null) {
            return;
        }
        if (isSelect) {
            // The mask is attached at most once, even if showMenu runs again while it is attached.
            // Each time it is attached, its size is copied from the layout's current width and
            // height.
            if (mMaskView == null) {
                mMaskView = new View(context);
                if (isServerMsg()) {
                    mMaskView.setBackgroundResource(R.drawable.bg_long_click_mask_left);
                } else {
                    mMaskView.setBackgroundResource(R.drawable.bg_long_click_mask_right);
                }
            }
            if (mMaskView.getParent() == null) {
                ViewGroup.LayoutParams lp = mMaskView.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(mLayoutView.getWidth(), mLayoutView.getHeight());
                    mMaskView.setLayoutParams(lp);
                } else {
                    lp.width = mLayoutView.getWidth();
                    lp.height = mLayoutView.getHeight();
                }
                mLayoutView.addView(mMaskView);
            }
        } else {
            if (mMaskView != null && mMaskView.getParent() != null) {
                mLayoutView.removeView(mMaskView);
            }
        }
    }

    /**
     * 获取顶部滚动距离
     *
     * @return
     */
    protected int getScrollTop() {
        // Row top plus 20dp minus one pixel. At density 3 a row whose top is at -100 gives -41,
        // which sends showMenu into the overlapping placement.
        return getTop() + DimenUtils.dip2px(getContext(), 20) - 1;
    }

    /**
     * This check and the two after it return false until an activity has been bound.
     */
    protected boolean isChatFragment() {
        if (mActivity != null) {
            return mActivity.isChatFragment();
        }
        return false;
    }

    protected boolean isPointChatActivity() {
        if (mActivity != null) {
            return mActivity.isPointChatActivity();
        }
        return false;
    }

    protected boolean isGroupChatFragment() {
        if (mActivity != null) {
            return mActivity.isGroupChatFragment();
        }
        return false;
    }

    private String getMenuText(int menuType) {
        // An unknown code gives an empty label, which still fills a cell as wide as its padding.
        String result = "";
        switch (menuType) {
            case MenuItemType.TYPE_COPY:
                result = "复制";
                break;
            case MenuItemType.TYPE_DELETE:
                result = "删除";
                break;
            case MenuItemType.TYPE_CANCEL:
                result = "撤回";
                break;
            case MenuItemType.TYPE_VOICE_EARPIECE:
                result = "听筒播放";
                break;
            case MenuItemType.TYPE_VOICE_SPEAKER:
                result = "扬声器播放";
                break;
            case MenuItemType.TYPE_FORCE_DELETE:
                result = "强制删除";
                break;
            default:
                break;
        }
        return result;
    }

    public void hideChatLayout() {
        // Hides only the chat container, not the whole row.
        ViewUtils.setViewsVisibility(View.GONE, mLayoutView);
    }

    /**
     * Codes returned by getMenuItems and dispatched by onMenuClick; getMenuText maps each code to
     * its label.
     */
    public interface MenuItemType {
        // 复制
        int TYPE_COPY = 0;
        // 删除
        int TYPE_DELETE = 1;
        // 撤回
        int TYPE_CANCEL = 2;
        // 听筒
        int TYPE_VOICE_EARPIECE = 3;
        // 扬声器
        int TYPE_VOICE_SPEAKER = 4;
        // 强制删除
        int TYPE_FORCE_DELETE = 5;
    }
}
