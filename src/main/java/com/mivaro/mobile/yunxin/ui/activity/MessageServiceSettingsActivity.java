/*
 * Shows three reminder switches, for service messages, sound and vibration. Each is an ImageView
 * whose tag holds its Boolean state and whose background shows it. Sound and vibration flip
 * locally and are saved at once. The service-message switch goes to the server instead: a click
 * posts a push-config request, and the switch and its saved preference flip only when mHandler
 * receives the success message. On open, initData also asks the server for the current
 * service-message category switch, and mHandler brings the saved value and the view in line with
 * the reply.
 */
package com.mivaro.mobile.yunxin.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.logical.ConfigPushProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetCategoryDirSwitchProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageServiceSettingsActivity extends SuningBaseActivity implements View.OnClickListener {
    private static final String TAG = "MessageServiceSettingsActivity";
    private ImageView mServiceMessageSwitch;
    private ImageView mVoiceSwitch;
    private ImageView mVibrateSwitch;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SuningLog.i(TAG, "_fun#onCreate");
        setContentView(R.layout.activity_service_message_setting, true);
        setPageTitle("消息提醒设置");
        initView();
        initData();
    }

    /**
     * 请求服务消息开关
     *
     */
    private void initData() {
        // With no network nothing is requested, and the switch keeps the saved value set in
        // initView.
        if (NetworkUtil.isNetworkAvailable(that)) {
            List<CategorySwitchEntity> list = new ArrayList<CategorySwitchEntity>();
            CategorySwitchEntity entity = new CategorySwitchEntity();
            entity.setCategoryCode("M001");
            list.add(entity);
            // The request carries a one-entry list with category code "M001" and the current
            // session id; the reply arrives in mHandler as MSG_GET_CATEGORY_DIR_SWITCH_SUCCESS.
            new GetCategoryDirSwitchProcessor(that, mHandler).post(ConnectionManager.getInstance().getSessionId(), list);
        }
    }

    /**
     * Reads the "is_voice_enabled" key through SuningSP and returns true when that key has never
     * been saved.
     */
    public static boolean getVoiceSwitch() {
        return SuningSP.getInstance().getPreferencesVal("is_voice_enabled", true);
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive while the screen is closing are dropped, so no view or toast is
            // touched then.
            if (that == null || that.isFinishing()) {
                return;
            }
            int msgId = msg.what;
            // Only the three message ids tested here are acted on; any other id is ignored.
            if (MessageConstant.MSG_CONFIG_PUSH_FAILED == msgId) {
                hideInnerLoadView();
                displayToast("设置失败哦");
            } else if (MessageConstant.MSG_CONFIG_PUSH_SUCCESS == msgId) {
                hideInnerLoadView();
                // The success message carries the category code in obj, and switchCategorySuccess
                // acts only on "M001".
                String categoryCode = (String) msg.obj;
                switchCategorySuccess(categoryCode);
            } else if (MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_SUCCESS == msgId) {
                List<CategorySwitchEntity> categorySwitchEntities = (List<CategorySwitchEntity>) msg.obj;
                // The reply is used only when it holds exactly one entity for "M001", matching the
                // single-entry request. The preference, tag and background change only if the
                // server value differs from the saved one. For example, saved true and server
                // false saves false and shows the off background.
                if (categorySwitchEntities != null && categorySwitchEntities.size() == 1) {
                    CategorySwitchEntity entity = categorySwitchEntities.get(0);
                    if (entity != null && "M001".equals(entity.getCategoryCode())) {
                        if (YunxinPreferenceUtil.getServerMsgSwitch(that) != entity.isCategorySwitch() && mServiceMessageSwitch !=
                                null) {
                            YunxinPreferenceUtil.saveServerMsgSwitch(that, entity.isCategorySwitch());
                            mServiceMessageSwitch.setTag(entity.isCategorySwitch());
                            setSwitchStyle(mServiceMessageSwitch, entity.isCategorySwitch());
                        }
                    }
                }
            }
        }
    };

    /**
     * Each switch's tag is seeded from its saved preference before any click, because onClick
     * reads the tag to learn the current state.
     */
    private void initView() {
        setBackBtnOnClickListener(null);
        mServiceMessageSwitch = (ImageView) findViewById(R.id.serviceMessageSettingSwitch);
        mServiceMessageSwitch.setOnClickListener(this);
        boolean isOn = YunxinPreferenceUtil.getServerMsgSwitch(that);
        mServiceMessageSwitch.setTag(isOn);
        setSwitchStyle(mServiceMessageSwitch, isOn);
        mVoiceSwitch = (ImageView) findViewById(R.id.voiceSettingSwitch);
        mVoiceSwitch.setOnClickListener(this);
        boolean isOn2 = YunxinPreferenceUtil.getVoiceSwitch(that);
        mVoiceSwitch.setTag(isOn2);
        setSwitchStyle(mVoiceSwitch, isOn2);
        mVibrateSwitch = (ImageView) findViewById(R.id.vibrateSettingSwitch);
        mVibrateSwitch.setOnClickListener(this);
        boolean isOn3 = YunxinPreferenceUtil.getVibrateSwitch(that);
        mVibrateSwitch.setTag(isOn3);
        setSwitchStyle(mVibrateSwitch, isOn3);
    }

    @Override
    public void onClick(View view) {
        if (R.id.voiceSettingSwitch == view.getId()) {
            YunXinDepend.getInstance().setCustomEvent("comclick",
                    "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100001");
            // A missing tag counts as off, so the first click turns the switch on.
            boolean isOn = view.getTag() == null ? false : (boolean) view.getTag();
            setSwitchStyle(view, !isOn);
            view.setTag(!isOn);
            // isOn ? false : true equals !isOn, so the saved value always matches the new tag.
            YunxinPreferenceUtil.saveVoiceSwitch(that, isOn ? false : true);
        } else if (R.id.vibrateSettingSwitch == view.getId()) {
            YunXinDepend.getInstance().setCustomEvent("comclick",
                    "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100002");
            boolean isOn = view.getTag() == null ? false : (boolean) view.getTag();
            setSwitchStyle(view, !isOn);
            view.setTag(!isOn);
            YunxinPreferenceUtil.saveVibrateSwitch(that, isOn ? false : true);
        } else if (R.id.serviceMessageSettingSwitch == view.getId()) {
            YunXinDepend.getInstance().setCustomEvent("comclick",
                    "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100000");
            // The current state is read from the tag, but the view is not changed here.
            boolean isOn = view.getTag() == null ? false : (boolean) view.getTag();
            if (NetworkUtil.isNetworkAvailable(that)) {
                displayInnerLoadView();
                ConfigPushProcessor processor = new ConfigPushProcessor(that, mHandler);
                // The push type follows the current state: on sends 2, off sends 4.
                int pushType = isOn ? 2 : 4;
                processor.post(getUserService().getCustNum(), pushType);
                // 请求成功后再更新UI。
            } else {
                displayToast("网络不可用,请检查网络设置");
            }
        }
    }

    /**
     * 更换开关 背景
     *
     * @param v
     * @param isOn
     */
    private void setSwitchStyle(View v, boolean isOn) {
        if (isOn) {
            v.setBackgroundResource(R.drawable.yunxin_switch_open);
        } else {
            v.setBackgroundResource(R.drawable.yunxin_switch_off);
        }
    }

    /**
     * 更换服务消息类状态
     *
     * @param categoryCode
     */
    private void switchCategorySuccess(String categoryCode) {
        // Flips the saved preference rather than the tag, then writes the flipped value to the
        // preference, the tag and the background. For example, saved true becomes false in all
        // three.
        if (categoryCode != null && "M001".equals(categoryCode)) {
            boolean isOn = YunxinPreferenceUtil.getServerMsgSwitch(that);
            mServiceMessageSwitch.setTag(!isOn);
            YunxinPreferenceUtil.saveServerMsgSwitch(that, !isOn);
            setSwitchStyle(mServiceMessageSwitch, !isOn);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-客服设置";
    }

}
