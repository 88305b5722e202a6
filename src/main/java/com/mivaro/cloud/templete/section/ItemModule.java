/*
 * Keeps items2, a typed view of a module's raw items in which every SingleElement becomes an
 * ElementItem and other element kinds are dropped. The copy constructor and setItems both rebuild
 * items2 from the list they receive, so it follows whichever list was last passed through either
 * path. The no-argument constructor leaves items2 null until setItems is called.
 */
package com.mivaro.cloud.templete.section;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class ItemModule extends Module {

    private List<ElementItem> items2;

    public ItemModule() {
    }

    public ItemModule(@NonNull Module module) {
        super(module);
        this.items2 = convert(module.getItems());
    }

    public List<ElementItem> getItems2() {
        return items2;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);
        this.items2 = convert(items);
    }

    /**
     * A null or empty input gives an empty list, never null; for items [SingleElement A, some
     * other element, SingleElement B] the result is [ElementItem(A), ElementItem(B)], in input
     * order.
     */
    private List<ElementItem> convert(List<BaseElement> items) {
        List<ElementItem> elementItemList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BaseElement element = items.get(i);
                if (element instanceof SingleElement) {
                    elementItemList.add(new ElementItem((SingleElement) element));
                }
            }
        }
        return elementItemList;
    }

}
