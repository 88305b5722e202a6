/*
 * Builds the chat input bar. It holds a text field, a send button, emoji and voice toggles, a
 * tools button that opens a panel of extra actions, and a hold-to-record voice strip. Taps,
 * tools-panel picks, typing and finished recordings are each turned into a call on one
 * IChatBottomViewListener, so the screen decides what every action does. Setup has an order: the
 * constructor inflates the layout, init binds the children and listeners, initData supplies the
 * input method manager, and initGifViewPager creates the emoji panel. Several methods do nothing,
 * or need those fields, until these steps have run. When a panel needs the soft keyboard gone
 * first, it waits for the keyboard's hide callback through InputManagerUtils.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.helper.GifExpressionViewMgr;
import com.mivaro.mobile.yunxin.ui.helper.MoreChatItemViewMgr;
import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;
import com.mivaro.mobile.yunxin.ui.helper.text.ChatTextWatcher;
import com.mivaro.mobile.yunxin.ui.helper.text.SmartAssociationWatcher;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.view.textview.AtEditText;

/**
 * Acts as its own click, item-click and record listener, so those callbacks all land in onClick,
 * onItemClick, onShowVoiceTip and onSendVoice below.
 */
public class YXChatToolsView extends RelativeLayout implements OnClickListener, AdapterView.OnItemClickListener, YXChatRecordVoiceView.RecordListener {

    /**
     * Set only by init and null before it; the handler and controlGifInputBottomView check it, and
     * code that casts it expects a SuningBaseActivity.
     */
    private Context mContext;
    private AtEditText mEditTextContent;
    protected ImageButton mExpressionButton;
    protected ImageButton mToolsBtn;
    protected TextView mBtnSend;
    protected LinearLayout mEditLayout;
    protected LinearLayout mEditSurface;
    protected LinearLayout mSendMessageLL;
    protected LinearLayout mPressToSpeak;
    protected GifExpressionViewMgr mGifExpressionView;
    protected MoreChatItemViewMgr mMoreChatItemMgr;
    /**
     * Set only by initData; while it is null, controlGifInputBottomView does nothing and the
     * keyboard helpers skip their calls.
     */
    protected InputMethodManager mInputMethodManager;
    protected ImageView mVoice;
    protected TextView mTvPressToSpeak;
    protected SmartAssociationWatcher chatTextWatcher;
    private IChatBottomViewListener mHandleListener;
    private MoreChatItemViewMgr.ChatItemShowListener mChatItemShowListener;
    /**
     * Hold-to-record strip; it is opened by showRecordVoice and closed by dismissRecordVoice and
     * hideFromVoiceModeNoCursor.
     */
    private YXChatRecordVoiceView mPressToSpeakLL;
    /**
     * Read once in the constructor; when true, voice mode keeps the text row, and recording only
     * hides the cursor instead of opening the record strip.
     */
    private boolean isUseRecognizeVoice = false;//是否使用语音转文本

    /**
     * 智能联想输入监听接口
     **/
    private SmartAssociationWatcher.OnAssociationInputListener mAssociationListener;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Guards against a message that arrives before init has set the context.
            if (mContext == null) {
                return;
            }
            // The context is cast to SuningBaseActivity, so init must be given one or this cast
            // throws.
            Animation operatingAnim = AnimationUtils.loadAnimation(((SuningBaseActivity) mContext).that, R.anim
                    .chat_tools_init_rotate);
            operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null != mToolsBtn) {
                        mToolsBtn.setBackgroundResource(R.drawable.bg_chat_tools_more);
                        mToolsBtn.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mToolsBtn.startAnimation(operatingAnim);
        }
    };

    /**
     * The switch is read before inflating; inflate attaches the layout to this view, which is what
     * lets init find the children by id.
     */
    public YXChatToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        isUseRecognizeVoice = YxSwitchManager.getInstance().getNeedUseRecognizeVoiceSwitch(context);
        inflate(context, R.layout.item_chat_bottom_tools, this);
    }

    /**
     * Must run after construction and before the other methods here, since it assigns every child
     * field they use.
     */
    public void init(Context mContext) {
        this.mContext = mContext;
        mEditTextContent = (AtEditText) findViewById(R.id.et_sendmessage);
        mEditTextContent.clearFocus();
        mToolsBtn = (ImageButton) findViewById(R.id.quick_ask_image);
        mToolsBtn.setOnClickListener(this);
        mToolsBtn.setBackgroundResource(R.drawable.show_tools);
        mHandler.sendEmptyMessageDelayed(0, 500);
        mBtnSend = (TextView) findViewById(R.id.send_btn);
        mBtnSend.setOnClickListener(this);
        // Send starts disabled; the watcher created below is handed the send button together with
        // the input rows.
        mBtnSend.setEnabled(false);
        mEditSurface = (LinearLayout) findViewById(R.id.ll_input_surface);
        mEditLayout = (LinearLayout) findViewById(R.id.ll_anniu);
        mSendMessageLL = (LinearLayout) findViewById(R.id.ll_et_sendmessage);
        mSendMessageLL.setOnClickListener(this);
        mEditTextContent.setOnTouchListener(new OnEditTouchListener());
        // Within this class the watcher is attached to the text field only in
        // setAssociationListener, so forwarding typed text to sendInputingMsg depends on that
        // call.
        chatTextWatcher = new SmartAssociationWatcher(mEditLayout, mSendMessageLL, mEditTextContent, mBtnSend);
        chatTextWatcher.setInputListener(new ChatTextWatcher.OnTextInputListener() {
            @Override
            public void onTextInput(String text) {
                if (mHandleListener != null) {
                    mHandleListener.sendInputingMsg(text);
                }
            }
        });
        mExpressionButton = (ImageButton) findViewById(R.id.expression_btn);
        mExpressionButton.setOnClickListener(this);
        mMoreChatItemMgr = new MoreChatItemViewMgr(this);
        // The same video/voice switch goes to the panel through setNeedVideo and also decides the
        // voice toggle's visibility below.
        mMoreChatItemMgr.setNeedVideo(YunXinSwitch.getConfigVideoVoiceSwitch(mContext));
        mMoreChatItemMgr.setNeedOrderSelect(YunXinSwitch.getConfigOrderSelectSwitch(mContext));
        mMoreChatItemMgr.setOnItemClickListener(this);
        mVoice = (ImageView) findViewById(R.id.btn_voice);
        mVoice.setOnClickListener(this);
        mVoice.setVisibility(YunXinSwitch.getConfigVideoVoiceSwitch(mContext) ? VISIBLE : GONE);
        mPressToSpeak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
        mTvPressToSpeak = (TextView) findViewById(R.id.tv_press_to_speak);
        mPressToSpeakLL = (YXChatRecordVoiceView) findViewById(R.id.chat_tools_record_ll);
        mPressToSpeakLL.setRecordListener(this);
    }

    /**
     * The only place the input method manager is set; a null activity, or a null that field,
     * leaves it null.
     */
    public void initData(SuningBaseActivity activity) {
        if (activity != null && activity.that != null) {
            mInputMethodManager = (InputMethodManager) activity.that.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Creates the emoji panel manager over the text field; showEmoji dereferences it, so this must
     * run first.
     */
    protected void initGifViewPager(Activity that) {
        if (that != null) {
            mGifExpressionView = new GifExpressionViewMgr(that, this, mEditTextContent);
        }
    }

    /**
     * 控制输入区域的下面tabView的显示和隐藏（表情、图片和菜单等）
     *
     * @param showGifView         是否显示表情界面
     * @param dismissPressToSpeak 是否隐藏语音
     * @param isShowTools         是否显示菜单
     */
    public void controlGifInputBottomView(boolean showGifView, boolean dismissPressToSpeak, boolean isShowTools) {
        // 如果没有初始化(没有初始化表情或附加功能view)没有初始化。则不能显示对应的功能
        if (mInputMethodManager == null || mContext == null || mMoreChatItemMgr == null) {
            return;
        }
        // Emoji branch: the keyboard is hidden first. If it is still on screen, showing the panel
        // waits for the registered hide callback rather than opening while the keyboard is up.
        if (showGifView) {
            mEditTextContent.requestFocus();
            mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
            mExpressionButton.setBackgroundResource(R.drawable.bg_chat_tools_keyword);
            if (mGifExpressionView != null) {
                // With the keyboard already down, the panel opens at once.
                if (!InputManagerUtils.isInputMethodShow()) {
                    mGifExpressionView.showGifView();
                } else {
                    InputManagerUtils.getInstance().registerInputMethodListener(new InputManagerUtils.IInputMethodListener() {
                        @Override
                        public void hide() {
                            mGifExpressionView.showGifView();
                        }
                    });
                }
            }
        } else {// 隐藏gif表情界面
            if (mGifExpressionView != null) {
                mGifExpressionView.hideGifView();
            }
            mExpressionButton.setBackgroundResource(R.drawable.bg_chat_tools_emoji);
        }
        // Tools branch: for example, with the keyboard open the button starts its rotation, the
        // keyboard is hidden and the panel opens only in the hide callback. The close_tools image
        // is set right away either way.
        if (isShowTools) {
            mToolsBtn.startAnimation(AnimationUtils.loadAnimation(((SuningBaseActivity) mContext).that, R.anim.chat_tools_rotate));
            mEditTextContent.requestFocus();
            if (!InputManagerUtils.isInputMethodShow()) {
                mMoreChatItemMgr.show(true);
                if (mMoreChatItemMgr.getAdapter() != null) {
                    mMoreChatItemMgr.getAdapter().notifyDataSetChanged();
                }
            } else {
                mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                InputManagerUtils.getInstance().registerInputMethodListener(new InputManagerUtils.IInputMethodListener() {
                    @Override
                    public void hide() {
                        mMoreChatItemMgr.show(true);
                        if (mMoreChatItemMgr.getAdapter() != null) {
                            mMoreChatItemMgr.getAdapter().notifyDataSetChanged();
                        }

                    }
                });
            }

            mToolsBtn.setBackgroundResource(R.drawable.close_tools);
        } else {
            // Not showing tools closes the panel on every call, including the emoji toggles from
            // showEmoji.
            mMoreChatItemMgr.toolsDismiss();
        }
        // Runs after both panel branches. False just hides the keyboard. True also dismisses the
        // tools panel and the record strip, and unregisters the input method listener, which is
        // where the deferred showGifView or show(true) calls were registered.
        if (!dismissPressToSpeak) {
            mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
        } else {
            hideVoiceAndUnRegisterInput();
        }
    }

    /**
     * Also used by onStop; it clears the tools panel, closes recording with the cursor restored,
     * and drops the keyboard hide listener.
     */
    public void hideVoiceAndUnRegisterInput() {
        if (mMoreChatItemMgr != null) {
            mMoreChatItemMgr.dismiss();
        }
        dismissRecordVoice();
        InputManagerUtils.getInstance().unRegisterInputMethodListener();
    }

    /**
     * Toggles the emoji panel, leaving voice mode first with the keyboard hidden. Example: if the
     * panel is gone, controlGifInputBottomView(true, false, false) shows it and sets the keyboard
     * icon. If the panel is visible, it is hidden and the keyboard is toggled back when the
     * manager is active. The result is false whichever branch runs.
     */
    public boolean showEmoji(boolean isVoiceMode) {
        if (isVoiceMode) {
            setModeKeyboard(false);
            dismissRecordVoice();
            isVoiceMode = false;
        }
        // mGifExpressionView must exist here, so initGifViewPager has to have run.
        if (mGifExpressionView.isGone()) {
            mEditTextContent.requestFocus();
            controlGifInputBottomView(true, false, false);
        } else if (mGifExpressionView.isVisible()) {
            controlGifInputBottomView(false, false, false);
            if (mInputMethodManager != null && mInputMethodManager.isActive()) {
                mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return isVoiceMode;
    }

    /**
     * With recognition on, the text row stays and the press-to-speak bar stays hidden; otherwise
     * the text row and send button are hidden and the press-to-speak bar is shown.
     */
    public void setModeVoice() {
        hideKeyboard();
        mVoice.setBackgroundResource(R.drawable.bg_chat_tools_keyword);
        if (isUseRecognizeVoice) {
            mSendMessageLL.setVisibility(VISIBLE);
            mPressToSpeak.setVisibility(GONE);
        } else {
            mSendMessageLL.setVisibility(GONE);
            mBtnSend.setVisibility(GONE);
            mPressToSpeak.setVisibility(VISIBLE);
        }
    }

    /**
     * Back to text input: the send button shows only if the trimmed text is non-empty (two spaces
     * keep it hidden), and the record strip is closed with the cursor made visible again.
     */
    public void hideFromVoiceMode() {
        hideKeyboard();
        mVoice.setBackgroundResource(R.drawable.bg_chat_tools_voice);
        mSendMessageLL.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            mBtnSend.setVisibility(GONE);
        } else {
            mBtnSend.setVisibility(VISIBLE);
        }
        mPressToSpeak.setVisibility(GONE);
        dismissRecordVoice();
    }

    /**
     * Same as hideFromVoiceMode, except the strip is closed directly, so cursor visibility stays
     * as it was, for example hidden by showRecordVoice.
     */
    public void hideFromVoiceModeNoCursor() {
        hideKeyboard();
        mVoice.setBackgroundResource(R.drawable.bg_chat_tools_voice);
        mSendMessageLL.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            mBtnSend.setVisibility(GONE);
        } else {
            mBtnSend.setVisibility(VISIBLE);
        }
        mPressToSpeak.setVisibility(GONE);

        mPressToSpeakLL.closeVoice();
    }

    /**
     * The null checks let this run before initData, or before the field is attached to a window
     * and has no token.
     */
    public void hideKeyboard() {
        if (mInputMethodManager != null) {
            if (mEditTextContent != null) {
                IBinder windowToken = mEditTextContent.getWindowToken();
                if (windowToken != null) {
                    mInputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
    }

    /**
     * hideVoiceMode runs first so the text row is visible and focused. The keyboard is toggled
     * only when asked and the manager is active; otherwise it is hidden. In recognition mode the
     * caret then moves to the end, so the text hello gives setSelection(5).
     */
    public void setModeKeyboard(boolean isShowKeyboard) {
        hideVoiceMode();
        if (mInputMethodManager != null) {
            if (mInputMethodManager.isActive() && isShowKeyboard) {
                mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
            }
        }
        if (isUseRecognizeVoice && isShowKeyboard) {
            CharSequence text = mEditTextContent.getText();
            int currentPos = 0;
            if (text != null) {
                currentPos = text.length();
            }
            mEditTextContent.setSelection(currentPos);
        }
    }

    /**
     * Focusability is restored before requestFocus, which only succeeds on a focusable view; the
     * send button then follows the same trimmed-text rule as above.
     */
    public void hideVoiceMode() {
        mVoice.setBackgroundResource(R.drawable.bg_chat_tools_voice);
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.requestFocus();
        mSendMessageLL.setVisibility(VISIBLE);
        mPressToSpeak.setVisibility(GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            mBtnSend.setVisibility(GONE);
        } else {
            mBtnSend.setVisibility(VISIBLE);
        }
    }


    /**
     * Each tap is routed by view id to the screen's listener; with no listener set, taps do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (mHandleListener == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_voice) {
            mHandleListener.clickVoice();

        } else if (i == R.id.quick_ask_image) {
            mHandleListener.clickPlus();

        } else if (i == R.id.send_btn) {
            mHandleListener.sendMessage();

        } else if (i == R.id.ll_et_sendmessage) {
            mHandleListener.controlBottomView();

        } else if (i == R.id.expression_btn) {
            mHandleListener.emoji();

        }
    }

    /**
     * ACTION_DOWN asks the item-show listener to scroll to the bottom, and ACTION_UP asks the
     * screen to adjust the bottom panels. Returning false lets the text field still handle the
     * touch for focus and caret.
     */
    private class OnEditTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (mChatItemShowListener != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mChatItemShowListener.onScrollToBottom();
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (mHandleListener != null)
                    mHandleListener.controlBottomView();
            }
            return false;
        }
    }

    public void setListener(IChatBottomViewListener handleListener) {
        this.mHandleListener = handleListener;
    }

    /**
     * 设置智能联想输入监听
     */
    public void setAssociationListener(SmartAssociationWatcher.OnAssociationInputListener listener) {
        // The watcher is attached only when the listener is non-null and init has run; a call
        // before init stores the listener but attaches nothing.
        mAssociationListener = listener;
        if (mAssociationListener != null && mEditTextContent != null && chatTextWatcher != null) {
            chatTextWatcher.setAssociationListener(mAssociationListener);
            mEditTextContent.addTextChangedListener(chatTextWatcher);
        }
    }

    /**
     * Maps the tapped tools item's id to one listener call; the evaluation item fires only while
     * its view is enabled, and ids not listed are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mHandleListener == null) {
            return;
        }
        // The adapter's items must be MoreChatItemViewMgr.Item, or this cast throws.
        int id = ((MoreChatItemViewMgr.Item) adapterView.getItemAtPosition(i)).getId();
        if (id == MoreChatItemViewMgr.ITEM_ID_PHOTO) {
            mHandleListener.gallery();

        } else if (id == MoreChatItemViewMgr.ITEM_ID_CAMERA) {
            mHandleListener.camera();

        } else if (id == MoreChatItemViewMgr.ITEM_ID_VIDEO) {
            mHandleListener.video();

        } else if (id == MoreChatItemViewMgr.ITEM_ID_ORDER) {
            mHandleListener.order();

        } else if (id == MoreChatItemViewMgr.ITEM_ID_ARBITRATION) {
            mHandleListener.arbitration();

        } else if (id == MoreChatItemViewMgr.ITEM_ID_EVALUATION && view.isEnabled()) {
            mHandleListener.evaluation();

        } else if (id == MoreChatItemViewMgr.ITEM_ID_PRODUCT) {
            mHandleListener.doSelectProduct();

        } else if (id == MoreChatItemViewMgr.ITEM_ID_APPOINT) {
            mHandleListener.doSelectAppoint();

        } else if (id == MoreChatItemViewMgr.ITEM_ID_COUPON) {
            mHandleListener.gotoCouponListPage();

        }
    }

    public AtEditText getContentEditText() {
        return mEditTextContent;
    }

    public GifExpressionViewMgr getGifView() {
        return mGifExpressionView;
    }

    public ImageButton getExpressionButton() {
        return mExpressionButton;
    }

    public ImageButton getToolsBtn() {
        return mToolsBtn;
    }

    public MoreChatItemViewMgr getMoreChatItemMgr() {
        return mMoreChatItemMgr;
    }

    public TextView getBtnSend() {
        return mBtnSend;
    }

    public LinearLayout getEditLayout() {
        return mEditLayout;
    }

    public LinearLayout getEditSurface() {
        return mEditSurface;
    }

    /**
     * With recognition on, recording only hides the cursor; otherwise the record strip is opened
     * with the activity and the conversation.
     */
    public void showRecordVoice(SuningBaseActivity activity, ConversationEntity conversationEntity) {
        if (isUseRecognizeVoice) {
            mEditTextContent.setCursorVisible(false);
        } else {
            mPressToSpeakLL.openVoice(activity, conversationEntity);
        }
    }

    /**
     * Undoes either path of showRecordVoice: it closes the strip and makes the cursor visible
     * again.
     */
    public void dismissRecordVoice() {
        mPressToSpeakLL.closeVoice();
        mEditTextContent.setCursorVisible(true);
    }

    /**
     * With closeAudioMode and recognition both on, this clears the panels and recording, returns
     * to text mode with the keyboard hidden, and returns false. Otherwise it only hides a showing
     * keyboard and returns the argument unchanged.
     */
    public boolean onStop(boolean closeAudioMode) {
        if (closeAudioMode && isUseRecognizeVoice) {
            hideVoiceAndUnRegisterInput();
            setModeKeyboard(false);
            closeAudioMode = false;
        } else {
            if (InputManagerUtils.isInputMethodShow()) {
                hideKeyboard();
            }
        }
        return closeAudioMode;
    }

    /**
     * Record strip callback; its status text is shown on the press-to-speak label.
     */
    @Override
    public void onShowVoiceTip(String msg) {
        mTvPressToSpeak.setText(msg);
    }

    /**
     * Passes a finished recording on to the screen; it is dropped if no listener is set.
     */
    @Override
    public void onSendVoice(VoiceRecorder recorder) {
        if (mHandleListener != null) {
            mHandleListener.sendVoice(recorder);
        }
    }

    public ImageView getVoice() {
        return mVoice;
    }

    /**
     * Callbacks the chat screen implements; onClick, onItemClick, the text watcher and onSendVoice
     * each forward to one of them.
     */
    public interface IChatBottomViewListener {
        void clickVoice();

        void clickPlus();

        void sendMessage();

        void controlBottomView();

        void emoji();

        void gallery();

        void camera();

        void order();

        void video();

        void arbitration();

        void evaluation();

        void doSelectProduct();

        void doSelectAppoint();

        void gotoCouponListPage();

        void sendInputingMsg(String inputContent);

        void sendVoice(VoiceRecorder recorder);
    }

    /**
     * Kept for the touch listener, and passed to the tools panel only if init has already created
     * it, so this should be called after init.
     */
    public void setOnChatItemShowListener(MoreChatItemViewMgr.ChatItemShowListener listener) {
        mChatItemShowListener = listener;
        if (mMoreChatItemMgr != null) {
            mMoreChatItemMgr.setOnChatItemShowListener(mChatItemShowListener);
        }
    }
}
