package com.mivaro.cloud.templete.elements;

import com.mivaro.cloud.templete.SingleElement;

/**
 * 多个分组模板运行期
 */
public class Group2 extends SingleElement {

    public Group2() {
    }

    public Group2(SingleElement element) {
        super(element);
    }
}
