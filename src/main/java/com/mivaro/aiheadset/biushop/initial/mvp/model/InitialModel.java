/*
 * Singleton that forwards the home config query to an InitialRemoteDateSource created once in its
 * private constructor, so all callers share that one source.
 */
package com.mivaro.aiheadset.biushop.initial.mvp.model;

import com.mivaro.aiheadset.biushop.initial.mvp.model.remote.IInitialRemoteModel;
import com.mivaro.aiheadset.biushop.initial.mvp.model.remote.InitialRemoteDateSource;

public class InitialModel implements IInitialRemoteModel {
    private String TAG = InitialModel.class.getSimpleName();
    private final IInitialRemoteModel mInitialRemoteDateSource;
    private static InitialModel INSTANCE = null;


    private InitialModel() {
        mInitialRemoteDateSource = new InitialRemoteDateSource();
    }


    /**
     * The first call creates the instance inside a lock on the class, rechecking null there so two
     * racing callers still build only one; later calls skip the lock.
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

    /**
     * 获取home广告位配置
     */
    @Override
    public void getConfig(OnGetConfigCallBack onGetConfigCallBack) {
        mInitialRemoteDateSource.getConfig(onGetConfigCallBack);
    }

}
