/*
 * Holds the current scene for the whole app, and falls back to Scene.DEFAULT while none has been
 * set.
 */
package com.mivaro.aiheadset.manager;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.Scene;

public class SceneManager {

    private Scene mScene;

    public static SceneManager getInstance() {
        return InstanceHoler.INSTANCE;
    }

    public void setCurrentScene(@NonNull Scene scene) {
        LogUtils.debug("Current scene changed from " + mScene + " to " + scene);
        mScene = scene;
    }

    /**
     * Callers always get a non-null scene, since null is replaced by Scene.DEFAULT.
     */
    public Scene getCurrentScene() {
        if (mScene == null) {
            return Scene.DEFAULT;
        } else {
            return mScene;
        }
    }

    private static class InstanceHoler {
        private static SceneManager INSTANCE = new SceneManager();
    }
}
