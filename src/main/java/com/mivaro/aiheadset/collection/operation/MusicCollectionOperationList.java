package com.mivaro.aiheadset.collection.operation;

import com.mivaro.aiheadset.collection.bean.MusicCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The edits of the music favourites screen: removed songs, and songs whose place changed.
 */
public class MusicCollectionOperationList extends CollectionOperationList<MusicCollection> {

    /**
     * Records moves and removals on the list as shown (highest sortValue first), and builds the
     * operations that bring the stored list to the same order.
     */
    public static class OperationRecorder {
        private final List<MusicCollection> order;
        private final List<MusicCollection> removed = new ArrayList<>();

        public OperationRecorder(List<MusicCollection> collections) {
            // Copied so recorded moves and removals never touch the caller's list.
            order = new ArrayList<>(collections);
        }

        public void recordMove(int fromPosition, int toPosition) {
            // toPosition is an index after the removal. Example: [A,B,C] moved 0 to 2 gives
            // [B,C,A].
            order.add(toPosition, order.remove(fromPosition));
        }

        /** positions ascending, as indexes of the list before the removal */
        public void recordRemove(int[] positions) {
            // Runs from the back so each removal leaves lower indexes in place. Inserting at 0
            // keeps removed ascending. Example: [A,B,C,D] with {1,3} removes D, then B, giving
            // [B,D].
            for (int i = positions.length - 1; i >= 0; i--) {
                removed.add(0, order.remove(positions[i]));
            }
        }

        public MusicCollectionOperationList build() {
            MusicCollectionOperationList list = new MusicCollectionOperationList();
            // Removals come before updates in the batch.
            for (MusicCollection collection : removed) {
                list.add(new CollectionOperation.RemoveOperation<>(collection));
            }
            // the songs left keep their sort values, handed out again from the highest down
            List<Integer> sortValues = new ArrayList<>();
            for (MusicCollection collection : order) {
                sortValues.add(collection.getSortValue());
            }
            // Example: the songs left show as values 7, 9, 4. Sorted this gives 9, 7, 4. The first
            // two get 9 and 7, and the third keeps 4 and gets no update.
            Collections.sort(sortValues, Collections.reverseOrder());
            for (int i = 0; i < order.size(); i++) {
                int sortValue = sortValues.get(i);
                MusicCollection collection = order.get(i);
                if (collection.getSortValue() != sortValue) {
                    // The new value goes on the clone, not on the song held in order.
                    MusicCollection moved = (MusicCollection) collection.clone();
                    moved.setSortValue(sortValue);
                    list.add(new CollectionOperation.UpdateOperation<>(moved));
                }
            }
            return list;
        }
    }
}
