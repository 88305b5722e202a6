package com.mivaro.cloud.templete.elements;

import com.mivaro.cloud.templete.SingleElement;

/**
 * 多个元素模板扩展
 */
public class Element2 extends SingleElement {

    public Element2() {
    }

    public Element2(SingleElement element) {
        super(element);
    }
}
