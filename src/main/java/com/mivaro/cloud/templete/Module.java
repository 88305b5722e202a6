/*
 * A page section with a title, subtitle, display style, optional "more" link and a list of
 * elements, made orderable through SortableItem. Style maps numeric style ids to named layouts and
 * falls back to UNKNOWN. The copy constructor is shallow: the copy shares the source's item list
 * and link object.
 */
package com.mivaro.cloud.templete;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class Module extends SortableItem {
    public enum Style {
        TYPE_MUSIC_TAG(0),
        TYPE_VOICE_CMD(1),
        TYPE_SKILL_GROUP(2),
        TYPE_BANNER(3),
        TYPE_RADIO(4),
        TYPE_SQUARE(5),
        TYPE_RANK(6),
        UNKNOWN(-1);
        private int id;

        Style(int styleId) {
            id = styleId;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear scan over the constants; an id with no match, such as 7, gives UNKNOWN rather
         * than null, so callers always get a value to switch on.
         */
        public static Style getById(int styleId) {
            for (Style style: Style.values()) {
                if (style.id == styleId) {
                    return style;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * The optional "more" link of a section: a label, a target and a count.
     */
    public static class ModuleLink {
        private String label;
        private String target;
        private int count;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    private int position;
    private String title;
    private String subtitle;
    private Style style;
    @Nullable
    private ModuleLink moreAction;
    private List<BaseElement> items;

    public Module() {}

    /**
     * Shallow copy, so adding to the copy's item list also changes the list of the source.
     */
    public Module(@NonNull Module other) {
        super(other);
        position = other.position;
        title = other.title;
        subtitle = other.subtitle;
        items = other.items;
        style = other.style;
        moreAction = other.moreAction;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<BaseElement> getItems() {
        return items;
    }

    public void setItems(List<BaseElement> items) {
        this.items = items;
    }

    @Nullable
    public ModuleLink getMoreAction() {
        return moreAction;
    }

    public void setMoreAction(@Nullable ModuleLink moreAction) {
        this.moreAction = moreAction;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
