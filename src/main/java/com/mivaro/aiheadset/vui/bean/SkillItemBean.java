package com.mivaro.aiheadset.vui.bean;

/**
 * One row of the skill list: a section header (type 0, with its sort name) or a skill (type 1,
 * with its icon, resource id and names). position is 0 only for the first skill of a section.
 */
public class SkillItemBean {
    /**
     * Defaults to 0, so a new bean counts as a section header until it is set to 1.
     */
    private int type;
    private int position = -1;
    private String sort;
    private String img;
    /**
     * Defaults to 0, which Android never uses as a valid resource id, so 0 means no resource is
     * set.
     */
    private int resId;
    /**
     * Meaningful only for skill rows (type 1). It is null on headers unless set.
     */
    private TypeItems typeItems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public TypeItems getTypeItems() {
        return typeItems;
    }

    public void setTypeItems(TypeItems typeItems) {
        this.typeItems = typeItems;
    }

    /** A skill's name (itemSort) and the title of its first attribute. */
    public static class TypeItems {
        private String itemSort;
        private String title;

        public String getItemSort() {
            return itemSort;
        }

        public void setItemSort(String itemSort) {
            this.itemSort = itemSort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
