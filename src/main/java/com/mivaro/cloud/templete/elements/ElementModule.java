package com.mivaro.cloud.templete.elements;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多个元素的模板扩展
 */
public class ElementModule extends Module {

    private List<Element2> elements;

    public ElementModule() {
    }

    public ElementModule(@NonNull Module module) {
        super(module);
        elements = buildElements(module.getItems());
    }

    public List<Element2> getElements() {
        return elements;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);

        elements = buildElements(items);
    }

    private List<Element2> buildElements(List<BaseElement> items) {
        List<Element2> result = new ArrayList<Element2>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BaseElement element = items.get(i);
                if (element instanceof SingleElement) {
                    result.add(new Element2((SingleElement) element));
                }
            }
        }
        return result;
    }
}
