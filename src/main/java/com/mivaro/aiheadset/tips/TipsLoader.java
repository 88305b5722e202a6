/*
 * Loads VUI tips once from a JSON asset into a process-wide singleton. init keeps the application
 * context and starts the load. The file is read and parsed on an RxJava IO thread, and the result
 * is stored in tips on the Android main thread. tips therefore stays null until that delivery, and
 * a failed load leaves it unchanged.
 */
package com.mivaro.aiheadset.tips;

import android.content.Context;

import com.mivaro.aiheadset.utils.FileUtils2;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.VUITipsBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 从assets加载VUI提示数据
 */

public class TipsLoader {

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * ensures the instance is created once.
     */
    public static TipsLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TipsLoader() {
    }

    private Context context;

    /**
     * ctx must be non-null; the application context is kept so the singleton does not hold an
     * Activity. Calling init again starts another load.
     */
    public void init(Context ctx) {
        this.context = ctx.getApplicationContext();
        loadTips();
    }

    private VUITipsBean tips;

    private void loadTips() {
        LogUtils.debug("Reading tips from assets.");

        Observable.just("vui_tips_course.json").map(new Function<String, VUITipsBean>() {
            @Override
            public VUITipsBean apply(String s) throws Exception {
                String jsonString = FileUtils2.readAssetFile(TipsLoader.this.context, s); // read file
                // A null from parseTips reaches onError rather than onNext, since RxJava 2 map
                // does not accept null results.
                return parseTips(jsonString); // parse tips
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VUITipsBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VUITipsBean vuiTipsBean) {
                setTips(vuiTipsBean);
            }

            private void setTips(VUITipsBean vuiTipsBean) {
                if (vuiTipsBean != null) {
                    tips = vuiTipsBean;
                } else {
                    LogUtils.warn("Read tips from assets failed. VUITipsBean is null");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.warn("Read tips from assets failed.");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                LogUtils.debug("Read tips from assets complete.");
            }
        });
    }

    private VUITipsBean parseTips(String jsonString) {
        if (jsonString == null) return null;
        VUITipsBean vuiTipsBean = JsonUtils.fromJson2(jsonString, VUITipsBean.class);
        return vuiTipsBean;
    }


    private static class InstanceHolder {
        private static TipsLoader INSTANCE = new TipsLoader();
    }


}
