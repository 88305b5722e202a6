package com.mivaro.cloud.templete.container;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.GroupElement;
import com.mivaro.cloud.templete.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * 由分组元素构成容器的模板扩展
 */
public class ContainerModule extends Module {

    private List<Container> sections;

    public ContainerModule() {
    }

    public ContainerModule(@NonNull Module module) {
        super(module);
        sections = buildSections(module.getItems());
    }

    public List<Container> getSections() {
        return sections;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);
        sections = buildSections(items);
    }

    private List<Container> buildSections(List<BaseElement> items) {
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
