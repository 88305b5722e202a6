/*
 * Singleton that loads the common-problem list from the bundled asset "common_problem.json" and
 * keeps it in memory. init stores the application context and starts an RxJava chain that reads
 * and parses the asset on the io scheduler, then assigns the result on the main thread.
 * getProblems returns null until that load has finished, and stays null if the load failed.
 */
package com.mivaro.aiheadset.tips;

import android.content.Context;

import com.mivaro.aiheadset.utils.FileUtils2;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CommonProblemLoader {

    private Context context;
    private CommonProblemBean problems;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization ensures only one instance is ever created.
     */
    private static class Holder {
        private static CommonProblemLoader INSTANCE = new CommonProblemLoader();
    }

    public static CommonProblemLoader getInstance() {
        return Holder.INSTANCE;
    }

    private CommonProblemLoader() {

    }

    /**
     * Must be called before getProblems returns anything. Each call starts a fresh load, and a
     * later successful load replaces the earlier result.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        loadProblems();
    }

    public CommonProblemBean getProblems() {
        return problems;
    }

    private void loadProblems() {
        LogUtils.debug("Reading tips from assets.");
        Observable
                .just("common_problem.json")
                .map(this::readProblems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleProblems((CommonProblemBean) o);
                    }

                    public void handleProblems(CommonProblemBean bean) {
                        // A successful load replaces problems; otherwise the previous value,
                        // possibly null, stays in place.
                        if (bean != null) {
                            problems = bean;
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
     * Runs on the io thread inside map. When the asset cannot be read the result is null, and
     * RxJava 2 delivers a null from map to onError rather than onNext.
     */
    private CommonProblemBean readProblems(String fileName) {
        String bizString = FileUtils2.readAssetFile(context, fileName);
        return parseProblems(bizString);
    }

    private CommonProblemBean parseProblems(String bizString) {
        if (bizString == null) {
            return null;
        }

        CommonProblemBean problemBean = JsonUtils.fromJson2(bizString, CommonProblemBean.class);
        return problemBean;
    }

}
