package com.mivaro.aiheadset.manager;

import android.content.Context;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.VUITipsBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the VUI tips course JSON from the app assets once, on init, and keeps the parsed bean for
 * callers. Reading and Gson parsing run on an RxJava io thread, and the result is stored on the
 * main thread. getVuiTipsBean returns null until that finishes or if it fails. release does
 * nothing.
 */
public class VUITipsManager {

    private static final String TIPS_FILE_NAME = "vui_tips_course.json";

    private Context context;
    private VUITipsBean vuiTipsBean;

    private VUITipsManager() {
    }

    public static VUITipsManager getInstance() {
        return InstanceHoler.INSTANCE;
    }

    private static class InstanceHoler {
        private static VUITipsManager INSTANCE = new VUITipsManager();
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // context; the asset read below needs it to be set first.
        this.context = context.getApplicationContext();

        readFromAssets();

    }

    public VUITipsBean getVuiTipsBean() {
        return vuiTipsBean;
    }

    /**
     * Asynchronous: vuiTipsBean is assigned later on the main thread, not before init returns.
     */
    private void readFromAssets() {
        LogUtils.debug("Reading tips from assets.");
        Observable.just(TIPS_FILE_NAME).map(
                new Function<String, VUITipsBean>() {
                    @Override
                    public VUITipsBean apply(String fileName) throws Exception {
                        String json = IOUtils.readAssets(context, fileName);

                        // A null result, from an unreadable asset, is sent by RxJava 2 to onError
                        // instead of onNext, since null values are not allowed in a stream.
                        return readFromJson(json);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VUITipsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VUITipsBean vuiTipsBean) {
                        if (vuiTipsBean != null) {
                            // Each call to init starts a fresh read whose result overwrites the
                            // stored bean.
                            VUITipsManager.this.vuiTipsBean = vuiTipsBean;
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

    /**
     * A null input returns null without calling Gson.
     */
    private VUITipsBean readFromJson(String json) {
        if (json == null) {
            return null;
        }

        return GsonUtils.toBean(json, VUITipsBean.class);
    }

    public void release() {

    }
}
