/*
 * Splits a page template's modules by style into music-tag, voice-command, skill-group and banner
 * views, each wrapped in its own typed module class. parseModules runs after the copy constructor
 * and after each setModules call and reads the list back through getModules. Unlike a plain
 * overwrite, each view is built once and then kept.
 */
package com.mivaro.cloud.templete.section;

import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplate;

import java.util.List;

public class SectionPageTemplate extends PageTemplate {

    private MusicTagModule musicTagModule;
    private VoiceCmdModule voiceCmdModule;
    private SkillGroupModule skillGroupModule;
    private ItemModule bannerModule;

    public SectionPageTemplate() {
    }

    public SectionPageTemplate(PageTemplate pageTemplate) {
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
        // Null or empty lists return early, leaving any views already built untouched.
        if (modules == null || modules.size() == 0) {
            return;
        }
        for (Module module : modules) {
            switch (module.getStyle()) {
                case TYPE_MUSIC_TAG:
                    // The null checks keep only the first module of each style, and because the
                    // fields are never reset, a later setModules call cannot replace a view that
                    // exists; setting a list with two music-tag modules keeps the first, and
                    // setting a new list afterwards still keeps it.
                    if (musicTagModule == null) {
                        musicTagModule = new MusicTagModule(module);
                    }
                    break;
                case TYPE_VOICE_CMD:
                    if (voiceCmdModule == null) {
                        voiceCmdModule = new VoiceCmdModule(module);
                    }
                    break;
                case TYPE_SKILL_GROUP:
                    if (skillGroupModule == null) {
                        skillGroupModule = new SkillGroupModule(module);
                    }
                    break;
                case TYPE_BANNER:
                    if (bannerModule == null) {
                        bannerModule = new ItemModule(module);
                    }
                    break;
            }
        }
    }

    public MusicTagModule getMusicTagModule() {
        return musicTagModule;
    }

    public VoiceCmdModule getVoiceCmdModule() {
        return voiceCmdModule;
    }

    public SkillGroupModule getSkillGroupModule() {
        return skillGroupModule;
    }

    public ItemModule getBannerModule() {
        return bannerModule;
    }

}
