/*
 * RxJava observer that stores a loaded TipsInfo into a TipsManager's package-visible tipsInfo
 * field. On failure or completion it only logs.
 */
package com.mivaro.aiheadset.tips;

import com.mivaro.aiheadset.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class NetworkTipsObserver implements Observer<Object> {
    /**
     * Must be assigned before any result arrives. A non-null result replaces this manager's tips,
     * and a null one leaves them as they were.
     */
    TipsManager tipsManager;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        applyTipsInfo((TipsManager.TipsInfo) o);
    }

    public void applyTipsInfo(TipsManager.TipsInfo tipsInfo) {
        if (tipsInfo != null) {
            tipsManager.tipsInfo = tipsInfo;
        } else {
            LogUtils.warn("Read tips from network failed. tipsInfo is null");
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.warn("Read tips from network failed.");
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        LogUtils.debug("Read tips from network complete.");
    }
}
