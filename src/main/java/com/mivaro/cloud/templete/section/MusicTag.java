/*
 * Represents a music tag, built from an existing SingleElement through the matching superclass
 * constructor.
 */
package com.mivaro.cloud.templete.section;

import com.mivaro.cloud.templete.SingleElement;

/**
 * 音乐标签
 */
public class MusicTag extends SingleElement {

    public MusicTag() {
    }

    public MusicTag(SingleElement element) {
        super(element);
    }

}
