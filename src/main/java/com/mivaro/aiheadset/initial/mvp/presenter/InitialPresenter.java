/*
 * Runs the startup config fetch for a view. getConfig asks the shared InitialModel for the remote
 * config. On success it pushes the values into EnvConfig, the application and shared preferences
 * before notifying the view; on failure it only notifies the view. destroy clears the view
 * reference, so a result that arrives later still updates settings but notifies no one.
 */
package com.mivaro.aiheadset.initial.mvp.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.bean.getconfig.HomeAdvData;
import com.mivaro.aiheadset.controler.oupons.OdinManager;
import com.mivaro.aiheadset.initial.mvp.model.InitialModel;
import com.mivaro.aiheadset.initial.mvp.model.remote.IInitialRemoteModel;
import com.mivaro.aiheadset.initial.mvp.view.IInitialView;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.EnvResolver;
import com.mivaro.mobile.login.commonlib.utils.SpUtil;
import com.mivaro.weex.util.WeexUtils;

public class InitialPresenter implements IInitialPresenter {

    private String TAG = InitialPresenter.class.getSimpleName();
    private IInitialView mInitialView;
    private InitialModel mInitialModel;

    public InitialPresenter(IInitialView initialView) {
        mInitialModel = InitialModel.getInstance();
        mInitialView = initialView;
    }

    /**
     * Runs Odin setup on an AsyncTask background thread. Any exception is printed and swallowed,
     * so a failed setup does not reach the caller.
     */
    private void initThirdPart(Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    OdinManager.initOdin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void getConfig(final Context context) {
        mInitialModel.getConfig(new IInitialRemoteModel.OnGetConfigCallBack() {
            @Override
            public void onSuccess(HomeAdvData data) {
                // Both HTTPS flags are applied together in one applyFlags call, after the mall URL
                // is stored on EnvConfig.
                String innerFlag = data.getHTTPS_INNER_FLAG();
                String outterFlag = data.getHTTPS_OUTTER_FLAG();
                EnvConfig.getInstance().mHomeSmallUrl = data.getHOMEPAGE_SMART_MALL_URL();
                EnvConfig.getInstance().applyFlags(innerFlag, outterFlag);

                String url_rec = data.getSCENE_RECOMMEND_URL();
                // A null or empty recommend URL leaves the application's current value unchanged.
                if (!TextUtils.isEmpty(url_rec)) {
                    HeadsetApplication.getInstance().setSceneRecommendUrl(url_rec);
                }
                // Stores true only when the server sends exactly "1" and WeexUtils also reports
                // Weex available. Every other case stores false, so this preference is rewritten
                // on each success.
                if ("1".equals(data.getWeex_available()) && WeexUtils.isWxAvailable()) {
                    SpUtil.savePreferencesBoolean(context,
                            "isWxAvailable", true);
                } else {
                    SpUtil.savePreferencesBoolean(context,
                            "isWxAvailable", false);
                }
                String temp = data.getWeex_mall_url();
                // In the pre environment every "znshjx" in the mall URL becomes "znsh". The
                // pattern has no regex special characters, so replaceAll acts as a plain replace.
                // A null URL skips this step and is passed to the save call as is.
                if (temp != null && EnvResolver.resolveEnv() == EnvConfig.Env.PRE) {
                    temp = temp.replaceAll("znshjx", "znsh");
                }
                SpUtil.savePreferencesString(context,
                        "wxMallUrl", temp);

                // The community URL is saved without any environment rewrite.
                temp = data.getWeex_qz_url();
                SpUtil.savePreferencesString(context,
                        "wxCommunityUrl", temp);

                // The check is needed because destroy may have cleared the view before the network
                // result arrived.
                if(mInitialView != null){
                    mInitialView.onGetConfigOver();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // A failure still ends the wait for the view, and preferences saved by earlier
                // successes stay as they were.
                if(mInitialView != null){
                    mInitialView.onGetConfigOver();
                }
            }
        });
    }

    @Override
    public void destroy() {
        mInitialView = null;
    }
}
