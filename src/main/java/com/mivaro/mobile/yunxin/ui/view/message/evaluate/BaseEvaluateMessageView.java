/*
 * Renders one chat message as a service rating form with five star levels, three "unsatisfied"
 * reason buttons, a free-text description entered in a dialog, and a submit button. Each star and
 * reason button keeps its selected state as a Boolean in its view tag, and these tags are the only
 * record that getEvaluateResult reads when it builds the EvaluationEntity handed to the presenter
 * on submit. The setFirstClick to setFiveClick methods each fix the whole row at once: tags,
 * drawables, result label and reason-row visibility. When showMessage is bound to a different
 * chat, it loads the stored evaluation from DataBaseManager and replays it through update, which
 * calls these same methods. The description lives in mEvaluateStrMemory, which the dialog, the
 * label and the built result all share.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMenuMessageView;

import java.util.List;

/**
 * @Description: 消息通用的评价view
 */
public abstract class BaseEvaluateMessageView extends BaseMenuMessageView implements View.OnClickListener{

    private static final String TAG = "EvaluateView";

    /**
     * Star levels from one to five; changeUnSatisfiedText compares a level with STAR_NUMBER_THREE
     * to decide whether the reason row is shown.
     */
    public static final int STAR_NUMBER_ONE = 1;

    public static final int STAR_NUMBER_TWO = 2;

    public static final int STAR_NUMBER_THREE = 3;

    public static final int STAR_NUMBER_FOUR = 4;

    public static final int STAR_NUMBER_FIVE = 5;


    private TextView mHeaderTV;

    private TextView mResultTV;

    private ImageView mStarOneIV;


    private ImageView mStarTwoIV;


    private ImageView mStarThreeIV;


    private ImageView mStarFourIV;


    private ImageView mStarFiveIV;

    // 不满意按钮
    private TextView mUnSatisfiedOneBTN;

    private TextView mUnSatisfiedTwoBTN;

    private TextView mUnSatisfiedThreeBTN;

    /**
     * Container of the three reason buttons; it is visible only for levels one to three.
     */
    private View mUnSatisfiedLayout;

    private TextView mCustomTV;

    private TextView mSubmitBTN;

    /**
     * Current description text; the dialog's edit result, restored database data and the submitted
     * entity all read or write this one buffer.
     */
    private StringBuilder mEvaluateStrMemory = new StringBuilder();

    /**
     * Created on first use and reused for every later opening.
     */
    private EvaluateDetailDialogFragment detailDialogFragment;

    /**
     * Entity loaded for the current chat, or built by the first getEvaluateResult call; later
     * results are written into this same object.
     */
    private EvaluationEntity mEvaluationEntity;

    private InputMethodManager mInputMethodManager;

    /**
     * Chat id of the last bound conversation; it tells a rebind of the same chat apart from a
     * switch to another one.
     */
    private String savedChatId;

    public BaseEvaluateMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_evaluate_view;
    }

    /**
     * @Description:获取数据库保存的评论数据
     */
    private EvaluationEntity querySavedEvaluation(){

       // The stored evaluation is looked up by the conversation's channel id and contact id, not
       // by chat id; the result may be null when nothing is stored.
       return DataBaseManager.queryEvaluation(context,mCurConversation.getChannelId(), mCurConversation.getContactId());
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity conversationEntity, List<MsgEntity> msgVoList, int listSize) {
        super.showMessage(activity, msgEntity, conversationEntity, msgVoList, listSize);
        // The input manager is fetched before the null check, so it is available even when no
        // conversation is bound.
        initInputManager();
        if (mCurConversation == null) {
            return;
        }
        // True unless a chat id was saved before and it equals the new one. Example: the first
        // bind has savedChatId null, which gives true; rebinding chat "A" after "A" gives false,
        // so stars, reason tags and text the user already changed are left as they are.
        boolean notSameChat = ! (!TextUtils.isEmpty(savedChatId) && savedChatId.equals(conversationEntity.getChatId()));
        savedChatId = conversationEntity.getChatId();
        SuningLog.i(TAG,"fun:showMessage:notSameChat"+notSameChat);
        if (notSameChat){
            //不是同一个chat
            mEvaluationEntity = querySavedEvaluation();
            if (mEvaluationEntity == null){
                SuningLog.i(TAG,"fun:showMessage:EvaluationEntitynull");
            }else {
                SuningLog.i(TAG,"fun:showMessage:EvaluationEntity"+mEvaluationEntity.toString());
            }
            // With nothing stored, an empty entity resets the view to five stars, no reasons
            // and no description.
            update(mEvaluationEntity == null ? new EvaluationEntity() : mEvaluationEntity);
        }
    }

    /**
     * Needs mActivity, which is set by the base class's showMessage; without it the manager stays
     * null and hideKeyboard does nothing.
     */
    protected void initInputManager() {
        if (mActivity != null){
            mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Replays a stored evaluation onto the form in three steps: star level from the opinion,
     * reason buttons from the unsatisfy string, then the description.
     */
    public void update(EvaluationEntity evaluationEntity) {
        if (evaluationEntity == null) {
            return;
        }
        // 刷新星级，无评价时默认5星
        if(!TextUtils.isEmpty(evaluationEntity.getOpinion())) {
            // An opinion that is non-empty but matches none of the five constants leaves the stars
            // as they are; only an empty opinion forces five stars.
            if (EvaluationEntity.OPTION_VALUE_VERY_MANYI.equals(evaluationEntity.getOpinion())) {
                // 5星
                setFiveClick();

            } else if (EvaluationEntity.OPTION_VALUE_MANYI.equals(evaluationEntity.getOpinion())) {
                // 4星
                setFourthClick();

            } else if (EvaluationEntity.OPTION_VALUE_YIBAN.equals(evaluationEntity.getOpinion())) {
                // 3星
                setThirdClick();

            } else if (EvaluationEntity.OPTION_VALUE_FMANYI.equals(evaluationEntity.getOpinion())) {
                // 2星
                setSecondClick();

            } else if (EvaluationEntity.OPTION_VALUE_VERY_FMANYI.equals(evaluationEntity.getOpinion())) {
                // 1星
                setFirstClick();

            }
        }else{
            setFiveClick();
        }
        setWitchSigned(evaluationEntity);
        // 刷新填写的内容
        if (!TextUtils.isEmpty(evaluationEntity.getDesp())) {
            // The buffer is cleared before the append, so a description from an earlier chat is
            // replaced rather than extended.
            mEvaluateStrMemory.delete(0, mEvaluateStrMemory.length());
            mEvaluateStrMemory.append(evaluationEntity.getDesp());
            mCustomTV.setText(mEvaluateStrMemory.toString());
        }else{
            mEvaluateStrMemory.delete(0, mEvaluateStrMemory.length());
            mCustomTV.setText("");
        }
    }

    /**
     * Runs once from findView; the header is shown only for a server-side message, and later binds
     * do not recompute it.
     */
    private void initHeader(){
        if (isServerMsg()){
            mHeaderTV.setVisibility(View.VISIBLE);
            mHeaderTV.setText("亲，请对我们的客服服务进行评价");
        }else {
            mHeaderTV.setVisibility(View.GONE);
        }
    }

    // 标记未满意内容
    private void setWitchSigned(EvaluationEntity evaluationEntity) {
        // An empty unsatisfy string clears all three buttons. Otherwise each button whose digit
        // occurs in the string is marked, for example "1,3" marks the first and third, and a
        // button whose digit is absent keeps whatever state it had.
        if (TextUtils.isEmpty(evaluationEntity.getUnsatisfy())) {
            // 清空原未满意
            markEvaluateNotUnSatisfied(mUnSatisfiedOneBTN);
            markEvaluateNotUnSatisfied(mUnSatisfiedTwoBTN);
            markEvaluateNotUnSatisfied(mUnSatisfiedThreeBTN);

        } else if (!TextUtils.isEmpty(evaluationEntity.getUnsatisfy())) {
            // 标记
            if (evaluationEntity.getUnsatisfy().contains("1")) {
                markEvaluateUnSatisfied(mUnSatisfiedOneBTN);
            }
            if (evaluationEntity.getUnsatisfy().contains("2")) {
                markEvaluateUnSatisfied(mUnSatisfiedTwoBTN);
            }
            if (evaluationEntity.getUnsatisfy().contains("3")) {
                markEvaluateUnSatisfied(mUnSatisfiedThreeBTN);
            }
        }
    }


    @Override
    public int[] getMenuItems() {
        return null;
    }

    /**
     * Wires every control to this listener and seeds the tags: all stars true, which is the
     * five-star state, and all reason buttons false. getEvaluateResult casts the star tags
     * directly, so they must be set here before any result is read.
     */
    @Override
    protected void findView() {
        super.findView();
        mHeaderTV = (TextView) findViewById(R.id.item_time);
        mResultTV = (TextView) findViewById(R.id.evaluate_result);
        mUnSatisfiedLayout = findViewById(R.id.un_satisfied_layout);
        mStarOneIV = (ImageView) findViewById(R.id.evaluate_star_one);
        mStarOneIV.setOnClickListener(this);
        mStarOneIV.setTag(true);
        mStarTwoIV = (ImageView) findViewById(R.id.evaluate_star_two);
        mStarTwoIV.setOnClickListener(this);
        mStarTwoIV.setTag(true);
        mStarThreeIV = (ImageView) findViewById(R.id.evaluate_star_three);
        mStarThreeIV.setOnClickListener(this);
        mStarThreeIV.setTag(true);
        mStarFourIV = (ImageView) findViewById(R.id.evaluate_star_four);
        mStarFourIV.setOnClickListener(this);
        mStarFourIV.setTag(true);
        mStarFiveIV = (ImageView) findViewById(R.id.evaluate_star_five);
        mStarFiveIV.setOnClickListener(this);
        mStarFiveIV.setTag(true);

        // 初始化未满意按钮
        mUnSatisfiedOneBTN = (TextView) findViewById(R.id.evaluate_fmanmi_one);
        mUnSatisfiedOneBTN.setTag(false);
        mUnSatisfiedOneBTN.setOnClickListener(this);
        mUnSatisfiedTwoBTN = (TextView) findViewById(R.id.evaluate_fmanmi_two);
        mUnSatisfiedTwoBTN.setTag(false);
        mUnSatisfiedTwoBTN.setOnClickListener(this);
        mUnSatisfiedThreeBTN = (TextView) findViewById(R.id.evaluate_fmanmi_three);
        mUnSatisfiedThreeBTN.setTag(false);
        mUnSatisfiedThreeBTN.setOnClickListener(this);
        mCustomTV = (TextView) findViewById(R.id.evaluate_more);
        mCustomTV.setEnabled(true);
        mCustomTV.setOnClickListener(this);
        mSubmitBTN = (TextView) findViewById(R.id.submit_btn);
        mSubmitBTN.setEnabled(true);
        mSubmitBTN.setOnClickListener(this);
        initHeader();
    }

    @Override
    public void onClick(View v) {
        // Star clicks first ask the presenter to hide the keyboard and then apply the full level.
        // Reason clicks toggle one button, submit hands the built result to the presenter, and the
        // description label opens the edit dialog.
        int i = v.getId();
        if (i == R.id.evaluate_star_one) {
            if(mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setFirstClick();

        } else if (i == R.id.evaluate_star_two) {
            if(mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setSecondClick();

        } else if (i == R.id.evaluate_star_three) {
            if(mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setThirdClick();

        } else if (i == R.id.evaluate_star_four) {
            if(mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setFourthClick();

        } else if (i == R.id.evaluate_star_five) {
            if(mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setFiveClick();

        } else if (i == R.id.evaluate_fmanmi_one) {
            setEvaluateUnSatisfiedStyle(mUnSatisfiedOneBTN);

        } else if (i == R.id.evaluate_fmanmi_two) {
            setEvaluateUnSatisfiedStyle(mUnSatisfiedTwoBTN);

        } else if (i == R.id.evaluate_fmanmi_three) {
            setEvaluateUnSatisfiedStyle(mUnSatisfiedThreeBTN);

        } else if (i == R.id.submit_btn) {
            // Submit is ignored until both the presenter and a conversation are bound; the entity
            // passed on is the same object that later results keep updating.
            if (mPresenter != null && mCurConversation != null){
                // 直接提交
                mPresenter.onEvaluateSubmit(getEvaluateResult(),mCurConversation);
            }

        } else if (i == R.id.evaluate_more) {
            showDialogFragment();
            if(mPresenter != null) {
                // Focus is released while the dialog is open; dismissDialogFragment gives it back
                // with changeFocus(true).
                mPresenter.changeFocus(false);
            }
        }
    }

    // 弹出自定义评价框
    private void showDialogFragment() {
        // Without an activity there is no FragmentManager to show the dialog with.
        if (mActivity == null){
            return;
        }
        try {
            if (detailDialogFragment == null) {
                detailDialogFragment = new EvaluateDetailDialogFragment();
                // The listener reads the field when it fires, and the field is never reset, so it
                // always closes the single reused dialog instance.
                detailDialogFragment.setEvaluationEditFinishListenr(new EvaluateDetailDialogFragment.EvaluationEditFinishListenr() {

                    @Override
                    public void onEditFinish(String editStr, boolean isEmpty) {
                        dismissDialogFragment(detailDialogFragment, editStr, isEmpty);
                    }
                });
            }
            FragmentManager fm = mActivity.getFragmentManager();
            // The tag "evaluate" identifies the dialog in the activity's fragment manager.
            detailDialogFragment.show(fm, "evaluate");
            // The current buffer is passed in after show, so the dialog opens with the text
            // entered previously.
            detailDialogFragment.setMemoryString(mEvaluateStrMemory.toString());
        } catch (Exception e) {
            // Any failure while showing, such as a fragment transaction error, is only logged and
            // the form stays as it was.
            SuningLog.e("fun:showDialogFragment error");
        }
    }


    // 关闭自定义评价框并保存填写内容
    private void dismissDialogFragment(DialogFragment target, String editStr, boolean isEmpty) {
        // Closes the dialog and hides the keyboard first, then stores the edited text.
        target.dismiss();
        hideKeyboard();
        // The buffer is always replaced with editStr. When isEmpty is true the label keeps its
        // previous text, while the buffer, and so the next submitted description, holds the new
        // string.
        mEvaluateStrMemory.delete(0, mEvaluateStrMemory.length());
        mEvaluateStrMemory.append(editStr);
        if (!isEmpty && mCustomTV != null) {
            mCustomTV.setText(mEvaluateStrMemory.toString());
        }
        if(mPresenter != null) {
            mPresenter.changeFocus(true);
        }
    }

    /**
     * <p/>
     * 描述: 设置星级是否选中 ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━ ━
     *
     * @param ivStar
     * @param clicked
     */
    private void setEvaluateStarStyle(ImageView ivStar, boolean clicked) {
        // Only the tag changes here; the drawables are set separately by each setXClick method.
        ivStar.setTag(Boolean.valueOf(clicked));
    }

    /**
     * <p/>
     * 描述:获得是否点击的判断 ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━ ━
     *
     * @param ivStar 评价的按钮
     * @return boolean
     */
    private boolean getEvaluateCommonTag(View ivStar) {
        // An untagged view counts as not selected, and it is tagged false so later reads find a
        // value.
        if (ivStar.getTag() == null) {
            ivStar.setTag(false);
            return false;

        } else {
            return (Boolean) ivStar.getTag();
        }
    }

    /**
     * <p/>
     * 描述: 点击星级时 根据分值显示或隐藏未满意选项。 ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━ ━
     *
     * @param score
     */
    private void changeUnSatisfiedText(int score) {

        // 1-3 显示
        // 4-5星 不显示
        if (score > STAR_NUMBER_THREE) {
            // Example: level 4 or 5 hides the row, level 3 shows it. Hiding does not clear the
            // reason tags, so earlier choices are still included by getEvaluateResult.
            mUnSatisfiedLayout.setVisibility(View.GONE);
        } else {
            mUnSatisfiedLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * <p/>
     * 描述:设置未满意按钮的点击态 ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━ ━
     *
     * @param etButton
     */
    private void setEvaluateUnSatisfiedStyle(TextView etButton) {
        // Toggle: a selected button goes back to the normal look, an unselected one gets the
        // selected look, and the tag is then flipped to match.
        boolean clicked = getEvaluateCommonTag(etButton);
        if (clicked) {
            etButton.setBackgroundResource(R.drawable.bg_evaluate_unsatsfied_normal);
            etButton.setTextColor(ContextCompat.getColor(context, R.color.common_list_decs_down));

        } else {
            etButton.setBackgroundResource(R.drawable.bg_evaluate_unsatsfied_selected);
            etButton.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        etButton.setTag(!clicked);
    }

    // 标记不满意文本
    private void markEvaluateUnSatisfied(TextView etButton) {
        // Used when restoring saved data; it sets the selected state directly instead of toggling,
        // with a different text color from the one the click toggle uses.
        etButton.setTag(true);
        etButton.setBackgroundResource(R.drawable.bg_evaluate_unsatsfied_selected);
        etButton.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
    }

    // 标记为非不满意文本
    private void markEvaluateNotUnSatisfied(TextView etButton) {
        etButton.setTag(false);
        etButton.setBackgroundResource(R.drawable.bg_evaluate_unsatsfied_normal);
        etButton.setTextColor(ContextCompat.getColor(context, R.color.common_list_decs_down));
    }

    /**
     * <p/>
     * 描述:第一颗星点击事件处理 ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
     */
    private void setFirstClick() {
        // Level one: only the first star is tagged selected. Every selected star uses the drawable
        // of the chosen level, while each unselected star shows its own normal drawable. The other
        // four methods follow the same pattern with more stars selected.
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, false);
        setEvaluateStarStyle(mStarThreeIV, false);
        setEvaluateStarStyle(mStarFourIV, false);
        setEvaluateStarStyle(mStarFiveIV, false);
        mStarOneIV.setBackgroundResource(R.drawable.chaping_h);
        mStarTwoIV.setBackgroundResource(R.drawable.bumanyi_n);
        mStarThreeIV.setBackgroundResource(R.drawable.couhe_n);
        mStarFourIV.setBackgroundResource(R.drawable.manyi_n);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_n);
        setEvaluateText(context.getString(R.string.evaluate_result_fbumanyi));
        changeUnSatisfiedText(STAR_NUMBER_ONE);
    }

    private void setSecondClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, true);
        setEvaluateStarStyle(mStarThreeIV, false);
        setEvaluateStarStyle(mStarFourIV, false);
        setEvaluateStarStyle(mStarFiveIV, false);
        mStarOneIV.setBackgroundResource(R.drawable.bumanyi_h);
        mStarTwoIV.setBackgroundResource(R.drawable.bumanyi_h);
        mStarThreeIV.setBackgroundResource(R.drawable.couhe_n);
        mStarFourIV.setBackgroundResource(R.drawable.manyi_n);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_n);
        setEvaluateText(context.getString(R.string.evaluate_result_bumanyi));
        changeUnSatisfiedText(STAR_NUMBER_TWO);
    }

    private void setThirdClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, true);
        setEvaluateStarStyle(mStarThreeIV, true);
        setEvaluateStarStyle(mStarFourIV, false);
        setEvaluateStarStyle(mStarFiveIV, false);
        mStarOneIV.setBackgroundResource(R.drawable.couhe_h);
        mStarTwoIV.setBackgroundResource(R.drawable.couhe_h);
        mStarThreeIV.setBackgroundResource(R.drawable.couhe_h);
        mStarFourIV.setBackgroundResource(R.drawable.manyi_n);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_n);
        setEvaluateText(context.getString(R.string.evaluate_result_yiban));
        changeUnSatisfiedText(STAR_NUMBER_THREE);
    }

    private void setFourthClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, true);
        setEvaluateStarStyle(mStarThreeIV, true);
        setEvaluateStarStyle(mStarFourIV, true);
        setEvaluateStarStyle(mStarFiveIV, false);
        mStarOneIV.setBackgroundResource(R.drawable.manyi_h);
        mStarTwoIV.setBackgroundResource(R.drawable.manyi_h);
        mStarThreeIV.setBackgroundResource(R.drawable.manyi_h);
        mStarFourIV.setBackgroundResource(R.drawable.manyi_h);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_n);
        setEvaluateText(context.getString(R.string.evaluate_result_manyi));
        changeUnSatisfiedText(STAR_NUMBER_FOUR);
    }

    private void setFiveClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, true);
        setEvaluateStarStyle(mStarThreeIV, true);
        setEvaluateStarStyle(mStarFourIV, true);
        setEvaluateStarStyle(mStarFiveIV, true);
        mStarOneIV.setBackgroundResource(R.drawable.wanmei_h);
        mStarTwoIV.setBackgroundResource(R.drawable.wanmei_h);
        mStarThreeIV.setBackgroundResource(R.drawable.wanmei_h);
        mStarFourIV.setBackgroundResource(R.drawable.wanmei_h);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_h);
        setEvaluateText(context.getString(R.string.evaluate_result_fmanyi));
        changeUnSatisfiedText(STAR_NUMBER_FIVE);
    }

    // 展示评价
    private void setEvaluateText(String evaluateText) {
        // An empty string is ignored, so the label keeps its previous text.
        if (!TextUtils.isEmpty(evaluateText)) {
            mResultTV.setText(evaluateText);
        }
    }

    /**
     * Builds the result from what the widgets hold now, not from the last loaded data, and writes
     * it into mEvaluationEntity.
     */
    public EvaluationEntity getEvaluateResult() {
        // 1.主动评价
        if (mEvaluationEntity == null){
            mEvaluationEntity = new EvaluationEntity();
        }
        // 默认5星
        String opinion = EvaluationEntity.OPTION_VALUE_VERY_MANYI;
        // The casts depend on the star tags that findView and the setXClick methods set.
        boolean click_first_view = (Boolean) mStarOneIV.getTag();
        boolean click_second_view = (Boolean) mStarTwoIV.getTag();
        boolean click_three_view = (Boolean) mStarThreeIV.getTag();
        boolean click_four_view = (Boolean) mStarFourIV.getTag();
        boolean click_five_view = (Boolean) mStarFiveIV.getTag();
        // Only an exact run of selected stars from the left maps to levels one to four; every
        // other combination, including all five selected, keeps the default five-star opinion.
        // Example: tags true, true, false, false, false give OPTION_VALUE_FMANYI.
        if (click_first_view && click_second_view && click_three_view && click_four_view && !click_five_view) {
            // 四颗星
            opinion = EvaluationEntity.OPTION_VALUE_MANYI;
        } else if (click_first_view && click_second_view && click_three_view && !click_four_view && !click_five_view) {
            // 三颗星
            opinion = EvaluationEntity.OPTION_VALUE_YIBAN;
        } else if (click_first_view && click_second_view && !click_three_view && !click_four_view && !click_five_view) {
            // 两颗星
            opinion = EvaluationEntity.OPTION_VALUE_FMANYI;
        } else if (click_first_view && !click_second_view && !click_three_view && !click_four_view && !click_five_view) {
            // 一颗星
            opinion = EvaluationEntity.OPTION_VALUE_VERY_FMANYI;
        }

        mEvaluationEntity.setOpinion(opinion);
        // 2.未满意处理结果
        StringBuffer buf = new StringBuffer("");
        // A reason button with no tag counts as unselected, so there is no cast on null.
        boolean unsatisfied_item_one = mUnSatisfiedOneBTN.getTag() == null ? false : (Boolean) mUnSatisfiedOneBTN.getTag();
        boolean unsatisfied_item_two = mUnSatisfiedTwoBTN.getTag() == null ? false : (Boolean) mUnSatisfiedTwoBTN.getTag();
        boolean unsatisfied_item_three = mUnSatisfiedThreeBTN.getTag() == null ? false : (Boolean) mUnSatisfiedThreeBTN.getTag();
        if (unsatisfied_item_one) {
            buf.append("1,");
        }
        if (unsatisfied_item_two) {
            buf.append("2,");
        }
        if (unsatisfied_item_three) {
            // The third id gets no trailing comma, so only the first two entries can leave one
            // behind.
            buf.append("3");
        }
        String unsatisfied_items_str = buf.toString();
        // filter last char
        if (unsatisfied_items_str.endsWith(",")) {
            mEvaluationEntity.setUnsatisfy(unsatisfied_items_str.substring(0, unsatisfied_items_str.length() - 1));

        } else {
            mEvaluationEntity.setUnsatisfy(unsatisfied_items_str);
        }
        // 3.自定义内容
        if (!TextUtils.isEmpty(mEvaluateStrMemory.toString())) {
            mEvaluationEntity.setDesp(mEvaluateStrMemory.toString());
        } else {
            // An empty buffer clears any description left on the reused entity from an earlier
            // result.
            mEvaluationEntity.setDesp(null);
        }
        SuningLog.i(TAG, "getEvaluateResult result = " + mEvaluationEntity);
        return mEvaluationEntity;
    }

    private void hideKeyboard() {
        // toggleSoftInput switches the keyboard state, so it is called only when the keyboard is
        // reported as showing; calling it while the keyboard is hidden would open it.
        if (mInputMethodManager != null && InputManagerUtils.isInputMethodShow()){
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
