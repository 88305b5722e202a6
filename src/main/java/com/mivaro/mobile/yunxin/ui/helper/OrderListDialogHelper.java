/*
 * Shows a full-screen dialog of a customer's orders inside a chat. The list is filled either from
 * a robot message template or from a CRM order query, and it supports keyword search and
 * page-by-page loading as the list is scrolled to its end. initOrderListDialog builds the views
 * once and reuses them. Each entry point resets state, shows the dialog, then fills mOrderList
 * (shared with the adapter) through analysisRobotData or loadOrders. Those methods keep
 * mCurrentPage, mTotalPage and isLoading in step and switch the loading, empty and no-more
 * prompts. Tapping an order opens a detail dialog or hands it to OrderListDialogListener;
 * confirming sends a card through the listener and plays closeAnim, whose end cancels the dialog.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotOrderItemCard;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListByCustNumProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryRobotOrderListProcessor;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单弹框帮助类
 */

public class OrderListDialogHelper {

    private static final String TAG = "OrderListDialogHelper";
    /**
     * Host activity. It is the context for inflation, dialogs and the network check, and most UI
     * steps are skipped when it is null or finishing.
     */
    private Activity that;
    private TextView titleTV;
    /**
     * Created on the first initOrderListDialog call and reused afterwards; once it is non-null,
     * the view fields below are already bound to its content view.
     */
    private AlertDialog mDialogWindow;
    private View contentView;
    private LinearLayout searchLL;

    private TextView searchTV;
    private LinearLayout searchImg;
    private EditText searchET;
    private TextView noOrderTV;
    private RelativeLayout searchEmptyPromptLL;
    private LinearLayout emptyPromptLL;
    private View noOrderView;
    private LinearLayout noOrderLL;
    /**
     * showAnim slides the panel in. closeAnim slides it out, and its end listener is the only
     * place mDialogWindow is cancelled, so each close path starts closeAnim rather than dismissing
     * the dialog directly.
     */
    private Animation showAnim;
    private Animation closeAnim;
    private LinearLayout mHasNoneOrdersLayout;


    /**
     * These two prompts live in the list footer and are used for next-page loads; loadingPromptLL
     * covers the whole list area during a search load.
     */
    private LinearLayout footerNoMorePromptLL;
    private LinearLayout footerLoadingPromptLL;
    private LinearLayout loadingPromptLL;

    private ListView listView;

    private OrderListDialogAdapter mAdapter;
    /**
     * The same instance is handed to the adapter and to setList. Pages are appended to it and
     * restoreData clears it in place, so the adapter must be notified after each change.
     */
    private List<OrderInfoDialogEntity> mOrderList = new ArrayList<>();
    /**
     * Pages count from 1, and scrolling loads more only while mCurrentPage < mTotalPage. Both
     * values are overwritten by the numbers each response carries.
     */
    private int mCurrentPage = 1; // 当前页
    private int mTotalPage = 1; // 总页数
    /**
     * Sent only with robot queries; the CRM query sends just the page number.
     */
    private int mCurrentPageSize = 10; //每页数据个数
    /**
     * Setting string taken from the last parsed robot template and sent back unchanged with every
     * robot query.
     */
    private String mSetting = "";

    private String mTitle;
    /**
     * Chooses the robot or CRM query, what an item tap does, and whether the no-order entries are
     * shown.
     */
    private boolean isFromRobot;
    private String mCustomerNum;
    private String mChatId;
    private OrderListDialogListener mListener;
    private InputMethodManager mInputMethodManager;
    /**
     * When false, reshowing an already built but hidden dialog skips the slide-in. Paging and the
     * back-to-all-orders tap set it false; each entry point sets it back to true.
     */
    private boolean isOpenAnim = true;
    private YXChatPresenter mChatPresenter;
    /**
     * In CRM mode, a tapped order goes to goChatFragment instead of opening the order detail
     * dialog.
     */
    private boolean isFromSelectChannel;
    /**
     * True from displayDialogLoadView until hideDialogLoadView. It keeps the scroll listener from
     * starting another page load while one is pending.
     */
    private boolean isLoading = false;

    /**
     * Only stores the activity, the listener and the input method service; no views exist until a
     * show method runs.
     */
    public OrderListDialogHelper(Activity that, OrderListDialogListener listener) {
        this.that = that;
        mListener = listener;
        if (that != null) {
            mInputMethodManager = (InputMethodManager) that.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * 机器人订单弹窗
     */
    public void showRobotOrders(String customerNum, String chatId, RobotMsgTemplate msgTemplate, YXChatPresenter chatPresenter) {
        // A null template returns before any state or view is touched.
        if (msgTemplate == null) {
            return;
        }
        isFromRobot = true;
        initRobotParams(customerNum, chatId, chatPresenter);
        // Empties the list and resets paging, so orders from an earlier robot template are not
        // kept under the new one.
        restoreData();
        clearEditText();
        // The slide-in plays when a hidden, already built dialog is reshown.
        isOpenAnim = true;

        // On the first call this builds and shows the dialog. Later calls only reshow it if it is
        // hidden; the list is then filled from the template, not from a query.
        initOrderListDialog();

        //弹窗初始化
        showOrderListDialog(true);
        //机器人接入，解析数据
        analysisRobotData(msgTemplate, true);
    }

    /**
     * 初始化弹窗
     */
    public void showOrders(String customerNum, boolean isFromSelectChannel, YXChatPresenter chatPresenter) {
        // There is no restoreData call here, because loadOrders(true) clears the list and resets
        // paging before it queries.
        mCustomerNum = customerNum;
        isFromRobot = false;
        this.isFromSelectChannel = isFromSelectChannel;
        mChatPresenter = chatPresenter;
        // Clearing the field makes the first query go out with an empty keyword. It also fires the
        // text watcher, which greys out and disables the search button.
        clearEditText();
        isOpenAnim = true;

        initOrderListDialog();

        //弹窗初始化
        showOrderListDialog(true);
        //接口请求数据
        loadOrders(true);
    }

    private void initRobotParams(String customerNum, String chatId, YXChatPresenter chatPresenter) {
        mCustomerNum = customerNum;
        mChatId = chatId;
        mChatPresenter = chatPresenter;
    }

    /**
     * Clears the shared list in place and returns to page 1 of 1. Until a response sets new
     * totals, the scroll listener will not ask for more pages.
     */
    private void restoreData() {
        if (mOrderList != null) {
            mOrderList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        mCurrentPage = 1;
        mTotalPage = 1;
    }

    /**
     * 解析消息模版
     */
    private void analysisRobotData(RobotMsgTemplate msgTemplate, boolean isSearch) {
        // A null template changes nothing, which also covers a robot response whose message has no
        // template object.
        if (msgTemplate == null) {
            return;
        }
        if (mOrderList == null) {
            mOrderList = new ArrayList<>();
        }
        // Kept so the following robot queries send the same setting back.
        mSetting = msgTemplate.getSetting();
        RobotMsgTemplate.Dialog dialog = msgTemplate.getDialog();
        if (dialog != null) {
            List<RobotMsgTemplate.StrObj> hint = dialog.getHint();
            if (hint != null && hint.size() > 0) {
                // Only the first hint entry becomes the title; showOrderListDialog falls back to a
                // default text when it is empty.
                mTitle = hint.get(0).getText();
            }

            RobotMsgTemplate.OrderPageBean orderPageBean = dialog.getOrderPageBean();
            if (orderPageBean != null) {
                // All three page values are parsed inside one try. A failure partway leaves the
                // values parsed before it updated and only logs.
                try {
                    mTotalPage = StringUtils.parseIntValue(orderPageBean.getCountPage());
                    mCurrentPage = StringUtils.parseIntValue(orderPageBean.getCurrentPage());
                    mCurrentPageSize = StringUtils.parseIntValue(orderPageBean.getPageSize());
                } catch (Exception e) {
                    SuningLog.e(TAG, "_fun#analysisRobotData: parseIntValue to page");
                }
            }
        }

        List<OrderInfoDialogEntity> orderInfoDialogEntityList = MessageUtils.getRobotOrdersFromRobotMsg(msgTemplate);
        if (orderInfoDialogEntityList != null && orderInfoDialogEntityList.size() > 0) {
            // New orders are appended after the existing ones, so a page-2 result extends page 1.
            // For a search, restoreData has already emptied the list.
            mOrderList.addAll(mOrderList.size(), orderInfoDialogEntityList);
            showOrderListDialog(isSearch);
        } else {
            // An empty result leaves the list as it is. It shows the empty prompt for a search, or
            // the no-more footer for a next-page load.
            noResultLoadView(isSearch);
        }
    }

    /**
     * Refreshes the title and the list after the data changes. It chooses between the list and the
     * empty prompts, and sets the footer and no-order entry from the page counters.
     */
    private void showOrderListDialog(boolean isSearch) {
        mTitle = TextUtils.isEmpty(mTitle) ? "请您选择需要查询的订单" : mTitle;
        if (titleTV != null) {
            titleTV.setText(mTitle);
        }

        // An empty list goes to noResultLoadView, so the same empty-state rules apply whether a
        // result was empty or the list was cleared.
        if (mOrderList.size() > 0) {
            ViewUtils.setViewVisibility(emptyPromptLL, View.GONE);
            ViewUtils.setViewVisibility(searchEmptyPromptLL, View.GONE);
            ViewUtils.setViewVisibility(listView, View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.setList(mOrderList);
                mAdapter.notifyDataSetChanged();
            }
            // After a search the list jumps back to its top. The jump is posted with a 100 ms
            // delay so it runs after the adapter change has been applied.
            if (isSearch && listView != null) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                }, 100);
            }
            // For example, on page 1 of 3 the no-more footer is hidden so scrolling can load page
            // 2. On page 3 of 3 the footer shows, and in robot mode the no-order entry shows too.
            if (mCurrentPage < mTotalPage) {
                ViewUtils.setViewVisibility(footerNoMorePromptLL, View.GONE);
                ViewUtils.setViewVisibility(noOrderLL, View.GONE);
                ViewUtils.setViewVisibility(noOrderView, View.GONE);

            } else {
                ViewUtils.setViewVisibility(footerNoMorePromptLL, View.VISIBLE);
                if (isFromRobot) {
                    ViewUtils.setViewVisibility(noOrderLL, View.VISIBLE);
                    ViewUtils.setViewVisibility(noOrderView, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(noOrderLL, View.GONE);
                    ViewUtils.setViewVisibility(noOrderView, View.GONE);
                }
            }

        } else {
            noResultLoadView(isSearch);
        }
        // The listener is asked to hide the keyboard only when the dialog exists, the activity's
        // own layout contains the popup parent view, the activity is not finishing and a listener
        // is set.
        if (mDialogWindow != null && that != null && that.findViewById(R.id.order_popup_window_parent) != null && that != null && !that.isFinishing() && mListener != null) {
            mListener.doHideKeyboard();
        }
    }

    /**
     * Either reshows the existing dialog or, on the first call, inflates the layout, binds all
     * views, wires every listener, creates the dialog and shows it.
     */
    private void initOrderListDialog() {
        if (that != null && !that.isFinishing()) {
            // The reshow branch needs all three objects from an earlier build; if the dialog is
            // already showing, nothing happens.
            if (mDialogWindow != null && contentView != null && showAnim != null) {
                if (!(mDialogWindow.isShowing())) {
                    if (isOpenAnim) {
                        contentView.startAnimation(showAnim);
                    }
                    mDialogWindow.show();
                }
            } else {
                // First build. The slide-in on the next line plays whatever isOpenAnim holds.
                contentView = LayoutInflater.from(that).inflate(R.layout.chatting_item_msg_xiaobing_two, null);
                showAnim = AnimationUtils.loadAnimation(that, R.anim.order_list_bottom_in);
                contentView.startAnimation(showAnim);
                closeAnim = AnimationUtils.loadAnimation(that, R.anim.order_list_bottom_out);
                closeAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The work is posted to run after the animation callback returns. It
                        // scrolls the chat to the bottom and hides the keyboard, then cancels the
                        // dialog and clears the finished animation from the panel.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mChatPresenter != null) {
                                    mChatPresenter.onSelectToBottom();
                                }
                                hideKeyboard();
                                mDialogWindow.cancel();
                                contentView.clearAnimation();
                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                titleTV = (TextView) contentView.findViewById(R.id.robot_open_dialog_title);
                searchLL = (LinearLayout) contentView.findViewById(R.id.ll_search);
                searchTV = (TextView) contentView.findViewById(R.id.search_text);
                searchImg = (LinearLayout) contentView.findViewById(R.id.search_img);
                searchET = (EditText) contentView.findViewById(R.id.search_edit_text);
                LinearLayout clearLL = (LinearLayout) contentView.findViewById(R.id.clear_ll);


                final TextView searchBT = (TextView) contentView.findViewById(R.id.search_button);
                // The button starts disabled; the text watcher enables it only while the field
                // holds text.
                searchBT.setEnabled(false);
                searchBT.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Collapses the edit row into the searchLL label, which shows the
                                // keyword. searchET keeps its text, so the page-1 query that
                                // follows filters by that keyword through getKeywords.
                                hideKeyboard();
                                searchET.setVisibility(View.GONE);
                                searchImg.setVisibility(View.GONE);
                                searchBT.setVisibility(View.GONE);
                                clearLL.setVisibility(View.GONE);
                                searchLL.setVisibility(View.VISIBLE);
                                searchTV.setText(searchET.getText());
                                loadOrders(true);
                            }
                        }

                );

                // Tapping the collapsed keyword label clears the keyword, brings back the edit row
                // and reloads the first page without a filter.
                searchLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearEditText();
                        searchET.setVisibility(View.VISIBLE);
                        searchImg.setVisibility(View.VISIBLE);
                        clearLL.setVisibility(View.GONE);
                        searchBT.setVisibility(View.VISIBLE);
                        searchLL.setVisibility(View.GONE);
                        loadOrders(true);
                    }
                });

                /**
                 * 清除输入内容
                 */
                clearLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearEditText();
                    }
                });
                searchET.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Empty text hides the clear button, greys the search button and disables
                        // it; any text reverses all three.
                        clearLL.setVisibility(TextUtils.isEmpty(charSequence)
                                ? View.GONE : View.VISIBLE);
                        searchBT.setTextColor(
                                TextUtils.isEmpty(charSequence) ?
                                        ContextCompat.getColor(that, R.color.color_AEAEAE) :
                                        ContextCompat.getColor(that, R.color.color_222222));
                        searchBT.setEnabled(!TextUtils.isEmpty(charSequence));
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });


                LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.search_empty);
                // Reopens the edit row prefilled with the last keyword, puts the cursor at its end
                // and toggles the soft keyboard on, without running a query.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchET.setVisibility(View.VISIBLE);
                        searchET.setFocusable(true);
                        searchET.requestFocus();
                        searchET.setText(searchTV.getText());

                        if (that != null) {
                            // The input method service is fetched again here, so the toggle has a
                            // manager even if the constructor received a null activity.
                            mInputMethodManager = (InputMethodManager) that.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        searchET.setSelection(searchET.getText().length());
                        searchImg.setVisibility(View.VISIBLE);

                        clearLL.setVisibility(View.GONE);
                        searchBT.setVisibility(View.VISIBLE);
                        searchLL.setVisibility(View.GONE);
                    }
                });


                TextView back_all_orders = (TextView) contentView.findViewById(R.id.back_all_orders);
                // Drops the keyword and reloads page 1. isOpenAnim is set false so a later reshow
                // of this dialog skips the slide-in.
                back_all_orders.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearEditText();
                        isOpenAnim = false;
                        searchET.setVisibility(View.VISIBLE);
                        searchImg.setVisibility(View.VISIBLE);

                        clearLL.setVisibility(View.GONE);
                        searchBT.setVisibility(View.VISIBLE);
                        searchLL.setVisibility(View.GONE);
                        loadOrders(true);
                    }
                });
                mHasNoneOrdersLayout = (LinearLayout) contentView.findViewById(R.id.has_none_orders_layout);
                TextView none_orders = (TextView) contentView.findViewById(R.id.has_none_orders);
                // Clears the keyword, starts the close animation and passes type 0 with the fixed
                // no-order text to the listener.
                none_orders.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearEditText();
                        if (mDialogWindow != null && contentView != null && closeAnim != null) {
                            contentView.startAnimation(closeAnim);
                        }
                        if (mListener != null) {
                            mListener.sendMsg(0, "无对应订单");
                        }

                    }
                });


                LinearLayout outAreaBT = (LinearLayout) contentView.findViewById(R.id.out_area_btn);
                // A tap on the area outside the panel closes the dialog. The search row is reset
                // to its editable state, so the next open starts without the collapsed keyword
                // label.
                outAreaBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (that != null && !that.isFinishing()) {
                            if (mDialogWindow != null && contentView != null && closeAnim != null) {
                                contentView.startAnimation(closeAnim);
                            }
                        }

                        searchET.setVisibility(View.VISIBLE);
                        searchImg.setVisibility(View.VISIBLE);

                        clearLL.setVisibility(View.GONE);
                        searchBT.setVisibility(View.VISIBLE);
                        searchLL.setVisibility(View.GONE);
                    }
                });
                RelativeLayout outAreaET = (RelativeLayout) contentView.findViewById(R.id.out_area);
                // Same closing and search-row reset as the button above, for the second outside
                // area.
                outAreaET.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (that != null && !that.isFinishing()) {
                            if (mDialogWindow != null && contentView != null && closeAnim != null) {
                                contentView.startAnimation(closeAnim);
                            }
                        }
                        searchET.setVisibility(View.VISIBLE);
                        searchImg.setVisibility(View.VISIBLE);

                        clearLL.setVisibility(View.GONE);
                        searchBT.setVisibility(View.VISIBLE);
                        searchLL.setVisibility(View.GONE);
                    }
                });


                // The footer holds the loading and no-more prompts for paging; both stay hidden
                // until a next-page load or the last page is reached.
                View footerView = LayoutInflater.from(that).inflate(R.layout.chatting_robot_orders_dialog_window_footer, null);
                footerNoMorePromptLL = (LinearLayout) footerView.findViewById(R.id.footer_no_load_ll);
                footerLoadingPromptLL = (LinearLayout) footerView.findViewById(R.id.footer_loading_ll);
                footerNoMorePromptLL.setVisibility(View.GONE);
                footerLoadingPromptLL.setVisibility(View.GONE);

                listView = (ListView) contentView.findViewById(R.id.listView);
                // The footer is added before setAdapter, which older platform versions require. It
                // also counts as the last row, and the scroll listener relies on that.
                listView.addFooterView(footerView);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Positions outside mOrderList are ignored, such as the footer row at
                        // index mOrderList.size(). Orders without a detail entity are ignored too.
                        if (position < 0 || position >= mOrderList.size() || mOrderList.get(position).getDetailEntity() == null) {
                            return;
                        }
                        hideKeyboard();
                        // Robot mode always opens the product detail dialog. CRM mode either hands
                        // the order to the listener and closes the list, or opens the order detail
                        // dialog.
                        if (isFromRobot) {
                            showRobotOrderDialog(mOrderList.get(position).getDetailEntity());
                        } else {
                            if (isFromSelectChannel) {
                                if (that != null && !that.isFinishing()) {
                                    if (mDialogWindow != null && mDialogWindow != null && contentView != null && closeAnim != null) {
                                        contentView.startAnimation(closeAnim);
                                    }
                                }
                                if (mListener != null) {
                                    mListener.goChatFragment(mOrderList.get(position).getDetailEntity());
                                }
                            } else {
                                showOrderDialog(mOrderList.get(position).getDetailEntity());
                            }
                        }

                    }
                });

                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        // For example, with 10 orders plus the footer the count is 11. A load
                        // starts when the list comes to rest with position 10 visible, pages
                        // remain and no load is pending.
                        if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1
                                && mCurrentPage < mTotalPage && !isLoading) {
                            ViewUtils.setViewVisibility(footerNoMorePromptLL, View.GONE);
                            ViewUtils.setViewVisibility(footerLoadingPromptLL, View.VISIBLE);
                            loadOrders(false);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    }
                });

                loadingPromptLL = (LinearLayout) contentView.findViewById(R.id.loading_prompt);
                searchEmptyPromptLL = (RelativeLayout) contentView.findViewById(R.id.default_prompt);
                emptyPromptLL = (LinearLayout) contentView.findViewById(R.id.empty_prompt);
                noOrderLL = (LinearLayout) contentView.findViewById(R.id.no_order_ll);
                noOrderView = contentView.findViewById(R.id.no_order_view);
                noOrderTV = (TextView) contentView.findViewById(R.id.no_order_tv);
                // This listener is attached only if the first build happens in robot mode, because
                // later entry calls reuse these views without wiring them again.
                if (isFromRobot) {
                    noOrderTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (that != null && !that.isFinishing()) {
                                if (contentView != null && closeAnim != null) {
                                    contentView.startAnimation(closeAnim);
                                    if (mListener != null) {
                                        mListener.sendMsg(0, "无对应订单");
                                    }
                                }
                            }
                        }
                    });
                }


                // The adapter gets the same list object that loadOrders and analysisRobotData
                // append to.
                mAdapter = new OrderListDialogAdapter(that, mOrderList);
                listView.setAdapter(mAdapter);

                mDialogWindow = new AlertDialog.Builder(that).create();
                // The dialog is shown before setContentView, because an AlertDialog installs its
                // own layout when first shown, and setting the content afterwards replaces that
                // layout.
                mDialogWindow.show();
                mDialogWindow.setContentView(contentView);
                // Removes the decor padding so the content view can fill the full-screen window.
                mDialogWindow.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                mDialogWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#99000000")));
                mDialogWindow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);//必须清除标志，要不键盘没有弹出
                // The system dim is cleared so only the translucent colour drawable set above
                // tints the area behind the panel.
                mDialogWindow.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mDialogWindow.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
    }

    /**
     * isSearch true starts over at page 1 with the current keyword; false asks for the next page.
     * For example, on page 2 of 4 a scroll load raises mCurrentPage to 3 before the request goes
     * out.
     */
    private void loadOrders(final boolean isSearch) {
        if (mOrderList == null) {
            mOrderList = new ArrayList<OrderInfoDialogEntity>();
        }
        if (isSearch) {
            restoreData();
        } else {
            mCurrentPage++;
            // After a next-page load, a reshow of the dialog skips the slide-in.
            isOpenAnim = false;
        }
        // Without a network, no loading view is shown and nothing is requested; only the state
        // undo below and a toast happen.
        if (NetworkUtil.isNetworkAvailable(that)) {
            displayDialogLoadView(isSearch);
            if (isFromRobot) {
                // The robot query sends the customer number, page, page size, stored setting, chat
                // id and trimmed keyword. Its result is parsed like a pushed template.
                new QueryRobotOrderListProcessor(that, new QueryRobotOrderListProcessor.OnRobotOrderListQueryListener() {
                    @Override
                    public void onResult(RobotServiceResult robotServiceResult) {
                        // isLoading is cleared before the result is parsed. If the result carries
                        // no message, only the loading view is hidden.
                        hideDialogLoadView(isSearch);
                        if (robotServiceResult != null) {
                            RobotServiceMsgTemplate robotServiceMsg = robotServiceResult.getRobotServiceMsg();
                            if (robotServiceMsg != null) {
                                analysisRobotData(robotServiceMsg.getTemplateObj(), isSearch);
                            }
                        } else {
                            noResultLoadView(isSearch);
                        }
                    }
                }).get(mCustomerNum, mCurrentPage, mCurrentPageSize, mSetting,  mChatId, getKeywords());
            } else {
                // The CRM query sends only the customer number, keyword and page number as a
                // string; the page size is not part of it.
                new QueryCrmOrderListByCustNumProcessor(that, new QueryCrmOrderListByCustNumProcessor.OnCrmOrderListQueryListener() {
                    @Override
                    public void onResult(OrderListDTO orderListDTO) {
                        hideDialogLoadView(isSearch);
                        if (orderListDTO != null && orderListDTO.getOrderInfoDialogEntityList() != null && orderListDTO.getOrderInfoDialogEntityList().size() > 0) {

                            // Results are appended, so paged responses build one growing list.
                            mOrderList.addAll(mOrderList.size(), orderListDTO.getOrderInfoDialogEntityList());
                            // The server's page numbers replace the local ones and decide whether
                            // scrolling can load more.
                            try {
                                mTotalPage = StringUtils.parseIntValue(orderListDTO.getTotalPage());
                                mCurrentPage = StringUtils.parseIntValue(orderListDTO.getCurrentPageNumber());
                            } catch (Exception e) {
                                SuningLog.e(TAG, "_fun#analysisRobotData: parseIntValue to page");
                            }
                            showOrderListDialog(isSearch);
                        } else {
                            noResultLoadView(isSearch);
                        }
                    }
                }).get(mCustomerNum, getKeywords(), mCurrentPage + "");
            }
        } else {
            // Only a next-page request undoes its page increment and clears isLoading. A search
            // has already cleared the list through restoreData and keeps it empty.
            if (!isSearch) {
                mCurrentPage--;
                hideDialogLoadView(false);
            }
            if (mListener != null) {
                mListener.doDisplayToast("网络连接失败，请检查网络设置");
            }
        }
    }

    private String getKeywords() {
        // Returns the trimmed keyword, or an empty string before the field exists. An empty
        // keyword makes noResultLoadView show the plain empty prompt instead of the search one.
        return searchET != null && searchET.getText() != null ? searchET.getText().toString().trim() : "";
    }

    private void clearEditText() {
        // Clearing the editable triggers the text watcher, so the clear button hides and the
        // search button is disabled again.
        if (searchET != null && searchET.getText() != null) {
            searchET.getText().clear();
        }
    }

    /**
     * Shows a product detail dialog for a robot order. Confirming closes both dialogs and runs the
     * order's button event.
     */
    private void showRobotOrderDialog(final OrderItemInfoDetailEntity info) {
        if (that != null && !that.isFinishing()) {
            View view = that.getLayoutInflater().inflate(R.layout.chatting_item_msg_xiaobing_two_item_d_dialog, null);
            ImageView img = (ImageView) view.findViewById(R.id.product_icon);
            TextView name = (TextView) view.findViewById(R.id.product_name);
            final TextView price = (TextView) view.findViewById(R.id.product_price);
            final TextView price_dot = (TextView) view.findViewById(R.id.product_price_dot);
            TextView num = (TextView) view.findViewById(R.id.product_num);
            TextView state = (TextView) view.findViewById(R.id.product_state);

            Meteor.with(that).loadImage(info.getImgUrl(), img, R.drawable.default_background_band_edge_small);
            name.setText(info.getProdName());

            if (TextUtils.isEmpty(info.getPrice())) {
                price.setText("0");
                price_dot.setText(".00");
            } else {
                // For example, "12.5" shows as "12" and ".5", "12" shows as "12" and ".00", and an
                // empty price shows as "0" and ".00".
                String[] price_spilt = info.getPrice().split("\\.");
                price.setText(price_spilt[0]);
                if (price_spilt.length == 1) {
                    price_dot.setText(".00");
                } else {
                    price_dot.setText("." + price_spilt[1]);
                }
            }
            num.setText("x" + info.getQuantity());
            ViewUtils.showOrderStateView(that, info.getOrderStatus(), state);
            // Shown before its window content is replaced, as with the list dialog, so the custom
            // view is not overwritten by the alert layout.
            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(that, R.style.XDialogStyle).create();
            dialog.show();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setContentView(view);
            }
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (that != null && !that.isFinishing()) {
                        // The list panel starts closing and the detail dialog is dismissed before
                        // the button event runs.
                        if (mDialogWindow != null && contentView != null && closeAnim != null) {
                            contentView.startAnimation(closeAnim);
                        }
                        dialog.dismiss();
                    }
                    if (info.getButton() != null) {
                        RobotMsgTemplate.ButtonObj button = info.getButton();
                        if (button.getEvent() != null) {
                            RobotMsgTemplate.EventObj event = button.getEvent();
                            if (mChatPresenter != null) {
                                // The presenter handles every button event. For non-url events a
                                // product card message is also built locally and handed to the
                                // listener.
                                mChatPresenter.doRobotClickEvent(event, button.getText());
                            }

                            if (!"url".equals(event.getType())) {
                                MsgEntity messageEntity = new MsgEntity();
                                messageEntity.setMsgType("141");
                                messageEntity.setRobotOrderItemCard(new RobotOrderItemCard(info.getProdName(), info.getImgUrl(), info.getPrice(), info.getOrderStatus(), info.getQuantity()));
                                messageEntity.setMsgContent1("[机器人商品卡片]");
                                messageEntity.setMsgTime(DataUtils.getStepMessageTime());
                                messageEntity.setAppCode(YunXinConfig.getInstance().getAppCode());
                                if (mListener != null) {
                                    mListener.createRobotEntity(messageEntity);
                                }
                            }
                        }
                    }
                }
            });
            // Cancel closes only the detail dialog, so the order list stays open.
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (that != null && !that.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Shows an order summary for a CRM order. Confirming closes both dialogs and sends the order
     * as a JSON card.
     */
    private void showOrderDialog(final OrderItemInfoDetailEntity orderItem) {
        if (that != null && !that.isFinishing()) {
            View view = that.getLayoutInflater().inflate(R.layout.chatting_item_msg_xiaobing_two_item_o_dialog, null);
            ImageView img = (ImageView) view.findViewById(R.id.chat_order_img);
            TextView order_id = (TextView) view.findViewById(R.id.chat_order_no_value);
            TextView order_price = (TextView) view.findViewById(R.id.chat_order_price_value);
            TextView order_time = (TextView) view.findViewById(R.id.chat_order_time_value);
            TextView order_quantity = (TextView) view.findViewById(R.id.chat_order_quantity);

            Meteor.with(that).loadImage(orderItem.getImgUrl(),
                    img, R.drawable.default_background_band_edge_small);

            order_id.setText(orderItem.getOrderId());
            // An empty amount shows as "¥0.00"; otherwise the amount is shown unchanged after the
            // currency sign.
            order_price.setText(TextUtils.isEmpty(orderItem.getPriceAmount()) ? "¥0.00" : "¥" + orderItem.getPriceAmount());
            order_time.setText(orderItem.getOrderTime());
            // The item count line appears only when a count is present, as "<count>种商品".
            if (TextUtils.isEmpty(orderItem.getCount())) {
                ViewUtils.setViewVisibility(order_quantity, View.GONE);
            } else {
                ViewUtils.setViewVisibility(order_quantity, View.VISIBLE);
                order_quantity.setText(orderItem.getCount() + "种商品");
            }

            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(that, R.style.XDialogStyle).create();
            dialog.show();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setContentView(view);
            }
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (that != null && !that.isFinishing()) {
                        if (mDialogWindow != null && contentView != null && closeAnim != null) {
                            contentView.startAnimation(closeAnim);
                        }
                        dialog.dismiss();
                    }
                    OrderCardInfoEntity orderCardInfoEntity = new OrderCardInfoEntity();
                    // If copying any field throws, a null entity is passed on to
                    // convertOrderEntityToJson. The card is sent only if non-empty text comes
                    // back.
                    try {
                        orderCardInfoEntity.setOrderImageUrl(orderItem.getImgUrl());
                        orderCardInfoEntity.setOrderNo(orderItem.getOrderId());
                        orderCardInfoEntity.setOrderPrice(orderItem.getPriceAmount());
                        orderCardInfoEntity.setOrderDate(orderItem.getOrderTime());
                        orderCardInfoEntity.setQuantity(orderItem.getCount());
                        orderCardInfoEntity.setVendorCode(orderItem.getVendorCode());
                        orderCardInfoEntity.setOmsOrderId(orderItem.getOmsOrderId());
                    } catch (Exception e) {
                        orderCardInfoEntity = null;
                    }
                    String result = MessageUtils.convertOrderEntityToJson(orderCardInfoEntity);
                    if (!TextUtils.isEmpty(result)) {
                        //增加埋点事件，发送订单卡片
                        YunXinDepend.getInstance().setClickEvent("1430221");
                        if (mListener != null) {
                            // Type 7 is passed to the listener together with the card JSON.
                            mListener.sendMsg(7, result);
                        }
                    }
                }
            });
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (that != null && !that.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });

        }
    }


    /**
     * Marks a load as pending. A search hides the list and both empty prompts behind the central
     * spinner; a next-page load shows only the footer spinner.
     */
    private void displayDialogLoadView(boolean isSearch) {
        isLoading = true;
        if (isSearch) {
            ViewUtils.setViewVisibility(loadingPromptLL, View.VISIBLE);
            ViewUtils.setViewVisibility(listView, View.GONE);
            ViewUtils.setViewVisibility(emptyPromptLL, View.GONE);
            ViewUtils.setViewVisibility(searchEmptyPromptLL, View.GONE);
        } else {
            ViewUtils.setViewVisibility(footerNoMorePromptLL, View.GONE);
            ViewUtils.setViewVisibility(footerLoadingPromptLL, View.VISIBLE);
        }
    }

    /**
     * Clears the pending flag. After a search the list stays hidden until showOrderListDialog
     * makes it visible for a non-empty result.
     */
    private void hideDialogLoadView(boolean isSearch) {
        isLoading = false;
        if (isSearch) {
            ViewUtils.setViewVisibility(loadingPromptLL, View.GONE);
            ViewUtils.setViewVisibility(listView, View.GONE);
            ViewUtils.setViewVisibility(emptyPromptLL, View.GONE);
            ViewUtils.setViewVisibility(searchEmptyPromptLL, View.GONE);
        } else {
            ViewUtils.setViewVisibility(footerNoMorePromptLL, View.GONE);
            ViewUtils.setViewVisibility(footerLoadingPromptLL, View.GONE);
        }
    }

    /**
     * Chooses the empty state. A search with a keyword shows the search-empty prompt, plus the
     * none-orders entry in robot mode; a search without a keyword shows the plain empty prompt; a
     * next-page load shows the no-more footer.
     */
    private void noResultLoadView(boolean isSearch) {
        if (isSearch) {
            ViewUtils.setViewVisibility(listView, View.GONE);
            if (!TextUtils.isEmpty(getKeywords())) {
                //没有搜索到，显示默认的无订单placeholder
                ViewUtils.setViewVisibility(emptyPromptLL, View.GONE);
                ViewUtils.setViewVisibility(searchEmptyPromptLL, View.VISIBLE);
                if (isFromRobot) {
                    ViewUtils.setViewVisibility(mHasNoneOrdersLayout, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(mHasNoneOrdersLayout, View.GONE);
                }
            } else {
                ViewUtils.setViewVisibility(emptyPromptLL, View.VISIBLE);
                ViewUtils.setViewVisibility(searchEmptyPromptLL, View.GONE);
            }
        } else {
            ViewUtils.setViewVisibility(footerNoMorePromptLL, View.VISIBLE);
            ViewUtils.setViewVisibility(footerLoadingPromptLL, View.GONE);
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The soft input is toggled only while it is showing, since toggling a hidden keyboard
        // would open it.
        if (mInputMethodManager != null && InputManagerUtils.isInputMethodShow()) {
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True only after the dialog has been built and while it is on screen.
     */
    public boolean isShow() {
        return mDialogWindow != null && mDialogWindow.isShowing();
    }

    /**
     * 订单弹窗回调
     */
    public interface OrderListDialogListener {

        /**
         * Receives the network-failure text when a query cannot start.
         */
        void doDisplayToast(String msg);

        /**
         * Called after each list refresh when the dialog exists and the activity's layout holds
         * the popup parent view.
         */
        void doHideKeyboard();

        /**
         * Receives a type code and a body: 0 with the fixed no-order text from the no-order
         * entries, and 7 with the order card JSON from the CRM detail dialog.
         */
        void sendMsg(int msgType, String messageBody);

        /**
         * Receives the product card message built after a robot order's confirm button runs a
         * non-url event.
         */
        void createRobotEntity(MsgEntity msgEntity);

        /**
         * Receives the tapped order in CRM mode when the list was opened from channel selection;
         * the list's close animation has already started.
         */
        void goChatFragment(OrderItemInfoDetailEntity orderInfoDialogEntity);

    }

}
