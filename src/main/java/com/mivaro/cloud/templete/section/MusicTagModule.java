/*
 * Keeps tags, a MusicTag view of a module's raw items: every SingleElement becomes a MusicTag and
 * other element kinds are left out. The copy constructor and setItems both rebuild the list, and
 * the no-argument constructor leaves it null until setItems runs.
 */
package com.mivaro.cloud.templete.section;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class MusicTagModule extends Module {

    private List<MusicTag> tags;

    public MusicTagModule() {
    }

    public MusicTagModule(@NonNull Module module) {
        super(module);
        this.tags = convert(module.getItems());
    }

    public List<MusicTag> getTags() {
        return tags;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);
        this.tags = convert(items);
    }

    /**
     * Null or empty input yields an empty list rather than null; order follows the input, so items
     * [tag A, group, tag B] give [A, B].
     */
    private List<MusicTag> convert(List<BaseElement> items) {
        List<MusicTag> tags = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BaseElement element = items.get(i);
                if (element instanceof SingleElement) {
                    tags.add(new MusicTag((SingleElement) element));
                }
            }
        }
        return tags;
    }

}
