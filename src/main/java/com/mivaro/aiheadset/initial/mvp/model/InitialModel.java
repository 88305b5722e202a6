/*
 * A lazily created singleton that forwards config requests to a single InitialRemoteDateSource,
 * which its private constructor builds.
 */
package com.mivaro.aiheadset.initial.mvp.model;

import com.mivaro.aiheadset.initial.mvp.model.remote.IInitialRemoteModel;
import com.mivaro.aiheadset.initial.mvp.model.remote.InitialRemoteDateSource;

public class InitialModel implements IInitialRemoteModel {
    private String TAG = InitialModel.class.getSimpleName();
    private static InitialModel INSTANCE;
    private final IInitialRemoteModel mInitialRemoteDateSource;

    private InitialModel() {
        mInitialRemoteDateSource = new InitialRemoteDateSource();
    }

    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * building another instance.
     */
    public static InitialModel getInstance() {
        if (INSTANCE == null) {
            synchronized (InitialModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InitialModel();
                }
            }
        }
        return INSTANCE;
    }
    @Override
    public void getConfig(OnGetConfigCallBack callBack) {
        // Passes the callback through unchanged; the remote source decides whether onSuccess or
        // onFailed is called.
        mInitialRemoteDateSource.getConfig(callBack);
    }
}
