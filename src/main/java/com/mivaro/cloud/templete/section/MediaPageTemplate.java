/*
 * Splits a page template's module list into three typed views chosen by each module's style:
 * banner, radio and rank. parseModules runs after the copy constructor and after every setModules
 * call, so the typed fields are built from the list that was last set. Modules with any other
 * style are ignored.
 */
package com.mivaro.cloud.templete.section;

import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplate;
import com.mivaro.cloud.templete.elements.DetailModule;
import com.mivaro.cloud.templete.elements.ElementModule;
import com.mivaro.cloud.templete.media.RankModule;

import java.util.List;

public class MediaPageTemplate extends PageTemplate {

    private ElementModule bannerModule;
    private DetailModule radioModule;
    private RankModule rankModule;

    public MediaPageTemplate() {
    }

    public MediaPageTemplate(PageTemplate pageTemplate) {
        super(pageTemplate);
        parseModules();
    }

    @Override
    public void setModules(List<Module> modules) {
        super.setModules(modules);
        parseModules();
    }

    private void parseModules() {
        List<Module> modules = getModules();
        // A null or empty list returns early without touching the fields, so views built from an
        // earlier list stay in place.
        if (modules == null || modules.size() == 0) {
            return;
        }
        for (Module module : modules) {
            // Each match overwrites its field, so with two banner modules the later one in the
            // list is kept; a new list that lacks a style also leaves the old view for that style
            // in place.
            switch (module.getStyle()) {
                case TYPE_BANNER:
                    bannerModule = new ElementModule(module);
                    break;
                case TYPE_RADIO:
                    radioModule = new DetailModule(module);
                    break;
                case TYPE_RANK:
                    rankModule = new RankModule(module);
                    break;
            }
        }
    }

    public ElementModule getBannerModule() {
        return bannerModule;
    }

    public DetailModule getRadioModule() {
        return radioModule;
    }

    public RankModule getRankModule() {
        return rankModule;
    }
}
