package com.mivaro.cloud.templete.elements;

import com.mivaro.cloud.templete.SingleElement;

/**
 * 针对元素属性循环使用
 */
public class Item extends SingleElement {

    public Item() {
    }

    public Item(SingleElement element) {
        super(element);
    }
}
