package com.mivaro.cloud.templete.media;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.elements.ItemModule;

/**
 * The music page's ranking module: its items, as the rank card reads them.
 */
public class RankModule extends ItemModule {

    /**
     * The no-argument form; the other builds from a given Module through ItemModule.
     */
    public RankModule() {
    }

    public RankModule(@NonNull Module module) {
        super(module);
    }
}
