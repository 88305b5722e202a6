/*
 * Keeps items3, a list of Container objects built one per GroupElement found in the module's raw
 * items; other element kinds are left out. The copy constructor and setItems both rebuild items3
 * from the list they receive, and the no-argument constructor leaves it null until setItems runs.
 */
package com.mivaro.cloud.templete.section;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.GroupElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.container.Container;

import java.util.ArrayList;
import java.util.List;

public class SkillGroupModule extends Module {

    private List<Container> items3;

    public SkillGroupModule() {
    }

    public SkillGroupModule(@NonNull Module module) {
        super(module);
        this.items3 = convert(module.getItems());
    }

    public List<Container> getItems3() {
        return items3;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);
        this.items3 = convert(items);
    }

    /**
     * Null or empty input gives an empty list; single elements are skipped, so items [group G1,
     * single S, group G2] give [Container(G1), Container(G2)].
     */
    private List<Container> convert(List<BaseElement> items) {
        List<Container> items3 = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BaseElement element = items.get(i);
                if (element instanceof GroupElement) {
                    items3.add(new Container((GroupElement) element));
                }
            }
        }
        return items3;
    }
}
