/*
 * Process-wide holder for the app's current Scene. It logs each change and falls back to
 * Scene.DEFAULT until a scene has been set.
 */
package com.mivaro.aiheadset.tips;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.Scene;

public class CurrentScene {

    private Scene scene;

    private static class Holder {
        private static CurrentScene INSTANCE = new CurrentScene();
    }

    public static CurrentScene getInstance() {
        return CurrentScene.Holder.INSTANCE;
    }

    /**
     * The old value is logged before it is replaced, so the first change logs null as the previous
     * scene.
     */
    public void setScene(@NonNull Scene scene) {
        LogUtils.debug("Current scene changed from " + this.scene + " to " + scene);
        this.scene = scene;
    }

    public Scene getScene() {
        if (scene == null) {
            return Scene.DEFAULT;
        }
        return scene;
    }


}
