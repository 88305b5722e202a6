package com.mivaro.cloud.templete.elements;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个分组元素模板扩展
 */
public class GroupModule extends Module {

    private List<Group2> elements;

    public GroupModule() {
    }

    public GroupModule(@NonNull Module module) {
        super(module);
        elements = buildElements(module.getItems());
    }

    public List<Group2> getElements() {
        return elements;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);

        elements = buildElements(items);
    }

    private List<Group2> buildElements(List<BaseElement> items) {
        List<Group2> result = new ArrayList<Group2>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BaseElement element = items.get(i);
                if (element instanceof SingleElement) {
                    result.add(new Group2((SingleElement) element));
                }
            }
        }
        return result;
    }
}
