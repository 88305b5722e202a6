package com.mivaro.cloud.templete.elements;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.GroupElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.container.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持分组的模板扩展
 */
public class DetailModule extends Module {

    private List<Container> elements;

    public DetailModule() {
    }

    public DetailModule(@NonNull Module module) {
        super(module);
        elements = buildElements(module.getItems());
    }

    public List<Container> getElements() {
        return elements;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);
        elements = buildElements(items);
    }

    private List<Container> buildElements(List<BaseElement> items) {
        List<Container> result = new ArrayList<Container>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BaseElement element = items.get(i);
                //循环处理，最外层可以支持循环；
                if (element instanceof GroupElement) {
                    result.add(new Container((GroupElement) element));
                }
            }
        }
        return result;
    }
}
