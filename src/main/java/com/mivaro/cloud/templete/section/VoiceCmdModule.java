/*
 * Keeps items4, a random sample of at most six voice commands drawn from a module's items, rebuilt
 * by the copy constructor and by setItems. Top-level items are picked without replacement, and a
 * group contributes one random member. The sample is then sorted by the elements' natural
 * ordering, so randomness decides which commands appear but not their order.
 */
package com.mivaro.cloud.templete.section;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.tostring.ToStringUtils;
import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.GroupElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VoiceCmdModule extends Module {

    private List<VoiceCmd> items4;

    public VoiceCmdModule() {
    }

    public VoiceCmdModule(@NonNull Module module) {
        super(module);
        this.items4 = sampleItems(module.getItems());
    }

    public List<VoiceCmd> getItems4() {
        return items4;
    }

    @Override
    public void setItems(List<BaseElement> items) {
        super.setItems(items);
        this.items4 = sampleItems(items);
    }

    private List<VoiceCmd> sampleItems(List<BaseElement> items) {
        List<VoiceCmd> sampleVoiceCmd = new ArrayList<>();
        if (items != null && items.size() > 0) {
            // Take at most 6 voice items for displaying randomly
            int sampleSize = items.size() > 6 ? 6 : items.size();
            Random mRandom = new Random();
            List<BaseElement> reserveItems = new ArrayList<>(items);
            // Each pass removes the picked item, so none is picked twice and the loop ends once
            // items run out; picks that yield nothing (other kinds, empty groups, non-single
            // members) cost no slot, so the sample is short only when usable items are fewer than
            // sampleSize, e.g. four items with one empty group give three commands.
            while (sampleVoiceCmd.size() < sampleSize && reserveItems.size() > 0) {
                // 随机获取
                int ran = mRandom.nextInt(reserveItems.size());
                BaseElement element = reserveItems.get(ran);
                if (element instanceof SingleElement) {
                    sampleVoiceCmd.add(new VoiceCmd((SingleElement) element));
                } else if (element instanceof GroupElement) {
                    List<BaseElement> groupItems = ((GroupElement) element).getElements();
                    if (groupItems != null && groupItems.size() > 0) {
                        // A group counts as one top-level item, and only one of its members is
                        // drawn, so two commands never come from the same group.
                        element = groupItems.get(mRandom.nextInt(groupItems.size()));
                        if (element instanceof SingleElement) {
                            sampleVoiceCmd.add(new VoiceCmd((SingleElement) element));
                        }
                    }
                }
                // Removes by index, which is valid because ran was drawn from the current size of
                // reserveItems.
                reserveItems.remove(ran);
            }
        }
        // Sorting happens after sampling and also runs on an empty list, so null or empty items
        // give an empty list rather than null.
        Collections.sort(sampleVoiceCmd);
        return sampleVoiceCmd;
    }

    @Override
    public String toString() {
        return ToStringUtils.describe(this);
    }

}
