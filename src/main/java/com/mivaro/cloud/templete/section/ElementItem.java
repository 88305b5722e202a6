/*
 * Builds a section item from an existing SingleElement by passing it to the SingleElement
 * constructor that takes an element.
 */
package com.mivaro.cloud.templete.section;

import com.mivaro.cloud.templete.SingleElement;

public class ElementItem extends SingleElement {

    public ElementItem() {
    }

    public ElementItem(SingleElement element) {
        super(element);
    }

}
