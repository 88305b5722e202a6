package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * The headset's usage course (asset head_use_course.json), read with Gson: one row per entry, type 0
 * the picture row, type 1 a text row with its title and subtitle.
 */
public class HeadUseBean {
    /**
     * Set only by Gson and without setters, so this is null if the asset has no "types".
     */
    private List<TypesBean> types;

    public List<TypesBean> getTypes() {
        return types;
    }

    public static class TypesBean {
        /**
         * Only 0 and 1 have a row kind described; Gson leaves 0 when the key is absent.
         */
        private int type;
        private String title;
        private String subtitle;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}
