package com.mivaro.aiheadset.collection.bean;

import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.ToStringUtils;
import com.mivaro.cloud.collection.CollectionItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One local favourite, keyed by its media id. What the cloud keeps of it beyond the id is the
 * JSON "content" that {@link #writeJSONObject} writes and {@link #readJSONObject} reads back.
 */
@AutoToString(superMode = AutoToString.WithSuperOperation.WITH_SUPER_FIELDS)
public abstract class AbstractMediaCollection implements Cloneable {

    private String mediaId;
    private String title;
    private String imageUrl;
    private long collectionTime;
    private int cloudId;
    /**
     * transient keeps the selection mark out of serialization, and it is never written to the JSON
     * content.
     */
    private transient boolean checked;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(long collectionTime) {
        this.collectionTime = collectionTime;
    }

    public int getCloudId() {
        return cloudId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Reads the fields that the cloud keeps in the item's content. */
    public void readJSONObject(JSONObject json) throws JSONException {
        // A missing key reads as null, not as an empty string.
        title = json.optString("title", null);
        imageUrl = json.optString("imageUrl", null);
    }

    /** Writes the fields that the cloud keeps in the item's content. */
    public void writeJSONObject(JSONObject json) throws JSONException {
        // JSONObject.put with a null value removes the key, so a null field is absent and reads
        // back as null.
        json.put("title", title);
        json.put("imageUrl", imageUrl);
    }

    /**
     * The id, media id and time go into the item's own fields; only what writeJSONObject writes
     * goes into content.
     */
    public CollectionItem toCloudCollection() throws JSONException {
        JSONObject content = new JSONObject();
        writeJSONObject(content);
        CollectionItem item = new CollectionItem();
        item.setId(cloudId);
        item.setMediaId(mediaId);
        item.setCreateTime(collectionTime);
        item.setContent(content.toString());
        item.setType(MediaCollectionManager.getCollectionType(getClass()));
        return item;
    }

    @Override
    public Object clone() {
        try {
            // This is a shallow copy: subclass object fields are shared with the original. Because
            // Cloneable is implemented, the catch is never reached.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return ToStringUtils.describe(this);
    }
}
