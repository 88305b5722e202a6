package com.mivaro.aiheadset.collection.operation;

import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;

import java.util.ArrayList;

/**
 * Changes to one kind of favourites, sent to the cloud as one batch and applied in this order.
 */
public class CollectionOperationList<T extends AbstractMediaCollection> extends ArrayList<CollectionOperation<T>> {

    /** Collects favourites to remove (audio screens and the heart toggles remove one at a time). */
    public static class AudioOperationBuilder {
        /**
         * The list is raw so it can take removals of any kind of favourite. One list should still
         * hold one kind, since it goes out as one batch.
         */
        private final CollectionOperationList list = new CollectionOperationList();

        /**
         * Needed because the raw list accepts a generic RemoveOperation.
         */
        @SuppressWarnings("unchecked")
        public AudioOperationBuilder add(AbstractMediaCollection collection) {
            // Only removals are built here. Updates come from MusicCollectionOperationList.
            list.add(new CollectionOperation.RemoveOperation<>(collection));
            return this;
        }

        public CollectionOperationList build() {
            return list;
        }
    }
}
