/*
 * Answers feature switch questions for the chat module. Most getters forward the context to a
 * YunXinSwitch static method and return its result unchanged. The group chat switch is instead
 * stored locally in SharedPreferences, under a key tied to the current login id. One lazily
 * created instance is shared through getInstance, although the getters keep no per-instance state.
 * isNewRobotSwitchClosed returns false without consulting anything.
 */
package com.mivaro.mobile.yunxin.common.helper.switcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;

/**
 * 开关配置
 */
public class YxSwitchManager {

    private static String TAG = "YxSwitchManager";

    private static YxSwitchManager instance = null;

    private String needVideoAndVoiceSwitch = "";
    private String needDynExpSwitch = "";
    private String needCheckNickSwitch = "";
    private String needShowQueueSwitch = "";
    private String needProductShadowSwitch = "";
    private String needDynAssessSwitch = "";
    private String needShowPopMessageSwitch = "";
    private String needEffectSocketDowngrade = "";
    private String needCloseTemplate = "";
    private String needSwitchConnectPort = "";
    private String needShowNewChannelFragment = "";
    private String needNewCollectSwitch = "";
    private String needRouteOrderSwitch = "";
    private String needYXAssociateSwitch = "";
    private String isNeedNewRobot = "";
    private String needYXRichTextSwitch = "";
    private String needProductIconSwitch = "";
    private String needShowUnReadSwitch = "";
    private String needShowOrderListSwitch = "";
    private String needActivityAnimSwitch = "";
    private String useNewUploader = "";
    private String useRecognizeVoice;

    /**
     * Creates the instance on first call. The second null check inside the class lock stops two
     * threads that both passed the first check from each building an instance.
     */
    public static YxSwitchManager getInstance() {
        if (instance == null) {
            synchronized (YxSwitchManager.class) {
                if (instance == null) {
                    instance = new YxSwitchManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null context yields true instead of calling YunXinSwitch, so the switch reads as on. The
     * next two getters follow the same rule.
     */
    public  boolean getNeedShowPopMessageSwitch(Context context){
        if (context == null) {
            return true;
        }
        return YunXinSwitch.getConfigNeedShowPopMsgSwitch(context);

    }

    public boolean getNeedEffectSocketDowngradeSwitch(Context context) {
        if (context == null) {
            return true;
        }
        return YunXinSwitch.getConfigNeedSocketDowngradeSwitch(context);
    }

    public boolean getNeedTemplateSwitch(Context context) {
        if (context == null) {
            return true;
        }
        return YunXinSwitch.getConfigNeedO2OTemplateSwitch(context);
    }

    /**
     * Unlike the three getters above, this one and those below have no null guard, so a null
     * context is passed straight to YunXinSwitch.
     */
    public boolean getNeedSwitchConnectPort(Context context) {
        return YunXinSwitch.getConfigNeedConnectPort(context);
    }

    public boolean getNeedShowNewChannelFragmentSwitch(Context context) {
        return YunXinSwitch.getConfigNeedShowNewChannelFragment(context);
    }

    public boolean getNeedNewCollectSwitch(Context context) {
        return YunXinSwitch.getConfigNeedNewCollect(context);
    }

    public boolean getNeedRouteOrderSwitch(Context context) {
        return YunXinSwitch.getConfigNeedRouteOrder(context);
    }


    public boolean getNeedProductUrlSwitch(Context context) {
        return YunXinSwitch.getConfigNeedProductUrl(context);
    }

    public boolean getNeedShowUnReadSwitch(Context context) {
        return YunXinSwitch.getConfigNeedShowUnRead(context);
    }

    public boolean getNeedYXAssociateSwitch(Context context) {
        return YunXinSwitch.getConfigNeedYXAssociate(context);
    }

    public boolean getNeedYXRichTextSwitch(Context context) {
        return YunXinSwitch.getConfigNeedYXRichText(context);
    }

    public Boolean getNeedShowOrderListSwitch(Context context) {
        return YunXinSwitch.getConfigNeedShowOrderList(context);
    }

    /**
     * Ignores the context and always returns false, so callers never see this switch as closed.
     */
    public boolean isNewRobotSwitchClosed(Context context) {
        return false;
    }

    public boolean getNeedActivityAnimSwitch(Context context) {
        return YunXinSwitch.getConfigNeedActivityAnim(context);
    }

    public boolean getNeedUseNewUploaderSwitch(Context context) {
        return YunXinSwitch.getConfigNeedUseNewUploader(context);
    }

    public boolean getNeedUseRecognizeVoiceSwitch(Context context) {
        return YunXinSwitch.getConfigNeedUseRecognizeVoice(context);
    }

    /**
     * SharedPreferences file used by both setGroupChatSwitch and getGroupChatSwitch. Both must use
     * this name and the same key scheme to see each other's writes.
     */
    private static String GROUP_SP_NAME = "group_sp";

    public boolean getNeedSessionIdSwitch(Context context) {
        return YunXinSwitch.getConfigNeedSessionId(context);
    }

    /**
     * Stores the flag under "group_switch" plus the login id, so each account keeps its own value;
     * for login id 42 the key is group_switch42. commit writes synchronously. A null context does
     * nothing, and any exception is swallowed, which leaves the previous value in place.
     */
    public void setGroupChatSwitch(Context context, boolean groupChatSwitch) {
        if (null == context) return;
        try {
            SharedPreferences prefs = context.getSharedPreferences(GROUP_SP_NAME, Context.MODE_PRIVATE);
            prefs.edit().putBoolean("group_switch" + DataBaseManager.getLoginId(context), groupChatSwitch).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the per-login key that setGroupChatSwitch writes. It returns true for a null context,
     * for a login with no stored value, and when any exception is thrown, so the group chat switch
     * defaults to on.
     */
    public boolean getGroupChatSwitch(Context context) {
        if (null == context) return true;
        try {
            SharedPreferences prefs = context.getSharedPreferences(GROUP_SP_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean("group_switch" + DataBaseManager.getLoginId(context), true);
        } catch (Exception e) {
        }
        return true;
    }
}
