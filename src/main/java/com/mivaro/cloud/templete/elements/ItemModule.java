package com.mivaro.cloud.templete.elements;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 带元素属性的模板扩展
 */
public class ItemModule extends Module {

    private List<Item> elements;

    public ItemModule() {
    }

    public ItemModule(@NonNull Module module) {
        super(module);
        elements = buildElements(module.getItems());
    }

    public List<Item> getElements() {
        return elements;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);
        elements = buildElements(items);
    }

    private List<Item> buildElements(List<BaseElement> items) {
        List<Item> result = new ArrayList<Item>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BaseElement element = items.get(i);
                if (element instanceof SingleElement) {
                    result.add(new Item((SingleElement) element));
                }
            }
        }
        return result;
    }
}
