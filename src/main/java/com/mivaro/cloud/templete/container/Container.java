package com.mivaro.cloud.templete.container;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.GroupElement;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器 应该是个相应元素转型
 */
public class Container extends GroupElement {

    private List<Label2> entries;

    public Container() {
    }

    public Container(GroupElement group) {
        super(group);

        entries = buildEntries(group.getElements());
    }

    public List<Label2> getEntries() {
        return entries;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);

        entries = buildEntries(elements);
    }

    private List<Label2> buildEntries(List<BaseElement> elements) {
        List<Label2> result = new ArrayList<Label2>();
        if (elements != null && elements.size() > 0) {
            for (int i = 0; i < elements.size(); i++) {
                BaseElement element = elements.get(i);
                if (element instanceof SingleElement) {
                    result.add(new Label2((SingleElement) element));
                }
            }
        }
        return result;
    }
}
