/*
 * A voice command element whose display text is chosen when it is resolved: a randomly picked
 * attribute's title when attributes exist, otherwise the element's act command. resolveText reruns
 * after the copy constructor and after setAttributes, so the text can change each time attributes
 * are set.
 */
package com.mivaro.cloud.templete.section;

import com.mivaro.cloud.templete.ElementAttribute;
import com.mivaro.cloud.templete.SingleElement;

import java.util.List;
import java.util.Random;

public class VoiceCmd extends SingleElement {

    private String text;

    public VoiceCmd() {
    }

    public VoiceCmd(SingleElement element) {
        super(element);
        resolveText();
    }

    @Override
    public void setAttributes(List<ElementAttribute> attributes) {
        super.setAttributes(attributes);
        resolveText();
    }

    private void resolveText() {
        List<ElementAttribute> list = super.getAttributes();
        if (list == null || list.size() == 0) {
            text = super.getActCmd();
            return;
        }
        Random random = new Random();
        int ran = random.nextInt(list.size());
        ElementAttribute attribute = list.get(ran);
        // A null entry at the random index falls back to the act command, the same as having no
        // attributes.
        if (attribute != null) {
            text = attribute.getAttrTitle();
        } else {
            text = super.getActCmd();
        }
    }

    public String getText() {
        return text;
    }

}
