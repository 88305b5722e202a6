/*
 * Loads the head-use course JSON from the app assets once, on init, and keeps the parsed bean for
 * callers. The file is read and parsed by Gson on an RxJava io thread, and the result is stored on
 * the main thread. Until that finishes, or if it fails, getHeadUseBean returns null. release does
 * nothing.
 */
package com.mivaro.aiheadset.manager;

import android.content.Context;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.HeadUseBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class HeadUseManager {
    private static final String TIPS_FILE_NAME = "head_use_course.json";

    private Context context;

    public static HeadUseManager getInstance() {
        return HeadUseManager.InstanceHoler.INSTANCE;
    }

    private static class InstanceHoler {
        private static HeadUseManager INSTANCE = new HeadUseManager();
    }

    private HeadUseManager() {
    }

    private HeadUseBean headUseBean;

    public void init(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // shorter-lived context; init must run before any read.
        this.context = context.getApplicationContext();
        readFromAssets();
    }

    public HeadUseBean getHeadUseBean() {
        return headUseBean;
    }

    /**
     * Asynchronous: it returns at once, and headUseBean is set later on the main thread.
     */
    private void readFromAssets() {
        LogUtils.debug("Reading tips from assets.");
        Observable.just(TIPS_FILE_NAME).map(
                new Function<String, HeadUseBean>() {
                    @Override
                    public HeadUseBean apply(String fileName) throws Exception {
                        String json = IOUtils.readAssets(context, fileName);

                        // If this is null, RxJava 2 does not pass it to onNext: a null from map
                        // goes to onError, because streams may not carry null values.
                        return readFromJson(json);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HeadUseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HeadUseBean headUseBean) {
                        if (headUseBean != null) {
                            // Each init triggers a new read whose result replaces the stored bean.
                            HeadUseManager.this.headUseBean = headUseBean;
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
     * A null input, such as an unreadable asset, gives null without calling Gson.
     */
    private HeadUseBean readFromJson(String json) {
        if (json == null) {
            return null;
        }

        return GsonUtils.toBean(json, HeadUseBean.class);
    }

    public void release() {

    }
}
