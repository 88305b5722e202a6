/*
 * Base type for one operation-list entry: it holds the item acted on, and each subclass produces
 * the map that is sent.
 */
package com.mivaro.cloud.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.ToStringUtils;
import com.mivaro.cloud.collection.CollectionItem;

import java.util.Map;

@AutoToString(superMode = AutoToString.WithSuperOperation.WITH_SUPER_FIELDS)
public abstract class CollectionOperation {
    /**
     * Package-private, so subclasses read getMediaId and getContent from it directly.
     */
    CollectionItem item;
    public CollectionOperation(@NonNull CollectionItem item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return ToStringUtils.describe(this);
    }

    public abstract Map<String, String> toParamMap();
}
