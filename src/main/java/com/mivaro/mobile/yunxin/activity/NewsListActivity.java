package com.mivaro.mobile.yunxin.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.NewsListPageAdapter;
import com.mivaro.mobile.yunxin.activity.fragment.SessionsFragment;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.PushActCountProcessor;
import com.mivaro.mobile.yunxin.common.network.task.NoticePushInfoTask;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.DownGradeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.PushStatistics;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.QueryGroupConversationProcessor;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.view.dialog.RemindOpenNotifiDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 云信消息列表页
 */
public class NewsListActivity extends SuningBaseActivity implements BackHandledInterface{
    protected static final String TAG = "NewsListActivity";

    public static final String DEFAULT_TITLE = "消息";
    private Context mContext;
    private boolean isGoPush = false;
    private ViewPager mViewPager;
    private NewsListPageAdapter mPageAdapter;
    private SessionsFragment mSessionsFragment;
    private int mCurrentTabIndex = 0;
    private String statisticsTitle = "云信消息";
    private ImageView naviMenu;
    private boolean isFromPush = false;
    private  SuningBaseActivity mActivity;
    private boolean mIsInit = false;
    private RemindOpenNotifiDialog remindOpenNotifiDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG,"_fun#onCreate");
        setContentView(R.layout.activity_news_list,true);
        mContext= that;
        mActivity=this;
        isFromPush = false;
        // The share extra is handled before the push extras; when it finds a conversation it
        // finishes this page, and the push handling below still runs on the same intent.
        try{
            // Both handlers share one try, so a failure in either is only logged and the list view
            // below is still built.
            handleShareToYunxinMessage(getIntent());
            doGoPushPageWhenNotify(getIntent());
        }catch (Exception e){
            SuningLog.e(TAG,"doGoPushPageWhenNotify Exception = "+e);
        }
        initView();
        startChatService();
        mIsInit = true;

        // isGoPush is true once a handler has moved on to another page, and the permission dialog
        // is skipped then.
        if(!isGoPush){
            showRemindOpenNotifiDialog();
        }
    }


    /**
     * 未开启通知的权限，弹窗提醒用户开启
     */
    private void showRemindOpenNotifiDialog() {
        SuningLog.i(TAG, "RemindOpenNotifiDialog.checkAppNofityStatus(that)="+RemindOpenNotifiDialog.checkAppNofityStatus(that));
        // The dialog is shown only for status 2 or 5.
        if(RemindOpenNotifiDialog.checkAppNofityStatus(that)==RemindOpenNotifiDialog.STATUS_CLOESED || RemindOpenNotifiDialog.checkAppNofityStatus(that)==RemindOpenNotifiDialog.STATUS_LOW_SDK_CLOSED){
            try {
                remindOpenNotifiDialog = new RemindOpenNotifiDialog(that);
                remindOpenNotifiDialog.getWindow().setDimAmount(0.0f);//背景不变暗
                YunXinDepend.getInstance().setClickEvent("11200003");//埋点
                remindOpenNotifiDialog.show();
            } catch (Exception e){
                SuningLog.i(TAG, "RemindOpenNotifiDialog.Exception="+e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG,"_fun#onResume");
        // A push jump is already under way and this page is finishing, so the login check is
        // skipped.
        if(isGoPush){
            return;
        }
        if(!isLogin() && mActivity != null){
            //登录失败时关闭当前页
            mActivity.gotoLogin(loginListener);
            SuningLog.i(TAG,"_fun#onResume:no login");
            return;
        }
        if(mIsInit){
            mIsInit = false;
        }
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG,"_fun#onDestroy");
        // Runs before super.onDestroy() while the activity context is still usable; the upload
        // itself uses the application context.
        doPushAckCount();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // getIntent() still returns the launching intent; the new one is handled only here, and
        // exceptions are not caught the way they are in onCreate.
        handleShareToYunxinMessage(intent);
        doGoPushPageWhenNotify(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            SuningLog.i(TAG, "onSaveInstanceState not restore fragments state");
            // Written before super so the flag is part of the saved state.
            outState.putBoolean("UnRestoreFragmentsState", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public String getStatisticsTitle() {
        return statisticsTitle;
    }


    /***
     * 初始化视图
     */
    private void initView(){
        setPageTitle(DEFAULT_TITLE);

        naviMenu = (ImageView)mActivity.findViewById(R.id.navi_yi);
        ImageView groupContactImg = (ImageView)mActivity.findViewById(R.id.group_contact_iv);
        naviMenu.setVisibility(View.VISIBLE);
        groupContactImg.setVisibility(View.GONE);
        groupContactImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGroupContactActivity();
            }
        });
        naviMenu.setImageResource(R.drawable.bg_yunxin_setting);
        groupContactImg.setImageResource(R.drawable.center_groupchat);
        naviMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14300$@$1430003$@$143000300");
                startMessageSettingsActivity();
            }
        });
        mActivity.findViewById(R.id.btn_right).setVisibility(View.GONE);
        mActivity.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed: a page opened from an external push goes to the home
                // route first and closes in the router callback.
                if(isFromPush){
                    ActivityJumpUtils.pageRouter(that, 0, "1001",null,null,new ActivityJumpUtils.CallBack() {
                        @Override
                        public void callBack() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager holds a single sessions fragment, so index 0 is the only valid tab.
        mSessionsFragment=new SessionsFragment(this);
        List<Fragment> tabFragments=new ArrayList<>();
        tabFragments.add(mSessionsFragment);
        mPageAdapter=new NewsListPageAdapter(getFragmentManager());
        mPageAdapter.setmFragmentList(tabFragments);
        mViewPager.setAdapter(mPageAdapter);
        //设置当前展示页
        mViewPager.setCurrentItem(mCurrentTabIndex);

    }

    private void handleShareToYunxinMessage(Intent intent) {
        try {
            if (intent == null) {
                SuningLog.w(TAG, "_fun#handleShareToYunxinMessage:intent is null");
                return;
            }
            final String shareToYunxinInfo = intent.getStringExtra("share_to_yunxin");
            // The extra is removed as soon as it is read, so the same intent can trigger the share
            // only once.
            intent.removeExtra("share_to_yunxin");
            if (TextUtils.isEmpty(shareToYunxinInfo)) {
                SuningLog.w(TAG, "_fun#handleShareToYunxinMessage:shareToYunxinInfo is null");
                return;
            }
            // A malformed JSON string throws here and is swallowed by the Throwable catch, so
            // nothing is shared.
            JSONObject shareToYunxinObj = new JSONObject(shareToYunxinInfo);
            SuningLog.w(TAG, "_fun#handleShareToYunxinMessage:shareToYunxinInfo = " + shareToYunxinInfo);
            final String groupId = shareToYunxinObj.optString("groupId");
            if (TextUtils.isEmpty(groupId)) {
                SuningLog.w(TAG, "_fun#handleShareToYunxinMessage:groupId is null");
                return;
            }
            ConversationEntity conversation = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(that, groupId);
            if (conversation == null) {
                SuningLog.w(TAG, "_fun#handleShareToYunxinMessage:conversation is null");
                // The group is not stored locally, so it is fetched remotely; the loading view
                // stays up until the callback hides it.
                displayInnerLoadView();
                final String userId = ConnectionManager.getInstance().getSessionId();
                // The remote query uses the group id with a "G" prefix, e.g. groupId "123" becomes
                // contact id "G123".
                final String contactId = "G" + groupId;
                new QueryGroupConversationProcessor(that, new QueryGroupConversationProcessor.CallBackListener() {
                    @Override
                    public void onResult(GroupConversationInfoEntity conversationInfoEntity) {
                        ConversationEntity conversation = YXGroupChatMsgHelper.handleGroupConversation(that, conversationInfoEntity, true);
                        hideInnerLoadView();
                        if (conversation != null) {
                            sendShareToYunxinMessage(conversation, groupId, shareToYunxinInfo);
                        } else {
                            displayToast("查询不到群信息");
                        }
                    }
                }).get(userId, contactId);
            } else {
                sendShareToYunxinMessage(conversation, groupId, shareToYunxinInfo);
            }
        } catch (Throwable throwable) {
            SuningLog.w(TAG, "_fun#handleShareToYunxinMessage:throwable " + throwable);
        }
    }

    private void sendShareToYunxinMessage(ConversationEntity conversation, String groupId, String shareToYunxinInfo) {
        // The @-mention flag is cleared both on the entity passed on and in the database, so they
        // stay in step.
        conversation.setHasAt("0");
        YXGroupChatDataBaseManager.updateGroupHasAtState(that, groupId, "0");
        DLIntent intent = new DLIntent();
        intent.putExtra("map", ConversationUtils.getIntentDataFromConversation(conversation));
        intent.putExtra("comeFrompage", "default");
        intent.putExtra("groupId", conversation.getContactId());
        intent.putExtra("share_to_yunxin", shareToYunxinInfo);
        // CLEAR_TOP, and the finish() below, keep this list page from staying under the group
        // chat.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity");
        mActivity.startPluginActivity(intent);
        finish();
    }

    /***
     * 通知栏点击执行页面跳转业务
     * @param intent
     */
    private void doGoPushPageWhenNotify(Intent intent) {
        if(intent == null){
            SuningLog.w(TAG,"_fun#doGoPushPageWhenNotify:intent is null");
            isGoPush = false;
            return;
        }
        String pushChannelId = intent.getStringExtra("pushChannelId");

        String pushUserData = intent.getStringExtra("userData");
        boolean isGeneralPush = intent.getBooleanExtra("isGeneralPushMessage",false);
        String messageType = intent.getStringExtra("messageType");
        String categoryType =intent.getStringExtra("categoryType");

        String pushLastMsgId = intent.getStringExtra("pushLastMsgId");

        String id = intent.getStringExtra("id");
        String type = intent.getStringExtra("type");
        SuningLog.i(TAG,"_fun#doGoPushPageWhenNotify:pushChannelId = " + pushChannelId);
        SuningLog.i(TAG,"_fun#doGoPushPageWhenNotify:pushUserData = " + pushUserData);
        SuningLog.i(TAG,"_fun#doGoPushPageWhenNotify:pushLastMsgId = " + pushLastMsgId);

        SuningLog.i(TAG,"_fun#doGoPushPageWhenNotify:messageType = " + messageType);
        SuningLog.i(TAG,"_fun#doGoPushPageWhenNotify:categoryType = " + categoryType);
        SuningLog.i(TAG,"_fun#doGoPushPageWhenNotify:id = " + id);
        SuningLog.i(TAG,"_fun#doGoPushPageWhenNotify:type = " + type);

        // Branch order matters: an internal push channel or messageType "2" (subscription) wins
        // over userData, which wins over the id/type route, which wins over a plain open.
        if(PushUtils.isPushChannel(pushChannelId) || String.valueOf(2).equals(messageType)){
            //走云信业务,订阅业务同云信业务
            doInnerPushPageBusiness(intent, pushChannelId, pushUserData,isGeneralPush,messageType,categoryType);
        } else if (!TextUtils.isEmpty(pushUserData)){
            //走外部业务
            doOutPushPageBusiness(pushUserData,isGeneralPush);
        } else if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)){
            // Only a route the chat page accepts sets isGoPush and closes this page; otherwise the
            // list stays open.
            isGoPush = doGoRouteChat(id, type);
            if(isGoPush){
                finish();
            }
        }else {
            //正常进入聊天窗口
            isGoPush = false;
            // Plain open: with a channel id and messageType "0" the stored conversation is opened
            // over the list, which stays underneath.
            if(!TextUtils.isEmpty(pushChannelId) && String.valueOf(0).equals(messageType) && mActivity !=null && !mActivity.isFinishing()){
                ConversationEntity conversationEntity = DataBaseManager.queryConversationByChannelId(that, pushChannelId);
                if(conversationEntity != null) {
                    DLIntent newIntent=new DLIntent();
                    newIntent.putExtra("map", ConversationUtils.getIntentDataFromConversation(conversationEntity));
                    newIntent.putExtra("comeFrompage", "default");
                    newIntent.setPluginPackage("com.mivaro.mobile.yunxin");
                    newIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
                    mActivity.startPluginActivity(newIntent);
                }
            }
        }

    }

    private boolean doGoRouteChat(String id, String type) {
        // Only type "1" is routed; every other type returns false and leaves the caller on the
        // list page.
        if("1".equals(type)){
            DLIntent newIntent=new DLIntent();
            newIntent.putExtra("isFromChannel",true);
            newIntent.setPluginPackage("com.mivaro.mobile.yunxin");
            newIntent.putExtra("gId",id);
            newIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            mActivity.startPluginActivity(newIntent);
            return true;
        }
        return false;
    }

    /***
     * 执行内部业务
     * @param intent
     * @param pushChannelId
     * @param pushUserData
     * @param isGeneralPush
     */
    private void doInnerPushPageBusiness(Intent intent, String pushChannelId, String pushUserData,boolean isGeneralPush,String messageType,String categoryType) {
        String pushLastMsgId = intent.getStringExtra("pushLastMsgId");
        SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:pushLastMsgId = " + pushLastMsgId
                + ",isGeneralPushMessage = " + isGeneralPush);
        if (!TextUtils.isEmpty(pushLastMsgId)) {
            PushMsgEntity pushMsg = null;
            // Message data carried in the push is preferred; the database lookup by last message
            // id is used only when userData is empty.
            if (!TextUtils.isEmpty(pushUserData)) {
                pushMsg = PushUtils.getNoDisplayPushMsgFromUserData(pushUserData);
            }else {
                pushMsg = DataBaseManager.queryPushMessageByMsgId(that, pushLastMsgId);
            }
            // Statistics are recorded even when pushMsg is null; they are uploaded later by
            // doPushAckCount.
            PushStatistics.getInstance().putStatistics("1", pushMsg);
            SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:pushMsg = " + pushMsg);
            String skipType = PushUtils.getPushSkipType(pushMsg);
            SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:skipType = " + skipType);
            // With no message found the list page itself is shown and nothing is finished.
            if (pushMsg == null) {
                //跳到消息通知页
                isGoPush = false;
                statisticsTitle = "云信push_云信消息";
            } else {
                if ("2".equals(skipType)) {
                    //跳到内容页
                    SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:skip detail pager action = " + pushMsg.getMsgAction());
                    statisticsTitle = "";
                    // isGoPush must be set before goNoticeMsgPager or goSubscribeMsgPager, since
                    // they pass it on as fromNotice.
                    isGoPush = true;
                    boolean isNeddToReCalPushMsgUnread = true;
                    // For path "1099" the params hold the target channel id; unread is recounted
                    // only when that channel is the one the push arrived on.
                    if ("1099".equals(pushMsg.getMsgPath())&& !TextUtils.isEmpty(pushMsg.getMsgParams())) {
                        isNeddToReCalPushMsgUnread = pushChannelId.equals(pushMsg.getMsgParams());
                        // A subscription push with path "1099" returns early and stays on the list
                        // page, so the finish() below is not reached.
                        if(String.valueOf(2).equals(messageType)){
                            isGoPush = false;
                            statisticsTitle = "云信push_云信消息";
                            return;
                        }else {
                            goNoticeMsgPager(PushUtils.prefixPushChannelId(pushMsg.getMsgParams()));
                        }
                    } else if ("1".equals(pushMsg.getMsgAction()) || "2".equals(pushMsg.getMsgAction())) {
                        //跳转到内容详情页
                        SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:go push detail");
                        ActivityJumpUtils.analysisPushDetailAction(mActivity, pushMsg, 2, true);

                    } else {
                        SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:go notice page");
                        //判断是否是订阅的消息，去新页面
                        if(String.valueOf(2).equals(messageType)){
                            goSubscribeMsgPager(pushChannelId,messageType,pushMsg.getCategoryType());
                        }else{
                            goNoticeMsgPager(pushChannelId);
                        }
                    }

                    // The recount runs only for a displayed message that is not yet read (read
                    // state 1), on its own thread with the application context because this page
                    // finishes right after.
                    if (that != null && !PushUtils.isNoDisplay(pushMsg.getIsDisplay())
                            && pushMsg.getReadState() != 1 && isNeddToReCalPushMsgUnread) {
                        //重新计算PUSH消息未读条目
                        new Thread(new ReCalPushMsgUnreadNumRunnable(that.getApplicationContext(),YXUserService.getInstance(),pushMsg,messageType)).start();
                    }

                    //关闭此页面
                    finish();
                } else if ("-1".equals(skipType)) {
                    //跳转到首页
                    ActivityJumpUtils.pageRouter(that, 0, "1001",null,null,new ActivityJumpUtils.CallBack() {
                        @Override
                        public void callBack() {
                            finish();
                        }
                    });
                } else {
                    //跳到通知页
                    SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:skip notice pager");
                    statisticsTitle = "";
                    isGoPush = true;
                    //检查是否是订阅的消息，去新页面
                    if(String.valueOf(2).equals(messageType)){
                        goSubscribeMsgPager(pushChannelId,messageType,pushMsg.getCategoryType());
                    }else{
                        goNoticeMsgPager(pushChannelId);
                    }
                    //关闭此页面
                    finish();
                }
            }
        } else {
            //跳到通知页
            statisticsTitle = "";
            isGoPush = true;

            // categoryType must be an integer string here; Integer.parseInt throws on null or
            // other text.
            if(String.valueOf(2).equals(messageType)){
                goSubscribeMsgPager(pushChannelId,messageType,Integer.parseInt(categoryType));
            }else{
                goNoticeMsgPager(pushChannelId);
            }

            //关闭此页面
            finish();
        }
    }

    /***
     * 执行外部业务
     * @param pushUserData
     * @param isGeneralPush
     */
    private void doOutPushPageBusiness(String pushUserData,boolean isGeneralPush) {
        SuningLog.i(TAG, "_fun#doOutPushPageBusiness:userData = " + pushUserData);
        try {
            JSONObject jsonObject = new JSONObject(pushUserData);
            String adId = jsonObject.optString("adId");
            String adTypeCode = jsonObject.optString("adTypeCode");
            String upnsId = jsonObject.optString("upns-id");
            String msgId = jsonObject.optString("msg-id");
            String sysFrom = jsonObject.optString("sysFrom");
            // The push info task is sent only when a msg-id is present and downgrade is off.
            if (!TextUtils.isEmpty(msgId) && !DownGradeUtils.isNeedDownGrade(that)) {
                new NoticePushInfoTask(that, msgId).execute();
            }

            PushStatistics.getInstance().putStatistics("1", upnsId, msgId, sysFrom);

            if (!TextUtils.isEmpty(adTypeCode)) {
                // Codes "1098" and "1086" keep this list page open; isFromPush makes back go to
                // the home route first.
                if ("1098".equals(adTypeCode) || "1086".equals(adTypeCode)) {
                    //跳转到首页
                    isGoPush = false;
                    statisticsTitle = "云信push_云信消息";
                    isFromPush = true;
                } else if ("1099".equals(adTypeCode)) {
                    //跳转到通知页
                    if(!TextUtils.isEmpty(adId)){
                        // adId with one part is a plain channel id; with two or more it is
                        // categoryCode_categoryType, e.g. "abc_3" opens the subscription page for
                        // code "abc" with type 3.
                        String params[] = adId.split("_");
                        SuningLog.i(TAG, "_fun#doOutPushPageBusiness:adId = " + adId);
                        if(params != null ){
                            // split drops trailing empty strings, so an adId made only of
                            // underscores gives length 0.
                            if(params.length > 0){
                                if(params.length == 1){
                                    SuningLog.i(TAG,"_fun#doOutPushPageBusiness:old params = " + params);
                                    adId = params[0];
                                    //普通频道
                                    isGoPush = true;
                                    statisticsTitle = "";
                                    goNoticeMsgPager(PushUtils.prefixPushChannelId(adId));
                                }else {
                                    //订阅频道
                                    isGoPush = true;
                                    statisticsTitle = "";
                                    SuningLog.i(TAG,"_fun#doOutPushPageBusiness:new params = " + params);
                                    String categoryCode = params[0];
                                    String categoryTypeStr = params[1];
                                    int categoryType = StringUtils.parseIntValue(categoryTypeStr);
                                    // A category type that does not parse to a positive number
                                    // falls back to the notice page for the prefixed code.
                                    if(categoryType>0){
                                        SuningLog.i(TAG, "_fun#doOutPushPageBusiness:categoryCode = " + categoryCode + ",categoryType="+categoryTypeStr);
                                        goSubscribeMsgPager(categoryCode,String.valueOf(2),categoryType);
                                    }else {
                                        goNoticeMsgPager(PushUtils.prefixPushChannelId(categoryCode));
                                    }
                                }
                            }else {
                                //跳转到首页
                                statisticsTitle = "";
                                isGoPush = true;
                            }
                        }else {
                            //跳转到首页
                            statisticsTitle = "";
                            isGoPush = true;
                        }
                    }else {
                        //跳转到首页
                        statisticsTitle = "";
                        isGoPush = true;
                    }
                    //关闭此页面
                    finish();
                } else {
                    // Other ad codes mark the message read in the background and close this page
                    // only after the router finishes the jump.
                    new Thread(new PushOutMsgBusinessRunnable(that, YXUserService.getInstance(), upnsId, isGeneralPush)).start();
                    ActivityJumpUtils.pageRouter(that, 2, adTypeCode, adId, null, new ActivityJumpUtils.CallBack() {
                        @Override
                        public void callBack() {
                            //跳转到首页
                            statisticsTitle = "";
                            isGoPush = true;
                            //关闭此页面
                            finish();
                        }
                    });
                }
            } else {
                //跳转到首页
                statisticsTitle = "";
                isGoPush = true;
                //关闭此页面
                finish();
            }
        } catch (Exception e) {
            SuningLog.w(TAG,"_fun#doOutPushPageBusiness:occurred exception " + e);

            //跳转到首页
            statisticsTitle = "";
            isGoPush = true;
            //关闭此页面
            finish();
        }
    }

    /***
     * 处理外部推送中服务通知的业务消息
     */
    private static class PushOutMsgBusinessRunnable implements Runnable{

        private Context context;
        private YXUserService userService;
        private String messageId;
        //是否是全局推送
        private boolean isGeneralPushMessage;

        private PushOutMsgBusinessRunnable(Context context, YXUserService userService,
                                           String messageId, boolean isGeneralPushMessage) {
            this.context = context;
            this.userService = userService;
            this.messageId = messageId;
            this.isGeneralPushMessage = isGeneralPushMessage;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(messageId)) {
                PushMsgEntity existMsg = DataBaseManager.queryPushMessageByMsgId(context, messageId);
                SuningLog.i(TAG,"PushOutMsgBusinessRunnable:push message is existMsg = " + existMsg + ",messageId = " + messageId);
                // A stored message is marked read and the UI is told to refresh; subscription
                // unread is adjusted only when the category type is positive.
                if (existMsg != null) {
                    DataBaseManager.updatePushMessageReadStateByMsgIdUnloginId(context, messageId, 1);
                    //发送消息UI广播
                    MessageUtils.notifyUpdateUnreadMsg(userService,MessageUtils.getNotifyUnreadMsgEntity(context));
                    if(existMsg.getCategoryType()>0){
                        DataBaseManager.updateSubscriptionConversationShowUnreadCount(context,existMsg.getCategoryType(),-1,1);
                    }
                } else {
                    //存库
                    DataBaseManager.insertPushMsgOnlyMsgId(context,messageId);
                }
            }
        }
    }

    /***
     * 重新计算push消息未读条目
     */
    private static class ReCalPushMsgUnreadNumRunnable implements Runnable{
        private Context context;
        private YXUserService userService;
        private PushMsgEntity pushMsg;
        private String pushMsgType;

        public ReCalPushMsgUnreadNumRunnable(Context context,YXUserService userService,PushMsgEntity pushMsg,String pushMsgType) {
            this.context = context;
            this.userService = userService;
            this.pushMsg = pushMsg;
            this.pushMsgType=pushMsgType;
        }

        @Override
        public void run() {
            if (pushMsg == null) {
                return;
            }

            DataBaseManager.updatePushMessageReadStateByMsgId(context, pushMsg.getMsgId(), 1);
            // The subscription unread count is adjusted only for messageType "2".
            if(String.valueOf(2).equals(pushMsgType)){
                DataBaseManager.updateSubscriptionConversationShowUnreadCount(context,pushMsg.getCategoryType(),-1,1);
            }

            // The UI broadcast is skipped when no user service is given, but the database updates
            // above still happen.
            if(userService != null){
                //发送消息UI广播
                MessageUtils.notifyUpdateUnreadMsg(userService,MessageUtils.getNotifyUnreadMsgEntity(context));
            }
        }
    }

    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {

    }



    /***
     * 跳转订阅消息Pager
     * @param pushChannelId
     * @param messageType
     * @param categoryType
     */
    private void goSubscribeMsgPager(String pushChannelId,String messageType ,int categoryType){
        // Conversation type 3 marks a subscription conversation; the current isGoPush is passed on
        // as fromNotice.
        ConversationEntity conversationEntity=new ConversationEntity();
        conversationEntity.setChannelId(pushChannelId);
        conversationEntity.setConversationType(3);
        startPluginAty(conversationEntity,isGoPush,messageType,categoryType);
    }

    /***
     * 跳转到通知消息Pager
     * @param pushChannelId
     */
    private void goNoticeMsgPager(String pushChannelId){
        // Conversation type 1 marks a notice conversation; messageType "" and category 0 make
        // startPluginAty open the notice page.
        ConversationEntity conversationEntity=new ConversationEntity();
        conversationEntity.setChannelId(pushChannelId);
        conversationEntity.setConversationType(1);
        startPluginAty(conversationEntity,isGoPush,"",0);
    }

    /***
     * 跳转至消息设置
     */
    private void startMessageSettingsActivity() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.MessageSettingsActivity");
        startPluginActivity(intent);
    }

    /**
     * 跳转至群通讯录
     */
    private void startGroupContactActivity() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.GroupContactActivity");
        startPluginActivity(intent);
    }
    /***
     * 跳转到订阅消息页或通知消息页
     * @param conversationEntity
     * @param fromNotice 是否由通知栏点击发出
     * @param messageType
     * @param categoryType
     */
    protected void startPluginAty(ConversationEntity conversationEntity, boolean fromNotice, String messageType, int categoryType) {
        // With no entity or an empty channel id nothing is opened and only a warning is logged,
        // while callers may still finish this page.
        if (conversationEntity != null && !TextUtils.isEmpty(conversationEntity.getChannelId())) {

            // Only messageType "2" opens the subscription page; any other value, including empty,
            // opens the notice page.
            if(String.valueOf(2).equals(messageType)){
                DLIntent intentSubscrib=new DLIntent();
                intentSubscrib.putExtra("categoryType",categoryType);
                intentSubscrib.putExtra("categoryCode", conversationEntity.getChannelId());
                intentSubscrib.putExtra("fromNotice", fromNotice);
                intentSubscrib.putExtra("from", "push");
                intentSubscrib.setPluginPackage("com.mivaro.mobile.yunxin");
                intentSubscrib.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeMsgActivity");
                startPluginActivity(intentSubscrib);
            }else{
                //跳转到通知详情
                DLIntent newIntent = new DLIntent();
                newIntent.putExtra("fromNotice", fromNotice);
                newIntent.putExtra("map", ConversationUtils.getIntentDataFromConversation(conversationEntity));
                newIntent.putExtra("comeFrompage", "default");
                newIntent.setPluginPackage("com.mivaro.mobile.yunxin");
                newIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.PushMessageActivity");
                startPluginActivity(newIntent);
            }

        } else {
            SuningLog.w(TAG,"_fun#startPluginAty:params is empty");
        }
    }

    private void doPushAckCount(){
        // Without a network the statistics are not popped, so they stay queued; popStatistics
        // removes them once read.
        if(that != null && NetworkUtil.isNetworkAvailable(that)){
            String userId = YXUserService.getInstance().getUserId();
            String statistic = PushStatistics.getInstance().popStatistics();
            SuningLog.i(TAG,"_fun#doPushAckCount: statistics = " + statistic + ",uid = " + userId);
            // An empty statistics string is not posted.
            if(!TextUtils.isEmpty(statistic)){
                new PushActCountProcessor(that.getApplicationContext()).post(userId,statistic);
            }
        }else {
            SuningLog.i(TAG,"_fun#doPushAckCount: network is invalid");
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if(isFromPush){
                // Opened from an external push, back first routes to the home page and runs the
                // default back handling only in the router callback.
                ActivityJumpUtils.pageRouter(that, 0, "1001",null,null,new ActivityJumpUtils.CallBack() {
                    @Override
                    public void callBack() {
                        NewsListActivity.super.onBackPressed();
                    }
                });
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "onBackPressed ex=" + e.getMessage());
        }
    }
    // 登录监听
    private YXUserService.LoginResultListener loginListener = new YXUserService.LoginResultListener() {
        @Override
        public void onLoginResult(int loginStatus) {
            SuningLog.i(TAG,"_fun#onLoginResult : login status = " + loginStatus);
            switch (loginStatus) {
                // Status 3 closes this page; every other status leaves it open.
                case 3:
                    if(mActivity!=null){
                        //关闭当前页
                        mActivity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
