/*
 * Keeps one shared pay-result listener: code registers it on the single instance and other code
 * reads it back later; it is null until set, and each set replaces the previous one.
 */
package com.mivaro.service.ebuy.service.transaction.config;

public class TSWXPayManager {

    private static TSWXPayManager mInstance;

    private OnWxPayResultListener onWxPayResultListener = null;

    public static TSWXPayManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two racing
        // first callers from each building an instance.
        if (mInstance == null) {
            synchronized (TSWXPayManager.class) {
                if (mInstance == null) {
                    mInstance = new TSWXPayManager();
                }
            }
        }
        return mInstance;
    }

    public void setOnWxPayResultListener(OnWxPayResultListener listener){
        onWxPayResultListener = listener;
    }
    public OnWxPayResultListener getOnWxPayResultListener(){
        return onWxPayResultListener;
    }

    public interface OnWxPayResultListener{
        void onPayResult(int result,String filedMsg );
    }
}
