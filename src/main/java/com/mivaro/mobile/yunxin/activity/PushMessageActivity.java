package com.mivaro.mobile.yunxin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.fragment.NoticeMessageFragment;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

import java.util.HashMap;

/***
 * 通知消息页: 一个推送频道(服务通知)的消息列表
 */
public class PushMessageActivity extends SuningBaseActivity implements BackHandledInterface {
    private static final String TAG = "PushMessageActivity";

    private ConversationEntity mConversation;
    private boolean isFromPush = false;
    private MsgBlockEntity mCurrentBlock;
    private YunxinBaseFragment mSelectedFragment;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message, true);
        Intent intent = getIntent();
        if (intent != null) {
            // False when the extra is absent. SessionsFragment always passes false.
            isFromPush = intent.getBooleanExtra("fromNotice", false);
            // The unchecked cast needs "map" to be a HashMap of strings. Without it mConversation
            // stays null and the statistics title is "".
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("map");
            if (map != null) {
                mConversation = ConversationUtils.getConversationFromIntentData(map);
            }
        }
        SuningLog.i(TAG, "_fun#onCreate:conversation = " + mConversation + ",isFromPush = " + isFromPush);
        // replace swaps out whatever fragment already sits in fragment_id, such as one restored
        // after recreation.
        getFragmentManager().beginTransaction().replace(R.id.fragment_id, new NoticeMessageFragment(this, null)).commit();
    }

    public ConversationEntity getConversation() {
        return mConversation;
    }

    public MsgBlockEntity getCurrentBlock() {
        return mCurrentBlock;
    }

    public boolean isFromPush() {
        return isFromPush;
    }

    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {
        mSelectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The selected fragment gets back first; the activity closes only when there is none or it
        // returns false.
        if (mSelectedFragment == null || !mSelectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public String getStatisticsTitle() {
        // The contact name after a fixed prefix; empty while no conversation is known.
        return mConversation == null ? "" : "云信消息-" + mConversation.getContactName();
    }
}
