/*
 * Abstract base fragment for a chat screen that builds the message list, title bar, bottom tool
 * bar, smart-suggestion box, label shortcuts and new-message indicators, and routes tool bar
 * actions. The two-argument constructor must run before initView, because the init helpers read
 * mActivity and its that field. Tool bar actions such as voice, image, camera, video and orders
 * first pass a permission check, then launch a picker or recorder. Their results come back through
 * onActivityResult, dispatched by request code, or through a local broadcast, and every path ends
 * in sendMessage, which is empty here and is implemented by subclasses. mMsgList, mAdapter and
 * xListView hold the shared list state, while isVoiceShow and mIsToolCancel track which bottom
 * panel is open. Many interface methods are empty defaults for subclasses to override.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.SmartAssociationProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.CameraHelper;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.activity.adapter.BaseChatMsgAdapter;
import com.mivaro.mobile.yunxin.ui.activity.adapter.ChatMsgViewAdapter;
import com.mivaro.mobile.yunxin.ui.helper.ChatLabelManager;
import com.mivaro.mobile.yunxin.ui.helper.MoreChatItemViewMgr;
import com.mivaro.mobile.yunxin.ui.helper.OrderListDialogHelper;
import com.mivaro.mobile.yunxin.ui.helper.WebViewDialogHelper;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.SystemPhotoSelector;
import com.mivaro.mobile.yunxin.ui.helper.media.VoicePlayManager;
import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;
import com.mivaro.mobile.yunxin.ui.helper.text.SmartAssociationWatcher;
import com.mivaro.mobile.yunxin.ui.permission.YXMultiPermission;
import com.mivaro.mobile.yunxin.ui.permission.YXPermissionHelperCreater;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;
import com.mivaro.mobile.yunxin.ui.view.ChatFullScreenView;
import com.mivaro.mobile.yunxin.ui.view.dialog.AddNickNameDialog;
import com.mivaro.mobile.yunxin.ui.view.xlist.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面fragment基类
 */
public abstract class YXBaseChatFragment extends YXBaseFragment<YXChatContract.BaseChatView, YXChatPresenter>
        implements YXChatContract.BaseChatView, YXChatToolsView.IChatBottomViewListener,
        YXCommentLabelView.OnCommentClickListener, MoreChatItemViewMgr.ChatItemShowListener,
        XListView.IXListViewListener {


    private static final String TAG = "YXBaseChatFragment";
    public static final int MSG_QUERY_NUMBER = 30; // 每次查询消息的数量个数
    /**
     * Local broadcast action registered in initReceiver; a broadcast with it carries a "path" and
     * a "from" extra and leads to onActivityForResultForVideoComplete.
     */
    public static final String INTENT_ACTION_RECORD_SUCCESS = "intent.action.video.record.success";
    // 用户的基本信息
    protected YXUserInfo mUserInfo;
    /**
     * Request codes are public static, non-final ints compared in onActivityResult;
     * REQUEST_CODE_IMAGE_SELECT is also the code used when doImage opens the album.
     */
    public static int REQUEST_CODE_ORDER_SELECT = 0x0a;
    public static int REQUEST_CODE_IMAGE_SELECT = 0x0b;
    public static int REQUEST_CODE_AFTER_ORDER_SELECT_JUMP_CHANNEL = 0x0c;
    public static int REQUEST_CODE_PRODUCT_SELECTED = 0x0d;
    public static int REQUEST_CODE_TEMPLATE_HTML_BACK = 0x0e;
    public static int REQUEST_CODE_APPOINT_HTML_BACK = 0x0f;
    /**
     * Context copied from the activity's that field by the two-argument constructor and used for
     * system services, inflation, permissions and network checks; the no-argument constructor
     * leaves it null.
     */
    protected Activity that;
    // 对话基本信息
    protected ConversationEntity mConversation;
    // Adapter相关
    protected ListView mSAListView;
    protected LinearLayout mSAContent;
    /**
     * Passed to the adapter in createMsgAdapter and changed in place by deleteMessage, the
     * download handlers and scrollToBottom, which marks its messages read.
     */
    protected List<MsgEntity> mMsgList = new ArrayList<MsgEntity>();
    /**
     * Given to the shortcut button adapter; showLabel refills this same list in place and only
     * when the lookup returns labels, so an empty lookup keeps the previous ones.
     */
    protected List<ChatLabelEntity> chatLabels = new ArrayList<>();
    protected BaseChatMsgAdapter mAdapter;
    protected SmartAssociationAdapter mAssociationAdapter;
    protected XListView xListView;
    protected View mHeadView;
    /**
     * Scroll marker: onScroll sets it to first visible plus visible count, one past the last
     * visible position, unless the order dialog is showing; scrollToBottom resets it to 0, and
     * lastMsgIsShow may overwrite it with the first visible position.
     */
    protected int listSelection = 0;
    /**
     * Decremented by deleteMessage each time a message is removed from mMsgList.
     */
    protected int startIndex = 0; // 查询聊天记录的起始下标
    protected YXChatToolsView mBottomView; // 底部聊天工具栏
    protected LinearLayout mBottomLL;
    protected InputMethodManager mInputMethodManager;
    /**
     * True while the bottom bar is in voice mode; doVoice toggles it, emoji and onStop take the
     * value returned by the tool bar, and clickPlus, controlBottomView and recoveryBottomView
     * clear it.
     */
    protected boolean isVoiceShow;
    protected View mChatLabel;
    protected YXCommentLabelView mCommentLabelView;
    protected View mIvJumpBottom;
    protected View mNewMsgLayout;
    protected View mShortcutView;
    // 底部标签列表
    protected RecyclerView shortcutBtnRecyclerView;
    protected ShortcutButtonListAdapter shortcutBtnAdapter;
    // 授权工具
    private YXMultiPermission mMultiPermission;
    protected RelativeLayout mTitleLL;
    // 新消息数量
    protected TextView mNewMsgNumTV;
    /**
     * Reset to 0 when the list reaches the bottom, either through scrollToBottom or when the
     * scroll listener goes idle with the last item visible.
     */
    protected int mCurrentUnreadMsgNum = 0;
    // 是否已查询渠道
    protected boolean mIsQueryChannel;
    /**
     * Set by orderJump from its navServiceCode argument.
     */
    protected String mNavServiceCode;
    protected ImageView mTitleIcon;
    protected TextView mTitleView;
    protected TextView btnEnterShop;
    protected ImageView mOlderTitleIcon;
    protected TextView mOlderTitleView;
    protected OrderListDialogHelper orderListDialogHelper;
    /**
     * These two are stored by every orderJump call and read later by the order dialog listener's
     * goChatFragment, so they reflect the latest call.
     */
    private String mOrderChannelId;
    private boolean mOrderUnDisplayGoodMsg;
    protected AudioManager audioManager;
    /**
     * True while the more-tools panel is open; clickPlus flips it, and changePlusState and
     * recoveryBottomView use it to close the panel.
     */
    protected boolean mIsToolCancel; // 工具取消标记
    protected SuningBaseActivity mActivity;
    /**
     * Receives text typed in the bottom edit box and fetches up to one round of suggestions per
     * change.
     */
    private SmartAssociationWatcher.OnAssociationInputListener mAssociationListener = new SmartAssociationWatcher.OnAssociationInputListener() {

        @Override
        public void onTextInput(String content) {
            // A missing view, adapter, conversation or user means the suggestion views are not
            // ready yet, so the input is ignored.
            if (mConversation == null || mUserInfo == null || mAssociationAdapter == null
                    || mSAListView == null || mSAContent == null) {
                return;
            }
            // Suggestions run only when the conversation flag and the switch manager both allow
            // them; see isSupportSmartAssociate.
            if (!isSupportSmartAssociate() || mBottomView == null) {
                return;
            }

            // The text is cleaned by StringUtils.delBlank; a cleaned string that is empty or
            // longer than six characters clears and hides the list without a request, e.g. seven
            // characters never reach the processor.
            final String dealInput = StringUtils.delBlank(content);
            if (TextUtils.isEmpty(dealInput) || dealInput.length() > 6) {
                mAssociationAdapter.replaceAll(null);
                mSAContent.setVisibility(View.GONE);
                return;
            }

            // Without network nothing is posted and the current suggestion list stays as it is.
            if (NetworkUtil.isNetworkAvailable(that)) {
                SmartAssociationProcessor processor = new SmartAssociationProcessor(mActivity.that,
                        new SmartAssociationProcessor.OnSmartAssosiationQueryListener() {

                            @Override
                            public void onResult(ArrayList<String> mWords) {
                                // 增加下边间距
                                int bottomPadding = mBottomView.getHeight();
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSAContent
                                        .getLayoutParams();
                                params.setMargins(0, 0, 0, bottomPadding);
                                mSAContent.setLayoutParams(params);
                                if (mWords == null || mWords.size() == 0) {
                                    mAssociationAdapter.replaceAll(null);
                                    mSAContent.setVisibility(View.GONE);
                                } else {
                                    mSAContent.setVisibility(View.VISIBLE);
                                    // The key is set to the cleaned input before the words are
                                    // replaced, so the adapter has the query it can match against
                                    // when it draws the new rows.
                                    mAssociationAdapter.changeKey(dealInput);
                                    mAssociationAdapter.replaceAll(mWords);
                                }
                            }
                        });
                processor.post(dealInput);
            }
        }

    };
    /**
     * Long-pressing the edit box first resets the bottom panel through controlBottomView, then
     * asks for the soft keyboard if the input method manager is active. It returns false in every
     * case, so the long click is not consumed and the edit box's own long-press handling still
     * runs.
     */
    private View.OnLongClickListener etcLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            controlBottomView();
            if (null == mBottomView || mInputMethodManager == null || !mInputMethodManager.isActive()) {
                return false;
            }
            if (null != mBottomView.getContentEditText()) {
                mInputMethodManager.showSoftInput(mBottomView.getContentEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
            return false;
        }
    };
    private AddNickNameDialog addNickNameDialog;

    /**
     * Created lazily by goWebView and reused afterwards; closeWebView destroys it but keeps the
     * reference.
     */
    private WebViewDialogHelper mWebViewDialog;
    //云信广播类
    private YXCommunicationReceiver mCommunicationReceiver;

    /**
     * Leaves mActivity and that null; many methods here check mActivity for null before using it.
     */
    public YXBaseChatFragment() {
    }

    @SuppressLint("ValidFragment")
    public YXBaseChatFragment(SuningBaseActivity activity) {
        super(activity);
        // Both the activity and its that context are kept, and later code uses each of them.
        this.mActivity = activity;
        that = activity.that;
    }

    /**
     * Pushes mConversation into the adapter, which otherwise only has the conversation that
     * createMsgAdapter passed when the adapter was built.
     */
    protected void setCurrentConversation() {
        if (mAdapter != null) {
            mAdapter.setCurConversation(mConversation);
        }
    }

    @Override
    public void onPause() {
        // Any voice message that is playing stops before the fragment pauses.
        VoicePlayManager.getInstance(mActivity).stopPlayVoice();
        super.onPause();
    }

    /**
     * 初始化编辑话，添加点击等事件
     */
    protected void initView(View view) {
        // Order matters: initSystemManager runs first so initXListView gets the input method
        // manager, initBottomTools must precede initChatAssociation and initXListView because both
        // dereference mBottomView, and initXListView creates mAdapter before initGifViewPager
        // hands it the GIF map.
        initSystemManager();
        initTitleView();
        initBottomTools(view);
        initJumpToBottom(view);
        initNewMsgView(view);
        initChatLabel(view);
        initChatAssociation(view);
        initXListView(view);
        initGifViewPager();
        initReceiver();
    }

    private void initSystemManager() {
        // A failure here is only logged and leaves the managers null; later code checks
        // mInputMethodManager for null before using it.
        try {
            mInputMethodManager = (InputMethodManager) mActivity.that.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            audioManager = (AudioManager) mActivity.that.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            SuningLog.e(TAG, "initSystemManager occurred exception");
        }

    }

    /**
     * 新消息view
     */
    private void initNewMsgView(View view) {
        mNewMsgLayout = view.findViewById(R.id.rl_new_message);
        mNewMsgNumTV = (TextView) view.findViewById(R.id.txt_new_message_num);
        // Tapping the new-message bar jumps straight to the bottom without a smooth scroll.
        mNewMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom(false);
            }
        });

    }

    /**
     * 跳到底部
     */
    private void initJumpToBottom(View view) {
        mIvJumpBottom = view.findViewById(R.id.iv_jump_bottom);
        // Unlike the new-message bar, the jump button scrolls smoothly.
        mIvJumpBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToBottom(true);
            }
        });
    }

    /**
     * 初始化底部工具
     */
    private void initBottomTools(View view) {
        mBottomView = (YXChatToolsView) view.findViewById(R.id.bottom_tools_view);
        mBottomLL = (LinearLayout) view.findViewById(R.id.bottom_view_ll);
        // The tool bar gets the activity twice, through init and initData, before this fragment
        // registers itself as its listener and as the chat item show listener.
        mBottomView.init(mActivity);
        mBottomView.initData(mActivity);
        mBottomView.setListener(this);
        mBottomView.setOnChatItemShowListener(this);
        // The long-press handler is attached only when the tool bar exposes an edit text.
        if (null != mBottomView.getContentEditText()) {
            mBottomView.getContentEditText().setOnLongClickListener(etcLongClick);
        }
    }

    /**
     * 初始化智能联想
     */
    private void initChatAssociation(View view) {
        // Suggestions come from mAssociationListener through the adapter created here, and the
        // list shows and hides inside mSAContent.
        mAssociationAdapter = new SmartAssociationAdapter(mActivity.that);
        mSAContent = (LinearLayout) view.findViewById(R.id.sa_content);
        mSAListView = (ListView) view.findViewById(R.id.sa_listview);
        mBottomView.setAssociationListener(mAssociationListener);
        if (mSAListView != null) {
            mSAListView.setAdapter(mAssociationAdapter);
            mSAListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Tapping a suggestion sends it as a text message and clears the edit box; an
                    // empty adapter or a null item is ignored.
                    if (mAssociationAdapter.getCount() != 0
                            && null != mAssociationAdapter.getItem(position) && null != mBottomView
                            && null != mBottomView.getContentEditText()) {
                        String associationStr;
                        try {
                            // Items may hold HTML markup, which fromHtml turns into plain text; if
                            // the item is not a String the cast throws and its toString value is
                            // sent.
                            associationStr = Html.fromHtml((String) mAssociationAdapter.getItem(position)).toString();
                        } catch (Exception e) {
                            associationStr = mAssociationAdapter.getItem(position).toString();
                        }
                        sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEXT, associationStr, null, "");
                        mBottomView.getContentEditText().setText("");
                    }
                }
            });
        }

        // On every layout pass the suggestion box is shown only while the keyboard is up and the
        // edit box has focus, so closing the keyboard hides the suggestions.
        mBottomView.getContentEditText().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (InputManagerUtils.isInputMethodShow() && null != mBottomView
                                && null != mBottomView.getContentEditText()
                                && mBottomView.getContentEditText().isFocused()) {
                            showAssociateView(true);
                        } else {
                            showAssociateView(false);
                        }
                    }
                });
    }

    /**
     * 初始化聊天标签
     */
    private void initChatLabel(View view) {
        mChatLabel = view.findViewById(R.id.chat_label);
        mShortcutView = view.findViewById(R.id.shortcut_view);
        mCommentLabelView = (YXCommentLabelView) view.findViewById(R.id.comment_label_view);
        mCommentLabelView.setOnCommentClick(this);
        // Label visibility is set once with the still-empty label list before it is known whether
        // shortcuts are supported.
        canNotUpdateLabelView(chatLabels, mCommentLabelView, mShortcutView);
        // Without label support the shortcut area is hidden, and the recycler view and its adapter
        // stay null, which showLabel and onUpdateCommentLabelVisibility check for.
        if (!isSupportChatLabel()) {
            mShortcutView.setVisibility(View.GONE);
            return;
        }
        shortcutBtnRecyclerView = (RecyclerView) view.findViewById(R.id.shortcut_button_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(that);
        shortcutBtnRecyclerView.setVisibility(View.VISIBLE);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shortcutBtnRecyclerView.setLayoutManager(layoutManager);

        // The adapter is given chatLabels itself, so showLabel can refill that list and only needs
        // to call notifyDataSetChanged.
        shortcutBtnAdapter = new ShortcutButtonListAdapter(that, chatLabels, mPresenter);
        shortcutBtnRecyclerView.setAdapter(shortcutBtnAdapter);

        shortcutBtnAdapter.setItemClickListener(new ShortcutButtonListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(String text, int position) {
                // Positions outside chatLabels are ignored, and the click is handed to
                // ChatLabelManager with this fragment.
                if (mActivity != null && chatLabels != null && position >= 0
                        && position < chatLabels.size()) {

                    ChatLabelManager.getInstance().clickChatLabel(mActivity, YXBaseChatFragment.this,
                            chatLabels.get(position));
                }
            }
        });


    }

    /**
     * Returns true when the given list is null or empty. In that case, or when labels are not
     * supported, the comment label background flag is turned on and the shortcut view becomes
     * INVISIBLE, which keeps its space; otherwise the flag is off and the view is VISIBLE.
     */
    protected boolean canNotUpdateLabelView(List<ChatLabelEntity> chatLabels,
                                            YXCommentLabelView mCommentLabelView, View shortcutView) {

        boolean enable = chatLabels == null || chatLabels.isEmpty();
        if (mCommentLabelView != null) {
            this.mCommentLabelView.notifyUpdateLabelBackground(enable || !isSupportChatLabel());
        }

        if (shortcutView != null) {
            shortcutView.setVisibility(enable || !isSupportChatLabel() ? View.INVISIBLE : View.VISIBLE);
        }

        return enable;
    }

    @Override
    public void onScrollToBottom() {
        if (xListView == null) {
            return;
        }
        // Posting defers the jump until the list's queued work, such as a layout from a newly
        // added message, has run.
        xListView.post(new Runnable() {

            @Override
            public void run() {
                scrollToBottom(false);
            }
        });
    }

    @Override
    public void onUpdateCommentLabelEnable(boolean enable) {
        if (mCommentLabelView != null) {
            mCommentLabelView.notifyUpdateEnable(enable);
        }

    }

    @Override
    public void onUpdateCommentLabelVisibility(boolean isVisibility) {
        if (mCommentLabelView != null) {
            mCommentLabelView.notifyUpdateVisibility(isVisibility);
        }
        if (shortcutBtnRecyclerView != null) {
            // The shortcut list gets 71dp of right padding while the comment label is visible and
            // none otherwise.
            shortcutBtnRecyclerView.setPadding(0, 0, isVisibility ? DimenUtils.dip2px(that, 71) : 0, 0);
        }
    }

    /**
     * Resets the scroll and unread state, hides the new-message bar, marks every message in
     * mMsgList read, then moves to the last item.
     */
    protected void scrollToBottom(boolean isSmoothScroll) {
        listSelection = 0;
        mCurrentUnreadMsgNum = 0;
        hideNewMsgView();
        if (mPresenter != null) {
            mPresenter.setJudgeMsgIsRead(false);
        }
        MessageUtils.updateDataListToRead(mMsgList);
        // The smooth mode animates toward the last position and then snaps to the end with
        // notifyToBottom after 200 ms; the plain mode snaps at once.
        if (isSmoothScroll && xListView != null) {
            xListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            xListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyToBottom();
                }
            }, 200);
        } else {
            notifyToBottom();
        }
    }

    protected void notifyToBottom() {
        notifyToBottom(0);
    }

    /**
     * Selects the last adapter item; does nothing until both the list and the adapter exist.
     */
    protected void notifyToBottom(int offsetY) {
        if (xListView == null || mAdapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // An offset of 0 is replaced by the screen height, so on Lollipop and later
                // setSelectionFromTop asks for the last item's top that far above the list top,
                // e.g. a 1920 px screen gives setSelectionFromTop(count - 1, -1920).
                if (offsetY == 0) {
                    int screenHeight = YXSystemUIUtils.getScreenHeight(mActivity.that);
                    offsetY = screenHeight;
                }
                xListView.setSelectionFromTop(mAdapter.getCount() - 1, -offsetY);
            } catch (Exception e) {
                // If that call throws, and on versions before Lollipop, a plain setSelection of
                // the last item is used instead.
                xListView.setSelection(mAdapter.getCount() - 1);
            }

        } else {
            xListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    /**
     * Handles two local broadcast actions: a recorded video is sent as a message, and any other
     * action delivered, which here can only be the conflict action, leaves the page through
     * back().
     */
    private void initReceiver() {

        //处理广播通信逻辑
        mCommunicationReceiver = new YXCommunicationReceiver(new YXCommunicationReceiver.CommunicationReceiverListener() {
            @Override
            public void onReceiver(String intentAction, Intent intent) {

                if (!TextUtils.isEmpty(intentAction) && INTENT_ACTION_RECORD_SUCCESS.equals(intentAction)) {
                    // The recorded file path comes from the "path" extra and the source page from
                    // the "from" extra.
                    String videoPath = intent.getStringExtra("path");
                    File file = new File(videoPath);
                    YunXinDepend.getInstance().setClickEvent("1430223");
                    String fromPage = intent.getStringExtra("from");
                    YunXinDepend.getInstance().setClickEvent("1430223");
                    onActivityForResultForVideoComplete(file, fromPage);
                } else {
                    back();
                }

            }
        });

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.action.message.conflict");
        intentFilter.addAction(INTENT_ACTION_RECORD_SUCCESS);

        // The local broadcast manager delivers only broadcasts sent within this app process;
        // onDestroyView unregisters the receiver.
        LocalBroadcastManager.getInstance(that).registerReceiver(mCommunicationReceiver, intentFilter);

    }

    /**
     * 初始化标题
     */
    protected void initTitleView() {
        // The title views are looked up in the activity's layout, not the fragment's, and only
        // when an activity is present.
        if (mActivity != null) {
            LinearLayout mBackLL = (LinearLayout) mActivity.findViewById(R.id.btn_back);
            mBackLL.setVisibility(View.VISIBLE);
            mBackLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    back();
                }
            });

            mTitleLL = (RelativeLayout) mActivity.findViewById(R.id.base_view_header);

            mTitleView = (TextView) mActivity.findViewById(R.id.title);
            mTitleView.setVisibility(View.VISIBLE);
            mOlderTitleView = (TextView) mActivity.findViewById(R.id.older_title_tv);
            // The titles are capped at screen width minus 220dp, e.g. 1080 px at density 3 gives
            // about 1080 - 660 = 420 px; a width of 0 leaves the limit unset.
            int wide = DimenUtils.getWindowDisplayWidth(mActivity.that.getWindowManager());
            if (wide != 0) {
                int compoundImgWidth = DimenUtils.dip2px(mActivity.that, 220);
                int maxWidth = wide - compoundImgWidth;
                mTitleView.setMaxWidth(maxWidth);
                mOlderTitleView.setMaxWidth(maxWidth);
            }
            mTitleIcon = (ImageView) mActivity.findViewById(R.id.title_middle_iv);
            mOlderTitleIcon = (ImageView) mActivity.findViewById(R.id.older_title_middle_iv);

            Button mRightBtn = (Button) mActivity.findViewById(R.id.btn_right);
            mRightBtn.setVisibility(View.GONE);
            btnEnterShop = (TextView) mActivity.findViewById(R.id.enter_shop);
        }

    }

    /**
     * 显示新消息
     *
     * @param num 数量
     */
    protected void showNewMsgView(int num) {
        // Counts above 999 show as "...", e.g. 1000 shows "..." while 999 shows "999"; the jump
        // button is hidden while the bar is visible.
        if (mNewMsgNumTV != null && mNewMsgLayout != null) {
            mNewMsgLayout.setVisibility(View.VISIBLE);
            mIvJumpBottom.setVisibility(View.GONE);
            if (num > 999) {
                mNewMsgNumTV.setText("...");
            } else {
                mNewMsgNumTV.setText(String.valueOf(num));
            }
        }
    }

    protected void hideNewMsgView() {
        // Both views must exist; the counter text is reset to "0" before the bar is hidden.
        if (mNewMsgNumTV != null && mNewMsgLayout != null) {
            mNewMsgNumTV.setText("0");
            mNewMsgLayout.setVisibility(View.GONE);
        }
    }

    public void revertNormalStatusBar() {
        // Restores the default title styling; if any view is missing the exception is caught and
        // logged, and the remaining steps are skipped.
        try {
            mTitleLL.setBackgroundResource(R.color.pub_title_back);
            changeStatusBarBackground(mTitleLL, false);
            mTitleIcon.setVisibility(View.VISIBLE);
            mTitleView.setTextColor(Color.parseColor("#FF222222"));
            View backImg = mTitleLL.findViewById(R.id.btn_back_img);
            backImg.setBackgroundResource(R.drawable.btn_image_back);
        } catch (Exception e) {
            SuningLog.e(TAG, "revertNormalStatusBar occurred exception");
        }
    }

    protected void changeStatusBarBackground(View TitleLL, boolean isWhiteStatusBar) {
        // Returns early on a null argument; the background is reset only when the title bar's
        // direct parent is a ChatFullScreenView.
        if (null == TitleLL) {
            return;
        }
        ViewParent viewParent = mTitleLL.getParent();
        if (viewParent instanceof ChatFullScreenView) {
            ((ChatFullScreenView) viewParent).resetBackground(isWhiteStatusBar);
        }
    }

    public boolean listViewAddNoMsgTip() {
        // Returns false when something required is missing or more than one header is already
        // present, and true once the tip header is added.
        if (null == that || xListView == null || mAdapter == null
                || xListView.getHeaderViewsCount() > 1) {
            return false;
        }
        // The adapter is detached while the header is swapped and then set again, since older
        // ListView versions accept header changes only before an adapter is set.
        xListView.setAdapter(null);
        if (mHeadView != null) {
            xListView.removeHeaderView(mHeadView);
        } else {
            // The tip header is inflated once and reused on later calls after being removed.
            mHeadView = that.getLayoutInflater().inflate(R.layout.chat_no_hismsg_tip_layout, null);
        }
        if (null != mHeadView) {
            TextView hisTipTv = (TextView) mHeadView.findViewById(R.id.tv_his_tip);
            hisTipTv.setVisibility(View.VISIBLE);
            xListView.addHeaderView(mHeadView, null, false);
        }
        xListView.setAdapter(mAdapter);
        return true;
    }


    /**
     * 检查昵称
     */
    protected void checkYunXinNickName() {
        if (mPresenter != null) {
            // Delegates to the presenter with the current user info, which may still be null at
            // this point.
            mPresenter.checkYunXinNickName(that, mUserInfo);
        }
    }

    /**
     * 检查录音权限
     */
    public void checkVoicePermission() {
        // A new multi-permission helper is kept in mMultiPermission so that
        // doRequestPermissionsResult can route its results; only a grant calls doVoice, and a
        // rejection does nothing here.
        mMultiPermission = YXPermissionHelperCreater.createMultiPermission(that);
        YXPermissionHelperCreater.getInstance().startCheckPermission(that, mMultiPermission,
                new String[]{"android.permission.RECORD_AUDIO"}, 27,
                new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        doVoice();
                    }

                    @Override
                    public void onDialogAgreeResult(boolean interceptFromUser) {

                    }

                    @Override
                    public void onRejected(List<String> rejectList) {

                    }
                });
    }

    /**
     * 点击录音
     */
    public void doVoice() {
        // Toggles voice mode and does nothing when the tool bar, the bottom layout or the
        // more-items manager is missing.
        if (null == mBottomView || mBottomLL == null || null == mBottomView.getMoreChatItemMgr()) {
            return;
        }
        isVoiceShow = !isVoiceShow;
        // Entering voice mode hides the GIF and input area, switches the bar to voice, slides the
        // bottom layout in only if neither the keyboard nor the more panel was showing, and then
        // hides the more panel.
        if (isVoiceShow) {
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430602$@$143060200");
            YunXinDepend.getInstance().setClickEvent("1430206");
            mBottomView.controlGifInputBottomView(false, false, false);

            mBottomView.setModeVoice();
            if (!InputManagerUtils.isInputMethodShow() && !mBottomView.getMoreChatItemMgr().isShow()) {
                mBottomLL.startAnimation(AnimationUtils.loadAnimation(
                        mActivity.that, R.anim.activity_translate_in));
            }

            mBottomView.getMoreChatItemMgr().show(false);

            if (!InputManagerUtils.isInputMethodShow()) { // 软键盘没有唤起
                mBottomView.showRecordVoice(mActivity, mConversation);
            } else { // 软键盘还在显示中,等回调后处理
                InputManagerUtils.getInstance().registerInputMethodListener(
                        new InputManagerUtils.IInputMethodListener() {

                            @Override
                            public void hide() {
                                mBottomView.showRecordVoice(mActivity, mConversation);
                            }
                        });

            }
            // If the tools panel was open, its plus button is turned back.
            changePlusState();
        } else {
            // Leaving voice mode restores the input area and switches the bar back to the
            // keyboard.
            mBottomView.controlGifInputBottomView(false, true, false);
            mBottomView.setModeKeyboard(true);
        }
    }

    /**
     * Acts only while mIsToolCancel is true: it clears the flag and plays the reverse rotation,
     * and when that ends the button is left at 45 degrees with the more-tools background.
     */
    private void changePlusState() {
        if (null == mBottomView || null == mBottomView.getToolsBtn()) {
            return;
        }
        if (mIsToolCancel) {
            mBottomView.getToolsBtn().setRotation(0);
            mIsToolCancel = false;
            mBottomView.getToolsBtn().setBackgroundResource(R.drawable.close_tools);
            Animation rotate = AnimationUtils.loadAnimation(that, R.anim.chat_tools_rotate_contrary);
            rotate.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    mBottomView.getToolsBtn().setRotation(45);
                    mBottomView.getToolsBtn().setBackgroundResource(R.drawable.bg_chat_tools_more);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            mBottomView.getToolsBtn().startAnimation(rotate);
        }
    }

    @Override
    public void hideKeyboard() {
        // The keyboard is hidden only when the edit box is attached to a window, because
        // hideSoftInputFromWindow needs its window token.
        if (mInputMethodManager != null && mBottomView != null && mBottomView
                .getContentEditText() != null && mBottomView.getContentEditText().getWindowToken() != null) {
            mInputMethodManager.hideSoftInputFromWindow(
                    mBottomView.getContentEditText().getWindowToken(), 0);
        }
    }

    /**
     * 检查存储权限
     */
    public void checkImagePermission() {
        // Same flow as checkVoicePermission, but for storage read access; a grant opens the album
        // through doImage.
        mMultiPermission = YXPermissionHelperCreater.createMultiPermission(that);
        YXPermissionHelperCreater.getInstance().startCheckPermission(that, mMultiPermission,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 27,
                new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        doImage();
                    }

                    @Override
                    public void onDialogAgreeResult(boolean interceptFromUser) {

                    }

                    @Override
                    public void onRejected(List<String> rejectList) {

                    }
                });
    }

    /**
     * 点击从图库选择
     */
    public void doImage() {
        YunXinDepend.getInstance().setClickEvent("1430203");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060300");
        // The shared Bimp selection is cleared before the album opens, so
        // onActivityResultForImageSelect sends only images picked this time.
        if (Bimp.tempSelectBitmap != null) {
            Bimp.tempSelectBitmap.clear();
        }
        ActivityJumpUtils.goToAlbumActivityForResult(mActivity, REQUEST_CODE_IMAGE_SELECT);
    }

    /**
     * 检查照相权限
     */

    public void checkCameraPermission() {
        // Same flow as the other checks, but for the camera; a grant runs doCamera.
        mMultiPermission = YXPermissionHelperCreater.createMultiPermission(that);
        YXPermissionHelperCreater.getInstance().startCheckPermission(that, mMultiPermission,
                new String[]{"android.permission.CAMERA"}, 27,
                new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        doCamera();
                    }

                    @Override
                    public void onDialogAgreeResult(boolean interceptFromUser) {

                    }

                    @Override
                    public void onRejected(List<String> rejectList) {

                    }
                });
    }

    /**
     * 点击照相
     */
    public void doCamera() {
        YunXinDepend.getInstance().setClickEvent("1430204");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060301");
        // Opens the system camera with a fresh temporary JPG name; onActivityResultForCamera later
        // passes the result to the same selector.
        SystemPhotoSelector.getInstance().selectFromCamera(SystemPhotoSelector.getTempJPGName("jpg"), that);
    }

    /**
     * 检查视频权限
     */
    public void checkVideoPermission() {
        // Video needs both camera and audio, so both are requested in one check, and only a grant
        // runs doVideo.
        mMultiPermission = YXPermissionHelperCreater.createMultiPermission(that);
        YXPermissionHelperCreater.getInstance().startCheckPermission(that, mMultiPermission,
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 27,
                new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        doVideo();
                    }

                    @Override
                    public void onDialogAgreeResult(boolean interceptFromUser) {

                    }

                    @Override
                    public void onRejected(List<String> rejectList) {

                    }
                });
    }

    /**
     * 进入小视频
     */
    public void doVideo() {
        YunXinDepend.getInstance().setClickEvent("1430207");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060302");
        // CameraHelper checks the hardware and audio access again before the recorder opens;
        // otherwise a toast is shown. The recorded file comes back as a local broadcast, not as an
        // activity result.
        if (CameraHelper.checkCameraHardware(that) && CameraHelper.checkVoicePermission(that)) {
            ActivityJumpUtils.goToVideoRecord(mActivity);
        } else {
            displayToast("\u5f53\u60a8\u4f7f\u7528\u5c0f\u89c6\u9891\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u76f8\u673a\u548c\u9ea6\u514b\u98ce\u8bbf\u95ee\u6743\u9650");
        }
    }

    public void displayToast(CharSequence text) {
        // Null or empty text is dropped, and nothing is shown without an activity.
        if (mActivity != null && !TextUtils.isEmpty(text)) {
            mActivity.displayToast(text);
        }
    }

    public void displayInnerLoadView() {
        if (mActivity != null) {
            mActivity.displayInnerLoadView();
        }
    }

    public void hideInnerLoadView() {
        if (mActivity != null) {
            mActivity.hideInnerLoadView();
        }
    }

    public void displayToast(@StringRes int resId) {
        if (mActivity != null) {
            mActivity.displayToast(resId);
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteMessage(int position, MsgEntity msg) {
        if (mMsgList == null || mMsgList.isEmpty() || mMsgList.size() - 1 < position) {
            return;
        }
        startIndex--;
        mMsgList.remove(position);

        if (mAdapter != null) {
            mAdapter.notifyDataSetInvalidated();
        }
        if (xListView != null) {
            xListView.setSelection(position);
        }
    }

    @Override
    public void refreshChatFragment() {
        notifyDataSetChanged();
    }

    public void doRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each single-permission request code retries its action on grant or shows a toast on
        // denial; a result counts as granted only when exactly one result is present and it is
        // PERMISSION_GRANTED.
        SuningLog.i(TAG, "#fun_onRequestPermissionsResult:requestCode is " + requestCode + ",permissions = "
                + permissions + ",grantResults = " + grantResults);
        if (requestCode == RuntimeUtils.REQUEST_RECORD_AUDIO) {
            if (grantResults != null && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doVoice();
            } else {
                displayToast("\u5f53\u60a8\u4f7f\u7528\u8bed\u97f3\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u9ea6\u514b\u98ce\u8bbf\u95ee\u6743\u9650");
            }
        } else if (requestCode == RuntimeUtils.REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults != null && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doImage();
            } else {
                displayToast("\u5f53\u60a8\u4f7f\u7528\u56fe\u7247\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u5b58\u50a8\u8bbf\u95ee\u6743\u9650");
            }
        } else if (requestCode == RuntimeUtils.REQUEST_CAMERA) {
            if (grantResults != null && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doCamera();
            } else {
                displayToast("\u5f53\u60a8\u4f7f\u7528\u62cd\u7167\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u76f8\u673a\u8bbf\u95ee\u6743\u9650");
            }

        } else if (requestCode == RuntimeUtils.REQUEST_VIDEO_CAMERA) {
            if (grantResults != null && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After the camera grant the audio permission is checked; a true return runs
                // doVideo now, otherwise the REQUEST_VIDEO_RECORD_AUDIO branch below runs it when
                // that result arrives.
                if (RuntimeUtils.requestIfNeedPermission(that, android.Manifest.permission.RECORD_AUDIO, RuntimeUtils.REQUEST_VIDEO_RECORD_AUDIO)) {
                    doVideo();
                }
            } else {
                displayToast("\u5f53\u60a8\u4f7f\u7528\u5c0f\u89c6\u9891\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u76f8\u673a\u8bbf\u95ee\u6743\u9650");
            }

        } else if (requestCode == RuntimeUtils.REQUEST_VIDEO_RECORD_AUDIO) {
            //拍摄视频
            if (grantResults != null && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doVideo();
            } else {
                displayToast("\u5f53\u60a8\u4f7f\u7528\u5c0f\u89c6\u9891\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u9ea6\u514b\u98ce\u8bbf\u95ee\u6743\u9650");
            }
        } else if (requestCode == RuntimeUtils.REQUEST_PHONE) {
            //拨打电话
            if (grantResults != null && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant the call goes to RuntimeUtils.REQUEST_CALL_URL.
                RuntimeUtils.call(that, RuntimeUtils.REQUEST_CALL_URL);
            } else {
                displayToast("\u5f53\u60a8\u4f7f\u7528\u62e8\u6253\u7535\u8bdd\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u62e8\u6253\u7535\u8bdd\u8bbf\u95ee\u6743\u9650");
            }
        } else {
            //多个权限的情况
            if (mMultiPermission != null) {
                // Request codes not listed above go to the helper created by the latest
                // check*Permission call, if any.
                mMultiPermission.handleRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * This and the other empty or constant-returning interface methods below are defaults that
     * subclasses override where they need real behaviour.
     */
    @Override
    public void evaluation() {
    }

    @Override
    public void assignServerTag(boolean isHaveAssignServer) {

    }

    @Override
    public void changeToTransferOtherChannel(String channelName) {

    }

    @Override
    public void changeToTransferOtherChannel(String channelName, boolean isTelPhone) {

    }

    @Override
    public void bindCustomerManager() {

    }

    @Override
    public void updateConversationInfo(ChannelInfoEntity channelEntity) {

    }

    @Override
    public void updateChannelInfo(ChannelBizInfoEntity channelBizEntity) {

    }

    @Override
    public boolean hasOrderCode() {
        return false;
    }

    @Override
    public void updateGoodsOrderMsg(ProductsInfoEntity productsInfo) {

    }

    @Override
    public void sendCancelMessage(MsgEntity msg) {

    }

    @Override
    public void gotoCouponListPage() {

    }

    @Override
    public void sendSuggestQuestion(String suggestQuestion) {

    }

    @Override
    public void sendGoodsLinkMsg(String goodsTitle) {
    }

    @Override
    public void doRobotClickEvent(RobotMsgTemplate.EventObj eventObj, String curSelectAccountPoint) {
    }

    @Override
    public void updateMessage(MsgEntity robotAppointMsg) {

    }

    @Override
    public void calculationUnReadMessage(int count) {

    }

    @Override
    public void camera() {
        // Camera, gallery and video tool bar entries each start with their permission check rather
        // than opening the picker directly.
        checkCameraPermission();
    }

    @Override
    public void handleEvaluateResult(boolean isEvaluated, EvaluationEntity evaluationEntity) {

    }

    @Override
    public void gallery() {
        checkImagePermission();
    }

    @Override
    public void video() {
        checkVideoPermission();
    }

    public void order(ChannelItemEntity item, final boolean unDisplayOrderMsg, final boolean isSendLeavePageMsg) {
        // A null item or null fields become empty strings, and isSendLeavePageMsg is forwarded as
        // orderJump's unDisplayGoodMsg.
        if (item != null) {
            orderJump(item.getChannelId() != null ? item.getChannelId() : "",
                    item.getNavServiceCode() != null ? item.getNavServiceCode() : "",
                    unDisplayOrderMsg, isSendLeavePageMsg);
        } else {
            orderJump("", "", unDisplayOrderMsg, isSendLeavePageMsg);
        }

    }

    public void orderJump(final String channelId, final String navServiceCode,
                          final boolean unDisplayOrderMsg, final boolean unDisplayGoodMsg) {
        // Records click events, then stores the routing values that the dialog listener reads
        // after the user picks an order.
        YunXinDepend.getInstance().setClickEvent("1430205");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060304");
        mNavServiceCode = navServiceCode;
        mOrderChannelId = channelId;
        mOrderUnDisplayGoodMsg = unDisplayGoodMsg;
        // The helper and its listener are built only on the first call. goChatFragment reads the
        // channelId and unDisplayGoodMsg stored by the latest call.
        if (orderListDialogHelper == null) {
            orderListDialogHelper = new OrderListDialogHelper(that, new OrderListDialogHelper.OrderListDialogListener() {

                @Override
                public void sendMsg(int msgType, String messageText) {
                    // An order picked in the dialog is always sent as an order-card message,
                    // whatever msgType the helper passes.
                    sendMessage(MessageConstant.SendMsgType.MSG_TYPE_ORDER_CARD, messageText, null, "");
                }

                @Override
                public void doDisplayToast(String msg) {
                    displayToast(msg);
                }

                @Override
                public void doHideKeyboard() {
                }

                @Override
                public void createRobotEntity(MsgEntity entity) {
                }

                @Override
                public void goChatFragment(OrderItemInfoDetailEntity listEntity) {
                    // getNavServiceCode returns an empty string in this base class, and goChat is
                    // told the chat comes from the channel page.
                    String serviceCode = getNavServiceCode();
                    goChat(serviceCode, mOrderChannelId, listEntity.getOrderId(), "",
                            "", listEntity.getVendorCode(), mOrderUnDisplayGoodMsg, true);
                }

            });
        }
        // Without user info the orders cannot be shown, and a toast is displayed instead.
        if (mUserInfo == null) {
            displayToast(getString(R.string.get_user_info_failed));
            return;
        }
        // The dialog lists orders for the user's customer number and is given the presenter.
        orderListDialogHelper.showOrders(mUserInfo.custNum, unDisplayOrderMsg, mPresenter);

    }

    protected String getNavServiceCode() {
        // Subclasses override this to supply the service code used by goChat.
        return "";
    }

    @Override
    public void order() {
        // Opens the order list with no channel and both flags false.
        order(null, false, false);
    }

    @Override
    public YXUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public Context getThat() {
        return that;
    }

    @Override
    public void showAddNickNameDialog() {
        if (mActivity == null) {
            return;
        }
        // The first button finishes the activity after hiding the keyboard, so declining a
        // nickname leaves the chat. The second button hides the keyboard and hands the entered
        // text to the presenter; dismissAddNickNameDialog closes the dialog.
        addNickNameDialog = mActivity.displayAddNickNameDialog(
                "\u4e3a\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u9690\u79c1\uff0c\u8bf7\u8bbe\u7f6e\u6635\u79f0", "\u53d6\u6d88",
                new AddNickNameDialog.OnAddNickNameClickListener() {

                    @Override
                    public void onClick(View v, EditText nameEt) {
                        if (nameEt != null) {
                            nameEt.setCursorVisible(false);
                            if (null != mInputMethodManager) {
                                mInputMethodManager.hideSoftInputFromWindow(nameEt.getWindowToken(), 0);
                            }
                        }
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }
                }, "\u4fdd\u5b58", new AddNickNameDialog.OnAddNickNameClickListener() {

                    @Override
                    public void onClick(View v, EditText nameEt) {
                        if (nameEt == null) {
                            return;
                        }
                        if (null != mInputMethodManager) {
                            mInputMethodManager.hideSoftInputFromWindow(nameEt.getWindowToken(), 0);
                        }
                        nameEt.setCursorVisible(false);
                        if (mPresenter != null) {
                            mPresenter.addYunXinNickName(nameEt.getText().toString());
                        }

                    }
                });

    }

    public void displayToast(String text) {
        if (mActivity != null && !TextUtils.isEmpty(text)) {
            mActivity.displayToast(text);
        }
    }

    @Override
    public void dismissAddNickNameDialog() {
        // The dialog is not dismissed once the activity is finishing.
        if (addNickNameDialog != null && mActivity != null && !mActivity.isFinishing()) {
            addNickNameDialog.dismiss();
        }
    }

    @Override
    public void back() {
        if (mActivity != null) {
            // Closing the page goes through the activity's back handling, so any override of
            // onBackPressed there applies.
            mActivity.onBackPressed();
        }
    }

    @Override
    public SuningBaseActivity getSuningActivity() {
        return mActivity;
    }

    /**
     * 拍照完成回调
     */

    protected void onActivityResultForCamera(Intent intent, int requestCode, int resultCode) {
        // The selector checks the result and calls handleResult with the chosen file, which is
        // sent as an image message.
        SystemPhotoSelector.getInstance().handlePhotoSelect(that, requestCode, resultCode, intent,
                new SystemPhotoSelector.PhotoSelectCallback() {

                    @Override
                    public void handleResult(File selectFile) {
                        YunXinDepend.getInstance().setClickEvent("1430220");
                        sendMessage(MessageConstant.SendMsgType.MSG_TYPE_IMAGE, "", selectFile, "");
                    }
                });
    }

    /**
     * 从相册选择完成回调
     */
    protected void onActivityResultForImageSelect(Intent intent) {
        // The images come from the shared Bimp.tempSelectBitmap, not from the intent, which only
        // has to be non-null.
        if (intent == null) {
            return;
        }

        if ((null == Bimp.tempSelectBitmap)) {
            return;
        }
        YunXinDepend.getInstance().setClickEvent("1430219");
        int size = Bimp.tempSelectBitmap.size();
        for (int index = 0; index < size; index++) {
            ImageItem imageItem = Bimp.tempSelectBitmap.get(index);
            // Each image is sent as its own message, with compression set to the opposite of
            // Bimp.isSendOribinal(); the selection is cleared once all have been sent.
            PictureUtils.setIsCompress(!Bimp.isSendOribinal());
            sendMessage(MessageConstant.SendMsgType.MSG_TYPE_IMAGE, "", new File(imageItem.getImagePath()), "");
        }

        Bimp.tempSelectBitmap.clear();
    }

    /**
     * 选择订单完成回调
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void onActivityResultForOrderSelect(Intent intent) {
        // The "datas" extra holds a list of maps; each non-null map that converts to an order card
        // with non-empty JSON is sent as a separate order-card message, e.g. three valid orders
        // give three messages.
        if (intent == null) {
            return;
        }
        List detailList = (List) intent.getSerializableExtra("datas");
        if (detailList != null && detailList.size() > 0) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i) != null) {
                    OrderCardInfoEntity entity = ChatUtils.getOrderCardInfo((Map) detailList.get(i));
                    if (entity != null) {
                        String orderContent = MessageUtils.convertOrderEntityToJson(entity);
                        if (!TextUtils.isEmpty(orderContent)) {
                            YunXinDepend.getInstance().setClickEvent("1430221");
                            sendMessage(MessageConstant.SendMsgType.MSG_TYPE_ORDER_CARD, orderContent, null, "");
                        }
                    }

                }
            }
        }
    }

    /**
     * 录制视频完成
     */
    protected void onActivityForResultForVideoComplete(File selectFile, String fromPage) {
        // A null file is ignored; video messages are sent with null text and a null base id.
        if (selectFile == null) {
            return;
        }
        sendMessage(MessageConstant.SendMsgType.MSG_TYPE_VIDEO, null, selectFile, null);
    }

    /**
     * 在线客服： 选择订单跳过渠道
     */
    protected void onActivityForResultAfterOrderSelectJumpChannel(Intent intent) {
        if (intent == null) {
            return;
        }
        // Four order extras are read and the chat opens with them and no channel id; this needs
        // the activity's own intent, because goChat writes into it.
        if (mActivity != null && mActivity.getIntent() != null) {
            String orderCode = intent.getStringExtra("orderCode");
            String commodityCategory = intent.getStringExtra("commodityCategory");
            String deliveryType = intent.getStringExtra("deliveryType");
            String vendorCode = intent.getStringExtra("vendorCode");
            String serviceCode = getNavServiceCode();
            goChat(serviceCode, "", orderCode, commodityCategory, deliveryType, vendorCode);
        }
    }

    /**
     * O2O result hooks are empty here, so those results are dropped unless a subclass overrides
     * them.
     */
    protected void onActivityForResultForO2OProductSelect(Intent intent) {

    }

    protected void onActivityForResultForO2OTemplateH5BackSelect(Intent intent) {

    }

    protected void onActivityForResultForO2OAppointH5BackSelect(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled; cancelled pickers do nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ORDER_SELECT && intent != null) {
            onActivityResultForOrderSelect(intent);
        } else if (requestCode == REQUEST_CODE_IMAGE_SELECT && intent != null) {
            onActivityResultForImageSelect(intent);
        } else if (requestCode == REQUEST_CODE_AFTER_ORDER_SELECT_JUMP_CHANNEL && intent != null) {
            onActivityForResultAfterOrderSelectJumpChannel(intent);
        } else if (requestCode == REQUEST_CODE_PRODUCT_SELECTED && intent != null) {
            onActivityForResultForO2OProductSelect(intent);
        } else if (requestCode == REQUEST_CODE_TEMPLATE_HTML_BACK && intent != null) {
            onActivityForResultForO2OTemplateH5BackSelect(intent);
        } else if (requestCode == REQUEST_CODE_APPOINT_HTML_BACK && intent != null) {
            onActivityForResultForO2OAppointH5BackSelect(intent);
        } else {
            // Any other request code, and a listed code that arrives with a null intent, goes to
            // the camera handler, which passes the code and result on to SystemPhotoSelector.
            onActivityResultForCamera(intent, requestCode, resultCode);
        }
    }

    @Override
    public void goWebView(String url) {
        goWebView(url, null);
    }

    @Override
    public void goWebView(String url, BusyWebView.YunXinCallBack callBack) {
        // An empty URL or a missing context is ignored; the dialog helper is created once and
        // reused.
        if (TextUtils.isEmpty(url) || null == that) {
            return;
        }
        if (mWebViewDialog == null) {
            mWebViewDialog = new WebViewDialogHelper(that);
        }
        mWebViewDialog.showWebView(url, callBack);
    }


    public void closeWebView() {
        // The helper is destroyed but the field keeps it, so a later goWebView reuses the
        // destroyed helper object.
        if (null != mWebViewDialog) {
            mWebViewDialog.destroy();
        }
    }

    @Override
    public void onSelectToBottom() {
        if (xListView == null) {
            return;
        }
        // New content is followed only when the user is already at the end and the list has
        // stopped scrolling, so reading older messages is not interrupted.
        if (lastMsgIsShow() && xListView.isScrollStop()) {
            notifyToBottom();
        }
    }

    /**
     * Fast path: a listSelection at or past the last index counts as being at the end. Otherwise
     * it compares the last visible position with the last index and, as a side effect, stores the
     * first visible position in listSelection. Example: 20 items, listSelection 0, last visible 19
     * gives true; last visible 15 gives false.
     */
    public boolean lastMsgIsShow() {
        if (null != mAdapter && xListView != null) {
            if (listSelection >= mAdapter.getCount() - 1) {
                return true;
            }
            int lastItemPosition = mAdapter.getCount() - 1;
            int lastVisiblePosition = xListView.getLastVisiblePosition();
            listSelection = xListView.getFirstVisiblePosition();
            SuningLog.i(TAG, "lastVisiblePosition = " + lastVisiblePosition + "--FirstVisiblePosition = " + listSelection + " lastItemPosition = " + lastItemPosition);
            return lastVisiblePosition >= lastItemPosition;
        }
        return false;
    }

    /**
     * Unlike the text watcher, this sends no request; it only shows or hides the box for
     * suggestions already loaded.
     */
    protected void showAssociateView(boolean isFocused) {
        if (mConversation == null || mUserInfo == null || mAssociationAdapter == null
                || mSAListView == null || mSAContent == null) {
            return;
        }
        if (!isSupportSmartAssociate() || mAssociationAdapter.getCount() == 0
                || mBottomView == null) {
            return;
        }
        if (null != mBottomView.getContentEditText()) {
            String checkInfo = StringUtils
                    .delBlank(mBottomView.getContentEditText().getText().toString());
            // The box is visible only with focus and cleaned text of 1 to 6 characters, the same
            // limit onTextInput uses for queries.
            if (isFocused && !TextUtils.isEmpty(checkInfo) && checkInfo.length() <= 6) {
                mSAContent.setVisibility(View.VISIBLE);
            } else {
                mSAContent.setVisibility(View.GONE);
            }
        }

    }

    protected boolean isSupportSmartAssociate() {
        // Needs the conversation's intelligence-associate value to equal "1" and the switch
        // manager's associate switch to be on.
        boolean isSupport = mConversation != null && !TextUtils
                .isEmpty(mConversation.getIntelligenceAssociate())
                && "1".equals(
                mConversation.getIntelligenceAssociate());

        return isSupport && YxSwitchManager.getInstance().getNeedYXAssociateSwitch(that);
    }

    @Override
    public void onSelectToPosition(int position) {
        if (xListView == null) {
            return;
        }
        // Only jumps when the position is the last message index and the user is already at the
        // end with the list at rest.
        if (lastMsgIsShow() && xListView.isScrollStop()) {
            if (mMsgList != null && mMsgList.size() > 0 && position == mMsgList.size() - 1) {
                xListView.setSelection(position);
            }
        }
    }

    @Override
    public void changeFocus(boolean needLast) {
        // Does nothing when the edit box is empty. With needLast the box takes focus and the
        // cursor moves after the last character; otherwise focus is cleared.
        if (mBottomView == null || mBottomView.getContentEditText() == null
                || TextUtils.isEmpty(mBottomView.getContentEditText().getText().toString())) {
            return;
        }
        if (needLast) {
            mBottomView.getContentEditText().requestFocus();
            mBottomView.getContentEditText().setSelection(
                    mBottomView.getContentEditText().getText().toString().length());
        } else {
            mBottomView.getContentEditText().clearFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBottomView != null) {
            // The tool bar decides the new voice flag as it stops.
            isVoiceShow = mBottomView.onStop(isVoiceShow);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that initReceiver registered, then destroys the presenter.
        if (that != null && mCommunicationReceiver != null) {
            LocalBroadcastManager.getInstance(that).unregisterReceiver(mCommunicationReceiver);
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * restore bottom view
     */
    public void recoveryBottomView() {
        // With the tools panel open, clickPlus closes it instead.
        if (mIsToolCancel) {
            clickPlus();
        } else if (mBottomView != null && mBottomLL != null) {
            // Slides the bottom layout down by its height minus the edit row and the shortcut row,
            // so only those rows stay in view, e.g. 600 - 120 - 80 = 400 px over 200 ms.
            int shortcutHeight = mShortcutView != null && isSupportChatLabel()
                    ? mShortcutView.getHeight() : 0;
            // 动画
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
                    mBottomLL.getHeight()
                            - mBottomView.getEditLayout().getHeight()
                            - shortcutHeight);

            animation.setDuration(200L);
            // fillAfter keeps the layout in its final position until the end listener clears the
            // animation after hiding the panels and leaving voice mode.
            animation.setFillAfter(true);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null != mBottomView.getToolsBtn()) {
                        mBottomView.getToolsBtn()
                                .setBackgroundResource(R.drawable.bg_chat_tools_more);
                    }

                    if (mBottomView.getExpressionButton() != null) {
                        mBottomView.getExpressionButton()
                                .setBackgroundResource(R.drawable.bg_chat_tools_emoji);
                    }
                    mBottomLL.clearAnimation();
                    mBottomLL.invalidate();
                    if (mBottomView.getMoreChatItemMgr() != null) {
                        mBottomView.getMoreChatItemMgr().dismiss();
                    }
                    if (mBottomView.getGifView() != null) {
                        mBottomView.getGifView().getBottomBiaoQinLayout().setVisibility(View.GONE);
                    }
                    mBottomView.hideFromVoiceMode();
                }
            });
            mBottomLL.startAnimation(animation);
            // The voice flag and focus are reset at once, not when the animation ends.
            isVoiceShow = false;
            if (mBottomView.getContentEditText() != null) {
                mBottomView.getContentEditText().clearFocus();
            }
        }
    }

    public void goChat(String channelCode, String channelId, String orderCode,
                       String commodityCategory, String deliveryType, String vendor) {
        // Defaults: not from the default page, but from the channel page.
        goChat(channelCode, channelId, orderCode, commodityCategory, deliveryType, vendor, false,
                true);
    }

    /**
     * Writes routing data into the host activity's own intent, then asks the activity to show the
     * chat fragment and collapses the bottom bar and keyboard. The activity must implement
     * IChatActivityHandleFragment, because it is cast without a check.
     */
    public void goChat(String navServiceCode, String channelId, String orderId,
                       String commodityCategory, String deliveryType, String vendor,
                       boolean isComeFromDefaultPage, boolean isComeFromChannelPage) {
        SuningLog.e(TAG, "goChat : " + navServiceCode + "," + channelId + "," + orderId + "," + commodityCategory
                + "," + deliveryType + "," + vendor + "," + isComeFromDefaultPage);
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                intent.putExtra("isFromChannel", isComeFromChannelPage);
                // Subclasses can replace the channel id based on the vendor; this base class
                // returns it unchanged.
                channelId = getNeededChannelId(channelId, vendor);
                SuningLog.e(TAG, "gId : " + channelId);
                intent.putExtra("gId", channelId);

                // 需要将路由和查询渠道的参数放在intent中
                if (mIsQueryChannel) {
                    intent.putExtra("navServiceCode", navServiceCode);
                    intent.putExtra("routeModel", "1");
                    // 带着订单信息进入渠道，将四个订单参数放入intent
                    if (!TextUtils.isEmpty(orderId)) {
                        intent.putExtra("orderCode", orderId);
                        intent.putExtra("commodityCategory", commodityCategory);
                        intent.putExtra("deliveryType", deliveryType);
                        intent.putExtra("vendorCode", vendor);
                    }
                }

                if (isComeFromDefaultPage) {
                    intent.putExtra("comeFrompage", "default");
                }

                intent.putExtra("specialService", "");

                // serverInterfaceType is "2" with no channel id and "1" otherwise, e.g. an empty
                // channelId gives "2".
                intent.putExtra("serverInterfaceType",
                        TextUtils.isEmpty(channelId) ? "2" : "1");
            }
            SuningLog.i(getClass().getSimpleName(),
                    "---" + getClass().getSimpleName() + ":goChat--selectedChannelId----:" + channelId);
            ((IChatActivityHandleFragment) mActivity).showChatFragment();
            recoveryBottomView();
            hideKeyboard();
        }
    }

    /**
     * Hook for subclasses; returns the channel id it is given.
     */
    public String getNeededChannelId(String channelId, String vendor) {
        return channelId;
    }

    /**
     * Subclasses return false to hide the label shortcuts; initChatLabel, canNotUpdateLabelView
     * and recoveryBottomView read it.
     */
    protected boolean isSupportChatLabel() {
        return true;
    }


    /**
     * 下载进度回调，可根据情况处理回调逻辑
     */
    protected void handleMsgDownloadProgress(MessageEvent msgEvent) {
        if (msgEvent != null) {

            String mId = msgEvent.getMsgId();
            // The event is cast to ImageMsgEvent to read the progress, so callers must pass that
            // subtype; the message with that id gets the progress and the whole list is redrawn.
            int progress = ((ImageMsgEvent) msgEvent).getProgress();
            MessageUtils.setMsgDownLoadProgress(mMsgList, mId, progress);
            notifyDataSetChanged();
        }
    }

    /**
     * 下载完成回调，可根据情况处理回调逻辑
     */
    protected void handleMsgDownloadComplete(MessageEvent msgEvent) {
        if (msgEvent != null) {
            String mId = msgEvent.getMsgId();
            // The message with that id is marked complete and the whole list is redrawn.
            MessageUtils.setMsgDownLoadComplete(mMsgList, mId);
            notifyDataSetChanged();
        }
    }

    // 由子类实现具体发送
    @Override
    public void sendMessage(int type, String text, File voiceFilePath, String messageBaseId) {

    }

    protected void initGifViewPager() {
        // The tool bar's GIF resource map is handed to the message adapter; this needs
        // initXListView to have created mAdapter first, otherwise the map is not set.
        if (mBottomView != null) {
            mBottomView.initGifViewPager(that);
            if (mBottomView.getGifView() != null) {
                HashMap<String, GifResourseEntity> gifresMap = mBottomView.getGifView().getAllGifresMap();
                if (mAdapter != null) {
                    mAdapter.setGifresMap(gifresMap);
                }
            }
        }
    }

    protected BaseChatMsgAdapter createMsgAdapter() {
        // Factory that initXListView calls; subclasses can return another adapter built over the
        // same mMsgList.
        return new ChatMsgViewAdapter(mActivity, mMsgList, mConversation, mPresenter);
    }

    protected void initXListView(View view) {
        xListView = (XListView) view.findViewById(R.id.xlistview);
        mAdapter = createMsgAdapter();
        xListView.setAdapter(mAdapter);
        // TRANSCRIPT_MODE_NORMAL scrolls to newly added items only when the last item is already
        // visible.
        xListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        // Load-more is off and pull-to-refresh is on, so onRefresh is the hook for loading older
        // history.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
        // Needs mBottomView from initBottomTools and the input method manager from
        // initSystemManager.
        xListView.setBottomViewAndSoftInput(mInputMethodManager, mBottomView.getExpressionButton());
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            // Keyed by how many items lie after listSelection; each entry keeps the height and
            // bottom of the list's last child seen at that distance.
            private SparseArray<ItemRecord> recordSp = new SparseArray<>(0);

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Once the list comes to rest with its last item visible, the unread count and the
                // new-message bar are cleared.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView != null
                        && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    mCurrentUnreadMsgNum = 0;
                    hideNewMsgView();
                }
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // listSelection is frozen while the order dialog is showing.
                if (orderListDialogHelper == null || !orderListDialogHelper.isShow()) {
                    listSelection = firstVisibleItem + visibleItemCount;
                }
                View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                if (lastChild != null) {
                    // Example: 50 items, first visible 40, 8 visible gives listSelection 48 and
                    // key 2.
                    int key = totalItemCount - listSelection;
                    ItemRecord record = recordSp.get(key);
                    if (record == null) {
                        record = new ItemRecord();
                    }
                    record.height = lastChild.getHeight();
                    record.bottom = lastChild.getBottom();
                    recordSp.append(key, record);
                }
                // The jump button is shown only while more than half a screen of content lies
                // below the view.
                if (isExceedHalfScreen(listView, totalItemCount)) {
                    ViewUtils.setViewVisibility(mIvJumpBottom, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(mIvJumpBottom, View.GONE);
                }
            }

            // 判断最后可见项之后的内容高度是否超过半屏
            private boolean isExceedHalfScreen(AbsListView listView, int totalItemCount) {
                try {
                    int halfScreenHeight = getResources().getDisplayMetrics().heightPixels / 2;
                    int hiddenHeight = 0;
                    for (int position = totalItemCount; position > listSelection; position--) {
                        ItemRecord record = recordSp.get(totalItemCount - position);
                        if (record != null) {
                            hiddenHeight += record.height;
                            if (hiddenHeight > halfScreenHeight) {
                                return true;
                            }
                        }
                    }
                    ItemRecord record = recordSp.get(totalItemCount - listSelection);
                    if (record != null && hiddenHeight + (record.bottom - listView.getHeight()) > halfScreenHeight) {
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public void onXScrolling(View scrollView) {
            }

            // 记录列表项的高度和底部位置
            class ItemRecord {
                /**
                 * Height and bottom of the last child, read in onScroll.
                 */
                int height = 0;
                int bottom = 0;
            }
        });
    }

    protected boolean checkNeedLogin() {
        // Returns true only when there is no activity; otherwise it returns false even while a
        // login has been started.
        if (mActivity == null) {
            return true;
        }
        if (!mActivity.isLogin()) {
            mActivity.gotoLogin(new YXUserService.LoginResultListener() {
                @Override
                public void onLoginResult(int result) {
                    // Result 1 fetches user info, result 3 finishes the activity, and any other
                    // result is ignored.
                    switch (result) {
                        case 1:
                            getLoginInfo();
                            break;
                        case 3:
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return false;
    }

    protected void getLoginInfo() {
        if (mActivity == null) {
            return;
        }
        // The loading view stays up until onSuccessUserInfo hides it, or until a null user or a
        // failure hides it directly.
        displayInnerLoadView();
        mActivity.getUserInfo(new PluginUserInvokeListener() {
            @Override
            public void sucess(YXUserInfo userInfo) {
                // The field is overwritten even with null, so a failed fetch clears any previous
                // user.
                mUserInfo = userInfo;
                if (mUserInfo != null) {
                    onSuccessUserInfo();
                } else {
                    hideInnerLoadView();
                }
            }

            @Override
            public boolean fail() {
                hideInnerLoadView();
                return super.fail();
            }
        });
    }

    protected void onSuccessUserInfo() {
        // Subclasses extending this should keep hiding the loading view that getLoginInfo showed.
        hideInnerLoadView();
    }

    protected void showLabel() {
        // Labels are looked up by contact type, customer number and channel; an empty or null
        // result keeps the previous labels.
        if (mConversation != null && mUserInfo != null) {
            List<ChatLabelEntity> labels = ChatLabelManager.getInstance().getChatLabel(that,
                    mConversation.getContactType(), mUserInfo.custNum, mConversation.getChannelId());
            if (chatLabels != null && labels != null && !labels.isEmpty()) {
                chatLabels.clear();
                chatLabels.addAll(labels);
            }
        }
        // With no labels it stops after updating visibility; otherwise it refreshes the shortcut
        // adapter, which exists only when labels are supported.
        if (canNotUpdateLabelView(chatLabels, mCommentLabelView, mShortcutView)) {
            return;
        }
        SuningLog.i(TAG, "fun#showLabel:" + chatLabels);
        if (shortcutBtnAdapter != null) {
            shortcutBtnAdapter.notifyDataSetChanged();
        }
    }

    protected void checkEditTextContent() {
        if (mBottomView == null || mBottomView.getContentEditText() == null) {
            return;
        }
        String content = mBottomView.getContentEditText().getText().toString().trim();
        if (checkDeviceNetwork()) {
            if (mUserInfo != null) {
                mBottomView.getContentEditText().setText("");
                if (!TextUtils.isEmpty(content)) {
                    sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEXT, content.startsWith("www.") ? "http://" + content : content, null, "");
                }
            } else {
                // Without user info a toast is shown and the typed text stays in the box.
                displayToast(getString(R.string.get_user_info_failed));
            }
        }
    }

    public boolean checkDeviceNetwork() {
        // Shows a toast and returns false when no network is available.
        if (NetworkUtil.isNetworkAvailable(that)) {
            return true;
        }
        displayToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
        return false;
    }

    @Override
    public void clickPlus() {
        // Toggles the more-tools panel using mIsToolCancel and does nothing if any bottom bar part
        // is missing.
        if (mBottomView == null || mBottomLL == null || mBottomView.getToolsBtn() == null
                || mBottomView.getGifView() == null || mBottomView.getMoreChatItemMgr() == null
                || mBottomView.getExpressionButton() == null) {
            return;
        }
        mBottomView.getToolsBtn().setRotation(0);
        // Opening sets the flag, stops voice recording, hides the GIF view, and slides the bottom
        // layout in only when neither the keyboard nor the panel was showing.
        if (!mIsToolCancel) {
            mBottomView.getExpressionButton().setBackgroundResource(R.drawable.bg_chat_tools_emoji);
            mIsToolCancel = true;
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430602$@$143060202");
            mBottomView.dismissRecordVoice();
            mBottomView.getGifView().hideGifView();
            if (!InputManagerUtils.isInputMethodShow() && !mBottomView.getMoreChatItemMgr().isShow()) {
                mBottomLL.startAnimation(AnimationUtils.loadAnimation(
                        mActivity.that, R.anim.activity_translate_in));
            }
            if (mBottomView.getMoreChatItemMgr() != null) {
                // When the panel was not showing, only controlGifInputBottomView runs; otherwise
                // the panel is shown now if the keyboard is down, or from the keyboard-hidden
                // callback, and the plus button rotates to the close icon.
                if (!mBottomView.getMoreChatItemMgr().isShow()) {
                    mBottomView.controlGifInputBottomView(false, false, true);
                } else {
                    if (that != null) {
                        if (!InputManagerUtils.isInputMethodShow()) {
                            mBottomView.getMoreChatItemMgr().show(true);
                            if (mBottomView.getMoreChatItemMgr().getAdapter() != null) {
                                mBottomView.getMoreChatItemMgr().getAdapter().notifyDataSetChanged();
                            }
                            if (mInputMethodManager != null && mBottomView.getContentEditText() != null) {
                                mInputMethodManager.hideSoftInputFromWindow(
                                        mBottomView.getContentEditText().getWindowToken(), 0);
                            }
                        } else { // 软键盘还在显示中,等回调后处理
                            if (mInputMethodManager != null && mBottomView.getContentEditText() != null) {
                                mInputMethodManager.hideSoftInputFromWindow(
                                        mBottomView.getContentEditText().getWindowToken(), 0);
                            }
                            InputManagerUtils.getInstance().registerInputMethodListener(
                                    new InputManagerUtils.IInputMethodListener() {

                                        @Override
                                        public void hide() {
                                            mBottomView.getMoreChatItemMgr().show(true);
                                            if (mBottomView.getMoreChatItemMgr().getAdapter() != null) {
                                                mBottomView.getMoreChatItemMgr().getAdapter().notifyDataSetChanged();
                                            }
                                        }
                                    });
                        }
                    }
                    mBottomView.getToolsBtn().setBackgroundResource(R.drawable.bg_chat_tools_more);
                    Animation rotate = AnimationUtils.loadAnimation(that, R.anim.chat_tools_rotate);
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mBottomView != null && mBottomView.getToolsBtn() != null) {
                                mBottomView.getToolsBtn().setBackgroundResource(R.drawable.close_tools);
                                mBottomView.getToolsBtn().clearAnimation();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    mBottomView.getToolsBtn().startAnimation(rotate);
                }
            }
            // Opening the tools panel also leaves voice mode.
            if (isVoiceShow) {
                mBottomView.setModeKeyboard(false);
                isVoiceShow = false;
            }
        } else {
            // Closing clears the flag and slides the bottom layout down as recoveryBottomView
            // does, but over 50 ms, then rotates the button back and hides the panels when the
            // rotation ends.
            mIsToolCancel = false;
            int shortcutHeight = mShortcutView == null ? 0 : mShortcutView.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
                    mBottomLL.getHeight()
                            - mBottomView.getEditLayout().getHeight()
                            - shortcutHeight);
            animation.setDuration(50L);
            animation.setFillAfter(true);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            mBottomLL.startAnimation(animation);
            mBottomView.getToolsBtn().setBackgroundResource(R.drawable.close_tools);
            Animation rotate = AnimationUtils.loadAnimation(that, R.anim.chat_tools_rotate_contrary);
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mBottomView != null && mBottomView.getToolsBtn() != null) {
                        mBottomView.getToolsBtn().setBackgroundResource(R.drawable.bg_chat_tools_more);
                        mBottomView.getToolsBtn().setRotation(45);
                        if (mBottomView.getExpressionButton() != null) {
                            mBottomView.getExpressionButton()
                                    .setBackgroundResource(R.drawable.bg_chat_tools_emoji);
                        }
                        mBottomLL.clearAnimation();
                        mBottomLL.invalidate();
                        mBottomView.getMoreChatItemMgr().dismiss();
                        if (mBottomView.getGifView().getBottomBiaoQinLayout() != null) {
                            mBottomView.getGifView().getBottomBiaoQinLayout().setVisibility(View.GONE);
                        }
                        mBottomView.hideFromVoiceMode();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            mBottomView.getToolsBtn().startAnimation(rotate);
            // The keyboard is also dismissed when the panel closes.
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(
                        mBottomView.getContentEditText().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void emoji() {
        if (mBottomView == null || mBottomLL == null) {
            return;
        }
        YunXinDepend.getInstance().setClickEvent("1430202");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430602$@$143060201");
        // showEmoji returns the new voice flag, and the more panel is shown without its animation
        // if it was hidden.
        isVoiceShow = mBottomView.showEmoji(isVoiceShow);
        if (!InputManagerUtils.isInputMethodShow() && !mBottomView.getMoreChatItemMgr().isShow()) {
            mBottomLL.startAnimation(AnimationUtils.loadAnimation(
                    mActivity.that, R.anim.activity_translate_in));
        }
        if (!mBottomView.getMoreChatItemMgr().isShow()) {
            mBottomView.getMoreChatItemMgr().show(false);
        }
        // If the tools panel was open, the plus button is turned back.
        changePlusState();
    }

    @Override
    public void clickVoice() {
        checkVoicePermission();
    }

    @Override
    public void onTouchDown() {
        // Any pending keyboard-hidden listener from doVoice or clickPlus is dropped first, so it
        // cannot fire after this touch.
        InputManagerUtils.getInstance().unRegisterInputMethodListener();
        // The bottom bar collapses only when the keyboard is down and the more panel is showing.
        if (InputManagerUtils.isInputMethodShow()) {
            return;
        }
        if (mBottomView != null && !mBottomView.getMoreChatItemMgr().isShow()) {
            return;
        }
        recoveryBottomView();
    }

    @Override
    public void sendVoice(VoiceRecorder recorder) {
        // A null recorder is ignored; the recorded file is sent as a voice message.
        if (recorder != null) {
            sendMessage(MessageConstant.SendMsgType.MSG_TYPE_VOICE, "", new File(recorder.getVoiceFilePath()), "");
        }
    }

    @Override
    public void controlBottomView() {
        if (mBottomView == null) {
            return;
        }
        // Restores the input area, turns back the plus button and leaves voice mode if it was
        // active.
        mBottomView.controlGifInputBottomView(false, true, false);
        changePlusState();
        if (isVoiceShow) {
            mBottomView.hideVoiceMode();
            isVoiceShow = false;
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Pull-to-refresh lands here; this base class loads nothing.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onResendMessage(final int position, MsgEntity msg) {

    }

    @Override
    public void sendMessage() {
        // A disabled user gets a toast, and the typed text is discarded instead of sent.
        if (ConnectionManager.getInstance().isUserDisable() && mActivity != null && mBottomView != null) {
            displayToast("\u60a8\u56e0\u53d1\u9001\u8fdd\u89c4\u5185\u5bb9\uff0c\u65e0\u6cd5\u53d1\u9001\u6d88\u606f\uff0c\u5982\u6709\u7591\u95ee\uff0c\u8bf7\u8054\u7cfb4001234567");
            mBottomView.getContentEditText().setText("");
            return;
        }
        checkEditTextContent();
    }

    @Override
    public void doSelectAppoint() {
    }

    @Override
    public void doSelectProduct() {
    }

    @Override
    public void appoint(TemplateMsgEntity.EventObj eventObj) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed for the host to handle.
        return false;
    }

    @Override
    public boolean hasOrder() {
        return false;
    }


    public String getPagerStatistics() {
        // Returns null in this base class; subclasses override it.
        return null;
    }

    @Override
    public boolean isSuper() {
        return false;
    }

    @Override
    public void arbitration() {

    }

}
