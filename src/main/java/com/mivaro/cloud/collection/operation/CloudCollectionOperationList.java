/*
 * Holds collection operations in order and turns them into the list of maps sent as "opts".
 * Callers build one through Builder, which gathers add, remove and update operations and copies
 * them into a new list on build.
 */
package com.mivaro.cloud.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.cloud.collection.CollectionItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CloudCollectionOperationList extends ArrayList<CollectionOperation> {
    private CloudCollectionOperationList() {

    }

    public CloudCollectionOperationList(@NonNull Collection<? extends CollectionOperation> operations) {
        super(operations);
    }

    /**
     * Each element contributes the map from its own toParamMap, keeping list order.
     */
    public List<Map<String, String>> toParamMap() {
        List<Map<String, String>> mapList = new LinkedList<>();
        for (CollectionOperation op : this) {
            mapList.add(op.toParamMap());
        }
        return mapList;
    }

    public static class Builder {
        ArrayList<CollectionOperation> operations = new ArrayList<>();

        public Builder addAddOperation(CollectionItem item) {
            operations.add(new AddOperation(item));
            return this;
        }

        public Builder addRemoveOperation(CollectionItem item) {
            operations.add(new RemoveOperation(item));
            return this;
        }

        public Builder addUpdateOperation(CollectionItem item) {
            operations.add(new UpdateOperation(item));
            return this;
        }

        /**
         * build copies the gathered operations, so later builder calls leave a built list
         * unchanged, but a second build still includes the earlier operations.
         */
        public CloudCollectionOperationList build() {
            return new CloudCollectionOperationList(operations);
        }
    }
}
