package com.mivaro.aiheadset.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.aiheadset.tostring.ToStringUtils;
import com.mivaro.aiheadset.utils.LruMap;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;

/**
 * One change to the local favourites: sent to the cloud first ({@link #appendTo}), then applied
 * to the table and to the manager's cache.
 */
public abstract class CollectionOperation<T extends AbstractMediaCollection> {

    protected final T collection;

    protected CollectionOperation(@NonNull T collection) {
        this.collection = collection;
    }

    public T getCollection() {
        return collection;
    }

    /**
     * Adds the cloud form of this change to the batch. It throws if the collection cannot be
     * turned into JSON.
     */
    public abstract void appendTo(CloudCollectionOperationList.Builder builder) throws JSONException;

    /** @return false when the table was not changed as asked */
    public abstract boolean applyToDatabase(AbstractDao<T, String> dao);

    /**
     * The cache is keyed by mediaId. A null value means a known "not collected", not an unknown
     * entry.
     */
    public abstract void applyToCache(LruMap<String, AbstractMediaCollection> cache);

    @Override
    public String toString() {
        // Example output: RemoveOperation followed by the description of the collection.
        return getClass().getSimpleName() + ToStringUtils.describe(collection);
    }

    /** Removes the favourite; the cache then knows it as not collected. */
    public static class RemoveOperation<T extends AbstractMediaCollection> extends CollectionOperation<T> {

        public RemoveOperation(@NonNull T collection) {
            super(collection);
        }

        @Override
        public void appendTo(CloudCollectionOperationList.Builder builder) throws JSONException {
            builder.addRemoveOperation(collection.toCloudCollection());
        }

        @Override
        public boolean applyToDatabase(AbstractDao<T, String> dao) {
            // A missing row deletes nothing and still reports success, so removing the same
            // favourite twice is not a failure.
            dao.deleteByKey(collection.getMediaId());
            return true;
        }

        @Override
        public void applyToCache(LruMap<String, AbstractMediaCollection> cache) {
            // Stores null instead of removing the key, so a later lookup finds "not collected"
            // rather than a miss.
            cache.put(collection.getMediaId(), null);
        }
    }

    /** Stores the favourite's new fields (for music: its place in the list). */
    public static class UpdateOperation<T extends AbstractMediaCollection> extends CollectionOperation<T> {

        public UpdateOperation(@NonNull T collection) {
            super(collection);
        }

        @Override
        public void appendTo(CloudCollectionOperationList.Builder builder) throws JSONException {
            builder.addUpdateOperation(collection.toCloudCollection());
        }

        @Override
        public boolean applyToDatabase(AbstractDao<T, String> dao) {
            // Checked first because an update of an absent row changes nothing without an error.
            // This way the caller sees false instead.
            if (dao.load(collection.getMediaId()) == null) {
                return false;
            }
            dao.update(collection);
            return true;
        }

        @Override
        public void applyToCache(LruMap<String, AbstractMediaCollection> cache) {
            // The cache gets this very object, so later changes to it also show in the cache.
            cache.put(collection.getMediaId(), collection);
        }
    }
}
