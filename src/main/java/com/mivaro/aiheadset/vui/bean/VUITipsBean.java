package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * The voice assistant's usage course (asset vui_tips_course.json), read with Gson: one entry per
 * kind of request, with its title, subtitle and example sentences. expand is the list row's
 * folded/unfolded state, not part of the file.
 */
public class VUITipsBean {
    /**
     * Null if the asset has no "types".
     */
    private List<TypesBean> types;

    public List<TypesBean> getTypes() {
        return types;
    }

    /**
     * Gson fills type, subtitle and tips. Only expand has a setter, because only it changes at run
     * time.
     */
    public static class TypesBean {
        private String type;
        private String subtitle;
        private List<String> tips;
        private boolean expand;

        public String getType() {
            return type;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public List<String> getTips() {
            return tips;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
