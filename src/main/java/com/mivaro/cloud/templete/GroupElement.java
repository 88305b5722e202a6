/*
 * Template element that gathers further elements, nested groups or single entries, under a title
 * and subtitle; the parser sorts the child list before setting it.
 */
package com.mivaro.cloud.templete;

import java.util.List;

public class GroupElement extends BaseElement {
    private String subtitle;
    private List<BaseElement> elements;

    public GroupElement() {
        super();
    }

    /**
     * Copies the fields, but the copy and the source share the same child list object.
     */
    public GroupElement(GroupElement item) {
        super(item);
        subtitle = item.subtitle;
        elements = item.elements;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<BaseElement> getElements() {
        return elements;
    }

    public void setElements(List<BaseElement> elements) {
        this.elements = elements;
    }
}
