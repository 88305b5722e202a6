package com.mivaro.cloud.templete.container;

import android.text.TextUtils;

import com.mivaro.cloud.templete.ElementAttribute;
import com.mivaro.cloud.templete.SingleElement;

import java.util.List;

/**
 * 容器中的单个元素，可取第一个非空的属性标题
 */
public class Label2 extends SingleElement {

    public Label2() {
    }

    public Label2(SingleElement element) {
        super(element);
    }

    public String findFirstText() {
        List<ElementAttribute> attributes = getAttributes();
        if (attributes == null || attributes.size() == 0) {
            return null;
        }

        for (ElementAttribute attribute : attributes) {
            if (attribute != null && !TextUtils.isEmpty(attribute.getAttrTitle())) {
                return attribute.getAttrTitle();
            }
        }
        return null;
    }
}
