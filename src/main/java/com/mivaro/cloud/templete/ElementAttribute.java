/*
 * Sortable attribute record with an id, title, value and extra text, filled by the template parser
 * from each "attribute" JSON entry and ordered by its sort key.
 */
package com.mivaro.cloud.templete;

public class ElementAttribute extends SortableItem implements Attribute {
    private int attrId;
    private String attrTitle;
    private String attrValue;
    private String attrExt;

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    public String getAttrTitle() {
        return attrTitle;
    }

    public void setAttrTitle(String attrTitle) {
        this.attrTitle = attrTitle;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public void setAttrExt(String attrExt) {
        this.attrExt = attrExt;
    }
}
